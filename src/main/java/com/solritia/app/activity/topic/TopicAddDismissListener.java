/*
 * Dialog button handler that closes the owning TopicAddActivity by calling finish, whichever
 * button index the dialog reports.
 */
package com.solritia.app.activity.topic;

import android.content.DialogInterface;

class TopicAddDismissListener implements DialogInterface.OnClickListener {
    final TopicAddActivity activity;

    TopicAddDismissListener(TopicAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
