/*
 * Pushes offline changes to the server in two phases, chosen by each group's offline action code.
 * Groups with code 1 are uploaded as new groups, together with the loop and song files stored
 * under their folder in basePath. Groups with codes 2, 3 and 4 are sent in one batch sync call.
 * The groups list passed to the constructor is shared and is changed in place: sync removes the
 * entries with codes 2 and 4. Server responses then drive the local disk: uploaded groups are
 * written again from the server's copy, and groups the user has left or the server reports as
 * deleted lose their folder and cached recording samples.
 */
package storage;

import android.content.Context;

import bandpass.endpoint.BandpassClient;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import app.model.CollabGroup;
import app.model.SyncBundle;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.UserProfile;
import app.autosave.GroupDiskWriter;
import app.autosave.LoopDiskWriter;
import app.autosave.RecordingUploader;
import app.ui.SampleFileCache;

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
 * Uploads groups stored on disk and syncs the state of known groups with the server.
 */
public class SyncGroupDatasFromDisk {
    /**
     * User data from the most recent upload response that carried any; set in sync.
     */
    private UserProfile lastUserData;
    private final String TAG;
    private Context context;
    /**
     * List owned by the caller; sync removes entries from it while sorting groups into upload and
     * sync sets.
     */
    private List<CollabGroup> groups;
    /**
     * Root folder holding one subfolder per group id; every path built in this class starts from
     * it.
     */
    private String basePath;

    public SyncGroupDatasFromDisk(Context context, List<CollabGroup> groups, String basePath) {
        TAG = "SyncGDFromDisk";
        this.context = context;
        this.groups = groups;
        this.basePath = basePath;
    }

