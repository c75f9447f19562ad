/*
 * Loads collaboration groups saved under basePath, where each group has a folder named by its
 * numeric id holding a data subfolder with one AES-encrypted JSON file. All three public readers
 * follow the same path: pick group folders, read the first file in each data subfolder, decrypt it
 * with the key and IV from Umm, and parse the UTF-8 JSON into a CollabGroup. readAllGroups takes
 * every folder, readGroups picks a capped batch in priority order and records unreadable files in
 * the caller's missing-id list, and readGroup returns one group by id. The two list readers drop
 * groups without an id and sort the rest by descending id. A read, decrypt or parse failure skips
 * that file instead of throwing.
 */
package app.autosave;

import android.content.Context;
import android.util.Log;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.CollabGroup;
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
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GroupDiskReader {
    /**
     * Tag passed to Log.e when reading or decrypting a group file fails.
     */
    private final String taskName = "FetchGroupDatasFromDisk";
    private String basePath;
    private ApplicationClass app;

    public GroupDiskReader(Context context, String basePath) {
        this.app = (ApplicationClass)context.getApplicationContext();
        this.basePath = basePath;
    }

    /**
     * Tells whether folder name byteId equals the decimal text of any non-null id in longIds; a
     * null list never matches. Matching is by string, so 42L matches "42" but not "042".
     */
    private boolean containsId(List<Long> longIds, String byteId) {
        if (longIds != null) {
            for (Long l : longIds) {
                if (l != null) {
                    if (l.toString().equals(byteId)) {
                        return true;
                    }
                }
            }
            return false;
        } else {
            return false;
        }
    }


    /**
     * Reads every group folder under basePath in listFiles order, then filters and sorts. Returns
     * an empty list when basePath does not exist.
     */
    public List<CollabGroup> readAllGroups() {
        List<CollabGroup> groups = new ArrayList<>();
        File basePathFile = new File(this.basePath);
        if (basePathFile.exists()) {
            // Each entry is treated as a group folder; an entry without the data subfolder is
            // skipped.
            File[] groupFiles = basePathFile.listFiles();
            for (File f : groupFiles) {
                File groupDataPath = new File(f.getAbsolutePath() + "/CgeLD5HxQA");
                if (groupDataPath.exists()) {
                    File[] groupDataFiles = groupDataPath.listFiles();
                    if (groupDataFiles.length > 0) {
                        // Only the first entry listFiles returns is read, so each data subfolder
                        // is expected to hold a single file.
                        File groupDataFile = groupDataFiles[0];
                        String groupJsonData = null;
                        try {
                            byte[] inputBytes;
                            try (FileInputStream fis = new FileInputStream(groupDataFile)) {
                                // The whole file is read in one call, with the buffer sized by
                                // available() on the stream.
                                inputBytes = new byte[fis.available()];
                                fis.read(inputBytes);
                            }
                            String key1 = Umm.getKey1();
                            String iv1 = Umm.getIv1();
                            byte[] decrypted = null;
                            // Without both a key and an IV nothing is decrypted, groupJsonData
                            // stays null and the group is skipped below.
                            if (key1 != null && iv1 != null) {
                                // Key and IV are the UTF-8 bytes of the Umm strings, so AES needs
                                // a 16, 24 or 32 byte key and a 16 byte IV; other lengths raise
                                // InvalidKeyException or InvalidAlgorithmParameterException,
                                // caught below.
                                IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                                SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                                decrypted = cipher.doFinal(inputBytes);
                                if (decrypted != null) {
                                    groupJsonData = new String(decrypted, Charset.forName("UTF-8"));
                                }
                            }
                        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                            // The failure is logged and only this file is skipped, so one
                            // unreadable file does not stop the loop.
                            String errorString = "Search45 2 Error fetching UserData from disk e = " + e.toString();
                            Log.e(taskName, errorString, e);
                        }
                        if (groupJsonData != null && groupJsonData.length() != 0) {
                            CollabGroup groupData = null;
                            JsonFactory jsonMapper = GsonFactory.getDefaultInstance();
                            try {
                                // Maps the JSON fields onto CollabGroup through the Gson-based
                                // JsonFactory; a parse error leaves groupData null.
                                groupData = jsonMapper.fromString(groupJsonData, CollabGroup.class);
                            } catch (IOException e) {
                                String errorString = "Search222 Error getting gropuData from json String e = " + e.toString();
                            }
                            if (groupData != null) {
                                groups.add(groupData);
                            }
                        }
                    }
                }
            }
        }
        // Groups with a null id are removed before sorting because the comparator unboxes getId()
        // and would throw NullPointerException on null.
        Iterator<CollabGroup> itr = groups.iterator();
        while (itr.hasNext()) {
            CollabGroup group = itr.next();
            if (group.getId() == null) {
                itr.remove();
            }
        }
        GroupIdComparator groupIdComparator = new GroupIdComparator();
        // Sorts by descending id: groups with ids 7, 12 and 3 come out as 12, 7, 3.
        Collections.sort(groups, groupIdComparator);

        return groups;
    }

    /**
     * Reads at most amount groups chosen in three passes over the group folders: negative-id
     * folders first, then folders named in pepMissingIds, then any other folder whose id is not in
     * localIds. For example, with amount 3, folders listed as -2, -5, 10, 11 and pepMissingIds
     * [11], the picks are -2 and -5, then 11. pepMissingIds is changed in place: ids are removed
     * when picked and added when their file cannot be read.
     */
    public List<CollabGroup> readGroups(int amount, List<Long> localIds, List<Long> pepMissingIds) {
        List<CollabGroup> groups = new ArrayList<>();
        File basePathFile = new File(this.basePath);
        if (basePathFile.exists()) {
            // A null missing list is replaced by a local one, so removals and additions are then
            // not visible to the caller.
            if (pepMissingIds == null) pepMissingIds = new ArrayList<>();
            List<File> groupFileList = new ArrayList<>();

            File[] groupFiles = basePathFile.listFiles();
            for (File f : groupFiles) {
                // The folder name is the text after the last '/', parsed as a long; an empty name
                // counts as id 0, and a non-numeric name makes Long.parseLong throw
                // NumberFormatException.
                String fileByteId = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf('/') + 1);
                long fileByteIdValue = fileByteId.length() > 0 ? Long.parseLong(fileByteId) : 0;
                // folders with negative ids first
                if (fileByteIdValue < 0) {
                    groupFileList.add(f);
                }
                // The equality check caps this pass at amount, and the later passes run only while
                // the list is still short.
                if (groupFileList.size() == amount) break;
            }

            if (groupFileList.size() < amount) {
                for (File f : groupFiles) {
                    String fileByteId = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf('/') + 1);
                    long fileByteIdValue = fileByteId.length() > 0 ? Long.parseLong(fileByteId) : 0;
                    // then folders whose ids are in the missing list
                    if (pepMissingIds.contains(fileByteIdValue)) {
                        // Passing a long selects remove(Object) with a boxed Long, because a long
                        // cannot narrow to the int index overload, so the id itself is taken out
                        // of the list.
                        pepMissingIds.remove(fileByteIdValue);
                        groupFileList.add(f);
                    }
                    if (groupFileList.size() == amount) break;
                }
            }

            if (groupFileList.size() < amount) {
                for (File f : groupFiles) {
                    // Folders already picked in the first two passes are skipped, so none is read
                    // twice.
                    if (!groupFileList.contains(f)) {
                        String fileByteId = f.getAbsolutePath().substring(f.getAbsolutePath().lastIndexOf('/') + 1);
                        // Folders whose id is in localIds are left out of this pass, so they are
                        // read only when an earlier pass picked them.
                        boolean local = containsId(localIds, fileByteId);
                        if (!local) {
                            groupFileList.add(f);
                        }
                    }
                    if (groupFileList.size() == amount) break;
                }
            }

            // Each picked folder is then read the same way as in readAllGroups.
            for (File f : groupFileList) {
                File groupDataPath = new File(f.getAbsolutePath() + "/CgeLD5HxQA");
                if (groupDataPath.exists()) {
                    File[] groupDataFiles = groupDataPath.listFiles();
                    if (groupDataFiles.length > 0) {
                        File groupDataFile = groupDataFiles[0];
                        String groupJsonData = null;
                        try {
                            byte[] inputBytes;
                            try (FileInputStream fis = new FileInputStream(groupDataFile)) {
                                inputBytes = new byte[fis.available()];
                                fis.read(inputBytes);
                            }
                            String key1 = Umm.getKey1();
                            String iv1 = Umm.getIv1();
                            byte[] decrypted = null;
                            if (key1 != null && iv1 != null) {
                                IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                                SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                                cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                                decrypted = cipher.doFinal(inputBytes);
                                if (decrypted != null) {
                                    groupJsonData = new String(decrypted, Charset.forName("UTF-8"));
                                }
                            }
                        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                            String errorString = "Search45 3 Error fetching UserData from disk e = " + e.toString();
                            String missingRemote = "Search45 Missing file name = " + groupDataFile.getName();
                            // On failure the data file's own name, not the folder name, is added
                            // to pepMissingIds when it parses as a long; non-numeric names are
                            // ignored.
                            if (groupDataFile.getName().length() > 0) {
                                try {
                                    pepMissingIds.add(Long.parseLong(groupDataFile.getName()));
                                } catch (NumberFormatException numberExc) {
                                    //ignore if its not a number
                                }
                            }
                        }
                        if (groupJsonData != null && groupJsonData.length() != 0) {
                            CollabGroup groupData = null;
                            JsonFactory jsonMapper = GsonFactory.getDefaultInstance();
                            try {
                                groupData = jsonMapper.fromString(groupJsonData, CollabGroup.class);
                            } catch (IOException e) {
                                String errorString = "Search222 Error getting gropuData from json String e = " + e.toString();
                            }
                            if (groupData != null) {
                                groups.add(groupData);
                            }
                        }
                    }
                }
            }
        }
        // Same filtering and descending sort as readAllGroups, so the result is ordered by id, not
        // by pick order.
        Iterator<CollabGroup> itr = groups.iterator();
        while (itr.hasNext()) {
            CollabGroup group = itr.next();
            if (group.getId() == null) {
                itr.remove();
            }
        }
        GroupIdComparator groupIdComparator = new GroupIdComparator();
        Collections.sort(groups, groupIdComparator);

        return groups;
    }

    /**
     * Orders groups by descending id by calling Long.compare with the arguments swapped; both ids
     * must be non-null.
     */
    public class GroupIdComparator implements Comparator<CollabGroup> {
        @Override
        public int compare(CollabGroup g1, CollabGroup g2) {
            return Long.compare(g2.getId(), g1.getId());
        }
    }


    /**
     * Returns the group whose folder name equals the decimal text of groupId. Returns null when no
     * such folder exists, it is not a directory, its data subfolder is empty or missing, the data
     * file is empty, or decryption or parsing fails.
     */
    public CollabGroup readGroup(long groupId) {
        CollabGroup selectedGroup = null;
        File basePathFile = new File(this.basePath);
        File selectedGroupFile = null;
        if (basePathFile.exists()) {
            File[] groupFiles = basePathFile.listFiles();
            for (File GF : groupFiles) {
                String BGFileName = GF.getAbsolutePath().substring(GF.getAbsolutePath().lastIndexOf('/') + 1);
                // The first matching folder wins; matching is by exact text, so groupId 5 matches
                // "5" only.
                if (Long.toString(groupId).equals(BGFileName)) {
                    selectedGroupFile = GF;
                    break;
                }
            }
        }

        File GDfile = null;
        if (selectedGroupFile != null && selectedGroupFile.isDirectory()) {
            File groupDataPath = new File(selectedGroupFile.getAbsolutePath() + "/CgeLD5HxQA");
            if (groupDataPath.exists()) {
                File[] groupDataFiles = groupDataPath.listFiles();
                if (groupDataFiles.length > 0) {
                    GDfile = groupDataFiles[0];
                }
            }
        }

        // A zero-length data file is skipped without any attempt to decrypt it.
        if (GDfile != null && GDfile.length() > 0) {
            String groupJsonData = null;
                    try {
                        byte[] inputBytes;
                        try (FileInputStream fis = new FileInputStream(GDfile)) {
                            inputBytes = new byte[fis.available()];
                            fis.read(inputBytes);
                        }
                        String key1 = Umm.getKey1();
                        String iv1 = Umm.getIv1();
                        byte[] decrypted = null;
                        if (key1 != null && iv1 != null) {
                            IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                            SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                            decrypted = cipher.doFinal(inputBytes);
                            if (decrypted != null) {
                                groupJsonData = new String(decrypted, Charset.forName("UTF-8"));
                            }
                        }
                    } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                        String errorString = "Search45 1 Error fetching UserData from disk e = " + e.toString();
                        Log.e(taskName, errorString, e);
                    }
                    // Unlike the list readers, this path returns a parsed group even when its id
                    // is null.
                    if (groupJsonData != null && groupJsonData.length() != 0) {
                        JsonFactory jsonMapper = GsonFactory.getDefaultInstance();
                        try {
                            selectedGroup = jsonMapper.fromString(groupJsonData, CollabGroup.class);
                        } catch (IOException e) {
                            String errorString = "Search222 Error getting gropuData from json String e = " + e.toString();
                        }
                    }

        }
        return selectedGroup;
    }
}
