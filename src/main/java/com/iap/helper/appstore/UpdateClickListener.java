/*
 * Button of the update dialog: it opens the store app itself through a custom-scheme URI.
 */
package com.iap.helper.appstore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class UpdateClickListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    UpdateClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // If no activity resolves the URI, startActivity throws, and the error is only logged
        // here.
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("appstore://default"));
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("AppstoreInstaller", "앱스토어앱 업데이트중 알 수 없는 오류가 발생하였습니다.", e);
        }
    }
}
