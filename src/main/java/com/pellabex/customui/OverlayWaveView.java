package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pellabex.grouploop.GroupHandler;

/**
 * Draws a track's waveform from the frames the engine computes for the view's size
 * (JNISampleManager.GetWaveFrames(track, getWaveWidth(), getWaveHeight())): one height in pixels
 * per column, drawn centred on the middle line. The frames are set from a background task, so the
 * view redraws through postInvalidate.
 */
public class OverlayWaveView extends View {

    private final Paint wavePaint = new Paint();
    private volatile int[] waveFrames;
    private GroupHandler groupHandler;

    public OverlayWaveView(Context context) {
        super(context);
        init();
    }

    public OverlayWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        wavePaint.setColor(Color.argb(200, 255, 255, 255));
        wavePaint.setStrokeWidth(1.0f);
    }

    public int getWaveWidth() {
        return Math.max(getWidth(), 1);
    }

    public int getWaveHeight() {
        return Math.max(getHeight(), 1);
    }

    public void setWaveFrames(int[] frames) {
        waveFrames = frames;
        postInvalidate();
    }

    public boolean hasWaveform() {
        return waveFrames != null && waveFrames.length > 0;
    }

    /** The project whose loop the wave belongs to. */
    public void setGroupHandler(GroupHandler handler) {
        groupHandler = handler;
    }

    public GroupHandler getGroupHandler() {
        return groupHandler;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] frames = waveFrames;
        if (frames == null) {
            return;
        }
        float middle = getHeight() / 2.0f;
        int columns = Math.min(frames.length, getWidth());
        for (int x = 0; x < columns; x++) {
            float half = Math.min(frames[x], getHeight()) / 2.0f;
            canvas.drawLine(x, middle - half, x, middle + half, wavePaint);
        }
    }
}
