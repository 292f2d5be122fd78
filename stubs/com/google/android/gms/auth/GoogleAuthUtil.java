/*
 * Stand-in for Google Play services auth (com.google.android.gms.auth.GoogleAuthUtil, OAuth tokens for
 * a device account): issues a fresh random token per account and scope, keeps it until it is
 * invalidated, and hands the same one out meanwhile. No network. A token ends with the account it
 * was issued for ("ya29.<random>.<account>"), so the stub server can tell, as Google tells a real
 * server, whose it is.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<>();

    public static synchronized String getToken(Context context, String account, String scope)
            throws IOException, GoogleAuthException {
        // The stub may be called on any thread, whereas Play services throws IllegalStateException
        // when getToken runs on the main thread.
        if (account == null || account.isEmpty()) {
            throw new GoogleAuthException("no account");
        }
        String key = account + "\n" + scope;
        String token = tokens.get(key);
        if (token == null) {
            token = "ya29." + UUID.randomUUID().toString().replace("-", "") + "." + account;
            tokens.put(key, token);
        }
        return token;
    }

    /** Forgets the token, so the next request for its account issues a new one. */
    public static synchronized void invalidateToken(Context context, String token) {
        tokens.values().remove(token);
    }
}
