/*
 * Shows one corrected text of a topic from TopicRegistry, picked by an index. The topic id and
 * index are stored as arguments, so a fragment rebuilt through the empty constructor can look them
 * up again in onCreate. onCreateView fills a stub with the corrected-detail layout and may add a
 * rating card. onViewCreated then fills in the content, tutor name, star image, perfect badge,
 * tutor comment and feedback. createShareIntent shares the item's content as plain text.
 */
package com.solritia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.CorrectedText;
import com.solritia.app.topic.Topic;
import com.solritia.app.solritia.R;
import com.solritia.app.solritia.RatingAssets;

import java.lang.reflect.Field;

import org.apache.commons.lang3.StringUtils;

public class TopicTextFragment extends BaseFragment implements Shareable {
    private CoordinatorLayout rootLayout;
    private Topic topic;
    /**
     * Index into topic.correctedTexts. It stays 0 from the constructor when the list is empty, but
     * on recreation onCreate takes it from the arguments.
     */
    private int currentIndex = 0;
    /**
     * Null when the topic has no corrected texts, which suppresses the rating card and makes
     * createShareIntent return null.
     */
    private CorrectedText topicItem;

    /** For the system, which recreates the fragment with its arguments; onCreate reads them. */
    public TopicTextFragment() {
    }

    /**
     * index picks the item shown, used for the rating card and for sharing, and must be within
     * correctedTexts. If the topic has no corrected texts, topicItem stays null.
     */
    public TopicTextFragment(String topicId, int index) {
        Bundle arguments = new Bundle();
        arguments.putString("IntentTopicId", topicId);
        arguments.putInt("IntentCorrectedIndex", index);
        setArguments(arguments);
        topic = TopicRegistry.getInstance().getTopic(topicId);
        if(topic.correctedTexts!=null && topic.correctedTexts.size()>0) {
            topicItem = topic.correctedTexts.get(index);
            currentIndex = index;
        }
    }

    public static TopicTextFragment newInstance(String topicId, int index) {
        return new TopicTextFragment(topicId, index);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated through the empty constructor: the topic and index come from the arguments.
        if (topic == null) {
            topic = TopicRegistry.getInstance().getTopic(getArguments().getString("IntentTopicId"));
            currentIndex = getArguments().getInt("IntentCorrectedIndex");
            if (topic.correctedTexts != null && topic.correctedTexts.size() > 0) {
                topicItem = topic.correctedTexts.get(currentIndex);
            }
        }
    }

    @Override
    public void onDestroy() {
        SolriTia.getInstance().getBus().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View parentView = inflater.inflate(R.layout.fragment_topic_text_view, container, false);

        //add corrected topic detail view,
        ViewStub stub = (ViewStub) parentView.findViewById(R.id.view_stub);
        // The layout must be set before inflate, which replaces the stub in parentView with it.
        stub.setLayoutResource(R.layout.view_topic_detail_corrected);
        stub.inflate();

        //add feedback and rating view
        if(topicItem!=null) {
            // The rating card is added when there is a rating or any feedback, e.g. rating 0 with
            // feedback "Good" adds it. The star image inside is set later, and only for a rating
            // above 0.
            if (topicItem.getRating() > 0 || StringUtils.isNotEmpty(topicItem.getFeedback())) {
                ViewGroup viewGroup = (ViewGroup) parentView.findViewById(R.id.under_the_card);
                // Inflated against the group for layout params but not attached, then added
                // explicitly.
                View itemView = inflater.inflate(R.layout.view_topic_detail_rating, viewGroup, false);
                viewGroup.addView(itemView);
            }
        }

        return parentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootLayout = (CoordinatorLayout)view.findViewById(R.id.mainCl);
        final TextView topicTv = (TextView)view.findViewById(R.id.topicTv);
        topicTv.setText("");
        final Button profileButton = (Button)view.findViewById(R.id.btn_profile);
        final ImageView ratingImageView = (ImageView)view.findViewById(R.id.img_star);

        final View line = view.findViewById(R.id.line);
            // The displayed content comes from currentIndex, the index given at construction.
            if(topic.correctedTexts!=null && topic.correctedTexts.size()>0) {

                topicTv.setVisibility(View.VISIBLE);
                line.setVisibility(View.VISIBLE);

                // Reads the item again at currentIndex. A null entry in the list leaves the texts
                // and badges at their layout defaults.
                CorrectedText topicItem = topic.correctedTexts.get(currentIndex);
                    if(topicItem!=null) {
                        topicTv.setText(topicItem.getContent());
                        profileButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tutor_profile_default, 0, 0, 0);
                        profileButton.setText(topicItem.getTutorUsername());

                        if (topicItem.getRating() > 0 && ratingImageView!=null) {
                            // The drawable name is "star" plus the rating, e.g. rating 4 looks up
                            // field star4 in RatingAssets.Stars. A missing field gives -1.
                            ratingImageView.setImageResource(getResourceId("star" + topicItem.getRating(), RatingAssets.Stars.class));
                        }

                        if (topicItem.perfect) {
                            // The badge, comment and feedback views are only made visible here,
                            // never hidden.
                            view.findViewById(R.id.btn_perfect).setVisibility(View.VISIBLE);
                        }

                        if (StringUtils.isNotEmpty(topicItem.getComment())) {
                            TextView txtViewTutor =  (TextView)view.findViewById(R.id.tutorCommentTv);
                            txtViewTutor.setVisibility(View.VISIBLE);
                            txtViewTutor.setText(topicItem.getComment());
                        }

                        if (StringUtils.isNotEmpty(topicItem.getFeedback())) {
                            TextView txtViewFeedback =  (TextView) view.findViewById(R.id.txt_comment);
                            txtViewFeedback.setVisibility(View.VISIBLE);
                            txtViewFeedback.setText(topicItem.getFeedback());
                        }
                    }

            }else{
                // With no corrected texts, the topic text and divider are hidden.
                topicTv.setVisibility(View.GONE);
                line.setVisibility(View.GONE);
            }
    }

    @Override
    public Intent createShareIntent() {
        Intent shareIntent = null;
        // No item means no share intent.
        if (topicItem == null) return null;
        shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, topicItem.getContent());
        return shareIntent;
    }

    @Override
    public String getShareTitle() {
        CorrectedText topicItem = topic.correctedTexts.get(currentIndex);

        // The title is the topic's own content, while the shared text is the corrected item's
        // content.
        return topic.content;
    }

    @Override
    public View getRootLayout() {
        return rootLayout;
    }

    // looks up a resource id by its field name
    private static int getResourceId(String fieldName, Class<?> type) {
        try {
            // getDeclaredField finds only fields declared on this class itself. For a static
            // field, the object passed to getInt is ignored.
            Field idField = type.getDeclaredField(fieldName);
            return idField.getInt(idField);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a missing or non-int field, is printed and yields -1.
            return -1;
        }
    }
}
