/*
 * Rebuilds a group's loops in the background with mixing paused, optionally behind a
 * non-cancelable dialog, and reports whether every loop could be handled. doInBackground turns
 * readyToMix off, waits 100 ms, then walks loopList. For each loop with an id other than the
 * current one, it clears the native cache, or reloads the loop through GroupLoopTransfer when the
 * native loop is reduced. Mixing is turned back on afterwards. success starts true; a missing
 * native loop or a failed reload sets it false, which onPostExecute turns into onFailed instead of
 * onCompleted.
 */
package app.tasks3;

import android.content.Context;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import app.model.LoopInfo;
import app.ui.GroupLoopTransfer;

public class ReEstablishLoopsTask extends CoroutineAsyncTask<Void, Void, Void> {
    private Context context;
    private final String taskName = "ReEstablishAllLoops";
    private boolean success;
    private GroupHandler group;
    private ReEstablishListener listener;
    private boolean showDialog;
    private LoadingDialogHelper dialog;

    public ReEstablishLoopsTask(Context ctx, GroupHandler grpHandler, boolean show_dialog, ReEstablishListener lstn)
    {
        listener = lstn;
        context = ctx;
        showDialog = show_dialog;
        group = grpHandler;
        success = true;
        dialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if(showDialog) {
            dialog.setTitle(context.getString(R.string.rebuilding));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        group.nativeGroup.setReadyToMix(false);

        try {
            // The pause follows the mixing switch-off and comes before any loop is touched. An
            // interruption is only printed, and the work goes on.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        GroupLoopTransfer loopTransfer = new GroupLoopTransfer(context,group);

        for(LoopInfo lp: group.loopList)
        {
            // Entries without an id are skipped and do not affect success.
            if(lp.getId() != null) {
                LoopNative nativeNew = group.getLoopWithId(lp.getId());
                if (nativeNew != null) {
                    if (!nativeNew.getIsCurrentLoop()) {
                        if (!nativeNew.getIs_reduced()) {
                            nativeNew.ClearLoopCache();
                        } else {
                            boolean result = loopTransfer.reloadIfReduced(nativeNew, lp,false);
                            if (!result) {
                                success = false;
                            }
                        }
                    }
                }
                else {
                    // An id with no matching native loop marks the run failed, but the remaining
                    // loops are still processed.
                    success = false;
                }
            }
        }

        group.nativeGroup.setReadyToMix(true);

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        if(showDialog) {
            if(dialog.isShowing())
                dialog.dismiss();
        }

        if(listener != null) {
            if(success) {
                listener.onCompleted();
            }
            else {
                listener.onFailed();
            }
        }
    }

    public interface ReEstablishListener {
        void onCompleted();
        void onFailed();
    }
}
