/*
 * Shows a three-page onboarding pager and closes it in one of two ways: the next button pressed on
 * the last page, or a drag past the last page. Both paths go through finishOnboarding, which
 * stores the shown flag, notifies listeners and closes the screen. The pager and the circle
 * indicator both report page changes to this activity. onPageScrollStateChanged keeps scrollState
 * current so onPageScrolled can tell a live drag from a settled position. The fragment list built
 * in onCreate sets the adapter's count and items and the last-page checks.
 */
package com.solritia.app.activity.firstchat;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.solritia.R;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.CCPoint;
import com.solritia.app.widget.pager.CCViewPager;
import com.solritia.app.widget.pager.animation.ParallaxPageTransformer;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class FirstChatActivity extends BaseActionBarActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private CCViewPager pager;
    private List<Fragment> pages;
    private CirclePageIndicator indicator;
    private Button nextButton;
    /**
     * Latest pager scroll state; onPageScrollStateChanged writes it and the swipe-past-end check
     * in onPageScrolled reads it.
     */
    private int scrollState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_chat);
        getSupportActionBar().hide();

        // The three fragments are created once and kept here. The adapter hands out these same
        // instances, and both last-page checks use this list's size.
        pages = new ArrayList<Fragment>();
        pages.add(new PageOneFragment());
        pages.add(new PageTwoFragment());
        pages.add(new PageThreeFragment());

        // Starting idle keeps the last-page check in onPageScrolled from firing on scroll
        // callbacks that arrive before any drag.
        scrollState = ViewPager.SCROLL_STATE_IDLE;

        pager = (CCViewPager) findViewById(R.id.pager);

        pager.setAdapter(new FirstChatPagerAdapter(getSupportFragmentManager()));
        pager.addOnPageChangeListener(this);


        indicator = (CirclePageIndicator) findViewById(R.id.circle_indicator);
        // Bind the ViewPager to the CirclePageIndicator.
        indicator.setViewPager(pager);
        indicator.setSnap(true);
        indicator.setOnPageChangeListener(this);

        nextButton = (Button) findViewById(R.id.nextBtn);
        setTouchFeedback(nextButton);
        // Each layer pairs an animation type and a point value with a view id from the page
        // layouts. Examples are oneTitleTv from page one and footerTv, an id used by both page one
        // and page three.
        List<ParallaxPageTransformer.Layer> layers = new ArrayList<ParallaxPageTransformer.Layer>();
        layers.add(new ParallaxPageTransformer.Layer(ParallaxPageTransformer.AnimationType.AnimationInOut, new CCPoint(-4.5f, 0), R.id.oneTitleTv));
        layers.add(new ParallaxPageTransformer.Layer(ParallaxPageTransformer.AnimationType.AnimationZoom, new CCPoint(0, 0), R.id.oneMainIv));
        layers.add(new ParallaxPageTransformer.Layer(ParallaxPageTransformer.AnimationType.AnimationAlpha, new CCPoint(0, 0), R.id.footerTv));
        layers.add(new ParallaxPageTransformer.Layer(ParallaxPageTransformer.AnimationType.AnimationInOut, new CCPoint(0, -1.5f), R.id.twoTitleTv));
        layers.add(new ParallaxPageTransformer.Layer(ParallaxPageTransformer.AnimationType.AnimationCurve, new CCPoint(0, 1.5f), R.id.twoMainIv));
        layers.add(new ParallaxPageTransformer.Layer(ParallaxPageTransformer.AnimationType.AnimationAlpha, new CCPoint(0, 0), R.id.threeMainIv));

        pager.setUpParallaxPageAnimation(layers);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextBtn:
                // With three pages, indexes 0 and 1 advance by one. Index 2 is the last page, so a
                // press there ends onboarding instead of moving.
                int currentIndex = pager.getCurrentItem();
                if (currentIndex < pages.size() - 1) {
                    pager.setCurrentItem(currentIndex + 1);
                } else {
                    finishOnboarding();
                }
        }
    }

    /**
     * Marks onboarding as shown in the app settings, notifies the app's registered listeners, then
     * closes this activity. The next button and the swipe-past-end path both end here.
     */
    private void finishOnboarding() {
        SolriTia.getInstance().getSettings().setFirstChatShown(true);

        SolriTia.getInstance().getNotifier().notifyListeners();

        finish();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        AppLogger.log("position :" + position + " positionOffset:" + positionOffset + " positionOffsetPixels" + positionOffsetPixels + " scrollState:" + scrollState + "(firstChatViewPager.getChildCount()-1):" + (pages.size() - 1));
        AppLogger.log("position :" + (pager.getChildCount() - 1) + " positionOffsetPixels" + (positionOffsetPixels == 0) + " scrollState:" + (scrollState == ViewPager.SCROLL_STATE_DRAGGING));
        // On the last page, a drag that still reports a zero pixel offset cannot move the pager
        // further, so it counts as a swipe past the end. The listener is removed from the pager
        // and from the indicator (which forwards the pager's callbacks) first so later scroll
        // callbacks from the same drag do not finish a second time.
        if (position == pages.size() - 1 && scrollState == ViewPager.SCROLL_STATE_DRAGGING && positionOffsetPixels == 0) {
            AppLogger.log("Start closeFirstChatActivity");
            pager.removeOnPageChangeListener(this);
            indicator.setOnPageChangeListener(null);
            finishOnboarding();
        }
    }

    @Override
    public void onPageSelected(int position) {
        AppLogger.log("position :" + position);

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Keeps scrollState current for the drag check in onPageScrolled.
        this.scrollState = state;
    }

    /**
     * Serves the fragments stored in pages by position. The list size is the page count, so adding
     * a fragment to pages in onCreate is enough to add a page.
     */
    private class FirstChatPagerAdapter extends FragmentStatePagerAdapter {
        public FirstChatPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            // The pager asks only for positions below getCount, the list size, so get stays in
            // range. A null list entry is returned as null.
            Fragment page = null;
            if (pages.get(position) != null) {
                AppLogger.log("getItem :" + position);
                page = pages.get(position);
            }
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return pages.size();
        }
    }
}
