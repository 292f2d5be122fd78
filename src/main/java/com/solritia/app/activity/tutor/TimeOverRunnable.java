/*
 * TutorCorrectionActivity posts this with a delay of the topic's remaining seconds and removes it
 * in onDestroy. When it runs, a non-cancelable confirm dialog appears, so back or an outside tap
 * cannot dismiss it and its button is the only way on.
 */
package com.solritia.app.activity.tutor;

import android.app.AlertDialog;

import com.solritia.app.solritia.R;
import com.solritia.app.util.DialogUtils;

/**
 * Runs when the correction time is up: a dialog whose only button closes the correction screen.
 */
class TimeOverRunnable implements Runnable {
    final TutorCorrectionActivity activity;

    TimeOverRunnable(TutorCorrectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog dialog = DialogUtils.createConfirmDialog(activity, activity.getString(R.string.tutor_time_over_title),
                activity.getString(R.string.tutor_time_over_message), new FinishOnConfirmListener(this));
        dialog.setCancelable(false);
        dialog.show();
    }
}
