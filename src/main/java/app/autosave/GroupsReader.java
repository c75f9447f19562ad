/*
 * Reads a user's saved SongDetails records from disk. Each file under baseDir/<user
 * id>/Ubgk03iNpwW holds AES/CBC-encrypted UTF-8 JSON, which is decrypted with the key and IV
 * strings from Umm and parsed with the Gson-backed JsonFactory. loadAll decodes every file in that
 * directory into a list, and loadGroup decodes the one file named by a group id. Both methods run
 * the same read, decrypt and parse steps and catch the checked failures of each step, so an
 * unreadable file is skipped or yields null instead of throwing. The user and baseDir given to the
 * constructor fix the directory for every call.
 */
package app.autosave;

import com.pellabex.lib.audio.nativeaudio.Umm;
import app.model.CollabGroup;
import app.model.SongDetails;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GroupsReader {

    private final String taskName = "FetchSongsFromDisk";
    private CollabGroup user;
    private String baseDir;

    public GroupsReader(CollabGroup user, String baseDir) {
        this.user = user;
        this.baseDir = baseDir;
    }

    public List<SongDetails> loadAll() {
        List<SongDetails> localGroups = new ArrayList<>();
        // The directory is keyed by the user's numeric id: for example, id 42 gives baseDir +
        // "/42/Ubgk03iNpwW".
        String nameUser = Long.toString(user.getId());
        File dir = new File(baseDir + "/" + nameUser +"/Ubgk03iNpwW");
        // A missing directory yields an empty list, not null.
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // Each file is handled on its own, with localgroup and savedString reset per file, so
            // a failure in one file drops only that file.
            for (File file : files) {
                SongDetails localgroup = null;
                String savedString = null;
                try {
                    FileInputStream fis = new FileInputStream(file);
                    byte[] raw;
                    try {
                        raw = new byte[fis.available()];
                        fis.read(raw);
                    } finally {
                        fis.close();
                    }

                    Cipher cipher = null;
                    String cryptString1 = Umm.getKey1();
                    String cryptString2 = Umm.getIv1();
                    // If either the key or the IV string is null, nothing is decrypted and
                    // savedString stays null, so this file is skipped.
                    if (cryptString1 != null && cryptString2 != null) {
                        // Both strings are used as raw UTF-8 bytes, so their byte lengths must
                        // suit AES: 16, 24 or 32 bytes for the key and 16 for the IV. Any other
                        // length makes init throw, and the file is skipped.
                        IvParameterSpec iv = new IvParameterSpec(cryptString2.getBytes("UTF-8"));
                        SecretKeySpec skeySpec2 = new SecretKeySpec(cryptString1.getBytes("UTF-8"), "AES");
                        cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        cipher.init(Cipher.DECRYPT_MODE, skeySpec2, iv);
                        // doFinal also removes the PKCS5 padding. Input whose length is not a
                        // multiple of 16 bytes throws IllegalBlockSizeException, and a wrong key
                        // usually fails the padding check with BadPaddingException. Both are
                        // caught below.
                        byte[] decbytes = cipher.doFinal(raw);
                        if (decbytes != null) {
                            savedString = new String(decbytes, Charset.forName("UTF-8"));
                        }
                    }
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                    String val = "Search222 7 Error fetching UserData from disk e = " + e.toString();
                    savedString = null;
                }

                // An empty decrypted string is treated like a failure and is not parsed.
                if (savedString != null && savedString.length() != 0) {
                    JsonFactory mapper = GsonFactory.getDefaultInstance();
                    try {
                        localgroup = mapper.fromString(savedString, SongDetails.class);
                    } catch (IOException e) {
                        String val = "Search222 Error getting gropuData from json String e = " + e.toString();
                        localgroup = null;
                    }
                }

                // Only records that parsed successfully reach the list, so the list can be shorter
                // than the number of files.
                if (localgroup != null) {
                    localGroups.add(localgroup);
                }
            }
        }
        return localGroups;
    }

    /**
     * Uses the same decoding as loadAll for a single file. It returns null when the file is
     * absent, cannot be decrypted, decrypts to an empty string or fails to parse. groupId must not
     * be null, because Long.toString unboxes it.
     */
    public SongDetails loadGroup(Long groupId) {
        // For example, user id 42 and groupId 7 give baseDir/42/Ubgk03iNpwW/7, which is inside the
        // directory loadAll walks.
        String path = baseDir + "/" + Long.toString(user.getId()) + "/Ubgk03iNpwW/"  + Long.toString(groupId);

        File file = new File(path);
        SongDetails localgroup = null;
        boolean exists = file.exists();
        if (exists) {

            String savedString = null;
            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] raw;
                try {
                    raw = new byte[fis.available()];
                    fis.read(raw);
                } finally {
                    fis.close();
                }

                Cipher cipher = null;
                String cryptString1 = Umm.getKey1();
                String cryptString2 = Umm.getIv1();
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
                String val = "Search222 7 Error fetching UserData from disk e = " + e.toString();
                savedString = null;
            }

            if (savedString != null && savedString.length() != 0) {
                JsonFactory mapper = GsonFactory.getDefaultInstance();
                try {
                    localgroup = mapper.fromString(savedString, SongDetails.class);
                } catch (IOException e) {
                    String val = "Search222 Error getting gropuData from json String e = " + e.toString();
                }
            }
        }
        return localgroup;
    }
}
