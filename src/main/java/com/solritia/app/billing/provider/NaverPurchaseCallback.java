/*
 * Adapts the IapHelper payment callback to BillingManager.PurchaseListener. Success wraps the
 * PurchaseData in a StoreProduct, a cancel reports failure with an empty message, and a failure
 * reports the ErrorCode message. The purchase is null on both non-success paths.
 */
package com.solritia.app.billing.provider;

import com.iap.helper.ErrorCode;
import com.iap.helper.IapHelper;
import com.iap.helper.PurchaseData;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.billing.StoreProduct;

class NaverPurchaseCallback implements IapHelper.PurchaseCallback {
    final NaverBillingProvider provider;
    final BillingManager.PurchaseListener listener;

    NaverPurchaseCallback(NaverBillingProvider provider, BillingManager.PurchaseListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onSuccess(PurchaseData purchaseData) {
        if (listener != null) {
            listener.onPurchaseFinished(new StoreProduct(purchaseData), new PurchaseResult(true));
        }
    }

    @Override
    public void onCancel() {
        if (listener != null) {
            // A cancel passes an empty string rather than null as its message.
            listener.onPurchaseFinished(null, new PurchaseResult(false, ""));
        }
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        listener.onPurchaseFinished(null, new PurchaseResult(false, errorCode.getMessage()));
    }
}
