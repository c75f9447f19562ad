/*
 * Draws the frequency axis of an equalizer graph. It places ten labelled marks from 20 Hz to 20
 * kHz on a logarithmic scale, fills alternating dark and light background bands between them, and
 * adds vertical grid lines. The constructors turn each frequency into a 0–1 fraction of the width
 * with toXPosition, pick a padding, and build the paints, which also fixes the label height.
 * onMeasure stores the size, onLayout turns fractions and size into line endpoints, and onDraw
 * paints bands, labels and lines, so both depend on measurement having run. One text paint serves
 * labels and lines and is recolored on every draw.
 */
package views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

import kotlin.jvm.internal.Intrinsics;

import java.util.Map;

import kotlin.TuplesKt;

import kotlin.collections.MapsKt;

public final class ParametricEQXAxis extends View {
    private final String label = "X Axis";
    private final float padding;
    private Paint darkPaint;
    private Paint lightPaint;
    /**
     * Baseline y of every label; the grid lines start padding below it. It is boxed and null until
     * initPaints sets it, and onDraw and onLayout unbox it through checkNotNull.
     */
    private Float labelHeight;
    private Paint textPaint;
    /**
     * Keys are label texts and values are x fractions from toXPosition. Iteration order decides
     * which bands are dark, so the map must keep the listed order, which Kotlin's mapOf does.
     */
    private final Map<String, Float> frequencyLabels;
    /**
     * Size from the last onMeasure, kept as floats for scaling the fractions; both stay 0 until
     * measurement runs.
     */
    private float measuredHeight;
    private float measuredWidth;
    /**
     * Endpoints for Canvas.drawLines, four floats (x0, y0, x1, y1) per line. The 48 floats hold
     * the left edge, one line for each of the ten marks, and the right edge.
     */
    private final float[] gridLines;

    private final void initPaints(android.content.Context context)
    {
        // The light font comes from the app's assets and is used only for the label text.
        android.graphics.Typeface typefaceLight = android.graphics.Typeface.createFromAsset(context.getAssets(),"roboto_light.ttf");

        textPaint = new android.graphics.Paint();
        android.graphics.Paint paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        paint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        paint.setTypeface(typefaceLight);

        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        paint.setAntiAlias(true);
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        paint.setColor(ContextCompat.getColor(context, R.color.offwhite2));
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        // 12 sp converted to pixels, so the labels follow the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, this.getResources().getDisplayMetrics()));
        darkPaint = new android.graphics.Paint();
        paint = this.darkPaint;
        Intrinsics.checkNotNull(paint);
        paint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        paint = this.darkPaint;
        Intrinsics.checkNotNull(paint);
        paint.setColor(ContextCompat.getColor(context, R.color.eq_bg_dark));

        lightPaint = new android.graphics.Paint();
        paint = this.lightPaint;
        Intrinsics.checkNotNull(paint);
        paint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        paint = this.lightPaint;
        Intrinsics.checkNotNull(paint);
        paint.setColor(ContextCompat.getColor(context, R.color.eq_bg_light));

        android.graphics.Rect bounds = new android.graphics.Rect();

        if (textPaint != null)
        {
            // An end index of 2 measures only the first two characters, "20". The label height is
            // that glyph box plus padding and is computed only here, so a later text size change
            // does not move the labels.
            textPaint.getTextBounds("20K", 0, 2, bounds);
        }
        this.labelHeight = bounds.height() + padding;
    }

