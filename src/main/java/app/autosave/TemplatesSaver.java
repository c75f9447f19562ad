package app.autosave;

import android.content.Context;

import app.model.UserLoopTemplates;
import app.model.UserProfile;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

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

public class TemplatesSaver {

    private final String taskName = "WriteTemplatesToDisk";
    private UserProfile user;
    private UserLoopTemplates templates;
    /**
     * Set to true when a save that passed the early checks goes wrong. Nothing in this class
     * resets it, so a recorded failure persists for the life of the instance.
     */
    private boolean failed = false;

    private Context context;

    private ApplicationClass app;

    public TemplatesSaver(Context context, UserProfile user, UserLoopTemplates templates) {
        this.context = context;
        // The application object must be ApplicationClass, or this cast throws ClassCastException.
        app = (ApplicationClass)this.context.getApplicationContext();
        this.user = user;
        this.templates = templates;
    }

    public void save() {
        // user is only checked for null. Its contents affect neither the path nor the data
        // written.
        if (user == null) {
            return;
        }
        if (app.isDiskSaveDisabled()) {
            return;
        }

        File dir;
        // A null or 0 id gives no file name, so nothing is written and failed stays false.
        if (this.templates.getId() == null || this.templates.getId() == 0) {
            return;
        } else {
            // The file is named by the decimal id: for example, id 15 gives <user data dir>/15.
            dir = new File(app.getUserDataDirPath(true) + "/" + Long.toString(this.templates.getId()));
        }
        boolean createFile = false;
        // An existing file is kept until the new contents are written to a temporary file, which
        // then replaces it, so old contents never carry over. If createNewFile throws, createFile
        // stays false and nothing is written.
        if (!dir.exists()) {
            try {
                dir.createNewFile();
                createFile = true;
            } catch (IOException e) {

            }
        } else {
            createFile = true;
        }
        if (createFile) {
            byte[] encbytes = null;
            JsonFactory mapper = GsonFactory.getDefaultInstance();
            try {
                String fileData = mapper.toString(this.templates);
                byte[] raw = fileData.getBytes(Charset.forName("UTF-8"));
                Cipher cipher = null;
                String cryptString1 = Umm.getKey1();
                String cryptString2 = Umm.getIv1();
                // A missing key or IV marks the save as failed before any data is written. A file
                // just created above stays empty.
                if (raw == null || cryptString1 == null || cryptString2 == null) {
                    failed = true;
                    return;
                }
                // AES/CBC with the key and IV supplied by the native library
                IvParameterSpec iv = new IvParameterSpec(cryptString2.getBytes("UTF-8"));
                SecretKeySpec skeySpec2 = new SecretKeySpec(cryptString1.getBytes("UTF-8"), "AES");
                cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec2, iv);
                // With PKCS5 padding, the ciphertext is the plaintext length rounded up to the
                // next multiple of 16, with a full extra block when the length is already a
                // multiple. For example, 40 bytes of JSON give 48, and 32 bytes also give 48.
                encbytes = cipher.doFinal(raw);

                if (encbytes == null) {
                    failed = true;
                    return;
                }

                // The temp file sits beside the target (for example 15.tmp next to 15), so the
                // rename stays within one directory.
                File tmp = new File(dir.getPath() + ".tmp");
                try (FileOutputStream fileOutputStream = new FileOutputStream(tmp)) {
                    fileOutputStream.write(encbytes);
                } catch (IOException e) {
                    // A failed write removes the partial temp file and rethrows to the outer
                    // catch, which sets failed.
                    tmp.delete();
                    throw e;
                }
                // If the first rename fails, the target is deleted and the rename is tried once
                // more. Only when that retry also fails is the temp file removed and failed set.
                if (!tmp.renameTo(dir) && !(dir.delete() && tmp.renameTo(dir))) {
                    tmp.delete();
                    failed = true;
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                String val = "Search2223 Save User To Disk Fail e = " + e.toString();
                failed = true;
            }
        }
    }
}
