package com.pellabex.sampleeditor;

import java.util.ArrayList;
import java.util.List;

/**
 * One block of the sample editor's strips, covering start to end seconds of the sample. The
 * playhead progress, the loop points and the trim range are fractions of the block's width; -1
 * (progress, loop points) means "not in this block", and a trim of 0 to 0 means "no trim shown".
 */
public class SampleBlock {

    private float start;
    private float end;
    private float progress = -1.0f;
    private boolean highlighted;
    private boolean playing;
    private float loopStart = -1.0f;
    private float loopEnd = -1.0f;
    private float trimStart;
    private float trimEnd;
    private List<KeyMarker> markers = new ArrayList<>();

    public SampleBlock(float start, float end) {
        this.start = start;
        this.end = end;
    }

    public float getStart() {
        return start;
    }

    public float getEnd() {
        return end;
    }

    /**
     * Setting a progress also marks the block as the highlighted one.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        highlighted = true;
    }

    public float getProgress() {
        return progress;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setLoopStart(float loopStart) {
        this.loopStart = loopStart;
    }

    public float getLoopStart() {
        return loopStart;
    }

    public void setLoopEnd(float loopEnd) {
        this.loopEnd = loopEnd;
    }

    public float getLoopEnd() {
        return loopEnd;
    }

    public void setTrim(float trimStart, float trimEnd) {
        this.trimStart = trimStart;
        this.trimEnd = trimEnd;
    }

    public float getTrimStart() {
        return trimStart;
    }

    public float getTrimEnd() {
        return trimEnd;
    }

    public void addKeyMarker(float position, int keyIndex, int color, boolean selected) {
        markers.add(new KeyMarker(position, keyIndex, color, selected));
    }

    public List<KeyMarker> getMarkers() {
        return markers;
    }
}