    /**
     * Deletes the children before the folder itself, because File.delete only removes empty
     * directories. Failed deletes are ignored, and a path that doesn't exist is a no-op.
     */
    private void deleteRecursively(File file) {
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] files = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    } else {
                        files[i].delete();
                    }
                }
            }
            file.delete();
        }
    }

    /**
     * Deletes the local files of loops whose id is still negative.
     */
    private void deleteLocalLoopFiles(SyncBundle groupsAndLoops) {
        // Only the first group of the bundle is used, so the bundle is expected to describe a
        // single group. With no groups or no loops, nothing is deleted.
        if (groupsAndLoops.getGroupDataList() != null && groupsAndLoops.getGroupDataList().size() != 0
                && groupsAndLoops.getLoopDataList() != null && groupsAndLoops.getLoopDataList().size() != 0) {
            CollabGroup group = groupsAndLoops.getGroupDataList().get(0);
            // Example: group id 42 gives basePath/42/wUaKYLhBbt/, and a loop with id -3 has its
            // -3.gli, -3.glb and -3.glw files removed from there.
            String dir = basePath + "/" + Long.toString(group.getId().longValue()) + "/wUaKYLhBbt/";
            for (LoopInfo loop : groupsAndLoops.getLoopDataList()) {
                // Loops with a null or non-negative id keep their files.
                if (loop.getId() != null && loop.getId() < 0L) {
                    String loopId = Long.toString(loop.getId().longValue());
                    String gliPath = dir + loopId + ".gli";
                    File gliFile = new File(gliPath);
                    if (gliFile.exists()) {
                        gliFile.delete();
                    }
                    String glbPath = dir + loopId + ".glb";
                    File glbFile = new File(glbPath);
                    if (glbFile.exists()) {
                        glbFile.delete();
                    }
                    String glwPath = dir + loopId + ".glw";
                    File glwFile = new File(glwPath);
                    if (glwFile.exists()) {
                        glwFile.delete();
                    }
                }
            }
        }
    }

    /**
     * Private copy of the single-file read steps. It decrypts with AES/CBC/PKCS5 using the Umm key
     * and IV, decodes UTF-8 and parses the JSON into LoopInfo, returning null on any failure or on
     * empty plaintext.
     */
    private LoopInfo readLoopData(File file) {
        LoopInfo loopData = null;
        String json;
        try {
            byte[] encrypted;
            try (FileInputStream stream = new FileInputStream(file)) {
                encrypted = new byte[stream.available()];
                stream.read(encrypted);
            }
            String key = Umm.getKey1();
            String iv = Umm.getIv1();
            if (key != null && iv != null) {
                IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] decrypted = cipher.doFinal(encrypted);
                if (decrypted != null) {
                    json = new String(decrypted, Charset.forName("UTF-8"));
                } else {
                    json = null;
                }
            } else {
                json = null;
            }
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            new StringBuilder().append("Search222 5 Error fetching UserProfile from disk e = ").append(e.toString());
            json = null;
        }
        if (json != null && json.length() != 0) {
            JsonFactory codec = GsonFactory.getDefaultInstance();
            try {
                loopData = codec.fromString(json, LoopInfo.class);
            } catch (IOException e) {
                new StringBuilder().append("Search222 Error getting gropuData from json String e = ")
                        .append(e.toString());
            }
        }
        return loopData;
    }

    /**
     * Same steps as readLoopData, parsing into SongDetails. Unreadable files give null, and the
     * caller skips them.
     */
    private SongDetails readSongData(File file) {
        SongDetails songData = null;
        String json;
        try {
            byte[] encrypted;
            try (FileInputStream stream = new FileInputStream(file)) {
                encrypted = new byte[stream.available()];
                stream.read(encrypted);
            }
            String key = Umm.getKey1();
            String iv = Umm.getIv1();
            if (key != null && iv != null) {
                IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
                byte[] decrypted = cipher.doFinal(encrypted);
                if (decrypted != null) {
                    json = new String(decrypted, Charset.forName("UTF-8"));
                } else {
                    json = null;
                }
            } else {
                json = null;
            }
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            new StringBuilder().append("Search222 6 Error fetching UserProfile from disk e = ").append(e.toString());
            json = null;
        }
        if (json != null && json.length() != 0) {
            JsonFactory codec = GsonFactory.getDefaultInstance();
            try {
                songData = codec.fromString(json, SongDetails.class);
            } catch (IOException e) {
                new StringBuilder().append("Search222 Error getting gropuData from json String e = ")
                        .append(e.toString());
            }
        }
        return songData;
    }

    /**
     * Runs the upload phase and then the sync phase. The returned bundle always has a non-null
     * group list, holding only groups the server returned for an upload, plus user data when an
     * upload response carried it. Server errors are caught, so the result can be empty.
     */
    public SyncBundle sync() {
        SyncBundle result = new SyncBundle();
        result.setGroupDataList(new ArrayList<>());
        ApplicationClass app = (ApplicationClass) this.context.getApplicationContext();
        BandpassClient api = app.getApiClient();
        // Without an API client nothing is touched, and the caller gets null rather than an empty
        // bundle.
        if (api == null) {
            return null;
        }
        if (groups.size() > 0) {
            List<CollabGroup> groupsToSync = new ArrayList<>();
            List<CollabGroup> groupsToUpload = new ArrayList<>();
            // States 2, 3 and 4 are synced with the server, state 1 is uploaded as a new group
            Iterator<CollabGroup> iterator = groups.iterator();
            while (iterator.hasNext()) {
                CollabGroup group = iterator.next();
                // Example: codes 2 and 4 are synced and removed from the shared list; 3 is synced
                // but stays in the list; 1 is queued for upload and stays; any other code is
                // skipped.
                if (group.getOfflineAction().intValue() != 2 && group.getOfflineAction().intValue() != 4
                        && group.getOfflineAction().intValue() != 3) {
                    if (group.getOfflineAction().intValue() == 1) {
                        groupsToUpload.add(group);
                    }
                    continue;
                }
                groupsToSync.add(group);
                if (group.getOfflineAction().intValue() != 3) {
                    // Removal goes through the iterator, so the shared list can change during the
                    // walk without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
            if (groupsToUpload.size() > 0) {
                for (CollabGroup group : groupsToUpload) {
                    List<LoopInfo> loops = new ArrayList<>();
                    List<CollabGroup> uploadGroups = new ArrayList<>();
                    List<SongDetails> songs = new ArrayList<>();
                    // Loop files for a new group live under basePath/<group id>/WCb5Tw5pBx. Each
                    // file goes through readLoopData, and files that give null are dropped.
                    String loopsPath = basePath + "/" + Long.toString(group.getId().longValue()) + "/WCb5Tw5pBx";
                    File loopsDir = new File(loopsPath);
                    List<LoopInfo> deferredLoops = new ArrayList<>();
                    if (loopsDir.exists() && loopsDir.isDirectory()) {
                        File[] files = loopsDir.listFiles();
                        for (File loopFile : files) {
                            LoopInfo loop = readLoopData(loopFile);
                            if (loop != null) {
                                // Loops flagged as saved are held back from the upload. They are
                                // written again under the server's group after it answers.
                                if (loop.getIsSaved() != null && loop.getIsSaved()) {
                                    deferredLoops.add(loop);
                                } else {
                                    loops.add(loop);
                                }
                            }
                        }
                    }
                    // Song files sit in a sibling folder and are read the same way; unreadable
                    // ones are dropped.
                    String songsPath = basePath + "/" + Long.toString(group.getId().longValue()) + "/Ubgk03iNpwW";
                    File songsDir = new File(songsPath);
                    if (songsDir.exists() && songsDir.isDirectory()) {
                        File[] files = songsDir.listFiles();
                        for (File songFile : files) {
                            SongDetails song = readSongData(songFile);
                            if (song != null) {
                                songs.add(song);
                            }
                        }
                    }
                    // A group is uploaded only when it has at least one unsaved loop. Otherwise
                    // its folder is left untouched and no request is made for it.
                    if (loops.size() > 0) {
                        uploadGroups.add(group);
                        SyncBundle upload = new SyncBundle();
                        // The request carries a fresh UserProfile with only the credit, pass,
                        // sampler count and pass time fields copied from the app's current
                        // profile.
                        UserProfile userData = new UserProfile();
                        userData.setPremiumFeatureCredits(app.getUserProfile().getPremiumFeatureCredits());
                        userData.setPurchasedPasses(app.getUserProfile().getPurchasedPasses());
                        userData.setPurchasedSamplerCnt(app.getUserProfile().getPurchasedSamplerCnt());
                        userData.setPassTimes(app.getUserProfile().getPassTimes());
                        upload.setUserData(userData);
                        upload.setGroupDataList(uploadGroups);
                        upload.setLoopDataList(loops);
                        upload.setSongDataList(songs);
                        // RecordingUploader runs for the group and its unsaved loops before the
                        // bundle request is sent.
                        new RecordingUploader(this.context, group, loops).uploadAll();
                        try {
                            new StringBuilder()
                                    .append("Search222455 Calling UploadNewGroupsAndLoops in SyncGroupDatasFromDisk!!!  loops size = ")
                                    .append(upload.getLoopDataList().size()).append("  songs size = ").append(upload.getSongDataList().size());
                            // The sender registration id comes from shared preferences and is null
                            // when none was stored.
                            String regId = this.context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
                                    .getString("UserRegIdKey", null);
                            SyncBundle response = api.newUploadNewGroupAndLoops(app.getCurrentUserId(), upload).setSenderRegId(regId).execute();
                            CollabGroup uploadedGroup;
                            if (response != null && response.getGroupDataList() != null && response.getGroupDataList().size() > 0) {
                                // Only the first returned group is taken as the uploaded one. Its
                                // user data, if any, overwrites what earlier uploads in this run
                                // put into the result.
                                uploadedGroup = response.getGroupDataList().get(0);
                                if (response.getUserData() != null) {
                                    result.setUserData(response.getUserData());
                                    this.lastUserData = response.getUserData();
                                }
                            } else {
                                uploadedGroup = null;
                            }
                            if (uploadedGroup != null) {
                                result.getGroupDataList().add(uploadedGroup);
                                // The local folder is still named by the offline group's old id,
                                // so it is wiped. When the current user created the group, the
                                // group is then written again from the server copy through
                                // GroupDiskWriter.
                                String groupPath = basePath + "/" + Long.toString(group.getId().longValue());
                                File groupDir = new File(groupPath);
                                if (groupDir.exists()) {
                                    deleteRecursively(groupDir);
                                }
                                if (uploadedGroup.getCreatorId().equals(app.getCurrentUserId())) {
                                    new GroupDiskWriter(this.context, uploadedGroup).saveGroupTimed(false, false);
                                }
                                if (deferredLoops.size() > 0) {
                                    for (LoopInfo loop : deferredLoops) {
                                        // Deferred loops are saved against the uploaded group, so
                                        // they are stored with the server's group data rather than
                                        // the offline one.
                                        new LoopDiskWriter(this.context, uploadedGroup, loop).saveLoop(false);
                                    }
                                }
                            }
                            if (response != null) {
                                // Runs even when no group came back; deleteLocalLoopFiles does
                                // nothing unless the response holds both groups and loops.
                                deleteLocalLoopFiles(response);
                            }
                        } catch (IOException e) {
                            // An IOException here affects only this group; the loop moves on to
                            // the next one.
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (groupsToSync.size() > 0) {
                SyncBundle syncRequest = new SyncBundle();
                // All collected groups go to the server in one request, after the membership check
                // below removes some of them.
                syncRequest.setGroupDataList(groupsToSync);
                List<CollabGroup> removedGroups = new ArrayList<>();
                try {
                    new StringBuilder()
                            .append("Search22255 Calling SyncGroupDatas in SyncGroupDatasFromDisk!!! groups size = ")
                            .append(syncRequest.getGroupDataList().size());
                    if (syncRequest.getGroupDataList() != null) {
                        // Groups this user is no longer part of are removed locally
                        Iterator<CollabGroup> syncIterator = syncRequest.getGroupDataList().iterator();
                        while (syncIterator.hasNext()) {
                            CollabGroup group = syncIterator.next();
                            // A group is dropped when it has a member list, the current user id
                            // isn't in it, and the user name isn't among the invited names.
                            // Dropped groups are not sent and are cleaned up locally.
                            if (group.getMemberIds() != null && !group.getMemberIds().contains(app.getCurrentUserId())
                                    && (group.getInvitedNames() == null || !group.getInvitedNames().contains(app.getUserName()))) {
                                removedGroups.add(group);
                                new StringBuilder()
                                        .append("Search22255 Found a group that does not contain this user gd = ")
                                        .append(group.getGroupName());
                                syncIterator.remove();
                            }
                        }
                    }
                    if (syncRequest.getGroupDataList() != null && syncRequest.getGroupDataList().size() > 0) {
                        String regId = this.context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE)
                                .getString("UserRegIdKey", null);
                        // The server answers with the groups to remove, which join the ones
                        // dropped locally.
                        List<CollabGroup> deletedGroups = api.newSyncGroupDatas(app.getCurrentUserId(), syncRequest).setSenderRegId(regId).execute().getItems();
                        if (deletedGroups != null) {
                            removedGroups.addAll(deletedGroups);
                        }
                    }
                } catch (IOException e) {
                    // If the call fails, the groups dropped by the membership check are still
                    // cleaned up below.
                    new StringBuilder().append("Search22255 Failed to Sync GroupDatas e = ").append(e.toString());
                }
                if (removedGroups.size() > 0) {
                    new StringBuilder()
                            .append("Search22255 After Sync GroupDatas and has deleted groups to remove from disk fake deleted groups size = ")
                            .append(removedGroups.size());
                    // For each removed group, the cached sample of every member, keyed rec_<member
                    // id>, is deleted, and then the whole group folder under basePath is removed.
                    for (CollabGroup group : removedGroups) {
                        if (group.getMemberIds() != null && group.getMemberIds().size() > 0) {
                            SampleFileCache recordPrefs = new SampleFileCache(this.context);
                            Iterator<String> memberIterator = group.getMemberIds().iterator();
                            while (memberIterator.hasNext()) {
                                recordPrefs.deleteSampleFile("rec_" + memberIterator.next());
                            }
                        }
                        String groupPath = basePath + "/" + Long.toString(group.getId().longValue());
                        deleteRecursively(new File(groupPath));
                    }
                }
            }
        }
        return result;
    }
}
