/*
 * Saves a group's time signature change. Shared groups send the group to the Bandpass service when
 * the app does not report the client offline. Single-member groups, or an offline client, write
 * the group locally and start an offline sync instead. onPreExecute sets hasMultipleUsers from the
 * member ids and shows the dialog only for shared groups. doInBackground reads that flag, and
 * onPostExecute picks the listener callback from failed.
 */
package app.tasks3;

import android.content.Context;
import android.util.Log;

import app.autosave.GroupDiskWriter;
import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class UpdateGroupTimeSigTask extends CoroutineAsyncTask<Void, Void, Void>
{
    private final String taskName = "UpdateGroupTimeSIg";
    private boolean failed = false;

    private Context context = null;
    private LoadingDialogHelper progressDialog;
    private UpdateGroupTimeSigListener listener = null;
    private CollabGroup groupData = null;
    private BandpassClient service = null;
    private boolean showProgress = true;
    private boolean hasMultipleUsers = false;
    private ApplicationClass app = null;

    public interface UpdateGroupTimeSigListener
    {
        void onSuccess();
        void onFailure();
    }

    public UpdateGroupTimeSigTask(Context inputContext, BandpassClient inputService, boolean showProgress, CollabGroup inputGroupData, UpdateGroupTimeSigListener inputListener)
    {
        listener = inputListener;
        context = inputContext;
        // context must be non-null: both the application object and the dialog are derived from
        // it.
        app = (ApplicationClass)context.getApplicationContext();
        service = inputService;
        groupData = inputGroupData;
        this.showProgress = showProgress;
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute()
    {
        // More than one member id means a shared group; a null list counts as single-member.
        hasMultipleUsers = groupData.getMemberIds() != null && groupData.getMemberIds().size() > 1 ? true : false;

        if (hasMultipleUsers && showProgress)
        {
            progressDialog.setTitle(context.getString(R.string.updating));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... unused)
    {
        ApplicationClass app = (ApplicationClass)context.getApplicationContext();
        try {
            // The server path is taken only for a shared group that the app does not consider
            // offline. isOffline receives the client, which may be null.
            if (hasMultipleUsers && !app.isOffline(service)) {
                if (service != null) {
                    service.newUpdateGroupDataTimeSig(groupData).execute();
                    GroupDiskWriter gdWriter = new GroupDiskWriter(context, groupData);
                    // The server path saves the group with false; the local branch below saves
                    // with true and then calls syncOfflineChanges.
                    gdWriter.saveGroup(false);
                }
                else
                {
                    // A shared, online group with no client is reported as failure, and nothing is
                    // saved locally.
                    failed = true;
                }
            }
            else
            {
                GroupDiskWriter gdWriter = new GroupDiskWriter(context, groupData);
                gdWriter.saveGroup(true);
                app.syncOfflineChanges();

            }
        } catch (IOException e) {
            // A network error skips the local save and reports failure.
            Log.d(taskName, "Update groupdata time sig failed : " + e.toString());
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        if (progressDialog != null) {
            // The dialog may never have been shown for single-member groups, hence the visibility
            // check.
            if (showProgress && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        }
        else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}
