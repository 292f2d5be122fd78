/*
 * Drives the tutor's screens end to end under Robolectric against the shared in-process stub API
 * server. Each test seeds users and topics on the server, signs the tutor in through the splash
 * screen, then walks the list, detail, correction and preview screens by clicking views and menu
 * items. Server records are live JSONObjects that tests change directly to simulate server-side
 * updates, then read back to check what the app sent. Channel events are injected straight into
 * the app's subscriber, so their effect on the topic registry can be asserted on the next line.
 */
package com.solritia.app.activity.tutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.TestServer;
import com.solritia.app.activity.SplashActivity;
import com.solritia.app.activity.setting.SettingActivity;
import com.solritia.app.solritia.R;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.CorrectedText;
import com.solritia.app.topic.Topic;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubserver.ApiStubServer;
import stubserver.ApiStubServer.User;

@RunWith(RobolectricTestRunner.class)
public class TutorFlowTest {
    /**
     * A static instance shared by every test class, so its users and topics outlive a single test
     * unless cleared.
     */
    private final ApiStubServer server = TestServer.server;
    private User tutor;
    private User other;
    private User student;
    /**
     * Kept only so tearDown can take the tutor home through pause, stop and destroy; stays null in
     * a test that never opens it.
     */
    private ActivityController<TutorMainActivity> home;

    @Before
    public void setUp() throws Exception {
        // Both the registry singleton and the server's topic list persist across tests, so they
        // are emptied first to keep row counts predictable.
        TopicRegistry.getInstance().clear();
        server.topics.clear();
        // The last argument is the starting balance the tests later check: the tutor's 10 shows as
        // "10.0" and becomes 13, the student's 20 becomes 23; the second tutor exists only to hold
        // locks.
        tutor = server.addUser("tutor", "tina", "tina@example.com", "pw", 10);
        other = server.addUser("tutor", "tom", "tom@example.com", "pw", 0);
        student = server.addUser("student", "sam", "sam@example.com", "pw", 20);
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
    }

