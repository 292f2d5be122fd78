package com.solritia.app.activity.login;

import com.solritia.app.SolriTia;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.AppLogger;

import org.json.JSONObject;

/**
 * The device registration after sign-up: keeps the push "enable" flag and opens the student home.
 */
class SettingsCallback implements JsonResultListener {
    final JoinActivity activity;

    SettingsCallback(JoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        SolriTia.getInstance().getSession().setEnabled(response.optBoolean("enable"));
        activity.goToMain();
    }

    @Override
    public void onFailure(ResultError error) {
        AppLogger.reportError(error.message);
        activity.goBackToIntro();
    }
}
