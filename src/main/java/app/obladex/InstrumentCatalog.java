/*
 * Builds a fixed in-memory catalog of eight built-in synth instruments, each described as a
 * SampleFile whose id is a constant from the native audio engine. The constructor fills the list
 * once, in the order callers later see. It uses a localized type label read through the supplied
 * Context. getInstruments hands out that same list object, so any change a caller makes to it is
 * seen by every other holder of this instance.
 */
package app.obladex;

import android.content.Context;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.model.SampleFile;

import java.util.ArrayList;

public class InstrumentCatalog
{
    /**
     * Stored at construction, but only the constructor reads it, to resolve the type label.
     */
    private Context context;
    /**
     * Owned by this catalog and filled completely before the constructor returns.
     */
    private ArrayList<SampleFile> instruments;

    public InstrumentCatalog(Context context_)
    {
        context = context_;
        instruments = new ArrayList<SampleFile>();

        // Resolved once so all eight entries share the same localized type text. The Context must
        // be non-null here.
        String synthString = context.getString(R.string.synth);

        // Each entry follows the same template. The pack and blob key are the literal text "NULL",
        // not a Java null reference, and the product id is "Free".
        SampleFile s = new SampleFile();
        s.setId((long) NativeAudioEngineConstants.INSTR_DX10);
        s.setSampleType(synthString);
        s.setSampleName("DX10");
        // The instrument code is stored as its decimal text rather than as a number.
        s.setSampleInstr(Integer.toString(1014));
        s.setSamplePack("NULL");
        s.setBlobKey("NULL");
        s.setProdId("Free");

        instruments.add(s);

        // A fresh SampleFile is created for every entry, so entries already in the list are never
        // overwritten through the reused variable.
        s = new SampleFile();
        s.setId((long) NativeAudioEngineConstants.INSTR_OBLADEX);
        s.setSampleType(synthString);
        s.setSampleName("OblaDex");
        s.setSampleInstr(Integer.toString(1016));
        s.setSamplePack("NULL");
        s.setBlobKey("NULL");
        s.setProdId("Free");

        instruments.add(s);

        s = new SampleFile();
        s.setId((long) NativeAudioEngineConstants.INSTR_KICKER);
        s.setSampleType(synthString);
        s.setSampleName("Kicker");
        s.setSampleInstr(Integer.toString(1012));
        s.setSamplePack("NULL");
        s.setBlobKey("NULL");
        s.setProdId("Free");

        instruments.add(s);

        s = new SampleFile();
        s.setId((long) NativeAudioEngineConstants.INSTR_JX10);
        s.setSampleType(synthString);
        s.setSampleName("JX10");
        s.setSampleInstr(Integer.toString(1015));
        s.setSamplePack("NULL");
        s.setBlobKey("NULL");
        s.setProdId("Free");

        instruments.add(s);

        s = new SampleFile();
        s.setId((long) NativeAudioEngineConstants.INSTR_PIANO);
        s.setSampleType(synthString);
        s.setSampleName("Piano");
        s.setSampleInstr(Integer.toString(1017));
        s.setSamplePack("NULL");
        s.setBlobKey("NULL");
        s.setProdId("Free");

        instruments.add(s);

        s = new SampleFile();
        s.setId((long) NativeAudioEngineConstants.INSTR_SIMPLE_SINE);
        s.setSampleType(synthString);
        s.setSampleName("Simple Sine");
        s.setSampleInstr(Integer.toString(1004));
        s.setSamplePack("NULL");
        s.setBlobKey("NULL");
        s.setProdId("Free");

        instruments.add(s);

        s = new SampleFile();
        s.setId((long) NativeAudioEngineConstants.INSTR_TRISOC);
        s.setSampleType(synthString);
        s.setSampleName("Troiscillator");
        s.setSampleInstr(Integer.toString(1002));
        s.setSamplePack("NULL");
        s.setBlobKey("NULL");
        s.setProdId("Free");

        instruments.add(s);

        s = new SampleFile();
        s.setId((long) NativeAudioEngineConstants.INSTR_WHOOSHER);
        s.setSampleType(synthString);
        s.setSampleName("Whoosher");
        s.setSampleInstr(Integer.toString(1003));
        s.setSamplePack("NULL");
        s.setBlobKey("NULL");
        s.setProdId("Free");

        instruments.add(s);
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<SampleFile> getInstruments()
    {
        return instruments;
    }
}
