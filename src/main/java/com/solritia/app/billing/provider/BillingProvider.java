/*
 * Contract that each store back end fulfils for BillingManager: asynchronous inventory query,
 * purchase and consume, each reporting to a BillingManager listener, plus forwarding of activity
 * results from a launched purchase flow.
 */
package com.solritia.app.billing.provider;

import android.app.Activity;
import android.content.Intent;

import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.StoreProduct;

public abstract class BillingProvider {
    public abstract void queryInventory(BillingManager.QueryInventoryListener listener);

    public abstract void purchase(Activity activity, String skuId, String uid, BillingManager.PurchaseListener listener);

    public abstract void consume(StoreProduct product, BillingManager.ConsumeListener listener);

    public abstract boolean handleActivityResult(int requestCode, int resultCode, Intent data);
}
