/*
 * Reports the IapHelper connection result to BillingManager.SetupListener as a PurchaseResult:
 * success when the service is ready, otherwise failure with the ErrorCode message.
 */
package com.solritia.app.billing.provider;

import android.app.Activity;

import com.iap.helper.ErrorCode;
import com.iap.helper.IapHelper;
import com.solritia.app.billing.BillingManager;
import com.solritia.app.billing.PurchaseResult;

class NaverSetupCallback implements IapHelper.ConnectListener {
    final NaverBillingProvider provider;
    final BillingManager.SetupListener listener;
    final Activity activity;

    NaverSetupCallback(NaverBillingProvider provider, BillingManager.SetupListener listener, Activity activity) {
        this.provider = provider;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onServiceReady() {
        listener.onSetupFinished(new PurchaseResult(true));
    }

    @Override
    public void onFailure(ErrorCode errorCode) {
        listener.onSetupFinished(new PurchaseResult(false, errorCode.getMessage()));

        // For NEED_INSTALL_OR_UPDATE_APPSTORE, the client is also handed the activity kept from
        // construction, after the listener has been told of the failure.
        if (errorCode == ErrorCode.NEED_INSTALL_OR_UPDATE_APPSTORE) {
            provider.client.setActivity(activity);
        }
    }
}
