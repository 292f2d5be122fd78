/*
 * Runnable that a handler runs to report a finished consume, passing the consumed purchase to the
 * listener's onPurchaseSuccess on the handler's thread.
 */
package com.iap.helper;

class ConsumeNotifier implements Runnable {
    final ConsumeTask task;
    private final IapHelper.PurchaseListener callback;
    private final PurchaseData purchaseData;

    ConsumeNotifier(ConsumeTask task, IapHelper.PurchaseListener callback, PurchaseData purchaseData) {
        this.task = task;
        this.callback = callback;
        this.purchaseData = purchaseData;
    }

    @Override
    public void run() {
        callback.onPurchaseSuccess(purchaseData);
    }

}
