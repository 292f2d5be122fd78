/*
 * Handles the server's reply to a login made with a Facebook token. On success it notifies the
 * optional LoginCallback, stores the returned access_token in the session and opens the splash
 * screen. On failure it notifies the callback and shows the error text as a snackbar.
 */
package com.solritia.app.activity.login;

import com.solritia.app.SolriTia;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookLoginCallback implements JsonResultListener {
  final IntroActivity activity;
  final IntroActivity.LoginCallback callback;

  FacebookLoginCallback(IntroActivity activity, IntroActivity.LoginCallback callback) {
    super();
    this.activity = activity;
    this.callback = callback;
  }

  @Override public void onSuccess(JSONObject object) throws JSONException {
    if (callback != null) {
      // The callback runs before the token is read, so it is notified even when getString throws
      // because access_token is missing.
      callback.onLoginFinished(true);
    }
    final String accessToken = object.getString("access_token");
    SolriTia.getInstance().getSession().setAccessToken(accessToken);
    AppLogger.warn("accessToken stored");
    activity.goToSplash(true);
  }

  @Override public void onFailure(ResultError error) {
    if (callback != null) {
      callback.onLoginFinished(false);
    }
    activity.showMessage(activity.coordinatorLayout, error.message);
  }
}
