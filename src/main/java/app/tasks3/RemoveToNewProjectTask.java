/*
 * Asks the server to move a member out of a group into a new project, and hands the resulting
 * group to the callback. The work runs in doInBackground. onPostExecute dismisses the optional
 * dialog and calls onSuccess only when a non-null group came back without error.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class RemoveToNewProjectTask extends CoroutineAsyncTask<Void, Void, CollabGroup> {

    private Context context;
    private boolean showProgress;
    private BandpassClient apiClient;
    private LoadingDialogHelper progressDialog;
    private CollabGroup groupData;
    private String userId;
    private final String taskName = "RemoveToNewProjAsync";
    private boolean failed = false;
    private RemoveToNewProjectCallback callback;

    public interface RemoveToNewProjectCallback {
        void onSuccess(Context context, CollabGroup projectData);
        void onFailure(Context context);
    }


    public RemoveToNewProjectTask(Context context, BandpassClient apiClient, CollabGroup groupData, String userId, boolean showProgress, RemoveToNewProjectCallback callback) {
        this.callback = callback;
        this.context = context;
        this.apiClient = apiClient;
        this.groupData = groupData;
        this.showProgress = showProgress;
        this.userId = userId;
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if(showProgress) {
            progressDialog.setTitle(context.getString(R.string.loading));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected CollabGroup doInBackground(Void... voids) {
        // Stays null when offline, when there is no API client, or when the call throws; each of
        // these ends in onFailure.
        CollabGroup data = null;
        ApplicationClass app = (ApplicationClass)context.getApplicationContext();
        // With no network the request is not attempted at all.
        if (!app.isNetworkAvailable()) {
            return data;
        }

        try {

            // A null API client also yields null data, and so a failure.
            if (apiClient != null) {
                SharedPreferences settingsAccount = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                // This is null when no registration id has been saved.
                String regId = settingsAccount.getString("UserRegIdKey", null);
                String accountId = app.getCurrentUserId();
                // The moved member's name is sent as the user name, and the signed-in account id
                // as the user id.
                data = apiClient.newRemoveMemberToNewProject(groupData).setTheUserName(userId).setTheUserId(accountId).setSenderRegId(regId).execute();
            }

        } catch (IOException e) {
            failed = true;
        }

        return data;
    }

    @Override
    protected void onPostExecute(CollabGroup data) {
        super.onPostExecute(data);

        if(showProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // A null result counts as failure even when no exception set failed.
        if(failed || data == null){
            if(callback != null)
                callback.onFailure(context);
        }else{
            if(callback != null){
                callback.onSuccess(context, data);
            }
        }
    }
}
