/*
 * Reads the install "referrer" extra from the broadcast and, when it is non-empty, logs it and
 * passes it to the analytics tracker for attribution.
 */
package com.solritia.app.solritia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.util.AppLogger;

import org.apache.commons.lang3.StringUtils;

public class InstallReferrerReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String referrerString = intent.getStringExtra("referrer");
        if (StringUtils.isNotEmpty(referrerString)) {
            AppLogger.logFormatted("-------- referrerString : %s", referrerString);
            AnalyticsTracker.getInstance().trackAttribution(referrerString);
        }
    }
}
