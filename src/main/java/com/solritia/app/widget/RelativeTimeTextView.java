/*
 * A TextView whose setTime sets the text once, from the given time and the clock at that moment.
 * Nothing refreshes it afterwards, so the text goes stale until setTime is called again.
 */
package com.solritia.app.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** Shows a time relative to now, such as "5 minutes ago". */
public class RelativeTimeTextView extends TextView {

  /** The smallest unit the text shows. */
  public enum Format {
    FomatMinutes(DateUtils.MINUTE_IN_MILLIS);

    final long resolution;

    Format(long resolution) {
      this.resolution = resolution;
    }
  }

  public RelativeTimeTextView(Context context) {
    super(context);
  }

  public RelativeTimeTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RelativeTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setTime(long epochMillis, Format format) {
    // The minute resolution counts whole minutes, so a time under a minute away gets a count of 0
    // rather than seconds.
    setText(DateUtils.getRelativeTimeSpanString(epochMillis, System.currentTimeMillis(), format.resolution));
  }
}
