/*
 * Holds a message and shows it as an IntroActivity snackbar on its coordinator layout. showError
 * posts it through runOnUiThread.
 */
package com.solritia.app.activity.login;

class ShowMessageRunnable implements Runnable {
  final IntroActivity activity;
  final String message;

  ShowMessageRunnable(IntroActivity activity, String message) {
    this.activity = activity;
    this.message = message;
  }

  @Override public void run() {
    activity.showMessage(activity.coordinatorLayout, message);
  }
}
