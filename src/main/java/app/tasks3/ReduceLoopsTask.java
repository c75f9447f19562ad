/*
 * Reduces every loop of a group in native audio code, then reloads from collected loop data each
 * non-current loop that ended up reduced. It can show a progress dialog that the user cannot
 * cancel. Mixing is switched off for the whole job and switched back on at the end. The success
 * flag starts true, any failed reload clears it, and it then decides which listener callback runs.
 * When the loop-caching preference is on, a pending action is queued on the application.
 */
package app.tasks3;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

public class ReduceLoopsTask extends CoroutineAsyncTask<Void, Void, Void> {
    
    private LoadingDialogHelper progressDialog;
    private boolean showProgress;
    private Context context;
    private ReduceLoopsListener listener;
    private GroupHandler group;
    /**
     * Set to true in the constructor. Only a failed reload of a non-current loop clears it; the
     * current loop's reload does not.
     */
    private boolean success;
    
    public interface ReduceLoopsListener {
        void onReduceFailed();
        void onCompleted();
    }
    
    public ReduceLoopsTask(Context context, GroupHandler group, boolean showProgress, ReduceLoopsListener listener) {
        this.listener = listener;
        this.context = context;
        this.showProgress = showProgress;
        this.group = group;
        this.success = true;
    }

    @Override
    protected void onPreExecute() {
    if(showProgress) {
      progressDialog = new LoadingDialogHelper(context);
      progressDialog.setTitle(context.getString(R.string.loading));
      progressDialog.setMessage(context.getString(R.string.please_wait));
      progressDialog.setCancelable(false);
      progressDialog.show();
    }
  }

    @Override
    protected Void doInBackground(Void... params) {
    // Mixing stays off until every loop has been reduced and reloaded below.
    group.nativeGroup.setReadyToMix(false);
      
        try {
              Thread.sleep(100);
        } catch (InterruptedException e) {
            // An interruption only prints the stack trace, and the work goes on.
            e.printStackTrace();
        }
        
        GroupLoopTransfer loopTransfer = new GroupLoopTransfer(context, group);
        
        group.nativeGroup.ReduceAllLoops();
        
        // The data is collected after ReduceAllLoops but before the current loop is reduced and
        // the caches are reset.
        group.loopSession.loop = loopTransfer.collectLoopData(false);
        
        group.nativeGroup.getCurrentLoop().ReduceLoop(false);
        
        group.nativeGroup.ResetAllLoopsCache();
        
        JNISampleManager.flushSamples();
        
        // Only entries with an id, whose native loop exists, is reduced and is not the current
        // loop, are reloaded. An id with no native loop is skipped and does not clear success.
        for(LoopInfo curLoop : group.loopList) {
            if(curLoop.getId() != null) {
                LoopNative curNativeLoop = group.getLoopWithId(curLoop.getId());
                if(curNativeLoop != null && curNativeLoop.getIs_reduced() && !curNativeLoop.getIsCurrentLoop()) {
                    boolean reduced = loopTransfer.reloadIfReduced(curNativeLoop, curLoop, false);
                    if(!reduced)
                        success = false;
                }
            }
        }        
        // The current loop is reloaded here with the true flag, and its result is ignored.
        loopTransfer.reloadIfReduced(group.nativeGroup.getCurrentLoop(), group.getEditLoop(), true);
        
        group.nativeGroup.getCurrentLoop().ResetAllEventsCache();
      group.nativeGroup.setReadyToMix(true);
        
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // The preference defaults to true, so the action is queued when it was never set.
        if(prefs.getBoolean("PrefCacheLoops", true)) {
            ApplicationClass app = (ApplicationClass)context.getApplicationContext();  
            app.setPendingAction(true, 1);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
    // The dialog is dismissed only if it was created and is still showing.
    if(showProgress) {
      if(progressDialog != null && progressDialog.isShowing())
        progressDialog.dismiss();    
    }
        if(listener != null) {
            if(success)
                listener.onCompleted();
            else
                listener.onReduceFailed();
        }
    }
}
