/*
 * Loads the UserPresets record from the fixed file hc892bh0x8 in the application's presets
 * directory, the same file PresetsSaver writes. The file is read whole, decrypted with AES/CBC
 * using the key and IV strings from Umm, and parsed from UTF-8 JSON. load returns null when the
 * file is missing or when any step fails.
 */
package app.autosave;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.UserPresets;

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

public class PresetsReader {
    private final String taskName = "FetchUserPresetsFromDisk";
    private ApplicationClass app;

    /**
     * The context's application object must be ApplicationClass, or this cast throws
     * ClassCastException.
     */
    public PresetsReader(Context context) {
        app = (ApplicationClass)context.getApplicationContext();
    }

    public UserPresets load() {
        UserPresets presets = null;
        File file = new File(app.getPresetsDir() , "hc892bh0x8");
        if (file.exists()) {
            String savedString = null;
            try {
                byte[] raw;
                // try-with-resources closes the stream before decryption starts, even if read
                // throws.
                try (FileInputStream fis = new FileInputStream(file)) {
                    raw = new byte[fis.available()];
                    fis.read(raw);
                }

                Cipher cipher = null;
                String cryptString1 = Umm.getKey1();
                String cryptString2 = Umm.getIv1();
                // A null key or IV skips decryption, and load then returns null.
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
                String val = "Search222 8 Error fetching UserData from disk e = " + e.toString();
                savedString = null;
            }

            // An empty decrypted string is not parsed, so presets stays null.
            if (savedString != null && savedString.length() != 0) {
                JsonFactory mapper = GsonFactory.getDefaultInstance();
                try {
                    presets = mapper.fromString(savedString, UserPresets.class);
                } catch (IOException e) {
                    String val = "Search2223 Failed to get array list from json string e = " + e.toString();
                    e.printStackTrace();
                }
            }
        }
        return presets;
    }
}
