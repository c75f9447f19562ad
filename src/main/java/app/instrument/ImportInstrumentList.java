/*
 * Builds two import entries, "file" and "my samples", that share the INSTR_IMPORT engine id and
 * the localized import type name. Both have instrument "NULL", so InstrumentClassifier.categoryOf
 * gives them category 0. isImport and isRecordOrImport recognize them by the type name.
 */
package app.instrument;

import android.content.Context;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.model.SampleFile;

import java.util.ArrayList;

public class ImportInstrumentList {
    private Context context;

    private ArrayList<SampleFile> instruments;

    public ImportInstrumentList(Context context){
        this.context = context;
        instruments = new ArrayList<>();

        SampleFile sampleFile = new SampleFile();
        sampleFile.setId((long)NativeAudioEngineConstants.INSTR_IMPORT);
        sampleFile.setSampleType(this.context.getString(R.string.import_));
        sampleFile.setSampleName(this.context.getString(R.string.file));
        sampleFile.setSampleInstr("NULL");
        sampleFile.setSamplePack("NULL");
        sampleFile.setBlobKey("NULL");
        sampleFile.setProdId("lunarlabs.gl.sampler");

        instruments.add(sampleFile);

        // A fresh object is needed here. Reusing the first one would add the same reference twice,
        // and the setters below would overwrite the "file" entry.
        sampleFile = new SampleFile();

        sampleFile.setId((long)NativeAudioEngineConstants.INSTR_IMPORT);
        sampleFile.setSampleType(this.context.getString(R.string.import_));
        sampleFile.setSampleName(this.context.getString(R.string.my_samples));
        sampleFile.setSampleInstr("NULL");
        sampleFile.setSamplePack("NULL");
        sampleFile.setBlobKey("NULL");
        sampleFile.setProdId("lunarlabs.gl.sampler");

        instruments.add(sampleFile);
    }

    public ArrayList<SampleFile> getInstruments() {
        return instruments;
    }
}
