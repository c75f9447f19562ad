/*
 * Pushes one collaborative group's offline changes to the backend and then applies the reply to
 * disk, to the cached group handlers and to the player. performSync picks one of four paths from
 * the group's offline action: upload a new offline group, delete the group or leave it, push only
 * pending loops, or run a full group sync. Loop and song files are read through readLoop and
 * readSong, which decrypt them first. The private helpers re-key negative offline ids to server
 * ids, both on disk and in memory. The failed and creditsExhausted flags record the outcome for
 * the caller to read after performSync.
 */
package app.autosave;

import app.audiocache.GroupLoader;
import app.audiocache.GroupLoopCache;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.model.UserProfile;
import app.ui.SampleFileCache;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import bandpass.endpoint.BandpassClient;
import storage.SingleFileHandler;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.SongDataNative;
import com.pellabex.lib.audio.nativeaudio.Umm;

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
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds one group and its handler for a single sync pass. The group field can be replaced during
 * performSync, and the two outcome flags are only ever set to true, so a new instance is needed
 * for each attempt.
 */
public class GroupSyncHandler
{
    /**
     * Used for shared preferences, the application object, and every disk writer and uploader.
     */
    private Context context;
    /**
     * May be null; every use checks it first, and some steps, such as updating the song, are
     * skipped when it is null.
     */
    private GroupHandler groupHandler;
    /**
     * The group being synced; a negative id marks a group that has not reached the server yet.
     */
    private CollabGroup group;
    /**
     * Root folder under which each group's data lives in a subfolder named by the group id.
     */
    private String basePath;
    private final String tag = "SyncGDFromDisk";

    /** Set when the sync fails. */
    private boolean failed = false;

    /** True when the server rejected a sync because the user has no loop credits. */
    private boolean creditsExhausted = false;

    /**
     * Only stores the four references; no disk or network work happens until performSync is
     * called.
     */
    public GroupSyncHandler(Context packedContext, GroupHandler gh, CollabGroup packedGroup, String packedBasePath)
    {
        this.context = packedContext;
        this.groupHandler = gh;
        this.group = packedGroup;
        this.basePath = packedBasePath;
    }

    /**
     * Deletes depth first, because File.delete does not remove a directory that still has entries,
     * so every child must go before its parent. A path that does not exist is left alone.
     */
    private void deleteRecursive(File fileOrDir)
    {
        if (fileOrDir.exists())
        {
            if (fileOrDir.isDirectory())
            {
                File[] children = fileOrDir.listFiles();
                for (int index = 0; index < children.length; index++) {
                    if (children[index].isDirectory())
                    {
                        deleteRecursive(children[index]);
                    }
                    else
                    {
                        children[index].delete();
                    }
                }
            }
            // Runs for plain files as well as for directories once they have been emptied.
            fileOrDir.delete();
        }
    }

    /**
     * Deletes the .gli, .glb and .glw files of every returned loop, looked up
     * by offline id first and by id otherwise.
     */
    private void deleteLoopFiles(SyncBundle packedSb)
    {
        // Returns without doing anything unless the bundle carries at least one group and one
        // loop, because the folder path needs the first group's id.
        if(packedSb.getGroupDataList() == null || packedSb.getGroupDataList().size() == 0 ||
                packedSb.getLoopDataList() == null || packedSb.getLoopDataList().size() == 0)
        {
            return;
        }

        CollabGroup group = packedSb.getGroupDataList().get(0);
        // With basePath "/d" and group id 42 this gives "/d/42/wUaKYLhBbt/", and a loop with
        // offline id -7 then maps to "/d/42/wUaKYLhBbt/-7.gli".
        String loopPathStr = basePath + "/" + Long.toString(group.getId()) + "/wUaKYLhBbt/";

        for(LoopInfo lloop : packedSb.getLoopDataList())
        {
            // .gli file
            String fullPathStr = loopPathStr + Long.toString(lloop.getOfflineId()) + ".gli";
            // The file named by offline id is tried first, and the server id is only tried when
            // that file is missing, so at most one file per extension is deleted for each loop.
            File gliFile = new File(fullPathStr);
            if (gliFile.exists()) {
                gliFile.delete();
            } else {
                fullPathStr = loopPathStr + Long.toString(lloop.getId()) + ".gli";
                gliFile = new File(fullPathStr);
                if (gliFile.exists()) {
                    gliFile.delete();
                }
            }

            // .glb file
            fullPathStr = loopPathStr + Long.toString(lloop.getOfflineId()) + ".glb";
            File glbFile = new File(fullPathStr);
            if (glbFile.exists()) {
                glbFile.delete();
            } else {
                fullPathStr = loopPathStr + Long.toString(lloop.getId()) + ".glb";
                glbFile = new File(fullPathStr);
                if (glbFile.exists()) {
                    glbFile.delete();
                }
            }

            // .glw file
            fullPathStr = loopPathStr + Long.toString(lloop.getOfflineId()) + ".glw";
            File glwFile = new File(fullPathStr);
            if (glwFile.exists()) {
                glwFile.delete();
            } else {
                fullPathStr = loopPathStr + Long.toString(lloop.getId()) + ".glw";
                glwFile = new File(fullPathStr);
                if (glwFile.exists()) {
                    glwFile.delete();
                }
            }
        }
    }

