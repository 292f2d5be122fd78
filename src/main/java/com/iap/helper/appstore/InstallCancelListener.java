/*
 * Negative button of the install dialog; it only writes a debug log line as the dialog closes.
 */
package com.iap.helper.appstore;

import android.content.DialogInterface;
import android.util.Log;

class InstallCancelListener  implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("AppstoreInstaller", "업데이트를 취소하였습니다.");
    }
}
