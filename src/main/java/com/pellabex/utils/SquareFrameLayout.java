/*
 * FrameLayout whose height spec copies its width spec, giving a square cell. The cell also carries
 * a group, its list position and its view holder.
 */
package com.pellabex.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pellabex.choosebeats.GroupListAdapter;

import app.model.CollabGroup;

public class SquareFrameLayout extends FrameLayout {
    /**
     * Nothing in this class reads these three fields; they are only stored and returned through
     * the accessors.
     */
    private int position;
    private CollabGroup groupData;
    private GroupListAdapter.GroupViewHolder viewHolder;
    public CollabGroup getGroupData() { return groupData; }

    public int getPosition() { return position; }
    public GroupListAdapter.GroupViewHolder getViewHolder() { return viewHolder; }

    public SquareFrameLayout(Context context) {
        super(context);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A width of EXACTLY 300 gives both sides EXACTLY 300, whereas an AT_MOST width only caps
        // both sides at the same limit.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec); // This is the key that will make the height equivalent to its width
    }

    public void setGroupData(CollabGroup groupData) { this.groupData = groupData; }

    public void setPosition(int position) { this.position = position; }

    public void setViewHolder(GroupListAdapter.GroupViewHolder viewHolder) { this.viewHolder = viewHolder; }
}
