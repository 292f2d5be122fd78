/*
 * Collects the results of one inventory query in two maps, which code in the same package fills
 * directly, and lets callers look items up by product id.
 */
package com.solritia.app.billing.google.helper;

import com.solritia.app.sku.SkuDetails;

import java.util.HashMap;
import java.util.Map;

/**
 * Owned purchases and product details found by one inventory query, keyed by product id.
 */
public class Inventory {
    /**
     * Package-private, so the query code writes here without setters; a later put for the same id
     * replaces the earlier entry.
     */
    final Map<String, GooglePurchase> purchases = new HashMap<>();
    final Map<String, SkuDetails> skuDetails = new HashMap<>();

    /**
     * Returns null when the product is not owned.
     */
    public GooglePurchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    /**
     * Returns null when the store gave no details for the product.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuDetails.get(sku);
    }
}
