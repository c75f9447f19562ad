/*
 * Restores an autosaved group and its in-progress loop as a background task, with a progress
 * dialog shown while it runs. doInBackground takes the group id and base folder from shared
 * preferences and decrypts the group file with AES/CBC. It then chooses between the disk copy, the
 * passed-in GroupHandler's data and a backend fetch. Next it fills the handler's loop and song
 * lists from disk or through the BandpassClient, decrypts the single autosaved loop file and
 * merges that loop into the loop list as the edit loop. It also decodes the loop's recorded
 * tracks. onPostExecute dismisses the dialog and reports through RestoreCallback, passing the
 * filled handler on success.
 */
package app.autosave;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pellabex.dialogs.MyNewProgressDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.BuildConfig;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.DecodeVorbis;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.Umm;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import app.model.CollabGroup;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.model.OfflineSongState;
import app.model.PresetTemplatePage;
import app.model.ProjectPage;
import app.model.SongDetails;
import app.model.Track;
import app.tasks.CoroutineAsyncTask;
import app.utilities.LoopDataList;

import bandpass.endpoint.BandpassClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The Boolean result is true only when both group data and the autosaved loop were recovered and
 * merged. Every early return of false ends in onRestoreFailed.
 */
public class RestoreAutoSavedTask extends CoroutineAsyncTask<Void, Void, Boolean> {
    private final String logTag = "RestoreAutoSaved";

    private Context context;
    private MyNewProgressDialog progressDialog;
    private BandpassClient api;
    private RestoreCallback callback;

    /**
     * May be null on entry, in which case doInBackground creates a new handler and fills it. This
     * field is the object passed to onRestored.
     */
    private GroupHandler group;
    /**
     * Stays null until the decrypted loop file has been parsed in doInBackground.
     */
    private LoopInfo loop;
    private ApplicationClass app;

    /**
     * group may be null, and the id then comes from preferences. api may be null, which turns off
     * every backend fallback below.
     */
    public RestoreAutoSavedTask(Context context, GroupHandler group, BandpassClient api, RestoreCallback callback){
        this.context = context;
        this.api = api;
        this.callback = callback;
        this.group = group;
        this.loop = null;
        // The cast requires the application context to be an ApplicationClass, or a
        // ClassCastException is thrown here.
        app = (ApplicationClass)context.getApplicationContext();
    }

    /**
     * At most one of these is called per run, from onPostExecute, and only when a callback was
     * supplied.
     */
    public interface RestoreCallback {
        void onRestored(GroupHandler group);
        void onRestoreFailed();
    }

    @Override
    protected void onPreExecute() {
        // Neither back press nor an outside touch can close the dialog, so it stays up until
        // onPostExecute dismisses it.
        progressDialog = new MyNewProgressDialog(context, null, null);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(context.getString(R.string.load_autosaved));
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        SharedPreferences preferences = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        long groupId ;
        // A passed-in handler's id wins over the stored one. A value of 0 from either source means
        // there is nothing to restore.
        if (group == null) {
            groupId = preferences.getLong("PrefAutoSaveGroup", 0);
        } else {
            groupId  = group.groupData.getId();
        }
        if (groupId == 0) return false;

        // Without a stored base folder no autosave path can be built, so the restore fails at
        // once.
        String path = preferences.getString("PrefAutoSavePath", null);
        if (path == null) return false;

        // The path is the base folder, a fixed subfolder and the decimal group id. For example, id
        // 42 ends the path in "/42".
        String groupFilename = path + "/CgeLD5HxQA/" + Long.toString(groupId);
        File testGroup = new File (groupFilename);
        if (!testGroup.exists()) return false;

        CollabGroup collab = null;

        String jsonGroup = null;
        try {
            FileInputStream in = new FileInputStream(testGroup);
            byte[] fileData;
            try {
                fileData = new byte[in.available()];
                in.read(fileData);
            } finally {
                in.close();
            }

            // Key and IV strings are converted to bytes as UTF-8. They must match the pair used
            // when the file was encrypted, or doFinal throws BadPaddingException and the restore
            // returns false.
            String key = Umm.getKey1();
            String ivStr = Umm.getIv1();
            if (key == null || ivStr == null) return false;
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] decryptedData = cipher.doFinal(fileData);

            if (decryptedData != null) {
                jsonGroup = new String(decryptedData, Charset.forName("UTF-8"));
            }
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            if (BuildConfig.DEBUG) {
                Log.d(logTag, "Search45 Failed to get group file from disk e = " + e.toString());
            }

            return false;
        }

