/*
 * Checks the picker's source lists against the classifier. Every built-in synth is labelled a
 * synth, classed as type 2 and category 2, and mapped to its engine number. Every entry of the
 * import list is classed as an import with type and category 0.
 */
package app.instrument;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.model.SampleFile;
import app.obladex.InstrumentCatalog;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The instrument picker's lists: the built-in synths are offered as synths with their engine
 * numbers, and an imported file is not taken for one.
 */
@RunWith(RobolectricTestRunner.class)
public class InstrumentPickTest {

    @Test
    public void builtInSynthsArePickedAsSynths() {
        Context context = RuntimeEnvironment.getApplication();
        InstrumentClassifier classifier = new InstrumentClassifier(context);
        List<SampleFile> synths = new InstrumentCatalog(context).getInstruments();

        // Exactly eight built-in synths are expected.
        assertEquals(8, synths.size());
        for (SampleFile synth : synths) {
            assertEquals(context.getString(R.string.synth), synth.getSampleType());
            assertEquals(2, classifier.typeOf(synth));
            assertEquals(2, classifier.categoryOf(synth));
            // With type 2, typeFromId returns the sample's instrument field parsed as an integer.
            assertEquals(Integer.parseInt(synth.getSampleInstr()), classifier.typeFromId(2, synth));
        }
        SampleFile dx10 = synths.get(0);
        assertEquals("DX10", dx10.getSampleName());
        assertEquals(NativeAudioEngineConstants.INSTR_DX10, dx10.getId().intValue());
        // The first synth, DX10, has the DX10 instrument constant as its id and maps to 1014
        // through its own type.
        assertEquals(1014, classifier.typeFromId(classifier.typeOf(dx10), dx10));
    }

    @Test
    public void anImportedFileIsNotTakenForASynth() {
        Context context = RuntimeEnvironment.getApplication();
        InstrumentClassifier classifier = new InstrumentClassifier(context);
        List<SampleFile> imports = new ImportInstrumentList(context).getInstruments();

        // Two imported entries, each treated as import and as record-or-import.
        assertEquals(2, imports.size());
        for (SampleFile file : imports) {
            assertTrue(classifier.isImport(file));
            assertTrue(classifier.isRecordOrImport(file));
            assertEquals(0, classifier.typeOf(file));
            assertEquals(0, classifier.categoryOf(file));
        }
    }
}
