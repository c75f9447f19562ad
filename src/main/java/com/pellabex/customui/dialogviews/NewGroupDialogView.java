/*
 * Custom dialog body: both constructors inflate the add-group layout into this RelativeLayout.
 * onMeasure lets RelativeLayout measure the children first, then replaces the view's own size with
 * values worked out from the specs and keeps them in two fields. onDraw is overridden to be empty.
 */
package com.pellabex.customui.dialogviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pellabex.grouploop.R;

public class NewGroupDialogView extends RelativeLayout {

    private final String tag = "TimingPickerDialog";
    /**
     * Last size passed to setMeasuredDimension, in pixels; 0 until onMeasure has run.
     */
    int measuredHeight;
    int measuredWidth;

    public NewGroupDialogView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public NewGroupDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);

    }

    /**
     * Passing this as the root attaches the inflated views as children of this layout, so they are
     * laid out and drawn by it.
     */
    private void inflateLayout(Context context) {
        inflate(context, R.layout.dialog_add_group_layout,this);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass pass measures the children; the custom width and height below then
        // replace only this view's own size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //Compute Width and Height
        int h  = measureHeight(heightMeasureSpec);
        int w = measureWidth(widthMeasureSpec);

        //Set dimensions
        setMeasuredDimension(w,h);
        measuredHeight = h;
        measuredWidth = w;

    }


    /**
     * EXACTLY, as with match_parent, returns spec. AT_MOST returns the smaller of spec and spec
     * plus left and right padding. UNSPECIFIED returns padding plus spec, e.g. spec 0 with 12+12
     * padding gives 24.
     */
    private int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int size = 0;

        if(specMode == MeasureSpec.EXACTLY){
            //match parent (must be this size)

            size = specSize;
        }
        else{ //wrap content
            int preferred = getPaddingLeft() + specSize + getPaddingRight();

            if(specMode == MeasureSpec.AT_MOST){ //cannot be larger than specified size
                size = Math.min(preferred, specSize);

            }
            else {
                size = preferred;
            }
        }
        return size;
    }

    /**
     * Mirrors measureWidth with top and bottom padding; e.g. AT_MOST spec 300 with 10+10 padding
     * gives 300.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int size = 0;

        if(specMode == MeasureSpec.EXACTLY){
            //match parent (must be this size)

            size = specSize;
        }
        else{ //wrap content
            int preferred = getPaddingTop() + specSize + getPaddingBottom();

            if(specMode == MeasureSpec.AT_MOST){ //cannot be larger than specified size
                size = Math.min(preferred, specSize);

            }
            else {
                size = preferred;
            }
        }
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // draws nothing itself; the inflated children do the drawing
    }
}
