/*
 * Removes a member from a collaboration group, passed as the first execute argument. Normally the
 * removal is sent to the server; when the current user removes themselves while offline, it is
 * recorded on disk instead. When the removed member is the current user, the group's local folder
 * is deleted recursively. The CoroutineAsyncTask flow shows an optional dialog, does the work in
 * doInBackground, and reports onSucceeded or onFailed with the stored context.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.File;
import java.io.IOException;

public class RemoveMemberTask extends CoroutineAsyncTask<CollabGroup, Void, Void> {

    private Context context;
    private boolean showProgress;
    private BandpassClient apiClient;
    private LoadingDialogHelper progressDialog;
    /**
     * Name of the member being removed. It is compared with the current user name to choose
     * between the online and offline paths and to decide whether the local copy is deleted.
     */
    private String ownerId;
    private final String taskName = "RemoveMemberAsync";
    private boolean failed = false;
    private RemoveMemberCallback callback;

    public interface RemoveMemberCallback {
        void onSucceeded(Context context);
        void onFailed(Context context);
    }


    public RemoveMemberTask(Context context, BandpassClient apiClient, String ownerId, boolean showProgress, RemoveMemberCallback callback) {
        this.callback = callback;
        this.context = context;
        this.apiClient = apiClient;
        this.showProgress = showProgress;
        this.ownerId = ownerId;
        // The dialog is always created, but it is only shown and dismissed when showProgress is
        // true.
        progressDialog = new LoadingDialogHelper(context);
    }


    /**
     * Children are deleted before their directory because File.delete only removes an empty
     * directory; nested directories are handled by recursing first. A path that does not exist is
     * ignored.
     */
    private void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.exists()) {
            if (fileOrDirectory.isDirectory()) {
                File[] children = fileOrDirectory.listFiles();
                for (int i = 0; i < children.length; i++) {
                    if(children[i].isDirectory())
                        deleteRecursive(children[i]);
                    else
                        children[i].delete();
                }
            }

            fileOrDirectory.delete();
        }
    }

    private void deleteLocalCopy(ApplicationClass app, CollabGroup groupData) {
        // Groups created by the current user are stored under the own-groups directory, others
        // under joined-groups. The folder is named by the group id, so id 42 gives rootDir +
        // "/42".
        String rootDir = groupData.getCreator().equals(app.getUserName()) ? app.getOwnGroupsDir() : app.getJoinedGroupsDir();
        String path = rootDir + "/" + Long.toString(groupData.getId());
        File group = new File(path);
        deleteRecursive(group);


    }

    @Override
    protected void onPreExecute() {
        if(showProgress) {
            progressDialog.setTitle(context.getString(R.string.loading));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(CollabGroup... updatedGroup) {
        CollabGroup groupData = updatedGroup[0];
        ApplicationClass app = (ApplicationClass)context.getApplicationContext();
        try {
            // The server path is used when the network is up or when removing someone other than
            // the current user. Only the current user removing themselves with no network takes
            // the offline branch.
            if (app.isNetworkAvailable() || !ownerId.equals(app.getUserName())) {

                if (apiClient != null) {
                    // The server call is skipped for a new group.
                    if (!groupData.getIsNewGroup()) {
                        SharedPreferences settingsAccount = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                        // This is null when no registration id has been saved.
                        String regId = settingsAccount.getString("UserRegIdKey", null);
                        apiClient.newRemoveMember(groupData).setTheUserName(ownerId).setTheUserId(app.getCurrentUserId()).setSenderRegId(regId).execute();
                    }

                    // Only the user's own removal clears the local folder; removing another member
                    // leaves it in place.
                    if (ownerId.equals(app.getUserName())) {
                        deleteLocalCopy(app, groupData);
                    }

                } else {
                    // Without an API client, a new group created by this user is still deleted
                    // locally, yet the task reports failure.
                    if (groupData.getIsNewGroup() && groupData.getCreator().equals(app.getUserName())) {
                        deleteLocalCopy(app, groupData);
                    }
                    failed = true;
                }
            } else {

                // A group with a negative id and offline action 1, or a new group, is deleted from
                // disk outright. Any other group is marked with offline action 4 and saved with
                // that marker.
                if ((groupData.getId() < 0 && groupData.getOfflineAction().intValue() == 1) || groupData.getIsNewGroup()) {
                    deleteLocalCopy(app, groupData);
                } else {
                    groupData.setOfflineAction(4);
                    GroupDiskWriter dWriter = new GroupDiskWriter(context, groupData);
                    dWriter.saveGroupTimed(false, true);
                }

            }

        } catch (IOException e) {
            // If the server call throws, the local deletion after it does not run.
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(showProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if(failed){
            if(callback != null)
                callback.onFailed(context);
        }else{
            if(callback != null){
                callback.onSucceeded(context);
            }
        }
    }
}
