/*
 * Draws a list divider drawable between the children of a RecyclerView laid out by a
 * LinearLayoutManager, in either orientation. getItemOffsets reserves the divider's intrinsic
 * height or width in front of every item except adapter position 0, and onDrawOver paints the
 * drawable into that gap, with optional extra dividers above the first and below the last attached
 * child. The drawable comes from the theme's listDivider attribute; when that yields null, no
 * space is reserved and nothing is drawn. Any other layout manager makes both callbacks throw
 * IllegalStateException.
 */
package com.solritia.app.adapter.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * A simple divider decoration for the LinearLayoutManager
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private boolean drawFirst = false;
    private boolean drawLast = false;

    public DividerItemDecoration(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.listDivider });
        // getDrawable yields null when the attribute is unset, which is the case the null checks
        // in both callbacks handle.
        divider = array.getDrawable(0);
        array.recycle();
    }

    // drawFirst draws a divider above the first child, drawLast one below the last child.
    public DividerItemDecoration(Context context, AttributeSet attrs, boolean drawFirst, boolean drawLast) {
        this(context, attrs);
        this.drawFirst = drawFirst;
        this.drawLast = drawLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (divider == null) {
            return;
        }
        // This is an adapter position, so position 0 and a view with no position (-1) get no
        // offset; drawFirst and drawLast reserve no space of their own.
        if (parent.getChildPosition(view) < 1) {
            return;
        }

        if (getOrientation(parent) == LinearLayoutManager.VERTICAL) {
            outRect.top = divider.getIntrinsicHeight();
        } else {
            outRect.left = divider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            super.onDrawOver(c, parent, state);
            return;
        }

        // Initialization needed to avoid compiler warning
        int left = 0, right = 0, top = 0, bottom = 0, size;
        int orientation = getOrientation(parent);
        int childCount = parent.getChildCount();

        // Only the cross-axis bounds are fixed here, spanning the parent minus its padding; the
        // loop fills in the other pair for each child.
        if (orientation == LinearLayoutManager.VERTICAL) {
            size = divider.getIntrinsicHeight();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();
        } else { //horizontal
            size = divider.getIntrinsicWidth();
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();
        }

        // Loops over attached children, not adapter positions. Starting at 1 skips the first
        // visible child unless drawFirst is set.
        for (int i = drawFirst ? 0 : 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            if (orientation == LinearLayoutManager.VERTICAL) {
                // The divider fills the gap getItemOffsets reserves above the child's outer
                // margin edge. For example, top 100, margin 4 and size 2 give bounds 94 to 96.
                top = child.getTop() - params.topMargin - size;
                bottom = top + size;
            } else { //horizontal
                // Same placement along x: a left edge of 50, margin 0 and size 3 give bounds 47 to
                // 50.
                left = child.getLeft() - params.leftMargin - size;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }

        // The extra divider sits just past the last attached child's outer margin edge, over
        // whatever lies there, since getItemOffsets reserves no room after the last item; the
        // childCount check avoids getChildAt(-1) on an empty list.
        if (drawLast && childCount > 0) {
            View child = parent.getChildAt(childCount - 1);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                top = child.getBottom() + params.bottomMargin;
                bottom = top + size;
            } else { //horizontal
                left = child.getRight() + params.rightMargin;
                right = left + size;
            }
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    // Return LinearLayoutManager's orientation.
    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            throw new IllegalStateException("DividerItemDecoration can only be used with a LinearLayoutManager.");
        }
    }

}
