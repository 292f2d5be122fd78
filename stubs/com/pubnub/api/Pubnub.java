/*
 * Stand-in for the PubNub Java SDK 3.x (com.pubnub.api.Pubnub, the realtime channel client). No server
 * is behind it: it keeps its settings, each channel's state and the subscribed channels with their
 * callbacks, and a subscribe is told it is connected at once. Messages come from a run or a test that
 * hands them to the subscriber's successCallback, as the service would.
 */
package com.pubnub.api;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Pubnub {
    private final String publishKey;
    private final String subscribeKey;
    private String uuid;
    private int subscribeTimeout;
    private int heartbeat;
    private final Map<String, Callback> subscriptions = new LinkedHashMap<>();
    private final Map<String, Callback> presenceListeners = new HashMap<>();
    private final Map<String, JSONObject> states = new HashMap<>();

    public Pubnub(String publishKey, String subscribeKey) {
        this.publishKey = publishKey;
        this.subscribeKey = subscribeKey;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /** Seconds a subscribe request may wait. */
    public void setSubscribeTimeout(int seconds) {
        this.subscribeTimeout = seconds;
    }

    /** Seconds between presence heartbeats. */
    public void setHeartbeat(int seconds) {
        this.heartbeat = seconds;
    }

    /** Records the state of the given uuid on the channel and reports it back to the callback. */
    public void setState(String channel, String uuid, JSONObject state, Callback callback) {
        states.put(channel + "/" + uuid, state);
        callback.successCallback(channel, state);
    }

    public void presence(String channel, Callback callback) {
        // Only records the callback, which nothing here ever calls, while the PubNub SDK
        // subscribes to the channel's presence events and reports them to it.
        presenceListeners.put(channel, callback);
    }

    public void subscribe(String channel, Callback callback) throws PubnubException {
        if (channel == null || channel.isEmpty()) {
            throw new PubnubException("no channel");
        }
        subscriptions.put(channel, callback);
        // The callback runs at once on the caller's thread, while the PubNub SDK connects over the
        // network and calls connectCallback later from its own thread.
        callback.connectCallback(channel, "connected");
    }

    public void unsubscribe(String channel) {
        Callback callback = subscriptions.remove(channel);
        presenceListeners.remove(channel);
        if (callback != null) {
            callback.disconnectCallback(channel, "disconnected");
        }
    }

    public void unsubscribeAll() {
        for (String channel : subscriptions.keySet().toArray(new String[0])) {
            unsubscribe(channel);
        }
        presenceListeners.clear();
    }
}
