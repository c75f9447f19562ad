/*
 * Reloads one loop's audio on a background task while mixing is paused, optionally behind a
 * progress dialog, and tells a listener whether the reload worked. The loop with the given id is
 * paired with a source LoopInfo, and both go to GroupLoopTransfer.reloadIfReduced. The source is
 * the handler's editLoop if set, otherwise the loop info found by the same id. The dialog may come
 * from the caller or be made in onPreExecute, and who closes it depends on ownsDialog and the
 * outcome.
 */
package app.tasks3;

import android.content.Context;

import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

public class LoadLoopAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private boolean keepSource;
    private boolean showDialog;
    private ProgressDialogManager progressDialog;
    private LoadLoopListener listener;
    /**
     * Holds the result of reloadIfReduced; it is false until doInBackground sets it.
     */
    private boolean success;
    private GroupHandler loop;
    private Context context;
    private long loopId;
    //true when the caller passed in the dialog; on success it is left open for the listener
    private boolean ownsDialog;

    public interface LoadLoopListener {
        void onLoadSuccess(ProgressDialogManager progressDialog);
        void onLoadFailed();
    }

    public LoadLoopAsync(Context theContext, GroupHandler loopHandler, long theLoopId, boolean theKeepSource, boolean theShowDialog, ProgressDialogManager theProgressDialog, LoadLoopListener theListener){
        listener = theListener;
        context = theContext;
        keepSource = theKeepSource;
        showDialog = theShowDialog;
        loop = loopHandler;
        success = false;
        loopId = theLoopId;
        if(theProgressDialog != null) {
            progressDialog = theProgressDialog;
            ownsDialog = true;
        }
        else{
            ownsDialog = false;
        }

    }

    /**
     * Closes a showing dialog on cancellation, whether the caller or this task created it.
     */
    @Override
    protected void onCancelled(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute(){
        if (showDialog) {
            // A dialog made here leaves ownsDialog false, so onPostExecute closes it itself.
            if (progressDialog == null) {
                progressDialog = new ProgressDialogManager(context);
            }
            progressDialog.setCancelable(false);
            progressDialog.show();

            progressDialog.setMessage(context.getString(R.string.loading));
        }
    }


    @Override
    protected Void doInBackground(Void... v) {

        //pause mixing
        loop.nativeGroup.setReadyToMix(false);
        // Waits a fixed 100 ms after pausing mixing before the loop data is touched. An interrupt
        // only prints a stack trace, and the reload goes on.
        try {
            Thread.sleep(100);
        }
        catch (InterruptedException iE){
            iE.printStackTrace();
        }

        GroupLoopTransfer loopTransfer = new GroupLoopTransfer(context, loop);

        LoopNative newLoop = loop.getLoopWithId(loopId);
        LoopInfo sourceLoop = loop.editLoop;
        if (sourceLoop == null){
            sourceLoop = loop.getLoopById(loopId);
        }

        success = loopTransfer.reloadIfReduced(newLoop, sourceLoop, keepSource);
        if (success) {
            newLoop.ClearLoopCache();
        }

        //resume mixing
        loop.nativeGroup.setReadyToMix(true);
        return null;
    }

    @Override
    protected void onPostExecute(Void result){
        super.onPostExecute(result);

        // A caller-supplied dialog stays open here and reaches the listener through onLoadSuccess.
        // A dialog made in onPreExecute is closed before the listener runs.
        if (showDialog){
            if(progressDialog != null && progressDialog.isShowing()) {
                if (ownsDialog){
                    //let the listener close
                }
                else {
                    progressDialog.dismiss();
                }
            }
        }

        if(listener != null) {
            if (success) {
                listener.onLoadSuccess(progressDialog);
            } else {
                // On failure the dialog is closed whoever owns it, since onLoadFailed receives no
                // dialog to close.
                if (progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                listener.onLoadFailed();
            }
        }
    }

}
