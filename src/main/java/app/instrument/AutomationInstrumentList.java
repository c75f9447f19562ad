/*
 * Builds a fixed list of four automation entries (points, LFO, formula and custom) as SampleFile
 * objects. Each entry gets an engine id, the localized automation type name, a numeric instrument
 * code stored as a string, "NULL" pack and blob key, and product id "Free". SampleInstrumentLoader
 * appends the list to the full instrument list. InstrumentClassifier maps these ids, or the
 * automation type name, to type 3, and maps their codes 1005, 1006, 1022 and 1023 to category 7.
 */
package app.instrument;

import android.content.Context;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.model.SampleFile;

import java.util.ArrayList;

public class AutomationInstrumentList {
    private Context context;
    private ArrayList<SampleFile> instruments;

    public AutomationInstrumentList(Context context){
        this.context = context;
        instruments = new ArrayList<>();

        SampleFile automationPoints = new SampleFile();
        automationPoints.setId((long)NativeAudioEngineConstants.INSTR_AUTOMATION_POINTS);
        automationPoints.setSampleType(this.context.getString(R.string.automation));
        automationPoints.setSampleName(this.context.getString(R.string.automation_points));
        // The code string is parsed back by InstrumentClassifier.typeFromId. For example, type 3
        // with "1005" returns 1005. categoryOf also treats exactly these four codes as automation
        // (category 7), so a new automation entry needs its code added there too.
        automationPoints.setSampleInstr(Integer.toString(1005));
        automationPoints.setSamplePack("NULL");
        automationPoints.setBlobKey("NULL");
        automationPoints.setProdId("Free");
        instruments.add(automationPoints);

        SampleFile automationLFO = new SampleFile();
        automationLFO.setId((long)NativeAudioEngineConstants.INSTR_AUTOMATION_LFO);
        automationLFO.setSampleType(this.context.getString(R.string.automation));
        automationLFO.setSampleName(this.context.getString(R.string.automation_lfo));
        automationLFO.setSampleInstr(Integer.toString(1006));
        automationLFO.setSamplePack("NULL");
        automationLFO.setBlobKey("NULL");
        automationLFO.setProdId("Free");
        instruments.add(automationLFO);

        SampleFile automationFormula = new SampleFile();
        automationFormula.setId((long)NativeAudioEngineConstants.INSTR_AUTOMATION_FORMULA);
        automationFormula.setSampleType(this.context.getString(R.string.automation));
        automationFormula.setSampleName(this.context.getString(R.string.automation_formula));
        automationFormula.setSampleInstr(Integer.toString(1022));
        automationFormula.setSamplePack("NULL");
        automationFormula.setBlobKey("NULL");
        automationFormula.setProdId("Free");
        instruments.add(automationFormula);

        SampleFile automationCustom = new SampleFile();
        automationCustom.setId((long)NativeAudioEngineConstants.INSTR_AUTOMATION_CUSTOM);
        automationCustom.setSampleType(this.context.getString(R.string.automation));
        automationCustom.setSampleName(this.context.getString(R.string.automation_custom));
        automationCustom.setSampleInstr(Integer.toString(1023));
        automationCustom.setSamplePack("NULL");
        automationCustom.setBlobKey("NULL");
        automationCustom.setProdId("Free");
        instruments.add(automationCustom);
    }


    /**
     * Returns the list held by this object, not a copy, so anything a caller adds or removes
     * changes this object's list as well.
     */
    public ArrayList<SampleFile> getInstruments() {
        return instruments;
    }
}
