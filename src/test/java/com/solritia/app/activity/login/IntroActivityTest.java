/*
 * Tests the intro screen: its tutorial pager and start button, the links to sign up and sign in,
 * and error messages passed in the intent and shown as a snackbar. It also drives Facebook and
 * Google sign-in against the stub server. Provider screens are answered with receiveResult as the
 * provider would answer them. A successful sign-in stores the account's token and opens the splash
 * with intent_after_login. The tests then build that splash to see where the role sends the user.
 * The server field is read first so the stub server is running before anything loads ApiRequests.
 */
package com.solritia.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.TestServer;
import com.solritia.app.activity.SplashActivity;
import com.solritia.app.activity.tutor.TutorMainActivity;
import com.solritia.app.solritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /** Started first: ApiRequests fixes its URLs when it loads. */
    private final ApiStubServer server = TestServer.server;

    /**
     * Without a message no extra is added, and the intro shows no snackbar.
     */
    private static IntroActivity intro(String errorMessage) {
        Intent intent = new Intent(SolriTia.getInstance(), IntroActivity.class);
        if (errorMessage != null) {
            intent.putExtra("INTENT_ERROR_MSG", errorMessage);
        }
        return Robolectric.buildActivity(IntroActivity.class, intent).setup().get();
    }

    /** The snackbar's text, or null when none shows. */
    private static String snackbar(Activity activity) {
        // Runs posted work so a snackbar shown after startup is in place before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Clicks the button on the current sign-in page. */
    private static void click(IntroActivity intro, int id) {
        // The pager holds only the pages near the current one as children, so each child is
        // searched and the first match is clicked.
        ViewPager pager = intro.findViewById(R.id.tutorial_pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(id);
            if (button != null) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError("no button on the shown pages");
    }

    @Test
    public void pagesStartButtonAndLinks() {
        IntroActivity intro = intro(null);
        assertNull(snackbar(intro));
        ViewPager pager = intro.findViewById(R.id.tutorial_pager);
        View start = intro.findViewById(R.id.txt_start);
        // Four pages; the start button is hidden on the first.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(View.GONE, start.getVisibility());

        pager.setCurrentItem(1);
        assertEquals(View.VISIBLE, start.getVisibility());
        TextView desc = pager.getChildAt(1).findViewById(R.id.txt_desc);
        assertEquals(intro.getString(R.string.tutorial_1), desc.getText().toString());
        // Start jumps to page 3, the last page, where the button hides again.
        start.performClick();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(View.GONE, start.getVisibility());

        // Signing up opens JoinActivity and closes the intro.
        click(intro, R.id.txt_sign_up);
        assertEquals(JoinActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());

        intro = intro("Server says no");
        assertEquals("Server says no", snackbar(intro));
        click(intro, R.id.txt_sign_in);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    /** The provider's screen the intro started, with its request code. */
    private static Intent providerScreen(IntroActivity intro, int requestCode) {
        // Robolectric records this start in two queues; taking it from both leaves later
        // nextScreen calls to see only what follows.
        ShadowActivity.IntentForResult started = shadowOf(intro).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode);
        assertEquals(started.intent, shadowOf(intro).getNextStartedActivity());
        return started.intent;
    }

    /** Clicks Facebook and answers the provider's screen as it would. */
    private static void facebookAnswers(IntroActivity intro, String extra, String value) {
        click(intro, R.id.facebook_login_button);
        Intent login = providerScreen(intro, 64206);
        assertEquals("com.facebook.LOGIN", login.getAction());
        // Delivers the provider's reply to the intro as if its screen had returned.
        shadowOf(intro).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra(extra, value));
    }

    /** Signs in with Google through a new intro (the device account is there); the splash it opens. */
    private static Intent googleSignIn() {
        IntroActivity intro = intro(null);
        click(intro, R.id.google_plus_login_button);
        return TestServer.nextScreen(intro);
    }

    @Test
    public void facebookAndGoogleSignInTheTutorsAccount() {
        ApiStubServer.User tina = server.addUser("tutor", "tina", "tina@example.com", "pw", 3);
        // The Facebook id fb-tina now signs in as tina.
        server.linkProvider("facebook", "fb-tina", tina);
        IntroActivity intro = intro(null);
        facebookAnswers(intro, "access_token", "fb-tina");
        // A progress dialog shows while the server checks the provider token.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Intent splash = TestServer.nextScreen(intro);
        assertEquals(tina.token, SolriTia.getInstance().getSession().getAccessToken());
        assertTrue(splash.getBooleanExtra("intent_after_login", false));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The tutor's splash routes to the tutor home.
        SplashActivity launched = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(TutorMainActivity.class.getName(),
                TestServer.nextScreen(launched).getComponent().getClassName());

        // The device's Google account is the tutor's email: Google reaches the same account.
        SolriTia.getInstance().getSession().setAccessToken(null);
        // The device account's email matches tina's, so Google resolves to the same user.
        shadowOf(AccountManager.get(intro)).addAccount(new Account("tina@example.com", "com.google"));
        splash = googleSignIn();
        assertEquals(tina.token, SolriTia.getInstance().getSession().getAccessToken());
        launched = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        assertEquals(TutorMainActivity.class.getName(),
                TestServer.nextScreen(launched).getComponent().getClassName());
    }

    @Test
    public void afterAProviderErrorGoogleSignsInWithTheDeviceAccountAsANewStudent() {
        IntroActivity intro = intro(null);
        // The provider's error text becomes the snackbar and the progress dialog closes.
        facebookAnswers(intro, "error", "Login refused by the provider");
        assertEquals("Login refused by the provider", snackbar(intro));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        click(intro, R.id.google_plus_login_button);
        shadowOf(Looper.getMainLooper()).idle();
        // No Google account yet: the account picker is the resolution.
        Intent picker = providerScreen(intro, 2001);
        // Added before the picker answers, so the retried sign-in finds the account.
        shadowOf(AccountManager.get(intro)).addAccount(new Account("gina@gmail.com", "com.google"));
        shadowOf(intro).receiveResult(picker, Activity.RESULT_OK, new Intent());

        Intent splash = TestServer.nextScreen(intro);
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        SplashActivity launched = Robolectric.buildActivity(SplashActivity.class, splash).setup().get();
        // The new account is a student, so the splash returns to the intro with the not-qualified
        // error.
        Intent back = TestServer.nextScreen(launched);
        assertEquals(SolriTia.getInstance().getString(R.string.error_for_not_qualified_tutor),
                back.getStringExtra("INTENT_ERROR_MSG"));
        assertEquals("student", SolriTia.getInstance().getSession().getRole());

        // The same device account again reaches the same student.
        String student = SolriTia.getInstance().getSession().getAccessToken();
        SolriTia.getInstance().getSession().setAccessToken(null);
        googleSignIn();
        assertEquals(student, SolriTia.getInstance().getSession().getAccessToken());
    }

    @Test
    public void serverErrorShowsTheServersMessage() {
        IntroActivity intro = intro(null);
        // An empty token makes the server fail; its message is shown, no token is stored and no
        // screen is started.
        facebookAnswers(intro, "access_token", "");
        TestServer.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The facebook sign-in brought no token", snackbar(intro));
        assertNull(SolriTia.getInstance().getSession().getAccessToken());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
