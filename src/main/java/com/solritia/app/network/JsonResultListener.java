/*
 * Callbacks for a JSON request: a parsed object on success, or a ResultError on failure.
 */
package com.solritia.app.network;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonResultListener {

    void onSuccess(JSONObject response) throws JSONException;
    void onFailure(ResultError result);

}
