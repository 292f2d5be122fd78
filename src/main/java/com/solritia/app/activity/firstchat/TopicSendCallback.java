/*
 * Handles the reply to the topic request sent by submitTopic. On success it hides the progress
 * dialog, records the current catnip count in analytics, opens the onboarding pager, notifies app
 * listeners and clears the submitting flag. On failure it only hides the dialog and clears the
 * flag, so the user can send again.
 */
package com.solritia.app.activity.firstchat;

import com.solritia.app.SolriTia;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;

import org.json.JSONObject;

class TopicSendCallback implements JsonResultListener {
    final FirstChatCreatActivity activity;

    TopicSendCallback(FirstChatCreatActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        activity.hideProgress();
        double numCatnips = activity.updateLetterCountAndCatnips();
        AnalyticsTracker.getInstance().trackChatCreated(numCatnips, false, false);
        activity.openFirstChat();

        SolriTia.getInstance().getNotifier().notifyListeners();

        activity.submitting = false;
    }

    @Override
    public void onFailure(ResultError error) {
        activity.hideProgress();
        activity.submitting = false;
    }
}
