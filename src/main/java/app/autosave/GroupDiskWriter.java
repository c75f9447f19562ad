/*
 * Serializes one CollabGroup to JSON with the Google API client's Gson factory, encrypts it with
 * AES in CBC mode with PKCS5 padding, and writes the bytes to root/groupId/fixed
 * subfolder/groupId. saveGroup picks the root folder from the application's settings,
 * saveGroupToPath takes it from the caller, and saveGroupInBackground runs saveGroupToPath on a
 * new thread; saveGroupTimed and saveGroupQuick both end in saveGroup. Before writing, each path
 * may mark the group for offline handling and stamp its modified time, so a written file holds
 * these updated values. The updateTimestamp flag is instance state: once saveGroupTimed sets it,
 * later saves on the same writer follow it.
 */
package app.autosave;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ConcurrentModificationException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.json.JsonFactory;
import app.model.CollabGroup;

public class GroupDiskWriter {
    private Context context;
    private CollabGroup group;
    /**
     * True from the constructor. When true, a save sets the group's dateModified to the current
     * time in milliseconds before serializing. Only saveGroupTimed changes it, and it stays set
     * for later calls on this instance.
     */
    private boolean updateTimestamp;

    private final String taskName = "WriteGDToDisk";

    public GroupDiskWriter(Context context, CollabGroup group) {
        this.context = context;
        this.group = group;
        this.updateTimestamp = true;
    }

    /**
     * The flag is stored before saving, so saveGroupTimed(true, false) marks the group offline but
     * keeps its dateModified. Later saveGroup calls on this writer do the same until the flag is
     * set again.
     */
    public void saveGroupTimed(boolean offline, boolean updateTimestamp) {
        this.updateTimestamp = updateTimestamp;
        saveGroup(offline);
    }

