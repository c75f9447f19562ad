/*
 * Sends this device's registration token to the server, then copies the notification ids the
 * server returns into every locally stored group the user belongs to. doInBackground updates the
 * server first and scans the group folders under the user and quick group paths. For each group
 * with a member of the user's name, it rewrites that member's ids, saves the file and refreshes
 * the in-memory copy. It also patches the currently open group in memory. onPostExecute stores the
 * returned profile on the application object before calling the callback, so the callback already
 * sees the new profile.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import storage.SingleFileHandler;
import app.model.CollabGroup;
import app.model.MemberProfile;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class GetUserAsync extends CoroutineAsyncTask<String, Void, UserProfile> {

    Context context;
    boolean failed = false;
    private BandpassClient apiClient;
    private GetUserCallback callback;

    private String userKey;
    private String regToken;

    private final String taskName = "Get User Async";

    private ApplicationClass app;

    public GetUserAsync(Context context,
                        BandpassClient apiClient,
                        String regToken,
                        String userKey,
                        GetUserCallback callback){
        this.context = context;
        this.apiClient = apiClient;
        this.callback = callback;
        this.userKey = userKey;
        this.regToken = regToken;
        app = (ApplicationClass)context.getApplicationContext();
    }

    /**
     * Matches on member name rather than id and returns the first match; a group with no member
     * list gives null.
     */
    private MemberProfile findMemberByName(String userName, CollabGroup group) {
        if (group.getMemberInfoList() == null) return null;
        for (MemberProfile m : group.getMemberInfoList()) {
            if (m.getMemberName().equals(userName)) {
                return m;
            }
        }
        return null;
    }

    @Override
    protected UserProfile doInBackground(String... passing) {
        final UserProfile up;
        if(apiClient == null){
            failed = true;
            return null;
        }

        // With no token there is nothing to send. The task returns null without setting failed, so
        // onSuccess still runs but the stored profile is not replaced.
        if(regToken == null){
            return null;
        }

        try {
            up = apiClient.newSetRegToken3()
                    .setTheToken(regToken)
                    .setTheUserId(userKey)
                    .execute();
        } catch(IOException e){
            "Search2223 Error setting new reg token. Exception".concat(e.toString());
            failed = true;
            return null;
        }

        // Update all local group files where this user exists so that the device ids stay up to date
        SingleFileHandler diskStore = new SingleFileHandler();

        String localUserGroupPath = app.getLocalUserGroupPath();
        String localQuickGroupPath = app.getLocalQuickGroupPath();

        File userDir = new File(localUserGroupPath);
        File quickDir = new File(localQuickGroupPath);

        // Gather all group parent directories by combining user + quick dirs
        List<File> allParentDirs = new ArrayList<>();
        // Each child of either folder is treated as one group's folder; a missing folder or a null
        // listing adds nothing.
        if (userDir.exists()) {
            File[] children = userDir.listFiles();
            if (children != null) allParentDirs.addAll(Arrays.asList(children));
        }
        if (quickDir.exists()) {
            File[] children = quickDir.listFiles();
            if (children != null) allParentDirs.addAll(Arrays.asList(children));
        }

        for (File parentDir : allParentDirs) {
            // Look in data subfolder
            File dataDir = new File(parentDir.getAbsolutePath() + "/CgeLD5HxQA");
            if (dataDir.exists()) {
                File[] dataFiles = dataDir.listFiles();
                // Only the first file in the data folder is read as the group's data and
                // rewritten.
                if (dataFiles.length > 0) {
                    File dataFile = dataFiles[0];
                    CollabGroup loadedData = diskStore.readGroupData(dataFile);
                    if (loadedData != null) {
                        // Check if user is part of this group by looking up member with their name
                        MemberProfile me = findMemberByName(app.getUserName(), loadedData);
                        if (me != null) {
                            me.setRegId(regToken);
                            // The server's list replaces the member's stored notification ids, and
                            // the single reg id takes the token that was just sent.
                            me.setFcmRegIds(up.getFcmRegIds());
                            // Update the file
                            diskStore.saveGroupData(loadedData, dataFile.getAbsolutePath());

                            // Also update in-memory store for this group
                            app.updateGroup(loadedData, false, false);
                        }
                    }
                }
            }
        }

        // Also check the currently open group
        if (app.getGroupHandler() != null && app.<GroupHandler>getGroupHandler().groupData != null) {
             // The open group is patched in memory only. It must list the current user id among
             // its member ids and also contain a member with the user's name.
             if (app.<GroupHandler>getGroupHandler().groupData.getMemberIds() != null && app.<GroupHandler>getGroupHandler().groupData.getMemberIds().contains(app.getCurrentUserId())) {
                MemberProfile me = findMemberByName(app.getUserName(), app.<GroupHandler>getGroupHandler().groupData);
                if (me != null) {
                    me.setRegId(regToken);
                    me.setFcmRegIds(up.getFcmRegIds());
                }
             }
        }

        return up;
    }

    @Override protected void onPostExecute(UserProfile up) {
        super.onPostExecute(up);
        if (up != null) {
            // A null result, whether from a missing token or a failure, keeps the existing
            // profile.
            app.setUserProfile(up);
        }

        if(failed){
            if(callback!=null) {
                callback.onFailure();
            }
        }
        else{
            if(callback!=null) {
                callback.onSuccess();
            }
        }
    }

    @Override protected void onPreExecute() {}

    public interface GetUserCallback{
        void onSuccess();
        void onFailure();
    }
}
