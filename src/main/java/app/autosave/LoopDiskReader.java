/*
 * Loads all saved loops of one group. Every file in a fixed subfolder of the group's id folder
 * under basePath is read whole, decrypted with AES/CBC/PKCS5 using the key and IV from Umm, and
 * parsed from UTF-8 JSON into a LoopInfo. Files that fail to read, decrypt or parse are skipped,
 * and the result keeps listFiles order without sorting.
 */
package app.autosave;

import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.CollabGroup;
import app.model.LoopInfo;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import app.utilities.LoopDataList;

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

public class LoopDiskReader {
    private final String taskName = "FetchLoopFromDisk";
    private CollabGroup group;
    private String basePath;

    public LoopDiskReader(CollabGroup group, String basePath) {
        this.group = group;
        this.basePath = basePath;
    }

    /**
     * The group must have a non-null id, since longValue() is called on it. A missing subfolder
     * yields an empty list.
     */
    public LoopDataList<LoopInfo> readLoops() {
        LoopDataList<LoopInfo> loops = new LoopDataList<>();
        String groupIdString = Long.toString(group.getId().longValue());
        File filesDir = new File(this.basePath + "/" + groupIdString + "/WCb5Tw5pBx");
        if (filesDir.exists()) {
            File[] loopFiles = filesDir.listFiles();

            for (File f : loopFiles) {
                LoopInfo loop = null;
                String loopJsonData = null;
                try {
                    // The stream is closed in finally, so it is released even when the read
                    // throws.
                    FileInputStream fis = new FileInputStream(f);
                    byte[] loopBytes;
                    try {
                        loopBytes = new byte[fis.available()];
                        fis.read(loopBytes);
                    } finally {
                        fis.close();
                    }
                    String key1 = Umm.getKey1();
                    String iv1 = Umm.getIv1();
                    byte[] decrypted = null;
                    // With no key or IV, loopJsonData stays null and the file is skipped.
                    if (key1 != null && iv1 != null) {
                        IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                        SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                        decrypted = cipher.doFinal(loopBytes);
                        if (decrypted != null) {
                            loopJsonData = new String(decrypted, Charset.forName("UTF-8"));
                        }
                    }
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                    // Errors are swallowed per file, so one bad file does not stop the others from
                    // being read.
                    String errorString = "Search222 7 Error fetching UserData from disk e = " + e.toString();
                }

                if (loopJsonData != null && loopJsonData.length() != 0) {
                    JsonFactory jsonMapper = GsonFactory.getDefaultInstance();
                    try {
                        // Maps the JSON onto LoopInfo through the Gson-based JsonFactory; on a
                        // parse error loop stays null and nothing is added.
                        loop = jsonMapper.fromString(loopJsonData, LoopInfo.class);
                    } catch (IOException e) {
                        String errorString = "Search222 Error getting gropuData from json String e = " + e.toString();
                    }

                }
                if (loop != null) {
                    loops.add(loop);
                }

            }
        }

        return loops;
    }
}
