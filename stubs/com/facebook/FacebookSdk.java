/* Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookSdk, SDK start-up): keeps the application context. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static Context applicationContext;

    public static synchronized void sdkInitialize(Context context) {
        // Only keeps the context, unlike the SDK, which also loads its application id and
        // settings.
        applicationContext = context.getApplicationContext();
    }
}
