/*
 * Shows a drawable that fills the view and is drawn rotated about the view's center. onMeasure
 * saves the size, onLayout stretches the icon's bounds to that size, and onDraw rotates the canvas
 * by the rotation field before drawing. A 0-to-360 ValueAnimator is created in each constructor
 * and exposed through getMValueAnimator.
 */
package views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

import kotlin.jvm.internal.Intrinsics;

public final class SyncIcon extends View {
    private final String tag = "SyncIcon";
    private final ValueAnimator spinAnimator;
    private Drawable icon;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Angle in degrees that onDraw applies around the view's center; it starts at 0.
     */
    private float rotation = 0.0F;

    private final void loadIcon(Context context) {
        this.icon = ContextCompat.getDrawable(context, R.drawable.sync_icon_green);
    }

    /**
     * EXACTLY keeps the parent's size. AT_MOST caps size plus vertical padding at that size, and
     * UNSPECIFIED uses the sum.
     */
    private final int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int newHeight = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            // Add container padding to the expected height.
            int desiredHeight = specSize + this.getPaddingTop() + this.getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                newHeight = Math.min(desiredHeight, specSize);
            } else {
                newHeight = desiredHeight;
            }
        }

        return newHeight;
    }

    /**
     * Same rule as measureHeight for the width, with horizontal padding.
     */
    private final int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int newWidth = specSize;
        if (specMode != MeasureSpec.EXACTLY) {
            // Add container padding to the expected width.
            int desiredWidth = specSize + this.getPaddingLeft() + this.getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                newWidth = Math.min(desiredWidth, specSize);
            } else {
                newWidth = desiredWidth;
            }
        }

        return newWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // save and restore limit the rotation to this icon, so later drawing on the canvas is not
        // turned. Example: a 48×48 view turns about (24, 24).
        canvas.save();
        canvas.rotate(this.rotation, (float)this.viewWidth / (float)2, (float)this.viewHeight / (float)2);
        Drawable drawable = this.icon;
        Intrinsics.checkNotNull(drawable);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable drawable = this.icon;
        Intrinsics.checkNotNull(drawable);
        // Bounds match the full measured size, so the icon fills the view and its center coincides
        // with the rotation pivot.
        drawable.setBounds(0, 0, this.viewWidth, this.viewHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.measureWidth(widthMeasureSpec);
        int measuredHeight = this.measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
        this.viewWidth = measuredWidth;
        this.viewHeight = measuredHeight;
    }

    public final ValueAnimator getMValueAnimator() {
        return this.spinAnimator;
    }

    public SyncIcon(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Values run from 0 to 360, a full turn in degrees; no duration or listener is attached
        // here.
        this.spinAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 360.0F});
        this.loadIcon(context);
    }

    public SyncIcon(Context context)
    {
        super(context);
        this.spinAnimator = ValueAnimator.ofFloat(new float[]{0.0F, 360.0F});
        this.loadIcon(context);
    }
}
