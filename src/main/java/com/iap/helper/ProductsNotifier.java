package com.iap.helper;

import java.util.List;

/**
 * Delivers one product info query result to the listener when a handler runs it. Both lists are
 * passed through as given.
 */
class ProductsNotifier implements Runnable {
    final ProductInfoTask queryTask;
    private final IapHelper.ProductInfoListener callback;
    private final List dataList;
    private final List signatureList;

    ProductsNotifier(ProductInfoTask queryTask, IapHelper.ProductInfoListener callback, List dataList, List signatureList) {
        this.queryTask = queryTask;
        this.callback = callback;
        this.dataList = dataList;
        this.signatureList = signatureList;
    }

    @Override
    public void run() {
        callback.onProductInfos(dataList, signatureList);
    }
}
