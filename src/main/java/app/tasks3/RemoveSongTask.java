/*
 * Removes a song from a collaborative group. It chooses between a server call and a local-only
 * change based on three things: the group's stored app version, whether the group is new or saved
 * with a positive id, and whether it has more than one member. onPreExecute computes
 * hasMultipleUsers, which doInBackground relies on, and shows the dialog only for shared groups.
 * Local changes go through removeSongFromGroup, which edits both the handler's and the group's
 * song lists and can delete the song's file; the group is then written with GroupDiskWriter. The
 * resulting group, or null after an I/O error, goes to the listener.
 */
package app.tasks3;

import android.content.Context;
import android.util.Log;

import app.autosave.GroupDiskWriter;
import app.autosave.SongDataWriter;
import app.model.CollabGroup;
import app.model.OfflineSongState;
import app.model.SongDetails;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

public class RemoveSongTask extends CoroutineAsyncTask<Void, Void, CollabGroup>
{
    private final String taskName = "Remove Song Async";
    private boolean failed = false;

    private Context context = null;
    private LoadingDialogHelper progressDialog = null;
    private RemoveSongListener listener = null;
    private CollabGroup groupData = null;
    private BandpassClient service = null;
    /**
     * Set in onPreExecute from the member count and read in doInBackground, so it holds its real
     * value only after onPreExecute has run.
     */
    private boolean hasMultipleUsers = false;
    private boolean showProgress = true;
    private SongDetails songData = null;
    private ApplicationClass app = null;
    /**
     * Handler whose songList is edited alongside groupData, which the constructor takes from this
     * same handler.
     */
    private GroupHandler group = null;

    public interface RemoveSongListener
    {
        void onSuccess(CollabGroup groupData);
        void onFailure();
    }

    public RemoveSongTask(Context inputContext, BandpassClient inputService,
                          GroupHandler groupHandler, SongDetails songData,
                          boolean showProgress, RemoveSongListener inputListener)
    {
        listener = inputListener;
        context = inputContext;
        service = inputService;
        this.showProgress = showProgress;
        this.songData = songData;
        group = groupHandler;
        // groupHandler must be non-null. Its groupData reference is captured once here.
        groupData = groupHandler.groupData;
        // The dialog is always built, so context must be non-null; showProgress only decides
        // whether it is shown.
        progressDialog = new LoadingDialogHelper(context);
        app = (ApplicationClass)context.getApplicationContext();

    }

