/*
 * Extends the topic row holder with a profile button, a bar view and an arrow image, and makes row
 * taps reach the inherited onClick.
 */
package com.solritia.app.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solritia.app.solritia.R;

public class ProfileViewHolder extends TopicViewHolder implements View.OnClickListener {

    public final Button profileButton;
    public final View bar;
    public final ImageView arrowImage;

    public ProfileViewHolder(View itemView) {
        super(itemView);

        profileButton = (Button) itemView.findViewById(R.id.btn_profile);
        bar = itemView.findViewById(R.id.bar);
        arrowImage = (ImageView) itemView.findViewById(R.id.img_arrow);

        // The base constructor registers no click listener, so this line is what routes row taps.
        itemView.setOnClickListener(this);
    }
}
