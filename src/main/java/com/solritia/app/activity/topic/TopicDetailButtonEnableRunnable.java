/*
 * Runnable that re-enables TopicDetailActivity's text-to-speech menu item, and skips the call
 * while the item reference is still null.
 */
package com.solritia.app.activity.topic;

class TopicDetailButtonEnableRunnable implements Runnable {
    final TopicDetailActivity activity;

    TopicDetailButtonEnableRunnable(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if(activity.ttsMenuItem !=null) activity.ttsMenuItem.setEnabled(true);
    }
}