    /**
     * Takes the song out of the handler's song list and the group's song list. When removeFromDisk
     * is set and the song has an id, it also removes the song from the stored id lists and deletes its file. Only the
     * first match in each list is removed.
     */
    private void removeSongFromGroup(CollabGroup groupData, SongDetails songData, boolean removeFromDisk)
    {
        String userName = songData.getUserName();

        // The base directory is the alternate folder when the app uses one. Otherwise it is
        // own-groups when the current user created the group, and joined-groups when not.
        String groupDataDirPath;
        if (app.usesAlternateFolder())
            groupDataDirPath = app.getAlternateFolder();
        else
            groupDataDirPath = groupData.getCreatorId().equals(app.getCurrentUserId()) ? app.getOwnGroupsDir() : app.getJoinedGroupsDir();

        Iterator<SongDetails> songItr = group.songList.iterator();
        while (songItr.hasNext())
        {
            SongDetails compareSong = songItr.next();
            // Songs match when both ids are non-null and equal. When the server version is below
            // 134, a match on user name is also accepted, with two null names counting as equal.
            if ((compareSong.getId() != null && (songData.getId() != null && (compareSong.getId().longValue() == songData.getId().longValue()))) ||
                    (app.getServerVersion() < 134 && ((compareSong.getUserName() == null && userName == null) || (compareSong.getUserName() != null && compareSong.getUserName().equals(userName)))))
            {
                songItr.remove();
                break;
            }
        }

        if (groupData.getSongs() != null)
        {
            Iterator<SongDetails> itr = groupData.getSongs().iterator();
            SongDetails nextSong = null;
            boolean found = false;
            while (itr.hasNext())
            {
                nextSong = itr.next();
                // This list is matched by user name only, not id, so when one user has several
                // songs the first one listed is removed.
                if ((nextSong.getUserName() == null && userName == null) || (nextSong.getUserName() != null && nextSong.getUserName().equals(userName)))
                {
                    found = true;
                    break;
                }
            }
            // found is needed because nextSong still holds the last element when nothing matched.
            if (found)
            {
                itr.remove();
                // Removing the creator's song also turns off the group's show-song flag.
                if (nextSong.getUserName() != null && nextSong.getUserName().equals(groupData.getCreator()))
                    groupData.setShowSong(false);
            }
        }

        Log.d(taskName, "Search222455 Remove song from disk = " + removeFromDisk);
        if (removeFromDisk && songData.getId() != null)
        {
            boolean doneRemove = false;
            // The plain id list is searched only when no song-info list exists. If that search is
            // skipped or misses, the info list is tried when present.
            if (groupData.getSongIds() != null && groupData.getSongInfoList() == null) {
                Iterator<Long> songIdItr = groupData.getSongIds().iterator();
                while (songIdItr.hasNext()) {
                    Long nextSongId = songIdItr.next();
                    // songData.getId() is unboxed here; the check above ensures it is not null.
                    if (nextSongId.longValue() == songData.getId().longValue()) {
                        Log.d(taskName, "Search222455 Removing Id From Song list = " + nextSongId);
                        songIdItr.remove();
                        doneRemove = true;
                        break;
                    }
                }
            }

            if (!doneRemove) {
                if (groupData.getSongInfoList() != null) {
                    Iterator<OfflineSongState> songDataItr = groupData.getSongInfoList().iterator();
                    while (songDataItr.hasNext()) {
                        OfflineSongState nextSongData = songDataItr.next();
                        if (nextSongData.getSongId().longValue() == songData.getId().longValue()) {
                            Log.d(taskName, "Search222455 Removing Id From Song list = " + nextSongData.getSongId());
                            songDataItr.remove();
                            break;
                        }
                    }
                }
            }

            // The path is base directory, group id, a fixed folder name, then song id. For
            // example, base /d, group 7 and song 12 give /d/7/<folder>/12.
            String truePath = groupDataDirPath + "/" + Long.toString(groupData.getId()) + "/Ubgk03iNpwW/" + Long.toString(songData.getId());

            File songFile = new File(truePath);
            // A missing file is only logged; the in-memory removal above stands either way.
            if (songFile.exists()) {
                boolean result = songFile.delete();
                Log.d(taskName, "Search222455 file exists delete it now for id = " + Long.toString(songData.getId()) + "  success delete = " + result);
            } else {
                Log.d(taskName, "Search222455 file Does NOT extist delete it now for id = " + Long.toString(songData.getId()));

            }

        }

    }

