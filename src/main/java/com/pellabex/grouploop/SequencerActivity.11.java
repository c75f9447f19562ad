package com.pellabex.grouploop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyTextImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import com.pellabex.utils.LangSupportActivity;

import java.io.File;
import java.util.List;

import concurrent.TaskExecutors;
import app.tasks3.DetectBaseFreqAsync;
import app.tasks3.MemberActionAsync;
import app.tasks3.SampleDecodeTask;
import app.ui.DBMeterFragment;
import app.ui.PromptManager;
import ui.SidePanelFragment;

/**
 * Hosts the sequencer editors and the intro. It is also the touch listener for the play and stop
 * buttons once the intro hands them back.
 */
public class SequencerActivity extends LangSupportActivity implements EditorController.Listener, View.OnTouchListener {

    private SharedPreferences prefs;
    private ApplicationClass app;
    private ProjectData project;
    private DBMeterFragment dbMeterFragment;
    private SidePanelFragment sidePanel;
    private Scrubber scrubber;
    private int lastItemIndex;
    private ProduceDialogHelper dialog;
    private long startTime;
    public int currentPage;
    public int previousPage;
    private TextView titleText;
    private MyImageView playButton;
    private MyImageView stopButton;
    private MyImageView actionImage;
    private boolean micEnabled;
    private MyImageView footerImage;
    private MyImageView bottomImage;
    private String pendingName;
    private int pendingAction = 0;
    private boolean isLooping = false;
    private boolean isMuted = false;
    private boolean isPlaying = false;
    private boolean loadingLoop = false;
    private boolean hasSelection = false;
    private boolean isEditable = false;
    private boolean actionLocked = false;
    private boolean firstRun = true;
    private boolean finishing = false;
    private boolean backPressLocked = false;
    private boolean engineWarningShown = false;
    private boolean autoScroll = true;
    private boolean dirty = false;
    private boolean drawerOpen = false;
    private boolean commitImmediately = false;
    /**
     * Starts null. Any transaction queued while commitImmediately is false needs this list
     * assigned first, or the add throws.
     */
    private List<FragmentTransaction> pendingTransactions = null;
    private long currentPosition = 0L;
    private boolean pausedByUser = false;
    private boolean introSkipped = false;
    boolean recordPending = false;
    boolean isCountIn = false;


    /**
     * Pushes a new loop length to the editors that exist. The editors get the larger of loopBars
     * and the project's bar count, and the note length limit is taken from loopBars.
     */
    private void applyLoopBars(int loopBars) {

        // Use the larger of the new loop length and the project's current bar count
        int clampedLoop = loopBars;
        // For example, loopBars 4 with a 2-bar project gives 4, and with an 8-bar project gives 8.
        // Equal counts give the same value either way.
        if (project.getBarCount() < clampedLoop)
            clampedLoop = loopBars;
        else
            clampedLoop = project.getBarCount();


        MainEditorFragment mainEditor = getMainEditorFragment();
        if (mainEditor != null) {
            mainEditor.updateBars(project, project.getLengthValue(), clampedLoop);

        }

        // Update loop UI
        LooperFragment looper = getLooperFragment();
        if (looper != null) {
            looper.setLoopBars(clampedLoop);
        }

        // Update Piano Grid
        PianoGridFragment2 piano = getPianoFragment();
        // Unlike the other editors, the piano grid updates only while visible.
        if (piano != null && piano.isVisible()) {
            piano.updateBars(project, project.getLengthValue(), clampedLoop);
        }
        SongEditorFragment songFrag = getSongEditorFragment();
        if (songFrag != null) {
            songFrag.reloadTracks();
            songFrag.refreshItems();
            songFrag.refreshTimeline();
        }

        // Map the loop length (1, 2, 4, 8 bars or other) to a note length limit
        int valSel = 4;
        // Bar counts outside 1, 2, 4 and 8, such as 3 or 16, all map to 8. The mapping follows the
        // requested loopBars, not the clamped count.
        if (loopBars == 1)
            valSel = 4;
        else if (loopBars == 2)
            valSel = 5;
        else if (loopBars == 4)
            valSel = 6;
        else if (loopBars == 8)
            valSel = 7;
        else
            valSel = 8;

        NoteLengthsFragment noteLenFragment =  getNoteLenFragment();
        if (noteLenFragment != null) {

            noteLenFragment.setMaxLength(valSel);

            int curLen = NativeAudioRenderer.BYTES_PER_BAR * valSel;
            if (noteLenFragment.getSelectedLength() > curLen)
                noteLenFragment.setSelectedLength(valSel);


        }



    }

