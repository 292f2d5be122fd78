/*
 * Wraps the Facebook SDK login for one activity. initialize must run first: it keeps the activity
 * and JoinView, initializes the SDK and creates the CallbackManager that registerCallback and
 * onActivityResult share. logIn starts a login that asks for read permissions. The result comes
 * back through onActivityResult to the manager, which calls the registered FacebookResultCallback.
 * That callback passes the token to the JoinView under the provider name "facebook", or passes the
 * error message to showError.
 */
package com.solritia.app.activity.login;

import android.app.Activity;
import android.content.Intent;

import com.solritia.app.util.AppLogger;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

public class FacebookLoginHelper {

  private JoinView listener;
  private Activity activity;
  private CallbackManager callbackManager;

  public void initialize(Activity activity, JoinView listener) {
    this.activity = activity;
    this.listener = listener;
    FacebookSdk.sdkInitialize(activity);
    callbackManager = CallbackManager.Factory.create();
  }

  private class FacebookResultCallback implements FacebookCallback<LoginResult> {

    @Override public void onSuccess(LoginResult loginResult) {
      handleLoginResult(loginResult);
    }

    public void handleLoginResult(LoginResult loginResult) {
      AppLogger.log("Facebook Token received");
      listener.onTokenReceived("facebook", loginResult.getAccessToken().getToken());
    }

    @Override public void onCancel() {
      // 사용자가 취소버튼 눌를 때
    }

    @Override public void onError(FacebookException error) {
      listener.showError(error.getMessage());
    }
  }

  public void registerCallback() {
    // Registers a new callback object on each call, and IntroActivity calls this from every
    // onStart.
    LoginManager.getInstance().registerCallback(callbackManager, new FacebookResultCallback());
  }

  public void onStop() {
  }

  public void logIn() {
    LoginManager.getInstance().logInWithReadPermissions(activity,
        Arrays.asList("email", "public_profile", "user_friends"));
  }

  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    // Results with any other request code are not passed to the callback manager, so Google's
    // results are left alone.
    if (requestCode == 64206) {
      callbackManager.onActivityResult(requestCode, resultCode, data);
    }
  }

  public void logOut() {
    LoginManager.getInstance().logOut();
  }
}
