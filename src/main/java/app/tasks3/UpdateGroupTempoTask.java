/*
 * Stores a group's tempo-enabled setting. Offline it only saves the group to disk; online it
 * updates the server tags first and then saves locally. No dialog is used; onPostExecute just
 * reports success or failure to the optional callback.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.grouploop.ApplicationClass;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class UpdateGroupTempoTask extends CoroutineAsyncTask<Void, Void, Void> {

    private Context context;
    private BandpassClient session;
    private boolean failed = false;
    private final String taskName = "Update GroupData Tempo";
    private UpdateGroupTempoCallback callback;
    /**
     * Sent to the server together with the group's tags; this task does not apply it to groupData.
     */
    private boolean tempoEnabled;
    private CollabGroup groupData;

    public interface UpdateGroupTempoCallback {
        void onSuccess();
        void onFailure();
    }

    public UpdateGroupTempoTask(Context context, BandpassClient session, CollabGroup groupData, boolean tempoEnabled, UpdateGroupTempoCallback callback) {
        this.context = context;
        this.callback = callback;
        this.session = session;
        this.groupData = groupData;
        this.tempoEnabled = tempoEnabled;
    }

    @Override
    protected void onPreExecute() {
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        try {
            if (app.isOffline(session)) {
                GroupDiskWriter writer  = new GroupDiskWriter(context, groupData);
                writer.saveGroupQuick(true);
            } else {
                if (session != null) {
                    // New groups and groups without an id skip the server call but are still saved
                    // to disk.
                    if (!groupData.getIsNewGroup() && groupData.getId() != null) {
                        session.newUpdateTags(tempoEnabled, groupData).execute();
                    }
                    GroupDiskWriter writer = new GroupDiskWriter(context, groupData);
                    writer.saveGroupQuick(false);
                } else {
                    // Online with no session fails without saving anything.
                    failed = true;
                }
            }
        } catch (IOException e) {
            // An exception from the server call skips the disk save that follows it.
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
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
