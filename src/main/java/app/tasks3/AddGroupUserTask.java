/*
 * Stamps a user profile with the fixed app version 136 and persists it in the background, then
 * reports success or failure to an optional listener in onPostExecute. When the application
 * reports the client offline, the profile is only written to disk with saveUser(true). Online, the
 * version update is sent through the client first, and the disk write with saveUser(false) follows
 * only if that call returned without an IOException. A null client while online, or an
 * IOException, sets the failed flag that onPostExecute reads to pick the callback.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.UserDiskWriter;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class AddGroupUserTask extends CoroutineAsyncTask<Void, Void, Void> {

    private Context context;
    private boolean failed;
    private BandpassClient apiClient;
    private AddGroupUserListener listener;
    private UserProfile group;

    public AddGroupUserTask(Context ctx, BandpassClient client, UserProfile grp, AddGroupUserListener lstener) {
        failed = false;
        context = ctx;
        listener = lstener;
        apiClient = client;
        group = grp;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids) {

        group.setAppVersion(136);

        ApplicationClass myApp = ((ApplicationClass) context.getApplicationContext());

        try {

            if(myApp.isOffline(apiClient)) {
                UserDiskWriter userDiskWriter = new UserDiskWriter(context,group);
                userDiskWriter.saveUser(true);
            }
            else {
                if(apiClient != null) {
                    apiClient.newUpdateAppVersion(group).execute();
                    UserDiskWriter userDiskWriter = new UserDiskWriter(context,group);
                    userDiskWriter.saveUser(false);
                }
                else {
                    // With the app not offline but no client, nothing can be sent, so the task
                    // counts as failed and nothing is written to disk.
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

    public interface AddGroupUserListener {
        void onSuccess();
        void onFailure();
    }
}
