/*
 * Correction screen for one topic id, read from the intent and looked up in TopicRegistry, so the
 * registry must hold the topic before start. A TopicCorrectionFragment holds the editing; Next
 * copies its content, comment and perfect flag plus the topic's original text and cost into a
 * preview intent. A time-out runnable is scheduled from expiresIn and removed on destroy. A
 * RESULT_OK from the preview is passed up and closes this screen.
 */
package com.solritia.app.activity.tutor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.fragment.TopicCorrectionFragment;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.solritia.R;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.Topic;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;

import org.json.JSONException;

/**
 * The tutor edits a locked topic here within its time limit. Next previews the edit; leaving
 * unlocks the topic.
 */
public class TutorCorrectionActivity extends BaseActionBarActivity {
  /**
   * Request code for the preview; onActivityResult only acts on this code.
   */
  private static final int REQUEST_PREVIEW = 1032;

  private Topic topic;
  private TopicCorrectionFragment correctionFragment;
  private final Handler handler = new Handler();
  /**
   * One instance per activity, so the same object that is posted can later be removed from
   * handler.
   */
  private final TimeOverRunnable timeOverRunnable = new TimeOverRunnable(this);

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutor_correction);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    String topicId = getIntent().getStringExtra("intentDetailTopicId");
    topic = TopicRegistry.getInstance().getTopic(topicId);

    correctionFragment = (TopicCorrectionFragment) getSupportFragmentManager().findFragmentById(R.id.tutor_correction_frame);
    // After recreation the fragment manager has already restored the fragment, so a new one is
    // added only on first creation; otherwise a second copy would be added to the frame.
    if (correctionFragment == null) {
      correctionFragment = TopicCorrectionFragment.newInstance(topicId);
      getSupportFragmentManager().beginTransaction().add(R.id.tutor_correction_frame, correctionFragment).commit();
    }

    // expires_in is the time left for the correction, in seconds.
    if (topic.expiresIn > 0) {
      // For example, expiresIn 90 posts the runnable 90000 ms ahead; the long literal keeps the
      // product out of int overflow. Zero or negative schedules nothing, so no time-out dialog
      // ever appears.
      handler.postDelayed(timeOverRunnable, topic.expiresIn * 1000L);
    }
  }

  @Override protected void onDestroy() {
    // Removing the callback keeps the time-out dialog from showing after this activity is gone.
    handler.removeCallbacks(timeOverRunnable);
    super.onDestroy();
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_tutor_correction, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_tutor_next) {
      correctionFragment.hideKeyboard();
      Intent intent = new Intent(this, TutorPreviewActivity.class);
      intent.putExtra("intentDetailTopicId", topic.topicId);
      intent.putExtra(TutorPreviewActivity.EXTRA_CONTENT, correctionFragment.getContent());
      intent.putExtra(TutorPreviewActivity.EXTRA_COMMENT, correctionFragment.getComment());
      intent.putExtra(TutorPreviewActivity.EXTRA_PERFECT, correctionFragment.isPerfect());
      intent.putExtra(TutorPreviewActivity.EXTRA_ORIGINAL, topic.content);
      intent.putExtra(TutorPreviewActivity.EXTRA_COST, topic.cost);
      startActivityForResult(intent, REQUEST_PREVIEW);
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == REQUEST_PREVIEW && resultCode == Activity.RESULT_OK) {
      // The topic detail screen waits for RESULT_OK from here to close itself as well.
      setResult(Activity.RESULT_OK);
      finish();
    }
  }

  @Override public boolean onSupportNavigateUp() {
    // Up and back share confirmLeave, so neither closes the screen directly.
    confirmLeave();
    return true;
  }

  @Override public void onBackPressed() {
    // super is not called, so back never finishes the activity by itself.
    confirmLeave();
  }

  private void confirmLeave() {
    DialogUtils.createYesNoDialog(this, getString(R.string.tutor_leave_title), getString(R.string.tutor_leave_message),
        new LeaveTopicListener(this), null).show();
  }

  void leaveTopic() {
    try {
      // A JSONException while building the request is only logged: no message appears and the
      // screen stays open.
      ApiRequests.TextRequests.unlock(topic.topicId, SolriTia.getInstance().getSession().getUserId(),
          new CorrectionResponseCallback(this));
    } catch (JSONException e) {
      AppLogger.logException(e);
    }
  }
}
