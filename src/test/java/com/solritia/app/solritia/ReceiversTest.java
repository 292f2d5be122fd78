/*
 * Drives the app's broadcast receivers under Robolectric by sending broadcasts through the
 * application and draining the main looper. One test sends a push receive that must bring a newly
 * added topic into TopicRegistry. It then sends push opens: one whose data is not JSON starts
 * nothing, and one naming a topic stores its id on the app and starts the splash screen. A freshly
 * built main screen then opens that topic and clears the stored id. The other test checks that an
 * install referrer's utm parameters become Mixpanel super properties and that an empty referrer
 * leaves them as they were.
 */
package com.solritia.app.solritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.solritia.app.ApiConfig;
import com.solritia.app.SolriTia;
import com.solritia.app.TestServer;
import com.solritia.app.activity.MainActivity;
import com.solritia.app.activity.SplashActivity;
import com.solritia.app.activity.topic.TopicDetailActivity;
import com.solritia.app.analytics.AnalyticsTracker;
import com.solritia.app.store.TopicRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import stubserver.ApiStubServer;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    /**
     * Broadcasts the intent the push library would deliver, with the payload in the com.parse.Data
     * extra. It then idles the main looper so the receiver has run before the caller's next line.
     */
    private static void push(String action, String data) {
        SolriTia.getInstance().sendBroadcast(new Intent(action).putExtra("com.parse.Data", data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void receivedPushReloadsListAndOpenedPushOpensTopic() throws Exception {
        SolriTia app = SolriTia.getInstance();
        ApiStubServer.User user = TestServer.server.addUser("student", "pia", "pia@example.com", "pw", 5);
        TestServer.server.addTopic(user, "First text", "", 1, "corrected");
        app.getSession().setAccessToken(user.token);
        app.getSettings().setFirstChatShown(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for the first list load, so the second topic, found only after the push, must come
        // from a reload rather than from this load.
        TestServer.waitFor(() -> TopicRegistry.getInstance().size() == 1);

        String second = TestServer.server.addTopic(user, "Second text", "", 1, "waiting").getString("id");
        push("com.parse.push.intent.RECEIVE", "{\"alert\":\"Your chat was corrected\"}");
        TestServer.waitFor(() -> TopicRegistry.getInstance().getTopic(second) != null);

        push("com.parse.push.intent.OPEN", "not json");
        assertNull(shadowOf(app).getNextStartedActivity());
        push("com.parse.push.intent.OPEN", "{\"alert\":\"x\",\"original_chat_id\":\"" + second + "\"}");
        assertEquals(second, app.getPushTopicId());
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The student's list opens the topic on its next load.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent detail = TestServer.nextScreen(main);
        assertEquals(TopicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(second, detail.getStringExtra("intentDetailTopicId"));
        assertNull(app.getPushTopicId());
    }

    @Test
    public void installReferrerBecomesSuperProperties() throws Exception {
        // A fresh tracker on this test's application, as in a new process.
        Field instance = AnalyticsTracker.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        SolriTia app = SolriTia.getInstance();
        // MixpanelAPI.getInstance returns one shared instance per context and token, so this reads
        // the super properties registered under the token chosen for this build.
        MixpanelAPI mixpanel = MixpanelAPI.getInstance(app, app.getString(ApiConfig.isProduction()
                ? R.string.mixpanel_product_token : R.string.mixpanel_staging_token));

        String referrer = "utm_source=a&utm_medium=b&utm_campaign=c";
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"utm_source\":\"a\",\"utm_medium\":\"b\",\"utm_campaign\":\"c\"}",
                mixpanel.getSuperProperties().toString());

        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", ""));
        shadowOf(Looper.getMainLooper()).idle();
        // An empty referrer must add and remove nothing, so the three properties from the first
        // broadcast remain.
        assertEquals(3, mixpanel.getSuperProperties().length());
    }
}
