/*
 * Draws the frequency response of a parametric EQ as a chain of line segments. onMeasure records
 * the size, and onLayout sizes the point array from the width. updateLine fetches values from
 * native code, turns them into coordinates and asks for a redraw, and onDraw strokes them. Before
 * updateLine can produce a curve, setParametricEQ must have been called and layout must have run.
 */
package views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.ParametricEQ;

import kotlin.jvm.internal.Intrinsics;

public final class ParametricEQFilterLine extends View {

    /**
     * Replaceable through setMPaint; onDraw checks that it is not null.
     */
    private Paint paint;
    /**
     * Four floats per segment (x0, y0, x1, y1), the layout Canvas.drawLines expects.
     */
    private float[] linePoints;
    private final String tag = "FilterLine";
    /**
     * Stored in pixels by onMeasure and used both for the point count and for vertical scaling.
     */
    private float measuredHeight;
    private float measuredWidth;
    private ParametricEQ parametricEQ;

    public ParametricEQFilterLine(Context context) {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initPaint(context);
    }

    private void initPaint(Context context) {
        this.paint = new Paint();
        Paint currentPaint = this.paint;
        Intrinsics.checkNotNull(currentPaint);
        currentPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        currentPaint = this.paint;
        Intrinsics.checkNotNull(currentPaint);
        currentPaint.setColor(ContextCompat.getColor(context, R.color.new_white));
        currentPaint = this.paint;
        if (currentPaint != null) {
            float strokeDp = (float) 1;
            currentPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeDp, context.getResources().getDisplayMetrics()));
        }

    }


    /**
     * With non-negative padding, EXACTLY and AT_MOST both yield specSize. Only UNSPECIFIED adds
     * the vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            result = Math.min(specSize + getPaddingTop() + getPaddingBottom(), specSize);
        } else {
            result = specSize + getPaddingTop() + getPaddingBottom();
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            result = Math.min(specSize + getPaddingLeft() + getPaddingRight(), specSize);
        } else {
            result = specSize + getPaddingLeft() + getPaddingRight();
        }
        return result;
    }


    public final void updateLine() {
        if (this.parametricEQ != null) {
            // Asks for one value per 2 px of width, for example 300 values for a 601 px width; the
            // cast truncates.
            float[] buf = JNISampleManager.GetParametricEQLine(this.parametricEQ, (int)(measuredWidth/2));
            int index = 0;
            // An empty result leaves the previous points in place, but the view is still
            // invalidated.
            if(buf.length > 0) {
                // j holds the previous value. Starting it at buf[0] makes the first segment
                // zero-length at x 0.
                float j = buf[0];
                float prevI = 0;
                float i = 0;
                Intrinsics.checkNotNullExpressionValue(buf, "buf");
                float[] values = buf;
                int count = buf.length;

                // Each segment joins the previous point to the current one
                for (int k = 0; k < count; k++) {
                    float newVal = values[k];
                    float[] points = this.linePoints;
                    Intrinsics.checkNotNull(points);
                    // prevI and i are value indexes. Doubling them maps value k to x = 2k px,
                    // undoing the halving in the request.
                    points[index++] = prevI * 2.0F;
                    points = this.linePoints;
                    Intrinsics.checkNotNull(points);
                    // Zero maps to the vertical middle, 60 to the top and -60 to the bottom. For
                    // example, height 200 and value 30 give 100 - 50 = 50. Values beyond ±60 fall
                    // outside the view.
                    points[index++] = measuredHeight / 2 - (measuredHeight/2 * (j / 60.0f));
                    points = this.linePoints;
                    Intrinsics.checkNotNull(points);
                    points[index++] = i * 2.0F;
                    points = this.linePoints;
                    Intrinsics.checkNotNull(points);
                    points[index++] = measuredHeight / 2 - (measuredHeight/2 * (newVal / 60.0f));
                    prevI = i;
                    i++;
                    j = newVal;
                }
            }
            this.invalidate();
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // Before the first layout there is no array, so nothing is drawn.
        if (this.linePoints != null) {
            float[] points = this.linePoints;
            Intrinsics.checkNotNull(points);
            Paint linePaint = this.paint;
            Intrinsics.checkNotNull(linePaint);
            canvas.drawLines(points, linePaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        super.onLayout(changed, left, top, right, bottom);
        // One segment of 4 floats per 2 px of measured width, for example 601 px gives 300 * 4 =
        // 1200. The array is rebuilt only when that size changes, clearing points until updateLine
        // runs again.
        int size = (int)(measuredWidth/2) * 4;
        if (linePoints == null || linePoints.length != size) {
            linePoints = new float[size];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Storing the sizes here lets onLayout read measuredWidth when it allocates the point
        // array.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int desiredWidth = measureWidth(widthMeasureSpec);
        int desiredHeight = measureHeight(heightMeasureSpec);
        measuredHeight = desiredHeight;
        measuredWidth = desiredWidth;
        this.setMeasuredDimension(desiredWidth, desiredHeight);
    }

    public ParametricEQFilterLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        this.initPaint(context);
    }

    public final Paint getMPaint() {
        return this.paint;
    }

    public final void setMPaint(Paint paint) {
        this.paint = paint;
    }

    /**
     * Only stores the reference; the curve changes on the next updateLine call.
     */
    public final void setParametricEQ(ParametricEQ parametricEQ) {
        this.parametricEQ = parametricEQ;
    }
}
