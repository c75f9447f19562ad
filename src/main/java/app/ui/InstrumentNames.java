/*
 * Stores an integer index under a key string that depends on the instrument names currently
 * selected. nameFor builds that key from a group number and the fragment's selected names, and
 * assign, getValue and putValue all look up through it, so their results change whenever the
 * fragment's selection changes. Until setInstrument is called, every key is "". assign remembers
 * its key in currentName so that the next assign, or releasePending, marks that key with -1.
 */
package app.ui;

import java.util.HashMap;
import java.util.Map;

import app.instrument.InstrSelectorFragment;

public class InstrumentNames {

    /**
     * Keys come only from nameFor, so any groups that build the same string share one entry.
     */
    Map<String, Integer> valuesByName;
    /**
     * Key written by the latest assign; it is null before the first assign and after
     * releasePending.
     */
    String currentName;
    InstrSelectorFragment instrument;

    public InstrumentNames(){
        valuesByName = new HashMap<>();
    }

    public void releasePending(){
        // With no earlier assign, currentName is null; HashMap accepts a null key, so -1 is stored
        // under null.
        valuesByName.put(currentName, -1);
        currentName = null;
    }

    /**
     * Group 1 and any number outside 2 to 13 give "". For example, group 5 with "Piano" selected
     * at level 1 gives "PianoSynth", and group 3 with "A" and "B" selected gives "AB".
     */
    public String nameFor(int group){

        if (instrument == null){
            return "";
        }
        String name = "";
        switch (group){
            case 1:
                break;
            case 2:
                name = instrument.getSelectedName(1);
                break;
            case 3:
                name = instrument.getSelectedName(1) + instrument.getSelectedName(2);
                break;
            case 4:
                name = instrument.getSelectedName(1) + instrument.getSelectedName(2) +
                        instrument.getSelectedName(3);
                break;
            case 5:
                name = instrument.getSelectedName(1) + "Synth";
                break;
            case 6:
                name = instrument.getSelectedName(1) + instrument.getSelectedName(2) + "Scaled Instrument";
                break;
            case 7:
                name = instrument.getSelectedName(1) + instrument.getSelectedName(2) + "DrumSynth";
                break;
            case 8:
                name = instrument.getSelectedName(1) + "Automate";
                break;
            case 9:
                name = instrument.getSelectedName(1) + "TrkStk";
                break;
            case 10:
                name = instrument.getSelectedName(1) + "Vocoder";
                break;
            case 11:
                name = instrument.getSelectedName(1) + "Sampler";
                break;
            case 12:
                name = instrument.getSelectedName(1) + "FxInstr";
                break;
            case 13:
                name = instrument.getSelectedName(1) + "Import";
                break;
        }
        return name;
    }

    /**
     * The previous key is set to -1 before the new key is written, so if both keys are equal the
     * new index replaces the -1.
     */
    public void assign(int group, int index){
        releasePending();
        currentName = nameFor(group);
        valuesByName.put(currentName, index);
    }

    /**
     * Returns null for a key that was never stored.
     */
    public Integer getValue(int group){
        return valuesByName.get(nameFor(group));
    }

    public void putValue(int group, int index){
        valuesByName.put(nameFor(group), index);
    }

    public void setInstrument(InstrSelectorFragment newInstrument){
        instrument = newInstrument;
    }
}
