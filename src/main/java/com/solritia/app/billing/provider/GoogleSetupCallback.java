/*
 * Adapts the BillingClient setup result to BillingManager.SetupListener. It passes either a failed
 * PurchaseResult with the client's message or a plain successful one, and reports nothing when the
 * listener is null.
 */
package com.solritia.app.billing.provider;

import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.billing.google.helper.BillingClient;
import com.solritia.app.billing.google.helper.BillingResult;

class GoogleSetupCallback implements BillingClient.OnSetupFinishedListener {
    final GoogleBillingProvider provider;
    final BillingManager.SetupListener listener;

    GoogleSetupCallback(GoogleBillingProvider provider, BillingManager.SetupListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onSetupFinished(BillingResult result) {
        // A message is carried only on failure; on success getMessage returns null.
        if (!result.isSuccess()) {
            if (listener != null) {
                listener.onSetupFinished(new PurchaseResult(false, result.getMessage()));
            }
        } else {
            if (listener != null) {
                listener.onSetupFinished(new PurchaseResult(true));
            }
        }
    }
}
