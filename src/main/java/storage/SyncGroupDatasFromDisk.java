package storage;

import android.content.Context;

import api.GroupLoopApi;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import model.GroupData;
import model.GroupsAndLoops;
import model.LoopData;
import model.SongData;
import model.UserData;
import prefs.RecordPrefs;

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
    private UserData lastUserData;
    private final String TAG;
    private Context context;
    private List<GroupData> groups;
    private String basePath;

    public SyncGroupDatasFromDisk(Context context, List<GroupData> groups, String basePath) {
        TAG = "SyncGDFromDisk";
        this.context = context;
        this.groups = groups;
        this.basePath = basePath;
    }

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
    private void deleteLocalLoopFiles(GroupsAndLoops groupsAndLoops) {
        if (groupsAndLoops.getGroups() != null && groupsAndLoops.getGroups().size() != 0
                && groupsAndLoops.getLoops() != null && groupsAndLoops.getLoops().size() != 0) {
            GroupData group = groupsAndLoops.getGroups().get(0);
            String dir = basePath + "/" + Long.toString(group.getGroupId().longValue()) + "/wUaKYLhBbt/";
            for (LoopData loop : groupsAndLoops.getLoops()) {
                if (loop.getLoopId() != null && loop.getLoopId() < 0L) {
                    String loopId = Long.toString(loop.getLoopId().longValue());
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

    private LoopData readLoopData(File file) {
        LoopData loopData = null;
        String json;
        try {
            FileInputStream stream = new FileInputStream(file);
            byte[] encrypted = new byte[stream.available()];
            stream.read(encrypted);
            stream.close();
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
            new StringBuilder().append("Search222 5 Error fetching UserData from disk e = ").append(e.toString());
            json = null;
        }
        if (json != null && json.length() != 0) {
            JsonFactory codec = GsonFactory.getDefaultInstance();
            try {
                loopData = codec.fromString(json, LoopData.class);
            } catch (IOException e) {
                new StringBuilder().append("Search222 Error getting gropuData from json String e = ")
                        .append(e.toString());
            }
        }
        return loopData;
    }

    private SongData readSongData(File file) {
        SongData songData = null;
        String json;
        try {
            FileInputStream stream = new FileInputStream(file);
            byte[] encrypted = new byte[stream.available()];
            stream.read(encrypted);
            stream.close();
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
            new StringBuilder().append("Search222 6 Error fetching UserData from disk e = ").append(e.toString());
            json = null;
        }
        if (json != null && json.length() != 0) {
            JsonFactory codec = GsonFactory.getDefaultInstance();
            try {
                songData = codec.fromString(json, SongData.class);
            } catch (IOException e) {
                new StringBuilder().append("Search222 Error getting gropuData from json String e = ")
                        .append(e.toString());
            }
        }
        return songData;
    }

    public GroupsAndLoops sync() {
        GroupsAndLoops result = new GroupsAndLoops();
        result.setGroups(new ArrayList<>());
        ApplicationClass app = (ApplicationClass) this.context.getApplicationContext();
        GroupLoopApi api = app.getApiClient();
        if (api == null) {
            return null;
        }
        if (groups.size() > 0) {
            List<GroupData> groupsToSync = new ArrayList<>();
            List<GroupData> groupsToUpload = new ArrayList<>();
            // States 2, 3 and 4 are synced with the server, state 1 is uploaded as a new group
            Iterator<GroupData> iterator = groups.iterator();
            while (iterator.hasNext()) {
                GroupData group = iterator.next();
                if (group.getSyncState().intValue() != 2 && group.getSyncState().intValue() != 4
                        && group.getSyncState().intValue() != 3) {
                    if (group.getSyncState().intValue() == 1) {
                        groupsToUpload.add(group);
                    }
                    continue;
                }
                groupsToSync.add(group);
                if (group.getSyncState().intValue() != 3) {
                    iterator.remove();
                }
            }
            if (groupsToUpload.size() > 0) {
                for (GroupData group : groupsToUpload) {
                    List<LoopData> loops = new ArrayList<>();
                    List<GroupData> uploadGroups = new ArrayList<>();
                    List<SongData> songs = new ArrayList<>();
                    String loopsPath = basePath + "/" + Long.toString(group.getGroupId().longValue()) + "/WCb5Tw5pBx";
                    File loopsDir = new File(loopsPath);
                    List<LoopData> deferredLoops = new ArrayList<>();
                    if (loopsDir.exists() && loopsDir.isDirectory()) {
                        File[] files = loopsDir.listFiles();
                        for (File loopFile : files) {
                            LoopData loop = readLoopData(loopFile);
                            if (loop != null) {
                                if (loop.getDeferUpload() != null && loop.getDeferUpload()) {
                                    deferredLoops.add(loop);
                                } else {
                                    loops.add(loop);
                                }
                            }
                        }
                    }
                    String songsPath = basePath + "/" + Long.toString(group.getGroupId().longValue()) + "/Ubgk03iNpwW";
                    File songsDir = new File(songsPath);
                    if (songsDir.exists() && songsDir.isDirectory()) {
                        File[] files = songsDir.listFiles();
                        for (File songFile : files) {
                            SongData song = readSongData(songFile);
                            if (song != null) {
                                songs.add(song);
                            }
                        }
                    }
                    if (loops.size() > 0) {
                        uploadGroups.add(group);
                        GroupsAndLoops upload = new GroupsAndLoops();
                        UserData userData = new UserData();
                        userData.setCredits(app.getUserProfile().getCredits());
                        userData.setExperience(app.getUserProfile().getExperience());
                        userData.setLevel(app.getUserProfile().getLevel());
                        userData.setRank(app.getUserProfile().getRank());
                        upload.setUserData(userData);
                        upload.setGroups(uploadGroups);
                        upload.setLoops(loops);
                        upload.setSongs(songs);
                        new LoopFilesUploader(this.context, group, loops).upload();
                        try {
                            new StringBuilder()
                                    .append("Search222455 Calling UploadNewGroupsAndLoops in SyncGroupDatasFromDisk!!!  loops size = ")
                                    .append(upload.getLoops().size()).append("  songs size = ").append(upload.getSongs().size());
                            String regId = this.context.getSharedPreferences("com.pellabex.grouploop", 0)
                                    .getString("UserRegIdKey", null);
                            GroupsAndLoops response = api.uploadNewGroupsAndLoops(app.getCurrentUserId(), upload).setRegId(regId).execute();
                            GroupData uploadedGroup;
                            if (response != null && response.getGroups() != null && response.getGroups().size() > 0) {
                                uploadedGroup = response.getGroups().get(0);
                                if (response.getUserData() != null) {
                                    result.setUserData(response.getUserData());
                                    this.lastUserData = response.getUserData();
                                }
                            } else {
                                uploadedGroup = null;
                            }
                            if (uploadedGroup != null) {
                                result.getGroups().add(uploadedGroup);
                                String groupPath = basePath + "/" + Long.toString(group.getGroupId().longValue());
                                File groupDir = new File(groupPath);
                                if (groupDir.exists()) {
                                    deleteRecursively(groupDir);
                                }
                                if (uploadedGroup.getOwnerId().equals(app.getCurrentUserId())) {
                                    new GroupSaver(this.context, uploadedGroup).save(false, false);
                                }
                                if (deferredLoops.size() > 0) {
                                    for (LoopData loop : deferredLoops) {
                                        new LoopSaver(this.context, uploadedGroup, loop).save(false);
                                    }
                                }
                            }
                            deleteLocalLoopFiles(response);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (groupsToSync.size() > 0) {
                GroupsAndLoops syncRequest = new GroupsAndLoops();
                syncRequest.setGroups(groupsToSync);
                List<GroupData> removedGroups = new ArrayList<>();
                try {
                    new StringBuilder()
                            .append("Search22255 Calling SyncGroupDatas in SyncGroupDatasFromDisk!!! groups size = ")
                            .append(syncRequest.getGroups().size());
                    if (syncRequest.getGroups() != null) {
                        // Groups this user is no longer part of are removed locally
                        Iterator<GroupData> syncIterator = syncRequest.getGroups().iterator();
                        while (syncIterator.hasNext()) {
                            GroupData group = syncIterator.next();
                            if (group.getMemberIds() != null && !group.getMemberIds().contains(app.getCurrentUserId())
                                    && (group.getInvitees() == null || !group.getInvitees().contains(app.getUserName()))) {
                                removedGroups.add(group);
                                new StringBuilder()
                                        .append("Search22255 Found a group that does not contain this user gd = ")
                                        .append(group.getName());
                                syncIterator.remove();
                            }
                        }
                    }
                    if (syncRequest.getGroups() != null && syncRequest.getGroups().size() > 0) {
                        String regId = this.context.getSharedPreferences("com.pellabex.grouploop", 0)
                                .getString("UserRegIdKey", null);
                        List<GroupData> deletedGroups = api.syncGroupDatas(app.getCurrentUserId(), syncRequest).setRegId(regId).execute().getItems();
                        if (deletedGroups != null) {
                            removedGroups.addAll(deletedGroups);
                        }
                    }
                } catch (IOException e) {
                    new StringBuilder().append("Search22255 Failed to Sync GroupDatas e = ").append(e.toString());
                }
                if (removedGroups.size() > 0) {
                    new StringBuilder()
                            .append("Search22255 After Sync GroupDatas and has deleted groups to remove from disk fake deleted groups size = ")
                            .append(removedGroups.size());
                    for (GroupData group : removedGroups) {
                        if (group.getMemberIds() != null && group.getMemberIds().size() > 0) {
                            RecordPrefs recordPrefs = new RecordPrefs(this.context);
                            Iterator<String> memberIterator = group.getMemberIds().iterator();
                            while (memberIterator.hasNext()) {
                                recordPrefs.remove("rec_" + memberIterator.next());
                            }
                        }
                        String groupPath = basePath + "/" + Long.toString(group.getGroupId().longValue());
                        deleteRecursively(new File(groupPath));
                    }
                }
            }
        }
        return result;
    }
}
