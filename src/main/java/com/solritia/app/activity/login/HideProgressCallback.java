/*
 * A LoginCallback that hides IntroActivity's progress indicator, whatever result it receives.
 */
package com.solritia.app.activity.login;

class HideProgressCallback implements IntroActivity.LoginCallback {
  final IntroActivity activity;

  HideProgressCallback(IntroActivity activity) {
    this.activity = activity;
  }

  @Override public void onLoginFinished(Boolean result) {
    activity.hideProgress();
  }
}
