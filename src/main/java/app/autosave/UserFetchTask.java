/*
 * Loads a UserProfile from disk on a background task and reports the result to a listener.
 * doInBackground reads the string stored under "UserEmailKey" in the app's shared preferences and
 * derives the file name from it. It then reads the file, decrypts it with AES/CBC using the key
 * and IV from Umm, and parses the JSON into a UserProfile. onPostExecute calls onLoaded with the
 * profile, or onFailed when any step produced null.
 */
package app.autosave;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

public class UserFetchTask extends CoroutineAsyncTask<Void, Void, UserProfile> {

    private final String taskName = "FetchUserFromDisk";
    private SharedPreferences prefs;
    private ApplicationClass app;

    /**
     * May be null, in which case the result is dropped without a callback.
     */
    private UserLoadListener listener;


    public interface UserLoadListener {
        void onLoaded(UserProfile user);
        void onFailed();
    }

    public UserFetchTask(Context context, UserLoadListener listener) {
        this.app = (ApplicationClass)context.getApplicationContext();
        this.prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        this.listener = listener;
    }


    @Override
    protected void onPreExecute() {

    }

    @Override
    protected UserProfile doInBackground(Void... voids) {
        String hashedEmail = prefs.getString("UserEmailKey", null);
        UserProfile localuser;
        // With no stored value there is no file to look for, so the task returns null and the
        // listener receives onFailed.
        if (hashedEmail == null) {
            return null;
        }
        try {
            // the stored user file is named by the MD5 hex of the e-mail
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.reset();
            // getBytes() uses the platform default charset, which on Android is UTF-8.
            digest.update(hashedEmail.getBytes());

            byte[] hash = digest.digest();

            // Signum 1 makes the digest a non-negative number. toString(16) drops leading zeros,
            // so a digest starting with byte 0x0f gives a name starting with "f", and names can be
            // shorter than 32 characters.
            BigInteger bi = new BigInteger(1,hash);

            hashedEmail = bi.toString(16);
        }
        catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        File dir = new File(app.getUserDataDirPath(false) + "/" + hashedEmail);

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
                // A null key or IV skips decryption, which leaves savedString null and the profile
                // null.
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
                String val = "Search45 4 Error fetching UserData from disk e = " + e.toString();
                savedString = null;
            }

            if (savedString != null && savedString.length() != 0) {
                JsonFactory mapper = GsonFactory.getDefaultInstance();
                try {
                    localuser = mapper.fromString(savedString, UserProfile.class);
                } catch (IOException e) {
                    e.printStackTrace();
                    localuser = null;
                }
            } else {
                localuser = null;
            }
        }
        else {
            localuser = null;
        }
        return localuser;
    }

    @Override
    protected void onPostExecute(UserProfile profile) {
        super.onPostExecute(profile);
        // A null profile from any failure path becomes a single onFailed call, and a non-null
        // profile becomes onLoaded.
        if (profile != null) {
            if (listener != null) {
                listener.onLoaded(profile);
            }

        } else {
            if (listener != null) {
                listener.onFailed();
            }
        }
    }
}
