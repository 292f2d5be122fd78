/*
 * Chooses the first screen from the stored session. Without an access token it records a launch
 * event, clears the first-launch flag and opens IntroActivity. With a token it requests the user
 * through SplashUserInfoCallback. registerDevice, goToIntro(String) and goToMain are not called
 * within this class. Each goTo method finishes the splash after starting the next screen.
 */
package com.solritia.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.solritia.app.SolriTia;
import com.solritia.app.UserSession;
import com.solritia.app.activity.login.IntroActivity;
import com.solritia.app.activity.tutor.TutorMainActivity;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.solritia.R;
import com.solritia.app.fragment.AccountHelper;
import com.solritia.app.network.ApiRequests;
import com.facebook.appevents.AppEventsLogger;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;

public class SplashActivity extends BasicActivity {

  boolean afterLogin;
  AccountHelper accountHelper;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    Intent intent = getIntent();
    afterLogin = intent.getBooleanExtra("intent_after_login", false);
    accountHelper = new AccountHelper(this);

    UserSession session = SolriTia.getInstance().getSession();
    if (StringUtils.isEmpty(session.getAccessToken())) {
      // The launch type is read before the flag is cleared below, so only the first launch is
      // tracked as First.
      AnalyticsTracker.LaunchType type =
          session.isFirstLaunch() ? AnalyticsTracker.LaunchType.First : AnalyticsTracker.LaunchType.WithoutAccount;
      AnalyticsTracker.getInstance().trackLaunch(type);
      if (session.isFirstLaunch()) {
        session.setFirstLaunch(false);
      }
      goToIntro();
    } else {
      loadUserInfo();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    AppEventsLogger.activateApp(this);
  }

  private void loadUserInfo() {
    ApiRequests.AccountRequests.getMe(new SplashUserInfoCallback(this));
  }

  final void registerDevice() throws JSONException {
    UserSession session = SolriTia.getInstance().getSession();
    // Sends the push token, user id and OpenUDID identifier with null as the fourth argument;
    // JSONException is left to the caller.
    ApiRequests.AccountRequests.registerDevice(session.getPushToken(), session.getUserId(), org.OpenUDID.OpenUDID_manager.getOpenUDID(), null,
        new SplashConfigCallback(this));
  }

  final void goToIntro() {
    goToIntro(null);
  }

  final void goToIntro(String errorMessage) {
    Intent intent = new Intent(this, IntroActivity.class);
    // A null or empty message adds no extra, so IntroActivity then finds no "INTENT_ERROR_MSG".
    if (StringUtils.isNotEmpty(errorMessage)) {
      intent.putExtra("INTENT_ERROR_MSG", errorMessage);
    }
    startActivity(intent);
    finish();
  }

  final void goToMain() {
    // Students go to MainActivity; every other session goes to TutorMainActivity.
    startActivity(new Intent(this, SolriTia.getInstance().getSession().isStudent() ? MainActivity.class : TutorMainActivity.class));
    finish();
  }
}
