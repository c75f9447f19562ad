package com.pellabex.grouploop;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.pellabex.customui.ActionBarPeakIndicatorView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.MyLinearProgBar;
import com.pellabex.customui.PinkNoiseButton;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.SequencerDrawerMenu;
import com.pellabex.customui.SingleKnobBig;
import com.pellabex.dialogs.ExitConfirmDialog;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import com.pellabex.sampleeditor.SampleEditorFragment;
import com.pellabex.utils.LangSupportActivity;

import app.trash.ParametricEqFragment;
import app.instrument.InstrSelectorFragment;
import java.io.File;
import java.util.List;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SongEvent;
import pager.SequencerPagerAdapter;
import project.LoopProject;
import app.tasks3.ResetEngineAsync;
import tasks.SequencerTask;
import app.ui.AnalyzerFragment;
import app.ui.KeyboardStateDetector;
import ui.PageController;
import ui.ProposalFragment;
import app.ui.SampleLoader;
import ui.Track;
import views.SyncIconSeq;

/**
 * Hosts the sequencer pages and receives the audio engine's callbacks. Callbacks that touch views
 * hop onto the UI thread with runOnUiThread.
 */
public class SequencerActivity extends LangSupportActivity implements
        RootFragment.RootListener, View.OnTouchListener {

    // Consecutive silent peak updates after which the engine is flagged as stuck
    private static final int MAX_HEARTBEAT_COUNT = 50;

    private boolean pendingRefresh = false;
    private int lastItemIndex = 0;
    boolean isMidiConnected = false;
    boolean isDirty = false;
    boolean hasPendingSave = false;
    boolean hasLoopChanges = false;

    /**
     * Routes headset plug broadcasts: an unplug goes to the recording screen, a plug restarts the
     * audio stream.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // The "state" extra is 0 on unplug and 1 on plug. The -1 default, used when the
                // extra is absent, matches neither case, so the broadcast is ignored.
                int state = intent.getIntExtra("state", -1);

                switch (state) {
                    case 0:
                        RecordFragment recordFragment = getRecordFragment();
                        if (recordFragment != null) {
                            recordFragment.onHeadsetUnplugged();
                        }
                        break;
                    case 1:
                        // The stream restarts on plug-in only once the group is ready to mix.
                        // Restarting before the first data callback, or during a restart (when
                        // readiness is false), is skipped.
                        if(getGroupHandler(SequencerActivity.this) != null
                                && getGroupHandler(SequencerActivity.this).nativeGroup != null
                                && getGroupHandler(SequencerActivity.this).nativeGroup.getReadyToMix())
                            getGroupHandler(SequencerActivity.this).nativeGroup.RestartStream();
                        break;
                }
            }
        }
    }

    private long lastBackPressTime;
    private SharedPreferences prefs;
    private HeadsetPlugReceiver headsetReceiver;
    private ActionBarPeakIndicatorView peakIndicator;
    private ApplicationClass app;
    private GroupHandler groupHandler;
    private LoopProject loopProject;
    private SequencerTask sequencerTask;
    private ProduceDialogHelper produceDialog;
    private MyLinearProgBar linearProgBar;
    private KeyboardStateDetector keyboardStateDetector;
    private ProposalFragment proposalFragment;
    private PageController pageController;
    private Scrubber scrubber;
    private PinkNoiseButton pinkNoiseButton;
    private SingleKnobBig bigKnob;
    private long lastSaveTime;
    private long lastActionTime;
    private long lastCallbackTime;
    private int heartbeatCount;
    private ExitConfirmDialog exitDialog;
    private long currentPosition;
    private MyVerticalViewPager viewPager;
    private SequencerPagerAdapter pagerAdapter;
    public int currentPage;
    private List<Track> tracks;
    public int mode;
    private EditText nameEditText;
    private TextView titleText;
    private MyImageView recordButton;
    private MyImageView metronomeButton;
    private MyImageView loopButton;
    private boolean busy;
    private MyImageView undoButton;
    private MyImageView redoButton;
    private SyncIconSeq syncIcon;
    private MyImageView menuButton;
    private String groupName;
    private int selectedIndex = 0;
    private boolean drawerOpen = false;
    private boolean keyboardShown = false;
    private boolean isLooping = false;
    private boolean isMuted = false;
    private boolean isPlaying = false;
    private boolean loadingLoop = false;
    private boolean actionLocked = false;
    private boolean firstRun = true;
    private boolean isCountIn = false;
    private boolean saveRequested = false;
    private boolean editorOpen = false;
    private boolean isEditable = false;
    private boolean songDirty = false;
    private boolean tutorialShown = false;
    private boolean finishing = false;
    private boolean isSyncing = false;
    private boolean autoScroll = true;
    private boolean isGridVisible = true;
    private boolean editMode = false;
    private boolean fxOpen = false;
    private boolean backPressLocked = false;
    private boolean engineWarningShown = false;
    private boolean tutorialScreen = false;
    private boolean recordMode = false;
    private boolean commitImmediately = false;
    private List<androidx.fragment.app.z_2> pendingTransactions = null;
    private long lastEventTime = 0L;
    private boolean exitRequested = false;

    private ApplicationClass.OnEngineListener engineListener = new ApplicationClass.OnEngineListener() {
        @Override
        public void onConnectivityChanged(boolean isConnected) {

            // Connectivity can change after the activity is destroyed; nothing below runs in that
            // case, so no views or fragments are touched.
            if(!isDestroyed()) {
                if (getAppClass(SequencerActivity.this) != null) {

                    if (isConnected) {
                        ImageView con = (ImageView) findViewById(R.id.OnlineIndicator);
                        if (con != null)
                            con.setImageResource(R.drawable.indicator_dot_online);
                    } else {
                        ImageView con = (ImageView) findViewById(R.id.OnlineIndicator);
                        if (con != null)
                            con.setImageResource(R.drawable.indicator_dot_offline);
                    }

                    // The shadow sync icon appears only when there are unsaved changes and the
                    // device is online; every other combination shows the gray icon.
                    if (getSyncIconView(SequencerActivity.this) != null) {
                        if (getGroupHandler(SequencerActivity.this) != null
                                && getGroupHandler(SequencerActivity.this).hasUnsavedChanges(getAppClass(SequencerActivity.this))) {
                            if (isConnected) {
                                getSyncIconView(SequencerActivity.this).setImageResource(R.drawable.sync_icon_shadow);
                            } else {
                                getSyncIconView(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                            }
                        } else {

                            getSyncIconView(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                        }

                    }

                    LooperFragment looperFragment = getLooperFragment();
                    if (looperFragment != null) {
                        looperFragment.refreshAdapterItems();
                    }

                    ChooseSongFragment songFragment = getChooseSongFragment();
                    if (songFragment != null)
                        songFragment.refresh(getGroupHandler(SequencerActivity.this));

                    SongEditorFragment songEditorFragment = getSongEditorFragment();
                    if (songEditorFragment != null) {
                        songEditorFragment.updateLoopSelector();
                    }

                    MyDialogFragment fragment = getDialogFragment();
                    // Only a visible dialog of type 1 is notified of the connectivity change.
                    if (fragment != null && fragment.isVisible() && fragment.getType() == 1)
                        fragment.callCallback(1);
                }
            }
        }

        @Override
        public void onFirstDataCallback() {
            // The handler and native group are checked here, on the engine's thread, but read
            // again on the UI thread without a check. They must stay set until the posted runnable
            // has run.
            if (getGroupHandler(SequencerActivity.this) != null
                    && getGroupHandler(SequencerActivity.this).nativeGroup != null) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A locked group skips all preparation and playback setup and only gets
                        // the locked-group view before startup finishes.
                        if (!getGroupHandler(SequencerActivity.this).groupData.isLocked()) {

                            prepareGroup(SequencerActivity.this);

                            refreshLoopViews(SequencerActivity.this);
                            if (mode == 3) {
                                // Pending song setup is restored once and the flag is cleared
                                // right after, so a second first-data callback will not restore it
                                // again.
                                if (getAppClass(SequencerActivity.this).songSetupPending) {

                                    restoreSongSetup(SequencerActivity.this);
                                    getAppClass(SequencerActivity.this).songSetupPending = false;
                                }

                                finishStartup(SequencerActivity.this);
                            } else {
                                LoopNative loopNative = getGroupHandler(SequencerActivity.this).getCurrentLoop();
                                if (loopNative != null) {
                                    // The current loop is unmuted before playback is prepared;
                                    // with no current loop this step is skipped.
                                    loopNative.muteLoopNow(false);
                                }

                                prepareLoopPlayback(SequencerActivity.this);

                                finishStartup(SequencerActivity.this);
                            }
                        } else {
                            prepareLockedGroup(SequencerActivity.this);
                            finishStartup(SequencerActivity.this);
                        }
                    }
                });
            }
        }

        @Override
        public void onEngineCallback(int type, String s) {
            // Every engine callback stamps the last callback time first, including callback types
            // that do nothing.
            setLastCallbackTime(SequencerActivity.this, System.currentTimeMillis());
            switch (type) {

                case 0: {

                    MainEditorFragment mainEditorFragment = getMainEditorFragment();
                    if (mainEditorFragment != null && mainEditorFragment.isVisible()) {
                        mainEditorFragment.updateEventsPosition();
                    }

                    break;
                }

                case 1: {

                    // Mixing is held off while the stream restarts. It is switched back on only
                    // after refreshLoopViews has run on the UI thread below, so nothing mixes
                    // against views that are being rebuilt.
                    getGroupHandler(SequencerActivity.this).nativeGroup.setReadyToMix(false);

                    LooperFragment looperFragment = getLooperFragment();
                    if (looperFragment != null)
                        looperFragment.onStreamRestart();

                    SongEditorFragment songEditorFragment = getSongEditorFragment();
                    if (songEditorFragment != null) {
                        songEditorFragment.onStreamRestart();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getProgBar(SequencerActivity.this).getVisibility() != View.VISIBLE) {
                                getProgBar(SequencerActivity.this).setVisibility(View.VISIBLE);
                                findViewById(R.id.Loading).setVisibility(View.VISIBLE);
                            }

                            refreshLoopViews(SequencerActivity.this);

                            // This must stay after refreshLoopViews; setting it earlier would let
                            // the engine mix before the loop views are rebuilt.
                            getGroupHandler(SequencerActivity.this).nativeGroup.setReadyToMix(true);
                        }
                    });

                    break;
                }

                case 2: {

                    getGroupHandler(SequencerActivity.this).eraseTrackEvents();
                    getGroupHandler(SequencerActivity.this).setLiveEventRecording(getGroupHandler(SequencerActivity.this).isRecordingLiveEvent());
                    // Track type 3 gets default automation events put back after its events are
                    // erased, so it is never left empty.
                    if(getGroupHandler(SequencerActivity.this).getSelectedTrack().getTrack_type() == 3) {
                        getGroupHandler(SequencerActivity.this).getSelectedTrack().SetupAutomationDefaultEvents();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            MainEditorFragment mainEditorFragment = getMainEditorFragment();
                            if (mainEditorFragment != null)
                                mainEditorFragment.eventsErasedCallback(getGroupHandler(SequencerActivity.this));

                            PianoGridFragment2 grid = getPianoGridFragment();
                            if (grid != null)
                                grid.eventsErasedCallback(getGroupHandler(SequencerActivity.this));
                        }
                    });

                    break;
                }

                case 3: {
                    PianoGridFragment2 grid = getPianoGridFragment();
                    // One loop spans measures * BYTES_PER_BAR, so the range 0..eraseEventLen
                    // covers the whole current loop. For example, 4 measures give 4 *
                    // BYTES_PER_BAR.
                    int eraseEventLen = getGroupHandler(SequencerActivity.this).nativeGroup.getCurrentLoop().getLoopMeasures()
                            * NativeAudioRenderer.BYTES_PER_BAR;
                    // With the piano grid showing, only the selected track is cleared; otherwise
                    // events on every track of the current loop are erased.
                    if (grid != null && grid.isVisible()) {
                        getGroupHandler(SequencerActivity.this).getSelectedTrack().EraseTrackEventsInRange(0, eraseEventLen);
                    }
                    else {
                        getGroupHandler(SequencerActivity.this).getCurrentLoop().EraseEventsInRange(0, eraseEventLen);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            MainEditorFragment mainEditorFragment = getMainEditorFragment();
                            if (mainEditorFragment != null && mainEditorFragment.isVisible())
                                mainEditorFragment.refreshEvents(getGroupHandler(SequencerActivity.this));
                            if (grid != null && grid.isVisible())
                                grid.refreshEvents(getGroupHandler(SequencerActivity.this));
                            getGroupHandler(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.erase_all_events), true, false);
                        }
                    });

                    break;
                }
                case 4: {
                    // Same whole-loop range as the erase-all case, but only recorded events are
                    // removed.
                    int eraseEventLen2 = getGroupHandler(SequencerActivity.this).nativeGroup.getCurrentLoop().getLoopMeasures()
                            * NativeAudioRenderer.BYTES_PER_BAR;
                    getGroupHandler(SequencerActivity.this).getCurrentLoop().EraseRecordedEventsInRange(0, eraseEventLen2);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            MainEditorFragment mainEditorFragment = getMainEditorFragment();
                            if (mainEditorFragment != null && mainEditorFragment.isVisible())
                                mainEditorFragment.refreshEvents(getGroupHandler(SequencerActivity.this));
                            PianoGridFragment2 grid = getPianoGridFragment();
                            if (grid != null && grid.isVisible())
                                grid.refreshEvents(getGroupHandler(SequencerActivity.this));

                            getGroupHandler(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.erase_all_events), true, false);
                        }
                    });

                    break;
                }

                case 5: {
                    MainEditorFragment mainEditorFragment = getMainEditorFragment();
                    if (mainEditorFragment != null) {
                        mainEditorFragment.updateTrackExtent();
                    }
                    break;
                }

                case 6:
                    handleFinishRender(SequencerActivity.this);
                    break;

                case 7:

                    // A null or empty string skips the transfer. Otherwise s must hold a decimal
                    // long; anything else makes Long.parseLong throw NumberFormatException.
                    if (s != null && s.length() > 0) {
                        long callTime = Long.parseLong(s);
                        handleTransfer(SequencerActivity.this, callTime);
                    }
                    break;

                case 8: {

                    // Selected events are erased on this thread whether or not an editor is open.
                    // The UI refresh and autosave happen only when the main editor or the piano
                    // grid exists, with the main editor checked first.
                    getGroupHandler(SequencerActivity.this).getCurrentLoop().EraseSelectedEvents();

                    MainEditorFragment mainEditorFragment = getMainEditorFragment();
                    if (mainEditorFragment != null) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mainEditorFragment.clearSelection();
                                mainEditorFragment.refreshEvents(getGroupHandler(SequencerActivity.this));

                                getGroupHandler(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.erase_sel_events), true, false);
                            }
                        });

                    } else {
                        PianoGridFragment2 grid = getPianoGridFragment();
                        if (grid != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    grid.clearSelection();
                                    grid.refreshEvents(getGroupHandler(SequencerActivity.this));

                                    getGroupHandler(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.erase_sel_events), true, false);
                                }
                            });
                        }
                    }

                    break;
                }

                case 9:
                    handleEngineRequest(SequencerActivity.this);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onLoadingFinished() {
            setLastCallbackTime(SequencerActivity.this, System.currentTimeMillis());
            // Loading has finished, so the running task is cancelled and cleared. A later check
            // for a running task will then see none.
            if (getRunningTask(SequencerActivity.this) != null) {
                getRunningTask(SequencerActivity.this).cancel();
                setRunningTask(SequencerActivity.this, null);
            }

            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LooperFragment looperFragment = getLooperFragment();
                    if (looperFragment != null)
                        looperFragment.updateCacheState();

                    SongEditorFragment songEditorFragment = getSongEditorFragment();
                    if (songEditorFragment != null) {
                        songEditorFragment.onLoadingDone();
                        songEditorFragment.refreshGrid();
                        songEditorFragment.updatePlayhead();
                    }

                    // The progress bar and the loading label are hidden together; the restart case
                    // shows them together as well.
                    getProgBar(SequencerActivity.this).setVisibility(View.GONE);
                    findViewById(R.id.Loading).setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void onDoneRemovingEvent() {
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    MainEditorFragment mainEditorFragment = getMainEditorFragment();

                    if (mainEditorFragment != null) {
                        mainEditorFragment.onEventRemoved();
                    }
                    else {
                        PianoGridFragment2 pianoGridFragment = getPianoGridFragment();
                        if(pianoGridFragment != null) {
                            pianoGridFragment.onEventRemoved();
                        }
                    }

                }
            });
        }

        @Override
        public void onDoneRemovingTrack() {

            MainEditorFragment mainEditorFragment = getMainEditorFragment();

            if (mainEditorFragment != null)
                mainEditorFragment.onTrackRemoved();

        }

        @Override
        public void onDoneRemovingRecTrack() {

            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    RecordFragment recordFragment = getRecordFragment();
                    if (recordFragment != null && recordFragment.isVisible()) {

                        // When the last recorded track is removed, the editor closes and the
                        // activity steps back. Otherwise the remaining tracks are refreshed in
                        // place.
                        if (recordFragment.hasMoreTracks()) {
                            recordFragment.refreshTracks();
                        } else {
                            recordFragment.closeEditor();
                            onBackPressed();
                        }
                    }
                }
            });
        }

        @Override
        public void onPeakUpdate(float leftPeak, float rightPeak, float remainingBuffer) {

            // Peak updates are dropped entirely until both the pager and the peak indicator exist.
            if (getViewPager(SequencerActivity.this) != null && getPeakIndicator(SequencerActivity.this) != null) {

                // A left peak of -1 carries no peak values
                if (leftPeak != -1.0f) {

                    // Check if peaks are stuck at 0.0 for too long
                    if (leftPeak == 0f && rightPeak == 0f) {
                        // The counter only counts consecutive all-silent updates; any non-zero
                        // peak resets it to 0 below. With MAX_HEARTBEAT_COUNT at 50, the flag is
                        // set on the 51st silent update in a row.
                        int stuckCount = getStuckPeakCount(SequencerActivity.this) + 1;
                        setStuckPeakCount(SequencerActivity.this, stuckCount);
                        if (stuckCount > MAX_HEARTBEAT_COUNT) {
                            // The counter is cleared right after raising the flag. Otherwise every
                            // later silent update would raise it again.
                            getGroupHandler(SequencerActivity.this).nativeGroup.SetStuckResetFlag();
                            setStuckPeakCount(SequencerActivity.this, 0);
                        }
                    } else {
                        setStuckPeakCount(SequencerActivity.this, 0);
                    }

                    getPeakIndicator(SequencerActivity.this).setPeaks(leftPeak, rightPeak);
                }
                // The divisor is one buffer's length in microseconds (frames / rate * 1,000,000),
                // so the position is remainingBuffer measured in buffer lengths. For example, 512
                // frames at 48000 Hz gives about 10666.7 µs, and remainingBuffer 21333 then yields
                // about 2.0. The float cast applies before the division. Without it, integer
                // division of a size smaller than the rate would give 0, and the quotient would
                // become infinite.
                final float position = remainingBuffer
                        / ((float) NativeAudioRenderer.BUFFER_SIZE / NativeAudioRenderer.SAMPLE_RATE * 1000000.0f);
                setPlayPosition(SequencerActivity.this, position);

                int currentItem = getViewPager(SequencerActivity.this).getCurrentItem();
                // Pager pages 0 and 3 only advance cache progress; any page index other than 0 to
                // 3 gets no page-specific update.
                switch (currentItem) {
                    case 1:

                        // While caching, page 1 shows cache progress instead of playback. The
                        // playback range passed otherwise is one full loop: BYTES_PER_BAR times
                        // the current measures.
                        if(getGroupHandler(SequencerActivity.this).isCaching()) {
                            LooperFragment looperFragment = getLooperFragment();
                            if (looperFragment != null)
                                looperFragment.updateCacheState();
                            getProgBar(SequencerActivity.this).setProg(getGroupHandler(SequencerActivity.this).getCacheProgress());
                        }
                        else {

                            final LooperFragment looperFragment = getLooperFragment();
                            if (looperFragment != null)
                                looperFragment.updatePlayback(getGroupHandler(SequencerActivity.this).getCurrentlyPlaying(), false, 0, 0,
                                        NativeAudioRenderer.BYTES_PER_BAR * getGroupHandler(SequencerActivity.this).getCurrentMeasures(),
                                        leftPeak, rightPeak);

                        }

                        break;
                    case 2:

                        MainEditorFragment editorFragment = getMainEditorFragment();
                        // The main editor takes precedence over the piano grid for the play
                        // position; the grid is updated only when the editor is not visible.
                        if (editorFragment != null && editorFragment.isVisible()) {
                            editorFragment.setPlayPosition(position);
                        } else {
                            PianoGridFragment2 grid = getPianoGridFragment();
                            if (grid != null && grid.isVisible())
                                grid.setPlayPosition(position);
                        }
                        if(getGroupHandler(SequencerActivity.this).isCaching()) {
                            getProgBar(SequencerActivity.this).setProg(getGroupHandler(SequencerActivity.this).getCacheProgress());
                        }

                        break;
                    case 0:
                    case 3:

                        if(getGroupHandler(SequencerActivity.this).isCaching()) {
                            getProgBar(SequencerActivity.this).setProg(getGroupHandler(SequencerActivity.this).getCacheProgress());
                        }
                        break;
                }

                if (getLevelMeter(SequencerActivity.this) != null && getLevelMeter(SequencerActivity.this).isVisible()) {
                    getLevelMeter(SequencerActivity.this).updatePeaks(leftPeak, rightPeak);
                }
            }

        }

        @Override
        public void onSequencerStepped(int loopNumber, boolean loopHasActivity, int totalRateFrames, float leftPeak, float rightPeak, float remainingBuffer) {

            onStepped(SequencerActivity.this, loopNumber, loopHasActivity, totalRateFrames, leftPeak, rightPeak, remainingBuffer);

            if (getLevelMeter(SequencerActivity.this) != null && getLevelMeter(SequencerActivity.this).isVisible()) {
                getLevelMeter(SequencerActivity.this).updatePeaks(leftPeak, rightPeak);
            }

        }

        @Override
        public void onEngineFinished() {

        }

        @Override
        public void onTrackRefresh() {
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Song views are refreshed only on pager page 3 with a song session open.
                    // Event views are refreshed in either case, with a visible piano grid
                    // preferred over the main editor.
                    if (getViewPager(SequencerActivity.this).getCurrentItem() == 3) {
                        if (getGroupHandler(SequencerActivity.this).songSession != null) {
                            SongEditorFragment songEditorFragment = getSongEditorFragment();
                            if (songEditorFragment != null && songEditorFragment.isVisible()) {
                                songEditorFragment.refreshTracks();
                                songEditorFragment.refreshSong();
                            }

                        }
                    }

                    MainEditorFragment mn = getMainEditorFragment();
                    PianoGridFragment2 grid = getPianoGridFragment();

                    if(grid != null && grid.isVisible()) {
                        grid.refreshTracks(getGroupHandler(SequencerActivity.this));
                        grid.refreshGrid();
                    }
                    else {
                        if (mn != null) {
                            mn.refreshTracks(getGroupHandler(SequencerActivity.this));
                            mn.refreshGrid();
                        }
                    }
                }
            });
        }

        @Override
        public void onSendRawBuff(float[] buff, int type) {

            if (getPeakIndicator(SequencerActivity.this) != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Buffers of type 4 go to the analyzer; every other type is passed on to
                        // the action bar indicator together with its type.
                        if (type == 4) {
                            AnalyzerFragment af = getAnalyzerFragment();
                            if (af != null)
                                af.setAudioBuffer(buff);
                        } else {
                            getPeakIndicator(SequencerActivity.this).setRawBuffer(buff, type);
                        }
                    }
                });
            }
        }

        @Override
        public void onEngineRestarted() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRestartBegin(SequencerActivity.this);

                    // This Handler is created inside the UI-thread runnable, so it posts to the
                    // main looper. The fragment reload runs 100 ms after onRestartBegin, not in
                    // the same pass.
                    Handler h = new Handler();
                    h.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reloadFragments(SequencerActivity.this);
                        }
                    }, 100);

                    // The cancel runs right after the reload is scheduled and before the reload
                    // itself executes, so reloaded fragments never see the old task.
                    if(getRunningTask(SequencerActivity.this) != null) {
                        getRunningTask(SequencerActivity.this).cancel();
                        setRunningTask(SequencerActivity.this, null);
                    }

                }
            });
        }

        @Override
        public void onEventFinishedPlaying(int loopNumber) {
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    MainEditorFragment editorFragment = getMainEditorFragment();

                    // Only the first existing fragment in the order main editor, sample editor,
                    // record screen is told that the event finished.
                    if(editorFragment != null) {
                        editorFragment.onEventFinished();
                    }
                    else {

                        SampleEditorFragment fragment = getSampleEditorFragment();
                        if(fragment != null) {
                            fragment.onEventFinished(loopNumber);
                        }
                        else {
                            RecordFragment rf = getRecordFragment();
                            if(rf != null) {
                                rf.onEventFinished();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onFXUpdatedCallback(boolean add) {
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // True for add saves under the "add fx" label and false under the "remove fx"
                    // label; the last two flags are both true here, unlike the erase callbacks.
                    getGroupHandler(SequencerActivity.this).autoSave(SequencerActivity.this, false,
                            getString(add ? R.string.add_fx : R.string.remove_fx), true, true);
                }
            });

        }

        @Override
        public void onRestartEngine() {
            setLastCallbackTime(SequencerActivity.this, System.currentTimeMillis());
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The reset task is started from the UI thread and its completion callback
                    // does nothing.
                    new ResetEngineAsync(SequencerActivity.this, new ResetEngineAsync.ResetEngineCallback() {
                        @Override
                        public void onComplete() {
                        }
                    }).execute(new Void[0]);
                }
            });
        }

        @Override
        public void onSetNoteLengths(boolean adjust, float oldMillisecondsPerBuffer) {

            // Nothing happens when adjust is false: no song rescale, no save and no refresh.
            if (adjust) {

                getGroupHandler(SequencerActivity.this).startSongSetup(SequencerActivity.this, getSongEditorFragment(),
                        getAppClass(SequencerActivity.this).getSongSettings());
                if (getGroupHandler(SequencerActivity.this).songList != null) {

                    for (SongDetails details : getGroupHandler(SequencerActivity.this).songList) {
                        if (details.getSongEvents() != null) {
                            for (SongEvent event : details.getSongEvents()) {
                                // Every stored song time is multiplied by the previous
                                // milliseconds-per-buffer value. For example, a start time of 8
                                // with oldMillisecondsPerBuffer 11.6 becomes 92.8. Running this
                                // twice on the same list would scale the values twice.
                                event.setStartTime(event.getStartTime()* (oldMillisecondsPerBuffer));
                                event.setPlayStartTime(event.getPlayStartTime()* (oldMillisecondsPerBuffer));
                                event.setEndTime(event.getEndTime()* (oldMillisecondsPerBuffer));
                                event.setLoopLen(event.getLoopLen()* (oldMillisecondsPerBuffer));

                            }
                        }
                    }
                }

                // Groups owned by the current user are saved under the owned-groups directory and
                // all others under the shared-groups directory, in a folder named by the group id,
                // e.g. "<dir>/42".
                String temp = getGroupHandler(SequencerActivity.this).groupData.getOwnerId().equals(getAppClass(SequencerActivity.this).getCurrentUserId()) ?
                        getAppClass(SequencerActivity.this).getOwnGroupsDir() : getAppClass(SequencerActivity.this).getJoinedGroupsDir();

                temp += "/" + Long.toString(getGroupHandler(SequencerActivity.this).groupData.getGroupId());

                File f = new File(temp);
                // The file is written on this thread before the UI refresh is posted, so the
                // rescaled song events are on disk before loop lengths and measures are
                // recomputed.
                saveToFile(SequencerActivity.this, f);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        getGroupHandler(SequencerActivity.this).refreshLoopLengths();
                        setMeasures(SequencerActivity.this, getGroupHandler(SequencerActivity.this).getCurrentMeasures());
                        refreshSongViews(SequencerActivity.this);

                        // Caching defaults to on when the preference has never been set.
                        if(getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                            getAppClass(SequencerActivity.this).setPendingAction(true, 1);
                        }
                    }
                });
            }
        }

        @Override
        public void onHandleUpdateTaskProg(float progress) {
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getTaskProgressView(SequencerActivity.this) != null)
                        getTaskProgressView(SequencerActivity.this).setProgress(progress);
                    else {
                        InstrSelectorFragment instrSelectorFragment = getInstrSelectorFragment();
                        if (instrSelectorFragment != null && instrSelectorFragment.isVisible())
                            instrSelectorFragment.setTaskProgress(progress);
                    }
                }
            });
        }

        @Override
        public void onSendEventProgress(int progress) {

            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    MainEditorFragment mainEditorFragment = getMainEditorFragment();
                    if (mainEditorFragment != null) {
                        mainEditorFragment.setEventProgress(progress);
                    } else {

                        SampleEditorFragment sampleEditorFragment = getSampleEditorFragment();

                        if (sampleEditorFragment != null) {
                            sampleEditorFragment.setEventProgress(progress);
                        } else {
                            RecordFragment recordFragment = getRecordFragment();
                            if (recordFragment != null) {
                                recordFragment.setEventProgress(progress);
                            }
                        }

                    }

                }
            });
        }

        @Override
        public void onRequestResetEngine() {

        }

        @Override
        public void doneSettingRecSample(String fileName) {
            RecordFragment recordFragment = getRecordFragment();
            if (recordFragment != null)
                recordFragment.onRecSampleSet();
        }

        @Override
        public void onLoopUpdated() {
            InstrSelectorFragment instrSelectorFragment = getInstrSelectorFragment();
            if (instrSelectorFragment != null && instrSelectorFragment.isVisible())
                instrSelectorFragment.onLoopUpdated();
        }

        @Override
        public void onMenuReset() {
            SequencerDrawerMenu menu = (SequencerDrawerMenu) findViewById(R.id.SeqSlidingDrawer);
            if (menu != null) {
                menu.reset();
            }
        }

        @Override
        public void onFileProgress(String path, float progress) {

        }

        @Override
        public void onHandleUndoCallback(boolean silent, String label, boolean isUndo) {
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // A silent undo or redo skips every page refresh and the message. The
                    // note-lengths view is still refreshed at the end either way.
                    if (!silent) {
                        switch (getViewPager(SequencerActivity.this).getCurrentItem()) {

                            case 2:

                                MainEditorFragment mainEditorFragment = getMainEditorFragment();
                                if (mainEditorFragment != null && mainEditorFragment.isVisible()) {
                                    mainEditorFragment.onUndo();
                                    refreshAfterUndo(SequencerActivity.this);
                                } else {
                                    PianoGridFragment2 grid = getPianoGridFragment();
                                    if (grid != null && grid.isVisible())
                                        grid.refreshEvents(getGroupHandler(SequencerActivity.this));
                                }

                                LooperFragment looperFragment = getLooperFragment();
                                if (looperFragment != null)
                                    looperFragment.onUndo();

                                // The loop undo and redo flags are cleared only when page 2 is
                                // showing; on other pages they stay set.
                                getGroupHandler(SequencerActivity.this).nativeGroup.setUndo_flag_loop(false);
                                getGroupHandler(SequencerActivity.this).nativeGroup.setRedo_flag_loop(false);

                                break;

                            case 3:

                                SongEditorFragment sef = null;
                                // The song session is reloaded whenever one exists on page 3, even
                                // when the song editor is not visible; only the view refresh
                                // depends on visibility.
                                if (getGroupHandler(SequencerActivity.this).songSession != null)
                                    getGroupHandler(SequencerActivity.this).songSession.reload();
                                if ((sef = getSongEditorFragment()) != null && sef.isVisible()) {

                                    sef.onSongEventsErased();
                                    sef.updateLoopSelector();
                                    sef.updateSongLength();

                                    getGroupHandler(SequencerActivity.this).adjustToMeasures();
                                }
                                // As with the loop flags, the song undo and redo flags are cleared
                                // only when page 3 is showing.
                                getGroupHandler(SequencerActivity.this).nativeGroup.setUndo_flag_song(false);
                                getGroupHandler(SequencerActivity.this).nativeGroup.setRedo_flag_song(false);

                                break;
                        }
                        String msg;
                        MeterFragment meterFragment = getMeterFragment();
                        if (meterFragment != null)
                            meterFragment.refresh();

                        // The adjust-measures step is chosen by comparing the label with the
                        // localized string, so the label must come from the same resource in the
                        // same language.
                        if (label.equals(getString(R.string.adjust_measures))) {
                            if (getPianoGridFragment() != null) {
                                getPianoGridFragment().onMeasuresChanged();

                            } else if (getMainEditorFragment() != null) {
                                getMainEditorFragment().onMeasuresChanged();
                            }

                            // The loop's measure count is written back as the new loop measures.
                            // Song loops are resized only when the loop is marked dirty, and the
                            // bar count is then shown.
                            int measures = getGroupHandler(SequencerActivity.this).getLoopMeasures();

                            getGroupHandler(SequencerActivity.this).setNewLoopMeasures(measures);
                            if(getGroupHandler(SequencerActivity.this).loopDirty) {
                                getGroupHandler(SequencerActivity.this).adjustSongLoopMeasures(measures);
                            }

                            setMeasures(SequencerActivity.this, measures);
                        }
                        // The message reads "<undo or redo> <label>", e.g. "Undo Erase all events"
                        // if those are the strings.
                        msg = getString(isUndo ? R.string.undo : R.string.redo) + " " + label;
                        DialogHelper.makeMessage(SequencerActivity.this, msg, 0).show2();
                    }

                    NoteLengthsFragment noteLengthsFragment = getNoteLengthsFragment();
                    if (noteLengthsFragment != null)
                        noteLengthsFragment.refresh();
                }
            });
        }

        @Override
        public void onSyncStateChanged() {
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (getGroupHandler(SequencerActivity.this).hasUnsavedChanges(getAppClass(SequencerActivity.this))) {
                        if (getAppClass(SequencerActivity.this).isNetworkAvailable()) {
                            getSyncIconView(SequencerActivity.this).setImageResource(R.drawable.sync_icon_shadow);
                        } else {
                            getSyncIconView(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                        }

                    } else {

                        getSyncIconView(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                    }

                    boolean needToUpdate = false;
                    if(getGroupHandler(SequencerActivity.this).loopList != null) {
                        for (LoopInfo info : getGroupHandler(SequencerActivity.this).loopList) {
                            // The null check comes first because an unboxed null would throw. Only
                            // a positive offline action triggers the loop and song refresh.
                            if (info.getOfflineAction() != null) {
                                if(info.getOfflineAction() > 0)
                                    needToUpdate = true;

                            }
                        }
                    }

                    if(needToUpdate) {
                        LooperFragment looperFragment = getLooperFragment();
                        // isAdded is checked here, not isVisible, so fragments that are attached
                        // but hidden still pick up the offline state.
                        if (looperFragment != null && looperFragment.isAdded())
                            looperFragment.refreshOfflineState();

                        SongEditorFragment songEditorFragment = getSongEditorFragment();
                        if (songEditorFragment != null && songEditorFragment.isAdded()) {
                            songEditorFragment.updateLoops(getGroupHandler(SequencerActivity.this));
                            songEditorFragment.refreshOfflineState();

                        }
                    }
                }
            });
        }

        @Override
        public void onUpdateFreqLine(float freq) {

            PianoGridFragment2 grid = getPianoGridFragment();
            if (grid != null) {
                grid.setFreqLine(freq);
            }
        }

        @Override
        public void onHandleGetSamplesForUndoLoop() {

            // Samples are loaded for the loop that undo will restore, not for the current loop.
            LoopNative loopNative = getGroupHandler(SequencerActivity.this).nativeGroup.GetCurrentUndoLoop();

            new SampleLoader(SequencerActivity.this, loopNative).loadAllTracks();

            setLastCallbackTime(SequencerActivity.this, System.currentTimeMillis());
        }

        @Override
        public void onHandleSetupNewSongCallback() {
            // A new song is set up only when both the handler and a song session exist; otherwise
            // the callback is a no-op.
            if (getGroupHandler(SequencerActivity.this) != null && getGroupHandler(SequencerActivity.this).songSession != null)
                getGroupHandler(SequencerActivity.this).songSession.setupSong(
                        getGroupHandler(SequencerActivity.this).songSession.currentSong, getSongEditorFragment());

        }

        @Override
        public void onHandleSongEventsErased() {

            SongEditorFragment songEditorFragment = getSongEditorFragment();
            if (songEditorFragment != null) {

                songEditorFragment.onSongEventsErased();
            }

        }

        @Override
        public void onInstrTransferCallback() {

            setLastCallbackTime(SequencerActivity.this, System.currentTimeMillis());

            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Unlike the other autosave calls, this one passes true as its second
                    // argument.
                    getGroupHandler(SequencerActivity.this).autoSave(SequencerActivity.this, true, getString(R.string.change_instr), true, false);
                }
            });
        }

        @Override
        public void onWaveBufUpdate(float[] buff) {
            RecordFragment recordFragment = getRecordFragment();
            if(recordFragment != null) {
                recordFragment.updateWaveform(buff);
            }
        }

        @Override
        public void onPlaybackChanged() {

            updatePlayback(SequencerActivity.this, true);

        }

        @Override
        public void onPlayStateChanged() {
            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    boolean isPlaying = getGroupHandler(SequencerActivity.this).isPlaying();
                    MyImageView play = findViewById(R.id.bActionPlay);
                    if (isPlaying) {
                        play.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.pause_icon_flat_shadow));
                    } else {
                        play.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.play_icon_flat_shadow));
                    }

                    // The play-toggle flag is cleared only after the button icon reflects the
                    // engine's actual play state.
                    setTogglingPlay(SequencerActivity.this, false);
                }
            });

        }

        @Override
        public void onSendParametricEQBuf(float[] buf) {

            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The EQ fragment is looked up by tag, so the tag here must match the one it
                    // was added with; a missing fragment drops the buffer.
                    ParametricEqFragment peqFragment = (ParametricEqFragment) getSupportFragmentManager().findFragmentByTag("ParamEQFragTag");
                    if (peqFragment != null)
                        peqFragment.setEqBuffer(buf);
                }
            });

        }

        @Override
        public void showLoopMemoryInfo(float liveloopMem, float totalMem) {

            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The casts truncate toward zero, so 12.9 is shown as "12".
                    String liveLoopMemStr = Integer.toString((int) liveloopMem);
                    String totalMemStr = Integer.toString((int) totalMem);

                    DialogHelper.makeText(SequencerActivity.this,
                            "Loop Cnt = " + liveLoopMemStr + "     Memory Used = " + totalMemStr + " MB",
                            1).show2();
                }
            });

        }

    };

}
