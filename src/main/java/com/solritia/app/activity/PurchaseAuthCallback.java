/*
 * Continues the purchase flow once a purchase's authenticity check reports back. A true result
 * shows the success message and asks the billing helper to consume the purchase, with a
 * ConsumeFinishedListener receiving the outcome; a false result only logs a warning.
 */
package com.solritia.app.activity;

import com.solritia.app.billing.StoreProduct;

class PurchaseAuthCallback implements CatnipActivity.PurchaseCallback {
    final CatnipActivity activity;
    final StoreProduct purchase;

    PurchaseAuthCallback(CatnipActivity activity, StoreProduct purchase) {
        this.activity = activity;
        this.purchase = purchase;
    }

    @Override
    public void onResult(boolean result) {
        if (result) {
            activity.showPurchaseSuccess();
            activity.billingHelper.consume(purchase, new ConsumeFinishedListener(this));
        } else {
            com.solritia.app.util.AppLogger.warn("Error purchasing. Authenticity verification failed.");
        }
    }
}
