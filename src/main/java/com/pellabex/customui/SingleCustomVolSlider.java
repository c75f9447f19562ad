/*
 * Draws a vertical level-style slider on top of BaseControlView, taking its geometry from the
 * inherited viewWidth, viewHeight and thumbY. initPaints sets up paints and fixed sizes once.
 * onLayout derives the track width, the tick inset smallTick and a gradient shader shared by the
 * fill and thumb paints. onDraw paints the track drawable, the tick lines, a glowing bar from the
 * thumb downward, glowing rings and the thumb drawable. onDraw reads smallTick and the shader, so
 * it depends on a layout pass having run before it.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import com.pellabex.grouploop.R;
import android.util.AttributeSet;
import android.util.TypedValue;

public class SingleCustomVolSlider extends BaseControlView {

    /**
     * Variables
     */
    Paint thumbPaint;
    Paint linePaint;
    Paint fillPaint;

    private int trackWidth;
    private int smallTick;

    private float linePoints[];
    private RectF trackRect;
    private int dpUnit;

    private Drawable thumbDrawable;
    private Drawable trackDrawable;

    private int padding;

    private final String label;


    /*
            * Object Constructors, Initializing
     */

    public SingleCustomVolSlider(Context context) {
        super(context);

        this.label = "SingleVol Slider";
        initPaints(context);
    }

    public SingleCustomVolSlider(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.label = "SingleVol Slider";
        initPaints(context);
    }

    private void initPaints(Context ourContext) {


        isSquareSlider = false;

        // 5dp in pixels; in onDraw it is the normal tick segment length and also the extra reach
        // of end and middle ticks.
        padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        setWillNotDraw(false);
        trackRect = new RectF();

        // 1dp truncated to int; it scales the glow steps, the bar width and the thumb bounds.
        dpUnit = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());

        thumbPaint = new Paint();
        thumbPaint.setAntiAlias(true);
        thumbPaint.setColor(ContextCompat.getColor(ourContext, R.color.slider_thumb_color));
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(1.5f);

        linePaint = new Paint();
        linePaint.setStrokeWidth(1.5f);
        linePaint.setAntiAlias(true);
        linePaint.setColor(ContextCompat.getColor(getContext(), R.color.MainColorWhiteIsh));
        linePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(1);

        // 15 ticks times two segments times two points times two coordinates gives 120 floats,
        // which onDraw fills exactly on each frame.
        linePoints = new float[120];


        thumbDrawable = ContextCompat.getDrawable(ourContext, 2131231255);
        trackDrawable = ContextCompat.getDrawable(ourContext, 2131231192);

    }

    /**
     * Returns the thumb paint's colour; onDraw resets its alpha to 255 after the ring loop, so
     * outside drawing the alpha is full.
     */
    public int getColor() {

        return thumbPaint.getColor();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);




        // trackWidth is the width divided by 2.5, and smallTick is that less 2.5dp. Example: width
        // 100 at density 2 gives 40 and 40 - 5 = 35. smallTick then sets the tick inset, the bar's
        // bottom and the thumb size.
        trackWidth = (int) ((float) viewWidth / (2.5f));
        smallTick = trackWidth - (int) ((float) dpUnit * (2.5f));
        int[] colors = getColors();
        // The gradient runs from (smallTick, viewHeight - smallTick) to the origin and is mirrored
        // beyond that span; the identity matrix keeps it in view coordinates, and both the bar and
        // the rings use it.
        Shader shader = new LinearGradient(smallTick, viewHeight - smallTick, 0, 0, colors, null, Shader.TileMode.MIRROR);
        Matrix matrix = new Matrix();
        shader.setLocalMatrix(matrix);
        fillPaint.setShader(shader);
        thumbPaint.setShader(shader);
    }


    private int[] getColors() {

        // With null positions the five colours sit evenly at 0, 0.25, 0.5, 0.75 and 1, so the
        // first colour holds over the first half of the gradient and the second over the last
        // quarter.
        int myIntList0[] = {0xFF038EE3, 0xFF038EE3, 0xFF038EE3, 0xFF6204B5, 0xFF6204B5};

        return myIntList0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float startX = viewWidth / 2;
        // The track drawable covers 3/14 to 11/14 of the width and the full height.
        trackDrawable.setBounds(viewWidth * 3 / 14,0,viewWidth * 11 / 14,viewHeight);
        trackDrawable.draw(canvas);

        // Ticks span from smallTick to viewHeight - smallTick in 14 equal gaps.
        float spaceY = ((float) viewHeight - (float) smallTick * 2.0f) / 14.0f;

        /** Draw the Ticks**/
        float bigTickLeftX1 = startX - padding - dpUnit*4;
        // Each tick is two segments, one on each side of centre, leaving an 8dp gap around it.
        float smallTickLeftX1 = startX - dpUnit*4;
        float smallTickLeftX2 = startX + dpUnit*4;

        float bigTickRightX1 = startX + padding + dpUnit*4;

        float startY = smallTick;

        int iterator = 0;
        for (int i = 0; i < 15; i++) {


            // End ticks and the middle tick reach one more padding outward; the outer x values are
            // restored afterwards for the next row.
            if (i == 0 || i == 14) {
                bigTickLeftX1 = bigTickLeftX1 - padding;
                bigTickRightX1 = bigTickRightX1 + padding;
                linePoints[iterator] = bigTickLeftX1;iterator++;
                linePoints[iterator] = startY;iterator++;
                linePoints[iterator] = smallTickLeftX1;iterator++;
                linePoints[iterator] = startY;iterator++;
                linePoints[iterator] = smallTickLeftX2;iterator++;
                linePoints[iterator] = startY;iterator++;
                linePoints[iterator] = bigTickRightX1;iterator++;
                linePoints[iterator] = startY;iterator++;
                bigTickLeftX1 = bigTickLeftX1 + padding;
                bigTickRightX1 = bigTickRightX1 - padding;

            } else {
                if (i == 7) {
                    bigTickLeftX1 = bigTickLeftX1 - padding;
                    bigTickRightX1 = bigTickRightX1 + padding;

                    linePoints[iterator] = bigTickLeftX1;iterator++;
                    linePoints[iterator] = startY;iterator++;
                    linePoints[iterator] = smallTickLeftX1;iterator++;
                    linePoints[iterator] = startY;iterator++;
                    linePoints[iterator] = smallTickLeftX2;iterator++;
                    linePoints[iterator] = startY;iterator++;
                    linePoints[iterator] = bigTickRightX1;iterator++;
                    linePoints[iterator] = startY;iterator++;

                    bigTickLeftX1 = bigTickLeftX1 + padding;
                    bigTickRightX1 = bigTickRightX1 - padding;


                } else {
                    linePoints[iterator] = bigTickLeftX1;iterator++;
                    linePoints[iterator] = startY;iterator++;
                    linePoints[iterator] = smallTickLeftX1;iterator++;
                    linePoints[iterator] = startY;iterator++;
                    linePoints[iterator] = smallTickLeftX2;iterator++;
                    linePoints[iterator] = startY;iterator++;
                    linePoints[iterator] = bigTickRightX1;iterator++;
                    linePoints[iterator] = startY;iterator++;

                }


            }

            startY += spaceY;
        }

        linePaint.setStrokeWidth(1.5f);
        // drawLines reads the array as pairs of points, one segment per four floats.
        canvas.drawLines(linePoints,linePaint);

        fillPaint.setAlpha(255);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The bar runs from thumbY down to dpUnit below the last tick, so it grows as the thumb
        // rises; dpUnit / 2 uses integer division.
        trackRect.set(startX - dpUnit / 2, thumbY, startX + dpUnit / 2, viewHeight - smallTick + (float) dpUnit);
        canvas.drawRoundRect(trackRect, dpUnit, dpUnit, fillPaint);

        /*Glow*/
        fillPaint.setStyle(Paint.Style.STROKE);
        float alpha = 160;
        float glowSize = 1;
        // Each outline pass is 1 px wider on each side, and alpha drops by 160 / (4 * dpUnit); the
        // first pass uses the alpha 255 set above. Example: dpUnit 2 gives steps of 20 and eight
        // passes.
        float increaseAmount = (160 / ((float) dpUnit * 4f));
        while (alpha > 0) {
            trackRect.set(startX - dpUnit / 2 - glowSize, thumbY, startX + dpUnit / 2 + glowSize, viewHeight - smallTick + (float) dpUnit);
            canvas.drawRoundRect(trackRect, dpUnit, dpUnit, fillPaint);
            alpha -= increaseAmount;
            glowSize += 1;
            fillPaint.setAlpha((int) alpha);

        }


        /** Draw Circle Middle**/
        float alphaC = 175;
        // Rings start at radius smallTick - 1 and grow 1 px per pass while alpha drops by 175 / (3
        // * dpUnit), so roughly 3 * dpUnit rings are drawn.
        float increaseAmountC = (175f / ((float) dpUnit * 3f));
        float gSize = smallTick -1;
        while (alphaC > 0) {
            canvas.drawCircle(startX,thumbY,gSize, thumbPaint);
            alphaC -= increaseAmountC;
            gSize += 1;
            thumbPaint.setAlpha((int) alphaC);

        }
        // Restores full alpha so the next frame's first ring and getColor see an opaque paint.
        thumbPaint.setAlpha(255);





        // The bounds span about smallTick on each side of (startX, thumbY), inset by about dpUnit
        // on the left and top and by dpUnit / 2 on the right and bottom.
        thumbDrawable.setBounds((int) (startX - smallTick + (float) dpUnit - 1),(int) (thumbY - smallTick + (float) dpUnit), (int) (startX + smallTick - dpUnit / 2),(int) (thumbY + smallTick - dpUnit / 2)+1);
        thumbDrawable.draw(canvas);

    }


}
