/*
 * Stand-in for the Facebook Android SDK 4.x (com.facebook.AccessToken, the provider's token): holds the
 * token string and remembers the current one until logout.
 */
package com.facebook;

public class AccessToken {
    private static AccessToken current;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        // Kept only in this static field, unlike the SDK, which also caches the token and
        // broadcasts the change.
        current = accessToken;
    }
}
