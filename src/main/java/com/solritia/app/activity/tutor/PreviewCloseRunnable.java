/*
 * Runnable that closes TutorPreviewActivity after reporting RESULT_CANCELED, so the caller sees
 * the preview as cancelled.
 */
package com.solritia.app.activity.tutor;

import android.app.Activity;

class PreviewCloseRunnable implements Runnable {
    final TutorPreviewActivity activity;

    PreviewCloseRunnable(TutorPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
