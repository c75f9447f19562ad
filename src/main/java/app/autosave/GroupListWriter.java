/*
 * Writes each group of a given list to basePath/groupId/fixed subfolder/groupId as AES-CBC
 * encrypted JSON, the same file layout GroupDiskWriter uses. Unlike that class, it neither chooses
 * the root folder nor changes a group's offline action or modified time, so groups are stored
 * exactly as passed. Each group is handled on its own: a failure caught for one group is reported
 * to Crashlytics and the loop moves on to the next.
 */
package app.autosave;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.google.api.client.json.gson.GsonFactory;
import com.google.api.client.json.JsonFactory;
import app.model.CollabGroup;

/**
 * Writes a list of groups to disk.
 */
public class GroupListWriter {
    private Context context;
    private List<CollabGroup> allGroups;
    private List<CollabGroup> groupsToWrite;
    private String basePath;

    private final String taskName = "WriteGDToDisk";

    /**
     * basePath is used as is for every group, regardless of who created it.
     */
    public GroupListWriter(Context context, List<CollabGroup> allGroups, List<CollabGroup> groupsToWrite, String basePath) {
        this.context = context;
        this.allGroups = allGroups;
        this.groupsToWrite = groupsToWrite;
        this.basePath = basePath;
    }

    public void saveAllGroups() {

        // A null list writes nothing; an empty list passes through the loop zero times.
        if (groupsToWrite == null) {
            return;
        }

        for (CollabGroup group : groupsToWrite) {
            String pId = Long.toString(group.getId());
            // Only ids whose decimal string is longer than five characters are written: 123456 is
            // saved, while 12345 and 42 fall through to the report below.
            if (pId.length() > 5) {
                String fp = basePath + "/" + pId;
                fp = fp + "/" + "CgeLD5HxQA" + "/" + pId ;

                File file = new File(fp);
                boolean deleted = false;
                boolean success = false;
                // An existing file is kept and overwritten in place; if createNewFile throws, this
                // group is skipped.
                if (!file.exists()){
                    // createNewFile needs the parent folders in place; the mkdirs result itself is
                    // not checked.
                    file.getParentFile().mkdirs();
                    success = true;
                } else {
                    //overwrite the file
                    deleted = true;
                }

                if (success || deleted) {
                    try{
                        // On an existing file this returns false without throwing, so the
                        // overwrite path continues.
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
                        // The group is serialized at write time, so the file reflects the object's
                        // state during this iteration.
                        byte[] lInfoBytes = jsonMapper.toString(group).getBytes(Charset.forName("UTF-8"));
                        String key = Umm.getKey1();
                        String iv = Umm.getIv1();
                        // With a null key or IV nothing is written and an existing file keeps its
                        // previous content.
                        if (key != null && iv != null) {
                            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                            // PKCS5 padding makes the output a multiple of 16 bytes, with at least
                            // one byte added: 200 bytes of JSON become 208.
                            byte[] encryptedText = cipher.doFinal(lInfoBytes);
                            if (encryptedText != null) {
                                // The existing file is truncated only when this stream opens,
                                // after encryption has succeeded.
                                try (FileOutputStream fos = new FileOutputStream(file)) {
                                    fos.write(encryptedText);
                                }
                            }
                        }
                    } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                            BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                        String exMsg = "Search45 Save Group To Disk Fail e = " + e.toString();
                        FirebaseCrashlytics.getInstance().recordException(new Throwable(exMsg, e));
                    }

                }
                continue;
            }

            // Reached only when the id string has five or fewer characters. The group is reported
            // with its name and creator and not written.
            String exMsg = "Search45 Write GroupDatas to disk but loop id length is < 5 id = " + pId + "  group name = "
                    + group.getGroupName() + "  creator = " + group.getCreator();
            Throwable ex = new Throwable(exMsg);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
