/*
 * Completion callback for speech. When an utterance finishes, it hides the progress indicator and
 * posts a runnable to the UI thread that re-enables the speech menu item.
 */
package com.solritia.app.activity.topic;

import android.speech.tts.TextToSpeech;

class TopicDetailUtteranceCompletedListener implements TextToSpeech.OnUtteranceCompletedListener {
    final TopicDetailActivity activity;

    TopicDetailUtteranceCompletedListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUtteranceCompleted(String utteranceId) {
        activity.hideProgress();
        activity.runOnUiThread(new TopicDetailUtteranceCompletedRunnable(this));
    }
}