    /**
     * Reads the whole file, decrypts it with AES in CBC mode with PKCS5 padding, and parses the
     * UTF-8 text as JSON into a LoopInfo. It returns null when the key or IV is missing, when any
     * I/O or cipher step throws (this is logged), when the plaintext is empty, or when parsing
     * fails.
     */
    private LoopInfo readLoop(File loopFile)
    {
        String strJson = null;

        try {
            FileInputStream is = new FileInputStream(loopFile);
            byte[] buffer;
            try {
                // The buffer is sized from available() and filled by a single read call.
                int size = is.available();

                buffer = new byte[size];
                is.read(buffer);
            } finally {
                is.close();
            }

            String key1 = Umm.getKey1();
            String iv1 = Umm.getIv1();
            // Without both the key and the IV nothing can be decrypted, so the method returns null
            // at once and logs nothing.
            if(key1 == null || iv1 == null)
            {
                return null;
            }

            // The key and IV strings from Umm are turned into bytes as UTF-8 before they build the
            // cipher parameters.
            IvParameterSpec ivSpec = new IvParameterSpec(iv1.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

            // doFinal checks the padding as well, so a file encrypted with another key usually
            // ends in BadPaddingException, which the catch below handles.
            byte[] decryptedBytes = cipher.doFinal(buffer);
            if(decryptedBytes != null)
            {
                strJson = new String(decryptedBytes, Charset.forName("UTF-8"));
            }

        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            Log.d(tag, "Search222 6 Error fetching UserData from disk e = " + e.toString());
        }

        LoopInfo loopData = null;

        // Initializes an Object Mapper.
        if (strJson != null && strJson.length() != 0) {
            // The shared Gson-backed factory maps the JSON fields onto LoopInfo; a malformed
            // document throws IOException, which is logged, and null is returned.
            JsonFactory objectMapper = GsonFactory.getDefaultInstance();

            try {
                loopData = objectMapper.fromString(strJson, LoopInfo.class);
            } catch (IOException e) {
                Log.d(tag, "Search222 Error getting gropuData from json String e = " + e.toString());
            }
        }

        return loopData;
    }

    /**
     * Same steps as readLoop, same key and IV, but it parses a SongDetails; it returns null in the
     * same cases.
     */
    private SongDetails readSong(File songFile)
    {
        String strJson = null;

        try {
            FileInputStream is = new FileInputStream(songFile);
            byte[] buffer;
            try {
                int size = is.available();

                buffer = new byte[size];
                is.read(buffer);
            } finally {
                is.close();
            }

            String key1 = Umm.getKey1();
            String iv1 = Umm.getIv1();
            if(key1 == null || iv1 == null)
            {
                return null;
            }

            // The key and IV come from the same Umm values as in readLoop, so loop and song files
            // share one cipher setup.
            IvParameterSpec ivSpec = new IvParameterSpec(iv1.getBytes("UTF-8"));
            SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, ivSpec);

            byte[] decryptedBytes = cipher.doFinal(buffer);
            if(decryptedBytes != null)
            {
                strJson = new String(decryptedBytes, Charset.forName("UTF-8"));
            }

        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            Log.d(tag, "Search222 6 Error fetching UserData from disk e = " + e.toString());
        }

        SongDetails songData = null;

        // Initializes an Object Mapper.
        if (strJson != null && strJson.length() != 0) {
            JsonFactory objectMapper = GsonFactory.getDefaultInstance();

            try {
                // The JSON is mapped onto SongDetails, not LoopInfo, which is the only thing that
                // separates this method from readLoop.
                songData = objectMapper.fromString(strJson, SongDetails.class);
            } catch (IOException e) {
                Log.d(tag, "Search222 Error getting gropuData from json String e = " + e.toString());
            }
        }

        return songData;
    }

    /**
     * Moves the loop being edited from its temporary negative id to the server id. It reads the
     * edit loop file under the current group id and looks for a returned loop whose offline id
     * equals the local id. It writes that loop over both edit loop files and updates the in-memory
     * edit loop. Example: local id -5 and a returned loop with offline id -5 and id 812 leave both
     * files, and the edit loop, holding id 812.
     */
    private void fixPendingLoopId(SyncBundle synced, ApplicationClass app)
    {
        if(synced.getLoopDataList() == null)
        {
            return;
        }

        // Load the edited loop from disk
        File fileLoop = new File(basePath + "/" + Long.toString(group.getId()) + "/S25tryyfRE/VekhZb0Ewk.ld");
        if(!fileLoop.exists())
        {
            return;
        }

        SingleFileHandler diskStore = new SingleFileHandler();
        LoopInfo localLoop = diskStore.readLoopData(fileLoop);
        // Only a negative id marks an edit loop still waiting for a server id; a null loop, a null
        // id, zero or a positive id all mean there is nothing to do.
        if(localLoop == null || localLoop.getId() == null || localLoop.getId() >= 0)
        {
            // Already has a real id, nothing to fix
            return;
        }

        // Find matching loop in the synced response by offlineId == localLoop.id
        LoopInfo syncedLoop = null;
        for(LoopInfo l : synced.getLoopDataList())
        {
            // Compares primitive longs so that two equal Long objects are not compared by
            // reference.
            if(l.getOfflineId() != null && l.getOfflineId().longValue() == localLoop.getId().longValue())
            {
                syncedLoop = l;
                break;
            }
        }
        if(syncedLoop == null)
        {
            return;
        }

        // Save the synced loop over the disk copy
        diskStore.saveLoopData(syncedLoop, fileLoop.getAbsolutePath());

        // Save it to the second edit loop file too
        File fileLoop2 = new File(basePath + "/" + Long.toString(group.getId()) + "/S25tryyfRE/SfkD33BuDf.ld");
        // The second edit loop file under the same folder gets the same loop, so both files agree
        // after the sync.
        diskStore.saveLoopData(syncedLoop, fileLoop2.getAbsolutePath());

        // Update in-memory editLoop if it has the negative id
        if(app.getGroupHandler() != null && app.getGroupHandler().getEditLoop() != null)
        {
            // Only an in-memory edit loop that still carries the old negative id is changed; one
            // already holding another id is left as it is.
            if(app.getGroupHandler().getEditLoop().getId().longValue() == syncedLoop.getOfflineId().longValue())
            {
                app.getGroupHandler().getEditLoop().setId(syncedLoop.getId());
            }
        }
    }

