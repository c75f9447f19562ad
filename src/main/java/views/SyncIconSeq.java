/*
 * An image view showing a red sync icon that can pulse. pulse() grows it to 1.7×, then a listener
 * on the view's property animator bounces it back and regrows it until six pulses have played. The
 * step field counts pulses across listener calls and is reset when the sequence ends. A 0-to-360
 * ValueAnimator is also created and exposed to callers.
 */
package views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.pellabex.grouploop.R;

import kotlin.jvm.internal.Intrinsics;

public final class SyncIconSeq extends AppCompatImageView {
    /**
     * Extra pulses already started in the running sequence; only the listener changes it.
     */
    private int step;
    private final float pulseScale;
    private final ValueAnimator animator;
    private final String tag;

    public final void pulse() {
        // Starts only at rest at scale 1 and VISIBLE. While a pulse runs the scale is not 1,
        // so repeated calls do not stack.
        if (this.getScaleX() == (float)1 && this.getVisibility() == View.VISIBLE) {
            ViewPropertyAnimator scaleUp = this.animate().scaleY(this.pulseScale).scaleX(this.pulseScale).setDuration((long)250).setInterpolator(new DecelerateInterpolator());
            // Grow and bounce back, repeating the pulse a few times before stopping
            AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd( Animator animator) {
                        Intrinsics.checkNotNullParameter(animator, "animator");
                        // Runs after every grow and every shrink. A scale above 1 means a grow
                        // just ended, so the icon shrinks back with a bounce. setStartDelay(0) is
                        // needed because animate() returns the same animator, which still carries
                        // the 250 ms delay from the last regrow.
                        if (getScaleX() > (float)1) {
                            animate().setStartDelay(0).scaleX((float)1).scaleY((float)1).setDuration((long)500).setInterpolator(new BounceInterpolator()).start();
                        } else if (step++ > 4) {
                            animate().setListener(null);
                            step = 0;
                        } else {
                            // The regrow waits 250 ms at normal size before scaling up again.
                            animate().setStartDelay(250).scaleX(pulseScale).scaleY(pulseScale).setDuration((long)250).setInterpolator(new DecelerateInterpolator()).start();
                        }
                    }
            };
            scaleUp.setListener(listener).start();
        }
    }

    public final ValueAnimator getMValueAnimator() {
        return this.animator;
    }

    private final void initIcon(Context context) {
        this.setImageResource(R.drawable.sync_icon_red);
    }

    public SyncIconSeq(Context context) {
        super(context);
        this.tag = "SyncIconSeq";
        this.animator = ValueAnimator.ofFloat(new float[]{(float)0, (float)360});
        this.pulseScale = 1.7F;
        this.initIcon(context);
    }

    public SyncIconSeq(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.tag = "SyncIconSeq";
        this.animator = ValueAnimator.ofFloat(new float[]{(float)0, (float)360});
        this.pulseScale = 1.7F;
        this.initIcon(context);
    }

}
