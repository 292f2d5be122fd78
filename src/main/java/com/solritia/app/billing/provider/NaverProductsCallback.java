package com.solritia.app.billing.provider;

import com.iap.helper.d_2;
import com.iap.helper.f;
import com.iap.helper.o;
import com.iap.helper.q;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.topic.CatnipProduct;

import java.util.List;

/**
 * 보유 상품에 대한 구매 정보 요청
 */
class NaverProductsCallback implements f.c_2 {
    final NaverBillingProvider provider;
    /**
     * These lists are shared with NaverProductDetailsCallback, which reads them after this
     * callback fills products.
     */
    final List<CatnipProduct> products ;
    final List<StoreProduct> storeProducts;
    final BillingManager.QueryInventoryListener listener;

    NaverProductsCallback(NaverBillingProvider provider, List<CatnipProduct> products, List<StoreProduct> purchases, BillingManager.QueryInventoryListener listener) {
        this.provider = provider;
        this.products = products;
        this.storeProducts = purchases;
        this.listener = listener;

    }

    /**
     * Adds every returned product, then starts a second client call whose callback reports both
     * lists. invalidProducts is not read.
     */
    @Override
    public void a(List<q> products, List<d_2> invalidProducts) {
        for (q info : products) {
            this.products.add(new CatnipProduct(info));
        }

        provider.client.a(new NaverProductDetailsCallback(this));
    }

    /**
     * On error both lists are reported as null.
     */
    @Override
    public void a(o errorCode) {
        if (listener != null) {
            listener.onInventoryLoaded(null, null);
        }
    }
}
