/*
 * A round image button that fakes a pressed look. Padding leaves room for a shadow drawn by the
 * background. press swaps in a flat background and shrinks the view to 85 percent. release
 * restores the shadow background and the scale that press saved, so calls are expected to
 * alternate press, then release.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

import kotlin.jvm.internal.Intrinsics;

public final class NewButtonRoundFakeShadow extends AppCompatImageView {

    /**
     * The scale press found before shrinking, used by release to restore it; it is 1.0 until press
     * runs.
     */
    private float normalScaleX = 1.0F;
    private float normalScaleY = 1.0F;

    public NewButtonRoundFakeShadow(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initShadow(context, null);
    }

    public NewButtonRoundFakeShadow(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initShadow(context, attrs);
    }

    public NewButtonRoundFakeShadow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initShadow(context, attrs);
    }


    private void initShadow(Context context, AttributeSet attrs) {
        // 8 dp on every side, converted to pixels (24 px at density 3). The image is stretched
        // inside this padding so the background's shadow shows around it.
        int PADDING = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8F, getResources().getDisplayMetrics());

        this.context = context;
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        this.setPadding(PADDING, PADDING, PADDING, PADDING);
        this.setBackground(ContextCompat.getDrawable(context, R.drawable.button_shadow));
        // Passing null clears any state list animator, so pressing animates nothing beyond what
        // press and release set.
        this.setStateListAnimator(null);

    }

    public final void press() {
        // Calling press twice before release would save 0.85 here, and release would then leave
        // the view shrunk.
        normalScaleX = getScaleX();
        normalScaleY = getScaleY();
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_no_shadow));
        setScaleX(0.85F);
        setScaleY(0.85F);
    }

    public final void release() {
        setBackground(ContextCompat.getDrawable(getContext(), R.drawable.button_shadow));
        setScaleX(normalScaleX);
        setScaleY(normalScaleY);
    }

    private Context context;
}
