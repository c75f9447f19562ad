/*
 * Builds a horizontal row in code: a 24 dp instrument icon, then white text with the track's
 * one-based position. The icon's drawable comes from the instr_icons array, indexed by the track's
 * instrument type.
 */
package com.pellabex.customui.dialogviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.Track;

import com.pellabex.customui.InstrIconView;
import com.pellabex.grouploop.R;

/**
 * One track row of a loop in the project info list: the track's instrument icon and its number
 * within the loop (index + 1).
 */
public class ProjectInfoListTrackItem extends LinearLayout {

    public ProjectInfoListTrackItem(Context context, Track track, int index) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        int size = (int) (24 * getResources().getDisplayMetrics().density);
        InstrIconView icon = new InstrIconView(context);
        // A null type becomes -1, and any type outside instr_icons yields resource id -1. setIcon
        // receives both values in every case.
        int type = track.getInstrType() == null ? -1 : track.getInstrType();
        TypedArray ta = getResources().obtainTypedArray(R.array.instr_icons);
        int resId = type >= 0 && type < ta.length() ? ta.getResourceId(type, -1) : -1;
        // The TypedArray is recycled right after the single lookup.
        ta.recycle();
        icon.setIcon(resId, type);
        addView(icon, new LayoutParams(size, size));

        TextView number = new TextView(context);
        number.setText(Integer.toString(index + 1));
        number.setTextColor(ContextCompat.getColor(context, R.color.white));
        // size is 24 dp in pixels, 60 at density 2.5, so this left padding is a third of it, 20
        // px.
        number.setPadding(size / 3, 0, 0, 0);
        addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }
}
