/*
 * Opens a student's topic in the detail screen the way the topic list does: it lists topics from
 * the server into TopicRegistry, then starts the activity with the topic id and a correction
 * index. The tests read the pager's pages, the toolbar menu that follows the topic's state,
 * speech, sharing, and the cancel, rate and resend actions. Server-side JSON objects are changed
 * in place to simulate changes made elsewhere.
 */
package com.solritia.app.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.Students;
import com.solritia.app.TestServer;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.activity.firstchat.FirstChatCreatActivity;
import com.solritia.app.callback.RefreshListener;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.network.JsonResultListener;
import com.solritia.app.network.ResultError;
import com.solritia.app.solritia.R;
import com.solritia.app.store.TopicRegistry;
import com.solritia.app.topic.Topic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicDetailActivityTest {
    private ApiStubServer.User student;
    private ActivityController<TopicDetailActivity> controller;

    @Before
    public void signIn() {
        // The student starts with 5 catnips and is signed in by token before each test.
        student = TestServer.server.addUser("student", "sam", "sam@example.com", "pw", 5);
        SolriTia.getInstance().getSession().setAccessToken(student.token);
    }

    /** A topic of the student; its corrections are made newest last (the app shows newest first). */
    private JSONObject topic(String state, int corrections) throws JSONException {
        // The topic costs 2 catnips, which cancelling refunds.
        JSONObject topic = TestServer.server.addTopic(student, "I goes to school", "Be kind", 2, state);
        // Correction i gets the id topicId-i. Only correction 1 is rated (3 stars), and only
        // correction 2 is perfect. The last one added is the newest, so app index 0 is the last
        // added.
        for (int i = 1; i <= corrections; i++) {
            topic.getJSONArray("corrected_texts").put(new JSONObject().put("id", topic.getString("id") + "-" + i)
                    .put("user", new JSONObject().put("id", 9).put("username", "tutor" + i).put("role", "tutor"))
                    .put("rating", i == 1 ? 3 : 0).put("feedback", JSONObject.NULL).put("comment", "note " + i)
                    .put("perfect", i == 2).put("diff_text", "").put("created_at", "2026-12-1" + i + "T10:00:00Z")
                    .put("content", "I go to school " + i));
        }
        return topic;
    }

    /** Opens the detail of the topic as the topic list does: from the registry it filled from /topics. */
    private TopicDetailActivity open(JSONObject topic, int correctionIndex) throws JSONException {
        // The array lets the anonymous listener set the flag the wait reads.
        final boolean[] loaded = {false};
        ApiRequests.TopicRequests.listTopics(0, 50, new JsonResultListener() {
            @Override
            public void onSuccess(JSONObject response) throws JSONException {
                JSONArray topics = response.getJSONArray("topics");
                for (int i = 0; i < topics.length(); i++) {
                    TopicRegistry.getInstance().putTopic(new Topic(topics.getJSONObject(i)));
                }
                loaded[0] = true;
            }

            @Override
            public void onFailure(ResultError error) {
                throw new AssertionError(error.message);
            }
        });
        // The detail screen reads the topic from the registry, so the registry must be filled
        // before the screen starts.
        TestServer.waitFor(() -> loaded[0]);
        Intent intent = new Intent(SolriTia.getInstance(), TopicDetailActivity.class)
                .putExtra("intentDetailTopicId", topic.getString("id"))
                .putExtra("IntentDetailCorrectedIndex", correctionIndex);
        // The controller is kept so that recreatedScreenShowsItsPagesAgain can recreate the same
        // activity.
        controller = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup();
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewPager pager(TopicDetailActivity detail) {
        return detail.findViewById(R.id.detailPager);
    }

    private static View page(TopicDetailActivity detail, int position) {
        return ((FragmentPagerAdapter) pager(detail).getAdapter()).getItem(position).getView();
    }

    private static Menu menu(TopicDetailActivity detail) {
        return ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
    }

    private static void select(TopicDetailActivity detail, int itemId) {
        // performIdentifierAction is true only if an item with that id handled the action.
        assertTrue(menu(detail).performIdentifierAction(itemId, 0));
        idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestDialog() {
        idle();
        // Idling first lets a dialog requested by the last action come up.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void waitForMessage(String message) {
        TestServer.waitFor(() -> message.equals(String.valueOf(shadowOf(latestDialog()).getMessage())));
    }

    private String state(JSONObject topic) throws JSONException {
        return topic.getString("state");
    }

    @Test
    public void pagesShowTheTextEachCorrectionAndItsDifference() throws JSONException {
        TopicDetailActivity detail = open(topic("corrected", 2), 1);
        List<String> kinds = new ArrayList<>();
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager(detail).getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            kinds.add(adapter.getItem(i).getClass().getSimpleName());
        }
        // The original comes first, then a text page and a difference page for each correction,
        // newest first.
        assertEquals(Arrays.asList("TopicOriginalTextFragment", "TopicTextFragment", "TopicWebFragment",
                "TopicTextFragment", "TopicWebFragment"), kinds);
        // Correction index 1 is the older one, tutor1's, with its three stars.
        assertEquals(3, pager(detail).getCurrentItem());
        assertEquals(3, detail.currentPage);
        assertEquals("I go to school 1", text(page(detail, 3), R.id.topicTv));
        assertEquals("tutor1", text(page(detail, 3), R.id.btn_profile));
        assertEquals("note 1", text(page(detail, 3), R.id.tutorCommentTv));
        assertEquals(View.VISIBLE, page(detail, 3).findViewById(R.id.img_star).getVisibility());
        assertEquals(View.GONE, page(detail, 3).findViewById(R.id.btn_perfect).getVisibility());

        pager(detail).setCurrentItem(1);
        idle();
        assertEquals(1, detail.currentPage);
        assertEquals("I go to school 2", text(page(detail, 1), R.id.topicTv));
        assertEquals("tutor2", text(page(detail, 1), R.id.btn_profile));
        assertEquals(View.VISIBLE, page(detail, 1).findViewById(R.id.btn_perfect).getVisibility());
        // A perfect correction's page has no star view at all.
        assertNull(page(detail, 1).findViewById(R.id.img_star));
        String diff = shadowOf((WebView) page(detail, 2).findViewById(R.id.topicWv)).getLastLoadDataWithBaseURL().data;
        // The difference page marks the removed "es" and the added " 2".
        assertTrue(diff, diff.contains(">es</DEL>") && diff.contains("> 2</SPAN>"));

        pager(detail).setCurrentItem(0);
        idle();
        assertEquals("I goes to school", text(page(detail, 0), R.id.topicTv));
        assertEquals("Be kind", text(page(detail, 0), R.id.txt_comment));

        TopicDetailActivity declined = open(topic("declined", 0), 0);
        // A declined topic has the original and a decline page; a waiting topic has only the
        // original.
        assertEquals(2, pager(declined).getAdapter().getCount());
        assertEquals("TopicDeclineFragment",
                ((FragmentPagerAdapter) pager(declined).getAdapter()).getItem(1).getClass().getSimpleName());
        assertEquals(1, pager(open(topic("waiting", 0), 0)).getAdapter().getCount());
    }

    @Test
    public void recreatedScreenShowsItsPagesAgain() throws JSONException {
        TopicDetailActivity detail = open(topic("corrected", 2), 0);
        WebView oldDiff = page(detail, 2).findViewById(R.id.topicWv);
        controller.recreate();
        detail = controller.get();
        idle();
        assertEquals("I goes to school", text(page(detail, 0), R.id.topicTv));
        assertEquals("I go to school 2", text(page(detail, 1), R.id.topicTv));
        assertEquals("tutor2", text(page(detail, 1), R.id.btn_profile));
        String diff = shadowOf((WebView) page(detail, 2).findViewById(R.id.topicWv)).getLastLoadDataWithBaseURL().data;
        assertTrue(diff, diff.contains("color:#6E6D6D;\"> 2</SPAN>"));
        // The old screen's difference page finishing its load after it is gone changes nothing.
        shadowOf(oldDiff).getWebViewClient().onPageFinished(oldDiff, null);
    }

    @Test
    public void menuFollowsTheState() throws JSONException {
        // Each row is a state followed by the items it must show; speak and share are always
        // visible.
        String[][] expected = {{"waiting", "cancel"}, {"corrected", "rate", "resend"}, {"accepted"}, {"declined"}};
        for (String[] states : expected) {
            // Only a waiting topic is made with no corrections.
            Menu menu = menu(open(topic(states[0], states[0].equals("waiting") ? 0 : 1), 0));
            assertTrue(menu.findItem(R.id.action_speak).isVisible() && menu.findItem(R.id.action_share).isVisible());
            List<String> shown = new ArrayList<>();
            if (menu.findItem(R.id.action_cancel_topic).isVisible()) shown.add("cancel");
            if (menu.findItem(R.id.action_rate).isVisible()) shown.add("rate");
            if (menu.findItem(R.id.action_resend).isVisible()) shown.add("resend");
            assertEquals(states[0], Arrays.asList(states).subList(1, states.length), shown);
        }
    }

    @Test
    public void speaksTheCurrentPageUntilThePageChanges() throws JSONException {
        TopicDetailActivity detail = open(topic("corrected", 2), 0);
        select(detail, R.id.action_speak);
        // Speak stays disabled until the engine reports ready. Then it speaks the current page,
        // which for index 0 is page 1, the newest correction.
        assertFalse(menu(detail).findItem(R.id.action_speak).isEnabled());
        TextToSpeech tts = detail.tts;
        // The engine reports itself ready.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("I go to school 2", shadowOf(tts).getLastSpokenText());
        idle();
        assertTrue(menu(detail).findItem(R.id.action_speak).isEnabled());

        select(detail, R.id.action_speak);
        // Leaving the page being spoken must shut the engine down.
        pager(detail).setCurrentItem(0);
        idle();
        assertTrue(shadowOf(detail.tts).isShutdown());
    }

    @Test
    public void sharesTheCurrentPage() throws JSONException {
        TopicDetailActivity detail = open(topic("corrected", 1), 0);
        select(detail, R.id.action_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title is the original text; the shared text is the current page's
        // correction.
        assertEquals("I goes to school", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("I go to school 1", shared.getStringExtra(Intent.EXTRA_TEXT));

        TopicDetailActivity declined = open(topic("declined", 0), 0);
        // The decline page has nothing to share, so no chooser is started.
        pager(declined).setCurrentItem(1);
        idle();
        select(declined, R.id.action_share);
        assertNull(shadowOf(declined).getNextStartedActivity());
    }

    @Test
    public void cancelAsksThenCancelsAndReturnsTheCost() throws JSONException {
        JSONObject topic = topic("waiting", 0);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = home.findViewById(R.id.progressBar);
        // The home screen must finish its first load so that only the reload caused by the cancel
        // is counted.
        TestServer.waitFor(() -> progress.getVisibility() == View.GONE);
        TopicDetailActivity detail = open(topic, 0);
        int[] reloads = {0};
        SolriTia.getInstance().getNotifier().addListener((RefreshListener) () -> reloads[0]++);

        select(detail, R.id.action_cancel_topic);
        // The negative answer leaves the topic waiting and the screen open.
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(detail.isFinishing());
        assertTrue(menu(detail).findItem(R.id.action_cancel_topic).isVisible());
        assertEquals("waiting", state(topic));

        select(detail, R.id.action_cancel_topic);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestServer.waitFor(detail::isFinishing);
        assertEquals("canceled", state(topic));
        // The 2 catnips come back: 5 + 2 = 7. The notifier must fire exactly once.
        assertEquals(7, student.catnip, 0);
        assertEquals(1, reloads[0]);
        // Her only topic is gone: the list's reload opens the first chat, once.
        assertEquals(FirstChatCreatActivity.class.getName(), Students.next(home));
        idle();
        // After idling, no second screen is started.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void ratingNeedsStarsThenAcceptsTheCorrection() throws JSONException {
        JSONObject topic = topic("corrected", 2);
        TopicDetailActivity detail = open(topic, 1);
        menu(detail).findItem(R.id.action_rate).getActionView().performClick();
        // Index 1 rates tutor1's correction, whose id ends in -1.
        Intent rating = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(topic.getString("id") + "-1", rating.getStringExtra("intentRatingCorrectedTextId"));
        assertEquals("tutor1", rating.getStringExtra("intentRatingTutorName"));

        TopicRatingActivity popup = Robolectric.buildActivity(TopicRatingActivity.class, rating).setup().get();
        assertEquals("tutor1", text(popup.getWindow().getDecorView(), R.id.txt_tutor_name));
        Button accept = popup.findViewById(R.id.acceptBtn);
        // With no stars, accept shows an error and the topic stays corrected.
        accept.performClick();
        assertEquals(popup.getString(R.string.errordialog_before_accept_title),
                shadowOf(latestDialog()).getMessage().toString());
        assertEquals("corrected", state(topic));

        ((RatingBar) popup.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) popup.findViewById(R.id.feedbackEt)).setText("Thanks!");
        accept.performClick();
        TestServer.waitFor(popup::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
        assertEquals("accepted", state(topic));
        // Index 0 in the server's array is topicId-1, the correction that was rated.
        JSONObject correction = topic.getJSONArray("corrected_texts").getJSONObject(0);
        assertEquals(4, correction.getInt("rating"));
        assertEquals("Thanks!", correction.getString("feedback"));

        // The rating result is handed back by hand; after an accept, rate and resend must hide.
        shadowOf(detail).receiveResult(rating, Activity.RESULT_OK, null);
        idle();
        assertFalse(menu(detail).findItem(R.id.action_rate).isVisible());
        assertFalse(menu(detail).findItem(R.id.action_resend).isVisible());
    }

    @Test
    public void resendReopensTheTopic() throws JSONException {
        JSONObject topic = topic("corrected", 1);
        TopicDetailActivity detail = open(topic, 0);
        select(detail, R.id.action_resend);
        TestServer.waitFor(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("reopened", state(topic));
    }

    @Test
    public void refusalsKeepTheScreenOpenWithAMessage() throws JSONException {
        // A tutor took the waiting topic after the list was loaded.
        JSONObject waiting = topic("waiting", 0);
        TopicDetailActivity detail = open(waiting, 0);
        // The server's state changes after the list was loaded, so the screen still offers cancel.
        waiting.put("state", "correcting");
        select(detail, R.id.action_cancel_topic);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForMessage("The topic is correcting, it cannot be canceled");
        assertFalse(detail.isFinishing());
        // A refused cancel refunds nothing: the balance stays at 5.
        assertEquals(5, student.catnip, 0);

        // The correction was accepted from another device.
        JSONObject corrected = topic("corrected", 1);
        TopicDetailActivity second = open(corrected, 0);
        corrected.put("state", "accepted");
        select(second, R.id.action_resend);
        waitForMessage("The topic is accepted, it cannot be reopened");
        assertFalse(second.isFinishing());

        // Rating a correction the server already accepted fails. The popup stays open and the
        // stored rating is still 3.
        menu(second).findItem(R.id.action_rate).getActionView().performClick();
        Intent rating = shadowOf(second).getNextStartedActivityForResult().intent;
        TopicRatingActivity popup = Robolectric.buildActivity(TopicRatingActivity.class, rating).setup().get();
        ((RatingBar) popup.findViewById(R.id.ratingBar)).setRating(2);
        popup.findViewById(R.id.acceptBtn).performClick();
        waitForMessage("Failed!");
        assertFalse(popup.isFinishing());
        assertEquals(3, corrected.getJSONArray("corrected_texts").getJSONObject(0).getInt("rating"));
    }
}
