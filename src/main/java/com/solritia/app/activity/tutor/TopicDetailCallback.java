/*
 * Handles the server reply on TutorTopicDetailActivity. On success it reports to analytics how
 * many seconds have passed since the current topic was created, then starts the correction step;
 * on failure it shows the error message in a snackbar.
 */
package com.solritia.app.activity.tutor;

import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.DateUtils;

import org.json.JSONObject;

class TopicDetailCallback implements JsonResultListener {
    final TutorTopicDetailActivity activity;

    TopicDetailCallback(TutorTopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) {
        // Elapsed time is measured from activity.topic when the reply arrives, so that topic has
        // to be set before the request goes out.
        int secondsAfterCreated = DateUtils.secondsSince(activity.topic.getCreatedDate());
        AnalyticsTracker.getInstance().trackChatCommitted(secondsAfterCreated);

        activity.startCorrection();
    }

    @Override
    public void onFailure(ResultError error) {
        activity.showSnackbar(activity.rootLayout, error.message, null);
    }
}
