/*
 * Fades RecyclerView items in through the AnimationAdapter base, supplying one alpha animator per
 * item that runs from 0.1 to fully opaque, unless a flag set from outside turns the animation off.
 */
package app.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapters.AnimationAdapter;

public class AlphaItemAnimator extends AnimationAdapter {

    private boolean animationDisabled = false;

    public AlphaItemAnimator(RecyclerView.Adapter adapter) {
        super(adapter);
    }

    @Override
    protected Animator[] createAnimators(View view, boolean addition, int position) {
        // When disabled, the returned array still has one slot, but that slot holds null.
        if (animationDisabled) {
            return new ObjectAnimator[]{null};
        } else {
            return new ObjectAnimator[] {
                    ObjectAnimator.ofFloat(view, "alpha", 0.1f, 1)
            };
        }
    }

   public void setAnimationDisabled(boolean animationDisabled) {
        this.animationDisabled = animationDisabled;
    }
}
