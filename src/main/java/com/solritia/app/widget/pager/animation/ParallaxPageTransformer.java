/*
 * ViewPager calls transformPage for every attached page as it scrolls. Each call finds every
 * layer's view by id and applies that layer's effect. Layers are applied in list order, so two
 * layers on one view can overwrite the same property, the later one winning.
 */
package com.solritia.app.widget.pager.animation;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.solritia.app.util.CCPoint;

import java.util.List;

/**
 * Moves, scales or fades chosen views of each page by the page's scroll position (0 centred,
 * -1 one page to the left, 1 one page to the right). A layer whose view a page lacks is skipped.
 */
public class ParallaxPageTransformer implements ViewPager.PageTransformer {

  public enum AnimationType { AnimationInOut, AnimationZoom, AnimationAlpha, AnimationCurve }

  public static class Layer {
    final AnimationType type;
    final CCPoint factor;
    final int viewId;

    public Layer(AnimationType type, CCPoint factor, int viewId) {
      this.type = type;
      this.factor = factor;
      this.viewId = viewId;
    }
  }

  private final List<Layer> layers;

  public ParallaxPageTransformer(List<Layer> layers) {
    this.layers = layers;
  }

  @Override
  public void transformPage(View page, float position) {
    // visible falls from 1 at the centre to 0 one page away: position 0.25 gives 0.75, and 1.5
    // gives 0.
    float visible = Math.max(0f, 1f - Math.abs(position));
    for (Layer layer : layers) {
      View view = page.findViewById(layer.viewId);
      if (view == null) continue;
      switch (layer.type) {
        case AnimationInOut:
          view.setTranslationX(position * page.getWidth() * layer.factor.xCoord);
          view.setTranslationY(position * page.getHeight() * layer.factor.yCoord);
          break;
        case AnimationZoom:
          view.setScaleX(visible);
          view.setScaleY(visible);
          break;
        case AnimationAlpha:
          view.setAlpha(visible);
          break;
        case AnimationCurve:
          view.setTranslationX(position * page.getWidth() * layer.factor.xCoord);
          // Squaring the position gives the vertical offset the same sign on both sides: at -0.5
          // and at 0.5 it is a quarter of the page height times the factor.
          view.setTranslationY(position * position * page.getHeight() * layer.factor.yCoord);
          break;
      }
    }
  }
}
