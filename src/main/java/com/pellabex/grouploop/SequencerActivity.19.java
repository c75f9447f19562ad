package com.pellabex.grouploop;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import app.obladex.SynthEditorHandler;
import app.model.SongDetails;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.CacheLoopsTask;
import app.tasks3.GroupNotesAsync;
import app.tasks3.ReEstablishLoopsTask;
import app.tasks3.UpdateTempoAsync;
import app.ui.BitmapCache;
import app.ui.DBMeterFragment;
import app.ui.MixerViewHolder;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyTextImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SequencerDrawerMenu;
import com.pellabex.dialogs.NotesDialog;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.sampleeditor.SampleEditorFragment;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;

import java.io.File;
import java.util.List;

import views.SyncIconSeq;

public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener {
    private SharedPreferences prefs;
    private GroupHandler project;
    private CacheLoopsTask sessionHelper;
    private MixerViewHolder mixerView;
    private DBMeterFragment meterFragment;
    private Scrubber scrubber;
    private long lastBackPressTime;
    private long startTime;
    private long lastActionTime;
    private int lastItemIndex;
    private ProduceDialogHelper dialog;
    private long lastEventTime;
    private MyVerticalViewPager viewPager;
    public int currentPage;
    public int mode;
    private boolean isPaused;
    private SyncIconSeq syncIcon;
    private int totalPages = 0;
    private boolean isPlaying = false;
    private boolean isEditable = false;
    private boolean isLoading = false;
    private boolean isMuted = false;
    private boolean isRecordArmed = false;
    private boolean isCountInActive = false;
    private boolean isMetronomeOn = false;
    private boolean firstRun = true;
    private boolean drawerOpen = false;
    private boolean isRecording = false;
    private boolean isMidiConnected = false;
    private boolean isDirty3 = false;
    private boolean isExporting = false;
    private boolean autoScroll = true;
    private boolean isGridVisible = true;
    private boolean isSyncing = false;
    private boolean editMode = false;
    private boolean busy = false;
    private boolean isRestoring = false;
    /**
     * When false, the show* methods queue their fragment transactions in pendingTransactions
     * instead of calling ft.h() on them.
     */
    private boolean commitImmediately = false;
    private List<FragmentTransaction> pendingTransactions = null;
    private boolean isResumed = false;
    private int lastPosition = 0;
    int scrollOffset = 0;
    boolean leftGripVisible = false;
    boolean rightGripVisible = false;
    boolean topGripVisible = false;
    boolean bottomGripVisible = false;

    public void showSampleEditor() {
        MainEditorFragment mepf = getMainEditorFragment();
        if (mepf != null) {
            // The main editor's controls are updated with the current mute state before the sample
            // editor replaces the main editor's root frame.
            mepf.updateControls(isMuted, false, false);
        }

        LivePianoFragment liveSynth = getSynthPianoFragment();
        if (liveSynth != null) {
            liveSynth.close();
        }
        // The scrubber is removed from BossFrameLayout and cleared, so later code sees it as
        // absent.
        if (scrubber != null) {
            FrameLayout fl = findViewById(R.id.BossFrameLayout);
            fl.removeView(scrubber);
            scrubber = null;
        }

        String sampleId = project.getSelectedTrack().getSampleId();
        String sampleName = project.getSelectedTrack().GetSampleName();

        // for a scaled-instrument track, use the id of its smallest sample
        if (project.getSelectedTrack().getTrack_type() == 1) {
            String lowestSampId = project.getSelectedTrack().GetScaledInstrument().GetSmallestSampleId();
            // A null or empty smallest-sample id leaves the track's own sample id in place. The
            // sample name always comes from the track.
            if (lowestSampId != null && lowestSampId.length() > 0)
                sampleId = lowestSampId;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        final SampleEditorFragment sef2 = SampleEditorFragment.newInstance(sampleName, sampleId);
        ft.r(R.id.root_frame_main_editor, sef2, "SampEditorFragTag");
        // When commitImmediately is set, the transaction goes through ft.h() at once. Otherwise it
        // is queued in pendingTransactions and left for later.
        if (commitImmediately) ft.h();
        else pendingTransactions.add(ft);

        // The listener is attached after the transaction is built or queued. The callbacks rely on
        // the final sef2 reference captured here.
        sef2.setEditorListener(new SampleEditorFragment.EditorListener() {
            @Override
            public void onBackRequested() {
                onBackPressed();
            }

            @Override
            public void onTempoChanged(final float newTempo) {
                // The tempo change takes effect in order: loops are rebuilt first, and only after
                // that succeeds are the cache, labels, app tempo, group data and views updated. A
                // failed rebuild shows an error and changes none of them.
                new ReEstablishLoopsTask(SequencerActivity.this, getProject(SequencerActivity.this), true, new ReEstablishLoopsTask.ReEstablishListener() {
                    @Override
                    public void onCompleted() {
                        // The "PrefCacheLoops" preference defaults to true when it has never been
                        // set. That default is used at every check in this callback.
                        if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                            getProject(SequencerActivity.this).nativeGroup.ResetAllLoopsCache();
                        }
//                        set the values all over the app
                        TextView tv = findViewById(R.id.TempoTitleText);
                        // Formats with at most one decimal place, so 120.0 shows as "120" and
                        // 97.46 as "97.5".
                        java.text.DecimalFormat formatter = new java.text.DecimalFormat("0.#");

                        tv.setText(formatter.format(newTempo));
                        getApp(SequencerActivity.this).setTempo(newTempo);
                        // The bpm is truncated toward zero while the tempo keeps its fraction, so
                        // a tempo of 97.9 is stored as bpm 97 and tempo 97.9.
                        getProject(SequencerActivity.this).groupData.setBpm((int) newTempo);
                        getProject(SequencerActivity.this).groupData.setTempo(newTempo);
                        runUpdateTempoViews(SequencerActivity.this);
                        runUpdatePianoTempo(SequencerActivity.this);

                        // When a time-adjust holder exists, re-caching waits for UpdateTempoAsync
                        // to succeed. Otherwise the loops are re-cached straight away. Either way
                        // this comes after ResetAllLoopsCache above.
                        if (getProject(SequencerActivity.this).nativeGroup.HasTempoChangeTimeAdjustHolder()) {
                            new UpdateTempoAsync(SequencerActivity.this, getProject(SequencerActivity.this), getApp(SequencerActivity.this).getApiService(), new UpdateTempoAsync.TempoCallback() {

                                @Override
                                public void onSuccess() {
                                    if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                        getApp(SequencerActivity.this).setPendingAction(true, 1);
                                    }
                                }
                            }).executeOnExecutor(CoroutineAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                        } else if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                            getApp(SequencerActivity.this).setPendingAction(true, 1);
                        }
                    }

                    @Override
                    public void onFailed() {
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.loop_rebuild_error), 1).show();
                    }
                }).executeOnExecutor(CoroutineAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }

            @Override
            public void onEditorOpened() {
                setPendingPage(SequencerActivity.this, 14);
                // The project is bound before the sample editor is flagged active.
                sef2.bindProject(getProject(SequencerActivity.this));
                setSampleEditorActive(SequencerActivity.this, true);
            }

            @Override
            public void onEditorClosed() {
                setPendingPage(SequencerActivity.this, 0);
                setSampleEditorActive(SequencerActivity.this, false);
            }
        });
    }

    public void showSongEditor(final SongDetails currentSong, final float offset, final boolean startPlaying) {
        BitmapCache bmc = new BitmapCache();
        // The cached "SongBg" bitmap is deleted before the song editor is created, so it is not
        // reused from a previous song.
        bmc.deleteBitmap(this, "SongBg");

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        final SongEditorFragment songEditor = SongEditorFragment.newInstance(startPlaying, offset);

        ft.m();

        ft.r(R.id.root_frame_song, songEditor, "SongEditorFragTag");
        // Same rule as the sample editor: go through ft.h() when commitImmediately is set,
        // otherwise queue in pendingTransactions.
        if (commitImmediately) ft.h();
        else pendingTransactions.add(ft);

        songEditor.setSongEditorListener(new SongEditorFragment.SongEditorListener() {
            @Override
            public void onLoopSelected(long loopId) {
                runPromptSaveBeforeLoad(SequencerActivity.this, loopId);
            }

            @Override
            public void onLoopDeleted(long loopId) {
                runPromptEditLoop(SequencerActivity.this, loopId);
            }

            @Override
            public void onPageChangeRequested(boolean next) {
                // Moves one page forward or back from getCurrentItemReal(), with animation.
                getViewPager(SequencerActivity.this).setCurrentItem(getViewPager(SequencerActivity.this).getCurrentItemReal() + (next ? 1 : -1), true);
            }

            @Override
            public void onSelectionChanged(boolean isPlaying) {
                runSetSelectionMode(SequencerActivity.this, isPlaying);
            }

            @Override
            public void onSongChanged() {
                // Only acts for a group that is not local-only, has an id, has a song session
                // whose song is not yet loaded, and where the user owns the song or is tagged on
                // it.
                if (getProject(SequencerActivity.this) != null && !getProject(SequencerActivity.this).groupData.isLocalOnly() && getProject(SequencerActivity.this).groupData.getId() != null && getProject(SequencerActivity.this).songSession != null
                        && !getProject(SequencerActivity.this).songLoaded
                        && (getProject(SequencerActivity.this).songSession.isOwner ||
                        getProject(SequencerActivity.this).songHasTag(getProject(SequencerActivity.this).songSession.songEntry, getApp(SequencerActivity.this).getCurrentUserId()))) {
                    // Offline actions are marked only when the song editor reports unsaved
                    // changes.
                    if (songEditor != null && getProject(SequencerActivity.this).songSession != null && songEditor.isDirty()) {
                        // At server version 134 or later, the song entry and song record are
                        // marked as well as the group. Below that, only the group is marked.
                        if (getApp(SequencerActivity.this).getServerVersion() >= 134) {
                            // An existing offline action of 1, 2 or 4 is kept; any other value is
                            // replaced by 3. The song record is set to 3 unconditionally.
                            if (getProject(SequencerActivity.this).songSession.songEntry.getOfflineAction().intValue() != 1 && getProject(SequencerActivity.this).songSession.songEntry.getOfflineAction().intValue() != 2 && getProject(SequencerActivity.this).songSession.songEntry.getOfflineAction().intValue() != 4)
                                getProject(SequencerActivity.this).songSession.songEntry.setOfflineAction(3);
                            getProject(SequencerActivity.this).songSession.songRecord.setOffline_action(3);
                            if (getProject(SequencerActivity.this).groupData.getOfflineAction().intValue() != 1 && getProject(SequencerActivity.this).groupData.getOfflineAction().intValue() != 2 && getProject(SequencerActivity.this).groupData.getOfflineAction().intValue() != 4)
                                getProject(SequencerActivity.this).groupData.setOfflineAction(3);
                        } else {

                            // Same rule as above: an existing offline action of 1, 2 or 4 is kept,
                            // any other value becomes 3.
                            if (getProject(SequencerActivity.this).groupData.getOfflineAction().intValue() != 1 && getProject(SequencerActivity.this).groupData.getOfflineAction().intValue() != 2 && getProject(SequencerActivity.this).groupData.getOfflineAction().intValue() != 4)
                                getProject(SequencerActivity.this).groupData.setOfflineAction(3);
                        }
                    }
                    // The sync icon is only touched when it exists and the project has at least
                    // one loop. Its image depends on whether sync is enabled in the app.
                    if (getSyncIcon(SequencerActivity.this) != null && getProject(SequencerActivity.this).loopList != null && getProject(SequencerActivity.this).loopList.size() > 0) {
                        if (getApp(SequencerActivity.this).isSyncEnabled()) {
                            getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_shadow);
                        } else {
                            getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                        }
                    }
                }
            }

            @Override
            public void onSongLoaded() {
                setSongPlaybackVisible(SequencerActivity.this, true);
//                update the playButton image
                boolean isPlaying = getProject(SequencerActivity.this).isPlaying();
                // The local isPlaying shadows the field of the same name. The button follows the
                // project's playing state, not the activity's field.
                MyImageView tv = findViewById(R.id.bActionPlay);
                if (isPlaying)
                    tv.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_pause_icon_shadow));
                else
                    tv.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_play_icon));
            }

            @Override
            public void onPasteModeChanged(boolean isPastModeOn) {
                getProject(SequencerActivity.this).nativeGroup.ClearUndoSong();
                runSetPasteMode(SequencerActivity.this, isPastModeOn, true);
            }

            @Override
            public void onPlaybackToggled(boolean startPlaying) {
                // The flag is inverted on purpose: starting song playback passes false to
                // runSetLoopPlayback.
                runSetLoopPlayback(SequencerActivity.this, !startPlaying);
            }

            @Override
            public void onFxChannelChanged(FXChannel fxChannel) {
                startExport(1, fxChannel);
            }

            @Override
            public void onIntroAdvance() {
                // Back is handled before the play button is reset. The flat icon set is used here,
                // unlike the set used in onSongLoaded.
                onBackPressed();
                //            put playButton back to proper state depending on if playing or not
                boolean isPlaying = getProject(SequencerActivity.this).isPlaying();
                MyImageView tv = findViewById(R.id.bActionPlay);
                if (isPlaying)
                    tv.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.pause_icon_flat_shadow));
                else
                    tv.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.play_icon_flat_shadow));
                setSongPlaybackVisible(SequencerActivity.this, false);
            }

            @Override
            public void onSongClosed() {

            }

            @Override
            public void onSongSaveRequested() {
                runLoadLoop(SequencerActivity.this, 0L, false, false);
            }

            @Override
            public void onSongPrepared() {
                // With no song passed in, the editor loads song data from the current project
                // instead of starting a new song session.
                if (currentSong != null) {
                    getProject(SequencerActivity.this).isDirty = false;
                    getProject(SequencerActivity.this).startSongSession(SequencerActivity.this, currentSong, getApp(SequencerActivity.this).getUserProfile(), getSongEditorFragment(), true);
                } else {
                    songEditor.loadSongData(getProject(SequencerActivity.this), false);
                }
                // The first-run setup only happens when firstRun is still set and the
                // "PrefShowIntro2" preference is false (it defaults to true). After it runs,
                // firstRun is cleared so it is not repeated.
                if (!isFirstRun(SequencerActivity.this)) {
                } else {
                    if (getPrefs(SequencerActivity.this).getBoolean("PrefShowIntro2", true)) {
                    } else {
                        setFirstRun(SequencerActivity.this, false);
                        if (getProject(SequencerActivity.this).songSession != null) {
                            getProject(SequencerActivity.this).applyVolumes(getProject(SequencerActivity.this).songSession.volumes, getNoteLenFragment());
                        }
                        getApp(SequencerActivity.this).updateSession();
                        // Returning here also skips the delayed switch to song playback below,
                        // even when startPlaying was requested.
                        if (getViewPager(SequencerActivity.this) == null) {
                            return;
                        }
                        final NoteLengthsFragment nlf = getNoteLenFragment();
                        int currPosition = getViewPager(SequencerActivity.this).getCurrentItem();
                        if (nlf != null) {
                            // The song is shown in the note-lengths fragment only when the pager
                            // is on item 3. It is marked shared only when the session is shared.
                            if (currPosition == 3) {
                                if (getProject(SequencerActivity.this).songSession != null) {
                                    nlf.showSong(getProject(SequencerActivity.this).songSession.songEntry);
                                    if (getProject(SequencerActivity.this).songSession.isShared) {
                                        nlf.setShared(true);
                                    }
                                }
                            }
                        }
                    }
                }

                if (startPlaying) {
                    getProject(SequencerActivity.this).switchToSongDelayed(true, getNoteLenFragment());
                }
            }

            @Override
            public void onEventsChanged() {
                runRefreshAfterEdit(SequencerActivity.this);
            }

            @Override
            public void onCloseRequested() {
                runSaveAndExit(SequencerActivity.this, false);
            }

            @Override
            public void onLoopOpened() {
                runOpenLoop(SequencerActivity.this);
            }

            @Override
            public void onLoopNamed(String loopId) {
                runSetLoopName(SequencerActivity.this, loopId);
            }

        });
    }

    public void openInstrumentEditor(int instType) {
        // Count-in is enabled before the instrument editor is laid out and shown.
        setCountInEnabled(true);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue
                    .complexToDimensionPixelSize(tv.data, getResources()
                            .getDisplayMetrics());
        }

        // The editor height is the display height minus the action bar, for example 1920 - 168 =
        // 1752 pixels. If the actionBarSize attribute does not resolve, the full display height is
        // used.
        int totalHeight = (metrics.heightPixels - actionBarHeight);
        SynthEditorHandler instEditor = new SynthEditorHandler(this, project, this.getSupportFragmentManager(), this.findViewById(android.R.id.content), totalHeight);
        instEditor.showInstrumentEditor(instType);
        // The listener is set after showInstrumentEditor, so it is not in place while the editor
        // is being shown.
        instEditor.setListener(new SynthEditorHandler.EditorListener() {
            @Override
            public void onDismissRequested() {
                showSynthPianoFragment(false);
            }

            @Override
            public void onEditorClosed() {
            }
        });
    }

    /**
     * Package-level static bridges: each one reads, writes or forwards to the matching private
     * member of the given activity, with no further checks.
     */
    static Scrubber getScrubber(SequencerActivity activity) {
        return activity.scrubber;
    }

    static void runAnimateScrubber(SequencerActivity activity, boolean visible) {
        activity.animateScrubber(visible);
    }

    static void runCheckAndSaveName(SequencerActivity activity) {
        activity.checkAndSaveName();
    }

    private void showNotesDialog() {
        NotesDialog nd = new NotesDialog(this, project);
        nd.setListener(new NotesDialog.NotesChangeListener() {
            @Override
            public void onNotesChanged(boolean isEdited) {
                // only upload when the notes were edited and the group has a server id
                if (isEdited && getProject(SequencerActivity.this).groupData.getId() != null && getProject(SequencerActivity.this).groupData.getId() > 0L) {
                    // The group is saved locally before the notes are uploaded. Both upload
                    // callbacks are empty, so the local save stands however the upload ends.
                    getApp(SequencerActivity.this).saveGroup(getProject(SequencerActivity.this).groupData, false, true);
                    new GroupNotesAsync(SequencerActivity.this, getApp(SequencerActivity.this).getApiService(), getProject(SequencerActivity.this).groupData, new GroupNotesAsync.GroupNotesListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).executeOnExecutor(CoroutineAsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        });
    }

    static MixerViewHolder getMixerView(SequencerActivity activity) {
        return activity.mixerView;
    }

    static void runSaveCurrentLoop(SequencerActivity activity) {
        activity.saveCurrentLoop();
    }

    static void runStartPlayback(SequencerActivity activity) {
        activity.startPlayback();
    }

    private SequencerDrawerMenu getSequencerDrawer() {
        return findViewById(R.id.SeqSlidingDrawer);
    }

    static SyncIconSeq getSyncIcon(SequencerActivity activity) {
        return activity.syncIcon;
    }

    static void runCacheLoopAsync(SequencerActivity activity, LoopNative loop) {
        activity.cacheLoopAsync(loop);
    }

    static void runShowNotesDialog(SequencerActivity activity) {
        activity.showNotesDialog();
    }

    static MyVerticalViewPager getViewPager(SequencerActivity activity) {
        return activity.viewPager;
    }

    static void runStartLoading(SequencerActivity activity) {
        activity.startLoading();
    }

    static void runShowBalanceOverlay(SequencerActivity activity, boolean show, float boost) {
        activity.showBalanceOverlay(show, boost);
    }

    static void setGridVisible(SequencerActivity activity, boolean visible) {
        activity.isGridVisible = visible;
    }

    static boolean runHasLoopContent(SequencerActivity activity) {
        return activity.hasLoopContent();
    }

    static void runShowVolumeOverlay(SequencerActivity activity, boolean show, float track) {
        activity.showVolumeOverlay(show, track);
    }

    static void setLastBackPressTime(SequencerActivity activity, long currentTime) {
        activity.lastBackPressTime = currentTime;
    }

    static void runUpdateNoteLengthFragment(SequencerActivity activity) {
        activity.updateNoteLengthFragment();
    }

    static void runShowNewLoopDialog(SequencerActivity activity) {
        activity.showNewLoopDialog();
    }

    private void showGoodDialog(String title, String message, boolean showRefund) {
        GoodDialog gd = new GoodDialog(this, title, message, showRefund, false);
    }

    static void setIsDirty3(SequencerActivity activity, boolean dirty) {
        activity.isDirty3 = dirty;
    }

    static void runClearAllLoops(SequencerActivity activity) {
        activity.clearAllLoops();
    }

    static void runPromptSaveBeforeLoad(SequencerActivity activity, long loopId) {
        activity.promptSaveBeforeLoad(loopId);
    }

    static void setLastItemIndex(SequencerActivity activity, int index) {
        activity.lastItemIndex = index;
    }

    static void runRebuildWithGroup(SequencerActivity activity, MyTextImageView loopText, TextView nlTV) {
        activity.rebuildWithGroup(loopText, nlTV);
    }

    static void runPromptEditLoop(SequencerActivity activity, long loopId) {
        activity.promptEditLoop(loopId);
    }

    static void setSessionHelper(SequencerActivity activity, CacheLoopsTask sessionHelper) {
        activity.sessionHelper = sessionHelper;
    }

    static void runPlayLoop(SequencerActivity activity, long loopId) {
        activity.playLoop(loopId);
    }

    static void runShowEraseDialog(SequencerActivity activity) {
        activity.showEraseDialog();
    }

    static void setBusy(SequencerActivity activity, boolean busy) {
        activity.busy = busy;
    }

    static void runSendLoopUpdate(SequencerActivity activity, long loopId) {
        activity.sendLoopUpdate(loopId);
    }

    static void runShowMeasuresDialog(SequencerActivity activity) {
        activity.showMeasuresDialog();
    }

    static void setEditMode(SequencerActivity activity, boolean isEditing) {
        activity.editMode = isEditing;
    }

    static void runDownloadLoop(SequencerActivity activity, long loopId, boolean showProgressBar) {
        activity.downloadLoop(loopId, showProgressBar);
    }

    static void runShowPasteDialog(SequencerActivity activity) {
        activity.showPasteDialog();
    }

    static void setMidiConnected(SequencerActivity activity, boolean midiConnected) {
        activity.isMidiConnected = midiConnected;
    }

    static void runUpdatePlayButton(SequencerActivity activity) {
        activity.updatePlayButton();
    }

    static void runShowRestoreFailedDialog(SequencerActivity activity) {
        activity.showRestoreFailedDialog();
    }

    private void showPasteDialog() {
        String message = getString(R.string.paste_desc);
        String title = getString(R.string.paste);

        DialogHelper.showConfirmDialog(this, message, title, new DialogHelper.ResultListener() {
            @Override
            public void onConfirm() {
                // The paste position is the engine's current index times the time per note, so
                // index 8 with 0.25 per note gives 2.0.
                float position = NativeAudioEngine.GetCurrentIndex() * NativeAudioEngine.GetTimePerNote();
                PianoGridFragment2 pgf = getPianoFragment();
                if (pgf != null && pgf.isVisible()) {
                    // When the piano grid is visible, the paste goes into the selected track. Only
                    // when it is not visible and the main editor is does the paste go into the
                    // current loop.
                    getProject(SequencerActivity.this).getSelectedTrack().PasteCopiedTrackEvents(position, 1);
                    pgf.updateFromProject(getProject(SequencerActivity.this));
                } else {
                    MainEditorFragment mepf = getMainEditorFragment();
                    if (mepf == null || !mepf.isVisible()) {
                    } else {
                        getProject(SequencerActivity.this).getCurrentLoop().PasteCopiedLoopEvents(position, 1, 0);
                        mepf.updateFromProject(getProject(SequencerActivity.this));
                    }
                }
                // The auto-save runs whichever branch above was taken.
                getProject(SequencerActivity.this).autoSave(SequencerActivity.this, true, getString(R.string.paste_events), true, false);
            }

            @Override
            public void onCancel() {
//                remove the previously pasted events
                getProject(SequencerActivity.this).nativeGroup.getCurrentLoop().DeleteCopiedSelectedEvents();
                // The copied selection has already been deleted from the current loop above. Only
                // the visible editor is refreshed, with the piano grid taking precedence over the
                // main editor.
                PianoGridFragment2 pgf = getPianoFragment();
                if (pgf != null && pgf.isVisible()) {
                    pgf.refreshEvents();
                } else {
                    MainEditorFragment mepf = getMainEditorFragment();
                    if (mepf == null || !mepf.isVisible()) {
                    } else {
                        mepf.refreshEvents();
                    }
                }
            }
        });
    }

    static void setRecording(SequencerActivity activity, boolean recording) {
        activity.isRecording = recording;
    }

    static void runRefreshLoopList(SequencerActivity activity) {
        activity.refreshLoopList();
    }

    static void runShowLoopOptions(SequencerActivity activity) {
        activity.showLoopOptions();
    }

    static void setLastActionTime(SequencerActivity activity, long currentTime) {
        activity.lastActionTime = currentTime;
    }

    static void runDeleteRecursively(SequencerActivity activity, File item) {
        activity.deleteRecursively(item);
    }

    static void runConfirmUndoChanges(SequencerActivity activity) {
        activity.confirmUndoChanges();
    }

    static void setSyncing(SequencerActivity activity, boolean isSyncing) {
        activity.isSyncing = isSyncing;
    }

    static void runOnRecordToggle(SequencerActivity activity) {
        activity.onRecordToggle();
    }

    static void runShowSettingsDialog(SequencerActivity activity) {
        activity.showSettingsDialog();
    }

    static void setDrawerOpen(SequencerActivity activity, boolean drawerOpen) {
        activity.drawerOpen = drawerOpen;
    }

    static void runSaveAndExit(SequencerActivity activity, boolean justPlayLoop) {
        activity.saveAndExit(justPlayLoop);
    }

    static void runShowSideGripArrows(SequencerActivity activity) {
        activity.showSideGripArrows();
    }

    private void openDescriptionDialog() {
        showDescriptionDialog();
    }

    static void setFirstRun(SequencerActivity activity, boolean firstRun) {
        activity.firstRun = firstRun;
    }

    static void runLoadCollabLoop(SequencerActivity activity, long loopId, boolean isSetAction) {
        activity.loadCollabLoop(loopId, isSetAction);
    }
}
