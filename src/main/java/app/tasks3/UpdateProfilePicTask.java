/*
 * Updates the current user's profile picture. When a client exists it sends the profile to the
 * server, saves the profile to disk, and rewrites the user's picture in every locally stored group
 * file. When there is no client or the request fails, the profile is saved with offline action 5
 * and the listener later receives onFailure. Only a completed server call sets succeeded and leads
 * to onSuccess.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import storage.SingleFileHandler;
import app.autosave.UserDiskWriter;
import app.model.CollabGroup;
import app.model.MemberProfile;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateProfilePicTask extends CoroutineAsyncTask<Void, Void, Void> {

    private final String tag = "UpdateProfilePicAsync";

    public interface ProfilePicListener {
        void onSuccess();
        void onFailure();
    }

    Context context;
    /**
     * Set only after the server call and the local save complete, and read in onPostExecute.
     */
    boolean succeeded = false;

    private ProfilePicListener listener;
    private BandpassClient server;
    private UserProfile profile;

    public UpdateProfilePicTask(Context context_,
                                BandpassClient server_,
                                UserProfile profile_,
                                ProfilePicListener listener_)
    {
        context = context_;
        server = server_;
        listener = listener_;
        profile = profile_;
    }

    @Override
    protected void onPreExecute() {
    }

    /**
     * Returns the first member whose name equals name, or null when the list is missing or has no
     * match.
     */
    private MemberProfile findEntry(String name, CollabGroup source) {

        MemberProfile theEntry = null;
        if (source.getMemberInfoList() != null) {

            for (MemberProfile mem : source.getMemberInfoList()) {
                if (mem.getMemberName().equals(name)) {
                    theEntry = mem;
                    break;
                }
            }
        }
        return theEntry;
    }
    
    /**
     * Scans both the joined-groups and own-groups directories. For each entry that has the fixed
     * subdirectory, the first file in it is read as group data, patched with the new picture for
     * the current user and written back to the same path.
     */
    private void updateStoredPics(ApplicationClass app) {

        CollabGroup gData = null;
        SingleFileHandler gStore = new SingleFileHandler();

        String userPath = app.getJoinedGroupsDir();
        String adminPath = app.getOwnGroupsDir();

        File userGroup = new File(userPath);
        File adminGroup = new File(adminPath);

        List<File> allFiles = new ArrayList<File>();

        if (userGroup.exists()) {
            File[] files = userGroup.listFiles();
            if (files != null) {
                allFiles.addAll(Arrays.asList(files));
            }
        }

        if (adminGroup.exists()) {
            File[] files = adminGroup.listFiles();
            if (files != null) {
                allFiles.addAll(Arrays.asList(files));
            }
        }

        for (File file : allFiles) {

            File testFile = new File(file.getAbsolutePath() + "/CgeLD5HxQA");
            if (!testFile.exists()) {
                continue;
            }

            // Only the first file listed is used, and listFiles gives no ordering guarantee.
            File[] gFiles = testFile.listFiles();
            if (gFiles.length > 0) {
                File dataFile = gFiles[0];
                gData = gStore.readGroupData(dataFile);
                if (gData != null) {

                    // get prof and edit pic
                    MemberProfile userEntry = findEntry(app.getUserName(), gData);
                    // Groups that do not list the user are left unchanged on disk.
                    if (userEntry != null) {
                        userEntry.setPicture(profile.getPicture());
                        gStore.saveGroupData(gData, dataFile.getAbsolutePath());
                    }
                }
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        // The application-wide picture is taken from the app's own user profile, not from the
        // profile passed in.
        app.setProfilePicture(app.getUserProfile().getPicture());

        // A missing client is handled like a failed request: the profile is saved as an offline
        // action, group files are updated and onFailure is reported.
        if (server == null) {
            // no server, store the change as an offline action
            profile.setOfflineAction(5);

            UserDiskWriter writer = new UserDiskWriter(context, profile);
            writer.saveUser(false);

            updateStoredPics(app);
        } else {
            try {
                // The profile is saved to disk only after the server call returns. On IOException
                // it is stored as an offline action.
                server.newUpdateUserPicture(profile).execute();

                UserDiskWriter writer = new UserDiskWriter(context, profile);
                writer.saveUser(false);
                succeeded = true;

            } catch (IOException e) {
                // the stored group data is updated either way
                profile.setOfflineAction(5);

                UserDiskWriter writer = new UserDiskWriter(context, profile);
                writer.saveUser(false);
            }

            updateStoredPics(app);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // Both offline paths leave succeeded false, so the listener receives onFailure even though
        // the change was stored locally.
        if (succeeded) {
            if (listener != null) {
                listener.onSuccess();
            }
        } else {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }
}
