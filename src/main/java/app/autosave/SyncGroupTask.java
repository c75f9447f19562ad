/*
 * Runs GroupSyncHandler.performSync for one group off the main thread and reports the outcome
 * through SyncGroupCallback. doInBackground keeps the bundle and the handler's flags in fields,
 * which onPostExecute then reads to choose exactly one callback method.
 */
package app.autosave;

import android.content.Context;

import app.model.CollabGroup;
import app.model.SyncBundle;
import app.tasks.CoroutineAsyncTask;

import com.pellabex.grouploop.GroupHandler;

public class SyncGroupTask extends CoroutineAsyncTask<Void, Void, Void> {

    private Context context;
    private GroupHandler sessionManager;
    private String groupKey;
    private SyncGroupCallback callback;
    private boolean success = false;
    private boolean creditsOk = false;
    private CollabGroup group;
    private SyncBundle result;

    public interface SyncGroupCallback {
        void onSuccess(SyncBundle result, Context context);
        void onError();
        void onNoCredits();
    }

    public SyncGroupTask(Context context, GroupHandler session, CollabGroup group, String groupKey, SyncGroupCallback callback) {
        this.context = context;
        this.sessionManager = session;
        this.group = group;
        this.groupKey = groupKey;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {}

    @Override
    protected Void doInBackground(Void... voids) {

        GroupSyncHandler syncHandler = new GroupSyncHandler(context, sessionManager, group, groupKey);
        result = syncHandler.performSync();
        // success holds getFailed's result; creditsOk holds getCreditsExhausted's result and is
        // read only when that flag is true.
        success = syncHandler.getFailed();
        if(success) {
            creditsOk = syncHandler.getCreditsExhausted();
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // When getFailed was true, the credits flag picks onNoCredits over onError; otherwise
        // onSuccess gets the bundle and context. A null callback drops the outcome.
        if(success){
            if(creditsOk){
                if(callback != null)
                    callback.onNoCredits();
            } else {
                if(callback != null)
                    callback.onError();
            }
        } else {
            if(callback != null)
                callback.onSuccess(this.result, this.context);
        }
    }
}
