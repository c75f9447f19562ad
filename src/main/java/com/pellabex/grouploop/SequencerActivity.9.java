package com.pellabex.grouploop;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.GroupNative;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.utils.LangSupportActivity;
import app.model.ActiveMember;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.autosave.SyncGroupTask;
import app.tasks.CoroutineAsyncTask;
import app.tasks.SaveAllTask;
import app.tasks3.InsertBeatTask;
import backend.SessionHelperTask;
import app.tasks3.UpdateGroupTempoRefreshTask;
import ui.MeterFragment;
import ui.ProposalFragment;
import app.ui.StringPair;
import engine.LoopProject;
import pager.SequencerPagerAdapter;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class SequencerActivity extends LangSupportActivity implements LoopEventSource.Listener, View.OnTouchListener {

    private long lastActivityTime;
    private SharedPreferences prefs;
    private ApplicationClass app;
    private GroupHandler project;
    private LoopProject loopProject;
    private SessionHelperTask sessionHelper;
    private MeterFragment meterFragment;
    private ProposalFragment proposalFragment;
    private Scrubber scrubber;
    private long lastSaveTime;
    private ProduceDialogHelper dialog;
    private long startTime;
    private MyVerticalViewPager viewPager;
    private SequencerPagerAdapter pagerAdapter;
    public int currentPage;
    public int mode;
    private EditText trackNameEdit;
    private TextView titleView;
    private boolean busy;
    private String pendingMessage;
    private boolean drawerOpen = false;
    private boolean menuOpen = false;
    private boolean isLooping = false;
    private boolean isPlaying = false;
    private boolean isCountIn = false;
    private boolean drawerOpen2 = false;
    private boolean isEditable = false;
    private boolean isRecording = false;
    private boolean isMidiConnected = false;
    private boolean autoScroll = true;
    private boolean loopMode = false;
    private boolean isSyncing = false;
    private boolean engineWarningShown = false;
    private boolean introBlocked = false;
    private boolean commitImmediately = false;
    private List<androidx.fragment.app.z_2> pendingTransactions = null;
    private boolean dirty = false;
    private boolean isDirty3 = false;
    /**
     * Counts exit calls refused while an autosave is running.
     */
    private int exitAttempts = 0;
    boolean hasPendingSave = false;
    boolean hasLoopChanges = false;
    boolean hasSongChanges = false;

    /**
     * busy is always the inverse of isPlaying after this. The recording timer stops on both play
     * and pause, but only once the pager adapter exists.
     */
    private void updatePlayButton() {
        boolean localPlaying = project.isPlaying();
        AppCompatImageView playButton = (MyImageView) findViewById(R.id.bActionPlay);
        if(localPlaying)
        {
            if(loopMode)
            {
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loop_pause_icon_shadow));
            }
            else
            {
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.pause_icon_flat_shadow));
            }
            isPlaying = true;
            busy = false;
        }
        else
        {
            if(loopMode)
            {
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loop_play_icon));
            }
            else
            {
                playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_icon_flat_shadow));
            }
            isPlaying = false;
            busy = true;
        }

        if(pagerAdapter != null)
        {
           stopRecordingTimer();

            LooperFragment looperFragment = getLooperFragment();

            if(looperFragment != null)
            {

                looperFragment.updatePlayingState();
            }

            MainEditorFragment mainEditorFragment = getMainEditorFragment();

            if(mainEditorFragment != null)
            {
                mainEditorFragment.updateView();
            }
        }

    }


    private void removeSyncedFragments()
    {
        Fragment synthFrag = getSupportFragmentManager().l0("SynthFragTag");
        // Each fragment is removed in its own transaction, and only when commitImmediately is set.
        if(synthFrag != null && commitImmediately)
        {
            getSupportFragmentManager().q().p(synthFrag).h();
        }
        LivePianoFragment synthPianoFragment = getSynthPianoFragment();
        if(synthPianoFragment != null && commitImmediately)
        {
            getSupportFragmentManager().q().p(synthPianoFragment).h();
        }
    }


    private void setTitleEditable(boolean showSyncing)
    {

        boolean networkAvailable = app.isNetworkAvailable();

        // Returns before any progress dialog is shown, so nothing needs hiding on this path.
        if(!networkAvailable)
        {
            DialogHelper.makeToast(this, getString(R.string.need_network_conn), 1).show();
            return;
        }

        if(showSyncing)
        {
            DialogHelper.showProgress(this, getString(R.string.syncing));
        }

        SongEditorFragment songEditorFragment = getSongEditorFragment();

        // Unsynced song edits are marked with offline action 3, unless the action is already 1, 2
        // or 4. For versions below 134, only the group is marked.
        if(songEditorFragment != null && project.songSession != null && songEditorFragment.hasPendingChanges())
        {
            if(app.getServerVersion() >= 134)
            {
                // Only the song-details update on the next line depends on this check. The loop's
                // offline action below is set to 3 whether or not the details already held 1, 2 or
                // 4.
                if(project.songSession.details.getOfflineAction() != 1 && project.songSession.details.getOfflineAction() != 2 && project.songSession.details.getOfflineAction() != 4 )
                project.songSession.details.setOfflineAction(3);
                project.songSession.loop.setOffline_action(3);
                if(project.group.getOfflineAction() != 1 && project.group.getOfflineAction() != 2 && project.group.getOfflineAction() != 4) {
                    project.group.setOfflineAction(3);

                }
            }
            else
            {

                if(project.group.getOfflineAction() != 1 && project.group.getOfflineAction() != 2 && project.group.getOfflineAction() != 4) {
                    project.group.setOfflineAction(3);

                }

            }
        }


        String projectPath;

        // Projects created by the current user sync under the owned path; all others sync under
        // the shared path.
        if(project.group.getCreator().equals(app.getCurrentUserId()))
        {
            projectPath = app.getOwnGroupsDir();
        }
        else
        {
            projectPath = app.getJoinedGroupsDir();
        }

        new SyncGroupTask(this, project, project.group, projectPath,  new SyncGroupTask.SyncGroupCallback() {
            @Override
            public void onNoCredits() {
                Activity activity = SequencerActivity.this;
                DialogHelper.makeToast(activity, activity.getString(R.string.need_loop_credits), 1).show();
            }

            @Override
            public void onFailure() {
                if(!isDestroyed())
                {
                    DialogHelper.makeToast(SequencerActivity.this, getString(R.string.backend_failure) + " 569", 1).show();
                }
            }

            @Override
            public void onSuccess(SyncBundle syncBundle, Context context)
            {
                // The progress dialog is hidden here only when this call showed it.
                if(showSyncing)
                {
                    DialogHelper.hideProgress();
                }

                ApplicationClass applicationClass1 = (ApplicationClass)context.getApplicationContext();

                SharedPreferences prefs = context.getSharedPreferences(
                        "com.pellabex.grouploop", Context
                                .MODE_PRIVATE);

                if(syncBundle != null && prefs != null && getProject(SequencerActivity.this) != null)
                {
                    // Only the first group in the bundle is used, and it replaces the local group
                    // object outright.
                    if(syncBundle.getGroups() != null && syncBundle.getGroups().size() > 0)
                    {

                        getProject(SequencerActivity.this).group = syncBundle.getGroups().get(0);
                        getApp(SequencerActivity.this).saveGroup(getProject(SequencerActivity.this).group, false, true);

                        boolean isCreator = getProject(SequencerActivity.this).group.getCreator().equals(applicationClass1.getCurrentUserId());
                        getProject(SequencerActivity.this).projectPath = isCreator ? applicationClass1.getOwnGroupsDir() : applicationClass1.getJoinedGroupsDir();
                        // Example: a group with id 42 owned by this user gets "<owned song
                        // path>/42". Creator status is read again from the synced group, not from
                        // the local group checked before the sync.
                        getProject(SequencerActivity.this).projectPath += "/" + Long.toString(getProject(SequencerActivity.this).group.getId().longValue());

                        // The stored autosave group and path are written together, so they always
                        // name the merged group.
                        prefs.edit().putLong("PrefAutoSaveGroup", getProject(SequencerActivity.this).group.getId()).apply();
                        prefs.edit().putString("PrefAutoSavePath", getProject(SequencerActivity.this).projectPath).apply();

                        if(syncBundle.getLoops() != null)
                        {


                            for(LoopInfo loopInfoSync : syncBundle.getLoops())
                            {
                                boolean replaced = false;


                                ListIterator<LoopInfo> localLoops2 = getProject(SequencerActivity.this).loopInfos.listIterator();

                                while (localLoops2.hasNext()) {
                                    LoopInfo loopObj2 = localLoops2.next();

                                    // An incoming loop replaces a local one when its id, or its
                                    // original id, equals the local id. Only the first match is
                                    // replaced, in place, so list order is kept. Example: local
                                    // ids [5, 7] and an incoming loop with id 9 and original id 7
                                    // give [5, 9]. The incoming id is unboxed here, so it must not
                                    // be null whenever a local loop has an id.
                                    if ((loopObj2.getId() != null && loopObj2.getId().longValue() == loopInfoSync.getId().longValue())
                                            || (loopInfoSync.getOriginalId() != null && loopObj2.getId() != null
                                            && loopObj2.getId().longValue() == loopInfoSync.getOriginalId().longValue())) {
                                        localLoops2.set(loopInfoSync);
                                        replaced = true;
                                        break;
                                    }
                                }

                                // An incoming loop that matched no local loop is appended at the
                                // end.
                                if(!replaced)
                                {
                                    getProject(SequencerActivity.this).loopInfos.add(loopInfoSync);
                                }
                            }
                        }

                        MembersFragment membersFragment = getMembersFragment();

                        if(membersFragment != null)
                        {
                            membersFragment.updateLoop(getProject(SequencerActivity.this));
                        }

                        // Groups with no version, or one below 134, restart the session from the
                        // local song whose key equals the session key. Only the first match is
                        // used.
                        if((getProject(SequencerActivity.this).group.getVersion() == null || getProject(SequencerActivity.this).group.getVersion() < 134) && getProject(SequencerActivity.this).songSession != null && getProject(SequencerActivity.this).songs != null)
                        {
                            for(SongDetails song : getProject(SequencerActivity.this).songs)
                            {
                                if(song.getSongKey() != null && song.getSongKey().equals(getProject(SequencerActivity.this).songSession.songKey))
                                {
                                    getProject(SequencerActivity.this).startSongSession(SequencerActivity.this, song, applicationClass1.getCurrentUserId(), getSongEditorFragment(), true);
                                    break;
                                }
                            }
                        }

                        if(getProject(SequencerActivity.this).group.getVersion() != null && getProject(SequencerActivity.this).group.getVersion() >= 134)
                        {
                            if(syncBundle.getSongs() != null)
                            {
                                for(SongDetails songSync : syncBundle.getSongs())
                                {
                                    boolean replaced = false;

                                    ListIterator<SongDetails> localSongs = getProject(SequencerActivity.this).songs.listIterator();

                                    while (localSongs.hasNext()) {
                                        SongDetails songObj = localSongs.next();

                                        // Songs merge by the same rule as loops. Each incoming
                                        // song is passed to the chooser whether it replaced a
                                        // local song or was appended.
                                        if ((songObj.getId() != null && songObj.getId().longValue() == songSync.getId().longValue())
                                                || (songSync.getOriginalId() != null && songObj.getId() != null
                                                && songObj.getId().longValue() == songSync.getOriginalId().longValue())) {
                                            localSongs.set(songSync);
                                            replaced = true;
                                            break;
                                        }
                                    }

                                    if(!replaced)
                                    {
                                        getProject(SequencerActivity.this).songs.add(songSync);
                                    }

                                    ChooseSongFragment fragment24 = getChooseSongFragment();
                                    if(fragment24 != null)
                                    {
                                        fragment24.addSong(songSync);
                                    }

                                    // The session restarts from the incoming song when its id or
                                    // original id equals the open session's id. If several
                                    // incoming songs match, the session restarts once for each.
                                    if(getProject(SequencerActivity.this).songSession != null && ((songSync.getOriginalId() != null && getProject(SequencerActivity.this).songSession.details.getId() != null && getProject(SequencerActivity.this).songSession.details.getId().longValue() == songSync.getOriginalId().longValue()) || (songSync.getId() != null && getProject(SequencerActivity.this).songSession.details.getId() != null && songSync.getId().longValue() == getProject(SequencerActivity.this).songSession.details.getId().longValue())))
                                    {
                                        getProject(SequencerActivity.this).startSongSession(SequencerActivity.this, songSync, applicationClass1.getCurrentUserId(), getSongEditorFragment(), true);
                                    }
                                }
                            }
                        }
                        else
                        {
                            // Groups with no version, or one below 134, skip the song merge and
                            // only refresh the chooser.
                            refreshSongChooser();
                        }

                        // After a merge, every positive offline action on a native loop is cleared
                        // to 0. Zero and negative values stay as they are.
                        for(LoopNative nativeLoop : getProject(SequencerActivity.this).getLoopsAll())
                        {
                            if(nativeLoop.getOffline_action() > 0)
                                nativeLoop.setOffline_action(0);
                        }

                        LooperFragment looperFragment = getLooperFragment();

                        if(looperFragment != null)
                            looperFragment.refreshAll();

                        SongEditorFragment songEditorFragment = getSongEditorFragment();

                        if(songEditorFragment != null)
                        {
                            songEditorFragment.clearRowCaches();
                            songEditorFragment.hideLoopSelector();
                        }
                    }

                    // The icon turns gray only when no unsaved changes remain. Otherwise it keeps
                    // its current state.
                    if(!getProject(SequencerActivity.this).hasUnsavedChanges(getApp(SequencerActivity.this)))
                        getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                }
                else
                {
                    // With no bundle, prefs or project, nothing is merged; only the icon may be
                    // updated.
                    if(getProject(SequencerActivity.this) != null && !getProject(SequencerActivity.this).hasUnsavedChanges(getApp(SequencerActivity.this)))
                        getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                }


            }
        }).executeOnExecutor(CoroutineAsyncTask.DEBUG, new Void[0]);

    }


    /**
     * Depth-first: a folder's contents are removed before the folder, since File.delete cannot
     * remove a non-empty folder.
     */
    private void deleteRecursively(File f) {
        if(f.exists())
        {
            if(f.isDirectory()) {
                File[] files = f.listFiles();
                for(int i=0; i < files.length; i++) {
                    if(files[i].isDirectory()) {
                        deleteRecursively(files[i]);
                    }
                    else {
                        files[i].delete();
                    }
                }
            }
            f.delete();
        }
    }



    private void handleIncomingIntent(Intent intent)
    {

        boolean isActive = intent.getBooleanExtra("IsActive", false);
        String memberSeen = intent.getStringExtra("MemberName");

        // With no member name, or no active-member list, nothing changes, and no chat line is
        // added.
        if(memberSeen != null && project.group.getActiveMembers() != null)
        {
            boolean found = false;



            if(isActive)
            {
                for(ActiveMember activeMember : project.group.getActiveMembers())
                {
                    if(activeMember.getName().equals(memberSeen))
                    {
                        found = true;
                        break;
                    }
                }

                // Members are keyed by name, so a repeat enter notice adds no duplicate.
                if(!found)
                {
                    ActiveMember newMember = new ActiveMember();
                    newMember.setName(memberSeen);
                    newMember.setLastSeen(System.currentTimeMillis());
                    project.group.getActiveMembers().add(newMember);
                }
            }
            else
            {
                // A leave notice removes only the first entry with that name.
                Iterator<ActiveMember> iterator = project.group.getActiveMembers().iterator();
                while (iterator.hasNext()) {
                    ActiveMember activeMember = iterator.next();
                    if (activeMember.getName().equals(memberSeen)) {
                        iterator.remove(); // Safe removal
                        break;
                    }
                }
            }

            // The member list is refreshed only while page 0 is shown.
            if(viewPager.getCurrentItem() == 0)
            {
                MembersFragment membersFragment = getMembersFragment();

                if(membersFragment != null)
                {
                    membersFragment.refreshList();
                }
            }

            if(project.chatMessages != null)
            {
                Date currentDate = new Date();
                DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
                String dateOutput = df.format(currentDate);

                // Example line: "<has entered text> @3:45 PM". The time uses the device locale's
                // short format.
                String memberMessage = new StringBuilder().append(isActive? getString(R.string.has_entered_project): getString(R.string.has_left_project)).
                        append(" @").append(dateOutput).toString();

                project.chatMessages.add(new StringPair(memberSeen, memberMessage));

                ChatFragment chatFragment = getChatFragment();

                if(chatFragment != null)
                {
                    chatFragment.refreshMessages();
                }
            }
        }





    }

    private void onRecordToggle() {
        IntroFragment introFragment = getIntroFragment();
        if (introFragment != null) {
            // In the edit phase the editor is refreshed before the download starts.
            if (introFragment.isLoopEditPhase()) {
                LooperFragment looperFragment = getLooperFragment();
                if (looperFragment != null) {
                    looperFragment.refreshEditorUi();
                }
                downloadLoop(10L, true);
            } else {
                introFragment.finishIntro(true);
                project.loopSession.state.setActiveLoop(null);
                // The loop id "-1" and a cleared dirty flag leave the intro loop unsaved. A
                // project with exactly one loop marks the group as having its first loop.
                project.getCurrentLoop().setLoopId("-1");
                project.loopDirty = false;
                if (project.getLoopCount() == 1) {
                    project.group.setFirstLoop(Boolean.TRUE);
                }
            }
        }
    }


    private void attachLoop(LoopNative loop)
    {
        boolean shouldBePlaying = project.shouldBePlayingLooper();

        // Playback and the recording timer stop before the page change when the looper should not
        // be playing.
        if(!shouldBePlaying)
        {

            pausePlayback();
            stopRecordingTimer();
        }

        Handler handler = new Handler();

        // The slowed scroll factor stays at 6.0 until the delayed task sets it back. Any other
        // scroll in those 1400 ms is slowed too.
        viewPager.setScrollDurationFactor(6.0);
        viewPager.setCurrentItemSmooth(viewPager.getCurrentItemReal()-1, true);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectLoopNow(SequencerActivity.this, loop, false, false);
                getViewPager(SequencerActivity.this).setScrollDurationFactor(1.0);
            }
        }, 1400L);

    }


    private void refreshAfterLoopChange(long loopId, boolean fromLooper, boolean muteSelected)
    {
        project.getCurrentLoop().ResetSelectedTrack();

        MainEditorFragment mainEditorFragment = getMainEditorFragment();

        if(mainEditorFragment != null)
        {
            mainEditorFragment.scrollToTrack(0, false);
        }

        SongEditorFragment songEditorFragment = getSongEditorFragment();

        if(songEditorFragment != null && songEditorFragment.isVisible())
        {
            songEditorFragment.refreshProject(project);
        }

        // The editor is rebuilt only on pages 1 or 3, when a loop or pattern is pending, or when
        // muting was asked for. Each case still needs an editor.
        if((muteSelected || viewPager.getCurrentItem() == 1 || viewPager.getCurrentItem() == 3 || project.pendingLoop != null || project.pendingPattern != null)
                && mainEditorFragment != null)
        {
            mainEditorFragment.resetEditor();
            mainEditorFragment.setupGroup(project, 0, true);
        }

        updateTrackHeader(project.getCurrentTrack());

        if(trackNameEdit != null)
        {
            trackNameEdit.setText(project.getTrackName());
        }

        Handler handler = new Handler();

        // -123 skips scrolling back to the editor page
        if(loopId != -123L)
        {
            // Example: on page 0 the offset is 2, so the pager moves two real items forward. The
            // offset is taken from the visible index but applied to the real index.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(getViewPager(SequencerActivity.this).getCurrentItem() != 2)
                    {
                        getViewPager(SequencerActivity.this).setScrollDurationFactor(7.0);
                        int offset = 2 - getViewPager(SequencerActivity.this).getCurrentItem();
                        getViewPager(SequencerActivity.this)
                                .setCurrentItemSmooth(getViewPager(SequencerActivity.this).getCurrentItemReal() + offset, true);

                        LoopNative currentLoop = getProject(SequencerActivity.this).getCurrentLoop();
                        if(currentLoop != null)
                        {
                            currentLoop.muteLoopNow(false);
                        }

                        // The selected loop is muted only outside looper mode, and only after the
                        // current loop has been unmuted. If both are the same loop, it ends up
                        // muted.
                        if(muteSelected && !getProject(SequencerActivity.this).isLooperMode())
                        {
                            LoopNative selectedLoop = getProject(SequencerActivity.this).getLoopById(loopId);
                            if(selectedLoop != null)
                            {
                                selectedLoop.muteLoopNow(true);
                                LooperFragment looperFragment = getLooperFragment();
                                if(looperFragment != null)
                                {
                                    looperFragment.markLoopMuted(loopId);
                                }
                            }
                        }
                    }
                }
            }, 300L);
        }

        // This runs for every loopId, including -123. At 1000 ms it comes after the 300 ms task,
        // so it undoes the 7.0 scroll factor that task may have set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getViewPager(SequencerActivity.this).setScrollDurationFactor(1.0);
                getApp(SequencerActivity.this).sequencerReady = true;
                // Both flags are cleared before the reset, so a later pass will not reset the
                // transport again.
                if(!isPaused(SequencerActivity.this)
                        && (wasRecording(SequencerActivity.this) || wasPlaying(SequencerActivity.this)))
                {
                    SequencerActivity activity = SequencerActivity.this;
                    setWasRecording(activity, false);
                    setWasPlaying(activity, false);
                    getProject(SequencerActivity.this).resetTransport();
                }
            }
        }, 1000L);

        // This runs at once. The delayed task unmutes whatever loop is current 300 ms later.
        project.getCurrentLoop().muteLoopNow(false);
    }


    private void saveAndExit(boolean shouldResetAutoSave)
    {
        // This runs before any early return, so even a refused exit saves the loop file.
        saveLoopFile();

        if(project != null)
        {
            GroupNative groupNative = project.groupNative;

            if(groupNative != null)
            {
                // While the mix is not ready, exit does nothing except the loop-file save above.
                if(!groupNative.getReadyToMix())
                    return;

                project.groupNative.SetInVolMode(false);

                // Worked count: calls made while exitAttempts is 0, 1 or 2 only show the toast and
                // return. The fourth call sees 3 and goes on to the forced exit. Nothing in this
                // method sets the counter back.
                if(app.saveInProgress)
                {
                    //give autosave a little time to save, if still have pressed back button a few times then just force the sequencer to quit out
                    if(exitAttempts++ < 3) {
                        DialogHelper.makeToast(this, getString(R.string.project_saving), 1).show();
                        return;
                    }
                }
                // This is set before teardown starts and stays set even when the dirty check below
                // returns.
                isDirty3 = true;
                clearSelection();

                removeSyncedFragments();

                if(project != null)
                    project.stopPlayback(true);

                if(sessionHelper != null)
                {
                    sessionHelper.cancel(true);
                    sessionHelper = null;
                }

                // When dirty is set, playback has already stopped and the session helper is
                // cancelled, but this returns without saving the song or finishing the activity.
                if(dirty)
                {
                    return;
                }

                SongEditorFragment songEditorFragment = getSongEditorFragment();

                if(songEditorFragment != null)
                {
                    songEditorFragment.saveSong(false);
                }

                if(project != null && project.songSession != null)
                {
                    project.saveSongSession();
                }

                project.pendingSync = null;

                // The upload uses the profile id when logged in and the app user id otherwise.
                if(project != null && app.getUserProfile() != null && project.needsUpload(app))
                {
                    String userLoginId = null;

                    if(app.isLoggedIn())
                    {
                        userLoginId = app.getUserProfile().getProfileId();
                    }
                    else
                    {
                        userLoginId = app.getCurrentUserId();
                    }

                    new InsertBeatTask(this, project.group, userLoginId, app.getSessionKey()).executeOnExecutor(CoroutineAsyncTask.DEBUG, new Void[0]);
                }

                if (project != null)
                {

                    // Non-members only autosave, and only when the loop has content or changed
                    // instruments. Otherwise their autosave is reset.
                    if(project.notMember)
                    {
                        if(hasLoopContent() || project.getCurrentLoop().HasChangedInstruments())
                        {
                            project.autoSave(this, true, "", true, true);
                        }
                        else
                        {
                            project.resetAutoSave(this);
                        }
                    }
                    else
                    {
                        new SaveAllTask(this, project, false, true, new SaveAllTask.SaveCallback() {
                            @Override
                            public void onComplete() {}

                            @Override
                            public void onError() {}
                        }).start();
                    }

                }

                if(shouldResetAutoSave)
                    prefs.edit().putBoolean("PrefAutoSaveChk", false).apply();

                LooperFragment looperFragment = getLooperFragment();

                if(looperFragment != null)
                {

                    looperFragment.refreshCacheItems();
                }

                if(songEditorFragment != null)
                {
                    songEditorFragment.releaseResources();
                }

                // The loop file is saved again after song-editor resources are released.
                saveLoopFile();

                // Storage is stopped, then closed, then dropped, so no later code in this method
                // can reach it.
                if(project.fileStorage != null)
                {
                    project.fileStorage.stop();
                    project.fileStorage.close();
                    project.fileStorage = null;
                }

                DialogHelper.hideProgress();

                FirebaseCrashlytics.getInstance().log("Finish Sequencer Activity. Project name = " + project.group.getName() + " creator = " + project.group.getCreator() + " is new = " + project.group.isNew());

                // Only for saved groups the user belongs to or follows: the user's own
                // active-member entry is removed. The group is re-saved only when an entry was
                // actually removed.
                if(app != null && project != null && !project.group.isNew())
                {
                    CollabGroup group = project.group;

                    if((group.getMembers() != null && group.getMembers().contains(app.getCurrentUserId())) || (group.getFollowers() != null && group.getFollowers().contains(app.getCurrentUserId())))
                    {
                        app.resetSongState(false, false, null);

                        if(group.getActiveMembers() != null)
                        {
                            Iterator<ActiveMember> iterator = group.getActiveMembers().iterator();
                            while(iterator.hasNext())
                            {
                                if(iterator.next().getName().equals(app.getCurrentUserId()))
                                {
                                    iterator.remove();
                                    app.saveGroup(group, true, true);
                                    break;
                                }
                            }
                        }
                    }
                }

                finishWithResult();
                return;
            }
        }

        // Also reached when the project or its native group is missing, so exit then saves only
        // the loop file.
        finishWithResult();
    }


    private void prepareLoop(boolean shouldSaveToFile, boolean ignoreChanges){

        final LoopNative loop = project.getCurrentLoop();
        // Only the id is kept for the thread, so it works on whatever loop the cache holds under
        // that id when it runs.
        final String loopId = loop.getLoopId();

        // Measures and edit version are copied in before saving, so the saved loop carries them.
        project.loopSession.state.setLoopMeasures(loop.getLoopMeasures());
        loop.setEdit_version(project.loopSession.state.getEditVersion());

        project.saveCurrentLoop(this, ignoreChanges);

        if(shouldSaveToFile)
        {
            new Thread() {
                @Override
                public void run() {
                    //get the loop from the cache in case it's changed
                    LoopNative loopNew = getProject(SequencerActivity.this).getLoopByStringId(loopId);
                    if(loopNew != null)
                    {

                        // PrefCacheLoops defaults to true. When off, only the waveform is built.
                        if(getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops",true)) {
                            loopNew.CacheLoop(false, false, true, true);
                        } else {
                            loopNew.BuildLoopWave(false, false);
                        }
                    }

                }
            }.start();
        }
    }


    private void openMixer() {

        // Tempo refresh runs only for saved groups with a positive id. Its result and errors are
        // ignored.
        if (!project.group.isNew() && project.group.getId() != null && project.group.getId() > 0L) {
            new UpdateGroupTempoRefreshTask(this, app.getSessionKey(), false, project.group,new UpdateGroupTempoRefreshTask.UpdateGroupTempoRefreshCallback() {
                @Override
                public void onComplete() {}

                @Override
                public void onError() {}
            }).executeOnExecutor(CoroutineAsyncTask.DEBUG, new Void[0]);
        }
    }
}
