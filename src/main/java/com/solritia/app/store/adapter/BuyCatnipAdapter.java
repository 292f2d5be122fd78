/*
 * Shows catnip products in a RecyclerView, one EventViewHolder per item, with title, subtitle,
 * price and an event image that appears only for items flagged to use an event. Item clicks reach
 * the adapter through the holder and are passed on unchanged to the OnItemActionListener, if one
 * is set.
 */
package com.solritia.app.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solritia.app.solritia.R;
import com.solritia.app.adapter.EventViewHolder;
import com.solritia.app.adapter.OnItemActionListener;
import com.solritia.app.adapter.OnItemClickListener;
import com.solritia.app.topic.CatnipProduct;

import java.util.List;

public class BuyCatnipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener{
	
	private OnItemActionListener listener;
	private Context context;
	private List<CatnipProduct> items;
	
	public BuyCatnipAdapter(Context con, List<CatnipProduct> items){
		this.context = con;
		this.items = items;
	}
	
	@Override
	public int getItemCount() {
		return this.items.size();
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder baseHolder,final int position) {
		CatnipProduct item = items.get(position);
		EventViewHolder holder = (EventViewHolder) baseHolder;
		holder.title.setText(item.getTitle());
		holder.subtitle.setText(item.getSubtitle());
		holder.price.setText(item.getPrice());
		
		// Hidden first because holders are recycled; without the reset, an image shown for an
		// earlier event item would stay visible on a non-event item.
		holder.image.setVisibility(View.GONE);
		
		if(item.getUseEvent()){
			holder.image.setVisibility(View.VISIBLE);
		}
		
		holder.setListener(this);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.layout_item_buy_catnip, parent, false);
		return new EventViewHolder(view);
	}
	
	@Override
	public void onItemClick(View v, int position, int code) {
		// Clicks arriving before setListener is called are dropped.
		if(listener != null) listener.onItemAction(v, position, code);
	}

	public void setListener(OnItemActionListener listener){
		this.listener = listener;
	}
}
