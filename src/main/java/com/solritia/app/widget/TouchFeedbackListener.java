/*
 * Sets alpha to half on touch down and back to full on up or cancel; a finger that slides off the
 * view leaves it dimmed until one of those events arrives.
 */
package com.solritia.app.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed. It keeps no state, so one instance serves every view, and it
 * returns false so the view's own click handling still runs.
 */
public class TouchFeedbackListener implements View.OnTouchListener {
  private static final float PRESSED_ALPHA = 0.5f;

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        view.setAlpha(PRESSED_ALPHA);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        view.setAlpha(1f);
        break;
    }
    return false;
  }
}