    public void saveGroup(boolean offline) {
        if (offline) {
            // Offline action values 1, 2 and 4 are kept as they are, and any other value, for
            // example 0, becomes 3. With offline false the value is left alone.
            if (group.getOfflineAction() != 1 &&
                    group.getOfflineAction() != 2 &&
                    group.getOfflineAction() != 4) {
                group.setOfflineAction(3);
            }
        }

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        String rootFolder;
        // The alternate folder wins over everything. Otherwise a group whose creator equals the
        // current user name goes to the own-groups directory, and any other group goes to the
        // joined-groups directory.
        if (app.usesAlternateFolder()) {
            rootFolder = app.getAlternateFolder();
        } else if (group.getCreator().equals(app.getUserName())) {
            rootFolder = app.getOwnGroupsDir();
        } else {
            rootFolder = app.getJoinedGroupsDir();
        }

        String pId = Long.toString(group.getId());
        // Ids with fewer than five decimal characters are reported to Crashlytics and not written:
        // 9999 gives "9999" (4 characters) and is rejected, while 10000 gives "10000" and is
        // saved. The check runs before the timestamp step, so a rejected group keeps its
        // dateModified.
        if (pId.length() < 5) {
            String exMsg = "Search45 Write loop data to disk but loop id length is < 5 id = " + pId + "  group name = " + group.getGroupName() + "  user = " + app.getUserName();
            Throwable ex = new Throwable(exMsg);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return;
        }

        if (updateTimestamp) {
            // Stamped before serialization so the written JSON carries the new time.
            group.setDateModified(System.currentTimeMillis());
        }

        // For id 123456 the path becomes root/123456/fixed subfolder/123456, so each group's file
        // sits inside a folder named after its id.
        String fp = rootFolder + "/" + pId;
        fp = fp + "/" + "CgeLD5HxQA" + "/" + pId ;

        File file = new File(fp);
        boolean deleted = false;
        boolean success = false;
        // An existing file is kept and overwritten in place. If createNewFile throws, both flags go
        // false and the method ends without writing.
        if (!file.exists()){
            // createNewFile needs the parent folders. The mkdirs result is not checked; if the
            // folders are still missing, createNewFile throws and the flags are cleared.
            file.getParentFile().mkdirs();
            success = true;
        } else {
            //overwrite the file
            deleted = true;
        }

        if (success || deleted) {
            try{
                // On an existing file this returns false without throwing, so the overwrite path
                // continues.
                file.createNewFile();

            } catch (IOException e){
                // nothing is written if the file can't be created
                success = false;
                deleted = false;
            }
        }

        if (success || deleted) {
            JsonFactory jsonMapper = GsonFactory.getDefaultInstance();

            // The catch also covers ConcurrentModificationException, which toString can raise if the
            // group's lists change while being serialized; saveGroupToPath catches it too.
            try {
                // The group is serialized to a JSON string and encoded as UTF-8 before encryption.
                byte[] lInfoBytes = jsonMapper.toString(group).getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String iv = Umm.getIv1();
                // With a null key or IV nothing is written: a newly created file stays empty and
                // an existing file keeps its previous content.
                if (key != null && iv != null) {
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    // Key and IV are the UTF-8 bytes of the strings from Umm. AES accepts keys of
                    // 16, 24 or 32 bytes and CBC needs a 16-byte IV. Other lengths raise
                    // InvalidKeyException or InvalidAlgorithmParameterException, which the catch
                    // below logs.
                    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                    // PKCS5 padding rounds the length up to the next multiple of 16 and always
                    // adds at least one byte: 100 bytes of JSON become 112, and 96 bytes also
                    // become 112.
                    byte[] encryptedText = cipher.doFinal(lInfoBytes);
                    if (encryptedText != null) {
                        // Opening the stream truncates the file, and this happens only after
                        // encryption succeeded, so an exception earlier leaves the previous
                        // content. Try-with-resources closes the stream even if write throws.
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(encryptedText);
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                    BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException |
                    ConcurrentModificationException e) {
                String exMsg = "Search45 Save Group To Disk Fail e = " + e.toString();
                // The caught exception is kept as the cause, so the Crashlytics report carries its
                // stack trace.
                FirebaseCrashlytics.getInstance().recordException(new Throwable(exMsg, e));
            }

        }

    }

    /**
     * Same steps as saveGroup, except that the caller supplies the root folder, so the creator and
     * alternate-folder checks are skipped. The application object is read only for the user name
     * in the short-id report.
     */
    public void saveGroupToPath(boolean offline, String rootFolder) {
        if (offline) {
            if (group.getOfflineAction() != 1 &&
                    group.getOfflineAction() != 2 &&
                    group.getOfflineAction() != 4) {
                group.setOfflineAction(3);
            }
        }

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        String pId = Long.toString(group.getId());
        if (pId.length() < 5) {
            String exMsg = "Search45 Write loop data to disk but loop id length is < 5 id = " + pId + "  group name = " + group.getGroupName() + "  user = " + app.getUserName();
            Throwable ex = new Throwable(exMsg);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return;
        }

        if (updateTimestamp) {
            group.setDateModified(System.currentTimeMillis());
        }

        String fp = rootFolder + "/" + pId;
        fp = fp + "/" + "CgeLD5HxQA" + "/" + pId ;

        File file = new File(fp);
        boolean deleted = false;
        boolean success = false;
        if (!file.exists()){
            file.getParentFile().mkdirs();
            success = true;
        } else {
            //overwrite the file
            deleted = true;
        }

        if (success || deleted) {
            try{
                file.createNewFile();

            } catch (IOException e){
                // nothing is written if the file can't be created
                success = false;
                deleted = false;
            }
        }

        if (success || deleted) {
            JsonFactory jsonMapper = GsonFactory.getDefaultInstance();

            try {
                byte[] lInfoBytes = jsonMapper.toString(group).getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String iv = Umm.getIv1();
                if (key != null && iv != null) {
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                    byte[] encryptedText = cipher.doFinal(lInfoBytes);
                    if (encryptedText != null) {
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(encryptedText);
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                    BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException |
                    ConcurrentModificationException e) {
                // The message prefix differs from saveGroup's, which tells the two paths apart in
                // Crashlytics reports.
                String exMsg = "Search222 Save Group To Disk Fail e = " + e.toString();
                FirebaseCrashlytics.getInstance().recordException(new Throwable(exMsg, e));
            }

        }

    }

    public void saveGroupInBackground(boolean offline, String rootFolder) {
        // A new thread is started on every call and not joined, so the caller returns before the
        // file is written and gets no outcome back. The group is read on that thread, so edits the
        // caller makes meanwhile may or may not be in the file.
        Thread thread = new Thread(new Runnable() {  // the runnable object to be run
            @Override
            public void run() {
                saveGroupToPath(offline, rootFolder);
            }

        });
        thread.start();  // start asynchronous operation
    }

    public void saveGroupQuick(boolean offline) {
        // Delegates to saveGroup and so honours whatever updateTimestamp holds on this instance,
        // which is true for a fresh writer.
        saveGroup(offline);
    }

}
