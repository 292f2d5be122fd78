/*
 * Finishes a two-step product load. When the owned-product list arrives or fails, it converts the
 * items and passes the product details held by the NaverProductsCallback, with the purchases, to
 * that callback's listener.
 */
package com.solritia.app.billing.provider;

import com.iap.helper.ErrorCode;
import com.iap.helper.IapHelper;
import com.iap.helper.PurchaseData;
import com.solritia.app.billing.StoreProduct;

import java.util.List;

/**
 * 보유 상품에 대한 구매 정보 요청 완료
 */
class NaverOwnedProductsCallback implements IapHelper.OwnedProductListener {
    /**
     * Reads the products, purchase list and listener held by this callback.
     */
    final NaverProductsCallback callback;

    NaverOwnedProductsCallback(NaverProductsCallback callback) {
        this.callback = callback;
    }

    /**
     * Adds each returned item as a StoreProduct, then reports both lists together.
     */
    @Override
    public void onOwnedProducts(List<PurchaseData> list) {
        // Items are appended to the callback's list without clearing it first, so a second
        // delivery adds to the first.
        for(PurchaseData product :list) {
            callback.storeProducts.add(new StoreProduct(product));
        }

        // With no listener set, the converted purchases are only kept in the callback's list.
        if (callback.listener != null) {
            callback.listener.onInventoryLoaded(callback.products, callback.storeProducts);
        }
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        // The products already collected are still reported, with purchases as null.
        if (callback.listener != null) {
            callback.listener.onInventoryLoaded(callback.products, null);
        }
    }
}
