/*
 * Saves the song currently being edited in a group, on disk and optionally on the server.
 * onPreExecute builds the song from the group and puts it into the group's song list on the main
 * thread. doInBackground waits for any running application sync, then chooses an older or newer
 * save path from the group's app version and from whether it should and can reach the server. Both
 * paths write the results to disk and keep group.songList in step through replaceSongInList. The
 * song, which the server's copy may have replaced, and the songUpdated flag go to onSuccess;
 * failed sends onFailure instead.
 */
package app.tasks3;

import android.content.Context;

import app.autosave.GroupDiskWriter;
import app.autosave.SongDataWriter;
import app.model.CollabGroup;
import app.model.OfflineSongState;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;

import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class UpdateSongTask extends CoroutineAsyncTask<Void, Void, CollabGroup> {

    private final String taskName = "Update Song";
    private UpdateSongCallback callback;
    private boolean failed = false;
    private Context context;
    private GroupHandler group;
    private SongDetails songData;
    private boolean syncToServer;
    private BandpassClient bandpassClient;
    /**
     * True only when the server returned at least one song on the newer path, which tells the
     * callback that songData now holds the server's copy.
     */
    private boolean songUpdated = false;

    public UpdateSongTask(Context context, GroupHandler group, boolean syncToServer, UpdateSongCallback callback){
        this.callback = callback;
        this.context = context;
        this.group = group;
        this.syncToServer = syncToServer;
    }

    /**
     * Replaces the first entry whose id equals either the song's id or its offline id, so an entry
     * stored under a temporary offline id is swapped for the saved song. With no match, the list
     * is left as it is and nothing is added.
     */
    private void replaceSongInList(){
       //Looking through local cache to replace data if needed
        ListIterator<SongDetails> iterator = group.songList.listIterator();

        while (iterator.hasNext()) {
            SongDetails songItem = iterator.next();

            if ((songItem.getId() != null
                    && songData.getId() != null
                    && songItem.getId().longValue() == songData.getId().longValue()) || (songItem.getId() != null && songData.getOfflineId() != null && songItem.getId().longValue() == songData.getOfflineId().longValue())) {
                iterator.set(songData);
                break;
            }
        }

    }

    /**
     * Keeps one info entry per song id. An existing entry only gets a fresh modified time; a
     * missing one is added with the song's user and marked as not deleted. Both ids are unboxed,
     * so songData and every existing entry must have non-null ids.
     */
    private void updateSongEntry (CollabGroup groupData, SongDetails songData) {
        if (groupData.getSongInfoList () == null) {
            groupData.setSongInfoList (new ArrayList<OfflineSongState> ());
        }

        Boolean found = false;

        for (OfflineSongState song : groupData.getSongInfoList ()) {
            if (song.getSongId ().longValue () == songData.getId ().longValue ()) {
                song.setSongId (songData.getId ());
                song.setDateModified (System.currentTimeMillis ());

                found = true;
                break;
            }
        }

        if (!found) {
            OfflineSongState song = new OfflineSongState ();
            song.setSongId (songData.getId ());
            song.setDateModified (System.currentTimeMillis ());
            song.setUserId (songData.getUserId ());
            song.setIsDeletedOffline (false);

            groupData.getSongInfoList ().add (song);
        }
    }


    @Override
    protected void onPreExecute() {

        // Built here, before the background work, so doInBackground and the callback share this
        // one snapshot; doInBackground may later replace it with the server's copy.
        songData = group.buildCurrentSongData(-1L);

        CollabGroup groupData = group.groupData;

        // Check the local list and replace it if it exists. If not, add it
        if (groupData.getSongs() == null) {
            groupData.setSongs(new ArrayList<>());
        }

        //Looking through local cache to replace data if needed
        Boolean containsSong = false;
        int i = 0;
        // An entry matches when the user names or the user ids are equal. i then points at it; for
        // example, a match at the third entry leaves i at 2 for the set call below.
        for (SongDetails song : groupData.getSongs()) {
            if ((song.getUserName() != null && songData.getUserName() != null && song.getUserName().equals(songData.getUserName())) || (song.getUserId() != null && songData.getUserId() != null && song.getUserId().equals(songData.getUserId()))) {
                containsSong = true;
                break;
            }
            i++;
        }

        // Add or replace the song data in the local list
        if (containsSong) {
            groupData.getSongs().set(i, songData);
        } else {
            groupData.getSongs().add(songData);
        }
    }

    @Override
    protected CollabGroup doInBackground(Void... voids) {

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        // Wait while the application is still busy
        while (app.syncInProgress) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        CollabGroup groupData = group.groupData;

        // A group without an id is not saved at all, and the null result reaches onSuccess because
        // failed stays false.
        if (groupData.getId() == null) {
            return null;
        }

        CollabGroup newGroupData = null;
        SongDataWriter songWriter;
        // Stamped before either path, so both the sent song and the saved song carry this time.
        songData.setDateModified (System.currentTimeMillis ());

        try {
            // Groups with no recorded version, or a version below 134, use the whole-songs
            // request; others use the song-data request, which returns a bundle.
            if (groupData.getAppVersion() == null || groupData.getAppVersion() < 134) {

                new StringBuilder ().append ("Search45").append (" Save song app version < 134 should sync = ").append (syncToServer).append ("  has network = ").append (app.isNetworkAvailable ()).toString ();

                if (syncToServer && app.isNetworkAvailable ()) {
                    bandpassClient = app.getApiClient();

                    if (bandpassClient != null) {
                        // The returned group is written to disk, but the in-memory groupData is
                        // what goes to updateGroup; newGroupData may be null and then reaches
                        // onSuccess as null.
                        newGroupData = bandpassClient.newUpdateSongs(groupData.getId(), songData).setTheUserName(songData.getUserName()).execute();

                        if (newGroupData != null) {
                            GroupDiskWriter groupWriter = new GroupDiskWriter(context, newGroupData);
                            groupWriter.saveGroupQuick (false);
                        }

                        replaceSongInList ();

                        app.updateGroup(groupData, false, false);
                    } else {
                        failed = true;
                    }
                } else {

                    // When the older path does not reach the server, the local group is saved and
                    // also returned as the result.
                    GroupDiskWriter groupWriter = new GroupDiskWriter(context, groupData);
                    groupWriter.saveGroupQuick (true);

                    replaceSongInList ();

                    app.updateGroup(groupData, false, false);

                    newGroupData = groupData;
                }
            } else {

                if (syncToServer && app.isNetworkAvailable ()) {
                    bandpassClient = app.getApiClient();

                    if (bandpassClient != null) {
                        // The bundle may carry the stored song and the stored group; each is used
                        // only when its list is non-empty.
                        SyncBundle bundle = bandpassClient.newUpdateSongData(groupData.getId(), songData).setTheAppVersion(136).execute();

                        if (bundle != null) {
                            List<SongDetails> returnedSongs = bundle.getSongDataList ();
                            List<CollabGroup> returnedGroups = bundle.getGroupDataList ();

                            if (returnedSongs != null && returnedSongs.size () > 0) {
                                new StringBuilder ().append ("Search45").append (" Return songs not null set new upload to true song data offline action = ").append (songData.getOfflineAction ());

                                songUpdated = true;
                                // Replaced by the server's first song, so the session update,
                                // replaceSongInList and the callback all see the server's id.
                                songData = returnedSongs.get (0);
                                new SongDataWriter (context, groupData, songData).saveSong (false);
                            }

                            if (returnedGroups != null && returnedGroups.size () > 0) {
                                newGroupData = returnedGroups.get (0);

                                new StringBuilder ().append ("Search45").append (" Write returned groupdata to disk offline action = ").append (newGroupData.getOfflineAction ());

                                new GroupDiskWriter (context, newGroupData).saveGroupQuick (false);
                            } else {
                                // With no group in the bundle, the result is null even though the
                                // request succeeded.
                                newGroupData = null;
                            }

                            // Keep the open song session in step with the song returned by the server
                            if (group.songSession != null && group.songSession.songData != null && group.songSession.ownerId.equals (songData.getUserId ())) {
                                new StringBuilder ().append ("Search45").append (" After save setting songdata native to songdata id = ").append (songData.getId ()).append ("  song data offline action = ").append (songData.getOfflineAction ());

                                // The session receives the server's song object, and its song data
                                // gets the id as text; this happens only when the session owner
                                // matches the song's user id.
                                group.songSession.song = songData;
                                group.songSession.songData.setId (Long.toString (songData.getId ()));
                            }
                        } else {
                            // When the bundle is null, the local song is still saved if it has an
                            // id, and the result is null.
                            if (songData.getId () != null) {
                                new SongDataWriter (context, groupData, songData).saveSong (false);
                            }

                            newGroupData = null;
                        }

                        // Runs after the bundle is applied, so a song with a new server id can
                        // still replace the entry holding its offline id.
                        replaceSongInList ();
                    } else {
                        failed = true;
                    }
                } else {

                    // A song without an id is not written on this local path; only the unchanged
                    // group is returned.
                    if (songData.getId () != null) {

                        new StringBuilder().append ("Search45").append (" Write SongData to disk for group = ").append (groupData.getGroupName ()).append ("  for id = ").append (songData.getId ()).toString ();

                        // A song with a negative id and action 0 is marked 1; for example, id -3
                        // with action 0 becomes action 1, while id 7 keeps its action.
                        if (songData.getId () < 0 && songData.getOfflineAction () == 0)
                            songData.setOfflineAction (1);

                        // The group is marked 3 unless it already holds 1, 2 or 4, which are kept
                        // as they are.
                        if (group.groupData.getOfflineAction () != 1 && group.groupData.getOfflineAction () != 2 && group.groupData.getOfflineAction () != 4)
                            group.groupData.setOfflineAction(3);

                        songWriter = new SongDataWriter (context, groupData, songData);
                        songWriter.saveSong(true);

                        if (group.songSession != null && group.songSession.songData != null) {
                            // Copies the song's possibly changed offline action onto the open
                            // session so both agree.
                            group.songSession.songData.setOffline_action (songData.getOfflineAction ());
                        }

                        if (groupData.getSongIds() == null)
                            groupData.setSongIds(new ArrayList<>());

                        // The id is added only once, so repeated saves of the same song leave a
                        // single entry.
                        if (!groupData.getSongIds().contains(songData.getId())) {
                            groupData.getSongIds().add(songData.getId());

                            new StringBuilder ().append ("Search45").append (" add song to ids = ").append (songData.getId ()).toString ();
                        }

                        updateSongEntry(groupData, songData);

                        // Written after the id list and the song info are updated, so the saved
                        // group includes both.
                        GroupDiskWriter groupWriter = new GroupDiskWriter(context, groupData);
                        groupWriter.saveGroupQuick (true);

                        replaceSongInList ();

                    }

                    newGroupData = groupData;
                }
            }
        } catch (IOException e) {
            // Any IOException fails the whole task and returns null, even if some disk writes
            // already happened.
            failed = true;
            return null;
        }


        return newGroupData;
    }

    @Override
    protected void onPostExecute(CollabGroup groupData) {
        super.onPostExecute(groupData);

        // failed takes priority, so onSuccess runs with a null group whenever a path returned null
        // without marking failure.
        if (failed) {
            if (callback != null)
                callback.onFailure(context);

        } else {

            if (callback != null)
                callback.onSuccess(context, groupData, songData, songUpdated);
        }
    }

    public interface UpdateSongCallback {
        void onSuccess(Context context, CollabGroup groupData, SongDetails songData, boolean songUpdated);
        void onFailure(Context context);
    }

}
