package com.app.task;

import android.content.DialogInterface;

/**
 * Ignores which button was pressed. Any click sets both host flags to true and then dismisses the
 * dialog.
 */
class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final ConfirmDialogHost outer;

    ConfirmDialogListener(ConfirmDialogHost outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.sendPreference.set(true);
        outer.result.set(true);
        dialog.dismiss();
    }
}
