/*
 * Turns a server JSON reply into a CatnipActivity.PurchaseCallback result. Any successful reply
 * reports true without reading the body. A failure closes the loading dialog, shows the server
 * message, and then reports false, so the callback hears back in both cases.
 */
package com.solritia.app.activity;

import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;

import org.json.JSONObject;

class DeveloperPayloadCallback implements JsonResultListener {
    final CatnipActivity activity;
    final CatnipActivity.PurchaseCallback verifyCallback;

    DeveloperPayloadCallback(CatnipActivity activity,
                             CatnipActivity.PurchaseCallback verifyCallback) {
        this.activity = activity;
        this.verifyCallback = verifyCallback;
    }

    @Override
    public void onSuccess(JSONObject resultObject) {
        verifyCallback.onResult(true);
    }

    @Override
    public void onFailure(ResultError error) {
        activity.hideLoading();
        AppLogger.warn("requestVerifyDeveloperPayload" + error);
        DialogUtils.createErrorDialog(activity, error.message).show();
        verifyCallback.onResult(false);
    }
}
