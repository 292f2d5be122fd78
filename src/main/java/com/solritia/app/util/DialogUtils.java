/*
 * Builds AlertDialogs whose standard button labels and titles come from string resources. None is
 * shown here, so the caller must call show on the returned dialog.
 */
package com.solritia.app.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.solritia.app.solritia.R;

import org.apache.commons.lang3.StringUtils;

public class DialogUtils {

    static public AlertDialog createYesNoDialog(Context context, String title, String msg,
                                                DialogInterface.OnClickListener yesListener,
                                                DialogInterface.OnClickListener noListener) {
        // The yes listener goes on the positive button and the no listener on the negative one.
        String yesText = context.getResources().getString(R.string.alertdialog_yes);
        String noText = context.getResources().getString(R.string.alertdialog_no);
        return new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(msg)
                        .setNegativeButton(noText, noListener)
                        .setPositiveButton(yesText, yesListener)
                        .create();
    }

    static public AlertDialog createDialog(Context context, String title, String msg, String posText,
                                           String negText,
                                           DialogInterface.OnClickListener posListener,
                                           DialogInterface.OnClickListener negListener) {

        // The caller supplies every label, so this serves any two-choice prompt.
        final AlertDialog dialog =
                new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(msg)
                        .setNegativeButton(negText, negListener)
                        .setPositiveButton(posText, posListener)
                        .create();

        // StringUtils.isEmpty is true for both null and "", so either one hides the title area.
        // The dialog has been created but not yet shown, which is when requestWindowFeature must
        // be called.
        if (StringUtils.isEmpty(title)) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        }

        return dialog;
    }

    static public AlertDialog createConfirmDialog(Context context, String title, String msg,
                                                  DialogInterface.OnClickListener onClickListener) {

        // Offers one positive button only, so this listener is the only way to react to a choice.
        String posText = context.getResources().getString(R.string.alertdialog_confirm_title);
        return new AlertDialog.Builder(context)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(posText, onClickListener)
                        .create();
    }

    static public AlertDialog createErrorDialog(Context ctx, String msg) {

        String okText = ctx.getResources().getString(R.string.alertdialog_ok_title);
        String errorTitle = ctx.getResources().getString(R.string.alertdialog_error_title);

        // The null listener means pressing OK only closes the dialog, which AlertDialog buttons do
        // by default.
        return new AlertDialog.Builder(ctx)
                        .setTitle(errorTitle)
                        .setMessage(msg)
                        .setPositiveButton(okText, null)
                        .create();
    }

    static public AlertDialog createUnknownErrorDialog(Context ctx) {
        // Reuses createErrorDialog with a fixed message from the errordialog_unknown_subtitle
        // resource.
        return createErrorDialog(
                ctx, ctx.getString(R.string.errordialog_unknown_subtitle));
    }
}
