/*
 * Percent-based relative layout that carries a ChooseBeatsAdapter view holder, a GroupData and a
 * position through getters and setters, so code that has the view can reach them. onMeasure keeps
 * the layout's height at 0.69356 of its measured width.
 */
package com.pellabex.customui;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.util.AttributeSet;

import cloud.backend.endpoint.model.group.GroupData;
import com.pellabex.choosebeats.ChooseBeatsAdapter;

public class PercentRelativeLayoutGLHolder extends PercentRelativeLayout {

    private ChooseBeatsAdapter.ViewHolder viewHolder;

    private GroupData groupData;

    private int position;

    public PercentRelativeLayoutGLHolder(Context context) {
        super(context);
        init();
    }

    public PercentRelativeLayoutGLHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    public GroupData getGroupData() {
        return groupData;
    }

    public void setGroupData(GroupData data) {
        groupData = data;
    }

    public ChooseBeatsAdapter.ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setViewHolder(ChooseBeatsAdapter.ViewHolder holder) {viewHolder = holder;}

    public int getPosition() {
        return position;
    }

    public void setPosition(int pos) {position = pos;}

    /**
     * Height is derived from the measured width alone: 1000 px wide gives (int) 693.56 = 693 px
     * tall.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = measureWidth(widthMeasureSpec);
        measureHeight(heightMeasureSpec);
        int w = measureWidth;
        int h = (int) ((float) w * 0.69356f);

        setMeasuredDimension(w, h);
    }

    /**
     * Exact specs give their size; otherwise size plus horizontal padding, capped at size for
     * AT_MOST and left uncapped when unspecified.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;

        // Get the width measurement
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            //Must be this size
            result = size;
        } else {
            // Be whatever you want
            result = size;
            result += getPaddingLeft() + getPaddingRight();

            if (mode == MeasureSpec.AT_MOST)
                result = Math.min(result, size);
        }
        return result;
    }

    /**
     * Follows the same rule as measureWidth, using vertical padding.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;

        // Get the height measurement
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);

        if (mode == MeasureSpec.EXACTLY) {
            //Must be this size
            result = size;
        } else {
            // Be whatever you want
            result = size;
            result += getPaddingTop() + getPaddingBottom();

            if (mode == MeasureSpec.AT_MOST)
                result = Math.min(result, size);
        }
        return result;
    }
}
