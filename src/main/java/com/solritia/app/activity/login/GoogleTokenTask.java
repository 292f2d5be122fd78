/*
 * Fetches the Google access token on a background thread through the helper. When a token comes
 * back, it passes the token to the helper's JoinView under the provider name "google".
 */
package com.solritia.app.activity.login;

import android.os.AsyncTask;

class GoogleTokenTask extends AsyncTask<Object, Void, Void> {
  final GoogleLoginHelper helper;

  GoogleTokenTask(GoogleLoginHelper helper) {
    this.helper = helper;
  }

  @Override protected Void doInBackground(Object... params) {
    final String accessToken = helper.fetchAccessToken();
    if (accessToken != null) {
      // onTokenReceived therefore runs on this background thread.
      helper.listener.onTokenReceived("google", accessToken);
    }
    return null;
  }
}
