/*
 * Dialog button listener that closes the activity held by a TimeOverRunnable and reports RESULT_OK
 * to the caller.
 */
package com.solritia.app.activity.tutor;

import android.app.Activity;
import android.content.DialogInterface;

class FinishOnConfirmListener implements DialogInterface.OnClickListener {
    final TimeOverRunnable owner;

    FinishOnConfirmListener(TimeOverRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result is set before finish so that the calling activity receives it.
        owner.activity.setResult(Activity.RESULT_OK);
        owner.activity.finish();
    }
}
