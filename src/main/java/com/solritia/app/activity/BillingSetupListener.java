/*
 * Receives the in-app billing setup result for CatnipActivity, and after a successful setup starts
 * the purchase inventory query through activity.queryPurchases.
 */
package com.solritia.app.activity;

import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;
import com.solritia.app.util.AppLogger;

class BillingSetupListener implements BillingManager.SetupListener {
    final CatnipActivity activity;

    BillingSetupListener(CatnipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSetupFinished(PurchaseResult result) {
        // On failure only a warning is logged; no query runs and nothing is shown to the user.
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            AppLogger.warn("Problem setting up in-app billing: " + result.getMessage());
            return;
        }
        if (com.b.a.b_2.a()) return;
        AppLogger.warn("Setup successful. Querying inventory.");
        // Reached only after a successful setup and when the check above returns false.
        activity.queryPurchases();
    }
}
