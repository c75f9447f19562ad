package app.ui.adapters;

import android.view.View;

/**
 * Puts back the properties the animation adapters change, for a view that is bound again
 * without an animation.
 */
public final class ViewResetter {

  private ViewResetter() {
  }

  public static void reset(View view) {
    view.setAlpha(1f);
    view.setScaleX(1f);
    view.setScaleY(1f);
    view.setTranslationX(0f);
    view.setTranslationY(0f);
    view.setRotation(0f);
  }
}
