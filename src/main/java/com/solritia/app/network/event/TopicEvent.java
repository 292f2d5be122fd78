/*
 * Maps one realtime JSON message to an immutable event. The type string picks the enum constant,
 * and both user ids are read whatever the type, so an event holds 0 for the id its type does not
 * use.
 */
package com.solritia.app.network.event;

import org.json.JSONObject;

/**
 * A realtime topic change from the tutors' channel, e.g. {"type":"topic_locked","locked_by":12}.
 * An unknown type leaves type null; a missing user id reads as 0.
 */
public class TopicEvent {

    public enum TopicEventType {
        TOPIC_CREATED,
        TOPIC_LOCKED,
        TOPIC_UNLOCKED
    }

    public final TopicEventType type;
    public final int lockedBy;
    public final int unlockedBy;

    public TopicEvent(JSONObject json) {
        String name = json.optString("type");
        if ("topic_created".equals(name)) {
            type = TopicEventType.TOPIC_CREATED;
        } else if ("topic_locked".equals(name)) {
            type = TopicEventType.TOPIC_LOCKED;
        } else if ("topic_unlocked".equals(name)) {
            type = TopicEventType.TOPIC_UNLOCKED;
        } else {
            type = null;
        }
        // optInt also turns a numeric string such as "12" into 12, and any other value into 0.
        lockedBy = json.optInt("locked_by");
        unlockedBy = json.optInt("unlocked_by");
    }
}