        if (jsonGroup == null || jsonGroup.length() == 0) return false;
        JsonFactory mapper = GsonFactory.getDefaultInstance();
        try {
            // A JSON parse failure is only printed. collab stays null, and the fallbacks below
            // take over.
            collab = mapper.fromString(jsonGroup, CollabGroup.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // For a group with a negative id, the stored creator name is replaced by the current
        // user's name when they differ.
        if (collab != null && collab.getId() < 0 && !collab.getCreator().equals(app.getUserName())) {
            collab.setCreator(app.getUserName());
        }
        // Newer in-memory data wins. If the handler's dateModified is 2000 and the file's is 1500,
        // the handler's groupData replaces the decrypted copy. If either timestamp is missing, the
        // file copy is kept.
        if (collab != null && group != null && (group.groupData != null && group.groupData.getDateModified() != null) && (collab.getDateModified() != null) &&
                (group.groupData.getDateModified() > collab.getDateModified())) {
            collab = group.groupData;
        }
        //If it is null, just use what should be the cached version.
        if (collab == null && group != null) {
            collab = group.groupData;
        }
        //Small edge case check if everything is null
        if (collab == null) {
            // This is the last resort when neither the file nor the handler gave data: the group
            // is fetched from the backend by id. Without an api, collab stays null.
            try {
                if (api != null) {
                    collab = api.newGetSingleBeat()
                            .setTheGroupId(groupId).execute();
                }
            } catch (IOException e) {
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "Search45 Exception" + e.toString());
                }
                return false;
            }
        }

        //If we still don't have group data, can do nothing. Give up.
        if (collab == null) {
            return false;
        }

