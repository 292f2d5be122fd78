/*
 * Sends app usage events and user profile data to Mixpanel through one MixpanelAPI held by a
 * lazily built instance, which getInstance creates once SolriTia has a base context. Each public
 * track method builds a JSONObject of event properties and hands it to trackEventWithProperties.
 * Most chat events also bump counters on the Mixpanel People profile. Purchase events turn store
 * product ids into catnip amounts through getCatnipAmount, and trackAttribution turns a URL query
 * string into super properties.
 */
package com.solritia.app.analytics;

import android.content.Context;

import com.solritia.app.SolriTia;
import com.solritia.app.ApiConfig;
import com.solritia.app.UserSession;
import com.solritia.app.solritia.R;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DateUtils;
import com.mixpanel.android.mpmetrics.MPConfig;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single lazily created instance holding one MixpanelAPI, built with either the production or the staging
 * token. Every tracking method goes through it.
 */
public class AnalyticsTracker {


    /**
     * Stays null until the first getInstance call; after that every caller shares this one object
     * and its Mixpanel client.
     */
    private static AnalyticsTracker instance = null;

    /**
     * Set once in the constructor and never replaced.
     */
    private MixpanelAPI mixpanel;

    /**
     * This throws if SolriTia has no base context yet. MPConfig.DEBUG is set only while the first instance
     * is built, and only when ApiConfig logging is on.
     */
    public static AnalyticsTracker getInstance () {
        if (instance == null) {
            if (ApiConfig.isLoggingEnabled()) {
                MPConfig.DEBUG = true;
            }
            Context baseContext = SolriTia.getInstance().getBaseContext();
            if (baseContext == null) {
                throw new RuntimeException("You called it too early!");
            }
            instance = new AnalyticsTracker(baseContext);
        }

        return instance;
    }


    private AnalyticsTracker (Context context) {
        // The token depends on ApiConfig.isProduction at construction time, so a later change to
        // that setting does not switch projects for this instance.
        mixpanel = MixpanelAPI.getInstance(context, ApiConfig.isProduction()
                ? context.getString(R.string.mixpanel_product_token)
                : context.getString(R.string.mixpanel_staging_token));
    }
	
	/**
	 * Sets the distinct id that Mixpanel attaches to events tracked after this call; getDistinctId
	 * reads it back.
	 */
	public void identify(String id) {
        mixpanel.identify(id);
	}

    public String getDistinctId() {
        return mixpanel.getDistinctId();
    }

    public void updateUserProfile(Context context, UserSession userSession) {
            // The People profile is keyed by the user id as a string, so 42 becomes "42". This
            // happens before any property is set, so each set call below lands on that user's
            // profile.
            mixpanel.getPeople().identify("" + userSession.getUserId());
            mixpanel.getPeople().set("$name", userSession.getUsername());
            mixpanel.getPeople().set("$email", userSession.getEmail());
            mixpanel.getPeople().set("$created", userSession.getCreatedAt());
            mixpanel.getPeople().set("Role", userSession.getRole());
            // Catnip is boxed as a Double so Mixpanel stores it as a number.
            mixpanel.getPeople().set("Catnip Remaining", Double.valueOf(userSession.getCatnip()));

            // Also stored as an integer property, separate from the string used as the profile
            // key.
            mixpanel.getPeople().set("Id", Integer.valueOf(userSession.getUserId()));
            // Registers for push messages with the sender id from the gcm_id resource, through the
            // same People object.
            mixpanel.getPeople().initPushHandling(context.getString(R.string.gcm_id));

    }

	/* Event Tracking */
    
    
    private void trackEvent(String eventName) {
        // Passing null here is accepted because trackEventWithProperties substitutes an empty
        // object.
        trackEventWithProperties(eventName, null);
    }

    /**
     * A null params is replaced by an empty object, so mixpanel.track never receives null.
     */
    private void trackEventWithProperties(String eventName, JSONObject params) {
       JSONObject paramsToUse = (params == null)
               ? new JSONObject()
               : params;
        mixpanel.track(eventName, paramsToUse);
    }

    public void trackLogin() {
        trackEvent("Log In");
    }

    public void reset() {
        // Clears the stored identity and super properties, so later events are no longer tied to
        // the previous user until identify is called again.
        mixpanel.reset();
    }

