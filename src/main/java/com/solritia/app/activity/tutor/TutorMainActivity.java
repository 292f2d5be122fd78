/*
 * Tutor home screen. On create it adds the topic list fragment once, subscribes to the tutor's
 * channel, registers with the app notifier and runs the first account load through onDismiss,
 * which shows a progress indicator and requests the current user with a MainTutorCallback. The
 * notifier registration is undone in onDestroy, and results for request code 1030 go on to the
 * topic fragment.
 */
package com.solritia.app.activity.tutor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.activity.setting.SettingActivity;
import com.solritia.app.callback.DismissListener;
import com.solritia.app.fragment.TopicFragment;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.solritia.R;

/**
 * Tutor home screen: catnip balance, the waiting topic list and the way to the settings.
 */
public class TutorMainActivity extends BaseActionBarActivity implements DismissListener {
  /**
   * Package-private; the shown code only looks it up and never sets its text here.
   */
  TextView catnipText;
  private TopicFragment contentFragment;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_tutor_main);
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);

    catnipText = (TextView) findViewById(R.id.txt_tutor_catnip);

    FragmentManager fragmentManager = getSupportFragmentManager();
    contentFragment = (TopicFragment) fragmentManager.findFragmentById(R.id.tutor_content_frame);
    // Only on first creation; after recreation the restored fragment is reused.
    if (contentFragment == null) {
      contentFragment = new TopicFragment();
      fragmentManager.beginTransaction().add(R.id.tutor_content_frame, contentFragment).commit();
    }

    // Live topic events arrive on the tutor's own channel, named by the user id.
    SolriTia.getInstance().getChannelSubscriber().subscribe(String.valueOf(SolriTia.getInstance().getSession().getUserId()));
    SolriTia.getInstance().getNotifier().addListener(this);
    // Called directly to run the first account load; every later call reloads the same way and
    // shows the progress indicator again.
    onDismiss();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Removing the listener keeps the notifier from holding or calling into a destroyed activity.
    SolriTia.getInstance().getNotifier().removeListener(this);
  }

  @Override public void onDismiss() {
    showProgress(getString(R.string.alertdialog_loading_message));
    ApiRequests.AccountRequests.getMe(new MainTutorCallback(this));
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_tutor_main, menu);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_tutor_settings) {
      startActivity(new Intent(this, SettingActivity.class));
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * TopicFragment starts the detail screen through this activity, so the result is handed on.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Other request codes go only to super.
    if (requestCode == 1030) {
      contentFragment.onActivityResult(requestCode, resultCode, data);
    }
  }
}
