/*
 * Restores saved loop project data into a GroupHandler while a non-cancelable loading dialog is
 * shown. doInBackground hands loopData to a GroupLoopTransfer built for the handler. onPostExecute
 * then dismisses the dialog and calls onDone, the only callback, because no failure is tracked.
 */
package app.tasks3;

import android.content.Context;

import app.model.LoopTemplate;
import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

public class LoopLoadAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private Context context;
    private DoneListener listener;
    private GroupHandler loop;
    private LoopTemplate loopData;
    private LoadingDialogHelper progressDialog;

    public interface DoneListener {
        void onDone();
    }

    public LoopLoadAsync(Context context, GroupHandler loop, LoopTemplate loopData, DoneListener listener) {
        this.context = context;
        this.listener = listener;
        this.loop = loop;
        this.loopData = loopData;
        this.progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setTitle(context.getString(R.string.loading));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        GroupLoopTransfer mTransfer = new GroupLoopTransfer(context, loop);
        // Nothing from the restore is checked, and onDone runs whatever happens here.
        mTransfer.restoreProjectData(loopData);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (listener != null) {
            listener.onDone();
        }
    }
}
