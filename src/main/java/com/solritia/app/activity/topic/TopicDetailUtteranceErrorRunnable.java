/*
 * Runnable posted from TopicDetailUtteranceListener.onError; like the done runnable, it re-enables
 * the speech menu item when the item exists.
 */
package com.solritia.app.activity.topic;

class TopicDetailUtteranceErrorRunnable implements Runnable {
    final TopicDetailUtteranceListener parent;

    TopicDetailUtteranceErrorRunnable(TopicDetailUtteranceListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if(parent.activity.ttsMenuItem !=null) parent.activity.ttsMenuItem.setEnabled(true);
    }
}
