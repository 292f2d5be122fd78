/*
 * Wraps a purchase from either store behind one type. The constructor used fixes the source, and
 * each getter reads from the wrapped object that matches that source. Only the matching object is
 * set, so getGoogleProduct or getNaverProduct returns null for the other store.
 */
package com.solritia.app.billing;

import com.iap.helper.PurchaseData;
import com.solritia.app.billing.google.helper.GooglePurchase;

public class StoreProduct {

    public enum ProductSource {
        PURCHASE_GOOGLE,
        PURCHASE_NAVER
    }

    private ProductSource source;
    private GooglePurchase googleProduct;
    private PurchaseData naverProduct;

    public StoreProduct(GooglePurchase product) {
        googleProduct = product;
        source = ProductSource.PURCHASE_GOOGLE;
    }

    public StoreProduct(PurchaseData product) {
        naverProduct = product;
        source = ProductSource.PURCHASE_NAVER;
    }

    public GooglePurchase getGoogleProduct() {
        return googleProduct;
    }

    public PurchaseData getNaverProduct() {
        return naverProduct;
    }


    /**
     * For the Naver source, the product code serves as the product id.
     */
    public String getProductId() {
        return source == ProductSource.PURCHASE_GOOGLE ? googleProduct.getProductId() : naverProduct.getProductCode();
    }

    public String getPrice() {
        return source == ProductSource.PURCHASE_GOOGLE ?  googleProduct.getPrice() : naverProduct.getDeveloperPayload();
    }

    public String getOrderId() {
        return  source == ProductSource.PURCHASE_GOOGLE ? googleProduct.getOrderId() : naverProduct.getOriginalJson();
    }

    public String getToken() {
        return  source == ProductSource.PURCHASE_GOOGLE ? googleProduct.getToken() : naverProduct.getSignature();
    }

    /**
     * The store label is a fixed string chosen from the source alone.
     */
    public String getStoreName() {
        return  source == ProductSource.PURCHASE_GOOGLE ? "playstore" : "naverstore";
    }
}
