/*
 * Stand-in for the Parse Android SDK (com.parse.ParsePush, push channel subscription): adds or removes
 * the channel in the current installation's "channels" list, saves it and calls back.
 */
package com.parse;

import java.util.List;

public class ParsePush {
    private static final String CHANNELS = "channels";

    public static void subscribeInBackground(String channel, SaveCallback callback) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.addUnique(CHANNELS, channel);
        installation.saveInBackground(callback);
    }

    public static void unsubscribeInBackground(String channel, SaveCallback callback) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        List<Object> channels = installation.getList(CHANNELS);
        if (channels != null) {
            channels.remove(channel);
            installation.put(CHANNELS, channels);
        }
        installation.saveInBackground(callback);
    }
}