    /**
     * Signs the tutor in through the splash screen and opens the tutor home it leads to, once its
     * first page (and the header row) is in; the list may go on to load its next page by itself.
     */
    private TutorMainActivity openHome(int rows) {
        // The token is set before the splash runs so it routes to the tutor home; nextScreen
        // captures the intent the splash starts, and building the home from it carries over any
        // extras.
        SolriTia.getInstance().getSession().setAccessToken(tutor.token);
        Intent next = TestServer.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
        home = Robolectric.buildActivity(TutorMainActivity.class, next).setup();
        // The count includes the header row: the first page holds five chats, so six waiting chats
        // give openHome(6) and the seventh row only arrives when the list pages.
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() >= rows);
        return home.get();
    }

    /**
     * Builds the event the tutors-topics channel carries, with the acting user's id under the
     * given key, and runs the app's handler synchronously on the test thread.
     */
    private void deliver(String type, String key, int userId) throws Exception {
        SolriTia.getInstance().getChannelSubscriber().successCallback("tutors-topics",
                new JSONObject().put("type", type).put(key, userId));
    }

    /** Opens the detail screen of the list row at the position, as a tap does. */
    private TutorTopicDetailActivity openRow(TutorMainActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Checking the request code confirms the row started the detail for a result, which later
        // lets tests hand RESULT_OK back to the list with receiveResult.
        assertEquals(1030, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        // getNextStartedActivity consumes the intent, so a second call after one tap sees nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(TutorTopicDetailActivity.class, intent).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, TestServer.nextScreen(from)).setup().get();
    }

    private static String snackbar(View root) {
        // The snackbar is added after the server reply arrives, so its text view has to appear
        // before it can be read.
        TestServer.waitFor(() -> root.findViewById(R.id.snackbar_text) != null);
        return ((TextView) root.findViewById(R.id.snackbar_text)).getText().toString();
    }

    private JSONObject waiting(String content) throws Exception {
        // Returns the server's own record for the new waiting topic, so tests can change its lock
        // fields or read its state afterward; the 3 is what moves between balances on correction
        // or decline.
        return server.addTopic(student, content, "", 3, "waiting");
    }

    @Test
    public void tutorHomeListsWaitingChatsAndFollowsTopicEvents() throws Exception {
        for (int i = 1; i <= 6; i++) {
            // Only chat 5 is given character level 11; its row must refuse to open.
            waiting("chat " + i).put("character_level", i == 5 ? 11 : 1);
        }
        // A topic with no created date is still listed.
        server.topics.get(1).remove("created_at");
        // Five chats plus the header make the first page; chat 6 waits for paging.
        TutorMainActivity activity = openHome(6);
        // The balance comes with /me, a request of its own.
        TestServer.waitFor(() -> activity.catnipText.length() > 0);
        assertEquals("10.0", activity.catnipText.getText().toString());
        Topic header = TopicRegistry.getInstance().getTopicAt(0);
        assertEquals("6 Chats Waiting!", header.content);
        assertFalse(header.hasMultipleCorrections());
        assertNull(header.getCorrectedText(0));

        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Scrolling to the last laid-out row makes the list fetch its second page; idling the main
        // looper lets the scroll run before waiting for the seventh row.
        list.scrollToPosition(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() == 7);
        // Oldest first across both pages, below the header row.
        for (int i = 0; i < 7; i++) {
            // Registry order is header first, then the topics oldest first, as the ids "0" to "6"
            // show.
            assertEquals(String.valueOf(i), TopicRegistry.getInstance().getTopicAt(i).topicId);
        }
        // Position 5 is chat 5 (the header is at 0), the level-11 one, so a tap shows the
        // characters-over dialog and starts no activity.
        list.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertEquals(activity.getString(R.string.errordialog_characters_over),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // This tutor's own lock and unlock leave all seven rows; another tutor's lock empties the
        // registry at once, and the reload brings back at least the first page.
        deliver("topic_locked", "locked_by", tutor.id);
        deliver("topic_unlocked", "unlocked_by", tutor.id);
        assertEquals(7, TopicRegistry.getInstance().size());
        deliver("topic_locked", "locked_by", other.id);
        assertEquals(0, TopicRegistry.getInstance().size());
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() >= 6);

        // The list's view made again (as on return from a back stack) still follows topic events.
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment topicList = fragments.findFragmentById(R.id.tutor_content_frame);
        // Detaching and reattaching rebuilds the fragment's view; the following lock event must
        // still empty the list, proving the listener survives.
        fragments.beginTransaction().detach(topicList).commitNow();
        fragments.beginTransaction().attach(topicList).commitNow();
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() >= 6);
        deliver("topic_locked", "locked_by", other.id);
        assertEquals(0, TopicRegistry.getInstance().size());

        // The settings menu item must start SettingActivity.
        shadowOf(activity).clickMenuItem(R.id.action_tutor_settings);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tutorCorrectsAChatFromTheSecondPageAfterAReload() throws Exception {
        for (int i = 1; i <= 5; i++) {
            waiting("chat " + i);
        }
        // The chat to correct is the sixth, so it only appears after paging.
        JSONObject topic = waiting("I goed to school.");
        TutorMainActivity activity = openHome(6);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.scrollToPosition(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() == 7);
        // A second scroll lays out row 6 so openRow finds a view holder for it.
        list.scrollToPosition(6);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        TutorTopicDetailActivity detail = openRow(activity, 6);
        assertEquals("I goed to school.", ((TextView) detail.findViewById(R.id.txt_tutor_content)).getText().toString());
        assertEquals("sam", ((TextView) detail.findViewById(R.id.txt_tutor_owner)).getText().toString());

        // Another tutor's lock arrives while this tutor's lock is on its way: the list reloads, and
        // once the lock is taken the topic waits no longer.
        detail.findViewById(R.id.btn_tutor_correct).performClick();
        // The other tutor's lock arrives after this tutor's lock request was sent; the list
        // empties, yet the correction screen still opens once the lock is granted.
        deliver("topic_locked", "locked_by", other.id);
        assertEquals(0, TopicRegistry.getInstance().size());
        ActivityController<TutorCorrectionActivity> correcting =
                Robolectric.buildActivity(TutorCorrectionActivity.class, TestServer.nextScreen(detail)).setup();
        // The screen made again, as after a rotation, brings its form back.
        correcting.recreate();
        TutorCorrectionActivity correction = correcting.get();
        // The server record moving to "correcting" proves the lock was taken.
        assertEquals("correcting", topic.getString("state"));
        assertEquals("I goed to school.", ((EditText) correction.findViewById(R.id.edit_content)).getText().toString());
        ((EditText) correction.findViewById(R.id.edit_content)).setText("I went to school.");
        ((EditText) correction.findViewById(R.id.commentEt)).setText("Past tense of go.");
        shadowOf(correction).clickMenuItem(R.id.action_tutor_next);
        // Peeking keeps the preview intent for the receiveResult call later, while next() consumes
        // it to build the preview.
        Intent previewIntent = shadowOf(correction).peekNextStartedActivity();
        TutorPreviewActivity preview = next(correction, TutorPreviewActivity.class);

        assertEquals(activity.getString(R.string.tutor_preview_title), preview.getTitle().toString());
        String html = shadowOf((android.webkit.WebView) preview.findViewById(R.id.topicWv)).getLastLoadDataWithBaseURL().data;
        // The preview HTML must mark the removed word as deleted and show the replacement word,
        // derived from comparing the original and edited text.
        assertTrue(html, html.contains("<DEL style=\"color:rgba(194,15,44,.5);\">goed</DEL>"));
        assertTrue(html, html.contains("color:#6E6D6D;\">went</SPAN>"));

        shadowOf(preview).clickMenuItem(R.id.action_tutor_submit);
        TestServer.waitFor(preview::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertEquals("corrected", topic.getString("state"));
        CorrectedText corrected = new Topic(topic).getCorrectedText(0);
        assertEquals("I went to school.", corrected.getContent());
        assertEquals("Past tense of go.", corrected.getComment());
        assertEquals("tina", corrected.getTutorUsername());
        // Submitting moves the 3 from waiting() to the tutor: 10 + 3 = 13, and the home's balance
        // text follows.
        assertEquals(13.0, tutor.catnip, 0);
        TestServer.waitFor(() -> activity.catnipText.getText().toString().equals("13.0"));

        // Robolectric does not chain results, so each screen is handed RESULT_OK by hand and must
        // finish on it, back down to the detail.
        shadowOf(correction).receiveResult(previewIntent, Activity.RESULT_OK, null);
        assertTrue(correction.isFinishing());
        shadowOf(detail).receiveResult(correction.getIntent(), Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void lockHeldByAnotherTutorIsRefusedUntilItRunsOut() throws Exception {
        JSONObject topic = waiting("A chat.");
        TutorMainActivity activity = openHome(2);
        // The lock fields are changed after the list loaded, so the row is still shown but the
        // server now holds another tutor's lock, running a minute ahead.
        topic.put("state", "correcting").put("locked_by", other.id)
                .put("locked_until", System.currentTimeMillis() + 60_000);
        TutorTopicDetailActivity detail = openRow(activity, 1);
        detail.findViewById(R.id.btn_tutor_correct).performClick();
        assertEquals("Another tutor is correcting this chat", snackbar(detail.rootLayout));
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Moving the expiry into the past lets the same tap succeed, and the lock passes to this
        // tutor.
        topic.put("locked_until", System.currentTimeMillis() - 1);
        detail.findViewById(R.id.btn_tutor_correct).performClick();
        next(detail, TutorCorrectionActivity.class);
        assertEquals(tutor.id, topic.getInt("locked_by"));
    }

    @Test
    public void declineLeaveAndTimeLimit() throws Exception {
        JSONObject declined = waiting("Bad chat.");
        JSONObject left = waiting("Left chat.");
        TutorMainActivity activity = openHome(3);

        TutorTopicDetailActivity detail = openRow(activity, 1);
        detail.findViewById(R.id.btn_tutor_decline).performClick();
        TestServer.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("declined", declined.getString("state"));
        // Declining sends the 3 back to the student: 20 + 3 = 23.
        assertEquals(23.0, student.catnip, 0);
        // The OK result empties the registry at once, then the reload brings back the header and
        // the one remaining chat.
        shadowOf(activity).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        assertEquals(0, TopicRegistry.getInstance().size());
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() == 2);

        detail = openRow(activity, 1);
        detail.findViewById(R.id.btn_tutor_correct).performClick();
        TutorCorrectionActivity correction = next(detail, TutorCorrectionActivity.class);
        // Advancing the main looper by the server's lock length lets the correction screen's timer
        // fire and show the time-over dialog.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(ApiStubServer.LOCK_SECONDS));
        AlertDialog over = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tutor_time_over_message),
                shadowOf(over).getMessage().toString());
        // Confirming the dialog finishes the correction with RESULT_OK.
        over.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(correction.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(correction).getResultCode());

        detail.findViewById(R.id.btn_tutor_correct).performClick();
        correction = next(detail, TutorCorrectionActivity.class);
        // Back asks for confirmation; confirming leaves, and the server returns the topic to
        // "waiting".
        correction.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(correction::isFinishing);
        assertEquals("waiting", left.getString("state"));
    }
}
