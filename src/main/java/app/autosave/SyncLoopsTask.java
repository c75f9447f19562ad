/*
 * Pushes the locally changed loops and songs of the session's group to the backend in one request,
 * then merges the server's versions back into memory and disk. onPreExecute shows a non-cancelable
 * progress dialog. doInBackground uploads loop recordings through RecordingUploader, sends a
 * SyncBundle with purchase data, the group, loops and songs, and refills the caller's lists in
 * place with the returned loops and songs. With a returned group, it replaces session.groupData,
 * swaps matching entries in session.loopList and session.songList, deletes offline copies that are
 * now synced, and writes loops and group to disk. onPostExecute dismisses the dialog and calls one
 * callback method chosen by the failed and noCredits fields.
 */
package app.autosave;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.fragment.app.FragmentManager;

import bandpass.endpoint.BandpassClient;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SongEvent;
import app.model.SyncBundle;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;

import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.grouploop.SongEditorFragment;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * this class will send loops to backend and persist new version and return the new version back
 * we update the ids and local versions of things
 */
public class SyncLoopsTask extends CoroutineAsyncTask<Void, Void, SyncBundle> {

    private final String tag = "SyncLoopsAsync";
    private List<LoopInfo> loops;
    private List<SongDetails> songs;
    private SyncLoopsCallback callback;
    private Context context;
    private BandpassClient backend;
    private LoadingDialogHelper progressDialog;
    /**
     * failed is set when the API client is missing, a recording upload fails or the sync call
     * throws IOException; a null reply alone leaves it false.
     */
    private boolean failed;
    private boolean noCredits = false;
    private GroupHandler session;

    public interface SyncLoopsCallback {
        void onSuccess(SyncBundle response);
        void onError();
        void onNoCredits();
    }

    public SyncLoopsTask(Context context, GroupHandler groupHandler, List<LoopInfo> offlineLoops,
                         List<SongDetails> offlineSongs, SyncLoopsCallback callback) {
        this.context = context;
        this.session = groupHandler;
        this.loops = offlineLoops;
        this.songs = offlineSongs;
        this.callback = callback;
        progressDialog = new LoadingDialogHelper(this.context);
    }

