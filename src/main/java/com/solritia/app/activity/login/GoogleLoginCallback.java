/*
 * Handles the server's reply to a login made with a Google token. On success it notifies the
 * optional LoginCallback, removes the Google token from the local token cache, stores the server's
 * access_token in the session and opens the splash screen. On failure it notifies the callback and
 * shows the error in a snackbar.
 */
package com.solritia.app.activity.login;

import com.solritia.app.SolriTia;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.AppLogger;
import com.google.android.gms.auth.GoogleAuthUtil;

import org.json.JSONException;
import org.json.JSONObject;

class GoogleLoginCallback implements JsonResultListener {
  final IntroActivity activity;
  final IntroActivity.LoginCallback callback;
  final String googleAccessToken;

  GoogleLoginCallback(IntroActivity activity, IntroActivity.LoginCallback callback,
      String googleAccessToken) {
    super();
    this.activity = activity;
    this.callback = callback;
    this.googleAccessToken = googleAccessToken;
  }

  @Override public void onSuccess(JSONObject object) throws JSONException {
    if (callback != null) {
      callback.onLoginFinished(false);
    }

    // googleAccessToken is the Google token that IntroActivity passed in.
    GoogleAuthUtil.invalidateToken(activity.getApplicationContext(), googleAccessToken);

    // getString throws JSONException when the reply has no access_token, and by then the Google
    // token has already been invalidated.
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
