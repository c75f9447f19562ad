package com.pellabex.sampleeditor;

/**
 * A key map's start or end drawn inside one block of the sample editor. position is the fraction
 * of the block's width (0 to 1) where the marker stands.
 */
public class KeyMarker {

    public float position;
    public int keyIndex;
    public int color;
    public boolean selected;

    public KeyMarker(float position, int keyIndex, int color, boolean selected) {
        this.position = position;
        this.keyIndex = keyIndex;
        this.color = color;
        this.selected = selected;
    }
}
