package com.pellabex.grouploop;

import java.util.ArrayList;

/**
 * One track of a Loop: its instrument type, the notes placed on it, and whether it is enabled,
 * changed or loaded from another member.
 */
public class InstrumentTrack {

    public final int instrType;
    public ArrayList<NoteEntry> events = new ArrayList<>();
    public boolean enabled = true;
    public boolean changed = false;
    public boolean isRemote = false;
    public float amount = 0.f;

    public InstrumentTrack(int instrType) {
        this.instrType = instrType;
    }
}
