/*
 * Saves a group's tempo change. When the group has more than one member and the client is online,
 * the change goes to the server first and is then saved to disk. Otherwise it is only saved
 * locally and listeners are told that groups changed. onPreExecute decides whether the group is
 * shared and shows the dialog only in that case. doInBackground reads that decision, so
 * onPreExecute must run first.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class UpdateGroupTempoRefreshTask extends CoroutineAsyncTask<Void, Void, Void> {
    private Context context;
    private ApplicationClass app;
    private BandpassClient session;
    private boolean failed = false;
    private final String taskName = "Update GroupData Tempo";
    private UpdateGroupTempoRefreshCallback callback;
    private boolean showProgress;
    private CollabGroup groupData;
    private LoadingDialogHelper progressDialog;
    /**
     * Set in onPreExecute and read in doInBackground.
     */
    private boolean multiTempo;

    public interface UpdateGroupTempoRefreshCallback {
        void onSuccess();
        void onFailure();
    }

    public UpdateGroupTempoRefreshTask(Context context, BandpassClient session, boolean showProgress, CollabGroup groupData, UpdateGroupTempoRefreshCallback callback) {
        this.callback = callback;
        this.context = context;
        this.app = (ApplicationClass) context.getApplicationContext();
        this.session = session;
        this.groupData = groupData;
        this.showProgress = showProgress;
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        // True only when there is more than one member id; a null or single-member list counts as
        // a solo group.
        multiTempo = groupData.getMemberIds() != null && groupData.getMemberIds().size() > 1;
        if (multiTempo && showProgress) {
            progressDialog.setTitle(context.getString(R.string.updating_tempo));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        try {
            // Solo groups and offline sessions take the local path: they save with true and send a
            // groups-changed notice, and can fail only through an IOException.
            if (!multiTempo || app.isOffline(session)) {
                GroupDiskWriter writer = new GroupDiskWriter(context, groupData);
                writer.saveGroupQuick(true);
                this.app.notifyGroupsChanged();
            } else {
                if (session != null) {
                    // The disk save comes after the server update, so if the call throws, nothing
                    // is saved locally and failure is reported.
                    session.newUpdateGroupDataTempo(groupData).execute();
                    GroupDiskWriter writer = new GroupDiskWriter(context, groupData);
                    writer.saveGroupQuick(false);
                } else {
                    // Online with no session fails, and nothing is saved.
                    failed = true;
                }
            }
        } catch (IOException e) {
            failed = true;
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The isShowing check covers the case where the dialog was never shown because the group
        // was solo.
        if (progressDialog != null) {
            if (showProgress) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }

        if (failed) {
            if (callback != null) {
                callback.onFailure();
            }
        } else {
            if (callback != null) {
                callback.onSuccess();
            }
        }

    }
}
