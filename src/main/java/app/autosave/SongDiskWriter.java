/*
 * Saves a group's songs to disk as AES-encrypted JSON, one file per song, in a fixed subfolder of
 * the group's id folder under basePath, with each file named by the song id. writeSongs first
 * deletes the files of oldLoops entries whose offline action is 2, then writes every entry in
 * loops. Because of that order, a song found in both lists is written again. Ids of five
 * characters or fewer are neither written nor deleted; they are reported to Crashlytics with the
 * song's user id, the group name and the app's user name.
 */
package app.autosave;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.CollabGroup;
import app.model.SongDetails;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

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

public class SongDiskWriter {
    private final String taskName = "WriteSongToDisk";
    private Context context;
    private CollabGroup group;
    private List<SongDetails> loops;
    private List<SongDetails> oldLoops;
    private String basePath;
    private ApplicationClass app;

    public SongDiskWriter(Context context, CollabGroup group, List<SongDetails> loops, List<SongDetails> oldLoops, String basePath) {
        this.context = context;
        this.group = group;
        this.loops = loops;
        this.oldLoops = oldLoops;
        this.basePath = basePath;
        this.app = (ApplicationClass)context.getApplicationContext();
    }

    /**
     * Does nothing when loops or group is null; oldLoops may be null. The group must have a
     * non-null id.
     */
    public void writeSongs() {
        if (loops != null && group != null) {
            // delete old loops in state 2 from disk
            if (oldLoops != null) {
                for (SongDetails s : oldLoops) {
                    if (s.getId() != null && s.getOfflineAction() != null && s.getOfflineAction().intValue() == 2) {
                        String groupIdString = Long.toString(group.getId().longValue());
                        String loopIdString = Long.toString(s.getId().longValue());
                        // The decimal id must be longer than five characters: 123456 passes, 12345
                        // is reported, and -12345 passes because the sign counts.
                        if (loopIdString.length() > 5) {
                            // This path has the same form as the one written below, so the delete
                            // removes a file this class wrote.
                            String filePathString = this.basePath + "/" + groupIdString + "/Ubgk03iNpwW/" + loopIdString;
                            File file = new File(filePathString);
                            if (file.exists()) {
                                file.delete();
                            }
                        } else {
                            String errorString = "Search45 Write song datas pt to disk but song id length is < 5 id = " + loopIdString + "  userId  = " + s.getUserId() + "  group name = " + group.getGroupName() + "  user = " + this.app.getUserName();
                            Throwable t = new Throwable(errorString);
                            FirebaseCrashlytics.getInstance().recordException(t);
                        }
                    }
                }
            }
        } else {
            return;
        }

        // Songs with a null id are skipped without a report, unlike short ids.
        for (SongDetails s : loops) {
            // write every song that has an id, encrypted
            if (s.getId() != null) {
                String groupIdString = Long.toString(group.getId().longValue());
                String songIdString = Long.toString(s.getId().longValue());
                if (songIdString.length() > 5) {
                    String filePathString = this.basePath + "/" + groupIdString + "/Ubgk03iNpwW/" + songIdString;
                    File file = new File(filePathString);
                    boolean fileExists = false;
                    if (!file.exists()) {
                        // Creates the group folder and the subfolder on first write, since
                        // createNewFile fails when the parent is missing.
                        file.getParentFile().mkdirs();
                        try {
                            file.createNewFile();
                            fileExists = true;
                        } catch (IOException e) {
                            //error creating file
                            FirebaseCrashlytics.getInstance().recordException(e);
                        }
                    } else {
                        fileExists = true;
                    }

                    if (fileExists) {
                        JsonFactory jsonMapper = GsonFactory.getDefaultInstance();
                        try {
                            // Serialises the song with the Gson-based JsonFactory and encodes it
                            // as UTF-8 before encryption.
                            String songJsonData = jsonMapper.toString(s);
                            byte[] groupSongBytes = songJsonData.getBytes(Charset.forName("UTF-8"));
                            String key1 = Umm.getKey1();
                            String iv1 = Umm.getIv1();
                            if (groupSongBytes != null && key1 != null && iv1 != null) {
                                // Uses the same key, IV and transformation that the disk readers
                                // decrypt with, so they can read these files back.
                                IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                                SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);

                                byte[] encrypted = cipher.doFinal(groupSongBytes);
                                if (encrypted != null) {
                                    // FileOutputStream truncates the file, so the new ciphertext
                                    // fully replaces the old contents.
                                    try (FileOutputStream fos = new FileOutputStream(file)) {
                                        fos.write(encrypted);
                                    }
                                }
                            }

                        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                            // Serialise, cipher or write failures are recorded to Crashlytics with
                            // the cause attached, and the loop moves on to the next song.
                            String errorString = "Search222 Save Loop To Disk Fail e = " + e.toString();
                            FirebaseCrashlytics.getInstance().recordException(new Throwable(errorString, e));
                        }
                    }
                } else {
                    String errorStr = "Search222455 Write loop datas pt2 to disk but loop id length is < 5 id = " + songIdString + "  User Id = " + s.getUserId() + "  group name = " + group.getGroupName() + "  user = " + this.app.getUserName();
                    Throwable t = new Throwable(errorStr);
                    FirebaseCrashlytics.getInstance().recordException(t);
                }
            }
        }
    }
}
