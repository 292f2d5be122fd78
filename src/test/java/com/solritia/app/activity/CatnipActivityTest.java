/*
 * Exercises the catnip purchase screen against the stub API server, with Google Play billing and
 * the Naver store both answered by services that Robolectric runs in-process. setUp connects both
 * store bindings to those services and clears any purchase they hold. It also signs in a new
 * student who starts with 5 catnips. open waits for the product list, and buy taps a row and hands
 * the store's answer back through onActivityResult. Each test then reads the screen through
 * errorShown and snackbarShown, and reads the server through user.catnip, which shows whether a
 * purchase was credited once, not at all, or refused.
 */
package com.solritia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.iap.helper.ErrorCode;
import com.iap.helper.IapHelper;
import com.iap.helper.PurchaseData;
import com.iap.service.NaverAppstoreService;
import com.solritia.app.SolriTia;
import com.solritia.app.TestServer;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.billing.google.helper.GooglePurchase;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.solritia.R;
import com.solritia.app.topic.CatnipProduct;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class CatnipActivityTest {
    /**
     * Intent action the Naver helper resolves through the package manager; setUp maps it to
     * NaverAppstoreService.
     */
    private static final String NAVER_ACTION = "com.naver.appstore.iap.v2.NaverInAppPurchaseService";
    /**
     * Google product listed at row 2 for $4.99; crediting it takes the user from 5 to 55 catnips
     * in these tests.
     */
    private static final String SKU_50 = "com.solritia.app.solritia.catnip_100050";

    /**
     * Created anew for every test, so each test starts from a balance of 5 whatever earlier tests
     * credited.
     */
    private ApiStubServer.User user;

    @Before
    public void setUp() {
        // Both services take their purchase through static setters, so a purchase set by an
        // earlier test is cleared before this one binds.
        InAppBillingService.setPurchase(null, null);
        NaverAppstoreService.setPurchase(null, null);
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Binding the Play billing action hands the activity the binder of an in-process
        // InAppBillingService.
        Intent play = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(play,
                new ComponentName("com.android.vending", InAppBillingService.class.getName()),
                Robolectric.setupService(InAppBillingService.class).onBind(null));
        // The Naver store is found by resolving NAVER_ACTION, so a ResolveInfo naming
        // NaverAppstoreService in this app's package is registered before the explicit bind below
        // can connect.
        ResolveInfo naver = new ResolveInfo();
        naver.serviceInfo = new ServiceInfo();
        naver.serviceInfo.packageName = app.getPackageName();
        naver.serviceInfo.name = NaverAppstoreService.class.getName();
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(NAVER_ACTION), naver);
        ComponentName naverComponent = new ComponentName(app.getPackageName(), NaverAppstoreService.class.getName());
        shadowApp.setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(naverComponent),
                naverComponent, Robolectric.setupService(NaverAppstoreService.class).onBind(null));

        // System.nanoTime keeps the email unique on the shared server; the final 5 is the starting
        // balance the tests assert.
        user = TestServer.server.addUser("student", "sam", "sam" + System.nanoTime() + "@example.com", "pw", 5);
        // API calls made by the activities now act as this user.
        SolriTia.getInstance().getSession().setAccessToken(user.token);
    }

    /**
     * Runs the whole lifecycle, then blocks until the asynchronously loaded products fill items.
     */
    private CatnipActivity open(Intent intent) {
        CatnipActivity activity = Robolectric.buildActivity(CatnipActivity.class, intent).setup().get();
        TestServer.waitFor(() -> !activity.items.isEmpty());
        return activity;
    }

    /** Taps the product's row and answers the store's screen as the host does. */
    private void buy(CatnipActivity activity, int row) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Lays out the list so findViewHolderForAdapterPosition returns a holder for the row.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadow = shadowOf(activity);
        // Kept so the wait below can tell, by identity, when a new store request has arrived after
        // the click.
        ShadowActivity.IntentSenderRequest before = shadow.getLastIntentSenderRequest();
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        assertTrue(activity.loadingDialog.isShowing());
        TestServer.waitFor(() -> shadow.getLastIntentSenderRequest() != before);
        ShadowActivity.IntentSenderRequest request = shadow.getLastIntentSenderRequest();
        // The pending intent carries the reply the store would send; it has extras only when a
        // purchase was set on the service, otherwise the tap is answered as cancelled with no
        // data.
        Intent answer = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        boolean paid = answer.getExtras() != null;
        activity.onActivityResult(request.requestCode, paid ? Activity.RESULT_OK : Activity.RESULT_CANCELED,
                paid ? answer : null);
        // Runs what onActivityResult posted, such as closing the loading dialog or showing an
        // error.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the error dialog on screen, or null. */
    private static String errorShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The loading dialog is a ProgressDialog and is skipped; the first other dialog still
            // showing is read as an AlertDialog.
            if (dialog.isShowing() && !(dialog instanceof ProgressDialog)) {
                return shadowOf((AlertDialog) dialog).getMessage().toString();
            }
        }
        return null;
    }

    /** A developer payload the server issues to the signed-in user, as the app asks for one. */
    private static String issuePayload() throws Exception {
        // A one-element array lets the anonymous listener hand its result back to this method.
        String[] payload = new String[1];
        ApiRequests.PaymentRequests.createPayment(new JsonResultListener() {
            @Override
            public void onSuccess(JSONObject response) {
                payload[0] = response.optString("developer_payload");
            }

            @Override
            public void onFailure(ResultError error) {
                // Storing a non-null value on failure ends the wait below instead of leaving it to
                // time out.
                payload[0] = "";
            }
        });
        TestServer.waitFor(() -> payload[0] != null);
        return payload[0];
    }

    private static String snackbarShown(Activity activity) {
        // The snackbar's text view exists only once a snackbar has been shown, so null means none
        // was.
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void googleStoreListsProductsAndChargesNothingUnpaidOrUnsigned() throws Exception {
        CatnipActivity activity = open(new Intent());
        // The event products are listed only when their title carries the event prefix.
        assertEquals(5, activity.items.size());
        CatnipProduct event = activity.items.get(0);
        assertEquals("com.solritia.app.solritia.catnip_200110", event.getProductId());
        assertTrue(event.getUseEvent());
        assertEquals("110 Catnips ", event.getTitle());
        assertEquals(SKU_50, activity.items.get(2).getProductId());
        assertEquals("$4.99", activity.items.get(2).getPrice());

        // No purchase is set yet, so the store answers cancelled: the dialog closes and no error
        // appears.
        buy(activity, 2);
        assertFalse(activity.loadingDialog.isShowing());
        assertNull(errorShown());

        // A purchase the store owns, but with the signature "unsigned", fails verification and
        // credits nothing.
        InAppBillingService.setPurchase(new JSONObject().put("productId", SKU_50).put("purchaseToken", "t1")
                .put("developerPayload", "p").toString(), "unsigned");
        buy(activity, 2);
        assertFalse(activity.loadingDialog.isShowing());
        assertEquals("Signature verification failed for " + SKU_50 + ".", errorShown());
        assertEquals(5, user.catnip, 0);

        // Pull to refresh: the unsigned purchase the store still owns is left out, the list stays.
        activity.swipeRefresh.setRefreshing(true);
        // Called directly; the refresh indicator turning off marks the reload as done.
        activity.onRefresh();
        TestServer.waitFor(() -> !activity.swipeRefresh.isRefreshing());
        assertEquals(5, activity.items.size());
        assertEquals(5, user.catnip, 0);
    }

    @Test
    public void behindTheCheckCreditsOnceAndRefreshesTheBalance() throws Exception {
        // Started first so the test can watch its catnip text pick up the new balance.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With intentAutoTurnOff set, the test expects the activity to finish after a successful
        // credit.
        CatnipActivity activity = open(new Intent().putExtra("intentAutoTurnOff", true));
        // The payload comes from the server, so the server accepts this purchase once.
        String json = new JSONObject().put("productId", SKU_50).put("purchaseToken", "t2")
                .put("developerPayload", issuePayload()).toString();
        // The store owns the purchase, so consuming it can succeed.
        InAppBillingService.setPurchase(json, "sig");
        StoreProduct purchase = new StoreProduct(new GooglePurchase(json, "sig"));

        // Calling the listener with a successful PurchaseResult starts verification after the
        // store step; one credit of 50 takes the balance from 5 to 55.
        new PurchaseFinishedListener(new PurchaseVerifyCallback(activity, SKU_50))
                .onPurchaseFinished(purchase, new PurchaseResult(true));
        TestServer.waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.toast_Success_buy_catnips_message), snackbarShown(activity));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(55, user.catnip, 0);
        TestServer.waitFor(() -> "55".equals(main.catnipText.getText().toString()));

        // The same payload again: the server refuses it and nothing more is credited.
        CatnipActivity again = open(new Intent());
        // Same purchase and payload, verified again directly.
        again.verifyPurchase(purchase);
        TestServer.waitFor(() -> errorShown() != null);
        assertEquals("The payment was not issued or was already used", errorShown());
        assertEquals(55, user.catnip, 0);
    }

    @Test
    public void aFailedStoreConsumeShowsItsErrorAndCreditsNothing() throws Exception {
        CatnipActivity activity = open(new Intent());
        String sku = "com.solritia.app.solritia.catnip_200110";
        // A payload the server issued, so only the store's consume step can fail.
        String json = new JSONObject().put("productId", sku).put("purchaseToken", "t3")
                .put("developerPayload", issuePayload()).toString();
        // An event product that the store does not own.
        new PurchaseFinishedListener(new PurchaseVerifyCallback(activity, sku))
                .onPurchaseFinished(new StoreProduct(new GooglePurchase(json, "sig")), new PurchaseResult(true));
        TestServer.waitFor(() -> errorShown() != null);
        // The dialog shows the store's response code inside the error text.
        assertEquals("Error consuming " + sku + " (response 8).", errorShown());
        // The dialog may never have been created on this path, hence the null check.
        assertFalse(activity.loadingDialog != null && activity.loadingDialog.isShowing());
        assertEquals(5, user.catnip, 0);
    }

    @Test
    public void naverStoreThroughBillingManager() throws Exception {
        CatnipActivity activity = open(new Intent());
        // Cleared so the wait below sees the Naver product list and not the Google list that open
        // already loaded.
        activity.items.clear();
        // Swapping billingHelper reloads products through the Naver store, with
        // BillingSetupListener reporting back to this activity.
        activity.billingHelper = new BillingManager(BillingManager.Store.IAP_NAVER, activity, new BillingSetupListener(activity));
        TestServer.waitFor(() -> !activity.items.isEmpty());
        assertEquals(4, activity.items.size());
        CatnipProduct fifty = activity.items.get(1);
        assertEquals("1000017347", fifty.getProductId());
        assertEquals("50 Catnips", fifty.getTitle());
        assertEquals("A week of chats", fifty.getSubtitle());
        assertEquals("\u20a95,000", fifty.getPrice());
        assertTrue(fifty.getUseEvent());

        // A purchase in the Naver store's JSON form for product 1000017347, with a server-issued
        // payload.
        String json = new JSONObject().put("paymentSeq", "1").put("purchaseToken", "n1").put("purchaseType", "APPROVED")
                .put("environment", "TEST").put("packageName", activity.getPackageName()).put("appName", "app")
                .put("productCode", "1000017347").put("paymentTime", 1).put("nonce", 1)
                .put("developerPayload", issuePayload()).toString();
        // No purchase is set yet, so this tap is answered as cancelled.
        buy(activity, 1);
        assertFalse(activity.loadingDialog.isShowing());
        assertNull(errorShown());
        // Now the store owns the purchase, but its "unsigned" signature makes the buy flow fail
        // verification.
        NaverAppstoreService.setPurchase(json, "unsigned");
        buy(activity, 1);
        assertEquals("purchase signature verification error", errorShown());
        assertEquals(5, user.catnip, 0);

        // Behind the check: the owned purchase found at query time is verified and consumed.
        new InventoryListener(activity).onInventoryLoaded(activity.items,
                Collections.singletonList(new StoreProduct(PurchaseData.parse(json, "unsigned"))));
        TestServer.waitFor(() -> user.catnip == 55);
        TestServer.waitFor(() -> !activity.loadingDialog.isShowing());
    }

    @Test
    public void naverHelperReleasesItsBindingOnReconnectAndTerminate() {
        Application app = RuntimeEnvironment.getApplication();
        List<ErrorCode> failures = new ArrayList<>();
        // One listener for both interfaces; only failures are recorded.
        class Listener implements IapHelper.ConnectListener, IapHelper.OwnedProductListener {
            @Override
            public void onServiceReady() {
            }

            @Override
            public void onOwnedProducts(List<PurchaseData> purchases) {
            }

            @Override
            public void onFailure(ErrorCode result) {
                failures.add(result);
            }
        }
        Listener connected = new Listener();
        IapHelper helper = new IapHelper(app, "");
        // Connecting a second time releases the first binding, so after idling exactly one
        // connection has been unbound.
        helper.connect(connected);
        helper.connect(connected);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
        // Terminating releases the second binding, which makes two.
        helper.terminate();
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
        // After terminate the request fails at once, and failures shows ALREADY_TERMINATED
        // reported exactly once.
        helper.requestPurchaseList(connected);
        assertEquals(Collections.singletonList(ErrorCode.ALREADY_TERMINATED), failures);
    }
}
