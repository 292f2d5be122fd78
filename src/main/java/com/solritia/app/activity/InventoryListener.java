package com.solritia.app.activity;

import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.StoreProduct;
import com.solritia.app.topic.CatnipProduct;

import java.util.List;

/**
 * Applies a loaded store inventory to CatnipActivity. It replaces the product list with the
 * returned details, sends each still-pending purchase through verifyPurchase, stops any running
 * pull-to-refresh spinner, and refreshes the adapter.
 */
class InventoryListener implements BillingManager.QueryInventoryListener {
    final CatnipActivity activity;

    InventoryListener(CatnipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryLoaded(List<CatnipProduct> skuDetails, List<StoreProduct> pendingPurchases) {
        // Cleared before the null check, so a null skuDetails leaves the list empty rather than
        // stale.
        activity.items.clear();
        if (skuDetails != null) {
            activity.items.addAll(skuDetails);
        }
        if (pendingPurchases != null) {
            for (StoreProduct purchase : pendingPurchases) {
                // Consume every purchase still pending.
                activity.verifyPurchase(purchase);
            }
        }
        if (activity.swipeRefresh.isRefreshing()) {
            activity.swipeRefresh.setRefreshing(false);
        }
        // Called on every load, even when both lists were null, so the adapter reflects the
        // cleared list.
        activity.adapter.notifyDataSetChanged();
    }
}
