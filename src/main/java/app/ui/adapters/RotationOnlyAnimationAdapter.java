package app.ui.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Rotation only, no scaling; each call returns a single animator.
 */
public class RotationOnlyAnimationAdapter extends AnimationAdapter {

  private final float startAngle;
  private final float endAngle;
  private final boolean rotateY;

  private boolean disabled = false;

  /**
   * RotationOnlyAnimationAdapter.
   * @param wrapped the wrapped adapter
   */
  public RotationOnlyAnimationAdapter(RecyclerView.Adapter wrapped) {
    // Defaults: -20 to 20 degrees on the X axis.
    this(wrapped, -20f, 20f, false);
  }

  /**
   * RotationOnlyAnimationAdapter.
   * @param wrapped the wrapped adapter
   * @param startAngle the start angle
   * @param endAngle the end angle
   * @param rotateY true for rotation on Y axis, false for rotation on X axis
   */
  public RotationOnlyAnimationAdapter(RecyclerView.Adapter wrapped, float startAngle, float endAngle, boolean rotateY) {
    super(wrapped);
    this.startAngle = startAngle;
    this.endAngle = endAngle;
    this.rotateY = rotateY;
  }

  @Override
  protected Animator[] createAnimators(View view, boolean scrollUp, int position) {
    if(disabled){
      return new ObjectAnimator[] {null};
    }
    // On X, scrollUp starts at startAngle and the other direction at endAngle; on Y this is
    // reversed. Every rotation ends at 0.
    if(scrollUp) {
      return (rotateY) ? new Animator[] {ObjectAnimator.ofFloat(view, "rotationY", endAngle, 0f)}
              : new Animator[] {ObjectAnimator.ofFloat(view, "rotationX", startAngle, 0f)};
    }
    else {
      return (rotateY) ? new Animator[] {ObjectAnimator.ofFloat(view, "rotationY", startAngle, 0f)}
              : new Animator[] {ObjectAnimator.ofFloat(view, "rotationX", endAngle, 0f)};
    }


  }
}
