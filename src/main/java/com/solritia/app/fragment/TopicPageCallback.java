/*
 * Receives the result of one topic page request and hands it back to the TopicListFragment that
 * sent it, writing the fragment's package-private fields directly. Both outcomes stop the refresh
 * spinner, hide the progress bar and set canLoadMore again, so a failed request does not block
 * later paging.
 */
package com.solritia.app.fragment;

import android.view.View;

import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.network.response.TopicListResponse;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TopicPageCallback implements JsonResultListener {
    final TopicListFragment fragment;

    TopicPageCallback(TopicListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }
        fragment.progressBar.setVisibility(View.GONE);     // top hidden

        // A malformed paging block is only logged; totalCount and pagingOffset keep their previous
        // values, and the topics are still shown.
        try {
            TopicListResponse listResult = new TopicListResponse(result);
            fragment.totalCount = listResult.paging.totalCount;
            fragment.pagingOffset = listResult.paging.offset;
        } catch (JSONException e) {
            AppLogger.logException(e);
        }

        // The paging fields are written before showTopics runs, because it reads totalCount for
        // the first-chat check.
        JSONArray topics = result.optJSONArray("topics");
        fragment.showTopics(topics);
        // Set last, after the adapter holds the new page, so the next onLoadMore compares against
        // the updated count.
        fragment.canLoadMore = true;
    }

    @Override
    public void onFailure(ResultError resultError) {
        if (fragment.refreshLayout.isRefreshing()) {
            fragment.refreshLayout.setRefreshing(false);
        }
        fragment.progressBar.setVisibility(View.GONE);     // top hidden

        // A null error only resets the loading state and shows no dialog.
        if (resultError != null) {
            DialogUtils.createErrorDialog(fragment.getActivity(), resultError.message).show();
        }

        fragment.canLoadMore = true;
    }
};
