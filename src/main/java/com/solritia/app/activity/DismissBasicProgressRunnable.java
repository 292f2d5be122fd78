package com.solritia.app.activity;

/**
 * Closes BasicActivity's shared progress dialog on the UI thread; it does nothing when
 * showProgress never created it.
 */
class DismissBasicProgressRunnable implements Runnable {
    final BasicActivity activity;

    DismissBasicProgressRunnable(BasicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.progressDialog != null) {
            activity.progressDialog.dismiss();
        }
    }
}
