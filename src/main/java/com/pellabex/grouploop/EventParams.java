/*
 * Holds the public, mutable parameters of one numbered event: native events, automation
 * instruments and points, an LFO, a range, an amount and flags. The constructor sets the id, marks
 * the event inactive and creates both lists empty. Every other field starts at null, zero or false
 * until callers set it.
 */
package com.pellabex.grouploop;

import com.pellabex.lib.audio.nativeaudio.AutomationCustomInstrument;
import com.pellabex.lib.audio.nativeaudio.AutomationFormulaInstrument;
import com.pellabex.lib.audio.nativeaudio.AutomationLFOInstrument;
import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.nativeaudio.LFO;

import app.model.NoteEvent;

import java.util.ArrayList;
import java.util.List;

public class EventParams {
    public List<EventNative> events;
    public int id;
    public boolean active;
    public EventNative eventX;
    public int mode;
    public EventNative eventV;
    public int count;
    public int step;

    public AutomationLFOInstrument lfoInstrument;
    public AutomationFormulaInstrument formulaInstrument;
    public AutomationCustomInstrument customInstrument;
    public List<NoteEvent> automationPoints;

    public LFO lfo;
    public boolean enabled;
    public EventNative eventY;
    public float amount;
    public int end;
    public int start;
    public boolean flagB;
    public boolean flagC;
    public boolean flagD;
    public boolean flagE;
    public boolean flagF;
    public boolean flagG;
    public boolean flagH;
    public boolean flagI;
    public boolean flagJ;

    public EventParams(int newId) {
        active = false;
        id = newId;
        events = new ArrayList<EventNative>();
        automationPoints = new ArrayList<NoteEvent>();
    }
}
