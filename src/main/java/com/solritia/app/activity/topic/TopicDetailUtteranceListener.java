/*
 * Tracks speech progress for TopicDetailActivity. Progress is hidden when speaking starts or
 * fails. On completion or error, the menu item is re-enabled through a runnable run on the UI
 * thread, because these callbacks can arrive off the main thread.
 */
package com.solritia.app.activity.topic;

import android.speech.tts.UtteranceProgressListener;

class TopicDetailUtteranceListener extends UtteranceProgressListener {
    final TopicDetailActivity activity;

    TopicDetailUtteranceListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart(String utteranceId) {
        activity.hideProgress();
    }

    @Override
    public void onDone(String utteranceId) {
        activity.runOnUiThread(new TopicDetailUtteranceDoneRunnable(this));
    }

    @Override
    public void onError(String utteranceId) {
        activity.hideProgress();
        activity.runOnUiThread(new TopicDetailUtteranceErrorRunnable(this));
    }
}
