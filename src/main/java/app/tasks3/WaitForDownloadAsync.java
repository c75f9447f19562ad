/*
 * Waits behind a progress dialog until a group appears in the loop cache under a key, then reports
 * it as loaded, not found or canceled. doInBackground polls the cache every 500 ms while running
 * stays true. The dialog's dismiss and cancel listeners clear running and set cancelled8. A group
 * that is found while its autosave is running is treated as not found.
 */
package app.tasks3;

import android.content.Context;

import app.audiocache.GroupLoopCache;
import app.tasks.CoroutineAsyncTask;
import com.pellabex.dialogs.MyNewProgressDialog;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

public class WaitForDownloadAsync extends CoroutineAsyncTask<Void, Void, GroupHandler> {
    private final String taskName = "WaitForDownloadAsync";
    private Context context;
    private GroupLoopCache loader;
    private String key;
    /**
     * Declared volatile because the dialog callback writes it on another thread while the polling
     * loop reads it.
     */
    private volatile boolean running;
    private boolean cancelled8;

    public interface DownloadWaitCallback{
        void onLoaded(GroupHandler result);
        void onNotFound();
        void onCanceled();
    }
    private DownloadWaitCallback listener;

    private MyNewProgressDialog progressDialog;

    public WaitForDownloadAsync(Context context, GroupLoopCache loader, String key, DownloadWaitCallback listener) {
        super();

        this.context = context;
        this.loader = loader;
        this.key = key;
        this.listener = listener;
        progressDialog = new MyNewProgressDialog(context, null, null);
        running = true;
        cancelled8 = false;
    }

    @Override
    protected void onPreExecute() {
        progressDialog.setListener(new MyNewProgressDialog.ProgressListener() {
            @Override
            public void onDismissed() {
                running = false;
            }
            @Override
            public void onCanceled() {
                cancelled8 = true;
            }
        });
        progressDialog.setHideCancelText(true);
        progressDialog.setFinishInBackground(false);
        progressDialog.setTitle(context.getString(R.string.gathering_loops));
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.show();
    }

    @Override
    protected GroupHandler doInBackground(Void... voids) {
        GroupHandler result = null;
        while(result == null && running) {
            result = loader.get(key);
            // Finding a group in the middle of an autosave ends the wait at once, returning null
            // after a 500 ms pause instead of polling again.
            if (result != null && result.autoSaveRunning) {     //fail if it's saving to disk
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }
            // This sleep runs after every poll, including the one that found the group, so a
            // successful lookup still costs 500 ms.
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Checks the autosave flag again after that last sleep, since it may have turned on in the
        // meantime.
        if (result != null && result.autoSaveRunning) {     //fail if it's saving to disk
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            result = null;
        }
        return result;
    }

    @Override
    protected void onPostExecute(GroupHandler result) {
        super.onPostExecute(result);
        if(progressDialog.isShowing()) {
            progressDialog.dismiss(false);
        }
        // A cancel takes priority even over a found group. Otherwise a null result, from dismissal
        // or autosave, is reported as not found.
        if(cancelled8 && listener != null) {
            listener.onCanceled();
        }
        else if(result == null) {
            if(listener != null) {
                listener.onNotFound();
            }
        }
        else {
            if(listener != null) {
                listener.onLoaded(result);
            }
        }
    }
}
