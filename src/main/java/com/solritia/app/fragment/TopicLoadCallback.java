/*
 * Receives one page of topics from the network layer and writes straight into TopicFragment's
 * fields. It stops the refresh and progress indicators, stores the paging counts, passes the topic
 * array to updateData and reopens loading.
 */
package com.solritia.app.fragment;

import android.view.View;

import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.network.response.TopicListResponse;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles one page of topics for TopicFragment, as TopicPageCallback does for TopicListFragment.
 * Loading more is re-enabled on both success and failure.
 */
class TopicLoadCallback implements JsonResultListener {
    final TopicFragment fragment;

    TopicLoadCallback(TopicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject result) {
        // The indicators are cleared before parsing, so they stop whatever the parse does.
        if (fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        fragment.progressBar.setVisibility(View.GONE);

        // A malformed paging block is only logged; the counts keep their previous values.
        try {
            TopicListResponse listResult = new TopicListResponse(result);
            fragment.totalCount = listResult.paging.totalCount;
            fragment.pagingOffset = listResult.paging.offset;
        } catch (JSONException e) {
            AppLogger.logException(e);
        }

        // Runs even when the paging block failed to parse; optJSONArray gives null when the result
        // has no topics array.
        fragment.updateData(result.optJSONArray("topics"));
        fragment.canLoadMore = true;
    }

    @Override
    public void onFailure(ResultError resultError) {
        if (fragment.swipeRefresh.isRefreshing()) {
            fragment.swipeRefresh.setRefreshing(false);
        }
        fragment.progressBar.setVisibility(View.GONE);

        // A null error still stops the indicators but shows no dialog.
        if (resultError != null) {
            DialogUtils.createErrorDialog(fragment.getActivity(), resultError.message).show();
        }
        fragment.canLoadMore = true;
    }
}
