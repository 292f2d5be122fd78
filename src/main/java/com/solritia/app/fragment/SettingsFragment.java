/*
 * Builds the settings screen from the preferences XML, showing the session email and app version
 * and handling the logout, contact and push entries. The push switch is stored in
 * channelPreferences under the user's channel, "c" plus the user id. AccountHelper sets its
 * checked state from the installation channel list. Toggling it subscribes or unsubscribes that
 * channel in the background, and PushCheckCallback then rebinds the switches.
 */
package com.solritia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.View;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.SplashActivity;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.AppVersion;
import com.solritia.app.solritia.R;
import com.parse.ParseException;
import com.parse.ParsePush;
import com.parse.SaveCallback;

import java.util.HashMap;
import java.util.Map;

public class SettingsFragment extends BaseSettingsFragment
    implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
  /**
   * Channel name to switch; holds only the push switch, under the user's channel key.
   */
  private Map<String, SwitchPreference> channelPreferences;
  private AccountHelper accountHelper;

  //for push channel
  private final PushCheckCallback pushCallback = new PushCheckCallback();
  /**
   * Passed to both ParsePush calls. On any outcome, including a non-null exception, it rebuilds the
   * switch states from the channel list.
   */
  private class PushCheckCallback implements SaveCallback {
    @Override
    public void done(ParseException exception) {
      AppLogger.warn("PushCheckUpdateCallBack");
      if (exception != null) exception.printStackTrace();
      accountHelper.bindChannelSwitches(channelPreferences, SettingsFragment.this);
    }
  }

  private SwitchPreference pushPreference;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The map and helper must exist before bindChannelSwitches runs and before any ParsePush
    // callback uses them.
    channelPreferences = new HashMap<>();
    accountHelper = new AccountHelper(getActivity());

    // Load the preferences from an XML resource
    addPreferencesFromResource(R.xml.preferences);

    findPreference(getString(R.string.pref_userid)).setTitle(SolriTia.getInstance().getSession().getEmail());
    findPreference(getString(R.string.pref_ver)).setSummary(AppVersion.getVersionName());

    //logout
    findPreference(getString(R.string.pref_logout)).setOnPreferenceClickListener(this);

    //contact us
    findPreference(getString(R.string.pref_contactus)).setOnPreferenceClickListener(this);

    //push bind Channels
    String key = "c"+ SolriTia.getInstance().getSession().getUserId();
    pushPreference = (SwitchPreference)findPreference(getString(R.string.pref_push));
    pushPreference.setOnPreferenceChangeListener(this);
    channelPreferences.put(key, pushPreference);
    accountHelper.bindChannelSwitches(channelPreferences, this);
  }

  //push bind Channels
  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    AppLogger.warn("channel:onPreferenceChange");
    if (preference instanceof SwitchPreference) {
      Boolean value = (Boolean) newValue;
      // The channel comes from the current session, not from the preference key, e.g. user 42
      // gives "c42".
      final String channel = "c"+ SolriTia.getInstance().getSession().getUserId();
      AppLogger.warn("channel:"+channel);
      if (value) {
        ParsePush.subscribeInBackground(channel, pushCallback);
      } else {
        ParsePush.unsubscribeInBackground(channel, pushCallback);
      }
    }
    // Returning false keeps the framework from applying the new value. The switch changes only
    // when the callback rebuilds it from the channel list.
    return false;
  }


  //Need to return "true" whenever handling a click event
  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Keys are compared with the string resources, so only the logout and contact entries count as
    // handled.
    if (getString(R.string.pref_logout).equals(preference.getKey())) {
      logoutUser();
      return true;
    }
    else if (getString(R.string.pref_contactus).equals(preference.getKey())) {
        accountHelper.sendContactEmail();
      return true;
    }
    else
      return false;
  }

  private void logoutUser() {
    // Local and provider state is cleared before the splash screen starts.
    accountHelper.logout();
    returnToSplash();
  }

  @Override
  public View getRootLayout() {
    return null;
  }

  @Override
  public void onDestroy() {
    SolriTia.getInstance().getBus().unregister(this);
    super.onDestroy();
  }

  private void returnToSplash() {
    startActivity(new Intent(getActivity(), SplashActivity.class));
    // Finishing the host activity keeps the settings screen from staying under the splash screen.
    getActivity().finish();
  }
}
