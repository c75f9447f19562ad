/*
 * Accepts or rejects a proposed loop for a group while a non-cancelable dialog is shown. With an
 * API client, the server handles the proposal and returns the updated group, which is saved
 * locally when the current user belongs to the group. Without a client, the local group is kept
 * and, when silent is false, the loop is removed locally. On success, onPostExecute installs the
 * returned group in the handler and in application state before calling back.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.autosave.GroupDiskWriter;
import app.autosave.LoopRemover;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class InsertBeatAsync4 extends CoroutineAsyncTask<Void, Void, CollabGroup> {
    private final String taskName = "Insert Beat Async";

    public interface InsertBeatCallback {
        void onSuccess();
        void onFailure();
    }

    private boolean failed = false;
    private GroupHandler group;
    private LoopInfo beat;
    /**
     * Sent to the server as the accept value. It also decides whether group listeners are notified
     * on success, which happens only when it is false.
     */
    private boolean silent;
    private CollabGroup loop;
    private InsertBeatCallback listener;

    private BandpassClient client;
    private Context context;
    private ApplicationClass app;

    private LoadingDialogHelper progressDialog;

    public InsertBeatAsync4(Context context, BandpassClient client, GroupHandler group, LoopInfo beat, boolean silent, InsertBeatCallback listener) {
        super();

        this.listener = listener;
        this.context = context;
        this.client = client;
        this.group = group;
        // This is the handler's group as it stood at construction. A later reassignment of
        // group.groupData is not seen here, and onPostExecute overwrites that field.
        this.loop = group.groupData;
        this.beat = beat;
        this.silent = silent;
        app = (ApplicationClass)  context.getApplicationContext();
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.connecting));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected CollabGroup doInBackground(Void... voids) {
        CollabGroup updateResult;
        boolean hasBeat = false;
        // The user counts as a member when the current user id is among the member ids. For server
        // versions below 134 only, the user also counts when the user name is among the add names.
        if((loop.getMemberIds() != null && loop.getMemberIds().contains(app.getCurrentUserId())) || ( (app.getServerVersion() < 134) && loop.getAddNames() != null && loop.getAddNames().contains(app.getUserName()))) {
            hasBeat = true;
        }
        try {
            if(client != null) {
                SharedPreferences settings = context.getSharedPreferences("com.pellabex.grouploop",
                        0);
                String userRegID = settings.getString("UserRegIdKey", null);
                updateResult = client.newHandleProposedLoop(beat)
                        .setAccepterUserId(app.getCurrentUserId())
                        .setAccepterUserName(app.getUserName())
                        .setAccept(silent).setTheGroupId(loop.getId()).setSenderRegId(userRegID)
                        .execute();
                // A null result is not saved. onPostExecute then treats it as a failure, even
                // though failed stays false.
                if(updateResult != null && hasBeat) {
                    GroupDiskWriter writer = new GroupDiskWriter(context, updateResult);
                    writer.saveGroupQuick(false);
                }
            }
            else {
                // Offline, the unchanged group is returned so that the success path still runs.
                // For example, a member with silent false has the loop removed from local storage
                // and then gets onSuccess.
                updateResult = loop;
                if(hasBeat && !silent) {
                    LoopRemover remover = new LoopRemover(context, group,

                            beat);
                    remover.removeLoop();
                }
            }
        }
        catch (IOException e) {
            updateResult = null;
            failed = true;
            new StringBuilder().append("Load Failed e = ").append(e.toString());
        }
        return updateResult;
    }

    @Override
    protected void onPostExecute(CollabGroup result) {
        super.onPostExecute(result);
        if(progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if(failed || result == null) {
            if(listener != null) {
                listener.onFailure();
            }
        }
        else {
            if(!silent) {
                app.notifyGroupsChanged();
            }
            // The result replaces the handler's group, and its id is recorded in updatedGroups
            // before updateGroup spreads it further.
            group.groupData = result;
            app.updatedGroups.add(Long.toString(result.getId()));
            app.updateGroup(result, false, true);

            if(listener != null) {
                listener.onSuccess();
            }
        }
    }
}
