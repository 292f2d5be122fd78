// Stand-in for the Play Store's in-app billing service (API version 3), the host's part: a plain
// Service whose onBind returns an IInAppBillingService.Stub. It knows the products the app asks
// for and answers unpaid: no owned purchases, and the buy screen's answer carries no purchase (the
// host answers it with RESULT_CANCELED). A test's own setPurchase call sets one purchase, which is
// then owned until consumed and is what the buy screen answers (RESULT_OK with the answer's
// extras). It signs nothing: the signature is whatever the test gives.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class InAppBillingService extends Service {
    private static final String PREFIX = "com.solritia.app.solritia.catnip_";
    /** product id suffix, title, description, price */
    private static final String[][] CATALOGUE = {
            {"200110", "[Event] 110 Catnips (SolriTia)", "100 catnips and 10 free", "$9.99"},
            {"200997", "97 Catnips (SolriTia)", "Event pack", "$8.99"},
            {"200996", "96 Catnips (SolriTia)", "Event pack", "$8.99"},
            {"200995", "95 Catnips (SolriTia)", "Event pack", "$8.99"},
            {"200998", "98 Catnips (SolriTia)", "Event pack", "$8.99"},
            {"100010", "10 Catnips (SolriTia)", "Enough for a short chat", "$0.99"},
            {"100050", "50 Catnips (SolriTia)", "A week of chats", "$4.99"},
            {"100100", "100 Catnips (SolriTia)", "Two weeks of chats", "$9.99"},
            {"100200", "200 Catnips (SolriTia)", "A month of chats", "$19.99"},
    };

    private static String purchaseData;
    private static String signature;

    /**
     * Sets the one purchase the service owns and answers a buy with; null clears it.
     */
    public static void setPurchase(String purchaseJson, String purchaseSignature) {
        purchaseData = purchaseJson;
        signature = purchaseSignature;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new IInAppBillingService.Stub() {
            @Override
            public int isBillingSupported(int apiVersion, String packageName, String type) {
                return apiVersion == 3 && "inapp".equals(type) ? 0 : 3;
            }

            @Override
            public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
                ArrayList<String> details = new ArrayList<>();
                for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                    for (String[] product : CATALOGUE) {
                        if (sku.equals(PREFIX + product[0])) {
                            try {
                                details.add(new JSONObject().put("productId", sku).put("type", "inapp")
                                        .put("title", product[1]).put("description", product[2])
                                        .put("price", product[3]).toString());
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
                Bundle reply = new Bundle();
                reply.putInt("RESPONSE_CODE", 0);
                reply.putStringArrayList("DETAILS_LIST", details);
                return reply;
            }

            @Override
            public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
                // The answer is the one preset purchase whatever SKU is asked for, and the
                // PendingIntent wraps an intent with no target. The Play Store's buy intent opens
                // its purchase screen for that SKU instead.
                Intent answer = new Intent();
                if (purchaseData != null) {
                    answer.putExtra("RESPONSE_CODE", 0);
                    answer.putExtra("INAPP_PURCHASE_DATA", purchaseData);
                    answer.putExtra("INAPP_DATA_SIGNATURE", signature);
                }
                Bundle reply = new Bundle();
                reply.putInt("RESPONSE_CODE", 0);
                reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this, 0, answer,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                return reply;
            }

            @Override
            public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
                // Ignores the continuation token and never returns one, since at most one purchase
                // exists; the Play Store pages long purchase lists with INAPP_CONTINUATION_TOKEN.
                ArrayList<String> skus = new ArrayList<>();
                ArrayList<String> data = new ArrayList<>();
                ArrayList<String> signatures = new ArrayList<>();
                if (purchaseData != null) {
                    skus.add(field("productId"));
                    data.add(purchaseData);
                    signatures.add(signature);
                }
                Bundle reply = new Bundle();
                reply.putInt("RESPONSE_CODE", 0);
                reply.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
                reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
                reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
                return reply;
            }

            @Override
            public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
                if (purchaseData == null || !field("purchaseToken").equals(purchaseToken)) {
                    return 8;
                }
                setPurchase(null, null);
                return 0;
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
