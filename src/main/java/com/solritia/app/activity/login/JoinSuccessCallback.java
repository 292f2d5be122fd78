/*
 * Receives the getMe profile reply during sign-up, builds a UserInfo from it and stores it in the
 * session. It logs the session, then asks JoinActivity to register the device. onFailure does
 * nothing here.
 */
package com.solritia.app.activity.login;

import com.solritia.app.SolriTia;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.network.model.UserInfo;
import com.solritia.app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class JoinSuccessCallback implements JsonResultListener {
  final JoinActivity activity;

  JoinSuccessCallback(JoinActivity activity) {
    this.activity = activity;
  }

  @Override public void onSuccess(JSONObject object) throws JSONException {
    final UserInfo userInfo = new UserInfo(object);
    SolriTia.getInstance().getSession().setUserInfo(userInfo);
    AppLogger.log("user :" + SolriTia.getInstance().getSession().toString());
    // Must follow setUserInfo, because registerUser reads the user id and push token from the
    // session.
    activity.registerUser();
  }

  @Override public void onFailure(ResultError error) {
  }
}
