/* Stand-in for the Facebook Android SDK 4.x (com.facebook.appevents.AppEventsLogger, app-activation event): logs the activation locally; nothing is sent. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {
    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "app activated: " + context.getPackageName());
    }
}
