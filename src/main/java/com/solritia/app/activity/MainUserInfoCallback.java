/*
 * Handles the user-info reply for MainActivity. On success it parses the JSON into a UserInfo,
 * stores it in the app-wide session, shows the formatted catnip amount and the username, and
 * closes the progress dialog. On failure it reports the error message and only closes the dialog,
 * leaving the texts unchanged.
 */
package com.solritia.app.activity;

import com.solritia.app.SolriTia;
import com.solritia.app.UserSession;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.network.model.UserInfo;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.AppVersion;

import org.json.JSONException;
import org.json.JSONObject;

class MainUserInfoCallback implements JsonResultListener {
    final MainActivity activity;

    MainUserInfoCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultObject) throws JSONException {
        AppLogger.reportInfo(resultObject.toString());
        UserInfo userinfo = new UserInfo(resultObject);
        SolriTia.getInstance().getSession().setUserInfo(userinfo);
        // Read back after storing, so the displayed values come from the session's getters rather
        // than straight from the JSON.
        UserSession session = SolriTia.getInstance().getSession();

        activity.catnipText.setText(AppVersion.format(session.getCatnip()));
        activity.usernameText.setText(session.getUsername());
        activity.hideProgress();
    }

    @Override
    public void onFailure(ResultError error) {
        AppLogger.reportError(error.message);
        activity.hideProgress();
    }
}
