package com.solritia.app.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;

/**
 * Runs on the UI thread to show BaseActionBarActivity's progress dialog, creating it on first use
 * and reusing it after that.
 */
class ShowProgressRunnable implements Runnable {
    final BaseActionBarActivity activity;
    final String message;

    ShowProgressRunnable(BaseActionBarActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
        }
        // A null or empty message keeps the reused dialog's previous text.
        if (!TextUtils.isEmpty(message)){
            activity.progressDialog.setMessage(message);
        }

        // Dismissing and then showing restarts the same dialog whether or not it was already
        // visible.
        activity.progressDialog.dismiss();
        activity.progressDialog.show();
    }
}
