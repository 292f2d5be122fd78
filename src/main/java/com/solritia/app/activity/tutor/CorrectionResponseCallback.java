/*
 * Handles the server reply to a tutor correction request. On success it records an analytics
 * event, parses the JSON into a Topic, stores that topic in the shared TopicRegistry and then
 * closes the activity.
 */
package com.solritia.app.activity.tutor;

import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.Topic;

import org.json.JSONException;
import org.json.JSONObject;

class CorrectionResponseCallback implements JsonResultListener {
    final TutorCorrectionActivity activity;

    CorrectionResponseCallback(TutorCorrectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        AnalyticsTracker.getInstance().trackChatCancelEvent();

        Topic topic = new Topic(json);
        TopicRegistry.getInstance().putTopic(topic);
        // The activity finishes only after the registry write, so the topic is stored before the
        // screen goes away.
        activity.finish();
    }

    @Override
    public void onFailure(ResultError error) {

    }
}