        // From here on group is non-null and holds collab as its groupData.
        if (group == null) {
            group = new GroupHandler();
        }
        group.groupData = collab;
        // An existing group with no loop events cannot be restored. A list that prints as "[null]"
        // holds a single null element and counts as empty. New groups skip this check.
        if ((!collab.getIsNewGroup() && (collab.getLoopList() == null || collab.getLoopList().size() == 0 ||
                collab.getLoopList().toString().equals("[null]")))) {
            return false;
        }
        // Loop and song lists are loaded here only for an existing group whose addNames list
        // exists and lacks the current user. Otherwise loopList and songList stay as the handler
        // had them.
        if (!group.groupData.getIsNewGroup() && group.groupData.getAddNames() != null && !group.groupData.getAddNames().contains(app.getUserName())) {
            List<Long> loopIds = new ArrayList<>();
            for (LoopEvent event : collab.getLoopList()) {
                loopIds.add(event.getLoopId());
            }
            List<LoopInfo> loops = null;
            try {
                // Offline, loops are read from the own-groups folder when the creator is the
                // current user and from the joined-groups folder otherwise. Online, they are
                // fetched by the loop ids collected above.
                if (app.isOffline(api)) {
                    String uuidPath = (collab.getCreator().equals(app.getUserName())) ?
                            app.getOwnGroupsDir() : app.getJoinedGroupsDir();
                    LoopDiskReader reader = new LoopDiskReader(collab, uuidPath);
                    loops = reader.readLoops();
                } else if (api != null) {
                    ProjectPage loopResult = api.newGetLoopsFromGroup2()
                            .setTheLoopIds(loopIds)
                            .setAppVersion(136)
                            .execute();
                    loops = loopResult.getItems();
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (BuildConfig.DEBUG) {
                    Log.d(logTag, "Search45 Failed to get " + "loops from backend  e = " + e.toString());
                }
                return false;
            }
            // A null result leaves the handler's loopList untouched. Otherwise the list is
            // replaced by a fresh LoopDataList holding every fetched loop.
            if (loops != null) {
                LoopDataList<LoopInfo> loopDataList = new LoopDataList<>();
                for (LoopInfo entry : loops) {
                    loopDataList.add(entry);
                }
                group.loopList = loopDataList;
            }
            // Groups at app version 134 or later have their songs loaded through GroupsReader or
            // the backend. Earlier groups, or groups with no version, take the songs embedded in
            // groupData.
            if (collab.getAppVersion() != null && collab.getAppVersion() >= 134) {
                // This branch runs only when song ids exist and there is no songInfoList. The
                // block after it handles the opposite case, so the two never both run.
                if (collab.getSongIds() != null && collab.getSongIds().size() > 0 && collab.getSongInfoList() == null) {
                    List<Long> songIds = new ArrayList<>();
                    for (Long id : collab.getSongIds()) {
                        songIds.add(id);
                    }
                    List<SongDetails> tempList = null;
                    try {
                        // Here the folder is chosen by comparing creator id with current user id,
                        // unlike the loop branch, which compares names. Local files are tried
                        // first, and the backend is asked only if they give nothing and an api
                        // exists.
                        String uuidPath = (collab.getCreatorId().equals(app.getCurrentUserId())) ?
                                app.getOwnGroupsDir() : app.getJoinedGroupsDir();
                        GroupsReader reader = new GroupsReader(collab, uuidPath);
                        tempList = reader.loadAll();

                        if (tempList == null || tempList.size() == 0) {
                            if (api != null) {
                                PresetTemplatePage songResult = api.newGetSongDatas(songIds)
                                        .setAppVersion(136)
                                        .execute();
                                tempList = songResult.getItems();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (BuildConfig.DEBUG) {
                            Log.d(logTag, "Search45 Failed to get " +
                                    "songs from backend  e = " + e.toString() + "  name = " +
                                    collab.getGroupName());
                        }
                        return false;
                    }

                    if (tempList != null) {
                        group.songList = tempList;
                        //Do not use this song so remove it from the set
                        for (Iterator<SongDetails> i = group.songList.iterator(); i.hasNext(); ) {
                            SongDetails song = i.next();
                            if (song.getAppVersion() == 2) {
                                i.remove();
                            }
                        }
                    }
                }
                // Mirrors the block above, but the backend ids come from the offline song states.
                // A failure here likewise returns false.
                if (collab.getSongInfoList() != null) {
                    List<Long> songIds = new ArrayList<>();
                    for (OfflineSongState songState : collab.getSongInfoList()) {
                        songIds.add(songState.getSongId());
                    }
                    List<SongDetails> tempList = null;
                    try {
                        String uuidPath = (collab.getCreatorId().equals(app.getCurrentUserId())) ?
                                app.getOwnGroupsDir() : app.getJoinedGroupsDir();
                        GroupsReader reader = new GroupsReader(collab, uuidPath);
                        tempList = reader.loadAll();

                        if (tempList == null || tempList.size() == 0) {
                            if (api != null) {
                                PresetTemplatePage songResult = api.newGetSongDatas(songIds)
                                        .setAppVersion(136)
                                        .execute();
                                tempList = songResult.getItems();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (BuildConfig.DEBUG) {
                            Log.d(logTag, "Search45 Failed to get " +
                                    "songs from backend  e = " + e.toString() + "  name = " +
                                    collab.getGroupName());
                        }
                        return false;
                    }

                    if (tempList != null) {
                        group.songList = tempList;
                        //Do not use this song so remove it from the set
                        for (Iterator<SongDetails> i = group.songList.iterator(); i.hasNext(); ) {
                            SongDetails song = i.next();
                            if (song.getAppVersion() == 2) {
                                i.remove();
                            }
                        }
                    }
                }
            } else {
                group.songList = group.groupData.getSongs();
            }
        }

        //Get Loop Data
        String groupLoopFilename = path + "/S25tryyfRE/VekhZb0Ewk.ld";
        // The loop file has one fixed name under the base folder, with no group id in its path, so
        // it holds whichever loop was autosaved last.
        File testLoop = new File(groupLoopFilename);

        String loopJson = null;
        try {
            // A missing loop file arrives as FileNotFoundException, an IOException. It fails the
            // restore even though the group itself was loaded.
            FileInputStream in = new FileInputStream(testLoop);
            byte[] fileData;
            try {
                fileData = new byte[in.available()];
                in.read(fileData);
            } finally {
                in.close();
            }

            String key = Umm.getKey1();
            String ivStr = Umm.getIv1();
            if (key == null || ivStr == null) {return false;}
            IvParameterSpec iv = new IvParameterSpec(ivStr.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

            byte[] decryptedData = cipher.doFinal(fileData);

            if (decryptedData != null) {
                loopJson = new String(decryptedData, Charset.forName("UTF-8"));
            }
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
            if (BuildConfig.DEBUG) {
                Log.d(logTag, "Search45 Failed to get loop from disk error = " + e.toString());
            }
            return false;
        }
        if (loopJson == null || loopJson.length() == 0) {
            return false;
        }
        JsonFactory loopMapper = GsonFactory.getDefaultInstance();
        try {
            // A parse failure leaves loop null, and the check below catches it.
            loop = loopMapper.fromString(loopJson, LoopInfo.class);
        } catch (IOException e) {
            if (BuildConfig.DEBUG) {
                Log.d(logTag, "Search45 could not get loop data from json e = " + e.toString());
            }
        }

        //Without loop data restoring the group doesn't make sense
        //So give up
        if (loop == null) {
            return false;
        }
        if (loop.getId() == null || loop.getId() == -1 || loop.getId() == 0 ) {
            //New loop that was never saved: mark it with -1 and make the current user its owner
            loop.setId(-1L);
            if (!loop.getUserName().equals(app.getUserName())) {
                loop.setUserName(app.getUserName());
            }
        } else {
            //Replace the group's copy of this loop with the autosaved one
            for (Iterator<LoopInfo> i = group.loopList.iterator(); i.hasNext(); ) {
                LoopInfo currentLoop = i.next();
                // Ids are compared as primitive longs, since == on two boxed Long objects would
                // compare identity. Only the first match is removed.
                if (currentLoop.getId().longValue() == loop.getId().longValue()) {
                    i.remove();
                    break;
                }
            }

            // Set only for a loop that already had a real id. A new loop marked -1 leaves
            // loopDirty as it was.
            group.loopDirty = true;
        }
        // The same loop object becomes pendingEditLoop, is appended to loopList in place of any
        // copy removed above, and is stored as autoSavedLoop.
        LoopInfo tempLoop = group.pendingEditLoop = loop;
        group.loopList.add(tempLoop);
        // The project's load makes the restored loop's engine loop the current one.
        group.isRestoring = true;
        group.autoSavedLoop = loop;
        group.setEditLoop(loop, false);
        // notMember is set when the loop's owner is missing from addNames. A null addNames leaves
        // the flag unchanged.
        if (group.groupData.getAddNames() != null && !group.groupData.getAddNames().contains(loop.getUserName()))
            group.notMember = true;


        for (Track track : loop.getTracks()) {
            if (track.getIsRec()) {
                // Each recorded track's file name is its sample id followed by "_rec.smp". For
                // example, sample 7 maps to 7_rec.smp in that subfolder.
                String recFilename = path + "/S25tryyfRE/Dak1NsQSjT/" + Long.toString(track.getSampleId()) + "_rec.smp";
                File recFile = new File(recFilename);
                // A missing recording is only logged in debug builds, and the restore still
                // returns true.
                if (recFile.exists()) {
                    //Decode the recording into the sample manager unless it is already held in memory
                    if (!JNISampleManager.hasSample(Long.toString(track.getSampleId()))) {
                        // The id string passed to Decode is the same one checked with hasSample,
                        // so a sample already held is not decoded twice.
                        new DecodeVorbis().Decode(recFile.getAbsolutePath(), Long.toString(track.getSampleId()),
                                false, false, false, false);
                    }
                } else if (BuildConfig.DEBUG) {
                    Log.d(logTag, "Search45 Rec File DOES NOT EXISTS rec File name = " + recFilename);
                }
            }
        }
        // Reached only when both group data and the autosaved loop were recovered.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        //Dismiss the progressDialog if it is current shown.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss(false);
        }
        // Unboxing result is fine because doInBackground returns only true or false, never null.
        if (result) {
            if (callback != null) {
                callback.onRestored(group);
            }
        } else {
            if (callback != null) {
                callback.onRestoreFailed();
            }
        }
    }


}
