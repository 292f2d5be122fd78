package com.solritia.app.activity.tutor;

/**
 * Sets the preview activity's title to the captured string when run.
 */
class SetTitleRunnable2 implements Runnable {
    final TutorPreviewActivity activity;
    final String title;

    SetTitleRunnable2(TutorPreviewActivity activity, String title) {
        this.activity = activity;
        this.title = title;
    }

    @Override
    public void run() {
        activity.setTitle(title);
    }
}
