/*
 * Classifies SampleFile entries into numeric instrument types and categories, matching either
 * engine ids or type names that are read once in the constructor. typeOf returns a small type code
 * (0 sampler, import or sample packs, 1 scaled, 2 synth, 3 automation, 4 track stack, 5 vocoder, 7
 * fx, 8 drum synth). typeFromId turns such a code into a code in the 1000 range, preferring the
 * entry's numeric instrument string where one is set. categoryOf derives a separate category
 * number, checking the type name first and then the instrument string. isImport and
 * isRecordOrImport compare only type names.
 */
package app.instrument;

import android.content.Context;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.model.SampleFile;

public class InstrumentClassifier {
    private Context context;

    private String recordName;
    private String importName;
    private String trackStackName;
    private String automationName;
    private String vocoderName;
    private String synthName;
    private String fxName;
    private String scaledName;
    private String drumSynthName;
    private String randomSamplesName;
    private String samplePacksName;

    public InstrumentClassifier(Context context) {
        this.context = context;
        recordName = context.getString(R.string.record);
        trackStackName = context.getString(R.string.track_stack);
        automationName = context.getString(R.string.automation);
        importName = context.getString(R.string.import_);
        vocoderName = context.getString(R.string.vocoder);
        synthName = context.getString(R.string.synth);
        fxName = context.getString(R.string.fx_instrument);

        // These names are literals rather than resources. They must equal the strings other
        // classes set: "Scaled Instrument" in ScaledInstrumentRetriever and "Drum Synth" in
        // SampleInstrumentLoader. Otherwise typeOf and categoryOf stop recognizing those entries.
        scaledName = "Scaled Instrument";
        drumSynthName = "Drum Synth";
        randomSamplesName = "Random Samples";
        samplePacksName = "Sample Packs";
    }

    /**
     * The switch cases match the type codes typeOf returns, so callers pass typeOf's result here.
     * For example, the LFO automation entry gets 3 from typeOf, and typeFromId(3, entry) parses
     * its instrument "1006" and returns 1006.
     */
    public int typeFromId(int id, SampleFile sampleFile){
        int type = 0;

        switch(id){
            case 1:
                //Scaled
                type = 1001;
                break;

            case 2:
                //Synth
                if(!sampleFile.getSampleInstr().equals("NULL"))
                    type = Integer.parseInt(sampleFile.getSampleInstr());
                else
                    type = 1002;
                break;

            case 3:
                //Automation
                if(!sampleFile.getSampleInstr().equals("NULL"))
                    type = Integer.parseInt(sampleFile.getSampleInstr());
                else
                    type = 1005;
                break;

            case 4:
                //Track Stack
                type = 1008;
                break;

            case 5:
                //Vocoder
                if(!sampleFile.getSampleInstr().equals("NULL"))
                    type = Integer.parseInt(sampleFile.getSampleInstr());
                else
                    type = 1018;
                break;

            case 7:
                //Fx
                type = 1020;
                break;

            // Types 0, 6 and 8, and any value not listed above, fall through to 1000.
            default:
                type = 1000;
                break;
        }

        return type;
    }


