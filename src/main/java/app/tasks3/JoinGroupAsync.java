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

/**
 * Accepts the invite to the group passed as the first execute argument (newAcceptGroupInvite), the
 * counterpart of RejectGroupAsync. Only groups[0] is used. The server's group is saved to disk and
 * handed to onSuccess. An IOException reports onFailure, so the caller can check whether the group
 * still exists; a missing client or an empty reply reports onError.
 */
public class JoinGroupAsync extends CoroutineAsyncTask<CollabGroup, Void, CollabGroup> {

    private final String taskName = "JoinGroup Async";
    public interface JoinGroupListener {
        void onSuccess(CollabGroup joined);
        void onFailure();
        void onError();
    }

    private JoinGroupAsync.JoinGroupListener listener;
    private Context context;
    private BandpassClient api;
    private String senderRegId;
    private boolean silent;
    private boolean showDialog;
    private LoadingDialogHelper dialog;
    private boolean failed;
    private boolean error;

    /**
     * A null senderRegId sends the stored "UserRegIdKey". silent is passed false by both callers
     * and the accept request has no field for it, so it is kept but not sent.
     */
    public JoinGroupAsync(Context cint, String senderRegId, boolean silent, BandpassClient apiv, boolean showNotify, JoinGroupAsync.JoinGroupListener listen) {

        listener = listen;
        context = cint;
        this.senderRegId = senderRegId;
        this.silent = silent;
        api = apiv;
        showDialog = showNotify;
        dialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog.setTitle(context.getString(R.string.connecting));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected CollabGroup doInBackground(CollabGroup... groups) {

        ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();

        CollabGroup group = groups[0];
        CollabGroup joined = null;

        if (api == null) {
            error = true;
            return null;
        }

        try {
            String regId = senderRegId;
            if (regId == null) {
                SharedPreferences prefs = context.getSharedPreferences(
                        "com.pellabex.grouploop", Context.MODE_PRIVATE);
                regId = prefs.getString("UserRegIdKey", null);
            }

            // The local copy is saved only after the server call returns.
            joined = api.newAcceptGroupInvite(group).setTheUserName(applicationClass.getUserName()).setSenderRegId(regId).execute();
            if (joined == null) {
                error = true;
            } else {
                GroupDiskWriter groupDiskWriter = new GroupDiskWriter(context, joined);
                groupDiskWriter.saveGroup(false);
            }
        } catch (IOException e) {
            failed = true;
        }

        return joined;
    }

    @Override
    protected void onPostExecute(CollabGroup joined) {
        super.onPostExecute(joined);

        if (showDialog && dialog.isShowing())
            dialog.dismiss();

        if (listener == null)
            return;
        if (failed) {
            listener.onFailure();
        } else if (error) {
            listener.onError();
        } else {
            listener.onSuccess(joined);
        }
    }
}