    /**
     * Only for a group that was offline (negative id): deletes its old folder, saves the returned
     * group, then saves every returned loop and song under the returned group. The returned user
     * data, when present, replaces the application's profile whether or not the group was offline.
     * It reads the group with get(0), so the bundle must hold at least one group.
     */
    private void persistSyncResult(SyncBundle sb, boolean saveSongFiles, List<LoopInfo> savedLoopList)
    {
        // An offline group is replaced on disk by the group the server returned
        CollabGroup syncedGroup = sb.getGroupDataList().get(0);
        // Example: group id -3 with basePath "/d" removes "/d/-3" and everything in it before the
        // returned group is written.
        if (syncedGroup != null && group.getId() < 0) {
            String path = basePath + "/" + Long.toString(group.getId());
            File fileDir = new File(path);
            if (fileDir.exists()) {
                deleteRecursive(fileDir);
            }

            // Writes the returned group, which from now on is stored under its server id.
            new GroupDiskWriter(context, syncedGroup).saveGroupTimed(false, false);

            // Add back the saved loops that were left out of the upload
            List<LoopInfo> loopDataList = sb.getLoopDataList();
            if (loopDataList != null && savedLoopList != null && savedLoopList.size() > 0) {
                // The saved loops are appended to the returned bundle's own loop list, so every
                // later step that reads that bundle (deleteLoopFiles, applyServerResult and
                // the caller) also sees them.
                loopDataList.addAll(savedLoopList);
            }

            if (loopDataList != null) {
                for (LoopInfo li : loopDataList) {
                    // Each loop is written under the returned group, including the saved loops
                    // just appended.
                    new LoopDiskWriter(context, syncedGroup, li).saveLoop(false);
                }
            }

            List<SongDetails> songList = sb.getSongDataList();
            if(songList != null)
            {
                for(SongDetails sd : songList)
                {
                    // Returned songs are also written under the returned group.
                    new SongDataWriter(context, syncedGroup, sd).saveSong(false);
                }
            }
        }

        // Save user data if present
        if (sb.getUserData() != null) {
            // The returned profile becomes the application's current profile first, so the writer
            // saves the value now held by the application.
            ApplicationClass app = (ApplicationClass) context.getApplicationContext();
            app.setUserProfile(sb.getUserData());
            new UserDiskWriter(context, app.getUserProfile()).saveUser(false);
        }
    }

    /**
     * Posts the change to the main thread, so it runs after this method has returned. A negative
     * old id means the offline group is replaced by the returned one; otherwise the returned group
     * updates the existing one in place. Nothing is posted when the bundle's first group is null.
     */
    private void applyGroupToPlayer(CollabGroup oldGroup, SyncBundle synced, ApplicationClass app)
    {
        CollabGroup updatedGroup = synced.getGroupDataList().get(0);
        if (updatedGroup != null) {
            ApplicationClass.runOnMainThread(() -> {
                if (oldGroup.getId() < 0) {
                    // The group was offline: replace it with the synced group
                    app.replaceOfflineGroup(oldGroup, updatedGroup, false);
                } else {
                    // Existing group: update it in place
                    app.updateGroup(updatedGroup, false, false);
                }
            });
        }
    }

    /**
     * Builds current song data from the group's groupHandler and
     * update this user's song with these song events.
     */
    private void updateSongData()
    {
        // Builds the current song from the handler's native song events and stores it in one of
        // two places, chosen by the group's app version. Then it replaces every entry in the
        // handler's song list that isSameSong matches, so the next upload and the handler hold the
        // same song.
        SongDetails sd = groupHandler.buildCurrentSongData(-1L);
        Log.d(tag, "Search455 Set Song after get song data from native song event size = " + sd.getSongEvents().size());

        boolean useSongElecFile = false;
        // Example: an app version of null or 133 keeps the song inside the group's song list; 134
        // or higher makes SongDataWriter save it on its own.
        if(group.getAppVersion() == null || group.getAppVersion() < 134)
        {
            useSongElecFile = false;
        }
        else
        {
            useSongElecFile = true;
        }

        if(useSongElecFile)
        {
            // Newer groups keep each song in its own file
            new SongDataWriter(context, group, sd).saveSong(false);
        }
        else {
            // Older groups keep their songs inside the group
            if (group.getSongs() == null) {
                // A group with no song list gets an empty one, so the match loop below and add can
                // run.
                group.setSongs(new ArrayList<>());
            }

            boolean foundSongData = false;
            int offset = 0;
            // A song matches when the user names are equal or the user ids are equal, with nulls
            // never matching. offset ends as the index of the first match. Example: songs by users
            // A, B, C and a new song by B give offset 1, so entry 1 is overwritten; for a user D
            // no match is found and the song is appended.
            for(SongDetails d : group.getSongs())
            {
                if ((d.getUserName() != null && sd.getUserName() != null && d.getUserName().equals(sd.getUserName())) ||
                        (d.getUserId() != null && sd.getUserId() != null && d.getUserId().equals(sd.getUserId())))
                {
                    foundSongData = true;
                    break;
                }

                offset++;
            }
            if (foundSongData) {
                group.getSongs().set(offset, sd);
            } else {
                group.getSongs().add(sd);
            }
        }
        // Replace the matching song in the handler's song list
        List<SongDetails> songList = groupHandler.songList;
        // Unlike the loop above, this loop does not stop at the first match: every entry that
        // isSameSong accepts is replaced.
        if (songList != null) {
            final ListIterator<SongDetails> iterator = songList.listIterator();
            while (iterator.hasNext()) {
                SongDetails sdFromList = iterator.next();
                if (groupHandler.isSameSong(sdFromList,sd)) {
                    Log.d(tag, "Search455 Setting song in song data list songs do match sd username = " + sdFromList.getUserName() + "  song username = " + sd.getUserName());
                    iterator.set(sd);
                }
            }
        }
    }

