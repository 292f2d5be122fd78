package com.solritia.app.activity.login;

import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The /me answer after sign-up: passed on to the next step; a failure returns to the intro.
 */
class JoinActivityCallback implements JsonResultListener {
    final JoinActivity activity;
    final JsonResultListener next;

    JoinActivityCallback(JoinActivity activity, JsonResultListener next) {
        this.activity = activity;
        this.next = next;
    }

    @Override
    public void onSuccess(JSONObject response) throws JSONException {
        next.onSuccess(response);
    }

    @Override
    public void onFailure(ResultError error) {
        AppLogger.reportError(error.message);
        activity.goBackToIntro();
    }
}
