/*
 * Sends a flag for one comment to the server in the background, showing a loading dialog that
 * can't be cancelled only when showProgress is set. doInBackground builds a newFlagComment request
 * from commentId, reason and the current user id, then executes it. The failed flag it sets
 * decides whether onPostExecute calls onFailure or onSuccess.
 */
package app.tasks3;

import android.content.Context;
import android.util.Log;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import app.model.CommentResult;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;

/**
 * Flags a comment with a reason
 */
public class FlagCommentAsync extends CoroutineAsyncTask<Void, Void, CommentResult> {

    private final String tag = "FlagCommentAsync";
    /**
     * Set when the client is missing or the request throws IOException; every other outcome counts
     * as success.
     */
    private boolean failed = false;
    private FlagCommentListener listener;
    private LoadingDialogHelper progressDialog;
    private long commentId;
    private String reason;

    // Context
    private Context context;
    private BandpassClient api;

    // Display loading dialog
    private boolean showProgress;

    public FlagCommentAsync(Context context, BandpassClient api, long commentId,
                            String reason,
                            boolean showProgress, FlagCommentListener listener) {
        this.context = context;
        this.api = api;
        this.showProgress = showProgress;
        this.commentId = commentId;
        this.reason = reason;
        this.listener = listener;
        // The dialog is built for every task, but it is shown and dismissed only when showProgress
        // is true.
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {

        if (showProgress) {
            progressDialog.setTitle(context.getString(R.string.connecting));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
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


        try {

            // The reason string goes to setTheCommentInfoId and the current user id goes to
            // setTheFlaggerName; the value returned by the request is not kept.
            api.newFlagComment().
                    setTheCommentDataId(commentId).
                    setTheCommentInfoId(reason).
                    setTheFlaggerName(application.getCurrentUserId()).
                    execute();

        } catch (IOException e) {
            failed = true;
            Log.d(tag, "Search222 Error adding comment = " + e.toString());
        }

        // Every path returns null, so onSuccess always receives a null CommentResult.
        return null;
    }

    @Override
    protected void onPostExecute(CommentResult result) {
        super.onPostExecute(result);

        if (showProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }

    }

    public interface FlagCommentListener
    {
        void onSuccess(CommentResult result);
        void onFailure();
    }


}
