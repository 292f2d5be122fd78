/*
 * After the first bubble's first layout, gives the first input a placeholder hint and an empty
 * text, each spanned with a WidthSpan built from the bubble's width, then unregisters so it runs
 * once. The width is known only after layout, which is why this waits for a layout pass.
 */
package com.solritia.app.activity.firstchat;

import android.os.Build;
import android.text.SpannableString;
import android.view.ViewTreeObserver;

import com.solritia.app.solritia.R;
import com.solritia.app.widget.WidthSpan;

class FirstHintLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FirstChatCreatActivity activity;

    FirstHintLayoutListener(FirstChatCreatActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        SpannableString textSpace = new SpannableString("");
        SpannableString hintSpace = new SpannableString(activity.getString(R.string.first_chat_intro_q1_placeholder));
        hintSpace.setSpan(new WidthSpan(1, activity.firstBubble.getWidth()), 0, hintSpace.length(), 0);
        textSpace.setSpan(new WidthSpan(1, activity.firstBubble.getWidth()), 0, 0, 0);

        activity.firstInput.setHint(hintSpace);
        // Setting the text also fires the activity's letter-count watcher; with an empty first
        // input it updates the counters without starting the slide.
        activity.firstInput.setText(textSpace);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.firstBubble.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        else {
            activity.firstBubble.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