    /**
     * Brings the in-memory group handler in line with the server's reply. For an offline group it
     * first moves the cached entry to the new id. Then it picks the active handler if that handler
     * shows this group, otherwise the cached one, and loads a new one when neither exists. It
     * copies the returned group and merges the returned loops and songs by id or offline id. With
     * no reply it only evicts groups that were deleted or left.
     */
    private void applyServerResult(CollabGroup oldGroup, SyncBundle synced, ApplicationClass app)
    {
        GroupLoader groupLoader = app.groupLoader;

        if (synced != null) {
            // For an offline group, re-key the cached handler to the real id
            CollabGroup group = oldGroup;
            if (oldGroup.getId() < 0) {
                GroupLoopCache cache = groupLoader.getCache();
                // The cache is re-keyed only when it holds an entry under the old id and the
                // bundle has a group, and only then does the lookup below switch to the returned
                // group's id.
                if (cache.get(Long.toString(oldGroup.getId())) != null && synced.getGroupDataList() != null && synced.getGroupDataList().size() > 0) {
                    cache.rekey(Long.toString(oldGroup.getId()), Long.toString(synced.getGroupDataList().get(0).getId()));
                    group = synced.getGroupDataList().get(0);
                }
            }

            // Use the current handler if it holds this group, else the cached one
            GroupHandler groupHandler = null;
            boolean handlerIsCurrentData = false;
            // The active handler counts as the same group when its id equals the group's id, when
            // its id equals the group's offline id, or when both offline ids match. This covers a
            // handler that has or has not yet been re-keyed.
            if(app.getGroupHandler() != null &&
                    (app.getGroupHandler().groupData.getId().longValue() == group.getId().longValue() ||
                            (group.getOfflineId() != null && app.getGroupHandler().groupData.getId().longValue() == group.getOfflineId().longValue()) ||
                            (group.getOfflineId() != null && app.getGroupHandler().groupData.getOfflineId() != null &&
                                    app.getGroupHandler().groupData.getOfflineId().longValue() == group.getOfflineId().longValue())) )
            {
                groupHandler = app.getGroupHandler();
                handlerIsCurrentData = true;
            }
            else
            {
                // Looked up under the id of the group chosen above, which is the server id if the
                // re-key happened.
                groupHandler = groupLoader.getCachedGroup(Long.toString(group.getId()));
            }

            // If groupHandler is not created then create it
            if (groupHandler == null) {
                // 1: creator, 2: member, 3: not a member
                int currentUserRole;
                // The role comes from the group field, not from the local variable. Example: a
                // user in the member ids who is also the creator gets 1; a member who is not the
                // creator gets 2; a user missing from the list, or a null list, gets 3.
                if (this.group.getMemberIds() != null && this.group.getMemberIds().contains(app.getCurrentUserId())) {
                    if (this.group.getCreatorId().equals(app.getCurrentUserId())) {
                        currentUserRole = 1;
                    } else {
                        currentUserRole = 2;
                    }
                } else {
                    currentUserRole = 3;
                }
                // loadSync can still return null, and then every update below is skipped.
                groupHandler = groupLoader.loadSync(group, currentUserRole);
            }

            if (groupHandler != null) {
                // Update groupHandler's groupData with the returned data
                if(synced.getGroupDataList() != null && synced.getGroupDataList().size() > 0) {
                    // The handler's group is replaced with the returned object rather than merged
                    // field by field.
                    groupHandler.groupData = synced.getGroupDataList().get(0);
                }

                // Update groupHandler's loop data with the returned data
                if(synced.getLoopDataList() != null && synced.getLoopDataList().size() > 0) {
                    if(groupHandler.loopList != null) {
                        for(LoopInfo updatedLi : synced.getLoopDataList()) {
                            // Get the index of offline data
                            boolean foundLoopData = false;
                            int offset = 0;
                            // A handler loop matches a returned loop by server id, or by having an
                            // id equal to the returned loop's offline id; an offline id of 0 is
                            // ignored. Example: handler loops with ids [5, -3] and a returned loop
                            // with id 9 and offline id -3 give offset 1, so entry 1 is replaced by
                            // the returned loop.
                            for (LoopInfo ld : groupHandler.loopList) {
                                if(updatedLi.getId().longValue() == ld.getId().longValue()) {
                                    foundLoopData = true;
                                    break;
                                }

                                if (updatedLi.getOfflineId() != null && updatedLi.getOfflineId() != 0 &&
                                        updatedLi.getOfflineId().longValue() == ld.getId().longValue()) {
                                    // The native loop is renamed to the server id only on the
                                    // active handler; a cached handler has only its LoopInfo list
                                    // changed.
                                    if (handlerIsCurrentData) {
                                        LoopNative loop = groupHandler.getLoopWithId(updatedLi.getOfflineId());
                                        if (loop != null) {
                                            loop.setLoopId(Long.toString(updatedLi.getId()));
                                        }
                                    }
                                    foundLoopData = true;
                                    break;
                                }

                                offset++;
                            }
                            if (foundLoopData) {
                                // A returned loop that matches nothing in the handler is not added
                                // here.
                                groupHandler.loopList.set(offset, updatedLi);
                            }
                        }
                    }
                }

                // Songs are only updated while a song session exists
                if(groupHandler.songSession != null) {
                    // Update groupHandler's song data with the returned data
                    if (synced.getSongDataList() != null && synced.getSongDataList().size() > 0) {
                        if (groupHandler.songList != null) {
                            for (SongDetails updatedSd : synced.getSongDataList()) {
                                boolean foundSongData = false;
                                int offset = 0;
                                // Songs match by the same rule as loops: by id, or by an id equal
                                // to the returned song's nonzero offline id.
                                for (SongDetails sd : groupHandler.songList) {
                                    if (updatedSd.getId().longValue() == sd.getId().longValue()) {
                                        foundSongData = true;
                                        break;
                                    }

                                    if (updatedSd.getOfflineId() != null && updatedSd.getOfflineId() != 0 &&
                                            updatedSd.getOfflineId().longValue() == sd.getId().longValue()) {
                                        if (handlerIsCurrentData) {
                                            // Only on the active handler, the native song data of
                                            // the open session takes the server id as a string.
                                            SongDataNative songDataNative = groupHandler.songSession.songData;
                                            if (songDataNative != null) {
                                                songDataNative.setId(Long.toString(updatedSd.getId()));
                                            }
                                        }
                                        foundSongData = true;
                                        break;
                                    }

                                    offset++;
                                }
                                if (foundSongData) {
                                    // As with loops, a returned song that matches no entry is not
                                    // added to the list.
                                    groupHandler.songList.set(offset, updatedSd);
                                }

                                if (groupHandler.songSession != null) {
                                    // When the session's song id equals a returned song's offline
                                    // id, the session is started again with the returned song, so
                                    // playback and editing go on under the server id.
                                    if (groupHandler.songSession.song.getId() != null &&
                                            updatedSd.getOfflineId() != null && groupHandler.songSession.song.getId().longValue() == updatedSd.getOfflineId().longValue()) {
                                        // The session's song got its real id: restart the session with it
                                        groupHandler.startSongSession(context, updatedSd, app.getUserName(), null, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // No server result: drop a deleted or left group from the loader
            if (oldGroup.getOfflineAction() == 2 || oldGroup.getOfflineAction() == 4) {
                // Only groups with offline action 2 or 4 are evicted from the loader; other groups
                // keep their cached handler when the reply is null.
                groupLoader.evict(Long.toString(oldGroup.getId()));
            }
        }
    }

    /**
     * Runs one sync for the group and returns the bundle to apply, or null. Null comes back when
     * no profile is loaded, when there is nothing to upload, after a delete or leave, when the
     * reply has no group list, or on failure. Only the failure cases set the failed flag. It does
     * network and file work, and the player update it posts runs on the main thread.
     */
    public SyncBundle performSync()
    {
        ApplicationClass app = (ApplicationClass)context.getApplicationContext();
        // Returns without setting failed, so a caller can tell "not ready yet" apart from a failed
        // sync.
        if(app.getUserProfile() == null)
        {
            // User data not loaded yet, do nothing
            return null;
        }

        BandpassClient backend = app.getApiClient();
        if(backend == null)
        {
            // Without a backend client the sync cannot run, so it counts as failed.
            failed = true;
            return null;
        }
        if(group != null)
        {
            // A group with a loop of offline action 1 is synced in full (offline action 3)
            if(group.getOfflineAction() == 0) {
                if (groupHandler != null && groupHandler.loopList != null) {
                    for (LoopInfo handlerLoop : groupHandler.loopList) {
                        if (handlerLoop.getOfflineAction() == 1) {
                            group.setOfflineAction(3);
                            break;
                        }
                    }
                }
            }

            // Action 1: the whole group is new offline. All of its loops and songs are read from
            // disk and uploaded together.
            if(group.getOfflineAction() == 1)
            {
                SyncBundle sb = new SyncBundle();
                List<LoopInfo> loopList = new ArrayList<>();
                List<CollabGroup> groupList = new ArrayList<>();
                List<LoopInfo> savedLoopList = new ArrayList<>();
                List<SongDetails> songList = new ArrayList<>();

                String loopPathStr = basePath + "/" + Long.toString(group.getId()) + "/WCb5Tw5pBx";
                File fileDir = new File(loopPathStr);

                if(fileDir.exists() && fileDir.isDirectory()) {
                    File[] loopFiles = fileDir.listFiles();

                    for (File f : loopFiles) {
                        LoopInfo li = readLoop(f);
                        if (li != null) {
                            // Loops with isSaved true are kept out of the upload and passed to
                            // persistSyncResult, which writes them back under the returned group.
                            if (li.getIsSaved() != null && li.getIsSaved()) {
                                // Saved loops are not uploaded; they are written back with the result
                                savedLoopList.add(li);
                            } else {
                                loopList.add(li);
                            }
                        }
                    }
                }
                if(groupHandler != null) {
                    // Runs before the song folder is read, so a song file that this update writes
                    // into that folder is also picked up below.
                    if(groupHandler.isCurrentUserSong(context)) {
                        updateSongData();
                    }
                }
                String songPathStr = basePath + "/" + Long.toString(group.getId()) + "/Ubgk03iNpwW";
                File fileSongDir = new File(songPathStr);

                if(fileSongDir.exists() && fileSongDir.isDirectory()) {
                    File[] songFileList = fileSongDir.listFiles();

                    for(File songFile : songFileList)
                    {
                        SongDetails sd  = readSong(songFile);
                        if(sd != null)
                        {
                            songList.add(sd);
                        }
                    }
                }

                // With no loops and no songs to send, nothing is uploaded, and the method returns
                // null without marking a failure.
                if(loopList.size() <= 0 && songList.size() <= 0) {
                    return null;
                }

                // We add the offline group
                groupList.add(group);

                // User data sent with the bundle
                UserProfile userData1 = new UserProfile();
                // Only the pass, sampler and premium credit fields are copied into a fresh
                // profile; the full profile is not sent on this path.
                userData1.setPurchasedPasses(app.getUserProfile().getPurchasedPasses());
                userData1.setPurchasedSamplerCnt(app.getUserProfile().getPurchasedSamplerCnt());
                userData1.setPremiumFeatureCredits(app.getUserProfile().getPremiumFeatureCredits());
                userData1.setPassTimes(app.getUserProfile().getPassTimes());
                sb.setUserData(userData1);

                // Add offline group & loop data to sync bundle
                sb.setGroupDataList(groupList);
                sb.setLoopDataList(loopList);
                sb.setSongDataList(songList);

                // Upload local recordings; abort if any fail
                RecordingUploader recordingUploader =
                        new RecordingUploader(context, group, loopList);
                // Recordings are uploaded before the backend call, and one failed upload aborts
                // the whole sync before the server sees any data.
                if (!recordingUploader.uploadAll())
                {
                    failed = true;
                    return null;
                }

                try {
                    Log.d(tag, "Search455 Before Backend call uploadNewGroupAndLoops groupName = " + sb.getGroupDataList().get(0).getGroupName());

                    SharedPreferences sharedPreferences = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                    // The registration id may be null when none has been stored; it is passed on
                    // to the request unchanged.
                    String regId = sharedPreferences.getString("UserRegIdKey", null);

                    // Upload the new group with its loops and songs
                    SyncBundle syncedGroupData = backend.newUploadNewGroupAndLoops(app.getUserName(), sb)
                            .setSenderRegId(regId)
                            .execute();

                    // The returned bundle must hold at least one group. The edit loop ids are
                    // fixed first, while the old folder still exists, then it is written to disk,
                    // then cached loop files are deleted, and only then is memory updated.
                    fixPendingLoopId(syncedGroupData, app);
                    persistSyncResult(syncedGroupData, true, savedLoopList);
                    deleteLoopFiles(syncedGroupData);
                    applyGroupToPlayer(group, syncedGroupData, app);
                    applyServerResult(group, syncedGroupData, app);
                    return syncedGroupData;
                } catch(IOException e)
                {
                    // A network or server error marks the sync as failed, and none of the local
                    // files have been changed by this point.
                    Log.d(tag, "Search45 ERROR in uploadNewGroupAndLoops e = " + e.toString());
                    failed = true;
                    return null;
                }
            }
            else if(group.getOfflineAction() == 2 || group.getOfflineAction() == 4)
            {
                // Delete this group and its loops on the back end, or remove this member from it
                try {
                    // Action 2 removes the group and its loops on the server; action 4 only
                    // removes this user as a member.
                    if (group.getOfflineAction() == 2) {
                        Log.d(tag, "Search2223 Before Backend call removeGroupAndLoops groupName = " + group.getGroupName());
                        CollabGroup updatedGroupData = backend.newRemoveGroupAndLoops(group)
                                .setTheUserName(app.getUserName())
                                .execute();

                        // Delete the recordings named by the returned group
                        if (updatedGroupData != null &&
                                updatedGroupData.getAddNames() != null &&
                                updatedGroupData.getAddNames().size() > 0) {
                            SampleFileCache deleteSampleFileCache = new SampleFileCache(context);
                            for (String deleteName : updatedGroupData.getAddNames()) {
                                // Each name returned in addNames is deleted from the sample cache
                                // with a "rec_" prefix; for example, "abc" deletes "rec_abc".
                                deleteSampleFileCache.deleteSampleFile("rec_" + deleteName);
                            }
                        }
                    } else {
                        Log.d(tag, "Search2223 Before Backend call removeMember groupName = " + group.getGroupName());

                        SharedPreferences sharedPreferences = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                        String regId = sharedPreferences.getString("UserRegIdKey", null);

                        // Call removeMember endpoint method in api
                        backend.newRemoveMember(group)
                                .setTheUserName(app.getUserName())
                                .setSenderRegId(regId)
                                .execute();
                    }
                } catch (IOException e) {
                    // A failed call only sets the failed flag: the local folder below is still
                    // deleted.
                    Log.d(tag, "Search2223 Failed to delete or remove member from project e = " + e.toString());
                    failed = true;
                }


                String groupPathStr = "";
                // The folder is chosen from the creator's user name: the own-groups directory for
                // the creator, the joined-groups directory for anyone else. basePath is not used
                // here.
                if (group.getCreator().equals(app.getUserName())) {
                    groupPathStr = app.getOwnGroupsDir() + "/" + Long.toString(group.getId());
                } else {
                    groupPathStr = app.getJoinedGroupsDir() + "/" + Long.toString(group.getId());
                }
                File fileDir = new File(groupPathStr);

                // Recursively delete the folder along with its contents
                deleteRecursive(fileDir);
            }
            else if (group.getOfflineAction() != 3)
            {
                // Only loops with offline action 3 are uploaded and synced here
                List<LoopInfo> pendingLoops = new ArrayList<>();
                // Reads the same loop folder as the other paths, but keeps only unsaved loops with
                // action 3.
                String loopPathStr = basePath + "/" + Long.toString(group.getId()) + "/WCb5Tw5pBx";
                File fileDir = new File(loopPathStr);
                if (fileDir.exists() && fileDir.isDirectory()) {
                    File[] loopFiles = fileDir.listFiles();
                    Log.d(tag, "Search455 Adding loops to upload list, file size = " + loopFiles.length);
                    for (File f : loopFiles) {
                        LoopInfo li = readLoop(f);
                        if (li != null &&
                                (li.getIsSaved() == null || !li.getIsSaved()) &&
                                li.getOfflineAction() == 3) {
                            pendingLoops.add(li);
                        }
                    }
                } else {
                    Log.d(tag, "Search2223 3 Cannot locate loop files for new offline group. Could have not loaded yet, loop Path = " + loopPathStr);
                }
                Log.d(tag, "Search2223 After getting offline action for just loops size = " + pendingLoops.size());

                // When nothing is pending, no call is made and the current group is returned
                // alone.
                if (pendingLoops.size() > 0) {
                    RecordingUploader ru = new RecordingUploader(context, group, pendingLoops);
                    if (!ru.uploadAll()) {
                        failed = true;
                        return null;
                    }
                    SyncBundle sb = new SyncBundle();
                    sb.setLoopDataList(pendingLoops);

                    try {
                        Log.d(tag, "Search455 Calling just SyncLoops!!!   loops size = " + pendingLoops.size());
                        // A non-null reply replaces the group field, so the disk writes and the
                        // returned bundle below use the server's group.
                        CollabGroup newGroup = backend.newSyncLoops(sb)
                                .setTheSenderRegId(app.getUserProfile().getRegId())
                                .execute();
                        if (newGroup != null) {
                            group = newGroup;
                        }
                    } catch (IOException e) {
                        Log.d(tag, "Search455 Error Calling Sync Loop e = " + e.toString());
                        failed = true;
                    }

                    // Delete the loops' cached files, clear their offline action and write them to disk again
                    List<CollabGroup> groupList = new ArrayList<>();
                    groupList.add(group);
                    sb.setGroupDataList(groupList);
                    // The bundle now carries the group, so deleteLoopFiles has a group id for the
                    // folder path and removes the pending loops' cached files.
                    deleteLoopFiles(sb);

                    for (LoopInfo li : pendingLoops) {
                        // These steps follow the try block, so they also run when the sync call
                        // threw and failed was set.
                        li.setOfflineAction(0);
                        // Stamp the loop with the current time
                        li.setDateModified(System.currentTimeMillis());
                        // The loop is written again with action 0 and the new time, so the next
                        // sync does not treat it as pending.
                        new LoopDiskWriter(context, group, li).saveLoop(false);
                        // also update loop handler in memory
                        if (groupHandler != null && groupHandler.loopList != null) {
                            // The native loop and every LoopInfo in the handler with the same id
                            // are reset as well, so memory matches the file just written.
                            LoopNative loop = groupHandler.getLoopWithId(li.getId());
                            if (loop != null) {
                                loop.setOffline_action(0);
                            }
                            final ListIterator<LoopInfo> iterator = groupHandler.loopList.listIterator();
                            while (iterator.hasNext()) {
                                LoopInfo handlerLoop = iterator.next();
                                if (li.getId() != null && handlerLoop.getId() != null && li.getId().longValue() == handlerLoop.getId().longValue()) {
                                    iterator.set(li);
                                }
                            }
                        }
                    }
                }

                // The result holds only the group, with no loops or songs.
                SyncBundle result = new SyncBundle();
                List<CollabGroup> resultGroupList = new ArrayList<>();
                resultGroupList.add(group);
                result.setGroupDataList(resultGroupList);
                return result;
            }
            else
            {
                // Action 3: full sync. The complete user profile, the group, its changed loops
                // and, for newer groups, its changed songs are sent together.
                SyncBundle sb = new SyncBundle();
                sb.setUserData(app.getUserProfile());
                if(groupHandler != null) {
                    if(groupHandler.isCurrentUserSong(context)) {
                        updateSongData();
                    }
                }

                List<CollabGroup> groupList = new ArrayList<>();
                groupList.add(group);

                // Set group data in group bundle class
                sb.setGroupDataList(groupList);

                List<LoopInfo> loopList = new ArrayList<>();
                List<LoopInfo> newLoopList = new ArrayList<>();
                List<LoopInfo> loopListActionContents = new ArrayList<>();

                String loopPathStr = basePath + "/" + Long.toString(group.getId()) + "/WCb5Tw5pBx";
                File fileDir = new File(loopPathStr);

                if (fileDir.exists() && fileDir.isDirectory()) {
                    File[] loopFiles = fileDir.listFiles();

                    for (File f : loopFiles) {
                        LoopInfo li = readLoop(f);
                        // Unsaved loops with action 1, 2, 3, 6 or 7 are sent. Loops with action 2
                        // go only into the sent list, because their recordings are not uploaded.
                        if (li != null && (li.getIsSaved() == null || !li.getIsSaved()) && (li.getOfflineAction() == 2 ||
                                li.getOfflineAction() == 3 || li.getOfflineAction() == 1 ||
                                li.getOfflineAction() == 7 || li.getOfflineAction() == 6)) {

                            loopList.add(li);
                            if(li.getOfflineAction() != 2) {
                                loopListActionContents.add(li);
                            }

                            if(li.getOfflineAction() == 1)
                            {
                                newLoopList.add(li);
                            }
                        }
                    }
                }

                Log.d(tag, "Search45 After getting offline action loops size = " + loopList.size());

                // Upload the recordings of the loops that are not deleted
                RecordingUploader recordingUploader = new RecordingUploader(context, group, loopListActionContents);
                // A failed recording upload skips the backend call entirely and ends in the
                // failure branch at the bottom.
                boolean recordingOk = recordingUploader.uploadAll();

                if (recordingOk) {
                    sb.setLoopDataList(loopList);

                    List<SongDetails> songList = new ArrayList<>();
                    String songPathStr = basePath + "/" + Long.toString(group.getId()) + "/Ubgk03iNpwW";
                    File fileSongDir = new File(songPathStr);

                    // Only newer groups send the songs changed on this device
                    if(group.getAppVersion() != null && group.getAppVersion() >= 134)
                    {
                        if (fileSongDir.exists() && fileSongDir.isDirectory()) {
                            File[] songFileList = fileSongDir.listFiles();

                            for (File songFile : songFileList) {
                                SongDetails sd = readSong(songFile);
                                // Only songs with a non-null, nonzero offline action count as
                                // changed on this device.
                                if (sd != null && sd.getOfflineAction() != null && sd.getOfflineAction() != 0) {
                                    Log.d(tag, "Search455 Adding to song list with offline action = " + sd.getOfflineAction() + "  sd id = " + sd.getId() + "  groupname = " + group.getGroupName());
                                    songList.add(sd);
                                }
                            }
                        }

                        sb.setSongDataList(songList);
                    }

                    try {
                        SharedPreferences sharedPreferences = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                        String regId = sharedPreferences.getString("UserRegIdKey", null);

                        // Sync the group with its loops and songs
                        SyncBundle syncedGroupData = backend.newSyncGroupDataAndLoops(app.getUserName(), sb)
                                .setSenderRegId(regId)
                                .execute();

                        // A reply without a group list makes the method return null after the try,
                        // without setting failed.
                        if (syncedGroupData != null && syncedGroupData.getGroupDataList() != null) {
                            // Save the returned group
                            CollabGroup updatedGroupData = syncedGroupData.getGroupDataList().get(0);
                            if (updatedGroupData != null) {
                                new GroupDiskWriter(context, updatedGroupData).saveGroupTimed(false, false);
                            }

                            if(syncedGroupData.getLoopDataList() != null) {
                                // Delete the files of unsaved loops that still have an offline id
                                for (File f : fileDir.isDirectory() ? fileDir.listFiles() : new File[0]) {
                                    LoopInfo li = readLoop(f);
                                    if (li != null && (li.getIsSaved() == null || !li.getIsSaved()) && li.getId() < 0)
                                    {
                                        f.delete();
                                    }
                                }

                                // The edit loop fix runs before the cached files are deleted, as
                                // on the new-group path.
                                fixPendingLoopId(syncedGroupData, app);
                                deleteLoopFiles(syncedGroupData);

                                Iterator<LoopInfo> loopIterator = syncedGroupData.getLoopDataList().iterator();
                                while (loopIterator.hasNext()) {
                                    LoopInfo li = loopIterator.next();
                                    // write all new loops and remove all that should be deleted
                                    if (li.getOfflineAction() == 2) {
                                        // Remove this loop file because it should be deleted from disk
                                        String fullPathStr;
                                        if (app.getUserName().equals(updatedGroupData.getCreator())) {
                                            // The file name is the loop's server id inside the
                                            // returned group's folder, in the own or joined
                                            // directory as on the delete path.
                                            fullPathStr = app.getOwnGroupsDir() + "/" + Long.toString(updatedGroupData.getId()) + "/WCb5Tw5pBx" + "/" + li.getId();
                                        } else {
                                            fullPathStr = app.getJoinedGroupsDir() + "/" + Long.toString(updatedGroupData.getId()) + "/WCb5Tw5pBx" + "/" + li.getId();
                                        }
                                        File deletedFile = new File(fullPathStr);
                                        if (deletedFile.exists()) {
                                            deletedFile.delete();
                                        }
                                        loopIterator.remove();
                                    }
                                    else {
                                        new LoopDiskWriter(context, updatedGroupData, li).saveLoop(false);
                                    }
                                }
                            }

                            if(syncedGroupData.getSongDataList() != null){
                                Log.d(tag, "Search455 Sync single group data returned song list size = " + syncedGroupData.getSongDataList().size());
                                // Delete song files named after a returned song's offline id
                                File [] songFiles = fileSongDir.listFiles();
                                if(songFiles != null) {
                                    for (File file : songFiles) {
                                        String fileName = file.getName();
                                        for (SongDetails sd : syncedGroupData.getSongDataList()) {
                                            Log.d(tag, "Search455 iterate cur songs to find old saved file filename = " + fileName + "  offline id = " + sd.getOfflineId() + "  sd.getId = " + sd.getId());
                                            if (sd.getOfflineId() != null && Long.toString(sd.getOfflineId()).equals(fileName))
                                            {
                                                file.delete();
                                                break;
                                            }
                                        }
                                    }
                                }

                                for (SongDetails sd : syncedGroupData.getSongDataList()) {
                                    // A returned song with action 2 has its file, named by server
                                    // id, removed; every other returned song is written to disk
                                    // under the returned group.
                                    if(sd.getOfflineAction() != null && sd.getOfflineAction() == 2)
                                    {
                                        Log.d(tag, "Search455 Returned list has an offline deleted song so remove that from disk now SongData id = " + sd.getId());
                                        String fullPathStr;
                                        if (app.getUserName().equals(updatedGroupData.getCreator())) {
                                            fullPathStr = app.getOwnGroupsDir() + "/" + Long.toString(updatedGroupData.getId()) + "/Ubgk03iNpwW" + "/" + sd.getId();
                                        } else {
                                            fullPathStr = app.getJoinedGroupsDir() + "/" + Long.toString(updatedGroupData.getId()) + "/Ubgk03iNpwW" + "/" + sd.getId();
                                        }
                                        File deletedFile = new File(fullPathStr);
                                        if (deletedFile.exists()) {
                                            deletedFile.delete();
                                        }
                                    }
                                    else
                                    {
                                        Log.d(tag, "Search455 Returned list song does not have offline action deleted so write it to disk now id = " + sd.getId() + "  sd offline action = " + sd.getOfflineAction());
                                        new SongDataWriter(context, updatedGroupData, sd).saveSong(false);
                                    }
                                }
                            } else if(updatedGroupData.getAppVersion() != null && updatedGroupData.getAppVersion() < 134) {
                                // Older groups: take the songs from the returned group
                                if (groupHandler != null && groupHandler.songList != null && updatedGroupData.getSongs() != null) {
                                    groupHandler.songList.clear();
                                    groupHandler.songList.addAll(updatedGroupData.getSongs());
                                }
                                else
                                {
                                    Log.d(tag, "Search45 !!!!! Sync group handler is null = " + (groupHandler == null));
                                }
                            }

                            // The player is updated before the handler caches, as on the new-group
                            // path, and the group field passed here still holds the group as it
                            // was before the sync.
                            applyGroupToPlayer(group, syncedGroupData, app);
                            applyServerResult(group, syncedGroupData, app);
                            return syncedGroupData;
                        }
                        return null;
                    } catch (IOException e) {
                        Log.d(tag, "Search45 Failed to syncGroupDataAndLoops e = " + e.toString());
                        // The credits case is recognised only by this text in the exception
                        // message; it also counts as a failure.
                        if (e.toString().contains("No loop credits")) {
                            creditsExhausted = true;
                        }
                        failed = true;
                        return null;
                    }
                } else {
                    // Must have failed to upload recording
                    failed = true;
                    return null;
                }
            }
        }

        // Reached after a delete or leave, and when the group is null.
        return null;
    }

    /** Returns true if the sync failed. */
    public boolean getFailed()
    {
        // Once set, the flag stays true for this instance, because no code here sets it back to
        // false.
        return failed;
    }

    /** Returns true if the server rejected a sync due to no loop credits. */
    public boolean getCreditsExhausted()
    {
        // Set only on the full-sync path, and always together with failed.
        return creditsExhausted;
    }
}
