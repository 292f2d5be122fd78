/*
 * Handles the store's answer after a purchase flow launched by PurchaseVerifyCallback. A failed
 * result closes the loading dialog and, when the message is non-empty, shows it in an error
 * dialog. A successful one logs a pre-purchase analytics event and hands the purchase to
 * CatnipActivity.verifyPurchase.
 */
package com.solritia.app.activity;

import android.text.TextUtils;

import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;

class PurchaseFinishedListener implements BillingManager.PurchaseListener {
    final PurchaseVerifyCallback parentCallback;

    PurchaseFinishedListener(PurchaseVerifyCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public void onPurchaseFinished(StoreProduct purchase, PurchaseResult result) {
        AppLogger.warn("Purchase finished: " + result + ", purchase: " + purchase);
        // Is it a failure?
        if (!result.isSuccess()) {
            parentCallback.activity.hideLoading();
            AppLogger.warn("Error purchasing: " + result.getMessage());
            // A null or empty message closes the loading dialog with no error dialog shown.
            if (result.getMessage() != null && !TextUtils.isEmpty(result.getMessage())){
                DialogUtils.createErrorDialog(parentCallback.activity, result.getMessage()).show();
            }
            return;
        }
        AnalyticsTracker.getInstance().trackPrePurchase(purchase.getProductId());
        // The loading dialog is not closed on this path.
        parentCallback.activity.verifyPurchase(purchase);
    }
}
