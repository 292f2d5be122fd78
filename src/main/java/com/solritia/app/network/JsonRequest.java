/*
 * A Volley request that decodes the response body into a JSON object and hands it to a
 * JsonResultListener. Failures go through an ErrorResponseListener built around the same listener.
 * Parsing first turns the bytes into text using the charset named in the headers, then turns that
 * text into a JSONObject.
 */
package com.solritia.app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.solritia.app.network.core.BaseRequest;
import com.solritia.app.network.core.RequestParams;
import com.solritia.app.util.AppLogger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends BaseRequest<JSONObject> {

    @Override
    protected void deliverResponse(JSONObject result) {
        deliverJson(result);
    }

    public JsonRequest(ApiService.HttpMethod method, String url, Map<String, String> headers,
                       RequestParams params,
                       JsonResultListener listener) {
        super(method.toVolleyMethod(), url, headers, params, createErrorListener(url, params, listener));

        this.listener = listener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // Any failure here, such as an unknown charset, a non-JSON body or a top-level array,
            // becomes a VolleyError error response instead of a result.
            String jsonString = new String(response.data,
                    CharsetParser.parseCharset(response.headers));

            JSONObject jsonObject = new JSONObject(jsonString);

            return Response.success(jsonObject,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }

    /**
     * The base delivery runs first. A JSONException thrown by onSuccess becomes onFailure with
     * status 500 and the exception message, so a listener can receive both calls for one response.
     */
    protected void deliverJson(JSONObject json) {
        super.deliverResponse(json);
        if (listener != null) {
            try {
                listener.onSuccess(json);
            } catch (JSONException e) {
                listener.onFailure(ResultError.create(500, e.getMessage()));
                AppLogger.logException(e);
            }
        }
    }

    private static Response.ErrorListener createErrorListener(String url, RequestParams params,
                                                              JsonResultListener listener) {
        return new ErrorResponseListener(listener);
    }

    private final JsonResultListener listener;
}
