/*
 * Collects key-value parameters in insertion order and renders them as a form-encoded string.
 * getParams returns the live map, so changes made through it show up in later encodings.
 */
package com.solritia.app.network.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters of a request: the body of a POST or PUT, the query string of a GET or DELETE.
 */
public class RequestParams {

    /**
     * Insertion order keeps the encoded string stable; re-adding a key replaces its value but
     * keeps its first place.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public void addAll(Map<String, String> values) {
        params.putAll(values);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * UTF-8 form encoding, e.g. "offset=5&limit=5". Empty when there are no parameters.
     */
    public String toQueryString() {
        StringBuilder query = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (query.length() > 0) {
                    query.append('&');
                }
                // URLEncoder turns a space into '+', and reserved characters such as '&' or '='
                // into percent escapes.
                query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return query.toString();
    }
}
