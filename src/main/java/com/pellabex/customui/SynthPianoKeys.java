/*
 * Touches become notes through noteAt, which maps a point to a white key and then checks the
 * black-key bands at its edges. press and release keep touchNote and the keysDown highlight in
 * step and call the listener. Other code can light keys directly with setKeyDown and setKeyUp, and
 * setMappedKeys fills the colour table that onDraw reads. onDraw paints every white key first and
 * then the black keys on top, so the narrower black rectangles cover the white ones where they
 * overlap.
 */
package com.pellabex.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.lib.audio.nativeaudio.KeyMapHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The live keyboard's keys, MIDI notes 24 to 107 (seven octaves) side by side in a horizontal
 * scroll. A touch presses a key (onKeyDown), the lift releases it (onKeyUp, then onKeyRelease);
 * a finger sliding across the keys plays the next key unless the keyboard is locked for
 * scrolling, and with pitch on a vertical slide bends the held key. Keys with a sample key map
 * are drawn in the map's colour.
 */
public class SynthPianoKeys extends View {

    public interface KeyPressedListener {
        void onPitchBend(int midiNote, float pitchBend);
        void onKeyDown(int midiNote);
        void onKeyRelease(int midiNote);
        void onKeyUp(int midiNote);
    }

    /**
     * Seven white keys per octave times seven octaves; counted from note 24, the last white key is
     * note 107.
     */
    private static final int FIRST_NOTE = 24;
    private static final int WHITE_KEYS = 49;
    /**
     * Black-key flags indexed by note % 12 starting at C, so note 24 (24 % 12 = 0) is white and
     * note 25 is black.
     */
    private static final boolean[] BLACK = {false, true, false, true, false, false, true, false, true, false, true, false};

    private KeyPressedListener listener;
    private final Paint whitePaint = new Paint();
    private final Paint blackPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private final Paint downPaint = new Paint();
    private final Paint mapPaint = new Paint();
    private final RectF rect = new RectF();
    /**
     * Highlight flags indexed directly by MIDI note, sized for the full 0 to 127 range.
     */
    private final boolean[] keysDown = new boolean[128];
    private final Map<Integer, Integer> mappedColors = new HashMap<>();
    private boolean hasPitch;
    private boolean locked;
    private boolean keyMapHolderMode;
    private boolean keyMapColorMode;
    private int keyMapColor;
    private KeyMapHolder keyMapHolder;
    /**
     * The key the current touch holds, or -1 when none; downY is where that touch began and is the
     * zero point for pitch bend.
     */
    private int touchNote = -1;
    private float downY;

    public SynthPianoKeys(Context context) {
        super(context);
        init();
    }

    public SynthPianoKeys(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        whitePaint.setColor(Color.WHITE);
        blackPaint.setColor(Color.BLACK);
        borderPaint.setColor(Color.DKGRAY);
        borderPaint.setStyle(Paint.Style.STROKE);
        downPaint.setColor(Color.argb(140, 80, 160, 255));
    }

    public void setKeyPressedListener(KeyPressedListener listener) {
        this.listener = listener;
    }

    public void setMappedKeys(List<KeyMapHolder> maps) {
        mappedColors.clear();
        if (maps != null) {
            for (KeyMapHolder map : maps) {
                // A colour string that parseColor rejects is drawn grey, and when two maps share a
                // key index the later one wins.
                try {
                    mappedColors.put(map.GetKeyIndex(), Color.parseColor(map.getColor()));
                } catch (RuntimeException e) {
                    mappedColors.put(map.GetKeyIndex(), Color.GRAY);
                }
            }
        }
        invalidate();
    }

    public void clearKeys() {
        // Clears only the highlight; no listener is told.
        for (int i = 0; i < keysDown.length; i++) keysDown[i] = false;
        invalidate();
    }

    public boolean getHasPitch() {
        return hasPitch;
    }

    public void setHasPitch(boolean hasPitch) {
        this.hasPitch = hasPitch;
    }

    public void setIsLocked(boolean locked) {
        this.locked = locked;
    }

    /** While on, a key pressed is the one picked for the sample key map being placed. */
    public void setKeyMapHolderMode(boolean on, KeyMapHolder holder) {
        keyMapHolderMode = on;
        keyMapHolder = holder;
    }

    /** While on, keys pressed are drawn in the colour of the key map being placed. */
    public void setKeyMapColorMode(boolean on, int color) {
        keyMapColorMode = on;
        keyMapColor = color;
        mapPaint.setColor(color);
        if (!on) keyMapHolder = null;
        invalidate();
    }

