/*
 * Shows the strum_dialog_layout resource inside a RelativeLayout. Both constructors inflate it
 * with this view as parent, so its contents become this view's children. onMeasure lets
 * RelativeLayout measure those children, then replaces this view's own size with the spec-derived
 * width and height.
 */
package com.pellabex.customui.dialogviews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pellabex.grouploop.R;

public class StrumDialogView extends RelativeLayout {

    private void inflateLayout(Context context) {
        inflate(context, R.layout.strum_dialog_layout,this);
    }

    private int measureHeight(int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        int result = specSize;

        // Only UNSPECIFIED keeps the added padding, e.g. 0 plus 12px top and bottom gives 24;
        // EXACTLY and AT_MOST end up at the spec size.
        if (specMode != MeasureSpec.EXACTLY) {
            result = specSize + getPaddingTop() + getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                // Wrap_content
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    private int measureWidth(int widthMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        int result = specSize;

        if (specMode != MeasureSpec.EXACTLY) {
            result = specSize + getPaddingLeft() + getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                // Wrap_content
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure must run first so the children are measured; setMeasuredDimension
        // afterwards replaces only this view's own dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        //get the width of measurespec
        int widthSize = measureWidth(widthMeasureSpec);

        //get the height of measurespec
        int heightSize = measureHeight(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Draws nothing itself; the inflated children are still drawn by the layout's child dispatch.
     */
    @Override
    protected void onDraw(Canvas canvas) {

    }

    public StrumDialogView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public StrumDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }
}
