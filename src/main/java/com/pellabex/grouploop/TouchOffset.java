/*
 * Holds an offset pair, set through setOffset and read back by its two getters, beside an origin
 * pair taken by the two-argument constructor and a flag set by setLocked.
 */
package com.pellabex.grouploop;

public class TouchOffset {

    private float offsetX;
    private float offsetY;
    private float originX;
    private float originY;
    private boolean locked;

    public TouchOffset(float _originX, float _originY) {
        originX = _originX;
        originY = _originY;
    }

    public void setOffset(float _offsetX, float _offsetY) {
        offsetX = _offsetX;
        offsetY = _offsetY;
    }

    public float getOffsetY() {
        return offsetY;
    }
    public float getOffsetX() {
        return offsetX;
    }

    public void setLocked(boolean _locked) {
        locked = _locked;
    }

    /**
     * Every field keeps its Java default: zero offsets and origin, and locked false.
     */
    public TouchOffset() {

    }
}
