/*
 * Runs each request through the given HttpStack with no extra headers and turns the HttpResponse
 * into a NetworkResponse or a VolleyError. On 2xx the entity is handed on unread. Any other status
 * has its body read whole, then raises AuthFailureError for 401 and 403, ClientError for the other
 * 4xx codes, and ServerError for the rest, including 1xx and 3xx. An IOException, during the call
 * or while reading an error body, becomes NoConnectionError.
 */
package com.solritia.app.network.core;

import com.android.volley.AuthFailureError;
import com.android.volley.ClientError;
import com.android.volley.Network;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.ServerError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpStack;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * The download queue's network. A 2xx answer comes back unread as a StreamNetworkResponse, so the
 * request streams the body itself. Other answers are read whole and raised as errors carrying the
 * body, as Volley's BasicNetwork does.
 */
public class HttpStackAdapter implements Network {

    private final HttpStack httpStack;

    public HttpStackAdapter(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        try {
            HttpResponse response = httpStack.performRequest(request,
                    Collections.<String, String>emptyMap());
            int statusCode = response.getStatusLine().getStatusCode();
            // Case-insensitive keys let a lookup of "content-type" find "Content-Type"; when a
            // header repeats, only the last value is kept.
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Header header : response.getAllHeaders()) {
                headers.put(header.getName(), header.getValue());
            }
            HttpEntity entity = response.getEntity();
            if (statusCode >= 200 && statusCode < 300) {
                // The entity can be null here when the stack found no body stream, as
                // DefaultHttpStack does.
                return new StreamNetworkResponse(statusCode, entity, headers);
            }

            // An error with no entity carries an empty body rather than null.
            byte[] data = entity != null ? EntityUtils.toByteArray(entity) : new byte[0];
            NetworkResponse errorResponse = new NetworkResponse(statusCode, data, headers, false);
            if (statusCode == 401 || statusCode == 403) {
                throw new AuthFailureError(errorResponse);
            } else if (statusCode >= 400 && statusCode < 500) {
                throw new ClientError(errorResponse);
            }
            throw new ServerError(errorResponse);
        } catch (IOException e) {
            throw new NoConnectionError(e);
        }
    }
}
