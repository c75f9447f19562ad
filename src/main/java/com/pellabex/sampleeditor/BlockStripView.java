package com.pellabex.sampleeditor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * The view of one block in the sample editor's four strips (waveform, time line, playhead
 * progress, trim bar). It draws what its SampleBlock holds; the adapters bind it.
 */
public class BlockStripView extends View {

    public static final int MODE_WAVE = 0;
    public static final int MODE_TIME = 1;
    public static final int MODE_PROGRESS = 2;
    public static final int MODE_TRIM = 3;

    private final int mode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private SampleBlock block;
    private int[] frames;
    private String label;
    private boolean trimActive = true;
    private float currentProg = -1.0f;

    public BlockStripView(Context context, int mode, int width, int height) {
        super(context);
        this.mode = mode;
        setLayoutParams(new android.view.ViewGroup.LayoutParams(width, height > 0 ? height : android.view.ViewGroup.LayoutParams.MATCH_PARENT));
        paint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
    }

    public void bind(SampleBlock block, int[] frames, String label, boolean trimActive) {
        this.block = block;
        this.frames = frames;
        this.label = label;
        this.trimActive = trimActive;
        currentProg = block != null && block.isHighlighted() ? block.getProgress() : -1.0f;
        invalidate();
    }

    /**
     * Moves the playhead line of a progress strip; -1 clears it.
     */
    public void setCurrentProg(float prog) {
        currentProg = prog;
        invalidate();
    }

    public SampleBlock getBlock() {
        return block;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (mode == MODE_WAVE && frames != null && frames.length > 0) {
            paint.setColor(Color.LTGRAY);
            float step = (float) w / frames.length;
            for (int i = 0; i < frames.length; i++) {
                float amp = Math.abs(frames[i]) / 32767f * h / 2f;
                canvas.drawLine(i * step, h / 2f - amp, i * step, h / 2f + amp, paint);
            }
        }
        if (mode == MODE_TIME && label != null) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(0, 0, 0, h, paint);
            canvas.drawText(label, 4, h - 4, paint);
        }
        if (block == null)
            return;
        if (mode == MODE_TRIM && trimActive && block.getTrimEnd() > block.getTrimStart()) {
            paint.setColor(0x6600BCD4);
            canvas.drawRect(block.getTrimStart() * w, 0, block.getTrimEnd() * w, h, paint);
        }
        if (mode == MODE_PROGRESS || mode == MODE_WAVE) {
            paint.setColor(Color.GREEN);
            if (block.getLoopStart() >= 0)
                canvas.drawLine(block.getLoopStart() * w, 0, block.getLoopStart() * w, h, paint);
            paint.setColor(Color.RED);
            if (block.getLoopEnd() >= 0)
                canvas.drawLine(block.getLoopEnd() * w, 0, block.getLoopEnd() * w, h, paint);
            for (KeyMarker k : block.getMarkers()) {
                paint.setColor(k.color);
                canvas.drawLine(k.position * w, 0, k.position * w, h, paint);
            }
        }
        if (mode == MODE_PROGRESS && currentProg >= 0) {
            paint.setColor(Color.WHITE);
            canvas.drawLine(currentProg * w, 0, currentProg * w, h, paint);
        }
    }
}
