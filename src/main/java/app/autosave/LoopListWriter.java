/*
 * Brings a group's loop files under basePath up to date. It first deletes the files of removed
 * loops whose offline action is 2, then writes every loop in the main list as AES-CBC encrypted
 * JSON at basePath/groupId/fixed subfolder/loopId. Because deletion runs first, a loop that is in
 * both lists with action 2 ends up written again. Loop ids must be longer than five characters;
 * shorter ones are reported to Crashlytics and skipped, and a failure caught for one loop does not
 * stop the rest. Neither offline actions nor modified times are changed here.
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
import app.model.LoopInfo;

public class LoopListWriter {

    private Context context;
    private List<LoopInfo> loops;
    private CollabGroup group;
    private List<LoopInfo> loopsToRemove;
    private String basePath;
    /**
     * Taken from the context once in the constructor and read only for the user name in reports.
     */
    private ApplicationClass app;

    private final String taskName = "WriteLoopToDisk";

    public LoopListWriter(Context context, CollabGroup group, List<LoopInfo> loops,
                          List<LoopInfo> loopsToRemove, String basePath) {
        this.context = context;
        this.group = group;
        this.loops = loops;
        this.loopsToRemove = loopsToRemove;
        this.basePath = basePath;
        this.app = (ApplicationClass) context.getApplicationContext();
    }

    public void saveLoops() {

        // Both values are needed to build paths. With a null loop list nothing is deleted either,
        // even when loopsToRemove is set.
        if (loops == null || group == null) {
            return;
        }

        if (loopsToRemove != null) {
            for (LoopInfo loop : loopsToRemove) {
                // Only loops marked 2 lose their file; other entries of loopsToRemove are passed
                // over.
                if (loop.getOfflineAction() == 2) {
                    // delete the loop's data file
                    String pgId = Long.toString(group.getId());
                    String lId = Long.toString(loop.getId());
                    // Same length rule as for writing: 123456 qualifies, while 12345 is reported.
                    if (lId.length() > 5) {
                        String fp = this.basePath + "/" + pgId;
                        fp = fp + "/" + "WCb5Tw5pBx" + "/" + lId ;

                        File file = new File(fp);
                        // A loop with no file yet needs no deletion.
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        String exMsg = "Search222455 Write loop datas pt to disk but loop id length is < 5 id = " + lId + "  loop Name = " + loop.getLoopName() + "  group name = " + group.getGroupName() + "  user = " + app.getUserName();
                        Throwable ex = new Throwable(exMsg);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }

            }
        }


        // The group id is the same for every loop, so all files of one call go under a single
        // group folder.
        for (LoopInfo loop: loops) {
            String pgId = Long.toString(group.getId());
            String lId = Long.toString(loop.getId());
            if (lId.length() > 5) {
                String fp = this.basePath + "/" + pgId;
                fp = fp + "/" + "WCb5Tw5pBx" + "/" + lId;

                File file = new File(fp);
                boolean success = false;
                // Unlike the other writers, createNewFile is called only for a missing file, and
                // success stays false if it throws.
                if (!file.exists()){
                    file.getParentFile().mkdirs();
                    try {
                        file.createNewFile();
                        success = true;
                    } catch (IOException e) {
                        // nothing is written if the file can't be created
                    }
                } else {
                    // if the file exists it is overwritten once the new data is ready
                    success = true;
                }

                // An existing file is overwritten only once the new data is ready. With a null key
                // or IV that loop's file is therefore left as it was.
                if (success) {
                    JsonFactory jsonMapper = GsonFactory.getDefaultInstance();

                    try {
                        // Each loop is serialized separately; a failure for one loop is caught
                        // below, and the loop goes on with the next.
                        byte[] lInfoBytes = jsonMapper.toString(loop).getBytes(Charset.forName("UTF-8"));

                        String key = Umm.getKey1();
                        String iv = Umm.getIv1();
                        if (lInfoBytes != null && key != null && iv != null) {
                            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                            SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
                            // PKCS5 padding pads to a multiple of 16 bytes and adds a full block
                            // when the length is already a multiple: 64 bytes of JSON become 80.
                            byte[] encryptedText = cipher.doFinal(lInfoBytes);
                            if (encryptedText != null) {
                                try (FileOutputStream fos = new FileOutputStream(file)) {
                                    fos.write(encryptedText);
                                }
                            }
                        }

                    } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                            BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                        String exMsg = "Search222 Save Loop To Disk Fail e = " + e.toString();
                        Throwable ex = new Throwable(exMsg, e);
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }

                }
                continue;
            }

            // Reached for ids of five or fewer characters. The loop is reported with its name, the
            // group name and the user, and no file is written.
            String exMsg = "Search222455 Write loop datas pt2 to disk but loop id length is < 5 id = " + lId + "  loop Name = " + loop.getLoopName() + "  group name = " + group.getGroupName() + "  user = " + app.getUserName();
            Throwable ex = new Throwable(exMsg);
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }
}
