/*
 * Wraps the Play billing service for in-app products. startSetup binds the service and keeps it in
 * service only when isBillingSupported succeeds, and onServiceDisconnected clears it; every other
 * call checks that field. Inventory queries and consumption copy the field to a local before
 * starting a worker thread, then post the listener call through mainHandler. A purchase takes two
 * steps: launchPurchaseFlow stores the request code and listener, and handleActivityResult takes
 * them once, so a purchase is reported at most once.
 */
package com.solritia.app.billing.google.helper;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.iap.helper.AppstoreSignatureVerifier;
import com.solritia.app.sku.SkuDetails;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (API version 3) over the Play Store billing service: setup, inventory query,
 * purchase flow and consumption. Every purchase must pass the signature check against the public
 * key given here before it is handed on.
 */
public class BillingClient {
    /**
     * Negative codes are produced here; non-negative ones come straight from the billing service,
     * where 0 means success.
     */
    static final int RESULT_OK = 0;
    static final int ERROR_REMOTE_EXCEPTION = -1001;
    static final int ERROR_BAD_RESPONSE = -1002;
    static final int ERROR_VERIFICATION_FAILED = -1003;
    static final int ERROR_SEND_INTENT_FAILED = -1004;
    static final int ERROR_USER_CANCELLED = -1005;
    static final int ERROR_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int ERROR_MISSING_TOKEN = -1007;
    static final int ERROR_NOT_SET_UP = -1008;
    /**
     * Used here when binding fails or the binder yields no interface.
     */
    static final int BILLING_UNAVAILABLE = 3;

    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "BillingClient";

    private final Context context;
    private final String publicKey;
    /**
     * Listener calls are posted here so callers always get them on the main thread, whichever
     * thread did the work.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    /**
     * Set on connect and set back to null when setup fails or the connection drops; worker threads
     * read it through a local copy.
     */
    private IInAppBillingService service;
    /**
     * Request code and listener of the one pending purchase; a new launch replaces both.
     */
    private int requestCode;
    private OnPurchaseListener purchaseListener;

