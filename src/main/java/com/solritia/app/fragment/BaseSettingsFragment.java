/*
 * Keeps a PreferenceManager, built through PreferenceManagerHelper, for the fragment's whole life
 * and a ListView for each view life, and binds the manager's screen to the list whenever both
 * exist. A subclass that adds preferences in onCreate runs before the list exists, so that bind is
 * skipped and onViewCreated binds later. Subclasses must call super.onCreate before adding
 * preferences, because the manager is created there.
 */
package com.solritia.app.fragment;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A framework preference screen inside a support Fragment. The screen is shown in a ListView, whose
 * item clicks reach each Preference's click and change listeners.
 */
public class BaseSettingsFragment extends BaseFragment
    implements PreferenceManagerHelper.PreferenceTreeClickListener {
  private PreferenceManager preferenceManager;
  private ListView listView;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    preferenceManager = PreferenceManagerHelper.newInstance(getActivity());
    // Registering this fragment with the manager sends preference tree clicks to
    // onPreferenceTreeClick.
    PreferenceManagerHelper.setOnPreferenceTreeClickListener(preferenceManager, this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    listView = new ListView(getActivity());
    listView.setId(android.R.id.list);
    return listView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    bindPreferences();
  }

  @Override
  public void onDestroyView() {
    // Cleared so that a bind after the view is gone is skipped instead of touching a dead list.
    listView = null;
    super.onDestroyView();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    PreferenceManagerHelper.dispatchActivityDestroy(preferenceManager);
  }

  /** Adds the preferences of an XML resource to the screen. */
  public void addPreferencesFromResource(int xmlRes) {
    // Passing the current screen merges the XML's preferences into it; on the first call it is
    // null and a new screen results.
    PreferenceScreen screen = PreferenceManagerHelper.inflateFromResource(preferenceManager, getActivity(),
        xmlRes, PreferenceManagerHelper.getPreferenceScreen(preferenceManager));
    // A rebind is needed only when the manager's screen was replaced.
    if (PreferenceManagerHelper.setPreferences(preferenceManager, screen)) {
      bindPreferences();
    }
  }

  /** Returns the preference with the key, or null. */
  public Preference findPreference(CharSequence key) {
    // preferenceManager is null before onCreate has run, hence the check.
    return preferenceManager == null ? null : preferenceManager.findPreference(key);
  }

  /** Nothing extra happens on a click here: the Preference's own listener has already run. */
  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
    return false;
  }

  private void bindPreferences() {
    PreferenceScreen screen = PreferenceManagerHelper.getPreferenceScreen(preferenceManager);
    if (screen != null && listView != null) {
      screen.bind(listView);
    }
  }
}
