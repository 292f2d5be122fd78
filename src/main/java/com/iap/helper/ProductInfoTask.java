/*
 * Background step of IapHelper.requestProductInfos, run on a thread started by runAsync. It sends
 * the request bundle of product codes to the bound service and checks the reply's result code. It
 * then parses the valid and invalid lists and hands the outcome to the handler. Success and every
 * failure reach the listener through that handler, so the listener runs on the handler's looper
 * thread, not on this worker thread.
 */
package com.iap.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class ProductInfoTask implements IapHelper.AsyncAction {
    private final IapHelper.ProductInfoListener listener;
    private final Bundle requestBundle;
    private final Handler handler;
    final IapHelper helper;

    ProductInfoTask(IapHelper helper, Bundle requestBundle, IapHelper.ProductInfoListener listener, Handler handler) {
        this.helper = helper;
        this.requestBundle = requestBundle;
        this.listener = listener;
        this.handler = handler;
    }

    @Override
    public void perform() {
        try {
            Bundle quieryResultBundle = helper.service.sendRequest(helper.context.getPackageName(), requestBundle);
            // On failure, checkResultAsync has already posted the matching error, so this branch
            // only logs. For example, a reply without RESULT_CODE reads as -100 and becomes
            // UNDEFINED_FATAL_ERROR.
            if (!helper.checkResultAsync(quieryResultBundle, listener, handler)) {
                Log.e("NIAPHelper", "'requestProductInfosAsync' result from the service was failed.");
            } else {
                ArrayList<String> validList = quieryResultBundle.getStringArrayList("VALID_LIST");
                ArrayList<String> invalidList = quieryResultBundle.getStringArrayList("INVALID_LIST");

                // One malformed entry in either list aborts the whole reply, which is reported as
                // RESPONSE_DATA_PARSING_ERROR instead of returning partial results.
                List<ProductInfo> validProducts = helper.parseValidProducts(validList);
                List<InvalidProductInfo> invalidProducts = helper.parseInvalidProducts(invalidList);

                postResult(listener, handler, validProducts, invalidProducts);
                Log.d("NIAPHelper", "'requestProductInfos' successful..");
            }
        } catch (RemoteException e) {
            Log.e("NIAPHelper", "service remote exception has occured.", e);
            helper.postError(handler, ErrorCode.REMOTE_EXCEPTION_ERROR, listener);
        } catch (PurchaseParseException e) {
            Log.e("NIAPHelper", "product parsing error has occured.", e);
            helper.postError(handler, ErrorCode.RESPONSE_DATA_PARSING_ERROR, listener);
        }
    }

    /**
     * Posts a ProductsNotifier holding both lists, so delivery happens on the handler's thread.
     */
    private void postResult(final IapHelper.ProductInfoListener productInfoListener, final Handler handler, final List<ProductInfo> validProducts, final List<InvalidProductInfo> invalidProducts) {
        handler.post(new ProductsNotifier(this, productInfoListener, validProducts, invalidProducts));
    }
}
