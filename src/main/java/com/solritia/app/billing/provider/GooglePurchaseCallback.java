/*
 * Adapts the BillingClient purchase callback to BillingManager.PurchaseListener. Success wraps the
 * purchase in a StoreProduct; failure passes null with a PurchaseResult that carries a message.
 */
package com.solritia.app.billing.provider;

import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.billing.google.helper.BillingClient;
import com.solritia.app.billing.google.helper.BillingResult;
import com.solritia.app.billing.google.helper.GooglePurchase;

class GooglePurchaseCallback implements BillingClient.OnPurchaseListener {
    final GoogleBillingProvider provider;
    final BillingManager.PurchaseListener listener;

    GooglePurchaseCallback(GoogleBillingProvider provider, BillingManager.PurchaseListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, GooglePurchase purchase) {
        if(result.isSuccess()) {
            if (listener != null) {
                listener.onPurchaseFinished(new StoreProduct(purchase), new PurchaseResult(true));
            }
        } else {
            if (listener != null) {
                // Response code -1005 leaves the message as an empty string, while every other
                // failure code carries the client's message; a caller that displays the message
                // therefore shows nothing for that code.
                String message = "";
                if(result.getResponseCode() != -1005) {
                    message = result.getMessage();
                }
                listener.onPurchaseFinished(null, new PurchaseResult(false, message));
            }
        }
    }
}
