/*
 * Loads one song for a group and hands it to a callback on the main thread. When the app reports
 * itself offline the song comes from disk; otherwise it comes from the server. executeOn can show
 * a blocking progress dialog, then runs loadSong on the given executor and posts back to the main
 * looper to dismiss the dialog and call onSongLoaded or onLoadFailed. loadSong writes the song and
 * failed fields that the posted runnable later reads. It also edits the shared GroupHandler: it
 * saves fetched songs to disk, merges them into loop.songList and may restart the song session.
 * start builds a private thread pool and delegates to executeOn.
 */
package app.tasks3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SongEditorFragment;

import app.autosave.GroupsReader;
import app.autosave.SongDataWriter;
import app.model.CollabGroup;
import app.model.SongDetails;
import bandpass.endpoint.BandpassClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class GetSongTask {

    private LoadingDialogHelper progressDialog;
    private Context context;
    /**
     * Optional; when it is null the result is dropped without notice.
     */
    private SongCallback callback;
    private SongDetails song;
    /**
     * Set by loadSong on the worker thread and read by the posted main-thread runnable to choose
     * which callback runs.
     */
    private boolean failed;
    private final String taskName = "GetSongAsync";
    private GroupHandler loop;
    private String songId;
    private boolean showProgress;
    /**
     * Compared with the current song session's owner id to decide whether that session is
     * restarted with the loaded song.
     */
    private String projectKey;
    /**
     * May be null; when present it is marked dirty before a session restart.
     */
    private SongEditorFragment listener;

    public interface SongCallback {
        void onSongLoaded(SongDetails songData);
        void onLoadFailed();
    }

    public GetSongTask(Context context,
                       GroupHandler loop,
                       String songId,
                       boolean showProgress,
                       String projectKey,
                       SongEditorFragment listener,
                       SongCallback callback) {
        this.context = context;
        this.callback = callback;
        this.loop = loop;
        this.songId = songId;
        this.showProgress = showProgress;
        this.projectKey = projectKey;
        this.listener = listener;
    }

    /**
     * Runs on the executor thread. An IOException is turned into failed and is never rethrown, and
     * song stays null when nothing was loaded.
     */
    private void loadSong() {
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        BandpassClient apiClient = app.getApiClient();
        CollabGroup groupData = loop.groupData;
        try {
            if (app.isOffline(apiClient)) {
                // A null or empty songId becomes id 0; any other value must parse as a long.
                long id = 0;
                if (songId != null && songId.length() > 0) {
                    id = Long.parseLong(songId);
                }
                // Offline data is read from the own-groups directory when the group's creator id
                // equals the current user id, otherwise from the joined-groups directory.
                String dataLoc = groupData.getCreatorId().equals(app.getCurrentUserId()) ? app.getOwnGroupsDir() : app.getJoinedGroupsDir();
                GroupsReader reader = new GroupsReader(loop.groupData, dataLoc);
                // This branch leaves failed unchanged, so whatever loadGroup returns is passed on
                // as the loaded song.
                song = reader.loadGroup(id);
            } else {
                if (apiClient != null) {
                    long id = 0;
                    if (songId != null && songId.length() > 0) {
                        id = Long.parseLong(songId);
                    }
                    SongDetails tempSongData = apiClient.newGetSongData(id).execute();
                    song = tempSongData;
                    if (tempSongData != null) {
                        SongDataWriter writer = new SongDataWriter(context, loop.groupData, song);
                        // The fetched song is written to disk before it is merged into the
                        // in-memory list.
                        writer.saveSong(false);
                        if (loop.songList == null) {
                            loop.songList = new ArrayList<SongDetails>();
                        }
                        // Replaces the first list entry whose id equals the fetched song's id or
                        // its offline id. For example, an entry with id 17 is replaced by a
                        // fetched song with id 42 and offline id 17. The song is appended only if
                        // nothing matches, so a matching id does not get a second entry.
                        boolean found = false;
                        ListIterator<SongDetails> sIter = loop.songList.listIterator();
                        while (sIter.hasNext()) {
                            SongDetails next = sIter.next();
                            if ((next.getId() != null && next.getId().longValue() == song.getId().longValue()) ||
                                    (song.getOfflineId() != null && next.getId() != null && next.getId().longValue() == song.getOfflineId().longValue())) {
                                sIter.set(song);
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            loop.songList.add(song);
                        }
                    } else {
                        // A null server response is reported to Crashlytics with the requested id
                        // and group name, and is treated as a failure.
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("Search9876 Get Song Data Async returning null song id = " + id + "  project = " + loop.groupData.getGroupName()));
                        failed = true;
                    }
                } else {
                    failed = true;
                }
            }
        } catch (IOException e) {
            failed = true;
        }

        // Only a session owned by projectKey is restarted; a session owned by anyone else, or no
        // session at all, is left alone.
        if (song != null) {
            if (loop.songSession != null && loop.songSession.ownerId != null) {
                if (loop.songSession.ownerId.equals(this.projectKey)) {
                    if (listener != null) {
                        listener.setDirty(true);
                    }
                    loop.startSongSession(context, song, app.getUserName(), listener, true);
                }
            }
        }
    }

    public void executeOn(ExecutorService executor) {


        // When requested, the dialog is shown before the work is queued and cannot be cancelled.
        if(showProgress){
            progressDialog = new LoadingDialogHelper(context);
            progressDialog.setTitle(context.getString(R.string.connecting));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Bound to the main looper so that dismissal and callbacks run on the UI thread, whichever
        // thread the executor uses.
        Handler handler = new Handler(Looper.getMainLooper());

        executor.execute(new Runnable() {
            @Override
            public void run() {

                loadSong();

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // failed stays false unless a branch set it, so a successful fetch or any
                        // offline read is reported as success.
                        if (!failed) {
                            if(callback != null)
                                callback.onSongLoaded(song);
                        } else {
                            if (callback != null)
                                callback.onLoadFailed();
                        }

                        // The executor is shut down after each delivery, so an executor passed in
                        // here cannot take further work afterwards.
                        executor.shutdownNow();
                    }
                });

            }
        });

    }

    /**
     * Builds a new pool for this single task: 5 core threads, up to 128 threads, a one-second
     * keep-alive and an unbounded queue.
     */
    public void start() {
        int corePoolSize = 5;
        int maxPoolSize = 128;
        long keepAliveTime = 1;
        TimeUnit timeUnit = TimeUnit.SECONDS;
        LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, timeUnit, workQueue);
        executeOn(executor);
    }

}
