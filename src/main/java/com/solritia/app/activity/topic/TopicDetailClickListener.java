/*
 * Click handler that calls openRating on TopicDetailActivity; the clicked view itself is not
 * consulted.
 */
package com.solritia.app.activity.topic;

import android.view.View;

class TopicDetailClickListener implements View.OnClickListener {
    final TopicDetailActivity activity;

    TopicDetailClickListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openRating();
    }
}
