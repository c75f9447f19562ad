/*
 * Keeps the user's following list in one AES-encrypted JSON file inside the user data folder, and
 * falls back to the backend client when that file is absent. There are two ways to load: a
 * background task that reports through FollowListener, and a blocking loadFollowing. Both decrypt
 * and parse the file if it exists; otherwise they fetch the list, write it with saveToDisk and
 * return it. Saving also has a background form and a blocking saveToDisk, which delete any old
 * file, create it again and write the encrypted JSON. Every path builds its cipher from
 * Umm.getKey1 and Umm.getIv1, so a file can only be read back with the same key and IV that wrote
 * it.
 */
package app.autosave;

import android.content.Context;
import android.util.Log;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import app.model.StringPage;

public class FollowFileHandler {

    private final String tag = "FollowFileHandler";
    /**
     * Application object reached through the context passed in; it supplies the data folder, API
     * client and profile used by every load and save.
     */
    private ApplicationClass app;
    /**
     * Set by loadAsync and read only when a load task finishes, and there is one field per
     * handler, so a second loadAsync before the first task ends makes both tasks report to the
     * newer listener.
     */
    private FollowListener listener;

    public FollowFileHandler(Context context) {
        app = (ApplicationClass) context.getApplicationContext();
    }

    /**
     * Callback interface for async loading.
     */
    public interface FollowListener {
        /**
         * Receives the parsed list, or null when the file existed but could not be read, decrypted
         * or parsed, or when the backend path had no client, no id, no page or no items.
         */
        void onFollowingLoaded(List<String> following);
        /**
         * Called only when the backend request threw an IOException; errors while reading or
         * decrypting the disk file never lead here.
         */
        void onLoadFailed();
    }

    /**
     * Load the following list asynchronously.
     * Tries disk first, falls back to backend if file doesn't exist.
     */
    public void loadAsync(FollowListener listener) {
        this.listener = listener;
        // The task runs doInBackground on TASK_EXECUTOR and then onPostExecute, which picks the
        // callback.
        new LoadFollowingTask().executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Async task for fetching the following list.
     */
    private class LoadFollowingTask extends CoroutineAsyncTask<Void, Void, List<String>> {
        /**
         * Set only in the backend catch block; onPostExecute uses it to choose between the two
         * callbacks.
         */
        private boolean failed = false;

        public LoadFollowingTask() {
        }

        @Override
        protected List<String> doInBackground(Void... voids) {
            // Same file name as both save paths and loadFollowing; all of them must agree for a
            // saved list to be found.
            String fileName = "uqI4bMj9Pa";
            File file = new File(app.getUserDataFolder(), fileName);

            // Try disk first
            if (file.exists()) {
                String stringJson = null;
                try {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    // The buffer is sized from available() and filled by a single read call, so
                    // the whole file is decrypted in one doFinal.
                    byte[] buffer = new byte[fileInputStream.available()];
                    fileInputStream.read(buffer);
                    fileInputStream.close();
                    byte[] decryptBuffer = null;

                    String key1 = Umm.getKey1();
                    String iv1 = Umm.getIv1();
                    // With no key or IV, stringJson stays null and the task returns null without
                    // contacting the backend.
                    if (key1 != null && iv1 != null) {
                        // AES needs a 16-byte IV and a 16, 24 or 32 byte key, so the UTF-8 bytes
                        // of these strings must have those lengths; otherwise init throws and the
                        // catch below leaves stringJson null.
                        IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                        SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                        // PKCS5 padding is stripped here; a file written with another key or cut
                        // short fails with BadPaddingException or IllegalBlockSizeException, both
                        // caught below.
                        decryptBuffer = cipher.doFinal(buffer);
                        if (decryptBuffer != null) {
                            stringJson = new String(decryptBuffer, Charset.forName("UTF-8"));
                        }
                    }
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                         BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                         InvalidAlgorithmParameterException e) {
                    Log.d(tag, "Search222 9 Error fetching UserData from disk e = " + e.toString());
                }

                if (stringJson != null && stringJson.length() != 0) {
                    com.google.api.client.json.JsonFactory mapper = new com.google.api.client.json.gson.GsonFactory();
                    try {
                        // Gson parses the JSON array into a raw ArrayList, which is returned
                        // unchecked as List<String>; since the save paths serialize a list of
                        // strings, the elements come back as strings.
                        return mapper.fromString(stringJson, ArrayList.class);
                    } catch (IOException e) {
                        Log.d(tag, "Search2223 Failed to get array list from json string e = " + e.toString());
                        e.printStackTrace();
                    }
                }
            } else {
                // No file on disk, try backend
                try {
                    BandpassClient client = app.getApiClient();
                    // getUserProfile() is dereferenced directly, so it must not be null here; only
                    // a missing client or id skips the request.
                    Long profileId = app.getUserProfile().getFollowingDataId();
                    if (client != null && profileId != null) {
                        List<String> listData = new ArrayList<>();
                        // One blocking request; only the items of the returned page are used.
                        StringPage loopListPage = client.newGetFollowingUsersList(profileId).execute();
                        if (loopListPage != null && loopListPage.getItems() != null) {
                            listData.addAll(loopListPage.getItems());
                            // Writes the fetched list synchronously on this background thread, so
                            // the next load reads it from disk instead of the backend.
                            saveToDisk(listData);
                            Log.d(tag, "Search2223 Found following from Backend list size =" + listData.size());
                            return listData;
                        }
                    }
                } catch (IOException e) {
                    Log.d(tag, "Search2223 Failed to get Following List from backed e = " + e.toString());
                    failed = true;
                }
            }
            // Reached when the disk read fails, or when the backend path lacks a client, id, page
            // or items; onPostExecute then passes null to onFollowingLoaded.
            return null;
        }

        @Override
        protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            if (failed) {
                if (listener != null) {
                    listener.onLoadFailed();
                }
            } else {
                if (listener != null) {
                    listener.onFollowingLoaded(result);
                }
            }
        }
    }

