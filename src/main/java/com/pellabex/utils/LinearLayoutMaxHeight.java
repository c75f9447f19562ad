/*
 * LinearLayout that caps its height at a maximum read from a styled attribute. It forces an exact
 * height spec when the computed height would exceed the cap.
 */
package com.pellabex.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pellabex.grouploop.StyleableAttrIds;

public class LinearLayoutMaxHeight extends LinearLayout {
    // Maximum height in pixels; -1 when no limit is set
    private float maxHeight = -1;
    public LinearLayoutMaxHeight(Context context) {
            super(context);
            // Without attributes the cap stays -1, so no limit applies.
            readAttributes(context, null);
        }

    public LinearLayoutMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public LinearLayoutMaxHeight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, StyleableAttrIds.linearLayoutMaxHeight);
            // Reads index 0 of the styleable array; getDimension returns pixels, or -1 when the
            // attribute is absent.
            maxHeight = typedArray.getDimension(0, -1);
            typedArray.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int hSize = measureHeight(heightMeasureSpec);
        // For example, an AT_MOST 900 spec with a 600 cap becomes EXACTLY 600, while an EXACTLY
        // 400 spec stays unchanged.
        if(maxHeight != -1) {
            if(hSize > maxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) maxHeight, MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private int measureHeight (int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // EXACTLY uses the spec size as it is; other modes add the top and bottom padding.
        int size = (specMode == MeasureSpec.EXACTLY) ? specSize : specSize + getPaddingTop() + getPaddingBottom();

        // AT_MOST clamps back to the spec size, so only UNSPECIFIED keeps the padded value.
        if (specMode == MeasureSpec.AT_MOST)
            size = Math.min(size, specSize);
        return size;
    }
}
