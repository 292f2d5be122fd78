/*
 * Preview screen that TutorCorrectionActivity starts for result. All its data comes from intent
 * extras. The original and edited text go through ChatOptionHelper.diffToHtml and the HTML is
 * shown in a TopicWebFragment. Submit sends the correction with a CorrectionSubmitCallback, which
 * closes this screen with RESULT_OK on success, so the correction screen closes too.
 */
package com.solritia.app.activity.tutor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.fragment.TopicWebFragment;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.option.ChatOptionHelper;
import com.solritia.app.solritia.R;
import com.solritia.app.util.AppLogger;

import org.json.JSONException;

/**
 * Shows the difference between the original text and the tutor's edit. Submit sends the
 * correction; Close goes back to editing.
 */
public class TutorPreviewActivity extends BaseActionBarActivity {
  /**
   * Extra keys shared with TutorCorrectionActivity, which fills them; a key renamed on one side
   * only leaves the default value on the other.
   */
  static final String EXTRA_CONTENT = "intentPreviewContent";
  static final String EXTRA_COMMENT = "intentPreviewComment";
  static final String EXTRA_PERFECT = "intentPreviewPerfect";
  static final String EXTRA_ORIGINAL = "intentPreviewOriginal";
  static final String EXTRA_COST = "intentPreviewCost";

  /**
   * Package-private so CorrectionSubmitCallback can anchor its failure snackbar on it.
   */
  View rootLayout;
  private String topicId;
  private float cost;
  private String content;
  private String comment;
  private boolean perfect;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutor_preview);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);

    rootLayout = findViewById(R.id.tutor_preview_root);
    // The topic comes with the intent: a topic list reload meanwhile may have dropped it from
    // TopicRegistry.
    topicId = getIntent().getStringExtra("intentDetailTopicId");
    // Missing extras fall back to 0 and false; missing strings come back as null.
    cost = getIntent().getFloatExtra(EXTRA_COST, 0);
    content = getIntent().getStringExtra(EXTRA_CONTENT);
    comment = getIntent().getStringExtra(EXTRA_COMMENT);
    perfect = getIntent().getBooleanExtra(EXTRA_PERFECT, false);

    runOnUiThread(new SetTitleRunnable(this, getString(R.string.tutor_preview_title)));

    // An empty frame means first creation; after recreation the restored fragment stays and no
    // second diff is added.
    if (getSupportFragmentManager().findFragmentById(R.id.tutor_preview_frame) == null) {
      getSupportFragmentManager().beginTransaction()
          .add(R.id.tutor_preview_frame, TopicWebFragment.newInstance(ChatOptionHelper.diffToHtml(getIntent().getStringExtra(EXTRA_ORIGINAL), content)))
          .commit();
    }
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_tutor_preview, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_tutor_submit) {
      try {
        // perfect goes twice: into the request and, boxed, into the callback for analytics.
        ApiRequests.TextRequests.submitCorrection(topicId, content, perfect, comment,
            new CorrectionSubmitCallback(this, cost, perfect));
      } catch (JSONException e) {
        // A JSONException while building the request is only logged; the screen stays open with no
        // message.
        AppLogger.logException(e);
      }
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public boolean onSupportNavigateUp() {
    // Up and back share the same close runnable.
    runOnUiThread(new PreviewCloseRunnable(this));
    return true;
  }

  @Override public void onBackPressed() {
    runOnUiThread(new PreviewCloseRunnable(this));
  }
}
