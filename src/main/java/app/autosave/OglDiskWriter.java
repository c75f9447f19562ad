/*
 * Writes one loop as AES-CBC encrypted JSON to a single fixed file under basePath, as a
 * CoroutineAsyncTask whose doInBackground calls writeOglFile. The file name does not depend on the
 * loop, so each run replaces what the previous run wrote. There is no id check and no change to
 * the loop's offline action or modified time; the loop is serialized as it is.
 */
package app.autosave;

import com.pellabex.lib.audio.nativeaudio.Umm;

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

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.json.JsonFactory;
import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;

public class OglDiskWriter extends CoroutineAsyncTask<Void, Void, Void> {
    private LoopInfo loop;
    private String basePath;
    private final String taskName = "WriteOGLDToDisk";

    public OglDiskWriter(LoopInfo loop, String basePath) {
        this.loop = loop;
        this.basePath = basePath;
    }

    private void writeOglFile() {
        String fp = this.basePath + "/S25tryyfRE/SfkD33BuDf.ld";

        File file = new File(fp);
        boolean deleted = false;
        boolean success = false;
        // For an existing file both flags are set; the file is kept and overwritten in place once
        // the new data is ready.
        if (!file.exists()){
            // Parent folders must exist for createNewFile to succeed.
            file.getParentFile().mkdirs();
            success = true;
        } else {
            // if the file exists we need to overwrite it
            success = true;
            deleted = true;
        }

        if (success || deleted) {
            try {
                // An existing file makes this return false without throwing, so writing continues.
                file.createNewFile();

            } catch (IOException e){
                String exMsg = "Search222 Failed to Create a new Group file e = " + e.toString();
                // nothing is written if the file can't be created
                success = false;
                deleted = false;
            }
        }

        if (success || deleted) {
            JsonFactory jsonMapper = GsonFactory.getDefaultInstance();

            try {
                byte[] lInfoBytes = jsonMapper.toString(loop).getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String iv = Umm.getIv1();
                // With a null key or IV nothing is written: a new file stays empty and an existing
                // one keeps its previous content.
                if (key != null && iv != null) {
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                    // The output length is the JSON length rounded up to the next multiple of 16,
                    // with a full block added when it is already aligned: 40 bytes become 48, and
                    // 48 become 64.
                    byte[] encryptedText = cipher.doFinal(lInfoBytes);
                    if (encryptedText != null) {
                        // Truncation happens only here, after encryption worked, so an exception
                        // before this point leaves the previous file unchanged.
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(encryptedText);
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                    BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                String exMsg = "Search222 Save Group To Disk Fail e = " + e.toString();
            }

        }
    }

    @Override
    protected Void doInBackground(Void... args) {
        // The task's Void result is always null.
        writeOglFile();
        return null;
    }

}
