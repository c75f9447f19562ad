/*
 * Builds scaled instrument entries from the native engine's scaled instrument table. It then
 * copies ids and blob keys onto them from the "Scaled Instrument" entries in the given list. Only
 * native entries that receive an id are returned, and they are sorted by name. The engine must be
 * able to answer the GetScaledInstr calls when the constructor runs.
 */
package app.instrument;

import android.content.Context;

import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;

import app.model.SampleFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ScaledInstrumentRetriever {
    private final String TAG = "MyScaledInstrRetriever";

    private Context context;
    private ArrayList<SampleFile> instruments;

    private boolean missingEntries;

    public ScaledInstrumentRetriever(Context context, List<SampleFile> availableInstruments){
        this.context = context;

        instruments = new ArrayList<>();

        HashMap<String, SampleFile> instrMap = new HashMap<>();

        int scaledCount = NativeAudioEngine.GetScaledInstrCnt();

        SampleFile scaledInstrument;

        for(int i = 0; i < scaledCount; i++){
            scaledInstrument = new SampleFile();

            scaledInstrument.setSampleType("Scaled Instrument");
            scaledInstrument.setSampleInstr(NativeAudioEngine.GetScaledInstrInstr(i));
            scaledInstrument.setSamplePack("NULL");
            scaledInstrument.setSampleName(NativeAudioEngine.GetScaledInstrName(i));
            scaledInstrument.setProdId("Free");

            // Keyed by the native name. If two native entries share a name, the later one replaces
            // the earlier.
            instrMap.put(scaledInstrument.getSampleName(), scaledInstrument);
        }

        for(SampleFile sampleFile : availableInstruments){
            if(sampleFile.getSampleType().equals("Scaled Instrument")){
                // A given entry matches when its sample pack equals a native name and its own name
                // ends in "3" or "4". For example, pack N with name "N4" gives native entry N that
                // entry's id and blob key. Later matches overwrite earlier ones.
                if(instrMap.containsKey(sampleFile.getSamplePack())) {
                    int length = sampleFile.getSampleName().length();

                    String ending = sampleFile.getSampleName().substring(length - 1, length);

                    if(ending.equals("3") || ending.equals("4")) {
                        SampleFile instr = instrMap.get(sampleFile.getSamplePack());
                        instr.setId(sampleFile.getId());
                        instr.setBlobKey(sampleFile.getBlobKey());
                    }
                }
            }
        }

        // The TreeMap orders entries by case-sensitive natural String order. Entries whose id was
        // never set are left out.
        TreeMap<String, SampleFile> map = new TreeMap<String, SampleFile>(instrMap);
        for(Map.Entry<String, SampleFile> entry : map.entrySet()){
            if(entry.getValue().getId() != null)
                instruments.add(entry.getValue());
            else
                missingEntries = true;
        }
    }

    public ArrayList<SampleFile> getInstruments() {
        return instruments;
    }
}
