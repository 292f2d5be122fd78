/*
 * Checks whether the store app package is installed and, based on that, shows either an install
 * dialog or an update dialog. The listener classes in this package handle the dialog buttons.
 */
package com.iap.helper.appstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class AppstoreInstaller {
    public static boolean isInstalled(Context context) {
        boolean isInstalled = false;
        try {
            // Flags 0 asks only for basic package info, and the version is not compared here. An
            // installed but outdated store therefore still counts as installed.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.nhn.android.appstore", 0);
            if (packageInfo != null) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("AppstoreInstaller", "패키지 정보를 찾을 수 없습니다. 앱스토어앱 설치가 필요합니다.");
        }

        return isInstalled;
    }

    /**
     * An installed store gets the update prompt, and an absent one gets the install prompt.
     */
    public static void promptInstallOrUpdate(Activity activity) {
        if(isInstalled(activity)) {
            InstallDialogs.showUpdateDialog(activity);
        } else {
            InstallDialogs.showInstallDialog(activity);
        }

    }

    static class InstallDialogs {
        public static void showInstallDialog(Activity activity) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage("네이버 앱스토어 설치 후 구매가 가능합니다.\n앱스토어 앱을 설치하시겠습니까?");
            alertDialog.setPositiveButton("확인", new OpenStoreListener(activity));
            alertDialog.setNegativeButton("취소", new InstallCancelListener());
            // With cancelable set to false, the back key cannot dismiss the install prompt, so the
            // user must pick one of its two buttons.
            alertDialog.setCancelable(false);
            alertDialog.show();
        }

        public static void showUpdateDialog(Activity activity) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
            alertDialog.setMessage("유료 상품을 구매하기 위해\n앱스토어 앱 업데이트가\n필요합니다");
            alertDialog.setPositiveButton("업데이트", new UpdateClickListener(activity));
            AlertDialog dialog = alertDialog.create();
            // Only outside touches are blocked here; the back key still cancels this dialog. That
            // cancel goes to the cancel listener and is the only way out besides the update
            // button.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnCancelListener(new UpdateCancelListener());
            dialog.show();
        }
    }
}
