/*
 * Stand-in for Google Play services (com.google.android.gms.common.ConnectionResult, why a client did
 * not connect): a failed sign-in carries a resolution, the system account picker for Google accounts.
 */
package com.google.android.gms.common;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final Intent resolution;

    public ConnectionResult(int errorCode, Intent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    /** A sign-in failure resolved by picking a Google account. */
    public static ConnectionResult signInRequired() {
        return new ConnectionResult(SIGN_IN_REQUIRED, AccountManager.newChooseAccountIntent(
                null, null, new String[]{"com.google"}, false, null, null, null, null));
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        // Starts a plain Intent; in Play services the resolution is a PendingIntent started
        // through startIntentSenderForResult.
        activity.startActivityForResult(resolution, requestCode);
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode="
                + GoogleApiAvailability.getInstance().getErrorString(errorCode)
                + ", resolution=" + resolution + "}";
    }
}
