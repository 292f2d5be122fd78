/*
 * Lists topic options in a RecyclerView, drawing any option whose order is 1 as a section header
 * and every other option as a selectable row with title, optional subtitle and radio button. The
 * view type from getItemViewType decides which holder onCreateViewHolder builds, and
 * onBindViewHolder tells the two apart with instanceof. Each holder gets the adapter as its click
 * listener when created, and the adapter forwards clicks to the OnItemActionListener if one is
 * set.
 */
package com.solritia.app.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solritia.app.solritia.R;
import com.solritia.app.adapter.OnItemActionListener;
import com.solritia.app.adapter.OnItemClickListener;
import com.solritia.app.topic.TopicOption;

import java.util.List;

public class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements OnItemClickListener{

	private OnItemActionListener listener;
	
	private Context context;
	private List<TopicOption> items;
	private LayoutInflater inflater;
	
	public OptionAdapter(Context con, List<TopicOption> items){
		this.context = con;
		this.items = items;
		this.inflater = LayoutInflater.from(con);
	}
	
	@Override
	public int getItemCount() {
		return this.items.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		TopicOption option = items.get(position);
		// View type 1 marks a header and 0 a normal row; for example orders 1, 2, 3 give types 1,
		// 0, 0.
		return option.order == 1 ? 1 : 0;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder v, final int position) {
		TopicOption option = items.get(position);
		if(v instanceof HeaderHolder){
			((HeaderHolder)v).headerText.setText(option.name);
		}
		else{
			OptionHolder holder = (OptionHolder) v;
			holder.titleText.setText(option.name);
			holder.subtitleText.setText(option.label);
			// Made visible before the empty check because a recycled holder may still be GONE from
			// an option that had no label.
			holder.subtitleText.setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(option.label)){
				holder.subtitleText.setVisibility(View.GONE);
			}
			
			// Selected options draw title and subtitle in red_j and others in gray_d, and both
			// colors are set on every bind so recycled rows never keep a stale color.
			int textColor = context.getResources().getColor(option.isSelected() ? R.color.red_j : R.color.gray_d);
			holder.titleText.setTextColor(textColor);
			holder.subtitleText.setTextColor(textColor);
			holder.radioButton.setChecked(option.isSelected());
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		
		// The listener is attached once at creation; the position is read from the holder at click
		// time, so rebinding to another position needs no new listener.
		if(viewType == 1){
			View view = inflater.inflate(R.layout.layout_item_option_header, parent, false);
			holder = new HeaderHolder(view);
			((HeaderHolder)holder).setListener(this);
		}
		else{
			View view = inflater.inflate(R.layout.layout_item_option, parent, false);
			holder = new OptionHolder(view);
			((OptionHolder)holder).setListener(this);
		}
		
		return holder;
	}
	
	// Listener
	@Override
	public void onItemClick(View v, int position, int code) {
		if(listener != null){
			listener.onItemAction(v, position, code);
		}
	}

	public void setListener(OnItemActionListener listener){
		this.listener = listener;
	}
	
	public class OptionHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		public final TextView titleText;
		public final TextView subtitleText;
		public final RadioButton radioButton;
		private OnItemClickListener listener;
		
		public OptionHolder(View itemView) {
			super(itemView);
			titleText = (TextView) itemView.findViewById(R.id.titleTv);
			subtitleText = (TextView) itemView.findViewById(R.id.subTitleTv);
			radioButton = (RadioButton) itemView.findViewById(R.id.optionRb);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// Both holder types send code 0, so listeners tell rows apart by position alone.
			if(this.listener != null)
				this.listener.onItemClick(v, getPosition(), 0);
		}
		
		public void setListener(OnItemClickListener listener){
			this.listener = listener;
		}
	}
	
	public class HeaderHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		public final TextView headerText;
		private OnItemClickListener listener;
		
		public HeaderHolder(View itemView) {
			super(itemView);
			headerText = (TextView) itemView.findViewById(R.id.headerTv);
		}

		@Override
		public void onClick(View v) {
			if(this.listener != null)
				this.listener.onItemClick(v, getPosition(), 0);
		}
		
		public void setListener(OnItemClickListener listener){
			this.listener = listener;
		}
		
	}
}
