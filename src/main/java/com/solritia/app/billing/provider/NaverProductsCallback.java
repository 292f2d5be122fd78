/*
 * First step of the Naver inventory query. Valid product infos become CatnipProduct offers,
 * appended to the list shared with NaverBillingProvider. The owned purchase list is then requested
 * through NaverOwnedProductsCallback, which receives this object and so sees the same lists and
 * listener. On failure the chain stops and the listener gets null lists.
 */
package com.solritia.app.billing.provider;

import com.iap.helper.ErrorCode;
import com.iap.helper.IapHelper;
import com.iap.helper.InvalidProductInfo;
import com.iap.helper.ProductInfo;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.topic.CatnipProduct;

import java.util.List;

/**
 * 보유 상품에 대한 구매 정보 요청
 */
class NaverProductsCallback implements IapHelper.ProductInfoListener {
    final NaverBillingProvider provider;
    /**
     * These lists are shared with NaverOwnedProductsCallback, which reads them after this
     * callback fills products.
     */
    final List<CatnipProduct> products ;
    /**
     * This is the purchases list created by NaverBillingProvider, held here under another name.
     */
    final List<StoreProduct> storeProducts;
    final BillingManager.QueryInventoryListener listener;

    NaverProductsCallback(NaverBillingProvider provider, List<CatnipProduct> products, List<StoreProduct> purchases, BillingManager.QueryInventoryListener listener) {
        this.provider = provider;
        this.products = products;
        this.storeProducts = purchases;
        this.listener = listener;

    }

    @Override
    public void onProductInfos(List<ProductInfo> products, List<InvalidProductInfo> invalidProducts) {
        // Invalid product infos are ignored, and an empty valid list still moves on to the
        // purchase request.
        for (ProductInfo info : products) {
            this.products.add(new CatnipProduct(info));
        }

        // The purchase list is requested only after every offer is added, so
        // NaverOwnedProductsCallback sees a complete products list.
        provider.client.requestPurchaseList(new NaverOwnedProductsCallback(this));
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        if (listener != null) {
            listener.onInventoryLoaded(null, null);
        }
    }
}
