/*
 * Runnable that turns the activity's text-to-speech menu item back on when it exists, the same as
 * TopicDetailButtonEnableRunnable.
 */
package com.solritia.app.activity.topic;

class TopicDetailEnableRunnable implements Runnable {
    final TopicDetailActivity activity;

    TopicDetailEnableRunnable(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.ttsMenuItem !=null) activity.ttsMenuItem.setEnabled(true);
    }
}
