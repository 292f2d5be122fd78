/*
 * Tests the first-chat creation screen and the three-page flow it opens. flow checks that the
 * creation screen finished and started the flow, then counts list reloads through a
 * RefreshListener added to the app notifier before building the flow. Each finished flow sets the
 * first-chat flag and asks for one reload. The second test types into both text fields and follows
 * the screen's reaction: the second field moves, the letter and catnip counters update and the
 * menu changes. It then checks that sending posts the joined text once and charges one catnip.
 */
package com.solritia.app.activity.firstchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.Students;
import com.solritia.app.TestServer;
import com.solritia.app.callback.RefreshListener;
import com.solritia.app.solritia.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class FirstChatTest {
    /**
     * Counted by the listener flow() adds; the second flow in the first test is built directly so
     * that a single listener counts each finish.
     */
    private int reloads;

    /**
     * Advances the main looper's clock, running delayed tasks and animations due within that time.
     */
    private static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The flow the creation screen opened, counting the list reloads it asks for. */
    private FirstChatActivity flow(FirstChatCreatActivity creat) {
        assertTrue(creat.isFinishing());
        assertEquals(FirstChatActivity.class.getName(), Students.next(creat));
        return flow();
    }

    private FirstChatActivity flow() {
        SolriTia.getInstance().getNotifier().addListener((RefreshListener) () -> reloads++);
        return Robolectric.buildActivity(FirstChatActivity.class).setup().get();
    }

    @Test
    public void skipThenNextOrDragThroughThePages() {
        FirstChatCreatActivity creat = Robolectric.buildActivity(FirstChatCreatActivity.class).setup().get();
        Menu menu = ((Toolbar) creat.findViewById(R.id.toolbar)).getMenu();
        // With nothing typed, only skip is offered.
        assertTrue(menu.findItem(R.id.action_skip).isVisible());
        assertFalse(menu.findItem(R.id.action_next).isVisible());
        shadowOf(creat).clickMenuItem(R.id.action_skip);

        FirstChatActivity flow = flow(creat);
        ViewPager pager = flow.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Two taps reach page 2, the last of three, and the flag is still unset.
        flow.findViewById(R.id.nextBtn).performClick();
        flow.findViewById(R.id.nextBtn).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(SolriTia.getInstance().getSettings().isFirstChatShown());
        // Next on the last page finishes the flow, sets the flag and asks for one reload.
        flow.findViewById(R.id.nextBtn).performClick();
        assertTrue(flow.isFinishing());
        assertTrue(SolriTia.getInstance().getSettings().isFirstChatShown());
        assertEquals(1, reloads);

        // A drag past the last page finishes the flow too, once.
        flow = Robolectric.buildActivity(FirstChatActivity.class).setup().get();
        pager = flow.findViewById(R.id.pager);
        // Jumps to the last page without animation so the drag starts there.
        pager.setCurrentItem(2, false);
        // A 100-pixel drag to the left pulls past the last page; idling lets the pager settle and
        // the flow finish.
        pager.beginFakeDrag();
        pager.fakeDragBy(-50);
        pager.fakeDragBy(-50);
        pager.endFakeDrag();
        idle(500);
        assertTrue(flow.isFinishing());
        assertEquals(2, reloads);
    }

    @Test
    public void sendPostsTheJoinedTextOnce() throws Exception {
        // The student starts with 3 catnips; sending costs the 1 shown below, leaving 2.
        ApiStubServer.User mina = Students.signIn("mina", 3);
        FirstChatCreatActivity creat = Robolectric.buildActivity(FirstChatCreatActivity.class).setup().get();
        idle(100);
        CharSequence title = creat.getSupportActionBar().getTitle();
        // Two parts of the toolbar title are styled.
        assertEquals(2, ((Spanned) title).getSpans(0, title.length(), StyleSpan.class).length);
        View second = creat.findViewById(R.id.chat2Fl);
        // Where the second field sits before any text is typed.
        float parked = second.getY();

        ((EditText) creat.findViewById(R.id.chat1Et)).append("M");
        // One letter is not enough to bring up the second field.
        assertEquals(parked, second.getY(), 0);
        ((EditText) creat.findViewById(R.id.chat1Et)).append("ina");
        // After the name is complete and a second passes, the second field has moved up.
        idle(1000);
        assertTrue(second.getY() < parked);
        ((EditText) creat.findViewById(R.id.chat2Et)).append("I want to travel.");
        // 15 + 4 + 24 + 17 letters and the joining space.
        assertEquals("61/350", ((TextView) creat.findViewById(R.id.letterCountTv)).getText().toString());
        assertEquals("1", ((TextView) creat.findViewById(R.id.catnipCountTv)).getText().toString());
        Menu menu = ((Toolbar) creat.findViewById(R.id.toolbar)).getMenu();
        // Once text is entered, next replaces skip.
        assertFalse(menu.findItem(R.id.action_skip).isVisible());
        assertTrue(menu.findItem(R.id.action_next).isVisible());

        int topics = TestServer.server.topics.size();
        // Tapped twice, yet the server receives one topic.
        shadowOf(creat).clickMenuItem(R.id.action_next);
        shadowOf(creat).clickMenuItem(R.id.action_next);
        TestServer.waitFor(creat::isFinishing);
        assertEquals(topics + 1, TestServer.server.topics.size());
        JSONObject sent = TestServer.server.topics.get(topics);
        // The two fields are joined with a single space.
        assertEquals("Hi, my name is Mina I learn English because I want to travel.", sent.getString("content"));
        assertEquals(2, mina.catnip, 0);
        // The flow opened after a successful send.
        flow(creat);
    }
}
