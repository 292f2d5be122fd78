/*
 * Shows one topic from TopicRegistry. The topic is found by id when the fragment is built or
 * recreated, and the layout is inflated with an original-text section placed under the card.
 * onViewCreated then fills the text, the comment and the option labels from the topic. The same
 * topic gives the share intent and share title, and the coordinator layout found in onViewCreated
 * is reported as the root view.
 */
package com.solritia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.solritia.R;
import com.solritia.app.option.ChatOptionHelper;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.Topic;

import java.util.List;

/**
 * Shows a topic's text, the tutor comment and the chosen chat options, and shares the text as
 * plain text.
 */
public class TopicOriginalTextFragment  extends BaseFragment implements Shareable {

    /**
     * Stays null if getTopic returns null for the id.
     */
    private Topic topic;
    /**
     * Null until onViewCreated, so getRootLayout returns null before then.
     */
    private CoordinatorLayout coordinatorLayout;

    public static TopicOriginalTextFragment newInstance(String topicId) {
        // Going through the private constructor stores the id as an argument, so an instance the
        // system recreates can find the topic again.
        return new TopicOriginalTextFragment(topicId);
    }

    /**
     * The topic is looked up once, at construction, or in onCreate when the system recreates the
     * fragment. onViewCreated reads its fields without a null check, so the id must already be in
     * TopicRegistry.
     */
    private TopicOriginalTextFragment(String topicId) {
        Bundle arguments = new Bundle();
        arguments.putString("IntentTopicId", topicId);
        setArguments(arguments);
        this.topic = TopicRegistry.getInstance().getTopic(topicId);
    }

    /** For the system, which recreates the fragment with its arguments; onCreate reads them. */
    public TopicOriginalTextFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Already set when newInstance was used; only the no-argument path reads the argument
        // here.
        if (topic == null) {
            topic = TopicRegistry.getInstance().getTopic(getArguments().getString("IntentTopicId"));
        }
    }

    @Override
    public void onDestroy() {
        SolriTia.getInstance().getNotifier().removeListener(this);

        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_topic_text_view, container, false);

        ViewGroup underTheCard = (ViewGroup) view.findViewById(R.id.under_the_card);
        // Inflated with attachToRoot false, so underTheCard supplies the layout params, then added
        // explicitly as its last child.
        underTheCard.addView(inflater.inflate(R.layout.view_topic_detail_original, underTheCard, false));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.mainCl);

        View tutorTv = view.findViewById(R.id.txt_tutor);
        View originalLayout = view.findViewById(R.id.original_root);

        TextView topicTv = (TextView) view.findViewById(R.id.topicTv);
        // With empty content, the text the layout declares is left as it is.
        if (!TextUtils.isEmpty(topic.content)) {
            topicTv.setText(topic.content);
        }
        TextView commentTv = (TextView) view.findViewById(R.id.txt_comment);
        // When there is no comment, the comment, the tutor label and the original-text section are
        // all hidden.
        if (!TextUtils.isEmpty(topic.comment)) {
            commentTv.setText(topic.comment);
        } else {
            commentTv.setVisibility(View.GONE);
            tutorTv.setVisibility(View.GONE);
            originalLayout.setVisibility(View.GONE);
        }

        ViewGroup layoutType = (ViewGroup) view.findViewById(R.id.layout_type);
        ChatOptionHelper chatOptionHelper = new ChatOptionHelper(getActivity());
        List<String> optionNames = null;
        // Advanced options take precedence. Purpose and tone are used only when there are no
        // advanced options and at least one of them is positive.
        if (topic.advancedOptions.size() > 0) {
            // For example, no advanced options with purpose 2 and tone 0 reach getOptionTitles(2,
            // 0); with both at 0, optionNames stays null and the row is left as the layout has it.
            optionNames = chatOptionHelper.getSelectedOptions(topic.advancedOptions);
        } else if (topic.purpose > 0 || topic.tone > 0) {
            optionNames = chatOptionHelper.getOptionTitles(topic.purpose, topic.tone);
        }

        // The option row is changed only when there is at least one name. removeAllViews stops a
        // repeated view creation from duplicating the labels.
        if (optionNames != null && optionNames.size() > 0) {
            layoutType.setVisibility(View.VISIBLE);
            layoutType.removeAllViews();
            for (String optionName : optionNames) {
                View tv = ChatOptionHelper.createTextView(layoutType, optionName);
                layoutType.addView(tv);
            }
        }
    }

    @Override
    public Intent createShareIntent() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, topic.getContent());
        return intent;
    }

    @Override
    public String getShareTitle() {
        // Reads the content field directly, whereas the share intent's text comes from getContent.
        return topic.content;
    }

    @Override
    public View getRootLayout() {
        // Reports the coordinator layout as the root, instead of the fragment's top view that the
        // base returns.
        return coordinatorLayout;
    }
}
