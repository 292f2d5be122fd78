/*
 * Handles the server's reply to a restore request for CatnipActivity. Success closes the loading
 * dialog and resets the session; when autoTurnOff is set, the activity also returns RESULT_OK to
 * its caller and finishes. Failure closes the dialog and shows the server message.
 */
package com.solritia.app.activity;

import android.app.Activity;

import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.util.DialogUtils;

import org.json.JSONObject;

class PurchaseRestoreCallback implements JsonResultListener {
    final CatnipActivity activity;

    PurchaseRestoreCallback(CatnipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject resultObject) {
        activity.hideLoading();
        activity.resetSession();
        if (activity.autoTurnOff) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    @Override
    public void onFailure(ResultError error) {
        activity.hideLoading();
        DialogUtils.createErrorDialog(activity, error.message).show();
    }
}
