/*
 * Starts speaking the stored text once the text-to-speech engine reports that it is ready. Nothing
 * happens if initialisation failed or the activity's engine reference is null. Otherwise it sets
 * US English, lets the activity run initTts, and queues the text on the notification audio stream,
 * replacing anything already queued.
 */
package com.solritia.app.activity.topic;

import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

class TopicDetailSpeechInitListener implements TextToSpeech.OnInitListener {
    final TopicDetailActivity activity;
    final String text;

    TopicDetailSpeechInitListener(TopicDetailActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onInit(int status) {
        if(status == TextToSpeech.SUCCESS){
            if (activity.tts!=null) {
                activity.tts.setLanguage(Locale.US);
                activity.initTts();

                HashMap<String, String> params = new HashMap<>();
                params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_NOTIFICATION));
                // An utterance id is required for the utterance completion and progress callbacks
                // to fire for this request.
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "test");

                activity.tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
            }
        }
    }
}
