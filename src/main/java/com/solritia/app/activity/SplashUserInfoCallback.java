/*
 * Decides where the splash screen goes after the user-info request. On success it stores the
 * parsed UserInfo in the session. Tutors and admins are logged in through the account helper,
 * counted in analytics as a login or a launch, and the device is registered. Any other user is
 * sent to the intro screen with a not-qualified message. On failure, the intro screen gets a
 * network message when no connection is available, and no message otherwise.
 */
package com.solritia.app.activity;

import com.solritia.app.SolriTia;
import com.solritia.app.UserSession;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.solritia.R;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.network.model.UserInfo;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.AppVersion;

import org.json.JSONException;
import org.json.JSONObject;

class SplashUserInfoCallback implements JsonResultListener {
    final SplashActivity activity;

    SplashUserInfoCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultObject) throws JSONException {
        AppLogger.reportInfo(resultObject.toString());
        UserInfo userinfo = new UserInfo(resultObject);
        SolriTia.getInstance().getSession().setUserInfo(userinfo);
        UserSession session = SolriTia.getInstance().getSession();

        // Only tutor or admin accounts continue; a user who is neither is sent back to the intro
        // screen.
        if (session.isTutor() || session.isAdmin()){
            activity.accountHelper.handleLogin(session);

            // afterLogin separates a fresh sign-in from a launch with a saved account, which is
            // tracked as LaunchType.WithAccount.
            if (activity.afterLogin){
                AnalyticsTracker.getInstance().trackLogin();
            }else{
                AnalyticsTracker.getInstance().trackLaunch(AnalyticsTracker.LaunchType.WithAccount);
            }

            AppLogger.log("user :" + session.toString());

            // This branch ends with registerDevice; no screen change happens in this method here.
            activity.registerDevice();
        }else{
            String subtitle = activity.getString(R.string.error_for_not_qualified_tutor);
            activity.goToIntro(subtitle);
        }
    }

    @Override
    public void onFailure(ResultError error) {
        AppLogger.reportError(error.message);
        // With no network the intro shows the unknown-error subtitle; with a connection the
        // server-side failure leads to the plain intro.
        if (!AppVersion.isNetworkAvailable(activity)) {
            String subtitle = activity.getString(R.string.errordialog_unknown_subtitle);
            activity.goToIntro(subtitle);
        } else {
            activity.goToIntro();
        }
    }
}
