/*
 * Removes one loop from a group, either through the server or only from local storage, after first
 * deleting the loop's cached recordings. The remote path runs only when it is requested, the app
 * is online, the loop is not saved, and its id is null or non-negative. That path sends the
 * removal with the stored registration id, deletes the loop's audio file from the group folder,
 * and saves the group the server returns. Every other case removes the loop from disk through
 * RemoveLoopFromDisk and notifies the application. The dialog appears only for remote removals
 * with progress enabled, and onPostExecute picks onFailure or onSuccess from the failed flag.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.autosave.GroupDiskWriter;
import app.autosave.RemoveLoopFromDisk;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import app.ui.SampleFileCache;
import bandpass.endpoint.BandpassClient;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.io.File;
import java.io.IOException;

public class RemoveLoopTask extends CoroutineAsyncTask<Void, Void, CollabGroup> {

    private final String taskName = "Remove Loop Async";
    private RemoveLoopCallback callback;
    private Context context;
    private boolean failed = false;
    private boolean showProgress;
    private GroupHandler group;
    private LoopInfo songData;
    private boolean removeRemote;
    /**
     * Taken from the handler at construction; the local path returns this object unchanged.
     */
    private CollabGroup groupData;
    private LoadingDialogHelper dialog;
    private ApplicationClass app;

    public RemoveLoopTask(Context context, GroupHandler group, LoopInfo songData, boolean removeRemote, boolean showProgress, RemoveLoopCallback callback) {
        this.callback = callback;
        this.context = context;
        this.showProgress = showProgress;
        this.group = group;
        this.songData = songData;
        this.removeRemote = removeRemote;
        this.groupData = group.groupData;
        app = (ApplicationClass) context.getApplicationContext();
        dialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if (removeRemote && showProgress) {
            dialog.setTitle(context.getString(R.string.removing_loop));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected CollabGroup doInBackground(Void... voids) {

        SampleFileCache cache = new SampleFileCache(context);
        // Recordings are deleted first on every path, so they are gone even when the remote
        // removal later fails.
        cache.deleteSongRecordings(songData);

        BandpassClient client = app.getApiClient();

        try {
            // Negative ids skip the server: an id of -5 takes the local branch, while an id of 12
            // or a null id goes remote when the other conditions hold.
            if (removeRemote && !app.isOffline(client) && !songData.getIsSaved() && (songData.getId() == null || songData.getId() >= 0)) {
                if (client != null) {

                    SharedPreferences preferences = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                    // Null when no registration id has been stored; the value is passed to the
                    // request as is.
                    String userRegId = preferences.getString("UserRegIdKey", null);
                    CollabGroup updatedGroup = client.newDisposeLoop(groupData).setLoopIdNum(songData.getId()).setTheUserName(app.getUserName()).setSenderRegId(userRegId).execute();

                    // The base folder depends on whether the current user created the group.
                    // String.valueOf turns a null id into the text "null", which is why the delete
                    // below also checks that the id is non-null.
                    String audioPath = (groupData.getCreator().equals(app.getUserName()) ? app.getOwnGroupsDir() : app.getJoinedGroupsDir()) + "/" + Long.toString(groupData.getId()) + "/WCb5Tw5pBx/" + String.valueOf(songData.getId());
                    File audio = new File(audioPath);
                    if (songData.getId() != null && audio.exists()) {
                        audio.delete();
                    }

                    if (updatedGroup != null) {
                        new GroupDiskWriter(context, updatedGroup).saveGroupQuick(false);
                    }

                    // May be null when the server returns no group; that still reaches onSuccess,
                    // with a null group.
                    return updatedGroup;

                } else {
                    // A missing client fails only the remote path; the local path never needs one.
                    failed = true;
                    return null;
                }
            } else {
                new RemoveLoopFromDisk (context, group, songData).removeLoop (true);

                app.onLoopsChanged();
            }
        } catch (IOException e) {
            failed = true;
            return null;
        }

        return groupData;
    }

    @Override
    protected void onPostExecute(CollabGroup groupData) {
        super.onPostExecute(groupData);

        if (dialog != null && showProgress && dialog.isShowing()) {
            dialog.dismiss();
        }

        if (failed) {
            if (callback != null) {
                callback.onFailure();
            }

        } else {
            if (callback != null) {
                callback.onSuccess(groupData);
            }
        }
    }

    public interface RemoveLoopCallback {
        void onSuccess(CollabGroup groupData);

        void onFailure();
    }
}
