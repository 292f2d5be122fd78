/*
 * When the second row's slide animation ends, clears it and moves the row's real Y to the saved
 * containerY. A TranslateAnimation only shifts the drawing, so without setY the row would jump
 * back off screen.
 */
package com.solritia.app.activity.firstchat;

import android.view.animation.Animation;

class SlideOutAnimationListener implements Animation.AnimationListener {
    final FirstChatCreatActivity activity;

    SlideOutAnimationListener(FirstChatCreatActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.secondContainer.clearAnimation();
        activity.secondContainer.setY(activity.containerY);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
