package com.solritia.app.adapter;

import android.view.View;

/**
 * Callback for an action on an item (row) of a list.
 *
 */
public interface OnItemActionListener {
    /**
     * Action values are chosen by the caller and are not fixed by this interface.
     */
    void onItemAction(View itemView, int position, int action);
}
