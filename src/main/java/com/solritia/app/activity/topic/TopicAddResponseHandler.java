/*
 * Receives the JSON result of a topic request made from TopicAddActivity and hides the progress
 * indicator in both outcomes. The amount and the two flags are captured at construction, so the
 * success analytics event reports what was submitted. On success the activity is finished and the
 * app-wide notifier's listeners are told. On failure the activity stays open and shows the error's
 * message.
 */
package com.solritia.app.activity.topic;

import com.solritia.app.SolriTia;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.DialogUtils;

import org.json.JSONObject;

class TopicAddResponseHandler implements JsonResultListener {
    final TopicAddActivity activity;
    final double amount;
    final boolean hasComment;
    final boolean hasOptions;

    TopicAddResponseHandler(TopicAddActivity activity, double amount, boolean hasComment, boolean hasOptions) {
        this.activity = activity;
        this.amount = amount;
        this.hasComment = hasComment;
        this.hasOptions = hasOptions;
    }

    @Override
    public void onSuccess(JSONObject result) {
        activity.hideProgress();
        AnalyticsTracker.getInstance().trackChatCreated(amount, hasComment, hasOptions);
        activity.finish();

        // Listeners are notified after the screen has been asked to close.
        SolriTia.getInstance().getNotifier().notifyListeners();
    }

    @Override
    public void onFailure(ResultError error) {
        activity.hideProgress();

        DialogUtils.createErrorDialog(activity, error.message).show();
    }
}
