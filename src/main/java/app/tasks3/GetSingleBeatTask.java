/*
 * Loads one project by id, preferring a copy on disk and bringing it up to date with the server
 * when it can. doInBackground first hands the load to the application when there is no user
 * profile. It then searches the own and joined project folders. A local copy is either written
 * back as is for offline-only loads or synced through GroupSyncHandler; a project found in neither
 * folder is fetched from the server. The failed flag decides in onPostExecute whether onFailure or
 * onSuccess runs, so a null result without failure still reaches onSuccess.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.GroupDiskReader;
import app.autosave.GroupDiskWriter;
import app.autosave.GroupSyncHandler;
import app.model.CollabGroup;
import app.model.SyncBundle;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import com.pellabex.dialogs.MyNewProgressDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class GetSingleBeatTask extends CoroutineAsyncTask<Void, Void, CollabGroup> {
    private final String taskName = "Get Single Beat";
    Context context;
    Long songId;
    /**
     * Written on the background thread and read in onPostExecute; paths that leave it false,
     * including the early returns for no profile or no id, report success with whatever result was
     * returned.
     */
    boolean failed = false;
    private GetSingleBeatCallback callback;
    private boolean offlineOnly;
    private MyNewProgressDialog progressDialog;
    private boolean showProgress;

    public GetSingleBeatTask (Context context, boolean offlineOnly, Long songId, boolean showProgress, GetSingleBeatCallback callback) {
        this.context = context;
        this.offlineOnly = offlineOnly;
        this.callback = callback;
        this.songId = songId;
        this.showProgress = showProgress;

        if (showProgress) {
            // The dialog exists only when showProgress is true, and every later use is guarded by
            // that flag.
            progressDialog = new MyNewProgressDialog(context, null, null);
        }
    }

    @Override
    protected void onPreExecute () {
        if (showProgress) {
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(context.getString(R.string.loading));
            progressDialog.show();
        }
    }

    @Override
    protected CollabGroup doInBackground (Void... voids) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        CollabGroup groupData = null;

        // Without a signed-in account the application takes over loading the beat
        if (app.getUserProfile () == null) {
            // The null returned here is not a failure, so the callback's onSuccess receives null.
            app.loadBeatAfterSignIn(songId, true);
            return groupData;
        }

        BandpassClient client = app.getApiClient();

        // A null id and an id of 0 are both treated as no project, and the null result goes to
        // onSuccess.
        if (songId == null || songId == 0) {
            return groupData;
        }

        // Look for the project on disk, first in the own projects folder, then in the other one
        String projectPath = app.getOwnGroupsDir();
        groupData = new GroupDiskReader(context, projectPath).readGroup (songId);

        // Stays 0 for projects not read from the own folder, so a joined-folder or server-fetched
        // project ends with offline action 0.
        int offlineAction = 0;
        if (groupData == null) {
            projectPath = app.getJoinedGroupsDir();
            groupData = new GroupDiskReader(context, projectPath).readGroup (songId);

            if (groupData == null) {
                // A null path means the project is not on disk and selects the server branch
                // below.
                projectPath = null;
            }
        } else {
            // The original value is captured before defaulting to 3 so it can be restored after
            // the sync replaces the object; for example, a disk copy with action 0 is synced as 3,
            // but the returned copy gets 0 back.
            offlineAction = groupData.getOfflineAction ();

            if (groupData.getOfflineAction () == 0) {
                groupData.setOfflineAction (3);
            }
        }


        if (projectPath != null) {
            if (offlineOnly) {
                // With offlineOnly, the local copy, possibly relabelled to 3, is written back and
                // returned without any network use.
                new GroupDiskWriter (context, groupData).saveGroupQuick (true);
                return groupData;
            }

            // Without a client the local copy is still saved, but the task reports failure.
            if (client == null) {
                new GroupDiskWriter (context, groupData).saveGroupQuick (true);
                failed = true;
                return null;
            }

            GroupSyncHandler syncManager = new GroupSyncHandler (context, null, groupData, projectPath);
            SyncBundle bundle = syncManager.performSync ();

            // A missing or empty sync result is a failure even though a local copy exists.
            if (bundle == null || bundle.getGroupDataList () == null || bundle.getGroupDataList ().size () <= 0) {
                failed = true;
                return null;
            }

            // Only the first project in the sync result is used.
            groupData = bundle.getGroupDataList ().get (0);
            groupData.setOfflineAction (offlineAction);
        } else if (client != null) {
            try {
                groupData = client.newGetSingleBeat ().setTheGroupId (songId).execute ();
                if (groupData == null) {
                    failed = true;
                    return null;
                }

                groupData.setOfflineAction (offlineAction);

            } catch (IOException e) {
                new StringBuilder ().append ("Exception").append (e.toString ());
                // groupData stays null here, and failed makes onPostExecute call onFailure.
                failed = true;
            }
        } else {
            failed = true;
        }

        return groupData;
    }

    @Override
    protected void onPostExecute (CollabGroup groupData) {
        super.onPostExecute (groupData);

        if (showProgress && progressDialog.isShowing ())
            progressDialog.dismiss (false);

        if (failed) {
            if (callback != null)
                callback.onFailure ();
        } else {
            if (callback != null)
                callback.onSuccess (groupData);
        }
    }

    public interface GetSingleBeatCallback {
        void onSuccess (CollabGroup groupData);

        void onFailure ();
    }
}
