/*
 * Holds the text view of a header row so its text can be set on each bind without a fresh lookup;
 * it handles no clicks.
 */
package com.solritia.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solritia.app.solritia.R;

/**
 * A {@link RecyclerView.ViewHolder} cache for a header row.
 *
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public final TextView headerText;

    public HeaderViewHolder(View itemView) {
        super(itemView);

        headerText = (TextView) itemView.findViewById(R.id.txt_tutor_header);
    }
}
