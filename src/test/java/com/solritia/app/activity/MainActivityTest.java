/*
 * Walks the student home screen in one test, in order, on one activity and one server user. The
 * profile is loaded from the stub server's /me, and the navigation drawer is opened from the
 * toolbar and closed with Back. The test then checks where the drawer rows and the buy button
 * lead, and that the balance reloads when the notifier fires. It ends by finishing home through an
 * EventBus FinishEvent. The balance is changed to 57 only after 7 has been shown, so the second
 * wait can only pass through the reload.
 */
package com.solritia.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.Students;
import com.solritia.app.TestServer;
import com.solritia.app.activity.setting.CouponActivity;
import com.solritia.app.activity.setting.SettingActivity;
import com.solritia.app.solritia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.greenrobot.event.EventBus;
import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void drawerBalanceBuyAndFinish() {
        // Only a token: the profile comes from /me.
        ApiStubServer.User sam = TestServer.server.addUser("student", "sam", "sam@example.com", "pw", 7);
        SolriTia.getInstance().getSession().setAccessToken(sam.token);
        SolriTia.getInstance().getSettings().setFirstChatShown(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView catnip = home.findViewById(R.id.txt_catnip);
        // The balance arrives asynchronously from /me, so the test waits rather than reading it at
        // once.
        TestServer.waitFor(() -> "7".contentEquals(catnip.getText()));
        assertEquals("sam", ((TextView) home.findViewById(R.id.txt_username)).getText().toString());

        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child; clicking it opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        Students.settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // A full Back press, down then up, closes the open drawer instead of finishing the
        // activity, as the next checks show.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Students.settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(home.isFinishing());
        // Other keys, volume among them, go on to the system.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));

        ListView rows = home.findViewById(R.id.left_drawer_list);
        // Rows 0, 1 and 2 lead to profile, settings and coupons, in that order.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertEquals(MyProfileActivity.class.getName(), Students.next(home));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        assertEquals(SettingActivity.class.getName(), Students.next(home));
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        assertEquals(CouponActivity.class.getName(), Students.next(home));
        home.findViewById(R.id.button_buy).performClick();
        assertEquals(CatnipActivity.class.getName(), Students.next(home));

        // After a purchase the notifier's reload fetches /me again.
        sam.catnip = 57;
        SolriTia.getInstance().getNotifier().notifyListeners();
        TestServer.waitFor(() -> "57".contentEquals(catnip.getText()));

        // Posting the event finishes home at once, with no waiting.
        EventBus.getDefault().post(new MainActivity.FinishEvent());
        assertTrue(home.isFinishing());
    }
}
