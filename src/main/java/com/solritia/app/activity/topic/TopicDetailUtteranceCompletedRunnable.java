/*
 * Runnable posted by TopicDetailUtteranceCompletedListener; it reaches the activity through that
 * listener and re-enables the speech menu item if the item exists.
 */
package com.solritia.app.activity.topic;

class TopicDetailUtteranceCompletedRunnable implements Runnable {
    final TopicDetailUtteranceCompletedListener parent;

    TopicDetailUtteranceCompletedRunnable(TopicDetailUtteranceCompletedListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if(parent.activity.ttsMenuItem !=null) parent.activity.ttsMenuItem.setEnabled(true);
    }
}
