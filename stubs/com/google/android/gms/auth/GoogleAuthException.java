/* Stand-in for Google Play services auth (com.google.android.gms.auth.GoogleAuthException, a token request that cannot succeed). */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
