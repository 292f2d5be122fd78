/*
 * Fetches the owned purchases for this app's package from the billing service and checks the
 * result bundle. It then verifies each purchase's signature with the helper's public key, parses
 * the verified entries into PurchaseData, and posts the whole list through the handler. A
 * verification, parsing or remote failure posts a single error instead, so the listener never
 * receives a partial list.
 */
package com.iap.helper;

import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class PurchasesQueryTask implements IapHelper.AsyncAction {
    final IapHelper helper;
    private final IapHelper.OwnedProductListener callback;
    private final Handler handler;

    PurchasesQueryTask(IapHelper helper, IapHelper.OwnedProductListener callback, Handler handler) {
        this.helper = helper;
        this.callback = callback;
        this.handler = handler;
    }

    @Override
    public void perform() {
        try {
            Bundle purchases = helper.service.getPurchases(helper.context.getPackageName());
            if (helper.checkResultAsync(purchases, callback, handler)) {
                // The three lists are parallel: index i in each one describes the same purchase.
                ArrayList<String> productCodeList = purchases.getStringArrayList("PURCHASE_PRODUCT_CODE_LIST");
                ArrayList<String> purchaseDataList = purchases.getStringArrayList("PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = purchases.getStringArrayList("SIGNATURE_LIST");
                ArrayList<PurchaseData> resultList = new ArrayList<>();
                // A missing or empty product code list is reported as success with an empty list,
                // not as an error.
                if (productCodeList == null || productCodeList.size() == 0) {
                    postResult(callback, handler, resultList);
                    return;
                }

                // The loop is bounded by the purchase data list and reads the other two lists at
                // the same index, so all three must have the same length. For example, with three
                // purchases where the second fails verification, the first is already in
                // resultList but is dropped, and only SIGNATURE_VERIFICATION_ERROR is posted.
                for(int i = 0; i < purchaseDataList.size(); ++i) {
                    String productCode = productCodeList.get(i);
                    String data = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    boolean verified = AppstoreSignatureVerifier.verifyPurchase(helper.publicKey, data, signature);
                    if (!verified) {
                        Log.e("NIAPHelper", "signature verification error. product code : " + productCode + ", purchase data : " + data + ", signature : " + signature);
                        helper.postError(handler, ErrorCode.SIGNATURE_VERIFICATION_ERROR, callback);
                        return;
                    }

                    resultList.add(PurchaseData.parse(data, signature));
                }

                postResult(callback, handler, resultList);
            } else {
                Log.e("NIAPHelper", "'getPurchasesAsync' result from the service was failed.");
            }
        } catch (RemoteException e) {
            Log.e("NIAPHelper", "service remote exception has occured.", e);
            helper.postError(handler, ErrorCode.REMOTE_EXCEPTION_ERROR, callback);
        } catch (PurchaseParseException e) {
            Log.e("NIAPHelper", "purchase receipt parsing error has occured.", e);
            helper.postError(handler, ErrorCode.RESPONSE_DATA_PARSING_ERROR, callback);
        }

    }

    private void postResult(IapHelper.OwnedProductListener callback, Handler handler, List<PurchaseData> resultList) {
        handler.post(new PurchasesNotifier(this, callback, resultList));
    }
}
