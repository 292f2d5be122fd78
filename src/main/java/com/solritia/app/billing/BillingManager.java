/*
 * Store-neutral front for in-app billing. The constructor picks a BillingProvider by Store; that
 * provider starts its own setup, which completes asynchronously and reports through SetupListener.
 * Every other method forwards to the same provider, and results come back through the nested
 * listener interfaces, each carrying a PurchaseResult. Activity results from a purchase flow must
 * be passed to handleActivityResult so the provider can complete that flow.
 */
package com.solritia.app.billing;

import android.app.Activity;
import android.content.Intent;

import com.solritia.app.billing.provider.BillingProvider;
import com.solritia.app.billing.provider.GoogleBillingProvider;
import com.solritia.app.billing.provider.NaverBillingProvider;
import com.solritia.app.topic.CatnipProduct;

import java.util.List;

public class BillingManager {

    /**
     * Set once in the constructor, so a manager stays bound to one store for its whole life.
     */
    private BillingProvider provider;
    public BillingManager(Store store, Activity activity, SetupListener listener) {
        if (store == Store.IAP_GOOGLE) {
            provider = new GoogleBillingProvider(activity, listener);
        } else if (store == Store.IAP_NAVER) {
            provider = new NaverBillingProvider(activity, listener);
        }
    }

    public void queryInventory(QueryInventoryListener listener) {
        provider.queryInventory(listener);
    }

    public void purchase(Activity caller, String skuId, String uid, PurchaseListener listener) {
        provider.purchase(caller, skuId, uid, listener);
    }

    public void consume(StoreProduct product, ConsumeListener listener) {
        provider.consume(product, listener);
    }

    /**
     * Any exception thrown by the provider is printed and reported as false, the same as a result
     * the provider did not handle.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean result = false;
        try {
            result = provider.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    public interface SetupListener {
        void onSetupFinished(PurchaseResult result);
    }

    public interface QueryInventoryListener {
        /**
         * products are the offers that can be bought, and purchases are the owned items found
         * among them; both may be null when a provider's query fails.
         */
        void onInventoryLoaded(List<CatnipProduct> products, List<StoreProduct> purchases);
    }

    public interface PurchaseListener {
        void onPurchaseFinished(StoreProduct purchase, PurchaseResult result);
    }

    public interface ConsumeListener {
        void onConsumeFinished(StoreProduct purchase, PurchaseResult result);
    }

    public enum Store {
        IAP_GOOGLE,
        IAP_NAVER
    }
}
