package com.pellabex.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.grouploop.KnobAttributes;
import com.pellabex.grouploop.R;

//custom swipe knob whose knob graphic, line and circle move while the knob is rotated. Has label text from xml
public class CustomFreeSpinKnob extends View {

    /**
     * size is the square side chosen in onMeasure. diameter is 90% of it and drives the knob
     * graphic and the default text size.
     */
    private int size,diameter;
    private int position;
    private float viewWidth, viewHeight;
    /**
     * dragAnchorY and dragExtremeY are raw screen coordinates; touchDownX and touchDownY are
     * view-local.
     */
    private int touchDownX,touchDownY, dragAnchorY, dragExtremeY;

    private final String defaultName = "Single Custom Knob";

    private int baseValue = 0;
    private int anchorValue;
    /**
     * Follows every drag move. position catches up only in steps, and onReleased reports this
     * value.
     */
    private int pendingValue;

    private String label;

    boolean reversed;

    private Context context;
    private Rect textBounds;

    Paint linePaint, dotPaint, textPaint;
    Drawable knobDrawable;

    private float textSize;
    private int scrollThreshold;

    /**
     * listener that notifies to caller
     * about changing position of pointer
     * */
    private OnFreeSpinKnobListener listener;

    public CustomFreeSpinKnob(Context context) {
        super(context);
        this.context = context;
        initViews(context, null);
    }

    public CustomFreeSpinKnob(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews(context, attrs);
    }

    public CustomFreeSpinKnob(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs){

        textBounds = new Rect();

        knobDrawable = ContextCompat.getDrawable(this.context,R.drawable.knob);
        // Local vertical travel needed between position updates. Being in sp, it also scales with
        // the user's font size setting.
        scrollThreshold = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics());

        //line that will be rotated
        linePaint = new Paint();
        linePaint.setColor(ContextCompat.getColor(this.context, R.color.colorPrimaryDark));
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(3.0f);

        //circle at end of rotating line
        dotPaint = new Paint();

        dotPaint.setColor(ContextCompat.getColor(this.context, R.color.control_views));
        dotPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        //default text label
        Typeface tf = Typeface.createFromAsset(this.context.getAssets(), "jura_light.otf");
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(ContextCompat.getColor(context, R.color.smartknob));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(tf);
        textPaint.setStyle(Paint.Style.STROKE);

