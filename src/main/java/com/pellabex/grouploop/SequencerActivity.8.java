package com.pellabex.grouploop;

import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyTextImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SequencerDrawerMenu;
import com.pellabex.dialogs.ExportDialog;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.utils.LangSupportActivity;
import app.autosave.SyncLoopsTask;
import dialogs.GoodDialog;
import dialogs.UnSyncedDialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.tasks3.CacheLoopsTask;
import app.tasks3.LoadLoopAsync;
import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SyncBundle;
import project.LoopProject;
import app.tasks.CoroutineAsyncTask;
import app.ui.DBMeterFragment;
import app.ui.GroupLoopTransfer;
import app.ui.SongExportHandler;
import utilities.UnSyncedSelection;

import views.SyncIconSeq;

/**
 * Hosts the sequencer screens and handles cloud sync, loop loading and playback, and the loop
 * proposal upload; it listens for sequencer events and touches.
 */
public class SequencerActivity extends LangSupportActivity implements SequencerEvents.Listener, View.OnTouchListener {

    private ApplicationClass app;

    private GroupHandler groupHandler;

    private LoopProject loopProject;

    private CacheLoopsTask cacheLoopsTask;

    private SongExportHandler songExportHandler;

    private DBMeterFragment dbMeterFragment;

    private Scrubber scrubber;

    private long lastTouchTime;

    private ExportDialog exportDialog;

    private long lastClickTime;

    private MyVerticalViewPager viewPager;

    public int screenWidth;

    public int screenHeight;

    private EditText editLoopName;

    private TextView statusText;

    private MyImageView playButton;

    private boolean playbackStopped;

    private SyncIconSeq syncIcon;

    private MyImageView iconButton;

    private String pendingText;

    private int pendingAction = 0;

    private boolean drawerOpen = false;

    private boolean keyboardOpen = false;

    private boolean isLooping = false;

    private boolean isMuted = false;

    private boolean isPlaying = false;

    private boolean loadingLoop = false;

    private boolean isEditable = false;

    private boolean transferInProgress = false;

    private boolean isRecording = false;

    private boolean countInEnabled = false;

    private boolean metronomeOn = false;

    private boolean drumMode = false;

    private boolean autoScroll = true;

    private boolean isGridVisible = true;

    private boolean loopMode = false;

    private boolean isSyncing = false;

    private boolean showingDialog = false;

    private boolean backPressLocked = false;

    private boolean commitImmediately = false;

    private List<androidx.fragment.app.z_2> pendingTransactions = null;

    boolean fragmentsAttached = false;

    boolean pagerReady = false;