    /**
     * The checks run in order and the first match wins. An id from the synth list gives 2 even if
     * the type name says something else. An entry that matches nothing keeps the initial 0, the
     * same as sampler and sample packs. A null type name throws a NullPointerException on the
     * first equals call.
     */
    public int typeOf(SampleFile sampleFile){
        int type = 0;
        String sampleType = sampleFile.getSampleType();

        long id = sampleFile.getId();

        if (id == NativeAudioEngineConstants.INSTR_TRISOC
                || id == NativeAudioEngineConstants.INSTR_DX10 || id == NativeAudioEngineConstants.INSTR_OBLADEX
                || id == NativeAudioEngineConstants.INSTR_FMAGIC || id == NativeAudioEngineConstants.INSTR_JX10
                || id == NativeAudioEngineConstants.INSTR_KICKER || id == NativeAudioEngineConstants.INSTR_PIANO
                || id == NativeAudioEngineConstants.INSTR_SIMPLE_SINE || id == NativeAudioEngineConstants.INSTR_WHOOSHER
                || sampleType.equals(synthName)) {
            type = 2;

        } else if (id == NativeAudioEngineConstants.INSTR_SCALED || sampleType.equals(scaledName)) {
            type = 1;

        } else if (id == NativeAudioEngineConstants.INSTR_SAMPLER || sampleType.equals(recordName)
                || id == NativeAudioEngineConstants.INSTR_IMPORT || sampleType.equals(importName)) {
            type = 0;
        } else if (id == NativeAudioEngineConstants.INSTR_TRACK_STACK || sampleType.equals(trackStackName)){
            type = 4;
        } else if(id == NativeAudioEngineConstants.INSTR_FX || sampleType.equals(fxName)){
            type = 7;
        } else if(id == NativeAudioEngineConstants.INSTR_AUTOMATION_POINTS
                || id == NativeAudioEngineConstants.INSTR_AUTOMATION_LFO
                || id == NativeAudioEngineConstants.INSTR_AUTOMATION_FORMULA
                || id == NativeAudioEngineConstants.INSTR_AUTOMATION_CUSTOM
                || sampleType.equals(automationName)){
            type = 3;
        }else if(id == NativeAudioEngineConstants.INSTR_VOCODER
                || id == NativeAudioEngineConstants.INSTR_PITCH_CORRECTOR
                || id == NativeAudioEngineConstants.INSTR_MDAVOCODER
                || id == NativeAudioEngineConstants.INSTR_TALKBOX
                || id == NativeAudioEngineConstants.INSTR_PITCH_CORRECTOR2
                || sampleType.equals(vocoderName)) {
            type = 5;
        } else if(sampleType.equals(drumSynthName)) {
            type = 8;
        } else if(sampleType.equals(samplePacksName)) {
            type = 0;
        }

        return type;
    }

    public boolean isImport(SampleFile sampleFile){
        String sampleType = sampleFile.getSampleType();

        if(sampleType.equals(importName))
            return true;
        else
            return false;
    }

    /**
     * Only the type name is compared, so an entry with the sampler or import id but another type
     * name returns false.
     */
    public boolean isRecordOrImport(SampleFile sampleFile){
        boolean result = false;
        String type = sampleFile.getSampleType();

        if(type.equals(recordName) || type.equals(importName))
            result = true;
        else
            result = false;

        return result;
    }

    /**
     * A null or "NULL" instrument returns 0 before the type name is looked at, so the record and
     * import entries always get category 0. Type names come next, so vocoder entries get 9 even
     * though their instrument strings are numeric. For example, the automation points entry has a
     * type name that none of these checks match, so it reaches the instrument string "1005" and
     * gets 7.
     */
    public int categoryOf(SampleFile sampleFile){
        int result = 0;

        if(sampleFile.getSampleInstr() == null || sampleFile.getSampleInstr().equals("NULL")){
            return 0;
        } else {
            if(sampleFile.getSampleType().equals(scaledName)){
                return 3;
            } else if(sampleFile.getSampleType().equals(synthName)){
                return 2;
            } else if(sampleFile.getSampleType().equals(fxName)){
                return 11;
            } else if(sampleFile.getSampleType().equals(trackStackName)) {
                return 8;
            } else if(sampleFile.getSampleType().equals(vocoderName)) {
                return 9;
            } else {
                String sampleInstrument = sampleFile.getSampleInstr();

                if(sampleInstrument.equals("Bass")){
                    result = 1;
                } else if(sampleInstrument.equals("Instruments")){
                    result = 3;
                } else if(sampleInstrument.equals("Pads")){
                    result = 4;
                } else if(sampleInstrument.equals("Percussion")){
                    result = 0;
                } else if(sampleInstrument.equals("Vocal")){
                    result = 6;
                } else if(sampleInstrument.equals("SoundFX")){
                    result = 5;
                } else if(sampleInstrument.equals("Synth")){
                    result = 2;
                } else if(sampleInstrument.equals(context.getString(R.string.fx_instrument))){
                    result = 11;
                } else if(!sampleInstrument.equals("1005") && !sampleInstrument.equals("1022")
                        && !sampleInstrument.equals("1006") && !sampleInstrument.equals("1023")) {
                    result = 0;
                } else {
                    result = 7;
                }
            }

        }

        return result;
    }

}
