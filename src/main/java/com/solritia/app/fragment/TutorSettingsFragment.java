/*
 * Builds a settings screen from R.xml.tutor_preferences and keeps five push switches in step with
 * the channel list of the current ParseInstallation. A switch change never flips the switch
 * itself. It rewrites the channel set and saves it in the background, and the shared save callback
 * then rebinds every switch from the channels through AccountHelper. Logout goes through
 * AccountHelper and replaces the host activity with the splash screen.
 */
package com.solritia.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.view.View;

import com.solritia.app.activity.SplashActivity;
import com.solritia.app.solritia.R;
import com.solritia.app.util.AppVersion;
import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Settings screen with the version, logout, support, and push switches that map to channel
 * subscriptions on the current ParseInstallation.
 */
public class TutorSettingsFragment extends BaseSettingsFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
	private AccountHelper accountHelper;
	/**
	 * Maps each switch's key to the switch and is passed to bindChannelSwitches.
	 */
	private Map<String, SwitchPreference> switchPrefs;
	private SwitchPreference over5ChatsPref;
	private SwitchPreference over10ChatsPref;
	private SwitchPreference over50CatnipsPref;
	private SwitchPreference over100CatnipsPref;
	private SwitchPreference over20MinsPref;

	/**
	 * One instance is reused for every save started by onPreferenceChange, so every save ends with
	 * a rebind.
	 */
	private final SaveErrorCallback saveCallback = new SaveErrorCallback();


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switchPrefs = new HashMap<String, SwitchPreference>();

		accountHelper = new AccountHelper(getActivity());
        // Must run before any findPreference call. The resource has to define every key looked up
        // below, since findPreference returns null for a missing one and the next call on it would
        // throw.
        addPreferencesFromResource(R.xml.tutor_preferences);

        findPreference(getString(R.string.pref_ver)).setSummary(AppVersion.getVersionName());
		findPreference(getString(R.string.pref_logout)).setOnPreferenceClickListener(this);
		findPreference(getString(R.string.pref_support)).setOnPreferenceClickListener(this);
		
		// The casts require these five keys to be SwitchPreference entries in the XML.
		over5ChatsPref = (SwitchPreference) findPreference(getString(R.string.pref_over_5_chats));
		over10ChatsPref = (SwitchPreference) findPreference(getString(R.string.pref_over_10_chats));
		over50CatnipsPref = (SwitchPreference) findPreference(getString(R.string.pref_over_50_catnips));
		over100CatnipsPref = (SwitchPreference) findPreference(getString(R.string.pref_over_100_catnips));
		over20MinsPref = (SwitchPreference) findPreference(getString(R.string.pref_over_20_mins));

		over5ChatsPref.setOnPreferenceChangeListener(this);
		over10ChatsPref.setOnPreferenceChangeListener(this);
		over50CatnipsPref.setOnPreferenceChangeListener(this);
		over100CatnipsPref.setOnPreferenceChangeListener(this);
		over20MinsPref.setOnPreferenceChangeListener(this);

		// findPreference matched each switch by its string resource, so each getKey here equals
		// that string, and onPreferenceChange relies on this when it compares keys with the
		// resources.
		switchPrefs.put(over5ChatsPref.getKey(), over5ChatsPref);
		switchPrefs.put(over10ChatsPref.getKey(), over10ChatsPref);
		switchPrefs.put(over50CatnipsPref.getKey(), over50CatnipsPref);
		switchPrefs.put(over100CatnipsPref.getKey(), over100CatnipsPref);
		switchPrefs.put(over20MinsPref.getKey(), over20MinsPref);

		// Sets the switches from the stored channels. SaveErrorCallback runs this again after each
		// save.
		accountHelper.bindChannelSwitches(switchPrefs, this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Logout and support consume the click. Any other preference returns false, so default
		// handling applies.
		if (StringUtils.equals(preference.getKey(), getString(R.string.pref_logout))) {
			logout();
		} else if (StringUtils.equals(preference.getKey(), getString(R.string.pref_support))) {
			accountHelper.sendFeedbackEmail();
		} else {
			return false;
		}

		return true;
	}

    private void logout() {
        accountHelper.logout();
        goToSplash();
    }

    private void goToSplash() {
        Intent goToSplashIntent = new Intent(getActivity(), SplashActivity.class);
        startActivity(goToSplashIntent);

		// The host activity is finished after starting the splash screen, so Back does not return
		// to settings.
		getActivity().finish();
    }

	/*
	Cases when onPreferenceChange is called
	1. when user taps the switch; user checks/unchecks the switch
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Always returns false, so the switch never changes itself. Its state is refreshed from
		// the saved channels by SaveErrorCallback.
		if (preference instanceof SwitchPreference) {
			String over5Chats = getString(R.string.pref_over_5_chats);
			String over10Chats = getString(R.string.pref_over_10_chats);
			String over50Catnips = getString(R.string.pref_over_50_catnips);
			String over100Catnips = getString(R.string.pref_over_100_catnips);
			// The cast expects a SwitchPreference to deliver a Boolean; any other type would throw
			// here.
			boolean enabled = (Boolean) newValue;

			ParseInstallation installation = ParseInstallation.getCurrentInstallation();
			List<String> channelsList = installation.getList("channels");
			// An installation with no channels yet starts from an empty list.
			if (channelsList == null) {
				channelsList = new ArrayList<>();
			}
			// The set keeps each channel once, even if the stored list had duplicates.
			Set<String> channels = new HashSet<>(channelsList);

			String key = preference.getKey();
			if (enabled) {
				// The two chat thresholds exclude each other, as do the two catnip thresholds.
				// Enabling one removes both of its group before adding the key. The
				// over-20-minutes key has no group and is only added or removed.
				if (over5Chats.endsWith(key) || over10Chats.endsWith(key)) {
					channels.remove(over5Chats);
					channels.remove(over10Chats);
				}
				if (over50Catnips.endsWith(key) || over100Catnips.endsWith(key)) {
					channels.remove(over50Catnips);
					channels.remove(over100Catnips);
				}
				channels.add(key);
			} else {
				channels.remove(key);
			}

			// A HashSet keeps no order, so the saved list can come out in a different order from
			// the stored one.
			installation.put("channels", new ArrayList<String>(channels));
			// The list is put on the installation at once, but the switches change only when
			// saveCallback rebinds them after the save ends.
			installation.saveInBackground(saveCallback);
		}

		return false;
	}

	@Override
	public View getRootLayout() {
		// Returns null instead of the ListView the base classes would give, so callers get no root
		// view from this screen.
		return null;
	}

	/**
	 * Runs after every save, failed or not. Errors are only printed, and the switches are rebound
	 * to the channels either way.
	 */
	private class SaveErrorCallback implements SaveCallback {
		@Override
		public void done(ParseException e) {

			if (e != null) {
				e.printStackTrace();
			}
			accountHelper.bindChannelSwitches(switchPrefs, TutorSettingsFragment.this);
		}
	}
}
