/*
 * Runnable posted to a handler that hands the listener the valid and invalid lists from a product
 * query in one onProductInfos call on the handler's thread. The lists are raw types and their
 * elements are unchecked.
 */
package com.iap.helper;

import java.util.List;

class ProductsNotifier implements Runnable {
    final ProductInfoTask queryTask;
    private final IapHelper.ProductInfoListener callback;
    private final List validProducts;
    private final List invalidProducts;

    ProductsNotifier(ProductInfoTask queryTask, IapHelper.ProductInfoListener callback, List validProducts, List invalidProducts) {
        this.queryTask = queryTask;
        this.callback = callback;
        this.validProducts = validProducts;
        this.invalidProducts = invalidProducts;
    }

    @Override
    public void run() {
        callback.onProductInfos(validProducts, invalidProducts);
    }
}
