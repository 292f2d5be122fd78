package com.solritia.app.activity;

/**
 * Closes BaseActionBarActivity's progress dialog if it exists; a null field means showProgress
 * never ran, so nothing is dismissed.
 */
class DismissProgressRunnable implements Runnable {
    final BaseActionBarActivity activity;

    DismissProgressRunnable(BaseActionBarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
