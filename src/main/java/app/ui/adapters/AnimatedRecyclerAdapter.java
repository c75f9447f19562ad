package app.ui.adapters;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The lists' entry animation: each bound item fades in while it scales from half size to full.
 */
public class AnimatedRecyclerAdapter extends AnimationAdapter {

  public AnimatedRecyclerAdapter(RecyclerView.Adapter wrapped) {
    super(wrapped);
  }

  public void setInterpolator(Interpolator interpolator) {
    setInterpolator2(interpolator);
  }

  public void setAnimateFirstOnly(boolean firstOnly) {
    setFirstOnly(firstOnly);
  }

  public void setAnimationEnabled(boolean enabled) {
    setLocked(!enabled);
  }

  public void setAnimationsEnabled(boolean enabled) {
    setLocked(!enabled);
  }

  public void setItemAnimationsEnabled(boolean enabled) {
    setLocked(!enabled);
  }

  public void animateRemove(int position) {
    notifyItemRemoved(position);
  }

  public void animateInsert(int position) {
    notifyItemInserted(position);
  }

  @Override
  protected Animator[] createAnimators(View view, boolean scrollUp, int position) {
    return new Animator[]{
            ObjectAnimator.ofFloat(view, "alpha", 0f, 1f),
            ObjectAnimator.ofFloat(view, "scaleX", .5f, 1f),
            ObjectAnimator.ofFloat(view, "scaleY", .5f, 1f)
    };
  }

  /** Rebinds every row after the wrapped list changed. */
  public void refresh() {
    notifyDataSetChanged();
  }
}