    // ==================== Async Save ====================

    /**
     * Save the following list to disk asynchronously.
     * Fire-and-forget - no callback needed.
     */
    public void saveAsync(List<String> following) {
        // Each call starts its own task with no callback; the list is kept by reference, so
        // changes made to it before the task serializes it end up in the file.
        new SaveFollowingTask(following).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Async task for saving the following list to disk.
     */
    private class SaveFollowingTask extends CoroutineAsyncTask<Void, Void, Void> {
        private List<String> items;

        public SaveFollowingTask(List<String> items) {
            this.items = items;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String fileName = "uqI4bMj9Pa";
            File file = new File(app.getUserDataFolder(), fileName);
            boolean saveFile = false;
            // The old file is deleted before the new contents are encrypted. If encryption fails
            // or the key is null, the new file is removed again, so loaders go to the backend.
            if (file.exists()) {
                //overwrite existing file
                file.delete();
                saveFile = true;
            } else if (!file.exists()) {
                // Creates the user data folder when it is missing, so createNewFile below can
                // succeed.
                file.getParentFile().mkdirs();
                saveFile = true;
            }

            if (saveFile) {
                try {
                    // An IOException here clears saveFile, so serialization and encryption are
                    // skipped entirely.
                    file.createNewFile();
                } catch (IOException e) {
                    Log.d(tag, "Search222 Failed to Create a new Group file e = " + e.toString());
                    saveFile = false;
                }
            }

            if (saveFile) {
                com.google.api.client.json.JsonFactory jsonMapper = new com.google.api.client.json.gson.GsonFactory();
                try {
                    // Serializes the list as a JSON array of strings, e.g. ["a","b"], the form the
                    // loaders parse back into an ArrayList.
                    String test = jsonMapper.toString(items);
                    byte[] fileData = test.getBytes(Charset.forName("UTF-8"));
                    String key1 = Umm.getKey1();
                    String iv1 = Umm.getIv1();
                    if (key1 != null && iv1 != null) {
                        IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                        SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                        // PKCS5 padding rounds the output up to whole 16-byte blocks: a 7-byte
                        // JSON array becomes 16 bytes, and one of exactly 16 bytes becomes 32.
                        byte[] encryptBuffer = cipher.doFinal(fileData);
                        if (encryptBuffer != null) {
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            fileOutputStream.write(encryptBuffer);
                            fileOutputStream.close();
                        }
                    } else {
                        file.delete();
                    }
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                         BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                         InvalidAlgorithmParameterException e) {
                    Log.d(tag, "Search222 Save Group To Disk Fail e = " + e.toString());
                    file.delete();
                }
            }
            return null;
        }
    }

    // ==================== Sync Methods ====================

    public List<String> loadFollowing() {
        // Stays null unless the disk file parses or the backend returns items, so null stands for
        // every kind of failure without telling them apart.
        List<String> listData = null;

        String fileName = "uqI4bMj9Pa";
        File file = new File(app.getUserDataFolder(), fileName);
        if (file.exists()) {
            String stringJson = null;
            // Reads and decrypts exactly as LoadFollowingTask does; both must stay in step with
            // the cipher settings of the save paths.
            try {
                FileInputStream fileInputStream = new FileInputStream(file);
                byte[] buffer = new byte[fileInputStream.available()];
                fileInputStream.read(buffer);
                fileInputStream.close();
                byte[] decryptBuffer = null;

                String key1 = Umm.getKey1();
                String iv1 = Umm.getIv1();
                if (key1 != null && iv1 != null) {
                    IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                    SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
                    decryptBuffer = cipher.doFinal(buffer);
                    if (decryptBuffer != null) {
                        stringJson = new String(decryptBuffer, Charset.forName("UTF-8"));
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                     BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                     InvalidAlgorithmParameterException e) {
                Log.d(tag, "Search222 8 Error fetching UserData from disk e = " + e.toString());
            }

            if (stringJson == null || stringJson.length() == 0) { // nothing to parse
            } else {
                com.google.api.client.json.JsonFactory mapper = new com.google.api.client.json.gson.GsonFactory();
                try {
                    listData = mapper.fromString(stringJson, ArrayList.class);
                } catch (IOException e) {
                    Log.d(tag, "Search2223 Failed to get array list from json string e = " + e.toString());
                    e.printStackTrace();
                }
            }
        } else {
            // Unlike the async task, a backend IOException here is not reported separately; it
            // also ends in a null result.
            try {
                BandpassClient client = app.getApiClient();
                Long profileId = app.getUserProfile().getFollowingDataId();
                if ((client != null) && (profileId != null)) {

                    listData = new ArrayList<>();
                    StringPage loopListPage = client.newGetFollowingUsersList(profileId).execute();
                    if (loopListPage != null && loopListPage.getItems() != null) {
                        listData.addAll(loopListPage.getItems());
                        // Runs on the caller's thread, so loadFollowing blocks for both the
                        // request and the encrypted write.
                        saveToDisk(listData);
                        Log.d(tag, "Search2223 Found following from Backend list size = " + listData.size());
                    } else {
                        // Discards the list created above, so a missing page or missing items
                        // return null rather than an empty list.
                        listData = null;
                    }
                }
            } catch (IOException e) {
                Log.d(tag, "Search2223 Failed to get Following List from backed e = " + e.toString());
                listData = null;
            }
        }
        return listData;
    }

    /**
     * Blocking counterpart of SaveFollowingTask with the same steps: delete any old file, create
     * the folder and file, serialize, encrypt, write; without a key, or on any caught exception,
     * the file is deleted so no stale copy remains.
     */
    public void saveToDisk(List<String> following) {
        String fileName = "uqI4bMj9Pa";
        File file = new File(app.getUserDataFolder(), fileName);
        boolean saveFile = false;
        if (file.exists()) {
            //overwrite existing file
            file.delete();
            saveFile = true;
        } else {
            // The file was just found missing, so this is normally true; it still decides whether
            // the folder is created.
            saveFile = !file.exists();

            if (saveFile) {
                file.getParentFile().mkdirs();
            }
        }

        if (saveFile) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.d(tag, "Search222 Failed to Create a new Group file e = " + e.toString());
                saveFile = false;
            }
        }

        if (saveFile) {

            com.google.api.client.json.JsonFactory jsonMapper = new com.google.api.client.json.gson.GsonFactory();
            try {
                String test = jsonMapper.toString(following);
                byte[] fileData = test.getBytes(Charset.forName("UTF-8"));
                String key1 = Umm.getKey1();
                String iv1 = Umm.getIv1();
                if (key1 == null || iv1 == null) {
                    file.delete();
                } else {
                    IvParameterSpec iv = new IvParameterSpec(iv1.getBytes("UTF-8"));
                    SecretKeySpec skeySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
                    byte[] encryptBuffer = cipher.doFinal(fileData);
                    if (encryptBuffer != null) {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        fileOutputStream.write(encryptBuffer);
                        fileOutputStream.close();
                    }
                }
            } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                Log.d(tag, "Search222 Save Group To Disk Fail e = " + e.toString());
                // Deleting here also covers a partly written file, since write or close may throw
                // after the stream has opened it.
                file.delete();
            }
        }
    }
}
