/*
 * Fetches the current server copy of one song, swaps it into the group's in-memory lists, and
 * restarts the song session when that session belongs to the given project id. It follows the
 * CoroutineAsyncTask lifecycle: onPreExecute shows the optional dialog, doInBackground does the
 * fetch and the list updates, and onPostExecute dismisses the dialog and reports success. Failures
 * are only recorded in the failed flag. The callback has no failure method, so a failed update
 * produces no callback at all.
 */
package app.tasks3;

import android.content.Context;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SongEditorFragment;

import app.model.SongDetails;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;
import java.util.ListIterator;

public class GetUpdatedSongTask extends CoroutineAsyncTask<Void, Void, Void> {

    private Context context;
    private ApplicationClass app;
    private BandpassClient apiClient;
    private Long songId;
    private String projectId;
    private String userId;
    private boolean failed = false;
    private final String taskName = "GetUpdatedSongAsync";
    private GroupHandler loop;
    /**
     * Called only on success; may be null.
     */
    private UpdatedSongCallback callback;
    private SongEditorFragment listener;

    private LoadingDialogHelper progressDialog;
    /**
     * The dialog is created in the constructor only when this is true, and every later use of it
     * checks the same flag.
     */
    private boolean showProgress = false;

    public interface UpdatedSongCallback {
        void onSuccess();
    }

    public GetUpdatedSongTask(Context context, BandpassClient apiClient, GroupHandler loop, long songId, String projectId, String userId, boolean showProgress, SongEditorFragment listener,
                              UpdatedSongCallback callback) {
        this.context = context;
        this.app = (ApplicationClass) context.getApplicationContext();
        this.callback = callback;
        this.loop = loop;
        this.apiClient = apiClient;
        this.songId = songId;
        this.projectId = projectId;
        this.userId = userId;
        this.listener = listener;
        this.showProgress = showProgress;
        if(showProgress)
            progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if(showProgress){
            progressDialog.setTitle(context.getString(R.string.updating));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        SongDetails replaceSong = null;
        try {
            // Without an API client, neither list is changed.
            if (apiClient == null) {
                failed = true;
                return null;
            }

            // The project id is passed as the song user name for this request.
            SongDetails song = apiClient.newGetSongSimple(songId).setTheSongUserName(projectId).execute();
            if (song != null) {
                replaceSong = song;
                // swap out the old and put in the new
                ListIterator<SongDetails> updateIter = null;
                if (loop.songList != null) {
                    updateIter = loop.songList.listIterator();
                    while (updateIter.hasNext()) {
                        SongDetails s = updateIter.next();
                        if (loop.isSameSong(s, song)) {

                            updateIter.set(song);
                            break;
                        }
                    }

                    // When the group's app version is set and below 134, the group's own song list
                    // gets the same replacement.
                    boolean isThreePointFive = loop.groupData.getAppVersion() != null && loop.groupData.getAppVersion().intValue() < 134;
                    if (isThreePointFive && loop.groupData.getSongs() != null) {
                        updateIter = loop.groupData.getSongs().listIterator();
                        while (updateIter.hasNext()) {
                            SongDetails s = updateIter.next();
                            if (loop.isSameSong(s, replaceSong)) {
                                updateIter.set(replaceSong);
                                break;
                            }
                        }
                    }
                }

                GroupHandler.SongSession lastSession = loop.songSession;
                if (lastSession != null) {
                    // The session is restarted only when its user name or owner id equals
                    // projectId. Otherwise the method returns without setting failed, so onSuccess
                    // still runs.
                    if (!lastSession.userName.equals(projectId) && (lastSession.ownerId == null || !lastSession.ownerId.equals(projectId))) {
                        return null;
                    }
                    if (listener != null) {
                        listener.setDirty(true);
                    }
                    // The session is restarted with userId, not the project id, as the user name.
                    loop.startSongSession(context, song, userId, listener, true);
                }
            } else {
                failed = true;
            }

        } catch (IOException e) {
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        if(showProgress){
            if(progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }

        // failed is false both after a replacement and after a skipped session restart.
        if (!failed) {
            if (callback != null)
                callback.onSuccess();
        }
    }

}
