/*
 * Dialog button handler that asks TopicDetailActivity to fetch the topic's status again, whatever
 * button index the dialog passes.
 */
package com.solritia.app.activity.topic;

import android.content.DialogInterface;

class TopicDetailDialogCancelListener implements DialogInterface.OnClickListener {
    final TopicDetailActivity activity;

    TopicDetailDialogCancelListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.fetchTopicStatus();
    }
}
