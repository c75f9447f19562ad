/*
 * Saves one loop of a group as AES-CBC encrypted JSON at root/groupId/fixed subfolder/loopId,
 * using the same root-folder choice as GroupDiskWriter.saveGroup. Before writing, saveLoop may
 * mark the loop for offline handling, mirroring the mark onto the matching native loop, and copies
 * the loop's modified time into the group's matching loop events. If any event changed, the group
 * file is rewritten through GroupDiskWriter first, which also stamps the group's own modified
 * time. The loop file is written after that, so the group file may be updated even when the loop
 * write is later rejected or fails.
 */
package app.autosave;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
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
import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.LoopInfo;

public class LoopDiskWriter {
    private Context context;
    private CollabGroup group;
    private LoopInfo loop;

    private final String taskName = "WriteGDToDisk";


    public LoopDiskWriter(Context context, CollabGroup group, LoopInfo loop) {
        this.context = context;
        this.group = group;
        this.loop = loop;
    }

    public void saveLoop(boolean offline) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        if (offline) {
            // Values 1 and 2 are kept; any other value, for example 0 or 4, becomes 3. When both
            // exist, the same value is set on the native loop the group handler holds for this id.
            // Unlike for groups, 4 is not among the kept values here.
            if (loop.getOfflineAction() != 1 &&
                    loop.getOfflineAction() != 2) {
                loop.setOfflineAction(3);
                GroupHandler groupHandler = app.getGroupHandler();
                if (groupHandler != null) {
                    LoopNative ln = groupHandler.getLoopWithId(loop.getId());
                    if (ln != null) {
                        ln.setOffline_action(3);
                    }
                }

            }
        }

        if (group != null && group.getLoopList() != null) {
            boolean modified = false;
            for (LoopEvent event: group.getLoopList()) {
                // longValue() compares the numbers; == on two Long objects would compare
                // references.
                if (event.getLoopId().longValue() == loop.getId().longValue()) {
                    // An event's date is replaced when it has none, or when the loop's date is
                    // positive and differs. Example: event 100 and loop 200 give 200; event 100
                    // and loop 0 stay 100; an event with null copies the loop's value, even null,
                    // and still counts as a change.
                    if (event.getDateModified() == null || (loop.getDateModified() != null && loop.getDateModified() > 0 && event.getDateModified().longValue() != loop.getDateModified().longValue())) {
                        event.setDateModified(loop.getDateModified());
                        modified = true;
                    }
                }
            }

            if (modified) {
                // A new writer starts with updateTimestamp true, and passing offline false leaves
                // the group's offline action as it is.
                GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, group);
                groupDiskWriter.saveGroupQuick(false);  // this also updates the group's modified time
            }
        }


        String nRootFolder;
        // Same root choice as GroupDiskWriter.saveGroup, so the loop file lands in the folder of
        // the group file.
        if (app.usesAlternateFolder()) {
            nRootFolder = app.getAlternateFolder();
        } else if (group.getCreator().equals(app.getUserName())) {
            nRootFolder = app.getOwnGroupsDir();
        } else {
            nRootFolder = app.getJoinedGroupsDir();
        }

        String pgId = Long.toString(group.getId());
        String lId = Long.toString(loop.getId());
        // Only the loop id is length-checked. Loop 1234 is reported and not written, while 12345
        // is written; the group id is used as given.
        if (lId.length() < 5) {
            String exMsg = "Search222455 Write loop data to disk but loop id length is < 5 id = " + lId + "  loop Name = " + loop.getLoopName() + "  group name = " + group.getGroupName() + "  user = " + app.getUserName();
            Throwable ex = new Throwable(exMsg);
            FirebaseCrashlytics.getInstance().recordException(ex);
            return;
        }

        String fp = nRootFolder + "/" + pgId;
        // For group 700001 and loop 900002 this gives root/700001/fixed subfolder/900002.
        fp = fp + "/" + "WCb5Tw5pBx" + "/" + lId ;

        File file = new File(fp);
        boolean deleted = false;
        boolean success = false;
        if (!file.exists()){
            file.getParentFile().mkdirs();
            success = true;
        } else {
            //overwrite the file (FileOutputStream truncates it only when the new data is ready)
            deleted = true;
        }

        if (success || deleted) {
            try{
                // Returns false without throwing when the file exists, so overwriting goes on. It
                // throws if the parent folders could not be made.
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
                // The loop, not the group, is serialized here.
                byte[] lInfoBytes = jsonMapper.toString(loop).getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String iv = Umm.getIv1();
                // With a null key or IV nothing is written; a file just created stays empty.
                if (key != null && iv != null) {
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                    // The padded output is a multiple of 16 bytes: 33 bytes of JSON become 48.
                    byte[] encryptedText = cipher.doFinal(lInfoBytes);
                    if (encryptedText != null) {
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(encryptedText);
                        }
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                    BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                String exMsg = "Search222 Save Group To Disk Fail e = " + e.toString();
                // The caught exception is attached as the cause of the Crashlytics report. A group
                // file rewritten above stays as written.
                FirebaseCrashlytics.getInstance().recordException(new Throwable(exMsg, e));
            }

        }
    }

}
