/*
 * Turns a Volley failure into a ResultError for a JsonResultListener. The error is logged first,
 * then any response body is read as text and parsed as JSON.
 */
package com.solritia.app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solritia.app.util.AppLogger;

import org.json.JSONException;
import org.json.JSONObject;

final class ErrorResponseListener implements Response.ErrorListener {

    ErrorResponseListener(JsonResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        AppLogger.reportError("---> " + error);

        String errorString;
        if (error.networkResponse != null && error.networkResponse.data != null) {
            errorString = new String(error.networkResponse.data);
        } else {
            errorString = "Internal Server Error! Try Again";
        }
        if (listener != null) {
            int statusCode = error.networkResponse != null ? error.networkResponse.statusCode
                    : 500;
            try {
                // A JSON body supplies its own status and message, so the HTTP code goes unused on
                // this path. Otherwise the code falls back to 500 when there is no response, and
                // the raw text or a fixed message becomes the message.
                JSONObject errorJson = new JSONObject(errorString);
                listener.onFailure(ResultError.fromJson(errorJson));
            } catch (JSONException e) {
                listener.onFailure(ResultError.createWithError(statusCode,
                                errorString, error));
            }
        }
    }

    final JsonResultListener listener;
}
