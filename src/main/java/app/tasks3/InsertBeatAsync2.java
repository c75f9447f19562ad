/*
 * Posts a comment on a song to the server and passes the returned CommentResult to a listener. The
 * constructor reads the saved language up front. doInBackground reads the saved registration id
 * from shared preferences, builds a newAddCommentToSong request from the group, the target song,
 * the message and these values, and returns the server's result. onPostExecute closes the loading
 * dialog when showProgress is set and treats a thrown IOException or a null result as failure.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.CollabGroup;
import app.model.CommentResult;
import app.model.SongDetails;
import app.tasks.CoroutineAsyncTask;
import app.ui.LocaleHelper;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

/**
 * Sends a comment on a song to the server
 */
public class InsertBeatAsync2 extends CoroutineAsyncTask<Void, Void, CommentResult> {

    private final String tag = "Insert Beat Async";
    private boolean failed = false;
    private InsertBeatListener listener;
    /**
     * Only its id is used, sent as the project id.
     */
    private CollabGroup beat;
    /**
     * Supplies the song id and the song creator's user name for the request.
     */
    private SongDetails target;
    private String message;
    private String extra;
    private boolean anonymous;

    private String deviceId;

    // Context
    private Context context;
    private BandpassClient api;

    // Display loading dialog
    private boolean showProgress;

    public InsertBeatAsync2(Context context, BandpassClient api, CollabGroup beat, SongDetails target, String message,
                            boolean anonymous, String extra, boolean showProgress, InsertBeatListener listener) {
        this.context = context;
        this.api = api;
        this.showProgress = showProgress;
        this.beat = beat;
        this.target = target;
        this.message = message;
        this.anonymous = anonymous;
        this.extra = extra;
        this.listener = listener;
        LocaleHelper lh = new LocaleHelper();
        // deviceId holds the saved language from LocaleHelper, and that value is what setTheLocale
        // sends.
        deviceId = lh.getSavedLanguage(context);
    }

    @Override
    protected void onPreExecute() {

        if (showProgress) {
            DialogHelper.showLoadingDialog(context, context.getString(R.string.connecting));
        }

    }

    @Override
    protected CommentResult doInBackground(Void... unused) {

        if (api == null) {
            failed = true;
            return null;
        }

        // Get the app instance
        ApplicationClass application = (ApplicationClass)context.getApplicationContext();

        // Read the saved registration id
        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);
        // Null when nothing is stored under this key; the value is passed on unchanged as the
        // sender reg id.
        String refreshedToken = prefs.getString("UserRegIdKey", null);

        try {

            // anonymous is sent through setIsReply and extra through setTheCommentId; the result
            // of the executed request is returned directly.
            return api.newAddCommentToSong().
                    setTheProjectId(beat.getId()).
                    setTheSongCreator(target.getUserName()).
                    setTheSongId(target.getId()).
                    setTheCommentUsername(application.getUserName()).
                    setTheComment(message).
                    setTheLocale(deviceId).
                    setIsReply(anonymous).
                    setTheCommentId(extra).
                    setSenderRegId(refreshedToken).
                    execute();
        } catch (IOException e) {
            failed = true;
            Log.d(tag, "Search222455 Error adding comment = " + e.toString());
        }

        // Reached only after an IOException, with failed already set.
        return null;
    }

    @Override
    protected void onPostExecute(CommentResult result) {
        super.onPostExecute(result);

        if (showProgress) {
            // Dismissal goes through the same static DialogHelper that showed the dialog in
            // onPreExecute.
            DialogHelper.dismissDialog();
        }

        // A null result counts as failure even when no exception occurred, so onSuccess never
        // receives null.
        if (failed || result == null) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }

    }

    public interface InsertBeatListener
    {
        void onSuccess(CommentResult result);
        void onFailure();
    }


}
