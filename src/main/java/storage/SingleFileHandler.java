/*
 * Stores a CollabGroup or a LoopInfo as one encrypted file. Saving turns the object into JSON with
 * the Gson JsonFactory, encodes it as UTF-8 and encrypts it with AES in CBC mode with PKCS5
 * padding, using the key and IV strings from Umm.getKey1 and Umm.getIv1. Reading reverses those
 * steps: it reads the file's bytes, decrypts them, decodes UTF-8 and parses the JSON. The group
 * and loop methods run the same steps and differ only in the model class, so a file written by a
 * save method is read back by the matching read method with the same key and IV. Each method
 * catches its own failures: reads return null and saves return quietly.
 */
package storage;

import com.pellabex.lib.audio.nativeaudio.Umm;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import app.model.CollabGroup;
import app.model.LoopInfo;

import java.io.File;
import java.io.FileInputStream;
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

/**
 * Reads and writes single AES encrypted group and loop files.
 */
public class SingleFileHandler {
    private String TAG = "SingleFileHandler";

    /**
     * Returns the parsed group, or null when the file can't be read, the key or IV is missing,
     * decryption fails, the plaintext is empty or the JSON doesn't parse.
     */
    public CollabGroup readGroupData(File file) {
        CollabGroup groupData = null;
        String json;
        try {
            byte[] encrypted;
            try (FileInputStream stream = new FileInputStream(file)) {
                // The buffer is sized from available(), taken as the file's length, and is filled
                // by a single read.
                encrypted = new byte[stream.available()];
                stream.read(encrypted);
            }
            String key = Umm.getKey1();
            String iv = Umm.getIv1();
            // Without both strings there is nothing to decrypt with, so json stays null and the
            // method returns null.
            if (key != null && iv != null) {
                // Key and IV are the UTF-8 bytes of the strings. AES needs a 16, 24 or 32 byte key
                // and CBC needs a 16 byte IV; with other lengths init throws and the catch below
                // sets json to null.
                IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                // doFinal removes the PKCS5 padding. A wrong key, or a file not written with the
                // same key and IV, usually fails here with BadPaddingException.
                byte[] decrypted = cipher.doFinal(encrypted);
                if (decrypted != null) {
                    json = new String(decrypted, Charset.forName("UTF-8"));
                } else {
                    json = null;
                }
            } else {
                json = null;
            }
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            new StringBuilder().append("Search222 Error fetching Data from disk e = ").append(e.toString());
            json = null;
        }
        // An empty plaintext is treated like a failure: parsing is skipped and the result stays
        // null, as it also does when fromString throws.
        if (json != null && json.length() != 0) {
            JsonFactory codec = GsonFactory.getDefaultInstance();
            try {
                groupData = codec.fromString(json, CollabGroup.class);
            } catch (IOException e) {
                new StringBuilder().append("Search222 Error getting gropuData from json String e = ")
                        .append(e.toString());
            }
        }
        return groupData;
    }

    /**
     * Writes groupData to path as encrypted JSON, creating any missing parent folders first; the
     * caller gets no sign of success or failure.
     */
    public void saveGroupData(CollabGroup groupData, String path) {
        File file = new File(path);
        boolean canWrite;
        if (file.exists()) {
            canWrite = true;
        } else if (file.exists()) {
            canWrite = false;
        } else {
            // Parent folders are made first because createNewFile throws for a path whose folder
            // does not exist yet.
            file.getParentFile().mkdirs();
            canWrite = true;
        }
        boolean created = false;
        if (canWrite) {
            try {
                // The boolean result of createNewFile isn't checked, so an existing file also
                // counts as ready and is overwritten below; only an IOException stops the save.
                file.createNewFile();
                created = true;
            } catch (IOException e) {}
        }
        if (created) {
            JsonFactory codec = GsonFactory.getDefaultInstance();
            try {
                // The JSON text is encoded as UTF-8, matching the decoding in readGroupData.
                byte[] bytes = codec.toString(groupData).getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String iv = Umm.getIv1();
                if (key != null && iv != null) {
                    IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                    byte[] encrypted = cipher.doFinal(bytes);
                    if (encrypted != null) {
                        // Opening the stream truncates the file, so it ends up holding exactly the
                        // ciphertext. When the key or IV is missing, this is never reached and the
                        // file stays as it was, which may be empty after createNewFile.
                        try (FileOutputStream stream = new FileOutputStream(file)) {
                            stream.write(encrypted);
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                new StringBuilder().append("Search222 Save Group To Disk Fail e = ").append(e.toString());
            }
        }
    }

    /**
     * Same steps as readGroupData, parsing into LoopInfo. It returns null on any failure or on
     * empty plaintext.
     */
    public LoopInfo readLoopData(File file) {
        LoopInfo loopData = null;
        String json;
        try {
            byte[] encrypted;
            try (FileInputStream stream = new FileInputStream(file)) {
                encrypted = new byte[stream.available()];
                stream.read(encrypted);
            }
            String key = Umm.getKey1();
            String iv = Umm.getIv1();
            if (key != null && iv != null) {
                IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] decrypted = cipher.doFinal(encrypted);
                if (decrypted != null) {
                    json = new String(decrypted, Charset.forName("UTF-8"));
                } else {
                    json = null;
                }
            } else {
                json = null;
            }
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            new StringBuilder().append("Search222 Error fetching Data from disk e = ").append(e.toString());
            json = null;
        }
        if (json != null && json.length() != 0) {
            JsonFactory codec = GsonFactory.getDefaultInstance();
            try {
                loopData = codec.fromString(json, LoopInfo.class);
            } catch (IOException e) {
                new StringBuilder().append("Search222 Error getting gropuData from json String e = ")
                        .append(e.toString());
            }
        }
        return loopData;
    }

    /**
     * Same steps as saveGroupData for a LoopInfo, so a file written here is read back by
     * readLoopData.
     */
    public void saveLoopData(LoopInfo loopData, String path) {
        File file = new File(path);
        boolean canWrite;
        if (file.exists()) {
            canWrite = true;
        } else if (file.exists()) {
            canWrite = false;
        } else {
            file.getParentFile().mkdirs();
            canWrite = true;
        }
        boolean created = false;
        if (canWrite) {
            try {
                // As in the group save, only an IOException from createNewFile prevents the write.
                file.createNewFile();
                created = true;
            } catch (IOException e) {}
        }
        if (created) {
            JsonFactory codec = GsonFactory.getDefaultInstance();
            try {
                byte[] bytes = codec.toString(loopData).getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String iv = Umm.getIv1();
                if (key != null && iv != null) {
                    IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
                    // The ciphertext length is the JSON byte length rounded up to the next
                    // multiple of 16: 20 bytes of JSON give 32, and exactly 32 bytes give 48,
                    // because PKCS5 adds a full padding block when the input is already aligned.
                    byte[] encrypted = cipher.doFinal(bytes);
                    if (encrypted != null) {
                        try (FileOutputStream stream = new FileOutputStream(file)) {
                            stream.write(encrypted);
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                new StringBuilder().append("Search222 Save Loop To Disk Fail e = ").append(e.toString());
            }
        }
    }
}
