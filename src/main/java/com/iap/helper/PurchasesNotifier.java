/*
 * Runnable posted to a handler that delivers the list of owned, signature-checked purchases to the
 * listener's onOwnedProducts on the handler's thread.
 */
package com.iap.helper;

import java.util.List;

class PurchasesNotifier implements Runnable {
    final PurchasesQueryTask task;
    private final IapHelper.OwnedProductListener callback;
    private final List purchases;

    PurchasesNotifier(PurchasesQueryTask task, IapHelper.OwnedProductListener callback, List purchases) {
        this.task = task;
        this.callback = callback;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        callback.onOwnedProducts(purchases);
    }

}
