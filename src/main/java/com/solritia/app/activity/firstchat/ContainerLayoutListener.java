/*
 * Runs once, after the second chat row is first laid out. It saves the row's laid-out Y in the
 * activity's containerY and parks the row at the screen height, so it starts below the visible
 * area. It then unregisters itself so later layouts do not undo the slide.
 */
package com.solritia.app.activity.firstchat;

import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewTreeObserver;

class ContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FirstChatCreatActivity activity;

    ContainerLayoutListener(FirstChatCreatActivity activity){
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        activity.containerY = activity.secondContainer.getY();
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        activity.secondContainer.setY(metrics.heightPixels);
        // The listener-removal method was renamed in Jelly Bean, so the older name is used only
        // below that API level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            activity.secondContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        else {
            activity.secondContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

    }
}
