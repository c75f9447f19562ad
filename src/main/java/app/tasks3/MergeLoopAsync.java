/*
 * Passes every track of loop to duplicateTrack with otherLoop as the target, then re-caches loop,
 * behind an optional progress dialog. Before that, the project's measure count is raised to loop's
 * when loop is longer than otherLoop. A loop flagged as reduced is also passed to reloadIfReduced
 * before its tracks are read. The listener's onDone is called whether the tracks were handled or
 * the task stopped early.
 */
package app.tasks3;

import android.content.Context;

import app.model.LoopInfo;
import app.tasks.CoroutineAsyncTask;
import app.ui.GroupLoopTransfer;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.List;

public class MergeLoopAsync extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "MergeLoopAsync";

    private boolean showProgress;
    private Context context;
    private LoadingDialogHelper progressDialog;
    private MergeListener listener;
    private LoopNative loop;
    private LoopNative otherLoop;
    private GroupHandler project;

    public MergeLoopAsync(Context context, LoopNative loop, LoopNative otherLoop, GroupHandler project, boolean showProgress, MergeListener listener){
        this.listener = listener;
        this.context = context;
        this.showProgress = showProgress;
        this.otherLoop = otherLoop;
        this.loop = loop;
        this.project = project;
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if (showProgress){
            progressDialog.setTitle(context.getString(R.string.merging_loop));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {

        // The count only grows; if otherLoop has as many measures or more, the project's count is
        // left as it is.
        if (loop.getLoopMeasures() > otherLoop.getLoopMeasures()) {
            project.setNewLoopMeasures(loop.getLoopMeasures());
        }


        GroupLoopTransfer groupLoopTransfer = new GroupLoopTransfer(context, project);

        // getLoopId is a string, and a non-numeric id makes parseLong throw NumberFormatException.
        LoopInfo loopInfo = project.getLoopById(Long.parseLong(loop.getLoopId()));
        if (loopInfo == null) {
            // With no matching loop nothing is duplicated, yet onPostExecute still calls onDone.
            return null;
        }

        // This runs before getTracks, so the track list is read after the reload.
        if (loop.getIs_reduced()) {
            groupLoopTransfer.reloadIfReduced(loop, loopInfo, false);
        }

        List<TrackNative> tracks = project.getTracks(loop);

        for (TrackNative track: tracks){
            groupLoopTransfer.duplicateTrack(track, otherLoop, true);
        }

        loop.CacheLoop(true, false, true, false);

        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if (showProgress && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (listener != null) {
            listener.onDone();
        }
    }

    public interface MergeListener {
        void onDone();
    }
}
