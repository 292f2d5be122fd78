/*
 * Dialog button handler that calls cancelTopic on TopicDetailActivity; the dialog and the button
 * index are not consulted.
 */
package com.solritia.app.activity.topic;

import android.content.DialogInterface;

class TopicDetailDialogConfirmListener implements DialogInterface.OnClickListener {
    final TopicDetailActivity activity;

    TopicDetailDialogConfirmListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.cancelTopic();
    }
}
