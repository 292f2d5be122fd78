/*
 * The text layout asks getLeadingMarginLineCount how many lines count as first, and passes first
 * as true for those lines to getLeadingMargin. Nothing is drawn in the margin.
 */
package com.solritia.app.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

/**
 * Indents the first {@code lines} lines by {@code width} pixels, so text starts after a view that
 * overlays the start of the field.
 */
public class WidthSpan implements LeadingMarginSpan.LeadingMarginSpan2 {
  private final int lines;
  private final int width;

  public WidthSpan(int lines, int width) {
    this.lines = lines;
    this.width = width;
  }

  @Override
  public int getLeadingMarginLineCount() {
    return lines;
  }

  @Override
  public int getLeadingMargin(boolean first) {
    // Lines past the count get no indent.
    return first ? width : 0;
  }

  @Override
  public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
      CharSequence text, int start, int end, boolean first, Layout layout) {
  }
}