    private void promptUnsyncedLoops() {
        // Show options to save the selected loops / songs to the cloud
        if (!app.isNetworkAvailable()) {
            DialogHelper.showMessage(this, getString(R.string.need_network_conn), 1).show2();
            return;
        }
        if (!groupHandler.hasUnsavedChanges(app)) {
            DialogHelper.showMessage(this, getString(R.string.synced), 1).show2();
            return;
        }
        new UnSyncedDialog(this, groupHandler).setListener(new UnSyncedDialog.Listener() {

            @Override
            public void onItemSelected(UnSyncedSelection selection) {
                // synchronize the selected song or loop with the backend

                List<LoopInfo> loopList = null;

                List<SongDetails> songList = null;

                // A selection that holds a loop is synced as a loop, even if it also holds a song.
                // A selection with neither does nothing.
                if (selection.getLoop() != null) {
                    loopList = new ArrayList<LoopInfo>();
                    loopList.add(selection.getLoop());
                } else if (selection.getSong() != null) {
                    songList = new ArrayList<SongDetails>();
                    songList.add(selection.getSong());
                }

                if (loopList != null || songList != null) {

                    // Connectivity is checked again here, since it may have changed while the
                    // dialog was open.
                    if (!app.isNetworkAvailable()) {
                        DialogHelper.showMessage(SequencerActivity.this,
                                getString(R.string.need_network_conn), 1).show2();
                    } else {
                        // do sync without prompting them
                        new SyncLoopsTask(SequencerActivity.this, groupHandler, loopList, songList, new SyncLoopsTask.SyncLoopsCallback() {

                            @Override
                            public void onNoCredits() {
                                // The dialog is shown only while the activity is still alive,
                                // because the task may finish after it is destroyed.
                                if (!isDestroyed())
                                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.need_loop_credits), 1).show2();
                            }


                            @Override
                            public void onSuccess(SyncBundle bundle) {
                                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.success), 1).show2();
                                // The icon turns gray only when nothing else is left unsynced.
                                if (!groupHandler.hasUnsavedChanges(app)) {
                                    syncIcon.setImageResource(R.drawable.sync_icon_gray);
                                }
                                if (bundle != null) {
                                    List<LoopInfo> l = bundle.getLoopDataList();
                                    if (l != null) {
                                        // Only the first returned loop is applied, which matches
                                        // the one-item list built from the selection. A loop
                                        // created offline is still stored under its offline id, so
                                        // lookup falls back to that id before giving up.
                                        LoopInfo offLoop = l.get(0);
                                        // update local loop
                                        LoopInfo loop = groupHandler.getLoopById(offLoop.getId());
                                        if (loop == null && offLoop.getOfflineId() != null) {
                                            loop = groupHandler.getLoopById(offLoop.getOfflineId());
                                        }
                                        if (loop != null) {
                                            // Both the LoopInfo and the native loop must take the
                                            // server id. If either kept the offline id, later
                                            // lookups by the server id would miss it.
                                            loop.setId(offLoop.getId());
                                            loop.setOfflineAction(offLoop.getOfflineAction());
                                            // update native loop data structure
                                            LoopNative loopNative = groupHandler.getLoopWithId(offLoop.getId());
                                            if (loopNative == null && offLoop.getOfflineId() != null) {
                                                loopNative = groupHandler.getLoopWithId(offLoop.getOfflineId());
                                            }
                                            if (loopNative != null) {
                                                // The native side keeps its loop id as a decimal
                                                // string, e.g. 1234 becomes "1234".
                                                loopNative.setLoopId(Long.toString(offLoop.getId()));
                                                loopNative.setOffline_action(offLoop.getOfflineAction());
                                            }
                                        }
                                        // refresh looper
                                        LooperFragment f2 = getLooperFragment();
                                        if (f2 != null) {
                                            f2.refreshUi();
                                        }
                                        // refresh song editor
                                        SongEditorFragment s = getSongEditorFragment();
                                        if (s != null) {
                                            s.setSongState(groupHandler);
                                            s.invalidateSelectedLoop();
                                        }
                                    }
                                    List<SongDetails> songDetailsList = bundle.getSongDataList();
                                    if (songDetailsList != null) {
                                        // Same rule as for loops: only the first song is applied,
                                        // looked up by server id first and then by offline id.
                                        SongDetails offSong = songDetailsList.get(0);
                                        // update local song
                                        SongDetails songDetails = groupHandler.getSongById(offSong.getId());
                                        if (songDetails == null && offSong.getOfflineId() != null) {
                                            songDetails = groupHandler.getSongById(offSong.getOfflineId());
                                        }
                                        if (songDetails != null) {
                                            songDetails.setId(offSong.getId());
                                            songDetails.setOfflineAction(offSong.getOfflineAction());
                                            // update native song data structure
                                            if (groupHandler.songSession != null && (groupHandler.songSession.song.getId().longValue() == offSong.getId().longValue() ||
                                                    (offSong.getOfflineId() != null && groupHandler.songSession.song.getId().longValue() == offSong.getOfflineId().longValue()))) {
                                                groupHandler.songSession.song.setId(offSong.getId());
                                                groupHandler.songSession.songData.setId(Long.toString(offSong.getId()));
                                                groupHandler.songSession.song.setOfflineAction(offSong.getOfflineAction());
                                                groupHandler.songSession.songData.setOffline_action(offSong.getOfflineAction());
                                            }
                                        }
                                        // refresh choose song frag
                                        ChooseSongFragment f2 = getChooseSongFragment();
                                        if (f2 != null) {
                                            f2.refreshSongs(groupHandler);
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.backend_failure) + " 807", 1).show2();
                            }
                        }).executeOnExecutor(CoroutineAsyncTask.DEBUG, new Void[0]);
                    }
                }
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onSyncAll() {
                if (!app.isNetworkAvailable()) {
                    DialogHelper.showMessage(SequencerActivity.this,
                            getString(R.string.need_network_conn), 1).show2();
                } else {
                    SequencerActivity.syncAll(SequencerActivity.this, true);
                }
            }


        });
    }

    private void playLoop(long loopId) {
        app.autoPlayLoop = false;
        LooperFragment f2 = getLooperFragment();
        if (f2 != null) f2.stopPlayback();
        // Unsaved edits are written before the loop is copied for playback.
        if (groupHandler.loopDirty) {
            prepareLoop(true, false);
        }
        // Loop volume
        LoopNative loopNative = groupHandler.getLoopWithId(loopId);
        // Fallback volume of 0.74 used when no native loop exists for the id.
        float vol = 0.74f;
        if (loopNative != null) {
            vol = loopNative.GetLoopVolume();
        }
        // Set before the copy, so it stays true even when the copy fails and the error message is
        // shown.
        loadingLoop = true;
        final LoopInfo loop = groupHandler.copyLoop(this, app.getCurrentUserId(), app.getCurrentUserId(), loopId, null);
        if (loop != null) {
            final float volume = vol;
            final long finalLoopId = loopId;
            runOnUiThread(new PlayLoopRunnable(this, loop, volume, finalLoopId));
        } else {
            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.error_locating_loop) + " 472", 1).show2();
        }
    }

    private void removeMeterFragment() {
        // The fragment reference is cleared and the drawer icon is reset, so a second call does
        // nothing.
        if (dbMeterFragment != null) {
            getSupportFragmentManager().q().p(dbMeterFragment).h();
            dbMeterFragment = null;
            FrameLayout v = getSequencerDrawer();
            if (v != null) {
                MyTextImageView t = v.findViewById(R.id.DBMeter);
                if (t != null) t.setIcon(R.drawable.db_meter_icon, true);
            }
        }
    }

    private void sendLoopUpdate(long loopId) {
        // The loop id is sent as a decimal string.
        String json = Long.toString(loopId);
        app.setPendingAction(true, 7, json);
    }

    private void removeAllFragments(){
        // Each fragment getter is called twice. Any fragment that is absent is skipped.
        if (getMembersFragment() != null){
            getSupportFragmentManager().q().p(getMembersFragment()).i();
        }
        if (getMemberLoopsFragment() != null){
            getSupportFragmentManager().q().p(getMemberLoopsFragment()).i();
        }
        if (getLooperFragment() != null){
            getSupportFragmentManager().q().p(getLooperFragment()).i();
        }
        if (getMainEditorFragment() != null){
            getSupportFragmentManager().q().p(getMainEditorFragment()).i();
        }
        if (getPianoFragment() != null){
            getSupportFragmentManager().q().p(getPianoFragment()).i();
        }
        if (getChooseSongFragment() != null){
            getSupportFragmentManager().q().p(getChooseSongFragment()).i();
        }
        if (getSongEditorFragment() != null){
            getSupportFragmentManager().q().p(getSongEditorFragment()).i();
        }
        if (getNoteLenFragment() != null){
            getSupportFragmentManager().q().p(getNoteLenFragment()).i();
        }
    }

    private void saveSongDraft() {
        // Saves only when the looper fragment exists.
        LooperFragment f2 = getLooperFragment();
        if (f2 != null) {
            f2.saveLoop(false, false);
        }
    }

    private void downloadLoop(long loopId, boolean finishBounce) {
        // Loads the selected loop and makes it active in the looper
        if (groupHandler.isCaching()) {
            DialogHelper.showMessage(this, getString(R.string.cant_while_caching), 1).show2();
        } else {
            // A loop already being edited takes precedence over the requested id for these checks,
            // but loopId is still what gets loaded.
            LoopInfo loop = groupHandler.editLoop;
            if (loop == null) {
                loop = groupHandler.getLoopById(loopId);
            }
            if (loop == null) {
                DialogHelper.showMessage(this, getString(R.string.error_locating_loop) + " 98", 1).show2();
                return;
            }
            if (groupHandler.nativeGroup == null) {
                DialogHelper.showMessage(this, getString(R.string.error_locating_proj) + " 138", 1).show2();
            } else {
                app.autoPlayLoop = false;
                if (groupHandler.songSession != null && groupHandler.songSession.songData != null) {
                    groupHandler.songSession.songData.SetSelectedLoop(null);
                }
                // Dirty work is saved first only when no edit is in progress.
                if (groupHandler.loopDirty && groupHandler.editLoop == null) {
                    prepareLoop(true, false);
                }
                boolean isChorus = false;
                // getType() is a Boolean, so null counts as not a chorus.
                if (loop.getType() != null && loop.getType()) {
                    isChorus = true;
                }
                boolean chorus = isChorus;
                ProgressDialogManager pdm = new ProgressDialogManager(this);
                boolean showHudBar = false;
                // The progress bar is shown only when the activity is not finishing and this load
                // is not part of a bounce.
                if (!isFinishing() && !finishBounce) {
                    showHudBar = true;
                }
                boolean showHudBarInner = showHudBar;
                new LoadLoopAsync(this, groupHandler, loopId, false, showHudBarInner, pdm, new LoadLoopCallback(this, loopId, showHudBarInner, finishBounce, chorus)).execute(new Void[0]);
            }
        }
    }

    private void refreshLoopInfo(long loopId) {
        LoopInfo loop = groupHandler.getLoopById(loopId);
        LooperFragment f2 = getLooperFragment();
        // The loop info is updated only when both the fragment and the loop exist. The song editor
        // is refreshed in either case.
        if (f2 != null) {
            if (loop != null) {
                f2.updateLoopInfo(loop);
            }
        }
        SongEditorFragment sef = getSongEditorFragment();
        if (sef != null) {
            // UPDATE THE LOOPS INFO WITHIN THE SONG
            sef.setSongState(groupHandler);
        }
    }

    private void clearSelection() {
        // Stops playback and resets the play button icon
        playbackStopped = true;

        app.setPlaying(false);

        if (playButton != null) {
                if (loopMode) {
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loop_play_icon));
                } else {
                    playButton.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.play_icon_flat_shadow));
                }

        }

        isPlaying = false;
    }

    private void showProposalDialog() {
        GroupLoopTransfer gt = new GroupLoopTransfer(this, groupHandler);
        GroupLoopTransfer.TransferListener listener = new GroupLoopTransfer.TransferListener() {

            @Override
            public void onDone() {
            }

            @Override
            public void onStart() {
                // Copied loops are cleared before the current loop is saved and reloaded.
                SequencerActivity.copiedLoopsOf(SequencerActivity.this).clear();
                LoopNative currLoop = groupHandler.getCurrentLoop();
                currLoop.setUserName(app.getUserProfile().getUserName());
                // The loop is marked as edited before saving, and only when it is dirty.
                if (groupHandler.loopDirty) {
                    app.markLoopEdited(groupHandler.groupData, currLoop.getLoopId());
                }
                groupHandler.saveCurrentLoop(SequencerActivity.this, true);
                if (editLoopName != null) {
                    editLoopName.setText(groupHandler.getLoopName());
                }
                SequencerActivity.enablePlay(SequencerActivity.this, false);
                if (SequencerActivity.isExiting(SequencerActivity.this)) {
                    SequencerActivity.applyLoop(SequencerActivity.this, currLoop);
                } else {
                    SequencerActivity.loadLoop(SequencerActivity.this, currLoop, false, false);
                    SequencerActivity.setLooperVisible(SequencerActivity.this, false);
                }
                NoteLengthsFragment noteLengths = getNoteLenFragment();
                if (noteLengths != null) {
                    noteLengths.setActive(false);
                }
            }

            @Override
            public void onError(final String err) {
                SequencerActivity.setTransferInProgress(SequencerActivity.this, false);
                if (!SequencerActivity.isExiting(SequencerActivity.this) && !isDestroyed() && !isFinishing()) {
                    // Only refresh the auth token if at least 30 seconds have passed since the last refresh
                    long timeSinceLastRefresh = System.currentTimeMillis() - app.getLastTokenRefresh();
                    // The token is force-refreshed at most once every 30 seconds (30000 ms), so
                    // repeated transfer errors do not each trigger a refresh.
                    if (timeSinceLastRefresh > 30000L) {
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                        if (user != null) {
                            user.getIdToken(true).addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        String t = task.getResult().c();
                                        app.setAuthToken(t);
                                    }
                                }
                            });
                        }
                    }
                    // Caching is cancelled here and re-enabled only after the retry below has been
                    // queued 300 ms later.
                    groupHandler.cancelCaching(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // retry loading the loop that was being edited
                                    if (groupHandler.editLoop != null) {
                                        // Only an edited loop with an id above 5 is marked dirty
                                        // before the retry. Lower ids re-download without that
                                        // flag.
                                        if (groupHandler.editLoop.getId() > 5L) {
                                            groupHandler.loopDirty = true;
                                        }
                                        SequencerActivity.requestLoopDownload(SequencerActivity.this, groupHandler.editLoop.getId(), false);
                                    }
                                    groupHandler.cancelCaching(false);
                                }
                            }, 300L);
                            new GoodDialog(SequencerActivity.this, getString(R.string.whoops), getString(R.string.error) + err, false, true);
                        }
                    });
                }
            }

            @Override
            public void onCancel() {
                SequencerActivity.setTransferInProgress(SequencerActivity.this, false);
                SequencerActivity.setTransferCancelled(SequencerActivity.this, true);
            }

            @Override
            public void onRetry() {
            }

            @Override
            public void onSaving() {
            }

            @Override
            public void onProgress() {
            }

            @Override
            public void onSuccess(final LoopInfo loop, CollabGroup group, SongDetails song) {
                groupHandler.groupData = group;
                // An open song that has finished setting up is restarted only when the returned
                // song is the same song. The loop is opened only when there is no session, it is
                // still setting up, or no song came back.
                if (groupHandler.songSession != null && !groupHandler.songSession.settingUp && song != null) {
                    if (groupHandler.isSameSong(groupHandler.songSession.song, song)) {
                        groupHandler.removeCurrentSong();
                        groupHandler.startSongSession(SequencerActivity.this, song, app.getCurrentUserId(), getSongEditorFragment(), false);
                        ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                        if (chooseSongFragment != null) {
                            chooseSongFragment.refreshSongs(groupHandler);
                        }
                    }
                } else {
                    SequencerActivity.openLoop(SequencerActivity.this, groupHandler.getLoopWithId(loop.getId()));
                }
                // A queued download or play handles the refresh itself, so the loop list is
                // refreshed only when neither is pending.
                if (!SequencerActivity.hasPendingDownload(SequencerActivity.this) && !SequencerActivity.hasPendingPlay(SequencerActivity.this)) {
                    LooperFragment f2 = getLooperFragment();
                    if (f2 != null) f2.refreshLoops();
                }

                MembersFragment m = getMembersFragment();
                if (m != null) {
                    m.updateLoop(groupHandler);
                }

                groupHandler.resetAutoSave(SequencerActivity.this);
                if (groupHandler.notMember && groupHandler.groupData.getProposals() != null) {
                    boolean tooManyProp = false;
                    // Frequency above 3 means the proposals list holds this user's id, or account
                    // id, four or more times. Either match counts.
                    if (Collections.frequency(groupHandler.groupData.getProposals(), app.getCurrentUserId()) > 3) {
                        tooManyProp = true;
                    } else if (Collections.frequency(groupHandler.groupData.getProposals(), app.getUserProfile().getAccountId()) > 3) {
                        tooManyProp = true;
                    }
                    if (tooManyProp) {
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.max_proposed_loops), 1).show2();
                    }
                }
                SequencerActivity.setTransferInProgress(SequencerActivity.this, false);
                // The edited loop is cleared only after the pending-download and retry checks
                // above have read it.
                groupHandler.editLoop = null;
                groupHandler.editLoopData = null;
                SequencerDrawerMenu sdm = findViewById(R.id.SeqSlidingDrawer);
                if (sdm != null) {
                    sdm.refreshItems();
                }
                // Default wait of 1000 ms before selecting the uploaded loop. A queued download or
                // play raises it to 1600 ms. A group with exactly one loop always gets 1400 ms,
                // even when that overrides 1600.
                long delay = 1000L;
                if (SequencerActivity.hasPendingDownload(SequencerActivity.this)) {
                    SequencerActivity.setPendingDownload(SequencerActivity.this, false);
                    SequencerActivity.requestLoopDownload(SequencerActivity.this, SequencerActivity.pendingLoopIdOf(SequencerActivity.this), false);
                    delay = 1600L;
                } else if (SequencerActivity.hasPendingPlay(SequencerActivity.this)) {
                    SequencerActivity.setPendingPlay(SequencerActivity.this, false);
                    SequencerActivity.requestLoopPlay(SequencerActivity.this, SequencerActivity.pendingLoopIdOf(SequencerActivity.this));
                    delay = 1600L;
                }
                if (groupHandler.getLoops().size() == 1) {
                    delay = 1400L;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SequencerActivity.selectLoop(SequencerActivity.this, groupHandler.getLoopWithId(loop.getId()));
                    }
                }, delay);
                // The highlighted sync icon appears only when there are unsaved changes and a
                // network connection. Otherwise it is gray.
                if (groupHandler.hasUnsavedChanges(app)) {
                    if (app.isNetworkAvailable()) {
                        syncIcon.setImageResource(R.drawable.sync_icon_shadow);
                    } else {
                        syncIcon.setImageResource(R.drawable.sync_icon_gray);
                    }
                } else {
                    syncIcon.setImageResource(R.drawable.sync_icon_gray);
                }
            }

        };
        gt.setListener(listener);
        // Set before the upload starts. The error, cancel and success paths each set it back to
        // false.
        transferInProgress = true;
        gt.startUpload(groupHandler.groupData.getGroupId(), groupHandler.loopDirty, isEditable, autoScroll);
    }

    private void closeDrawerMenu() {
        SequencerDrawerMenu sdm = findViewById(R.id.SeqSlidingDrawer);
        // Does nothing if the drawer view is absent.
        if (sdm != null) {
            sdm.close();
        }
    }



    private ArrayList<String> parseStringList(String data) {
        if (data == null || data.length() == 0) {
            return new ArrayList<String>();
        } else {
            ArrayList<String> array = new ArrayList<String>();
            // Turns a list printed as "[a, b]" into ["a", "b"]. Every bracket is removed, wherever
            // it appears. Items are split only on a comma followed by a space. "[]" gives a list
            // holding one empty string, while null or "" gives an empty list.
            String withoutBracket = data.replace("[", "").replace("]", "");
            String[] split = withoutBracket.split(", ");
            for (int i = 0; i < split.length; i++) {
                array.add(split[i]);
            }
            return array;
        }
    }

}
