/*
 * TutorCorrectionActivity.confirmLeave passes this to its yes/no dialog, so this button sends the
 * unlock request through leaveTopic(); the other button gets no listener.
 */
package com.solritia.app.activity.tutor;

import android.content.DialogInterface;

/**
 * Dialog button handler that only calls leaveTopic() on the activity; the dialog and the button
 * pressed are not read.
 */
class LeaveTopicListener implements DialogInterface.OnClickListener {
    final TutorCorrectionActivity activity;

    LeaveTopicListener(TutorCorrectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.leaveTopic();
    }
}
