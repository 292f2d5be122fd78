/*
 * Reads the paging numbers once, in the constructor, into final fields. Paging's constructor is
 * package-private, so only this class builds one from JSON.
 */
package com.solritia.app.network.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The paging block of a topic list answer: {"paging":{"totalCount":n,"offset":n},"topics":[...]}.
 * The topics themselves are read by the caller.
 */
public class TopicListResponse {

    public static class Paging {
        public final int totalCount;
        public final int offset;

        Paging(JSONObject json) throws JSONException {
            // getInt also accepts a numeric string or a double, truncating 5.9 to 5.
            totalCount = json.getInt("totalCount");
            offset = json.getInt("offset");
        }
    }

    public final Paging paging;

    /**
     * Throws when the paging block or one of its numbers is missing.
     */
    public TopicListResponse(JSONObject json) throws JSONException {
        paging = new Paging(json.getJSONObject("paging"));
    }
}
