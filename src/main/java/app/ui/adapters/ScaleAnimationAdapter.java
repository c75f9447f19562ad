/*
 * Animates each bound row by scaling both axes from startScale up to 1, optionally only while
 * scrolling forward. setDisabled switches the effect off.
 */
package app.ui.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScaleAnimationAdapter extends AnimationAdapter {

  private final float startScale;
  private final boolean scaleOnEnter;

  private boolean disabled = false;

  /**
   * The defaults start rows at half size and scale on every animated bind.
   */
  public ScaleAnimationAdapter(RecyclerView.Adapter wrapped) {
    this(wrapped, 0.5f, false);
  }

  public ScaleAnimationAdapter(RecyclerView.Adapter wrapped, float startScale, boolean scaleOnEnter) {
    super(wrapped);
    this.startScale = startScale;
    this.scaleOnEnter = scaleOnEnter;
  }

  public void setDisabled(boolean disabled) {
    this.disabled = disabled;
  }

  @Override
  protected Animator[] createAnimators(View view, boolean scrollUp, int position) {
    if(disabled){
      return new ObjectAnimator[] {null};
    }
    ObjectAnimator scaleX = null;
    ObjectAnimator scaleY = null;
    // With scaleOnEnter false, every animated bind scales. With it true, only binds where scrollUp
    // is true scale; otherwise both entries stay null and AnimationAdapter skips them.
    if(!scaleOnEnter) {
      scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f);
      scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f);
    } else if(scrollUp) {
      scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f);
      scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f);
    }

    return new ObjectAnimator[] {scaleX, scaleY};
  }
}
