/*
 * Sends one sample's data to the server. If that sample's id is in the application's sample list,
 * it then writes the whole list as JSON, encrypted with AES in CBC mode, to a file under the app
 * data path. The outcome is shown to the user as a long message in onPostExecute. The failed flag
 * covers a missing client, an IOException from the request and errors while encrypting or writing;
 * a file-creation error is only recorded to Crashlytics.
 */
package app.tasks3;

import android.content.Context;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ConcurrentModificationException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class UpdateSampleDataAsync extends CoroutineAsyncTask<Void, Void, Void>{

    private final String taskName = "UpdateSampleDataAsync";

    private Context context;
    private SampleFile sample;
    private boolean failed;

    public UpdateSampleDataAsync(Context context, SampleFile localData){
        this.context = context;
        sample = localData;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ApplicationClass application = ((ApplicationClass)context.getApplicationContext());
        // The client comes from the application, not the caller. When it is null, nothing is sent
        // and failed is set.
        BandpassClient api = application.getApiClient();
        try{
            if(api != null) {
                // The returned SampleFile is not used. The file is written from
                // application.getSampleList() as it stands.
                SampleFile result = api.newUpdateSampleData(sample).execute();
                List<SampleFile> myFiles = application.getSampleList();
                if(myFiles != null){
                    boolean contains = false;
                    for(SampleFile file : myFiles){
                        // sample.getId() is unboxed for each listed file that has an id, so the
                        // sample passed in needs a non-null id.
                        if(file.getId() != null && file.getId().longValue() == sample.getId().longValue()){
                            contains = true;
                            break;
                        }
                    }

                    // When the sample is not in the local list, the file is left untouched and the
                    // task still reports success.
                    if(contains) {
                        File samplesFile = new File(application.getDataPath() + "/BJ5mOJBRik.sd");
                        if (!samplesFile.getParentFile().exists()) {
                            samplesFile.getParentFile().mkdirs();
                        }
                        try {
                            // A failure to create the file is only recorded. Opening the
                            // FileOutputStream later raises its own error.
                            samplesFile.createNewFile();
                        } catch (IOException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                        JsonFactory mapper = GsonFactory.getDefaultInstance();
                        try {
                            // myFiles is serialized as it stands. A
                            // ConcurrentModificationException during serialization is caught below
                            // along with the other errors.
                            String json = mapper.toString(myFiles);
                            byte[] chars = json.getBytes(Charset.forName("UTF-8"));
                            String key = Umm.getKey1();
                            String iv = Umm.getIv1();
                            // A missing key or IV returns early without setting failed, so
                            // onPostExecute still reports success.
                            if (chars == null || key == null || iv == null) return null;

                            // The key and IV strings are used as their UTF-8 bytes. AES needs a
                            // 16, 24 or 32 byte key and CBC a 16 byte IV, otherwise init throws
                            // and the task fails.
                            IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));

                            SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
                            // PKCS5 padding fills up to the 16-byte block size: 20 bytes of JSON
                            // become 32 encrypted bytes, and 32 bytes become 48.
                            byte[] encrypted = cipher.doFinal(chars);
                            if (encrypted == null) return null;
                            // The stream replaces the file's contents and is closed by
                            // try-with-resources even if write throws.
                            try (FileOutputStream outputStream = new FileOutputStream(samplesFile)) {
                                outputStream.write(encrypted);
                            }
                        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                                BadPaddingException | IllegalBlockSizeException |
                                InvalidKeyException | InvalidAlgorithmParameterException |
                                ConcurrentModificationException e) {
                            FirebaseCrashlytics.getInstance().recordException(e);
                            String message = "Search222 Error persisting samples = " + e.toString();
                            failed = true;
                        }
                    }
                }
            }else{
                failed = true;
            }
        }catch (IOException e){
            String msg = "Update Failed " + e.toString();
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if(failed) {
            // Both outcomes use fixed text shown through DialogHelper with Toast.LENGTH_LONG.
            DialogHelper.showMessage(context, "FAIL", Toast.LENGTH_LONG).show();
        } else {
            DialogHelper.showMessage(context, "SUCCESS", Toast.LENGTH_LONG).show();
        }
    }


}
