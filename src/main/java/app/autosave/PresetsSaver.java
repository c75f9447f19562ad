/*
 * Writes one UserPresets record to the file hc892bh0x8 in the presets directory, the file
 * PresetsReader loads. save serialises the record to JSON with the Gson-backed factory, encrypts
 * its UTF-8 bytes with AES/CBC using the key and IV strings from Umm, and writes the ciphertext
 * over that file. Checked errors from creating, encrypting or writing the file are caught, so the
 * caller never sees an exception from them.
 */
package app.autosave;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.UserPresets;

import java.io.File;
import java.io.FileOutputStream;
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

public class PresetsSaver {


    private final String taskName = "WriteUserPrestsToDisk";
    /**
     * Only the reference is kept and serialisation happens inside save, so changes made to the
     * record between construction and save are included.
     */
    private UserPresets presets;
    private Context context;

    public PresetsSaver(Context context, UserPresets presets) {
        this.context = context;
        this.presets = presets;
    }

    public void save() {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        // dir holds the path of the presets file itself, not of a folder.
        File dir = new File(app.getPresetsDir(), "hc892bh0x8");
        boolean create = true;
        // An existing file is kept and overwritten below. Otherwise the parent directories are made
        // first so that createNewFile can succeed.
        if (dir.exists()) {
            create = true;
        } else if (dir.exists()) {
            create = false;
        } else {
            dir.getParentFile().mkdirs();
            create = true;
        }
        if (create){
            try {
                // createNewFile returns false without throwing when the file already exists, so an
                // existing file still goes on to the write step.
                dir.createNewFile();
            } catch (IOException e) {
                String val = "Search222 Failed to Create new user presets file = " + e.toString();
                // If creation fails, the save stops before anything is serialised.
                create = false;
            }
        }
        if (create) {
            byte[] encbytes = null;
            JsonFactory mapper = GsonFactory.getDefaultInstance();
            try {
                String fileData = mapper.toString(presets);
                byte[] raw = fileData.getBytes(Charset.forName("UTF-8"));
                Cipher cipher = null;
                String cryptString1 = Umm.getKey1();
                String cryptString2 = Umm.getIv1();
                // Without a key or IV nothing is written, so a file just created stays empty and an
                // existing one keeps its contents.
                if (cryptString1 != null && cryptString2 != null) {
                    IvParameterSpec iv = new IvParameterSpec(cryptString2.getBytes("UTF-8"));
                    SecretKeySpec skeySpec2 = new SecretKeySpec(cryptString1.getBytes("UTF-8"), "AES");
                    cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    // Uses the same key, IV and transformation as PresetsReader, so the file
                    // written here decrypts there.
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec2, iv);
                    encbytes = cipher.doFinal(raw);

                    if (encbytes != null) {
                        // FileOutputStream truncates the file before writing, so a longer old
                        // ciphertext leaves no trailing bytes behind.
                        FileOutputStream fileOutputStream = new FileOutputStream(dir);
                        try {
                            fileOutputStream.write(encbytes);
                        } finally {
                            // The stream is closed in finally so the file handle is released even
                            // when write throws.
                            fileOutputStream.close();
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                String val = "Search222 Save Group To Disk Fail e = " + e.toString();
            }
        }
    }
}
