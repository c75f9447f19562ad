/*
 * Writes a group's autosave files as a Runnable. Each payload is serialised to JSON with Gson,
 * encrypted with AES/CBC using the Umm key and IV strings, and written over a file under folder.
 * With autoSaveGroup, it first stores the current user's song and then writes a clone of groupData
 * to a file named by the group id. The song goes to a separate file at app version 134 or later,
 * and is otherwise merged into groupData's song list. With saveLoop, it collects the current loop
 * through GroupLoopTransfer and writes it to one fixed loop file. Caught failures are logged, or
 * shown as an error toast posted to the main looper.
 */
package app.autosave;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.BuildConfig;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Umm;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.ui.GroupLoopTransfer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SaveGroupRunnable implements Runnable {
    private final String logTag = "SaveCurrentLoopRunnable";
    private Context context;
    private GroupHandler group;
    /**
     * Base directory for the group, song and loop paths. RestoreAutoSavedTask builds the group and
     * loop paths the same way from its stored base folder.
     */
    private String folder;
    private boolean saveLoop;
    private boolean autoSaveGroup;
    /**
     * When true, dateModified is set to the current time before the group is written. On restore
     * this value is compared with the in-memory group's timestamp.
     */
    private boolean updateTimestamp;

    public SaveGroupRunnable(Context context, GroupHandler group, String folder, boolean saveLoop, boolean autoSaveGroup, boolean updateTimestamp) {
        this.context = context;
        this.group = group;
        this.folder = folder;
        this.saveLoop = saveLoop;
        this.autoSaveGroup = autoSaveGroup;
        this.updateTimestamp = updateTimestamp;
    }

    /**
     * Writes nothing if the song built by buildCurrentSongData has no events. Otherwise the
     * group's app version decides between a separate encrypted file and a merge into groupData.
     */
    private void saveSongToFile () {
        SongDetails song = group.buildCurrentSongData(-1L);
        if (song.getSongEvents() != null && song.getSongEvents().size() > 0) {
            if (group.groupData.getAppVersion() != null && group.groupData.getAppVersion() >= 134) {
                // The song path nests under the group id. For group 42 and song 9 it is folder,
                // "/42", a fixed subfolder, then "/9".
                String filename = folder + "/" + group.groupData.getId().toString() + "/Ubgk03iNpwW/" + song.getId().toString();
                File songFile = new File(filename);
                if (!songFile.getParentFile().exists()) {
                    songFile.getParentFile().mkdirs();
                }
                try {
                    // A createNewFile failure is only logged. The FileOutputStream below still
                    // creates or truncates the file when the parent directory exists.
                    songFile.createNewFile();
                } catch (IOException e) {
                    if (BuildConfig.DEBUG) {
                        Log.d(logTag, "Search245 Exception on loopFile.CreateNew file e = " + e.toString());
                    }
                }

                JsonFactory mapper = GsonFactory.getDefaultInstance();
                String fileContents;
                try {
                    fileContents = mapper.toString(song);
                    byte[] textToEncrypt = fileContents.getBytes(Charset.forName("UTF-8"));
                    String key = Umm.getKey1();
                    String ivStr = Umm.getIv1();
                    // Without a key or IV no song file is written, and an error toast is posted
                    // instead.
                    if (textToEncrypt == null || key == null || ivStr == null) {
                        showErrorToast();
                        return;
                    }
                    IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes("UTF-8"));
                    SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                    byte[] encrypted = cipher.doFinal(textToEncrypt);

                    if (encrypted == null) {
                        showErrorToast();
                        return;
                    }

                    // try-with-resources closes the stream even if write throws. The old contents
                    // were already truncated when the stream opened.
                    try (FileOutputStream fileOutputStream = new FileOutputStream(songFile)) {
                        fileOutputStream.write(encrypted);
                    }
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalArgumentException e) {
                    e.printStackTrace();
                    if (BuildConfig.DEBUG) {
                        Log.d(logTag, "Search245 AutoSave Song Fail e = " + e.toString());
                    }
                }
            } else {

                // For earlier groups, the first stored song matching by user id or by user name is
                // replaced in place, and a song with no match is appended. For example, [A by id
                // 1, B by id 2] plus a new song by id 2 becomes [A, new].
                if (group.groupData.getSongs() != null) {
                    ListIterator<SongDetails> iterator = group.groupData.getSongs().listIterator();
                    boolean found = false;
                    while (iterator.hasNext()) {
                        SongDetails existingSong = iterator.next();
                        if ((song.getUserId() != null && existingSong.getUserId() != null && existingSong.getUserId().equals(song.getUserId())) ||
                                (song.getUserName() != null && existingSong.getUserName() != null && existingSong.getUserName().equals(song.getUserName()))) {

                            iterator.set(song);
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        group.groupData.getSongs().add(song);
                    }
                } else {
                    // A null song list is replaced by a new list holding only this song.
                    List<SongDetails> tempList = new ArrayList<>();
                    tempList.add(song);
                    group.groupData.setSongs(tempList);
                }
            }
        }
    }

    private void showErrorToast() {
        // Toasts need a looper thread, so the toast is posted to the main looper from whichever
        // thread runs this.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Runnable toastRunnable = new Runnable() {
            @Override
            public void run() {
                int duration = Toast.LENGTH_LONG;
                Toast toast = Toast.makeText(context, context.getString(R.string.error), duration);
                // getView() can return null for text toasts on newer Android versions, and styling
                // is skipped in that case.
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if (toastLayout != null) {
                    toastLayout.setBackground(null);
                    toastLayout.setBackgroundColor(Color.TRANSPARENT);
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextColor(Color.WHITE);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
                }
                toast.show();
            }
        };
        mainHandler.post(toastRunnable);
    }

    @Override
    public void run() {
        if (autoSaveGroup) {
            ApplicationClass app = (ApplicationClass)context.getApplicationContext();
            // The song is saved before the group file, so an older-format merge into groupData is
            // included in the JSON written below.
            if (group.isCurrentUserSong(context)) {
                saveSongToFile();
            }
            // Same folder, subfolder and group id layout that RestoreAutoSavedTask reads.
            String filename = folder + "/CgeLD5HxQA/" + group.groupData.getId();
            if (BuildConfig.DEBUG) {
                Log.d(logTag, "Search45 Autosave groupFilename = " + filename);
            }
            File groupFile = new File(filename);
            if (!groupFile.getParentFile().exists()) {
                groupFile.getParentFile().mkdirs();
            }

            try {
                groupFile.createNewFile();
            } catch (IOException e) {
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "Search245 failed to create new file e = " + e.toString());
                }
            }

            JsonFactory mapper = GsonFactory.getDefaultInstance();
            String fileContents;
            // The timestamp is set on the live groupData, so the handler sees the new dateModified
            // too, not only the written copy.
            if (updateTimestamp) {
                group.groupData.setDateModified(System.currentTimeMillis());
            }
            try {
                // A clone of groupData is serialised rather than the live object.
                fileContents = mapper.toString(group.groupData.clone());
                byte[] textToEncrypt = fileContents.getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String ivStr = Umm.getIv1();
                if (textToEncrypt == null || key == null || ivStr == null) {
                    showErrorToast();
                    // Returning here leaves run, so the loop save below is also skipped.
                    return;
                }
                IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes("UTF-8"));
                SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                byte[] encrypted = cipher.doFinal(textToEncrypt);

                if (encrypted == null) {
                    showErrorToast();
                    return;
                }

                try (FileOutputStream fileOutputStream = new FileOutputStream(groupFile)) {
                    fileOutputStream.write(encrypted);
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                e.printStackTrace();
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "Search45 AutoSave Fail e = " + e.getMessage());
                }
            }
        }

        // The loop save runs whether or not autoSaveGroup is set, and it overwrites the single
        // fixed loop file.
        if (saveLoop) {
            GroupLoopTransfer loop = new GroupLoopTransfer(context, group);

            LoopInfo savedLoop = loop.collectLoopData(false);
            // When no loop data is collected, nothing is written and any earlier loop file stays
            // in place.
            if (savedLoop == null) {
                return;
            }

            String filename = folder + "/S25tryyfRE/VekhZb0Ewk.ld";
            File loopFile = new File(filename);
            if (!loopFile.getParentFile().exists()) {
                loopFile.getParentFile().mkdirs();
            }
            try {
                loopFile.createNewFile();
            } catch (IOException e) {
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "Search245 Exception on loopFile.CreateNew file e = " + e.toString());
                }
            }

            JsonFactory mapper = GsonFactory.getDefaultInstance();
            String fileContents;
            try {
                fileContents = mapper.toString(savedLoop);
                byte[] textToEncrypt = fileContents.getBytes(Charset.forName("UTF-8"));
                String key = Umm.getKey1();
                String ivStr = Umm.getIv1();
                if (textToEncrypt == null || key == null || ivStr == null) {
                    showErrorToast();
                    return;
                }
                IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes("UTF-8"));
                SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                byte[] encrypted = cipher.doFinal(textToEncrypt);

                if (encrypted == null) {
                    showErrorToast();
                    return;
                }

                // The whole loop file is replaced, and RestoreAutoSavedTask decrypts it with the
                // same key and IV strings.
                try (FileOutputStream fileOutputStream = new FileOutputStream(loopFile)) {
                    fileOutputStream.write(encrypted);
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException | IllegalArgumentException e) {
                e.printStackTrace();
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "Search245 AutoSave Fail e = " + e.toString());
                }
            }
        }
    }
}
