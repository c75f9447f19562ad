/*
 * Builds a fixed list of four vocoder entries: pitch corrector, second pitch corrector, talkbox
 * and vocoder. Each gets an engine id, the localized vocoder type name, a numeric instrument code,
 * "NULL" pack and blob key, and product id "Free". InstrumentClassifier.typeOf maps these ids, or
 * the vocoder type name, to type 5. typeFromId then returns the parsed code, for example 1011 for
 * the pitch corrector. categoryOf gives all four category 9 through the type name.
 */
package app.instrument;

import android.content.Context;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.model.SampleFile;

import java.util.ArrayList;

public class VocoderInstrumentList {
    private Context context;
    private ArrayList<SampleFile> instruments;

    public VocoderInstrumentList(Context context){
        this.context = context;
        instruments = new ArrayList<>();

        SampleFile pitchCorrector = new SampleFile();
        pitchCorrector.setId((long)NativeAudioEngineConstants.INSTR_PITCH_CORRECTOR);
        pitchCorrector.setSampleType(this.context.getString(R.string.vocoder));
        pitchCorrector.setSampleName(this.context.getString(R.string.pitch_corrector));
        pitchCorrector.setSampleInstr(Integer.toString(1011));
        pitchCorrector.setSamplePack("NULL");
        pitchCorrector.setBlobKey("NULL");
        pitchCorrector.setProdId("Free");
        instruments.add(pitchCorrector);

        SampleFile pitchCorrector2 = new SampleFile();
        pitchCorrector2.setId((long)NativeAudioEngineConstants.INSTR_PITCH_CORRECTOR2);
        pitchCorrector2.setSampleType(this.context.getString(R.string.vocoder));
        pitchCorrector2.setSampleName(this.context.getString(R.string.pitch_corrector2));
        pitchCorrector2.setSampleInstr(Integer.toString(1013));
        pitchCorrector2.setSamplePack("NULL");
        pitchCorrector2.setBlobKey("NULL");
        pitchCorrector2.setProdId("Free");
        instruments.add(pitchCorrector2);


        SampleFile talkbox = new SampleFile();
        talkbox.setId((long)NativeAudioEngineConstants.INSTR_TALKBOX);
        talkbox.setSampleType(this.context.getString(R.string.vocoder));
        talkbox.setSampleName(this.context.getString(R.string.talkbox));
        // 1018 is also the code typeFromId falls back to for type 5 when the instrument string is
        // "NULL".
        talkbox.setSampleInstr(Integer.toString(1018));
        talkbox.setSamplePack("NULL");
        talkbox.setBlobKey("NULL");
        talkbox.setProdId("Free");
        instruments.add(talkbox);

        SampleFile mdaVocoder = new SampleFile();
        mdaVocoder.setId((long)NativeAudioEngineConstants.INSTR_MDAVOCODER);
        mdaVocoder.setSampleType(this.context.getString(R.string.vocoder));
        mdaVocoder.setSampleName(this.context.getString(R.string.mda_vocoder));
        mdaVocoder.setSampleInstr(Integer.toString(1010));
        mdaVocoder.setSamplePack("NULL");
        mdaVocoder.setBlobKey("NULL");
        mdaVocoder.setProdId("Free");
        instruments.add(mdaVocoder);
    }

    /**
     * Returns the list held by this object, not a copy, so changes made by callers affect it.
     */
    public ArrayList<SampleFile> getInstruments() {
        return instruments;
    }
}
