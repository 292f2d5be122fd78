/*
 * Drives paging for a RecyclerView. On every scroll event it checks how close the last visible row
 * is to the end of the list and, when it is near, calls the listener's onLoadMore. It keeps no
 * state, so each scroll step can call again, and the listener must ignore calls it cannot serve.
 */
package com.solritia.app.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.solritia.app.widget.LoadMoreListener;

/**
 * Recycler View scroll listener to implement infinite scroll
 * Loads remote items from ApiRequests through TopicListFragment loadMore interface
 *
 */
public class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
	private final LoadMoreListener loadMoreListener;

    public LoadMoreScrollListener(LoadMoreListener listener, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
		this.loadMoreListener = listener;
    }

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		int lastVisibleItemIndex = layoutManager.findLastVisibleItemPosition();
		int totalItemCount = layoutManager.getItemCount();
		// With 10 items, last visible rows 8 and 9 trigger the call, since 10 - 2 = 8. An empty
		// list never triggers it.
		if (lastVisibleItemIndex >= totalItemCount - 2 && totalItemCount != 0) {
			loadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
	}

}
