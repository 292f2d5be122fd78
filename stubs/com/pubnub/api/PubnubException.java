/* Stand-in for the PubNub Java SDK 3.x (com.pubnub.api.PubnubException, thrown by a failed subscribe). */
package com.pubnub.api;

public class PubnubException extends Exception {
    public PubnubException(String message) {
        super(message);
    }
}
