/*
 * Saves the user profile as AES-encrypted JSON in the app's user data folder, in a file named by
 * the hex MD5 of the user's email. saveUserAsync runs saveUser on a new thread. saveUser may first
 * set the offline action, then serialises and encrypts the profile, writes it to a .tmp file and
 * renames that over the target. Failures set saveFailed instead of throwing.
 */
package app.autosave;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.UserProfile;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import java.io.File;
import java.io.FileOutputStream;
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

public class UserDiskWriter {
    private final String taskName = "WriteUserDataToDisk";
    /**
     * Only ever set to true within this class, so once a save fails it stays true for this
     * instance.
     */
    private boolean saveFailed = false;
    private UserProfile user;
    private ApplicationClass app;

    public UserDiskWriter(Context context, UserProfile userInfo) {
        this.user = userInfo;
        this.app = (ApplicationClass) context.getApplicationContext();
    }

    /**
     * Each call starts a new thread and returns at once; the caller gets no result or completion
     * signal.
     */
    public void saveUserAsync(boolean checkoutforpurchased) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                saveUser(checkoutforpurchased);
            }
        })).start();
    }

    public void saveUser(boolean checkforpurchased) {
        if (this.user == null) {
            return;
        }
        // Returns early for one fixed user name, so that profile is never written; getUserName()
        // must be non-null here.
        if (user.getUserName().equals("tmp_user@studio.example")) return;

        String dataString = "Search455 Write user to disk user purchased samplers = " + this.user.getPurchasedSamplerCnt() + "  offline action = " + this.user.getOfflineAction();
        // When the flag is set, any offline action other than 1, 2, 4 or 5 becomes 3: 0 becomes 3,
        // 4 stays 4. The action must be non-null, or intValue() throws.
        if (checkforpurchased) {
            if (this.user.getOfflineAction().intValue() != 1 && this.user.getOfflineAction().intValue() != 2 && this.user.getOfflineAction().intValue() != 4 && this.user.getOfflineAction().intValue() != 5) {
                this.user.setOfflineAction(Integer.valueOf(3));
            }
        }

        String userEmail = this.user.getEmail();
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.reset();
            // The email must be non-null, and getBytes() uses the platform default charset.
            // BigInteger.toString(16) drops leading zeros, so a digest starting with 0x0a gives a
            // name starting with "a". If MD5 is unavailable, the plain email is used as the file
            // name.
            m.update(userEmail.getBytes());
            byte[] digest = m.digest();
            BigInteger bigInt = new BigInteger(1, digest);
            userEmail = bigInt.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        String userFilePathString = app.getUserDataDirPath(true) + "/" + userEmail;
        File file = new File(userFilePathString);
        boolean fileExists = false;
        // If the target file cannot be created, fileExists stays false, saveFailed is set and
        // nothing is written.
        if (!file.exists()) {
            try {
                file.createNewFile();
                fileExists = true;
            } catch (IOException e) {
                //error creating file
                saveFailed = true;
            }
        } else {
            fileExists = true;
        }

        if (fileExists) {
            JsonFactory jsonMapper = GsonFactory.getDefaultInstance();
            try {
                String userJsonData = jsonMapper.toString(this.user);
                byte[] userByteData = userJsonData.getBytes(Charset.forName("UTF-8"));
                String key1 = Umm.getKey1();
                String iv1 = Umm.getIv1();
                if (userByteData == null || key1 == null || iv1 == null) {
                    saveFailed = true;
                } else {
                    IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                    SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                    byte[] encrypted = cipher.doFinal(userByteData);
                    if (encrypted == null) {
                        saveFailed = true;
                    } else {
                        // The data goes to a side file first, so the existing user file keeps its
                        // old contents until the rename succeeds.
                        File tmpFile = new File(userFilePathString + ".tmp");
                        FileOutputStream fos = new FileOutputStream(tmpFile);
                        try {
                            fos.write(encrypted);
                        } finally {
                            fos.close();
                        }
                        if (!tmpFile.renameTo(file)) {
                            // If renaming over the existing file fails, the target is deleted and
                            // the rename is tried once more. After a second failure the new data
                            // remains only in the .tmp file.
                            file.delete();
                            if (!tmpFile.renameTo(file)) {
                                saveFailed = true;
                            }
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                // Any serialise, cipher or IO error marks the save as failed, without logging or
                // rethrowing.
                String errorString = "Search2223 Save User To Disk Fail e = " + e.toString();
                saveFailed = true;
            }
        }
    }
}
