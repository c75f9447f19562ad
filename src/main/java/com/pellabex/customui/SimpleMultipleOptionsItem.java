/*
 * Builds an options-list row in code: a square icon view and a white label, laid out horizontally
 * and vertically centred. setIcon shows or hides the icon and remembers its id for getIcon.
 */
package com.pellabex.customui;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * One row of an options list: an icon and a label.
 */
public class SimpleMultipleOptionsItem extends LinearLayout {

    private final ImageView icon;
    private final TextView label;
    /**
     * Starts at -1, so getIcon reports no icon until setIcon is called, although the icon view
     * starts visible with no image.
     */
    private int iconRes = -1;

    public SimpleMultipleOptionsItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 40 dp in pixels for this screen's density sizes the square icon, and half of it is the
        // gap before the label; at density 3.0 that is a 120 px icon and 60 px of padding.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        icon = new ImageView(context);
        addView(icon, new LayoutParams(size, size));
        label = new TextView(context);
        label.setTextColor(ContextCompat.getColor(context, R.color.white));
        label.setPadding(size / 2, 0, 0, 0);
        addView(label);
    }

    public void setText(String text) {
        label.setText(text);
    }

    /**
     * -1 leaves the row without an icon.
     */
    public void setIcon(int resId) {
        iconRes = resId;
        // GONE rather than INVISIBLE, so the icon takes no room in the row.
        if (resId == -1) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(resId);
        }
    }

    /** The icon's resource id last set, -1 for none. */
    public int getIcon() {
        return iconRes;
    }
}
