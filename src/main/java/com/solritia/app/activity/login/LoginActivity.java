/*
 * Runs email sign-in in a WebView through the server's OAuth authorize page, asking for a token in
 * the response. Cookies are cleared first so no earlier web session is reused. The WebView client
 * shows the progress bar while pages load and shows an error dialog when the network is down. It
 * also checks each navigation for the redirect that carries access_token. Once that token is
 * found, it goes into the session and the app moves to SplashActivity with the after-login flag
 * set. The up button also goes to SplashActivity, but with the flag false.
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
import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.activity.SplashActivity;
import com.solritia.app.solritia.R;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.AppVersion;
import com.solritia.app.util.DialogUtils;

import java.util.Map;

public class LoginActivity extends BaseActionBarActivity {
  private WebView webView;
  private ProgressBar progressBar;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_login);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    CookieManager.getInstance().removeAllCookie();

    webView = (WebView) findViewById(R.id.webView);
    webView.getSettings().setJavaScriptEnabled(true);

    progressBar = (ProgressBar) findViewById(R.id.progressBar);

    // Builds on the web base URL, whereas JoinActivity uses the API base URL. The parameters are
    // appended without encoding, so the scope keeps its spaces.
    StringBuilder urlBuilder = new StringBuilder(ApiConfig.getWebBaseUrl());
    urlBuilder.append("/oauth/authorize?role=student");
    urlBuilder.append("&client_id=");
    urlBuilder.append(ApiConfig.getClientId());
    urlBuilder.append("&response_type=");
    urlBuilder.append("token");
    urlBuilder.append("&redirect_uri=");
    urlBuilder.append(ApiConfig.getRedirectUri());
    urlBuilder.append("&scope=");
    urlBuilder.append("public user.update user.me");

    AppLogger.warn(urlBuilder.toString());

    webView.loadUrl(urlBuilder.toString());
    webView.setWebViewClient(new LoginWebViewClient());
  }

  @Override
  public boolean onSupportNavigateUp() {
    // Leaving without a token still goes to SplashActivity, with the after-login flag set to
    // false.
    goToSplash(false);
    return true;
  }

  private void goToSplash(boolean isLoginProcess) {
    Intent intent = new Intent(LoginActivity.this, SplashActivity.class);
    // This is true only after the WebView client has stored a token.
    intent.putExtra("intent_after_login", isLoginProcess);
    startActivity(intent);
    finish();
  }

  protected void showProgress() {
    progressBar.setVisibility(View.VISIBLE);
  }

  @Override public void hideProgress() {
    progressBar.setVisibility(View.GONE);
  }

  private class LoginWebViewClient extends WebViewClient {
    private Dialog offlineDialog;

    @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // the redirect carries the access token in the URL fragment
      AppLogger.warn("shouldOverrideUrlLoading "+url.split("[#?]")[0]);
      // Any URL containing the text access_token is a candidate. The parsed map below confirms it.
      if (url.contains("access_token")) { // oauth 응답이다!
        // Example: URI#access_token=t&token_type=bearer becomes
        // URI?access_token=t&token_type=bearer, so the fragment reads like a query string.
        String newUrl = url.replace("#", "?"); // URL 파라미터 형식 보정
        // Logs only the part before the first ?, so the token never reaches the log.
        AppLogger.warn("shouldOverrideUrlLoading "+newUrl.split("\\?")[0]);
        Map<String, String> responseParams = AppVersion.parseUrlParams(newUrl);
        // Without an access_token key, control falls through and the WebView loads the URL
        // normally.
        if (responseParams != null && responseParams.containsKey("access_token")) {
          final String accessToken = responseParams.get("access_token");
          SolriTia.getInstance().getSession().setAccessToken(accessToken);
          AppLogger.warn("accessToken stored");
          goToSplash(true);
          // Returning true keeps the WebView from loading the redirect URI. goToSplash has already
          // finished the activity by this point.
          return true;
        }
      }
      return false;
    }

    @Override public void onPageFinished(WebView view, String url) {
      AppLogger.warn("onPageFinished "+url);
      // Hides the bar when a page finishes. onPageStarted shows it again for the next page.
      hideProgress();
    }

    @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
      AppLogger.warn("onPageStarted "+url);
      super.onPageStarted(view, url, favicon);
      showProgress();
    }

    @Override public void onLoadResource(WebView view, String url) {
      // 네트워크 접속 오류 시 처리..
      if (!AppVersion.isNetworkAvailable(LoginActivity.this)) {
        // Checked on every resource load; a new dialog only when none is showing.
        if (offlineDialog == null || !offlineDialog.isShowing()) {
          offlineDialog = DialogUtils.createUnknownErrorDialog(LoginActivity.this);
          offlineDialog.show();
        }
      }
    }
  }
}
