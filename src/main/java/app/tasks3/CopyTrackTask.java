/*
 * Duplicates one track within a loop in doInBackground, optionally behind a non-cancelable loading
 * dialog, and then tells the caller it is done. The constructor decides whether a dialog exists at
 * all. A null context turns progress off, so the later dialog calls run only when a helper was
 * actually built. The copy is handed to a GroupLoopTransfer made from the stored context and group
 * handler. No failure path is reported, so onCopied fires whenever the background step returns.
 */
package app.tasks3;

import android.content.Context;

import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

public class CopyTrackTask extends CoroutineAsyncTask<Void, Void, Void>
{
    private final String taskName = "CopyTrackAsync";
    private CopyTrackListener listener = null;
    private Context context = null;
    private LoadingDialogHelper progressDialog;
    private boolean showProgress = true;
    private TrackNative track = null;
    private LoopNative loop = null;
    private GroupHandler groupData = null;

    public interface CopyTrackListener
    {
        void onCopied();
    }

    public CopyTrackTask(Context inputContext, TrackNative track, LoopNative loop, GroupHandler inputGroupHandler, boolean showProgress, CopyTrackListener inputListener)
    {
        listener = inputListener;
        context = inputContext;
        this.showProgress = showProgress;
        this.loop = loop;
        this.track = track;
        this.groupData = inputGroupHandler;
        // A dialog can only be built from a context, so with no context showProgress is forced to
        // false. This keeps onPreExecute and onPostExecute from touching a null helper.
        if (context != null)
        {
            progressDialog = new LoadingDialogHelper(context);
        }
        else
        {
            this.showProgress = false;
        }
    }

    @Override
    protected void onPreExecute()
    {
        if (showProgress)
        {
            progressDialog.setTitle(context.getString(R.string.copying_track));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }


    @Override
    protected Void doInBackground(Void... unused)
    {
        GroupLoopTransfer transfer = new GroupLoopTransfer(context, groupData);
        transfer.duplicateTrack(track, loop, false);

        return null;
    }

    @Override
    protected void onPostExecute(Void result)
    {
        super.onPostExecute(result);

        // Dismiss only when a dialog was set up and is still visible.
        if (showProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // The listener is optional; with none, completion is silent.
        if (listener != null) {
            listener.onCopied();
        }
    }
}
