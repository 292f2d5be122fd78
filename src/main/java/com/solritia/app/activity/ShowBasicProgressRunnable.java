package com.solritia.app.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;

/**
 * Runs on the UI thread to show BasicActivity's progress dialog, creating it on first use and
 * reusing it after that.
 */
class ShowBasicProgressRunnable implements Runnable {
    final BasicActivity activity;
    final String message;

    ShowBasicProgressRunnable(BasicActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        // A null or empty message keeps whatever text the reused dialog had before.
        if (!TextUtils.isEmpty(message)){
            activity.progressDialog.setMessage(message);
        }

        // Dismissing and then showing restarts the same dialog whether or not it was already
        // visible.
        activity.progressDialog.dismiss();
        activity.progressDialog.show();
    }
}
