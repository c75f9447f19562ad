/*
 * Serialises the list to JSON with Gson, encrypts the UTF-8 bytes with AES in CBC mode under the
 * key and IV from Umm, and replaces the file's contents with the result. All of this runs in
 * doInBackground. The constructor only stores its arguments, and onPreExecute does nothing.
 */
package app.tasks3;

import android.content.Context;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;

/**
 * Writes the sample list to the encrypted file LoadBeatListAsync reads (BJ5mOJBRik.sd in the data
 * dir), in the form UpdateSampleDataAsync writes it. A null or empty list writes nothing. The
 * listener hears onComplete either way.
 */
public class PersistSamplesAsync extends CoroutineAsyncTask<Void, Void, Void> {

    public interface PersistSamplesListener {
        void onComplete();
    }

    private Context context;
    private List<SampleFile> samples;
    private PersistSamplesListener listener;

    public PersistSamplesAsync(Context context, List<SampleFile> samples, PersistSamplesListener listener) {
        this.context = context;
        this.samples = samples;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // An empty list returns before the folder is made or the file is opened, so any earlier
        // file stays as it was.
        if (samples == null || samples.size() == 0) {
            return null;
        }
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        File samplesFile = new File(app.getDataPath() + "/BJ5mOJBRik.sd");
        // The result of mkdirs is not checked. If the folder still can't be made, opening the
        // stream throws an IOException, which is caught below.
        if (!samplesFile.getParentFile().exists()) {
            samplesFile.getParentFile().mkdirs();
        }
        try {
            JsonFactory mapper = GsonFactory.getDefaultInstance();
            byte[] chars = mapper.toString(samples).getBytes(Charset.forName("UTF-8"));
            String key = Umm.getKey1();
            String iv = Umm.getIv1();
            // Missing key or IV material skips the write without recording anything. onComplete
            // still follows.
            if (key == null || iv == null) return null;

            // The strings' UTF-8 bytes are used as they are, so the IV must be 16 bytes and the
            // key 16, 24 or 32 bytes, or init throws a GeneralSecurityException.
            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
            SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            // PKCS5 padding rounds up to whole 16-byte blocks, so 40 bytes of JSON become 48.
            byte[] encrypted = cipher.doFinal(chars);
            // The file is opened only after encryption succeeds, so a failure leaves the previous
            // file intact. When it is opened, FileOutputStream truncates it.
            try (FileOutputStream outputStream = new FileOutputStream(samplesFile)) {
                outputStream.write(encrypted);
            }
        } catch (IOException | GeneralSecurityException | ConcurrentModificationException e) {
            // The list may be the application's shared one, iterated during serialisation.
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            listener.onComplete();
        }
    }
}
