/*
 * Checks where the splash screen sends the user, based on the stored token and the role the server
 * reports. No token leads to the intro, and tutor or admin tokens lead to the tutor home and
 * register one more device. A student token returns to the intro with the not-qualified error.
 * With the server stopped, the intro gets an error message only when no active network is
 * reported. launch stores the token, builds the splash and returns the intent it started next.
 */
package com.solritia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.solritia.app.SolriTia;
import com.solritia.app.TestServer;
import com.solritia.app.activity.login.IntroActivity;
import com.solritia.app.activity.tutor.TutorMainActivity;
import com.solritia.app.solritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashLaunchTest {

    private Intent launch(String token) {
        SolriTia.getInstance().getSession().setAccessToken(token);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return TestServer.nextScreen(splash);
    }

    @Test
    public void routesByTokenAndRole() {
        assertEquals(IntroActivity.class.getName(), launch(null).getComponent().getClassName());
        // The first launch clears the first-launch flag.
        assertFalse(SolriTia.getInstance().getSession().isFirstLaunch());

        ApiStubServer.User tutor = TestServer.server.addUser("tutor", "tina", "tina@example.com", "pw", 10);
        // Counted before the tutor's launch so the test can check that it registers exactly one
        // device.
        int devices = TestServer.server.devices.size();
        assertEquals(TutorMainActivity.class.getName(), launch(tutor.token).getComponent().getClassName());
        assertEquals(devices + 1, TestServer.server.devices.size());
        ApiStubServer.User admin = TestServer.server.addUser("admin", "ada", "ada@example.com", "pw", 0);
        assertEquals(TutorMainActivity.class.getName(), launch(admin.token).getComponent().getClassName());

        // Students are refused here: the intro is reopened with an error message extra.
        ApiStubServer.User student = TestServer.server.addUser("student", "sam", "sam@example.com", "pw", 5);
        Intent intro = launch(student.token);
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertEquals(SolriTia.getInstance().getString(R.string.error_for_not_qualified_tutor),
                intro.getStringExtra("INTENT_ERROR_MSG"));
    }

    @Test
    public void unreachableServerOpensIntro() {
        // The port is the text after the last colon of the URL, kept so the server can be
        // restarted on the same address for later tests.
        int port = Integer.parseInt(TestServer.server.url().replaceAll(".*:", ""));
        TestServer.server.stop();
        try {
            // With a network still reported, the unreachable server leaves the intro without any
            // message.
            assertNull(launch("some-token").getStringExtra("INTENT_ERROR_MSG"));
            ConnectivityManager connectivity = (ConnectivityManager)
                    SolriTia.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
            // Without an active network the intro gets the unknown-error subtitle.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            Intent intro = launch("some-token");
            assertEquals(SolriTia.getInstance().getString(R.string.errordialog_unknown_subtitle),
                    intro.getStringExtra("INTENT_ERROR_MSG"));
        } finally {
            // Restarting in finally keeps the shared server up for other tests even when an
            // assertion above fails.
            TestServer.server = TestServer.start(port);
        }
    }
}
