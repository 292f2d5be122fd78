/*
 * Google Play back end. The constructor builds a BillingClient with the app's public key from
 * resources and starts setup at once, reporting through GoogleSetupCallback. Queries, purchases
 * and consumes are forwarded to the client with small adapter callbacks that turn client results
 * into BillingManager listener calls. The purchase flow is tagged with requestCode, and
 * handleActivityResult hands results back to the client so it can finish that flow.
 */
package com.solritia.app.billing.provider;

import android.app.Activity;
import android.content.Intent;

import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.billing.google.helper.BillingClient;
import com.solritia.app.billing.google.helper.GooglePurchase;
import com.solritia.app.solritia.R;
import com.solritia.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class GoogleBillingProvider extends BillingProvider{

    /**
     * Request code for the purchase activity; it differs from the Naver provider's 10002, so the
     * two codes do not collide.
     */
    private int requestCode = 10001;
    private BillingClient billingClient;

    public GoogleBillingProvider(Activity activity, BillingManager.SetupListener listener) {
        String base64EncodedPublicKey = activity.getString(R.string.base64_rsa_key);
        billingClient = new BillingClient(activity, base64EncodedPublicKey);
        billingClient.setDebugLogging(true);

        billingClient.startSetup(new GoogleSetupCallback(this, listener));
    }

    @Override
    public void queryInventory(BillingManager.QueryInventoryListener listener) {
        AppLogger.warn("googleLoadProducts");
        try {
            // This fixed SKU list must match the ids that GoogleInventoryCallback reads from the
            // inventory; otherwise a product is queried but never shown, or looked up but never
            // queried.
            List<String> productIds = new ArrayList<String>();
            productIds.add("com.solritia.app.solritia.catnip_200110");
            productIds.add("com.solritia.app.solritia.catnip_200997");
            productIds.add("com.solritia.app.solritia.catnip_200996");
            productIds.add("com.solritia.app.solritia.catnip_200995");
            productIds.add("com.solritia.app.solritia.catnip_200998");
            productIds.add("com.solritia.app.solritia.catnip_100010");
            productIds.add("com.solritia.app.solritia.catnip_100050");
            productIds.add("com.solritia.app.solritia.catnip_100100");
            productIds.add("com.solritia.app.solritia.catnip_100200");

            // The query runs asynchronously, so only an exception thrown while starting it reaches
            // the catch below.
            billingClient.queryInventoryAsync(true, productIds, new GoogleInventoryCallback(this, listener));
        } catch (Exception ex) {
            ex.printStackTrace();
            // When an exception is thrown, the listener gets null lists, which callers must treat
            // as a failed load.
            if (listener != null) {
                listener.onInventoryLoaded(null, null);
            }
        }
    }

    @Override
    public void purchase(Activity activity, String skuId, String uid, BillingManager.PurchaseListener listener) {
        billingClient.launchPurchaseFlow(activity, skuId, requestCode, new GooglePurchaseCallback(this, listener), uid);
    }

    @Override
    public void consume(StoreProduct product, BillingManager.ConsumeListener listener) {
        // The product must come from the Google source; for any other source getGoogleProduct
        // returns null.
        GooglePurchase purchase  = product.getGoogleProduct();

        billingClient.consumeAsync(purchase, new GoogleConsumeCallback(this, listener));
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return billingClient.handleActivityResult(requestCode, resultCode, data);
    }

}
