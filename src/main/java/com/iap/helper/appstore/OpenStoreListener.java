/*
 * Confirm button of the install dialog: it opens the store's download web page in whichever app
 * handles a VIEW intent for it.
 */
package com.iap.helper.appstore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

class OpenStoreListener implements DialogInterface.OnClickListener {

    private final Activity activity;

    OpenStoreListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            // NEW_TASK lets the viewer start in its own task. Any failure to start it, such as no
            // app to handle the intent, is logged and swallowed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("http://m.nstore.naver.com/appstore/downloadNaverAppStore.nhn"));
            this.activity.startActivity(intent);
        } catch (Exception e) {
            Log.e("AppstoreInstaller", "앱스토어앱 설치 페이지 이동중 알 수 없는 오류가 발생하였습니다.", e);
        }
    }
}
