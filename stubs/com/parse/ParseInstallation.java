/*
 * Stand-in for the Parse Android SDK (com.parse.ParseInstallation, this device's push installation):
 * one installation per process whose fields are kept in memory; saving keeps them there and tells
 * the callback. No server.
 */
package com.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParseInstallation {
    private static ParseInstallation current;

    private final Map<String, Object> fields = new HashMap<>();

    public static synchronized ParseInstallation getCurrentInstallation() {
        if (current == null) {
            current = new ParseInstallation();
        }
        return current;
    }

    public synchronized void put(String key, Object value) {
        fields.put(key, value);
    }

    public synchronized String getString(String key) {
        Object value = fields.get(key);
        return value instanceof String ? (String) value : null;
    }

    public synchronized boolean getBoolean(String key) {
        Object value = fields.get(key);
        return value instanceof Boolean && (Boolean) value;
    }

    /** Adds the value to the list under the key unless the list already holds it. */
    public synchronized void addUnique(String key, Object value) {
        List<Object> list = new ArrayList<>();
        Object old = fields.get(key);
        if (old instanceof List) {
            list.addAll((List<?>) old);
        }
        if (!list.contains(value)) {
            list.add(value);
        }
        fields.put(key, list);
    }

    public synchronized void remove(String key) {
        fields.remove(key);
    }

    /** A copy of the list under the key, or null when there is none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> List<T> getList(String key) {
        Object value = fields.get(key);
        return value instanceof List ? new ArrayList<>((List<T>) value) : null;
    }

    public void saveInBackground() {
        saveInBackground(null);
    }

    /** The fields already live in memory, so saving succeeds at once: the callback gets null. */
    public void saveInBackground(SaveCallback callback) {
        // The callback runs at once on the calling thread and nothing is returned, while the Parse
        // SDK saves to its server in the background, returns a Task and calls back afterwards.
        if (callback != null) {
            callback.done(null);
        }
    }
}
