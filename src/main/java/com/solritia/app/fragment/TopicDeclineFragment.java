/*
 * Shows a fixed decline layout as a Shareable fragment that has nothing to share: both share
 * methods return null. Only the root CoordinatorLayout, found once the view exists, is exposed
 * through getRootLayout.
 */
package com.solritia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solritia.app.SolriTia;
import com.solritia.app.solritia.R;

public class TopicDeclineFragment extends BaseFragment implements Shareable {




    private CoordinatorLayout rootLayout;

    public static TopicDeclineFragment newInstance() {
        TopicDeclineFragment fragment  = new TopicDeclineFragment();

        // The arguments bundle is empty; the fragment needs no input.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Unregisters from the app bus before the superclass teardown.
        SolriTia.getInstance().getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to container.
        return inflater.inflate(R.layout.fragment_topic_decline_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // rootLayout is null until the view is created, so getRootLayout returns null before then.
        rootLayout = (CoordinatorLayout)view.findViewById(R.id.mainCl);

    }

    @Override
    public Intent createShareIntent() {
        // A null intent and a null title mean this fragment offers no share content.
        return null;
    }

    @Override
    public String getShareTitle() {
        return null;
    }

    @Override
    public View getRootLayout() {
        return rootLayout;
    }

}
