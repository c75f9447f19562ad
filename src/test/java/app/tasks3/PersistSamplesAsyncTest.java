package app.tasks3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.model.SampleFile;
import app.obladex.InstrumentCatalog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sample list file the instrument picker, the scaled instruments and the sample loaders share:
 * what PersistSamplesAsync writes decrypts with the Umm key and iv, and every item carries the
 * seven fields the readers' SampleListDeserializer takes (it skips items without an id).
 */
@RunWith(RobolectricTestRunner.class)
public class PersistSamplesAsyncTest {

    private static final String[] FIELDS = {"id", "sampleType", "sampleInstr", "samplePack", "sampleName", "blobKey", "prodId"};

    @Test
    public void theSavedListReadsBackWithEveryField() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        List<SampleFile> samples = new ArrayList<>(new InstrumentCatalog(context).getInstruments());
        SampleFile sample = new SampleFile();
        sample.setId(4711L);
        sample.setSampleType("Drum Synth");
        sample.setSampleName("Kick1");
        sample.setSampleInstr("Kicks");
        sample.setSamplePack("NULL");
        sample.setBlobKey("NULL");
        sample.setProdId("Free");
        samples.add(sample);

        new PersistSamplesAsync(context, samples, null).doInBackground();

        File file = new File(((ApplicationClass) context).getDataPath() + "/BJ5mOJBRik.sd");
        assertTrue(file.exists());
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(Umm.getKey1().getBytes("UTF-8"), "AES"),
                new IvParameterSpec(Umm.getIv1().getBytes("UTF-8")));
        String json = new String(cipher.doFinal(Files.readAllBytes(file.toPath())), StandardCharsets.UTF_8);

        JsonArray items = JsonParser.parseString(json).getAsJsonArray();
        assertEquals(samples.size(), items.size());
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            for (String field : FIELDS) {
                assertNotNull(field + " missing in " + item, item.get(field));
            }
        }
        JsonObject last = items.get(items.size() - 1).getAsJsonObject();
        assertEquals(4711L, last.get("id").getAsLong());
        assertEquals("Kick1", last.get("sampleName").getAsString());
    }

    @Test
    public void anEmptyListWritesNothing() {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(((ApplicationClass) context).getDataPath() + "/BJ5mOJBRik.sd");
        file.delete();

        new PersistSamplesAsync(context, new ArrayList<SampleFile>(), null).doInBackground();

        assertFalse(file.exists());
    }
}
