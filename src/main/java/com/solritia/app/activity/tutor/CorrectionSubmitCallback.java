/*
 * Callback for the correction submit request from the preview screen. Success reports cost and the
 * perfect flag to analytics, parses the response into a Topic, updates TopicRegistry, notifies
 * app-wide listeners and closes the preview. A JSONException from parsing propagates before
 * setResult and finish, so the screen stays open even though analytics has already run.
 */
package com.solritia.app.activity.tutor;

import android.app.Activity;

import com.solritia.app.SolriTia;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.Topic;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a submitted correction from the preview screen: stores the topic, clears and refreshes
 * the topic list, and closes with RESULT_OK.
 */
class CorrectionSubmitCallback implements JsonResultListener {
    final TutorPreviewActivity activity;
    /**
     * Cost taken from the preview screen's intent extra; only sent to analytics.
     */
    final float cost;
    /**
     * This boxed value is unboxed when passed to analytics, so it must not be null.
     */
    final Boolean perfect;

    /**
     * TutorPreviewActivity passes its primitive boolean here, so autoboxing always gives a
     * non-null value.
     */
    CorrectionSubmitCallback(TutorPreviewActivity activity, float cost, Boolean perfect) {
        this.activity = activity;
        this.cost = cost;
        this.perfect = perfect;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        AnalyticsTracker.getInstance().trackChatCorrected(cost, perfect);

        Topic topic = new Topic(json);
        TopicRegistry.getInstance().putTopic(topic);

        // The list is cleared and refreshed only after the new topic is already in TopicRegistry.
        TopicRegistry.getInstance().clear();
        SolriTia.getInstance().getNotifier().notifyListeners();

        // The result is set before finish() so the caller receives RESULT_OK.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(ResultError error) {
        // On failure the activity stays open and the server message is shown in a snackbar.
        activity.showSnackbar(activity.rootLayout, error.message, null);
    }
}