    @Override
    protected void onPreExecute()
    {
        // More than one member id marks the group as shared; a null member list counts as
        // single-user.
        hasMultipleUsers = groupData.getMemberIds() != null && groupData.getMemberIds().size() > 1 ? true : false;

        // Single-user groups get no dialog even when showProgress is true.
        if (hasMultipleUsers)
        {
            if (showProgress)
            {
                progressDialog.setTitle(context.getString(R.string.removing_song));
                progressDialog.setMessage(context.getString(R.string.please_wait));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
        }
    }

    @Override
    protected CollabGroup doInBackground(Void... unused)
    {

        try {
            // Groups stored with app version 134 or higher take the id-based path. A null or lower
            // version uses the older server call keyed on user name.
            if (groupData.getAppVersion() != null && groupData.getAppVersion() >= 134) {
                // Only a group that is not new and has a positive id takes the server or
                // offline-sync path below.
                if (!groupData.getIsNewGroup() && groupData.getId() != null && groupData.getId() > 0) {
                    // For a shared group with a client, the server is told first. The local copy
                    // is edited and saved only if that call did not throw.
                    if (hasMultipleUsers && service != null) {
                        service.newDisposeSongData(groupData.getId(), app.getUserProfile().getRegId(), app.getCurrentUserId(), songData).setTheAppVersion(136).execute();
                        removeSongFromGroup(groupData, songData, true);
                        GroupDiskWriter gdWriter = new GroupDiskWriter(context, groupData);
                        gdWriter.saveGroup(false);
                    } else {
                        // Only a negative song id leads to the file being deleted. Otherwise the
                        // song stays on disk, is marked with offline action 2 and a fresh modified
                        // time, and is saved through SongDataWriter.
                        boolean deleteSong = false;
                        if (songData.getId() != null && songData.getId() < 0)
                            deleteSong = true;

                        Log.d(taskName, "Search45 Delete from disk = " + deleteSong + "  song data id = " + songData.getId());

                        removeSongFromGroup(groupData, songData, deleteSong);
                        Log.d(taskName, "Search45 After remove song local group data song ids = " + groupData.getSongIds());
                        songData.setOfflineAction(2);
                        songData.setDateModified(System.currentTimeMillis());

                        GroupDiskWriter gdWriter = new GroupDiskWriter(context, groupData);
                        // The group is written with true before updateGroup and syncOfflineChanges
                        // are called.
                        gdWriter.saveGroup(true);

                        if (!deleteSong) {
                            SongDataWriter sdWriter = new SongDataWriter(context, groupData, songData);
                            sdWriter.saveSong(true);
                        }

                        app.updateGroup(groupData, true, false);

                        app.syncOfflineChanges();
                    }

                    return groupData;
                }
                else
                {
                    // A new or unsaved group takes no server call; the song is removed locally
                    // with file deletion and the group saved with false.
                    removeSongFromGroup(groupData, songData, true);
                    GroupDiskWriter gdWriter = new GroupDiskWriter(context, groupData);
                    gdWriter.saveGroup(false);

                    return groupData;
                }
            }
            else {
                // For older groups the server call takes the whole group plus the song's user
                // name, and its reply replaces the local result.
                CollabGroup remoteGroup = null;
                if (hasMultipleUsers && service != null) {
                    if (!groupData.getIsNewGroup() && groupData.getId() != null) {
                        remoteGroup = service.newDisposeSong(groupData).setLoopIdNum(songData.getUserName()).execute();
                        // A null reply is still returned, so onSuccess can receive null here.
                        if (remoteGroup != null) {
                            GroupDiskWriter gdWriter1 = new GroupDiskWriter(context, remoteGroup);
                            gdWriter1.saveGroup(false);
                        }
                        return remoteGroup;

                    } else {
                        // A new group, or one with no id, has no server call; the song is removed
                        // locally even though the group is shared.
                        removeSongFromGroup(groupData, songData, true);
                        GroupDiskWriter gdWriter1 = new GroupDiskWriter(context, groupData);
                        gdWriter1.saveGroup(false);

                        return groupData;
                    }
                } else {
                    // With a single user or no client, the song is removed locally, the group
                    // saved with true, and a sync started, matching the newer offline branch.
                    removeSongFromGroup(groupData, songData, true);
                    GroupDiskWriter gdWriter = new GroupDiskWriter(context, groupData);
                    gdWriter.saveGroup(true);

                    app.syncOfflineChanges();

                    return groupData;
                }
            }
        } catch (IOException e) {
            failed = true;
        }

        return null;
    }

    @Override
    protected void onPostExecute(CollabGroup result)
    {
        super.onPostExecute(result);

        if (progressDialog != null) {
            // The dialog may have been skipped in onPreExecute for a single-user group, so
            // visibility is checked before dismissing.
            if (showProgress && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        if (failed) {
            if (listener != null) {
                listener.onFailure();
            }
        }
        else {
            if (listener != null) {
                listener.onSuccess(result);
            }
        }
    }
}
