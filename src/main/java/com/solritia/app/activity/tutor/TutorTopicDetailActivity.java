/*
 * Detail screen for one waiting topic, looked up in TopicRegistry from the intent's topic id, so
 * the registry must hold it before start. It fills in content, comment, owner, age and option
 * labels, then sends button clicks to onClick. Correct sends a lock request with a
 * TopicDetailCallback; Decline sends a decline request with a TopicDeclineCallback, which closes
 * this screen. A RESULT_OK from the correction screen closes this one too.
 */
package com.solritia.app.activity.tutor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.SolriTia;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.option.ChatOptionHelper;
import com.solritia.app.solritia.R;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.Topic;
import com.solritia.app.util.AppLogger;
import com.solritia.app.widget.RelativeTimeTextView;

import org.json.JSONException;

/**
 * A waiting topic as the tutor sees it. Correct locks it and opens the correction screen; Decline
 * gives it back. Returns RESULT_OK once the topic is done with.
 */
public class TutorTopicDetailActivity extends BaseActionBarActivity {
  /**
   * Request code for the correction screen; only this code is acted on in onActivityResult.
   */
  private static final int REQUEST_CORRECTION = 1031;

  /**
   * Package-private so TopicDeclineCallback can read its creation date.
   */
  Topic topic;
  View rootLayout;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutor_topic_detail);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    topic = TopicRegistry.getInstance().getTopic(getIntent().getStringExtra("intentDetailTopicId"));
    rootLayout = findViewById(R.id.tutor_detail_root);

    ((TextView) findViewById(R.id.txt_tutor_content)).setText(topic.content);
    ((TextView) findViewById(R.id.txt_tutor_comment)).setText(topic.comment);
    // Owner and creation date may be null; their views then keep what the layout gives them.
    if (topic.owner != null) {
      ((TextView) findViewById(R.id.txt_tutor_owner)).setText(topic.owner.username);
    }
    if (topic.getCreatedDate() != null) {
      ((RelativeTimeTextView) findViewById(R.id.txt_tutor_age)).setTime(topic.getCreatedDate().getTime(),
          RelativeTimeTextView.Format.FomatMinutes);
    }

    ViewGroup optionLayout = (ViewGroup) findViewById(R.id.layout_tutor_options);
    ChatOptionHelper chatOptionHelper = new ChatOptionHelper(this);
    // Advanced options win when there are any; otherwise the labels come from purpose and tone.
    // advancedOptions must not be null, since size() is called on it.
    for (String optionName : topic.advancedOptions.size() > 0 ? chatOptionHelper.getSelectedOptions(topic.advancedOptions)
        : chatOptionHelper.getOptionTitles(topic.purpose, topic.tone)) {
      optionLayout.addView(ChatOptionHelper.createTextView(optionLayout, optionName));
    }

    // This activity is the click listener for both buttons; onClick routes by view id.
    findViewById(R.id.btn_tutor_correct).setOnClickListener(this);
    findViewById(R.id.btn_tutor_decline).setOnClickListener(this);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btn_tutor_correct:
        try {
          ApiRequests.TextRequests.lock(topic.topicId, SolriTia.getInstance().getSession().getUserId(),
              new TopicDetailCallback(this));
        } catch (JSONException e) {
          // Only logged: the user gets no message and stays on this screen.
          AppLogger.logException(e);
        }
        break;
      case R.id.btn_tutor_decline:
        // decline throws no JSONException, so unlike lock it needs no try.
        ApiRequests.TextRequests.decline(topic.topicId, new TopicDeclineCallback(this));
        break;
    }
  }

  void startCorrection() {
    // The correction screen reads the topic from the registry, which a list reload meanwhile may
    // have refilled without this topic (once locked, it is no longer waiting).
    TopicRegistry.getInstance().putTopic(topic);
    Intent intent = new Intent(this, TutorCorrectionActivity.class);
    intent.putExtra("intentDetailTopicId", topic.topicId);
    startActivityForResult(intent, REQUEST_CORRECTION);
  }

  /**
   * A finished correction closes this screen too, so the list reloads.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_CORRECTION && resultCode == Activity.RESULT_OK) {
      setResult(Activity.RESULT_OK);
      finish();
    }
  }
}
