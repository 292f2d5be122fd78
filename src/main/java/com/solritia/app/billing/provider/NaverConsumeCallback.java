/*
 * Adapts the IapHelper purchase listener used for consuming to BillingManager.ConsumeListener.
 * Success wraps the returned PurchaseData in a StoreProduct, and failure passes null with the
 * ErrorCode message. A null listener drops either result.
 */
package com.solritia.app.billing.provider;

import com.iap.helper.ErrorCode;
import com.iap.helper.IapHelper;
import com.iap.helper.PurchaseData;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.billing.StoreProduct;

class NaverConsumeCallback implements IapHelper.PurchaseListener {
    final NaverBillingProvider provider;
    final BillingManager.ConsumeListener listener;

    NaverConsumeCallback(NaverBillingProvider provider, BillingManager.ConsumeListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onPurchaseSuccess(PurchaseData purchase) {
        if (listener != null) {
            listener.onConsumeFinished(new StoreProduct(purchase), new PurchaseResult(true));
        }
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        if (listener != null) {
            listener.onConsumeFinished(null, new PurchaseResult(false, errorCode.getMessage()));
        }
    }
}
