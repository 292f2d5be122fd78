/*
 * Shows the topics held in the shared TopicRegistry singleton as RecyclerView rows, so clear,
 * addSorted and the item count all read and change that one store. Each topic's state value
 * doubles as its view type: onCreateViewHolder builds a base layout and appends a state-specific
 * bottom row, choosing student or tutor variants from the session, while onBindViewHolder fills
 * text, toggles per-state views and appends a row for each further correction. Clicks from holders
 * and from those added rows end in onItemClick, which hands them to the OnItemActionListener if
 * set.
 */
package com.solritia.app.store.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.solritia.app.SolriTia;
import com.solritia.app.UserSession;
import com.solritia.app.solritia.R;
import com.solritia.app.option.ChatOptionHelper;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.adapter.BasicTopicViewHolder;
import com.solritia.app.adapter.HeaderViewHolder;
import com.solritia.app.adapter.OnItemActionListener;
import com.solritia.app.adapter.OnItemClickListener;
import com.solritia.app.adapter.ProfileViewHolder;
import com.solritia.app.adapter.TopicViewHolder;
import com.solritia.app.adapter.TutorActionViewHolder;
import com.solritia.app.adapter.TutorNameViewHolder;
import com.solritia.app.adapter.TutorViewHolder;
import com.solritia.app.topic.CorrectedText;
import com.solritia.app.topic.Topic;
import com.solritia.app.topic.Topic.Owner;
import com.solritia.app.topic.Topic.TopicState;
import com.solritia.app.topic.Topic.TopicType;
import com.solritia.app.util.AppVersion;
import com.solritia.app.util.DateUtils;
import com.solritia.app.widget.RelativeTimeTextView.Format;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, OnItemClickListener{
	
	private OnItemActionListener listener;
    private Context context;
    /**
     * Shared singleton, so anything else that clears or fills the registry changes this list too.
     */
    private TopicRegistry registry;
    private LayoutInflater inflater;
    private UserSession session;
    
    public TopicAdapter(Context context){
        this.context = context;
   
        this.registry = TopicRegistry.getInstance();
        
        this.inflater = LayoutInflater.from(this.context);
        this.session = SolriTia.getInstance().getSession();
    }

    // Required RecyclerView Methods

	@Override
    public int getItemCount() {
        return this.registry.size();
    }
    
    @Override
    public int getItemViewType(int position) {
    	Topic topic =  registry.getTopicAt(position);
    	// Topics in the same state share a view type, so RecyclerView only recycles holders built
    	// for that state into them.
    	return topic.state.getValue();
	}
  
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    	Topic topic =  registry.getTopicAt(position);
    	if(holder instanceof HeaderViewHolder){
    		HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
    		headerHolder.headerText.setText(topic.content);
    	}
    	else{
    		TopicViewHolder viewHolder = (TopicViewHolder) holder;
        	viewHolder.topic.setText(topic.content);
        	viewHolder.setListener(this);
        	
        	// Reset to hidden on each bind so a holder recycled from a sample topic does not keep
        	// the sample marker.
        	viewHolder.sampleChat.setVisibility(View.GONE);
        	if(topic.getType() == TopicType.SampleTopic){
        		viewHolder.sampleChat.setVisibility(View.VISIBLE);
        	}
        	
        	Date date = topic.getCreatedDate();
        	if(date != null){
        		viewHolder.date.setText(DateUtils.formatTopicDate(context, date));
        		viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        	}
        	
        	if(holder instanceof ProfileViewHolder){
        		ProfileViewHolder tutorViewHolder = (ProfileViewHolder) viewHolder;
        		
        		CorrectedText correctedText;
        		if(topic.correctedTexts.size() > 0){
        			correctedText = topic.correctedTexts.get(0);
        			tutorViewHolder.profileButton.setText(correctedText.getTutorUsername());
        		}
        		
            	// INVISIBLE rather than GONE keeps the arrow and bar in the layout, so row height
            	// does not change with the correction count.
            	tutorViewHolder.arrowImage.setVisibility(topic.hasMultipleCorrections() ? View.VISIBLE : View.INVISIBLE);
        		tutorViewHolder.bar.setVisibility(topic.hasMultipleCorrections() ? View.VISIBLE : View.INVISIBLE);
        	}
        	
        	if(holder instanceof TutorActionViewHolder){
        		TutorActionViewHolder tutorHolder = (TutorActionViewHolder) holder;
        		Owner owner = topic.owner;
        		tutorHolder.tutorButton.setText(owner.username);
        		// A topic without a created date leaves the time as it was, as the date row above does.
        		if(date != null){
        			tutorHolder.createdAt.setTime(date.getTime(), Format.FomatMinutes);
        		}
        		tutorHolder.characterCount.setText(ChatOptionHelper.formatCharacterCount(topic.contentLength));
        		tutorHolder.characterCount.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        		tutorHolder.costText.setVisibility(View.VISIBLE);
        		tutorHolder.costText.setText(AppVersion.formatCost(topic.cost));
        	}
        	
        	// Drop correction views added by an earlier bind of this recycled holder
        	if(viewHolder.bottomLayout.getChildCount() > Topic.getBaseRowCount()){
    			while(viewHolder.bottomLayout.getChildCount() > Topic.getBaseRowCount()){
    				// Removing at the base index each time shifts the next extra row into that
    				// slot, so the loop stops once only base rows remain.
    				viewHolder.bottomLayout.removeViewAt(Topic.getBaseRowCount());
    			}
    		}

        	// Extra correction rows start at the base row count, except for ReopenedForTutor
        	// topics, which get a row from index 0. If the base count were 1 and a topic had 3
        	// corrections, indexes 1 and 2 would be added, or 0, 1 and 2 when reopened.
        	int hideIndex = Topic.getBaseRowCount();
        	if(topic.state == TopicState.ReopenedForTutor){
        		hideIndex = 0;
        	}
        	
        	// Nothing is added when the list is null or has no entries beyond the starting index.
        	if(topic.correctedTexts != null && topic.correctedTexts.size() > hideIndex){
        		
    			int index = hideIndex;
    			for(; index < topic.correctedTexts.size(); index++){
    				CorrectedText correctedText = topic.correctedTexts.get(index);
    				View view = inflater.inflate(R.layout.layout_item_topic_corrected, viewHolder.bottomLayout, false);
    				bindOption(view, correctedText);
    				// Both tags are read back by onClick, where the correction index becomes the
    				// action code.
    				view.setTag(R.id.tag_key_position, position);
    				view.setTag(R.id.tag_key_index, index);
    				view.setOnClickListener(this);
    				
    				viewHolder.bottomLayout.addView(view);
    			}
    			
        	}
    	}
    }
    
    /**
     * Each added correction row gets the tutor username, a gray_n bar and the gray arrow, whatever
     * the topic state.
     */
    private void bindOption(View optionView, CorrectedText correctedText){
    	
    	((Button) optionView.findViewById(R.id.btn_profile)).setText(correctedText.getTutorUsername());
    	optionView.findViewById(R.id.bar).setBackgroundColor(context.getResources().getColor(R.color.gray_n));
    	((ImageView)optionView.findViewById(R.id.img_arrow)).setImageResource(R.drawable.gray_arrow);
    }

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		
		// Every type except Extra uses this base layout, with exactly one state-specific layout
		// appended to its bottom container.
		View view = inflater.inflate(R.layout.layout_item_topic_base, parent, false);
		ViewGroup bottomLayout = (ViewGroup) view.findViewById(R.id.bottom);
		
		if(viewType == TopicState.Corrected.getValue() || viewType == TopicState.Accepted.getValue()){
        	bottomLayout.addView(inflater.inflate(R.layout.layout_item_topic_corrected, bottomLayout, false));
        	viewHolder = new ProfileViewHolder(view);
        } else if(viewType  == TopicState.Decline.getValue()) {
            bottomLayout.addView(inflater.inflate(R.layout.layout_item_topic_declined, bottomLayout, false));
            viewHolder = new BasicTopicViewHolder(view);
        } else if(viewType == TopicState.WaitingForTutor.getValue() || viewType == TopicState.ReopenedForTutor.getValue() || viewType == TopicState.Correcting.getValue()){
            // The same three states render as a tutor-name row for students and, for anyone else,
            // an action row showing owner, age, length and cost.
            if(session.isStudent()){
            	bottomLayout.addView(inflater.inflate(R.layout.layout_item_topic_waiting, bottomLayout, false));
                viewHolder = new TutorNameViewHolder(view);
            }
            else{
            	bottomLayout.addView(inflater.inflate(R.layout.layout_item_topic_tutor_waiting, bottomLayout, false));
                viewHolder = new TutorActionViewHolder(view);
            }
        } else if(viewType == TopicState.Extra.getValue()){
        	// Inflated without a parent, so layout attributes on the header's root are not
        	// applied.
        	View headerView = inflater.inflate(R.layout.layout_item_topic_tutor_header, null);
        	viewHolder = new HeaderViewHolder(headerView);
        } else{
        	// Any state value not matched above, including ones not listed, falls through to the
        	// original-topic row.
        	bottomLayout.addView(inflater.inflate(R.layout.layout_item_topic_original, bottomLayout, false));
        	viewHolder = new TutorViewHolder(view);
        }

		return viewHolder;
	}

	
	// Event Listener
	@Override
    public void onClick(View v) {
		// Only correction rows added in onBindViewHolder register this listener, and each carries
		// both tags, so the Integer casts find values.
		onItemClick(v, (Integer)v.getTag(R.id.tag_key_position), (Integer)v.getTag(R.id.tag_key_index));
    }


	@Override
	public void onItemClick(View v, int position, int code) {
		if(listener != null) listener.onItemAction(v, position, code);
	}

	public void setListener(OnItemActionListener listener){
		this.listener = listener;
	}
	
	
	// Public access control
    public int getCount(){
        return registry.size();
    }
    
    public void clear(){
    	// Empties the shared registry and sends no change notification, so the list shows stale
    	// rows until the caller notifies it.
    	registry.clear();
    }
    
    public void addSorted(List<Topic> topics, Comparator<Topic> comparator){
    	// Sorts the caller's list in place before appending; like clear, it sends no change
    	// notification.
    	registry.addSorted(topics, comparator);
    }
    
    public Topic getTopic(int position){
    	// Returns null for positions at or past the end; a negative position makes getTopicAt
    	// throw.
    	return registry.size() > position ? registry.getTopicAt(position) : null;
    }
}
