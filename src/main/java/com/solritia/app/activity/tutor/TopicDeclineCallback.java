/*
 * Callback for the decline request from TutorTopicDetailActivity; analytics runs first and the
 * response is parsed after, so the decline is logged even when parsing fails. Failure shows the
 * server message in a snackbar anchored on the activity's root and leaves the screen open.
 */
package com.solritia.app.activity.tutor;

import android.app.Activity;

import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.Topic;
import com.solritia.app.util.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logs the topic age, stores the returned topic and closes the detail screen with RESULT_OK.
 */
class TopicDeclineCallback implements JsonResultListener {
    /**
     * Read for its topic, the source of the age, and its rootLayout, the snackbar anchor; both are
     * set in its onCreate.
     */
    final TutorTopicDetailActivity activity;

    TopicDeclineCallback(TutorTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        // Age comes from the topic the activity held before this response, not from the new one.
        int secondsAfterCreated = DateUtils.secondsSince(activity.topic.getCreatedDate());
        AnalyticsTracker.getInstance().trackChatDeclined(secondsAfterCreated);

        // A JSONException here propagates before setResult and finish, so the screen stays open.
        Topic topic = new Topic(json);
        TopicRegistry.getInstance().putTopic(topic);

        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(ResultError error) {
        activity.showSnackbar(activity.rootLayout, error.message, null);
    }
}
