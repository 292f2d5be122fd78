/*
 * Callback for the topic resend request, built with the activity and the amount to report. Success
 * reports the resend to analytics, hides the progress indicator, notifies app-wide listeners and
 * closes the activity; failure hides the progress indicator and shows the server message in an
 * error dialog, leaving the screen open.
 */
package com.solritia.app.activity.topic;

import android.app.Activity;

import com.solritia.app.SolriTia;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.DialogUtils;

import org.json.JSONObject;

/**
 * Result of resending a topic. On success it is tracked with the stored amount, and the screen
 * closes.
 */
class TopicDetailResendResponseHandler implements JsonResultListener {
    final TopicDetailActivity activity;
    /**
     * Amount reported to analytics with the resend; nothing else here reads it.
     */
    final double amount;

    TopicDetailResendResponseHandler(TopicDetailActivity activity, double amount) {
        this.activity = activity;
        this.amount = amount;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // Every resend event reports 3 edits. The count is not taken from the topic.
        int numberOfEdits = 3;
        AnalyticsTracker.getInstance().trackChatResent(numberOfEdits, amount);
        activity.hideProgress();
        SolriTia.getInstance().getNotifier().notifyListeners();
        // RESULT_OK is set before finish() so the caller sees success. This handler does not call
        // notifyChanged.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onFailure(ResultError error) {
        activity.hideProgress();
        DialogUtils.createErrorDialog(activity, error.message).show();
    }
}
