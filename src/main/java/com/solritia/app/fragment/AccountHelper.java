/*
 * Bundles the account actions of one activity: contact and feedback email intents, login and
 * logout bookkeeping, and checking push-channel switches. Login writes the user and channels to
 * the current Parse installation. Logout removes those channels and clears local stores.
 * bindChannelSwitches reads that channel list back into switch states.
 */
package com.solritia.app.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.support.v4.app.ShareCompat;
import android.widget.Toast;

import com.solritia.app.SolriTia;
import com.solritia.app.UserSession;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.activity.login.GoogleLoginHelper;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.util.AppLogger;
import com.solritia.app.solritia.R;
import com.facebook.login.LoginManager;
import com.parse.ParseInstallation;

import java.util.List;
import java.util.Map;

public class AccountHelper {
  private final Activity activity;

  public AccountHelper(Activity activity) {
    this.activity = activity;
  }

  public void sendContactEmail() {
    Intent email = new Intent(Intent.ACTION_SEND);

    // prompts email clients only
    email.setType("message/rfc822");

    email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
    email.putExtra(Intent.EXTRA_SUBJECT,
            String.format("Contact Us (Android:%s:%s)",
                    SolriTia.getInstance().getSession().getEmail(),
                    SolriTia.getInstance().getSession().getUserId()));
    email.putExtra(Intent.EXTRA_TEXT, "");

    try {
      // the user can choose the email client
      activity.startActivity(Intent.createChooser(email, "Send an email..."));

    } catch (ActivityNotFoundException ex) {
      // When no app can handle the chooser, a long toast shows the address instead.
      Toast.makeText(activity,
              "Please send an email at contact@mail.example", Toast.LENGTH_LONG).show();
    }
  }

  public void sendFeedbackEmail() {
    try {
      UserSession user = SolriTia.getInstance().getSession();

      ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(activity);
      builder.setType("message/rfc822");
      builder.addEmailTo(activity.getString(R.string.contactus_email_address));
      // The subject is the title resource plus "(Android-email-id)". Any exception here, including
      // a null session, is only logged.
      builder.setSubject(activity.getString(R.string.contactus_email_title) + "(Android-" + user.getEmail() + "-" + user.getUserId() + ")");
      builder.setChooserTitle(R.string.setting_contactus_label);
      builder.startChooser();

    } catch (Exception e) {
      AppLogger.logException(e);
    }
  }

  public void handleLogin(UserSession user) {
    if (user != null) {
      AnalyticsTracker.getInstance().identify("" + user.getUserId());
      AnalyticsTracker.getInstance().updateUserProfile(activity, user);
      SolriTia.getInstance().getSessionStore().save(user.getAccessToken() + "");

      ParseInstallation installation = ParseInstallation.getCurrentInstallation();
      // isInit makes the channel setup run once per installation. The first login adds "c" plus
      // the user id (user 42 gives "c42"). Later logins update only the userId, email and role
      // fields.
      if (!installation.getBoolean("isInit")) {
        //parse add channel
        installation.addUnique("channels", "c" + user.getUserId());

        // Users without more than five chats are also added to the channel named by the
        // pref_over_5_chats string.
        if(!user.hasOverFiveChats()) {
          installation.addUnique("channels", activity.getString(R.string.pref_over_5_chats));
        }

        installation.put("isInit", true);
      }
      installation.put("userId", user.getUserId()+"");
      installation.put("email", user.getEmail());
      installation.put("role", user.getRole());
      installation.saveInBackground();
      AppLogger.warn("afterLogin :" + user.toString());
    }
  }

  public void logout() {
    // Clears local state first (topics, stored session, analytics identity, app session). It then
    // signs out of each provider and removes every push channel from the installation.
    TopicRegistry.getInstance().clear();
    SolriTia.getInstance().getSessionStore().clear();
    AnalyticsTracker.getInstance().reset();
    SolriTia.getInstance().onLogout();

    de.greenrobot.event.EventBus.getDefault().post(new MainActivity.FinishEvent());
    LoginManager.getInstance().logOut();

    ParseInstallation installation = ParseInstallation.getCurrentInstallation();
    installation.remove("channels");
    installation.saveInBackground();

    GoogleLoginHelper googleLoginHelper = new GoogleLoginHelper(false);
    googleLoginHelper.initialize(activity, null);
    googleLoginHelper.logOut();
  }


  /**
   * binding maps a channel name to its switch. Listeners are detached while every switch is reset
   * and then checked from the installation channel list, and reattached only afterwards. Example:
   * binding {"c42"} with channels ["c42", "x"] checks the c42 switch and ignores "x". A null list
   * leaves all switches unchecked.
   */
  public void bindChannelSwitches(Map<String, SwitchPreference> binding, Preference.OnPreferenceChangeListener listener) {
    for (SwitchPreference sw : binding.values()) {
      sw.setOnPreferenceChangeListener(null);
      sw.setChecked(false);
    }

    List<String> results = ParseInstallation.getCurrentInstallation().getList("channels");
    if(results !=null) {
      for (String s : results) {
        AppLogger.warn("channel :" + s);
        if (binding.containsKey(s)) {
          binding.get(s).setChecked(true);
        }
      }
    }

    for (SwitchPreference sw : binding.values()) {
      sw.setOnPreferenceChangeListener(listener);
    }
  }

}
