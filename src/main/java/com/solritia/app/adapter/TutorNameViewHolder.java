package com.solritia.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.solritia.app.solritia.R;

/**
 * A ViewHolder cache for a topic row with a tutor name.
 *
 */
public class TutorNameViewHolder extends TopicViewHolder implements View.OnClickListener {

    public final TextView tutorName;

    public TutorNameViewHolder(View itemView) {
        super(itemView);

        tutorName = (TextView) itemView.findViewById(R.id.tutorNameTv);

        // The base class does not register clicks, so this line is what enables them for this row
        // type.
        itemView.setOnClickListener(this);
    }
}
