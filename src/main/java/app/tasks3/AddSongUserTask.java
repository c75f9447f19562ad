/*
 * Saves a collaborative group in the background, pushing it to the server first when online, and
 * reports the outcome to an optional listener in onPostExecute. If the application reports the
 * client offline, the group is only saved locally via saveGroupQuick(true). Online with a client,
 * the server update runs only for a group that is not local-only and already has an id. The quick
 * save with false follows in either case, unless the update throws an IOException. A null client
 * while online, or an IOException, sets failed.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class AddSongUserTask extends CoroutineAsyncTask<Void, Void, Void> {

    private Context context;
    private boolean failed;
    private BandpassClient apiClient;
    private AddSongUserListener listener;
    private CollabGroup song;

    public AddSongUserTask(Context ctx, BandpassClient client, CollabGroup grp, AddSongUserListener lstener) {
        failed = false;
        context = ctx;
        listener = lstener;
        apiClient = client;
        song = grp;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids) {

        ApplicationClass myApp = ((ApplicationClass) context.getApplicationContext());

        try {

            if(myApp.isOffline(apiClient)) {
                GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context,song);
                groupDiskWriter.saveGroupQuick(true);
            }
            else {
                if(apiClient != null) {

                    // A local-only group, or one without an id, is never sent, yet it is still
                    // saved locally and reported as success.
                    if(!song.isLocalOnly()) {
                        if (song.getId() != null) {
                            apiClient.newUpdateGroupDataCutlows(song).execute();
                        }
                    }

                    GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context,song);
                    groupDiskWriter.saveGroupQuick(false);
                }
                else {
                    failed = true;
                }
            }

        } catch (IOException e) {
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        if(failed) {
            if(listener != null)
                listener.onFailure();
        }
        else {
            if(listener != null)
                listener.onSuccess();
        }
    }

    public interface AddSongUserListener {
        void onSuccess();
        void onFailure();
    }
}