    private void setupListeners() {

        // Add the DB meter fragment
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.q();
        dbMeterFragment = DBMeterFragment.newInstance();
        fragmentTransaction.b(
                R.id.seqBackgroundLayout,
                dbMeterFragment,
                "DBMeterFragTag");
        fragmentTransaction.h();


        // Mark the DB meter entry in the drawer as selected
        FrameLayout drawerView = this.getSequencerDrawer();


        // The drawer or its DB meter entry may be absent. If either is missing, the icon stays
        // unchanged.
        if (drawerView != null) {
            MyTextImageView meterImage = drawerView.findViewById(R.id.DBMeter);

            if (meterImage != null) {
                meterImage.setIcon(R.drawable.db_meter_icon_sel, true);
            }

        }

    }

    /**
     * Turns off count-in and starts mic-to-MIDI on the project via refreshSequencer. It then
     * resets the mode icons, warns that the feature is experimental, and flags the native engine
     * and the piano views.
     */
    private void enableMidiMic() {

        isCountIn = false;

        refreshSequencer();

        stopRecordingTimer();
        DialogHelper.showMessage(this, getString(R.string.midi_mic_experimental), 1).show2();
        project.getNativeEngine().setMicToMidiState(true);

        PianoGridFragment2 pianoFrag = getPianoFragment();
        if (pianoFrag != null)
            pianoFrag.setMicToMidi(true);

        LivePianoFragment livePiano = getSynthPianoFragment();
        if (livePiano != null)
            livePiano.onMicToMidiEnabled();

    }

    /**
     * Only gives haptic feedback, and only when a vibrator service exists and PrefVibOnTouch is on
     * (default true). On API 26 and later this is a 15 ms one-shot at amplitude 200 of 255;
     * earlier versions get a plain 30 ms vibration.
     */
    private void hideLoadingIndicator() {

        // Short haptic feedback, if enabled in the preferences
        if (this.getSystemService(Context.VIBRATOR_SERVICE) != null)
        {
            if (prefs.getBoolean("PrefVibOnTouch", true) ) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try
                    {
                        ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                    }
                    catch (NullPointerException ignored) {}
                }
                else
                    ((Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }

        }

    }

