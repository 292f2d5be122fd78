/*
 * Sends a JSON object as the request body with an application/json content type; the form
 * parameters passed to the parent are null.
 */
package com.solritia.app.network;

import org.json.JSONObject;

import java.util.Map;

public class JsonBodyRequest extends JsonRequest {

    public JsonBodyRequest(ApiService.HttpMethod method, String url,
                           Map<String, String> headers,
                           JSONObject jsonObject, JsonResultListener listener) {
        super(method, url, headers, null, listener);
        this.body = jsonObject;
    }

    @Override
    public String getBodyContentType() {
        return contentType;
    }

    @Override
    public byte[] getBody() {
        // Serialised with the platform default charset each time the body is requested; a null
        // jsonObject fails only at this point.
        return body.toString().getBytes();
    }

    private final JSONObject body;
    private static String contentType = "application/json";
}
