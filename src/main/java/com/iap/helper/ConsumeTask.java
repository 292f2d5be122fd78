/*
 * Asks the billing service to consume one purchase by its token, then reports the outcome through
 * the given handler. Success posts a ConsumeNotifier carrying the same purchase, and a remote
 * failure posts REMOTE_EXCEPTION_ERROR to the listener.
 */
package com.iap.helper;

import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

class ConsumeTask implements IapHelper.AsyncAction {
    final IapHelper helper;
    private final PurchaseData purchaseData;
    private final IapHelper.PurchaseListener callback;
    private final Handler handler;

    ConsumeTask(IapHelper helper, PurchaseData purchaseData, IapHelper.PurchaseListener callback, Handler handler) {
        this.helper = helper;
        this.purchaseData = purchaseData;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void perform() {

        try {
            int resultCode = helper.service.consumePurchase(helper.context.getPackageName(), purchaseData.getPurchaseToken());
            // When dispatchResultCode returns false, this task sends no listener notice of its own
            // and only writes a log line.
            if (helper.dispatchResultCode(resultCode, this.callback, this.handler)) {
                notifyConsumed(callback, handler);
            } else {
                Log.e("NIAPHelper", "'consumePurchase' result from the service was failed.");
            }
        } catch (RemoteException e) {
            Log.e("NIAPHelper", "service remote exception has occured.", e);
            helper.postError(this.handler, ErrorCode.REMOTE_EXCEPTION_ERROR, this.callback);
        }

    }

    /**
     * The listener call runs later on the handler's looper, not inside perform.
     */
    private void notifyConsumed(IapHelper.PurchaseListener callback, Handler handler) {
        handler.post(new ConsumeNotifier(this, callback, purchaseData));
    }
}