    public void setUp() {
    }

    public enum LaunchType {
        First("First"),
        WithAccount("With Account"),
        WithoutAccount("Without Account");

        /**
         * The label, not the enum name, is what trackLaunch sends as the Type property, so
         * WithAccount is reported as "With Account".
         */
        private final String label;

        private LaunchType(String label) {
            this.label = label;
        }
    }


    public void trackLaunch(LaunchType launchType) {
        JSONObject props = new JSONObject();
        try {
            props.put("Type", launchType.label);
            // Tracking sits inside the try, so if the put fails no Launch event is sent and the
            // error goes only to AppLogger.
            trackEventWithProperties("Launch", props);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }


    }


    public void trackChatCreated(double catnipUsed, boolean hasComment, boolean hasOptions) {
        JSONObject params = new JSONObject();
        try {
            params.put("Used Catnip", catnipUsed);
            params.put("Has Comment", hasComment);
            params.put("Has Options", hasOptions);
            trackEventWithProperties("Chat: Create", params);
            // Profile counters change only after the event is queued. Each call adds one chat and
            // its catnip, so two chats costing 5 and 3 raise Catnips Spent by 8.
            getPeople().increment("Chats Created", 1);
            getPeople().increment("Catnips Spent", catnipUsed);
            // Stores the time as formatted text from DateUtils.formatTimestamp, whereas
            // trackChatCorrected stores a Date.
            getPeople().set("Last Chat Created", DateUtils.formatTimestamp(new Date()));

        } catch (JSONException e) {
            AppLogger.logException(e);
        }


    }

    public void trackChatCanceled(int elapsedSeconds, double catnipUsed) {
        JSONObject params = new JSONObject();
        try {
            params.put("Elapsed", elapsedSeconds);
            trackEventWithProperties("Chat: Cancel", params);
            getPeople().increment("Chats Canceled", 1);
            // Subtracts the catnip counted at creation. A chat created with 5 and then canceled
            // adds 5 and removes 5, leaving Catnips Spent unchanged.
            getPeople().increment("Catnips Spent", -catnipUsed);

        } catch (JSONException e) {
            AppLogger.logException(e);
        }


    }

    public void trackChatAccepted(int rating) {
        JSONObject params = new JSONObject();
        try {
            params.put("Rating", rating);
            trackEventWithProperties("Chat: Accept", params);
            // Only the counter changes here; the rating is sent as an event property only.
            getPeople().increment("Chats Accepted", 1);

        } catch (JSONException e) {
            AppLogger.logException(e);
        }


    }

    public void trackChatResent(int numberOfResends, double catnipUsed) {
        JSONObject params = new JSONObject();
        try {
            params.put("Resends", numberOfResends);
            trackEventWithProperties("Chat: Resend", params);
            getPeople().increment("Chats Resent", 1);
            // Each resend adds its catnip cost to the same Catnips Spent total that
            // trackChatCreated uses.
            getPeople().increment("Catnips Spent", catnipUsed);

        } catch (JSONException e) {
            AppLogger.logException(e);
        }


    }


