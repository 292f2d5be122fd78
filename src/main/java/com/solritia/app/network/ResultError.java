/*
 * The failure value for JsonResultListener: a status, a message and, when the failure came from
 * Volley, the original VolleyError.
 */
package com.solritia.app.network;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ResultError {

    public static ResultError create(int code, String message) {
        return new ResultError(code, message, null);
    }

    public static ResultError createWithError(int code, String message, VolleyError error) {
        return new ResultError(code, message, error);
    }

    /**
     * Missing fields fall back to optInt's 0 and optString's empty string, and no VolleyError is
     * kept.
     */
    public static ResultError fromJson(JSONObject errorJson) {
        int code = errorJson.optInt("status");
        String message = errorJson.optString("message");

        return new ResultError(code, message, null);
    }

    private ResultError(int code, String message, VolleyError error) {
        this.status = code;
        this.message = message;
        this.error = error;
    }

    /**
     * Shows status and message only; the VolleyError is left out.
     */
    @Override
    public String toString() {
        return "ResultError{" +
                "status=" + status +
                ", errorMessage='" + message + '\'' +
                '}';
    }

    public final int status;
    public final String message;
    public final VolleyError error;

}
