/*
 * Sends a notification record for a user to the Bandpass service, with no dialog, then tells the
 * listener whether the call went through. doInBackground records a missing client or an I/O error
 * in failed. onPostExecute picks onFailure or onSuccess from that flag, and the service's reply is
 * not kept.
 */
package app.tasks3;

import android.util.Log;

import app.model.ProjectMessage;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

public class UserNotifsTask extends CoroutineAsyncTask<Void, Void, Void>
{
    private final String taskName = "UserNotifsAsync";
    boolean failed = false;
    private UserNotifsListener listener = null;
    private BandpassClient service = null;
    private ProjectMessage notifications = null;
    private String userId = null;

    public interface UserNotifsListener
    {
        void onSuccess();
        void onFailure();
    }

    public UserNotifsTask(BandpassClient inputService, String userId, ProjectMessage notifications, UserNotifsListener inputListener)
    {
        listener = inputListener;
        service = inputService;
        this.userId = userId;
        this.notifications = notifications;
    }

    @Override
    protected Void doInBackground(Void... unused)
    {
        // A missing client is reported as failure rather than thrown.
        if (service == null) {
            failed = true;
            return null;
        }
        try {
            // The user id given to the constructor is sent through setTheUserName as-is.
            service.newUpdateUserNotifications(notifications).setTheUserName(userId).execute();
        }
        catch (IOException e) {
            Log.d(taskName, "Exception" + e.toString());
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPreExecute()
    {

    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);
        // Only the failed flag decides the callback; there is no result value to pass on.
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
