package com.solritia.app.activity;

import android.app.ProgressDialog;
import android.view.Window;

/**
 * Shows BaseActionBarActivity's title-less loading dialog on the UI thread, creating it once and
 * reusing it.
 */
class ShowLoadingRunnable implements Runnable {
    final BaseActionBarActivity activity;
    final String message;

    ShowLoadingRunnable(BaseActionBarActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.loadingDialog == null) {
            activity.loadingDialog = new ProgressDialog(activity);
            // requestWindowFeature has to come before the dialog is first shown, so it is set only
            // when the dialog is created.
            activity.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        // Unlike the progress runnables, the message is set even when it is null or empty.
        activity.loadingDialog.setMessage(message);
        activity.loadingDialog.dismiss();
        activity.loadingDialog.show();
    }
}