        // Indices are positions in the SingleKnob styleable array: 0 label, 1 color, 2 text size.
        // A missing text size stays -1, so onLayout applies the default. A missing color keeps
        // the color set above.
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, KnobAttributes.styleable.SingleKnob);
            label = ta.getString(0);
            textSize = ta.getDimension(2, -1);
            int text_color = ta.getColor(1, textPaint.getColor());
            ta.recycle();
            textPaint.setColor(text_color);
            if (textSize != -1)
                textPaint.setTextSize(textSize);
        }
    }

    /** Called when the layout of this view
     * has been set or changed*/
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The default size is 15% of diameter. For example, size 200 gives diameter 180 and text
        // size 27 px.
        if(textSize == -1)
            textPaint.setTextSize(diameter * 0.15f);
    }

    /** Make the measures this view is supposed to do by itself. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);

        // The view is always square, sized to the smaller measured side.
        if(heightSize <= widthSize) {

            widthSize = heightSize;
        }

        setMeasuredDimension(widthSize,widthSize);
        this.size = widthSize;

        diameter = (int) (size * 0.9f);

        this.viewHeight = this.size;
        this.viewWidth = this.size;
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);

        drawKnob(c);
        if(label != null) {
            textPaint.getTextBounds(label, 0, label.length(), textBounds);
            c.drawText(label, viewWidth / 2, viewHeight - textBounds.height(), textPaint);
        }
    }

    private void drawKnob(Canvas c){

        //draw circle
        float circleRadius = (float)diameter / 2.2f;
        float centerX = viewWidth /2;
        float centerY = viewHeight /2;
        knobDrawable.setBounds((int) (centerX - circleRadius), (int) (centerY - circleRadius),
                (int) (centerX + circleRadius), (int) (centerY + circleRadius));

        knobDrawable.draw(c);

        //draw pointer in the circle, one full turn per 1000 position steps
        double angle = ((double)position / (double)(1000) * Math.toRadians(360));
        float radiusMultiplier = 0.55f;
        // Position 0 points left, 250 up and 500 right. Higher positions turn clockwise and wrap
        // every 1000.
        float endpointX = centerX - (float)Math.cos(angle) * (circleRadius * radiusMultiplier);
        float endpointY = centerY - (float)Math.sin(angle) * (circleRadius * radiusMultiplier);
        int dotSize = (int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        c.drawCircle(endpointX,endpointY, dotSize, dotPaint);
        c.drawLine(endpointX,endpointY, centerX, centerY, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int eventX = (int)event.getX();
        int eventY = (int)event.getY();
        int rawEvY = (int)event.getRawY();

        // ACTION_UP and ACTION_CANCEL both report pendingValue. A touch with no ACTION_MOVE
        // reports the value left by the previous drag, or 0 before any drag.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.cancelLongPress();

            if(listener != null) {

                listener.onReleased(this,pendingValue);
            }
        } else {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchDownX = eventX;
                this.touchDownY = eventY;

                // Raw screen Y keeps the drag delta independent of where the view sits.
                this.dragAnchorY = rawEvY;
                this.dragExtremeY = rawEvY;
                anchorValue = position;
                reversed = false;
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                // Moving more than 20 px from the last committed point cancels a pending long
                // press.
                if (Math.abs(this.touchDownX - eventX) > 20 || Math.abs(
                        this.touchDownY - eventY) > 20) {
                    this.cancelLongPress();
                }

                if (!reversed) {
                    // Both branches compute anchorValue + (dragAnchorY - rawY): one step per
                    // pixel, and moving up raises the value. dragExtremeY tracks the furthest
                    // point in the current direction; a turn re-anchors there.
                    pendingValue = anchorValue + (dragAnchorY - rawEvY);
                    if(rawEvY <= dragExtremeY){
                        dragExtremeY = rawEvY;

                    } else {
                        reversed = true;
                        anchorValue = anchorValue + (dragAnchorY - dragExtremeY);
                        dragAnchorY = dragExtremeY;
                    }
                } else {
                    pendingValue = anchorValue - (rawEvY - dragAnchorY);
                    if( rawEvY >= dragExtremeY){
                        dragExtremeY = rawEvY;
                    } else {
                        reversed = false;
                        anchorValue = anchorValue + (dragAnchorY - dragExtremeY);
                        dragAnchorY = dragExtremeY;
                    }
                }

                // position and onValueChanged update only after more than scrollThreshold of local
                // vertical travel. Resetting touchDownY starts the next interval, so position
                // moves in jumps of roughly the threshold in pixels.
                if(Math.abs(eventY - touchDownY) > scrollThreshold) {

                    touchDownY = eventY;

                    this.setPosition(pendingValue,1);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                this.cancelLongPress();
                if(listener != null) {

                    listener.onReleased(this,pendingValue);
                }
            }
        }

        // Consuming every event keeps the MOVE and UP events of this gesture coming to this view.
        return true;
    }

    /**
     * sets the position value of the knob
     * higher = true if value is > current position
     * **/
    public void setPosition(int value,int id) {

        // Equal values report higher as false. The listener runs before the redraw is requested.
        boolean higher = (value > position);
        this.position = value;
        if (listener != null) {

            listener.onValueChanged(this,higher,id);
        }
        this.invalidate();
    }

    /** @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY){
            // We were told how big to be
            result = specSize;
        }
        else {
            result = specSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST){
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /** @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY){
            // We were told how big to be
            result = specSize;
        }
        else {
            result = specSize + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST){
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * onValueChanged fires on every setPosition. onReleased receives the int pendingValue widened
     * to float.
     */
    public interface OnFreeSpinKnobListener {
        void onValueChanged(View view, boolean higher, int id);
        // value is the pending value of the pointer when the touch ends
        void onReleased(View view, float value);
    }

    public void setOnFreeSpinKnobListener(OnFreeSpinKnobListener l) {
        listener = l;
    }
}
