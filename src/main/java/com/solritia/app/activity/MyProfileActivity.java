/*
 * Shows the current session's username and email on a screen with up navigation enabled.
 */
package com.solritia.app.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.solritia.R;

public class MyProfileActivity extends BaseActionBarActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_profile);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeButtonEnabled(true);
    ((TextView) findViewById(R.id.txt_username)).setText(SolriTia.getInstance().getSession().getUsername());
    ((TextView) findViewById(R.id.txt_email)).setText(SolriTia.getInstance().getSession().getEmail());
  }
}
