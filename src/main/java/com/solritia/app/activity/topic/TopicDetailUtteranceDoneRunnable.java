/*
 * Runnable posted from TopicDetailUtteranceListener.onDone that re-enables the activity's speech
 * menu item through the listener's activity reference.
 */
package com.solritia.app.activity.topic;

class TopicDetailUtteranceDoneRunnable implements Runnable {
    final TopicDetailUtteranceListener parent;

    TopicDetailUtteranceDoneRunnable(TopicDetailUtteranceListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if(parent.activity.ttsMenuItem !=null) parent.activity.ttsMenuItem.setEnabled(true);
    }
}
