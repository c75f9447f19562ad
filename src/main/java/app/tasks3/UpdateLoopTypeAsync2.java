/*
 * Changes a loop's type within a group and passes the outcome, plus the context, to the callback.
 * It either writes only to local storage, or calls the server and then writes locally. The field
 * user holds the group and the field loop holds the loop being changed. The local-only path
 * returns null, so onSuccess can receive a null loop.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.autosave.LoopDiskWriter;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class UpdateLoopTypeAsync2 extends CoroutineAsyncTask<Void, Void, LoopInfo> {
    private final String taskName = "Update Loop Async";

    public interface UpdateLoopTypeCallback {
        void onSuccess(Context context, LoopInfo user);
        void onFailure(Context context);
    }

    private boolean failed = false;

    private CollabGroup user;
    private LoopInfo loop;
    private UpdateLoopTypeCallback listener;
    private BandpassClient client;
    private Context context;

    public UpdateLoopTypeAsync2(Context context, BandpassClient client, CollabGroup user, LoopInfo loop, UpdateLoopTypeCallback listener) {
        super();

        this.listener = listener;
        this.context = context;
        this.client = client;
        this.user = user;
        this.loop = loop;
    }

    @Override
    protected LoopInfo doInBackground(Void... voids) {
        boolean alreadyHasUser = false;
        // The server is skipped when the loop has any nonzero offline action, when it has a
        // negative id, or when the group has exactly one member id or add name. For example, a
        // loop with id 40 and a pending offline action stays local.
        if(loop.getOfflineAction() != 0 || loop.getId() < 0L || ((user.getMemberIds() != null && ( user.getMemberIds().size() == 1)) || ((user.getAddNames() != null &&  (user.getAddNames().size() == 1))))) {
            alreadyHasUser = true;
        }
        LoopInfo ret;
        try {
            if(alreadyHasUser || ((loop.getIsSaved() != null) && (loop.getIsSaved()))) {
                new LoopDiskWriter(context, user, loop).saveLoop(true);
                ret = null;
            }
            else {
                if(client != null) {
                    SharedPreferences settings = context.getSharedPreferences("com.pellabex.grouploop",
                            0);
                    String userRegID = settings.getString("UserRegIdKey", null);
                    // The offline action is read before the call and copied onto the server's
                    // result, so the returned loop keeps the local pending value.
                    int offlineAction = loop.getOfflineAction();
                    ret = client.newChangeLoopType(loop).setTheGroupId(user.getId()).setSenderRegId(userRegID).execute();
                    ret.setOfflineAction(offlineAction);
                    // The input loop, not the server's result, is written to disk.
                    new LoopDiskWriter(context, user, loop).saveLoop(false);
                }
                else {
                    // Having no client counts as a failure with a null result.
                    ret = null;
                    failed = true;
                }
            }
        }
        catch (IOException e) {
            new StringBuilder().append("Update Loop Data Type Failed ").append(e.toString());
            ret = null;
            failed = true;
        }
        return ret;
    }

    @Override
    protected void onPostExecute(LoopInfo result) {
        super.onPostExecute(result);

        if(failed) {
            if(listener != null) {
                listener.onFailure(context);
            }
        }
        else {
            if(listener != null) {
                listener.onSuccess(context, result);
            }
        }
    }

    @Override
    protected void onPreExecute() {
    }
}
