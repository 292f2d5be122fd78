/*
 * Keeps TopicDetailActivity in step with its pager. On each page selection it selects the page,
 * stores the index, shuts down any speech engine and rebuilds the options menu.
 */
package com.solritia.app.activity.topic;

import android.support.v4.view.ViewPager;

class TopicDetailPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    final TopicDetailActivity activity;

    TopicDetailPageChangeListener(TopicDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {

        activity.selectPage(position);
        activity.currentPage = position;

        if(activity.tts!=null) activity.tts.shutdown();
        activity.supportInvalidateOptionsMenu();
    }
}
