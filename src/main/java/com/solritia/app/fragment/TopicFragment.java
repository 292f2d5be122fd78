/*
 * Shows topics in pages of five, sorted by id, with a waiting-chats header row, and opens a
 * topic's detail screen on tap. The first page loads when the view is created. It loads again on
 * swipe refresh, notifier reload, topic events and a successful detail result, and each reload
 * clears the adapter first. Each page request reports to TopicLoadCallback. Scrolling calls
 * onLoadMore, which asks for the next page only when canLoadMore is set and totalCount shows more
 * topics than are listed. The notifier and EventBus registrations made in onViewCreated are undone
 * in onDestroyView.
 */
package com.solritia.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.tutor.TutorTopicDetailActivity;
import com.solritia.app.callback.RefreshListener;
import com.solritia.app.solritia.R;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.network.event.TopicEvent;
import com.solritia.app.option.ChatOptionHelper;
import com.solritia.app.topic.Topic;
import com.solritia.app.store.adapter.TopicAdapter;
import com.solritia.app.adapter.OnItemActionListener;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;
import com.solritia.app.widget.LoadMoreListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
    RefreshListener, OnItemActionListener, LoadMoreListener {

  private CoordinatorLayout coordinator;
  ProgressBar progressBar;
  SwipeRefreshLayout swipeRefresh;
  private TopicAdapter adapter;
  private LinearLayoutManager layoutManager;
  /**
   * Cleared by loadPage; onLoadMore fetches nothing while it is false.
   */
  boolean canLoadMore = true;
  /**
   * Server-side topic count; 0 stops onLoadMore from paging, and the header row text is built from
   * it.
   */
  int totalCount = 0;
  /**
   * Basis for the next page index in onLoadMore.
   */
  int pagingOffset = 0;
  /**
   * Orders topics by ascending id compared as long values.
   */
  private TopicIdComparator comparator = new TopicIdComparator();

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_topic, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    coordinator = (CoordinatorLayout) view.findViewById(R.id.mainCl);

    RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
    progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
    swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);

    swipeRefresh.setOnRefreshListener(this);
    adapter = new TopicAdapter(getActivity());
    adapter.setListener(this);
    recyclerView.setAdapter(adapter);
    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addOnScrollListener(new LoadMoreScrollListener(this, layoutManager));

    view.findViewById(R.id.fab).setVisibility(View.GONE);

    progressBar.setVisibility(View.VISIBLE);
    loadTopics();

    SolriTia.getInstance().getNotifier().addListener(this);

    de.greenrobot.event.EventBus.getDefault().register(this);
  }

  @Override public void onResume() {
    super.onResume();
    onShown();
  }

  @Override public void onPause() {
    super.onPause();
    onHidden();
  }

  // Paired with the registrations in onViewCreated, which runs again when the view is recreated.
  @Override public void onDestroyView() {
    super.onDestroyView();
    SolriTia.getInstance().getNotifier().removeListener(this);
    de.greenrobot.event.EventBus.getDefault().unregister(this);
  }

  public void onEvent(TopicEvent event) {
    // Creation always reloads; lock and unlock reload only when the event's user differs from the
    // session's user id.
    if (event.type == TopicEvent.TopicEventType.TOPIC_CREATED) {
      loadTopics();
    } else if (event.type == TopicEvent.TopicEventType.TOPIC_LOCKED) {
      if (event.lockedBy != SolriTia.getInstance().getSession().getUserId()) {
        loadTopics();
      }
    } else if (event.type == TopicEvent.TopicEventType.TOPIC_UNLOCKED) {
      if (event.unlockedBy != SolriTia.getInstance().getSession().getUserId()) {
        loadTopics();
      }
    }
  }

  @Override public void onLoadMore() {
    AppLogger.logFormatted("useLoadMore: %s", canLoadMore);
    if (canLoadMore) {
      // With 5 topics plus the header, totalItemCount is 6; for totalCount 12 and last visible
      // position 5, both checks below pass and a page is requested.
      int totalItemCount = adapter.getCount();
      int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

      if (totalItemCount > 1) {
        // Fetch only when the server total is known and exceeds the topics shown (the rows less
        // the header).
        if (totalCount > 0 && totalCount > totalItemCount - 1) {
          if (lastVisibleItem >= totalItemCount - 1) {
            // Page index from the last paging offset. For example, pagingOffset 10 gives page 3,
            // which loadPage requests from item 15.
            int offset = pagingOffset / 5 + 1;
            AppLogger.logFormatted("loadMore totalItemCount: %s, lastVisibleItem: %s, offset : %s", totalItemCount, lastVisibleItem,
                offset);
            loadPage(offset);
          }
        }
      }
    }
  }

  @Override public void onShown() {
    super.onShown();
  }

  @Override public void onHidden() {
    super.onHidden();
  }

  /**
   * Clearing first means each reload replaces the list instead of appending to it.
   */
  private void loadTopics() {
    adapter.clear();
    loadPage(0);
  }

  // Pages hold 5 topics each
  private void loadPage(int page) {
    // Set before the request, so scroll events cannot start a second page load until canLoadMore
    // is true again.
    canLoadMore = false;
    ApiRequests.TopicRequests.listTopics(page * 5, 5, new TopicLoadCallback(this));
  }

  /**
   * Null input changes nothing. Entries whose Topic constructor throws JSONException are logged
   * and skipped, so one bad entry does not drop the rest of the page.
   */
  void updateData(JSONArray jsonArray) {
    if (jsonArray != null) {
      List<Topic> topics = new ArrayList<>();
      for (int i = 0; i < jsonArray.length(); i++) {
        JSONObject jo = jsonArray.optJSONObject(i);
        try {
          topics.add(new Topic(jo));
        } catch (JSONException e) {
          AppLogger.logException(e);
        }
      }
      AppLogger.warn("updateData :" + topics.size());
      // A header Topic built from "0" and the waiting-chat text for totalCount joins each batch
      // before it is added.
      Topic header = new Topic(String.valueOf(0), ChatOptionHelper.formatWaitingChats(totalCount));
      topics.add(header);
      AppLogger.warn("updateData :" + topics.toString());

      // Adds the batch with the id comparator, then redraws the whole list.
      adapter.addSorted(topics, comparator);
      adapter.notifyDataSetChanged();
    }
  }

  @Override public void onItemAction(View convertView, int position, int action) {
    try {
      Topic topic = adapter.getTopic(position);
      // Levels above 10 show an error dialog; 10 or below opens the detail screen.
      if (topic.characterLevel > 10) {
        DialogUtils.createErrorDialog(getActivity(), getString(R.string.errordialog_characters_over)).show();
      } else {
        Intent intent = new Intent(getActivity(), TutorTopicDetailActivity.class);
        intent.putExtra("intentDetailTopicId", topic.topicId);
        // Started through the activity with request code 1030, the code onActivityResult checks
        // for.
        getActivity().startActivityForResult(intent, 1030);
      }
    } catch (Exception e) {
      // Any exception, such as one from a bad position, is printed and the tap is ignored.
      e.printStackTrace();
    }
  }

  @Override public void onRefresh() {
    loadTopics();
  }

  @Override public View getRootLayout() {
    // Null until onViewCreated has run.
    return coordinator;
  }

  @Override public void onReload() {
    loadTopics();
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Reloads only for request 1030 with RESULT_OK; cancelled or other results leave the list as
    // it is.
    if (requestCode == 1030 && resultCode == Activity.RESULT_OK) {
      loadTopics();
    }
  }

  private class TopicIdComparator implements Comparator<Topic> {
    @Override public int compare(Topic lhs, Topic rhs) {
      return compareIds(lhs, rhs);
    }

    public int compareIds(Topic topic1, Topic topic2) {
      long lhs = Long.valueOf(topic1.topicId);
      long rhs = Long.valueOf(topic2.topicId);
      // Maps the difference to its sign instead of casting it to int; ids 7 and 3 give 1, 3 and 7
      // give -1, and equal ids give 0.
      return (lhs - rhs) > 0 ? 1 : (lhs == rhs) ? 0 : -1;
    }
  }
}
