/*
 * A green round image button with a fake shadow. At creation it sets 8 dp padding on every side,
 * stretches its image to fit inside that padding, and uses a green shadow drawable as its
 * background. It declares no methods beyond its constructors.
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

public final class NewButtonRoundFakeShadowGreen extends AppCompatImageView {

    private float normalScaleX = 1.0F;
    private float normalScaleY = 1.0F;

    public NewButtonRoundFakeShadowGreen(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initShadow(context, null);
    }

    public NewButtonRoundFakeShadowGreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initShadow(context, attrs);
    }

    public NewButtonRoundFakeShadowGreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initShadow(context, attrs);
    }


    private void initShadow(Context context, AttributeSet attrs) {
        // 8 dp converted to pixels for the display density, for example 16 px at density 2, then
        // truncated to an int.
        int PADDING = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                8F, getResources().getDisplayMetrics());

        this.context = context;
        this.setScaleType(ImageView.ScaleType.FIT_XY);
        // The padding keeps the image inset so that the background's shadow stays visible around
        // its edges.
        this.setPadding(PADDING, PADDING, PADDING, PADDING);
        this.setBackground(ContextCompat.getDrawable(context, R.drawable.button_shadow_green));
        // Passing null clears any state list animator, so pressing does not animate elevation or
        // other state properties.
        this.setStateListAnimator(null);

    }


    private Context context;
}
