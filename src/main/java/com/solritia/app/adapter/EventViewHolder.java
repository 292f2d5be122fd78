/*
 * Caches the title, subtitle, price and image views of an event row and reports taps on the whole
 * row to an optional OnItemClickListener given through setListener.
 */
package com.solritia.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritia.app.solritia.R;

public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView title;
    public TextView subtitle;
    public TextView price;
    public ImageView image;

    private OnItemClickListener listener;

    public EventViewHolder(View itemView) {
        super(itemView);

        title = (TextView) itemView.findViewById(R.id.titleTv);
        subtitle = (TextView) itemView.findViewById(R.id.subTitleTv);
        price = (TextView) itemView.findViewById(R.id.priceTv);

        image = (ImageView) itemView.findViewById(R.id.eventIv);

        // Without this registration onClick would never run for row taps.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Taps before setListener is called, or after it is given null, are dropped; otherwise the
        // holder's position goes out with action 0.
        if(null != listener) {
            listener.onItemClick(v,getPosition(), 0);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