    /**
     * EXACTLY keeps the parent's size. Otherwise the size plus vertical padding is used directly
     * under UNSPECIFIED and capped at the given size under AT_MOST. Example: AT_MOST 120 px with 4
     * px top and bottom padding gives min(128, 120) = 120.
     */
    private final int measureHeight(int measureSpec) {
        int specMode = android.view.View.MeasureSpec.getMode(measureSpec);
        int specSize = android.view.View.MeasureSpec.getSize(measureSpec);
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY)
        {
            int contentHeight = this.getPaddingTop() + specSize + this.getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST)
            {
                result = Math.min(contentHeight, specSize);
            }
            else
            {
                result = contentHeight;
            }
        }
        return result;
    }

    /**
     * Same rule as measureHeight along the width, with left and right padding. UNSPECIFIED with
     * size 0 and 6 px on each side yields 12.
     */
    private final int measureWidth(int measureSpec)
    {
        int specMode = android.view.View.MeasureSpec.getMode(measureSpec);
        int specSize = android.view.View.MeasureSpec.getSize(measureSpec);
        int result = specSize;
        if (specMode != MeasureSpec.EXACTLY)
        {
            int contentWidth = this.getPaddingLeft() + specSize + this.getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST)
            {
                result = Math.min(contentWidth, specSize);
            }
            else
            {
                result = contentWidth;
            }
        }
        return result;
    }

    @Override
    public void onDraw(android.graphics.Canvas canvas)
    {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // dark flips after every band. The "20" mark sits at fraction 0, so the first band runs
        // from 0 to 0 and is empty; the visible 20–50 band is therefore dark, 50–100 light, and so
        // on.
        boolean dark = false;
        float prevLoc = 0.0F;

        // Alternating background bands between the frequency marks
        for(Map.Entry<String, Float> frequencyLocation : this.frequencyLabels.entrySet())
        {
            String label = frequencyLocation.getKey();
            float location = frequencyLocation.getValue().floatValue();
            float x0 = prevLoc * this.measuredWidth;
            float x1 = location * this.measuredWidth;
            float y0 = 0.0F;
            float y1 = this.measuredHeight;
            android.graphics.Paint paint = dark ? this.darkPaint : this.lightPaint;
            Intrinsics.checkNotNull(paint);
            canvas.drawRect(x0, y0, x1, y1, paint);
            dark = !dark;
            prevLoc = location;
        }

        // Closes the strip from the last mark to the right edge with the next color in the
        // alternation; with "20k" at fraction 1.0 that span is zero wide.
        float x0 = prevLoc * this.measuredWidth;
        float y0 = 0.0F;
        float x1 = this.measuredWidth;
        float y1 = this.measuredHeight;
        android.graphics.Paint dp = dark ? this.darkPaint : this.lightPaint;
        Intrinsics.checkNotNull(dp);
        canvas.drawRect(x0, y0, x1, y1, dp);
        android.graphics.Paint paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        // The previous draw left the shared paint with the grid-line color and stroke, so the
        // label color and a thin stroke are applied again before any text.
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.offwhite2));
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        paint.setStrokeWidth(0.25F);
        int multiplier = 4;

        for(Map.Entry<String, Float> frequencyLocation : this.frequencyLabels.entrySet())
        {
            String label = frequencyLocation.getKey();
            float location = (float)frequencyLocation.getValue();
            // Shift the outermost labels inwards so they stay inside the view
            boolean endNibble = label.equals("20k");
            // "20k" moves left by 5 × padding and "20" moves right by 4 × padding; with center
            // alignment an unshifted label at x = 0 or x = width would be half outside the view.
            // Example: with padding 4 px and width 800, "20k" is drawn at 800 − 20 = 780.
            float endPad = (endNibble ? this.padding * (float)5 : 0.0F);
            endNibble = label.equals("20");
            float xLoc = (endNibble ? this.padding * (float)multiplier : 0.0F) + location * this.measuredWidth - endPad;
            Float height = this.labelHeight;
            Intrinsics.checkNotNull(height);
            float yLoc = (float)height;
            android.graphics.Paint labelPaint = this.textPaint;
            Intrinsics.checkNotNull(labelPaint);
            canvas.drawText(label, xLoc, yLoc, labelPaint);
        }

        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        // The same paint now becomes the grid-line pen, with a lighter color and a 1 px stroke.
        // drawLines uses the endpoints that onLayout stored.
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.offwhite3_5));
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        paint.setStrokeWidth((float)1);
        float[] lines = this.gridLines;
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawLines(lines, paint);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // First line: the left edge, over the full height.
        this.gridLines[0] = 0.0F;
        this.gridLines[1] = 0.0F;
        this.gridLines[2] = 0.0F;
        this.gridLines[3] = this.measuredHeight;
        int index = 4;

        // One vertical line per frequency mark, starting below its label
        for (Map.Entry<String, Float> entry : this.frequencyLabels.entrySet())
        {
            String label = entry.getKey();
            float location = entry.getValue().floatValue();
            // Each mark's line starts at labelHeight + padding, below its label. Example:
            // labelHeight 20, padding 4 and the 200 Hz fraction 1/3 of 900 give a line from (300,
            // 24) to (300, height).
            this.gridLines[index++] = location * this.measuredWidth;
            Float height = this.labelHeight;
            Intrinsics.checkNotNull(height);
            this.gridLines[index++] = (float)height + this.padding;
            this.gridLines[index++] = location * this.measuredWidth;
            this.gridLines[index++] = this.measuredHeight;
        }

        // After the ten marks index is 44, so the right edge fills slots 44–47, the last four of
        // the array.
        this.gridLines[index++] = this.measuredWidth;
        this.gridLines[index++] = 0.0F;
        this.gridLines[index++] = this.measuredWidth;
        this.gridLines[index] = this.measuredHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The size is stored in float fields for onLayout and onDraw; setMeasuredDimension
        // replaces whatever super.onMeasure set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.measureWidth(widthMeasureSpec);
        int measuredHeight = this.measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
        this.measuredHeight = (float)measuredHeight;
        this.measuredWidth = (float)measuredWidth;
    }

    /**
     * log2(f / 20) / log2(1000) maps three decades, 20 Hz to 20 kHz, onto 0–1. Examples: 20 → 0,
     * 200 → 1/3, 2000 → 2/3, 20000 → 1. Frequencies below 20 give negative values.
     */
    public final float toXPosition(double freq) {
        return (float)(this.log2(freq / (double)20.0F) / this.log2((double)1000.0F));
    }

    public final double log2(double n) {
        // Uses natural logs. The base cancels in toXPosition's ratio, so any base gives the same
        // positions.
        return Math.log(n) / Math.log((double)2.0F);
    }

    public final Paint getMDarkPaint() {
        return this.darkPaint;
    }

    /**
     * The drawing code passes paints through checkNotNull, so storing null here makes the next
     * onDraw throw.
     */
    public final void setMDarkPaint( Paint darkPaint) {
        this.darkPaint = darkPaint;
    }

    public final Paint getMLightPaint() {
        return this.lightPaint;
    }

    public final void setMLightPaint( Paint lightPaint) {
        this.lightPaint = lightPaint;
    }

    public final Paint getMTextPaint() {
        return this.textPaint;
    }

    public final void setMTextPaint( Paint textPaint) {
        this.textPaint = textPaint;
    }

    public ParametricEQXAxis( Context context)
    {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");

        // These positions are computed before padding is set, which works because toXPosition
        // reads no fields.
        frequencyLabels = MapsKt.mapOf(TuplesKt.to( "20", toXPosition((double) 20) ), TuplesKt.to( "50", toXPosition((double) 50) ), TuplesKt.to( "100", toXPosition((double) 100) ), TuplesKt.to( "200", toXPosition((double) 200) ), TuplesKt.to( "500", toXPosition((double) 500) ), TuplesKt.to( "1k", toXPosition((double) 1000) ), TuplesKt.to( "2k", toXPosition((double) 2000) ), TuplesKt.to( "5k", toXPosition((double) 5000) ), TuplesKt.to( "10k", toXPosition((double) 10000) ), TuplesKt.to( "20k", toXPosition((double) 20000) ));

        // 2 dp in pixels. It is used for the label height, the end-label shifts and the gap above
        // the grid lines.
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.getResources().getDisplayMetrics());
        this.padding = paddingPx;
        gridLines = new float[48];
        // initPaints comes last because labelHeight adds padding.
        this.initPaints(context);
    }

    public ParametricEQXAxis( Context context,  AttributeSet attrs)
    {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");

        frequencyLabels = MapsKt.mapOf(TuplesKt.to( "20", toXPosition((double) 20) ), TuplesKt.to( "50", toXPosition((double) 50) ), TuplesKt.to( "100", toXPosition((double) 100) ), TuplesKt.to( "200", toXPosition((double) 200) ), TuplesKt.to( "500", toXPosition((double) 500) ), TuplesKt.to( "1k", toXPosition((double) 1000) ), TuplesKt.to( "2k", toXPosition((double) 2000) ), TuplesKt.to( "5k", toXPosition((double) 5000) ), TuplesKt.to( "10k", toXPosition((double) 10000) ), TuplesKt.to( "20k", toXPosition((double) 20000) ));
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2.0F, this.getResources().getDisplayMetrics());
        this.padding = paddingPx;
        gridLines = new float[48];
        this.initPaints(context);
    }
}
