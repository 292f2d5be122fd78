/*
 * Holds one purchase as the store returns it. It keeps the raw JSON and the signature, and reads
 * three fields out of the JSON once, at construction; the getters only return stored strings.
 */
package com.solritia.app.billing.google.helper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service returns it: the purchase JSON and its signature.
 */
public class GooglePurchase {
    private final String originalJson;
    private final String signature;
    private final String productId;
    private final String purchaseToken;
    private final String developerPayload;

    public GooglePurchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        // Malformed JSON throws JSONException here, so a half-built purchase never exists.
        // optString yields an empty string, not null, for an absent key, so the three parsed
        // fields are never null.
        JSONObject o = new JSONObject(originalJson);
        productId = o.optString("productId");
        purchaseToken = o.optString("purchaseToken");
        developerPayload = o.optString("developerPayload");
    }

    public String getProductId() {
        return productId;
    }

    /**
     * The developer payload; sent to the server as "developer_payload".
     */
    public String getPrice() {
        return developerPayload;
    }

    /**
     * The original purchase JSON; sent to the server as "receipt".
     */
    public String getOrderId() {
        return originalJson;
    }

    /**
     * The purchase's signature; sent to the server as "signature".
     */
    public String getToken() {
        return signature;
    }

    /**
     * The token the store consumes the purchase by.
     */
    public String getPurchaseToken() {
        return purchaseToken;
    }
}
