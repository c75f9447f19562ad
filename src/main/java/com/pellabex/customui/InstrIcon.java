package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

import com.pellabex.grouploop.R;

/**
 * An instrument icon for list rows; a song (a project rather than a loop) shows the song icon.
 */
public class InstrIcon extends InstrIconView {

    public InstrIcon(Context context) {
        super(context);
    }

    public InstrIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstrIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSongIcon() {
        setDrawable(R.drawable.song_icon, false);
    }
}
