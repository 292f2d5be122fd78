/*
 * Exercises the student's topic list under Robolectric against the shared stub server. Each test
 * signs a student in through Students, seeds topics on the server, opens MainActivity and waits
 * until its progress bar is gone, then checks the registry order, paging, refresh paths and which
 * screen the home opens next. Topic records are server-side JSONObjects changed in place to
 * simulate server updates between loads.
 */
package com.solritia.app.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.solritia.app.SolriTia;
import com.solritia.app.Students;
import com.solritia.app.TestServer;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.activity.firstchat.FirstChatCreatActivity;
import com.solritia.app.activity.topic.TopicAddActivity;
import com.solritia.app.activity.topic.TopicDetailActivity;
import com.solritia.app.solritia.R;
import com.solritia.app.store.TopicRegistry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class TopicListFragmentTest {

    /**
     * The progress bar going away marks the end of the first list load, so callers can read the
     * registry right after.
     */
    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progress = home.findViewById(R.id.progressBar);
        TestServer.waitFor(() -> progress.getVisibility() == View.GONE);
        return home;
    }

    /**
     * The registry holds the rows in the order the list shows them, so these ids are the on-screen
     * order.
     */
    private static List<String> shownIds() {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < TopicRegistry.getInstance().size(); i++) {
            ids.add(TopicRegistry.getInstance().getTopicAt(i).topicId);
        }
        return ids;
    }

    /**
     * Appends the given number of corrected texts to the server record's array; with 2, the row
     * shows a separate entry for each correction.
     */
    private static JSONObject corrected(ApiStubServer.User owner, int corrections) throws JSONException {
        JSONObject topic = TestServer.server.addTopic(owner, "Corrected chat", "", 1, "corrected");
        JSONArray texts = topic.getJSONArray("corrected_texts");
        for (int i = 0; i < corrections; i++) {
            texts.put(new JSONObject().put("id", "c" + i).put("state", "corrected").put("content", "Fixed " + i)
                    .put("created_at", "2026-01-0" + (i + 1) + "T10:00:00Z").put("user", new JSONObject().put("username", "tina")));
        }
        return topic;
    }

    @Test
    public void pagesNewestFirstAndOpensRows() throws Exception {
        ApiStubServer.User sam = Students.signIn("sam", 5);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            // Inserting at index 0 builds the newest-first order; eleven chats alternate waiting
            // and declined states, and the corrected topic added last makes twelve.
            expected.add(0, TestServer.server.addTopic(sam, "Chat " + i, "", 1, i % 2 == 0 ? "waiting" : "declined").getString("id"));
        }
        expected.add(0, corrected(sam, 2).getString("id"));
        MainActivity home = home();
        // The first page holds five rows.
        assertEquals(expected.subList(0, 5), shownIds());

        RecyclerView list = home.findViewById(R.id.recyclerView);
        // Scrolling to row 4 loads the second page (10 rows), and row 9 then loads the last two
        // (12).
        list.scrollToPosition(4);
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() == 10);
        list.scrollToPosition(9);
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() == 12);
        assertEquals(expected, shownIds());

        list.scrollToPosition(0);
        // After scrolling back, row 0 needs a layout pass before its view holder exists.
        TestServer.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        Intent detail = TestServer.nextScreen(home);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(expected.get(0), detail.getStringExtra("intentDetailTopicId"));
        // Tapping the row itself opens the first correction, index 0.
        assertEquals(0, detail.getIntExtra("IntentDetailCorrectedIndex", -1));
        // The second correction has its own row below the first.
        ((ViewGroup) row.findViewById(R.id.bottom)).getChildAt(1).performClick();
        assertEquals(1, TestServer.nextScreen(home).getIntExtra("IntentDetailCorrectedIndex", -1));

        home.findViewById(R.id.fab).performClick();
        assertEquals(TopicAddActivity.class.getName(), Students.next(home));
    }

    @Test
    public void pullToRefreshAndReload() throws Exception {
        ApiStubServer.User sam = Students.signIn("sam", 5);
        JSONObject first = TestServer.server.addTopic(sam, "First", "", 1, "waiting");
        MainActivity home = home();
        TopicListFragment fragment = (TopicListFragment) home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        SwipeRefreshLayout refresh = home.findViewById(R.id.swipeRefreshLayout);

        first.put("state", "corrected");
        // Refreshing is set first and onRefresh called directly, as a swipe would; the spinner
        // turning off marks the reload done.
        refresh.setRefreshing(true);
        fragment.onRefresh();
        TestServer.waitFor(() -> !refresh.isRefreshing());
        assertEquals("Corrected", TopicRegistry.getInstance().getTopic(first.getString("id")).state.name());

        String second = TestServer.server.addTopic(sam, "Second", "", 1, "waiting").getString("id");
        // The notifier makes the list reload; newest first puts the new topic at the top.
        SolriTia.getInstance().getNotifier().notifyListeners();
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() == 2);
        assertEquals(second, shownIds().get(0));
    }

    @Test
    public void newStudentsGoToFirstChatUntilItIsDoneAndPushesOpenTopics() throws Exception {
        Students.signIn("nobody", 5);
        // A student with no topics is sent to the first-chat screen.
        assertEquals(FirstChatCreatActivity.class.getName(), Students.next(home()));

        ApiStubServer.User sampled = Students.signIn("sampled", 5);
        // A topic of type sample alone still sends the student to the first chat.
        TestServer.server.addTopic(sampled, "Sample", "", 0, "corrected").put("type", "sample");
        assertEquals(FirstChatCreatActivity.class.getName(), Students.next(home()));

        // A topic opened from a push opens its detail at its last correction, not the first chat.
        ApiStubServer.User writer = Students.signIn("writer", 5);
        String id = corrected(writer, 2).getString("id");
        TestServer.server.addTopic(writer, "Later", "", 1, "waiting");
        // With a pushed topic id, home opens that topic's detail at index 1, the last of its two
        // corrections, then clears the id so it is used once.
        SolriTia.getInstance().setPushTopicId(id);
        Intent detail = TestServer.nextScreen(home());
        assertEquals(id, detail.getStringExtra("intentDetailTopicId"));
        assertEquals(1, detail.getIntExtra("IntentDetailCorrectedIndex", -1));
        assertNull(SolriTia.getInstance().getPushTopicId());

        Students.signIn("done", 5);
        // Once the first chat has been shown, a student with no topics stays on home and nothing
        // is started.
        SolriTia.getInstance().getSettings().setFirstChatShown(true);
        assertNull(shadowOf(home()).peekNextStartedActivity());
    }
}
