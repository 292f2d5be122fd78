/* Stand-in for Google Play services (com.google.android.gms.common.GoogleApiAvailability): the stand-in services are always present. */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    public String getErrorString(int errorCode) {
        switch (errorCode) {
            case ConnectionResult.SUCCESS:
                return "SUCCESS";
            case ConnectionResult.SIGN_IN_REQUIRED:
                return "SIGN_IN_REQUIRED";
            // Codes other than these two fall here; Play services names many more codes.
            default:
                return "UNKNOWN_ERROR_CODE(" + errorCode + ")";
        }
    }
}
