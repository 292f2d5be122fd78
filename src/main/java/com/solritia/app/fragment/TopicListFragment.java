/*
 * Lists topics in pages of five from ApiRequests and merges each page into a TopicAdapter ordered
 * by descending numeric topic id. Loads start from onViewCreated, pull-to-refresh, notifier
 * reloads and pushes, and the LoadMoreScrollListener. Every load goes through loadPage, which
 * clears canLoadMore until TopicPageCallback writes back totalCount, pagingOffset and the topics,
 * then sets it again. showTopics also sends users to first-chat creation or to the topic named by
 * a pending push. The fragment registers with the app notifier when its view is created and
 * unregisters in onDestroy.
 */
package com.solritia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.firstchat.FirstChatCreatActivity;
import com.solritia.app.activity.topic.TopicAddActivity;
import com.solritia.app.activity.topic.TopicDetailActivity;
import com.solritia.app.callback.RefreshListener;
import com.solritia.app.solritia.R;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.store.adapter.TopicAdapter;
import com.solritia.app.adapter.OnItemActionListener;
import com.solritia.app.topic.Topic;
import com.solritia.app.util.AppLogger;
import com.solritia.app.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, RefreshListener, OnItemActionListener, LoadMoreListener {

	ProgressBar progressBar;
	SwipeRefreshLayout refreshLayout;

	private RecyclerView recyclerView;
	private TopicAdapter topicAdapter;
	private FloatingActionButton fab;
	private LinearLayoutManager layoutManager;

	/**
	 * Cleared while a page request is in flight, so repeated scroll events send no duplicate
	 * requests. TopicPageCallback sets it again on both success and failure.
	 */
	boolean canLoadMore = true;

	/**
	 * totalCount and pagingOffset are written by TopicPageCallback from the response paging data.
	 */
	int totalCount = 0;
	/**
	 * Server offset of the last page received. onLoadMore divides it by the page size to choose
	 * the next page.
	 */
	int pagingOffset = 0;
	private TopicIdComparator idComparator = new TopicIdComparator();
	private CoordinatorLayout coordinatorLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_topic, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.mainCl);
		recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
		progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

		refreshLayout.setOnRefreshListener(this);
		topicAdapter = new TopicAdapter(getActivity());
		topicAdapter.setListener(this);
		recyclerView.setAdapter(topicAdapter);

		layoutManager = new LinearLayoutManager(getActivity());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));

		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		fab.setOnClickListener(this);

		SolriTia.getInstance().getNotifier().addListener(this);

		// TopicPageCallback hides this again when the first request finishes.
		progressBar.setVisibility(View.VISIBLE);
		reloadTopics();
	}

	@Override
	public void onResume() {
		super.onResume();
		resetFabPosition();
	}

	@Override
	public void onPause() {
		super.onPause();
		pauseTracking();
	}

	@Override
	public void onLoadMore() {
		AppLogger.logFormatted("useLoadMore: %s", canLoadMore);
		// Returns early while a request is still pending.
		if (!canLoadMore) return;

		int totalItemCount = topicAdapter.getCount();
		int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

		// Loads only when the server reports more topics than the adapter holds and the very last
		// row is visible. The scroll listener fires two rows earlier, so this check is the
		// stricter one.
		if (totalItemCount > 1 &&
				totalCount > 0 &&
				totalCount > totalItemCount &&
				lastVisibleItem >= totalItemCount - 1) {

			// Takes the next page from the server offset. After the page at offset 10, this gives
			// 10 / 5 + 1 = 3, and loadPage(3) requests offset 15.
			int offset = pagingOffset / 5 + 1;
			AppLogger.logFormatted("loadMore totalItemCount: %s, lastVisibleItem: %s, offset : %s", totalItemCount, lastVisibleItem, offset);
			loadPage(offset);
		}
	}

	/**
	 * Disposes allocated resources
	 */
	@Override
	public void onDestroy() {
        SolriTia.getInstance().getNotifier().removeListener(this);
        super.onDestroy();
	}

	@Override
	public void pauseTracking() {
		super.pauseTracking();
	}

	@Override
	public void resetFabPosition() {
		super.resetFabPosition();

		// fab is only assigned once the view has been created.
		if (fab != null) {
			ViewCompat.setTranslationY(fab, 0f);
		}
	}

	private void reloadTopics() {
		// Clearing first makes the first page replace the list. onRefresh calls loadPage(0)
		// without this clear.
		topicAdapter.clear();
		loadPage(0); // load first page
	}

	private void openFirstChatCreate() {
		Intent intent = new Intent(getActivity(), FirstChatCreatActivity.class);
		startActivity(intent);
	}

	@Override
	public void onReload() {
		reloadTopics();
	}

	private void loadPage(int page) {
		canLoadMore = false;
		// Converts the page number to an item offset: page 2 gives offset 10 with a limit of 5.
		int offset = page * 5;
		int limit = 5;

		ApiRequests.TopicRequests.listTopics(offset, limit, new TopicPageCallback(this));
	}

	void showTopics(JSONArray topics) {
		// A response without a topics array changes nothing, and the first-chat and push checks
		// below are skipped as well.
		if (topics == null) {
			return;
		}

		List<Topic> topicsList = new ArrayList<Topic>();
		for (int i = 0; i < topics.length(); ++i) {
			JSONObject topic = topics.optJSONObject(i);

			try {
				// An entry that fails to parse is logged and skipped, and the rest of the page is
				// still added.
				topicsList.add(new Topic(topic));
			} catch (JSONException e) {
				AppLogger.logException(e);
			}
		}

		topicAdapter.addSorted(topicsList, idComparator);
		topicAdapter.notifyDataSetChanged();

		// Users who have not seen the first chat are sent to first-chat creation when they have no
		// topics, or when their only topic is the sample topic.
		boolean firstChatShown = SolriTia.getInstance().getSettings().isFirstChatShown();

		// totalCount is the value TopicPageCallback just wrote for this response. If the paging
		// block failed to parse, it is the previous value.
		if (totalCount == 0 && !firstChatShown) {
			openFirstChatCreate();
		} else if (totalCount == 1 && topicsList.size() == 1 && !firstChatShown && topicsList.get(0).type == Topic.TopicType.SampleTopic) {
			openFirstChatCreate();
		}


        /*
		 *  Launch Activity by PushNotification.
		 */
		if (!TextUtils.isEmpty(SolriTia.getInstance().getPushTopicId())) {
			String topicId = SolriTia.getInstance().getPushTopicId();
			AppLogger.warn("onPushOpen topicId:" + topicId);
			// Cleared before the lookup, so a push opens the detail at most once, even when the
			// topic is not in the registry.
			SolriTia.getInstance().setPushTopicId(null);

			Topic topic = TopicRegistry.getInstance().getTopic(topicId);
			if (topic != null) {
				AppLogger.warn("moveToTopicDetailActivity :" + topicId);
				// Focuses the last correction: 3 corrected texts give index 2, and with none, max
				// keeps the index at 0.
				openTopicDetail(topic, Math.max(0, topic.getCorrectedTextCount() - 1));
			}
		}
	}

	@Override
	public void onItemAction(View view, int position, int secondaryAction) {
		try {
			// Any exception from the lookup or the launch is printed and the tap is ignored.
			Topic topic = topicAdapter.getTopic(position);
			openTopicDetail(topic, secondaryAction);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Opens TopicDetailActivity for the selected topic
     * @param topic Topic that the user selected
     * @param correctedIndex If there are multiple corrections, which one to focus on
     */
    private void openTopicDetail(Topic topic, int correctedIndex) {
        Intent intent = new Intent(getActivity(), TopicDetailActivity.class);
        intent.putExtra("intentDetailTopicId", topic.topicId);
        intent.putExtra("IntentDetailCorrectedIndex", correctedIndex);
        startActivity(intent);
    }

    /**
     * Starts TopicAddActivity so that the user can write a topic
     */
	private void openTopicAdd() {
		Intent intent = new Intent(getActivity(), TopicAddActivity.class);
		startActivity(intent);
	}


	@Override
	public void onRefresh() {
		loadPage(0);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.fab:
				openTopicAdd();
				break;

			default:
				break;
		}
	}

	/**
	 * Reloads the topics when we receive a push notification
	 */
	@Override
	public void onPushReceived(String alert) {
		super.onPushReceived(alert);
		AppLogger.warn("receivePushMessage " + alert);

		try {
			onReload();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View getRootLayout() {
		return coordinatorLayout;
	}

	private class TopicIdComparator implements Comparator<Topic> {
		@Override
		public int compare(Topic o1, Topic o2) {
			return compareByTopicId(o1, o2);
		}

		public int compareByTopicId(Topic o1, Topic o2) {
			// Ids must be numeric strings, because Long.valueOf throws NumberFormatException
			// otherwise.
			long a = Long.valueOf(o1.topicId);
			long b = Long.valueOf(o2.topicId);
			// The larger id sorts first: ids 7 and 3 give -1, so 7 comes before 3.
			return a - b > 0 ? -1 : (a == b ? 0 : 1);
		}
	}
}
