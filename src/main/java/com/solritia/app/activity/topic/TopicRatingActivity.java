/*
 * Dialog-style screen where the student rates a tutor's correction and may add feedback before
 * accepting it. The correction id and tutor name come from intent extras. The accept button checks
 * that a rating was given, shows progress, and sends the acceptance request with the session's
 * user id. TopicRatingResponseHandler then finishes the screen with RESULT_OK or shows an error.
 */
package com.solritia.app.activity.topic;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.solritia.app.SolriTia;
import com.solritia.app.activity.BasicActivity;
import com.solritia.app.solritia.R;
import com.solritia.app.network.ApiRequests;
import com.solritia.app.util.AppLogger;
import com.solritia.app.util.DialogUtils;

import org.json.JSONException;

/**
 * 첨삭 팝업, 평점을 메기면 approve에 사용하는 액티비티
 */
public class TopicRatingActivity extends BasicActivity implements RatingBar.OnRatingBarChangeListener, View.OnClickListener {

    private RatingBar ratingBar;
    private Button acceptButton;
    private EditText feedbackEditText;

    private String correctedTextId;
    private String tutorName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_rating);

        // Touching outside the window finishes it, and colour 0 is fully transparent, so only the
        // layout itself is drawn.
        setFinishOnTouchOutside(true);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));

        correctedTextId = getIntent().getStringExtra("intentRatingCorrectedTextId");
        tutorName = getIntent().getStringExtra("intentRatingTutorName");

        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(this);

        acceptButton = (Button) findViewById(R.id.acceptBtn);

        feedbackEditText = (EditText) findViewById(R.id.feedbackEt);
        feedbackEditText.setPrivateImeOptions("defaultInputmode=english;");

        acceptButton.setOnClickListener(this);

        TextView tutorNameTv = (TextView) findViewById(R.id.txt_tutor_name);
        tutorNameTv.setText(tutorName);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {}

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.acceptBtn) {
            try {
                submitRating();
            } catch (JSONException e) {
                // A JSONException raised while building the request is only logged, and the screen
                // stays open.
                AppLogger.logException(e);
            }
        }
    }

    private void submitRating() throws JSONException {

        if(hasRating()) {
            showProgress(getString(R.string.alertdialog_loading_message));

            int studentId = SolriTia.getInstance().getSession().getUserId();
            // The rating is truncated to an int, so 3.5 stars becomes 3. That same value goes to
            // both the server and the analytics handler.
            final int ratingAccepted = (int) ratingBar.getRating();

            ApiRequests.TopicRequests.acceptCorrection(
                    correctedTextId,
                    (int) ratingBar.getRating(),
                    studentId,
                    feedbackEditText.getText().toString(), new TopicRatingResponseHandler(this, ratingAccepted));
        }
    }

    private boolean hasRating() {
        // A rating of zero means no star was set; an error dialog is shown and no request is sent.
        if(ratingBar.getRating() <= 0) {
            DialogUtils.createErrorDialog(TopicRatingActivity.this, getString(R.string.errordialog_before_accept_title)).show();
            return false;
        }
        return true;
    }
}
