/*
 * Turns comments on or off for the current user's song in a collaboration group and carries that
 * change to the server or to local storage. The constructor captures the group from the
 * GroupHandler host. doInBackground first flips the flag on the host's matching song, then takes
 * one of two paths based on the group's app version. At 134 or above, the updated song is sent as
 * song data and the returned song and group are saved. Below that, the whole group goes through
 * the disable-comments call. Both paths end in application.updateGroup, and onPostExecute closes
 * the optional dialog and tells the listener.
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

public class DisableCommentsAsync extends CoroutineAsyncTask<Void, Void, Void> {
    private final String taskName = "DisableCommentsAsync";
    private CommentsListener listener;
    private Context context;
    private BandpassClient api;
    private GroupHandler host;
    private SongDetails updatedSong;
    private CollabGroup target;
    private boolean failed = false;
    private boolean disable;
    private boolean showDialog;
    private LoadingDialogHelper dialog;

    public DisableCommentsAsync(Context context, BandpassClient api, GroupHandler host, SongDetails updatedSong, boolean disable, boolean showDialog, CommentsListener listener) {
        this.listener = listener;
        this.context = context;
        this.api = api;
        this.showDialog = showDialog;
        this.host = host;
        this.updatedSong = updatedSong;
        // target is the host's group object at construction time, so a later reassignment of
        // host.groupData is not seen by this task.
        if(host.groupData != null){
            target = host.groupData;
        }

        this.disable = disable;

        // The dialog is created even when showDialog is false. It is configured and shown only in
        // onPreExecute, under that flag.
        dialog = new LoadingDialogHelper(context);

    }

    @Override
    protected void onPreExecute() {
        if(showDialog) {
            dialog.setTitle(context.getString(R.string.connecting));
            dialog.setMessage(context.getString(R.string.please_wait));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        ApplicationClass application = ((ApplicationClass) context.getApplicationContext());
        String userName = application.getUserName();
        // Only the first song owned by the current user changes: it matches on user id, or on user
        // name when the server version is below 134. For example, with server version 130 a song
        // whose user name equals the app's matches even if its user id differs.
        for(SongDetails song : host.songList){
            if((song.getUserId() != null && application.getCurrentUserId() != null && song.getUserId().equals(application.getCurrentUserId())) ||
                    (application.getServerVersion() < 134 && song.getUserName() != null && song.getUserName().equals(application.getUserName()))) {
                song.setCommentsDisabled(disable);
                break;
            }
        }
        try {


            // Groups with a null app version or one below 134 take the whole-group path in the
            // else branch. Version 134 and above send only the song data.
            if(target.getAppVersion() != null && target.getAppVersion() >= 134){

                    // When offline, the updated song is saved locally with true passed to
                    // saveSong, and nothing is sent.
                    if(application.isOffline(api)){
                        SongDataWriter writer = new SongDataWriter(context, target, updatedSong);
                        writer.saveSong(true);
                    } else {
                        if (api != null) {
                            // The request is tagged with app version 136. When a bundle comes
                            // back, only the first song and the first group in it are saved.
                            SyncBundle syncBundle = api.newUpdateSongData(target.getId(), updatedSong).setTheAppVersion(136).execute();

                            if (syncBundle != null) {
                                List<SongDetails> songData = syncBundle.getSongDataList();
                                List<CollabGroup> groupData = syncBundle.getGroupDataList();
                                if(songData != null && songData.size() > 0) {
                                    SongDataWriter writer = new SongDataWriter(context, target, songData.get(0));
                                    writer.saveSong(false);
                                }
                                if(groupData != null && groupData.size() > 0){
                                    CollabGroup result = groupData.get(0);
                                    GroupDiskWriter writer = new GroupDiskWriter(context, result);
                                    writer.saveGroupQuick(false);
                                }
                                // The open session is updated only when its owner wrote this song.
                                // The id is copied into songData only when updatedSong.getId() is non-null.
                                if(host.songSession != null && host.songSession.songData != null && host.songSession.ownerId.equals(updatedSong.getUserId())){
                                    host.songSession.song = updatedSong;
                                    if (updatedSong.getId() != null) {
                                        host.songSession.songData.setId(Long.toString(updatedSong.getId()));
                                    }
                                }

                            } else {
                                // With no bundle, the updated song is saved locally only if it
                                // already has a server id.
                                if (updatedSong.getId() != null) {
                                    SongDataWriter writer = new SongDataWriter(context, target, updatedSong);
                                    writer.saveSong(false);
                                }
                            }

                            // replace the matching song (by id or offline id) with the updated one
                            for (ListIterator<SongDetails> iterator = host.songList.listIterator(); iterator.hasNext(); ) {
                                SongDetails listedSong = iterator.next();
                                // An entry matches on either the updated song's id or its offline id.
                                // Both comparisons unbox, so each is skipped when an id is null.
                                if ((listedSong.getId() != null && updatedSong.getId() != null && listedSong.getId().longValue() == updatedSong.getId().longValue()) ||
                                        (updatedSong.getOfflineId() != null && listedSong.getId() != null && listedSong.getId().longValue() == updatedSong.getOfflineId().longValue())) {
                                    // Only the first match is replaced. If none matches,
                                    // host.songList is left as it is and the updated song is not
                                    // added.
                                    iterator.set(updatedSong);
                                    break;
                                }
                            }
                        } else {
                            // With no client while online, nothing is sent or saved on this path,
                            // but updateGroup below still runs.
                            failed = true;
                        }
                    }

            }else{
                // On the older path when offline, the whole group is saved locally with true
                // passed to saveGroupQuick.
                if(application.isOffline(api)){
                    GroupDiskWriter writer = new GroupDiskWriter(context, target);
                    writer.saveGroupQuick(true);
                } else {
                    if (api != null) {
                        // Sends the whole group with the user name and current user id. The local
                        // group save follows only when the call returns without IOException.
                        api.newUpdateDisableComments(target).setTheUserName(userName).setTheUserId(application.getCurrentUserId()).execute();
                        GroupDiskWriter writer = new GroupDiskWriter(context, target);
                        writer.saveGroupQuick(false);
                    } else {
                        failed = true;
                    }
                }
            }
            // Reached after either path unless an IOException was thrown, including when failed
            // was set for a missing client.
            application.updateGroup(target, false, true);
        } catch (IOException e) {
            failed = true;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void test) {
        super.onPostExecute(test);
        if(showDialog){
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        if (failed) {
            if(listener != null) {
                listener.onFailure();
            }
        } else {
            if(listener != null){
                listener.onSuccess();
            }
        }
    }

    public interface CommentsListener {
        void onSuccess();
        void onFailure();
    }
}
