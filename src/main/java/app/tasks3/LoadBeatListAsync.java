/*
 * Loads the app's sample list from an encrypted file in the data directory, stores it on the
 * application object and hands it to a listener. An optional overlay is shown before the work and
 * hidden after it. doInBackground reads the whole file, decrypts it with AES in CBC mode using a
 * key and IV from the native audio library, and parses the JSON with a custom list deserializer.
 * If reading or decryption fails, the list given to the constructor is kept and passed on instead.
 */
package app.tasks3;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import app.ui.SampleLoader.SampleListDeserializer;
import views.LoopProject;

public class LoadBeatListAsync extends CoroutineAsyncTask<Void, Void, Void> {

    public interface BeatListListener {
        void onLoaded(List<SampleFile> beats);
    }

    private LoadBeatListAsync.BeatListListener listener;
    private Context context;
    private List<SampleFile> beats;
    private LoopProject overlay;
    private boolean showOverlay;
    private ApplicationClass app;

    public LoadBeatListAsync(Context cint, boolean showOverlay, List<SampleFile> beats, LoadBeatListAsync.BeatListListener listen) {

        this.context = cint;
        this.beats = beats;
        this.showOverlay = showOverlay;
        this.listener = listen;
        app = (ApplicationClass) context.getApplicationContext();

    }

    @Override
    protected void onPreExecute() {

        if(showOverlay) {
            // When showOverlay is true the context must be an Activity that holds the frame layout
            // the overlay attaches to.
            Activity activity = (Activity) context;
            FrameLayout anchor = activity.findViewById(R.id.BossFrameLayout);
            overlay = new LoopProject(context, anchor, context.getString(R.string.signals_and_math));
            overlay.show();
        }

    }

    @Override
    protected Void doInBackground(Void... voids) {
        File beatFile = new File(app.getDataPath() + "/BJ5mOJBRik.sd");
        // With no file the method returns before setSampleList, so the application's list is left
        // as it was while the listener still gets the constructor's list.
        if(!beatFile.exists()) {
            return null;
        }

        String jsonStr = null;
        FileInputStream fis;
        try {
            fis = new FileInputStream(beatFile);

            // The whole file is read into one buffer sized from available().
            byte[] inputarray = new byte[fis.available()];
            fis.read(inputarray);
            fis.close();

            String key1 = Umm.getKey1();
            String iv = Umm.getIv1();

            // Without a key or IV from the native library the task stops here, again without
            // touching the application's list.
            if(key1 != null && iv != null) {
                // The strings are used as their UTF-8 bytes, so AES needs the IV to give 16 bytes
                // and the key 16, 24 or 32 bytes.
                IvParameterSpec iv1 = new IvParameterSpec(iv.getBytes("UTF-8"));
                SecretKeySpec skeySpec1 = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");

                Cipher cipher1 = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher1.init(Cipher.DECRYPT_MODE, skeySpec1, iv1);
                byte[] dsd1 = cipher1.doFinal(inputarray);

                if(dsd1 != null) {
                    jsonStr = new String(dsd1, Charset.forName("UTF-8"));
                } else {
                    return null;
                }

            } else {
                return null;
            }

        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            // A read or decryption error only prints the trace; jsonStr stays null and the
            // constructor's list is stored and passed on.
            e.printStackTrace();
        }

        if(jsonStr != null) {
            Type type = new com.google.gson.reflect.TypeToken<List<SampleFile>>() {}.getType();
            Gson gson = new GsonBuilder().registerTypeAdapter(type, new SampleListDeserializer()).create();
            beats = gson.fromJson(jsonStr, type);
        }


        app.setSampleList(beats);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(overlay != null) {
            overlay.hide();
            overlay = null;
        }

        if(listener != null) {
            listener.onLoaded(beats);
        }

    }

}
