/*
 * Runs when the update dialog is cancelled, for example by the back key, and only writes a debug
 * log line.
 */
package com.iap.helper.appstore;

import android.content.DialogInterface;
import android.util.Log;

class UpdateCancelListener  implements DialogInterface.OnCancelListener {

    @Override
    public void onCancel(DialogInterface dialog) {
        Log.d("AppstoreInstaller", "업데이트를 취소하였습니다.");
    }
}
