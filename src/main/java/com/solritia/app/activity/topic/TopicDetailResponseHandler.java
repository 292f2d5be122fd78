/*
 * Handles the reply to cancelling a topic from TopicDetailActivity. On success it records an
 * analytics event with the seconds since the topic's creation date and the topic's cost. It then
 * hides progress, finishes the activity and notifies the shared notifier's listeners. On failure
 * it only hides progress and shows the returned error message, so the screen stays open.
 */
package com.solritia.app.activity.topic;

import com.solritia.app.SolriTia;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.DateUtils;
import com.solritia.app.util.DialogUtils;

import org.json.JSONObject;

class TopicDetailResponseHandler implements JsonResultListener {
    final TopicDetailActivity activity;

    TopicDetailResponseHandler(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Read from the activity's topic before finish is called.
        int secondsSinceChatWasPublished = DateUtils.secondsSince(activity.topic.getCreatedDate());
        AnalyticsTracker.getInstance().trackChatCanceled(secondsSinceChatWasPublished, activity.topic.cost);

        activity.hideProgress();
        activity.finish();

        SolriTia.getInstance().getNotifier().notifyListeners();
    }

    @Override
    public void onFailure(ResultError error) {
        activity.hideProgress();

        DialogUtils.createErrorDialog(activity, error.message).show();

    }
}
