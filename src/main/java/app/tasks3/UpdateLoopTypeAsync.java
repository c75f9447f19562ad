/*
 * Sends a follow request for the given id and key on a background task behind a non-cancelable
 * dialog, saves the returned follow list, then fetches the user's profile again by email.
 * Afterwards the fetched profile, when there is one, is stored in the app and the callback hears
 * success; otherwise it hears failure when failed is set.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.FollowFileHandler;
import app.model.StringPage;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UpdateLoopTypeAsync extends CoroutineAsyncTask<Void, Void, UserProfile>  {

    private final String blank = " ";
    private LoopTypeCallback callback;
    private LoadingDialogHelper dialog;
    private Context context;
    private String loopId, loopKey;
    private BandpassClient api;
    private ApplicationClass app;
    /**
     * Set for a missing client, a null response or item list, or an IOException.
     */
    private boolean failed;

    public interface LoopTypeCallback {
        void onSuccess();
        void onFailure();
    }

    public UpdateLoopTypeAsync(Context c, String id, String key, BandpassClient api, LoopTypeCallback callback) {
        this.context = c;
        this.loopId = id;
        this.loopKey = key;
        this.callback = callback;
        this.api = api;
        dialog = new LoadingDialogHelper(c);
        app = (ApplicationClass) c.getApplicationContext();
    }

    @Override
    protected void onPreExecute() {
        dialog.setTitle(context.getString(R.string.connecting));
        dialog.setMessage(context.getString(R.string.please_wait));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected UserProfile doInBackground(Void... params) {
        try {
            if(api != null) {
                List<String> updatedFollowsList = new ArrayList<>();
                StringPage response = api.newFollowUser(loopId, loopKey).execute();
                if(response!=null && response.getItems()!=null) {
                    updatedFollowsList.addAll(response.getItems());
                    FollowFileHandler ffh = new FollowFileHandler(context);
                    ffh.saveAsync(updatedFollowsList);
                    // Needs a current user profile in the app, since its email selects the profile
                    // to fetch.
                    UserProfile respProfile = api.newGetUserWithEmailSimple().setTheUserEmail(app.getUserProfile().getEmail()).execute();
                    if(respProfile != null) {
                        return respProfile;
                    }
                } else {
                    failed = true;
                }
            } else {
                failed = true;
            }
        } catch (IOException e) {
            failed = true;
            new StringBuilder().append("Update Loop Data Type Failed ").append(e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(final UserProfile result) {
        super.onPostExecute(result);
        if(dialog.isShowing()) {
            dialog.dismiss();
        }
        // Success depends only on failed, and result is stored in app only when it is not null.
        if(failed) {
            if(callback != null) {
                callback.onFailure();
            }
        } else {
            if(result != null) {
                app.setUserProfile(result);
            }
            if(callback != null) {
                callback.onSuccess();
            }
        }
    }
}
