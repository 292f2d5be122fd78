/*
 * Adds one setup call that installs a ParallaxPageTransformer over the given layers; false keeps
 * the normal page drawing order rather than reversing it.
 */
package com.solritia.app.widget.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.solritia.app.widget.pager.animation.ParallaxPageTransformer;

import java.util.List;

/** ViewPager whose pages can animate their views in parallax. */
public class CCViewPager extends ViewPager {

  public CCViewPager(Context context) {
    super(context);
  }

  public CCViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setUpParallaxPageAnimation(List<ParallaxPageTransformer.Layer> layers) {
    setPageTransformer(false, new ParallaxPageTransformer(layers));
  }
}