    public void setKeyDown(int midi) {
        // Notes outside 0 to 127 are ignored, but the view is still redrawn.
        if (midi >= 0 && midi < 128) keysDown[midi] = true;
        invalidate();
    }

    public void setKeyUp(int midi) {
        if (midi >= 0 && midi < 128) keysDown[midi] = false;
        invalidate();
    }

    private float whiteWidth() {
        return getWidth() / (float) WHITE_KEYS;
    }

    /** The note under a point: a black key in the upper 60 % when there is one, else the white key. */
    private int noteAt(float x, float y) {
        float ww = whiteWidth();
        if (ww <= 0) return -1;
        // Clamped so that touches past either edge land on the first or last white key.
        int white = Math.max(0, Math.min(WHITE_KEYS - 1, (int) (x / ww)));
        int note = whiteToNote(white);
        if (y < getHeight() * 0.6f) {
            float within = x - white * ww;
            // A black key is chosen only within 30 % of a white width from the shared edge, the
            // same band onDraw paints. For example, with a width of 490, ww is 10; x 8 in the
            // upper part lies on white 0 (note 24), within 8 > 7, and note 25 is black, so the
            // result is 25.
            if (within > ww * 0.7f && note + 1 < 128 && BLACK[(note + 1) % 12]) return note + 1;
            if (within < ww * 0.3f && note - 1 >= FIRST_NOTE && BLACK[(note - 1) % 12]) return note - 1;
        }
        return note;
    }

    private int whiteToNote(int white) {
        // Walks up from note 24 counting only white notes, so index 2 returns 28 (24, 26, 28); the
        // loop ends because noteAt clamps the index to at most 48.
        int note = FIRST_NOTE, count = 0;
        while (true) {
            if (!BLACK[note % 12]) {
                if (count == white) return note;
                count++;
            }
            note++;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int note = noteAt(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                press(note);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Bend is the upward travel as a fraction of the view height: with a height of 200
                // and the finger 50 px above downY it sends 0.25, and downward travel gives a
                // negative value. It goes to the held key before any slide is handled.
                if (touchNote != -1 && hasPitch && listener != null)
                    listener.onPitchBend(touchNote, (downY - event.getY()) / Math.max(1, getHeight()));
                // When locked, the first key stays held through the whole gesture; when unlocked,
                // the old key is released before the new one is pressed.
                if (!locked && note != touchNote) {
                    release(touchNote);
                    press(note);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release(touchNote);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void press(int note) {
        touchNote = note;
        // touchNote is stored even when it is -1, so the next move still compares against it; a
        // negative note lights nothing and tells no one.
        if (note < 0) return;
        setKeyDown(note);
        if (listener != null) listener.onKeyDown(note);
    }

    private void release(int note) {
        // Reset before the check, so a release with no key held still clears the touch.
        touchNote = -1;
        if (note < 0) return;
        setKeyUp(note);
        if (listener != null) {
            // Each release sends onKeyUp and then onKeyRelease, in that order.
            listener.onKeyUp(note);
            listener.onKeyRelease(note);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float ww = whiteWidth(), h = getHeight();
        int white = 0;
        // note advances on every step but white only on white keys, so the loop stops after the
        // 49th white key, note 107.
        for (int note = FIRST_NOTE; white < WHITE_KEYS; note++) {
            if (BLACK[note % 12]) continue;
            rect.set(white * ww, 0, (white + 1) * ww, h);
            canvas.drawRect(rect, mappedColors.containsKey(note) ? paintFor(mappedColors.get(note)) : whitePaint);
            // The down colour is drawn over the key's fill: downPaint is translucent, and while
            // key map colour mode is on the map's colour is used instead.
            if (keysDown[note]) canvas.drawRect(rect, keyMapColorMode ? paintFor(keyMapColor) : downPaint);
            canvas.drawRect(rect, borderPaint);
            white++;
        }
        white = 0;
        for (int note = FIRST_NOTE; white < WHITE_KEYS; note++) {
            if (BLACK[note % 12]) {
                // A black key is centred on the left edge of the next white key; it is 0.6 white
                // widths wide and 60 % of the height, which is the band noteAt tests.
                float x = white * ww;
                rect.set(x - ww * 0.3f, 0, x + ww * 0.3f, h * 0.6f);
                canvas.drawRect(rect, mappedColors.containsKey(note) ? paintFor(mappedColors.get(note)) : blackPaint);
                if (keysDown[note]) canvas.drawRect(rect, keyMapColorMode ? paintFor(keyMapColor) : downPaint);
            } else {
                white++;
            }
        }
    }

    private Paint paintFor(int color) {
        // A single Paint serves every mapped and key map colour, so its colour is set right before
        // each use.
        mapPaint.setColor(color);
        return mapPaint;
    }
}
