/*
 * Reads a user object into final fields once, in the constructor. Only id is required: a missing
 * id throws JSONException, while other missing fields become empty strings or 0.
 */
package com.solritia.app.network.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as answered by GET /me. The JSON is kept so the session can store it.
 */
public class UserInfo {
    public final int id;
    public final String username;
    public final String email;
    /** "student", "tutor" or "admin". */
    public final String role;
    public final double catnip;
    public final String createdAt;
    public final int topicsCount;
    /**
     * This is the same object that was passed in, not a copy, so later changes to it show here.
     */
    public final JSONObject json;

    public UserInfo(JSONObject o) throws JSONException {
        json = o;
        id = o.getInt("id");
        username = o.optString("username");
        email = o.optString("email");
        role = o.optString("role");
        catnip = o.optDouble("catnip", 0);
        createdAt = o.optString("created_at");
        topicsCount = o.optInt("topics_count");
    }
}
