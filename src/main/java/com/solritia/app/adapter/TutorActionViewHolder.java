/*
 * Extends the topic row holder with a tutor button, a relative creation-time view, a character
 * count and a cost text, and registers the row so taps reach the inherited onClick.
 */
package com.solritia.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solritia.app.solritia.R;
import com.solritia.app.widget.RelativeTimeTextView;

/**
 * A ViewHolder cache for a topic row with a tutor button and creation time.
 *
 */
public class TutorActionViewHolder extends TopicViewHolder implements View.OnClickListener {

    public final Button tutorButton;
    public final RelativeTimeTextView createdAt;
    public final TextView characterCount;
    public final TextView costText;

    public TutorActionViewHolder(View itemView) {
        super(itemView);

        tutorButton = (Button) itemView.findViewById(R.id.btn_tutor);
        // The cast throws ClassCastException if the view found under this id is not a
        // RelativeTimeTextView.
        createdAt = (RelativeTimeTextView) itemView.findViewById(R.id.txt_created_at);
        characterCount = (TextView) itemView.findViewById(R.id.txt_character_count);
        costText = (TextView) itemView.findViewById(R.id.txt_cost);

        itemView.setOnClickListener(this);
    }
}
