package com.pellabex.grouploop;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * The GridLayoutManager the app's grids use (projects, loops, purchases), built with its span
 * count.
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
