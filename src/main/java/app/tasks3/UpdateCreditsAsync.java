/*
 * Saves a user's credits on a background task. Offline, it writes the given profile to disk with
 * true and returns it. Online, it sends the profile to the server, writes the server's reply to
 * disk with false and returns that reply. onPostExecute passes the returned profile to
 * onCreditsSaved unless doInBackground set failed.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.UserDiskWriter;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;

import java.io.IOException;

public class UpdateCreditsAsync extends CoroutineAsyncTask<Void, Void, UserProfile> {

    private UserProfile user;
    private UpdateCreditsListener listener;
    private BandpassClient api;
    private Context context;
    private boolean failed = false;
    private final String taskName = "UpdateCreditsAsync";

    public interface UpdateCreditsListener {
        void onCreditsSaved(UserProfile newProfile);
        void onCreditsFailed();
     }

    public UpdateCreditsAsync(Context theContext, BandpassClient theApi, UserProfile theUser, UpdateCreditsListener theListener){
        context = theContext;
        listener = theListener;
        api = theApi;
        user = theUser;
    }

    @Override
    protected void onPreExecute(){

    }

    @Override
    protected UserProfile doInBackground(Void... v) {
        ApplicationClass ac = (ApplicationClass) context.getApplicationContext();
        try {
            // The offline check runs first; a null client sets failed only when the app reports
            // being online.
            if(ac.isOffline(api)) {
                UserDiskWriter diskWriter = new UserDiskWriter(context, user);
                diskWriter.saveUser(true);
                return user;
            }
            else if(api != null) {
                UserProfile responseUser =  api.newUpdateUserCredits(user).execute();

                // The disk copy is made from the server's reply rather than the profile passed in,
                // so local data matches what the server returned.
                UserDiskWriter diskWriter = new UserDiskWriter(context, responseUser);
                diskWriter.saveUser(false);

                return responseUser;
            }
            else {
                failed = true;
            }
        }
        catch (IOException io){
            new StringBuilder().append("Insert User Failed").append(io.toString());
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(UserProfile insertedUser){
        super.onPostExecute(insertedUser);

        if (failed){
            if (listener != null) {
                listener.onCreditsFailed();
            }
        }
        else {
            if (listener != null) {
                listener.onCreditsSaved(insertedUser);
            }
        }

    }

}
