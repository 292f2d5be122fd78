/*
 * Writes topics on the add screen against the stub server and checks cost, options and refusals.
 * write opens the screen with text filled in. send taps send and waits until the screen closes or
 * a new non-progress dialog appears. options opens the option screen for a result, taps rows and
 * returns which radio buttons were checked before handing the result back.
 */
package com.solritia.app.activity.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.Students;
import com.solritia.app.TestServer;
import com.solritia.app.activity.CatnipActivity;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.fragment.TopicOriginalTextFragment;
import com.solritia.app.solritia.R;
import com.solritia.app.store.TopicRegistry;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class TopicAddTest {

    private static TopicAddActivity write(String text) {
        TopicAddActivity add = Robolectric.buildActivity(TopicAddActivity.class).setup().get();
        ((TextView) add.findViewById(R.id.topicEt)).setText(text);
        return add;
    }

    /** Sends; null once the screen closed, else the dialog that came up. */
    private static AlertDialog send(TopicAddActivity add) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        add.findViewById(R.id.sendBtn).performClick();
        // The wait ends on either outcome. A progress dialog is not counted as the answer.
        TestServer.waitFor(() -> add.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != before
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return add.isFinishing() ? null : ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the options for the add screen, taps the rows and answers with Add. */
    private static boolean[] options(TopicAddActivity add, int... rows) {
        add.findViewById(R.id.optionBtn).performClick();
        // The option screen is built from the intent the add screen started for a result.
        ShadowActivity.IntentForResult request = shadowOf(add).getNextStartedActivityForResult();
        TopicOptionActivity options = Robolectric.buildActivity(TopicOptionActivity.class, request.intent).setup().get();
        RecyclerView list = options.findViewById(R.id.recyclerView);
        boolean[] checked = new boolean[10];
        for (int row : rows) {
            // The main looper is idled before each tap so the list has laid out and shows the
            // previous tap's effect. A negative row taps Default instead of a row.
            shadowOf(Looper.getMainLooper()).idle();
            if (row < 0) {
                shadowOf(options).clickMenuItem(R.id.action_set_default);
            } else {
                list.findViewHolderForAdapterPosition(row).itemView.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (int row = 1; row < 10; row++) {
            // checked[0] and checked[7] always stay false: the loop starts at 1 and skips row 7.
            checked[row] = row != 7 && ((RadioButton) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.optionRb)).isChecked();
        }
        shadowOf(options).clickMenuItem(R.id.action_add_topic);
        // The option screen's result is delivered back to the add screen by hand.
        shadowOf(add).receiveResult(request.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        return checked;
    }

    @Test
    public void writesATopicWithOptionsAndListsIt() throws Exception {
        ApiStubServer.User sam = Students.signIn("sam", 3);
        SolriTia.getInstance().getSettings().setFirstChatShown(true);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String text = "Yesterday I went to the park and it was a lovely day for a long walk there.";
        TopicAddActivity add = write(text);
        ((TextView) add.findViewById(R.id.topicCommentEt)).setText("Please be gentle");

        // One choice per group; the choices come back preselected; Default clears them.
        boolean[] picked = options(add, 1, 9, 3);
        assertTrue(picked[3] && picked[9] && !picked[1]);
        boolean[] preselected = options(add);
        assertTrue(preselected[3] && preselected[9] && !preselected[8]);
        boolean[] cleared = options(add, -1);
        assertFalse(cleared[3] || cleared[9]);
        options(add, 3, 9);

        // A successful send closes the screen, so send returns null.
        assertNull(send(add));
        JSONObject stored = TestServer.server.topics.get(TestServer.server.topics.size() - 1);
        assertEquals(text, stored.getString("content"));
        assertEquals("Please be gentle", stored.getString("comment"));
        // The text has 75 letters and costs 2 catnips, so the balance goes from 3 to 1.
        assertEquals(1, sam.catnip, 0);
        TextView balance = home.findViewById(R.id.txt_catnip);
        // The home screen must show the new balance and the registry must hold the new topic.
        TestServer.waitFor(() -> "1".contentEquals(balance.getText()) && TopicRegistry.getInstance().size() == 1);

        // The options come back as the topic's purpose and tone, shown on its text page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TopicOriginalTextFragment page = TopicOriginalTextFragment.newInstance(stored.getString("id"));
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        ViewGroup labels = page.getView().findViewById(R.id.layout_type);
        // Rows 3 and 9 come back as exactly two labels, in that order.
        assertEquals(2, labels.getChildCount());
        assertEquals(home.getString(R.string.option_type3_title), ((TextView) labels.getChildAt(0)).getText().toString());
        assertEquals(home.getString(R.string.option_tone2_title), ((TextView) labels.getChildAt(1)).getText().toString());
    }

    @Test
    public void costIsOneCatnipPerStartedSeventyLettersUpToFive() throws Exception {
        ApiStubServer.User sam = Students.signIn("sam", 8);
        // The cost is length/70 + 1, capped at 5. For 69 letters, 0+1 = 1, so 8 becomes 7; for 70,
        // 1+1 = 2, so 7 becomes 5; for 350, 5+1 = 6, capped to 5, so 20 becomes 15.
        assertNull(send(write(StringUtils.repeat('a', 69))));
        assertEquals(7, sam.catnip, 0);
        assertNull(send(write(StringUtils.repeat('a', 70))));
        assertEquals(5, sam.catnip, 0);
        ApiStubServer.User rich = Students.signIn("rich", 20);
        assertNull(send(write(StringUtils.repeat('a', 350))));
        assertEquals(15, rich.catnip, 0);
    }

    @Test
    public void tooFewCatnipsRefusalsAndEmptyText() throws Exception {
        ApiStubServer.User poor = Students.signIn("poor", 1);
        int topics = TestServer.server.topics.size();
        TopicAddActivity add = write(StringUtils.repeat('a', 70));
        AlertDialog dialog = send(add);
        // 70 letters cost 2 against a balance of 1, and both numbers go into the message.
        assertEquals(add.getString(R.string.screens_topic_add_catnip_message, 2, "1"), shadowOf(dialog).getMessage());
        // The positive button opens the catnip screen with auto turn off set, and the add screen
        // stays open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent catnips = TestServer.nextScreen(add);
        assertEquals(CatnipActivity.class.getName(), catnips.getComponent().getClassName());
        assertTrue(catnips.getBooleanExtra("intentAutoTurnOff", false));
        assertFalse(add.isFinishing());
        // Sending again shows the same refusal; its negative button closes the screen.
        send(add).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestServer.waitFor(add::isFinishing);

        // The session still shows a catnip the server no longer has: the server refuses.
        poor.catnip = 0;
        // "Hello there" costs 1, so it passes the screen's own check against the stale balance.
        // The server refuses it, and the text stays in the field.
        add = write("Hello there");
        assertTrue(shadowOf(send(add)).getMessage().toString().startsWith("Not enough catnips"));
        assertEquals("Hello there", ((TextView) add.findViewById(R.id.topicEt)).getText().toString());
        assertFalse(add.isFinishing());

        add = write("   ");
        // Blank text sends nothing and keeps the screen. The server's topic count is unchanged
        // since the start of the test.
        add.findViewById(R.id.sendBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertEquals(topics, TestServer.server.topics.size());
    }
}
