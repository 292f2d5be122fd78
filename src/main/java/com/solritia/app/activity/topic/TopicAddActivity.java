package com.solritia.app.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.activity.CatnipActivity;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.solritia.R;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.AppVersion;
import com.solritia.app.util.DialogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

/**
 * Writes a topic: a text, an optional comment and the options picked in TopicOptionActivity.
 */
public class TopicAddActivity extends BaseActionBarActivity {
    private static final int REQUEST_OPTION = 1040;

    private EditText topicEt;
    private EditText commentEt;
    // Ranks returned by TopicOptionActivity, -1 when a group has no choice.
    private int chatType = -1;
    private int tone = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_add);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.screens_topic_add_title);

        topicEt = (EditText) findViewById(R.id.topicEt);
        commentEt = (EditText) findViewById(R.id.topicCommentEt);
        setTouchFeedback(findViewById(R.id.optionBtn));
        setTouchFeedback(findViewById(R.id.sendBtn));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.optionBtn) {
            Intent intent = new Intent(this, TopicOptionActivity.class);
            intent.putExtra("INTENT_OPTION_TYPE_OF_CHAT", chatType);
            intent.putExtra("INTENT_OPTION_TONE", tone);
            startActivityForResult(intent, REQUEST_OPTION);
        } else if (view.getId() == R.id.sendBtn) {
            sendTopic();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPTION && resultCode == RESULT_OK && data != null) {
            chatType = data.getIntExtra("INTENT_OPTION_TYPE_OF_CHAT", -1);
            tone = data.getIntExtra("INTENT_OPTION_TONE", -1);
        }
    }

    /**
     * The cost rule of FirstChatCreatActivity.updateLetterCountAndCatnips: one catnip, one more
     * for each full 70 letters, five at most.
     */
    static int costOf(int letters) {
        return letters > 0 ? Math.min(5, letters / 70 + 1) : 0;
    }

    private void sendTopic() {
        String text = topicEt.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String comment = commentEt.getText().toString().trim();
        int cost = costOf(text.length());
        double balance = SolriTia.getInstance().getSession().getCatnip();

        if (balance < cost) {
            DialogUtils.createDialog(this, getString(R.string.screens_topic_add_catnip_title),
                    getString(R.string.screens_topic_add_catnip_message, cost, AppVersion.format(balance)),
                    getString(R.string.screens_topic_add_catnip_buy), getString(R.string.screens_topic_add_catnip_close),
                    new TopicAddConfirmListener(this), new TopicAddDismissListener(this)).show();
            return;
        }

        // Options go 1-based, as ChatOptionHelper.getOptionTitles reads purpose and tone back.
        Map<String, Integer> options = new HashMap<>();
        if (chatType >= 0) options.put("purpose", chatType + 1);
        if (tone >= 0) options.put("tone", tone + 1);

        showProgress(getString(R.string.alertdialog_addTopic_loading_message));
        try {
            ApiRequests.TopicRequests.createTopic(text, comment, options,
                    new TopicAddResponseHandler(this, cost, !comment.isEmpty(), !options.isEmpty()));
        } catch (JSONException e) {
            hideProgress();
            AppLogger.logException(e);
        }
    }

    void startCatnipActivity() {
        Intent intent = new Intent(this, CatnipActivity.class);
        intent.putExtra("intentAutoTurnOff", true);
        startActivity(intent);
    }
}
