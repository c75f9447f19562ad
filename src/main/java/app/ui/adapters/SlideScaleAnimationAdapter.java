/*
 * Animates each bound row by scaling it from startScale to 1 while sliding it vertically into
 * place, with the slide direction set by scroll direction. Either disabled or paused stops all
 * animation.
 */
package app.ui.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SlideScaleAnimationAdapter extends AnimationAdapter {

  private final float startScale;
  private final boolean scaleOnEnter;

  private boolean disabled = false;
  private boolean paused = false;

  public SlideScaleAnimationAdapter(RecyclerView.Adapter wrapped) {
    this(wrapped, 0.5f, false);
  }

  public SlideScaleAnimationAdapter(RecyclerView.Adapter wrapped, float startScale, boolean scaleOnEnter) {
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
    // Unlike ConditionalScaleAnimationAdapter, paused here suppresses every position, not only
    // position 0.
    if(disabled || paused){
      return new ObjectAnimator[] {null};
    }
    ObjectAnimator scaleX = null;
    ObjectAnimator scaleY = null;
    if(!scaleOnEnter) {
      scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f);
      scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f);
    } else if(scrollUp) {
      scaleX = ObjectAnimator.ofFloat(view, "scaleX", startScale, 1f);
      scaleY = ObjectAnimator.ofFloat(view, "scaleY", startScale, 1f);
    }

    // The row starts 1.2 times its measured height away and moves to 0. With a height of 100, it
    // slides from 120 (below) when scrollUp is true, or from -120 (above) otherwise. A view not
    // yet measured reports 0, so no slide shows.
    ObjectAnimator slide = (scrollUp)
            ? ObjectAnimator.ofFloat(view, "translationY", view.getMeasuredHeight()*1.2f, 0f)
            : ObjectAnimator.ofFloat(view, "translationY", (view.getMeasuredHeight()*1.2f)*-1, 0f);

    return new ObjectAnimator[] {scaleX, scaleY, slide};
  }
}
