/*
 * Adds no views to the topic row holder; it only routes row taps to the inherited onClick.
 */
package com.solritia.app.adapter;

import android.view.View;

public class BasicTopicViewHolder extends TopicViewHolder implements View.OnClickListener {

    public BasicTopicViewHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);
    }

}
