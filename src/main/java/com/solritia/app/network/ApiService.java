/*
 * Declares the two ways the app sends a request, as form parameters or as a JSON body. Each takes
 * a JsonResultListener and returns a Future of the JSON reply.
 */
package com.solritia.app.network;

import com.android.volley.Request;

import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Sends API calls either as form parameters or as a JSON body.
 */
public interface ApiService {

    /**
     * Keeps callers free of Volley's int constants; toVolleyMethod gives the constant to pass to a
     * Volley Request.
     */
    enum HttpMethod {
        GET(Request.Method.GET),
        POST(Request.Method.POST),
        PUT(Request.Method.PUT),
        DELETE(Request.Method.DELETE);

        private final int volleyMethod;

        HttpMethod(int volleyMethod) {
            this.volleyMethod = volleyMethod;
        }

        public int toVolleyMethod() {
            return volleyMethod;
        }
    }

    Future<JSONObject> sendWithParams(HttpMethod method, String url, Map<String, String> params,
                                      JsonResultListener listener);

    Future<JSONObject> sendWithBody(HttpMethod method, String url, JSONObject json,
                                    JsonResultListener listener);
}