    public BillingClient(Context context, String base64PublicKey) {
        // The application context is kept so the client does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void setDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // A null interface ends setup with BILLING_UNAVAILABLE before any service call.
                if (service == null) {
                    listener.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
                    return;
                }
                BillingResult result;
                try {
                    int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    // Any non-zero service response becomes the result code unchanged, so callers
                    // see the service's own code.
                    result = response == RESULT_OK
                            ? new BillingResult(RESULT_OK, "Setup successful.")
                            : new BillingResult(response, "Billing v3 is not supported (response " + response + ").");
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while setting up billing.");
                }
                // Clearing service on failure makes later calls report not set up instead of using
                // a connection without v3 support.
                if (result.isFailure()) {
                    service = null;
                }
                logDebug("Setup finished: " + result);
                listener.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Later calls then fail as not set up until startSetup succeeds again.
                service = null;
            }
        };

        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        boolean bound;
        try {
            // bindService can throw SecurityException; that is treated like a failed bind.
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        // When the bind succeeds, the listener is called later from onServiceConnected, not here.
        if (!bound) {
            listener.onSetupFinished(new BillingResult(BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    /**
     * Runs on a worker thread; the listener is called on the main thread. Throws
     * IllegalStateException when setup has not succeeded.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus, final OnQueryInventoryListener listener) {
        // One read of the field: the worker keeps this reference even if a disconnect clears
        // service meanwhile.
        final IInAppBillingService billing = service;
        if (billing == null) {
            throw new IllegalStateException("Billing is not set up.");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result;
                try {
                    result = queryPurchases(billing, inventory);
                    // SKU details are fetched only after the purchase query succeeds; a failed
                    // purchase query is returned as is.
                    if (result.isSuccess() && querySkuDetails) {
                        result = querySkuDetails(billing, inventory, moreSkus);
                    }
                } catch (RemoteException e) {
                    result = new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new BillingResult(ERROR_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                final BillingResult finalResult = result;
                logDebug("Inventory query finished: " + result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The inventory is handed over only on success; on failure the listener
                        // gets null.
                        listener.onQueryInventoryFinished(finalResult, finalResult.isSuccess() ? inventory : null);
                    }
                });
            }
        }).start();
    }

    private BillingResult queryPurchases(IInAppBillingService billing, Inventory inventory) throws RemoteException, JSONException {
        String continuationToken = null;
        // Runs at least once with a null token; each page's token goes into the next call, and the
        // loop stops on a null or empty token.
        do {
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            int response = getResponseCode(owned);
            if (response != RESULT_OK) {
                return new BillingResult(response, "Error refreshing inventory (querying owned items).");
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures pair by index, so lists of unequal length end the whole query as
            // a bad response; since the result is then a failure, the caller never sees the partly
            // filled inventory.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                return new BillingResult(ERROR_BAD_RESPONSE, "Bad response while querying owned items.");
            }
            for (int i = 0; i < dataList.size(); i++) {
                // Parsing comes before the check, so malformed data throws JSONException and fails
                // the whole query.
                GooglePurchase purchase = new GooglePurchase(dataList.get(i), signatureList.get(i));
                // An owned purchase that fails the check is left out, so the products still list.
                if (AppstoreSignatureVerifier.verifyPurchase(publicKey, dataList.get(i), signatureList.get(i))) {
                    // Keyed by product id, so a later entry for the same product replaces the
                    // earlier one.
                    inventory.purchases.put(purchase.getProductId(), purchase);
                } else {
                    Log.w(TAG, "Signature verification failed for owned " + purchase.getProductId() + ".");
                }
            }
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));
        return new BillingResult(RESULT_OK, "Inventory refresh successful.");
    }

    private BillingResult querySkuDetails(IInAppBillingService billing, Inventory inventory, List<String> moreSkus) throws RemoteException, JSONException {
        // Owned product ids first, then those in moreSkus not already present; for example, owned
        // {A} and moreSkus [A, B] give [A, B].
        ArrayList<String> skus = new ArrayList<>(inventory.purchases.keySet());
        if (moreSkus != null) {
            for (String sku : moreSkus) {
                if (!skus.contains(sku)) {
                    skus.add(sku);
                }
            }
        }
        // Nothing to ask for: success with no details and no service call.
        if (skus.isEmpty()) {
            return new BillingResult(RESULT_OK, "Inventory refresh successful.");
        }
        Bundle request = new Bundle();
        request.putStringArrayList("ITEM_ID_LIST", skus);
        Bundle details = billing.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, request);
        int response = getResponseCode(details);
        if (response != RESULT_OK) {
            return new BillingResult(response, "Error refreshing inventory (querying prices of items).");
        }
        ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
        if (detailsList == null) {
            return new BillingResult(ERROR_BAD_RESPONSE, "Bad response while querying prices of items.");
        }
        // Every returned entry is stored by its product id; products the service leaves out simply
        // get no details.
        for (String json : detailsList) {
            SkuDetails skuDetails = new SkuDetails(ITEM_TYPE_INAPP, json);
            inventory.skuDetails.put(skuDetails.getProductId(), skuDetails);
        }
        return new BillingResult(RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Opens the store's buy screen for the product. The answer comes back through the activity's
     * onActivityResult, which must hand it to handleActivityResult.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseListener listener, String developerPayload) {
        // Unlike queryInventoryAsync, this reports not set up through the listener instead of
        // throwing.
        if (service == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        try {
            Bundle buyIntentBundle = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, developerPayload);
            int response = getResponseCode(buyIntentBundle);
            // The buy intent is read only on success; a success without an intent turns into
            // ERROR_BAD_RESPONSE, any other response keeps the service's code.
            PendingIntent pendingIntent = response == RESULT_OK ? (PendingIntent) buyIntentBundle.getParcelable("BUY_INTENT") : null;
            if (pendingIntent == null) {
                listener.onPurchaseFinished(new BillingResult(response == RESULT_OK ? ERROR_BAD_RESPONSE : response, "Unable to buy item (response " + response + ")."), null);
                return;
            }
            // Stored only once a buy intent exists, so a failed launch leaves any earlier pending
            // purchase in place.
            this.requestCode = requestCode;
            this.purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Sending failed after the listener was stored, so it is cleared to keep a later
            // result from reaching it.
            purchaseListener = null;
            listener.onPurchaseFinished(new BillingResult(ERROR_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // Only getBuyIntent throws this, and it runs before the listener is stored, so nothing
            // needs clearing.
            listener.onPurchaseFinished(new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while starting purchase flow."), null);
        }
    }

    /**
     * Returns false when the result is not the answer to the pending purchase flow.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // For example, a result for another request code, or a second result after the first was
        // handled, returns false so the caller can handle it itself.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnPurchaseListener listener = purchaseListener;
        // Cleared before any listener call, so each launch reports once even if the listener
        // starts another purchase.
        purchaseListener = null;

        // Cancellation is checked first, so a canceled flow is reported as user canceled whatever
        // data comes with it.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onPurchaseFinished(new BillingResult(ERROR_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Null data in purchase result."), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        if (resultCode != Activity.RESULT_OK) {
            // Any result code other than OK or CANCELED ends here, before the service response is
            // looked at.
            listener.onPurchaseFinished(new BillingResult(ERROR_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
            return true;
        }
        if (response != RESULT_OK) {
            listener.onPurchaseFinished(new BillingResult(response, "Problem purchasing item (response " + response + ")."), null);
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (purchaseData == null || signature == null) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Purchase data or signature is missing."), null);
            return true;
        }
        GooglePurchase purchase;
        try {
            purchase = new GooglePurchase(purchaseData, signature);
        } catch (JSONException e) {
            listener.onPurchaseFinished(new BillingResult(ERROR_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        if (!AppstoreSignatureVerifier.verifyPurchase(publicKey, purchaseData, signature)) {
            // The listener gets the parsed purchase together with ERROR_VERIFICATION_FAILED, so it
            // must check the result code before using the purchase.
            listener.onPurchaseFinished(new BillingResult(ERROR_VERIFICATION_FAILED, "Signature verification failed for " + purchase.getProductId() + "."), purchase);
            return true;
        }
        logDebug("Purchase successful: " + purchase.getProductId());
        listener.onPurchaseFinished(new BillingResult(RESULT_OK, "Success"), purchase);
        return true;
    }

    /**
     * Runs on a worker thread; the listener is called on the main thread.
     */
    public void consumeAsync(final GooglePurchase purchase, final OnConsumeListener listener) {
        // Copied before the thread starts; a null copy is reported from the worker as
        // ERROR_NOT_SET_UP rather than thrown.
        final IInAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                BillingResult result;
                if (billing == null) {
                    result = new BillingResult(ERROR_NOT_SET_UP, "Billing is not set up.");
                } else if (purchase == null || TextUtils.isEmpty(purchase.getPurchaseToken())) {
                    result = new BillingResult(ERROR_MISSING_TOKEN, "Can't consume: the purchase has no token.");
                } else {
                    try {
                        int response = billing.consumePurchase(API_VERSION, context.getPackageName(), purchase.getPurchaseToken());
                        result = response == RESULT_OK
                                ? new BillingResult(RESULT_OK, "Successful consume of " + purchase.getProductId() + ".")
                                : new BillingResult(response, "Error consuming " + purchase.getProductId() + " (response " + response + ").");
                    } catch (RemoteException e) {
                        result = new BillingResult(ERROR_REMOTE_EXCEPTION, "Remote exception while consuming.");
                    }
                }
                final BillingResult finalResult = result;
                logDebug("Consume finished: " + result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onConsumeFinished(purchase, finalResult);
                    }
                });
            }
        }).start();
    }

    /**
     * A missing response code means success; one that is not a number is a bad response.
     */
    private static int getResponseCode(Bundle bundle) {
        // For example, no bundle gives ERROR_BAD_RESPONSE, no RESPONSE_CODE gives RESULT_OK, an
        // Integer or Long gives its int value, and a String gives ERROR_BAD_RESPONSE.
        if (bundle == null) {
            return ERROR_BAD_RESPONSE;
        }
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            return RESULT_OK;
        }
        return code instanceof Number ? ((Number) code).intValue() : ERROR_BAD_RESPONSE;
    }

    private void logDebug(String message) {
        // Callers build the message even when logging is off; only the output is skipped.
        if (debugLogging) {
            Log.d(TAG, message);
        }
    }

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface OnQueryInventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseListener {
        void onPurchaseFinished(BillingResult result, GooglePurchase purchase);
    }

    public interface OnConsumeListener {
        void onConsumeFinished(GooglePurchase purchase, BillingResult result);
    }
}
