package com.solritia.app.adapter;

import android.view.View;
import android.widget.TextView;

import com.solritia.app.solritia.R;

/**
 * A ViewHolder cache for a topic row with a tutor name.
 *
 */
public class TutorViewHolder extends TopicViewHolder implements View.OnClickListener {

    public TextView tutorName;

    public TutorViewHolder(View itemView) {
        super(itemView);

        tutorName = (TextView) itemView.findViewById(R.id.tutorNameTv);

        // Row clicks reach the inherited onClick only after this line.
        itemView.setOnClickListener(this);
    }

}
