/*
 * Shows a fixed drawable as the background of a plain View and sizes itself so its height is a
 * fixed fraction of its width. Both constructors set the background during creation. onMeasure
 * takes the width from the parent's spec, then derives the height from that width.
 */
package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pellabex.grouploop.R;

import kotlin.jvm.internal.Intrinsics;

public final class IntroLoopImage extends View {

    public IntroLoopImage(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        applyLoopBackground(context);
    }

    /**
     * Turns the parent's width spec into pixels. Under AT_MOST, with non-negative padding, the min
     * picks widthSize. Padding adds to the result only in the UNSPECIFIED branch.
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = View.MeasureSpec.getSize(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            result = Math.min(widthSize + getPaddingLeft() + getPaddingRight(), widthSize);
        } else {
            result = widthSize + getPaddingLeft() + getPaddingRight();
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure runs first, but its result is overwritten by setMeasuredDimension below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wanted = measureWidth(widthMeasureSpec);
        // Height follows the width to keep the image's aspect ratio
        int wantedHeight = (int) ((float) wanted * 0.589F);
        this.setMeasuredDimension(wanted, wantedHeight);
    }

    public IntroLoopImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        applyLoopBackground(context);
    }

    public final void applyLoopBackground(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");

        setBackgroundResource(R.drawable.intro_loop_demo);
    }
}
