package com.solritia.app.channel;

import b.a.a.c_2;

import com.solritia.app.ApiConfig;
import com.solritia.app.SolriTia;
import com.solritia.app.network.event.TopicEvent;
import com.solritia.app.util.AppLogger;
import com.e.a.f;
import com.e.a.o;
import com.e.a.y;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class ChannelSubscriber extends f {

    private o client;
    private boolean isStudent;
    private String accountChannel;
    private String currentChannel;

    public ChannelSubscriber() {
    }

    /**
     * The role is read again on every call, so the account channel follows the current user.
     */
    public void subscribe(String channel) {
        isStudent = SolriTia.getInstance().getUser().isStudent();
        accountChannel = isStudent ? "students-account" : "tutors-account";

        try {
            currentChannel = channel;

            // The client is made once and reused across calls until unsubscribe clears it.
            if (client == null) {
                client = new o(ApiConfig.getChannelAppKey(), ApiConfig.getChannelAppSecret());
            }

            // Any exception is printed and swallowed. currentChannel is already updated by then,
            // even if the later steps fail.
            client.b(channel);
            client.b(2 * 60);
            client.a(1 * 60);

            //---- Account Information
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("username", SolriTia.getInstance().getUser().getUsername());
            jsonObject.put("role", SolriTia.getInstance().getUser().getRole());

            client.a(accountChannel, channel, jsonObject, this);
            client.b(accountChannel, this);

            // Tutors also listen on tutors-topics for topic events.
            if (isStudent) {
                client.a("students-account", this);
            } else {
                client.a("tutors-topics", this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unsubscribe() {
        if (client != null) {
            try {
                client.d();
                client.a(accountChannel);
                // This is reached only if both calls succeed. On failure the old client stays and
                // the next subscribe reuses it.
                client = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void a(String s, Object o) {
    }

    @Override
    public void b(String s, Object o) {
    }

    @Override
    public void c(String s, Object o) {
    }

    @Override
    public void d(String s, Object o) {
        // Message: topic events are posted to the event bus.
        AppLogger.logFormatted("------channel : %s,  message : %s", new Object[]{s, o});

        // Only JSON objects on tutors-topics become TopicEvents. Everything else is only logged.
        if (StringUtils.equals(s, "tutors-topics")) {
            if (o instanceof JSONObject) {
                TopicEvent event = new TopicEvent((JSONObject) o);

                c_2.a().c(event);
            }
        }
    }

    @Override
    public void a(String s, y o) {
    }
}
