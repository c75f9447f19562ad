/*
 * Saves a group's member list on a background task behind an optional loading dialog. Offline, the
 * group is written to disk with true; online, it is sent to the server and then written with
 * false. The group arrives as the first execute argument rather than through the constructor.
 * onPostExecute closes the dialog and calls the listener's success or failure method according to
 * the failed flag.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class UpdateMembersAsync extends CoroutineAsyncTask<CollabGroup, Void, Void> {

    private boolean failed = false;
    private UpdateMembersListener listener;
    private Context context;
    private BandpassClient api;
    private LoadingDialogHelper progressDialog;
    private boolean showDialog;

    public interface UpdateMembersListener {
        void onUpdateSuccess();
        void onUpdateFailed();
     }

    public UpdateMembersAsync(Context theContext, BandpassClient theApi, boolean showDialog, UpdateMembersListener theListener){
        listener = theListener;
        context = theContext;
        api = theApi;
        this.showDialog = showDialog;

        // Built here whatever showDialog is, but shown and closed only when showDialog is true.
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute(){
        if (showDialog) {
            progressDialog.setTitle(context.getString(R.string.updating_members));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(CollabGroup... v) {
        ApplicationClass ac = (ApplicationClass) context.getApplicationContext();

        // execute must be given at least one group; only the first is used.
        CollabGroup groupData = v[0];
        try {
            if (ac.isOffline(api)) {
                GroupDiskWriter diskWriter = new GroupDiskWriter(context, groupData);
                diskWriter.saveGroupQuick(true);
            } else {
                if (api != null) {
                    // The local save happens only after the server call returns. An IOException
                    // skips it and marks the task failed, so nothing is written for an update that
                    // did not go through.
                    api.newUpdateMembers(groupData).execute();
                    GroupDiskWriter diskWriter = new GroupDiskWriter(context, groupData);
                    diskWriter.saveGroupQuick(false);
                } else {
                    failed = true;
                }
            }
        }
        catch (IOException io){
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void v){
        super.onPostExecute(v);

        if(showDialog){
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (failed){
            if (listener != null) {
                listener.onUpdateFailed();
            }
        }
        else {
            if (listener != null) {
                listener.onUpdateSuccess();
            }
        }
    }

}
