package com.solritia.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.solritia.app.activity.SplashActivity;
import com.solritia.app.channel.ChannelSubscriber;
import com.solritia.app.util.PreferencesUtils;

import de.greenrobot.event.EventBus;

import org.OpenUDID.OpenUDID_manager;

/**
 * The application: holds the session and the app-wide helpers, reachable through getInstance().
 */
public class SolriTia extends Application {
    private static SolriTia instance;

    private UserSession session;
    private Notifier notifier;
    private Settings settings;
    private SessionStore sessionStore;
    private RemoteLogger remoteLogger;
    private ChannelSubscriber channelSubscriber;
    private String pushTopicId;

    public static SolriTia getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        session = new UserSession(this);
        notifier = new Notifier();
        settings = new Settings(this);
        sessionStore = new SessionStore(this);
        remoteLogger = new RemoteLogger();
        channelSubscriber = new ChannelSubscriber();
        OpenUDID_manager.sync(this);
    }

    public UserSession getSession() {
        return session;
    }

    public Notifier getNotifier() {
        return notifier;
    }

    public EventBus getBus() {
        return EventBus.getDefault();
    }

    public Settings getSettings() {
        return settings;
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    public RemoteLogger getRemoteLogger() {
        return remoteLogger;
    }

    public ChannelSubscriber getChannelSubscriber() {
        return channelSubscriber;
    }

    public String getPushTopicId() {
        return pushTopicId;
    }

    public void setPushTopicId(String topicId) {
        pushTopicId = topicId;
    }

    /** Keeps the topic of an opened push for the topic list and starts the app. */
    public void openTopic(String topicId) {
        setPushTopicId(topicId);
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /** Forgets the token and the user and stops listening on the topic channel. */
    public void onLogout() {
        session.setAccessToken(null);
        session.setUserInfo(null);
        channelSubscriber.unsubscribe();
    }

    /** App settings kept across launches. */
    public static class Settings {
        private static final String KEY_FIRST_CHAT_SHOWN = "first_chat_shown";
        private final SharedPreferences prefs;

        Settings(Context context) {
            prefs = PreferencesUtils.getPreferences(context, "settings");
        }

        public void setFirstChatShown(boolean shown) {
            PreferencesUtils.putBoolean(prefs, KEY_FIRST_CHAT_SHOWN, shown);
        }

        /**
         * True once the first chat was shown (FirstChatActivity sets it); until then the topic list
         * sends the user to first-chat creation.
         */
        public boolean isFirstChatShown() {
            return prefs.getBoolean(KEY_FIRST_CHAT_SHOWN, false);
        }
    }

    /** The signed-in session's token, saved at login and cleared at logout. */
    public static class SessionStore {
        private static final String KEY_SESSION = "session";
        private final SharedPreferences prefs;

        SessionStore(Context context) {
            prefs = PreferencesUtils.getPreferences(context, "session_store");
        }

        public void save(String value) {
            PreferencesUtils.putString(prefs, KEY_SESSION, value);
        }

        public void clear() {
            PreferencesUtils.putString(prefs, KEY_SESSION, null);
        }
    }

    /** Remote log lines; written to the device log (no crash reporter is built in). */
    public static class RemoteLogger {
        public void log(int priority, String tag, String msg) {
            Log.println(priority, tag, msg);
        }
    }
}
