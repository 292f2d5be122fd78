/*
 * Handles Parse push broadcasts. After the library's default handling, it reads the push's JSON
 * payload. An "alert" on receipt goes to the app notifier, and an "original_chat_id" on open makes
 * the app open that topic. A payload that fails to parse is printed and then skipped.
 */
package com.solritia.app.solritia;

import android.content.Context;
import android.content.Intent;

import com.solritia.app.SolriTia;
import com.solritia.app.util.AppLogger;
import com.parse.ParsePushBroadcastReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends ParsePushBroadcastReceiver {

    public GcmBroadcastReceiver() {
    }

    @Override
    protected void onPushReceive(Context ctx, Intent intent) {
        // The base class handles the push first; this method then adds its own handling on top.
        super.onPushReceive(ctx, intent);
        JSONObject payload = null;

        try {
            payload = new JSONObject(intent.getStringExtra("com.parse.Data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A push with no "alert" key, or one whose payload could not be parsed, reaches no
        // notifier.
        if (payload != null && payload.has("alert")) {
            SolriTia.getInstance().getNotifier().handleMessage(payload.optString("alert"));
        }
    }

    @Override
    protected void onPushOpen(Context context, Intent intent) {
        super.onPushOpen(context, intent);

        JSONObject data = null;
        try {
            data = new JSONObject(intent.getStringExtra("com.parse.Data"));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if( data != null ) {
            // Only pushes that carry this key open a topic; other opened pushes get only the base
            // class handling.
            if (data.has("original_chat_id")) {
                String topicId = data.optString("original_chat_id");
                AppLogger.warn("onPushOpen :" + topicId);

                SolriTia.getInstance().openTopic(topicId);
            }
        }
    }

}
