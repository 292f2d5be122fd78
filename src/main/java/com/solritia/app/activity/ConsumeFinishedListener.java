package com.solritia.app.activity;

import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;

/**
 * Last step of a purchase: handles the store's consume result for a verified purchase. On success
 * it records the purchase in analytics and passes it to CatnipActivity.consumePurchase. On failure
 * it closes the loading dialog and shows the result message in an error dialog. It reaches the
 * activity through the PurchaseAuthCallback that created it.
 */
class ConsumeFinishedListener implements BillingManager.ConsumeListener {
    final PurchaseAuthCallback parentCallback;

    ConsumeFinishedListener(PurchaseAuthCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public void onConsumeFinished(StoreProduct purchase, PurchaseResult result) {
        AppLogger.warn("Consumption finished. Purchase: " + purchase
                + ", result: " + result);

        if (result.isSuccess()) {
            AppLogger.warn("Success");
            // Tracked on a successful consume only; a failed one carries no purchase.
            AnalyticsTracker.getInstance().trackPurchase(purchase.getProductId());
            parentCallback.activity.consumePurchase(purchase);
        } else {
            // handle error
            AppLogger.warn("Fail");
            // The loading dialog is closed here only on failure; the success branch hands off to
            // consumePurchase without closing it.
            parentCallback.activity.hideLoading();
            DialogUtils.createErrorDialog(parentCallback.activity, result.getMessage()).show();
        }
        AppLogger.warn("End consumption flow.");
    }
}
