/*
 * Holds the Java-side state of one open collaborative group and links its model objects
 * (CollabGroup, LoopInfo, SongDetails, MemberProfile) to the native audio engine reached through
 * nativeGroup. Many loop and track calls look up the engine's current loop and its selected track
 * on each call and forward to them, returning a default when either is absent. Two inner sessions
 * hold the open loop (loopSession) and the open song (songSession): song setup copies a
 * SongDetails into a native SongDataNative, and buildCurrentSongData copies it back.
 * setGroupNative has to run first, because it stores the engine, derives recoveryPath and creates
 * the single-thread executor that autosave and undo tasks are posted to. Group app version 134
 * splits behaviour: below it, songs are matched by user id or name and kept inside the group data;
 * from it on, they are matched by song id.
 */
package com.pellabex.grouploop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import app.autosave.OglDiskWriter;
import app.autosave.SaveGroupRunnable;
import app.model.CollabGroup;
import app.model.KeySettings;
import app.model.LoopEvent;
import app.model.LoopInfo;
import app.model.MemberProfile;
import app.model.NoteEvent;
import app.model.SongDetails;
import app.model.SongEvent;
import app.model.Track;
import app.model.UserProfile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.RemoveSongTask;
import app.tasks3.SampleWavDecodeAsync;
import app.ui.NativeListHelper;
import app.ui.SampleIdGenerator;
import app.ui.StringPair;
import app.utilities.LoopDataList;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.lib.audio.nativeaudio.DX10;
import com.pellabex.lib.audio.nativeaudio.OblaDex;
import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.GroupNative;
import com.pellabex.lib.audio.nativeaudio.JX10;
import com.pellabex.lib.audio.nativeaudio.KeyMapHolder;
import com.pellabex.lib.audio.nativeaudio.Kicker;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.Piano;
import com.pellabex.lib.audio.nativeaudio.SampleInstrument;
import com.pellabex.lib.audio.nativeaudio.ScaledInstrument;
import com.pellabex.lib.audio.nativeaudio.SimpleSine;
import com.pellabex.lib.audio.nativeaudio.SongDataNative;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.nativeaudio.Troiscillator;
import com.pellabex.lib.audio.nativeaudio.Whoosher;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GroupHandler {

    private final String tag = "GroupHandler";
    public LoopEvent pendingSongRef;
    /**
     * When set, openLoopForEdit edits this loop instead of looking one up by id, and it does not
     * bump the edit version. reloadLoop clears it.
     */
    public LoopInfo editLoop = null;

    /**
     * Filled by loadHeadSong with a snapshot of the open song. It is null when no song session
     * exists.
     */
    public SongDetails tempSong = null;

    /**
     * The group model. Many methods dereference it without a null check, so it must be set before
     * they run.
     */
    public CollabGroup groupData;
    /**
     * Native engine handle, stored by setGroupNative. Some methods check it for null; the short
     * forwarding methods near the end do not.
     */
    public GroupNative nativeGroup;
    /**
     * Song models used for id and user lookups. hasUnsavedChanges counts their offline actions
     * only for groups at app version 134 or above.
     */
    public List<SongDetails> songList = new ArrayList<>();
    /**
     * Clone taken by openLoopForEdit before the loop is changed. The clone is written to disk
     * under recoveryPath, so the state from before the edit can be restored.
     */
    public LoopInfo editLoopCopy = null;
    /**
     * Created once, in setGroupNative, the first time that method runs.
     */
    public CommentsLoader commentsLoader;

    /**
     * Does nothing when there is no engine or no current loop. saveCurrentLoop calls it first,
     * before the loop is handed back to the list.
     */
    public void detachMidiFromLoop() {
        LoopNative loop;
        if (nativeGroup != null) {
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                loop.detachMidi();
            }
        }
    }

    /**
     * Read back by getRecStartQuantize, which returns 0 when no current loop exists.
     */
    public void setRecStartQuantize(int quantize) {
        LoopNative loop;
        if (nativeGroup != null) {
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                loop.setRec_start_quantize(quantize);
            }
        }
    }

    /**
     * Returns true as soon as one track holds at least one event. A null track list, or tracks
     * that are all empty, give false, so sumLoopMeasures leaves out loops that were never filled.
     */
    private boolean hasTrackEvents(LoopInfo loop) {
        List<Track> tracks = loop.getTracks();
        if (tracks != null) {
            for (Track tr : tracks) {
                if (tr.getEvents() != null && tr.getEvents().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false when either song is null. For groups below 134, a match on either user id or
     * user name is enough: && binds tighter than ||, so the test is (ids equal) or (names equal).
     */
    public boolean isSameSong(SongDetails newData, SongDetails oldData){
        boolean isSameSong = false;
        if (oldData != null && newData != null ) {
            // A null group app version is treated like a new group and falls through to the id
            // comparison.
            if (groupData.getAppVersion() != null && groupData.getAppVersion() < 134) {
                // older groups identify a song by its user id or user name
                if (newData.getUserId() != null && oldData.getUserId() != null
                        && newData.getUserId().equals(oldData.getUserId())
                        || newData.getUserName() != null && oldData.getUserName() != null
                        && newData.getUserName().equals(oldData.getUserName())) {
                    isSameSong = true;
                }
            } else {
                if (newData.getId() != null && oldData.getId() != null) {
                    // Compares longValue() so that two distinct Long objects holding, say, 42
                    // count as equal. Comparing the boxes would only match the same object. A null
                    // id on either side gives false.
                    if (newData.getId().longValue() == oldData.getId().longValue()){
                        isSameSong = true;
                    }
                }
            }
        }
        return isSameSong;
    }

    /**
     * Sets the master-FX flag and tells the engine before the volumes are applied, so the loop
     * mode starts with this user's mix.
     */
    public void switchToLoopMode(String userName, NoteLengthsFragment nlFrag) {
        nativeGroup.SetUpdateMasterFXFlag(userName);
        nativeGroup.notifyEngineSetToLoop();
        applyVolumes(userName, nlFrag);
    }

    public void eraseTrackEvents() {
        /* erases all paint events from the track */
        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                loop.eraseAllEventsFromTrack();
            }
        }
    }

    /**
     * Tells the engine right away. Volumes and the FX flag follow 750 ms later on a Handler bound
     * to the calling thread's Looper, so the caller needs a Looper thread such as the main thread.
     */
    public void switchToSongDelayed(boolean applyVolumes, NoteLengthsFragment nlFrag){
        nativeGroup.notifyEngineSetToSong();

        if (applyVolumes) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The user name is read from songSession when the runnable fires, not when the
                    // call is made. If the session was cleared or its name is null by then,
                    // neither the FX flag nor the volumes are applied.
                    String userName = null;
                    if (songSession != null) {
                        userName = songSession.userName;
                    }
                    if (userName != null) {
                        nativeGroup.SetUpdateMasterFXFlag(userName);
                    }
                    if (userName != null) {
                        applyVolumes(userName, nlFrag);
                    }
                }
            }, 750);
        }
    }

    /**
     * A null userName skips the FX flag. applyVolumes is still called and then falls back to the
     * creator's stored volumes.
     */
    public void switchToLooper(String userName, NoteLengthsFragment nlFrag) {
        if (userName != null) {
            nativeGroup.SetUpdateMasterFXFlag(userName);
        }
        nativeGroup.notifyEngineSetToLooper();
        applyVolumes(userName, nlFrag);
    }

    /**
     * Only non-proposed loops with at least one track event count. Example: loops of 4 measures
     * with events, 8 measures but proposed, and 2 measures with no events sum to 4. canAddLoop
     * compares this sum against its cap.
     */
    public int sumLoopMeasures(){
        int sum = 0;
        for (LoopInfo loop : loopList) {
            if (!loop.getIsProposed() && hasTrackEvents(loop)) {
                sum += loop.getMeasures();
            }
        }
        return sum;
    }

    /**
     * Swaps the first group song that isSameSong matches for newSong, in place through the
     * ListIterator. The list size stays the same, and nothing changes when no song matches or the
     * group has no song list.
     */
    public void replaceSongInList(SongDetails newSong){
        if (groupData.getSongs() != null) {
            ListIterator songs = groupData.getSongs().listIterator();
            while (songs.hasNext()) {
                SongDetails song = (SongDetails) songs.next();

                if (isSameSong(newSong, song)) {
                    songs.set(newSong);
                    break;
                }
            }
        }
    }

    /**
     * Makes newLoop, or a clone of the listed loop with loopId, the current edit loop, under a
     * fresh identity owned by userName and creatorId. It returns null before touching any state
     * when neither source exists.
     */
    public LoopInfo copyLoop(Context ctx, String creatorId, String userName, long loopId, LoopInfo newLoop) {
        if (newLoop == null && getLoopById(loopId) == null) {
            return null;
        }
        // The engine's current loop is removed and the session loop loses its current flag before
        // the copy takes over. The copy then becomes loopSession.loop.
        nativeGroup.RemoveLoopNow(getCurrentLoop());
        loopSession.loop.setCurrentLoop(false);

        String copyString = ctx.getString(R.string.copy);

        String loopName = null;
        String origName = null;

        if (newLoop == null && getLoopById(loopId) == null) {
            return null;
        }

        if (newLoop == null) {
            newLoop = getLoopById(loopId).clone();
        }

        // The source author is its creator id when non-empty, otherwise its user name. The
        // decision about originalCreator below uses this value.
        if (newLoop.getCreatorId() != null && newLoop.getCreatorId().length() > 0) {
            origName = newLoop.getCreatorId();
        }
        else {
            origName = newLoop.getUserName();
        }

        // The localized copy word is appended only once. Example: "Funky drum pattern" (18 chars)
        // plus a space and a 4-letter word gives 23 chars, which is over 20, so substring(0,19)
        // keeps the first 19 characters.
        if (newLoop.getLoopName().contains(ctx.getString(R.string.copy))){
            loopName = newLoop.getLoopName();
        }
        else {
            loopName = newLoop.getLoopName() + " " + copyString;
        }
        if (loopName.length() > 20){
            loopName = loopName.substring(0,19);
        }

        // Id -1 marks the copy as not yet stored. Votes, comments and points are reset so that
        // nothing carries over from the source.
        newLoop.setId(-1L);
        newLoop.setLoopName(loopName);
        newLoop.setUserName(userName);
        newLoop.setCreatorId(creatorId);
        newLoop.setPoints(0);
        newLoop.setUpVoteNames(new ArrayList<String>());
        newLoop.setDownVoteNames(new ArrayList<String>());
        newLoop.setCommentNames(new ArrayList<String>());
        newLoop.setComments(new ArrayList<>());
        newLoop.setCommentDataId(null);
        newLoop.setDateCreated(System.currentTimeMillis());

        // originalCreator is set only when the source author is neither the new user name nor the
        // new creator id and no originalCreator exists yet. The first outside author is therefore
        // kept through later copies.
        if (!origName.equals(userName) &&
                !origName.equals(creatorId) &&
                (newLoop.getOriginalCreator() == null || newLoop.getOriginalCreator().length() < 1)) {
            newLoop.setOriginalCreator(origName);
        }

        newLoop.setCurrentLoop(true);
        loopSession.loop = newLoop;
        loopDirty = false;

        return newLoop;
    }

    /**
     * Returns false when no track is selected, rather than asking the engine.
     */
    public boolean isRecording() {
        TrackNative selectedTrack = getSelectedTrack();

        if (selectedTrack == null) {
            return false;
        }

        return selectedTrack.getIsRec();
    }

    /**
     * Returns whether the engine has the loop. When editLoop is null, the loop comes from loopList
     * by id; a null result gives false before any state changes.
     */
    public boolean openLoopForEdit(Context ctx, long loopId, boolean getFromEditLoop, SongEditorFragment songEditorFrag) {
        LoopInfo loopToEdit = editLoop;
        boolean isEditLoop = loopToEdit != null;
        if (!isEditLoop) {
            loopToEdit = getLoopById(loopId);
        }
        if (loopToEdit == null) {
            new StringBuilder().append("Search2223 Failed to get edit loop with id id = ").append(loopId);
            return false;
        }

        // The clone is written to disk on CoroutineAsyncTask.TASK_EXECUTOR, and the proposed flag
        // is cleared, before the engine is asked. Both happen even when the engine then reports no
        // such loop.
        editLoopCopy = loopToEdit.clone();

        loopToEdit.setIsProposed(false);
        OglDiskWriter oglDiskWriter = new OglDiskWriter(editLoopCopy,recoveryPath);
        oglDiskWriter.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);

        boolean hasLoopInGroup = nativeGroup.editThisLoop(Long.toString(loopId));
        // On success, the old session loop loses its current flag, and the edited loop leaves
        // loopList and becomes loopSession.loop. saveCurrentLoop puts it back into the list.
        if (hasLoopInGroup) {
            loopSession.loop.setCurrentLoop(false);

            loopList.remove(loopToEdit);
            loopToEdit.setCurrentLoop(true);
            loopSession.loop = loopToEdit;

            // Only a loop looked up by id gets its engine edit version raised by one, for example
            // 3 to 4. A preset editLoop keeps its version.
            if (!isEditLoop) {
                int tempEditVersion = getCurrentLoop().getEdit_version();
                tempEditVersion ++;
                getCurrentLoop().setEdit_version(tempEditVersion);
            }

            // A saved loop is reopened as a new, unsaved one: both the engine id and the model id
            // become -1, and loopDirty becomes false.
            if (loopSession.loop.getIsSaved() != null && loopSession.loop.getIsSaved()) {
                getCurrentLoop().setIs_saved(false);
                loopSession.loop.setIsSaved(false);
                getCurrentLoop().setLoopId("-1");
                loopSession.loop.setId(-1L);
                loopDirty = false;
            }
            else if (editLoop == null && pendingEditLoop == null) {
                // Dirty only when neither editLoop nor pendingEditLoop is set and the id is above
                // 10 or below -2. Example: id 57 gives true, while ids 5 and -1 give false.
                loopDirty = loopSession.loop.getId() != null
                        && (loopSession.loop.getId() > 10 || loopSession.loop.getId() < -2);
            }

        }

        return hasLoopInGroup;
    }

    /**
     * Requires a current loop, since its id string is read without a check. An empty or null
     * string gives -1, and a non-numeric string makes Long.parseLong throw NumberFormatException.
     */
    public long getCurrentLoopId() {
        long loopId = -1;
        String loopIdString = getCurrentLoop().getLoopId();
        if (loopIdString != null && loopIdString.length() != 0) {
            loopId = Long.parseLong(loopIdString);
        }

        return loopId;
    }

    /**
     * Returns null when loopList holds no loop with this id.
     */
    public List<Track> getLoopTracks(long loopId) {
        LoopInfo info = getLoopById(loopId);
        if (info != null) {
            return info.getTracks();
        }
        return null;
    }

    /**
     * Falls back to 1 measure when there is no engine or no current loop, so callers can always
     * divide or multiply by the result.
     */
    public int getLoopMeasures(){
        if (nativeGroup == null){
            return 1;
        }
        LoopNative loop = nativeGroup.getCurrentLoop();
        if (loop != null){
            return loop.getLoopMeasures();
        }
        else {
            return 1;
        }
    }

    /**
     * Returns null when no track is selected; otherwise it returns whatever the selected track
     * gives for this instrument type. getSelectedTrack runs twice and may reset the selection on
     * the first call.
     */
    public Troiscillator getTroiscillatorInstrument(){
        Troiscillator troiscillator = null;

        if (getSelectedTrack() != null){
            troiscillator = getSelectedTrack().GetTroiscillatorInstrument();
        }

        return troiscillator;
    }

    /**
     * Same pattern as the other instrument getters: null without a selected track, otherwise the
     * track's own answer.
     */
    public Whoosher getWhoosherInstrument(){
        Whoosher whoosher = null;

        if (getSelectedTrack() != null){
            whoosher = getSelectedTrack().GetWhoosherInstrument();
        }

        return whoosher;
    }

    /**
     * Null-safe access to the engine's current loop. Many methods here go through it.
     */
    public LoopNative getCurrentLoop(){
        LoopNative loop = null;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
        }
        return loop;
    }

    /**
     * Hands the open loop back to the list and, when createNew is set, opens a blank loop in its
     * place. The engine must have a current loop, since it is dereferenced.
     */
    public void saveCurrentLoop(Context ctx, boolean createNew) {

        // MIDI is detached first so that no input reaches the loop while it is being put away.
        detachMidiFromLoop();
        loopSession.loop.setCurrentLoop(false);
        // openLoopForEdit removed the loop from loopList, so it is re-added here. The contains
        // check keeps it from appearing twice.
        if (!loopList.contains(loopSession.loop)) {
            loopList.add(loopSession.loop);
        }

        LoopNative loop = nativeGroup.getCurrentLoop();

        // Read before anything changes. Restored recording files are deleted at the end only when
        // the loop is not producing a file.
        boolean recordingFile = loop.getIs_currently_producing();
        loop.setLoopName(loopSession.loop.getLoopName());
        updateMissingFlag(loop);
        loop.setIsCurrentLoop(false);

        // The new loop takes the old loop's measure count and is named with the localized loop
        // word plus the list size plus one. Example: 3 listed loops give "<word> 4".
        // setEditLoop(newLoop, true) then creates its native loop.
        if (createNew) {
            int loopMeasures = loop.getLoopMeasures();
            LoopInfo newLoop = new LoopInfo();
            newLoop.setMeasures(loopMeasures);
            newLoop.setUserName(loopSession.loop.getUserName());
            if (loopSession.loop.getCreatorId() != null) {
                newLoop.setCreatorId(loopSession.loop.getCreatorId());
            }
            newLoop.setDateCreated(System.currentTimeMillis());
            newLoop.setLoopName(ctx.getString(R.string.loop) + " " + Integer.toString(getLoopList().size() + 1));
            newLoop.setAppVersion(136);
            newLoop.setOfflineAction(0);
            newLoop.setPlayType(0);
            newLoop.setIsSaved(false);
            newLoop.setIsProposed(false); // proposed only when produced as a proposal
            setEditLoop(newLoop, true);
        }
        groupData.setIsNewGroup(false);
        loopDirty = false;

        if (!recordingFile) {
            cleanRestoredRecFiles(ctx);
        }
    }

    /**
     * Blocks the calling thread for up to five 100 ms waits, about half a second, while the engine
     * has no current loop. The helper then receives whatever loop was found, possibly null.
     */
    public ArrayList<TrackNative> getCurrentTracks() {
        LoopNative loop = nativeGroup.getCurrentLoop();

        /* Try a few times if loop returns null */
        int countDown = 0;
        while (loop == null && countDown < 5) {
            try {
                Thread.sleep(100);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            loop = nativeGroup.getCurrentLoop();
            countDown++;
        }

        NativeListHelper listHelper = new NativeListHelper();
        return listHelper.getPlayableTracks(loop);
    }

    /**
     * Only tracks whose instrument code is INSTR_AUTOMATION_POINTS are adjusted.
     * setNewLoopMeasures calls this after the engine gets the new measure count.
     */
    public void adjustAutomationForMeasures() {
        List<TrackNative> tracks = getTracks(getCurrentLoop());
        if (tracks != null) {
            for (TrackNative tn : tracks) {
                if (tn.getInstr_code() == NativeAudioEngineConstants.INSTR_AUTOMATION_POINTS) {
                    tn.AdjustAutomationDefaultsForMeasureChange();
                }
            }
        }
    }

    /**
     * Exact, case-sensitive match against listed loops. A null name gives false.
     */
    public boolean hasLoopWithName(String loopName) {
        if (loopName == null)
            return false;

        for (LoopInfo loop : loopList) {
            if (loop.getLoopName() != null && loop.getLoopName().equals(loopName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null without a selected track; otherwise the track's DX10 getter decides.
     */
    public DX10 getDX10Instrument(){
        DX10 dx10 = null;

        if (getSelectedTrack() != null){
            dx10 = getSelectedTrack().GetDX10Instrument();
        }

        return dx10;
    }

    /**
     * Returns true when any listed loop is marked as proposed. countProducingLoops counts the same
     * flag.
     */
    public boolean hasAnyLoopFlagged() {
        if (loopList != null) {
            for (LoopInfo loop : loopList) {
                if (loop.getIsProposed()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Model-side list of the group's loops. The loop being edited is taken out while it is open
     * and is added back by saveCurrentLoop.
     */
    public LoopDataList<LoopInfo> loopList = new LoopDataList<>();
    /**
     * Null without a selected track; otherwise the track's OblaDex getter decides.
     */
    public OblaDex getOblaDexInstrument(){
        OblaDex obladex = null;

        if (getSelectedTrack() != null){
            obladex = getSelectedTrack().GetOblaDexInstrument();
        }

        return obladex;
    }

    /**
     * Without a selected track, the current loop's track count is logged to Crashlytics and the
     * name is dropped. This path expects a current loop to exist.
     */
    public void setSampleName(String name){
        if (getSelectedTrack() == null) {
            int count = getCurrentLoop().getTrackCnt();
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            if (crashlytics != null) {
                crashlytics.log( "Set Track Sample Name get track is null track count = " + count);
            }
            return;
        }
        getSelectedTrack().SetSampleName(name);
    }

    /**
     * Returns null when there is no engine, no current loop, or no event at that start time and
     * note index.
     */
    public EventNative getEventAt(float startTime, int noteIndex) {

        EventNative en = null;
        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                en = loop.getEvent(startTime, noteIndex);
            }
        }
        return en;
    }

    /**
     * Returns true only when the open song belongs to the current user, by user name or by owner
     * id, and its setup has finished. While settingUp is true, the result is false.
     */
    public boolean isCurrentUserSong(Context ctx) {
        boolean result = false;
        ApplicationClass app = (ApplicationClass)ctx.getApplicationContext();

        if (songSession != null &&
                ((songSession.userName != null && songSession.userName.equals(app.getUserName())) ||
                        (songSession.ownerId != null &&
                                app.getCurrentUserId() != null &&
                                songSession.ownerId.equals(app.getCurrentUserId())))) {
            result = !songSession.settingUp;
        }

        return result;
    }

    /**
     * Goes through getCurrentTracks, so it may wait up to about half a second for the engine's
     * current loop.
     */
    public String findUnownedSampleSku(ApplicationClass app) {
        List<TrackNative> tracks = getCurrentTracks();

        if (tracks != null) {
            for (TrackNative tn : tracks) {
                if (!tn.getIsRec() && !tn.getIsImport()) {
                    String sampleSku = tn.getSampSku();

                    // Recorded and imported tracks are skipped, as are skus of two characters or
                    // fewer and the listed free values. The first remaining sku for which app.isPurchased
                    // is false is returned.
                    if (sampleSku != null && sampleSku.length() > 2 &&
                            !sampleSku.equals("Free") &&
                            !sampleSku.equals("NULL") &&
                            !sampleSku.equals("lunarlabs.gl.sampler") &&
                            !app.isPurchased(sampleSku)) {
                        return sampleSku;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Null without a selected track; otherwise the track's JX10 getter decides.
     */
    public JX10 getJX10Instrument(){
        JX10 jx10 = null;

        if (getSelectedTrack() != null){
            jx10 = getSelectedTrack().GetJX10Instrument();
        }

        return jx10;
    }

    /**
     * Pending work is looked for in loops, then songs, then the group itself, stopping at the
     * first non-zero offline action. Example: a loop with action 2 gives true without the songs
     * being checked.
     */
    public boolean hasUnsavedChanges(ApplicationClass app){

        boolean hasChangesToSave = false;

        // An empty loop list, a non-member, or app.isGuestMode() means nothing is reported as unsaved.
        if (loopList == null || loopList.size() == 0 || notMember || app.isGuestMode()) {
            return false;
        }

        if (loopList != null) {
            for (LoopInfo info : loopList) {
                if (info.getOfflineAction().intValue() != 0) {
                    hasChangesToSave = true;
                    break;
                }
            }
        }
        if (!hasChangesToSave) {
            // Song offline actions only count for groups at app version 134 or above; older groups
            // store songs inside the group data instead.
            if (groupData != null && groupData.getAppVersion() != null && groupData.getAppVersion() >= 134) {
                if (songList != null) {
                    for (SongDetails song : songList) {
                        if (song.getOfflineAction().intValue() != 0) {
                            hasChangesToSave = true;
                            break;
                        }
                    }
                }
            }
        }
        if (!hasChangesToSave) {
            if (groupData != null && groupData.getOfflineAction() != null && groupData.getOfflineAction().intValue() != 0) {
                hasChangesToSave = true;
            }
        }

        return hasChangesToSave;
    }
    /**
     * Returns whether the engine added the event. With fill type "Slide" on a track whose GetArp()
     * is active, a message is shown and false is returned without the engine being asked.
     */
    public boolean addEventToLoop(Context ctx, float startTime, int noteValue, int instrIndex) {

        boolean hasAddedEvent = false;
        LoopNative loop = nativeGroup.getCurrentLoop();
        if (loop != null) {
            TrackNative tn = loop.GetSelectedTrack();
            if (tn != null) {
                if (loop.getFill_type().equals("Slide") &&
                        tn.getSound_sculper().GetArp() != null &&
                        tn.getSound_sculper().GetArp().getActive()) {
                    DialogHelper dlgHelper = DialogHelper.showMessage(ctx,
                            ctx.getString(R.string.no_slide_with_arp), Toast.LENGTH_LONG);
                    dlgHelper.show();
                    return hasAddedEvent;
                }
                hasAddedEvent = nativeGroup.getCurrentLoop().addEvent(startTime, noteValue, instrIndex);
            }
        }
        return hasAddedEvent;
    }

    public void loadSamplePreview(final Context ctx, File sourceFile, final ProgressBar sampleLoadingBar, final ImageView sampleLoadingIcon) {
        Random rand = new Random();

        // tempId is a random whole number from 100000 up to, but not including, 1000000:
        // nextFloat() in [0,1) is scaled by 900000 and offset by 100000. Example: 0.5 gives
        // 550000. onFailure uses the same id for the preview event.
        final String tempId = Integer.toString((int) (rand.nextFloat() * (1000000 - 1000000 / 10) + 1000000 / 10));

        SampleWavDecodeAsync sampleDecode = new SampleWavDecodeAsync(ctx, sourceFile, tempId, sampleLoadingBar, sampleLoadingIcon, new SampleWavDecodeAsync.SampleDecodeListener() {
            @Override
            public void onSuccess(int errorCode) {
                DialogHelper dlgHelper = null;

                // Codes 1 to 5 each show a message, and 4 and 5 share the invalid-format text. Any
                // other code shows nothing.
                switch (errorCode) {
                    case 1:
                        dlgHelper = DialogHelper.showMessage(ctx, ctx.getString(R.string.audio_file_too_long), Toast.LENGTH_LONG);
                        dlgHelper.show();
                        break;

                    case 2:
                        dlgHelper = DialogHelper.showMessage(ctx, ctx.getString(R.string.decode_fail), Toast.LENGTH_LONG);
                        dlgHelper.show();
                        break;

                    case 3:
                        dlgHelper = DialogHelper.showMessage(ctx, ctx.getString(R.string.load_canceled), Toast.LENGTH_LONG);
                        dlgHelper.show();
                        break;
                    case 4:
                        dlgHelper = DialogHelper.showMessage(ctx, ctx.getString(R.string.invalid_format), Toast.LENGTH_LONG);
                        dlgHelper.show();
                        break;

                    case 5:
                        dlgHelper = DialogHelper.showMessage(ctx, ctx.getString(R.string.invalid_format), Toast.LENGTH_LONG);
                        dlgHelper.show();
                        break;
                }
            }

            @Override
            public void onFailure() {
                // The decoded sample is previewed through the engine's sample loop under tempId.
                // removePreviewEvents clears all such events.
                LoopNative sampLoop = getSampleLoop();

                sampLoop.AddPreviewEvent(tempId);
            }
        });
        sampleDecode.execute();
    }

    public void addLiveEvent(int instrIndex, float startTime) {
        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                loop.addLiveEvent(instrIndex, startTime);
            }
        }
    }

    public Kicker getKickerInstrument(){
        Kicker kicker = null;

        if (getSelectedTrack() != null){
            kicker = getSelectedTrack().GetKickerInstrument();
        }

        return kicker;
    }

    /**
     * Returns false when there is no engine or no current loop; otherwise it returns the loop's
     * own result.
     */
    public boolean addLiveMidiEvent(int noteVal, float velocity) {
        boolean addedEvent = false;

        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                addedEvent = loop.addLiveMidiEvent(noteVal, velocity);
            }
        }
        return addedEvent;
    }

    /**
     * Linear scan of loopList that skips null ids and returns the first match. The Long id is
     * unboxed, so the comparison is by value.
     */
    public LoopInfo getLoopById(long loopId){
        for (LoopInfo info : loopList){
            if (info.getId() != null && info.getId() == loopId){
                return info;
            }
        }
        return null;
    }

    /**
     * Removes the engine's song data and drops the session. After that, isCurrentUserSong gives
     * false, and applyVolumes in switchToSongDelayed is skipped.
     */
    public void removeCurrentSong() {
        nativeGroup.removeCurrentSongData();
        songSession = null;
    }

    /**
     * The native event spans exactly one loop length from startTime (end = start + loopLen) and
     * plays from the loop's start. Nothing happens without a session, song data or loop.
     */
    public void addSongEvent(LoopNative loop, int songIndex, float startTime, boolean overlapDeletion) {
        if (songSession != null && songSession.songData != null && loop != null) {
            float loopLen = NativeAudioEngine.measuresToStartTimeBaseZero(loop.getLoopMeasures());
            songSession.songData.CreateNewSongEventNative(loop, startTime, startTime + loopLen, 0, loopLen, songIndex, overlapDeletion);
        }
    }

    /**
     * Nothing happens when no event sits at that start time and song index.
     */
    public void removeSongEvent(int songIndex, float startTime, boolean refresh) {
        if (songSession != null && songSession.songData != null) {
            SongEventNative songEvent = songSession.songData.GetSongEvent(startTime, songIndex);
            if (songEvent != null) {
                songSession.songData.RemoveSongEventNative(songEvent);
            }
        }
    }

    /**
     * Only the first song matching songId, or for groups below 134 the user name, and having an
     * event list is changed. A null group version counts as 0.
     */
    public void addSongEvent(Context ctx, long songId, String userName, Long loopId, int songIndex, float startTime) {
        if (songList != null) {
            long groupVersion = 0;
            if (groupData.getAppVersion() != null) {
                groupVersion = groupData.getAppVersion();
            }
            for (SongDetails song : songList) {
                if ((song.getId() != null && song.getId() == songId ||
                        (groupVersion < 134 && userName != null && song.getUserName() != null
                                && song.getUserName().equals(userName)))
                        && song.getSongEvents() != null) {
                    // If the engine has no loop with loopId, no event is added, but the song's
                    // modified date is still updated below.
                    LoopNative loop = getLoopWithId(loopId);
                    if (loop != null) {
                        float loopLen = NativeAudioEngine.measuresToStartTimeBaseZero(loop.getLoopMeasures());
                        SongEvent newEvent = new SongEvent();
                        newEvent.setLoopId(loopId);
                        newEvent.setStartTime(startTime);
                        newEvent.setEndTime(loopLen + startTime);
                        newEvent.setPlayStartTime(0f);
                        newEvent.setLoopLen(loopLen);
                        newEvent.setIndex(songIndex);
                        song.getSongEvents().add(newEvent);
                    }
                    song.setDateModified(System.currentTimeMillis());
                    // Groups below 134 also keep songs inside the group data, so the changed song
                    // is copied there.
                    if (groupData.getAppVersion() != null && groupData.getAppVersion() < 134) {
                        replaceSongInList(song);
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns false when there is no engine or no current loop; otherwise it returns the loop's
     * own answer.
     */
    public boolean removeEvent(Context ctx, EventNative en, int instrIndex) {

        boolean removedEvent = false;

        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                removedEvent = loop.removeEvent(en, instrIndex);
            }
        }

        return removedEvent;
    }

    public boolean canEditGroup(ApplicationClass app){

        String userName = app.getUserName();
        // When app.isGuestMode() is true, the device id stands in for app.getUserName() in all membership checks
        // below.
        if (app.isGuestMode()) {
            UserProfile profile = app.getUserProfile();
            userName = profile.getDeviceId();
        }

        boolean canEditGroup = true;
        // A group without an id cannot be edited. Otherwise a member (a name in addNames) may edit,
        // and anyone else unless in proposers or viewsUserNames, by name or email.
        if (groupData != null && groupData.getId() != null) {


            // Membership is checked first, so a user listed in addNames may edit even when also
            // listed in proposers or viewsUserNames.
            if (groupData.getAddNames() != null && groupData.getAddNames().contains(userName)){
                canEditGroup = true;
            }
            else {
                if (groupData.getProposers() != null && (groupData.getProposers().contains(userName) ||
                        groupData.getProposers().contains(app.getUserProfile().getUserEmail()))){
                    canEditGroup = false;
                }
                else {
                    if (groupData.getViewsUserNames() != null && (groupData.getViewsUserNames().contains(userName)
                            || groupData.getViewsUserNames().contains(app.getUserProfile().getUserEmail()))) {
                        canEditGroup = false;
                    }
                }
            }
        }
        else {
            canEditGroup = false;
        }

        return canEditGroup;

    }

    /**
     * Returns false when there is no engine or no current loop; otherwise it returns the loop's
     * own answer.
     */
    public boolean adjustMidiKnob(int knobId, float adjustmentValue) {

        boolean adjusted = false;
        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                adjusted = loop.AdjustMidiKnob(knobId, adjustmentValue);
            }
        }
        return adjusted;
    }

    public void removeLiveEvent(int instrIndex) {
        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                loop.removeLiveEvent(instrIndex);
            }
        }
    }

    /**
     * shutdownNow interrupts the running task and drops queued ones. Nulling the field turns
     * runAutoSave, updateUndoLoop and updateUndoSong into no-ops until ensureExecutor or
     * setGroupNative creates a new executor.
     */
    public void shutdownExecutor() {
        if (executor != null){
            executor.shutdownNow();
            executor = null;
        }
    }

    public void removeLiveMidiEvent(int  noteVal) {
        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                loop.removeLiveMidiEvent(noteVal);
            }
        }
    }

    /**
     * Applies stored loop and master volumes to the engine, preferring the given user's member
     * profile and falling back to the group creator's. Only non-current loops are set.
     */
    public void applyVolumes(String userName, NoteLengthsFragment nlf) {

        List<LoopNative> loops = getNonCurrentLoops();
        MemberProfile userData = null;
        MemberProfile creatorData = null;

        if (userName != null) {
            userData = findSongData(userName);
        }

        // findSongData also creates an empty member list on the group when it had none.
        creatorData = findSongData(groupData.getCreator());

        // Runs once per profile: volumes stored for loops made before version 130 are rewritten in
        // place in the map as adapted values, and AdaptedVolsV130 is then set so the next call
        // skips them.
        if (userData != null && (userData.getAdaptedVolsV130() == null ||
                userData.getAdaptedVolsV130() == false)){
            /* Loop volumes from versions before 130 are adapted once */
            Map<String, String> oldVolumes = userData.getLoopVols();
            if (oldVolumes != null) {
                for (LoopNative loop : loops) {
                    if (loop.getApp_version() < 130) {
                        String origVolumString = oldVolumes.get(loop.getLoopId());
                        if (origVolumString != null) {
                            float origVol = Float.parseFloat(origVolumString);
                            float adaptedVol = loop.GetAdaptedLoopVolume(origVol);
                            oldVolumes.put(loop.getLoopId(), Float.toString(adaptedVol));
                        }
                    }
                }
            }
            // The master volume is adapted only for groups whose own app version is below 130.
            if (groupData.getAppVersion() != null && groupData.getAppVersion() < 130
                    && userData.getMasterVol() != null) {
                float origMaster = userData.getMasterVol();
                float adaptedMaster = nativeGroup.GetAdaptedMasterVol(origMaster);
                userData.setMasterVol(adaptedMaster);
            }
            userData.setAdaptedVolsV130(true);
        }
        if (creatorData != null && (creatorData.getAdaptedVolsV130() == null ||
                creatorData.getAdaptedVolsV130() == false)) {
            Map<String, String> oldVolumes = creatorData.getLoopVols();
            if (oldVolumes != null) {
                for (LoopNative loop : loops) {
                    if (loop.getApp_version() < 130) {
                        String origVolumString = oldVolumes.get(loop.getLoopId());
                        if (origVolumString != null) {
                            float origVol = Float.parseFloat(origVolumString);
                            float adaptedVol = loop.GetAdaptedLoopVolume(origVol);
                            oldVolumes.put(loop.getLoopId(), Float.toString(adaptedVol));
                        }
                    }
                }
            }
            if (groupData.getAppVersion() != null && groupData.getAppVersion() < 130 && creatorData.getMasterVol() != null) {
                float origMaster = creatorData.getMasterVol();
                float adaptedMaster = nativeGroup.GetAdaptedMasterVol(origMaster);
                creatorData.setMasterVol(adaptedMaster);
            }
            creatorData.setAdaptedVolsV130(true);
        }
        // Each loop takes the user's stored volume when one exists for its id, otherwise the
        // creator's. Example: user has "12"="0.8" and the creator has "12" and "13": loop 12 gets
        // 0.8 and loop 13 gets the creator's value.
        for (LoopNative loop : loops) {
            if (userData != null && userData.getLoopVols() != null && userData.getLoopVols().get(loop.getLoopId()) != null) {
                String newVol = userData.getLoopVols().get(loop.getLoopId());
                if (newVol != null) {
                    loop.SetLoopVolume(Float.parseFloat(newVol));
                }
            }
            else if (creatorData != null && creatorData.getLoopVols() != null){
                String newVol = creatorData.getLoopVols().get(loop.getLoopId());
                if (newVol != null) {
                    loop.SetLoopVolume(Float.parseFloat(newVol));
                }
            }
        }
        // A null or zero user master volume falls back to the creator's. The fragment refreshes
        // its master control only when a value was set.
        if (userData != null && userData.getMasterVol() != null &&
                userData.getMasterVol() != 0) {
            nativeGroup.SetMasterVol(userData.getMasterVol());
            if (nlf != null) {
                nlf.updateMasterVolume();
            }
        }
        else if (creatorData != null && creatorData.getMasterVol() != null &&
                creatorData.getMasterVol() != 0) {
            nativeGroup.SetMasterVol(creatorData.getMasterVol());
            if (nlf != null) {
                nlf.updateMasterVolume();
            }
        }
    }

    /**
     * Removes the loop from the model, the engine, every song, the group's loop events and the
     * removing user's member profile, and finally saves the group.
     */
    public void removeLoop(Context ctx, String userName, long loopId, boolean fromRecentsOnly){

        LoopInfo loopInfo = getLoopById(loopId);
        if (loopList.contains(loopInfo)) {
            loopList.remove(loopInfo);
        }
        ApplicationClass appClass = (ApplicationClass) ctx.getApplicationContext();
        // If the removed loop has the id held by app.getGhostNotesLoopId(), the open editor is refreshed. The main
        // editor is tried first and the piano grid only when it is absent.
        if (appClass.getGhostNotesLoopId() == loopId) {
            // ctx must be a FragmentActivity on this path, since it is cast to reach the fragment
            // tags.
            FragmentActivity activity = (FragmentActivity) ctx;
            NoteLengthsFragment noteLengthFrag = (NoteLengthsFragment) activity
                    .getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
            if (noteLengthFrag != null) {
                noteLengthFrag.setTouchListenersEnabled(false);
            }
            appClass.setGhostNotesLoopId(-1L);

            MainEditorFragment mainEditFrag = (MainEditorFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("MainEditoFragTag");
            if (mainEditFrag != null) {
                mainEditFrag.reloadEvents(this);
                mainEditFrag.refreshGrid();
            }
            else {
                PianoGridFragment2 pianoFrag =
                        (PianoGridFragment2) activity.getSupportFragmentManager()
                                .findFragmentByTag("PianoFragTag");
                if (pianoFrag != null) {
                    pianoFrag.reloadEvents(this);
                    pianoFrag.refreshGrid();
                }
            }
        }
        // fromRecentsOnly removes through removeLoopAndWait with the native loop; otherwise the
        // engine removes it by string id.
        if (fromRecentsOnly) {
            nativeGroup.removeLoopAndWait(getLoopWithId(loopId));
        }
        else {
            nativeGroup.removeLoop(Long.toString(loopId));
        }
        // The open song's native events that reference the loop are removed too, so playback
        // cannot reach a loop that no longer exists.
        if (songSession != null) {
            songSession.songData.RemoveAllSongEventsWithId(Long.toString(loopId));
        }
        if (songList != null) {
            // Every event using this loop is removed from each song.
            for (SongDetails song : songList) {
                if (song.getSongEvents() != null) {
                    Iterator<SongEvent> events = song.getSongEvents().iterator();
                    while (events.hasNext()) {
                        SongEvent event = events.next();
                        // getLoopId() is unboxed, so the comparison is by value.
                        if (event.getLoopId() == loopId) {
                            events.remove();
                        }
                    }
                }
            }
        }
        // Only the first group loop event with this id is looked at. It is removed unless it is
        // marked as deleted offline, and the search stops either way.
        if (groupData.getLoopList() != null) {
            Iterator<LoopEvent> events = groupData.getLoopList().iterator();
            while (events.hasNext()) {
                LoopEvent loopEvent = events.next();
                if (loopEvent.getLoopId() == loopId) {
                    if (!loopEvent.getIsDeletedOffline()) {
                        events.remove();
                    }
                    break;
                }
            }
        }
        // The removing user's profile drops the loop's volume, category and hidden-list entries,
        // all keyed by the id as a string or a Long.
        MemberProfile creatorProfile = findSongData(userName);
        if (creatorProfile != null) {
            if (creatorProfile.getLoopVols() != null &&
                    creatorProfile.getLoopVols().containsKey(Long.toString(loopId))) {
                creatorProfile.getLoopVols().remove(Long.toString(loopId));
            }
            if (creatorProfile.getLoopCategories() != null &&
                    creatorProfile.getLoopCategories().containsKey(Long.toString(loopId))) {
                creatorProfile.getLoopCategories().remove(Long.toString(loopId));
            }
            if (creatorProfile.getLoopCategoryNames() != null &&
                    creatorProfile.getLoopCategoryNames().contains(Long.toString(loopId))) {
                creatorProfile.getLoopCategoryNames().remove(Long.toString(loopId));
            }
            if (creatorProfile.getNoIncludeList() != null) {
                Iterator<Long> noIds = creatorProfile.getNoIncludeList().iterator();
                while (noIds.hasNext()) {
                    Long noId = noIds.next();
                    if (noId == loopId) {
                        noIds.remove();
                        break;
                    }
                }
            }
        }
        // The changed group data is handed to the application for storing.
        appClass.updateGroup(groupData, true, true);
    }
    /**
     * Creates the single-thread executor only when none exists.
     */
    public void ensureExecutor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
    }
    /**
     * Posts a SaveGroupRunnable to the executor. Nothing happens when the executor is null or
     * autosave is disabled. autoSave passes its loopChanged, songChanged and notFirstTick
     * arguments into these three positions.
     */
    public void runAutoSave(Context ctx, boolean canRecord, boolean fromSharedPrefs,
                             boolean scheduleSongData) {
        if (executor != null && autoSaveEnabled) {
            executor.execute(new SaveGroupRunnable(ctx, this, recoveryPath,
                    canRecord, fromSharedPrefs, scheduleSongData));
        }
    }

    /**
     * Returns the first member whose name, or non-null id, equals the given string, or null. A
     * group with no member list gets an empty list installed on it.
     */
    public MemberProfile findSongData(String name){
        List<MemberProfile> songData = groupData.getMemberInfoList();
        MemberProfile data = null;
        if (songData != null) {
            for (MemberProfile profile : groupData.getMemberInfoList()) {
                if (profile.getMemberName().equals(name) ||
                        (profile.getMemberId() != null &&
                                profile.getMemberId().equals(name))) {
                    data = profile;
                    break;
                }
            }
        }
        else {
            songData = new ArrayList<>();
            groupData.setMemberInfoList(songData);
        }

        return data;
    }

    /**
     * Removes the user from addNames, invitedNames and the member profiles. addNames must be
     * non-null.
     */
    public void removeSongFromGroup(String userName) {
        if (groupData.getAddNames().contains(userName)) {
            groupData.getAddNames().remove(userName);
        }
        if (groupData.getInvitedNames() != null) {
            if (groupData.getInvitedNames().contains(userName)) {
                groupData.getInvitedNames().remove(userName);
            }
        }
        MemberProfile profile = findSongData(userName);
        if (profile != null) {
            groupData.getMemberInfoList().remove(profile);
        }
    }

    /**
     * Called on each edit tick. It saves through runAutoSave at a limited rate and posts undo data
     * when undo is enabled. Nothing happens while the engine is caching.
     */
    public void autoSave(Context ctx, boolean saveNow, String undoData, boolean loopChanged,
                         boolean songChanged) {
        new StringBuilder().append("Search45 Tick Autosave save gd = ").append(songChanged);
        if (nativeGroup.GetIsCaching()) {
            return;
        }
        SharedPreferences prefs = ctx.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();
        boolean notFirstTick;
        // The first tick after resetAutoSave is special. When app.getUserName() is not in addNames, or
        // app.isGuestMode() holds, it forces songChanged so the song is saved too. It also sets
        // PrefAutoSaveChk unless the intro preference is already set. Every later tick passes
        // notFirstTick as true.
        if (autoSaveTick == 0) {
            if (!groupData.getAddNames().contains(app.getUserName()) || app.isGuestMode()) {
                if (!prefs.getBoolean("PrefShowIntro2", false)) {
                    prefs.edit().putBoolean("PrefAutoSaveChk", true).apply();
                }
                songChanged = true;
            }
            notFirstTick = false;
        } else {
            notFirstTick = true;
        }
        long currentTime = System.currentTimeMillis();
        // saves on every fourth tick at most once per five seconds, unless forced
        if (saveNow || autoSaveTick++ % 4 == 0 && currentTime - lastAutoSaveTime > 5000L) {
            lastAutoSaveTime = currentTime;
            runAutoSave(ctx, loopChanged, songChanged, notFirstTick);
        }
        // A loop change takes precedence over a song change. Only one undo update is posted per
        // tick, through the executor.
        if (prefs.getBoolean("PrefEnableUndo", false)) {
            if (loopChanged) {
                undoLoopPending = true;
                updateUndoLoop(undoData);
            } else if (songChanged && !loopChanged) {
                undoSongPending = true;
                updateUndoSong(undoData);
            } else {
                undoLoopPending = false;
                undoSongPending = false;
            }
        } else {
            undoLoopPending = false;
            undoSongPending = false;
        }
    }

    /**
     * The open song, or null when none is open. startSongSession replaces it and removeCurrentSong
     * clears it.
     */
    public SongSession songSession;

    /**
     * Inner class, so it reads and writes the handler's fields (nativeGroup, selectedLoopId, the
     * master volume fields) directly.
     */
    public class SongSession {
        public final GroupHandler manager = GroupHandler.this;
        public SongDetails song;
        public String ownerId;
        public String userName;
        public boolean isOwner;
        public boolean needsPreview;
        public boolean settingUp = false;
        public SongDataNative songData;
        /**
         * Builds the native song data from song_ and then either applies its events now or leaves
         * that to the engine. settingUp stays true until applySongEvents finishes.
         */
        public SongSession(Context ctx, SongDetails song_, String currentUserName,
                           SongEditorFragment editFrag,
                           boolean changeMasterVolumes) {

            new StringBuilder().append( "Search455 setting up new current song, song data events size = ").append( song_.getSongEvents() != null ? (Object) Integer.valueOf(song_.getSongEvents().size()) : "null").append( "  song offline action = ").append( song_.getOfflineAction());

            settingUp = true;
            song = song_;
            needsPreview = true;

            if (changeMasterVolumes) {
                resetMasterVolumes(ctx);
            }

            // The current user owns the song when the name equals the song's user id or its user
            // name.
            if ((song.getUserId() != null && currentUserName.equals(song.getUserId())) ||
                    currentUserName.equals(song.getUserName())) {
                isOwner = true;
            } else {
                isOwner = false;
            }

            ownerId = song.getUserId();
            userName = song.getUserName();

            songData = nativeGroup.createNewSongData();

            // A song without an id gets the negation of SampleIdGenerator's timestamp id, so it
            // carries a negative id from then on.
            long songId = song.getId() == null ? -1 : song.getId();
            if (song.getId() == null) {
                SampleIdGenerator sidGen = new SampleIdGenerator();
                songId = sidGen.newTimestampId() * -1;
            }

            String songIdString = Long.toString(songId);
            songData.setId(songIdString);

            String offlineIdString = song.getOfflineId() == null ? "" : Long.toString(song.getOfflineId());
            songData.setOffline_id(offlineIdString);

            if (song.getOfflineAction() != null) {
                songData.setOffline_action(song.getOfflineAction());
            }
            songData.setUserName(song.getUserName());
            if (song.getUserId() != null) {
                songData.setUserId(song.getUserId());
            }
            songData.setMeasures(song.getMeasures());

            // Null locked, comments-disabled and primary flags default to false. Null points are
            // written back to the model as 0 before being copied.
            boolean locked = song.getLocked() != null ? song.getLocked() : false;
            songData.setLocked(locked);
            songData.setDownloadable(song.getDownloadable());

            boolean commentsDisabled = false;
            if (song.getCommentsDisabled() != null) {
                commentsDisabled = song.getCommentsDisabled();
            }
            songData.setCommentsDisabled(commentsDisabled);

            boolean isPrimary = false;
            if (song.getIsPrimarySong() != null) {
                isPrimary = song.getIsPrimarySong();
            }
            songData.setIs_primary_song(isPrimary);

            if (song.getDateModified() != null) {
                songData.setDate_modified(Long.toString(song.getDateModified()));
            }
            if (song.getDateCreated() != null) {
                songData.setDate_created(Long.toString(song.getDateCreated()));
            }
            if (song.getAppVersion() != null) {
                songData.setApp_version(song.getAppVersion());
            }
            if (song.getPoints() == null) {
                song.setPoints(0);
            }
            songData.setPoints(song.getPoints());
            if (song.getUpVoteNames() != null) {
                for (String name : song.getUpVoteNames()) {
                    songData.AddToUpvoteNames(name);
                }
            }
            if (song.getDownVoteNames() != null) {
                for (String name : song.getDownVoteNames()) {
                    songData.AddToDownvoteNames(name);
                }
            }
            // A comment id is copied only when it is above 0.
            if (song.getCommentDataId() != null && song.getCommentDataId() > 0) {
                songData.SetCommentsId(Long.toString(song.getCommentDataId()));
            }
            // Comment names are stored as allowed-to-edit ids on the native side.
            // buildCurrentSongData reads them back into commentNames.
            if (song.getCommentNames() != null) {
                for (String name : song.getCommentNames()) {
                    songData.AddToAllowedToEditIds(name);
                }
            }
            // The loop named by selectedLoopId is used when the engine has it; otherwise the
            // current loop is selected.
            LoopNative selectedLoop = null;
            if (selectedLoopId != null) {
                selectedLoop = getLoopByStringId(selectedLoopId);
            }
            if (selectedLoop != null) {
                songData.SetSelectedLoop(selectedLoop);
            } else {
                songData.SetSelectedLoop(getCurrentLoop());
            }

            // When the engine should be playing a song, it is only flagged to set up the new one.
            // settingUp then stays true until applySongEvents runs, for example through reload or
            // setupSong.
            if (shouldBePlayingSong()) {
                nativeGroup.SetSetupNewSongFlag(true);
            }
            else {
                applySongEvents(song, editFrag);
            }
        }

        public void reload() {
            applySongEvents(song, null);
        }

        public void setupSong(SongDetails song_, SongEditorFragment editFrag) {
            applySongEvents(song_, editFrag);
        }

        /**
         * Creates a native event for each song event whose loop can be found, including volume
         * automation points. It then marks setup finished, lets the engine adjust to measures and,
         * with a fragment, updates the UI and autosaves.
         */
        public void applySongEvents(SongDetails song_, SongEditorFragment editFrag) {

            SongEvent currSongEvent;

            if (song_.getSongEvents() != null) {

                for (int i = 0; i < song_.getSongEvents().size(); i++) {

                    currSongEvent = song_.getSongEvents().get(i);
                    // Events with a null or 0 loop id are skipped. An id of -1 means the current
                    // loop.
                    if (currSongEvent.getLoopId() == null) {
                        continue;
                    }
                    if (currSongEvent.getLoopId() == 0) {
                        new StringBuilder().append( "Search45 loop id Was 0  Start time = ").append( currSongEvent.getStartTime()).append( "   Loop Len = ").append( currSongEvent.getLoopLen());
                        continue;
                    }
                    String loopIdString = Long.toString(currSongEvent.getLoopId());
                    long loopId = currSongEvent.getLoopId();

                    LoopNative loop = null;

                    if (loopId == -1) {
                        loop = getCurrentLoop();
                    } else {
                        loop = getLoopByStringId(loopIdString);
                    }
                    if (loop == null) {
                        LoopInfo info = getLoopById(Long.parseLong(loopIdString));
                        if (info != null) {
                            new StringBuilder().append( "Search455 The Loop name = ").append( info.getLoopName()).append( "   the id = ").append( info.getId());
                        } else {
                            new StringBuilder().append( "Search455 Unable to get the loop from the loopData list using the id = ").append( loopIdString);
                        }
                    }
                    // A loop missing from the engine is logged to Crashlytics, together with what
                    // loopList knows about that id, and the event is skipped.
                    if (loop == null) {
                        FirebaseCrashlytics cr = FirebaseCrashlytics.getInstance();
                        if (cr != null) {
                            cr.log("Search455 Setup new Current song loop is null. GroupName = " + getGroupName() + "  SongEvent loop id = " + loopIdString);
                            LoopInfo info = getLoopById(Long.parseLong(loopIdString));
                            if (info != null) {
                                cr.log("Search455 The Loop name = " + info.getLoopName() + "   the id = " + info.getId());
                            } else {
                                cr.log("Search455 Unable to get the loop from the loopData list using the id = " + loopIdString);
                            }
                        }
                    }
                    if (loop == null)
                        continue;

                    float loopLen = currSongEvent.getLoopLen();

                    float endTime = currSongEvent.getEndTime();
                    float playStartTime = currSongEvent.getPlayStartTime();
                    float startTime = currSongEvent.getStartTime();

                    /* Events longer than the loop are clipped to the loop's length */
                    boolean softCut = false;
                    // With currMax 8 and stored loopLen 16, start 0 and end 16 become end 8. As
                    // long as currMax is not negative, any non-zero play start ends up at 0 in
                    // this branch. loopLen becomes currMax.
                    float currMax = NativeAudioEngine.measuresToStartTimeBaseZero(loop.getLoopMeasures());
                    if (loopLen > currMax) {
                        float endStartDiff = endTime - currSongEvent.getStartTime();
                        if (endStartDiff > currMax) {
                            endTime = startTime + currMax;
                        }
                        if (playStartTime != 0) {
                            if (!(playStartTime <= currMax)) {
                                float startDiff = currMax - playStartTime;
                                if (!(startDiff <= currMax)) {
                                    playStartTime = currMax - startDiff;
                                }
                                else {
                                    playStartTime = 0; // Just start again from 0
                                }
                            }
                            else {
                                playStartTime = 0; // Just start again from 0
                            }
                        }
                        loopLen = currMax;
                    }
                    if (currSongEvent.getSoftCut() != null) {
                        softCut = currSongEvent.getSoftCut();
                    }

                    // The native event keeps the stored start time; only the end, the play start
                    // and the length may have been clipped.
                    SongEventNative ev = songData.CreateNewSongEventNative(loop,
                            currSongEvent.getStartTime(), endTime,
                            playStartTime, loopLen, currSongEvent.getIndex(),
                            softCut);

                    if (currSongEvent.getVolPoints() != null &&
                            currSongEvent.getVolPoints().size() > 0) {
                        List<NoteEvent> volPoints = currSongEvent.getVolPoints();

                        float pointStartTime = 0;
                        float autoPoint = 0;
                        float xPt1 = 0;
                        float yPt1 = 0;
                        float xPt2 = 0;
                        float yPt2 = 0;

                        for (NoteEvent noteEv : volPoints) {
                            pointStartTime = noteEv.getStartTime();
                            autoPoint = noteEv.getAutomationPoint();
                            xPt1 = noteEv.getAutomationCurvePtX1();
                            yPt1 = noteEv.getAutomationCurvePtY1();
                            xPt2 = noteEv.getAutomationCurvePtX2();
                            yPt2 = noteEv.getAutomationCurvePtY2();
                            ev.CreateNewVolumeEvent(pointStartTime, autoPoint, xPt1, yPt1, xPt2, yPt2);
                        }
                    }

                }
            }
            // Setup is marked finished on both sides before adjustToMeasures, so the engine sees a
            // complete song.
            settingUp = false;
            songData.setSetting_up(settingUp);
            adjustToMeasures();

            if (editFrag != null) {
                Activity activity = editFrag.getActivity();
                if (activity != null) {
                    // The fragment update runs on the UI thread, and the autosave is marked as a
                    // song change.
                    activity.runOnUiThread(new FragmentUpdateRunnable(this, editFrag ));
                    autoSave(activity, false,
                            "", false, true);
                }
            }
        }

        /**
         * Owned when the native user id equals the current user id, or, for servers below 134,
         * when the session user name equals the current user name.
         */
        public boolean isOwnedBy(ApplicationClass app) {
            String id = songData.getUserId();
            if (id != null && id.equals(app.getCurrentUserId()) ||
                    app.getServerVersion() < 134 && userName.equals(app.getUserName())) {
                return true;
            }
            else {
                return false;
            }
        }

        /**
         * -1 in both fields means nothing is recorded, so hasVolumeChanged gives false until
         * newMasterVol is set.
         */
        public void resetMasterVolumes(Context ctx) {
            origMasterVol = -1.0f;
            newMasterVol = -1.0f;
            masterVolChanged = false;
            if (ctx != null) {
                ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();
                if (app != null) {
                    app.resetMasterVolume();
                }
            }
        }

        /**
         * Exact float comparison of the two master volume fields.
         */
        public boolean hasVolumeChanged() {
            return origMasterVol != newMasterVol;
        }

        /**
         * Rebinds the session to the engine's current song data object.
         */
        public void loadSongData() {
            songData = nativeGroup.getSongData();
        }
    }

    /**
     * openLoopForEdit computes it; copying and saving clear it. While it is true, canAddLoop skips
     * the measure cap and the proposer limit.
     */
    public boolean loopDirty = false;
    public boolean songLoaded = false;

    /**
     * True for a user who is not a member of the group. It blocks unsaved-change reports, loop
     * deletion and song tags, and it limits loop adding and cache folder creation.
     */
    public boolean notMember = false;

    public boolean mixerChanged = false;
    /**
     * Set true by applyFx when the FX channel rejects a setting.
     */
    public boolean fxLoadFailed = false;

    public LoopSession loopSession;

    /**
     * Holds the model LoopInfo of the loop being edited. getEditLoop, renameLoop and
     * saveCurrentLoop work through it.
     */
    public class LoopSession {
        public LoopInfo loop;

        /**
         * When loopIsCurrent, a new native loop is created and takes the model's name, measures,
         * creation date and version. The local variable shadows the field, so the field keeps the
         * LoopInfo.
         */
        public LoopSession(LoopInfo loop_, boolean loopIsCurrent) {
            loop = loop_;
            loop.setCurrentLoop(true);

            if (loopIsCurrent) {
                LoopNative loop = createNewLoop(true);
                loop.setLoopName(loop_.getLoopName());
                loop.SetLoopMeasures(loop_.getMeasures());
                // getDateCreated() is unboxed here, so the model must have a creation date on this
                // path.
                loop.setDateCreated(Long.toString(loop_.getDateCreated()));
                loop.setIsCurrentLoop(true);
                // A null or non-positive model id gives the native loop the id "-1". A positive id
                // leaves the native id as createNewLoop set it.
                long loopId = loop_.getId() == null ? -1 : loop_.getId();
                if (loopId <= 0) {
                    loop.setLoopId("-1");
                }
                loop.setApp_version(loop_.getAppVersion());
            }
        }

        /**
         * Changes only the model. setNewLoopMeasures also tells the engine.
         */
        public void setLoopMeasures(int measures) {
            loop.setMeasures(measures);
        }

        /** A new loop has no edit version yet: 0, as the transfer reads it. */
        public Integer getEditVersion() {
            return loop.getEditVersion() != null ? loop.getEditVersion() : 0;
        }

        public void setLoop(LoopInfo loop_) {
            loop = loop_;
        }

        public void setActiveLoop(LoopInfo loop_) {
            loop = loop_;
        }
    }

    /**
     * Set by startRecording when a count-in is requested and enabled.
     */
    public boolean recordingPending = false;
    /**
     * Created in setGroupNative when still null.
     */
    public List<StringPair> pendingLoops;
    public String pendingLabel;
    public int pendingCount;

    public boolean songDirty = false;
    public boolean undoLoopPending = false;
    public boolean undoSongPending = false;
    /**
     * Tick counter for autoSave. resetAutoSave sets it to 0, and that first tick is handled
     * specially.
     */
    public int autoSaveTick;

    public boolean metronomeOn = false;
    public boolean liveRecording = false;
    public boolean looperActive = false;
    /**
     * Starts at 0, so the first tick that is a multiple of four saves without waiting five
     * seconds.
     */
    private long lastAutoSaveTime;

    /**
     * Gate checked by runAutoSave; setGroupNative sets it to true.
     */
    private boolean autoSaveEnabled = true;
    public String currentFilter;
    public boolean sampleReady = false;
    public boolean playingSong = false;
    /**
     * getSortedLoops asks the engine to sort by this mode only while sortDirty is true, then
     * clears the flag.
     */
    public int sortMode = 0;
    public boolean sortDirty = true;
    public boolean flagLoop = false;
    public int sessionCount;
    /**
     * String loop id that a new SongSession selects, when the engine has it.
     */
    public String selectedLoopId;

    // Master volume
    public float origMasterVol = -1.0f;
    /**
     * -1 means no value; hasVolumeChanged compares the two fields exactly.
     */
    public float newMasterVol = -1.0f;
    public boolean masterVolChanged;

    public boolean canSave = true;
    public boolean autoSaveRunning = false;
    /**
     * Guards buildCurrentSongData: a second call polls every 50 ms until the first clears this
     * flag in its finally block.
     */
    private boolean loadingSong = false;

    /**
     * A single thread, so autosave and undo tasks run one at a time in the order they were posted.
     */
    private ExecutorService executor;

    /**
     * While set, openLoopForEdit does not recompute loopDirty for an unsaved loop.
     */
    public LoopInfo pendingEditLoop = null;

    public int unusedCounter;
    public long lastSaveTime;
    public float lastVolume;

    /**
     * Requires a loop session; it is dereferenced without a check.
     */
    public LoopInfo getEditLoop() {
        return loopSession.loop;
    }

    public LoopInfo getLoopSettings() {
        return getEditLoop();
    }

    public ArrayList<EventNative> getTrackEvents(TrackNative track) {
        NativeListHelper listHelper = new NativeListHelper();
        return listHelper.getEvents(track);
    }

    public LoopNative getSampleLoop(){
        return nativeGroup.getSampleLoop();
    }

    /**
     * With no remaining passes, counts how many of the first three pass times are older than 24
     * hours (86,400,000 ms). Example: passes 30 h, 10 h and 2 h ago give 1. The list must then
     * hold at least three entries.
     */
    public int getRecentPlays(UserProfile user) {

        int count = user.getTotalRemainingPasses();

        if (count == 0) {
            List<Long> timeStamps = user.getPassTimes();

            if (timeStamps != null) {
                for (int i = 0; i < 3; i++) {
                    long time = timeStamps.get(i);

                    long currentTime = System.currentTimeMillis();

                    if (currentTime - (1000*60*60*24) > time) { // 24 hrs old
                        count ++;
                    }
                }
            }
        }

        return count;
    }

    /**
     * Clears the preview events that loadSamplePreview adds to the engine's sample loop.
     */
    public void removePreviewEvents() {
        LoopNative loop = nativeGroup.getSampleLoop();
        if (loop != null) {
            loop.RemoveAllPreviewEvents();
        }
    }

    /**
     * Posts the data to the executor; nothing happens without an executor.
     */
    public void updateUndoLoop(String loopData) {
        if (executor != null) {
            executor.execute(new UndoLoopTask(loopData));
        }
    }

    /**
     * Refits the open song's events that use the current loop to a new loop length.
     */
    public void adjustSongLoopMeasures(int numMeasures) {
        if (songSession != null) {
            long loopId = getCurrentLoopId();
            String idString = Long.toString(loopId);
            ArrayList<SongEventNative> events = getSongEvents(songSession.songData);
            for (SongEventNative event : events) {

                if (event.getLoop_id().equals(idString)) {
                    float origLoopLen = event.getLoop_len();
                    float newLoopLen = NativeAudioEngine.measuresToStartTimeBaseZero(numMeasures);
                    event.setLoop_len(newLoopLen);

                    // A span longer than the new length is cut. Example: old 8, new 4, start 10,
                    // end 18, play start 0 give end 14.
                    float currDiff = event.getEnd_time() - event.getStart_time();
                    if (currDiff > newLoopLen) {
                        currDiff = newLoopLen;
                        float newStartTime = event.getStart_time() - event.getPlay_start_time();
                        float endTime = newStartTime + currDiff;
                        event.setEnd_time(endTime);
                    }

                    if (event.getPlay_start_time() != 0) {
                        // If cutting put the end at or before the start, the event restarts from
                        // the loop's start and its start moves back one loop length from the end.
                        if (event.getStart_time() >= event.getEnd_time()) {
                            // play start time and end time need to be adjusted
                            event.setPlay_start_time(0);
                            event.setStart_time(event.getEnd_time() - newLoopLen);
                        }
                        else {
                            // A play start past the new length keeps the same distance from the
                            // loop's end. Example: old 8, new 4, play start 6, end 13: distance 2,
                            // play start 2, start 13 - 2 = 11.
                            if (event.getPlay_start_time() >= newLoopLen) {
                                float playDiff = origLoopLen - event.getPlay_start_time();
                                float diffFromNow = newLoopLen - playDiff;
                                event.setPlay_start_time(diffFromNow);

                                currDiff = newLoopLen - event.getPlay_start_time();
                                float startTime = event.getEnd_time() - currDiff;
                                event.setStart_time(startTime);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Removes the first song whose id matches or, for groups below 134, whose user name matches.
     * Two null user names count as a match there.
     */
    public void removeSongFromList(SongDetails songDet) {

        if (songList == null) {
            return;
        }

        String userName = songDet.getUserName();
        long groupVersion = 0;
        if (groupData.getAppVersion() != null) {
            groupVersion = groupData.getAppVersion();
        }
        Iterator<SongDetails> songs = songList.iterator();
        while (songs.hasNext()) {
            SongDetails song = songs.next();
            if ((song.getId() != null && songDet.getId() != null &&
                    songDet.getId().longValue() == song.getId().longValue()) ||
                    groupVersion < 134 && ((userName == null &&
                            song.getUserName() == null) ||
                            (userName != null && userName.equals(song.getUserName())))) {
                songs.remove();
                break;
            }
        }
    }

    /**
     * Runs on the executor and reads nativeGroup when it runs, not when it was posted.
     */
    class UndoLoopTask implements Runnable {
        String loopData;
        @Override
        public void run() {
            if (nativeGroup != null) {
                nativeGroup.UpdateUndoLoop(loopData);
            }
        }

        UndoLoopTask(String loopData) {
            this.loopData = loopData;
        }
    }

    /**
     * Posts the data to the executor; nothing happens without an executor.
     */
    public void updateUndoSong(String songData) {
        if (executor != null) {
            executor.execute(new UndoSongTask(songData));
        }
    }

    class UndoSongTask implements Runnable {
        String songData;
        @Override
        public void run() {
            if (nativeGroup != null) {
                nativeGroup.UpdateUndoSong(songData);
            }
        }

        UndoSongTask(String songData) {
            this.songData = songData;
        }
    }

    /**
     * Checks are made in order, and the first refusal shows its message when showDlgs is true. A
     * proposed loop by the same user may be deleted at once, with no other checks.
     */
    public boolean canDeleteLoop(Context ctx, String creatorId, LoopInfo loop, boolean showDlgs) {

        if (loop.getIsProposed() && loop.getUserName().equals(creatorId)) {
            return true;
        }

        if (notMember) {
            if (showDlgs) {
                DialogHelper dlgHelper = DialogHelper.showMessage(ctx,
                        ctx.getString(R.string.cant_delete) + ctx.getString(R.string.not_a_member), Toast.LENGTH_LONG);
                dlgHelper.show();
            }
            return false;
        }

        if (!loop.getUserName().equals(creatorId)) {
            if (showDlgs) {
                DialogHelper dlgHelper = DialogHelper.showMessage(ctx,
                        ctx.getString(R.string.cant_delete) + ctx.getString(R.string.not_your_loop), Toast.LENGTH_LONG);
                dlgHelper.show();
            }
            return false;
        }

        if (loopList.size() < 2) {
            if (showDlgs) {
                DialogHelper dlgHelper = DialogHelper.showMessage(ctx,
                        ctx.getString(R.string.cant_delete) + ctx.getString(R.string.last_loop), Toast.LENGTH_LONG);
                dlgHelper.show();
            }
            return false;
        }

        // Deleting a loop with id above 5 needs at least two listed loops with id above 5, the
        // loop itself included. Example: ids 3, 12, 40 allow deleting 12; ids 3, 12 do not.
        if (loop.getId() > 5) {
            int loopCnt = 0;
            for (LoopInfo info : loopList) {
                if (info.getId() != null && info.getId() > 5) {
                    loopCnt++;
                }
            }
            if (loopCnt < 2) {
                if (showDlgs) {
                    DialogHelper dlgHelper = DialogHelper.showMessage(ctx,
                            ctx.getString(R.string.cant_delete) + ctx.getString(R.string.must_produce_loop), Toast.LENGTH_LONG);
                    dlgHelper.show();
                }
                return false;
            }
        }
        // With no addNames list, or when creatorId is the only name in it, the loop may be deleted
        // without the song check.
        if (groupData.getAddNames() == null) {
            return true;
        }
        if (groupData.getAddNames().size() == 1 && groupData.getAddNames().get(0).equals(creatorId)) {
            return true;
        }

        boolean deleteLoop = true;
        boolean loopInSong = false;
        /* check if this loop is used in a current song */
        if (songList != null) {

            for (SongDetails song : songList) {
                if (song != null && song.getSongEvents() != null) {
                    for (SongEvent event : song.getSongEvents()) {
                        if (event.getLoopId().longValue() == loop.getId().longValue()) {
                            loopInSong = true;
                            break;
                        }
                    }
                    if (loopInSong) {
                        break;
                    }
                }
            }
        }
        if (loopInSong) {
            if (showDlgs) {
                DialogHelper dlgHelper = DialogHelper.showMessage(ctx,
                        ctx.getString(R.string.cant_delete) + ctx.getString(R.string.used_in_song), Toast.LENGTH_LONG);
                dlgHelper.show();
            }
            deleteLoop = false;
        }

        return deleteLoop;
    }
    /**
     * Counts recorded tracks whose blob key is null, or shorter than 5 chars and not "-1".
     * Example: "-1" and "abcde" are not counted, "ab" is.
     */
    public int countBrokenRecordings() {
        int result = 0;
        List<TrackNative> tracks = getCurrentTracks();
        if (tracks != null) {
            for (TrackNative track : tracks) {
                if (track.getIsRec()) {
                    if (track.getRecBlobKey() == null || track.getRecBlobKey().length() < 5 && !track.getRecBlobKey().equals("-1")) {
                        result++;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Drops the open song session and the song from songList before the server call. On failure
     * the app syncs offline changes; success needs nothing more here.
     */
    public void removeSong(Context ctx, SongDetails songDetails) {

        ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();

        removeCurrentSong();

        removeSongFromList(songDetails);

        /* make async call to server and remove this song from the group */
        RemoveSongTask removeTask = new RemoveSongTask(ctx, app.getApiClient(), this,
                songDetails, false, new RemoveSongTask.RemoveSongListener() {
            @Override
            public void onFailure() {
                if (ctx != null) {
                    ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();
                    app.syncOfflineChanges();
                }
            }

            @Override
            public void onSuccess(CollabGroup collabGroup) {
            }
        });
        removeTask.execute();
    }

    /**
     * Resets the master FX channel and then loads the user's stored settings, or the creator's, or
     * the preset root processors when neither has any.
     */
    public void applyFx(String userName) {
        if (nativeGroup == null) {
            return;
        }
        MemberProfile userData = null;
        MemberProfile creatorData = null;

        if (userName != null) {
            userData = findSongData(userName);
        }

        creatorData = findSongData(groupData.getCreator());

        List<KeySettings> masterFXSettings = null;

        FXChannel fxChannel = nativeGroup.getFxChannel();

        fxChannel.reset();

        if (userData != null && userData.getMasterFxSettings() != null) {
            masterFXSettings = userData.getMasterFxSettings();
        }
        else if (creatorData != null && creatorData.getMasterFxSettings() != null) {
            masterFXSettings = creatorData.getMasterFxSettings();
        }
        if (masterFXSettings != null) {
            float[] floatVals;
            // Each KeySettings becomes a float array of getCnt() values, so its settings list must
            // hold at least that many. Version 136 is passed to the channel.
            for (KeySettings settings : masterFXSettings) {
                floatVals = new float[settings.getCnt()];
                for (int i = 0; i < settings.getCnt(); i++) {
                    floatVals[i] = settings.getSettings().get(i);
                }
                if (!fxChannel.setFXWithVals(settings.getKey(), floatVals, 136)) {
                    fxLoadFailed = true;
                }
            }
        }
        else {
            // no master fx settings found, so the preset fx are added
            fxChannel.addRootProcessors();
        }
    }
    /**
     * Counts songs whose user id equals the label. Example: 2 songs give false, 3 give true.
     */
    public boolean hasThreeSongsBy(String userLabel) {

        int songCount = 0;
        if (songList != null) {
            for (SongDetails song : songList) {
                if (song != null && song.getUserId() != null && song.getUserId().equals(userLabel)) {
                    songCount++;
                }
            }
        }
        return songCount >= 3;
    }

    /**
     * Members can always add. For non-members each check below can refuse, and a later check
     * cannot undo an earlier refusal.
     */
    public boolean canAddLoop(Context ctx) {

        boolean canAddLoop = true;
        if (notMember) {
            ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();

            // Measures count only non-proposed loops that have events. The cap is 400, or 800 when
            // app.hasExtendedMeasures() is true. It is not applied while the current loop is dirty.
            int measures = sumLoopMeasures();
            if (!loopDirty) {
                if (app.hasExtendedMeasures()) {
                    if (measures >= 400 * 2) {
                        canAddLoop = false;
                    }
                } else if (measures >= 400) {
                    canAddLoop = false;
                }
            }

            if (groupData.getHasPointLimit()) {
                if (app.getUserProfile().getPoints() < groupData.getPointLimit()) {
                    canAddLoop = false;
                }
            }

            // A name or email listed more than 3 times among proposers blocks adding. Example: 3
            // entries still allow, 4 refuse. The email is only counted when the name is within the
            // limit.
            if (!loopDirty && groupData.getProposers() != null) {
                int requiredLimit = 3;
                int currLoops = Collections.frequency(groupData.getProposers(), app.getUserName());
                if (currLoops > requiredLimit) {
                    canAddLoop = false;
                } else {
                    currLoops = Collections.frequency(groupData.getProposers(), app.getUserProfile().getUserEmail());
                    if (currLoops > requiredLimit) {
                        canAddLoop = false;
                    }
                }
            }

            // A privacy-locked group refuses every non-member, whatever the other checks gave.
            if (groupData.getPrivacyModeLocked()) {
                canAddLoop = false;
            }
        }

        return canAddLoop;
    }
    /**
     * Null without a selected track; otherwise the track's Piano getter decides.
     */
    public Piano getPianoInstrument(){
        Piano piano = null;

        if (getSelectedTrack() != null){
            piano = getSelectedTrack().GetPianoInstrument();
        }

        return piano;
    }
    /**
     * Removes the first event whose start time matches exactly (float ==), with the same index and
     * loop id, from the first matching song. The modified date is updated even when nothing was
     * removed.
     */
    public void removeSongEvent(Context ctx, long songId, String userName, Long loopId, int songIndex, float startTime) {
        if (songList != null) {
            long groupVersion = 0;
            if (groupData.getAppVersion() != null) {
                groupVersion = groupData.getAppVersion();
            }
            for (SongDetails song : songList) {
                if ((song.getId() != null && song.getId() == songId ||
                        (groupVersion < 134 && userName != null && song.getUserName() != null && song.getUserName().equals(userName)))
                        && song.getSongEvents() != null) {
                    Iterator<SongEvent> events = song.getSongEvents().iterator();
                    while (events.hasNext()) {
                        SongEvent event = events.next();
                        if (event.getStartTime() == startTime &&
                                event.getIndex() == songIndex &&
                                event.getLoopId().longValue() == loopId.longValue()) {
                            events.remove();
                            break;
                        }
                    }
                    song.setDateModified(System.currentTimeMillis());
                    if (groupData.getAppVersion() != null && groupData.getAppVersion() < 134) {
                        replaceSongInList(song);
                    }
                    break;
                }
            }
        }
    }

    /**
     * True when any listed song, or the open session's song data, has this user name.
     */
    public boolean isSongOwner(String userName) {
        boolean isOwner = false;

        if (songList != null) {
            for (SongDetails song : songList) {
                if (song != null && song.getUserName() != null && song.getUserName().equals(userName)) {
                    isOwner = true;
                    break;
                }
            }
        }

        if (songSession != null && songSession.songData.getUserName().equals(userName)) {
            isOwner = true;
        }
        return isOwner;

    }

    /**
     * Marks the loop as having missing tracks when any playable track is missing. The helper must
     * return a list.
     */
    public void updateMissingFlag(LoopNative loop) {
        List<TrackNative> tracks = getTracks(loop);
        boolean missingTracks = false;
        for (TrackNative track : tracks) {
            if (track.getIsMissing() == true) {
                missingTracks = true;
                break;
            }
        }
        loop.setHasMissing(missingTracks);
    }
    /**
     * Returns 0 when there is no engine or no current loop.
     */
    public int getRecEndQuantize() {
        LoopNative loop;
        int quantSize = 0;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                quantSize = loop.getRec_end_quantize();
            }
        }
        return quantSize;
    }
    /**
     * Counts listed loops flagged as proposed.
     */
    public int countProducingLoops() {
        int result = 0;
        if (loopList != null) {
            for (LoopInfo loop : loopList) {
                if (loop.getIsProposed()) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Returns autosave to its first tick, clears PrefAutoSaveChk and deletes the recovery,
     * restored-recording and edit files. Each deletion needs recoveryPath.
     */
    public void resetAutoSave(Context ctx) {

        autoSaveTick = 0;
        SharedPreferences prefs = ctx.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("PrefAutoSaveChk", false).apply();

        cleanRecoveryFiles(ctx);
        cleanRestoredRecFiles(ctx);
        clearEditFile();
    }

    /**
     * Negative purchased passes allow every feature. Otherwise the track or the loop must allow
     * it, and the member's allowedFeatures list is consulted only when both are null. Example: a
     * given loop without the feature gives false, even if the member has it.
     */
    public boolean hasFeature(UserProfile account, LoopNative loop, TrackNative track, int feature) {

        boolean result = true;

        int passes = account.getPurchasedPasses();
        if (passes < 0) {
            return true;
        }

        MemberProfile data = findSongData(account.getUserEmail());

        // check if feature has been added to loop/track
        if ((track == null || !track.CheckHasAllowedFeature(feature)) &&
                (loop == null || !loop.CheckHasAllowedFeature(feature)) &&
                (loop != null || track != null ||
                        data == null || data.getAllowedFeatures() == null || !data.getAllowedFeatures().contains(feature))) {
            result = false;
        }

        return result;
    }

    /**
     * Returns 0 when there is no engine or no current loop.
     */
    public int getRecStartQuantize() {
        LoopNative loop;
        int quantSize = 0;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                quantSize = loop.getRec_start_quantize();
            }
        }
        return quantSize;
    }

    /**
     * Asks the loop directly, so unlike getSelectedTrack it neither logs nor resets the selection.
     */
    public boolean hasSelectedTrack() {
        LoopNative loop = getCurrentLoop();
        if (loop == null) {
            return false;
        } else {
            TrackNative track = loop.GetSelectedTrack();
            return (track != null);
        }
    }

    /**
     * Only restarts an existing session that has finished setting up. The song is rebuilt from
     * native data with the current loop id, and a new session starts without changing master
     * volumes.
     */
    public void startSongSetup(Context ctx, SongEditorFragment editFrag, String userName) {
        if (songSession == null || songSession.settingUp == true) {
            return;
        }
        SongDetails song = buildCurrentSongData(getCurrentLoopId());
        startSongSession(ctx, song, userName, editFrag, false);

    }

    /**
     * True for non-members of groups that are not privacy-locked.
     */
    public boolean isUnpaidMember(Context ctx) {
        boolean isUnpaid = false;

        if (notMember) {
            if (!groupData.getPrivacyModeLocked()) {
                isUnpaid = true;
            }
        }
        return isUnpaid;
    }

    /**
     * Null without a selected track; otherwise the track's sample instrument getter decides.
     */
    public SampleInstrument getSampleInstrument(){
        SampleInstrument instr = null;

        if (getSelectedTrack() != null){
            instr = getSelectedTrack().GetSampleInstrument();
        }

        return instr;
    }

    /**
     * Renames both the model loop and the native loop, each only when present.
     */
    public void renameLoop(String loopName){

        LoopInfo loopInfo = getEditLoop();
        if (loopInfo != null) {
            loopInfo.setLoopName(loopName);
        }

        LoopNative loopNative = getCurrentLoop();
        if (loopNative != null) {
            loopNative.setLoopName(loopName);
        }
    }

    public void cleanRecoveryFiles(Context ctx){
        if (recoveryPath == null) {
            return;
        }

        ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();

        // Recorded audio is cleared only when app.getUserName() is not in addNames. The loop file is always
        // removed.
        if (groupData != null && !groupData.getAddNames().contains(app.getUserName())) {

            // Only the entries directly inside the folder are deleted. File.delete leaves a
            // subfolder that still has content.
            String dirPath = recoveryPath + "/CgeLD5HxQA";

            File audioDir = new File(dirPath);
            if (audioDir.exists() && audioDir.isDirectory()) {
                String[] children = audioDir.list();
                for (int i = 0; i < children.length; i++) {
                    new File(audioDir, children[i]).delete();
                }
            }
        }

        String loopFilePath = recoveryPath + "/S25tryyfRE/VekhZb0Ewk.ld";
        File loopFile = new File(loopFilePath);
        if (loopFile.exists()) {
            loopFile.delete();
        }

        new StringBuilder().append( "Search222455 Clean recovery files for path = ").append( recoveryPath);
    }

    /**
     * A call made while the current session is still setting up is ignored.
     */
    public void startSongSession(Context ctx, SongDetails song, String userName, SongEditorFragment editFrag, boolean applyVolumes) {
        if (songSession == null || songSession.settingUp == false) {
            songSession = new SongSession(ctx, song, userName, editFrag, applyVolumes);
        }
    }

    /**
     * Deletes every entry directly inside the restored-recordings folder. saveCurrentLoop calls
     * this only when the loop is not producing a file.
     */
    public void cleanRestoredRecFiles(Context ctx){

        if (recoveryPath == null) {
            return;
        }

        new StringBuilder().append( "Search222 Clean restored rec files for path = ").append( recoveryPath);

        String dirPath = recoveryPath + "/S25tryyfRE/Dak1NsQSjT";

        File audioDir = new File(dirPath);
        if (audioDir.isDirectory()) {
            String[] children = audioDir.list();
            for (int i = 0; i < children.length; i++) {
                new File(audioDir, children[i]).delete();
            }
        }
    }

    /**
     * Null without a selected track; otherwise the track's scaled instrument getter decides.
     */
    public ScaledInstrument getScaledInstrument() {

        ScaledInstrument instr = null;

        if (getSelectedTrack() != null){
            instr = getSelectedTrack().GetScaledInstrument();
        }

        return instr;
    }

    /**
     * Wires a new engine to this group: audio preferences, local cache folder, recovery path and
     * the helpers that autosave needs. It must run before autosave or undo can do anything.
     */
    public void setGroupNative(Context ctx, GroupNative group_){

        nativeGroup = group_;
        if (nativeGroup != null) {

            SharedPreferences prefs = ctx.getSharedPreferences("com.pellabex.grouploop",
                    Context.MODE_PRIVATE);

            // A null group value unboxes with a NullPointerException, which is caught, so cut-lows
            // defaults to true.
            boolean cutLows = true;
            try {
                cutLows = groupData.getCutLows();
            }
            catch (NullPointerException npe) {
            }
            nativeGroup.SetCutLows(cutLows);

            nativeGroup.SetMonoSamps(prefs.getBoolean("PrefMonoSamps", true));
            nativeGroup.SetCacheLoops(prefs.getBoolean("PrefCacheLoops", true));
            nativeGroup.SetCacheEvents(false);
            nativeGroup.CancelCaching(false);

            autoSaveEnabled = true;

            // Only stored groups with an id get a cache folder and local storage.
            if (!groupData.getIsNewGroup() && groupData.getId() != null) {

                nativeGroup.SetStoreMyGroupsLocally(true);

                ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();
                boolean isOwn = true;


                // A user not in addNames, or in guest mode, uses the primary autosave folder.
                // Otherwise the creator uses the own-groups folder and other members the
                // joined-groups folder.
                if (groupData.getAddNames().contains(app.getUserName()) && !app.isGuestMode()) {
                    isOwn = false;
                }
                boolean isOrig = false;
                if (groupData.getCreator().equals(app.getUserName())) {
                    isOrig = true;
                }

                String dirPath = null;

                if (isOwn) {
                    dirPath = app.getPrimaryAutoSaveDir();
                } else if (isOrig) {
                    dirPath = app.getOwnGroupsDir();
                } else {
                    dirPath = app.getJoinedGroupsDir();
                }

                dirPath = dirPath + "/" + Long.toString(groupData.getId()) + "/wUaKYLhBbt";
                File dir = new File(dirPath);
                // Only members get the folder created; the engine still receives its path.
                if (!notMember && !dir.exists()) {
                    dir.mkdirs();
                }
                String cachePath = dir.getAbsolutePath();
                nativeGroup.setCache_file_path(cachePath);

                boolean dontCompressStored = prefs.getBoolean("PrefDoNotCompress", false);
                nativeGroup.SetDoNotCompressStoredGroups(dontCompressStored);

                // check if this group is a favorite
                UserProfile profile = app.getUserProfile();
                List<Long> favorites = profile.getFavorites();
                if (favorites != null && groupData.getId() != null && favorites.contains(groupData.getId())) {
                    nativeGroup.setIs_favorite(true);
                }
            }

            // The engine is told membership even for new groups.
            nativeGroup.setIs_member(!notMember);

            if (groupData != null) {
                ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();
                boolean isOwn = true;
                if (groupData.getAddNames().contains(app.getUserName()) && !app.isGuestMode()) {
                    isOwn = false;
                }
                boolean isOrig = false;
                if (groupData.getCreator().equals(app.getUserName())) {
                    isOrig = true;
                }
                // The recovery path is the base path for an own group, or base plus the group id
                // otherwise. Both the path and the id are persisted for autosave. A new group with no
                // id yet gets the folder "null" and stores 0, which means no autosaved group, until its
                // upload stores its id.
                recoveryPath = isOwn ? app.getPrimaryAutoSaveDir() :
                        isOrig ? app.getOwnGroupsDir() : app.getJoinedGroupsDir();
                recoveryPath = recoveryPath + (isOwn ? "" : "/" + groupData.getId());

                new StringBuilder().append( "Search2222 Setting recovery path = ").append( recoveryPath);

                prefs.edit().putLong("PrefAutoSaveGroup", groupData.getId() != null ? groupData.getId() : 0L).apply();
                prefs.edit().putString("PrefAutoSavePath", recoveryPath).apply();
            }
        }
        else {
            FirebaseCrashlytics cr = FirebaseCrashlytics.getInstance();
            if (cr != null) {
                cr.log( "GroupNative is null when setting it in GroupHandler");
            }
        }
        // The executor, comments loader and pending list are each created only once. The filter is
        // reset on every call.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (commentsLoader == null) {
            commentsLoader = new CommentsLoader(ctx);
        }
        if (pendingLoops == null) {
            pendingLoops = new ArrayList<>();
        }
        currentFilter = "";
    }

    /**
     * Clears the engine's undo loop and then posts empty loop data through the executor.
     */
    public void clearUndo() {
        nativeGroup.ClearUndoLoop();

        updateUndoLoop("");
    }

    /**
     * Returns null for a loop with no tracks. A null selection with tracks present is reported to
     * Crashlytics and reset once, and can still come back null.
     */
    public TrackNative getSelectedTrack(){
        TrackNative selectedTrack = null;
        LoopNative loop =  getCurrentLoop();
        if (loop != null){
            if(loop.getTrackCnt() == 0){
                return null;
            }
            selectedTrack = loop.GetSelectedTrack();
            if (selectedTrack == null) {
                new StringBuilder().append( "Search2223 Get Selected Track track native is null track count = ").append( loop.getTrackCnt());
                FirebaseCrashlytics.getInstance().recordException(new Throwable("Get Selected Track is null, Track count = " + loop.getTrackCnt()));
                loop.ResetSelectedTrack();
                selectedTrack = loop.GetSelectedTrack();
            }
        }
        return selectedTrack;
    }

    public void setLiveEventRecording(boolean newState) {
        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                loop.SetLiveEventRecording(newState);
            }
        }
    }

    /**
     * Removes the stored edit-loop file; nothing happens without a recovery path.
     */
    public void clearEditFile() {
        if (recoveryPath == null) {
            return;
        }

        new StringBuilder().append( "Search22222 Clearing og edit loop from disk path = ").append( recoveryPath);

        String loopFilePath = recoveryPath + "/S25tryyfRE/SfkD33BuDf.ld";
        File loopFile = new File(loopFilePath);
        if (loopFile.exists()) {
            loopFile.delete();
        }
    }

    /* Returns an instance of the SimpleSine class of the selected track if
    the current track is a simple sine */
    public SimpleSine getSimpleSineInstrument(){
        SimpleSine instr = null;

        if (getSelectedTrack() != null){
            instr = getSelectedTrack().GetSimpleSineInstrument();
        }

        return instr;
    }

    /**
     * Marking the sort dirty makes the next getSortedLoops ask the engine to sort again.
     */
    public void setSortMode(int mode) {
        sortDirty = true;
        sortMode = mode;
    }

    /**
     * A null id gives null. Ids are compared by value.
     */
    public SongDetails getSongById(Long songId) {
        SongDetails details = null;
        if (songId != null) {
            for (SongDetails cached : songList) {
                if (cached.getId() != null && cached.getId().longValue() == songId.longValue()) {
                    details = cached;
                    break;
                }
            }
        }
        return details;
    }

    public void setMetronome(boolean newState) {
        if (nativeGroup != null) {
            nativeGroup.setMetronome(newState);
        }
    }

    /**
     * Returns the first song whose user name equals the given one, or null.
     */
    public SongDetails getSongByUser(String userName) {
        SongDetails songRef = null;
        for (SongDetails song_ : songList) {
            if (song_.getUserName().equals(userName)) {
                songRef = song_;
                break;
            }
        }
        return songRef;
    }

    public void setGroupName(String name_) {
        groupData.setGroupName(name_);
    }

    /**
     * Copies the native song data back into a new SongDetails. An event whose native loop id is
     * empty takes loopId.
     */
    public SongDetails buildCurrentSongData(long loopId) {

        // Waits in 50 ms steps while another build runs; the finally block below clears the flag
        // even when the build throws.
        while (loadingSong) {
            try {
                Thread.sleep(50);
            }
            catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        if (songSession == null) {
            return null;
        }
        loadingSong = true;
        try {
        SongDetails songDetails = new SongDetails();
        SongDataNative songData = songSession.songData;

        String songIdString = songData.getId();
        // An empty or null native id becomes 0, and an empty offline id also becomes 0.
        songDetails.setId(songIdString != null && songIdString.length() > 0 ? Long.parseLong(songIdString) : 0L);

        String offlineIdString = songData.getOffline_id();
        long offlineId = offlineIdString != null && offlineIdString.length() > 0 ? Long.parseLong(offlineIdString) : 0;

        songDetails.setOfflineId(offlineId);

        songDetails.setUserName(songData.getUserName());
        songDetails.setUserId(songData.getUserId());
        songDetails.setOfflineAction(songData.getOffline_action());
        songDetails.setMeasures(songData.getMeasures());
        songDetails.setLocked(songData.getLocked());
        songDetails.setDownloadable(songData.getDownloadable());

        songDetails.setCommentsDisabled(songData.getCommentsDisabled());
        songDetails.setIsPrimarySong(songData.getIs_primary_song());
        String dateModified = songData.getDate_modified();
        if (dateModified != null && dateModified.length() > 0) {
            songDetails.setDateModified(Long.parseLong(dateModified));
        }
        String dateCreated = songData.getDate_created();
        if (dateCreated != null && dateCreated.length() > 0) {
            songDetails.setDateCreated(Long.parseLong(dateCreated));
        }
        songDetails.setAppVersion(songData.getApp_version());
        songDetails.setPoints(songData.getPoints());

        int upVoteCount = songData.GetUpvoteNamesSize();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < upVoteCount; i++) {
            names.add(songData.GetUpvoteNameAt(i));
        }
        songDetails.setUpVoteNames(names);
        int downVoteCount = songData.GetDownvoteNamesSize();
        names = new ArrayList<>();
        for (int i = 0; i < downVoteCount; i++) {
            names.add(songData.GetDownvoteNameAt(i));
        }
        songDetails.setDownVoteNames(names);
        int allowedToEditIds = songData.GetAllowedToEditIdsSize();
        names = new ArrayList<>();
        for (int i = 0; i < allowedToEditIds; i++) {
            names.add(songData.GetAllowedToEditIdAt(i));
        }
        songDetails.setCommentNames(names);
        String commentsId = songData.getCommentsId();
        // A comment id is parsed only when its string is longer than 2 chars. Example: "42" is
        // skipped and "123" is kept.
        if (commentsId != null && commentsId.length() > 2) {
            songDetails.setCommentDataId(Long.parseLong(commentsId));
        }

        List<SongEvent> songEvents = new ArrayList<>();
        List<SongEventNative> nativeEvents = getSongEvents(songSession.songData);

        NativeListHelper listHelper = new NativeListHelper();

        SongEvent newSongEvent;
        for (SongEventNative songEvent : nativeEvents) {
            if (songEvent != null && songEvent.getLoop() != null) {
                newSongEvent = new SongEvent();
                try {
                    // && binds first: any empty native id takes loopId, otherwise the id is
                    // parsed. loadHeadSong passes -1, which applySongEvents later maps to the
                    // current loop.
                    newSongEvent.setLoopId(songEvent.getLoop().getIsCurrentLoop() &&
                            songEvent.getLoop_id().length() == 0 || songEvent.getLoop_id().length() <= 0 ?
                            loopId : Long.parseLong(songEvent.getLoop_id()));
                    newSongEvent.setStartTime(songEvent.getStart_time());
                    newSongEvent.setEndTime(songEvent.getEnd_time());
                    newSongEvent.setPlayStartTime(songEvent.getPlay_start_time());
                    newSongEvent.setLoopLen(songEvent.getLoop_len());
                    newSongEvent.setIndex(songEvent.getSong_index());
                    newSongEvent.setSoftCut(songEvent.getSoft_cut());

                    if (songEvent.HasVolumeEvents()) {
                        List<EventNative> volEvents = listHelper.getVolumeEvents(songEvent);

                        List<NoteEvent> songVolEvents = new ArrayList<>();
                        NoteEvent songVolEvent = null;

                        for (EventNative volEvent : volEvents) {
                            songVolEvent = new NoteEvent();
                            songVolEvent.setStartTime(volEvent.getStart_time());
                            songVolEvent.setAutomationCurvePtX1(volEvent.getAutomation_curve_pt_x1());
                            songVolEvent.setAutomationCurvePtY1(volEvent.getAutomation_curve_pt_y1());
                            songVolEvent.setAutomationCurvePtX2(volEvent.getAutomation_curve_pt_x2());
                            songVolEvent.setAutomationCurvePtY2(volEvent.getAutomation_curve_pt_y2());
                            songVolEvent.setAutomationPoint(volEvent.getAutomation_point());
                            songVolEvent.setCubicAutomationCurve(volEvent.getCubic_auto_curve());
                            songVolEvents.add(songVolEvent);
                        }
                        newSongEvent.setVolPoints(songVolEvents);
                    }

                    // Events ending up with loop id 0 are left out. An unparsable id goes to the
                    // catch block, which logs it and adds nothing.
                    if (newSongEvent.getLoopId() != 0) {
                        songEvents.add(newSongEvent);
                    }
                }
                catch (NumberFormatException nfe) {
                    new StringBuilder().append( "Search222333 Exception getting loop id!!!! sen get loop id = ").append( songEvent.getLoop_id());
                    newSongEvent.setLoopId(0L);
                    String loopIdString = songEvent.getLoop_id();
                    FirebaseCrashlytics cr = FirebaseCrashlytics.getInstance();
                    if (cr != null) {
                        cr.recordException(new Throwable("Exception getSongDataFromNative getting loop id  = " +
                                loopIdString + "   exception = " + nfe.toString()));
                    }
                }
            }
        }
        songDetails.setSongEvents(songEvents);

        // For groups below 134, the song stored inside the group data is replaced by the rebuilt
        // one, matched by user id or user name.
        if (groupData.getAppVersion() < 134) {
            // older groups keep songs in the group data, so the matching song is replaced there
            if (groupData.getSongs() != null) {
                ListIterator songs = groupData.getSongs().listIterator();
                while (songs.hasNext()) {
                    SongDetails song = (SongDetails) songs.next();
                    if ((song.getUserId() != null && songDetails.getUserId() != null &&
                            song.getUserId().equals(songDetails.getUserId())) ||
                            (song.getUserName() != null && songDetails.getUserName() != null  &&
                                    song.getUserName().equals(songDetails.getUserName()))) {
                        songs.set(songDetails);
                        break;
                    }
                }
            }

        }

        return songDetails;
        } finally {
            loadingSong = false;
        }
    }

    public float addLoopToSong(LoopNative loop, int index, float currSongMeasure, boolean applyVolumes) {
        return nativeGroup.addSongEvent(loop, index, currSongMeasure, applyVolumes);
    }

    public int removeSongEventAt(int songIndex, float startMeasure, boolean applyVolumes) {
        return nativeGroup.removeSongEvent(songIndex, startMeasure, applyVolumes);
    }

    /**
     * The model first, then the engine, then the automation defaults, so the tracks are adjusted
     * against the new engine length.
     */
    public void setNewLoopMeasures(int measures) {
        loopSession.setLoopMeasures(measures);
        nativeGroup.setNewCurrentLoopMeasures(measures);
        adjustAutomationForMeasures();
    }

    /**
     * With isOriginalForEdit true, the new session also creates a native loop for it.
     */
    public void setEditLoop(LoopInfo loop, boolean isOriginalForEdit) {
        loopSession = new LoopSession(loop, isOriginalForEdit);
    }

    /**
     * Set by setGroupNative. While it is null, the file-cleaning methods return at once.
     */
    public String recoveryPath;

    public TrackNative createNewRecTrack2(FXChannel fxChannel) {
        return getCurrentLoop().createNewRecTrack(fxChannel);
    }

    /**
     * Builds the loop list a UI shows: current and saved loops first, then category sections,
     * play-type-2 loops, hidden loops and proposed loops. Each section starts with a marker
     * LoopNative of negative type.
     */
    public List<LoopNative> getSortedLoops(String userName, boolean updateOrder, boolean removeCurrent,
                                          boolean limitCategory, boolean setVolumesFromList) {

        if (nativeGroup == null) {
            return new ArrayList<>();
        }

        if (sortDirty) {
            sortDirty = false;
            nativeGroup.sortLoops(sortMode);
        }

        List<LoopNative> loops = getNonCurrentLoops();
        List<LoopNative> currentLoops = new ArrayList<>();

        MemberProfile userProfile = null;
        if (userName != null) {
            userProfile = findSongData(userName);
        }
        MemberProfile creatorProfile = findSongData(groupData.getCreator());

        // The current loop sits at index 0 unless removeCurrent is set; it may be null and is
        // removed below.
        if (!removeCurrent) {
            currentLoops.add(getCurrentLoop());
        }

        for (LoopNative loop : loops) {
            if (loop.getIs_saved()) {
                // A saved loop is inserted at index 1 (index 0 when the current loop is removed),
                // right after the current loop added above,
                // so saved loops appear in reverse visiting order. For example, saved A then saved
                // B gives [current, B, A, ...unsaved].
                currentLoops.add(removeCurrent ? 0 : 1, loop);
            }
            else {
                currentLoops.add(loop);
            }
        }

        // Nulls are dropped and proposed loops are set aside for the last section.
        List<LoopNative> proposedLoops = new ArrayList<>();
        Iterator<LoopNative> it = currentLoops.iterator();
        while (it.hasNext()) {
            LoopNative loop = it.next();
            if (loop == null) {
                it.remove();
                continue;
            }
            if (loop.getIs_proposed()) {
                proposedLoops.add(loop);
                it.remove();
            }
        }

        /* Loops of play type 2 are moved to the end of the list */
        List<LoopNative> svgInstrLoops = new ArrayList<>();
        for (LoopNative loop : currentLoops) {
            if (!loop.getIsCurrentLoop() && loop.getPlayType() == 2) {
                svgInstrLoops.add(loop);
            }
        }

        List<LoopNative> loopCategory;
        List<String> catNamesList = null;
        Map<String, String> loopCatMap = null;

        // Categories come from the user's profile when it has names, otherwise from the creator's.
        if (userProfile != null && userProfile.getLoopCategoryNames() != null &&
                userProfile.getLoopCategoryNames().size() > 0) {
            catNamesList = userProfile.getLoopCategoryNames();
            if (userProfile.getLoopCategories() != null && userProfile.getLoopCategories().size() > 0) {
                loopCatMap = userProfile.getLoopCategories();
            }
        }
        else if (creatorProfile != null && creatorProfile.getLoopCategoryNames() != null &&
                creatorProfile.getLoopCategoryNames().size() > 0){
            catNamesList = creatorProfile.getLoopCategoryNames();
            if (creatorProfile.getLoopCategories() != null &&
                    creatorProfile.getLoopCategories().size() > 0) {
                loopCatMap = creatorProfile.getLoopCategories();
            }
        }

        if (loopCatMap == null) {
            loopCatMap = new HashMap<>();
        }

        // Each category adds a type -1 header named after it, then moves its mapped loops behind
        // it. Example: ["Drums","Bass"] with {"12":"Drums","15":"Bass"} ends in [..., Drums,
        // loop12, Bass, loop15]. The current loop is never moved.
        if (catNamesList != null && catNamesList.size() > 0) {
            LoopNative newLoop;
            for (String catName : catNamesList) {

                newLoop = new LoopNative(false);
                newLoop.setLoopId("-1");
                newLoop.setType(-1);
                newLoop.setLoopName(catName);
                currentLoops.add(newLoop);

                /* Get all the loops that are assigned to this category */
                List<String> targetList = new ArrayList<>();
                for (Map.Entry<String, String> entry : loopCatMap.entrySet()) {
                    if (entry.getValue().equals(catName)) {
                        targetList.add(entry.getKey());
                    }
                }
                loopCategory = new ArrayList<>();
                it = currentLoops.iterator();
                LoopNative nextLoop;
                while (it.hasNext()) {

                    nextLoop = it.next();
                    for (String loopId : targetList) {
                        if (nextLoop.getLoopId().equals(loopId) && !nextLoop.getIsCurrentLoop()) {
                            loopCategory.add(nextLoop);
                            // A play-type-2 loop placed in a category leaves svgInstrLoops, so it
                            // stays in its category.
                            if (nextLoop.getPlayType() == 2 &&
                                    svgInstrLoops.contains(nextLoop)) {
                                svgInstrLoops.remove(nextLoop);
                            }
                            it.remove();
                        }
                    }
                }
                currentLoops.addAll(loopCategory);
            }
        }


        // The remaining play-type-2 loops move behind a type -3 marker.
        if (svgInstrLoops.size() > 0) {
            it = currentLoops.iterator();
            LoopNative nextLoop;
            while (it.hasNext()) {
                nextLoop = it.next();
                if (svgInstrLoops.contains(nextLoop)) {
                    it.remove();
                }
            }
            LoopNative instrFormatter = new LoopNative(false);
            instrFormatter.setLoopId("1");
            instrFormatter.setType(-3);
            currentLoops.add(instrFormatter);
            currentLoops.addAll(svgInstrLoops);
        }

        // Hidden loops come from the user's list when set, otherwise from the creator's. They are
        // muted, marked downvoted and moved behind a type -1 marker.
        List<Long> hiddenLoops = new ArrayList<>();
        if (userProfile != null && userProfile.getNoIncludeList() != null) {
            hiddenLoops.addAll(userProfile.getNoIncludeList());
        }
        else if (creatorProfile != null && creatorProfile.getNoIncludeList() != null) {
            hiddenLoops.addAll(creatorProfile.getNoIncludeList());
        }
        if (hiddenLoops.size() > 0) {

            LoopNative newLoop = new LoopNative(false);
            newLoop.setLoopId("1");
            newLoop.setType(-1);
            currentLoops.add(newLoop);

            List<LoopNative> hiddenLoopsList = new ArrayList<>();
            LoopNative nextLoop;
            long longVal;

            it = currentLoops.iterator();
            while (it.hasNext()) {

                nextLoop = it.next();
                for (Long val : hiddenLoops) {
                    longVal = val;
                    if (nextLoop.getLoopId() != null && nextLoop.getLoopId().length() > 0) {
                        if (Long.parseLong(nextLoop.getLoopId()) == longVal) {
                            hiddenLoopsList.add(nextLoop);
                            nextLoop.muteLoopNow(true);
                            nextLoop.setIs_downvoted(true);

                            if (nextLoop.getPlayType() == 2 &&
                                    svgInstrLoops.contains(nextLoop)) {
                                svgInstrLoops.remove(nextLoop);
                            }

                            it.remove();
                        }
                    }
                }

            }
            currentLoops.addAll(hiddenLoopsList);
        }

        // A type -2 marker is added whenever proposed loops exist. The loops themselves follow
        // only when limitCategory is true.
        if (proposedLoops.size() > 0) {
            LoopNative newLoop = new LoopNative(false);
            newLoop.setLoopId("1");
            newLoop.setType(-2);
            currentLoops.add(newLoop);

            if (limitCategory) {
                currentLoops.addAll(proposedLoops);
            }
        }

        // Markers have negative types, so only real loops are passed to the engine's order before
        // it reorders.
        if (updateOrder) {
            List<LoopNative> visibleLoops = new ArrayList<>();
            for (LoopNative loop : currentLoops) {
                if (loop.getType() >= 0) {
                    visibleLoops.add(loop);
                }
            }
            nativeGroup.ClearOrderLoopsVect();
            for (LoopNative loop : visibleLoops) {
                nativeGroup.AddToOrderLoopsVect(loop);
            }
            nativeGroup.OrderLoops();
        }

        return currentLoops;
    }

    public void setRecEndQuantize(int quantSize) {
        LoopNative loop;
        if (nativeGroup != null){
            loop = nativeGroup.getCurrentLoop();
            if (loop != null) {
                loop.setRec_end_quantize(quantSize);
            }
        }
    }

    /**
     * Requires a current loop.
     */
    public TrackNative getTempRecTrack2(){
        LoopNative loop = getCurrentLoop();
        return loop.getTempRecTrack();
    }

    /**
     * A tempo2 of 0 falls back to tempo. Example: tempo2 0 and tempo 120 give 120; tempo2 96 gives
     * 96.
     */
    public float getEffectiveTempo() {
        float tempo = groupData.getTempo2();
        return tempo == 0 ? groupData.getTempo() : tempo;
    }

    public int getTimeSigLower(){
        return groupData.getTimeSigLower();
    }

    public ArrayList<LoopNative> getNonCurrentLoops() {
        NativeListHelper listHelper = new NativeListHelper();
        return listHelper.getNonCurrentLoops(nativeGroup);
    }

    public int getTimeSigUpper(){
        return groupData.getTimeSigUpper();
    }

    public int getLoopCount() {
        return nativeGroup.getLoopCnt();
    }

    public List<LoopInfo> getLoopList() {
        return loopList;
    }

    /**
     * Requires a selected track, as do the setters below that call getSelectedTrack() directly.
     */
    public int getInstrCode(){
        return getSelectedTrack().getInstr_code();
    }

    /**
     * Passing -1 gives events with empty native ids the loop id -1. The result is null without a
     * song session.
     */
    public void loadHeadSong(){
        tempSong = buildCurrentSongData(-1);
    }

    public ArrayList<LoopNative> getLoopsAll(){
        NativeListHelper listHelper = new NativeListHelper();
        return listHelper.getLoops(nativeGroup);
    }

    public int getInstrType2(){
        return getSelectedTrack().getInstrType();
    }

    public ArrayList<SongEventNative> getSongEvents(SongDataNative songData) {
        NativeListHelper listHelper = new NativeListHelper();
        return listHelper.getSongEvents(songData);
    }

    public float getCacheProgress(){
        return nativeGroup.GetCacheProgress();
    }

    /**
     * The track's sample id must be a numeric string, or Long.parseLong throws.
     */
    public long getSampleId2() {
        TrackNative track = getSelectedTrack();
        return Long.parseLong(track.getSampleId());
    }

    public void setHasSyncFreq(boolean val){
        getSelectedTrack().setHas_sync_freq(val);
    }

    public ArrayList<TrackNative> getTracks(LoopNative loop) {
        NativeListHelper listHelper = new NativeListHelper();
        return listHelper.getPlayableTracks(loop);
    }
    public void sortLoops() {
        if (nativeGroup != null) {
            nativeGroup.sortLoops(sortMode);
        }
    }
    public int getLooperMeasures(){
        return nativeGroup.getLooperMeasures();
    }
    public void setHold(boolean newState){
        getSelectedTrack().SetHold(newState);
    }
    public boolean hasCurrentLoopInSong() {
        return nativeGroup.HasCurrentLoopInSong();
    }
    public void setInstrType2(int type){
        getSelectedTrack().setInstrType(type);
    }
    public boolean isRecordingLiveEvent() {
        return nativeGroup.getCurrentLoop() != null &&
                nativeGroup.getCurrentLoop().getRec_live_event();
    }

    public void setInstrWithCode(int instrCode, boolean changeFXName){
        getSelectedTrack().SetInstrWithCode(instrCode, changeFXName);
    }

    public String getLoopName() {
        return getEditLoop().getLoopName();
    }

    public void setIsImport2(boolean imp){
        getSelectedTrack().setIsImport(imp);
    }

    public int getZoomLevel(){
        return nativeGroup.getZoom_level();
    }

    public void setIsRec2(boolean rec){
        getSelectedTrack().setIsRec(rec);
    }

    /**
     * Requires a current loop.
     */
    public int getTrackCount() {
        return nativeGroup.getCurrentLoop().getTrackCnt();
    }

    public void setIsRev2(boolean rev){
        getSelectedTrack().setIsRev(rev);
    }
    public void setIsTrimmed2(boolean trimmed){
        getSelectedTrack().setIsTrimmed(trimmed);
    }
    public int getCurrentMeasures(){
        return nativeGroup.getCurrentMeasures();
    }
    public int getCurrentSongMeasure() {
        return nativeGroup.GetCurrentSongMeasure();
    }
    public void setRecBlobKey2(String key){
        getSelectedTrack().setRecBlobKey(key);
    }
    public void setSampBlobKey2(String key){
        getSelectedTrack().setSampBlobKey(key);
    }
    public boolean hasLoop(long loopId){
        return nativeGroup.hasLoop(Long.toString(loopId));
    }
    public int getCurrentlyPlaying()
    {
        return nativeGroup.getCurrentlyPlaying();
    }
    public void setSampleId(long id){
        getSelectedTrack().SetSampleId(Long.toString(id));
    }
    public void setSampleInstrName(String name){
        getSelectedTrack().SetSampleInstrName(name);
    }
    public boolean hasTempRecTrack2() {
        return getCurrentLoop().hasTempRecTrack();
    }

    public TrackNative insertTrack(LoopNative loop, int trackIndex) {
        return loop.insertNewTrack(trackIndex);
    }
    /**
     * The (int) cast keeps the low 32 bits. Example: 4294967301 (2^32 + 5) becomes 5.
     */
    public void setSampleSize(long size){
        getSelectedTrack().SetSampleSize((int)size);
    }
    public String getGroupName(){
        return groupData.getGroupName();
    }
    public void setSampSku2(String sku){
        getSelectedTrack().setSampSku(sku);
    }
    public boolean isCaching(){
        return nativeGroup.GetIsCaching();
    }
    public void setTrimEnd(int trimEnd){
        getSelectedTrack().SetTrimEnd(trimEnd);
    }
    public boolean isPlaying(){
        return nativeGroup.getIsPlaying();
    }
    public void setTrimStart(int trimStart){
        getSelectedTrack().SetTrimStart(trimStart);
    }
    public void setTrackType(int type) {
        getSelectedTrack().setTrack_type(type);
    }
    public List<KeyMapHolder> getKeyMaps(SampleInstrument sampInstr) {
        NativeListHelper listHelper = new NativeListHelper();
        return listHelper.getKeyMapHolders(sampInstr);
    }

    public void setZoomLevel(int measures){
        nativeGroup.setZoom_level(measures);
    }
    public void removeSelectedTrack(){
        getCurrentLoop().RemoveSelectedTrack();
    }
    public boolean shouldBePlayingLoop(){
        return nativeGroup.shouldBePlayingCurrentLoop();
    }
    public void removeCurrentLoops(){
        nativeGroup.RemoveCurrentLoopsFromSong();
    }
    public boolean shouldBePlayingLooper(){ return nativeGroup.shouldBePlayingLooper();}
    public boolean shouldBePlayingSong() {
        return nativeGroup.shouldBePlayingSong();
    }
    /**
     * Returns null for a null id or a missing engine. getLoopByStringId has no such check.
     */
    public LoopNative getLoopWithId(Long loopId){
        LoopNative loop = null;
        if (loopId != null && nativeGroup != null){
            loop = nativeGroup.getLoopWithId(Long.toString(loopId));
        }
        return loop;
    }
    public LoopNative getLoopByStringId(String id) {
        return nativeGroup.getLoopWithId(id);
    }
    public void adjustToMeasures() {
        nativeGroup.adjustToMeasures();
    }
    public void cancelCaching(boolean canceled){
        nativeGroup.CancelCaching(canceled);
    }
    public boolean isMetronomeOn(){
        return nativeGroup.getMetronome();
    }

    /**
     * Returns the helper's muted indices for the engine's loops.
     */
    public ArrayList<Integer> getOrderedIndexes() {

        NativeListHelper listHelper = new NativeListHelper();
        return listHelper.getMutedIndices(nativeGroup);

    }

    /**
     * Non-members never have a tag. Otherwise the user must be in the song's comment names.
     */
    public boolean songHasTag(SongDetails songData, String userName)
    {
        if (notMember) {
            return false;
        }
        boolean hasTag = false;
        if (songData.getCommentNames() != null && songData.getCommentNames().contains(userName)) {
            hasTag = true;
        }
        return hasTag;
    }

    public TrackNative createNewTrack2()
    {
        LoopNative loop = getCurrentLoop();
        return loop.createNewTrack();
    }

    public LoopNative createNewLoop(boolean newOrResume) {
        return nativeGroup.createNewLoop(newOrResume);
    }

    public TrackNative createTrackIn(LoopNative loop) {
        return loop.createNewTrack();
    }
    // Members the handler's callers use.
    public boolean hasFeatureMismatch = false;
    public boolean hasFxError = false;
    public boolean hasMissingTracks = false;
    public boolean hasMissingLoops = false;
    public LoopEvent missingLoops;
    public boolean needsUpdate = false;
    public String trimErrors = "";
    public boolean isRestoring = false;
    public boolean isReadOnly = false;
    public LoopInfo autoSavedLoop;
    public LoopInfo loopBackup;
    public LoopInfo backup;
    public LoopInfo backupLoop;
    public boolean missingLoop = false;
    public boolean editingLoop = false;
    public boolean isGuest = false;
    public boolean isDirty = false;
    public boolean isLoopDirty = false;
    public boolean isSharedLoop = false;
    public LoopInfo openedLoop;
    public Long selectedSongId;
    public boolean songMode = false;
    public boolean proposalMode = false;
    public boolean pendingApproval = false;
    public LoopInfo pendingLoop;
    public String pendingPattern;
    public SongDetails pendingSync;
    public String projectPath;
    public long openTime;
    public float loopStartBar;
    public float loopEndBar;
    public boolean masterVolApplied = false;
    public float playbackPosition;
    public boolean livePianoShown = false;
    public SongState songState;

    public static class SongState {
        public boolean active;
    }

    public TrackNative addTrack(LoopNative loop) {
        return createTrackIn(loop);
    }

    /**
     * Posts the label as undo loop data through the executor.
     */
    public void addUndoState(String undoLabel) {
        updateUndoLoop(undoLabel);
    }

    public void changeCreator(String creatorName) {
        groupData.setCreator(creatorName);
    }

    /**
     * Only the member id list is changed, not addNames or the member profiles.
     */
    public void removeMember(String memberName) {
        if (groupData.getMemberIds() != null) {
            groupData.getMemberIds().remove(memberName);
        }
    }

    public void clearEdits() {
        clearEditFile();
    }

    /**
     * Only the model list is cleared; the engine keeps its loops.
     */
    public void clearLoops() {
        loopList.clear();
    }

    public void connect() {
        if (nativeGroup != null) {
            nativeGroup.RestartStream();
        }
    }

    public void disconnect() {
        if (nativeGroup != null) {
            nativeGroup.setReadyToMix(false);
        }
    }

    public LoopNative createLoopNative(boolean newOrResume) {
        return createNewLoop(newOrResume);
    }

    /**
     * These four accessors all return the engine's current loop, or null.
     */
    public LoopNative getActiveLoop() {
        return getCurrentLoop();
    }

    public LoopNative getSelectedLoop() {
        return getCurrentLoop();
    }

    public LoopNative getCurrentLoopNative() {
        return getCurrentLoop();
    }

    public LoopNative getNativeEngine() {
        return getCurrentLoop();
    }

    /**
     * Returns null when no listed loop has the current id, for example while the edited loop is
     * out of loopList.
     */
    public LoopInfo getCurrentLoopData() {
        return getLoopById(getCurrentLoopId());
    }

    public LoopInfo getLoop(long loopId) {
        return getLoopById(loopId);
    }

    public LoopInfo getLoopData(long loopId) {
        return getLoopById(loopId);
    }

    public LoopNative getLoopNative(Long loopId) {
        return getLoopWithId(loopId);
    }

    public LoopNative getNativeLoop(Long loopId) {
        return getLoopWithId(loopId);
    }

    public boolean hasLoopNative(Long loopId) {
        return getLoopWithId(loopId) != null;
    }

    public ArrayList<LoopNative> getLoopNatives() {
        return getLoopsAll();
    }

    public ArrayList<LoopNative> getNativeLoops() {
        return getLoopsAll();
    }

    public ArrayList<LoopNative> getLoops() {
        return getLoopsAll();
    }

    public int getBarCount() {
        return getLoopMeasures();
    }

    public int getNumMeasures() {
        return getLoopMeasures();
    }

    public int getLengthValue() {
        return getCurrentMeasures();
    }

    public int getTotalMeasures() {
        return sumLoopMeasures();
    }

    public int getExtraMeasures() {
        return getLooperMeasures();
    }

    public int getBeatsPerMeasure() {
        return getTimeSigNumerator();
    }

    public int getNumDownBeats() {
        return getTimeSigNumerator();
    }

    /**
     * A null upper or lower time signature defaults to 4, so an unset group reads as 4/4.
     */
    public int getTimeSigNumerator() {
        return groupData.getTimeSigUpper() != null ? groupData.getTimeSigUpper() : 4;
    }

    public int getTimeSigDenominator() {
        return groupData.getTimeSigLower() != null ? groupData.getTimeSigLower() : 4;
    }

    /**
     * Reads only tempo, unlike getEffectiveTempo, and returns 0 when it is null.
     */
    public float getTempo() {
        return groupData.getTempo() != null ? groupData.getTempo() : 0f;
    }

    public Long getId() {
        return groupData.getId();
    }

    public float getCurrentTempo() {
        return getEffectiveTempo();
    }

    public TrackNative getCurrentTrack() {
        return getSelectedTrack();
    }

    /**
     * Returns -1 when no track is selected.
     */
    public int getSelectedTrackIndex() {
        TrackNative track = getSelectedTrack();
        return track != null ? track.GetTrackIndex() : -1;
    }

    /**
     * Returns an empty string when no track is selected.
     */
    public String getTrackName() {
        TrackNative track = getSelectedTrack();
        return track != null ? track.GetSampleInstrName() : "";
    }

    public int getListMode() {
        return sortMode;
    }

    public void setSortType(int type) {
        setSortMode(type);
    }

    public MemberProfile getMember(String userName) {
        return findSongData(userName);
    }

    /**
     * Checks the same memberIds list as isMemberByName.
     */
    public boolean isMemberById(String userId) {
        return groupData.getMemberIds() != null && groupData.getMemberIds().contains(userId);
    }

    /**
     * The creator's name must equal the current user name; a null creator gives false.
     */
    public boolean isOwner(Context ctx) {
        ApplicationClass app = (ApplicationClass) ctx.getApplicationContext();
        return groupData.getCreator() != null && groupData.getCreator().equals(app.getUserName());
    }

    public boolean isProposal(Context ctx) {
        return proposalMode;
    }

    /** The open song as it stands, its events on the current loop taking this loop id (the upload's song). */
    public SongDetails getSongDetails(long loopId) {
        return buildCurrentSongData(loopId);
    }

    public List<KeyMapHolder> getSampleKeyMaps(SampleInstrument sampInstr) {
        return getKeyMaps(sampInstr);
    }

    public int getQuantizeValue() {
        return getRecStartQuantize();
    }

    /**
     * Song (3) outranks looper (2), which outranks loop (1). Example: song and loop both playing
     * give 3.
     */
    public int getPlaybackState() {
        if (shouldBePlayingSong()) {
            return 3;
        }
        if (shouldBePlayingLooper()) {
            return 2;
        }
        return shouldBePlayingLoop() ? 1 : 0;
    }

    public boolean isLoopPlayMode() {
        return shouldBePlayingLoop();
    }

    public boolean isLoopsMode() {
        return shouldBePlayingLoop();
    }

    public boolean isLooperPlayMode() {
        return shouldBePlayingLooper();
    }

    public boolean isLooperMode() {
        return shouldBePlayingLooper();
    }

    public boolean isSongPlayMode() {
        return shouldBePlayingSong();
    }

    public boolean isSongMode() {
        return shouldBePlayingSong();
    }

    /**
     * Skips loops whose proposed flag is null.
     */
    public int getProposedLoopCount() {
        int count = 0;
        for (LoopInfo loop : loopList) {
            if (loop.getIsProposed() != null && loop.getIsProposed()) {
                count++;
            }
        }
        return count;
    }

    public LoopInfo getSharedLoop() {
        return openedLoop;
    }

    public boolean needsUpload(ApplicationClass app) {
        return hasUnsavedChanges(app);
    }

    /**
     * Sorts at once but leaves sortDirty true, so the next getSortedLoops sorts again.
     */
    public void onLoopsChanged() {
        sortDirty = true;
        sortLoops();
    }

    public void refreshLoops() {
        sortLoops();
    }

    /**
     * The dirty flag takes updateOrder, and the engine sorts right away either way.
     */
    public void refreshLoops(Context ctx, boolean updateOrder) {
        sortDirty = updateOrder;
        sortLoops();
    }

    public void refreshLoopLengths() {
        adjustToMeasures();
    }

    /**
     * Only marks the sort dirty; nothing is sorted until getSortedLoops runs.
     */
    public void refreshMembers() {
        sortDirty = true;
    }

    public void releaseKey(int keyIndex) {
        removeLiveEvent(keyIndex);
    }

    /**
     * With editLoop cleared, the next openLoopForEdit looks the loop up by id.
     */
    public void reloadLoop(Context ctx) {
        clearEditFile();
        editLoop = null;
    }

    /**
     * Clears only these flags; the engine is not told.
     */
    public void resetTransport() {
        playingSong = false;
        liveRecording = false;
    }

    public void save(Context ctx, boolean saveNow, String undoData, boolean loopChanged, boolean songChanged) {
        autoSave(ctx, saveNow, undoData, loopChanged, songChanged);
    }

    public void saveAddedSongEvent(Context ctx, long songId, String userName, long loopId, int songIndex, float startTime) {
        addSongEvent(ctx, songId, userName, loopId, songIndex, startTime);
    }

    public void saveRemovedSongEvent(Context ctx, long songId, String userName, long loopId, int songIndex, float startTime) {
        removeSongEvent(ctx, songId, userName, loopId, songIndex, startTime);
    }

    /**
     * Only marks the song dirty; nothing is written.
     */
    public void saveSongSession() {
        songDirty = true;
    }

    public void setLivePianoShown(boolean shown) {
        livePianoShown = shown;
    }

    public void setMetronomeOn(boolean on) {
        setMetronome(on);
    }

    public void setRecordingLiveEvent(boolean recording) {
        setLiveEventRecording(recording);
    }

    public boolean shouldShowLooperPrompt() {
        return !looperActive;
    }

    public void startRecording(boolean countIn, NoteLengthsFragment nlFrag) {
        // the engine counts in first when asked to and the toolbar's count-in is on
        recordingPending = countIn && (nlFrag == null || nlFrag.isCountInEnabled());
        // Live event recording is switched on whether or not the count-in starts. Example: countIn
        // true with a null fragment starts the countdown.
        if (recordingPending) nativeGroup.StartRecordCountdown();
        setLiveEventRecording(true);
    }

    public void stopPlayback(boolean stopRecording) {
        if (stopRecording) {
            setLiveEventRecording(false);
        }
        playingSong = false;
    }

    /**
     * Only raises mixerChanged.
     */
    public void updateSettings() {
        mixerChanged = true;
    }

    public List<LoopNative> getPlayableLoops(String userName, boolean updateOrder, boolean removeCurrent,
                                             boolean limitCategory, boolean setVolumesFromList) {
        return getSortedLoops(userName, updateOrder, removeCurrent, limitCategory, setVolumesFromList);
    }

    public boolean isMemberByName(String userName) {
        return groupData.getMemberIds() != null && groupData.getMemberIds().contains(userName);
    }

    /**
     * Turns the current loop's mic-to-MIDI state on; nothing happens without a current loop.
     */
    public void startMicToMidi(GroupNative audioEngine, NoteLengthsFragment nlFrag) {
        LoopNative loop = getCurrentLoop();
        if (loop != null) {
            loop.setMicToMidiState(true);
        }
    }

    /**
     * Turns the current loop's mic-to-MIDI state off; nothing happens without a current loop.
     */
    public void stopMicInput(GroupNative audioEngine, NoteLengthsFragment nlFrag) {
        LoopNative loop = getCurrentLoop();
        if (loop != null) {
            loop.setMicToMidiState(false);
        }
    }

    public void setOpenedLoop(LoopInfo loop) {
        openedLoop = loop;
    }

    /**
     * Checks the same comment-name list as songHasTag, but without the non-member rule.
     */
    public boolean isSongCollaborator(SongDetails song, String userId) {
        return song != null && song.getCommentNames() != null
                && song.getCommentNames().contains(userId);
    }
}
