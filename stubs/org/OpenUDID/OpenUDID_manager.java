/*
 * Stand-in for OpenUDID (org.OpenUDID.OpenUDID_manager, an open device id): a random id made once and
 * kept in the app's SharedPreferences; sync loads it, making it on first use.
 */
package org.OpenUDID;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class OpenUDID_manager {
    private static final String PREFS_NAME = "openudid_prefs";
    private static final String PREF_KEY = "openudid";

    private static String openUDID;

    public static synchronized void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_KEY, null);
        if (id == null) {
            // Makes an id for this app alone, while OpenUDID's sync first asks other installed
            // apps that carry OpenUDID for an id they already share.
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_KEY, id).commit();
        }
        openUDID = id;
    }

    /** The id loaded by sync, or null before sync has run. */
    public static synchronized String getOpenUDID() {
        return openUDID;
    }
}
