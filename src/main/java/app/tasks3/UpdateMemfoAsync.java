/*
 * Saves a group's member information, either to local storage only or to the server and then to
 * local storage. doInBackground decides whether the group is local-only from its id and its member
 * and added-name counts, then writes the group with a quick save. It sets failed when the server
 * path has no client or the request throws. Every path returns null, so onSuccess always receives
 * null.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;

public class UpdateMemfoAsync extends CoroutineAsyncTask<CollabGroup, Void, CollabGroup> {

    private Context context;
    private BandpassClient apiClient;
    private UpdateMemfoCallback callback;
    private boolean showDialog;
    /**
     * Built only when showDialog is set, and every use checks showDialog first.
     */
    private LoadingDialogHelper dialog;
    private boolean failed = false;
    private String userToken;
    private final String taskName = "UpdateMemfoAsync";


    public UpdateMemfoAsync(Context context,
                            BandpassClient apiClient,
                            String userToken,
                            boolean showDialog,
                            UpdateMemfoCallback callback){
        this.callback = callback;
        this.context = context;
        this.apiClient = apiClient;
        this.showDialog = showDialog;
        this.userToken = userToken;
        if(this.showDialog){
            this.dialog = new LoadingDialogHelper(context);
        }
    }

    @Override protected void onPreExecute() {
        if(showDialog) {
            dialog.setTitle(context.getString(com.pellabex.grouploop.R.string.connecting));
            dialog.setMessage(context.getString(com.pellabex.grouploop.R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected CollabGroup doInBackground(CollabGroup... g) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        // Only the first group passed to execute is handled.
        CollabGroup newGroup = g[0];

        // Local-only groups: negative id, or a single member or added name
        boolean saveToLocal = (newGroup.getId() != null && newGroup.getId() < 0) || (newGroup.getMemberIds() != null && newGroup.getMemberIds().size() == 1) ||
                (newGroup.getAddNames() != null && newGroup.getAddNames().size() == 1);

        // Example: id -5 is saved locally. Id 42 with member ids [7, 9] and no added names takes
        // the server path unless the app is offline. Id 42 with a single member id is saved
        // locally.
        try {
                if (saveToLocal || app.isOffline(apiClient)) {
                    // Write the group to disk
                    GroupDiskWriter gdw = new GroupDiskWriter(context, newGroup);
                    gdw.saveGroupQuick(true);

                    // Only the local branch notifies the app that groups changed; the server
                    // branch does not.
                    app.notifyGroupsChanged();

                } else {
                    if (apiClient != null) {

                        // New groups and groups without an id skip the request but are still
                        // written to disk below, with false passed to the writer.
                        if(!newGroup.getIsNewGroup() && newGroup.getId() != null) {
                            // only update the server if the group is not a new group
                            apiClient.newUpdateMemberInfoLoopPrefs(newGroup)
                                    .setTheUserName(userToken)
                                    .execute();
                        }

                        GroupDiskWriter gdw = new GroupDiskWriter(context, newGroup);
                        // Runs only after the request returns, so a request that throws leaves the
                        // disk copy unchanged.
                        gdw.saveGroupQuick(false);
                    } else {
                        failed = true;
                        return null;
                    }
                }
        } catch(IOException e){
            failed = true;
            return null;
        }

        return null;
    }

    @Override protected void onPostExecute(CollabGroup g) {
        super.onPostExecute(g);

        // Close the progress dialog
        if(showDialog  && dialog.isShowing()){
            dialog.dismiss();
        }

        if(failed){
            if(callback!=null) {
                callback.onFailure();
            }
        }
        else{
            if(callback!=null) {
                callback.onSuccess(g);
            }
        }
    }

    public interface UpdateMemfoCallback{
        void onFailure();
        void onSuccess(CollabGroup gi);
    }
}
