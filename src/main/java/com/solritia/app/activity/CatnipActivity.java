/*
 * Lists catnip products and turns a product tap into a server payment request. In onCreate the
 * list is wired to BuyCatnipAdapter. Unless a check returns true, a Google store BillingManager is
 * also created. Without it, refresh only stops the spinner and activity results are dropped. Swipe
 * refresh asks the billing manager for inventory through InventoryListener. verifyPurchase and
 * consumePurchase send a StoreProduct to the server: verifyPurchase wraps PurchaseAuthCallback in
 * DeveloperPayloadCallback, and consumePurchase reports to PurchaseRestoreCallback.
 */
package com.solritia.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.solritia.app.SolriTia;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.callback.TextCallback;
import com.solritia.app.solritia.R;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.topic.CatnipProduct;
import com.solritia.app.store.adapter.BuyCatnipAdapter;
import com.solritia.app.adapter.OnItemActionListener;
import com.solritia.app.adapter.decoration.DividerItemDecoration;
import com.solritia.app.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 캣피구매
 */
public class CatnipActivity extends BaseActionBarActivity implements SwipeRefreshLayout.OnRefreshListener, ActivityResultListener,
    TextCallback, OnItemActionListener {

  private CoordinatorLayout coordinator;
  private RecyclerView recyclerView;
  BuyCatnipAdapter adapter;
  SwipeRefreshLayout swipeRefresh;
  BillingManager billingHelper;
  private LinearLayoutManager layoutManager;
  /**
   * Read from the "intentAutoTurnOff" extra in onCreate, false when absent.
   */
  boolean autoTurnOff;
  /**
   * Rows given to the adapter; onItemAction reads the tapped product from this list by position.
   */
  List<CatnipProduct> items = new ArrayList<CatnipProduct>();

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_catnip);

    Intent intent = getIntent();
    autoTurnOff = intent.getBooleanExtra("intentAutoTurnOff", false);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    coordinator = (CoordinatorLayout) findViewById(R.id.mainCl);
    recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
    swipeRefresh.setOnRefreshListener(this);
    adapter = new BuyCatnipAdapter(this, items);
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);
    recyclerView.addItemDecoration(new DividerItemDecoration(this, null, false, true));
    layoutManager = new LinearLayoutManager(this);
    recyclerView.setLayoutManager(layoutManager);

    if ((Object) this instanceof MainActivity) {
      ((MainActivity) (Object) this).addResultListener(this);
    }

    // billingHelper is set only when this check returns false; otherwise it stays null, and
    // onRefresh and onActivityResult test for that.
    if (!com.b.a.b_2.a()) {
      initBilling();
    }
  }

  @Override public void onDestroy() {
    SolriTia.getInstance().getNotifier().removeListener(this);
    super.onDestroy();
  }

  /**
   * Asks the app-wide notifier to call its registered listeners.
   */
  final void resetSession() {
    SolriTia.getInstance().getNotifier().notifyListeners();
  }

  private void initBilling() {
    billingHelper = new BillingManager(BillingManager.Store.IAP_GOOGLE, this, new BillingSetupListener(this));
  }

  /**
   * Requires billingHelper to be non-null; callers other than onRefresh must check first, or this
   * throws NullPointerException.
   */
  final void queryPurchases() {
    billingHelper.queryInventory(new InventoryListener(this));
  }

  private void requestPurchase(String sku) {
    Log.w("purchase-", sku + "purchase request failed");
    showLoading(getString(R.string.alertdialog_loading_message));
    try {
      // The sku goes to PurchaseVerifyCallback; if building the request throws JSONException, it
      // is logged and the method returns.
      ApiRequests.PaymentRequests.createPayment(new PurchaseVerifyCallback(this, sku));
    } catch (JSONException e) {
      AppLogger.logException(e);
    }
  }

  void consumePurchase(StoreProduct purchase) {
    try {
      ApiRequests.PaymentRequests.consumePurchase(purchase, new PurchaseRestoreCallback(this));
    } catch (JSONException e) {
      AppLogger.logException(e);
    }
  }

  /**
   * PurchaseAuthCallback receives the outcome together with the same product it was built with.
   */
  void verifyPurchase(StoreProduct info) {
    sendPurchase(info, new PurchaseAuthCallback(this, info));
  }

  /**
   * A null callback means no request is sent at all; a JSONException while building the request is
   * printed and swallowed.
   */
  private void sendPurchase(StoreProduct product, final PurchaseCallback callback) {
    if (callback != null) {
      try {
        // DeveloperPayloadCallback wraps the caller's callback, so the server response reaches it
        // through that wrapper.
        ApiRequests.PaymentRequests.verifyPurchase(product, new DeveloperPayloadCallback(this, callback));
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    AppLogger.warn("onActivityResult(" + requestCode + "," + resultCode + "," + data);
    // Without billing every result is dropped here, including the call to super.
    if (billingHelper == null) {
      return;
    }
    // Pass on the activity result to the ccHelper for handling
    if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
      super.onActivityResult(requestCode, resultCode, data);
    } else {
      AppLogger.warn("onActivityResult handled by ccHelper.");
    }
  }

  /**
   * Does nothing when the coordinator view is missing.
   */
  final void showPurchaseSuccess() {
    if (coordinator != null) {
      showSnackbar(coordinator, getResources().getString(R.string.toast_Success_buy_catnips_message), null);
    }
  }

  @Override public void onRefresh() {
    // Without a billing helper there is nothing to query; the spinner stops.
    if (billingHelper == null) {
      swipeRefresh.setRefreshing(false);
      return;
    }
    queryPurchases();
  }

  @Override public void onItemAction(View convertView, int position, int action) {
    // position indexes items directly; a position outside the list throws
    // IndexOutOfBoundsException.
    CatnipProduct product = items.get(position);
    AppLogger.warn("onItemClick " + product.getProductId());
    requestPurchase(product.getProductId());
  }

  @Override public void onText(String message) {
    if (coordinator != null) {
      showSnackbar(coordinator, message, null);
    }
  }

  /**
   * Carries a success flag; sendPurchase sends nothing when given a null callback.
   */
  interface PurchaseCallback {
    void onResult(boolean success);
  }
}
