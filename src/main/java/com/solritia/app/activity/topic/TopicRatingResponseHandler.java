/*
 * Handles the server reply to accepting a correction from TopicRatingActivity. On success it logs
 * the rating to analytics, hides progress, notifies the shared listeners and finishes with
 * RESULT_OK so the caller can react. On failure it hides progress and shows a fixed message
 * instead of the server's, and the screen stays open.
 */
package com.solritia.app.activity.topic;

import android.app.Activity;

import com.solritia.app.SolriTia;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.DialogUtils;

import org.json.JSONObject;

class TopicRatingResponseHandler implements JsonResultListener {
    final TopicRatingActivity activity;
    final int rating;

    TopicRatingResponseHandler(TopicRatingActivity activity, int rating) {
        this.activity = activity;
        this.rating = rating;
    }

    @Override
    public void onSuccess(JSONObject result) {
        AnalyticsTracker.getInstance().trackChatAccepted(rating);
        activity.hideProgress();
        SolriTia.getInstance().getNotifier().notifyListeners();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(ResultError error) {
        activity.hideProgress();
        DialogUtils.createErrorDialog(activity, "Failed!").show();
    }
}
