/*
 * Deletes a group for the current user. A group that exists only on this device has its project
 * folder removed; any other group is marked deleted and private, dropped from the offline map,
 * saved to disk, then reported deleted to the server when a client is available. An optional
 * dialog covers the work. Since server errors are swallowed and failed stays false, the listener
 * always receives onSuccess.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.File;
import java.io.IOException;

import app.model.CollabGroup;
import app.autosave.GroupDiskWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class RemoveGroupAsync extends CoroutineAsyncTask<CollabGroup, Void, CollabGroup> {

    private final String taskName = "Remove Group Async";
    public interface RemoveGroupListener {
        void onSuccess(Context context);
        void onFailure(Context context);
    }

    private RemoveGroupAsync.RemoveGroupListener listener;
    private Context context;
    private boolean showDialog;
    private LoadingDialogHelper dialog;
    private boolean failed;

    public RemoveGroupAsync(Context cint, boolean showNotify, RemoveGroupAsync.RemoveGroupListener listen) {

        failed = false;
        listener = listen;
        context = cint;
        showDialog = showNotify;
        dialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog.setTitle(context.getString(R.string.removing_group));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    /**
     * Depth-first delete: each folder's files and subfolders go before the folder itself, since a
     * non-empty folder cannot be deleted; results of delete are ignored.
     */
    private void deleteRecursively(File dir) {
        if(dir.exists()) {
            if (dir.isDirectory()) {
                File[] children = dir.listFiles();
                for (int i = 0; i < children.length; i++) {
                    if(children[i].isDirectory()) {
                        deleteRecursively(children[i]);
                    } else {
                        children[i].delete();
                    }
                }
            }

            dir.delete();
        }
    }

    private void deleteProjectFiles(ApplicationClass app, CollabGroup group) {
        long id = group.getId();
        String path;

        // Groups created by the current user live under the own-groups folder, all others under
        // the joined-groups folder; the folder is named by id, so id 42 gives the path ending in
        // "/42".
        if(group.getCreator().equals(app.getUserName())) {
            path = app.getOwnGroupsDir();
        } else {
            path = app.getJoinedGroupsDir();
        }
        path += "/" + Long.toString(id);

        deleteRecursively(new File(path));
    }

    @Override
    protected CollabGroup doInBackground(CollabGroup... groups) {

        CollabGroup group = groups[0];

        ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();
        // The client is taken from the application object at run time rather than passed in.
        BandpassClient api = applicationClass.getApiClient();

        // Example: a group with id -5 and offline action 1 was never uploaded, so only its files
        // are removed and no server call is made.
        if(applicationClass.isLocalOnly() || (group.getId() < 0 && group.getOfflineAction() == 1) || group.getIsNewGroup()) {
            deleteProjectFiles(applicationClass, group);
            return null;
        }

        // Action 2 and the private, non-public settings are set before the save so the stored copy
        // shows the deletion even if the server call never runs.
        group.setOfflineAction(2);
        group.setIsDeleted(true);
        group.setPrivacyMode(2);
        group.setOpenToPublic(false);
        group.setPrivacyModePrivate(true);
        group.setPrivacyModeLocked(false);
        group.setPrivacyModeFriends(false);

        //Next, remove it from the offline hash
        applicationClass.offlineGroups.remove(Long.toString(group.getId()));

        //Now update in disk
        GroupDiskWriter diskWriter = new GroupDiskWriter(context, group);
        diskWriter.saveGroupTimed(false, true);

        // Without a client the deletion is kept only on disk with offline action 2.
        if(api == null) {
            return null;
        }

        try {
            api.newSetProjectDeleted(group).execute();
        } catch (IOException e) {
            // Errors are ignored here
        }

        return null;
    }

    @Override
    protected void onPostExecute(CollabGroup group) {
        super.onPostExecute(group);

        if(showDialog && dialog.isShowing())
            dialog.dismiss();

        if(failed) {
            if(listener != null)
                listener.onFailure(context);
        } else {
            if(listener != null)
                listener.onSuccess(context);
        }

    }
}
