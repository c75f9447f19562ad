/*
 * Decorates another RecyclerView adapter so that its rows animate as they are bound. Creating
 * holders, binding, item count and view types are all delegated to the wrapped adapter, and data
 * observers are registered on both adapters. After each bind, the subclass's createAnimators
 * supplies animators, which get the shared duration and interpolator and start at once. The
 * locked, firstOnly and lastPosition fields decide whether a row animates or is passed to
 * ViewResetter.reset instead.
 */
package app.ui.adapters;

import android.animation.Animator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AnimationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped;
  private int duration = 300;
  private Interpolator interpolator = new LinearInterpolator();
  /**
   * Position of the last row that animated. It starts at -1, so the first bind of position 0
   * counts as moving forward.
   */
  private int lastPosition = -1;
  /**
   * When true, a position animates only if it is greater than lastPosition, so rows bound again
   * while scrolling back do not animate again.
   */
  private boolean firstOnly = true;
  private boolean reversed = false;
  private boolean locked = false;

  public AnimationAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> wrapped) {
    this.wrapped = wrapped;
  }

  @Override
  public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    // Registering with both adapters lets change notifications raised by the wrapped adapter reach
    // the RecyclerView attached to this wrapper.
    super.registerAdapterDataObserver(observer);
    wrapped.registerAdapterDataObserver(observer);
  }

  @Override
  public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
    super.unregisterAdapterDataObserver(observer);
    wrapped.unregisterAdapterDataObserver(observer);
  }

  /**
   * Milliseconds, as Animator.setDuration takes them. The value is applied at bind time, so a
   * change affects only later binds.
   */
  public void setDuration(int duration) {
    this.duration = duration;
  }

  public void setFirstOnly(boolean firstOnly) {
    this.firstOnly = firstOnly;
  }

  public void setInterpolator2(Interpolator interpolator) {
    this.interpolator = interpolator;
  }

  /**
   * Prevent any further animations from occurring.
   */
  public void setLocked(boolean locked) {
    this.locked = locked;
  }

  /**
   * Creates the animators used to animate the Views in. This is called by {@link #onBindViewHolder(RecyclerView.ViewHolder, int)}.
   * @param view the View to be animated
   * @return an array of {@link Animator}s to animate on {@code view}
   */
  protected abstract Animator[] createAnimators(View view, boolean scrollUp, int position);

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    wrapped.onBindViewHolder(holder, position);

    // Example with firstOnly true and lastPosition 4: binding 5 animates with scrollUp true and
    // sets lastPosition to 5, while binding 3 takes the reset branch. With firstOnly false,
    // binding 3 animates with scrollUp false and lastPosition drops to 3.
    if(!locked && (!firstOnly || position > lastPosition)) {
      Animator[] anim = createAnimators(holder.itemView, position > lastPosition, position);
      // Subclasses return null entries to leave out an animator, so those entries are skipped.
      for(Animator a : anim) {
        if (a != null){
          a.setDuration(duration).setInterpolator(interpolator);
          a.start();
        }
      }
      lastPosition = position;
    } else {
      ViewResetter.reset(holder.itemView);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return wrapped.onCreateViewHolder(parent, viewType);
  }

  @Override
  public int getItemCount() {
    return wrapped.getItemCount();
  }

  @Override
  public int getItemViewType(int position) {
    return wrapped.getItemViewType(position);
  }
}
