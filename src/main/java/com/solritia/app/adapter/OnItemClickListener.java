package com.solritia.app.adapter;

import android.view.View;

/**
 * Click listener for an item (row) of a list.
 *
 */
public interface OnItemClickListener {
    /**
     * Action is always 0 when these view holders call it.
     */
    void onItemClick(View itemView, int position, int action);
}
