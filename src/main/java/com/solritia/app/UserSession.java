package com.solritia.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.solritia.app.network.model.UserInfo;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.PreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user: access token, the /me answer and the first-launch flag, kept in
 * SharedPreferences so they outlive the process.
 */
public class UserSession {
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_USER = "user_info";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_PUSH_ENABLED = "push_enabled";

    private final SharedPreferences prefs;
    private UserInfo userInfo;

    UserSession(Context context) {
        prefs = PreferencesUtils.getPreferences(context, "session");
        String saved = PreferencesUtils.getString(prefs, KEY_USER);
        if (saved != null) {
            try {
                userInfo = new UserInfo(new JSONObject(saved));
            } catch (JSONException e) {
                AppLogger.logException(e);
            }
        }
    }

    public String getAccessToken() {
        return PreferencesUtils.getString(prefs, KEY_TOKEN);
    }

    public void setAccessToken(String token) {
        PreferencesUtils.putString(prefs, KEY_TOKEN, token);
    }

    /** null forgets the user. */
    public void setUserInfo(UserInfo info) {
        userInfo = info;
        PreferencesUtils.putString(prefs, KEY_USER, info == null ? null : info.json.toString());
    }

    public boolean isFirstLaunch() {
        return prefs.getBoolean(KEY_FIRST_LAUNCH, true);
    }

    public void setFirstLaunch(boolean firstLaunch) {
        PreferencesUtils.putBoolean(prefs, KEY_FIRST_LAUNCH, firstLaunch);
    }

    /** The push registration id; null until the push service has given one. */
    public String getPushToken() {
        return PreferencesUtils.getString(prefs, KEY_PUSH_TOKEN);
    }

    /** Whether the server enabled pushes for this device (the "enable" of POST /devices). */
    public void setEnabled(boolean enabled) {
        PreferencesUtils.putBoolean(prefs, KEY_PUSH_ENABLED, enabled);
    }

    public boolean needsReload() {
        return userInfo == null;
    }

    public int getUserId() {
        return userInfo == null ? 0 : userInfo.id;
    }

    public String getUsername() {
        return userInfo == null ? null : userInfo.username;
    }

    public String getEmail() {
        return userInfo == null ? null : userInfo.email;
    }

    public String getRole() {
        return userInfo == null ? null : userInfo.role;
    }

    public boolean isStudent() {
        return "student".equals(getRole());
    }

    public boolean isTutor() {
        return "tutor".equals(getRole());
    }

    public boolean isAdmin() {
        return "admin".equals(getRole());
    }

    public double getCatnip() {
        return userInfo == null ? 0 : userInfo.catnip;
    }

    public String getCreatedAt() {
        return userInfo == null ? null : userInfo.createdAt;
    }

    public boolean hasOverFiveChats() {
        return userInfo != null && userInfo.topicsCount > 5;
    }

    /** Leaves the token out, since the text goes to the log. */
    @Override
    public String toString() {
        return "UserSession{id=" + getUserId() + ", username=" + getUsername() + ", role=" + getRole()
                + ", catnip=" + getCatnip() + "}";
    }
}
