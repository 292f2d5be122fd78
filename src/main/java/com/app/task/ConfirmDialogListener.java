/*
 * Dialog click handler that ignores which button fired it, sets both the host's sendPreference and
 * result to true, then dismisses the dialog.
 */
package com.app.task;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialogHost host;

    ConfirmDialogListener(ConfirmDialogHost host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.sendPreference.set(true);
        host.result.set(true);
        dialog.dismiss();
    }
}
