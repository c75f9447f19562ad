package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.pellabex.lib.audio.nativeaudio.LFO;
import com.pellabex.lib.audio.nativeaudio.SoundSculper;

/**
 * Transparent overlay drawn over a track's waveform: either the envelope (attack, decay, sustain,
 * release) or the LFO shape of one function of the track's sound sculper, or the LFO of an
 * automation track. Start and end points (in wave frames) mark the trimmed part of the wave; they
 * are scaled from the wave's length in frames to the view's width.
 * Wave numbers: 0 sine, 1 triangle, 2 sawtooth, 3 square.
 */
public class EnvelopeOverlayView extends View {

    private static final int DRAW_NOTHING = 0;
    private static final int DRAW_ENVELOPE = 1;
    private static final int DRAW_LFO = 2;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint();
    private final Path path = new Path();

    private SoundSculper soundSculper;
    private LFO lfo;
    private int trackIndex = -1;
    private int drawMode = DRAW_NOTHING;
    private int func;
    private boolean show = true;
    private boolean active = true;
    private boolean drawFill = true;
    private boolean drawMarkers = true;
    private int startPoint = -1;
    private int endPoint = -1;
    private int waveLength;

    public EnvelopeOverlayView(Context context) {
        super(context);
        init();
    }

    public EnvelopeOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(3.0f);
        linePaint.setColor(Color.WHITE);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.argb(60, 255, 255, 255));
        markerPaint.setColor(Color.argb(160, 255, 255, 255));
        markerPaint.setStrokeWidth(2.0f);
    }

    /** The sound sculper whose envelope and LFO values are drawn. */
    public void setSoundSculper(SoundSculper sculper) {
        soundSculper = sculper;
        invalidate();
    }

    public void setTrackIndex(int index) {
        trackIndex = index;
    }

    public int getTrackIndex() {
        return trackIndex;
    }

    /** Draws the envelope of the given function of the sound sculper. */
    public void drawEnvelope(int function) {
        func = function;
        drawMode = DRAW_ENVELOPE;
        invalidate();
    }

    /** Draws the LFO of the given function of the sound sculper. */
    public void drawLfo(int function) {
        func = function;
        lfo = null;
        drawMode = DRAW_LFO;
        invalidate();
    }

    /** Draws the given LFO (an automation track's). */
    public void drawLfo(LFO l) {
        lfo = l;
        drawMode = DRAW_LFO;
        invalidate();
    }

    public void setLfo(LFO l) {
        drawLfo(l);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    /** An inactive overlay is drawn faded; animate is accepted for the callers and not used. */
    public void setActive(boolean active, boolean animate) {
        this.active = active;
        invalidate();
    }

    /** Whether the area under the curve is filled and whether the start and end marks are drawn. */
    public void setDrawOptions(boolean fill, boolean markers) {
        drawFill = fill;
        drawMarkers = markers;
        invalidate();
    }

    public void configure(boolean fill, boolean markers) {
        setDrawOptions(fill, markers);
    }

    public void setStartPoint(int frame) {
        startPoint = frame;
        postInvalidate();
    }

    public void setEndPoint(int frame) {
        endPoint = frame;
        postInvalidate();
    }

    /** The wave's length in frames, which spans the view's width. */
    public void setWaveLength(int frames) {
        waveLength = frames;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (!show || w == 0 || h == 0) {
            return;
        }
        linePaint.setAlpha(active ? 255 : 90);

        path.reset();
        if (drawMode == DRAW_ENVELOPE && soundSculper != null) {
            buildEnvelope(w, h);
        } else if (drawMode == DRAW_LFO) {
            LFO shown = lfo;
            if (shown == null && soundSculper != null) {
                shown = soundSculper.GetLFO(func);
            }
            if (shown != null) {
                buildLfo(shown.getWave(), shown.getInvert(), w, h);
            }
        }
        if (drawFill && drawMode != DRAW_NOTHING) {
            Path fill = new Path(path);
            fill.lineTo(w, h);
            fill.lineTo(0, h);
            fill.close();
            canvas.drawPath(fill, fillPaint);
        }
        canvas.drawPath(path, linePaint);

        if (drawMarkers && waveLength > 0) {
            float scale = w / (float) waveLength;
            if (startPoint >= 0) canvas.drawLine(startPoint * scale, 0, startPoint * scale, h, markerPaint);
            if (endPoint >= 0) canvas.drawLine(endPoint * scale, 0, endPoint * scale, h, markerPaint);
        }
    }

    // Attack, decay and release (0..1 each) take a quarter of the width at most; the sustain
    // level holds in between.
    private void buildEnvelope(int w, int h) {
        float quarter = w / 4.0f;
        float attack = clamp(soundSculper.GetEnvAttack(func)) * quarter;
        float decay = clamp(soundSculper.GetEnvDecay(func)) * quarter;
        float sustain = clamp(soundSculper.GetEnvSustain(func));
        float release = clamp(soundSculper.GetEnvRelease(func)) * quarter;
        float sustainY = h - sustain * h;
        path.moveTo(0, h);
        path.lineTo(attack, 0);
        path.lineTo(attack + decay, sustainY);
        path.lineTo(w - release, sustainY);
        path.lineTo(w, h);
    }

    // Two cycles of the wave across the width.
    private void buildLfo(int wave, boolean invert, int w, int h) {
        int steps = 64;
        for (int i = 0; i <= steps; i++) {
            float phase = (i * 2.0f / steps) % 1.0f;
            float v;
            switch (wave) {
                case 1: v = phase < 0.5f ? phase * 2 : 2 - phase * 2; break;
                case 2: v = phase; break;
                case 3: v = phase < 0.5f ? 1 : 0; break;
                default: v = (float) (0.5 + 0.5 * Math.sin(phase * 2 * Math.PI)); break;
            }
            if (invert) v = 1 - v;
            float x = w * i / (float) steps;
            float y = h - v * h;
            if (i == 0) path.moveTo(x, y); else path.lineTo(x, y);
        }
    }

    private static float clamp(float v) {
        return Math.max(0.0f, Math.min(1.0f, v));
    }
}
