/*
 * Lets the user build a first topic from two fixed prompt bubbles, each with its own input, then
 * send it or skip to the onboarding pager. The second row starts off screen:
 * ContainerLayoutListener parks it there, and once the first input holds more than one character
 * the shared text watcher slides it back to its saved Y. Every text change recomputes the letter
 * and catnip counts and rebuilds the options menu, which shows skip while both inputs are empty
 * and send otherwise. Sending joins bubbles and inputs into one message. The submitting flag
 * blocks repeat sends until TopicSendCallback clears it.
 */
package com.solritia.app.activity.firstchat;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solritia.app.activity.BaseActionBarActivity;
import com.solritia.app.solritia.R;
import com.solritia.app.network.ApiRequests;

import java.util.HashMap;

import org.json.JSONException;

public class FirstChatCreatActivity extends BaseActionBarActivity implements View.OnKeyListener, TextView.OnEditorActionListener {
    EditText firstInput;
    EditText secondInput;
    TextView firstBubble;
    TextView secondBubble;
    FrameLayout secondContainer;
    /**
     * Set by submitTopic before the request and cleared by TopicSendCallback on success or
     * failure, so repeated send presses issue one request.
     */
    boolean submitting;
    /**
     * Laid-out Y of the second row, saved by ContainerLayoutListener and used as the slide target.
     */
    float containerY = 0;
    /**
     * Becomes true once the second row's slide has started, so the slide runs only once per
     * activity.
     */
    private boolean placeholdersShown;
    private TextView exampleView;
    private TextView catnipCountView;
    private TextView letterCountView;
    private LetterCountWatcher textWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_chat_creat);

        String titleText = getString(R.string.first_chat_intro_title);
        String titleBold1 = getString(R.string.first_chat_intro_title_bold1);
        String titleBold2 = getString(R.string.first_chat_intro_title_bold2);

        // An empty bold phrase is skipped because String.replace with an empty target would insert
        // the tags between every character.
        if (!TextUtils.isEmpty(titleBold1)) {
            titleText = titleText.replace(titleBold1, "<b>" + titleBold1 + "</b>");
        }

        if (!TextUtils.isEmpty(titleBold2)) {
            titleText = titleText.replace(titleBold2, "<b>" + titleBold2 + "</b>");
        }

        setTitle(Html.fromHtml(titleText));
        findViewById(R.id.commentLl).setVisibility(View.GONE);
        placeholdersShown = false;
        submitting = false;
        textWatcher = new LetterCountWatcher();

        secondContainer = (FrameLayout) findViewById(R.id.chat2Fl);
        firstBubble = (TextView) findViewById(R.id.chat1Tv);
        secondBubble = (TextView) findViewById(R.id.chat2Tv);
        firstInput = (EditText) findViewById(R.id.chat1Et);
        secondInput = (EditText) findViewById(R.id.chat2Et);

        exampleView = (TextView) findViewById(R.id.exampleTv);
        catnipCountView = (TextView) findViewById(R.id.catnipCountTv);
        letterCountView = (TextView) findViewById(R.id.letterCountTv);

        // The first bubble and its input together stay within 30 characters; a 12-character bubble
        // leaves 18 for the input.
        firstInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30 - firstBubble.getText().length())});

        // The second bubble, its input and the joining space added by submitTopic stay within 320;
        // a 20-character bubble leaves 299 for the input. Added to the first row's 30, this gives
        // the 350 shown by the letter counter.
        secondInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(320 - secondBubble.getText().length() - 1)});

        // default the keyboard to English input
        firstInput.setPrivateImeOptions("defaultInputmode=english;");
        secondInput.setPrivateImeOptions("defaultInputmode=english;");

        // Keyboard Actions
        firstInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);

        firstInput.setOnEditorActionListener(this);
        secondInput.setOnEditorActionListener(this);
        firstInput.setOnKeyListener(this);
        secondInput.setOnKeyListener(this);

        firstInput.addTextChangedListener(textWatcher);
        secondInput.addTextChangedListener(textWatcher);

        firstBubble.getViewTreeObserver().addOnGlobalLayoutListener(new FirstHintLayoutListener(this));
        secondBubble.getViewTreeObserver().addOnGlobalLayoutListener(new SecondHintLayoutListener(this));
        secondContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ContainerLayoutListener(this));
    }


    /**
     * Animates the second row from its current Y, the screen height set by
     * ContainerLayoutListener, to the saved containerY. The toY value is an absolute pixel delta:
     * a 1920 screen height and a containerY of 600 give -1320.
     */
    private void slideContainerOut() {
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, // fromXType "ABSOLUTE", "RELATIVE_TO_SELF" or "RELATIVE_TO_PARENT"
                Animation.RELATIVE_TO_SELF, 0.0f, // toXType "ABSOLUTE", "RELATIVE_TO_SELF" or "RELATIVE_TO_PARENT"
                Animation.RELATIVE_TO_SELF, 0.0f, // fromYType "ABSOLUTE", "RELATIVE_TO_SELF" or "RELATIVE_TO_PARENT"
                Animation.ABSOLUTE, containerY - secondContainer.getY()); // toYType "ABSOLUTE", "RELATIVE_TO_SELF" or "RELATIVE_TO_PARENT"
        animation.setDuration(500);
        animation.setAnimationListener(new SlideOutAnimationListener(this));
        secondContainer.startAnimation(animation);
    }

    private void updateCatnipCount() {
        int numCatnips = updateLetterCountAndCatnips();
        catnipCountView.setTextColor(getResources().getColor(R.color.green_a));
        catnipCountView.setText(String.format("%s", numCatnips));
    }

    /**
     * Refreshes the letter counter and returns the catnip count. It is also called by
     * TopicSendCallback to get the value sent to analytics.
     */
    final int updateLetterCountAndCatnips() {
        // The second row and the space that joins it count only when its input has text, as
        // submitTopic sends them.
        int letters = textLength(firstBubble.getText()) + textLength(firstInput.getText());
        if (textLength(secondInput.getText()) > 0) {
            letters += textLength(secondBubble.getText()) + textLength(secondInput.getText()) + 1;
        }
        letterCountView.setText(letters + "/" + 350);

        Log.d("updateTextCount", String.format("chat1:%s chatet:%s chat2Tv:%s chat2Et:%s", textLength(firstBubble.getText()), textLength(firstInput.getText()), textLength(secondBubble.getText()), textLength(secondInput.getText())));

        // Math.ceil has no effect on an int, so this is letters/70 truncated, plus one, capped at
        // five. 69 letters give 1, 70 give 2, and 280 or more give 5; the 350 maximum would give 6
        // before the cap. No letters give 0.
        return letters > 0 ? Math.min(5, (int) (Math.ceil(letters) / 70.0) + 1) : 0;
    }

    private int textLength(CharSequence text) {
        return text.length();
    }

    /**
     * Replaces this screen with the onboarding pager; calling finish keeps back navigation from
     * returning here. Used by skip and by a successful send.
     */
    final void openFirstChat() {
        startActivity(new Intent(this, FirstChatActivity.class));
        finish();
    }

    private void skipTopic() {
        openFirstChat();
    }

    /**
     * A JSONException is printed and swallowed, so the menu handler never sees it.
     */
    private void submitTopicSafely() {
        try {
            submitTopic();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void submitTopic() throws JSONException {
        if (!submitting) {
            submitting = true;
            // The message is the first bubble plus the first input. Only if the second input has
            // text does it add a space, the second bubble and the second input. With bubbles "Q1"
            // and "Q2" and inputs "a" and "b", the message is "Q1a Q2b".
            StringBuffer message = new StringBuffer();
            message.append(firstBubble.getText());
            message.append(firstInput.getText());
            if (secondInput.getText().length() > 0) {
                message.append(" ");
                message.append(secondBubble.getText());
                message.append(secondInput.getText());
            }

            // The progress dialog stays up until TopicSendCallback hides it on either outcome.
            showProgress(getString(R.string.alertdialog_addTopic_loading_message));
            HashMap<String, Integer> options = new HashMap<String, Integer>();
            ApiRequests.TopicRequests.createTopic(message.toString(), null, options, new TopicSendCallback(this));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_first_chat, menu);
            MenuItem skipItem = menu.findItem(R.id.action_skip);
            MenuItem sendItem = menu.findItem(R.id.action_next);
            firstInput = (EditText) findViewById(R.id.chat1Et);
            secondInput = (EditText) findViewById(R.id.chat2Et);

            // Skip is the default; if either input holds any text, send replaces it. The watcher
            // invalidates the menu on every change, so this choice follows the typing.
            skipItem.setVisible(true);
            sendItem.setVisible(false);

            if (firstInput != null && secondInput != null) {
                int textLength = textLength(firstInput.getText()) + textLength(secondInput.getText());
                if (textLength > 0) {
                    skipItem.setVisible(false);
                    sendItem.setVisible(true);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            case R.id.action_skip:
                skipTopic();
                return true;
            case R.id.action_next:
                submitTopicSafely();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The Next action on the first input moves focus to the second. Every action is reported
        // as handled, including those from the second input.
        if (v.getId() == R.id.chat1Et) {
            secondInput.requestFocus();
        }
        return true;
    }


    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean eaten = false;

        // Enter arriving as a key event is consumed on both inputs. On the first input it also
        // moves focus forward.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (v.getId() == R.id.chat1Et) {
                secondInput.requestFocus();
            }
            eaten = true;
        }
        return eaten;
    }

    /**
     * One watcher instance serves both inputs, so the Editable it receives belongs to whichever
     * input changed.
     */
    private class LetterCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Checks the first input whichever input changed; a length of 2 or more starts the
            // one-time slide.
            if (!placeholdersShown && firstInput.getText().length() > 1) {
                placeholdersShown = true;
                slideContainerOut();
            }
            updateCatnipCount();
            supportInvalidateOptionsMenu();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Walks from the end toward the start so that deleting a newline does not shift
            // positions still to be checked. For example, "a\nb" has length 3 and loses the
            // character at index 1. Each newline removed while the first input is focused moves
            // focus to the second input, like Next.
            int searchPosition = s.length();
            while (searchPosition > 0) {
                if (s.subSequence(searchPosition - 1, searchPosition).toString().equals("\n")) {
                    s.replace(searchPosition - 1, searchPosition, "");
                    if (firstInput.isFocused()) {
                        secondInput.requestFocus();
                    }
                }
                searchPosition--;
            }
        }
    }

}
