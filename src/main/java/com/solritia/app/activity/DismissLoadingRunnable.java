package com.solritia.app.activity;

/**
 * Closes BaseActionBarActivity's loading dialog if it exists; a null field means showLoading never
 * ran, so there is nothing to close.
 */
class DismissLoadingRunnable implements Runnable {
    final BaseActionBarActivity activity;

    DismissLoadingRunnable(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
        }
    }
}
