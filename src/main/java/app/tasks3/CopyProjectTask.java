/*
 * Asks the server to copy a collaboration project for the signed-in user, then saves the returned
 * project and a freshly fetched user profile to disk. A loading dialog that the user cannot
 * dismiss covers the work from onPreExecute to onPostExecute. doInBackground acts only when the
 * current user appears in the project's member ids or added names. onPostExecute maps the outcome
 * to one of three callbacks: onError when the client was missing or a request threw, onFailure
 * when no project came back, including the non-member case, and onSuccess otherwise, after
 * installing the new profile.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.GroupDiskWriter;
import app.autosave.UserDiskWriter;
import app.model.CollabGroup;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class CopyProjectTask extends CoroutineAsyncTask<Void, Void, CollabGroup> {

    private final String taskName = "CopyProjectAsync";
    private CopyProjectCallback callback;
    private Context context;
    private boolean failed = false;
    private CollabGroup project;
    private LoadingDialogHelper dialog;
    private ApplicationClass app;
    /**
     * Filled on the background thread but applied to the application only in onPostExecute and
     * only on success, so the profile is swapped in on the main thread.
     */
    private UserProfile projectData;

    public CopyProjectTask (Context context, CollabGroup project, CopyProjectCallback callback) {
        this.context = context;
        this.project = project;
        this.callback = callback;
        dialog = new LoadingDialogHelper(context);
        app = (ApplicationClass) context.getApplicationContext();
    }

    @Override
    protected void onPreExecute () {
        dialog.setTitle(context.getString(R.string.connecting));
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected CollabGroup doInBackground (Void... voids) {

        // Only members of the project may copy it
        if ((project.getMemberIds () != null && project.getMemberIds ().contains (app.getCurrentUserId ())) || (project.getAddNames () != null && project.getAddNames ().contains (app.getUserName ()))) {
            BandpassClient client = app.getApiClient();

            try {
                if (client != null) {
                    // The copy request carries the user's id and name and the localized copy
                    // string. A null result skips the disk write, but the profile is still
                    // fetched, and the null returned is reported as onFailure.
                    CollabGroup groupData = client.newCopyProject(project).setTheUserId(app.getCurrentUserId()).setTheUserName(app.getUserName()).setCopyText(context.getString (R.string.copy)).execute();

                    if (groupData != null) {
                        GroupDiskWriter groupWriter = new GroupDiskWriter(context, groupData);
                        groupWriter.saveGroupQuick (false);
                    }

                    // Fetched by user name after the copy; an IOException here lands in the catch,
                    // so the task reports onError even though the copied project was already
                    // written to disk.
                    projectData = client.newGetUserWithUsername ().setTheUserName (app.getUserName ()).setAppVersion (136).execute ();
                    if (projectData != null) {
                        UserDiskWriter userDiskWriter = new UserDiskWriter (context, projectData);
                        userDiskWriter.saveUser (false);
                    }

                    return groupData;
                } else {
                    // A missing client counts as an error, not as the non-member failure.
                    failed = true;
                }

            } catch (IOException e) {
                new StringBuilder ().append ("Search22245 Copy project Failed ").append (e.toString ());
                failed = true;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute (CollabGroup groupData) {
        super.onPostExecute(groupData);

        if (dialog.isShowing())
            dialog.dismiss();

        // failed is checked before groupData because the error cases and the non-member case all
        // return null.
        if (failed) {
            if (callback != null) {
                callback.onError ();
            }
        } else if (groupData == null) {
            if (callback != null) {
                callback.onFailure ();
            }
        } else {
            if (projectData != null) {
                app.setUserProfile (projectData);
            }

            if (callback != null)
                callback.onSuccess (groupData);
        }
    }

    public interface CopyProjectCallback {
        void onSuccess (CollabGroup groupData);
        void onFailure ();
        void onError ();
    }
}
