/*
 * Looks up a user profile from the Bandpass service, preferring a user id and falling back to a
 * user name, and reports the outcome through a listener. doInBackground records errors in the
 * failed flag. onPostExecute dismisses the optional dialog and chooses onFailure or onSuccess from
 * that flag alone. Because only failed decides, a lookup that finds nothing, or that is skipped
 * for lack of input, still reaches onSuccess with a null profile.
 */
package app.tasks3;

import android.content.Context;
import android.util.Log;

import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class GetUserNameTask extends CoroutineAsyncTask<Void, Void, UserProfile>
{
    private final String taskName = "Get User Name Async";
    private boolean failed = false;

    private Context context = null;
    private GetUserNameListener listener = null;
    private String userName = null;
    private String userId = null;
    private BandpassClient service = null;
    private LoadingDialogHelper progressDialog = null;
    private boolean showProgress = false;

    public interface GetUserNameListener
    {
        void onSuccess(UserProfile userData);
        void onFailure();
    }

    public GetUserNameTask(Context inputContext, BandpassClient inputService, String userId, String inputUserName, boolean showProgress, GetUserNameListener inputListener)
    {
        context = inputContext;
        service = inputService;
        userName = inputUserName;
        this.userId = userId;
        listener = inputListener;
        this.showProgress = showProgress;
        // The dialog is built only when requested; the later dialog calls are guarded by the same
        // flag.
        if (showProgress) {
            progressDialog = new LoadingDialogHelper(context);
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (showProgress)
        {
            progressDialog.setTitle(context.getString(R.string.connecting));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected UserProfile doInBackground(Void... unused)
    {
        if (service == null) {
            failed = true;
            return null;
        }
        // A null name becomes empty so the length check below cannot throw.
        if (userName == null)
            userName = "";

        try {
            UserProfile userData = null;

            // A non-empty id wins, and the name is used only when the id is null or empty. For
            // example, id "" with name "abc" queries by name. Id null with name "" sends no
            // request and returns null.
            if (userId != null && userId.length() > 0)
            {
                userData = service.newGetUserPictureWithId(userId).execute();
            }
            else
            {
                if (userName.length() > 0)
                    userData = service.newGetUserPicture(userName).execute();
            }
            return userData;
        } catch (IOException e) {
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(UserProfile result)
    {
        if (showProgress)
        {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // Logs whether the profile came back null. This is the only trace of an empty lookup,
        // because it is not counted as failure.
        Log.d(taskName, "Search2223 After get user by username user Data == null = " + (result == null));
        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        }
        else {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }

}
