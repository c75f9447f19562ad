/*
 * Resolves user profiles for display, trying the signed-in profile or an in-memory cache first,
 * then per-user JSON files on disk, then the server, and binds them to text, member, points and
 * progress views. Each bind call records its target in requestKeys, evicts older targets that
 * share a view, and queues an ItemLoadTask or ListLoadTask on a fixed pool. Those tasks call the
 * private loadUserData, store the result in memory, recheck staleness and post an updater through
 * the Handler, so late results for rebound views are dropped. Once purgeOldFiles shuts the pool
 * down, binds no longer queue loads.
 */
package app.user;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellabex.customui.MemberView;
import com.pellabex.customui.PointsTextView;
import com.pellabex.grouploop.ApplicationClass;

import app.model.UserProfile;
import bandpass.endpoint.BandpassClient;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.Bidi;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads user data from the disk cache or the server on a thread pool and
 * posts the results back to the UI thread via a Handler.
 */
public class UserDataLoader {

    private final String tag = "UserDataLoader";
    private UserMemoryCache memoryCache;
    /**
     * Maps each live target to the key it was bound for. A task whose target is gone, or whose
     * target maps to another key, treats its result as stale. Keys are held weakly, so an entry
     * disappears once nothing else refers to its target. The map is wrapped so that the pool
     * threads can read it.
     */
    private Map<LoadTarget, String> requestKeys = Collections.synchronizedMap(new WeakHashMap<LoadTarget,String>());
    private ExecutorService executor;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * loader. Updaters reach the UI thread only when the loader is built there.
     */
    private Handler handler = new Handler();
    private Context context;
    /**
     * forceRefresh and alternate are set by every bind call and read by the public loadUserData.
     * Each bind also keeps its own flags on its target for the tasks it queues.
     */
    private boolean forceRefresh = false;
    private boolean alternate = false;
    private ApplicationClass application;
    /**
     * Fetched lazily from the application on the first server request and reused afterwards. If it
     * stays null, server fetches yield null instead of throwing.
     */
    private BandpassClient api;
    private LoadCallback listener = null;

    public interface LoadCallback {
    }

    /**
     * The pool size is the core count plus one; for example, a four-core device gets five threads.
     */
    public UserDataLoader(Context context) {
        this.context = context;
        this.application = (ApplicationClass) context.getApplicationContext();
        memoryCache = new UserMemoryCache(context);
        int numCores = Runtime.getRuntime().availableProcessors();
        executor = Executors.newFixedThreadPool(numCores + 1);
    }

    /**
     * Queues a single-user load unless purgeOldFiles has shut the pool down. In that case the
     * request is dropped silently and the bound views keep their placeholder state.
     */
    private void submitItemTask(UserProfile item, LoadTarget callback) {
        ItemRequest task = new ItemRequest(item, callback);

        if (!executor.isShutdown()) {
            executor.submit(new ItemLoadTask(task));
        }
    }

    private void submitListTask(List<UserProfile> list, LoadTarget callback) {
        ListRequest task = new ListRequest(list, callback);

        if (!executor.isShutdown()) {
            executor.submit(new ListLoadTask(task));
        }
    }

    /**
     * Derives the file name from the MD5 of the key as lowercase hex. BigInteger drops leading
     * zero digits, so the name can be shorter than 32 characters. The name carries a pic_ prefix
     * and a .ud suffix and is looked up in a users folder under the app's files directory.
     */
    public void deleteUserPicFile(String key) {
        String eKey = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.reset();
            digester.update(key.getBytes());
            byte[] messageDigest = digester.digest();
            BigInteger number = new BigInteger(1,messageDigest);
            eKey = number.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (eKey != null) {
            String fileName = "pic_"+eKey + ".ud";
            File notesRoot = new File(context.getFilesDir() + "/Bandpass/Users", fileName);
            if (notesRoot.exists()) {
                notesRoot.delete();
            }
        }
    }

