/*
 * Carries status and headers like any NetworkResponse but leaves data null, so code that reads
 * data instead of the entity gets null.
 */
package com.solritia.app.network.core;

import com.android.volley.NetworkResponse;

import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * A response whose body is not read yet: the request reads it from the entity.
 */
public class StreamNetworkResponse extends NetworkResponse {

    public final HttpEntity entity;

    public StreamNetworkResponse(int statusCode, HttpEntity entity, Map<String, String> headers) {
        super(statusCode, null, headers, false);
        this.entity = entity;
    }
}
