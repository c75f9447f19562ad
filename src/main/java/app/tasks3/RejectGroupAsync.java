/*
 * Turns down an invitation to a group, either by telling the server or, when offline, by tagging
 * the group and saving it to disk. An optional dialog covers the work, and the failed flag set in
 * doInBackground selects the listener's onFailure or onSuccess.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

import app.model.CollabGroup;
import app.autosave.GroupDiskWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

public class RejectGroupAsync extends CoroutineAsyncTask<CollabGroup, Void, Void> {

    private final String taskName = "RejectGroup Async";
    public interface RejectGroupListener {
        void onSuccess();
        void onFailure();
    }

    private RejectGroupAsync.RejectGroupListener listener;
    private Context context;
    private BandpassClient api;
    private boolean showDialog;
    private LoadingDialogHelper dialog;
    private boolean failed;

    public RejectGroupAsync(Context cint, BandpassClient apiv, boolean showNotify, RejectGroupAsync.RejectGroupListener listen) {

        failed = false;
        listener = listen;
        context = cint;
        api = apiv;
        showDialog = showNotify;
        dialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog.setTitle(context.getString(R.string.rejecting_invite));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }



    @Override
    protected Void doInBackground(CollabGroup... groups) {

        ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();

        // Only the first group passed to execute is used.
        CollabGroup group = groups[0];

        try {
            // The offline check comes before the null-client check, so an offline rejection works
            // without a client and never reports failure.
            if(applicationClass.isOffline(api)) {
                // The group is tagged with offline action 4 before the timed save, so the stored
                // copy carries that code.
                group.setOfflineAction(4);
                GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, group);
                groupDiskWriter.saveGroupTimed(false, true);
            }
            else if(api == null){
                failed = true;
            } else {

                SharedPreferences prefs = context.getSharedPreferences(
                        "com.pellabex.grouploop", Context.MODE_PRIVATE);
                // May be null when the preference was never stored; the request sends it as is.
                String userRegId = prefs.getString("UserRegIdKey", null);

                // The server gets the group id and the user's id and name; the local copy is saved
                // with false only after the request returns.
                api.newRejectGroupInvite().setGroupIdNum(group.getId()).setMemberName(applicationClass.getUserName()).setTheUserId(applicationClass.getCurrentUserId()).setSenderRegId(userRegId).execute();
                GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, group);
                groupDiskWriter.saveGroup(false);
            }


        } catch (IOException e) {
            // An IOException anywhere in this block marks the task failed and skips the steps
            // after it.
            failed = true;

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(showDialog && dialog.isShowing())
            dialog.dismiss();

        if(failed) {
            if(listener != null) {
                listener.onFailure();
            }
        } else if (listener != null) {
            listener.onSuccess();
        }
    }
}
