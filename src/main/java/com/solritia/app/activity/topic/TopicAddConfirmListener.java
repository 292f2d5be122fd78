/*
 * Dialog button handler that calls startCatnipActivity on the owning TopicAddActivity; the dialog
 * and the button index are ignored.
 */
package com.solritia.app.activity.topic;

import android.content.DialogInterface;

class TopicAddConfirmListener implements DialogInterface.OnClickListener {
    final TopicAddActivity activity;

    TopicAddConfirmListener(TopicAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.startCatnipActivity();
    }
}