    /**
     * "com.solritia.app.solritia.catnip_100050" gives Item "50 Catnips" and Amount 50; an id
     * getCatnipAmount does not map (the 200xxx event products) gives Item = the id and no Amount.
     * trackPurchase follows the same rule.
     */
    public void trackPrePurchase(String productId) {
        JSONObject params = new JSONObject();
        try {
            params.put("Platform", ApiConfig.getPlatform());
            String amount = getCatnipAmount(productId);
            params.put("Item", amount == null ? productId : amount + " Catnips");
            params.putOpt("Amount", amount == null ? null : Integer.valueOf(amount));
            trackEventWithProperties("PrePurchase", params);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    public void trackPurchase(String productId) {
        JSONObject params = new JSONObject();
        try {
            params.put("Platform", ApiConfig.getPlatform());
            String amount = getCatnipAmount(productId);
            params.put("Item", amount == null ? productId : amount + " Catnips");
            params.putOpt("Amount", amount == null ? null : Integer.valueOf(amount));
            trackEventWithProperties("Purchase", params);
        } catch (JSONException e) {
            AppLogger.logException(e);
        }
    }

    public void trackChatDeclined(int elapsed) {
        JSONObject params = new JSONObject();
        try {
            params.put("Elapsed", elapsed);
            trackEventWithProperties("Chat: Decline", params);
            getPeople().increment("Chats Declined", 1);

        } catch (JSONException e) {
            AppLogger.logException(e);
        }

    }

    public void trackChatCommitted(int elapsed) {
        JSONObject params = new JSONObject();
        try {
            params.put("Elapsed", elapsed);
            // Unlike decline, commit changes no People counter.
            trackEventWithProperties("Chat: Commit", params);

        } catch (JSONException e) {
            AppLogger.logException(e);
        }

    }

    public void trackChatCancelEvent() {
        // Sends the same "Chat: Cancel" event name as trackChatCanceled, but with no properties
        // and without touching the profile counters.
        trackEvent("Chat: Cancel");
    }

    public void trackChatCorrected(float catnipEarned, boolean isPerfect) {
        JSONObject params = new JSONObject();
        try {
            params.put("Earned Catnips", catnipEarned);
            params.put("Perfect", isPerfect);

            trackEventWithProperties("Chat: Correct", params);
            getPeople().increment("Chats Corrected", 1);
            getPeople().increment("Catnips Earned", catnipEarned);
            // normalizeDate round-trips the current time through DateFormatter, so the stored Date
            // matches what that formatter can represent.
            getPeople().set("Last Chat Corrected", DateUtils.normalizeDate(new Date()));


        } catch (JSONException e) {
            AppLogger.logException(e);
        }

    }

    private String getCatnipAmount(String productId) {
        // Stays null for any id not listed below, including a null productId, since equals on a
        // literal never matches null.
        String catnipAmount = null;

        // Each amount is matched by two ids, a full product name or a numeric id. The result is a
        // decimal string that callers parse with Integer.valueOf.
        if ("com.solritia.app.solritia.catnip_100010".equals(productId) || "1000017334".equals(productId)) {
            catnipAmount = "10";
        }
        else if ("com.solritia.app.solritia.catnip_100050".equals(productId) || "1000017347".equals(productId)) {
            catnipAmount = "50";

        } else if ("com.solritia.app.solritia.catnip_100100".equals(productId) || "1000017348".equals(productId)) {
            catnipAmount = "100";

        } else if ("com.solritia.app.solritia.catnip_100200".equals(productId) || "1000017349".equals(productId)) {
            catnipAmount = "200";

        }

        return catnipAmount;

    }

    public void trackAttribution(String query) {
        JSONObject props = new JSONObject();
        try {
            // parseQuery runs anew for each lookup and reparses the whole query every time.
            // JSONObject.put with a null value removes the key, so a missing utm_source or
            // utm_medium is left out rather than sent as null.
            props.put("utm_source", parseQuery(query).get("utm_source"));
            props.put("utm_medium", parseQuery(query).get("utm_medium"));
            if (parseQuery(query).get("utm_campaign") != null) {
                props.put("utm_campaign", parseQuery(query).get("utm_campaign"));

            }
            // Super properties are added to every event tracked afterwards, until reset clears
            // them.
            mixpanel.registerSuperProperties(props);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Each piece is split at its first '=': "utm_source=a%20b&utm_medium=x" yields utm_source "a
     * b" and then utm_medium "x". A piece with no '=' gives pos -1, so substring throws, and so
     * does an empty query, which splits into one empty piece.
     */
    private static Map<String, String> parseQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        String[] params = query.split("&");
        for (String param : params) {
            int pos = param.indexOf("=");
            // A repeated key keeps the value of its last occurrence because put overwrites it.
            result.put(URLDecoder.decode(param.substring(0, pos), "UTF-8"), URLDecoder.decode(param.substring(pos + 1), "UTF-8"));
        }
        return result;
    }


    /**
     * Returns People from the shared client, so increments made by callers reach the same profile
     * that updateUserProfile identified.
     */
    public MixpanelAPI.People getPeople() {
        return mixpanel.getPeople();
    }

    public void flush() {
        // Sends queued events now instead of waiting for Mixpanel's own flush schedule.
        mixpanel.flush();
    }
}
