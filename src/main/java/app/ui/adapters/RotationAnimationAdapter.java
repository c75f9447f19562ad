package app.ui.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rotates each bound item back to 0 degrees and can also scale it up to 1.
 */
public class RotationAnimationAdapter extends AnimationAdapter {

  private final float startAngle;
  private final float endAngle;
  private final boolean rotateY;
  private final float scale;
  private final boolean scaleOnEnter;

  private boolean disabled = false;
  private boolean paused = false;

  /**
   * RotationAnimationAdapter.
   * @param wrapped the wrapped adapter
   */
  public RotationAnimationAdapter(RecyclerView.Adapter wrapped) {
    // Defaults: -20 to 20 degrees on the X axis, scaling from 0.5 on every bind.
    this(wrapped, -20f, 20f, false, 0.5f, false);
  }

  /**
   * RotationAnimationAdapter.
   * @param wrapped the wrapped adapter
   * @param startAngle the start angle
   * @param endAngle the end angle
   * @param rotateY true for rotation on Y axis, false for rotation on X axis
   * @param scale the scale value to animate from
   * @param scaleOnEnter true to scale only when scrolling up, false to always scale
   */
  public RotationAnimationAdapter(RecyclerView.Adapter wrapped, float startAngle, float endAngle, boolean rotateY, float scale, boolean scaleOnEnter) {
    super(wrapped);
    this.startAngle = startAngle;
    this.endAngle = endAngle;
    this.rotateY = rotateY;
    this.scale = scale;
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
    if(disabled || paused){
      // A lone null makes the base adapter skip the animation while still recording the position,
      // so with firstOnly that item won't animate later.
      return new ObjectAnimator[] {null};
    }
    // The start angle depends on direction and axis: with defaults, an item bound while scrolling
    // up starts at rotationX -20, otherwise at 20; on Y the signs swap.
    ObjectAnimator rotate = (scrollUp)
        ? (rotateY) ? ObjectAnimator.ofFloat(view, "rotationY", endAngle, 0f)
            : ObjectAnimator.ofFloat(view, "rotationX", startAngle, 0f)
        : (rotateY) ? ObjectAnimator.ofFloat(view, "rotationY", startAngle, 0f)
            : ObjectAnimator.ofFloat(view, "rotationX", endAngle, 0f);

    ObjectAnimator scaleX = null;
    ObjectAnimator scaleY = null;
    // With scaleOnEnter, scaling happens only when scrollUp; otherwise both scale entries stay
    // null and are skipped.
    if(!scaleOnEnter) {
      scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1f);
      scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1f);
    } else if(scrollUp) {
      scaleX = ObjectAnimator.ofFloat(view, "scaleX", scale, 1f);
      scaleY = ObjectAnimator.ofFloat(view, "scaleY", scale, 1f);
    }

    return new ObjectAnimator[] {rotate, scaleX, scaleY};
  }
}
