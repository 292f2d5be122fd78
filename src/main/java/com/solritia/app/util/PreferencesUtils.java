/*
 * Thin wrappers around SharedPreferences: files are opened in private mode, and each write opens
 * an editor and commits one key.
 */
package com.solritia.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {

    public static SharedPreferences getPreferences(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is not used
        // here.
        editor.commit();
    }

    public static void putString(SharedPreferences prefs, String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }


    public static String getString(SharedPreferences prefs, String key) {
        // Returns null when the key has never been stored.
        return prefs.getString(key, null);
    }


}
