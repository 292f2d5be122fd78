/*
 * TutorPreviewActivity hands this to runOnUiThread from onCreate; called on the main thread, the
 * title is set at once rather than queued.
 */
package com.solritia.app.activity.tutor;

/**
 * Sets the preview activity's title to the captured string when run.
 */
class SetTitleRunnable implements Runnable {
    final TutorPreviewActivity activity;
    final String title;

    SetTitleRunnable(TutorPreviewActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        activity.setTitle(title);
    }
}
