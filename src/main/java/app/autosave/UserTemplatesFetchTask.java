/*
 * Loads a user's UserLoopTemplates on a background task, preferring the local encrypted copy and
 * falling back to the backend. doInBackground looks up the file named by the user's templates id
 * in the user data directory, decrypts it with AES/CBC using the key and IV from Umm, and parses
 * the JSON. When the file is missing or yields nothing, fetchFromBackend requests the record
 * through the app's API client and saves it locally with TemplatesSaver. onPostExecute passes a
 * non-null result to onLoaded and otherwise calls onFailed.
 */
package app.autosave;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.UserLoopTemplates;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

public class UserTemplatesFetchTask extends CoroutineAsyncTask<Void, Void, UserLoopTemplates> {

    private final String taskName = "FetchUserFromDisk";
    private Context context;
    private ApplicationClass app;

    /**
     * Must not be null, because doInBackground reads its templates id without a check. It is also
     * handed to TemplatesSaver when a fetched copy is saved.
     */
    private UserProfile user;

    private TemplatesLoadListener listener;


    public interface TemplatesLoadListener{
        void onLoaded(UserLoopTemplates templates);
        void onFailed();
    }

    public UserTemplatesFetchTask(Context context, UserProfile user, TemplatesLoadListener listener) {
        this.context = context;
        this.app = (ApplicationClass)context.getApplicationContext();
        this.user = user;
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected UserLoopTemplates doInBackground(Void... voids) {
        Long templatesId = user.getUserLoopTemplatesId();
        // A null or 0 id means there is nothing to load locally or remotely, so the task fails
        // without calling the backend.
        if (templatesId == null || templatesId== 0) {
            return null;
        }
        UserLoopTemplates localtemplates = null;
        // The file is named by the decimal id, for example 15 gives <user data dir>/15, the same
        // id-as-name scheme TemplatesSaver writes.
        File dir = new File(app.getUserDataDirPath(false) + "/" + Long.toString(templatesId));
        if (dir.exists()) {
            String savedString = null;
            try {
                byte[] raw;
                try (FileInputStream fis = new FileInputStream(dir)) {
                    raw = new byte[fis.available()];
                    fis.read(raw);
                }

                Cipher cipher = null;
                String cryptString1 = Umm.getKey1();
                String cryptString2 = Umm.getIv1();
                // A null key or IV leaves savedString null, which leads to the backend fallback
                // below.
                if (cryptString1 != null && cryptString2 != null) {
                    IvParameterSpec iv = new IvParameterSpec(cryptString2.getBytes("UTF-8"));
                    SecretKeySpec skeySpec2 = new SecretKeySpec(cryptString1.getBytes("UTF-8"), "AES");
                    cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec2, iv);
                    byte[] decbytes = cipher.doFinal(raw);
                    if (decbytes != null) {
                        savedString = new String(decbytes, Charset.forName("UTF-8"));
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                String val = "Search22244 Error fetching UserData from disk e = " + e.toString();
                savedString = null;
            }

            if (savedString != null && savedString.length() != 0) {
                JsonFactory mapper = GsonFactory.getDefaultInstance();
                try {
                    localtemplates = mapper.fromString(savedString, UserLoopTemplates.class);
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            // fall back to the backend when the local copy is missing or unreadable
            if (localtemplates == null) {
                return fetchFromBackend(templatesId);
            }

        } else {
            return fetchFromBackend(templatesId);
        }
        return localtemplates;
    }

    /**
     * Returns null when the app has no API client or when the request throws IOException.
     */
    private UserLoopTemplates fetchFromBackend(Long templatesId) {
        UserLoopTemplates localtemplates=null;
        BandpassClient client = app.getApiClient();
        if (client != null) {
            try {
                // execute blocks until the response arrives. This method is only called from
                // doInBackground.
                localtemplates = client.newGetUserLoopsTemplatesData(templatesId).execute();
                if (localtemplates!= null) {
                    // The fetched copy is written to disk so a later load can find it locally.
                    // TemplatesSaver reports nothing back here, so the fetched record is returned
                    // whether or not the save succeeds.
                    TemplatesSaver templatesSaver = new TemplatesSaver(context, user, localtemplates);
                    templatesSaver.save();
                }

            } catch (IOException e) {
                String val = "Search22244 Fetch user loop templates from backend " + e.toString();
                localtemplates = null;
            }
        }
        return localtemplates;
    }

    @Override
    protected void onPostExecute(UserLoopTemplates templates) {
        super.onPostExecute(templates);
        // onFailed runs only when templates is null and a listener exists. The return after
        // onLoaded keeps the two callbacks mutually exclusive.
        if (templates != null) {
            if (listener != null) {
                listener.onLoaded(templates);
                return;
            }
        }
        if (listener != null) {
            listener.onFailed();
            return;
        }

    }
}
