/*
 * Runs sign-up in a WebView. It clears cookies and opens the server's join page with a request for
 * a token. Each navigation is checked for a redirect that carries access_token. When one is found,
 * the token goes into the session and getMe asks for the user's profile. JoinSuccessCallback then
 * saves that profile and calls registerUser, which sends the push token, user id, device id and
 * analytics id to the server. The WebView client also drives the progress bar and shows an error
 * dialog while the network is unavailable.
 */
package com.solritia.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.solritia.app.ApiConfig;
import com.solritia.app.SolriTia;
import com.solritia.app.UserSession;
import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.solritia.R;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.AppVersion;
import com.solritia.app.util.DialogUtils;

import java.util.Map;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONException;

public class JoinActivity extends BaseActionBarActivity {
  private WebView webView;
  private ProgressBar progressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // Clears all cookies so the join page does not start from an earlier web login session.
    CookieManager.getInstance().removeAllCookie();

    webView = (WebView) findViewById(R.id.webView);
    webView.getSettings().setJavaScriptEnabled(true);

    progressBar = (ProgressBar) findViewById(R.id.progressBar);

    // The result looks like
    // base/users/join_app?role=student&client_id=ID&response_type=token&redirect_uri=URI&scope=public
    // user.update user.me. The values are appended as they are, with no encoding.
    StringBuilder urlBuilder = new StringBuilder(ApiConfig.getApiBaseUrl());
    urlBuilder.append("/users/join_app?role=student");
    urlBuilder.append("&client_id=").append(ApiConfig.getClientId());
    urlBuilder.append("&response_type=").append("token");
    urlBuilder.append("&redirect_uri=").append(ApiConfig.getRedirectUri());
    urlBuilder.append("&scope=").append("public user.update user.me");
    // Logs the full request URL, which holds the client id and redirect URI but no token.
    AppLogger.warn( urlBuilder.toString());

    webView.loadUrl(urlBuilder.toString());
    webView.setWebViewClient(new JoinWebViewClient());
  }

  @Override
  public boolean onSupportNavigateUp() {
    // The up button starts a new IntroActivity and closes this screen.
    goBackToIntro();
    return true;
  }

  /**
   * Called only after the token has been stored in the session.
   */
  private void loadUserProfile() {
    // get user info
    requestAuthentication(new JoinSuccessCallback(this));
  }

  final void goBackToIntro() {
    final Intent intent = new Intent(JoinActivity.this, IntroActivity.class);
    startActivity(intent);
    finish();
  }

  void requestAuthentication(JsonResultListener listener) {
    // Wraps the caller's listener in a JoinActivityCallback before making the getMe request.
    ApiRequests.AccountRequests.getMe(new JoinActivityCallback(this, listener));
  }

  /**
   * deviceId 와 userId 등을 서버에 전송하기 위한 로직
   */
  final void registerUser() throws JSONException {
    // Reads the push token and user id from the session, so it must run after JoinSuccessCallback
    // stores the user info.
    UserSession userSession = SolriTia.getInstance().getSession();
    ApiRequests.AccountRequests.registerDevice(userSession.getPushToken(),
        userSession.getUserId(),
        OpenUDID_manager.getOpenUDID(),
        AnalyticsTracker.getInstance().getDistinctId(), new SettingsCallback(this));
  }

  final void goToMain() {
    Intent intent = new Intent(JoinActivity.this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  protected void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override public void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  /**
   * One instance is set on the WebView, and it keeps the offline dialog between resource loads.
   */
  private class JoinWebViewClient extends WebViewClient {
    private Dialog offlineDialog;

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // the redirect carries the access token in the URL fragment
      AppLogger.warn("shouldOverrideUrlLoading "+url.split("[#?]")[0]);
      // Any URL containing the text access_token anywhere is a candidate. The parsed map below
      // decides whether it really is the redirect.
      if (url.contains("access_token")) { // oauth 응답이다!
        // Example: URI#access_token=t&token_type=bearer becomes
        // URI?access_token=t&token_type=bearer. Every # is replaced, not just the first.
        String newUrl = url.replace("#", "?"); // URL 파라미터 형식 보정
        // Logs only the part before the first ?, which keeps the token out of the log.
        AppLogger.warn("shouldOverrideUrlLoading "+newUrl.split("\\?")[0]);
        Map<String, String> responseParams = AppVersion.parseUrlParams(newUrl);
        // With no access_token key in the parsed map, control falls through and the WebView loads
        // the URL normally.
        if (responseParams != null && responseParams.containsKey("access_token")) {
          final String accessToken = responseParams.get("access_token");
          // Stored before loadUserProfile, so the session already holds the token when the profile
          // request is made.
          SolriTia.getInstance().getSession().setAccessToken(accessToken);
          AppLogger.warn("accessToken stored");
          loadUserProfile();
          // Returning true stops the WebView from loading the redirect URI itself.
          return true;
        }
      }
      return false;
    }

    @Override public void onPageFinished(WebView view, String url) {
      AppLogger.warn("onPageFinished "+url);
      // The progress bar follows page start and page finish. Resource loads in between leave it
      // alone.
      hideProgress();
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      AppLogger.warn("onPageStarted "+url);
      super.onPageStarted(view, url, favicon);
      showProgress();
    }

    @Override public void onLoadResource(WebView view, String url) {
      // 네트워크 접속 오류 시 처리..
      if (!AppVersion.isNetworkAvailable(JoinActivity.this)) {
        // Checked on every resource load; a new dialog only when none is showing.
        if (offlineDialog == null || !offlineDialog.isShowing()) {
          offlineDialog = DialogUtils.createUnknownErrorDialog(JoinActivity.this);
          offlineDialog.show();
        }
      }
    }


  }
}
