/*
 * Turns a Google inventory query into the two lists that BillingManager expects. Owned purchases
 * are collected for nine fixed SKU ids. SKU details for the same ids become CatnipProduct offers
 * in a fixed order: first five ids, each kept only when its product reports getUseEvent true, then
 * four ids that are always kept. A failed result or a missing inventory returns without calling
 * the listener, unlike the exception path in GoogleBillingProvider, which reports null lists.
 */
package com.solritia.app.billing.provider;

import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.billing.google.helper.BillingClient;
import com.solritia.app.billing.google.helper.BillingResult;
import com.solritia.app.billing.google.helper.Inventory;
import com.solritia.app.sku.SkuDetails;
import com.solritia.app.topic.CatnipProduct;
import com.solritia.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

class GoogleInventoryCallback implements BillingClient.OnQueryInventoryListener {
    final GoogleBillingProvider provider;
    final BillingManager.QueryInventoryListener listener;

    GoogleInventoryCallback(GoogleBillingProvider provider, BillingManager.QueryInventoryListener listener) {
        this.provider = provider;
        this.listener = listener;
    }

    @Override
    public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {

        // Any of these three cases ends the query with no callback, so a caller waiting on
        // onInventoryLoaded gets nothing and cannot rely on it to clear a loading state.
        if (result == null || result.isFailure() || inventory == null) {
            return;
        }
        List<CatnipProduct> products = new ArrayList<>();
        List<StoreProduct> purchases = new ArrayList<>();

        // Each id is looked up twice, once to test and once to wrap. An id with no owned purchase
        // adds nothing, so purchases holds zero to nine entries in this fixed order.
        if (inventory.getPurchase("com.solritia.app.solritia.catnip_200110") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_200110")));
        if (inventory.getPurchase("com.solritia.app.solritia.catnip_200997") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_200997")));
        if (inventory.getPurchase("com.solritia.app.solritia.catnip_200996") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_200996")));
        if (inventory.getPurchase("com.solritia.app.solritia.catnip_200995") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_200995")));
        if (inventory.getPurchase("com.solritia.app.solritia.catnip_200998") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_200998")));

        if (inventory.getPurchase("com.solritia.app.solritia.catnip_100010") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_100010")));
        if (inventory.getPurchase("com.solritia.app.solritia.catnip_100050") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_100050")));
        if (inventory.getPurchase("com.solritia.app.solritia.catnip_100100") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_100100")));
        if (inventory.getPurchase("com.solritia.app.solritia.catnip_100200") != null)
            purchases.add(new StoreProduct(inventory.getPurchase("com.solritia.app.solritia.catnip_100200")));

        // These lookups use the same ids as the purchase checks and the query list in
        // GoogleBillingProvider; an id the store did not return gives null and is skipped below.
        SkuDetails preminum1 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_200110");
        SkuDetails preminum2 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_200997");
        SkuDetails preminum3 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_200996");
        SkuDetails preminum4 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_200995");
        SkuDetails preminum5 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_200998");

        SkuDetails catnip1 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_100010");
        SkuDetails catnip2 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_100050");
        SkuDetails catnip3 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_100100");
        SkuDetails catnip4 = inventory.getSkuDetails("com.solritia.app.solritia.catnip_100200");

        // Each of these five is listed only when getUseEvent is true, so with none enabled the
        // list starts with the four regular products. Example: if only the 200997 product is
        // enabled and all details exist, products holds that one followed by the four 1000xx ids,
        // five entries in all.
        if (preminum1 != null) {
            CatnipProduct product = new CatnipProduct(preminum1);
            if(product.getUseEvent())
            products.add(product);
        }
        if (preminum2 != null) {
            CatnipProduct product = new CatnipProduct(preminum2);
            if(product.getUseEvent())
            products.add(product);
        }
        if (preminum3 != null) {
            CatnipProduct product = new CatnipProduct(preminum3);
            if(product.getUseEvent())
            products.add(product);
        }
        if (preminum4 != null) {
            CatnipProduct product = new CatnipProduct(preminum4);
            if(product.getUseEvent())
            products.add(product);
        }
        if (preminum5 != null) {
            CatnipProduct product = new CatnipProduct(preminum5);
            if(product.getUseEvent())
            products.add(product);
        }

        // These four are added whenever their details exist, with no event check.
        if (catnip1 != null) products.add(new CatnipProduct(catnip1));
        if (catnip2 != null) products.add(new CatnipProduct(catnip2));
        if (catnip3 != null) products.add(new CatnipProduct(catnip3));
        if (catnip4 != null) products.add(new CatnipProduct(catnip4));

        // The list is logged before delivery, so it shows in the log even when the listener is
        // null.
        AppLogger.warn("onQueryInventoryFinished" + result + "products :" + products);

        // With a null listener the built lists are discarded.
        if (listener != null) {
            listener.onInventoryLoaded(products, purchases);
        }

    }
}