    /**
     * Uses the same MD5 hex naming and the same users path as loadUserData's non-alternate branch,
     * so it removes the disk entry that loadUserData writes for this key in that mode.
     */
    public void deleteUserDataFile(String key) {
        String eKey = null;
        try {
            MessageDigest digester = MessageDigest.getInstance("MD5");
            digester.reset();
            digester.update(key.getBytes());
            byte[] messageDigest = digester.digest();
            BigInteger number = new BigInteger(1,messageDigest);
            eKey = number.toString(16);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        if (eKey != null) {
            String fileName = eKey;
            File notesRoot = new File(application.getUsersPath(), fileName);
            if (notesRoot.exists()) {
                notesRoot.delete();
            }
        }
    }

    /**
     * Reuses the flags left by the most recent bind call, so its disk and refresh behaviour
     * depends on which bind ran last.
     */
    public UserProfile loadUserData(UserProfile retData, String key) {
        return loadUserData(retData, key, alternate, forceRefresh);
    }

    /**
     * Returns the disk copy when it is younger than 15 days. Otherwise it fetches from the server
     * and writes the result to disk only when forceRefresh is set or the key is in the current
     * user's friends list. On a failed fetch it returns whatever it had: the parsed stale copy, or
     * retData when no copy was read.
     */
    private UserProfile loadUserData(UserProfile retData, String key, boolean alternate, boolean forceRefresh) {
        String eKey = null;
        try {
            // In alternate mode the key itself is the file name and the server looks the user up
            // by id; otherwise the key is hashed to a hex name.
            if (alternate) {
                eKey = key;
            }
            else {
                MessageDigest digester = MessageDigest.getInstance("MD5");
                digester.reset();
                digester.update(key.getBytes());
                byte[] messageDigest = digester.digest();
                BigInteger number = new BigInteger(1, messageDigest);
                eKey = number.toString(16);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        try {
            // This branch writes nothing to disk and never consults the file cache.
            if (eKey == null) {
                // no cache key, so load straight from the server
                if (api == null) {
                    api = application.getApiClient();
                }
                UserProfile loaded = null;
                if (alternate) {
                    if (api != null)
                        loaded = api.newGetUserPictureWithId(key).execute();
                } else {
                    if (api != null)
                        loaded = api.newGetUserPicture(key).execute();
                }
                return loaded;
            }

            String path = application.getUsersPath() + "/" + eKey;
            File notesRoot = new File(path);
            // Starts as the caller's data, so a missing or unparsable file still leaves something
            // to return if the server call throws.
            UserProfile cachedUser = retData;
            if (notesRoot.exists()) {
                FileInputStream readFile = new FileInputStream(notesRoot);
                byte[] inBytes;
                try {
                    inBytes = new byte[readFile.available()];
                    readFile.read(inBytes);
                } finally {
                    readFile.close();
                }
                String userStr = new String(inBytes, Charset.forName("UTF-8"));
                JsonFactory mapper = GsonFactory.getDefaultInstance();
                try {
                    cachedUser = mapper.fromString(userStr, UserProfile.class);
                    // Fifteen days is 1,296,000,000 ms, which still fits in an int. A copy stamped
                    // ten days ago is returned. One stamped sixteen days ago falls through: its
                    // file is deleted and the server is asked again.
                    if (cachedUser != null && (System.currentTimeMillis() - cachedUser.getTmpCodeDate()) < 1000 * 60 * 60 * 24 * 15)
                        return cachedUser;
                    //the user is stale, so delete the user file and get the data from the server again
                    notesRoot.delete();
                } catch (IOException ioe) {
                    // A file that fails to parse is kept, and the code goes on to the server with
                    // cachedUser still set to retData.
                    ioe.printStackTrace();
                }
            }

            if (api == null) {
                api = application.getApiClient();
            }
            try {
                if (alternate) {
                    retData = api != null ? api.newGetUserPictureWithId(key).execute() : null;
                } else {
                    retData = api != null ? api.newGetUserPicture(key).execute() : null;
                }
            } catch (IOException ioe) {
                // A network failure returns the stale parsed copy, or retData when no copy was
                // read, without touching the disk.
                return cachedUser;
            }
            // When the id-based lookup yields nothing, the plain lookup is tried with the same
            // key. An exception from this call lands in the outer catch.
            if (alternate && retData == null && api != null)
                retData = api.newGetUserPicture(key).execute();

            // Only users in the current profile's friends list, or requests with forceRefresh, are
            // persisted; other results are returned without being written.
            boolean inNearby = false;
            if (application.getUserProfile() != null && application.getUserProfile().getFriends() != null)
                inNearby = application.getUserProfile().getFriends().contains(key);
            if (retData != null && (forceRefresh || inNearby)) {
                File rootFolder = notesRoot.getParentFile();
                long size = 0;
                File[] cachedFiles = rootFolder.listFiles();
                if (cachedFiles != null) {
                    for (File cachedFile : cachedFiles) {
                        size += cachedFile.length();
                    }
                }
                // The total folder size is converted to whole kilobytes and then to whole
                // megabytes. For example, 30 MB (31,457,280 bytes) gives 30,720 KB and then 30,
                // which is over 25 and triggers one deletion.
                int sizeInk = Integer.parseInt(String.valueOf(size / 1024));

                //if the folder is more than 25 MB then delete a random file from the folder
                if (((sizeInk / 1024) > 25)) {
                    File[] files = rootFolder.listFiles();
                    Random rand = new Random();
                    int  upper = files.length;
                    // Removes one file chosen at random per write, which can be the file about to
                    // be rewritten. The folder can stay above 25 MB after a single pass.
                    int  randomIdx = rand.nextInt(upper);
                    File deleteFile = files[randomIdx];
                    deleteFile.delete();
                }
                // The timestamp set here is what the 15-day checks in this method and in
                // purgeOldFiles compare against.
                retData.setTmpCodeDate(System.currentTimeMillis());
                if (!notesRoot.getParentFile().exists())
                    notesRoot.getParentFile().mkdirs();
                try {
                    // Its result and any failure are ignored, because the FileOutputStream below
                    // creates or truncates the file either way.
                    boolean truth = notesRoot.createNewFile();
                } catch (IOException ioe) {
                }

                // Serialized as UTF-8 JSON, the same form the read path parses.
                byte[] data = GsonFactory.getDefaultInstance().toString(retData).getBytes(Charset.forName("UTF-8"));
                FileOutputStream fos = new FileOutputStream(notesRoot);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
            }
        } catch (IOException e) {
            // Any I/O failure while reading, in the fallback call or while writing returns
            // whatever retData holds at that point: null or the freshly fetched user.
            return retData;
        }
        return retData;
    }


    /**
     * Binds a user's data to the given views, loading it in the background
     * when it is not in the memory cache.
     */
    public void bindUserView(String userId, TextView textView, MemberView memberView, PointsTextView pointsView, boolean forceRefresh, boolean alternate, ProgressBar progressBar) {

        // These shared fields affect only the public loadUserData. The queued task reads the
        // copies stored on the target, so concurrent binds with different flags do not mix.
        this.forceRefresh = forceRefresh;
        this.alternate = alternate;

        LoadTarget newTarget = new LoadTarget(textView, memberView, userId, pointsView, progressBar);
        newTarget.forceRefresh = forceRefresh;
        newTarget.alternate = alternate;

        // Removing older targets that share any view makes their pending tasks find no stored key
        // and skip posting, so a recycled view shows only the latest user.
        dropOldTargets(newTarget);
        requestKeys.put(newTarget, userId);

        // Check if we have the user in the memory cache
        UserProfile memImage = null;
        // The signed-in user, matched by name or by id, is served from the application's profile
        // rather than from the cache, so no load is queued for them.
        if (userId.equals(application.getUserName()) || (application.getCurrentUserId() != null && application.getCurrentUserId().equals(userId))) {
            memImage = application.getUserProfile();
        }
        else {
            memImage = memoryCache.getUser(userId);
        }

        if (memImage != null) {

            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }

            if (memberView != null) {
                memberView.setBitmapString(memImage.getPicture());
            }
            if (pointsView != null) {
                pointsView.setPoints(memImage.getPoints());
            }
            if (textView != null) {
                textView.setText(memImage.getUserName());
            }
            if (memberView != null) {
                memberView.setUserInfo(memImage.getUserName(), memImage.getUserEmail());
            }
        } else {
            // memImage is null here, so the task starts with no prior data, and loadUserData's
            // fallbacks return null unless the disk or the server supplies a user.
            submitItemTask(memImage, newTarget);

            // The picture stays cleared and the spinner shown until ItemResultUpdater runs.
            if (memberView != null) {
                memberView.setBitmapString(null);
            }
            if (progressBar != null) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds the data of a list of users to the given view, loading it in the
     * background when it is not in the memory cache.
     */
    public void bindUserList(List<String> userIds, MemberView memberView, boolean forceRefresh, boolean alternate, ProgressBar progressBar) {

        this.forceRefresh = forceRefresh;
        this.alternate = alternate;

        LoadTarget newTarget = new LoadTarget(memberView, userIds, null, progressBar);
        newTarget.forceRefresh = forceRefresh;
        newTarget.alternate = alternate;

        // The joined ids (for example 7,9 for ids 7 and 9) key both requestKeys and the list
        // cache. They match the key LoadTarget builds, which is what isListStale compares.
        String uDisplayList = TextUtils.join(",", userIds);
        dropOldTargets(newTarget);
        requestKeys.put(newTarget, uDisplayList);

        List<UserProfile> memImage = memoryCache.getList(uDisplayList);

        if (memImage != null) {
            if (memberView != null) {
                memberView.setBitmapStringList(memImage);
            }
        } else {
            // A miss passes null, so the task builds a new list. No progress bar is shown or
            // hidden for lists, even when one is given.
            submitListTask(memImage, newTarget);

            if (memberView != null) {
                memberView.setBitmapString(null);
            }
        }
    }

    /**
     * This Task is submitted to the thread pool to load a single user's data
     */
    class ItemLoadTask implements Runnable {

        ItemRequest task = null;

        ItemLoadTask(ItemRequest uniqueName) {
            task = uniqueName;
        }

        /**
         * Checks staleness before the load to skip work for views already rebound, and again after
         * it, because the view can be rebound while the disk or server call runs. The result goes
         * into the memory cache whether or not the view still wants it.
         */
        @Override
        public void run() {

            try {
                // If the request is already cancelled or reused for another item

                if (isItemStale(task)) {

                    return; // just exit

                }

                UserProfile data = loadUserData(task.userData, task.target.key, task.target.alternate, task.target.forceRefresh);

                task.userData = data;

                memoryCache.putUser(task.target.key, data);

                if (isItemStale(task)) {

                    return; // just exit

                }

                // We need to update the calling UI components. Since we are not in the
                // UI thread, we need to send it off on the UI message loop
                ItemResultUpdater resultUpdater = new ItemResultUpdater(task);
                handler.post(resultUpdater);

            } catch (Throwable th) {
                // A failure posts nothing, so the bound views stay in their loading state.
                th.printStackTrace(); // log the stack trace

            }

        }

    }

    /**
     * This Task is submitted to the thread pool to load the data of a list of users
     */
    class ListLoadTask implements Runnable {

        ListRequest task = null;

        ListLoadTask(ListRequest uniqueName) {
            task = uniqueName;
        }

        /**
         * Loads each id in order on this one thread and adds null for any user that could not be
         * resolved, so the list keeps the same length and order as the ids.
         */
        @Override
        public void run() {

            try {
                // If the request is already cancelled or reused for another item

                if (isListStale(task)) {

                    return; // just exit

                }

                List<UserProfile> data = new ArrayList<UserProfile>();
                for (String userId: task.target.userIds) {
                    UserProfile user = loadUserData(null, userId, task.target.alternate, task.target.forceRefresh);
                    data.add(user);
                }

                task.results = data;
                String uDisplayList = TextUtils.join(",", task.target.userIds);
                // Stored under the same joined key that bindUserList looks up.
                memoryCache.putList(uDisplayList,data);

                if (isListStale(task)) {

                    return; // just exit

                }

                // We need to update the calling UI components. Since we are not in the
                // UI thread, we need to send it off on the UI message loop
                ListResultUpdater resultUpdater = new ListResultUpdater(task);
                handler.post(resultUpdater);

            } catch (Throwable th) {
                th.printStackTrace(); // log the stack trace

            }

        }

    }

    /**
     * Updates the bound views on the UI thread once a user's data has been
     * loaded on the background thread.
     */
    class ItemResultUpdater implements Runnable {
        ItemRequest task;

        public ItemResultUpdater(ItemRequest bData) {
            task = bData;
        }

        /**
         * Runs on the handler's thread and hides the spinner in either case. A loaded user fills
         * every non-null view, with the name marked left-to-right. A null result blanks the views,
         * so a recycled view never keeps the previous user's text or picture.
         */
        @Override
        public void run() {
            if (task != null) {
                if (task.target.progressBar != null) {
                    task.target.progressBar.setVisibility(View.GONE);
                }
                if (task.userData != null) {
                    String userName = forceLeftToRight(task.userData.getUserName());
                    if (task.target.textView != null) {
                        task.target.textView.setText(userName);
                    }
                    if (task.target.memberView != null) {
                        task.target.memberView.setUserInfo(userName, task.userData.getUserEmail());
                        task.target.memberView.setBitmapString(task.userData.getPicture());
                    }
                    if (task.target.pointsView != null) {
                        task.target.pointsView.setPoints(task.userData.getPoints());
                    }

                }
                else {
                    if (task.target.textView != null) {
                        task.target.textView.setText("");
                    }
                    if (task.target.memberView != null) {
                        task.target.memberView.setUserInfo("", "");
                        task.target.memberView.setBitmapString(null);
                    }
                    if (task.target.pointsView != null) {
                        task.target.pointsView.setText("");
                    }

                }
            }

        }
    }

    /**
     * Updates the bound view on the UI thread once the data of a list of users
     * has been loaded on the background thread.
     */
    class ListResultUpdater implements Runnable {
        ListRequest task;

        public ListResultUpdater(ListRequest bData) {
            task = bData;
        }

        @Override
        public void run() {
            if (task != null) {

                // A result with no member view has nothing to show.
                if (task.target.memberView == null) {
                    return;
                }
                if (task.results != null) {
                    task.target.memberView.setBitmapStringList(task.results);
                } else {
                    task.target.memberView.setBitmapString(null);
                }
            }
        }
    }

    /**
     * Holds the loaded user data together with the views it is bound to
     */
    private class ItemRequest {
        public UserProfile userData;
        public LoadTarget target;

        public ItemRequest(UserProfile data, LoadTarget callback) {
            userData = data;
            this.target = callback;
        }

    }

    /**
     * Holds the loaded list of users together with the view it is bound to
     */
    private class ListRequest {
        public List<UserProfile> results;
        public LoadTarget target;

        public ListRequest(List<UserProfile> data, LoadTarget target) {
            this.target = target;
            results = data;
        }

    }

    /**
     * Compares views by identity and only for the views the new target actually has. Iterating a
     * synchronized map requires holding its lock, hence the synchronized block.
     */
    private void dropOldTargets(LoadTarget target) {
        synchronized (requestKeys) {
            Iterator<LoadTarget> it = requestKeys.keySet().iterator();
            while (it.hasNext()) {
                LoadTarget old = it.next();
                if (old != null && old != target
                        && ((target.textView != null && old.textView == target.textView)
                        || (target.memberView != null && old.memberView == target.memberView)
                        || (target.pointsView != null && old.pointsView == target.pointsView))) {
                    it.remove();
                }
            }
        }
    }

    /**
     * A request is stale when its target was dropped or collected, has no key, or maps to a
     * different key than the one it carries.
     */
    boolean isItemStale(ItemRequest bundle) {
        String storedKey = requestKeys.get(bundle.target);
        return storedKey == null || bundle.target.key == null || !storedKey.equals(bundle.target.key);
    }

    /**
     * Applies the same rule as isItemStale to list targets, whose key is the joined id list.
     */
    boolean isListStale(ListRequest bundle) {
        String storedKey = requestKeys.get(bundle.target);
        if (storedKey == null) {
            storedKey = null;
        }
        return storedKey == null || !storedKey.equals(bundle.target.key);
    }


    /**
     * Bidi with a default left-to-right direction reports isLeftToRight only for text with no
     * right-to-left runs. Any other name gets a left-to-right mark prefixed so it is laid out from
     * the left; a plain Latin name is returned unchanged.
     */
    public String forceLeftToRight(String name) {
        Bidi bidi = new Bidi(name, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        String retStr = name;
        if (!bidi.isLeftToRight())
            retStr = "\u200E"+name;
        return retStr;
    }

    /**
     * Holds the views of one bind request plus the key and flags its task uses. requestKeys and
     * dropOldTargets compare targets by identity, not by contents.
     */
    private class LoadTarget {
        public TextView textView;
        public MemberView memberView;
        public String key;
        public PointsTextView pointsView;
        public List<String> userIds;
        public ProgressBar progressBar;
        public boolean forceRefresh;
        public boolean alternate;

        public LoadTarget(TextView textView, MemberView memberView, String key, PointsTextView pointsView, ProgressBar progressBar) {
            this.textView = textView;
            this.memberView = memberView;
            this.key = key;
            this.pointsView = pointsView;
            this.userIds = null;
            this.progressBar = progressBar;

        }


        /**
         * List targets have no text view, and their key is the comma-joined ids, matching the key
         * bindUserList stores.
         */
        public LoadTarget(MemberView memberView, List<String> list, PointsTextView pointsView, ProgressBar progressBar) {
            this.memberView = memberView;
            this.key = TextUtils.join(",", list);
            this.pointsView = pointsView;
            this.userIds = list;
            this.progressBar = progressBar;


        }

    }

    /**
     * Seeds the memory cache so that later binds for this id find the user there and skip the
     * background load.
     */
    public void cacheUser(String Id, UserProfile user) {
        if (memoryCache != null)
            memoryCache.putUser(Id, user);
    }

    /**
     * Shuts the pool down first, interrupting running loads, so later binds leave uncached views
     * in their loading state. It then deletes each user file whose timestamp is more than 15 days
     * old; files that fail to parse are kept.
     */
    public void purgeOldFiles() {

        if (executor != null)
            executor.shutdownNow();

        File rootFolder = new File(context.getFilesDir() + "/Bandpass/Users");
        if (rootFolder.exists()) {
            File[] files = rootFolder.listFiles();

            for (int j = 0; j < files.length; j++) {
                File user = files[j];
                if (user.exists()) {
                    try {
                        FileInputStream readFile = new FileInputStream(user);
                        byte[] inBytes;
                        try {
                            inBytes = new byte[readFile.available()];
                            readFile.read(inBytes);
                        } finally {
                            readFile.close();
                        }

                        String userStr = new String(inBytes, Charset.forName("UTF-8"));
                        JsonFactory mapper = GsonFactory.getDefaultInstance();
                        try {
                            UserProfile cachedUser = mapper.fromString(userStr, UserProfile.class);
                            if (cachedUser != null) {
                                if ((System.currentTimeMillis() - cachedUser.getTmpCodeDate()) > 1000*60*60*24*15) {
                                    user.delete();
                                }
                            }
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                        catch (IllegalArgumentException ae){
                            ae.printStackTrace();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Consults only the memory cache, never the disk or the server, and does not treat the
     * signed-in user specially.
     */
    public UserProfile getCachedUser(String userId) {
        UserProfile user = memoryCache.getUser(userId);
        if (user != null) {
            return user;
        }
        return null;
    }

    /**
     * True once purgeOldFiles has run, after which binds no longer queue loads.
     */
    public boolean isShutdown() {
       return executor.isShutdown();
    }

}
