/* Stand-in for the Facebook Android SDK 4.x (com.facebook.FacebookException, a failed login). */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
