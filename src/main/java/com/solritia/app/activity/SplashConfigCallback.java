/*
 * Handles the config reply on the splash screen. Success stores the "enable" flag in the session,
 * false when the key is absent, and goes on to the main screen; failure goes to the intro screen
 * instead.
 */
package com.solritia.app.activity;

import com.solritia.app.SolriTia;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;

import org.json.JSONObject;

class SplashConfigCallback implements JsonResultListener {
    final SplashActivity activity;

    SplashConfigCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultObject) {
        boolean enable = resultObject.optBoolean("enable");
        SolriTia.getInstance().getSession().setEnabled(enable);
        activity.goToMain();
    }

    @Override
    public void onFailure(ResultError error) {
        activity.goToIntro();
    }
}
