/*
 * Animates each bound row by scaling both axes from startScale up to 1, with switches that turn
 * the effect off entirely or only for position 0.
 */
package app.ui.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ConditionalScaleAnimationAdapter extends AnimationAdapter {

  private final float startScale;
  private final boolean scaleOnEnter;

  /**
   * disabled suppresses every animation, while paused suppresses only the row at position 0.
   */
  private boolean disabled = false;
  private boolean paused = false;

  public ConditionalScaleAnimationAdapter(RecyclerView.Adapter wrapped) {
    this(wrapped, 0.5f, false);
  }

  public ConditionalScaleAnimationAdapter(RecyclerView.Adapter wrapped, float startScale, boolean scaleOnEnter) {
    super(wrapped);
    this.startScale = startScale;
    this.scaleOnEnter = scaleOnEnter;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  public void setPaused(boolean paused) {
    this.paused = paused;
  }

  @Override
  protected Animator[] createAnimators(View view, boolean scrollUp, int position) {
    if(disabled){
      // AnimationAdapter skips a single null entry, so the row is bound without animating.
      return new ObjectAnimator[] {null};
    }
    if(paused && (position == 0)){
      return new ObjectAnimator[] {null};
    }
    ObjectAnimator scaleX = null;
    ObjectAnimator scaleY = null;
    // If the view's current scaleX is exactly 0.6, both animators stay null and the row is not
    // scaled.
    if (view.getScaleX() != 0.6f) {
      // With scaleOnEnter set, rows bound while scrolling back (scrollUp false) get no scale
      // animation.
      if (!scaleOnEnter) {
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f);
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f);
      } else if (scrollUp) {
        scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f);
        scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f);
      }
    }

    return new ObjectAnimator[] {scaleX, scaleY};
  }
}
