/*
 * Adapts the BillingClient consume callback to BillingManager.ConsumeListener. A successful result
 * wraps the consumed purchase in a StoreProduct, while a failed one passes null with the client's
 * message. A null listener drops the result.
 */
package com.solritia.app.billing.provider;

import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.billing.google.helper.BillingClient;
import com.solritia.app.billing.google.helper.BillingResult;
import com.solritia.app.billing.google.helper.GooglePurchase;

class GoogleConsumeCallback implements BillingClient.OnConsumeListener  {
    final GoogleBillingProvider provider;
    final BillingManager.ConsumeListener listener;

    GoogleConsumeCallback(GoogleBillingProvider provider, BillingManager.ConsumeListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onConsumeFinished(GooglePurchase purchase, BillingResult result) {
        if(result.isSuccess()) {
            if (listener != null) {
                listener.onConsumeFinished(new StoreProduct(purchase), new PurchaseResult(true));
            }
        } else {
            if (listener != null) {
                // On failure the purchase is not handed back, so a caller that needs it must keep
                // its own reference.
                listener.onConsumeFinished(null, new PurchaseResult(false, result.getMessage()));
            }
        }
    }
}
