/*
 * Runs CacheAllLoops(false) on the group's native object in the background, then turns on
 * SetLooperPlayAll, and tells an optional listener whether it finished or was cancelled.
 * Cancellation is checked only once, after caching returns, so a cancelled task skips
 * SetLooperPlayAll and reports onCanceled.
 */
package app.tasks3;

import android.content.Context;

import app.tasks.CoroutineAsyncTask;
import com.pellabex.grouploop.GroupHandler;

public class CacheLoopsTask extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "CacheLoopsAsync";
    private GroupHandler group;
    private Context context;
    /**
     * Set only in doInBackground; onPostExecute reads it to choose the callback.
     */
    private boolean cancelled5;
    private CacheListener listener;

    public CacheLoopsTask(Context ctx, GroupHandler grp, CacheListener lstener) {
        context = ctx;
        group = grp;
        listener = lstener;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Void doInBackground(Void... voids) {
        group.nativeGroup.CacheAllLoops(false);

        if (isCancelled()) {
            cancelled5 = true;
            return null;
        }

        group.nativeGroup.SetLooperPlayAll(true);

        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);

        if (cancelled5 == true) {
            if(listener != null)
                listener.onCanceled();
        } else {
            if(listener != null)
                listener.onFinished();
        }
    }

    public interface CacheListener {
        void onFinished();
        void onCanceled();
    }
}
