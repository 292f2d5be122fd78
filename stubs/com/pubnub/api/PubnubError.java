/* Stand-in for the PubNub Java SDK 3.x (com.pubnub.api.PubnubError, an error given to errorCallback). */
package com.pubnub.api;

/**
 * Holds only a message, while the PubNub SDK's PubnubError also carries an errorCode.
 */
public class PubnubError {
    private final String message;

    public PubnubError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
