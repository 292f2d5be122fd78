// Stand-in for the Naver appstore's in-app-purchase service, the host's part: a plain Service
// whose onBind returns an IapService.IapServiceStub (the host resolves it for the action
// "com.naver.appstore.iap.v2.NaverInAppPurchaseService"). It knows the products the app asks for
// and answers unpaid: no owned purchases, and the payment screen's answer carries no purchase (the
// host answers it with RESULT_CANCELED). A test's own setPurchase call sets one purchase, which is
// then owned until consumed and is what the payment screen answers (RESULT_OK with the answer's
// extras). It signs nothing: the signature is whatever the test gives.
package com.iap.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class NaverAppstoreService extends Service {
    /** product code, name ("title - subtitle"), price, sell price, discount */
    private static final Object[][] CATALOGUE = {
            {"1000017334", "10 Catnips - Enough for a short chat", 1100, 1100, 0},
            {"1000017347", "50 Catnips - A week of chats", 5500, 5000, 500},
            {"1000017348", "100 Catnips - Two weeks of chats", 11000, 11000, 0},
            {"1000017349", "200 Catnips - A month of chats", 22000, 22000, 0},
    };

    private static String purchaseData;
    private static String signature;

    /**
     * Sets the one purchase the service owns and answers a payment with; null clears it.
     */
    public static void setPurchase(String purchaseJson, String purchaseSignature) {
        purchaseData = purchaseJson;
        signature = purchaseSignature;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IapService.IapServiceStub() {
            @Override
            public Bundle sendRequest(String packageName, Bundle request) {
                ArrayList<String> valid = new ArrayList<>();
                ArrayList<String> invalid = new ArrayList<>();
                try {
                    for (String code : request.getStringArrayList("PRODUCT_CODE_LIST")) {
                        JSONObject product = null;
                        for (Object[] row : CATALOGUE) {
                            if (code.equals(row[0])) {
                                product = new JSONObject().put("productCode", code).put("productName", row[1])
                                        .put("productType", "MANAGED").put("productPrice", row[2]).put("sellPrice", row[3])
                                        .put("advantage", new JSONObject().put("mileage", 0)).put("productStatus", "SALE")
                                        .put("offerCancelable", "false").put("discount", new JSONObject().put("price", row[4]));
                            }
                        }
                        if (product != null) {
                            valid.add(product.toString());
                        } else {
                            invalid.add(new JSONObject().put("productCode", code).put("errorCode", 4)
                                    .put("errorMessage", "non-existent product").toString());
                        }
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                Bundle reply = new Bundle();
                reply.putInt("RESULT_CODE", 0);
                reply.putStringArrayList("VALID_LIST", valid);
                reply.putStringArrayList("INVALID_LIST", invalid);
                return reply;
            }

            @Override
            public Bundle purchaseItem(String packageName, String productCode, String callerJson) {
                Intent answer = new Intent();
                if (purchaseData != null) {
                    answer.putExtra("RESULT_CODE", 0);
                    answer.putExtra("PURCHASE_DATA", purchaseData);
                    answer.putExtra("SIGNATURE", signature);
                }
                Bundle reply = new Bundle();
                reply.putInt("RESULT_CODE", 0);
                reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(NaverAppstoreService.this, 0, answer,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                return reply;
            }

            @Override
            public int consumePurchase(String packageName, String purchaseToken) {
                if (purchaseData == null || !field("purchaseToken").equals(purchaseToken)) {
                    return 6;
                }
                setPurchase(null, null);
                return 0;
            }

            @Override
            public Bundle getPurchases(String packageName) {
                ArrayList<String> codes = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                if (purchaseData != null) {
                    codes.add(field("productCode"));
                    data.add(purchaseData);
                    signatures.add(signature);
                }
                Bundle reply = new Bundle();
                reply.putInt("RESULT_CODE", 0);
                reply.putStringArrayList("PURCHASE_PRODUCT_CODE_LIST", codes);
                reply.putStringArrayList("PURCHASE_DATA_LIST", data);
                reply.putStringArrayList("SIGNATURE_LIST", signatures);
                return reply;
            }
        };
    }

    private static String field(String name) {
        try {
            return new JSONObject(purchaseData).optString(name);
        } catch (JSONException e) {
            return "";
        }
    }
}
