/*
 * Test helpers for the student screens. signIn adds a stub student and puts its token and a
 * minimal profile into the app session, so tests can skip the splash. next waits for the next
 * screen an activity starts, and settle steps a drawer's slide.
 */
package com.solritia.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;

import com.solritia.app.network.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;

import stubserver.ApiStubServer;

/** Students on the stub server for the student screens' tests. */
public final class Students {
    private Students() {
    }

    /** A new student, signed in with the profile already in the session (as after the splash). */
    public static ApiStubServer.User signIn(String name, double catnip) throws JSONException {
        ApiStubServer.User user = TestServer.server.addUser("student", name, name + "@example.com", "pw", catnip);
        UserSession session = SolriTia.getInstance().getSession();
        session.setAccessToken(user.token);
        // The profile holds only id, username, role and catnip; email and the other fields read as
        // empty or 0 through UserInfo's defaults.
        session.setUserInfo(new UserInfo(new JSONObject().put("id", user.id).put("username", name)
                .put("role", "student").put("catnip", catnip)));
        return user;
    }

    /** The class name of the next screen the activity starts. */
    public static String next(Activity activity) {
        return TestServer.nextScreen(activity).getComponent().getClassName();
    }

    /** Lets the drawer's slide run to its end: nothing draws here, so its scroller is stepped. */
    public static void settle(DrawerLayout drawer) {
        // 50 steps of 20 ms advance the looper one second in all, and computeScroll moves the
        // drawer after each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }
}
