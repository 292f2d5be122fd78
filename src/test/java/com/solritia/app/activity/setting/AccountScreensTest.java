/*
 * Covers a signed-in user's account screens: the profile opened from the drawer, the student
 * settings (push toggle, contact mail, logout) and the tutor settings, whose switches map onto
 * push channels. signIn fills the session directly instead of going through the login pages. tap
 * clicks a preference through its ListView row, so the click takes the same path as a user's. The
 * installation is cleared before each test because it lives as long as the process.
 */
package com.solritia.app.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.Preference;
import android.preference.SwitchPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.parse.ParseInstallation;
import com.solritia.app.SolriTia;
import com.solritia.app.TestServer;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.activity.MyProfileActivity;
import com.solritia.app.activity.SplashActivity;
import com.solritia.app.activity.login.IntroActivity;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.fragment.BaseSettingsFragment;
import com.solritia.app.fragment.SettingsFragment;
import com.solritia.app.fragment.TutorSettingsFragment;
import com.solritia.app.network.model.UserInfo;
import com.solritia.app.solritia.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /** The installation lives as long as the process: each test starts as a fresh install. */
    @Before
    public void freshInstallation() {
        // Both keys are removed so that state left by an earlier test cannot show up in this
        // test's channel checks.
        ParseInstallation.getCurrentInstallation().remove("channels");
        ParseInstallation.getCurrentInstallation().remove("isInit");
    }

    private static ApiStubServer.User signIn(String role, String name) throws Exception {
        // The server user starts with 5 catnips. The session gets its token and a UserInfo built
        // from the same id, name, email and role.
        ApiStubServer.User user = TestServer.server.addUser(role, name, name + "@example.com", "pw", 5);
        SolriTia.getInstance().getSession().setAccessToken(user.token);
        SolriTia.getInstance().getSession().setUserInfo(new UserInfo(new JSONObject().put("id", user.id)
                .put("username", name).put("email", user.email).put("role", role)));
        SolriTia.getInstance().getSettings().setFirstChatShown(true);
        return user;
    }

    private static BaseSettingsFragment openSettings(SettingActivity activity) {
        // The fragment in settingFl depends on the role: SettingsFragment for a student,
        // TutorSettingsFragment for a tutor.
        return (BaseSettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settingFl);
    }

    /** Taps the preference's row, as a user does. */
    private static void tap(BaseSettingsFragment fragment, String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = (ListView) fragment.getView();
        // Rows are matched by identity against the preference, and the click uses the adapter's
        // own view for that row. If no row holds the key's preference, the loop ends and the
        // AssertionError below is thrown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == preference) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                return;
            }
        }
        throw new AssertionError("no row for " + key);
    }

    private static boolean checked(BaseSettingsFragment fragment, String key) {
        return ((SwitchPreference) fragment.findPreference(key)).isChecked();
    }

    private static HashSet<Object> channels() {
        // The list is copied into a set so comparisons ignore order. If no channels are set,
        // getList returns null and this throws, so it is only called once channels exist.
        return new HashSet<>(ParseInstallation.getCurrentInstallation().getList("channels"));
    }

    @Test
    public void profileShowsNameAndEmail() throws Exception {
        signIn("student", "sam");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ListView) main.findViewById(R.id.left_drawer_list)).performItemClick(null, 0, 0);
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyProfileActivity.class.getName(), open.getComponent().getClassName());
        MyProfileActivity profile = Robolectric.buildActivity(MyProfileActivity.class, open).setup().get();
        assertEquals("sam", ((TextView) profile.findViewById(R.id.txt_username)).getText().toString());
        assertEquals("sam@example.com", ((TextView) profile.findViewById(R.id.txt_email)).getText().toString());
    }

    @Test
    public void studentSettingsPushContactAndLogout() throws Exception {
        ApiStubServer.User user = signIn("student", "sue");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        BaseSettingsFragment settings = openSettings(activity);
        assertTrue(settings instanceof SettingsFragment);
        assertEquals("sue@example.com", settings.findPreference("pref_userid").getTitle());
        assertEquals("1.0.0", settings.findPreference("pref_ver").getSummary());

        // Turning push on subscribes to "c" plus the user id; turning it off removes that channel
        // and unchecks the switch.
        tap(settings, "pref_push");
        assertEquals(Collections.singletonList("c" + user.id),
                ParseInstallation.getCurrentInstallation().getList("channels"));
        assertTrue(checked(settings, "pref_push"));
        tap(settings, "pref_push");
        assertFalse(channels().contains("c" + user.id));
        assertFalse(checked(settings, "pref_push"));

        // No mail app: a toast gives the address.
        shadowOf(activity.getApplication()).checkActivities(true);
        tap(settings, "pref_contactus");
        assertEquals("Please send an email at contact@mail.example", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getApplication()).checkActivities(false);
        tap(settings, "pref_contactus");
        // Once activities are no longer checked, a chooser is started, and the mail intent is
        // inside it as EXTRA_INTENT.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"contact@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Contact Us (Android:sue@example.com:" + user.id + ")", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // Push is turned back on so that logout has channels to clear.
        tap(settings, "pref_push");
        // The distinct id is kept so the test can check that logout gives analytics a new
        // identity.
        String distinctId = AnalyticsTracker.getInstance().getDistinctId();
        AccessToken.setCurrentAccessToken(new AccessToken("fb"));
        // Logout must finish both screens, clear the session, channels and AccessToken, and start
        // the splash screen.
        tap(settings, "pref_logout");
        assertTrue(main.isFinishing());
        assertTrue(activity.isFinishing());
        assertNull(SolriTia.getInstance().getSession().getAccessToken());
        assertNull(SolriTia.getInstance().getSession().getEmail());
        assertNull(ParseInstallation.getCurrentInstallation().getList("channels"));
        assertNull(AccessToken.getCurrentAccessToken());
        assertFalse(distinctId.equals(AnalyticsTracker.getInstance().getDistinctId()));
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        SplashActivity next = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // With no token left, the splash screen sends the user to the intro.
        assertEquals(IntroActivity.class.getName(), TestServer.nextScreen(next).getComponent().getClassName());
    }

    @Test
    public void tutorLoginChannelsAndExclusiveSwitches() throws Exception {
        // Only the token is set; the splash run must load the tutor's profile and fill the
        // installation from it.
        ApiStubServer.User user = TestServer.server.addUser("tutor", "tom", "tom@example.com", "pw", 0);
        SolriTia.getInstance().getSession().setAccessToken(user.token);
        TestServer.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // A tutor is subscribed to "c" plus the id and to over_5_chats by default.
        assertEquals(new HashSet<>(Arrays.asList("c" + user.id, "over_5_chats")), channels());
        assertEquals("" + user.id, installation.getString("userId"));
        assertEquals("tom@example.com", installation.getString("email"));
        assertEquals("tutor", installation.getString("role"));

        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        BaseSettingsFragment settings = openSettings(activity);
        assertTrue(settings instanceof TutorSettingsFragment);
        assertEquals("1.0.0", settings.findPreference("pref_ver").getSummary());
        assertTrue(checked(settings, "over_5_chats"));

        // The switches form groups, and one tap replaces the checked switch in its group:
        // over_10_chats replaces over_5_chats, and over_50_catnips is added alongside.
        tap(settings, "over_10_chats");
        tap(settings, "over_50_catnips");
        tap(settings, "over_20_mins");
        assertEquals(new HashSet<>(Arrays.asList("c" + user.id, "over_10_chats", "over_50_catnips", "over_20_mins")),
                channels());
        // over_5_chats replaces over_10_chats and over_100_catnips replaces over_50_catnips.
        // Tapping the checked over_20_mins turns it off, leaving its group empty.
        tap(settings, "over_5_chats");
        tap(settings, "over_100_catnips");
        tap(settings, "over_20_mins");
        assertEquals(new HashSet<>(Arrays.asList("c" + user.id, "over_5_chats", "over_100_catnips")), channels());
        assertTrue(checked(settings, "over_5_chats") && checked(settings, "over_100_catnips"));
        assertFalse(checked(settings, "over_10_chats") || checked(settings, "over_50_catnips")
                || checked(settings, "over_20_mins"));
        // A checked catnip switch can also be turned off, leaving only "c" plus the id and
        // over_5_chats.
        tap(settings, "over_100_catnips");
        assertEquals(new HashSet<>(Arrays.asList("c" + user.id, "over_5_chats")), channels());

        tap(settings, "pref_support");
        // The support mail arrives wrapped in a chooser, like the contact mail.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[] {"support@solritia.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("SolriTia question (Android-tom@example.com-" + user.id + ")",
                mail.getStringExtra(Intent.EXTRA_SUBJECT));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}
