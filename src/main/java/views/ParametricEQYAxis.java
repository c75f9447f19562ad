/*
 * Draws the gain axis of an equalizer graph: labels from +18 to −18 in steps of 6, repeated at the
 * left and right edges, with a horizontal grid line on each label row between the two label
 * columns. The height is split into eighths and rows sit at the first through seventh, so 0 falls
 * on the middle. The constructors set padding and build the text paint, which also measures "+18".
 * onMeasure saves the size, onLayout converts it into line endpoints, and onDraw draws labels and
 * then lines with one shared paint that is recolored each time.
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

public final class ParametricEQYAxis extends View
{
    private final float padding;
    private Paint textPaint;
    private Float labelHeight;
    /**
     * Width of "+18" plus padding; onLayout uses it to keep the grid lines clear of both label
     * columns.
     */
    private Float labelWidth;
    /**
     * Four floats per line for Canvas.drawLines; the seven rows fill indices 0 through 27.
     */
    private final float[] gridLines;
    /**
     * Size saved by onMeasure. onLayout and onDraw both divide viewHeight by 8, so rows and labels
     * move together with the view's height.
     */
    private float viewHeight;
    private float viewWidth;
    private final String label = "Y Axis";

    private final void initPaints(Context context)
    {
        android.graphics.Typeface typefaceLight = android.graphics.Typeface.createFromAsset(context.getAssets(),"roboto_light.ttf");

        textPaint = new Paint();
        textPaint.setStyle(android.graphics.Paint.Style.FILL_AND_STROKE);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typefaceLight);
        textPaint.setColor(ContextCompat.getColor(context, R.color.offwhite2));
        // 12 sp in pixels, scaled by the user's font setting.
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.0F, this.getResources().getDisplayMetrics()));

        android.graphics.Rect bounds = new android.graphics.Rect();
        // Measure the bounds of the widest label "+18" in the current font set
        if (textPaint != null) {
            textPaint.getTextBounds("+18", 0, 3, bounds);
        }
        // Both sizes are read only here, so label placement does not follow later changes to the
        // paint's text size.
        this.labelHeight = (float)bounds.height();
        this.labelWidth = (float)bounds.width() + padding;
    }

    /**
     * EXACTLY keeps the parent's size. Otherwise the size plus top and bottom padding is capped at
     * that size under AT_MOST and used directly under UNSPECIFIED. Example: UNSPECIFIED 0 with 5
     * px of padding on each side gives 10.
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
     * Same rule as measureHeight along the width. AT_MOST 200 with 10 px of side padding gives
     * min(220, 200) = 200.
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
    public void onDraw(android.graphics.Canvas canvas)
    {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);

        // Rows sit at multiples of an eighth of the height. Example: height 400 gives spread 50
        // and rows at 50 through 350.
        float spread = this.viewHeight / (float) 8;
        Paint paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        // Alignment and color are set again on every draw because the end of this method leaves
        // the shared paint right-aligned and in the grid-line color.
        paint.setTextAlign(android.graphics.Paint.Align.LEFT);
        paint.setColor(ContextCompat.getColor(this.getContext(), R.color.offwhite2));
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        paint.setStrokeWidth(0.25F);
        Float textHeight = this.labelHeight;
        // drawText places the baseline, so adding half the text height to a row's y centers the
        // text roughly on its grid line. Example: row 2 at 100 with a 16 px label height gets its
        // baseline at 108.
        float halfTextHeight = (float) textHeight / 2.0F;
        float xPadding = this.padding;
        String labelText = "+18";
        float yLocTop = spread + halfTextHeight;
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        // Left column: left-aligned text starting padding pixels from the left edge.
        canvas.drawText(labelText, xPadding, yLocTop, paint);
        float spreadD2 = ((float) 2) * spread + halfTextHeight;
        xPadding = this.padding;
        labelText = "+12";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, xPadding, spreadD2, paint);
        float spreadD3 = ((float) 3) * spread + halfTextHeight;
        xPadding = this.padding;
        labelText = "+6";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, xPadding, spreadD3, paint);
        float spreadD4 = ((float) 4) * spread + halfTextHeight;
        xPadding = this.padding;
        labelText = "0";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, xPadding, spreadD4, paint);
        float spreadD5 = ((float) 5) * spread + halfTextHeight;
        xPadding = this.padding;
        labelText = "-6";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, xPadding, spreadD5, paint);
        float spreadD6 = ((float) 6) * spread + halfTextHeight;
        xPadding = this.padding;
        labelText = "-12";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, xPadding, spreadD6, paint);
        float spreadD7 = ((float) 7) * spread + halfTextHeight;
        xPadding = this.padding;
        labelText = "-18";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, xPadding, spreadD7, paint);
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        // Right column: right alignment makes each label end padding pixels from the right edge,
        // mirroring the left column on the same baselines.
        paint.setTextAlign(android.graphics.Paint.Align.RIGHT);
        xPadding = this.viewWidth;
        float rPadding = xPadding - this.padding;
        labelText = "+18";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, rPadding, yLocTop, paint);
        float rightX = this.viewWidth - this.padding;
        labelText = "+12";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, rightX, spreadD2, paint);
        rightX = this.viewWidth - this.padding;
        labelText = "+6";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, rightX, spreadD3, paint);
        rightX = this.viewWidth - this.padding;
        labelText = "0";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, rightX, spreadD4, paint);
        rightX = this.viewWidth - this.padding;
        labelText = "-6";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, rightX, spreadD5, paint);
        rightX = this.viewWidth - this.padding;
        labelText = "-12";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, rightX, spreadD6, paint);
        rightX = this.viewWidth - this.padding;
        labelText = "-18";
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        canvas.drawText(labelText, rightX, spreadD7, paint);
        paint = this.textPaint;
        Intrinsics.checkNotNull(paint);
        // The grid lines reuse the text paint. Their color and 1 px stroke are applied only after
        // all labels, so the text keeps its thinner stroke.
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
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        // div equals onDraw's spread, so each line sits at its label's baseline minus half the
        // text height.
        float div = this.viewHeight / (float) 8;
        int index = 0;

        // One horizontal line per dB step, between the left and right labels
        for(int row = 1; row < 8; ++row)
        {
            Float width = this.labelWidth;
            Intrinsics.checkNotNull(width);
            // Lines start at labelWidth + padding, which is the text width plus two paddings. That
            // leaves one padding of gap after left labels, which begin at padding. Example:
            // padding 6 px and text width 30 put labels at 6–36 and the line start at 42.
            this.gridLines[index++] = width + this.padding;
            this.gridLines[index++] = (float)row * div;
            width = this.labelWidth;
            Intrinsics.checkNotNull(width);
            // Mirrored on the right: each line ends labelWidth + padding short of the right edge.
            this.gridLines[index++] = this.viewWidth - width - this.padding;
            this.gridLines[index++] = (float)row * div;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Saves the chosen size for onLayout and onDraw; setMeasuredDimension replaces what
        // super.onMeasure set.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = this.measureWidth(widthMeasureSpec);
        int measuredHeight = this.measureHeight(heightMeasureSpec);
        this.setMeasuredDimension(measuredWidth, measuredHeight);
        this.viewHeight = (float)measuredHeight;
        this.viewWidth = (float)measuredWidth;
    }

    public final Paint getMTextPaint()
    {
        return this.textPaint;
    }

    /**
     * A null paint makes the next onDraw throw at checkNotNull. labelHeight and labelWidth are not
     * recomputed for a new paint.
     */
    public final void setMTextPaint(Paint textPaint)
    {
        this.textPaint = textPaint;
    }

    public ParametricEQYAxis(Context context)
    {
        super(context);
        Intrinsics.checkNotNullParameter(context, "context");
        // 3 dp in pixels. It sets the labels' inset from the edges and the gap between labels and
        // grid lines.
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, this.getResources().getDisplayMetrics());
        this.padding = paddingPx;

        this.gridLines = new float[32];

        // initPaints runs after padding is set because labelWidth adds it.
        this.initPaints(context);
    }

    public ParametricEQYAxis(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        float paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F, this.getResources().getDisplayMetrics());
        this.padding = paddingPx;

        this.gridLines = new float[32];

        this.initPaints(context);
    }
}
