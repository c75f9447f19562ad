/*
 * Loads one loop into a group's audio engine in the background, optionally behind a progress
 * dialog that the user cannot dismiss. onPreExecute shows the dialog. doInBackground builds a
 * GroupLoopTransfer for the group and hands it the loop and the volume. onPostExecute closes the
 * dialog and either fires the completion callback or shows a canceled message. The cancelled flag
 * and the copyTask reference are shared between the background work and both cancel paths, so a
 * cancel can stop a transfer that is already running.
 */
package app.tasks3;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;

import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

public class CopyLoopTask extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "CopyLoopAsync";
    private CopyLoopCallback callback;
    private Context context;
    private boolean showDialog = false;
    private LoopInfo loop;
    private GroupHandler group;
    private float volume;
    private GroupLoopTransfer copyTask;
    private ProgressDialogManager dialog;
    /**
     * Set by either cancel path and read in onPostExecute to choose between the callback and the
     * canceled message.
     */
    private boolean cancelled;

    public CopyLoopTask(Context context, LoopInfo loop, GroupHandler group, float volume, boolean showDialog, CopyLoopCallback callback) {
        this.callback = callback;
        this.context = context;
        this.showDialog = showDialog;
        this.loop = loop;
        this.group = group;
        this.volume = volume;
        cancelled = false;
        dialog = new ProgressDialogManager(context);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        cancelled = true;
        if (copyTask != null) {
            copyTask.cancelLoad();
        }
        if (showDialog && dialog != null && dialog.isShowing())
            dialog.dismiss();
        DialogHelper.showMessage(context, context.getString(R.string.canceled), Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPreExecute() {
        if (showDialog) {
            dialog.setCancelable(false);
            // Marks the task cancelled and stops any running transfer before cancelling the task
            // itself, so the background load is asked to stop as well.
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancelled = true;
                    if (copyTask != null) {
                        copyTask.cancelLoad();
                    }
                    cancel(true);
                }
            });
            dialog.show();
            dialog.setMessage(context.getString(R.string.loading));
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // The transfer is stored in the field before loading, so a cancel that arrives during the
        // load can reach it.
        copyTask = new GroupLoopTransfer(context, group);
        copyTask.loadLoopIntoEngine(loop, volume);

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (showDialog && dialog != null && dialog.isShowing())
            dialog.dismiss();

        // A cancel that did not stop the task from finishing still suppresses the callback here.
        if (!cancelled) {
            if (callback != null)
                callback.onComplete();
        } else {
            DialogHelper.showMessage(context, context.getString(R.string.canceled), Toast.LENGTH_LONG).show();
        }
    }

    public interface CopyLoopCallback {
        void onComplete();
    }
}
