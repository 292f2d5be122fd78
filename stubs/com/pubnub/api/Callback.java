/*
 * Stand-in for the PubNub Java SDK 3.x (com.pubnub.api.Callback, the channel event callback): the
 * client calls these on connect, reconnect, disconnect, message and error. The base methods do nothing.
 */
package com.pubnub.api;

public abstract class Callback {
    public void connectCallback(String channel, Object message) {
    }

    public void reconnectCallback(String channel, Object message) {
    }

    public void disconnectCallback(String channel, Object message) {
    }

    public void successCallback(String channel, Object message) {
    }

    public void errorCallback(String channel, PubnubError error) {
    }
}