    @Override
    protected void onPreExecute() {

        String title = "";
        // The suffix names songs only when just songs are given, and loops only when just loops
        // are given; with both or neither it is empty. A single loop shows its own name, e.g. a
        // loop named Intro gives the syncing string followed by " Intro".
        if(loops == null && songs != null){
            title += (songs.size() == 1) ? context.getString(R.string.song) : context.getString(R.string.songs);
        } else if(songs == null && loops != null){
            title += loops.size() == 1 ? loops.get(0).getLoopName() : context.getString(R.string.loops);
        }

        title = context.getString(R.string.syncing) + " " + title;

        progressDialog.setTitle(title);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected SyncBundle doInBackground(Void... voids) {

        CollabGroup returnedGroup = null;

        ApplicationClass app = (ApplicationClass) context.getApplicationContext();

        // Without an API client nothing is uploaded or sent, and failed is set.
        backend = app.getApiClient();

        SyncBundle ecw = null;

        String groupDataPath = app.getJoinedGroupsDir();

        // Files go under the own-groups directory when the current user created the group, matched
        // by creator id or creator name; otherwise they go under the joined-groups directory.
        if((session.groupData.getCreatorId() != null && session.groupData.getCreatorId().equals(app.getCurrentUserId())) ||
                (session.groupData.getCreator() != null && session.groupData.getCreator().equals(app.getUserName()))){
            groupDataPath = app.getOwnGroupsDir();
        }

        try {
            if (backend != null) {

                if(loops != null){
                    RecordingUploader recordingUploader = new RecordingUploader(context, session.groupData, loops);

                    // Recordings are uploaded first so the loops sent carry their blob keys; if
                    // any upload fails, nothing is sent, null is returned and onError follows.
                    boolean recUploaded = recordingUploader.uploadAll();

                    if(!recUploaded){
                        failed = true;
                        return null;
                    }
                }

                SyncBundle dataToSend = new SyncBundle();

                // The fresh profile carries only the purchase and credit fields of the current
                // user, not the whole stored profile.
                UserProfile userProfile = new UserProfile();
                userProfile.setPurchasedPasses(app.getUserProfile().getPurchasedPasses());
                userProfile.setPurchasedSamplerCnt(app.getUserProfile().getPurchasedSamplerCnt());
                userProfile.setPremiumFeatureCredits(app.getUserProfile().getPremiumFeatureCredits());
                userProfile.setPassTimes(app.getUserProfile().getPassTimes());

                dataToSend.setUserData(userProfile);

                List<CollabGroup> groupsToSend = new ArrayList<>();

                groupsToSend.add(session.groupData);

                dataToSend.setGroupDataList(groupsToSend);

                if(loops != null && loops.size() > 0){
                    dataToSend.setLoopDataList(loops);
                }

                if(songs != null && songs.size() > 0){
                    dataToSend.setSongDataList(songs);
                }

                // From app version 134 on, each song in session.songList that has an event
                // pointing at a loop with a negative (offline-created) id is added once with
                // offline action 3. For example, an offline loop -3 used in song A adds A even
                // when the caller passed no songs.
                if(session.groupData.getAppVersion() != null && session.groupData.getAppVersion() >= 134){

                    //we have to check now and add any songs that have been offline deleted
                    //since the new song delete on sync wont catch them
                    if(loops != null && loops.size() > 0  && session.songList != null && session.songList.size() > 0){
                        for(LoopInfo loopInfo: loops){
                            if(loopInfo.getId() != null && loopInfo.getId() < 0){
                                //for each song check their song event loop ids and see if they match
                                for(SongDetails songDetails: session.songList){
                                    if(songDetails.getSongEvents() != null){
                                        for(SongEvent songEvent: songDetails.getSongEvents()){
                                            Log.d("Search455", "iterate song events loop id = " + songEvent.getLoopId() + "  ld id = " + loopInfo.getId());
                                            if(songEvent.getLoopId().longValue() == loopInfo.getId().longValue()){
                                                //this loop appears in the song
                                                if(dataToSend.getSongDataList() == null)
                                                    dataToSend.setSongDataList(new ArrayList<>());

                                                if(!dataToSend.getSongDataList().contains(songDetails)){
                                                    songDetails.setOfflineAction(3);
                                                    dataToSend.getSongDataList().add(songDetails);
                                                    // Creating an empty songs list here means the
                                                    // returned songs are copied back after the call and
                                                    // the song-file cleanup below runs.
                                                    if(songs == null){
                                                        songs = new ArrayList<>();
                                                    }
                                                }

                                                // Scanning this song's events stops at the first
                                                // match, because the song has then been added or was
                                                // already present.
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // The stored registration id, possibly null, is attached as the sender id of the
                // sync call.
                SharedPreferences prefs = this.context.getSharedPreferences(
                        "com.pellabex.grouploop", Context.MODE_PRIVATE);
                String regId = prefs.getString("UserRegIdKey", null);

                ecw = backend.newSyncGroupDataAndLoops(app.getUserName(),
                        dataToSend).setSenderRegId(regId).execute();
                Log.d("Search455", "After calling UploadNewGroups and Loop return ecw == null = " + (ecw == null));

                if (ecw != null) {

                    Log.d("Search455", "GroupLoader after call to upload new group and loops return ECW not null group name = " + session.groupData.getGroupName());

                    if (ecw.getGroupDataList() != null && ecw.getGroupDataList().size() > 0) {
                        // Only the first returned group is used.
                        returnedGroup = ecw.getGroupDataList().get(0);
                    }

                    // The caller's lists are cleared and refilled in place, so their owners see
                    // the server versions, with the ids and offline ids used for matching below.
                    if (loops != null && ecw.getLoopDataList() != null) {
                        loops.clear();
                        loops.addAll(ecw.getLoopDataList());
                    }

                    Log.d("Search455", "Songs == null = " + (songs == null) + "  return ECW songs == null = " + (ecw.getSongDataList() == null));

                    if(songs != null && ecw.getSongDataList() != null){
                        Log.d("Search455", "returned songs size = " + ecw.getSongDataList().size());
                        songs.clear();
                        songs.addAll(ecw.getSongDataList());
                    }

                    // A returned profile replaces the app's profile and is written to disk at
                    // once.
                    if(ecw.getUserData() != null){
                        app.setUserProfile(ecw.getUserData());
                        new UserDiskWriter(context, app.getUserProfile()).saveUser(false);
                    }
                }
            } else {
                failed = true;
            }
        } catch (IOException e) {
            Log.d("Search455", "Update Loop Data Type Failed " + e.toString());
            failed = true;
            // The out-of-credits case is recognised only by the text "No loop credits" in the
            // exception's message; failed is set either way.
            if (e.toString().contains("No loop credits"))
                noCredits = true;
        }

        /**
         * Next we use our synched copy of the group to replace the current group in memory and on disk
         */
        if(returnedGroup != null) {

            // Everything from here on runs only when the reply held a group, still on the
            // background thread, and changes the shared GroupHandler.
            Log.d("Search455", "after upload new loops for group loopInfo list size = " + returnedGroup.getLoopList().size() + "  updated group offline action = " + returnedGroup.getOfflineAction());

            // session.groupData now refers to the returned group, so the folder paths below are
            // built from its id.
            session.groupData = returnedGroup;

            //ha to delete the ones that were synced from the folder also
            File offlineLoopFile = new File(groupDataPath + "/" + Long.toString(session.groupData.getId()) + "/WCb5Tw5pBx");

            // The session loop list is reconciled and offline files are deleted only when loops
            // were given and this group's offline loop folder exists; otherwise the loops are just
            // saved below.
            if(loops != null && offlineLoopFile.exists()) {

                //before we write the group data we want to first set the id for this loop with the synched version
                //then right after that we want to delete any of the recordings
                ListIterator<LoopInfo> li = session.loopList.listIterator();

                // Each session loop whose id equals a synced loop's offline id (new loop) or id
                // (updated loop) is replaced by the synced object. For example, a loop created
                // offline as -3 and returned with id 1207 and offline id -3 replaces the -3 entry,
                // and its native loop gets id "1207".
                while(li.hasNext()){
                    LoopInfo cur = li.next();
                    boolean foundLoop = false;

                    for(LoopInfo curLoopsToReturn: loops){
                        if((curLoopsToReturn.getOfflineId() != null && curLoopsToReturn.getOfflineId().longValue() == cur.getId().longValue())
                            || (curLoopsToReturn.getId() != null && curLoopsToReturn.getId().longValue() == cur.getId().longValue())) {
                            //we found the actual loop so lets set it back in
                            li.set(curLoopsToReturn);
                            foundLoop = true;

                            // Lookup by offline id finds loops that were new, and these take both
                            // the server id and the offline action. Failing that, lookup by server
                            // id only refreshes the offline action, so the loop isn't sent again.
                            LoopNative loopNative = session.getLoopWithId(curLoopsToReturn.getOfflineId());
                            if(loopNative != null){
                                //this was a new loop that synced up
                                Log.d("Search455", "setting loopNative id to updated id = " + curLoopsToReturn.getId());
                                loopNative.setLoopId(Long.toString(curLoopsToReturn.getId()));

                                loopNative.setOffline_action(curLoopsToReturn.getOfflineAction());
                            } else {
                                loopNative = session.getLoopWithId(curLoopsToReturn.getId());
                                if(loopNative != null){
                                    //this was a modified loop and we just need to set the appropriate offline action so we dont just try updating it again later
                                    Log.d("Search455", "Found synced loop that was not a new loop but just updated id = " + curLoopsToReturn.getId());
                                    loopNative.setOffline_action(curLoopsToReturn.getOfflineAction());
                                }
                            }

                            break;
                        }
                    }

                    if(foundLoop)
                        continue;
                }

                if(loops != null) {
                    // Files named exactly by a synced loop's offline id, e.g. "-3", are deleted.
                    // deleteOfflineFiles then removes the .gli, .glb and .glw copies from the
                    // second folder.
                    File[] files = offlineLoopFile.listFiles();
                    for (File fl : files) {
                        String tempName = fl.getName();

                        //we need to go through all loops now
                        for(LoopInfo loopInfo: loops){
                            if(loopInfo.getOfflineId() != null){
                                if(Long.toString(loopInfo.getOfflineId()).equals(tempName)){
                                    fl.delete();
                                    break;
                                }
                            }
                        }
                    }
                }

                //we also need to look through the other old backup folder and delete the ones that are now fully backed up
                deleteOfflineFiles(session.groupData, loops, groupDataPath);
            }

            //now just like loops we want to update the song list if we are using the newer loop version and present song list this way
            if(returnedGroup.getAppVersion() != null && returnedGroup.getAppVersion() >= 134){

                // For app version 134 and above, songs are reconciled like loops against the
                // offline song folder. Older or unset versions take the returned group's song list
                // as a whole.
                File offlineSongFile = new File(groupDataPath + "/" + Long.toString(session.groupData.getId()) + "/Ubgk03iNpwW");

                if(songs != null && offlineSongFile.exists()){
                    //lets do the same search as for loops here
                    ListIterator<SongDetails> li = session.songList.listIterator();

                    while(li.hasNext()){
                        SongDetails cur = li.next();

                        // A session song matches when a synced song's offline id or id equals its
                        // id, the same rule used for loops.
                        for(SongDetails curSongs: songs){
                            Log.d("Search455", "iterate current songs offline sdSynced id = " + curSongs.getOfflineId() + "  sd offline id = " + cur.getId() + "  sd synced offline action = " + curSongs.getOfflineAction() + "  sd offlineaction = " + cur.getOfflineAction());
                            if((curSongs.getOfflineId() != null && curSongs.getOfflineId().longValue() == cur.getId().longValue())
                                    || (curSongs.getId() != null && curSongs.getId().longValue() == cur.getId().longValue())) {
                                //we found the actual song so lets set it back in
                                li.set(curSongs);

                                // If the open song session was on this song, under its old or new
                                // id, it is restarted on the synced song. This needs context to be
                                // a SequencerActivity; the editor fragment is looked up by tag and
                                // may be null.
                                if(session.songSession != null && session.songSession.song.getId() != null &&
                                        (session.songSession.song.getId().equals(curSongs.getId()) ||
                                                (curSongs.getOfflineId() != null && session.songSession.song.getId().equals(curSongs.getOfflineId())))){
                                    SongEditorFragment songEditorFragment = null;
                                    FragmentManager fragmentManager = ((SequencerActivity)context).getSupportFragmentManager();
                                    songEditorFragment = (SongEditorFragment)fragmentManager.findFragmentByTag("SongEditorFragTag");
                                    session.startSongSession(context, curSongs, app.getCurrentUserId(), songEditorFragment, false);
                                }

                                break;
                            }
                        }
                    }

                    // As with loops, song files named by a synced song's offline id are deleted.
                    File[] files = offlineSongFile.listFiles();
                    for(File fl : files) {
                        String tempName = fl.getName();

                        //we need to go through all songs now
                        for(SongDetails songDetails: songs){
                            Log.d("Search455", "iterate cur songs to find old saved file filename = " + tempName + "  offline id = " + songDetails.getOfflineId());
                            if(songDetails.getOfflineId() != null){
                                if(Long.toString(songDetails.getOfflineId()).equals(tempName)){
                                    fl.delete();
                                    break;
                                }
                            }
                        }
                    }

                }
            } else {
                // The returned group's songs replace session.songList, and the first song matching
                // the open session restarts that session.
                if(returnedGroup.getSongs() != null){
                    session.songList = returnedGroup.getSongs();
                    for(SongDetails sd: session.songList){

                        if(session.songSession != null && session.songSession.song.getId() != null &&
                                (session.songSession.song.getId().equals(sd.getId()) ||
                                        (sd.getOfflineId() != null && session.songSession.song.getId().equals(sd.getOfflineId())))){

                            SongEditorFragment songEditorFragment = null;
                            FragmentManager fragmentManager = ((SequencerActivity)context).getSupportFragmentManager();
                            songEditorFragment = (SongEditorFragment)fragmentManager.findFragmentByTag("SongEditorFragTag");

                            session.startSongSession(context, sd, app.getCurrentUserId(), songEditorFragment, false);

                            break;
                            //we found the current song and now we need to go through and find it and do a session
                            //update because the current ongoing song might still be pointing to old ids
                        }
                    }
                }
            }

            // save loops in normal way
            LoopListWriter loopListWriter = new LoopListWriter(context, returnedGroup, loops, null, groupDataPath);
            // Loops are saved for the returned group under the directory chosen at the start.
            loopListWriter.saveLoops();

            //if any loop, or else any song, still has an offline action then the group is marked as not fully synced
            boolean loopNotSynced = false;
            // The group gets offline action 3 when any session loop, or else any session song,
            // still has a nonzero offline action; otherwise the returned group's own action is
            // kept.
            for (LoopInfo loopInfo : session.loopList) {
                if (loopInfo.getOfflineAction() != 0) {
                    returnedGroup.setOfflineAction(3);
                    loopNotSynced = true;
                    break;
                }
            }

            if(!loopNotSynced){
                if(session.songList != null){
                    for(SongDetails songDetails: session.songList){
                        if(songDetails.getOfflineAction() != 0){
                            returnedGroup.setOfflineAction(3);
                        }
                    }
                }
            }

            GroupDiskWriter writer = new GroupDiskWriter(context, returnedGroup);
            // The group is written to disk and then passed to the app, both with the offline
            // action set above.
            writer.saveGroupQuick(false);

            app.updateGroup(returnedGroup, false, false);
        }

        // Returns the raw reply, which is null on any failure and also when the backend returned
        // nothing.
        return ecw;
    }

    @Override
    protected void onPostExecute(SyncBundle synchBundle) {
        super.onPostExecute(synchBundle);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // When failed is set, noCredits picks onNoCredits over onError; a null callback drops the
        // outcome.
        if (failed) {
            if(noCredits){
                if(callback != null)
                    callback.onNoCredits();
            } else {
                if(callback != null)
                    callback.onError();
            }
        } else {
            if(callback != null)
                callback.onSuccess(synchBundle);
        }
    }

    /**
     * For each loop with a negative offline id, deletes <offlineId>.gli, .glb and .glw (e.g.
     * -3.gli) from a fixed subfolder of the group's folder under basePath. A null or non-negative
     * offline id leaves files alone, and missing files are skipped.
     */
    private void deleteOfflineFiles(CollabGroup groupData, List<LoopInfo> loops, String basePath){

        if(groupData != null && loops != null){

            String offlineFolderPath = basePath + "/" + Long.toString(groupData.getId()) + "/wUaKYLhBbt/";

            //we will delete all loops listed here
            for(LoopInfo loopInfo: loops){
                //we now search for the file and delete this loop
                if(loopInfo.getOfflineId() != null){
                    if(loopInfo.getOfflineId() < 0){
                        String filename = Long.toString(loopInfo.getOfflineId()) + ".gli";
                        filename = offlineFolderPath + filename;

                        File file = new File(filename);
                        if(file.exists()){
                            file.delete();
                        }

                        filename = Long.toString(loopInfo.getOfflineId()) + ".glb";
                        filename = offlineFolderPath + filename;

                        file = new File(filename);
                        if(file.exists()){
                            file.delete();
                        }

                        filename = Long.toString(loopInfo.getOfflineId()) + ".glw";
                        filename = offlineFolderPath + filename;

                        file = new File(filename);
                        if(file.exists()){
                            file.delete();
                        }
                    }
                }
            }
        }

    }


}
