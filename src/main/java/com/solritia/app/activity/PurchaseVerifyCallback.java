/*
 * First server step of buying a SKU. A successful reply supplies a developer payload, which is
 * passed with the SKU to the billing helper to launch the store purchase, and its result goes to
 * PurchaseFinishedListener. A failure closes the loading dialog and shows the server message.
 */
package com.solritia.app.activity;

import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;

import org.json.JSONObject;

class PurchaseVerifyCallback implements JsonResultListener {
    final CatnipActivity activity;
    final String sku;

    PurchaseVerifyCallback(CatnipActivity activity, String sku) {
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public void onSuccess(JSONObject resultObject) {
        // optString yields an empty string rather than null when the key is missing, and the
        // purchase still launches.
        String payload = resultObject.optString("developer_payload");
        AppLogger.warn("payload :" + payload);
        activity.billingHelper.purchase(activity, sku, payload, new PurchaseFinishedListener(this));
    }

    @Override
    public void onFailure(ResultError error) {
        activity.hideLoading();
        DialogUtils.createErrorDialog(activity, error.message).show();
    }
}
