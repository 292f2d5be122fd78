package com.solritia.app.activity.login;

import android.content.Intent;

/**
 * The screen the social-login helpers report to.
 */
public interface JoinView {

    /** A provider token was received; providerName is "facebook" or "google". */
    void onTokenReceived(String providerName, String token);

    void showError(String message);

    void startActivityForResult(Intent intent, int requestCode);
}
