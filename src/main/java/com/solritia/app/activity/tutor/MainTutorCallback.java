/*
 * Receives the user-info reply for TutorMainActivity. On success it logs the raw JSON, stores a
 * parsed UserInfo in the app session, shows the session's catnip balance and hides the progress
 * indicator. On failure it logs the error message and hides the indicator as well.
 */
package com.solritia.app.activity.tutor;

import com.solritia.app.SolriTia;
import com.solritia.app.network.model.UserInfo;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

class MainTutorCallback implements JsonResultListener {
    final TutorMainActivity activity;

    MainTutorCallback(TutorMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject json) throws JSONException {
        AppLogger.reportInfo(json.toString());
        UserInfo info = new UserInfo(json);
        SolriTia.getInstance().getSession().setUserInfo(info);
        // The balance is read back from the session after setUserInfo rather than from the JSON,
        // so the text shows what the session reports for the new info.
        double catnip = SolriTia.getInstance().getSession().getCatnip();
        activity.catnipText.setText( String.valueOf(catnip) );
        activity.hideProgress();
    }

    @Override
    public void onFailure(ResultError error) {
        AppLogger.reportError(error.message);
        // hideProgress runs on both the success and failure paths, so a reply in either form takes
        // the indicator down.
        activity.hideProgress();
    }
}
