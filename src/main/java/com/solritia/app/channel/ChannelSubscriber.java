/*
 * Keeps one Pubnub client for the signed-in session and routes its messages into the app.
 * subscribe() reads the session role, creates the client on first use, tags it with the given
 * channel as its UUID, and stores username and role as presence state on the role's account
 * channel. It then subscribes. This object is the callback for the state, presence and subscribe
 * calls, so incoming traffic arrives at successCallback. unsubscribe() drops the client, so the
 * next subscribe() builds a new one; errors in both paths are caught and only printed.
 */
package com.solritia.app.channel;

import de.greenrobot.event.EventBus;

import com.solritia.app.ApiConfig;
import com.solritia.app.SolriTia;
import com.solritia.app.network.event.TopicEvent;
import com.solritia.app.util.AppLogger;
import com.pubnub.api.Callback;
import com.pubnub.api.Pubnub;
import com.pubnub.api.PubnubError;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ChannelSubscriber extends Callback {

    /**
     * Null until the first subscribe() and again after unsubscribe(); subscribe() reuses it while
     * it is set.
     */
    private Pubnub client;
    private boolean isStudent;
    private String accountChannel;
    private String currentChannel;

    public ChannelSubscriber() {
    }

    public void subscribe(String channel) {
        isStudent = SolriTia.getInstance().getSession().isStudent();
        // Students use "students-account" and tutors use "tutors-account"; unsubscribe() also
        // reads this field, so subscribe() must run first.
        accountChannel = isStudent ? "students-account" : "tutors-account";

        try {
            currentChannel = channel;

            if (client == null) {
                client = new Pubnub(ApiConfig.getChannelAppKey(), ApiConfig.getChannelAppSecret());
            }

            // The caller's channel string is used as the client UUID and as the state key on the
            // account channel.
            client.setUUID(channel);
            // Both values are given as multiples of 60: 2 * 60 = 120 for the subscribe timeout and
            // 1 * 60 = 60 for the heartbeat.
            client.setSubscribeTimeout(2 * 60);
            client.setHeartbeat(1 * 60);

            //---- Account Information
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", SolriTia.getInstance().getSession().getUsername());
            jsonObject.put("role", SolriTia.getInstance().getSession().getRole());

            // Shared presence state, for example {"username": ..., "role": ...}, goes on the
            // account channel under this client's channel key.
            client.setState(accountChannel, channel, jsonObject, this);
            client.presence(accountChannel, this);

            // Tutors also listen on tutors-topics for topic events.
            if (isStudent) {
                client.subscribe("students-account", this);
            } else {
                client.subscribe("tutors-topics", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unsubscribe() {
        if (client != null) {
            try {
                client.unsubscribeAll();
                client.unsubscribe(accountChannel);
                client = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void connectCallback(String channel, Object message) {
    }

    @Override
    public void reconnectCallback(String channel, Object message) {
    }

    @Override
    public void disconnectCallback(String channel, Object message) {
    }

    @Override
    public void successCallback(String channel, Object message) {
        // Message: topic events are posted to the event bus.
        AppLogger.logFormatted("------channel : %s,  message : %s", channel, message);

        // Only JSON objects on tutors-topics become events. Messages on other channels, and
        // non-object payloads, are only logged.
        if (StringUtils.equals(channel, "tutors-topics")) {
            if (message instanceof JSONObject) {
                TopicEvent event = new TopicEvent((JSONObject) message);

                EventBus.getDefault().post(event);
            }
        }
    }

    @Override
    public void errorCallback(String channel, PubnubError error) {
    }
}
