/*
 * Makes downloadable the group's only primary song and reports success or failure through
 * ChangeListener. doInBackground takes one of three paths. For groups whose app version is missing
 * or below 134, it sends the group's primary setting as a whole and saves the group. Offline, it
 * only flips the flags and writes the songs locally. Online, it calls the server for each changed
 * song and then saves locally. A missing client or an IOException sets failed, which onPostExecute
 * turns into onFailure after closing the optional progress dialog.
 */
package app.tasks3;

import android.content.Context;

import app.model.CollabGroup;
import app.model.SongDetails;
import app.autosave.GroupDiskWriter;
import app.autosave.SongDataWriter;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.io.IOException;

public class ChangeDownloadableAsync2 extends CoroutineAsyncTask<Void, Void, Void> {

    private final String taskName = "ChangeDownloadableAsync";

    private boolean showProgress;
    private boolean failed = false;
    private Context context;
    private ChangeListener listener;
    private LoadingDialogHelper progressDialog;
    private BandpassClient loop;
    private CollabGroup loopSettings;
    private GroupHandler project;
    private SongDetails downloadable;

    public ChangeDownloadableAsync2(Context context, BandpassClient loop, GroupHandler project, SongDetails downloadable, boolean showProgress, ChangeListener listener){

        this.listener = listener;
        this.context = context;
        this.loop = loop;
        this.showProgress = showProgress;
        this.project = project;
        this.loopSettings = project.groupData;
        this.downloadable = downloadable;
        // The dialog is built even when showProgress is false, but it is only shown and dismissed
        // when showProgress is true.
        progressDialog = new LoadingDialogHelper(context);
    }

    @Override
    protected void onPreExecute() {
        if (showProgress){
            progressDialog.setTitle(context.getString(R.string.connecting));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();

        try {
            // A null version is treated the same as an old one.
            if (loopSettings.getAppVersion() == null || loopSettings.getAppVersion() < 134) {
                if (applicationClass.isOffline(loop)) {
                    new GroupDiskWriter(context, loopSettings).saveGroupQuick(true);
                } else if (loop != null) {
                    // The server call comes before the local save; if it throws, the group is
                    // neither saved nor passed to updateGroup.
                    loop.newUpdateSongPrimarySet(loopSettings).execute();
                    new GroupDiskWriter(context, loopSettings).saveGroupQuick(false);
                } else {
                    failed = true;
                }
                // updateGroup runs on every branch of this path, including the one where failed
                // was set because there is no client.
                applicationClass.updateGroup(loopSettings, false, true);
                return null;
            }

            if (applicationClass.isOffline(loop)){
                // Offline, the flags are changed and written locally only.
                for (SongDetails song : project.songList) {
                    // Ids are compared with longValue because == on two Long objects compares
                    // references. A null id on either side never matches.
                    if (song.getId() != null && downloadable.getId() != null && song.getId().longValue() == downloadable.getId().longValue()) {
                        song.setIsPrimarySong(true);
                    } else if (song.getIsPrimarySong()) {
                        song.setIsPrimarySong(false);
                        // Only songs that lose the flag are written inside the loop; the chosen
                        // song is written once after the loop, from downloadable.
                        new SongDataWriter(context, loopSettings, song).saveSong(true);
                    }
                }
                new SongDataWriter(context, loopSettings, downloadable).saveSong(true);
                return null;
            }

            if (loop != null) {
                for (SongDetails song : project.songList) {
                    if (song.getId() != null && downloadable.getId() != null && song.getId().longValue() == downloadable.getId().longValue()) {
                        song.setIsPrimarySong(true);
                        // Each change is sent to the server before it is saved locally. An
                        // IOException stops the loop, leaving the songs already handled changed
                        // and the rest untouched.
                        loop.newSetSongIsPrimary(song.getId(), true).execute();
                        new SongDataWriter(context, loopSettings, downloadable).saveSong(false);
                        // If the chosen song is open in the current session, its loaded data gets
                        // the same flag so it agrees with the list.
                        if (project.songSession != null && project.songSession.song.getId() != null && downloadable.getId().longValue() == project.songSession.song.getId().longValue()) {
                            if (project.songSession.songData != null) project.songSession.songData.setIs_primary_song(true);
                        }
                        continue;
                    }

                    // Songs that are not primary need no change, so no server call is made for
                    // them.
                    if (!song.getIsPrimarySong()) continue;

                    song.setIsPrimarySong(false);
                    loop.newSetSongIsPrimary(song.getId(), false).execute();
                    new SongDataWriter(context, loopSettings, song).saveSong(false);
                    if (project.songSession != null && project.songSession.song.getId() != null && song.getId().longValue() == project.songSession.song.getId().longValue()) {
                        if (project.songSession.songData != null) project.songSession.songData.setIs_primary_song(false);
                    }
                }
            } else {
                failed = true;
            }

        } catch (IOException ignored){
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        super.onPostExecute(unused);
        if (showProgress && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (failed){
            if (listener != null) {
                listener.onFailure();
            }
        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    public interface ChangeListener {
        void onSuccess();
        void onFailure();
    }
}
