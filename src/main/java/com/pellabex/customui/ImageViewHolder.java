package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.model.CollabGroup;

/**
 * An image button that carries the group it was bound to, so a shared click listener can tell
 * which group was tapped.
 */
public class ImageViewHolder extends AppCompatImageView {

    private CollabGroup groupData;

    public ImageViewHolder(Context context) {
        super(context);
    }

    public ImageViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollabGroup getGroupData() {
        return groupData;
    }

    public void setGroupData(CollabGroup groupData) {
        this.groupData = groupData;
    }
}
