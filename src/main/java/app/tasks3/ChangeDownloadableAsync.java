/*
 * Sets whether the current user's song in a group can be downloaded, updates the in-memory data,
 * and saves the change either to disk only or to the server and then to disk. Groups with no app
 * version, or a version below 134, go through a group-level request. Newer groups send the song's
 * data and store whatever the server returns. When the client is missing or an IOException is
 * thrown, failed is set, and onPostExecute reports it after closing the optional progress dialog.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.GroupDiskWriter;
import app.autosave.SongDataWriter;
import app.model.CollabGroup;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

public class ChangeDownloadableAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private Context context;
    private BandpassClient apiClient;
    private final String logTag = "ChangeDownloadableAsync";
    private ResultListener listener;
    private boolean showProgress;
    private GroupHandler loopGroup;
    private CollabGroup groupData;
    private SongDetails track;
    private boolean enabled;

    public interface ResultListener {
        void onSuccess();

        void onFailure();
    }

    private LoadingDialogHelper progressDialog;

    public ChangeDownloadableAsync(Context context, BandpassClient apiClient, GroupHandler loopGroup, SongDetails track, boolean enabled, boolean showProgress, ResultListener listener) {
        this.listener = listener;
        this.context = context;
        this.apiClient = apiClient;
        this.showProgress = showProgress;
        this.loopGroup = loopGroup;
        this.groupData = loopGroup.groupData;
        this.track = track;
        this.enabled = enabled;
        progressDialog = new LoadingDialogHelper(context);
    }

    /**
     * Written in doInBackground and read in onPostExecute; it stays false unless a failure path
     * sets it.
     */
    private boolean failed = false;

    @Override
    protected void onPreExecute() {
        if (showProgress) {
            progressDialog.setTitle(context.getString(R.string.connecting));
            progressDialog.setMessage(context.getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ApplicationClass app = ((ApplicationClass) context.getApplicationContext());
        String myName = app.getUserName();

        // Marks the first song owned by the current user, matched by user id, or by user name when
        // the server version is below 134; any later matching songs stay unchanged.
        for (SongDetails song : loopGroup.songList) {
            if ((song.getUserId() != null && app.getCurrentUserId() != null && song.getUserId().equals(app.getCurrentUserId())) ||
                    (app.getServerVersion() < 134 && (song.getUserName() != null) && song.getUserName().equals(app.getUserName()))) {
                song.setDownloadable(enabled);
                break;
            }
        }


        // The group-level request takes the flag as the string "1" or "0".
        String enabledVal;

        if (enabled) {
            enabledVal = "1";
        } else {
            enabledVal = "0";
        }

        try {
            // A null app version is handled like an old group.
            if (groupData.getAppVersion() == null || groupData.getAppVersion() < 134) {
                //Groups below app version 134 are updated through the group request
                if (app.isOffline(apiClient)) {
                    // Offline the group is only written to disk, with saveGroupQuick(true); after
                    // a server update it is written with false.
                    GroupDiskWriter mWriter = new GroupDiskWriter(context, groupData);
                    mWriter.saveGroupQuick(true);
                } else {
                    if (apiClient != null) {
                        // The song is identified by its creator's name and the group id, not by a
                        // song id.
                        apiClient
                                .newUpdateSongDownloadable()
                                .setSongCreator(myName)
                                .setGroupIdNum(groupData.getId())
                                .setIsDownloadableStr(enabledVal)
                                .execute();

                        GroupDiskWriter mWriter = new GroupDiskWriter(context, groupData);
                        mWriter.saveGroupQuick(false);
                    } else {
                        failed = true;
                    }
                }

                // Runs on this path even when failed was set for a missing client; only an
                // IOException skips it.
                app.updateGroup(groupData, false, true);
            } else {
                if (app.isOffline(apiClient)) {
                    SongDataWriter mWriter = new SongDataWriter(context, groupData, track);
                    mWriter.saveSong(true);


                } else {
                    if (apiClient != null) {
                        // Sends the whole track, tagged with app version 136.
                        SyncBundle response = apiClient.newUpdateSongData(
                                groupData.getId(),
                                track
                        ).setTheAppVersion(136).execute();

                        // Only the first song and the first group in the response are saved; any
                        // further entries are ignored.
                        if (response != null) {
                            List<SongDetails> songDataList = response.getSongDataList();
                            List<CollabGroup> groupList = response.getGroupDataList();

                            if (songDataList != null && songDataList.size() > 0) {
                                SongDataWriter mWriter = new SongDataWriter(context, groupData, songDataList.get(0));
                                mWriter.saveSong(false);
                            }

                            if (groupList != null && groupList.size() > 0) {
                                CollabGroup updatedGroup = groupList.get(0);

                                GroupDiskWriter mWriter = new GroupDiskWriter(context, updatedGroup);
                                mWriter.saveGroupQuick(false);
                            }

                            // ownerId must be non-null whenever songData is set, or equals throws.
                            // The id is copied into songData only when track.getId() is non-null.
                            if (loopGroup.songSession != null && loopGroup.songSession.songData != null && loopGroup.songSession.ownerId.equals(track.getUserId())) {
                                // An open session that belongs to the track's owner is pointed at
                                // the updated track.
                                loopGroup.songSession.song = track;
                                if (track.getId() != null) {
                                    loopGroup.songSession.songData.setId(Long.toString(track.getId()));
                                }
                            }
                        } else {
                            // With no response the track is still saved locally, but only when it
                            // already has a server id.
                            if (track.getId() != null) {
                                SongDataWriter mWriter = new SongDataWriter(context, groupData, track);
                                mWriter.saveSong(false);
                            }
                        }

                        //Update also the current group in-memory
                        for (ListIterator<SongDetails> ii = loopGroup.songList.listIterator(); ii.hasNext(); ) {
                            SongDetails song = ii.next();
                            // A song matches on its server id, or on the track's offline id. Both
                            // comparisons are made only when the ids they unbox are non-null.
                            // ii.set replaces the entry in place, which is allowed during
                            // iteration.
                            if ((song.getId() != null && track.getId() != null && song.getId().longValue() == track.getId().longValue()) ||
                                    (track.getOfflineId() != null && song.getId() != null && song.getId().longValue() == track.getOfflineId().longValue())) {
                                ii.set(track);
                                break;
                            }
                        }

                    } else {
                        failed = true;
                    }
                }
            }


        } catch (IOException e) {
            // An IOException skips every later step, while the in-memory flag set earlier stays
            // changed.
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // The dialog is dismissed only when this task showed it.
        if (showProgress) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        // At most one callback runs, and none runs when listener is null.
        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }

        } else {
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }
}
