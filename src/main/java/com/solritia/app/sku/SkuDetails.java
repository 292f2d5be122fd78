/*
 * Parses one store product's JSON into fixed fields and keeps the raw string for toString().
 */
package com.solritia.app.sku;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String productId;
    String title;
    String sku;
    String type;
    String json;
    String price;
    String description;

    /**
     * Missing keys become empty strings through optString. Text that is not a JSON object throws
     * JSONException to the caller, so no instance is made.
     */
    public SkuDetails(String sku, String jsonSkuDetails) throws JSONException {
        this.sku = sku;
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    public String getPrice() {
        return price;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
