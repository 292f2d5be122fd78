/*
 * Caches the views of a topic row and forwards row taps to an OnItemClickListener set after
 * construction. Its constructor does not register the holder as the row's click listener;
 * subclasses do that, so onClick runs only for them or when a caller registers it.
 */
package com.solritia.app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solritia.app.solritia.R;

/**
 * A {@link RecyclerView.ViewHolder} cache for a topic row.
 *
 */
public class TopicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public final TextView date;
    public final TextView topic;
    public final TextView sampleChat;

    public final LinearLayout bottomLayout;
    public final Button catnipButton;

    private OnItemClickListener listener;

    public TopicViewHolder(View itemView) {
        super(itemView);

        date = (TextView) itemView.findViewById(R.id.dateTv);
        topic = (TextView) itemView.findViewById(R.id.topicTv);
        // The row layout must declare this id, or bottomLayout is null.
        bottomLayout = (LinearLayout) itemView.findViewById(R.id.bottom);
        catnipButton = (Button) itemView.findViewById(R.id.btn_catnip);
        sampleChat = (TextView) itemView.findViewById(R.id.sampleChatTv);
    }

    @Override
    public void onClick(View v) {
        // With no listener set the tap is ignored; otherwise the position goes out with action 0.
        if(null != listener) {
                listener.onItemClick(v,getPosition(), 0);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
