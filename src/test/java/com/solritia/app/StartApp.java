/*
 * One Robolectric run. It can sign in a new stub user first, then starts SplashActivity and waits
 * until it starts another screen. It then builds that screen from the splash's intent and prints
 * the screen's name and any error message.
 */
package com.solritia.app;

import android.app.Activity;
import android.content.Intent;

import com.solritia.app.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiStubServer;

/**
 * Starts the app as the launcher does, against the stub server, and prints the screen that opens.
 * Not part of the test suite: run it with `mvn -q test -Dtest=StartApp [-Dstart.role=tutor]`.
 * With start.role set, a user of that role is made on the stub server and its token saved first.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        String role = System.getProperty("start.role", "");
        if (!role.isEmpty()) {
            ApiStubServer.User user = TestServer.server.addUser(role, role + "1", role + "1@example.com", "secret", 20);
            SolriTia.getInstance().getSession().setAccessToken(user.token);
        }
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = TestServer.nextScreen(splash);
        // The screen is built from the splash's own intent, so its extras reach the screen as they
        // would in the app.
        Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
        String message = next.getStringExtra("INTENT_ERROR_MSG");
        System.out.println("Screen opened: " + screen.getClass().getSimpleName()
                + (message == null ? "" : " (message: " + message + ")"));
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The intent names its target class as a string; an intent without a component makes
            // getComponent return null and this line throw NullPointerException.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
