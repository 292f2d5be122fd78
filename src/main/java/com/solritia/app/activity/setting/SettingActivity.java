package com.solritia.app.activity.setting;

import android.os.Bundle;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.fragment.SettingsFragment;
import com.solritia.app.fragment.TutorSettingsFragment;
import com.solritia.app.solritia.R;

/**
 * Hosts the student or the tutor settings, by the session's role. Up closes it.
 */
public class SettingActivity extends BaseActionBarActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_setting);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    setTitle(R.string.screens_setting_title);
    if (savedInstanceState == null) {
      boolean student = SolriTia.getInstance().getSession().isStudent();
      getSupportFragmentManager().beginTransaction()
          .replace(R.id.settingFl, student ? new SettingsFragment() : new TutorSettingsFragment())
          .commit();
    }
  }
}