    /**
     * Shows the selected icon for the current mode and unselected icons for the other two. Nothing
     * changes unless all three image views exist, or when no mode flag is set. Looper mode is
     * checked first, then loops, then song.
     */
    private void stopRecordingTimer() {

        if (actionImage != null && footerImage != null && bottomImage != null )
        {

            if (project.isLooperMode()) {

                actionImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.looper_icon_sel));
                footerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loops_icon_flat_shadow));
                bottomImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.song_icon_shadow));

            } else if (project.isLoopsMode()) {

                actionImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.looper_icon_flat_shadow));
                footerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loops_icon_sel));
                bottomImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.song_icon_shadow));

            } else if (project.isSongMode()) {

                actionImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.looper_icon_flat_shadow));
                footerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loops_icon_flat_shadow));
                bottomImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.song_icon_sel));

            }

        }

    }

    /**
     * A null or missing file only shows the no_file message. A decode failure shows decode_fail,
     * and a cancel does nothing.
     */
    private void decodeSampleFile(File file, final boolean skipSyncFreq) {

        if (file != null && file.exists()) {
            new SampleDecodeTask(this, file, Long.toString(project.getId()), false, false, false, false,
                    new SampleDecodeTask.SampleDecodeListener() {
                @Override
                public void onDecodeComplete() {
                    // The track is looked up when decoding finishes, not when it starts, so the
                    // result lands on whichever track is selected at that moment. With no track
                    // selected the callback stops here and no reload is signalled.
                    final TrackNative track = SequencerActivity.getProject(SequencerActivity.this).getSelectedTrack();

                    if (track == null)
                        return;

                    track.CalcEventOffsets();
                    track.setTrack_type(0);
                    track.getSound_sculper().SetEnvelopeLength();
                    track.setIsMissing(false);

                    // Recompute the sync frequency unless asked to skip it
                    if (track.getHas_sync_freq() && !skipSyncFreq) {
                        // Detection runs on the pool executor, so onTrackReloaded below fires
                        // before its result arrives. Success keeps the flag set; failure clears it
                        // and tells the user.
                        new DetectBaseFreqAsync(track, new DetectBaseFreqAsync.Listener() {
                            @Override
                            public void onComplete(boolean success) {
                                if (success)
                                    track.setHas_sync_freq(true);
                                else {
                                    track.setHas_sync_freq(false);
                                    DialogHelper.showMessage(SequencerActivity.this,
                                            getString(R.string.unable_sync_freq), 1).show2();
                                }
                            }
                        }).executeOnExecutor(TaskExecutors.POOL);
                    }

                    SequencerActivity.onTrackReloaded(SequencerActivity.this);
                }

                @Override
                public void onDecodeFailed(int error) {
                    DialogHelper.showMessage(SequencerActivity.this,
                            getString(R.string.decode_fail), 1).show2();
                }

                @Override
                public void onCanceled() {}
            }).execute();
        } else {
            DialogHelper.showMessage(this, getString(R.string.no_file), 0).show2();
        }

    }

    /**
     * Shows the intro overlay unless it was skipped. While it runs, actions are locked, any
     * selection is cleared, the transport buttons ignore touches, and the main editor and looper
     * are in intro mode.
     */
    private void registerReceivers() {

        // Returns before anything is locked or added, so a missing play button leaves the editor
        // as it was apart from the logged exception.
        if (playButton == null)
        {

                FirebaseCrashlytics.getInstance().recordException(new Throwable("Add intro frag ActionPlay is null"));
                return;


        }

        if (introSkipped)
            return;

        final NoteLengthsFragment noteLenFragment = getNoteLenFragment();

        actionLocked = true;

        if (hasSelection)
            clearSelection();

        // Block the transport buttons while the intro runs
        playButton.setOnTouchListener(null);
        stopButton.setOnTouchListener(null);

        // Cleared again only in setPlaybackEnabled, where the intro ends.
        project.nativeGroup.setIn_intro(true);
        startTime = project.groupData.getTimestamp();

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.q();
        final IntroFragment introFrag = IntroFragment.newInstance();
        fragmentTransaction.b(
                R.id.BossFrameLayout,
                introFrag,
                "IntroFragTag");
        fragmentTransaction.s(R.anim.fadein, 0);

        // Either commits the intro fragment now or defers it to pendingTransactions.
        // showLooperFragment makes the same choice.
        if (commitImmediately)
            fragmentTransaction.h();
        else
            pendingTransactions.add(fragmentTransaction);

        MainEditorFragment mainEditor = getMainEditorFragment();

        if (mainEditor != null)
            mainEditor.setIntroMode( true );

        introFrag.setListener(new IntroFragment.IntroListener() {
            // The intro targets the main editor's view and reads its steps from the project's
            // group data. Note input stays disabled until setPlaybackEnabled.
            @Override
            public void onResume2() {

                MyVerticalViewPager vertVP = findViewById(R.id.MyVertViewPager);
                Fragment mainEditor = getMainEditorFragment();
                introFrag.setTargetView(mainEditor.getView());
                introFrag.startIntro(SequencerActivity.this,
                        SequencerActivity.getProject(SequencerActivity.this).groupData.getIntroInfo());

                if (noteLenFragment != null) {
                    noteLenFragment.prepareForIntro();
                    noteLenFragment.setInputEnabled(false);

                }

                LooperFragment looperFrag = getLooperFragment();

                if (looperFrag != null)
                    looperFrag.setIntroMode( true);

            }

            @Override
            public void onStepAdvanced() {

                // Restores the touch handlers removed before the intro started, with this activity
                // as the listener.
                SequencerActivity.getPlayButton(SequencerActivity.this).setOnTouchListener(SequencerActivity.this);
                SequencerActivity.getStopButton(SequencerActivity.this).setOnTouchListener(SequencerActivity.this);
            }

            @Override
            public void setPlaybackEnabled(boolean state) {
                SequencerActivity.getProject(SequencerActivity.this).nativeGroup.setIn_intro(false);
                SequencerActivity.getApp(SequencerActivity.this).getUserProfile().setIntroComplete(Boolean.TRUE);

                if (!SequencerActivity.getApp(SequencerActivity.this).isOffline())
                {
                    new MemberActionAsync( SequencerActivity.getApp(SequencerActivity.this).getUserProfile(),
                            SequencerActivity.getApp(SequencerActivity.this).getServerApi(),
                            0, null).execute();
                }

                noteLenFragment.setInputEnabled(true);

                SequencerActivity.setIntroActive(SequencerActivity.this, false);

                MainEditorFragment mainEditor = getMainEditorFragment();

                if (mainEditor != null) {
                    mainEditor.setIntroMode(false);
                    mainEditor.setLooperEnabled(false);
                    mainEditor.setOverlayVisible(false);
                }

                SequencerActivity.onIntroFinished(SequencerActivity.this);

                if (!isFinishing() && introFrag != null)
                    getSupportFragmentManager().q().p(introFrag).i();

                LooperFragment looper = getLooperFragment();
                if (looper != null) {
                    looper.setIntroMode(false);
                    looper.refresh();
                    // The looper is refreshed before it gets the project, and updateState runs
                    // last, on that project.
                    looper.setProject(SequencerActivity.getProject(SequencerActivity.this));

                    looper.updateState();
                }

                FirebaseCrashlytics.getInstance().log("End Intro");
            }

            @Override
            public void setSongPlaying(boolean state) {

                // The sync icon shows the active drawable only while playing with sync enabled.
                // Stopping always grays it.
                if (state)
                {
                    if (SequencerActivity.getApp(SequencerActivity.this).isSyncEnabled())
                        SequencerActivity.getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_shadow);
                    else
                        SequencerActivity.getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                }
                else
                    SequencerActivity.getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);

            }

            @Override
            public void setLooperEnabled(boolean state)
            {
                MainEditorFragment mainFrag = getMainEditorFragment();
                if (mainFrag != null)
                    mainFrag.setLooperEnabled(state);
            }

            @Override
            public void setOverlayVisible(boolean state)
            {
                MainEditorFragment mainFrag = getMainEditorFragment();

                if (mainFrag != null)
                    mainFrag.setOverlayVisible(state);
            }

            @Override
            public void setSyncEnabled(boolean state) {

                SequencerActivity.setSongPlaybackActive(SequencerActivity.this, true);

                SequencerActivity.setLoopPlaybackActive(SequencerActivity.this, false);

                SequencerActivity.getApp(SequencerActivity.this)
                        .startPlayback(SequencerActivity.shouldLoopPlayback(SequencerActivity.this));

                // set playbutton graphic to be active
                MyImageView playButton = findViewById(R.id.bActionPlay);

                if (SequencerActivity.isLoopPlaying(SequencerActivity.this)) {

                    playButton.setImageDrawable( ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_pause_icon_shadow ) );

                } else {

                    playButton.setImageDrawable( ContextCompat.getDrawable(SequencerActivity.this, R.drawable.pause_icon_flat_shadow ) );

                }

            }

            @Override
            public void onSkip() {
                SequencerActivity.this.onBackPressed();
            }
        });

    }

    /**
     * The piano grid is refreshed before mic-to-MIDI starts on the app's audio engine.
     */
    private void refreshSequencer() {

        refreshPianoGrid();
        project.startMicToMidi(app.getAudioEngine(), getNoteLenFragment());
    }

    /**
     * Mic-to-MIDI is turned off and mic input stopped before the audio engine restarts.
     */
    private void pauseAudio(){
        setMicToMidi(false);
        refreshPianoGrid();
        project.stopMicInput(app.getAudioEngine(), getNoteLenFragment());
        app.restartEngine();
    }

    private void showLooperFragment()
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.q();

        // A null project yields an unlocked looper.
        boolean locked = project != null && !project.editable;

        final LooperFragment looper = LooperFragment.newInstance(locked);

        fragmentTransaction.r(
                R.id.root_frame_looper,
                looper,
                "LooperFragTag");

        if (commitImmediately)
            fragmentTransaction.h();
        else
            pendingTransactions.add(fragmentTransaction);

        looper.setListener(new LooperFragment.LooperListener() {
            @Override
            public void onLoadComplete() {

                looper.setProject(SequencerActivity.getProject(SequencerActivity.this));

                // The pending flag is cleared before openLooper, so a later onLoadComplete only
                // hands over the project. It does not reopen the looper or show the prompt again.
                if (SequencerActivity.isLooperPending(SequencerActivity.this))
                {
                    SequencerActivity.setLooperPending(SequencerActivity.this, false);

                    SequencerActivity.getApp(SequencerActivity.this).onLooperLoaded();

                    looper.openLooper();

                    if (SequencerActivity.getProject(SequencerActivity.this) != null
                            && !SequencerActivity.getProject(SequencerActivity.this).editable)
                    {
                        // The prompt is considered only for projects that cannot be edited.
                        if (SequencerActivity.getProject(SequencerActivity.this).shouldShowLooperPrompt()) {

                            PromptManager promptManager = new PromptManager(SequencerActivity.this);
                            promptManager.show();
                        }
                    }
                }
            }


            @Override
            public void onClose() {
                SequencerActivity.hideLooperFragment(SequencerActivity.this);
                SequencerActivity.restoreEditorState(SequencerActivity.this);
            }

            @Override
            public void onNoteLengthOpen() {
                SequencerActivity.onLooperBack(SequencerActivity.this);
            }

            @Override
            public void onRenameLoop(String name) {
                SequencerActivity.renameLoop(SequencerActivity.this, name);
            }

            @Override
            public void onGripStart(boolean isRight) {
                SequencerActivity.setGripActive(SequencerActivity.this, isRight);
            }

            @Override
            public void onGripMove(boolean isRight) {
                // Scrolling stays locked while a left grip is dragged and is unlocked for a right
                // one.
                SequencerActivity.setScrollLocked(SequencerActivity.this, !isRight);
            }

            @Override
            public void onGripEnd(boolean isRight) {
                // Moves one page from the current real item, right for the right grip and left
                // otherwise, with animation.
                SequencerActivity.getViewPager(SequencerActivity.this).scrollToItem(
                        SequencerActivity.getViewPager(SequencerActivity.this).getCurrentItemReal() + (isRight ? 1 : -1), true);
            }

            @Override
            public void onFxChannel(FXChannel fxChannel) {
                SequencerActivity.this.startExport(1, fxChannel);
            }

            @Override
            public boolean isRecording() {
                // True only when the pager exists and is on page 1.
                return SequencerActivity.getViewPager(SequencerActivity.this) != null
                        && SequencerActivity.getViewPager(SequencerActivity.this).getCurrentItem() == 1;
            }

            @Override
            public void onLoopRemoved(long encodedPos) {
                SequencerActivity.onLoopRemoved(SequencerActivity.this, encodedPos);
            }

            @Override
            public void onStopLoop() {
                SequencerActivity.stopLoop(SequencerActivity.this);
            }

            @Override
            public void onStopAll() {

                SequencerActivity.stopPlayback(SequencerActivity.this, 0L, false, false);
            }

            @Override
            public void onLoopFavorite(long encodedPos) {
                SequencerActivity.onLoopFavorite(SequencerActivity.this, encodedPos);
            }

            @Override
            public boolean isIntroShowing() {
                return SequencerActivity.isIntroShowing(SequencerActivity.this);
            }
        });
    }

    /**
     * Mic-to-MIDI is switched off before recording starts.
     */
    private void enableRecording() {

        setMicToMidi(false);
        refreshPianoGrid();
        project.startRecording(true, getNoteLenFragment());

    }

}
