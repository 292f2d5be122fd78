/*
 * Drives the sign-in and join screens through their WebView against the stub server. post fetches
 * the page the WebView last loaded, submits its form with the test's values and hands any redirect
 * to the app's WebViewClient, which is where the app picks up the outcome. The tests then check
 * the stored session, the next screen started and, for join, the device record the server kept.
 */
package com.solritia.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.solritia.app.SolriTia;
import com.solritia.app.TestServer;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.activity.SplashActivity;
import com.solritia.app.solritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import org.json.JSONException;
import org.json.JSONObject;

import stubserver.ApiStubServer;

/** The sign-in and join pages in the WebView, as LoginActivity and JoinActivity load them. */
@RunWith(RobolectricTestRunner.class)
public class WebSignInTest {
    /** Started first: ApiRequests fixes its URLs when it loads. */
    private final ApiStubServer server = TestServer.server;

    /** Posts the page's form with the fields; the page answered, after handing a redirect to the client. */
    private static String[] post(Activity screen, String... fields) {
        WebView web = screen.findViewById(R.id.webView);
        // The shadow WebView only records the URL, so the page is fetched again with WebForm.
        String url = shadowOf(web).getLastLoadedUrl();
        String[] answer = WebForm.submit(url, WebForm.fill(WebForm.load(url), fields));
        // A rejected form answers with the page itself and no Location, so only a redirect reaches
        // the client. The assertion requires the client to take that URL over rather than let the
        // WebView load it.
        if (answer[0] != null) {
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, answer[0]));
        }
        return answer;
    }

    @Test
    public void signInStoresTheTokenAndOpensSplash() {
        ApiStubServer.User sam = server.addUser("student", "sam", "sam@example.com", "secret", 0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        WebView web = login.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/oauth/authorize?"));

        // A wrong password gives no redirect: the error is in the page body, and no screen is
        // started.
        String[] wrong = post(login, "email", "sam@example.com", "password", "guess");
        assertNull(wrong[0]);
        assertTrue(wrong[1].contains("Invalid email or password."));
        assertNull(shadowOf(login).getNextStartedActivity());

        // The right password redirects. The client handles that URL, which must leave the user's
        // token in the session.
        post(login, "email", "sam@example.com", "password", "secret");
        assertEquals(sam.token, SolriTia.getInstance().getSession().getAccessToken());
        Intent splash = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // After a sign-in the splash screen gets intent_after_login set to true.
        assertTrue(splash.getBooleanExtra("intent_after_login", false));
        assertTrue(login.isFinishing());
    }

    @Test
    public void upAndOfflineOnSignIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.onSupportNavigateUp();
        Intent splash = shadowOf(login).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // hasExtra together with a default of true proves the app puts false explicitly on the up
        // path.
        assertTrue(splash.hasExtra("intent_after_login"));
        assertTrue(!splash.getBooleanExtra("intent_after_login", true));

        ConnectivityManager connectivity = (ConnectivityManager)
                SolriTia.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection, so the next resource load must show the
        // offline dialog.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WebView web = login.findViewById(R.id.webView);
        shadowOf(web).getWebViewClient().onLoadResource(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void joinMakesAStudentAndOpensTheStudentHome() throws JSONException {
        server.addUser("student", "ann", "ann@example.com", "pw", 0);
        // The count taken before joining makes devices.get(devices) the first device recorded by
        // this join.
        int devices = server.devices.size();
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        WebView web = join.findViewById(R.id.webView);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/users/join_app?"));

        // The email is taken, so the form comes back with the error and no redirect.
        String[] taken = post(join, "username", "ann2", "email", "ann@example.com", "password", "pw2");
        assertTrue(taken[1].contains("Email has already been taken."));

        post(join, "username", "bob", "email", "bob@example.com", "password", "pw");
        Intent main = TestServer.nextScreen(join);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("bob", SolriTia.getInstance().getSession().getUsername());
        assertTrue(SolriTia.getInstance().getSession().isStudent());
        // The new device must be owned by the joined user and carry this install's OpenUDID.
        JSONObject device = server.devices.get(devices);
        assertEquals(SolriTia.getInstance().getSession().getUserId(), device.getInt("owner_id"));
        assertEquals(org.OpenUDID.OpenUDID_manager.getOpenUDID(), device.getString("device_uuid"));
        assertTrue(!device.has("registraion_code"));
    }

    @Test
    public void joinUpAndFailedProfileGoBackToIntro() {
        JoinActivity join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        join.onSupportNavigateUp();
        assertEquals(IntroActivity.class.getName(),
                shadowOf(join).getNextStartedActivity().getComponent().getClassName());

        join = Robolectric.buildActivity(JoinActivity.class).setup().get();
        WebView web = join.findViewById(R.id.webView);
        // The callback carries a token the server does not know, so loading the profile fails and
        // the app returns to the intro.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "solritia://oauth/callback#access_token=unknown");
        assertEquals(IntroActivity.class.getName(), TestServer.nextScreen(join).getComponent().getClassName());
    }
}
