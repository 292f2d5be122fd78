package com.solritia.app.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.solritia.app.ApiConfig;
import com.solritia.app.util.AppLogger;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import java.io.IOException;

/**
 * Drives Google sign-in through a GoogleApiClient, handling connection problems through activity
 * results. It fetches the OAuth token on a background task.
 */
public class GoogleLoginHelper implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener {
  /**
   * Built once at class load from the configured client id plus two space-separated API scopes.
   */
  private static final String scope = "oauth2:server:client_id:" + ApiConfig.getGoogleClientId() +
      ":api_scope:" + "https://www.googleapis.com/auth/plus.login" + " " +
      "https://www.googleapis.com/auth/userinfo.email";
  private GoogleApiClient apiClient;
  /**
   * Set while a resolution activity is open, so another connection failure does not start a second
   * one.
   */
  private boolean resolving = false;
  /**
   * Set by signIn and cleared on connect or cancel. Failures are resolved only while it is set.
   */
  private boolean signInRequested = false;
  /**
   * True means a connection should fetch a token, and false means it should clear the account.
   * clearAccount and signIn reset it to true.
   */
  private boolean loginState = true;
  private Activity activity;
  JoinView listener;

  public GoogleLoginHelper() {
  }

  /**
   * Lets a caller choose the initial login state.
   */
  public GoogleLoginHelper(boolean state) {
    loginState = state;
  }

  public void initialize(Activity activity, JoinView listener) {
    this.activity = activity;
    this.listener = listener;
    apiClient = new GoogleApiClient.Builder(activity)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .build();
  }

  public void disconnect() {
    if (apiClient.isConnected()) apiClient.disconnect();
  }

  public void signIn() {
    signInRequested = true;
    loginState = true;
    apiClient.connect();
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // 2001 comes from startResolutionForResult and 2000 from the recoverable auth exception in
    // fetchAccessToken. Other codes are ignored.
    if (requestCode == 2000
        || requestCode == 2001) {
      resolving = false;
      // A cancelled result drops the pending sign-in.
      if (resultCode == Activity.RESULT_CANCELED) {
        // If the error resolution was not successful or the user canceled,
        signInRequested = false;
        if (apiClient.isConnected()) clearAccount();
      } else {
        // If the error resolution was successful we should continue
        // processing errors.

        if(requestCode == 2000 ||
            requestCode == 2001){
          if(apiClient.isConnected()){
            fetchTokenAsync();// <======== important!
          }else{
            apiClient.connect(); // connect again
          }
        }else{
          // this is weird !!
          logOut();
          listener.showError("Internal Error! Try Again!");
        }
      }
    }
  }

  /**
   * When not connected, loginState becomes false so that the next onConnected clears the account
   * instead of fetching a token.
   */
  public void logOut(){
    if (apiClient.isConnected()) {
      clearAccount();
    } else {
      // 로그 아웃을 한다.
      // 재접속 후 계정 삭제
      loginState = false;
      apiClient.connect();
    }
  }

  @Override public void onConnected(Bundle bundle) {
    // A completed connection ends the pending request, so later failures are not resolved.
    signInRequested = false;
    String username = "unknown person!";
    if(Plus.PeopleApi.getCurrentPerson(apiClient) != null) {
      username =   Plus.AccountApi.getAccountName(apiClient);
    }
    AppLogger.logFormatted("-- loginState = %s, GoogleApiClient onConnected = %s",
        String.valueOf(loginState), username);

    // loginState decides on each connection between fetching a token and signing out.
    if(loginState) {
      // login ...
      fetchTokenAsync();
    }else {
      clearAccount();
    }
  }

  private void clearAccount() {
    Plus.AccountApi.clearDefaultAccount(apiClient);
    Plus.AccountApi.revokeAccessAndDisconnect(apiClient);
    apiClient.disconnect();
    // Returns to login mode so the next connection fetches a token again.
    loginState = true;
  }

  private void fetchTokenAsync() {// <======== important!
    // fetchAccessToken then runs in GoogleTokenTask.doInBackground, off the main thread.
    new GoogleTokenTask(this).execute();
  }

  @Override public void onConnectionSuspended(int cause) {
    AppLogger.log("suspended");
  }

  @Override public void onConnectionFailed(ConnectionResult result) {
    AppLogger.logFormatted("onConnectionFailed: %s", result);
    // Failures are acted on only for a user-started sign-in with no resolution already open.
    if(!resolving && signInRequested){
      if (result.hasResolution()) {
        try {
          result.startResolutionForResult(activity, 2001);
          // The flag is set only once the resolution started without throwing.
          resolving = true;
        } catch (IntentSender.SendIntentException e) {
          // The intent was canceled before it was sent.  Return to the default
          // state and attempt to connect to get an updated ConnectionResult.
          AppLogger.logError("Could not resolve ConnectionResult. %s", e.getMessage());
          resolving = false;
          apiClient.connect();
        }
      } else {
        GoogleApiAvailability apiAvailability =
            GoogleApiAvailability.getInstance();
        String errorString =
            apiAvailability.getErrorString(
                apiAvailability.isGooglePlayServicesAvailable(activity));
        // The listener signs out of both providers and shows this message.
        listener.showError(errorString);
      }
    }else {
      AppLogger.log("----- connected?");
    }
  }

  /**
   * Runs on GoogleTokenTask's background thread and returns null when not connected or after a
   * handled error. Handled errors go to the listener, and any other exception is rethrown
   * unchecked.
   */
  final String fetchAccessToken() {
    String token = null;
    try {
      if (apiClient.isConnected()) {
        token =
            GoogleAuthUtil.getToken(
                activity, Plus.AccountApi.getAccountName(apiClient), scope);
      }
    } catch (IOException io) {
      // network or server error, the call is expected to succeed if you try again later.
      // Don't attempt to call again immediately – the request is likely to fail, you'll hit quotas or
      // back-off.
      listener.showError("Network or server error, the call is expected to succeed if you try again later");
    } catch (UserRecoverableAuthException recoverable) {
      // Recover (with e.getIntent())
      listener.startActivityForResult(recoverable.getIntent(), 2000);
    } catch (GoogleAuthException authEx) {
      // Failure. The call is not expected to ever succeed so it should not be
      // retried.
      authEx.printStackTrace();
      listener.showError("Permanent error, something is wrong with your configuration.");
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
    return token;
  }
}
