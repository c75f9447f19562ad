/*
 * Stores a loop in a group and reports the stored loop to the callback. It either writes only to
 * local storage, or sends the loop to the server and then writes the returned copy locally. The
 * local-only path is taken for a negative loop id, for a group with exactly one member id or add
 * name, for a loop already marked saved, and when the application reports offline for the client.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.autosave.LoopDiskWriter;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class InsertUserAsync extends CoroutineAsyncTask<Void, Void, LoopInfo> {
    private final String taskName = "Update Loop Async";

    public interface InsertUserCallback {
        void onSuccess(LoopInfo insertedUser);
        void onFailure();
    }

    private boolean failed = false;
    private LoopInfo user;
    private CollabGroup loop;
    private InsertUserCallback listener;

    private BandpassClient client;
    private Context context;

    public InsertUserAsync(Context context, BandpassClient client, CollabGroup loop, LoopInfo user, InsertUserCallback listener) {
        super();
        this.listener = listener;
        this.context = context;
        this.client = client;
        this.user = user;
        this.loop = loop;
    }

    @Override
    protected LoopInfo doInBackground(Void... voids) {
        LoopInfo updateResult;
        ApplicationClass app = (ApplicationClass)  context.getApplicationContext();

        boolean alreadyHasUser = false;
        // A negative id, or a member or add-name list with exactly one entry, keeps the loop
        // local. A group with two member ids still goes to the server unless the loop is saved or
        // the app is offline.
        if(user.getId() < 0 || ((loop.getMemberIds() != null && ( loop.getMemberIds().size() == 1)) || ((loop.getAddNames() != null &&  (loop.getAddNames().size() == 1))))) {
            alreadyHasUser = true;
        }

        try {
            // && binds tighter than ||, so this reads as alreadyHasUser, or saved, or offline.
            if(alreadyHasUser || ((user.getIsSaved() != null) && (user.getIsSaved()) || app.isOffline(client))) {
                new LoopDiskWriter(context, loop, user).saveLoop(true);
                app.notifyGroupsChanged();
                updateResult = user;
            }
            else {
                if(client != null) {
                    SharedPreferences settings = context.getSharedPreferences("com.pellabex.grouploop",
                            0);
                    String userRegID = settings.getString("UserRegIdKey", null);
                    updateResult = client.newUpdateLoop(user).setTheGroupId(loop.getId()).setSenderRegId(userRegID).execute();
                    // The loop returned by the server, not the input, is written to disk and
                    // returned.
                    new LoopDiskWriter(context, loop, updateResult).saveLoop(false);
                }
                else {
                    // Having no client while online counts as a failure with a null result.
                    updateResult = null;
                    failed = true;
                }
            }
        }
        catch (IOException e) {
            new StringBuilder().append("Insert User Failed ").append(e.toString());
            updateResult = null;
            failed = true;
        }

        return updateResult;
    }

    @Override
    protected void onPostExecute(LoopInfo result) {
        super.onPostExecute(result);

        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        }
        else {
            if(listener != null) {
                listener.onSuccess(result);
            }
        }
    }

    @Override
    protected void onPreExecute() {
    }
}
