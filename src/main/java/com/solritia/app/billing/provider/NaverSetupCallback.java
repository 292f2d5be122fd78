package com.solritia.app.billing.provider;

import android.app.Activity;

import com.iap.helper.f;
import com.iap.helper.o;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;

/**
 * Turns the client's setup outcome into a PurchaseResult for the listener.
 */
class NaverSetupCallback implements f.g {
    final NaverBillingProvider provider;
    final BillingManager.SetupListener listener;
    final Activity activity;

    NaverSetupCallback(NaverBillingProvider provider, BillingManager.SetupListener listener, Activity activity) {
        this.provider = provider;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void a() {
        listener.onSetupFinished(new PurchaseResult(true));
    }

    @Override
    public void a(o errorCode) {
        listener.onSetupFinished(new PurchaseResult(false, errorCode.a()));

        // The listener is told of the failure before the client call for
        // NEED_INSTALL_OR_UPDATE_APPSTORE.
        if (errorCode == o.NEED_INSTALL_OR_UPDATE_APPSTORE) {
            provider.client.a(activity);
        }
    }
}
