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
import com.pellabex.grouploop.SequencerDrawerMenu;
import com.pellabex.customui.SingleKnobBig;
import com.pellabex.dialogs.ExitConfirmDialog;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.dialogs.ProjectMembersDialog2;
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
import com.pellabex.grouploop.viewpager.SequencerPagerAdapter;
import app.tasks3.ResetEngineAsync;
import com.pellabex.grouploop.AnalyzerFragment;
import app.ui.KeyboardStateDetector;
import app.ui.SampleLoader;
import app.ui.InstrumentNames;
import views.SyncIconSeq;
import androidx.viewpager.widget.ViewPager;
import android.os.Looper;
import app.autosave.LoopDiskWriter;
import app.model.Comment;
import app.model.CommentResult;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.CacheLoopsTask;
import app.tasks3.GetSongTask;
import app.tasks3.GetUpdatedSongTask;
import app.ui.DBMeterFragment;
import app.ui.StringPair;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import com.pellabex.dialogs.CacheAllDialog;
import com.pellabex.dialogs.HowToSaveDialog;
import dialogs.GoodDialog;
import dialogs.LoopInfoDialog;
import java.util.ArrayList;
import java.util.Iterator;
import app.model.CollabGroup;
import app.tasks3.GetSingleBeatTask;
import android.graphics.Color;
import android.media.midi.MidiDevice;
import android.media.midi.MidiOutputPort;
import android.os.Build;
import android.os.Debug;
import android.widget.LinearLayout;
import android.widget.Toast;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import com.pellabex.customui.TrackPropertiesView;
import com.pellabex.customui.AutomationTrackPropertiesView2;
import com.pellabex.customui.FXInstrPropertiesView;
import com.pellabex.customui.InstrPropertiesView;
import com.pellabex.customui.TrackStackPropertiesView;
import com.pellabex.customui.VocoderTrackPropertiesView;
import dialogs.MeasuresDialog2;
import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import app.tasks3.BlurBackgroundAsync;
import app.ui.PromptManager;
import android.content.ActivityNotFoundException;
import android.media.midi.MidiDeviceInfo;
import android.net.Uri;
import androidx.fragment.app.Fragment;
import com.pellabex.dialogs.LoadEditLoopOptionsDialog;
import com.pellabex.dialogs.SettingsDialog2;
import com.pellabex.lib.audio.nativeaudio.GroupNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import java.util.Random;
import app.midi.MidiHandler;
import app.tasks3.RevertEditLoopAsync;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import com.pellabex.customui.MyTextImageView;
import com.pellabex.customui.SideGripArrowsView;
import com.pellabex.dialogs.TempoPickerDialog;
import com.pellabex.dialogs.TimeSigPickerDialog;
import views.LoopProject;
import java.text.DecimalFormat;
import java.util.Map;
import app.tasks3.ReEstablishLoopsTask;
import app.tasks3.UpdateTempoAsync;
import app.model.MemberProfile;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.pellabex.dialogs.ProgressDialogManager;
import app.autosave.SyncLoopsTask;
import dialogs.UnSyncedDialog;
import app.tasks3.LoadLoopAsync;
import app.model.UserLoopTemplates;
import app.tasks3.LoopLoadAsync;
import app.model.SyncBundle;
import app.ui.GroupLoopTransfer;
import app.ui.SongExportHandler;
import app.unsynced.SyncListItem;
import android.app.Activity;
import androidx.appcompat.widget.AppCompatImageView;
import app.model.ActiveMember;
import app.autosave.SyncGroupTask;
import app.tasks.SaveAllTask;
import app.tasks3.InsertBeatTask;
import app.tasks3.UpdateGroupTempoRefreshTask;
import java.util.ListIterator;
import app.ui.SampleIdGenerator;
import app.ui.TimeConverter;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import app.model.SampleFile;
import app.model.Resource;
import app.model.UserProfile;
import app.tasks3.UpdateFavLoopsAsync;
import app.tasks3.UpdateGroupTimeSigTask;
import android.os.VibrationEffect;
import android.os.Vibrator;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import app.tasks3.DetectBaseFreqAsync;
import app.tasks3.MemberActionAsync;
import app.tasks3.SampleDecodeTask;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import androidx.appcompat.widget.Toolbar;
import com.pellabex.customui.SideGripPortrait;
import java.io.IOException;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import app.autosave.RecordingSaveTask;
import app.autosave.UserTemplatesFetchTask;
import app.tasks3.LoadSingleLoopAsync;
import app.tasks3.ScaledInstrSetupTask;
import app.ui.RawSampleLoader;
import app.ui.SampleFileCache;
import dialogs.PurchaseDialog;
import android.view.ViewGroup;
import com.pellabex.dialogs.LoopCreditsDialog;
import com.pellabex.dialogs.ProjectInfoListDialog;
import dialogs.FavoriteLoopsDialog;
import android.Manifest;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.provider.Settings;
import androidx.core.app.ActivityCompat;
import app.fx.FxController;
import app.fx.FxFragment;
import java.lang.reflect.Field;
import com.pellabex.grouploop.viewpager.PagerItems;
import com.pellabex.lib.audio.nativeaudio.ScaledInstrument;
import app.instrument.InstrumentClassifier;
import app.instrument.InstrumentEntry;
import app.instrument.InstrumentPickerHandler;
import app.instrument.SamplePackInstrSetter;
import app.tasks3.RenderDrumSynthTask;
import app.tasks3.SetupScaledInstrAsync;
import android.content.ContentResolver;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import com.pellabex.customui.StyledToast;
import com.pellabex.customui.dialogviews.PassDialogView;
import com.pellabex.dialogs.BaseControlViewDialog;
import fileexplorer.FileExplorerFragment;
import app.stats.BluetoothMidiFragment;
import app.ui.BitmapCache;
import android.view.MotionEvent;
import com.pellabex.dialogs.OptionListDialog;
import java.util.Arrays;
import app.obladex.SynthEditorHandler;
import app.tasks3.GroupNotesAsync;
import com.pellabex.dialogs.NotesDialog;
import com.pellabex.settings.AboutSampsFragment;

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
    private boolean isMidiConnected = false;
    /**
     * When false, the next onPause releases the pager adapter, and onPostResume then rebuilds it
     * through setupViewPager.
     */
    boolean isDirty = false;
    boolean hasPendingSave = false;
    boolean hasLoopChanges = false;

    /**
     * Starts at 0 so that the first back press is never measured against an earlier one.
     */
    private long lastBackPressTime = 0L;
    private SharedPreferences prefs;
    private HeadsetPlugReceiver headsetReceiver;
    private ActionBarPeakIndicatorView peakIndicator;
    private ApplicationClass app;
    private GroupHandler project;
    private LoopProject loopProject;
    private ProduceDialogHelper produceDialog;
    private MyLinearProgBar linearProgBar;
    private KeyboardStateDetector keyboardStateDetector;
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
    // page index
    public int currentPage;
    private List<InstrumentNames> tracks;              // One picker selection store per track; indices match the native track indices
    public int mode;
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
    /**
     * False from onPause until onPostResume. Entries collected in pendingTransactions during that
     * gap are run and cleared in onPostResume.
     */
    private boolean commitImmediately = false;
    /**
     * Starts null. Any transaction queued while commitImmediately is false needs this list
     * assigned first, or the add throws.
     */
    private List<FragmentTransaction> pendingTransactions = null;
    private long lastEventTime = 0L;
    private boolean exitRequested = false;

    private ApplicationClass.OnEngineListener engineListener = new ApplicationClass.OnEngineListener() {
        @Override
        public void onConnectivityChanged(boolean isConnected) {

            // Connectivity can change after the activity is destroyed; nothing below runs in that
            // case, so no views or fragments are touched.
            if(!isDestroyed()) {
                if (getApp(SequencerActivity.this) != null) {

                    if (isConnected) {
                        ImageView con = findViewById(R.id.OnlineIndicator);
                        if (con != null)
                            con.setImageResource(R.drawable.indicator_dot_online);
                    } else {
                        ImageView con = findViewById(R.id.OnlineIndicator);
                        if (con != null)
                            con.setImageResource(R.drawable.indicator_dot_offline);
                    }

                    // The shadow sync icon appears only when there are unsaved changes and the
                    // device is online; every other combination shows the gray icon.
                    if (getSyncIcon(SequencerActivity.this) != null) {
                        if (getProject(SequencerActivity.this) != null
                                && getProject(SequencerActivity.this).hasUnsavedChanges(getApp(SequencerActivity.this))) {
                            if (isConnected) {
                                getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_shadow);
                            } else {
                                getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                            }
                        } else {

                            getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                        }

                    }

                    LooperFragment looperFragment = getLooperFragment();
                    if (looperFragment != null) {
                        looperFragment.refreshAdapterItems();
                    }

                    ChooseSongFragment songFragment = getChooseSongFragment();
                    if (songFragment != null)
                        songFragment.refreshSongs(getProject(SequencerActivity.this));

                    SongEditorFragment songEditorFragment = getSongEditorFragment();
                    if (songEditorFragment != null) {
                        songEditorFragment.updateLoopSelector();
                    }

                    MyDialogFragment fragment = getDialogFragment();
                    // Only a visible dialog of type 1 is notified of the connectivity change.
                    if (fragment != null && fragment.isVisible() && fragment.getDialogType() == 1)
                        fragment.callCallback(1);
                }
            }
        }

        @Override
        public void onFirstDataCallback() {
            // The handler and native group are checked here, on the engine's thread, but read
            // again on the UI thread without a check. They must stay set until the posted runnable
            // has run.
            if (getProject(SequencerActivity.this) != null
                    && getProject(SequencerActivity.this).nativeGroup != null) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // A locked group skips all preparation and playback setup and only gets
                        // the locked-group view before startup finishes.
                        if (!getProject(SequencerActivity.this).groupData.getPrivacyModeLocked()) {

                            prepareGroup(SequencerActivity.this);

                            refreshLoopViews(SequencerActivity.this);
                            if (mode == 3) {
                                // Pending song setup is restored once and the flag is cleared
                                // right after, so a second first-data callback will not restore it
                                // again.
                                if (getApp(SequencerActivity.this).songSetupPending) {

                                    restoreSongSetup(SequencerActivity.this);
                                    getApp(SequencerActivity.this).songSetupPending = false;
                                }

                                finishStartup(SequencerActivity.this);
                            } else {
                                LoopNative loopNative = getProject(SequencerActivity.this).getCurrentLoop();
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
                    getProject(SequencerActivity.this).nativeGroup.setReadyToMix(false);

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
                            getProject(SequencerActivity.this).nativeGroup.setReadyToMix(true);
                        }
                    });

                    break;
                }

                case 2: {

                    getProject(SequencerActivity.this).eraseTrackEvents();
                    getProject(SequencerActivity.this).setLiveEventRecording(getProject(SequencerActivity.this).isRecordingLiveEvent());
                    // Track type 3 gets default automation events put back after its events are
                    // erased, so it is never left empty.
                    if(getProject(SequencerActivity.this).getSelectedTrack().getTrack_type() == 3) {
                        getProject(SequencerActivity.this).getSelectedTrack().SetupAutomationDefaultEvents();
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            MainEditorFragment mainEditorFragment = getMainEditorFragment();
                            if (mainEditorFragment != null)
                                mainEditorFragment.eventsErasedCallback(getProject(SequencerActivity.this));

                            PianoGridFragment2 grid = getPianoGridFragment();
                            if (grid != null)
                                grid.eventsErasedCallback(getProject(SequencerActivity.this));
                        }
                    });

                    break;
                }

                case 3: {
                    PianoGridFragment2 grid = getPianoGridFragment();
                    // One loop spans measures * BYTES_PER_BAR, so the range 0..eraseEventLen
                    // covers the whole current loop. For example, 4 measures give 4 *
                    // BYTES_PER_BAR.
                    int eraseEventLen = getProject(SequencerActivity.this).nativeGroup.getCurrentLoop().getLoopMeasures()
                            * NativeAudioRenderer.BYTES_PER_BAR;
                    // With the piano grid showing, only the selected track is cleared; otherwise
                    // events on every track of the current loop are erased.
                    if (grid != null && grid.isVisible()) {
                        getProject(SequencerActivity.this).getSelectedTrack().EraseTrackEventsInRange(0, eraseEventLen);
                    }
                    else {
                        getProject(SequencerActivity.this).getCurrentLoop().EraseEventsInRange(0, eraseEventLen);
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            MainEditorFragment mainEditorFragment = getMainEditorFragment();
                            if (mainEditorFragment != null && mainEditorFragment.isVisible())
                                mainEditorFragment.refreshEvents(getProject(SequencerActivity.this));
                            if (grid != null && grid.isVisible())
                                grid.refreshEvents(getProject(SequencerActivity.this));
                            getProject(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.erase_all_events), true, false);
                        }
                    });

                    break;
                }
                case 4: {
                    // Same whole-loop range as the erase-all case, but only recorded events are
                    // removed.
                    int eraseEventLen = getProject(SequencerActivity.this).nativeGroup.getCurrentLoop().getLoopMeasures()
                            * NativeAudioRenderer.BYTES_PER_BAR;
                    getProject(SequencerActivity.this).getCurrentLoop().EraseRecordedEventsInRange(0, eraseEventLen);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            MainEditorFragment mainEditorFragment = getMainEditorFragment();
                            if (mainEditorFragment != null && mainEditorFragment.isVisible())
                                mainEditorFragment.refreshEvents(getProject(SequencerActivity.this));
                            PianoGridFragment2 grid = getPianoGridFragment();
                            if (grid != null && grid.isVisible())
                                grid.refreshEvents(getProject(SequencerActivity.this));

                            getProject(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.erase_all_events), true, false);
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
                    getProject(SequencerActivity.this).getCurrentLoop().EraseSelectedEvents();

                    MainEditorFragment mainEditorFragment = getMainEditorFragment();
                    if (mainEditorFragment != null) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mainEditorFragment.clearSelection();
                                mainEditorFragment.refreshEvents(getProject(SequencerActivity.this));

                                getProject(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.erase_sel_events), true, false);
                            }
                        });

                    } else {
                        PianoGridFragment2 grid = getPianoGridFragment();
                        if (grid != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    grid.clearSelection();
                                    grid.refreshEvents(getProject(SequencerActivity.this));

                                    getProject(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.erase_sel_events), true, false);
                                }
                            });
                        }
                    }

                    break;
                }

                case 9:
                    handleEngineRequest(SequencerActivity.this);
                    break;

                case TrackPanelListener.RUN_PANEL_ACTION: {
                    TrackPropertiesView vw = findViewById(R.id.InstrProps);
                    if (vw != null) vw.runPendingAction();
                    break;
                }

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
                getRunningTask(SequencerActivity.this).cancel(true);
                setRunningTask(SequencerActivity.this, null);
            }

            SequencerActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LooperFragment looperFragment = getLooperFragment();
                    if (looperFragment != null)
                        looperFragment.refreshCacheItems();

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
                            getProject(SequencerActivity.this).nativeGroup.SetStuckResetFlag();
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
                        if(getProject(SequencerActivity.this).isCaching()) {
                            LooperFragment looperFragment = getLooperFragment();
                            if (looperFragment != null)
                                looperFragment.refreshCacheItems();
                            getProgBar(SequencerActivity.this).setProg(getProject(SequencerActivity.this).getCacheProgress());
                        }
                        else {

                            final LooperFragment looperFragment = getLooperFragment();
                            if (looperFragment != null)
                                looperFragment.updateProgress(getProject(SequencerActivity.this).getCurrentlyPlaying(), false, 0, 0,
                                        NativeAudioRenderer.BYTES_PER_BAR * getProject(SequencerActivity.this).getCurrentMeasures(),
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
                        if(getProject(SequencerActivity.this).isCaching()) {
                            getProgBar(SequencerActivity.this).setProg(getProject(SequencerActivity.this).getCacheProgress());
                        }

                        break;
                    case 0:
                    case 3:

                        if(getProject(SequencerActivity.this).isCaching()) {
                            getProgBar(SequencerActivity.this).setProg(getProject(SequencerActivity.this).getCacheProgress());
                        }
                        break;
                }

                if (getLevelMeter(SequencerActivity.this) != null && getLevelMeter(SequencerActivity.this).isVisible()) {
                    getLevelMeter(SequencerActivity.this).updateLevels(leftPeak, rightPeak);
                }
            }

        }

        @Override
        public void onSequencerStepped(int loopNumber, boolean loopHasActivity, int totalRateFrames, float leftPeak, float rightPeak, float remainingBuffer) {

            onStepped(SequencerActivity.this, loopNumber, loopHasActivity, totalRateFrames, leftPeak, rightPeak, remainingBuffer);

            if (getLevelMeter(SequencerActivity.this) != null && getLevelMeter(SequencerActivity.this).isVisible()) {
                getLevelMeter(SequencerActivity.this).updateLevels(leftPeak, rightPeak);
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
                        if (getProject(SequencerActivity.this).songSession != null) {
                            SongEditorFragment songEditorFragment = getSongEditorFragment();
                            if (songEditorFragment != null && songEditorFragment.isVisible()) {
                                songEditorFragment.refreshTracks();
                                songEditorFragment.refreshSong();
                            }

                        }
                    }

                    MainEditorFragment mainEditorFragment = getMainEditorFragment();
                    PianoGridFragment2 grid = getPianoGridFragment();

                    if(grid != null && grid.isVisible()) {
                        grid.refreshTracks(getProject(SequencerActivity.this));
                        grid.refreshGrid();
                    }
                    else {
                        if (mainEditorFragment != null) {
                            mainEditorFragment.refreshTracks(getProject(SequencerActivity.this));
                            mainEditorFragment.refreshGrid();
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
                            AnalyzerFragment analyzerFragment = getAnalyzerFragment();
                            if (analyzerFragment != null)
                                analyzerFragment.setAudioBuffer(buff);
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
                        getRunningTask(SequencerActivity.this).cancel(true);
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
                            fragment.stopThenPlay(loopNumber);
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
                    getProject(SequencerActivity.this).autoSave(SequencerActivity.this, false,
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

                getProject(SequencerActivity.this).startSongSetup(SequencerActivity.this, getSongEditorFragment(),
                        getApp(SequencerActivity.this).getSongSettings());
                if (getProject(SequencerActivity.this).songList != null) {

                    for (SongDetails details : getProject(SequencerActivity.this).songList) {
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
                String groupDir = getProject(SequencerActivity.this).groupData.getCreatorId().equals(getApp(SequencerActivity.this).getCurrentUserId()) ?
                        getApp(SequencerActivity.this).getOwnGroupsDir() : getApp(SequencerActivity.this).getJoinedGroupsDir();

                groupDir += "/" + Long.toString(getProject(SequencerActivity.this).groupData.getId());

                File f = new File(groupDir);
                // The file is written on this thread before the UI refresh is posted, so the
                // rescaled song events are on disk before loop lengths and measures are
                // recomputed.
                saveToFile(SequencerActivity.this, f);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        getProject(SequencerActivity.this).refreshLoopLengths();
                        setMeasures(SequencerActivity.this, getProject(SequencerActivity.this).getCurrentMeasures());
                        refreshSongViews(SequencerActivity.this);

                        // Caching defaults to on when the preference has never been set.
                        if(getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                            getApp(SequencerActivity.this).setPendingAction(true, 1);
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
                            instrSelectorFragment.updateResampleProgress(progress);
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
                            sampleEditorFragment.refreshEditorPlayhead(progress);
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
            SequencerDrawerMenu menu = findViewById(R.id.SeqSlidingDrawer);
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
                                        grid.refreshEvents(getProject(SequencerActivity.this));
                                }

                                LooperFragment looperFragment = getLooperFragment();
                                if (looperFragment != null)
                                    looperFragment.onUndo();

                                // The loop undo and redo flags are cleared only when page 2 is
                                // showing; on other pages they stay set.
                                getProject(SequencerActivity.this).nativeGroup.setUndo_flag_loop(false);
                                getProject(SequencerActivity.this).nativeGroup.setRedo_flag_loop(false);

                                break;

                            case 3:

                                SongEditorFragment sef = null;
                                // The song session is reloaded whenever one exists on page 3, even
                                // when the song editor is not visible; only the view refresh
                                // depends on visibility.
                                if (getProject(SequencerActivity.this).songSession != null)
                                    getProject(SequencerActivity.this).songSession.reload();
                                if ((sef = getSongEditorFragment()) != null && sef.isVisible()) {

                                    sef.onSongEventsErased();
                                    sef.updateLoopSelector();
                                    sef.updateSongLength();

                                    getProject(SequencerActivity.this).adjustToMeasures();
                                }
                                // As with the loop flags, the song undo and redo flags are cleared
                                // only when page 3 is showing.
                                getProject(SequencerActivity.this).nativeGroup.setUndo_flag_song(false);
                                getProject(SequencerActivity.this).nativeGroup.setRedo_flag_song(false);

                                break;
                        }
                        String msg;
                        DBMeterFragment meterFragment = getMeterFragment();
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
                            int measures = getProject(SequencerActivity.this).getLoopMeasures();

                            getProject(SequencerActivity.this).setNewLoopMeasures(measures);
                            if(getProject(SequencerActivity.this).loopDirty) {
                                getProject(SequencerActivity.this).adjustSongLoopMeasures(measures);
                            }

                            setMeasures(SequencerActivity.this, measures);
                        }
                        // The message reads "<undo or redo> <label>", e.g. "Undo Erase all events"
                        // if those are the strings.
                        msg = getString(isUndo ? R.string.undo : R.string.redo) + " " + label;
                        DialogHelper.showMessage(SequencerActivity.this, msg, Toast.LENGTH_SHORT).show();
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

                    if (getProject(SequencerActivity.this).hasUnsavedChanges(getApp(SequencerActivity.this))) {
                        if (getApp(SequencerActivity.this).isNetworkAvailable()) {
                            getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_shadow);
                        } else {
                            getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                        }

                    } else {

                        getSyncIcon(SequencerActivity.this).setImageResource(R.drawable.sync_icon_gray);
                    }

                    boolean needToUpdate = false;
                    if(getProject(SequencerActivity.this).loopList != null) {
                        for (LoopInfo info : getProject(SequencerActivity.this).loopList) {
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
                            songEditorFragment.updateLoops(getProject(SequencerActivity.this));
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
            LoopNative loopNative = getProject(SequencerActivity.this).nativeGroup.GetCurrentUndoLoop();

            new SampleLoader(SequencerActivity.this, loopNative).loadAllTracks();

            setLastCallbackTime(SequencerActivity.this, System.currentTimeMillis());
        }

        @Override
        public void onHandleSetupNewSongCallback() {
            // A new song is set up only when both the handler and a song session exist; otherwise
            // the callback is a no-op.
            if (getProject(SequencerActivity.this) != null && getProject(SequencerActivity.this).songSession != null)
                getProject(SequencerActivity.this).songSession.setupSong(
                        getProject(SequencerActivity.this).songSession.song, getSongEditorFragment());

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
                    getProject(SequencerActivity.this).autoSave(SequencerActivity.this, true, getString(R.string.change_instr), true, false);
                }
            });
        }

        @Override
        public void onWaveBufUpdate(float[] buff) {
            RecordFragment recordFragment = getRecordFragment();
            if(recordFragment != null) {
                recordFragment.setWaveformData(buff);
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

                    boolean isPlaying = getProject(SequencerActivity.this).isPlaying();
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
                        peqFragment.feedAnalyzer(buf);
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

                    DialogHelper.showMessage(SequencerActivity.this,
                            "Loop Cnt = " + liveLoopMemStr + "     Memory Used = " + totalMemStr + " MB",
                            Toast.LENGTH_LONG).show();
                }
            });

        }

    };

    private long startTime;

    private List<InstrumentNames> tracksList;

    private TextView titleView;

    private MyImageView imageView;

    /**
     * Runs per-page setup whenever the vertical pager selects a page; each fragment is looked up
     * fresh and may be null, so every use is guarded.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int i) {
            // Branches go by the pager's current item, not by the argument i.
            int page = getViewPager(SequencerActivity.this).getCurrentItem();

            MyDialogFragment dialogFrag = getMyDialogFragment();

            // A dialog in mode 3 stays open across page changes
            if (dialogFrag != null && dialogFrag.getDialogType() != 3) {
                dialogFrag.dismissDialog(false);
            }

            // The note-lengths panel hears about the change before any page-specific handling,
            // which may then override its state below.
            NoteLengthsFragment noteLengthFrag = getNoteLenFragment();
            if (noteLengthFrag != null)
                noteLengthFrag.applyMode(page, false);

            switch (page) {
                case 0:
                    MembersFragment memberFrag = getMembersFragment();
                    if (memberFrag != null) {
                        memberFrag.refreshList();
                        memberFrag.onShown();
                    }

                    // Only pages 0 and 2 call swapPages; pages 1 and 3 do not.
                    swapPages(SequencerActivity.this);

                    SongEditorFragment songFrag = getSongEditorFragment();
                    if (songFrag != null) {
                        songFrag.saveSong(false);
                    }

                    break;
                case 1:
                    // Pages 1 and 3 show the screen edit text and hide the bottom one; page 2 does
                    // the reverse.
                    if (getScreenEditTextView(SequencerActivity.this) != null)
                        getScreenEditTextView(SequencerActivity.this).setVisibility(View.VISIBLE);
                    if (getBottomEditText(SequencerActivity.this) != null)
                        getBottomEditText(SequencerActivity.this).setVisibility(View.INVISIBLE);

                    memberFrag = getMembersFragment();
                    if (memberFrag != null)
                        memberFrag.resumeRefresh();

                    LooperFragment looperFrag = getLooperFragment();
                    if (looperFrag != null)
                        looperFrag.onGroupLoaded(getProject(SequencerActivity.this));
                    if (noteLengthFrag != null) {
                        if (!isEditingLocked(SequencerActivity.this))
                            noteLengthFrag.showLooper();
                    }
                    break;
                case 2:
                    if (getScreenEditTextView(SequencerActivity.this) != null)
                        getScreenEditTextView(SequencerActivity.this).setVisibility(View.INVISIBLE);
                    if (getBottomEditText(SequencerActivity.this) != null)
                        getBottomEditText(SequencerActivity.this).setVisibility(View.VISIBLE);

                    swapPages(SequencerActivity.this);

                    // With editing locked, page 2 skips both the editor's onShown and the song
                    // save.
                    if (!isEditingLocked(SequencerActivity.this)) {
                        MainEditorFragment mainEditFrag = getMainEditorFragment();
                        if (mainEditFrag != null) {
                            mainEditFrag.onShown();
                        } else {
                            // Falls back from main editor to piano grid; the empty note-lengths
                            // view appears only when neither exists and no FX fragment is present
                            // either.
                            PianoGridFragment2 pianoFrag = getPianoFragment();
                            if (pianoFrag != null) {
                                pianoFrag.onShown();
                            } else if (noteLengthFrag != null) {
                                if (getFxFragment() == null)
                                    noteLengthFrag.showEmpty(true);
                            }
                        }

                        songFrag = getSongEditorFragment();
                        if (songFrag != null)
                            songFrag.saveSong(false);
                    }

                    break;
                case 3:
                    if (getScreenEditTextView(SequencerActivity.this) != null)
                        getScreenEditTextView(SequencerActivity.this).setVisibility(View.VISIBLE);
                    if (getBottomEditText(SequencerActivity.this) != null)
                        getBottomEditText(SequencerActivity.this).setVisibility(View.INVISIBLE);

                    songFrag = getSongEditorFragment();
                    // With a song editor present the song intro is shown; otherwise the song list
                    // is loaded for choosing one.
                    if (songFrag != null) {
                        songFrag.onSongIntroLoaded();

                        if (noteLengthFrag != null)
                            noteLengthFrag.showEmpty(true);
                    } else {
                        ChooseSongFragment chooseSongFrag = getChooseSongFragment();
                        if (chooseSongFrag != null)
                        {
                            chooseSongFrag.loadSongs();

                            onChooseSongShown(SequencerActivity.this);
                        }
                    }

                    memberFrag = getMembersFragment();
                    if (memberFrag != null)
                        memberFrag.resumeRefresh();

                    break;
                // Other page indexes do nothing here, but currentPage is still updated.
                default:
                    break;
            }

            // currentPage is set only after the page-specific work, so during that work it still
            // holds the previously shown page.
            currentPage = getViewPager(SequencerActivity.this).getCurrentItem();
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    private boolean isTouching = false;

    private int lastPosition = 0;

    private LoopProject audioEngine;
    private CacheLoopsTask sessionHelper;
    private ExitConfirmDialog progressDialog;
    private DBMeterFragment meterFragment;
    private long lastUpdateTime;

    private MyImageView footerImage;
    private MyImageView playButton;

    /**
     * Starts at 0, meaning no action is pending until one is assigned.
     */
    private int pendingAction = 0;
    private boolean isPaused = false;
    private boolean loopMode = false;
    private boolean sameActivity = false;
    private boolean hasUnsavedChanges = false;
    private boolean isRecording = false;
    boolean countInOn = false;

    // Receives notification broadcasts and applies them to the open project
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action code selects the handler. A missing code reads as -1 and falls through to
            // default, so the broadcast is ignored.
            switch (intent.getIntExtra("BroadCastNotifAction", -1)) {
                case 1:
                    handleSyncBroadcast(SequencerActivity.this);
                    break;

                case 2: {
                    String p_songCreatorName = intent.getStringExtra("SongCreatorName");
                    String p_msg1 = intent.getStringExtra("LoopCommentContent");
                    String p_msg1_user_name = intent.getStringExtra("MemberName");
                    // A missing comment data id reads as 0.
                    Long p_commentDataId = intent.getLongExtra("BroadcastCommentDataId", 0L);
                    String p_commentInfoId = intent.getStringExtra("BroadcastCommentInfoId");

                    String p_measure = intent.getStringExtra("BroadcastMsg1");
                    String p_mute = intent.getStringExtra("BroadcastMsg2");
                    String p_loopDataId = intent.getStringExtra("BroadcastMsg3");
                    String p_commentText = intent.getStringExtra("BroadcastMsg4");
                    String p_songId = intent.getStringExtra("SongId");

                    Long songId = null;
                    // songId stays null when SongId is absent and is passed on as null.
                    if (p_songId != null) songId = Long.parseLong(p_songId);

                    // The comment is applied only when creator name, content and member name are
                    // all present. BroadcastMsg2 equal to "1" turns the mute flag on.
                    if (p_songCreatorName != null && p_msg1 != null && p_msg1_user_name != null) {
                        handleSongCommentBroadcast(SequencerActivity.this, songId, p_songCreatorName, p_commentDataId, p_commentInfoId, p_msg1, p_msg1_user_name, p_measure, p_mute != null && p_mute.equals("1"), p_loopDataId, p_commentText);
                    }
                    break;
                }

                case 3: {
                    long p_loopDataId = intent.getLongExtra("LoopAddedId", -1L);
                    String p_msg1 = intent.getStringExtra("LoopCommentContent");
                    String p_msg1_user_name = intent.getStringExtra("MemberName");
                    Long p_commentDataId = intent.getLongExtra("BroadcastCommentDataId", 0L);
                    String p_commentInfoId = intent.getStringExtra("BroadcastCommentInfoId");

                    String p_measure = intent.getStringExtra("BroadcastMsg1");
                    String p_mute = intent.getStringExtra("BroadcastMsg2");
                    String p_loopDataId2 = intent.getStringExtra("BroadcastMsg3");
                    String p_commentText = intent.getStringExtra("BroadcastMsg4");

                    // -1 marks a missing loop id. Such a comment is ignored, as it is when the
                    // content or member name is absent.
                    if (p_loopDataId != -1L && p_msg1 != null && p_msg1_user_name != null) {
                        handleLoopCommentBroadcast(SequencerActivity.this, p_loopDataId, p_commentDataId, p_commentInfoId, p_msg1, p_msg1_user_name, p_measure, p_mute != null && p_mute.equals("1"), p_loopDataId2, p_commentText);
                    }
                    break;
                }

                case 4: {
                    long loopDataId = intent.getLongExtra("LoopAddedId", -1L);
                    if (loopDataId != -1L) {
                        // Action 4 clears the loop flag and action 10 sets it. Both use the same
                        // extra for the loop id.
                        setLoopFlag(SequencerActivity.this, loopDataId, false);
                    }
                    break;
                }

                case 5:
                    handleIntentBroadcast(SequencerActivity.this, intent);
                    break;

                case 6: {
                    long p_loopId = intent.getLongExtra("LoopAddedId", -1L);
                    // The flag defaults to true when the extra is absent.
                    boolean p_upvoted = intent.getBooleanExtra("LoopCommentContent", true);
                    String p_username = intent.getStringExtra("MemberName");
                    if (p_loopId != -1L && p_username != null) {
                        handleLoopVote(SequencerActivity.this, p_loopId, p_username, p_upvoted);
                    }
                    break;
                }

                case 7: {
                    String songCreatorName = intent.getStringExtra("SongCreatorName");

                    boolean upvoted = intent.getBooleanExtra("LoopCommentContent", true);

                    String memberName = intent.getStringExtra("MemberName");
                    String songIdStr = intent.getStringExtra("SongId");
                    Long songId = null;

                    // An empty SongId leaves songId null, so the vote below is skipped. The empty
                    // case is only reported to Crashlytics with the project and vote details.
                    if (songIdStr != null && songIdStr.length() > 0)
                        songId = Long.parseLong(songIdStr);
                    else if (songIdStr != null && songIdStr.length() == 0)
                    {
                        String crashStr = "Vote Song Song ID len == 0. project = " + getProject(SequencerActivity.this).groupData.getGroupName() + "  creator = "
                                + getProject(SequencerActivity.this).groupData.getCreator() + "  song creator = " + songCreatorName + "  memberName = " + memberName
                                + "  is upvote = " + upvoted
                                ;
                        FirebaseCrashlytics.getInstance().recordException(new Throwable(crashStr));
                    }

                    new StringBuilder().append("Search22244 broadcast vote song song creator = ").append(songCreatorName).append("  memberName = ").append(memberName).append("  is upvote = ").append(upvoted);

                    // The vote is applied only with a creator name, member name and parsed song
                    // id.
                    if (songCreatorName != null && memberName != null && songId != null) {
                       handleSongVote(SequencerActivity.this, songId, songCreatorName, memberName, upvoted);
                    }

                    break;
                }

                case 8: {
                    long nLoopId = intent.getLongExtra("LoopAddedId", -1L);
                    if (nLoopId != -1L) {
                        // Actions 8 and 12 both remove the loop the same way.
                        handleLoopRemoved(SequencerActivity.this, nLoopId);
                    }
                    break;
                }

                case 9: {
                    String memberName = intent.getStringExtra("MemberName");
                    if (memberName != null) {
                        // The member is removed from the list view, if shown, and from the engine,
                        // even when no replacement creator is sent.
                        MembersFragment membersFragment = getMembersFragment();
                        if (membersFragment != null)
                            membersFragment.removeFromList(memberName);

                        getProject(SequencerActivity.this).removeMember(memberName);
                        String creatorNameToReplace = intent.getStringExtra("CreatorName");

                        if (creatorNameToReplace != null) {
                            // The creator is replaced, and the member list rebound, only when the
                            // named creator differs from the current one.
                            if (!getProject(SequencerActivity.this).groupData.getCreator().equals(creatorNameToReplace))
                            {
                                getProject(SequencerActivity.this).changeCreator(creatorNameToReplace);
                                if (membersFragment != null)
                                    membersFragment.setLoopData(getProject(SequencerActivity.this));
                            }

                            // Loops of the departed member are handed to the replacement creator.
                            // Both the model list and the native loops are renamed so the two stay
                            // in agreement.
                            for (LoopInfo l : getProject(SequencerActivity.this).loopList) {
                                if (l.getUserName().equals(memberName))
                                    l.setUserName(creatorNameToReplace);
                            }
                            for (LoopNative loop : getProject(SequencerActivity.this).getNativeLoops())
                                if (loop.getUserName().equals(memberName))
                                    loop.setUserName(creatorNameToReplace);

                            // The looper fragment is rebound only when ownership was reassigned.
                            LooperFragment loopFrag = getLooperFragment();
                            if (loopFrag != null)
                                loopFrag.setGroupAndRefresh(getProject(SequencerActivity.this));
                        }
                    }
                    break;
                }

                case 10: {
                    long loopDataId = intent.getLongExtra("LoopAddedId", -1L);
                    if (loopDataId != -1L) {
                        setLoopFlag(SequencerActivity.this, loopDataId, true);
                    }
                    break;
                }

                case 11: {
                    long p_loopId = intent.getLongExtra("LoopAddedId", -1L);
                    if (p_loopId != -1L) {
                        LoopInfo info = getProject(SequencerActivity.this).getLoop(p_loopId);
                        if (info != null) {
                            LoopNative loopNative = getProject(SequencerActivity.this).getNativeLoop(info.getId());
                            if (loopNative != null) loopNative.setIs_proposed(false);
                            info.setIsProposed(Boolean.FALSE);
                            // Only the approved loop is cleared right away. The scan over every
                            // loop and the disk writes run off the main thread, and the UI work is
                            // posted back to the main looper, because views may only be touched
                            // there.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    String creatorId = info.getCreatorId();
                                    if (creatorId != null && getProject(SequencerActivity.this).loopList != null) {
                                        for (LoopInfo l : getProject(SequencerActivity.this).loopList) {
                                            // Every loop from the same creator id is approved
                                            // along with this one, and each is saved to disk with
                                            // saveLoop(false).
                                            if (l.getCreatorId() != null && l.getCreatorId().equals(creatorId)) {
                                                l.setIsProposed(Boolean.FALSE);
                                                LoopNative loop = getProject(SequencerActivity.this).getNativeLoop(l.getId());
                                                if (loop != null)
                                                    loop.setIs_proposed(false);
                                                new LoopDiskWriter(SequencerActivity.this, getProject(SequencerActivity.this).groupData, l).saveLoop(false);
                                            }
                                        }
                                    }
                                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The contains checks keep the member list and the
                                            // creator id list free of duplicates when several
                                            // approvals arrive. Creator ids are skipped entirely
                                            // when that list is null.
                                            if (!getProject(SequencerActivity.this).groupData.getMemberIds().contains(info.getUserName()))
                                                getProject(SequencerActivity.this).groupData.getMemberIds().add(info.getUserName());
                                            if (getProject(SequencerActivity.this).groupData.getCreatorIds() != null && !getProject(SequencerActivity.this).groupData.getCreatorIds().contains(info.getCreatorId()))
                                                getProject(SequencerActivity.this).groupData.getCreatorIds().add(info.getCreatorId());

                                            LooperFragment loopFrag = getLooperFragment();
                                            if (loopFrag != null)
                                                loopFrag.updateLoopEntry(info);

                                            SongEditorFragment songFrag = getSongEditorFragment();
                                            if (songFrag != null)
                                                songFrag.setSongState(getProject(SequencerActivity.this));

                                            MembersFragment membersFragment = getMembersFragment();
                                            if (membersFragment != null)
                                                membersFragment.insertMember(info.getUserName());
                                            // pendingApproval is cleared only when the approved
                                            // loop belongs to the signed-in user.
                                            if (info.getUserName().equals(getApp(SequencerActivity.this).getUserName()))
                                                getProject(SequencerActivity.this).pendingApproval = false;
                                            if (getPlayButton(SequencerActivity.this) != null)
                                                getPlayButton(SequencerActivity.this).setVisibility(View.VISIBLE);
                                            if (getFooterImage(SequencerActivity.this) != null)
                                                getFooterImage(SequencerActivity.this).setVisibility(View.VISIBLE);
                                            View saveDot = findViewById(R.id.SaveDot);
                                            if (saveDot != null) saveDot.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                    break;
                }

                case 12: {
                    long nLoopId = intent.getLongExtra("LoopAddedId", -1L);
                    if (nLoopId != -1L) {
                        handleLoopRemoved(SequencerActivity.this, nLoopId);
                    }
                    break;
                }

                case 13:
                    // Actions 1 and 13 both trigger the same sync.
                    handleSyncBroadcast(SequencerActivity.this);
                    break;

                case 14: {
                    String songCreatorName = intent.getStringExtra("SongCreatorName");
                    // A missing SongLocked extra reads as locked.
                    boolean songLocked = intent.getBooleanExtra("SongLocked", true);
                    // The lock is matched by creator name, against the open song and against the
                    // songs list. Only the first matching entry in the list is updated.
                    if (getProject(SequencerActivity.this).songSession != null && getProject(SequencerActivity.this).songSession.userName.equals(songCreatorName))
                        getProject(SequencerActivity.this).songSession.song.setLocked(songLocked);

                    SongDetails song = null;
                    if (getProject(SequencerActivity.this).songList != null)
                        for (SongDetails sngDetails : getProject(SequencerActivity.this).songList) {
                            if (sngDetails.getUserId() != null && sngDetails.getUserId().equals(songCreatorName)) {
                                sngDetails.setLocked(songLocked);
                                song = sngDetails;
                                break;
                            }
                        }
                    NoteLengthsFragment noteLengthsFragment = getNoteLenFragment();
                    if (noteLengthsFragment != null)
                        noteLengthsFragment.updateLockIcon(song);
                    ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                    if (chooseSongFragment != null)
                        chooseSongFragment.refreshSongs(getProject(SequencerActivity.this));
                    break;
                }

                case 15: {
                    // Unlike actions 2 and 3, this comment data id arrives as a string. parseLong
                    // throws if it is missing or not numeric.
                    Long commentDataId = Long.parseLong(intent.getStringExtra("BroadcastCommentDataId"));
                    String commentInfoId = intent.getStringExtra("BroadcastCommentInfoId");
                    String commentContent = intent.getStringExtra("LoopCommentContent");

                    String editComment = intent.getStringExtra("BroadcastIsEdit");

                    String songComment = intent.getStringExtra("BroadcastIsSong");

                    boolean isEdit = editComment != null && editComment.equals("1");

                    boolean isSong = songComment != null && songComment.equals("1");

                    // "1" in BroadcastIsEdit replaces the comment text. Any other value marks the
                    // comment deleted. The loaded Comment is changed and stored back in the comment
                    // cache, for the first matching id only.
                    if (isEdit) {
                        CommentResult result = getProject(SequencerActivity.this).commentsLoader.getCachedComments(commentDataId);
                        if (result != null && result.getComments() != null) {
                            for (Comment info : result.getComments()) {
                                if (info.getId().equals(commentInfoId)) {
                                    info.setComment(commentContent);
                                    getProject(SequencerActivity.this).commentsLoader.cacheComments(result);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    CommentResult result = getProject(SequencerActivity.this).commentsLoader.getCachedComments(commentDataId);
                    if (result != null && result.getComments() != null) {
                        for (Comment info : result.getComments()) {
                            if (info.getId().equals(commentInfoId)) {
                                info.setIsDeleted(Boolean.TRUE);
                                getProject(SequencerActivity.this).commentsLoader.cacheComments(result);
                                break;
                            }
                        }
                    }
                    break;
                }

                case 16: {
                    String chatMessage = intent.getStringExtra("LoopCommentContent");
                    String senderName = intent.getStringExtra("MemberName");
                    if (chatMessage != null && senderName != null) {
                        // The duplicate check runs only when there is at least one earlier
                        // message.
                        if (getProject(SequencerActivity.this).pendingLoops != null && getProject(SequencerActivity.this).pendingLoops.size() > 0) {
                            StringPair lastPair = getProject(SequencerActivity.this).pendingLoops.get(getProject(SequencerActivity.this).pendingLoops.size() - 1);
                            // A repeat delivery of the same message from the same sender is
                            // dropped. This return leaves onReceive, so nothing else in this
                            // branch runs.
                            if (lastPair.first.equals(senderName) && lastPair.second.equals(chatMessage)) return;
                        }
                        getProject(SequencerActivity.this).pendingLoops.add(new StringPair(senderName, chatMessage));
                        refreshChatViews(SequencerActivity.this);

                        // If the chat is already shown it just reloads. Otherwise the user is
                        // asked once whether to open it.
                        ChatFragment chatFrag = getChatFragment();
                        if (chatFrag != null) {
                            chatFrag.refreshMessages();
                        } else if (!isChatPending(SequencerActivity.this)) {
                            setChatPending(SequencerActivity.this, true);
                            String message = senderName + " " + getString(R.string.wants_to_chat);
                            DialogHelper.showOptionsDialog(SequencerActivity.this, message, getString(R.string.open), new DialogHelper.ResultListener() {
                                @Override
                                public void onConfirm() {
                                    boolean wasOpen = getOpenChat(SequencerActivity.this) != null;
                                    if (!wasOpen) {
                                        openChat(SequencerActivity.this);
                                    }
                                    // showChat runs only if a chat is open 1000 ms after
                                    // confirming. onChatOpened runs either way.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (getOpenChat(SequencerActivity.this) != null) {
                                                showChat(SequencerActivity.this);
                                            }
                                            onChatOpened(SequencerActivity.this);
                                        }
                                    }, 1000L);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }

                        refreshChatViews(SequencerActivity.this);
                    }
                    break;
                }

                case 17: {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Ignore repeats that arrive within half a second
                    if (currentTimeMillis - getLastSongRefreshTime(SequencerActivity.this) < 500L) {
                        return;
                    }
                    // The window is measured from the last accepted broadcast, not the last one
                    // received. Broadcasts at 1000, 1400 and 1600 ms: the one at 1400 is dropped,
                    // and the one at 1600 is accepted because 600 ms have passed since 1000.
                    setLastSongRefreshTime(SequencerActivity.this, currentTimeMillis);
                    String groupIdStr = intent.getStringExtra("GroupId");
                    intent.getStringExtra("SongCreatorName");
                    String userId = intent.getStringExtra("UserId");
                    String songId = intent.getStringExtra("SongId");

                    // A positive SongId loads that single song and ends the branch. Otherwise the
                    // group's songs are refreshed, but only when GroupId is present. A non-numeric
                    // id makes parseLong throw.
                    if (songId != null && songId.length() > 0 && Long.parseLong(songId) > 0L) {
                        new GetSongTask(SequencerActivity.this, getProject(SequencerActivity.this), songId, false, userId, getSongEditorFragment(), new GetSongTask.SongCallback() {
                            @Override
                            public void onSongLoaded(SongDetails result) {
                                ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                                if (chooseSongFragment != null)
                                    chooseSongFragment.refreshSongs(getProject(SequencerActivity.this));
                            }

                            @Override
                            public void onLoadFailed() {

                            }
                        }).start();
                        break;
                    }
                    if (groupIdStr != null) {
                        long groupId = Long.parseLong(groupIdStr);

                        new GetUpdatedSongTask(SequencerActivity.this, getApp(SequencerActivity.this).getApiClient(), getProject(SequencerActivity.this), groupId, userId, getApp(SequencerActivity.this).getUserName(), false, getSongEditorFragment(), new GetUpdatedSongTask.UpdatedSongCallback() {
                            @Override
                            public void onSuccess() {
                                ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                                if (chooseSongFragment != null)
                                    chooseSongFragment.refreshSongs(getProject(SequencerActivity.this));
                            }

                        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
                    }
                    break;
                }

                case 18: {
                    String groupId = intent.getStringExtra("GroupId");
                    String songCreatorName = intent.getStringExtra("SongCreatorName");
                    String loopIdStr = intent.getStringExtra("LoopAddedId");
                    String trackStr = intent.getStringExtra("BroadcastMsg1");
                    String startTimeStr = intent.getStringExtra("BroadcastMsg2");
                    String addedStr = intent.getStringExtra("BroadcastMsg3");
                    String songIdStr = intent.getStringExtra("SongId");
                    // The event is handled only when every field needed to rebuild it is present.
                    // The SongId and SongCreatorName extras are optional.
                    if (loopIdStr != null && trackStr != null && startTimeStr != null && groupId != null
                            && addedStr != null) {
                        long loopId = Long.parseLong(loopIdStr);
                        int track = Integer.parseInt(trackStr);
                        float startTime = Float.parseFloat(startTimeStr);
                        // "1" means the event was added. Any other value means it was removed.
                        boolean added = addedStr.equals("1");
                        SongEditorFragment songFrag = getSongEditorFragment();
                        // The event belongs to the song that is open right now
                        if (getProject(SequencerActivity.this).songSession != null && (songIdStr != null
                                && getProject(SequencerActivity.this).songSession.song.getId() != null
                                && songIdStr.equals(getProject(SequencerActivity.this).songSession.song.getId())
                                || songCreatorName != null
                                && getProject(SequencerActivity.this).songSession.userName.equals(songCreatorName))) {
                            LoopNative loop;
                            // A loop id of -1 stands for the loop that is active in the engine.
                            if (loopId == -1L) {
                                loop = getProject(SequencerActivity.this).getActiveLoop();
                            } else {
                                loop = getProject(SequencerActivity.this).getNativeLoop(loopId);
                            }
                            long songId = songIdStr != null && songIdStr.length() > 0
                                    ? Long.parseLong(songIdStr) : 0L;
                            // When the song editor is shown, the edit goes through the fragment so
                            // its view updates. Otherwise the engine is changed directly.
                            if (added) {
                                if (songFrag != null) {
                                    songFrag.addSongEvent(loop, startTime, track, true, false);
                                } else {
                                    getProject(SequencerActivity.this).addSongEvent(loop, track, startTime, true);
                                }
                            } else {
                                SongEventNative songEvent = getProject(SequencerActivity.this).songSession.songData
                                        .GetSongEvent(startTime, track);
                                // A removal with no event at that start time and track ends
                                // onReceive without refreshing the song list.
                                if (songEvent == null) {
                                    return;
                                }
                                // The event length is converted to a zero-based measure count,
                                // which the fragment needs to remove the event.
                                int measureCount = NativeAudioEngine.startTimeToMeasureZeroBased(songEvent.getEnd_time()
                                        - songEvent.getStart_time());
                                if (songFrag != null) {
                                    songFrag.removeSongEvent(loop, measureCount, startTime, track, true, false);
                                } else {
                                    getProject(SequencerActivity.this).removeSongEvent(track, startTime, true);
                                    getProject(SequencerActivity.this)
                                            .saveRemovedSongEvent(SequencerActivity.this, songId, songCreatorName, loopId, track,
                                            startTime);
                                }
                            }
                            ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                            if (chooseSongFragment != null) {
                                chooseSongFragment.refreshSongs(getProject(SequencerActivity.this));
                            }
                            break;
                        }
                        // The event is for a song that is not open, so it is only persisted. A
                        // missing or empty SongId is saved as 0.
                        long songId;
                        if (songIdStr != null && songIdStr.length() > 0) {
                            songId = Long.parseLong(songIdStr);
                        } else {
                            songId = 0L;
                        }
                        if (added) {
                            getProject(SequencerActivity.this)
                                    .saveAddedSongEvent(SequencerActivity.this, songId, songCreatorName, loopId, track,
                                    startTime);
                        } else {
                            getProject(SequencerActivity.this)
                                    .saveRemovedSongEvent(SequencerActivity.this, songId, songCreatorName, loopId, track,
                                    startTime);
                        }
                        ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                        if (chooseSongFragment != null) {
                            chooseSongFragment.refreshSongs(getProject(SequencerActivity.this));
                        }
                    }
                    break;
                }

                case 19: {
                    // Action 19 only refreshes the song list, if that view is shown.
                    ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                    if (chooseSongFragment != null)
                        chooseSongFragment.refreshSongs(getProject(SequencerActivity.this));
                    break;
                }

                default:
                    break;
            }
        }
    };
    private SingleKnobBig volumeKnob;        // On-screen volume/balance knob overlay
    private MyImageView actionImage;
    private boolean looperReady;
    private MyImageView stopImage;
    private String pendingName;              // Username passed back as the result when the activity finishes
    private boolean hasLoaded = false;
    int pendingChanges = 0;
    boolean pauseOnStart = false;
    boolean timeToExit = false;
    boolean isExtendTime = false;

    private void addComment(long loopId, Long commentDataId, String commentId,
                            String userName, String comment, String locale, boolean isReply, String replyToNames, String replyToId) {
        LoopInfo loopData = project.getLoopById(loopId);
        if (loopData != null) {
            CommentResult result = null;
            // A null or 0 comment data id means the loop has no comment thread yet. The first
            // comment attaches this one, and later ids never replace it.
            if (loopData.getCommentDataId() == null || loopData.getCommentDataId() == 0)
                loopData.setCommentDataId(commentDataId);

            // A missing stored result or a null list is replaced by an empty list, so the insert
            // below never hits null.
            result = project.commentsLoader.getCachedComments(commentDataId);
            if (result == null) {
                result = new CommentResult();
                result.setId(commentDataId);
                result.setComments(new ArrayList<Comment>());
            }
            else if (result.getComments() == null){
                result.setComments(new ArrayList<Comment>());
            }

            Comment newComment = new Comment();
            newComment.setComment(comment);
            newComment.setUserName(userName);
            newComment.setDate(System.currentTimeMillis());
            newComment.setId(commentId);
            newComment.setUpVoteNames(new ArrayList<String>());
            newComment.setDownVoteNames(new ArrayList<>());
            newComment.setFlagNames(new ArrayList<>());
            newComment.setIsHidden(false);
            newComment.setIsDeleted(false);
            newComment.setLocale(locale);
            newComment.setIsReply(isReply);

            // Reply-to names arrive as one string and are split by parseStringList. A null or
            // empty string leaves the reply list unset.
            if (replyToNames != null && replyToNames.length() > 0){
                ArrayList<String> replyToList = parseStringList(replyToNames);
                newComment.setReplyToList(replyToList);
            }

            // Replies go right after the comment they answer, new comments go on top
            int count = 0;
            if (!isReply)
                result.getComments().add(0, newComment);
            else {
                if (replyToId != null && replyToId.length() > 0){
                    for(Comment c : result.getComments()){
                        count++;
                        if (c.getId().equals(replyToId))
                            break;
                    }
                }
                result.getComments().add(count, newComment);
            }

            UserLoopsFragment frag = getMemberLoopsFragment();
            if (frag != null)
                frag.showLoops(project, app.getUserProfile());
        }
    }

    /**
     * Apply a vote cast on a loop.
     * Updates the LoopInfo in project in-place and refreshes the UI if changed.
     */
    private void applyLoopVote(long loopId, String voteMaker, boolean isUpvote) {
        if (project == null) return;

        LoopInfo loop = project.getLoopById(loopId);
        if (loop == null) return;

        // Null points are treated as 0 so the +1/-1 below can unbox.
        if (loop.getPoints() == null)        loop.setPoints(0);
        boolean dataChanged = false;

        // Each voter counts once per direction. A repeated vote of the same kind changes nothing
        // and triggers no refresh. Up and down lists are kept separately.
        if (isUpvote) {
            if (loop.getUpVoteNames() == null)
                loop.setUpVoteNames(new ArrayList<>());
            if (!loop.getUpVoteNames().contains(voteMaker)) {
                loop.getUpVoteNames().add(voteMaker);
                loop.setPoints(loop.getPoints() + 1);
                dataChanged = true;
            }
        } else {
            if (loop.getDownVoteNames() == null)
                loop.setDownVoteNames(new ArrayList<>());
            if (!loop.getDownVoteNames().contains(voteMaker)) {
                loop.getDownVoteNames().add(voteMaker);
                loop.setPoints(loop.getPoints() - 1);
                dataChanged = true;
            }
        }

        if (dataChanged) {
            // Refresh the loop list panel
            UserLoopsFragment uFrag = getMemberLoopsFragment();
            if (uFrag != null)
                uFrag.setLoopGroup(project);
            // Refresh the members fragment votes panel
            MembersFragment memFrag = getMembersFragment();
            if (memFrag != null)
                memFrag.setLoopData(project);
        }

    }

    // Shows or hides the big balance knob overlay.
    // When show=true: lazily creates a SingleKnobBig labelled "Balance".
    // When show=false: removes the view.
    private void showBalanceOverlay(boolean show, float value) {

        // When the "ShowCtrlOvrlay" preference is off (the default is on), show and hide calls
        // both return without doing anything.
        final boolean VOLUME_SLIDER_ON = prefs.getBoolean("ShowCtrlOvrlay", true);
        if (VOLUME_SLIDER_ON == false)
            return;

        if (show) {
            // Balance and volume share one knob view and one view id. If a knob already exists, it
            // is reused and only its title and value change.
            if (volumeKnob == null) {
                FrameLayout frameLayout = findViewById(R.id.seqBackgroundLayout);

                int pixels = 190;
                // 190 sp becomes pixels through the display's scaled density. For example, a scale
                // of 2.0 gives 380 px square.
                pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pixels, getResources().getDisplayMetrics());

                volumeKnob = new SingleKnobBig(this);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixels, pixels);
                params.gravity = Gravity.CENTER;
                volumeKnob.setLayoutParams(params);

                volumeKnob.setId(R.id.BigControlView);
                Drawable shadowDrawable = ContextCompat.getDrawable(this, R.drawable.big_knob_shadow);
                volumeKnob.setBackground(shadowDrawable);

                frameLayout.addView(volumeKnob);

                // setIsCenter needs the knob's laid-out size, so it runs on the first layout pass
                // only, and the listener then removes itself.
                ViewTreeObserver vto = volumeKnob.getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The knob may have been hidden and nulled before its first layout.
                        if (volumeKnob != null) {
                            ViewTreeObserver vto = volumeKnob.getViewTreeObserver();
                            vto.removeOnGlobalLayoutListener(this);
                            volumeKnob.setIsCenter(true);
                        }
                    }
                });
            }

            volumeKnob.setTitle(getString(R.string.balance), true, true);
            volumeKnob.setVal(value);
        } else {
            FrameLayout frameLayout = findViewById(R.id.seqBackgroundLayout);
            // Removing the view and nulling the field means the next show builds a fresh knob.
            frameLayout.removeView(volumeKnob);

            volumeKnob = null;
        }
    }

    private void addCommentRecord(Long songId, String songUserName, Long commentDataId,
                                  String commentId, String userName, String comment,
                                  String locale, boolean isReply, String replyToNames, String replyToId) {

        SongDetails song = null;
        if (songId != null)
            song = project.getSongById(songId);
        else
            song = project.getSongByUser(songUserName);

        if (song != null) {
            // A null or 0 id means the song has no comment thread yet. Only the first comment
            // assigns it.
            if (song.getCommentDataId() == null || song.getCommentDataId() == 0)
                song.setCommentDataId(commentDataId);

            // The song session is linked when the ids match. Data older than version 134 may lack
            // song ids, so it falls back to matching the session's user name against the song
            // owner.
            if (project.songSession != null &&
                    ((project.songSession.song.getId() != null &&
                            song.getId() != null && project.songSession.song.getId().longValue() == song.getId().longValue())
                    || (app.getServerVersion() < 134 && project.songSession.userName.equals(song.getUserName())))) {

                String prevCommentId = project.songSession.songData.GetCommentsId();

                // A comments id shorter than two characters is treated as unset. Only then is this
                // comment data id adopted, so an existing link is never overwritten.
                if (prevCommentId == null || prevCommentId.length() < 2)
                    project.songSession.songData.SetCommentsId(Long.toString(commentDataId));
            }

            CommentResult result = null;
            result = project.commentsLoader.getCachedComments(commentDataId);
            if (result == null) {
                result = new CommentResult();
                result.setId(commentDataId);
                result.setComments(new ArrayList<Comment>());
            }
            else if (result.getComments() == null){
                result.setComments(new ArrayList<Comment>());
            }

            Comment newComment = new Comment();
            newComment.setComment(comment);
            newComment.setUserName(userName);
            newComment.setDate(System.currentTimeMillis());
            newComment.setId(commentId);
            newComment.setUpVoteNames(new ArrayList<>());
            newComment.setDownVoteNames(new ArrayList<>());
            newComment.setFlagNames(new ArrayList<>());
            newComment.setLocale(locale);
            newComment.setIsHidden(false);
            newComment.setIsDeleted(false);
            newComment.setIsReply(isReply);

            if (replyToNames != null && replyToNames.length() > 0){
                ArrayList<String> replyToList = parseStringList(replyToNames);
                newComment.setReplyToList(replyToList);
            }

            // Same placement rule as for loop comments: a non-reply goes on top, and a reply goes
            // right after the comment whose id matches replyToId. If no comment matches, the reply
            // goes at the end; with no replyToId it goes on top.
            int count = 0;
            if (!isReply)
                result.getComments().add(0, newComment);
            else {
                if (replyToId != null && replyToId.length() > 0){
                    for(Comment c : result.getComments()){
                        count++;
                        if (c.getId().equals(replyToId))
                            break;
                    }
                }
                result.getComments().add(count, newComment);
            }

            ChooseSongFragment frag = getChooseSongFragment();
            if (frag != null)
                frag.refreshSongs(project);
        }
    }

    // Shows or hides the big volume knob overlay.
    // When show=true: lazily creates a SingleKnobBig labelled "Volume".
    // When show=false: removes the view.
    private void showVolumeOverlay(boolean show, float value) {

        final boolean VOLUME_SLIDER_ON = prefs.getBoolean("ShowCtrlOvrlay", true);
        if (VOLUME_SLIDER_ON == false)
            return;

        if (show) {
            // Unlike the balance overlay, no layout listener is added, so setIsCenter is never
            // called for a knob created here.
            if (volumeKnob == null) {
                FrameLayout frameLayout = findViewById(R.id.seqBackgroundLayout);

                int pixels = 190;
                pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, pixels, getResources().getDisplayMetrics());

                volumeKnob = new SingleKnobBig(this);

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(pixels, pixels);
                params.gravity = Gravity.CENTER;
                volumeKnob.setLayoutParams(params);

                volumeKnob.setId(R.id.BigControlView);
                Drawable shadowDrawable = ContextCompat.getDrawable(this, R.drawable.big_knob_shadow);
                volumeKnob.setBackground(shadowDrawable);

                frameLayout.addView(volumeKnob);
            }

            volumeKnob.setTitle(getString(R.string.volume), false, false);
            volumeKnob.setVal(value);
        } else {
            FrameLayout frameLayout = findViewById(R.id.seqBackgroundLayout);
            frameLayout.removeView(volumeKnob);

            volumeKnob = null;
        }
    }

    private void toggleVote(Long songId, String userName, String voteMaker, boolean isUpvote) {

        SongDetails song = null;
        // The song is looked up by id when one is given, and otherwise by its owner's user name.
        if (songId != null)
            song = project.getSongById(songId);
        else
            song = project.getSongByUser(userName);

        if (song != null) {
            boolean dataChanged = false;
            // Same once-per-voter rule as loop votes. Any change in points is also copied into the
            // open song session so both stay equal.
            if (isUpvote) {
                if (song.getUpVoteNames() == null)
                    song.setUpVoteNames(new ArrayList<>());
                if (!song.getUpVoteNames().contains(voteMaker)) {
                    song.getUpVoteNames().add(voteMaker);
                    song.setPoints((song.getPoints() != null ? song.getPoints() : 0) + 1);
                    if (project.songSession != null)
                        project.songSession.songData.setPoints(song.getPoints());
                    dataChanged = true;
                }
            } else {
                if (song.getDownVoteNames() == null)
                    song.setDownVoteNames(new ArrayList<>());
                if (!song.getDownVoteNames().contains(voteMaker)) {
                    song.getDownVoteNames().add(voteMaker);
                    song.setPoints((song.getPoints() != null ? song.getPoints() : 0) - 1);
                    if (project.songSession != null)
                        project.songSession.songData.setPoints(song.getPoints());
                    dataChanged = true;
                }
            }

            if (dataChanged) {
                ChooseSongFragment frag = getChooseSongFragment();
                if (frag != null)
                    frag.refreshSongs(project);
                MembersFragment memFrag = getMembersFragment();
                if (memFrag != null)
                    memFrag.setLoopData(project);
            }

        }
    }

    private void showNewLoopDialog() {
        CacheAllDialog dialog = new CacheAllDialog(this, project);
        dialog.setListener(new CacheAllDialog.CacheDialogListener() {
            @Override
            public void onCacheConfirmed() {
                // Only confirming the dialog records the new loop time and queues pending action
                // 1. Dismissing does nothing.
                SequencerActivity.setNewLoopTime(SequencerActivity.this, System.currentTimeMillis());
                app.setPendingAction(true, 1);
            }

            @Override
            public void onDismissed() {}
        });
    }

    private void resetSongState() {
        int numTracks = tracks.size();

        int newNumTracks;
        if (project.getCurrentLoop() != null)
            newNumTracks = project.getTrackCount();
        else {
            // Wait briefly for the native loop to become available
            int attempts = 0;
            while (attempts < 3) {
                if (project.getCurrentLoop() != null)
                    break;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                attempts++;
            }

            if (attempts < 3 && project.getCurrentLoop() != null)
                newNumTracks = project.getTrackCount();
            else
                newNumTracks = numTracks + 1;
        }

        // Add or remove tracks based on count difference
        int diff = newNumTracks - numTracks;
        if (diff > 0) {
            // Add new tracks
            for (int i = 0; i < diff; i++) {
                tracks.add(new InstrumentNames());
            }
        } else if (diff < 0) {
            // Remove excess tracks
            for (int i = diff; i < 0; i++) {
                tracks.remove(tracks.size() - 1);
            }
        }
    }

    /**
     * Nothing is reloaded for a group without an id. Otherwise the group is fetched in the
     * background and replaces groupData before the fragments and the song chooser are refreshed.
     */
    private void reloadGroupData(){
        if (project.groupData.getId() == null)
            return;
        GetSingleBeatTask loopLoad = new GetSingleBeatTask(getApplicationContext(), false,
                project.groupData.getId(), false, new GetSingleBeatTask.GetSingleBeatCallback() {
            @Override
            public void onSuccess(CollabGroup result) {
                if (result != null) {
                    project.groupData = result;
                    MembersFragment frag = getMembersFragment();
                    if (frag != null)
                        frag.updateLoop(project);

                    LooperFragment fragment = getLooperFragment();
                    if (fragment != null) {
                        fragment.setGroupAndRefresh(project);
                    }

                    refreshSongChooser();

                    app.updateGroup(result, true, true);
                }
            }

            @Override
            public void onFailure() {
                // Failure leaves the current group data in place and only shows a connection
                // error.
                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.conn_error), Toast.LENGTH_LONG).show();
            }
        });
        loopLoad.execute(new Void[0]);
    }

    private void promptSaveBeforeLoad(final long loopId) {
        // During a count-in, loading another loop is refused with a message.
        if (isCountIn) {
            final DialogHelper errorDialog = DialogHelper.showMessage(SequencerActivity.this, getString(R.string.wait_for_loop_load), Toast.LENGTH_LONG);
            errorDialog.show();
            return;
        }

        // Pending loop events are flagged for clearing before the current loop may be replaced.
        if (project.nativeGroup.HasLoopEvents())
            project.nativeGroup.SetClearLoopEventsFlag();

        // An empty or missing current loop needs no prompt, so the update goes out directly.
        if (project.getCurrentLoop() != null && project.getCurrentLoop().HasEvents()) {
            // When loopDirty is false, the user picks between save, which then copies through
            // saveLoopBeforeSwitch, and discard, which copies right away. When it is true, only a
            // plain copy confirmation is shown.
            if (!project.loopDirty) {
                final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.save_current_loop),
                        getString(R.string.save_current_loop_desc), true, true,
                        getString(R.string.discard), getString(R.string.save),
                        false, ContextCompat.getColor(SequencerActivity.this, R.color.red),
                        ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));
                gDialog.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        SequencerActivity.setCopyAfterSave(SequencerActivity.this, true);
                        SequencerActivity.setPendingLoopId(SequencerActivity.this, loopId);
                        SequencerActivity.saveLoopBeforeSwitch(SequencerActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        SequencerActivity.copyLoop(SequencerActivity.this, loopId);
                    }
                });
            }
            else {
                final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.copy_this_loop),
                        getString(R.string.copy_loop_desc), true, true,
                        getString(R.string.cancel), getString(R.string.copy));
                gDialog.setActionListener(new GoodDialog.ActionListener() {

                    @Override
                    public void onConfirm() {
                        SequencerActivity.copyLoop(SequencerActivity.this, loopId);
                    }

                    @Override
                    public void onCancel() {
                        /* do nothing */
                    }
                });
            }
        } else
            sendLoopUpdate(loopId);
    }

    private void animateScrubber(boolean isActiveGesture) {
        if (scrubber == null) return;
        // During a gesture the scrubber moves up by the piano's height so it stays visible.
        // Otherwise it returns to 0. Both moves last 300 ms.
        if (isActiveGesture) {
            // With no live piano fragment, an active gesture leaves the scrubber where it is.
            LivePianoFragment fragment = getSynthPianoFragment();
            if (fragment != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int screenHeight = displayMetrics.heightPixels;
                TypedValue typedValue = new TypedValue();
                int actionBarHeight = 0;
                boolean res = getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
                if (res) {
                    actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
                }
                screenHeight -= actionBarHeight;

                StringBuilder sb = new StringBuilder();
                sb.append("Search45 adjust scrubber screen height = ");
                sb.append(screenHeight);
                sb.append("  livepiano h = ");
                sb.append(fragment.getPianoHeight());
                sb.append("  scruber  y = ");
                sb.append(scrubber.getY());

                scrubber.animate()
                        .translationY(fragment.getPianoHeight() * -1)
                        .setDuration(300)
                        .setInterpolator(new DecelerateInterpolator())
                        .start();
            }
        } else {
            scrubber.animate()
                    .translationY(0f)
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    /**
     * The name is kept so finishWithResult can return it as "OpenProjectsUsername" after saving.
     */
    private void setOpenProjectsUsername(String name) {
        pendingName = name;
        saveAndExit(true);
    }

    /**
     * Events with loop id -1 refer to a loop that was never saved. They are removed only from
     * songs the user owns by id or name, or from unlocked songs, before the current loops are
     * removed.
     */
    private void saveCurrentLoop() {
        // Drop song events that still point at an unsaved loop (id -1)
        if (project.hasCurrentLoopInSong()){
            if (project.songList != null && project.songList.size() > 0){
                for (SongDetails song : project.songList){
                    // All three tests are ORed, so any one match is enough.
                    boolean ownedOrOpen = (song.getUserId() != null && song.getUserId().equals(app.getCurrentUserId()))
                            || (song.getUserName() != null && song.getUserName().equals(app.getUserName()) || !song.getLocked());
                    if (ownedOrOpen && song.getSongEvents() != null){
                        int numEvents = song.getSongEvents().size();
                        if (numEvents > 0){
                            Iterator<SongEvent> it = song.getSongEvents().iterator();
                            while(it.hasNext()){
                                SongEvent event = it.next();
                                if (event.getLoopId() == -1)
                                    it.remove();
                            }
                        }
                    }
                }
            }
            project.removeCurrentLoops();
        }

        // The loop is reloaded with the current common type and selection before it is marked
        // saved and written. saveLoop therefore sees the saved flag already set.
        int loopType = project.nativeGroup.getCommonType();
        int curSelection = project.loopSession.loop.getSelection();
        loadLoop(loopType, curSelection, false);
        project.loopSession.loop.setIsSaved(Boolean.TRUE);
        project.getCurrentLoop().setIs_saved(true);
        saveLoop(false);

    }

    private void showIntroExitDialog() {
        NoteLengthsFragment noteFrag = getNoteLenFragment();
        IntroFragment introFrag = getIntroFragment();

        // Intro mode is turned on while the prompt is open, but only during a pass or practice
        // step. Continuing turns it off again.
        if (noteFrag != null && introFrag != null && introFrag.isPassOrPracticeStep())
            noteFrag.setIntroMode(true);

        // If a dialog of type 4 is already showing, no exit prompt is stacked on top of it.
        MyDialogFragment frag = (MyDialogFragment) getSupportFragmentManager().findFragmentByTag("MyDialogFragTag");
        if (frag != null) {
            byte type = frag.getDialogType();

            if (type == 4)
                return;
        }

        final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.wait_a_sec),
                getString(R.string.best_finish_intro), true, false,
                getString(R.string.skip), getString(R.string.cont), false,
                ContextCompat.getColor(SequencerActivity.this, R.color.red),
                ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));

        // The raised elevation of 65 dp keeps this dialog drawn above other views.
        gDialog.setTranslationZ(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 65, getResources().getDisplayMetrics()));
        gDialog.setActionListener(new GoodDialog.ActionListener() {
            // The positive button continues the intro and switches intro mode back on the note
            // lengths fragment.
            @Override
            public void onConfirm() {
                if (noteFrag != null && introFrag != null && introFrag.isPassOrPracticeStep())
                    noteFrag.setIntroMode(false);
            }

            @Override
            public void onCancel() {
                final HowToSaveDialog howToSaveDialog = new HowToSaveDialog(SequencerActivity.this);
                howToSaveDialog.setListener(new HowToSaveDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        SequencerActivity.exitIntro(SequencerActivity.this);
                    }
                });
            }
        });

        FirebaseCrashlytics.getInstance().log("Attempt to back out of Intro");

    }

    private void promptEditLoop(final long loopId) {

        // Editing another loop is refused during a count-in, the same as loading one.
        if (isCountIn) {
            final DialogHelper errorDialog = DialogHelper.showMessage(SequencerActivity.this,
                    getString(R.string.wait_for_loop_load), Toast.LENGTH_LONG);
            errorDialog.show();
            return;
        }

        if (project.nativeGroup.HasLoopEvents())
            project.nativeGroup.SetClearLoopEventsFlag();


        // While actions are locked, no save or edit prompt is shown. The loop is downloaded and
        // the intro overlay is reset.
        if (!actionLocked) {

            if (project.getCurrentLoop().HasEvents()) {
                // Same branching as promptSaveBeforeLoad. Save sets edit-after-save and the
                // pending id, and discard edits at once.
                if (!project.loopDirty) {
                    final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.save_current_loop),
                            getString(R.string.save_current_loop_desc), true, false,
                            getString(R.string.discard), getString(R.string.save), false,
                            ContextCompat.getColor(SequencerActivity.this, R.color.red),
                            ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));
                    gDialog.setActionListener(new GoodDialog.ActionListener() {
                        @Override
                        public void onConfirm() {
                            SequencerActivity.setEditAfterSave(SequencerActivity.this, true);
                            SequencerActivity.setPendingLoopId(SequencerActivity.this, loopId);
                            SequencerActivity.saveLoopBeforeSwitch(SequencerActivity.this);
                        }

                        @Override
                        public void onCancel() {
                            SequencerActivity.editLoop(SequencerActivity.this, loopId, false);
                        }
                    });
                }
                else {
                    final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.edit_this_loop),
                            getString(R.string.edit_loop_desc), true, true,
                            getString(R.string.cancel), getString(R.string.edit));
                    gDialog.setActionListener(new GoodDialog.ActionListener() {

                        @Override
                        public void onConfirm() {
                            SequencerActivity.editLoop(SequencerActivity.this, loopId, false);
                        }

                        @Override
                        public void onCancel() {
                            /* do nothing */
                        }
                    });
                }
            } else
                downloadLoop(loopId, false);
        } else {
            downloadLoop(loopId, false);
            IntroFragment introFragment = getIntroFragment();
            if (introFragment != null)
                introFragment.resetIntroOverlay();
        }
    }

    private void finishWithResult() {
        app.setReturnedFromSequencer(true);
        // -1 marks that no group is open any more.
        app.setOpenGroupId(-1L);
        // A result is set unless a project is open and the activity came from the friends screen.
        // In that case the caller gets no OK result or username.
        if (project == null || !getIntent().getBooleanExtra("FromFriends", false)) {
            Intent intent = new Intent();
            if (pendingName != null)
                intent.putExtra("OpenProjectsUsername", pendingName);
            setResult(RESULT_OK, intent);
        }
        // finish runs 200 ms later instead of immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);

    }

    private void showEraseDialog() {
        final GoodDialog gDialog = new GoodDialog(SequencerActivity.this, getString(R.string.erase),
                getString(R.string.erase_desc), true, true,
                getString(R.string.cancel), getString(R.string.erase), false,
                ContextCompat.getColor(SequencerActivity.this, R.color.new_white),
                ContextCompat.getColor(SequencerActivity.this, R.color.red));
        gDialog.setActionListener(new GoodDialog.ActionListener() {

            @Override
            public void onConfirm() {
                app.setPendingAction(true, 3);
            }

            @Override
            public void onCancel() {
                /* do nothing */
            }
        });
    }
    private SongExportHandler mixerView;
   private ProduceDialogHelper dialog;
   private boolean wantsMIDI = false;
   private boolean loopLoaded = false;
   private boolean backPressedOnce = false;

   /**
    * A full-size clickable view is added on top before any blur, so touches to the layout beneath
    * go to it even when the heap check skips the blur.
    */
   private void blurBackground() {
      FrameLayout backgroundLayout = findViewById(R.id.seqBackgroundLayout);

      View blurredView = new View(this);
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
              FrameLayout.LayoutParams.MATCH_PARENT,
              FrameLayout.LayoutParams.MATCH_PARENT);
      blurredView.setLayoutParams(params);
      blurredView.setId(R.id.BlurredView);
      blurredView.setClickable(true);
      backgroundLayout.addView(blurredView);

      // Only blur when the native heap can hold a full ARGB copy of the layout
      long totalMemorySize = backgroundLayout.getWidth() * backgroundLayout.getHeight() * 4;
      // Example: a 1080×1920 layout needs 1080 × 1920 × 4 = 8,294,400 bytes. getNativeHeapSize
      // reports the native heap's size, not its free space.
      if (Debug.getNativeHeapSize() > totalMemorySize) {
         BlurBackgroundAsync tsk = new BlurBackgroundAsync(this, backgroundLayout, blurredView);
         tsk.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
      }
   }

   /**
    * The overload warning needs load above 1.0, no user action for more than 10 s, and an engine
    * that is not caching loops.
    */
   private void checkEngineLoad(float engineLoad) {
      if (engineWarningShown) return;

      if (engineLoad > 1.0f) {
         long timeSinceLastAction = System.currentTimeMillis() - lastActionTime;
         if (timeSinceLastAction > 10000) { // 10 sec timeout

            if (project.nativeGroup.GetIsCaching()) return;

            // Show the warning at most five times
            boolean shouldShow = false;
            if (prefs != null) {
               int shownCount = prefs.getInt("PrefEngineWrkng", 0);
               // Stored counts 0 through 4 pass, so the warning appears in at most five instances.
               // The count is written before the dialog is shown.
               if (shownCount <= 4) {
                  shouldShow = true;
                  prefs.edit().putInt("PrefEngineWrkng", shownCount + 1).apply();
               }
            } else {
               // Without prefs there is no counter, so every instance may show the warning once.
               shouldShow = true; // fallback if prefs null
            }

            if (shouldShow) {
               // This is set before showing, so later load reports in the same instance never
               // stack a second dialog.
               engineWarningShown = true;
               com.pellabex.customui.DialogHelper.showOptionsDialog(
                       this,
                       getString(R.string.engine_maxed),
                       getString(R.string.settings),
                       new com.pellabex.customui.DialogHelper.ResultListener() {
                          @Override
                          public void onCancel() { }

                          @Override
                          public void onConfirm() {
                             // The steps are ordered by delay: drawer menu first if absent, the
                             // sliding drawer view opened at 600 ms, then the settings page at
                             // 1000 ms.
                             SequencerDrawerMenu dr = SequencerActivity.getDrawerMenu(SequencerActivity.this);
                             if (dr == null) {
                                SequencerActivity.openDrawer(SequencerActivity.this);
                             }
                             Handler handler = new Handler();
                             handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   SequencerDrawerMenu drawer = findViewById(R.id.SeqSlidingDrawer);
                                   if (drawer != null) drawer.open();
                                }
                             }, 600);
                             handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                   SequencerActivity.openSettingsPage(SequencerActivity.this);
                                }
                             }, 1000);
                          }
                       });
            }
         }
      }
   }

   /**
    * getView() may return null for text toasts, in which case the default look is kept.
    */
   private void showStyledToast(String message) {
      Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
      LinearLayout linearLayout = (LinearLayout) toast.getView();
      if (linearLayout != null) {
         linearLayout.setBackground(null);
         linearLayout.setBackgroundColor(Color.TRANSPARENT);
         TextView textView = (TextView) linearLayout.getChildAt(0);
         textView.setTextColor(Color.WHITE);
         textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) 16.0);
      }
      toast.show();
   }

   /**
    * Caching runs on its own thread to keep it off the UI thread. Loops marked never_cache only
    * get their wave built.
    */
   private void cacheLoopAsync(final LoopNative loop) {
      new Thread() {
         @Override
         public void run() {
            if (loop.getNever_cache()) {
               loop.BuildLoopWave(false, false);
            } else {
               loop.CacheLoop(false, false, true, true);
            }
         }
      }.start();
   }

   /**
    * openOutputPort exists from API 23 (M). Below that, outPort stays null, so an attached device
    * shows neither the icon nor the error toast.
    */
   private void setMidiDeviceState(boolean isAttached, MidiDevice midiDevice) {
      if (isAttached && midiDevice != null) {
         MidiOutputPort outPort = null;
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            outPort = midiDevice.openOutputPort(0);
         }

         if (outPort != null) {
            ImageView midiIcon = findViewById(R.id.MidiIcon);
            if (midiIcon != null) {
               midiIcon.setVisibility(View.VISIBLE);
            }

            PromptManager prompt = new PromptManager(SequencerActivity.this);
            prompt.showMidiDevicePrompt();
         }
      } else {
         if (isAttached) {
            showStyledToast(getString(R.string.could_not_open_MIDI_device));
         }
         ImageView midiIcon = findViewById(R.id.MidiIcon);
         if (midiIcon != null) {
            midiIcon.setVisibility(View.GONE);
         }
         TrackPropertiesView trackPropertiesView = findViewById(R.id.InstrProps);
         if (trackPropertiesView != null) {
            trackPropertiesView.setMidiControlAttached(false);
         }
      }
   }

   /**
    * This toggles: an existing dialog is dismissed and cleared, otherwise a new one is built whose
    * confirm closes the group.
    */
   private void showCloseGroupDialog() {
      if (progressDialog != null) {
         progressDialog.dismiss();
         progressDialog = null;
      } else {
         progressDialog = new ExitConfirmDialog(this, getString(R.string.close_group), getString(R.string.progress_lost), true, true);
         progressDialog.setListener(new ExitConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onExit() {
               SequencerActivity.closeGroup(SequencerActivity.this, true);
            }
         });
      }
   }

   /**
    * Without an audio engine nothing is cached. The helper is cleared on both finish and cancel,
    * so it is non-null only while a task is outstanding.
    */
   private void startLoading() {
      if (project.nativeGroup == null) return;

      sessionHelper = new CacheLoopsTask(this, project, new CacheLoopsTask.CacheListener() {
         @Override
         public void onFinished() {
            SequencerActivity.setSessionHelper(SequencerActivity.this, null);
         }

         @Override
         public void onCanceled() {
            SequencerActivity.setSessionHelper(SequencerActivity.this, null);
         }
      });

      sessionHelper.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
   }

   private void setCountInEnabled(boolean isEnabled) {
      NoteLengthsFragment noteLenFragment = getNoteLenFragment();
      if (noteLenFragment != null) {
         if (isEnabled) {
            noteLenFragment.enableCountIn();
         } else {
            noteLenFragment.disableCountIn();
         }
      }
   }

   private void showMeasuresDialog() {
      // The old count is captured here and passed with the new one to changeMeasures.
      final int measures = project.getNumMeasures();
      new MeasuresDialog2(this, measures).setCallback(new MeasuresDialog2.DialogListener() {
         @Override
         public void onDismissed() {
         }

         @Override
         public void onValueSelected(int newMeasures) {
            SequencerActivity.changeMeasures(SequencerActivity.this, measures, newMeasures);
         }
      });
   }

   /**
    * Only an existing group can report unsaved changes, and only if the selected loop has events
    * or changed instruments.
    */
   private boolean hasUnsavedChanges() {
      if (project == null) return false;
      if (project.getSelectedLoop() == null) return false;
      if (project.groupData.getIsNewGroup()) return false;
      return project.getSelectedLoop().HasEvents() || project.getSelectedLoop().HasChangedInstruments();
   }

   private void hideSystemUi() {
      if (getNavBarInteractionMode() != 2) {
         final WindowInsetsControllerCompat windowInsetsController = WindowCompat.getInsetsController(getWindow(), getWindow().getDecorView());
         if (windowInsetsController == null) {
            return;
         }
         windowInsetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
         windowInsetsController.hide(WindowInsetsCompat.Type.systemBars());
         getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      }
   }

   /**
    * A second press within 2000 ms saves and exits. The delayed reset clears the flag after that
    * window.
    */
   private void handleBackPress() {
      if (backPressedOnce) {
         saveAndExit(true);
      } else {
         backPressedOnce = true;
         com.pellabex.customui.DialogHelper.showMessageWithProgress(this, getString(R.string.double_back_to_exit), Toast.LENGTH_LONG).show();
         new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
               SequencerActivity.setBackPressedOnce(SequencerActivity.this, false);
            }
         }, 2000);
      }
   }

   /**
    * Returns false after a toast and saveAndExit when the handler, engine, selected loop or user
    * is missing. Callers must stop on false.
    */
   private boolean initProject() {
      lastActionTime = System.currentTimeMillis();
      pendingTransactions = new ArrayList<>();
      GroupHandler groupHandler = app.getGroupHandler();
      project = groupHandler;
      if (groupHandler != null && groupHandler.nativeGroup != null && groupHandler.getSelectedLoop() != null && app.getUserProfile() != null) {
         project.openTime = System.currentTimeMillis();
         viewPager = findViewById(R.id.MyVertViewPager);
         project.nativeGroup.setZoom_level(1);
         tracks = new ArrayList<>();

         // Track scale: 28 or more tracks gives 7.0, 18 to 27 gives 6.0, fewer gives 5.0.
         int trackCount = project.getTrackCount();
         if (trackCount >= 28) {
            app.setTrackScale(1, 7.0F);
         } else if (trackCount >= 18) {
            app.setTrackScale(1, 6.0F);
         } else {
            app.setTrackScale(1, 5.0F);
         }

         // mode and currentPage always get the same value. Mode 2 is used for new groups, while
         // PrefShowIntro2 is still true, or when a loop is already opened. Otherwise the song list
         // decides between 3 and 1.
         if (!project.groupData.getIsNewGroup() && !prefs.getBoolean("PrefShowIntro2", true)) {
            if (project.openedLoop == null) {
               List<SongDetails> songs = project.songList;
               if (songs != null && songs.size() > 0) {
                  // Keep the selected song only if it still exists and has parts
                  boolean hasSelectedSong = false;
                  if (project.selectedSongId != null) {
                     List<SongDetails> allSongs = project.songList;
                     if (allSongs != null) {
                        for (SongDetails song : allSongs) {
                           if (song.getId() != null && song.getId().equals(project.selectedSongId)) {
                              if (song.getSongEvents() != null && song.getSongEvents().size() > 0) {
                                 project.songMode = true;
                                 hasSelectedSong = true;
                              } else {
                                 project.selectedSongId = null;
                              }
                              break;
                           }
                        }
                     }
                  }
                  // This also covers a selected id that matched no song in the list.
                  if (!hasSelectedSong) {
                     project.selectedSongId = null;
                  }
                  // Without a valid selected song, the first song decides: if it has parts, song
                  // mode is used (mode 3) with no selected id; if not, mode 1 opens the default
                  // loop.
                  if (!hasSelectedSong && (project.songList.get(0).getSongEvents() == null || project.songList.get(0).getSongEvents().size() <= 0)) {
                     mode = 1;
                     currentPage = 1;
                     project.setOpenedLoop(project.groupData.getDefaultLoop());
                  } else {
                     project.songMode = true;
                     mode = 3;
                     currentPage = 3;
                  }
               } else {
                  mode = 1;
                  currentPage = 1;
                  project.setOpenedLoop(project.groupData.getDefaultLoop());
               }
            } else {
               mode = 2;
               currentPage = 2;
            }
         } else {
            mode = 2;
            currentPage = 2;
         }

         // After this there is always at least one song, even when song selection was skipped.
         if (project.songList == null) {
            project.songList = new ArrayList<>();
         }
         if (project.songList.size() == 0) {
            startNewSong();
         }
         headsetReceiver = new HeadsetPlugReceiver();
         registerHeadsetReceiver();
         // Loop setup runs only for non-shared projects with no opened loop. Otherwise the
         // existing loop is reused and counted as loaded.
         if (!project.isSharedLoop && project.openedLoop == null) {
            setupLoop(true);
         } else {
            project.getSelectedLoop().ResetSelectedTrack();
            loopLoaded = true;
         }
         return true;
      }
      showStyledToast(getString(R.string.stuff_changed));
      saveAndExit(false);
      return false;
   }

   /**
    * A visible live piano is closed through a back press, and note lengths are reset, before
    * anything else.
    */
   private void startMixdown() {
      LivePianoFragment pianoFragment = (LivePianoFragment) getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag");
      if (pianoFragment != null && pianoFragment.isVisible()) {
         project.setLivePianoShown(false);
         onBackPressed();
      }

      NoteLengthsFragment noteLenFragment = getNoteLenFragment();
      if (noteLenFragment != null) {
         noteLenFragment.resetNoteLengths();
      }

      // With actions locked, loop 0 is loaded and saved directly and no produce dialog appears.
      if (actionLocked) {
         loadLoop(0, 0, false);
         finishLoopSave();
         return;
      }

      blurBackground();

      int loopType;
      // A shared loop's own type wins when set; otherwise the engine's common type is used.
      if (project.isSharedLoop && project.getSharedLoop().getType() != null) {
         loopType = project.getSharedLoop().getType();
      } else {
         loopType = project.nativeGroup.getCommonType();
      }

      final boolean unpaid = project.isUnpaidMember(SequencerActivity.this);
      final boolean canEdit;

      // Unpaid members must be online. Otherwise count-in is turned off and the dialog is not
      // built.
      if (unpaid && !app.isNetworkAvailable()) {
         com.pellabex.customui.DialogHelper.showMessage(this, getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
         setCountInEnabled(false);
         return;
      }

      // canEdit is true when no loop can be added or the shared loop belongs to another user.
      // Otherwise it depends on pro status.
      if (!project.canAddLoop(this) || (project.isSharedLoop && !project.getSelectedLoop().getUserName().equals(app.getUserName()))) {
         canEdit = true;
      } else {
         canEdit = app.isPremium();
      }

      dialog = new ProduceDialogHelper(this,
              project,
              loopType,
              project.loopSession.loop.getPlayType(),
              actionLocked,
              unpaid,
              canEdit,
              true,
              new ProduceDialogHelper.ProduceDialogListener() {

                 @Override
                 public void onProduce(int type, int RhythmId) {
                    SequencerActivity.clearProduceState(SequencerActivity.this);
                    SequencerActivity.onProduceRequested(SequencerActivity.this, type, RhythmId, unpaid);

                    // Without edit rights and outside the intro, producing switches to proposal
                    // state instead of refreshing.
                    if (canEdit || SequencerActivity.isIntroActive(SequencerActivity.this)) {
                       SequencerActivity.refreshAfterProduce(SequencerActivity.this);
                    } else {
                       SequencerActivity.setProposalState(SequencerActivity.this, true);
                    }
                 }

                 @Override
                 public void onDismiss(boolean isAdd, boolean isDouble) {
                    SequencerActivity.clearProduceState(SequencerActivity.this);
                    SequencerActivity.setBusy(SequencerActivity.this, false);

                    if (!isAdd && SequencerActivity.isIntroActive(SequencerActivity.this)) {
                       IntroFragment fragment = SequencerActivity.this.getIntroFragment();
                       if (fragment != null) {
                          fragment.finishNoteLenIntro();
                       }
                    }

                    if (isDouble) {
                       SequencerActivity.refreshTracks(SequencerActivity.this);
                    }

                    SequencerActivity.setProduceDialog(SequencerActivity.this, null);
                 }

                 @Override
                 public void onClearAll() {
                    new GoodDialog(SequencerActivity.this, getString(R.string.clear_loop), getString(R.string.are_you_sure), true, true, getString(R.string.cancel), getString(R.string.clear)).setActionListener(new GoodDialog.ActionListener() {
                       @Override
                       public void onConfirm() {
                          SequencerActivity.getApp(SequencerActivity.this).setPendingAction(true, 9);
                          SequencerActivity.setBusy(SequencerActivity.this, true);
                       }

                       @Override
                       public void onCancel() {
                       }
                    });
                 }
              });
      dialog.show();

      // The warning fires from the fourth proposal by this user name. The produce dialog is still
      // shown.
      if (project.proposalMode) {
         if (project.groupData.getProposers() != null && (Collections.frequency(project.groupData.getProposers(), app.getUserName()) > 3 || Collections.frequency(project.groupData.getProposers(), app.getUserProfile().getUserName()) > 3)) {
            com.pellabex.customui.DialogHelper.showMessage(this, getString(R.string.max_proposed_loops), Toast.LENGTH_LONG).show();
         }
      }
   }

   private boolean hasLoopContent() {
      // The range covers the whole loop from 0, measures × BYTES_PER_BAR long. FX instrument
      // tracks count as content even without events.
      int loopLength = project.nativeGroup.getCurrentLoop().getLoopMeasures() * NativeAudioRenderer.BYTES_PER_BAR;
      return project.getSelectedLoop().HasLoopEventsInRange(0, loopLength) || project.getSelectedLoop().HasFXInstrumentTracks();
   }

   /**
    * Both a loadable handler and a complete project are required; otherwise the activity toasts
    * and exits.
    */
   private void prepareProject() {
      if (app.getGroupHandler() != null) {
         if (project != null && project.nativeGroup != null && project.groupData != null && project.getSelectedLoop() != null && app.getUserProfile() != null) {
            setupViews();

            // New groups are saved at once. The switch to loop mode waits 350 ms and is skipped if
            // the activity was destroyed by then.
            if (project.groupData.getIsNewGroup()) {
               project.autoSave(SequencerActivity.this, true, "", true, true);
               new Handler().postDelayed(new Runnable() {
                  @Override
                  public void run() {
                     if (!SequencerActivity.this.isDestroyed()) {
                        SequencerActivity.getProject(SequencerActivity.this).switchToLoopMode(SequencerActivity.getApp(SequencerActivity.this).getUserName(), SequencerActivity.this.getNoteLenFragment());
                        SequencerActivity.showProjectReady(SequencerActivity.this);
                     }
                  }
               }, 350);
            } else if (project.proposalMode) {
               project.autoSave(SequencerActivity.this, true, "", true, true);
            }

            // A new edit loop (no id yet) gets the default template.
            if (project.getEditLoop().getId() == null) applyDefaultTemplate(false);

            // The engine is marked ready before onProjectPrepared runs. The headset receiver
            // restarts the stream only once this flag is set.
            project.nativeGroup.setReadyToMix(true);
            onProjectPrepared();

            if (project.proposalMode) {
               showNotEnoughPointsMessage();
            }

            if (project.hasMissingLoops && !project.proposalMode && project.missingLoops != null && !isDestroyed()) {
               PromptManager prompt = new PromptManager(SequencerActivity.this);
               prompt.showMissingLoops(project.missingLoops);
            }

            if (app != null) {
               if (project != null && !project.groupData.getIsNewGroup()) {
                  CollabGroup group = project.groupData;
                  // && binds tighter than ||, so this reads as: (user is in the add list and the
                  // group is either not private or has more than one member) or the user is
                  // invited. Either case syncs projects and posts an entry notice.
                  if (group.getAddNames() != null && (!group.getPrivacyModePrivate() || group.getAddNames().size() > 1) && group.getAddNames().contains(app.getUserName())
                          || group.getInvitedNames() != null && group.getInvitedNames().contains(app.getUserName())) {
                     app.syncUserProjects(true, false, null);

                     if (project.pendingLoops != null) {
                        // The entry notice carries the local time in short format.
                        Date now = new Date();
                        DateFormat timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
                        String enteredMessage = getString(R.string.has_entered_project) + " @" + timeFormat.format(now);
                        project.pendingLoops.add(new StringPair(app.getUserName(), enteredMessage));
                     }
                  }
               }
            }
            return;
         }
      }
      showStyledToast(getString(R.string.stuff_changed));
      saveAndExit(false);
   }

   private void showPurchaseSampleDialog(final String pack) {

      GoodDialog bd = new GoodDialog(SequencerActivity.this, getString(R.string.need_purchase_sample_title), getString(R.string.need_purchase_sample_desc), true, true, getString(R.string.cancel), getString(R.string.buy), true, (int) ContextCompat.getColor(SequencerActivity.this, R.color.new_white), (int) ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));
      bd.setActionListener(new GoodDialog.ActionListener() {
         @Override
         public void onConfirm() {
            // A purchase in progress blocks a second one; busy is cleared instead.
            if (!SequencerActivity.getApp(SequencerActivity.this).isBusyPurchasing()) {
               SequencerActivity.getApp(SequencerActivity.this).purchase(pack);
            } else {
               SequencerActivity.setBusy(SequencerActivity.this, false);
            }
         }

         @Override
         public void onCancel() {
            SequencerActivity.setBusy(SequencerActivity.this, false);
         }
      });
   }

   private void showDescriptionDialog() {
      if (project.groupData.getNotes() != null && project.groupData.getNotes().length() > 0) {
         new GoodDialog(this, "", project.groupData.getNotes(), false, true);
      }
   }

   private void showSampleCreditsDialog(final int id) {
      String needThis = getString(R.string.you_need) + " " + Integer.toString(id);
      String text = getString(R.string.sample_credits_desc) + "\n\n" + getString(R.string.buy_sampler_desc_normal) + "\n\n" + getString(R.string.or) + "\n\n" + getString(R.string.watch_ad_for_one) + "\n" + (needThis);
      String buyTxt = "";
      // The store price labels the buy button when available; otherwise the generic text is used.
      if (app.getPrice("lunarlabs.bandpass.samples.promo.50").length() > 0) {
         buyTxt = app.getPrice("lunarlabs.bandpass.samples.promo.50");
      } else {
         buyTxt = getString(R.string.get_it);
      }

      GoodDialog bd = new GoodDialog(this, "", text, true, true, getString(R.string.watch_ad), buyTxt, true, (int) ContextCompat.getColor(this, R.color.new_white), (int) ContextCompat.getColor(this, R.color.lightgreen));
      bd.setActionListener(new GoodDialog.ActionListener() {
         @Override
         public void onCancel() {
            // The ad and purchase paths both back off and clear busy when a purchase is already
            // underway. Dismissal clears busy too.
            if (!SequencerActivity.getApp(SequencerActivity.this).isBusyPurchasing()) {
               SequencerActivity.getApp(SequencerActivity.this).showRewardedAd(SequencerActivity.this, 2, 0);
            } else {
               SequencerActivity.setBusy(SequencerActivity.this, false);
            }
         }

         @Override
         public void onConfirm() {
            if (!SequencerActivity.getApp(SequencerActivity.this).isBusyPurchasing()) {
               SequencerActivity.getApp(SequencerActivity.this).purchaseSampleCredits();
            } else {
               SequencerActivity.setBusy(SequencerActivity.this, false);
            }
         }
      });
      bd.setDismissListener(new GoodDialog.DismissListener() {
         @Override
         public void onDismiss() {
            SequencerActivity.setBusy(SequencerActivity.this, false);
         }
      });
   }
    private long sessionStart;
    private LoopInfo loopInfo;
    private long lastActivityTime;
    private EditText titleEdit;
    private boolean savePending = false;
    /**
     * Set by onSaveInstanceState and cleared in onPostResume. While it is set, onDestroy keeps the
     * engine and samples loaded, and onPause clears foreground state even in multi-window mode.
     */
    private boolean dirty = false;
    private boolean ignoreMidiVelocity = false;
    private boolean restored = false;
    private boolean settingsChanged = false;

    private void commitLoop()
{
    // If the live synth piano is showing, live event recording stops and the piano is backed out
    // of before the loop is committed.
    Fragment synthPianoFragment = (LivePianoFragment) getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag");
    if (synthPianoFragment != null && synthPianoFragment.isVisible())
    {
        project.setLiveEventRecording(false);
        onBackPressed();
    }

    int grouping;

    // The edit loop's own type wins only while editing and when that type is set. Otherwise the
    // group's common type is used.
    if (project.editingLoop && project.getEditLoop().getType() != null)
    {
        grouping = project.getEditLoop().getType();
    }
    else
    {
        grouping = project.nativeGroup.getCommonType();
    }
    boolean is_proposal = project.isProposal(SequencerActivity.this);
    boolean is_private = false;
    // The loop is public only for an owner who is not restricted and who is either not editing or
    // editing a loop under their own user name. Every other case is private.
    if (project.isOwner(SequencerActivity.this))
    {
        if ((!project.editingLoop || project.getCurrentLoop().getUserName().equals(this.app.getUserName())) && !this.app.isBlocked())
        {
            is_private = false;
        }
        else
            is_private = true;
    }
    else
        is_private = true;

    // Beat and play type are boxed, so a null value falls back to false or 0.
    boolean beat = false;
    if (this.project.loopSession.loop.getBeat() != null)
        beat = this.project.loopSession.loop.getBeat();

    int storedPlayType = 0;
    if (this.project.loopSession.loop.getPlayType() != null)
        storedPlayType = this.project.loopSession.loop.getPlayType();

    int playType = 0;

    // A beat loop always gets play type 1, whatever the stored play type is.
    if (beat)
        playType = 1;
    else
        playType = storedPlayType;

    // A beat count that is not a power of two gets its own play type
    int numDownBeats = this.project.getNumDownBeats();
    // n & (n - 1) clears the lowest set bit, so it is zero only for powers of two. For example, 8
    // & 7 = 0 keeps the play type, while 6 & 5 = 4 forces type 2 even for a beat loop. A count of
    // 0 also gives 0 and keeps the play type.
    if ((numDownBeats & (numDownBeats - 1)) != 0)
    {
        playType = 2;
    }

    this.project.loopSession.loop.setType(grouping);
    this.project.getCurrentLoop().setType(grouping);
    this.project.getCurrentLoop().setPlayType(playType);
    project.loopSession.loop.setEditVersion(project.getCurrentLoop().getEdit_version());
    this.project.loopSession.loop.setIsProposed(is_proposal);
    this.project.getCurrentLoop().setIs_proposed(is_proposal);

    // The pending flag is cleared before either path, because both paths finish the save.
    savePending = false;
    // Private and action-locked loops are finished locally. Only the rest go through the upload
    // request.
    if (is_private || actionLocked)
    {
        finishLoopSave();
    }
    else
    {
        saveLoop(true);
    }
}
    private void showRestartEngineDialog()
    {
        GoodDialog dialog = new GoodDialog(this, this.getString(R.string.restart_engine), this.getString(R.string.reset_engine_desc), true, true);
        dialog.setActionListener(new GoodDialog.ActionListener()
        {
            @Override
            public void onConfirm()
            {
                ResetEngineAsync task = new ResetEngineAsync(SequencerActivity.this, new ResetEngineAsync.ResetEngineCallback()
                {
                    @Override
                    public void onComplete()
                    {
                    }
                });
                task.execute();
            }

            @Override
            public void onCancel() {}
        });
    }
    private void setupMidiInput()
{
// The android.media.midi classes used here exist only from API 23, so older devices skip MIDI
// setup.
if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;

if (app.midiHandler == null) return;
    ignoreMidiVelocity = prefs.getBoolean("IgnrMidiVel", false);
    app.midiHandler.setEventListener(new MidiHandler.MidiEventListener() {

        @Override
        public void onDeviceRemoved(MidiDeviceInfo deviceInfo) {
            // The device callback can arrive after the activity is gone, so views are looked up
            // only while it is alive.
            if (isDestroyed()) return;

            ImageView img = findViewById(R.id.MidiIcon);
            if (img != null) img.setVisibility(View.GONE);

            TrackPropertiesView vw = findViewById(R.id.InstrProps);
            if (vw != null) vw.setMidiControlAttached(false);
        }

        @Override
        public void onNoteOn(int channel, int note, int velocity)
        {
            final float newVelocity;
            if (SequencerActivity.isVelocityFixed(SequencerActivity.this))
            {
               // With fixed velocity, every key plays at 0.85 whatever was struck.
               newVelocity = 0.85f;
            }
            else
            {
                // Velocity is divided by 100, capped at 1, then squared. For example, 50 gives
                // 0.25, and anything from 100 to 127 gives 1.0.
                double scaled = Math.min(velocity / 100.0, 1.0);
                float normalized = (float) Math.pow(scaled, 2);
                newVelocity = normalized;
            }


            // The engine event is added directly in the callback. Only the view work below is
            // posted to the UI thread.
            final boolean added = SequencerActivity.getProject(SequencerActivity.this).addLiveMidiEvent(note, newVelocity);

            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (added)
                    {
                        TrackPropertiesView vw = findViewById(R.id.InstrProps);
                        if (vw != null)
                            vw.setMidiControlAttached(true);
                    }

                    PianoGridFragment2 pianoFragment = getPianoFragment();
                    if (pianoFragment != null)
                    {
                        pianoFragment.pressKey(note);
                    }
                    LivePianoFragment fragment = getSynthPianoFragment();
                    if (fragment != null)
                    {
                        fragment.pressKey(note);
                    }
                    String chordString = SequencerActivity.getProject(SequencerActivity.this).getCurrentLoop().getFill_type();

                    // "-1" means there is no chord, and a ':' as the second character also skips
                    // chord highlighting. Any other value must be at least two characters long,
                    // since the second character is read. The "-1" test has to come first.
                    if (chordString.equals("-1") || chordString.substring(1, 2).equals(":"))
                    {
                        return;
                    }
                    int chordSize = NativeAudioEngine.GetChordSize(chordString);
                    for (int i = 0; i < chordSize; i++)
                    {
                        // Each chord note sits below the played note by the shift at that index.
                        int chordNote = note - NativeAudioEngine.GetChordShiftAt(chordString, i);
                        if (fragment != null)
                        {
                            fragment.pressKey(chordNote);
                        }
                        if (pianoFragment != null)
                        {
                            pianoFragment.pressKey(chordNote);
                        }
                    }
                }
            });
        }

        @Override
        public void onControlChange(int channel, int control, int value)
        {
            GroupHandler groupHandler = SequencerActivity.getProject(SequencerActivity.this);
            // Controller values 0..127 map to 0..1. For example, 64 gives about 0.504.
            float normalized = value / 127.0f;
            boolean changed = groupHandler.adjustMidiKnob(control, normalized);

            // The UI is updated and the loop saved only when the knob actually changed a
            // parameter.
            if (changed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackPropertiesView propertiesView = findViewById(R.id.InstrProps);
                        if (propertiesView != null) {
                            propertiesView.setMidiControlAttached(true);
                        }
                        SequencerActivity.getApp(SequencerActivity.this).saveCurrentLoop();
                    }
                });
            }
        }

        @Override public void onNoteOff(int channel, int note, int velocity)
        {
            SequencerActivity.getProject(SequencerActivity.this).removeLiveMidiEvent(note);

            runOnUiThread(new Runnable() {
                @Override public void run() {
                    PianoGridFragment2 pianoFragment = getPianoFragment();
                    if (pianoFragment != null) pianoFragment.releaseKey(note);

                    LivePianoFragment fragment = getSynthPianoFragment();
                    if (fragment != null) fragment.releaseKey(note);

                    String chordString = SequencerActivity.getProject(SequencerActivity.this).getCurrentLoop().getFill_type();

                    // This uses the same chord rules as note-on, so every highlighted chord key is
                    // released again.
                    if(chordString.equals("-1") || chordString.substring(1,2).equals(":"))
                        return;

                    int chordSize = NativeAudioEngine.GetChordSize(chordString);

                    for (int i=0; i<chordSize; i++)
                    {
                        int chordNote = note - NativeAudioEngine.GetChordShiftAt(chordString, i);
                        if (fragment != null)
                            fragment.releaseKey(chordNote);

                        if (pianoFragment != null)
                            pianoFragment.releaseKey(chordNote);
                    }
                }
            });
        }

        @Override
        public void onPitchBend(int channel, float pitchNormalized)
        {
            TrackNative selTrack = SequencerActivity.getProject(SequencerActivity.this).getSelectedTrack();
            if (selTrack != null)
            {
                // A centered wheel clears the live-pitch flag and resets the factor to 1.0 before
                // the adjustment is applied. Any other position turns the flag on once.
                if (pitchNormalized == 0)
                {
                    selTrack.setHas_live_keyboard_pitch(false);
                    selTrack.setMidi_pitch_wheel_factor(1.0f);
                }
                else
                {
                    if (!selTrack.getHas_live_keyboard_pitch())
                        selTrack.setHas_live_keyboard_pitch(true);
                }
                selTrack.AdjustMIDIPitchWheel(pitchNormalized);
            }
        }

        @Override
        public void onDeviceOpened(MidiDevice device)
        {
            if (isDestroyed()) return;
            boolean connected = SequencerActivity.getApp(SequencerActivity.this).hasMidiDevice();
            SequencerActivity.connectMidiDevice(SequencerActivity.this, connected, device);
        }
    });

    // The connection state is read once after the listener is set. When no device is connected,
    // MIDI is detached from the loop. The device state is set even when there is no project.
    boolean connected = app.hasMidiDevice();
    if (project != null)
    {
        if (!connected)
            project.detachMidiFromLoop();

        GroupNative gn = project.nativeGroup;
        if (gn != null)
        {
            gn.SetMidiConnected(connected);
        }
    }
    setMidiDeviceState(connected, app.midiHandler.getDevice());


}

    private void saveLoop(boolean enableAfter)
    {
        // The temporary user cannot upload. Only a message is shown, and autoScroll is left
        // unchanged.
        if(app.getUserName().equals("TempUser"))
        {
            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.tmp_user_desc), Toast.LENGTH_LONG).show();
            return;
        }
        autoScroll = enableAfter;
        app.setPendingAction(true, 6);
    }

    private void showRestoreFailedDialog()
    {
        // The retry dialog is built only when a backup exists, and retrying restores from that
        // backup's timestamp.
        if (project.backup != null)
        {
            GoodDialog dialog = new GoodDialog(this, this.getString(R.string.error), this.getString(R.string.restore_failed), false, true);
            dialog.setActionListener(new GoodDialog.ActionListener()
            {
                @Override
                public void onConfirm()
                {
                    SequencerActivity.restoreLoop(SequencerActivity.this, SequencerActivity.getProject(SequencerActivity.this).backup.getTimestamp(), false);
                }
                @Override
                public void onCancel() {}
            });
        }
    }

    private void showMissingContentDialog()
    {
        if (project.hasMissingTracks || project.hasFxError || project.hasFeatureMismatch)
        {
            String title = "";
            String desc = "";
            String action = "";
            boolean isUpdate = app.getUserProfile().getNeedsUpdate();
            // Only one kind of missing content is reported, in this order of priority: tracks,
            // then effects, then features.
            if (project.hasMissingTracks)
            {
               title = this.getString(R.string.missing_track_title);
               desc = this.getString(R.string.missing_track_desc);
               if(!app.isNetworkAvailable()) desc += "\n\n" + this.getString(R.string.due_to_no_network);

               if (isUpdate) action = this.getString(R.string.missing_track_update);
            }
            else if (project.hasFxError)
            {
                title = this.getString(R.string.missing_fx_title);
                desc = this.getString(R.string.missing_fx_desc);

                if (isUpdate) action = this.getString(R.string.missing_fx_update);
            }
            else if (project.hasFeatureMismatch)
            {
                title = this.getString(R.string.missing_features_title);
                desc = this.getString(R.string.missing_features_desc);

                if (isUpdate) action = this.getString(R.string.missing_feature_update);
            }

            desc = desc + "\n\n" +  action;

            GoodDialog dialog;
            // The two-button Cancel/Update form is used only when the user needs an update.
            if(isUpdate)
                dialog = new GoodDialog(this, title, desc, true, false,this.getString(R.string.cancel), this.getString(R.string.update));
            else
                dialog = new GoodDialog(this, title, desc, false, true);

            final boolean finalIsUpdate = isUpdate;
            dialog.setActionListener(new GoodDialog.ActionListener()
            {
                @Override
                public void onConfirm()
                {
                    if (finalIsUpdate) {
                        final String appPackageName = getPackageName();
                        try
                        {
                            // The market: URI opens the Play Store app. If no activity handles it,
                            // the web store page is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }
                @Override
                public void onCancel() {}
            });
        }
    }

    private void finishLoopSave()
{
    // When editingLoop is set, the loop is handed to releaseLoop and keeps its id. A new id is
    // made only when the loop is neither being edited nor action-locked.
    boolean editing = project.editingLoop;
    tracks.clear();

    LoopNative lp = project.getCurrentLoop();
    lp.setUserName(app.getUserProfile().getUserName());

    lp.setIs_proposed(false);
    // Only loops that are not action-locked are marked temporary.
    if (!actionLocked) lp.setIs_temp(true);
    if (editing)
    {
        app.releaseLoop(project.groupData, lp.getLoopId());
    }

    if (actionLocked)
    {
        // The string id on the native loop and the long id on the pending loop are set to the same
        // value.
        lp.setLoopId("10");
        project.loopSession.loop.setId(10L);
    }
    else if (!editing)
    {
        long loop_id;
        int const_num = 1000 + project.loopList.size();
        int randomNum = new Random().nextInt(990) + 10; // Range [10, 999]
        // The random part fills the digits above the low four, and the loop count plus 1000 fills
        // the low four. For example, random 42 with 3 loops gives 420000 + 1003 = 421003. The
        // parts stay separate only while there are fewer than 9000 loops.
        loop_id = (randomNum * 10000L) + const_num;
        lp.setLoopId(Long.toString(loop_id));

        project.loopSession.loop.setId(loop_id);
    }

    project.refreshLoops(this, true);
    if (titleEdit  != null) titleEdit.setText(project.getLoopName());

    addDefaultDrumTracks();

    Fragment fragment = getPianoFragment();
    MainEditorFragment mainFragment = getMainEditorFragment();

    if (fragment != null && fragment.isVisible())
    {
        onBackPressed();
    }
    else if (mainFragment != null && mainFragment.isVisible())
    {
        mainFragment.resetView();
        mainFragment.loadGroup(project, 0, true);
    }

    // The engine is reconfigured unless the activity is action-locked or it holds a single new
    // track. In that case playback pauses and the pager scrolls after 250 ms.
    if ((!actionLocked) && (project.getTracks(project.getCurrentLoop()).size() != 1 || editing))
    {
        configureLoopEngine(lp, false, true);
        setCountInEnabled(false);
    }
    else
    {
        pauseAudio();

        updateModeIcons();
        Handler handler = new Handler();
        // A larger scroll duration factor slows the delayed page change.
        viewPager.setScrollDurationFactor(7.0);
        handler.postDelayed(new DelayedScrollRunnable(handler, lp), 250);

        IntroFragment introFrag = getIntroFragment();
        if (introFrag != null)
        {
            introFrag.onLoopSaved();
        }
    }
    // This runs last, after the loop has its final id.
    assignRecordedLoopId(lp);
}

private void confirmUndoChanges()
{
    // Playback is paused before the options dialog opens.
    app.pausePlayback(false, false);

    new LoadEditLoopOptionsDialog(this, new LoadEditLoopOptionsDialog.LoadEditLoopOptionsListener()
    {
        @Override
        public void onSave()
        {
            hideEditor(SequencerActivity.this);

            View editBtn = findViewById(R.id.EditIcon);
            editBtn.setVisibility(View.GONE);
        }

        @Override
        public void onDismissed() {
            SequencerActivity.setEditSession(SequencerActivity.this, false);
        }

        @Override
        public void onUndo() {
            GoodDialog dialog = new GoodDialog(
                    SequencerActivity.this,
                    getString(R.string.hold_up),
                    getString(R.string.undo_changes_desc),
                    true, false,
                    getString(R.string.cancel),
                    getString(R.string.undo)
            );

            dialog.setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                    // The revert runs on the background executor. On success, edits are cleared
                    // and the UI is reset before the loop reloads, and then the backups and the
                    // editing flag are dropped.
                    RevertEditLoopAsync revert = new RevertEditLoopAsync(SequencerActivity.this, SequencerActivity.getProject(SequencerActivity.this), true,
                            new RevertEditLoopAsync.RevertEditListener()
                            {
                                @Override
                                public void onCompleted()
                                {
                                    SequencerActivity.getProject(SequencerActivity.this).clearEdits();
                                    SequencerActivity.refreshLoopUi(SequencerActivity.this, true, true);
                                    SequencerActivity.setLoopEditing(SequencerActivity.this, false);
                                    SequencerActivity.resetLoopState(SequencerActivity.this, 0L, false, false);

                                    View editBtn = findViewById(R.id.EditIcon);
                                    editBtn.setVisibility(View.GONE);

                                    SequencerActivity.getProject(SequencerActivity.this).reloadLoop(SequencerActivity.this);
                                    SequencerActivity.getProject(SequencerActivity.this).backup = null;
                                    SequencerActivity.getProject(SequencerActivity.this).backupLoop = null;
                                    SequencerActivity.getProject(SequencerActivity.this).editingLoop = false;
                                }

                                @Override
                                public void onFailed()
                                {
                                    com.pellabex.customui.DialogHelper.showMessage(SequencerActivity.this, getString(R.string.loop_rebuild_error) + " 350", Toast.LENGTH_LONG).show();
                                }
                            });

                    revert.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                }

                @Override
                public void onCancel() {
                    SequencerActivity.setEditSession(SequencerActivity.this, false);
                }
            });
        }

        @Override
        public void onCanceled() {
            SequencerActivity.setEditSession(SequencerActivity.this, false);
        }
    });
}



private void showNotEnoughPointsMessage()
{
    if (project.groupData.getHasPointLimit())
    {
        int points = app.getUserProfile().getPoints();
        int req = project.groupData.getPointLimit();
        // The message is shown only when the user's points fall short of the group's requirement.
        if (points < req)
        {
            com.pellabex.customui.DialogHelper.showMessage(SequencerActivity.this, getString(R.string.not_enough_points) + " " + Integer.toString(project.groupData.getPointLimit()) + " " + getString(R.string.to_do_so), Toast.LENGTH_LONG).show();
        }
    }
}
/**
 * True enables both paging and back presses. Re-enabling stamps lastBackPressTime with the current
 * time.
 */
private void setPagingLocked(boolean unlocked)
{
    viewPager.setPagingEnabled(unlocked);

    backPressLocked = !unlocked;
    if (!backPressLocked)
        lastBackPressTime = System.currentTimeMillis();
}
private void showSettingsDialog()
{
    SettingsDialog2 dialog = new SettingsDialog2(SequencerActivity.this, project);

    dialog.setSettingsListener(new SettingsDialog2.SettingsListener()
    {
        @Override
        public void onApplied()
        {
            SequencerActivity.markSettingsChanged(SequencerActivity.this, System.currentTimeMillis());

            SequencerActivity.setSettingsShown(SequencerActivity.this, false);
            SequencerActivity.setSongEditorHidden(SequencerActivity.this, true);

            LooperFragment lpFrag = getLooperFragment();
            if (lpFrag != null)
            {
                lpFrag.refreshSettings(SequencerActivity.isPianoMode(SequencerActivity.this), false);
            }
            MainEditorFragment mFrag = getMainEditorFragment();
            if (mFrag != null)
            {
                mFrag.refreshSettings(SequencerActivity.isRecordingMode(SequencerActivity.this), false, false);
            }
            PianoGridFragment2 pianoFrag = getPianoFragment();
            if (pianoFrag != null)
            {
                pianoFrag.refreshSettings(SequencerActivity.isRecordingMode(SequencerActivity.this), false, true);
            }
            SongEditorFragment songFrag = getSongEditorFragment();
            if (songFrag != null)
            {
                songFrag.refreshSettings(SequencerActivity.isRecordingMode(SequencerActivity.this));
            }

            SequencerActivity.applyEffectsToTrack(SequencerActivity.this, SequencerActivity.getProject(SequencerActivity.this).getSelectedTrackIndex(), true, 0, -1.0f, -1.0f, 0.0f);
            SequencerActivity.getProject(SequencerActivity.this).updateSettings();
        }

        @Override
        public void onOpenRequested()
        {
            // Opening does nothing while the song is busy. While caching, a message is shown
            // instead.
            if (!SequencerActivity.isSongBusy(SequencerActivity.this))
            {
                if (!SequencerActivity.getProject(SequencerActivity.this).isCaching())
                {
                    SequencerActivity.applySettings(SequencerActivity.this);
                }
                else
                {
                    com.pellabex.customui.DialogHelper.showMessage(SequencerActivity.this, getString(R.string.cant_while_caching), Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onClosed() {

        }
    });
}
private void updateNoteLengthFragment()
{
    NoteLengthsFragment frag = (NoteLengthsFragment) getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
    if (frag != null)
    {
        // The fragment is marked initialized only once.
        if (!frag.isInitialized()) frag.setInitialized(true);

        boolean isMember;
        // Groups at version 134 or newer check membership by user id, and older groups check it by
        // user name.
        if (project.groupData.getAppVersion() != null && project.groupData.getAppVersion() >= 134)
        {
            isMember = project.isMemberById(app.getCurrentUserId());
        }
        else
        {
            isMember = project.isMemberByName(app.getUserName());
        }

        // For a member with no active song, the switch is locked and the view is not updated
        // further.
        if (isMember)
        {
            GroupHandler.SongState songState = project.songState;
            if (songState == null || !songState.active)
            {
                frag.lockSwitch();
                return;
            }
        }

        GroupHandler.SongState songState = project.songState;
        // The switch is on only with an active song and no song-chooser fragment present.
        boolean switchOn = songState != null && songState.active && getChooseSongFragment() == null;

        frag.setSwitchEnabled(switchOn);
        frag.updateView();
    }
}
    private boolean drawerOpen2 = false;
    private boolean pendingUpdate = false;
    private boolean initialized = false;
    private boolean resumedOnce = false;
    private boolean closing = false;
    private boolean flagF = false;
    private boolean menuShown = false;
    boolean restoring = false;

    /**
     * Places a newly added loop in the looper fragment's list. Every insert into loopList is
     * paired with insertLoopAt or moveLoop on the same index, so the list and the fragment stay in
     * step.
     */
    private void configureLoopEngine(final LoopNative loop, boolean addedFromSong, boolean shouldCache) {

        project.sortLoops();

        LooperFragment looperFragment = getLooperFragment();

        if (looperFragment != null) {
            String id_str = loop.getLoopId();
            // Only null is screened here. Any other id must parse as a long, or parseLong throws
            // NumberFormatException.
            if (id_str != null)
                looperFragment.selectLoopById(Long.parseLong(id_str), false);

            List<app.ui.LoopInfo> loopList = looperFragment.getLoops();
            // Unless actionLocked, slot 0 always holds the current loop: it is added to an empty
            // list, otherwise it replaces the row already there.
            if (!actionLocked) {
                if (loopList == null) {
                    loopList = new ArrayList<>();
                }
                if (loopList.size() == 0) {
                    loopList.add(new app.ui.LoopInfo(project.getCurrentLoop()));
                } else {
                    loopList.set(0,new app.ui.LoopInfo(project.getCurrentLoop()));
                }
            }

            looperFragment.updateDisplay(project.getLooperMeasures());

            // Loops added from a song return here. They skip placement, caching and
            // onLoopsChanged, and the fragment refreshes from the project instead.
            if (addedFromSong) {
                looperFragment.setGroupAndRefresh(project);
                return;
            }

            int insertAt = 0;

            boolean showPlacementDialog = false;

            // Proposed loops always go at the end. The first proposed loop also appends a -2
            // header, so a list of 5 rows gets the header at 5 and the loop at 6.
            if (loop.getIs_proposed()) {
                boolean loopFound = false;
                for (app.ui.LoopInfo l : loopList) {
                    if (l != null && l.isProposed()) {
                        loopFound = true;
                        break;
                    }
                }
                if (loopFound) {
                    insertAt = loopList.size();
                    loopList.add(new app.ui.LoopInfo(loop));
                    looperFragment.insertLoopAt(insertAt);
                } else {
                    insertAt = loopList.size();
                    LoopNative proposedHeader = new LoopNative(false);
                    proposedHeader.setLoopId("1");
                    // type -2 marks the header row of proposed loops
                    proposedHeader.setType(-2);
                    loopList.add( new app.ui.LoopInfo(proposedHeader));
                    loopList.add(new app.ui.LoopInfo(loop));
                    looperFragment.moveLoop(insertAt, 2);
                }
            } else {
                MemberProfile yData = null;
                MemberProfile gData = null;
                String guest = app.getCurrentSongKey();

                yData = project.findSongData(guest);
                gData = project.findSongData(project.groupData.getCreator());

                Map<String, String> catInfo = null;

                // The current song key's profile supplies the categories when it has category
                // names. The creator's profile is read only when it has none. If names exist but
                // the category map is empty, catInfo stays null and the creator is not consulted.
                if (yData != null && yData.getLoopCategoryNames() != null && yData.getLoopCategoryNames().size() > 0) {
                    if (yData.getLoopCategories() != null && yData.getLoopCategories().size() > 0) {
                        catInfo = yData.getLoopCategories();
                    }
                } else if (gData != null) {
                    if (gData.getLoopCategoryNames() != null && gData.getLoopCategoryNames().size() > 0) {
                        if (gData.getLoopCategories() != null && gData.getLoopCategories().size() > 0) {
                            catInfo = gData.getLoopCategories();
                        }
                    }
                }

                if (loop.getLoopId() != null && catInfo != null && catInfo.size() > 0) {
                    String lid = loop.getLoopId();
                    String name = null;
                    for (Map.Entry<String, String> entry : catInfo.entrySet()) {
                        if (entry.getKey().equals(lid)) {
                            name = entry.getValue();
                            break;
                        }
                    }
                    if (name != null) {
                        // pos counts rows up to and including the category header whose name
                        // matches, so the loop lands right after that header. A header at index 2
                        // gives pos 3 and an insert at 3. If no header matches, pos ends at the
                        // list size and the loop is appended.
                        int pos = 0;
                        for (app.ui.LoopInfo i : loopList) {
                            pos++;
                            // type -1 is a category header row
                            if (i.getType() == -1) {
                                if (i.getLoopName().equals(name)) {
                                    break;
                                }
                            }
                        }
                        insertAt = pos;
                        loopList.add(insertAt, new app.ui.LoopInfo(loop));
                        looperFragment.insertLoopAt(insertAt);
                    } else {
                        showPlacementDialog = true;
                    }
                } else {
                    showPlacementDialog = true;
                }

                // The size is still 1 only when nothing was inserted above. The loop then goes
                // straight after the current-loop row at index 1, and the fallback placement is
                // skipped.
                if (loopList.size() == 1) {
                    insertAt = 1;
                    loopList.add(new app.ui.LoopInfo(loop));
                    looperFragment.insertLoopAt(insertAt);
                    showPlacementDialog = false;
                }

                if (showPlacementDialog) {
                    // Play-type-2 loops are grouped after a -3 header row. i_pos counts through
                    // the first matching row, so the insert falls right after it.
                    if (loop.getPlayType() == 2) {
                        boolean loopFound = false;
                        int i_pos = 0;
                        for (app.ui.LoopInfo l : loopList) {
                            i_pos++;
                            if (l != null &&  l.getPlayType() == 2  || (l.getType() == -3)) {
                                loopFound = true;
                                break;
                            }
                        }

                        if (!loopFound) {
                            // With no such group yet, the -3 header and the loop go before the
                            // first proposed row or -2 header, or at the end if there is none.
                            // This keeps proposed loops last. moveLoop reports both new rows.
                            int pr_pos = 0;
                            for (app.ui.LoopInfo l : loopList) {
                                if (l != null && (l.isProposed() || l.getType() == -2)) {
                                    break;
                                }
                                pr_pos++;
                            }
                            LoopNative playTypeHeader = new LoopNative(false);
                            playTypeHeader.setLoopId("1");
                            playTypeHeader.setType(-3);
                            loopList.add(pr_pos, new app.ui.LoopInfo(playTypeHeader));
                            loopList.add(pr_pos + 1, new app.ui.LoopInfo(loop));
                            looperFragment.moveLoop(pr_pos, 2);
                        } else {
                            insertAt = i_pos;
                            loopList.add(insertAt, new app.ui.LoopInfo(loop));
                            looperFragment.insertLoopAt(insertAt);
                        }
                    } else {
                        // Other loops go in front of the first row that shares their type or is
                        // any header row (-1, -2 or -3). If no row matches, pos equals the list
                        // size and the loop is appended.
                        int pos = 0;
                        for (app.ui.LoopInfo li : loopList) {
                            if (li != null && (loop.getType() == li.getType()
                                    || li.getType() == -1
                                    || li.getType() == -2
                                    || li.getType() == -3)) {
                                break;
                            }
                            pos++;
                        }
                        // Defaults to 1 so a match at index 0 does not push the loop ahead of the
                        // current-loop row in slot 0. A match at 3 inserts at 3; a match at 0
                        // inserts at 1 unless actionLocked, which keeps 0.
                        insertAt = 1;
                        if (actionLocked || pos != 0) {
                            insertAt = pos;
                        }

                        loopList.add(insertAt, new app.ui.LoopInfo(loop));
                        looperFragment.insertLoopAt(insertAt);
                    }
                }
            }
        }

        // Caching runs only after placement, and onLoopsChanged is the last step on every path
        // that does not return early.
        if (shouldCache) {
            cacheLoopAsync(loop);
        }
        project.onLoopsChanged();
    }

    /**
     * Adds a right-edge overlay the width of side_grip_width. The overlay removes itself when its
     * animation ends, so each call adds one short-lived view.
     */
    private void showSideGripArrows() {
        final SideGripArrowsView overlay = new SideGripArrowsView(this);
        int widthPx = (int) getResources().getDimension(R.dimen.side_grip_width);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(widthPx, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.END;
        overlay.setLayoutParams(lp);

        final FrameLayout gripLayout = findViewById(R.id.BossFrameLayout);
        gripLayout.addView(overlay);
        overlay.startAnimation();
        overlay.setOnAnimDoneListener(new SideGripArrowsView.OnAnimDoneListener() {
            @Override
            public void onAnimDone() {
                gripLayout.removeView(overlay);
            }
        });
    }

    /**
     * Acts only while page 1 is current and the looper fragment is visible.
     */
    private void applyLooperVolumeChange() {
        int currentItem = viewPager.getCurrentItem();
        if (currentItem == 1) {
            LooperFragment lf = getLooperFragment();
            if(lf != null && lf.isVisible()) {
                lf.applyVolumeChange();
            }
        }
    }

    /**
     * Analyzer sending is switched off on the native group even if no analyzer fragment is
     * present. The icon is reset only when one was removed.
     */
    private void removeAnalyzerFragment() {
        if(project != null) {
            if(project.nativeGroup != null) {
                project.nativeGroup.SetSendAnalyzer(false, 0);
            }
        }
        AnalyzerFragment analyzerFragment = getAnalyzerFragment();
        if ( analyzerFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(analyzerFragment).commit();
            FrameLayout drawer = getSequencerDrawer();

            if (drawer != null) {
                MyTextImageView analyzerIcon = drawer.findViewById(R.id.Analyzer);
                if(analyzerIcon != null) {
                    analyzerIcon.setIcon(R.drawable.analyzer_icon, true);
                }
            }
        }

    }

    /**
     * State is flushed and the editor refreshed before the loops are rebuilt. The tempo dialog
     * opens only after ReEstablishLoopsTask completes; on failure just the error message is shown.
     */
    private void rebuildWithTempo(final MyTextImageView view, final TextView label) {

        app.flushState();
        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        if (mainEditorFragment != null) {
            mainEditorFragment.refreshEditor();
        } else {
            PianoGridFragment2 pf = getPianoFragment();
            if (pf != null) {
                pf.refreshGrid();
            }
        }
        new ReEstablishLoopsTask(this, project, true, new ReEstablishLoopsTask.ReEstablishListener() {
            @Override
            public void onCompleted() {
                // Captured once when the dialog opens. onConfirm compares against it with exact
                // float equality to decide whether the tempo changed.
                final float startTempo = project.getTempo();
                new TempoPickerDialog(SequencerActivity.this,
                        startTempo,
                        getApp(SequencerActivity.this).getCurrentSongKey(),
                        project.groupData)
                    .setListener(new TempoPickerDialog.TempoListener() {
                        @Override
                        public void onCancel(float tempo, boolean dirty) {
                            if (getDrawerMenu(SequencerActivity.this) != null) {
                                closeDrawerMenu(SequencerActivity.this);
                            }
                            // A cancel with dirty set keeps the last previewed tempo and caches
                            // with it. A clean cancel reduces the loops instead.
                            if (dirty) {
                                getApp(SequencerActivity.this).setTempo(tempo);
                                // The group keeps both forms: (int) truncates, so 120.75 is stored
                                // as 120 while setTempo2 keeps 120.75.
                                project.groupData.setTempo((int)tempo);
                                project.groupData.setTempo2(tempo);
                                if (label != null) {
                                    // String.format without a Locale uses the default locale, so
                                    // the decimal separator can be a comma.
                                    label.setText(String.format("%.2f", tempo));
                                }
                                if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                    getApp(SequencerActivity.this).setPendingAction(true, 1);
                                }
                            } else {
                                project.nativeGroup.ReduceAllLoops();
                            }
                        }

                        @Override
                        public void onTempoChanged(float tempo) {
                            // Each preview step resets the loop caches when PrefCacheLoops is on,
                            // which it is by default.
                            if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                project.nativeGroup.ResetAllLoopsCache();
                            }
                            getApp(SequencerActivity.this).setTempo(tempo);
                            project.groupData.setTempo((int)tempo);
                            project.groupData.setTempo2(tempo);
                            if (label != null) {
                                label.setText(String.format("%.2f", tempo));
                            }
                        }

                        @Override
                        public void onConfirm(float tempo, boolean dirty) {
                            if (getDrawerMenu(SequencerActivity.this) != null) {
                                closeDrawerMenu(SequencerActivity.this);
                            }

                            boolean doit = dirty;
                            if (startTempo != tempo) {
                                if ((project.groupData.getCreatorId() != null) && ((getApp(SequencerActivity.this).getUserName().equals(project.groupData.getCreatorId()))) || (project.groupData.getCreator().equals(getApp(SequencerActivity.this).getCurrentSongKey()))) {
                                    doit = true;
                                }
                            }

                            if (doit) {
                                refreshTempoViews(SequencerActivity.this);
                            }

                            if (startTempo != tempo) {
                                // refresh the tempo title text
                                TextView tempoText = findViewById(R.id.TempoTitleText);
                                if (tempoText != null) {
                                    DecimalFormat df = new DecimalFormat("0.#");
                                    tempoText.setText(df.format(project.getTempo()));
                                }
                                // When the native group holds a tempo time-adjust holder, caching
                                // waits for UpdateTempoAsync to succeed; otherwise it runs at
                                // once.
                                if (project.nativeGroup.HasTempoChangeTimeAdjustHolder()) {
                                    new UpdateTempoAsync(SequencerActivity.this, project, getApp(SequencerActivity.this).getApiClient(), new UpdateTempoAsync.TempoCallback() {
                                        @Override
                                        public void onSuccess() {
                                            if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                                getApp(SequencerActivity.this).setPendingAction(true, 1);
                                            }
                                        }
                                    }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
                                } else {
                                    if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                        getApp(SequencerActivity.this).setPendingAction(true, 1);
                                    }
                                }
                            } else {
                                // An unchanged tempo reduces the loops instead of recaching.
                                project.nativeGroup.ReduceAllLoops();
                            }
                            // update the view text
                            label.setText(String.format("%.2f", tempo));
                        }

                        @Override
                        public void onDismissed() {
                            onTempoDialogDismissed(SequencerActivity.this);
                        }
                    });
            }

            @Override
            public void onFailed() {
                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.loop_rebuild_error), Toast.LENGTH_LONG).show();
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
    }

    /**
     * Tracks are removed on the calling thread, while the renaming and view updates run on the UI
     * thread.
     */
    private void clearAllLoops() {
        project.getCurrentLoop().RemoveAllTracks();
        // runOnUiThread ensures UI update
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new name is the loop string plus the loop count plus one, so a project with
                // 3 loops gets "<loop> 4".
                getProject(SequencerActivity.this).getCurrentLoop().setLoopName(getString(R.string.loop) + " " + Integer.toString(getProject(SequencerActivity.this).getLoopList().size() + 1));
                if (getTitleEdit(SequencerActivity.this) != null) {
                    getTitleEdit(SequencerActivity.this).setText(getProject(SequencerActivity.this).getLoopName());
                }
                setDirty(SequencerActivity.this, true);
                SongEditorFragment edf = getSongEditorFragment();
                if (edf != null) {
                    edf.refreshState(false);
                }
                setLoading(SequencerActivity.this, false);
            }
        });
    }

    /**
     * Events are erased only when the selected track has type 3. With no selection it does
     * nothing.
     */
    private void hideSpinner() {
        if (project.getSelectedTrack() != null) {
            if (project.getSelectedTrack().getTrack_type() == 3) {
                project.eraseTrackEvents();
            }
        }
    }

    /**
     * With any songs present, a confirmation must be accepted before the time-signature rebuild.
     * Cancel does nothing, and an empty or null song list goes straight to rebuildWithGroup.
     */
    private void bindLabelView(final MyTextImageView view, final TextView label) {
        if (project.songList != null && project.songList.size() > 0) {
            new GoodDialog(this,
                    getString(R.string.wait_a_sec),
                    getString(R.string.destroy_song),
                    true,
                    true,
                    getString(R.string.cancel),
                    getString(R.string.cont),
                    false,
                    ContextCompat.getColor(this, R.color.new_white),
                    ContextCompat.getColor(this, R.color.red))
                .setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                runRebuildWithGroup(SequencerActivity.this, view, label);
            }

            @Override
            public void onCancel() {}
        });
        } else {
            rebuildWithGroup(view, label);
        }
    }

    private void rebuildWithGroup(final MyTextImageView view, final TextView label) {

        app.flushState();
        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        if (mainEditorFragment != null) {
            mainEditorFragment.refreshEditor();
        } else {
            PianoGridFragment2 pf = getPianoFragment();
            if (pf != null) {
                pf.refreshGrid();
            }
        }
        new ReEstablishLoopsTask(this, project, true, new ReEstablishLoopsTask.ReEstablishListener() {
            @Override
            public void onCompleted() {
                new TimeSigPickerDialog(
                        SequencerActivity.this,
                        project.groupData).setListener(new TimeSigPickerDialog.OnTimeSigSelectedListener() {
                    @Override
                    public void onUnchanged() {
                        if (getDrawerMenu(SequencerActivity.this) != null) {
                            closeDrawerMenu(SequencerActivity.this);
                        }
                        if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                            getApp(SequencerActivity.this).setPendingAction(true, 1);
                        }
                    }

                    @Override
                    public void onTimeSigSelected(int beats, int resolution, String name, boolean dirty) {
                        if (getDrawerMenu(SequencerActivity.this) != null) {
                            closeDrawerMenu(SequencerActivity.this);
                        }

                        boolean doit = dirty;
                        // The change goes ahead when the dialog reports dirty, or when the name
                        // differs and the group has no add-names or exactly one. Otherwise only
                        // the not_only_member message is shown and nothing is applied.
                        if (!label.getText().toString().equals(name)) {
                            if (getProject(SequencerActivity.this).groupData.getAddNames() == null || project.groupData.getAddNames().size() == 1) {
                                doit = true;
                            }
                        }

                        if (doit) {
                            // do the rebuild here
                            if (project.songSession != null) {
                                if (project.shouldBePlayingSong()) {
                                    stopPlaybackForSong(SequencerActivity.this);
                                    resetSongState(SequencerActivity.this);
                                }

                                LooperFragment lf = getLooperFragment();
                                if (lf != null) {
                                    lf.refreshCacheItems();
                                }

                                SongDetails song = project.buildCurrentSongData(-1);
                                project.removeCurrentSong();
                                SongEditorFragment edf = getSongEditorFragment();
                                if (edf != null) {
                                    edf.saveAndClose();
                                    edf.clearRowCaches();
                                }

                                CollabGroup group = project.groupData;

                                if (project.songList != null) {
                                    String songUserName = song.getUserName();
                                    int songIndex = -1;
                                    Long songId = song.getId();

                                    // Songs match by id. Username matching applies only when the
                                    // build version is below 134. A match replaces that entry in
                                    // place; otherwise the snapshot is appended.
                                    int in = 0;
                                    for (SongDetails ss : getProject(SequencerActivity.this).songList) {
                                        boolean equal = false;
                                        if (songId != null && ss.getId() != null && ss.getId().longValue() == songId.longValue()) {
                                            equal = true;
                                        }
                                        // this for really old songs
                                        else if (getApp(SequencerActivity.this).getServerVersion() < 134 && songUserName != null && ss.getUserName() != null && ss.getUserName().equals(songUserName)) {
                                            equal = true;
                                        }
                                        if (equal) {
                                            songIndex = in;
                                            break;
                                        }
                                        in++;
                                    }

                                    if (songIndex > -1) {
                                        project.songList.set(songIndex,song);
                                    } else {
                                        project.songList.add(song);
                                    }
                                } else {
                                    project.songList.add(song);
                                }
                            }

                            // The new time signature is written to the group and app only after
                            // the song list has been updated.
                            project.groupData.setTimeSigUpper(beats);
                            project.groupData.setTimeSigLower(resolution);
                            label.setText(name);
                            getApp(SequencerActivity.this).updateTimeSig(beats, resolution);
                        } else {
                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.not_only_member), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
            @Override
            public void onFailed() {
                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.loop_rebuild_error) + " 801", Toast.LENGTH_LONG).show();
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
    }

    /**
     * Fades the blurred view to 0.05 alpha over 300 ms, then removes it. If the view is absent,
     * nothing happens.
     */
    private void hideBlurredView() {
        final FrameLayout backgroundLayout = findViewById(R.id.seqBackgroundLayout);
        final View blurredView = backgroundLayout.findViewById(R.id.BlurredView);
        if (blurredView != null) {
            blurredView.animate().alpha(0.05f).setDuration(300).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // A view's animate() hands back the same animator each time, so the listener
                    // is cleared to keep it from firing for later animations on this view.
                    blurredView.animate().setListener(null);
                    backgroundLayout.removeView(blurredView);
                }
            }).start();
        }
    }

    private CacheLoopsTask cacheLoopsTask;

    private SongExportHandler songExportHandler;

    private DBMeterFragment dbMeterFragment;

    private long lastTouchTime;


    private long lastClickTime;

    public int screenWidth;

    public int screenHeight;

    private EditText editLoopName;

    private TextView statusText;

    private boolean playbackStopped;

    private MyImageView iconButton;

    private String pendingText;

    private boolean keyboardOpen = false;

    private boolean transferInProgress = false;

    private boolean countInEnabled = false;

    private boolean metronomeOn = false;

    private boolean drumMode = false;

    private boolean showingDialog = false;

    boolean fragmentsAttached = false;

    boolean pagerReady = false;

    private void promptUnsyncedLoops() {
        // Show options to save the selected loops / songs to the cloud
        if (!app.isNetworkAvailable()) {
            DialogHelper.showMessage(this, getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
            return;
        }
        if (!project.hasUnsavedChanges(app)) {
            DialogHelper.showMessage(this, getString(R.string.synced), Toast.LENGTH_LONG).show();
            return;
        }
        new UnSyncedDialog(this, project).setListener(new UnSyncedDialog.UnSyncedCallback() {

            @Override
            public void onItemSelected(SyncListItem selection) {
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
                                getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                    } else {
                        syncLoopsAndSongs(loopList, songList);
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
                            getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                } else {
                    SequencerActivity.syncAll(SequencerActivity.this, true);
                }
            }


        });
    }

    /** One sync of these loops and songs; the project's copies take the server's ids and offline actions. */
    private void syncLoopsAndSongs(List<LoopInfo> loopList, List<SongDetails> songList) {
        // do sync without prompting them
        new SyncLoopsTask(SequencerActivity.this, project, loopList, songList, new SyncLoopsTask.SyncLoopsCallback() {

            @Override
            public void onNoCredits() {
                // The dialog is shown only while the activity is still alive,
                // because the task may finish after it is destroyed.
                if (!isDestroyed())
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.need_loop_credits), Toast.LENGTH_LONG).show();
            }


            @Override
            public void onSuccess(SyncBundle bundle) {
                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.success), Toast.LENGTH_LONG).show();
                // The icon turns gray only when nothing else is left unsynced.
                if (!project.hasUnsavedChanges(app)) {
                    syncIcon.setImageResource(R.drawable.sync_icon_gray);
                }
                if (bundle != null) {
                    List<LoopInfo> loopDataList = bundle.getLoopDataList();
                    if (loopDataList != null) {
                        // Each returned loop is applied: the one synced alone, or
                        // every one Sync All sent. A loop created offline is still
                        // stored under its offline id, so lookup falls back to that
                        // id before giving up.
                        for (LoopInfo offLoop : loopDataList) {
                            // update local loop
                            LoopInfo loop = project.getLoopById(offLoop.getId());
                            if (loop == null && offLoop.getOfflineId() != null) {
                                loop = project.getLoopById(offLoop.getOfflineId());
                            }
                            if (loop != null) {
                                // Both the LoopInfo and the native loop must take the
                                // server id. If either kept the offline id, later
                                // lookups by the server id would miss it.
                                loop.setId(offLoop.getId());
                                loop.setOfflineAction(offLoop.getOfflineAction());
                                // update native loop data structure
                                LoopNative loopNative = project.getLoopWithId(offLoop.getId());
                                if (loopNative == null && offLoop.getOfflineId() != null) {
                                    loopNative = project.getLoopWithId(offLoop.getOfflineId());
                                }
                                if (loopNative != null) {
                                    // The native side keeps its loop id as a decimal
                                    // string, e.g. 1234 becomes "1234".
                                    loopNative.setLoopId(Long.toString(offLoop.getId()));
                                    loopNative.setOffline_action(offLoop.getOfflineAction());
                                }
                            }
                        }
                        // refresh looper
                        LooperFragment looperFragment = getLooperFragment();
                        if (looperFragment != null) {
                            looperFragment.refreshUi();
                        }
                        // refresh song editor
                        SongEditorFragment songEditorFragment = getSongEditorFragment();
                        if (songEditorFragment != null) {
                            songEditorFragment.setSongState(project);
                            songEditorFragment.invalidateSelectedLoop();
                        }
                    }
                    List<SongDetails> songDetailsList = bundle.getSongDataList();
                    if (songDetailsList != null) {
                        // Same rule as for loops: each returned song is applied,
                        // looked up by server id first and then by offline id.
                        for (SongDetails offSong : songDetailsList) {
                            // update local song
                            SongDetails songDetails = project.getSongById(offSong.getId());
                            if (songDetails == null && offSong.getOfflineId() != null) {
                                songDetails = project.getSongById(offSong.getOfflineId());
                            }
                            if (songDetails != null) {
                                songDetails.setId(offSong.getId());
                                songDetails.setOfflineAction(offSong.getOfflineAction());
                                // update native song data structure
                                if (project.songSession != null && (project.songSession.song.getId().longValue() == offSong.getId().longValue() ||
                                        (offSong.getOfflineId() != null && project.songSession.song.getId().longValue() == offSong.getOfflineId().longValue()))) {
                                    project.songSession.song.setId(offSong.getId());
                                    project.songSession.songData.setId(Long.toString(offSong.getId()));
                                    project.songSession.song.setOfflineAction(offSong.getOfflineAction());
                                    project.songSession.songData.setOffline_action(offSong.getOfflineAction());
                                }
                            }
                        }
                        // refresh choose song frag
                        ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                        if (chooseSongFragment != null) {
                            chooseSongFragment.refreshSongs(project);
                        }
                    }
                }
            }

            @Override
            public void onError() {
                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.backend_failure) + " 807", Toast.LENGTH_LONG).show();
            }
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
    }

    private void playLoop(long loopId) {
        app.autoPlayLoop = false;
        LooperFragment looperFragment = getLooperFragment();
        if (looperFragment != null) looperFragment.stopPlayback();
        // Unsaved edits are written before the loop is copied for playback.
        if (project.loopDirty) {
            prepareLoop(true, false);
        }
        // Loop volume
        LoopNative loopNative = project.getLoopWithId(loopId);
        // Fallback volume of 0.74 used when no native loop exists for the id.
        float vol = 0.74f;
        if (loopNative != null) {
            vol = loopNative.GetLoopVolume();
        }
        // Set before the copy, so it stays true even when the copy fails and the error message is
        // shown.
        loadingLoop = true;
        final LoopInfo loop = project.copyLoop(this, app.getCurrentUserId(), app.getCurrentUserId(), loopId, null);
        if (loop != null) {
            runOnUiThread(new PlayLoopRunnable(this, loop, vol, loopId));
        } else {
            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.error_locating_loop) + " 472", Toast.LENGTH_LONG).show();
        }
    }

    private void removeMeterFragment() {
        // The fragment reference is cleared and the drawer icon is reset, so a second call does
        // nothing.
        if (dbMeterFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(dbMeterFragment).commit();
            dbMeterFragment = null;
            FrameLayout drawer = getSequencerDrawer();
            if (drawer != null) {
                MyTextImageView meterIcon = drawer.findViewById(R.id.DBMeter);
                if (meterIcon != null) meterIcon.setIcon(R.drawable.db_meter_icon, true);
            }
        }
    }

    private void sendLoopUpdate(long loopId) {
        // The loop id is sent as a decimal string.
        String loopIdStr = Long.toString(loopId);
        app.setPendingAction(true, 7, loopIdStr);
    }

    private void removeAllFragments(){
        // Each fragment getter is called twice. Any fragment that is absent is skipped.
        if (getMembersFragment() != null){
            getSupportFragmentManager().beginTransaction().remove(getMembersFragment()).commitAllowingStateLoss();
        }
        if (getMemberLoopsFragment() != null){
            getSupportFragmentManager().beginTransaction().remove(getMemberLoopsFragment()).commitAllowingStateLoss();
        }
        if (getLooperFragment() != null){
            getSupportFragmentManager().beginTransaction().remove(getLooperFragment()).commitAllowingStateLoss();
        }
        if (getMainEditorFragment() != null){
            getSupportFragmentManager().beginTransaction().remove(getMainEditorFragment()).commitAllowingStateLoss();
        }
        if (getPianoFragment() != null){
            getSupportFragmentManager().beginTransaction().remove(getPianoFragment()).commitAllowingStateLoss();
        }
        if (getChooseSongFragment() != null){
            getSupportFragmentManager().beginTransaction().remove(getChooseSongFragment()).commitAllowingStateLoss();
        }
        if (getSongEditorFragment() != null){
            getSupportFragmentManager().beginTransaction().remove(getSongEditorFragment()).commitAllowingStateLoss();
        }
        if (getNoteLenFragment() != null){
            getSupportFragmentManager().beginTransaction().remove(getNoteLenFragment()).commitAllowingStateLoss();
        }
    }

    private void saveSongDraft() {
        // Saves only when the looper fragment exists.
        LooperFragment looperFragment = getLooperFragment();
        if (looperFragment != null) {
            looperFragment.saveLoop(false, false);
        }
    }

    private void downloadLoop(long loopId, boolean finishBounce) {
        // Loads the selected loop and makes it active in the looper
        if (project.isCaching()) {
            DialogHelper.showMessage(this, getString(R.string.cant_while_caching), Toast.LENGTH_LONG).show();
        } else {
            // A loop already being edited takes precedence over the requested id for these checks,
            // but loopId is still what gets loaded.
            LoopInfo loop = project.editLoop;
            if (loop == null) {
                loop = project.getLoopById(loopId);
            }
            if (loop == null) {
                DialogHelper.showMessage(this, getString(R.string.error_locating_loop) + " 98", Toast.LENGTH_LONG).show();
                return;
            }
            if (project.nativeGroup == null) {
                DialogHelper.showMessage(this, getString(R.string.error_locating_proj) + " 138", Toast.LENGTH_LONG).show();
            } else {
                app.autoPlayLoop = false;
                if (project.songSession != null && project.songSession.songData != null) {
                    project.songSession.songData.SetSelectedLoop(null);
                }
                // Dirty work is saved first only when no edit is in progress.
                if (project.loopDirty && project.editLoop == null) {
                    prepareLoop(true, false);
                }
                boolean isChorus = false;
                // A null or zero type counts as not a chorus.
                if (loop.getType() != null && loop.getType() != 0) {
                    isChorus = true;
                }
                ProgressDialogManager pdm = new ProgressDialogManager(this);
                boolean showHudBar = false;
                // The progress bar is shown only when the activity is not finishing and this load
                // is not part of a bounce.
                if (!isFinishing() && !finishBounce) {
                    showHudBar = true;
                }
                new LoadLoopAsync(this, project, loopId, false, showHudBar, pdm, new LoadLoopCallback(this, loopId, showHudBar, finishBounce, isChorus)).execute(new Void[0]);
            }
        }
    }

    private void refreshLoopInfo(long loopId) {
        LoopInfo loop = project.getLoopById(loopId);
        LooperFragment looperFragment = getLooperFragment();
        // The loop info is updated only when both the fragment and the loop exist. The song editor
        // is refreshed in either case.
        if (looperFragment != null) {
            if (loop != null) {
                looperFragment.updateLoopEntry(loop);
            }
        }
        SongEditorFragment sef = getSongEditorFragment();
        if (sef != null) {
            // UPDATE THE LOOPS INFO WITHIN THE SONG
            sef.setSongState(project);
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

    private void startLoopUpload() {
        GroupLoopTransfer gt = new GroupLoopTransfer(this, project);
        GroupLoopTransfer.TransferListener listener = new GroupLoopTransfer.TransferListener() {

            @Override
            public void onLoadComplete() {
            }

            @Override
            public void onUploadStarted() {
                // Copied loops are cleared before the current loop is saved and reloaded.
                SequencerActivity.copiedLoopsOf(SequencerActivity.this).clear();
                LoopNative currLoop = project.getCurrentLoop();
                currLoop.setUserName(app.getUserProfile().getUserName());
                // The loop is marked as edited before saving, and only when it is dirty.
                if (project.loopDirty) {
                    app.markLoopEdited(project.groupData, currLoop.getLoopId());
                }
                project.saveCurrentLoop(SequencerActivity.this, true);
                if (editLoopName != null) {
                    editLoopName.setText(project.getLoopName());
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
                                        String token = task.getResult().getToken();
                                        app.setAuthToken(token);
                                    }
                                }
                            });
                        }
                    }
                    // Caching is cancelled here and re-enabled only after the retry below has been
                    // queued 300 ms later.
                    project.cancelCaching(true);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // retry loading the loop that was being edited
                                    if (project.editLoop != null) {
                                        // Only an edited loop with an id above 5 is marked dirty
                                        // before the retry. Lower ids re-download without that
                                        // flag.
                                        if (project.editLoop.getId() > 5L) {
                                            project.loopDirty = true;
                                        }
                                        SequencerActivity.requestLoopDownload(SequencerActivity.this, project.editLoop.getId(), false);
                                    }
                                    project.cancelCaching(false);
                                }
                            }, 300L);
                            new GoodDialog(SequencerActivity.this, getString(R.string.whoops), getString(R.string.error) + err, false, true);
                        }
                    });
                }
            }

            @Override
            public void onCanceled() {
                SequencerActivity.setTransferInProgress(SequencerActivity.this, false);
                SequencerActivity.setTransferCancelled(SequencerActivity.this, true);
            }

            @Override
            public void onLoopMissed() {
            }

            @Override
            public void onIntroFailed() {
            }

            @Override
            public void onNoLoops() {
            }

            @Override
            public void onUploadComplete(final LoopInfo loop, CollabGroup group, SongDetails song) {
                project.groupData = group;
                // An open song that has finished setting up is restarted only when the returned
                // song is the same song. The loop is opened only when there is no session, it is
                // still setting up, or no song came back.
                if (project.songSession != null && !project.songSession.settingUp && song != null) {
                    if (project.isSameSong(project.songSession.song, song)) {
                        project.removeCurrentSong();
                        project.startSongSession(SequencerActivity.this, song, app.getCurrentUserId(), getSongEditorFragment(), false);
                        ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                        if (chooseSongFragment != null) {
                            chooseSongFragment.refreshSongs(project);
                        }
                    }
                } else {
                    SequencerActivity.openLoop(SequencerActivity.this, project.getLoopWithId(loop.getId()));
                }
                // A queued download or play handles the refresh itself, so the loop list is
                // refreshed only when neither is pending.
                if (!SequencerActivity.hasPendingDownload(SequencerActivity.this) && !SequencerActivity.hasPendingPlay(SequencerActivity.this)) {
                    LooperFragment looperFragment = getLooperFragment();
                    if (looperFragment != null) looperFragment.reloadLoops();
                }

                MembersFragment membersFragment = getMembersFragment();
                if (membersFragment != null) {
                    membersFragment.updateLoop(project);
                }

                project.resetAutoSave(SequencerActivity.this);
                if (project.notMember && project.groupData.getProposers() != null) {
                    boolean tooManyProp = false;
                    // Frequency above 3 means the proposals list holds this user's id, or account
                    // id, four or more times. Either match counts.
                    if (Collections.frequency(project.groupData.getProposers(), app.getCurrentUserId()) > 3) {
                        tooManyProp = true;
                    } else if (Collections.frequency(project.groupData.getProposers(), app.getUserProfile().getAccountId()) > 3) {
                        tooManyProp = true;
                    }
                    if (tooManyProp) {
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.max_proposed_loops), Toast.LENGTH_LONG).show();
                    }
                }
                SequencerActivity.setTransferInProgress(SequencerActivity.this, false);
                // The edited loop is cleared only after the pending-download and retry checks
                // above have read it.
                project.editLoop = null;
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
                if (project.getLoops().size() == 1) {
                    delay = 1400L;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SequencerActivity.selectLoop(SequencerActivity.this, project.getLoopWithId(loop.getId()));
                    }
                }, delay);
                // The highlighted sync icon appears only when there are unsaved changes and a
                // network connection. Otherwise it is gray.
                if (project.hasUnsavedChanges(app)) {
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
        gt.startUpload(Boolean.TRUE.equals(project.groupData.getIsNewGroup()), project.loopDirty, isEditable, autoScroll);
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
    private EditText trackNameEdit;
    private String pendingMessage;
    private boolean menuOpen = false;
    private boolean introBlocked = false;
    private boolean exiting = false;
    /**
     * Counts exit calls refused while an autosave is running.
     */
    private int exitAttempts = 0;
    boolean hasSongChanges = false;

    /**
     * busy is cleared on both play and pause: stopped playback is no operation under way. The
     * recording timer stops on both play and pause, but only once the pager adapter exists.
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
            busy = false;
        }

        if(pagerAdapter != null)
        {
           updateModeIcons();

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
        Fragment synthFrag = getSupportFragmentManager().findFragmentByTag("SynthFragTag");
        // Each fragment is removed in its own transaction, and only when commitImmediately is set.
        if(synthFrag != null && commitImmediately)
        {
            getSupportFragmentManager().beginTransaction().remove(synthFrag).commit();
        }
        LivePianoFragment synthPianoFragment = getSynthPianoFragment();
        if(synthPianoFragment != null && commitImmediately)
        {
            getSupportFragmentManager().beginTransaction().remove(synthPianoFragment).commit();
        }
    }


    private void setTitleEditable(boolean showSyncing)
    {

        boolean networkAvailable = app.isNetworkAvailable();

        // Returns before any progress dialog is shown, so nothing needs hiding on this path.
        if(!networkAvailable)
        {
            DialogHelper.showMessage(this, getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
            return;
        }

        if(showSyncing)
        {
            DialogHelper.showLoadingDialog(this, getString(R.string.syncing));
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
                if(project.songSession.song.getOfflineAction() != 1 && project.songSession.song.getOfflineAction() != 2 && project.songSession.song.getOfflineAction() != 4 )
                project.songSession.song.setOfflineAction(3);
                project.songSession.songData.setOffline_action(3);
                if(project.groupData.getOfflineAction() != 1 && project.groupData.getOfflineAction() != 2 && project.groupData.getOfflineAction() != 4) {
                    project.groupData.setOfflineAction(3);

                }
            }
            else
            {

                if(project.groupData.getOfflineAction() != 1 && project.groupData.getOfflineAction() != 2 && project.groupData.getOfflineAction() != 4) {
                    project.groupData.setOfflineAction(3);

                }

            }
        }


        String projectPath;

        // Projects created by the current user sync under the owned path; all others sync under
        // the shared path.
        if(project.groupData.getCreator().equals(app.getUserName()))
        {
            projectPath = app.getOwnGroupsDir();
        }
        else
        {
            projectPath = app.getJoinedGroupsDir();
        }

        new SyncGroupTask(this, project, project.groupData, projectPath,  new SyncGroupTask.SyncGroupCallback() {
            @Override
            public void onNoCredits() {
                Activity activity = SequencerActivity.this;
                DialogHelper.showMessage(activity, activity.getString(R.string.need_loop_credits), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError() {
                if(!isDestroyed())
                {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.backend_failure) + " 569", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSuccess(SyncBundle syncBundle, Context context)
            {
                // The progress dialog is hidden here only when this call showed it.
                if(showSyncing)
                {
                    DialogHelper.dismissDialog();
                }

                ApplicationClass applicationClass = (ApplicationClass)context.getApplicationContext();

                SharedPreferences prefs = context.getSharedPreferences(
                        "com.pellabex.grouploop", Context
                                .MODE_PRIVATE);

                if(syncBundle != null && prefs != null && getProject(SequencerActivity.this) != null)
                {
                    // Only the first group in the bundle is used, and it replaces the local group
                    // object outright.
                    if(syncBundle.getGroupDataList() != null && syncBundle.getGroupDataList().size() > 0)
                    {

                        getProject(SequencerActivity.this).groupData = syncBundle.getGroupDataList().get(0);
                        getApp(SequencerActivity.this).saveGroup(getProject(SequencerActivity.this).groupData, false, true);

                        boolean isCreator = getProject(SequencerActivity.this).groupData.getCreator().equals(applicationClass.getUserName());
                        getProject(SequencerActivity.this).projectPath = isCreator ? applicationClass.getOwnGroupsDir() : applicationClass.getJoinedGroupsDir();
                        // Example: a group with id 42 owned by this user gets "<owned song
                        // path>/42". Creator status is read again from the synced group, not from
                        // the local group checked before the sync.
                        getProject(SequencerActivity.this).projectPath += "/" + Long.toString(getProject(SequencerActivity.this).groupData.getId().longValue());

                        // The stored autosave group and path are written together, so they always
                        // name the merged group.
                        prefs.edit().putLong("PrefAutoSaveGroup", getProject(SequencerActivity.this).groupData.getId()).apply();
                        prefs.edit().putString("PrefAutoSavePath", getProject(SequencerActivity.this).projectPath).apply();

                        if(syncBundle.getLoopDataList() != null)
                        {


                            for(LoopInfo loopInfoSync : syncBundle.getLoopDataList())
                            {
                                boolean replaced = false;


                                ListIterator<LoopInfo> localLoops = getProject(SequencerActivity.this).loopList.listIterator();

                                while (localLoops.hasNext()) {
                                    LoopInfo loopObj = localLoops.next();

                                    // An incoming loop replaces a local one when its id, or its
                                    // original id, equals the local id. Only the first match is
                                    // replaced, in place, so list order is kept. Example: local
                                    // ids [5, 7] and an incoming loop with id 9 and original id 7
                                    // give [5, 9]. The incoming id is unboxed here, so it must not
                                    // be null whenever a local loop has an id.
                                    if ((loopObj.getId() != null && loopObj.getId().longValue() == loopInfoSync.getId().longValue())
                                            || (loopInfoSync.getOfflineId() != null && loopObj.getId() != null
                                            && loopObj.getId().longValue() == loopInfoSync.getOfflineId().longValue())) {
                                        localLoops.set(loopInfoSync);
                                        replaced = true;
                                        break;
                                    }
                                }

                                // An incoming loop that matched no local loop is appended at the
                                // end.
                                if(!replaced)
                                {
                                    getProject(SequencerActivity.this).loopList.add(loopInfoSync);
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
                        if((getProject(SequencerActivity.this).groupData.getAppVersion() == null || getProject(SequencerActivity.this).groupData.getAppVersion() < 134) && getProject(SequencerActivity.this).songSession != null && getProject(SequencerActivity.this).songList != null)
                        {
                            for(SongDetails song : getProject(SequencerActivity.this).songList)
                            {
                                if(song.getSongKey() != null && song.getSongKey().equals(getProject(SequencerActivity.this).songSession.song.getSongKey()))
                                {
                                    getProject(SequencerActivity.this).startSongSession(SequencerActivity.this, song, applicationClass.getCurrentUserId(), getSongEditorFragment(), true);
                                    break;
                                }
                            }
                        }

                        if(getProject(SequencerActivity.this).groupData.getAppVersion() != null && getProject(SequencerActivity.this).groupData.getAppVersion() >= 134)
                        {
                            if(syncBundle.getSongDataList() != null)
                            {
                                for(SongDetails songSync : syncBundle.getSongDataList())
                                {
                                    boolean replaced = false;

                                    ListIterator<SongDetails> localSongs = getProject(SequencerActivity.this).songList.listIterator();

                                    while (localSongs.hasNext()) {
                                        SongDetails songObj = localSongs.next();

                                        // Songs merge by the same rule as loops. Each incoming
                                        // song is passed to the chooser whether it replaced a
                                        // local song or was appended.
                                        if ((songObj.getId() != null && songObj.getId().longValue() == songSync.getId().longValue())
                                                || (songSync.getOfflineId() != null && songObj.getId() != null
                                                && songObj.getId().longValue() == songSync.getOfflineId().longValue())) {
                                            localSongs.set(songSync);
                                            replaced = true;
                                            break;
                                        }
                                    }

                                    if(!replaced)
                                    {
                                        getProject(SequencerActivity.this).songList.add(songSync);
                                    }

                                    ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                                    if(chooseSongFragment != null)
                                    {
                                        chooseSongFragment.addSong(songSync);
                                    }

                                    // The session restarts from the incoming song when its id or
                                    // original id equals the open session's id. If several
                                    // incoming songs match, the session restarts once for each.
                                    if(getProject(SequencerActivity.this).songSession != null && ((songSync.getOfflineId() != null && getProject(SequencerActivity.this).songSession.song.getId() != null && getProject(SequencerActivity.this).songSession.song.getId().longValue() == songSync.getOfflineId().longValue()) || (songSync.getId() != null && getProject(SequencerActivity.this).songSession.song.getId() != null && songSync.getId().longValue() == getProject(SequencerActivity.this).songSession.song.getId().longValue())))
                                    {
                                        getProject(SequencerActivity.this).startSongSession(SequencerActivity.this, songSync, applicationClass.getCurrentUserId(), getSongEditorFragment(), true);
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
        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);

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
        if(memberSeen != null && project.groupData.getActiveMembers() != null)
        {
            boolean found = false;



            if(isActive)
            {
                for(ActiveMember activeMember : project.groupData.getActiveMembers())
                {
                    if(activeMember.getMemberName().equals(memberSeen))
                    {
                        found = true;
                        break;
                    }
                }

                // Members are keyed by name, so a repeat enter notice adds no duplicate.
                if(!found)
                {
                    ActiveMember newMember = new ActiveMember();
                    newMember.setMemberName(memberSeen);
                    newMember.setActiveTime(System.currentTimeMillis());
                    project.groupData.getActiveMembers().add(newMember);
                }
            }
            else
            {
                // A leave notice removes only the first entry with that name.
                Iterator<ActiveMember> iterator = project.groupData.getActiveMembers().iterator();
                while (iterator.hasNext()) {
                    ActiveMember activeMember = iterator.next();
                    if (activeMember.getMemberName().equals(memberSeen)) {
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

            if(project.pendingLoops != null)
            {
                Date currentDate = new Date();
                DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT);
                String dateOutput = df.format(currentDate);

                // Example line: "<has entered text> @3:45 PM". The time uses the device locale's
                // short format.
                String memberMessage = new StringBuilder().append(isActive? getString(R.string.has_entered_project): getString(R.string.has_left_project)).
                        append(" @").append(dateOutput).toString();

                project.pendingLoops.add(new StringPair(memberSeen, memberMessage));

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
                    looperFragment.refreshUi();
                }
                downloadLoop(10L, true);
            } else {
                introFragment.finishIntro(true);
                project.loopSession.setActiveLoop(null);
                // The loop id "-1" and a cleared dirty flag leave the intro loop unsaved. A
                // project with exactly one loop marks the group as having its first loop.
                project.getCurrentLoop().setLoopId("-1");
                project.loopDirty = false;
                if (project.getLoopCount() == 1) {
                    project.groupData.setFirstLoop(Boolean.TRUE);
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
            updateModeIcons();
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
                            LoopNative selectedLoop = getProject(SequencerActivity.this).getNativeLoop(loopId);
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
            GroupNative groupNative = project.nativeGroup;

            if(groupNative != null)
            {
                // While the mix is not ready, exit does nothing except the loop-file save above.
                if(!groupNative.getReadyToMix())
                    return;

                project.nativeGroup.SetInVolMode(false);

                // Worked count: calls made while exitAttempts is 0, 1 or 2 only show the toast and
                // return. The fourth call sees 3 and goes on to the forced exit. Nothing in this
                // method sets the counter back.
                if(app.saveInProgress)
                {
                    //give autosave a little time to save, if still have pressed back button a few times then just force the sequencer to quit out
                    if(exitAttempts++ < 3) {
                        DialogHelper.showMessage(this, getString(R.string.project_saving), Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // This is set before teardown starts and stays set even when the dirty check below
                // returns.
                exiting = true;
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

                    new InsertBeatTask(this, project.groupData, userLoginId, app.getApiClient()).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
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
                            public void onSuccess() {}

                            @Override
                            public void onFailure() {}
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
                // An edit loop never produced (no id) leaves the project's loop list as the server and disk have it.
                if (project.getEditLoop().getId() == null) project.loopList.remove(project.getEditLoop());

                // Storage is stopped, then closed, then dropped, so no later code in this method
                // can reach it.
                if(project.commentsLoader != null)
                {
                    project.commentsLoader.stop();
                    project.commentsLoader.release();
                    project.commentsLoader = null;
                }

                DialogHelper.dismissDialog();

                FirebaseCrashlytics.getInstance().log("Finish Sequencer Activity. Project name = " + project.groupData.getGroupName() + " creator = " + project.groupData.getCreator() + " is new = " + project.groupData.getIsNewGroup());

                // Only for saved groups the user belongs to or follows: the user's own
                // active-member entry is removed. The group is re-saved only when an entry was
                // actually removed.
                if(app != null && project != null && !project.groupData.getIsNewGroup())
                {
                    CollabGroup group = project.groupData;

                    if((group.getMemberIds() != null && group.getMemberIds().contains(app.getCurrentUserId())) || (group.getFollowers() != null && group.getFollowers().contains(app.getCurrentUserId())))
                    {
                        app.resetSongState(false, false, null);

                        if(group.getActiveMembers() != null)
                        {
                            Iterator<ActiveMember> iterator = group.getActiveMembers().iterator();
                            while(iterator.hasNext())
                            {
                                if(iterator.next().getMemberName().equals(app.getCurrentUserId()))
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

        final LoopNative loop = project == null ? null : project.getCurrentLoop();
        // An exit without a project or a current loop has no loop to save.
        if (loop == null) return;
        // Only the id is kept for the thread, so it works on whatever loop the cache holds under
        // that id when it runs.
        final String loopId = loop.getLoopId();

        // Measures and edit version are copied in before saving, so the saved loop carries them.
        project.loopSession.setLoopMeasures(loop.getLoopMeasures());
        loop.setEdit_version(project.loopSession.getEditVersion());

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
                        if(getSharedPreferences("com.pellabex.grouploop", MODE_PRIVATE).getBoolean("PrefCacheLoops",true)) {
                            loopNew.CacheLoop(false, false, true, true);
                        } else {
                            loopNew.BuildLoopWave(false, false);
                        }
                    }

                }
            }.start();
        }
    }


    private void refreshGroupTempo() {

        // Tempo refresh runs only for saved groups with a positive id. Its result and errors are
        // ignored.
        if (!project.groupData.getIsNewGroup() && project.groupData.getId() != null && project.groupData.getId() > 0L) {
            new UpdateGroupTempoRefreshTask(this, app.getApiClient(), false, project.groupData,new UpdateGroupTempoRefreshTask.UpdateGroupTempoRefreshCallback() {
                @Override
                public void onSuccess() {}

                @Override
                public void onFailure() {}
            }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
        }
    }
    private MyLinearProgBar progressBar;
    private boolean loopRecording = false;
    private boolean firstLoad = true;
    private boolean firstResume = true;

    /**
     * Each fragment may be missing, and the piano grid is refreshed only while it is visible.
     */
    private void refreshFragments() {
        LooperFragment looperFragment = getLooperFragment();
        if (looperFragment != null) {
            looperFragment.updatePlayingState();
        }
        SongEditorFragment songFragment = getSongEditorFragment();
        if (songFragment != null) {
            songFragment.updateTitle();
        }
        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        if (mainEditorFragment != null) {
            mainEditorFragment.refreshGrid();
        }
        PianoGridFragment2 pianoFragment2 = getPianoFragment();
        if (pianoFragment2 != null && pianoFragment2.isVisible()) {
            pianoFragment2.refreshGrid();
        }
    }

    private void hideKeyboard() {
        // Only groups that are online and have a positive id get UpdateGroupTimeSigTask. Either
        // outcome is shown as a message.
        if (!project.groupData.isOffline() && project.groupData.getId() != null && project.groupData.getId() > 0) {
            new UpdateGroupTimeSigTask(this, app.getApiClient(), true, project.groupData, new UpdateGroupTimeSigTask.UpdateGroupTimeSigListener() {
                @Override
                public void onSuccess() {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.success), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onFailure() {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.conn_error) + "  802", Toast.LENGTH_LONG).show();
                }
            }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
        }
    }

    /**
     * A visible piano grid takes priority and is closed through back handling. Otherwise the main
     * editor closes its panels and shows loop 0.
     */
    private void dismissTopFragment() {
        Fragment pianoFrag = getPianoFragment();
        MainEditorFragment mainFrag = getMainEditorFragment();
        if (pianoFrag != null && pianoFrag.isVisible()) {
            onBackPressed();
        } else if (mainFrag != null && mainFrag.isVisible()) {
            mainFrag.closePanels();
            mainFrag.showLoop(project, 0, true);
        }
    }

    private void addAnalyzerFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        AnalyzerFragment frag = AnalyzerFragment.newInstance();
        ft.add(R.id.seqBackgroundLayout, frag, "AnalyzerFragTag");
        ft.commit();
        frag.setListener(new AnalyzerFragment.WidthListener() {
            @Override
            public void onWidthChanged(int i) {
                // The send buffer mode and the indicator are set to 0 before the analyzer is
                // enabled with the new width. Nothing happens until a project with a native group
                // exists.
                if (project != null && project.nativeGroup != null) {
                    project.nativeGroup.setSend_buff_mode(0);
                    if (peakIndicator != null) peakIndicator.setMode(0);
                    project.nativeGroup.SetSendAnalyzer(true, i);
                }
            }
        });
        View drawer = findViewById(R.id.SeqSlidingDrawer);
        MyTextImageView analyzerIcon = drawer.findViewById(R.id.Analyzer);
        if (analyzerIcon != null) {
            analyzerIcon.setIcon(R.drawable.analyzer_icon_sel, true);
        }
    }

    /**
     * For every song owned by the current user, matched by id or by name, events whose loop id is
     * the -1 placeholder take the recorded loop's id. That id must parse as a long or parseLong
     * throws.
     */
    private void assignRecordedLoopId(LoopNative recLoop) {
        if (project.songList != null) {
            ListIterator<SongDetails> iterator = project.songList.listIterator();
            while (iterator.hasNext()) {
                SongDetails song = iterator.next();
                if ((song.getUserId() != null && song.getUserId().equals(app.getCurrentUserId())) || (song.getUserName() != null && song.getUserName().equals(app.getUserName()))) {
                    // The open song is rebuilt from current state and swapped into the list, and
                    // its session is restarted so the new ids take effect. Other songs are patched
                    // in place.
                    if (project.songSession != null && project.isSameSong(project.songSession.song, song)) {
                        SongDetails songDetails = project.buildCurrentSongData(-1L);
                        if (songDetails.getSongEvents() != null) {
                            for (SongEvent event : songDetails.getSongEvents()) {
                                // The null check comes first because comparing with -1L unboxes
                                // the Long.
                                if (event.getLoopId() != null && event.getLoopId() == -1L) {
                                    event.setLoopId(Long.parseLong(recLoop.getLoopId()));
                                }
                            }
                        }
                        iterator.set(songDetails);
                        project.startSongSession(this, songDetails, app.getCurrentUserId(), getSongEditorFragment(), false);
                    } else {
                        if (song.getSongEvents() != null) {
                            for (SongEvent event : song.getSongEvents()) {
                                if (event.getLoopId() != null && event.getLoopId() == -1L) {
                                    event.setLoopId(Long.parseLong(recLoop.getLoopId()));
                                }
                            }
                        }
                        ChooseSongFragment chooseFrag = getChooseSongFragment();
                        if (chooseFrag != null) {
                            chooseFrag.refreshSongs(project);
                        }
                    }
                }
            }
        }
    }

    private void onMeasureCountChanged(int oldMeasures, int newMeasures) {
        // The mask test is true only when newMeasures is not a power of two: 6 gives 5 & 6 = 4, so
        // the prompt shows, while 8 gives 7 & 8 = 0, so it does not. It runs only when the count
        // actually changed.
        if (oldMeasures != newMeasures && (newMeasures - 1 & newMeasures) != 0) {
            project.nativeGroup.muteAllButCurrentLoop();
            LooperFragment looperFragment = getLooperFragment();
            if (looperFragment != null) {
                looperFragment.refreshAdapterItems();
            }
            PromptManager pm = new PromptManager(this);
            pm.showOddMeasuresPrompt();
        }
        if (getPianoFragment() != null) {
            getPianoFragment().refreshGrid();
        } else if (getMainEditorFragment() != null) {
            getMainEditorFragment().refreshGrid();
        }
        // The new length is applied to the project and its songs, then auto-saved, before the bar
        // views change.
        project.setNewLoopMeasures(newMeasures);
        project.adjustSongLoopMeasures(newMeasures);
        project.autoSave(this, true, getString(R.string.adjust_measures), true, false);
        applyLoopBars(newMeasures);
        // Copying is offered only when the loop grew and already has content. Cancelling keeps the
        // new length with the added bars empty.
        if (newMeasures > oldMeasures && hasLoopContent()) {
            DialogHelper.showOptionsDialog(this, getString(R.string.copy_existing_events), getString(R.string.paste), new DialogHelper.ResultListener() {
                @Override
                public void onConfirm() {
                    // Events from position 0 up to the end of the old loop length are selected,
                    // copied, then pasted after the original.
                    int duration = oldMeasures * NativeAudioRenderer.BYTES_PER_BAR;
                    TimeConverter converter = new TimeConverter();
                    float pastePosition = converter.calculateBeats(oldMeasures, 120, project.getTimeSigUpper());
                    // Integer division sets how many copies follow the original bars. Going from 2
                    // to 8 measures gives 8 / 2 - 1 = 3 copies. Going from 3 to 8 gives 8 / 3 - 1
                    // = 1 copy, so bars 7 and 8 stay empty. This branch needs oldMeasures above
                    // zero.
                    int pasteCount = (newMeasures / oldMeasures) - 1;
                    project.getCurrentLoop().SetSelectedEventsInRange(0, duration);
                    project.getCurrentLoop().SetupForCopy(false, true);
                    project.getCurrentLoop().PasteCopiedLoopEvents((int) pastePosition, pasteCount, oldMeasures);
                    project.nativeGroup.getCurrentLoop().DeleteCopiedSelectedEvents();
                    PianoGridFragment2 pianoFrag = getPianoFragment();
                    if (pianoFrag != null && pianoFrag.isVisible()) {
                        pianoFrag.clearSelection();
                        pianoFrag.reloadEvents(project);
                    } else {
                        MainEditorFragment mainFrag = getMainEditorFragment();
                        if (mainFrag != null && mainFrag.isVisible()) {
                            mainFrag.clearSelection();
                            mainFrag.reloadEvents(project);
                        }
                    }
                    project.autoSave(SequencerActivity.this, false, getString(R.string.paste_events), true, false);
                    updateMeasureViews(newMeasures);
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    /**
     * Track events are erased before the instrument changes. Ids other than the four automation
     * kinds leave the instrument code as it was.
     */
    private void applyInstrument(SampleFile instrument) {
        project.eraseTrackEvents();
        if (instrument.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_POINTS) {
            project.setInstrWithCode(1005, false);
        } else if (instrument.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_LFO) {
            project.setInstrWithCode(1006, false);
        } else if (instrument.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_FORMULA) {
            project.setInstrWithCode(1022, false);
        } else if (instrument.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_CUSTOM) {
            project.setInstrWithCode(1023, false);
        }
        // Track state left over from the previous instrument is reset: recording, import, reverse
        // and trim flags, blob key, missing state and swing.
        project.getSelectedTrack().SetInstrTranferOldItems();
        project.getSelectedTrack().getFxChannel().reset();
        project.setSampleName(instrument.getSampleName());
        project.setSampleId(instrument.getId());
        project.setTrackType(3);
        project.setInstrType2(7);
        project.setIsRec2(false);
        project.setIsImport2(false);
        project.setIsRev2(false);
        project.setHold(false);
        project.setIsTrimmed2(false);
        project.setTrimStart(0);
        project.setTrimEnd(0);
        project.setSampBlobKey2("");
        project.getSelectedTrack().setIsMissing(false);
        project.setHasSyncFreq(false);
        project.setSampSku2(instrument.getProdId());
        project.getSelectedTrack().getSound_sculper().ResetSwing();
        // The engine is enabled only after all track fields are set.
        enableAudioEngine();
    }

    /**
     * index is both the loop type and the position in the typelist array, so it must lie inside
     * that array.
     */
    private void generateLoopName(int index) {
        String loopName = project.getLoopName();
        String prefix = getResources().getStringArray(R.array.typelist)[index];
        if (!loadingLoop) {
            // For a new loop, the number is one more than the loops of this type, then raised
            // until unused. With two loops of that type it tries "<prefix> 3", then "<prefix> 4"
            // if 3 is taken.
            int suffix = 1;
            for (LoopNative loop : project.getLoops()) {
                if (loop.getType() == index) {
                    suffix++;
                }
            }
            loopName = prefix + " " + Integer.toString(suffix);
            while (project.hasLoopWithName(loopName)) {
                suffix++;
                loopName = prefix + " " + Integer.toString(suffix);
            }
        } else {
            // For a loaded loop, a trailing " (n)" is stripped before a new " (k)" is added, so
            // suffixes never pile up. A taken "Bass" becomes "Bass (1)", then "Bass (2)".
            int index_num = 1;
            while (project.hasLoopWithName(loopName)) {
                String lastChar = loopName.substring(loopName.length() - 1);
                if (lastChar.equals(")")) {
                    int openBracketIndex = loopName.lastIndexOf("(");
                    if (openBracketIndex != -1) {
                        if (loopName.charAt(openBracketIndex - 1) == ' ') {
                            loopName = loopName.substring(0, openBracketIndex - 1);
                        } else {
                            loopName = loopName.substring(0, openBracketIndex);
                        }
                    }
                }
                loopName += " (" + Integer.toString(index_num) + ")";
                index_num++;
            }
        }
        // The session data and the current loop must carry the same name.
        project.loopSession.loop.setLoopName(loopName);
        project.getCurrentLoop().setLoopName(loopName);
    }

    private void applyTrackEffects(int status, boolean isRecording, int bufPos, float peakDb, float rmsDb, float dspLoadPercent) {
        // The float cast keeps this from being integer division, which would round to zero. The
        // result is one buffer period in microseconds: a 480-frame buffer at 48000 Hz gives 10000.
        final float MAX_DURATION_US = (NativeAudioRenderer.BUFFER_SIZE / (float)NativeAudioRenderer.SAMPLE_RATE) * 1_000_000.0f;
        // Dividing the reported load by one buffer period gives a ratio. The same ratio is passed
        // to the editor fragments below.
        checkEngineLoad(dspLoadPercent / MAX_DURATION_US);
        // A peak of -1 means no reading, so the indicator keeps its last values.
        if (peakIndicator != null && peakDb != -1.0f) {
            peakIndicator.setPeaks(peakDb, rmsDb);
        }
        // While syncing, only the load check and peaks are updated. Scrubber and page progress are
        // left as they are.
        if (isSyncing) {
            return;
        }
        if (viewPager != null) {
            int measures = project.getCurrentMeasures();
            int duration = measures * NativeAudioRenderer.BYTES_PER_BAR;
            // Progress is rounded to three decimals, e.g. bufPos 1234 of 10000 gives 0.123.
            // playPos is rebuilt from this rounded value, so it moves in steps of 1/1000 of the
            // loop.
            float progress = (float) (Math.round((float) bufPos / duration * 1000.0) / 1000.0);
            if (scrubber != null) {
                scrubber.setProgress(busy ? 0 : progress);
            }
            int playPos = (int) (progress * duration);
            switch (viewPager.getCurrentItem()) {
                case 1: {
                    if (status == 3) {
                        measures = project.getLooperMeasures();
                        duration = project.getTimeSigUpper() * project.getTimeSigLower() * 4 * measures;
                        int loopPartDuration = measures * NativeAudioRenderer.BYTES_PER_BAR;
                        // In state 3 the position wraps to one pass of the looper part, then is
                        // scaled into the longer duration. With 2 measures, a position of 2.5 bars
                        // wraps to 0.5 bars and gives progress 0.25.
                        int tempPlayPos = bufPos % loopPartDuration;
                        progress = (float) (Math.round((float) tempPlayPos / loopPartDuration * 1000.0) / 1000.0);
                        playPos = (int) (progress * duration);
                    }
                    LooperFragment lf = getLooperFragment();
                    if (lf != null) {
                        lf.updateProgress(status, isRecording, bufPos, playPos, duration, peakDb, rmsDb);
                    }
                    break;
                }
                case 2: {
                    measures = project.getLoopMeasures();
                    if (status == 3) {
                        duration = measures * NativeAudioRenderer.BYTES_PER_BAR;
                        LoopNative loop = project.getCurrentLoop();
                        if (loop != null) {
                            playPos = (int) (loop.getProg_bar_pos_frac() * duration);
                        }
                    }
                    MainEditorFragment mf = getMainEditorFragment();
                    PianoGridFragment2 pf = getPianoFragment();
                    float playPosInSeconds = (float) bufPos / (float) NativeAudioRenderer.SAMPLE_RATE;
                    if (mf != null && mf.isVisible()) {
                        if (!busy) {
                            mf.updateProgress(playPos, duration, isMuted, isPlaying, status == 1, dspLoadPercent / MAX_DURATION_US, playPosInSeconds);
                        } else {
                            mf.resetProgress();
                        }
                    } else if (pf != null && pf.isVisible()) {
                        if (!busy) {
                            pf.updateProgress(playPos, duration, isMuted, isPlaying, status == 1, dspLoadPercent / MAX_DURATION_US, playPosInSeconds);
                        } else {
                            pf.resetProgress();
                        }
                    }
                    break;
                }
                // This page reuses the duration worked out from getCurrentMeasures above. It is
                // not recomputed here.
                case 3: {
                    if (status == 3) {
                        float playPosInSeconds = (float) bufPos / (float) NativeAudioRenderer.SAMPLE_RATE;
                        SongEditorFragment sf = getSongEditorFragment();
                        if (sf != null && sf.isVisible()) {
                            if (!busy) {
                                sf.updateProgress(bufPos, duration, project.getCurrentMeasures(), isMuted, isPlaying, peakDb, rmsDb);
                                sf.setPlayTime(playPosInSeconds);
                            } else {
                                sf.resetProgress();
                            }
                        } else {
                            ChooseSongFragment csf = getChooseSongFragment();
                            if (csf != null) {
                                GroupHandler.SongSession ss = project.songSession;
                                if (ss != null) {
                                    // The song bar length is padded by one measure above 8, and is
                                    // 9 for 8 or fewer. So 12 becomes 13 and 4 becomes 9.
                                    int songMeasures = ss.songData.getMeasures();
                                    if (songMeasures > 8) {
                                        songMeasures++;
                                    } else {
                                        songMeasures = 9;
                                    }
                                    csf.updateProgress(bufPos, NativeAudioRenderer.BYTES_PER_BAR * songMeasures, playPosInSeconds, peakDb, rmsDb);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            // Cache progress is shown only while caching, and only when the pager exists.
            if (project.isCaching()) {
                progressBar.setProg(project.getCacheProgress());
            }
        }
    }

    private void addChatFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ChatFragment chatFragment = ChatFragment.newInstance();
        ft.add(R.id.seqBackgroundLayout, chatFragment, "ChatFragTag");

        ft.commit();

        chatFragment.setChatListener(new ChatFragment.ChatListener() {
            @Override
            public void onMessageSent() {
                handleChatMessageSent();
            }

            @Override
            public void onMessagesChanged() {
                chatFragment.setGroup(project);
            }
        });

        FrameLayout drawer = getSequencerDrawer();
        if (drawer != null) {
            MyTextImageView chatIcon = drawer.findViewById(R.id.Chat);
            if (chatIcon != null) {
                chatIcon.setIcon(R.drawable.chat_icon_sel, true);
            }
        }
    }

    /**
     * Every field is written to both the session loop data and the current loop, so the two stay
     * in step.
     */
    private void loadLoop(int loopType, int playType, boolean isProposed) {
        project.loopSession.loop.setType(loopType);
        project.getCurrentLoop().setType(loopType);
        project.loopSession.loop.setPlayType(playType);
        project.getCurrentLoop().setPlayType(playType);
        project.loopSession.loop.setEditVersion(project.getCurrentLoop().getEdit_version());
        project.loopSession.loop.setIsProposed(isProposed);
        project.getCurrentLoop().setIs_proposed(isProposed);

        FirebaseCrashlytics.getInstance().log("Before Load loop, OK pressed is proposed = " + isProposed
                + "  loop id = " + project.loopSession.loop.getId() + "  loop name = " + project.loopSession.loop.getLoopName());

        // A name is generated only for a loop that is not dirty. loadingLoop is still set at that
        // point, so generateLoopName takes its loading branch.
        if (!project.loopDirty) {
            generateLoopName(loopType);
        }
        // The flag is cleared only after naming, because generateLoopName reads it.
        loadingLoop = false;
    }

    /**
     * Text size changes in 1 sp steps, shrinking to no less than 10 sp or growing to no more than
     * 20 sp. 30 dp of width is kept free.
     */
    private void fitTitleText(CharSequence text) {
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
        float available = titleEdit.getWidth() - padding;
        // Before layout the width is zero, so nothing is measured.
        if (available <= 0) return;

        float textSize = 20f;
        float minSize = 10f;
        float textWidth = titleEdit.getPaint().measureText(text, 0, text.length());

        if (textWidth > available) {
            while (textWidth > available && textSize > minSize) {
                textSize--;
                titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                textWidth = titleEdit.getPaint().measureText(text, 0, text.length());
            }
        } else {
            // getTextSize returns pixels, and dividing by scaledDensity converts to sp so the size
            // can be compared with maxSize.
            float currentSize = titleEdit.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
            float maxSize = 20f;
            while (textWidth <= available && currentSize < maxSize) {
                currentSize++;
                currentSize = Math.min(currentSize, maxSize);
                titleEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, currentSize);
                textWidth = titleEdit.getPaint().measureText(text, 0, text.length());
            }
        }
    }

    /**
     * The song chooser replaces whatever sits in root_frame_song. When commitImmediately is false,
     * the transaction goes to pendingTransactions, which must then be non-null.
     */
    private void showChooseSongFragment(boolean showDialog, boolean isGroupPlayEnabled) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        final ChooseSongFragment chooseSongFragment = ChooseSongFragment.newInstance(showDialog, isGroupPlayEnabled);
        ft.replace(R.id.root_frame_song, chooseSongFragment, "ChooseSongFragTag");
        if (commitImmediately) {
            ft.commit();
        } else {
            pendingTransactions.add(ft);
        }
        chooseSongFragment.setListener(new ChooseSongFragment.ChooseSongListener() {
            @Override
            public void onNameSelected(String songName) {
                setSongTitle(songName);
            }

            @Override
            public void onLeftGripChanged(boolean enabled) {
                setPagingEnabled(enabled);
            }

            @Override
            public void onRightGripChanged(boolean next) {
                viewPager.setCurrentItem(viewPager.getCurrentItemReal() + (next ? 1 : -1), true);
            }

            @Override
            public void onMiddleGripChanged(boolean fullScreen) {
                setToolbarVisible(!fullScreen);
            }

            @Override
            public boolean isSongLocked() {
                return viewPager != null && viewPager.getCurrentItem() == 3;
            }

            @Override
            public void onLayoutReady() {
                // The song page is pager item 3, as in isSongLocked.
                if (viewPager.getCurrentItem() == 3) {
                    refreshSongPage();
                }
                UserProfile userProfile = app.getUserProfile();
                if (userProfile != null && project != null) {
                    chooseSongFragment.bindSongs(project, app.getUserProfile());
                } else {
                    // Without user data or a project, the failure is logged and the song list is
                    // hidden instead of loaded.
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("On UsersSongsFragInited Ud = null = " + (userProfile == null) + "  grouphandler == null = " + (project == null)));
                    setSongListShown(false);
                }
            }

            @Override
            public void onCommentBackgroundClicked() {
                onBackPressed();
            }

            @Override
            public void onCopySongRequested(SongDetails song) {
                // The copy gets a negative id built from a timestamp. The current user becomes its
                // owner, and it starts locked and not downloadable, with comments cleared and
                // enabled.
                project.songLoaded = true;
                SongDetails songDetails = song.clone();
                songDetails.setId(new SampleIdGenerator().newTimestampId() * -1L);
                songDetails.setOfflineAction(0);
                songDetails.setCommentNames(new ArrayList<>());
                songDetails.setLocked(true);
                songDetails.setDownloadable(false);
                songDetails.setCommentsDisabled(false);
                songDetails.setUserName(app.getUserName());
                songDetails.setUserId(app.getUserProfile().getUserEmail());
                songDetails.setDateCreated(System.currentTimeMillis());
                songDetails.setAppVersion(136);
                // The session starts on the copy before the copy is added to songList.
                project.startSongSession(SequencerActivity.this, songDetails, app.getUserName(), getSongEditorFragment(), true);
                project.songList.add(songDetails);
                setActiveSong(null, 0, false);
                // the chooser lists the copy
                refreshSongChooser();
            }

            @Override
            public void onPositionChanged(float progress) {
                // Seeking does nothing without an open song session.
                if (project.songSession != null) {
                    project.nativeGroup.SetBufPosFromSong(progress);
                }
            }

            @Override
            public void onNoteLengthsDismissed() {
                showSongOptions();
            }

            @Override
            public void onSongRemoved() {
                SequencerActivity.this.refreshSongPage();
            }

            @Override
            public void onCurrentSongDeleted() {
                SequencerActivity.this.resetSongEditor();
                if (project.notMember) {
                    showJoinGroupPrompt();
                }
                SequencerActivity.this.setActiveSong(null, 0, false);
            }

            @Override
            public void onSongSeek(SongDetails selectedSong, float buffer_pos) {
                // Muted song indices are cleared before the new song is made active.
                project.nativeGroup.ClearMutedSongIndicies();

                SequencerActivity.this.setActiveSong(selectedSong, buffer_pos, true);
                NoteLengthsFragment noteLenFrag = SequencerActivity.this.getNoteLenFragment();
                if (noteLenFrag != null) {
                    noteLenFrag.setSongMode(true);
                    noteLenFrag.refresh();
                }
            }
        });
    }

    /**
     * Without a current loop this does nothing, and the live piano is not refreshed.
     */
    private void setMicToMidi(boolean on) {
        LoopNative loop = project.getCurrentLoop();
        if (loop != null) {
            loop.setMicToMidiState(on);
            LivePianoFragment livePianoFrag = getSynthPianoFragment();
            if (livePianoFrag != null) {
                livePianoFrag.refreshMicToMidi();
            }
        }
    }
    public int previousPage;
    private MyImageView stopButton;
    private boolean micEnabled;
    private MyImageView bottomImage;
    private boolean hasSelection = false;
    private boolean pausedByUser = false;
    private boolean introSkipped = false;
    boolean recordPending = false;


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
            looper.updateDisplay(clampedLoop);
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

            noteLenFragment.setSelectableLengths(valSel);

            int curLen = NativeAudioRenderer.BYTES_PER_BAR * valSel;
            if (noteLenFragment.getGridValue() > curLen)
                noteLenFragment.setNoteLength(valSel);


        }



    }

    private void addMeterFragment() {

        // Add the DB meter fragment
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        dbMeterFragment = DBMeterFragment.newInstance();
        fragmentTransaction.add(
                R.id.seqBackgroundLayout,
                dbMeterFragment,
                "DBMeterFragTag");
        fragmentTransaction.commit();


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

        updateModeIcons();
        DialogHelper.showMessage(this, getString(R.string.midi_mic_experimental), Toast.LENGTH_LONG).show();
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
    private void vibrateOnTouch() {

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
    private void updateModeIcons() {

        if (actionImage != null && imageView != null && bottomImage != null )
        {

            if (project.isLooperMode()) {

                actionImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.looper_icon_sel));
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loops_icon_flat_shadow));
                bottomImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.song_icon_shadow));

            } else if (project.isLoopsMode()) {

                actionImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.looper_icon_flat_shadow));
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loops_icon_sel));
                bottomImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.song_icon_shadow));

            } else if (project.isSongMode()) {

                actionImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.looper_icon_flat_shadow));
                imageView.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.loops_icon_flat_shadow));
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
                public void onDecodeSuccess() {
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
                        new DetectBaseFreqAsync(track, new DetectBaseFreqAsync.FreqListener() {
                            @Override
                            public void onResult(boolean success) {
                                if (success)
                                    track.setHas_sync_freq(true);
                                else {
                                    track.setHas_sync_freq(false);
                                    DialogHelper.showMessage(SequencerActivity.this,
                                            getString(R.string.unable_sync_freq), Toast.LENGTH_LONG).show();
                                }
                            }
                        }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                    }

                    SequencerActivity.onTrackReloaded(SequencerActivity.this);
                }

                @Override
                public void onDecodeError(int error) {
                    DialogHelper.showMessage(SequencerActivity.this,
                            getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onCanceled() {}
            }).execute();
        } else {
            DialogHelper.showMessage(this, getString(R.string.no_file), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Shows the intro overlay unless it was skipped. While it runs, actions are locked, any
     * selection is cleared, the transport buttons ignore touches, and the main editor and looper
     * are in intro mode.
     */
    private void addIntroFragment() {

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
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        final IntroFragment introFrag = IntroFragment.newInstance();
        fragmentTransaction.add(
                R.id.BossFrameLayout,
                introFrag,
                "IntroFragTag");
        fragmentTransaction.setCustomAnimations(R.anim.fadein, 0);

        // Either commits the intro fragment now or defers it to pendingTransactions.
        // showLooperFragment makes the same choice.
        if (commitImmediately)
            fragmentTransaction.commit();
        else
            pendingTransactions.add(fragmentTransaction);

        MainEditorFragment mainEditor = getMainEditorFragment();

        if (mainEditor != null)
            mainEditor.setIntroMode( true );

        introFrag.setListener(new IntroFragment.IntroListener() {
            // The intro targets the main editor's view and reads its steps from the project's
            // group data. Note input stays disabled until onIntroFinished.
            @Override
            public void onIntroResumed() {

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
            public void refreshIntroViews() {

                // Restores the touch handlers removed before the intro started, with this activity
                // as the listener.
                SequencerActivity.getPlayButton(SequencerActivity.this).setOnTouchListener(SequencerActivity.this);
                SequencerActivity.getStopButton(SequencerActivity.this).setOnTouchListener(SequencerActivity.this);
            }

            @Override
            public void onIntroFinished(boolean state) {
                SequencerActivity.getProject(SequencerActivity.this).nativeGroup.setIn_intro(false);
                SequencerActivity.getApp(SequencerActivity.this).getUserProfile().setSeenIntro(Boolean.TRUE);

                if (!SequencerActivity.getApp(SequencerActivity.this).isOffline())
                {
                    new MemberActionAsync( SequencerActivity.getApp(SequencerActivity.this).getUserProfile(),
                            SequencerActivity.getApp(SequencerActivity.this).getApiClient(),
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
                    getSupportFragmentManager().beginTransaction().remove(introFrag).commitAllowingStateLoss();

                LooperFragment looper = getLooperFragment();
                if (looper != null) {
                    looper.setIntroMode(false);
                    looper.refresh();
                    // The looper is refreshed before it gets the project, and updateState runs
                    // last, on that project.
                    looper.setGroup(SequencerActivity.getProject(SequencerActivity.this));

                    looper.updatePlayingState();
                }

                FirebaseCrashlytics.getInstance().log("End Intro");
            }

            @Override
            public void setSyncHighlighted(boolean state) {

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
            public void setNotesFlashing(boolean state)
            {
                MainEditorFragment mainFrag = getMainEditorFragment();
                if (mainFrag != null)
                    mainFrag.setLooperEnabled(state);
            }

            @Override
            public void setTracksHighlighted(boolean state)
            {
                MainEditorFragment mainFrag = getMainEditorFragment();

                if (mainFrag != null)
                    mainFrag.setOverlayVisible(state);
            }

            @Override
            public void setLoopPlaying(boolean state) {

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

        applyLooperVolumeChange();
        project.startMicToMidi(app.getAudioEngine(), getNoteLenFragment());
    }

    /**
     * Mic-to-MIDI is turned off and mic input stopped before the audio engine restarts.
     */
    private void pauseAudio(){
        setMicToMidi(false);
        applyLooperVolumeChange();
        project.stopMicInput(app.getAudioEngine(), getNoteLenFragment());
        app.restartEngine();
    }

    private void showLooperFragment()
    {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();

        // A null project yields an unlocked looper.
        boolean locked = project != null && !project.canEditGroup(app);

        final LooperFragment looper = LooperFragment.newInstance(locked);

        fragmentTransaction.replace(
                R.id.root_frame_looper,
                looper,
                "LooperFragTag");

        if (commitImmediately)
            fragmentTransaction.commit();
        else
            pendingTransactions.add(fragmentTransaction);

        looper.setListener(new LooperFragment.LooperListener() {
            @Override
            public void onLoadComplete() {

                looper.setGroupAndRefresh(SequencerActivity.getProject(SequencerActivity.this));

                // The pending flag is cleared before openLooper, so a later onLoadComplete only
                // hands over the project. It does not reopen the looper or show the prompt again.
                if (SequencerActivity.isLooperPending(SequencerActivity.this))
                {
                    SequencerActivity.setLooperPending(SequencerActivity.this, false);

                    SequencerActivity.getApp(SequencerActivity.this).onLooperLoaded();

                    looper.openLooper();

                    if (SequencerActivity.getProject(SequencerActivity.this) != null
                            && !SequencerActivity.getProject(SequencerActivity.this).canEditGroup(getApp(SequencerActivity.this)))
                    {
                        // The prompt is considered only for projects that cannot be edited.
                        if (SequencerActivity.getProject(SequencerActivity.this).shouldShowLooperPrompt()) {

                            PromptManager promptManager = new PromptManager(SequencerActivity.this);
                            promptManager.showProposedLoopsPrompt();
                        }
                    }
                }
            }


            @Override
            public void onListAction() {
                SequencerActivity.hideLooperFragment(SequencerActivity.this);
                SequencerActivity.restoreEditorState(SequencerActivity.this);
            }

            @Override
            public void onLoopClick() {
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
            public boolean isAnimationEnabled() {
                // True only when the pager exists and is on page 1.
                return SequencerActivity.getViewPager(SequencerActivity.this) != null
                        && SequencerActivity.getViewPager(SequencerActivity.this).getCurrentItem() == 1;
            }

            @Override
            public void onLoopRemoved(long loopId) {
                SequencerActivity.onLoopRemoved(SequencerActivity.this, loopId);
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
            public void onLoopFavorite(long loopId) {
                SequencerActivity.onLoopFavorite(SequencerActivity.this, loopId);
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
        applyLooperVolumeChange();
        project.startRecording(true, getNoteLenFragment());

    }
    public static final String FRAGMENT_TAG_MAIN_EDITOR="MainEditoFragTag";

    public static final String FRAGMENT_TAG_MEMBERS = "MembersFragTag";
    private boolean stateRestored=false;
    private boolean isDirty2 =false;

    private boolean editorShown=false;
    private boolean isFilesFromOtherApps=false;

    private void showMainEditorFragment(int mode) {

        MainEditorFragment mainEditor;
        // Without a project the editor cannot be built, so the activity saves and exits instead.
        if (project==null) {
            saveAndExit(false);
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        mainEditor = MainEditorFragment.newInstance( project.getLoopMeasures());
        fragmentTransaction.replace(R.id.root_frame_main_editor, mainEditor, FRAGMENT_TAG_MAIN_EDITOR);
        // Committing here requires pendingTransactions to be non-null whenever commitImmediately
        // is false, because the queued transaction is added to that list. The list starts as null.
        if (commitImmediately) {
            fragmentTransaction.commit();
        } else {
            pendingTransactions.add(fragmentTransaction);
        }

        // The listener is attached after the transaction is committed or queued. Each callback
        // gets the project through getProject at call time rather than from a captured reference.
        mainEditor.setEditorListener(new MainEditorFragment.EditorListener() {
            @Override
            public void onOpenSamplePicker(boolean recOrOverdub) {
                closeEditorPanels(SequencerActivity.this);
                openSamplePicker(recOrOverdub);
            }

            @Override
            public void onShowSongEditor() {
                showSongEditorFragment();
            }

            @Override
            public void onDismiss() {
                closeEditorPanels(SequencerActivity.this);
            }

            @Override
            public void onMeasuresChanged(int measures) {
                // The same count is passed for both measure arguments.
                setLoopMeasures(SequencerActivity.this, measures,measures);

            }

            @Override
            public void onSideSwipe(boolean leftFade) {
                handleSideSwipe(SequencerActivity.this, leftFade);
            }

            @Override
            public void onMasterToggle(boolean isMaster) {
                toggleMasterView(SequencerActivity.this,!isMaster);
            }

            @Override
            public void onPageStep(boolean isNext) {
                getViewPager(SequencerActivity.this).setCurrentItem(getViewPager(SequencerActivity.this).getCurrentItemReal() + (isNext ? 1 : -1), true);
            }

            @Override
            public int getCurrentPage() {
                return getViewPager(SequencerActivity.this).getCurrentItem();
            }

            @Override
            public void onLooperSelected() {
                switchToLooper(SequencerActivity.this);
                refreshTransport(SequencerActivity.this);
            }

            @Override
            public void onCloseSynthPiano() {
                // Back is pressed only while the synth piano fragment exists, so this callback
                // never pops anything else.
                if(getSynthPianoFragment()!=null)
                    onBackPressed();
            }

            @Override
            public void onPlaybackStateChanged() {
                setPlaybackActive(SequencerActivity.this, true);
                boolean isRecording = getProject(SequencerActivity.this).isRecording();
                MyImageView play = findViewById(R.id.bActionPlay);
                if(isRecording) {
                    play.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_pause_icon_shadow));

                } else {
                    play.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_play_icon));
                }

            }

            @Override
            public void onShowInfo() {
                showLoopInfo(SequencerActivity.this);
            }

            @Override
            public void onShowMixer() {
                showMixer(SequencerActivity.this);
            }

            @Override
            public void onExportTrack() {
                startExport(2, getProject(SequencerActivity.this).getCurrentTrack().getFxChannel());
            }

            @Override
            public void onEditLoopSettings() {
                openLoopSettings(getProject(SequencerActivity.this).getLoopSettings());
            }

            @Override
            public void onPitchStep(boolean raisePitch, float originalPitch) {
                stepPitch(SequencerActivity.this, raisePitch, originalPitch);
            }

            @Override
            public void onSemitoneStep(boolean raiseSemi, float originalPitch) {
                stepSemitone(SequencerActivity.this, raiseSemi, originalPitch);
            }

            @Override
            public void onSongSelected() {
                switchToSong(SequencerActivity.this);
                refreshTransport(SequencerActivity.this);
            }

            @Override
            public void onShowHelp() {
                showHelp(SequencerActivity.this);
            }

            // Each pending request is reset to 0 or false before it is acted on, so a later
            // onEditorReady does not repeat it. Only the first matching pending mode runs. A
            // pending refresh is honoured only when no mode 10, 11, 13 or 14 is pending.
            @Override
            public void onEditorReady() {
                mainEditor.setup(getProject(SequencerActivity.this), mode, true);
                // The pending track selection is handled before the fragment modes, so the right
                // track is selected before the piano roll, song editor, grid editor or sample
                // picker opens.
                if(hasPendingTrackSelect(SequencerActivity.this)) {
                    setPendingTrackSelect(SequencerActivity.this, false);
                    mainEditor.selectTrack(getProject(SequencerActivity.this).getCurrentTrack());
                }
                if(getPendingFragmentMode(SequencerActivity.this) == 10) {
                    setPendingFragmentMode(SequencerActivity.this,0);
                    showNoteLengthFragment();
                    openPianoRoll(SequencerActivity.this, 0, mainEditor.getSelectedKeys());

                }
                else if(getPendingFragmentMode(SequencerActivity.this) == 14) {
                    setPendingFragmentMode(SequencerActivity.this,0);
                    showNoteLengthFragment();
                    showSongEditorFragment();

                }
                else if(getPendingFragmentMode(SequencerActivity.this) == 11) {
                    setPendingFragmentMode(SequencerActivity.this,0);
                    showNoteLengthFragment();
                    openGridEditor(SequencerActivity.this);
                } else if(getPendingFragmentMode(SequencerActivity.this) == 13) {
                    setPendingFragmentMode(SequencerActivity.this,0);
                    showNoteLengthFragment();
                    // The sample picker opens only when no instrument fragment exists, so a second
                    // picker is never stacked over one already showing.
                    if(getInstrFragment() == null)
                        openSamplePicker(getPendingRecordMode(SequencerActivity.this));
                }
                else if(hasPendingEditorRefresh(SequencerActivity.this)) {
                    setPendingEditorRefresh(SequencerActivity.this,false);
                    mainEditor.refresh();
                } else {
                        showNoteLengthFragment();

                }
                // The pending loop edit is cleared on every branch, so it applies to this editor
                // setup only.
                getProject(SequencerActivity.this).pendingEditLoop = null;


            }

            @Override
            public void onAddTrack(boolean trackAdded) {
                closeEditorPanels(SequencerActivity.this);

                if (!trackAdded) openSamplePicker(true);
                else {

                    // This pads the track list until the current track's index is valid. For
                    // example, trackIndex 4 with 2 tracks adds 3 empty Track objects, leaving 5.
                    // The list never shrinks here.
                    int trackIndex = getProject(SequencerActivity.this).getCurrentTrack().GetTrackIndex();
                    while(getTracks(SequencerActivity.this).size()<trackIndex+1) getTracks(SequencerActivity.this).add(new InstrumentNames());
                    getProject(SequencerActivity.this).autoSave(SequencerActivity.this, false, getString(R.string.add_track), true,false);
                }
            }

            @Override
            public void onInstrumentChanged() {
                LivePianoFragment livePiano = getSynthPianoFragment();
                // A hidden piano keeps its old track. Only a visible one follows the newly chosen
                // instrument.
                if (livePiano != null && livePiano.isVisible()) {
                    livePiano.setTrack(getProject(SequencerActivity.this).getCurrentTrack());
                }

            }

            @Override
            public void onClearLoop() {
                selectLoop(SequencerActivity.this, -123L);
            }

            @Override
            public void onShowKeys(int fragmentMode, boolean[] liveKeys) {
                openPianoRoll(SequencerActivity.this, fragmentMode, liveKeys);
            }

            @Override
            public void onTrackRemoved(int pos) {
                // An index outside 0..size-1 is ignored, so a stale position cannot throw from
                // remove.
                if (pos >= getTracks(SequencerActivity.this).size() || pos < 0) return;
                getTracks(SequencerActivity.this).remove(pos);
            }



            @Override
            public boolean canEdit() {
                return canEditProject(SequencerActivity.this);
            }

        });


    }

    /**
     * An IOException from the loader is printed and swallowed, so the caller never sees a failed
     * load.
     */
    private void loadFileSafely(File file, boolean commitImmediately) {
        try {
            // keeps the IOException catch valid whether or not the loader declares it
            if (false) {
                throw (IOException) null;
            }
            loadAudioFile(file,commitImmediately);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void showMembersFragment() {
        final MembersFragment fragment;
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = MembersFragment.newInstance();
        fragmentTransaction.replace(R.id.root_frame_members, fragment, FRAGMENT_TAG_MEMBERS);
        // This follows the same rule as the main editor: commit now, or queue the transaction in
        // pendingTransactions, which must then be non-null.
        if (commitImmediately) {
            fragmentTransaction.commit();
        } else {
            pendingTransactions.add(fragmentTransaction);
        }

        fragment.setCallback(new MembersFragment.MembersFragmentCallback() {
            @Override
            public void onMembersUpdated(String name) {
                getProject(SequencerActivity.this).refreshMembers();
                // Choose Song opens only if it is not already showing, so repeated member updates
                // do not open it twice.
                if (getChooseSongFragment() == null)
                    openChooseSong(SequencerActivity.this, false,false);
            }

            @Override
            public void onShare() {
                showShareDialog(SequencerActivity.this, true);
            }

            @Override
            public void onOpenProfile(String groupName) {
                openProfile(SequencerActivity.this, groupName);
            }

            @Override
            public void onSideSwipe(boolean isRightSwipe) {
                handleSideSwipe(SequencerActivity.this, isRightSwipe);
            }

            @Override
            public void onMasterToggle(boolean isMaster) {
                toggleMasterView(SequencerActivity.this,!isMaster);
            }

            @Override
            public void onPageStep(boolean isNext) {
                getViewPager(SequencerActivity.this).setCurrentItem(getViewPager(SequencerActivity.this).getCurrentItemReal() + (isNext ? 1 : -1), true);
            }

            @Override
            public void onProjectChanged() {
                LooperFragment lf = getLooperFragment();
                if (lf != null) {
                    lf.setGroup(getApp(SequencerActivity.this).getGroupHandler());
                }
                // The song editor is updated only while a song session exists. The looper gets the
                // app's current project unconditionally.
                if(getProject(SequencerActivity.this).songSession!=null) {
                    SongEditorFragment sef = getSongEditorFragment();
                    if(sef!=null) sef.setProject(getProject(SequencerActivity.this), false);
                }
            }

            // Joining makes the sync icon, save button and save dot visible again. setupViews
            // hides all three when the user is not a member.
            @Override
            public void onJoined() {
                LooperFragment lf = getLooperFragment();
                if (lf != null) {
                    lf.setGroup(getApp(SequencerActivity.this).getGroupHandler());
                }
                SongEditorFragment sef = getSongEditorFragment();
                if(sef != null) sef.setProject(getApp(SequencerActivity.this).getGroupHandler(),false);
                ChooseSongFragment csf = getChooseSongFragment();
                if(csf != null) csf.bindSongs(getApp(SequencerActivity.this).getGroupHandler(), getApp(SequencerActivity.this).getUserProfile());
                if (getSyncIcon(SequencerActivity.this) != null) getSyncIcon(SequencerActivity.this).setVisibility(View.VISIBLE);
                if (getSaveButton(SequencerActivity.this) != null) getSaveButton(SequencerActivity.this).setVisibility(View.VISIBLE);
                View saveDot = findViewById(R.id.SaveDot);
                if(saveDot!=null) saveDot.setVisibility(View.VISIBLE);

            }

            @Override
            public void onReady() {
                // With no project there is nothing to show, so the fragment is left without data.
                if (getProject(SequencerActivity.this) == null) return;
                // The fragment gets the project only when an account exists. The note length
                // fragment is shown either way.
                if (getApp(SequencerActivity.this).getUserProfile() != null) {
                    fragment.setProject(getProject(SequencerActivity.this), getApp(SequencerActivity.this).getUserProfile());
                }
                showNoteLengthFragment();

            }

            @Override
            public void onLoopSelected(long loopIdx) {
                openLoop(SequencerActivity.this, loopIdx);
            }
        });

    }



    private void setupViews() {
        // Setup is skipped once the activity is destroyed, so views are never bound for an
        // activity that is gone.
        if(isDestroyed()) return;
        Toolbar toolbar = findViewById(R.id.ToolBar);
        setSupportActionBar(toolbar);

        boolean isPortrait=false;
        Configuration configuration = this.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        }
        peakIndicator = findViewById(R.id.ActionBarPeakIndicator);
        // Multi-window mode exists only from API 24. In that mode the peak meter and its L/R
        // labels are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && isInMultiWindowMode()) {
            peakIndicator.setVisibility(View.GONE);
            TextView left = findViewById(R.id.L);
            TextView right = findViewById(R.id.R);
            left.setVisibility(View.GONE);
            right.setVisibility(View.GONE);
        }
        titleEdit = findViewById(R.id.tvActionTitle);
        titleView = findViewById(R.id.GroupTitle);
        // The editable title field stays visible only in mode 2. Every other mode shows the
        // read-only group title.
        if(mode != 2) {
            titleEdit.setVisibility(View.INVISIBLE);
            titleView.setVisibility(View.VISIBLE);
        }

        syncIcon = findViewById(R.id.SyncIcon);
        syncIcon.setOnTouchListener(this);
        // The highlighted sync icon appears only when there are unsaved changes and the app is
        // online. Every other case shows the gray icon.
        if(project.hasUnsavedChanges(app)) {
            if(app.isNetworkAvailable())
                syncIcon.setImageResource(R.drawable.sync_icon_shadow);
            else
                syncIcon.setImageResource(R.drawable.sync_icon_gray);
        } else {
            syncIcon.setImageResource(R.drawable.sync_icon_gray);
        }

        footerImage = findViewById(R.id.Save);
        footerImage.setOnTouchListener(this);
        // Non-members get no sync icon, save button or save dot. onJoined restores them.
        if(project.notMember) {
            syncIcon.setVisibility(View.GONE);
            footerImage.setVisibility(View.GONE);
            View saveDot = findViewById(R.id.SaveDot);
            if(saveDot!=null) saveDot.setVisibility(View.GONE);
        }

        // Both orientations bind the same view ids. Only portrait adds the side grip listener
        // below.
        if (isPortrait) {
            playButton = findViewById(R.id.bActionPlay);
            stopButton = findViewById(R.id.bActionStop);
            actionImage = findViewById(R.id.bActionPlayLooper);

            imageView = findViewById(R.id.bActionPlayLoop);
            bottomImage = findViewById(R.id.bActionPlaySong);

        } else {
            playButton = findViewById(R.id.bActionPlay);
            stopButton = findViewById(R.id.bActionStop);
            actionImage = findViewById(R.id.bActionPlayLooper);

            imageView = findViewById(R.id.bActionPlayLoop);
            bottomImage = findViewById(R.id.bActionPlaySong);
        }
        if (isPortrait) {
            SideGripPortrait rightSideGrip = findViewById(R.id.SideGripPortrait);
            rightSideGrip.setOnSideGripListener(new SideGripPortrait.OnSideGripListener() {
                @Override
                public void onMasterToggle(boolean isMaster) {
                    toggleMasterView(SequencerActivity.this,!isMaster);
                }

                @Override
                public void onSideSwipe(boolean isRightSwipe) {
                    handleSideSwipe(SequencerActivity.this, isRightSwipe);
                }

                @Override
                public void onPageStep(boolean isNext) {
                    getViewPager(SequencerActivity.this).setCurrentItem(getViewPager(SequencerActivity.this).getCurrentItemReal() + (isNext ? 1 : -1), true);
                }
            });
        }
        final ImageView olIndicator = findViewById(R.id.OnlineIndicator);

        olIndicator.setOnTouchListener(this);

        if (!app.isNetworkAvailable()) {
            olIndicator.setImageResource(R.drawable.indicator_dot_offline);
        }
        TextView groupTitleView = findViewById(R.id.GroupTitle);
        String title = project.groupData.getGroupName();

        // Titles longer than 22 characters are drawn at 9sp, so a 23-character group name shrinks
        // while a 22-character one keeps its layout size.
        if (title.length() > 22) {
            groupTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f);
        }

        groupTitleView.setText(title);

        if (titleEdit != null) {
            titleEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the Done action is consumed. Returning false for other actions leaves
                    // them to the default handling.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        if (getTitleEdit(SequencerActivity.this) != null) {
                            ((InputMethodManager) SequencerActivity.this.getSystemService
                                    (INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                                    getTitleEdit(SequencerActivity.this).getWindowToken(), 0);
                        }
                        if (getWindow().getDecorView() != null) {
                            getWindow().getDecorView().clearFocus();
                        }
                        // A blank or whitespace-only title is not saved. The field reverts to the
                        // current loop name. Any other text is trimmed before it is stored.
                        if (getTitleEdit(SequencerActivity.this).getText().toString().trim().length() == 0) {
                            getTitleEdit(SequencerActivity.this).setText(getProject(SequencerActivity.this).getLoopName());
                        }
                        else {
                            setTitleChanged(SequencerActivity.this, true);
                            getProject(SequencerActivity.this).renameLoop(getTitleEdit(SequencerActivity.this).getText().toString().trim());
                        }
                        return true;
                    }
                    return false;
                }
            });

            titleEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    onTitleTextChanged(SequencerActivity.this, s);

                    // Renaming happens only when characters were inserted (count >= 1) and the
                    // trimmed text is not blank. A pure deletion does not rename, and neither does
                    // clearing the field.
                    if (s.toString().trim().length() > 0 && count >= 1) {
                        if (getProject(SequencerActivity.this) != null && getTitleEdit(SequencerActivity.this) != null) {
                            setTitleChanged(SequencerActivity.this, true);
                            getProject(SequencerActivity.this).renameLoop(getTitleEdit(SequencerActivity.this).getText().toString().trim());
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            titleEdit.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // The listener removes itself first, so the loop name is written only once, on
                    // the first layout pass.
                    getTitleEdit(SequencerActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Setting the text fires the watcher below with count equal to the new length.
                    // A non-blank loop name therefore also goes through setTitleChanged and
                    // renameLoop with its own name.
                    getTitleEdit(SequencerActivity.this).setText(getProject(SequencerActivity.this).getLoopName());


                }
            });

        }
        TextView timeSig = findViewById(R.id.TimeSig);
        // The label is built as group version, then song version. For example, 3 and 7 give "3/7".
        String sig=Integer.toString(project.getTimeSigUpper())+"/"+Integer.toString(project.getTimeSigLower());
        timeSig.setText(sig);

        TextView tempoText = findViewById(R.id.TempoTitleText);
        // The pattern keeps at most one decimal and drops a trailing zero. 1.0 shows as "1" and
        // 0.66 as "0.7".
        DecimalFormat df = new DecimalFormat("0.#");
        tempoText.setText(df.format(project.getEffectiveTempo()));
        timeSig.setOnTouchListener(this);
        tempoText.setOnTouchListener(this);

        if(project.loopDirty)  {
            findViewById(R.id.EditIcon).setVisibility(View.VISIBLE);
        }
        playButton.setOnTouchListener(this);
        stopButton.setOnTouchListener(this);

        imageView.setOnTouchListener(this);
        actionImage.setOnTouchListener(this);
        bottomImage.setOnTouchListener(this);
        // The recording timer is stopped whenever the views are rebuilt.
        updateModeIcons();
        progressBar = findViewById(R.id.LinearProgBar);

        // PrefCacheLoops defaults to true when it is unset. The loading bar and its label are
        // hidden when caching is off or the group is local only.
        if(!prefs.getBoolean("PrefCacheLoops",true) ||
                project.groupData.isLocalOnly() ) {
            progressBar.setVisibility(View.GONE);
            findViewById(R.id.Loading).setVisibility(View.GONE);

        }
        peakIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The meter mode can change only while a native group exists and its analyzer send
                // is off.
                if(getProject(SequencerActivity.this)!=null &&
                        getProject(SequencerActivity.this).nativeGroup!=null &&
                        (!getProject(SequencerActivity.this).nativeGroup.getSend_analyzer())) {
                    // cycles through the meter modes; the L/R labels show only in mode 0
                    int mode = getPeakIndicator(SequencerActivity.this).getMode();
                    mode++;
                    if (mode > 3) {
                        mode = 0;
                    }
                    if (mode == 0) {
                        findViewById(R.id.L).setVisibility(View.VISIBLE);
                        findViewById(R.id.R).setVisibility(View.VISIBLE);

                    } else {
                        findViewById(R.id.L).setVisibility(View.INVISIBLE);
                        findViewById(R.id.R).setVisibility(View.INVISIBLE);
                    }
                    getPeakIndicator(SequencerActivity.this).setMode(mode);
                    // The native side receives the same mode as the view, so the two stay in step.
                    getProject(SequencerActivity.this).nativeGroup.setSend_buff_mode(mode);
                }
            }
        });
    }

    private int resourceLoadCount = 0;

    private boolean started = false;

    private boolean simulatingPush = false;
    private boolean playing = false;
    private boolean recording = false;
    private boolean scrubbing = false;
    private boolean firstLaunch = true;
    private boolean editingExisting = false;
    private boolean samplesChecked = false;

    private boolean playEnabled = true;

    private boolean waitingForLoad = false;

    private long scrubStartTime;
    private long seekStartTime;

    private MyImageView leftActionIcon;
    private MyImageView rightActionIcon;

    /**
     * When set, the piano grid opens without applying the track selection; openSampler clears it.
     */
    boolean skipTrackSelection = false;
    boolean sampleRequested = false;
    boolean importPending = false;
    /**
     * Read once by openSampler and then cleared.
     */
    boolean autoStartRecording = false;

    /**
     * Opens the piano grid editor for the selected track. It does nothing but show a message when
     * no track is selected. A visible live piano is closed first and reopened after the grid
     * transaction is built, so the back press pops the live piano and not the new grid.
     */
    private void openPianoGrid(int selectedIndex, boolean[] selection){
        if(project.getSelectedTrack() == null) {
            DialogHelper.showMessage(this, getString(R.string.no_tracks), Toast.LENGTH_LONG).show();
            return;
        }

        boolean wasLive = false;

        // close the live piano fragment if it is showing
        LivePianoFragment l = (LivePianoFragment)getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag");
        if(l != null && l.isVisible()){
            project.setLiveEventRecording(false);
            onBackPressed();
            wasLive = true;
        }

        MyDialogFragment keyFrag = getMyDialogFragment();
        if(keyFrag != null && keyFrag.isVisible()) {
            keyFrag.dismissDialog(true);
        }

        FragmentTransaction pianoTrans = this.getSupportFragmentManager().beginTransaction();

        // Order matters here: index 0 is the tempo (getEffectiveTempo) and index 1 the lower time
        // signature (getTimeSigLower).
        int[] tempoAndTimeSig = new int[2];
        tempoAndTimeSig[0] = (int) project.getEffectiveTempo();
        tempoAndTimeSig[1] = project.getTimeSigLower();

        PianoGridFragment2 pianoFragment = PianoGridFragment2.newInstance(project.getLoopMeasures(), tempoAndTimeSig, project.getInstrType2(), app.getPianoGridSettings());
        pianoTrans.replace(R.id.root_frame_main_editor, pianoFragment, "PianoFragTag");
        // commit right away when allowed, otherwise keep the transaction for later
        if(commitImmediately)
            pianoTrans.commit();
        else
            pendingTransactions.add(pianoTrans);

        if(wasLive)
            showSynthPianoFragment(true);

        pianoFragment.setPianoGridListener(new PianoGridFragment2.PianoGridListener() {

            @Override
            public void onClose() {
                SequencerActivity.this.onBackPressed();
            }

            @Override
            public void onReady() {
                SequencerActivity.setPendingFragmentMode(SequencerActivity.this, 10);
                // selectedIndex and the selection array are read only when onReady fires. Changes
                // the caller makes to the array before then are seen, and the flag is checked at
                // that moment, not when the grid was opened.
                if(!skipTrackSelection)
                    pianoFragment.applyTrackSelection(project, selection, selectedIndex, false);
            }

            @Override
            public void onSideGripOpen(boolean rec) {
                SequencerActivity.setSideGripOpen(SequencerActivity.this, rec);
            }

            @Override
            public void onSideGripDrag(boolean handleSide) {
                SequencerActivity.setSideGripEnabled(SequencerActivity.this, !handleSide);
            }

            @Override
            public void onPageStep(boolean dir) {
                viewPager.setCurrentItem(viewPager.getCurrentItemReal() + (dir ? 1 : -1), true);
            }

            @Override
            public void onDone() {
                SequencerActivity.closePianoGrid(SequencerActivity.this);
                SequencerActivity.restoreMainEditor(SequencerActivity.this);
            }

            @Override
            public void onSynthPianoClose() {
                if(SequencerActivity.this.getSynthPianoFragment() != null){
                    SequencerActivity.this.onBackPressed();
                }
            }

            @Override
            public void onPlayToggled() {

                SequencerActivity.setPlayToggled(SequencerActivity.this, true);

                boolean isPlaying = project.isPlaying();

                AppCompatImageView playBtn = (MyImageView)SequencerActivity.this.findViewById(R.id.bActionPlay);

                //change pause/play image state
                if(isPlaying)
                    playBtn.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_pause_icon_shadow));
                else
                    playBtn.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_play_icon));

            }

            @Override
            public void onTrackMenu() {
                SequencerActivity.openTrackMenu(SequencerActivity.this);
            }

            @Override
            public void onLoopMenu() {
                SequencerActivity.openLoopMenu(SequencerActivity.this);
            }

            @Override
            public void onTopResize(boolean up, float height) {
                SequencerActivity.resizeTopPanel(SequencerActivity.this, up, height);
            }

            @Override
            public void onBottomResize(boolean up, float height) {
                SequencerActivity.resizeBottomPanel(SequencerActivity.this, up, height);
            }
        });
    }

    // fills an empty loop with the default drum sample tracks
    private void addDefaultDrumTracks(){

        tracks.clear();

        int count = 0;
        // Polls for the current loop up to 100 times at 10 ms, blocking the calling thread for
        // about one second at most.
        while(project.getCurrentLoop() == null && count < 100){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
        }

        if(project.getCurrentLoop() == null)
            return;

        // Only a loop with no tracks gets the defaults, so existing content is never overwritten.
        if(project.getCurrentLoop().getTrackCnt() > 0) {
            return;
        }

        // Creates five sample tracks in a fixed order, with ids "0" to "4": kick, snare, hat,
        // clap, hat_open. One Track is added to tracks per native track, so both lists follow
        // creation order.
        for(int i = 0; i < 5; i++){
            switch (i){
                case 0:
                    TrackNative t = project.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("0");
                    t.SetSampleName("kick");
                    t.setInstrType(0);
                    // The raw resource is loaded only when the sample id is not yet registered.
                    // Otherwise the envelope length is recomputed from the sample already held.
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.kick);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    InstrumentNames instrumentNames = new InstrumentNames();
                    tracks.add(instrumentNames);

                    break;
                case 1:
                    t = project.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("1");
                    t.SetSampleName("snare");
                    t.setInstrType(0);
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.snare);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    instrumentNames = new InstrumentNames();
                    tracks.add(instrumentNames);
                    break;
                case 2:
                    t = project.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("2");
                    t.SetSampleName("hat");
                    t.setInstrType(0);
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.hat);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    instrumentNames = new InstrumentNames();
                    tracks.add(instrumentNames);
                    break;
                case 3:
                    t = project.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("3");
                    t.SetSampleName("clap");
                    t.setInstrType(0);
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.clap);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    instrumentNames = new InstrumentNames();
                    tracks.add(instrumentNames);
                    break;
                case 4:
                    t = project.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("4");
                    t.SetSampleName("hat_open");
                    t.setInstrType(0);
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.hatopenclose);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    instrumentNames = new InstrumentNames();
                    tracks.add(instrumentNames);
                    break;
            }
        }

        // Clears the selection left after creating the tracks.
        project.getCurrentLoop().ResetSelectedTrack();
    }

    /**
     * Builds the purchase dialog and blurs the background; closing the dialog removes the blur.
     * Purchases and rewarded ads are handled by the application class.
     */
    private void initSongEditor(){
        blurBackground();
        PurchaseDialog p = new PurchaseDialog(this);
        p.setListener(new PurchaseDialog.PurchaseListener() {
            @Override
            public void onItemSelected(String itemId) {
                app.purchase(itemId);
            }

            @Override
            public void onWatchAdFeature() {
                app.showRewardedAd(SequencerActivity.this, 4, 0);
            }

            @Override
            public void onWatchAdSample() {
                app.showRewardedAd(SequencerActivity.this, 2, 0);
            }

            @Override
            public void onWatchAdLoop() {
                app.showRewardedAd(SequencerActivity.this, 1, 0);
            }

            @Override
            public void onClose() {
                unblurBackground(SequencerActivity.this);
            }
        });
    }

    /**
     * Tracks of type 1 need the setup task before the editor refreshes; without any, it refreshes
     * at once. samplesChecked is set before the task finishes. On error or a missing account the
     * editor is not refreshed.
     */
    private void checkSamplesAndPlay(long id){
        // The selected loop is recorded in the song data only while a song session exists.
        if(project.songSession != null)
            project.songSession.songData.SetSelectedLoop(project.getCurrentLoop());

        resetSongState();

        project.getCurrentLoop().ResetSelectedTrack();

        List<TrackNative> loopTracks = project.getTracks(project.getCurrentLoop());
        boolean isSample = false;
        int size = loopTracks.size();
        for(int i = 0; i < size; i++){
            if(loopTracks.get(i).getTrack_type() == 1)
            {
                isSample = true;
                break;
            }
        }

        samplesChecked = true;
        if(!isSample)
            refreshEditor(id, false, true);
        else {
            new ScaledInstrSetupTask(this, loopTracks, true, true, null, new ScaledInstrSetupTask.SetupListener() {
                @Override
                public void onNoAccount() {
                    DialogHelper.showMessage(SequencerActivity.this, SequencerActivity.this.getString(R.string.no_conn), Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSetupReady(ProgressDialogManager progressManager) {
                    refreshEditor(id, false, true);
                }

                @Override
                public void onError() {
                    DialogHelper.showMessage(SequencerActivity.this, SequencerActivity.this.getString(R.string.error_locating_samples) + " 75", Toast.LENGTH_LONG).show();
                }
            }).execute();
        }
    }

    /**
     * Pref 0 adds the default drum tracks, pref 1 keeps the loop empty, and 2 or more loads the
     * user template at pref minus 2 (for example 2 is template 0, 5 is template 3). Only the first
     * two branches autosave here, and only for a new song. The template branch passes isNewSong to
     * its listener.
     */
    private void applyDefaultTemplate(boolean isNewSong){
        int defTemplate = prefs.getInt("PrefDefaultTemplate", 0);
        if(defTemplate == 0) {
            addDefaultDrumTracks();
            dismissTopFragment();
            if(isNewSong)
                project.autoSave(this, false, getString(R.string.clear_loop), true, false);
        }
        else if(defTemplate == 1){
            dismissTopFragment();
            if(isNewSong)
                project.autoSave(this, false, getString(R.string.clear_loop), true, false);
        }
        else{
            int pos = defTemplate - 2;
            new UserTemplatesFetchTask(this, app.getUserProfile(), new UserTemplateListener(this, pos, isNewSong)).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        }
    }

    /**
     * Opens the sampler for the selected track. A track must be selected, since it is muted before
     * the fragment is shown. The blocker view stays visible until the recording is cancelled.
     */
    private void openSampler(){
        skipTrackSelection = false;
        sampleRequested = false;
        clearSelection();
        lastActionTime = System.currentTimeMillis();
        MainEditorFragment m = getMainEditorFragment();
        if(m != null)
            m.updateEditorState(simulatingPush, false, false);

        View blocker = findViewById(R.id.ActionBarBlocker);
        blocker.setVisibility(View.VISIBLE);

        SampleIdGenerator sampleIdGenerator = new SampleIdGenerator();
        // Each sampler session gets a new sample id. saveSample later parses it back to a long.
        String sampleId = Long.toString(sampleIdGenerator.newSampleId());

        //start sampler, mute selected track
        project.getSelectedTrack().mute(true);

        FragmentTransaction trans = this.getSupportFragmentManager().beginTransaction();

        final RecordFragment recordFragment = RecordFragment.newInstance(null, sampleId, autoStartRecording);
        trans.replace(R.id.root_frame_main_editor, recordFragment, "SamplerFragTag");

        if (commitImmediately)
            trans.commit();
        else
            pendingTransactions.add(trans);

        // autoStartRecording acts only once: it is cleared after it is passed to the fragment.
        autoStartRecording = false;

        recordFragment.setRecordListener(new RecordFragment.RecordListener() {
            @Override
            public void onLayoutReady() {
                SequencerActivity.setPendingFragmentMode(SequencerActivity.this, 11);
                // The recording compressor set up here is destroyed in cancelRecord.
                project.getCurrentLoop().SetupRecCompressor();
                recordFragment.onHostAttached(project);

                NoteLengthsFragment n = getNoteLenFragment();
                if(n != null){
                    n.refresh();
                    n.setBlocked(true);
                }
            }

            @Override
            public void onVocoderSelected() {
                showSynthPianoFragment(false);
            }

            @Override
            public void onSideGripOpen(boolean handleSide) {
                setSideGripOpen(SequencerActivity.this, handleSide);
            }

            @Override
            public void onSideGripDrag(boolean dragging) {
                setSideGripEnabled(SequencerActivity.this, !dragging);
            }

            @Override
            public void onSideGripClose(boolean dir) {
                viewPager.setCurrentItem(viewPager.getCurrentItemReal() + (dir ? 1 : -1), true);
            }

            @Override
            public void cancelRecord() {
                // Unmutes the track that was muted when the sampler opened.
                TrackNative selectedTrack = project.getSelectedTrack();
                if(selectedTrack != null)
                    selectedTrack.mute(false);
                NoteLengthsFragment n = getNoteLenFragment();
                if(n != null) {
                    n.resetState();
                    n.applyMode(viewPager.getCurrentItem(), false);
                    n.setPendingItem(null);
                    n.refresh();

                    // The note-length view is unblocked and the sampler marked closed only 600 ms
                    // later. Both happen only when that fragment exists.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            n.setBlocked(false);
                            setSamplerOpen(SequencerActivity.this, false);
                        }
                    }, 600);
                }

                project.getCurrentLoop().DestroyRecCompressor();

                blocker.setVisibility(View.GONE);
            }

            @Override
            public void saveSample(String sampleId, String sampleName) {

                SequencerActivity.setPendingFragmentMode(SequencerActivity.this, 0);
                SequencerActivity.restoreActionBar(SequencerActivity.this);

                TrackNative selectedTrack = project.getSelectedTrack();
                // A previous recording is replaced only if its key is longer than 5 characters.
                // The old key is queued for deletion and the track's key cleared, so it is not
                // deleted twice.
                if(selectedTrack.getIsRec() && selectedTrack.getRecBlobKey() != null && selectedTrack.getRecBlobKey().length() > 5){
                    if(project.getEditLoop().getRecKeysToDelete() == null){
                        project.getEditLoop().setRecKeysToDelete(new ArrayList<String>());
                    }
                    project.getEditLoop().getRecKeysToDelete().add(selectedTrack.getRecBlobKey());
                    selectedTrack.setRecBlobKey("");

                    if(selectedTrack.getSampleId() != null && selectedTrack.getSampleId().length() > 0){
                        // For sample id "123" the cached file removed is "rec_123".
                        String sampFileName = "rec_" + selectedTrack.getSampleId();
                        SampleFileCache cache = new SampleFileCache(SequencerActivity.this);
                        cache.deleteSampleFile(sampFileName);
                    }
                }

                // The selected track is switched to the recorded sample: the import flag is
                // cleared, trimming is reset to 0 to 0, and the sample sku is cleared.
                project.setIsRec2(true);
                project.setIsImport2(false);
                project.getSelectedTrack().SetInstrTranferOldItems();
                project.setSampleName(sampleName);
                // Throws NumberFormatException if the fragment hands back a non-numeric id.
                project.setSampleId(Long.parseLong(sampleId));
                project.setInstrWithCode(1000, false);
                project.setTrackType(0);
                project.setHold(false);
                project.setIsTrimmed2(false);
                project.setTrimStart(0);
                project.setTrimEnd(0);
                project.setInstrType2(10);
                project.getSelectedTrack().setIsMissing(false);
                project.setHasSyncFreq(false);
                project.setSampSku2("");
                project.getSelectedTrack().getSound_sculper().SetEnvelopeLength();

                // Local state is written before the autosave and the backend upload start.
                saveLocalState(SequencerActivity.this);

                project.autoSave(SequencerActivity.this, true, SequencerActivity.this.getString(R.string.saved_sampler_sample), true, false);

                //save sample to backend
                new RecordingSaveTask(SequencerActivity.this, project.getSelectedTrack(), true, new RecordingSaveTask.SaveCallback() {
                    @Override
                    public void onComplete() {
                        SequencerActivity.this.onBackPressed();
                    }

                    @Override
                    public void onFailure() {
                        SequencerActivity.this.onBackPressed();
                    }
                }).execute();

            }
        });
    }

    /**
     * Loads one loop by id and merges it into the group. With selectLoop it selects the loop in
     * the looper and song editor; without it, showLoop is called and told whether the loop was
     * already listed. A null result changes nothing.
     */
    private void loadCollabLoop(long id, boolean selectLoop){
        new LoadSingleLoopAsync(SequencerActivity.this.getApplicationContext(), app.getApiClient(), project, id, new LoadSingleLoopAsync.SingleLoopListener() {
            @Override
            public void onLoopLoaded(app.model.LoopInfo loopInfoM) {
                if(loopInfoM != null){
                    final LoopNative loopNative = project.getLoopWithId(loopInfoM.getId());
                    boolean found = false;

                    LooperFragment l = getLooperFragment();
                    if(l != null) {

                        // When no looper fragment exists, found stays false and the loop is always
                        // appended to loopList.
                        for(app.ui.LoopInfo li : l.getLoopInfos()){
                            if(li.getLoopId().equals(loopNative.getLoopId())) {
                                found = true;
                                break;
                            }
                        }
                    }
                    if(!found)
                        project.loopList.add(loopInfoM);

                    final MembersFragment m = getMembersFragment();
                    if(m != null) {
                        m.updateLoop(project);
                    }
                    if(l != null) {
                        if(selectLoop)
                            l.selectLoopById(Long.parseLong(loopNative.getLoopId()), true);
                        l.setGroup(project);
                        if(!selectLoop)
                            SequencerActivity.showLoop(SequencerActivity.this, loopNative, found, false);
                    }

                    if(selectLoop){
                        SongEditorFragment s = getSongEditorFragment();
                        if(s != null)
                            s.setSelectedLoopId(Long.parseLong(loopNative.getLoopId()));
                    }

                    refreshSongChooser();

                    // Clearing and rebuilding the loop cache runs on a separate thread, off the UI
                    // thread. Failures are only reported to Crashlytics.
                    new Thread() {
                        @Override
                        public void run() {
                            if (loopNative != null) {
                                loopNative.ClearLoopCache();
                                loopNative.CacheLoop(true, false, true, false);
                            } else {
                                FirebaseCrashlytics.getInstance().recordException(new Throwable("Error get loop from backend in collab project loop native is null"));
                            }
                        }
                    }.start();
                }
            }

            @Override
            public void onProgress(int progress) {
                SequencerActivity.setLoadProgress(SequencerActivity.this, progress);
            }

            @Override
            public void onFailed() {
                DialogHelper.showMessage(SequencerActivity.this, SequencerActivity.this.getString(R.string.backend_failure) + " 47", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNoNetwork() {
                DialogHelper.showMessage(SequencerActivity.this, SequencerActivity.this.getString(R.string.conn_error) + " 46", Toast.LENGTH_LONG).show();
            }
        }).execute();
    }

    /**
     * Starts a new song session with a one-measure, locked, non-downloadable layout for the
     * current user.
     */
    private void startNewSong(){
        project.songLoaded = true;

        SongDetails loopSet = new SongDetails();

        long timestampId = (new SampleIdGenerator().newTimestampId());
        // The timestamp id is negated; for example 1700000000000 becomes -1700000000000.
        long layoutId = (-1 * timestampId);

        loopSet.setId(layoutId);
        loopSet.setOfflineAction(0);
        loopSet.setMeasures(1);
        loopSet.setLocked(true);
        loopSet.setDownloadable(false);
        loopSet.setCommentsDisabled(false);
        loopSet.setUserName(app.getUserName());
        loopSet.setUserId(app.getUserProfile().getUserEmail());
        loopSet.setDateCreated(System.currentTimeMillis());
        loopSet.setAppVersion(136);

        // The session starts before the layout is added to songList.
        project.startSongSession(SequencerActivity.this, loopSet, app.getUserName(), getSongEditorFragment(), true);
        project.songList.add(loopSet);
    }
    private KeyboardStateDetector keyboardDetector;
    private long pendingLoopRequestId;

    private TextView infoText;
    private MyImageView secondaryImage;
    private boolean uiLocked = false;
    int lastPage = 0;
    boolean pageLocked = false;

    /**
     * Each call builds a new drawer, adds it to seqBackgroundLayout and wires its listener.
     * onCloseDrawer removes that instance again, so the menu state is rebuilt from the activity
     * through onRestoreState.
     */
    private void openToolsDrawer(){

        final SequencerDrawerMenu sliderContainer = new SequencerDrawerMenu(this, project, app);

        FrameLayout bossLayout = findViewById(R.id.seqBackgroundLayout);
        FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        sliderContainer.setId(R.id.SeqSlidingDrawer);

        // The top margin keeps the drawer below the toolbar, so it fills only the area under it.
        lParams.topMargin = (int) getResources().getDimension(R.dimen.toolbar_height);
        sliderContainer.setLayoutParams(lParams);
        sliderContainer.setElevation(getResources().getDimension(R.dimen.dialog_elevation));
        sliderContainer.findViewById(R.id.SettingsBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(SequencerActivity.this);
            }
        });
        // The drawer starts 70 dp left of its resting place and slides to 0 in 150 ms. At a
        // density of 3, the start is -210 px.
        float sizeScreenX = -1 * TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        sliderContainer.setTranslationX(sizeScreenX);

        // The drawer has to be attached before the slide animation starts on it.
        bossLayout.addView(sliderContainer);

        sliderContainer.animate().setDuration(150).translationX(0).setInterpolator(new DecelerateInterpolator()).start();

        sliderContainer.setOnToolsDrawerListener(new SequencerDrawerMenu.ToolsDrawerListener() {
            @Override
            public void onProjectInfoClicked() {
                if (!isBusy(SequencerActivity.this)) {
                    closeDrawer(SequencerActivity.this);
                    final NoteLengthsFragment nf = getNoteLenFragment();
                    if (nf != null) {
                        nf.onDialogShown();
                    }
                    // nf is captured final so the same fragment that got onDialogShown also gets
                    // onDialogDismissed. When nf is null, neither call happens.
                    new ProjectInfoListDialog(SequencerActivity.this, getProject(SequencerActivity.this), true)
                            .setOnDismissListener(new ProjectInfoListDialog.OnDismissListener() {
                                @Override
                                public void onDismissed() {
                                    if (nf != null) {
                                        nf.onDialogDismissed();
                                    }
                                }
                            });
                }
            }

            @Override
            public void onSongMenuClicked() {
                if (!isBusy(SequencerActivity.this)) {
                    closeDrawer(SequencerActivity.this);
                    // The song menu is blocked while the project is caching, and a message is
                    // shown instead.
                    if (!getProject(SequencerActivity.this).isCaching()) {
                        openSongMenu(SequencerActivity.this);
                    } else {
                        DialogHelper.showMessage(SequencerActivity.this,
                                getString(R.string.cant_while_caching), Toast.LENGTH_LONG).show();
                    }
                }}

            @Override
            public void onCreditsClicked(ImageView v) {
                closeDrawer(SequencerActivity.this);
                if (!getApp(SequencerActivity.this).isOffline()) {
                    // The user's sample credits and counts are kept on the profile.
                    new LoopCreditsDialog(SequencerActivity.this, getApp(SequencerActivity.this).getUserProfile(), true)
                            .setListener(new LoopCreditsDialog.CreditsDialogListener() {
                                @Override
                                public void onRenew() {
                                    initSongEditor();
                                }

                                @Override
                                public void onClosed() {
                                    // Offline mode is checked again on close, so onCreditsClosed
                                    // is skipped if the mode changed while the dialog was open.
                                    if (getApp(SequencerActivity.this).isOffline()) {
                                        return;
                                    }
                                    onCreditsClosed(SequencerActivity.this);
                                }
                            });
                }}

            @Override
            public void onMetronomeClicked() {
                // The menu reads the metronome state back from the project after setting it, so it
                // shows what the project holds rather than the requested value.
                boolean turnOn = !getProject(SequencerActivity.this).isMetronomeOn();
                getProject(SequencerActivity.this).setMetronomeOn(turnOn);
                sliderContainer.setMetronomeOn(getProject(SequencerActivity.this).isMetronomeOn());
            }

            @Override
            public void onPianoClicked() {
                if (isBusy(SequencerActivity.this)) return;

                PianoGridFragment2 pgf = getPianoFragment();
                // A visible piano grid is closed through onBackPressed before the pager is moved.
                if (pgf != null && pgf.isVisible()) {
                    onBackPressed();
                }

                setPageTransition(SequencerActivity.this, true);
                // The offset is 2 minus the visible index but is added to getCurrentItemReal, so
                // the pager moves by the same step it would take to reach item 2. For example,
                // from item 3 the offset is -1, and from item 2 it is 0, so the page stays put.
                final int pageOffset = 2 - getViewPager(SequencerActivity.this).getCurrentItem();
                getViewPager(SequencerActivity.this).setCurrentItemAnimated(getViewPager(SequencerActivity.this).getCurrentItemReal() + pageOffset, true);


                closeDrawer(SequencerActivity.this);

                // clearPageLock runs 850 ms after the animated switch that began under
                // setPageTransition(true). The no-argument Handler posts to the looper of the
                // calling thread, which is the UI thread that delivers this click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearPageLock(SequencerActivity.this);

                    }
                }, 850L);

            }

            @Override
            public void onPlusClicked() {
                // Plus acts per page: 1 adds loop columns, 2 enables tap, 3 zooms row height in.
                // Any other page does nothing.
                switch (getViewPager(SequencerActivity.this).getCurrentItem()) {
                    case 1:
                        LooperFragment lef = getLooperFragment();
                        if (lef != null) {
                            lef.changeColumns(true);
                        }
                        break;
                    case 2:
                        // On page 2, the piano grid is used whenever the fragment exists, even if
                        // hidden. The main editor is used only when there is no piano grid.
                        PianoGridFragment2 pianoGridFragment = getPianoFragment();
                        if (pianoGridFragment != null) {
                            pianoGridFragment.setTapEnabled(true);
                            pianoGridFragment.refreshGrid();
                        } else {
                            MainEditorFragment mef = getMainEditorFragment();
                            if (mef != null) {
                                mef.setTapEnabled(true);
                                mef.refreshGrid();
                            }
                        }
                        break;
                    case 3:
                        SongEditorFragment arrangementFragment = getSongEditorFragment();
                        if (arrangementFragment != null) {
                            arrangementFragment.zoomRowHeight(true);
                        }
                        break;
                }
            }

            @Override
            public void onMinusClicked() {
                // Minus mirrors onPlusClicked with false on the same pages.
                switch (getViewPager(SequencerActivity.this).getCurrentItem()) {
                    case 1:
                        LooperFragment lef = getLooperFragment();
                        if (lef != null) {
                            lef.changeColumns(false);
                        }
                        break;
                    case 2:
                        PianoGridFragment2 pianoGridFragment = getPianoFragment();
                        if (pianoGridFragment != null) {
                            pianoGridFragment.setTapEnabled(false);
                            pianoGridFragment.refreshGrid();
                        } else {
                            MainEditorFragment mef = getMainEditorFragment();
                            if (mef != null) {
                                mef.setTapEnabled(false);
                                mef.refreshGrid();
                            }
                        }
                        break;
                    case 3:
                        SongEditorFragment arrangementFragment = getSongEditorFragment();
                        if (arrangementFragment != null) {
                            arrangementFragment.zoomRowHeight(false);
                        }
                        break;
                }
            }

            @Override
            public void onMeterClicked() {
                // This toggles the meter. A null meter means none exists yet.
                if (getMeter(SequencerActivity.this) == null) {
                    createMeter(SequencerActivity.this);
                } else {
                    removeMeter(SequencerActivity.this);
                }
                closeDrawer(SequencerActivity.this);
            }

            @Override
            public void onFavoritesClicked() {
                closeDrawer(SequencerActivity.this);

                if (getApp(SequencerActivity.this).isOffline()) {
                    return;
                }

                if (!getApp(SequencerActivity.this).isNetworkAvailable()) {
                    DialogHelper.showMessage(SequencerActivity.this,
                            getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                    return;
                }

                // The checks run in this order. Offline mode returns silently, no network shows a
                // message, and a loop that is still loading shows a message. Only after all three
                // pass does the dialog open.
                if (isLoopLoading(SequencerActivity.this)) {
                    DialogHelper.showMessage(SequencerActivity.this,
                            getString(R.string.wait_for_loop_load), Toast.LENGTH_LONG).show();
                    return;
                }

                new FavoriteLoopsDialog(SequencerActivity.this,getProject(SequencerActivity.this))
                        .setListener(new FavoriteLoopsDialog.OnLoopActionListener() {
                    @Override
                    public void onLoopFetched(LoopInfo loopInfo) {
                        // Once the loop is fetched the pending loop is reset to -1111L. Choosing a loop does not
                        // call setPendingLoop here.
                        setPendingLoopId(SequencerActivity.this,-1111L);
                    }

                    @Override
                    public void onLoopChanged(LoopInfo loopInfo) {
                        // The order matters here. The load flag is cleared and pending loop events
                        // are flagged for clearing. A dirty loop is saved before copyLoop, so
                        // unsaved edits are written before the chosen loop replaces them.
                        getApp(SequencerActivity.this).loadInProgress = false;
                        LooperFragment lef = getLooperFragment();
                        if (lef != null) {
                            lef.updateCurrentLoop();
                        }
                        if (getProject(SequencerActivity.this).nativeGroup.HasLoopEvents()) {
                            getProject(SequencerActivity.this).nativeGroup.SetClearLoopEventsFlag();
                        }
                        if (getProject(SequencerActivity.this).loopDirty) {
                            saveProjectChanges(SequencerActivity.this,true,false);
                        }
                        getProject(SequencerActivity.this).copyLoop(SequencerActivity.this,getApp(SequencerActivity.this).getCurrentGroupKey(),
                                getApp(SequencerActivity.this).getUserName(),loopInfo.getId(),loopInfo);
                    }
                });

            }

            @Override
            public void onPinkNoiseClicked() {
                FrameLayout bossFrameLayout = findViewById(R.id.BossFrameLayout);
                if (getPinkNoiseButton(SequencerActivity.this) == null) {
                    setPinkNoiseButton(SequencerActivity.this, new PinkNoiseButton(SequencerActivity.this));
                    getPinkNoiseButton(SequencerActivity.this).setNoiseGenerator(getProject(SequencerActivity.this).nativeGroup.GetNoiseGenerator());
                    getPinkNoiseButton(SequencerActivity.this).setOnPinkNoiseListener(new PinkNoiseButton.NoiseListener() {
                        @Override
                        public void onNoiseChanged() {
                        }
                    });

                    // With padding at 15 dp, the button is a 60 dp square. It sits at the end edge
                    // with a 60 dp top margin, 30 dp end margin and 15 dp bottom margin.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

                    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int) (4.f * padding),
                            (int) (4.f * padding));
                    lParams.gravity = Gravity.END;
                    lParams.setMargins(0, 4*padding, 2*padding, padding);

                    getPinkNoiseButton(SequencerActivity.this).setId(R.id.PinkNoise);
                    getPinkNoiseButton(SequencerActivity.this).setLayoutParams(lParams);
                    bossFrameLayout.addView(getPinkNoiseButton(SequencerActivity.this));
                    closeDrawer(SequencerActivity.this);
                } else {
                    // When the button is removed, the drawer stays open and only the icon is
                    // reset. The drawer closes only when the button is added.
                    bossFrameLayout.removeView(getPinkNoiseButton(SequencerActivity.this));
                    setPinkNoiseButton(SequencerActivity.this, null);
                    MyTextImageView pinkNoiseIcon = sliderContainer.findViewById(R.id.PinkNoiseIcon);
                    if (pinkNoiseIcon != null) {
                        pinkNoiseIcon.setIcon(R.drawable.pink_noise_icon, true);
                    }
                }
            }

            @Override
            public void onFollowPlayheadClicked() {
                // Scrolling happens only when follow is switched on. Switching it off leaves every
                // view where it is.
                setAutoScroll(SequencerActivity.this, !isAutoScroll(SequencerActivity.this));
                sliderContainer.setIsFollowingPlayhead(isAutoScroll(SequencerActivity.this));
                MainEditorFragment mef = getMainEditorFragment();
                PianoGridFragment2 pianoGridFragment = getPianoFragment();
                SongEditorFragment songEditorFragment = getSongEditorFragment();
                // The main editor is checked before the piano grid, so only one of them scrolls.
                // The arrangement check below runs on its own either way.
                if (mef != null && mef.isVisible()) {
                    if (isAutoScroll(SequencerActivity.this)) {
                        mef.scrollToPlayhead(isPlaybackActive(SequencerActivity.this));
                    }

                } else if (pianoGridFragment != null && pianoGridFragment.isVisible()) {

                    if (isAutoScroll(SequencerActivity.this)) {
                        pianoGridFragment.scrollToPlayhead(isPlaybackActive(SequencerActivity.this));
                    }
                }
                if (songEditorFragment != null && songEditorFragment.isVisible()) {
                    if (isAutoScroll(SequencerActivity.this)) {
                        songEditorFragment.scrollToCurrentMeasure();
                    }
                }
            }

            @Override
            public void onFxClicked() {
                Fragment fxFragment = getFxFragment();
                // Nothing happens while the fx fragment is already visible, so repeated taps do
                // not start another export.
                if (fxFragment != null && fxFragment.isVisible()) {
                    return;
                }
                // On page 1, volume mode is left first through the editor's own back handling.
                if (getViewPager(SequencerActivity.this).getCurrentItem() == 1) {
                    LooperFragment lef = getLooperFragment();
                    if (lef != null) {
                        if (lef.isVolumeMode()) {
                            lef.onBackPressed();
                        }
                    }
                }

                NoteLengthsFragment nf = getNoteLenFragment();
                if (nf != null) {
                    if (!nf.isShown()) {
                        nf.show(true);
                    }
                }
                closeDrawer(SequencerActivity.this);

                startExport(0, getProject(SequencerActivity.this).nativeGroup.getFxChannel());
                new PromptManager(SequencerActivity.this).showGroupFxPrompt();

            }

            @Override
            public void onAnalyzerClicked() {
                // This toggles the analyzer. Turning it off also resets the drawer icon.
                AnalyzerFragment af = getAnalyzerFragment();
                if (af == null) {
                    createAnalyzer(SequencerActivity.this);
                } else {
                    // The analyzer send is switched off only when the project and its native side
                    // exist.
                    if (getProject(SequencerActivity.this) != null && getProject(SequencerActivity.this).nativeGroup != null) {
                        getProject(SequencerActivity.this).nativeGroup.SetSendAnalyzer(false, 0);
                    }
                    getSupportFragmentManager()
                            .beginTransaction()
                            .remove(af)
                            .commit();
                    MyTextImageView analyzerIcon = sliderContainer.findViewById(R.id.Analyzer);
                    if (analyzerIcon != null) {
                        analyzerIcon.setIcon(R.drawable.analyzer_icon, true);
                    }
                }
                closeDrawer(SequencerActivity.this);
            }

            @Override
            public void onMemberSettingClicked(MyTextImageView lockTextImage, TextView lockLabel) {
                // The caching check comes first. The setting may only change when the group has
                // exactly one member and that member is the creator.
                if (!getProject(SequencerActivity.this).isCaching()) {
                    // only the sole member, who also created the group, may change this
                    if (getProject(SequencerActivity.this).groupData.getMemberIds().size() == 1 &&
                            getProject(SequencerActivity.this).groupData.getCreator().equals(getApp(SequencerActivity.this).getUserName())) {
                        applyMemberSetting(SequencerActivity.this, lockTextImage, lockLabel);
                    } else {
                        DialogHelper.showMessage(SequencerActivity.this,
                                getString(R.string.not_only_member), Toast.LENGTH_LONG).show();
                    }
                } else {
                    DialogHelper.showMessage(SequencerActivity.this,
                            getString(R.string.cant_while_caching), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onScrubClicked() {
                FrameLayout bossFrameLayout = findViewById(R.id.BossFrameLayout);

                if (getScrubber(SequencerActivity.this) == null) {
                    setScrubber(SequencerActivity.this, new Scrubber(SequencerActivity.this, getProject(SequencerActivity.this)));
                    // The height is 1.5 times 15 dp, truncated to whole pixels. At a density of 2,
                    // padding is 30 px, height 45 px, start margin 180 px, end margin 150 px and
                    // bottom margin 30 px.
                    int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
                    //put the scrubber at the bottom of the screen
                    FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (1.5f * padding));
                    lParams.gravity = Gravity.BOTTOM;
                    lParams.setMargins(6 * padding, 0, 5 * padding, padding);

                    getScrubber(SequencerActivity.this).setId(R.id.Scrubber);
                    getScrubber(SequencerActivity.this).setLayoutParams(lParams);
                    bossFrameLayout.addView(getScrubber(SequencerActivity.this));
                    setScrubberVisible(SequencerActivity.this, true);
                    closeDrawer(SequencerActivity.this);
                } else {
                    // scrub off
                    bossFrameLayout.removeView(getScrubber(SequencerActivity.this));
                    setScrubber(SequencerActivity.this, null);
                    MyTextImageView scrubIcon = sliderContainer.findViewById(R.id.Scrub);
                    if (scrubIcon != null) {
                        scrubIcon.setIcon(R.drawable.scrub_icon, true);
                    }
                }
            }

            @Override
            public void onLoopRequestClicked(MyTextImageView lockTextImage, TextView lockLabel) {
                if (!getProject(SequencerActivity.this).isCaching()) {
                    toggleLoopRequest(SequencerActivity.this, lockTextImage, lockLabel);
                } else {
                    DialogHelper.showMessage(SequencerActivity.this,
                            getString(R.string.cant_while_caching), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onSelectionAction() {
                // Page 1 toggles mute on all loops and page 2 clears the selection. Other pages
                // ignore this action.
                switch (getViewPager(SequencerActivity.this).getCurrentItem()) {
                    case 1:
                        LooperFragment lef = getLooperFragment();
                        if (lef != null) {
                            lef.toggleMuteAll();
                        }
                        break;
                    case 2:
                        MainEditorFragment mef = getMainEditorFragment();
                        if (mef != null) {
                            mef.clearSelection();
                        }
                        break;
                }

            }

            @Override
            public void onCloseLoopClicked() {
                // Busy state returns before the drawer closes. Outside caching, the loop is saved
                // and closed first, then the loop view is refreshed.
                if (isBusy(SequencerActivity.this)) return;

                closeDrawer(SequencerActivity.this);
                if (!getProject(SequencerActivity.this).isCaching()) {
                    saveLoopAndClose(SequencerActivity.this);
                    refreshLoopView(SequencerActivity.this);
                } else {
                    DialogHelper.showMessage(SequencerActivity.this,
                            getString(R.string.cant_while_caching), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onChatClicked(MyTextImageView chatIcon) {
                // Local-only groups are rejected before guests. Both checks happen before the chat
                // is toggled, so neither case changes the chat fragment.
                if (getProject(SequencerActivity.this).groupData.isLocalOnly()) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.must_upload_first), Toast.LENGTH_LONG).show();
                    return;
                }
                if (getProject(SequencerActivity.this).isGuest) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.must_be_member), Toast.LENGTH_LONG).show();
                    return;
                }
                ChatFragment chatFragment = getChatFragment();
                if (chatFragment == null) {
                    createChat(SequencerActivity.this);
                } else {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .remove(chatFragment)
                            .commit();
                    if (chatIcon != null) {
                        chatIcon.setIcon(R.drawable.chat_icon, true);
                    }
                }
                closeDrawer(SequencerActivity.this);
            }

            @Override
            public void onDismiss() {
                closeDrawer(SequencerActivity.this);
            }

            @Override
            public void onAddNotesClicked() {
                // Offline mode returns without closing the drawer or showing any message.
                if (getApp(SequencerActivity.this).isOffline()) {
                    return;
                }
                if (!isBusy(SequencerActivity.this)) {
                    closeDrawer(SequencerActivity.this);
                    // Notes need a non-guest creator. The group must also not be local-only,
                    // otherwise the upload message is shown instead.
                    if (!getProject(SequencerActivity.this).isGuest && getProject(SequencerActivity.this).groupData.getCreator()
                            .equals(getApp(SequencerActivity.this).getUserName())) {
                        //okay to add notes
                        if (getProject(SequencerActivity.this).groupData.isLocalOnly()) {
                            //need to upload loop first
                            DialogHelper.showMessage(SequencerActivity.this,
                                    getString(R.string.must_first_upload_loops), Toast.LENGTH_LONG).show();
                        } else {
                            enterNoteMode(SequencerActivity.this);
                        }
                    } else {
                        //not allowed to add notes
                        DialogHelper.showMessage(SequencerActivity.this,
                                getString(R.string.cannot_add_notes), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onCloseDrawer() {
                // This removes the drawer view itself. Reopening it requires a fresh openToolsDrawer
                // call.
                bossLayout.removeView(sliderContainer);
            }

            @Override
            public void onRestoreState() {
                // Each menu flag comes from the current presence of its view or fragment rather
                // than stored booleans, so the menu cannot disagree with what is actually on
                // screen.
                sliderContainer.setMenuState(getMeter(SequencerActivity.this) != null, getAnalyzerFragment() != null,
                        getScrubber(SequencerActivity.this) != null, getPinkNoiseButton(SequencerActivity.this) != null,
                        isAutoScroll(SequencerActivity.this), getProject(SequencerActivity.this).isMetronomeOn(),
                        getChatFragment() != null);
            }
        });
    }
    public int viewMode;
    private boolean projLoaded = false;
    private boolean pendingLooper = false;
    private boolean projPaused = false;
    private boolean playClick = false;
    private boolean addingNoteLenFrag = false;


    private void checkAndSaveName() {

        // A blank or whitespace-only title is not saved; the field is reset to the current loop
        // name.
        if (titleEdit.getText().toString().trim().length() == 0) {
            titleEdit.setText(project.getLoopName());
        } else {
            project.renameLoop(titleEdit.getText().toString().trim());
        }

        // More than 24 flags blocks the commit entirely and shows only the warning.
        if (prefs.getInt("UserFlagsKey", 0) > 24) {
            showGoodDialog(getString(R.string.not_good), getString(R.string.flag_warning), false);
        } else {
            int diff = project.countBrokenRecordings();
            if (diff > 0) {
                int freebie = app.getSessionSettings().getMaxLoops();
                // The dialog asks only for the shortfall. With 5 broken recordings and 3 allowed
                // it asks for 2. A track limit of -2 skips the dialog whatever the counts.
                if (freebie < diff && app.getSessionSettings().getTrackLimit() != -2) {
                    showSampleCreditsDialog(diff - freebie);
                } else {
                    commitLoop();
                }
            } else {
                commitLoop();
            }
        }

    }

    private void requestRecordPermission(boolean wannaCountIn) {
        // Stored before the permission check so the count-in choice is still known after the
        // permission round trip.
        countInOn = wannaCountIn;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {

            // Marked only when permission is missing.
            isDirty = true;

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECORD_AUDIO)) {

                GoodDialog d = new GoodDialog(this, getString(R.string.need_rec_title), getString(R.string.need_rec_desc_pt2), true, false, getString(R.string.app_settings));
                d.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onCancel() {
                        try {
                            // Opens this app's own details screen so the user can grant the
                            // permission there.
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:com.pellabex.grouploop"));
                            startActivity(intent);
                        } catch (ActivityNotFoundException ase) {
                            // Falls back to the general app list when the details screen cannot be
                            // resolved.
                            startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS));
                        }
                    }

                    @Override
                    public void onConfirm() {
                        // Uses REQUEST_RECORD_AUDIO, as the direct request below does, so both paths
                        // reach the result handler under one code.
                        ActivityCompat.requestPermissions(SequencerActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);

                    }
                });
            } else {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            }
        } else {
            // With permission already held, a pending save takes precedence; MIDI mic is enabled
            // only when there is no pending save.
            if (hasPendingSave) {
                startAudioRecording();
            } else if (hasLoopChanges) {
                enableMidiMic();
            }
        }

    }

    private void startPlayback() {
        // Same title rule as checkAndSaveName: blank input restores the loop name instead of
        // renaming.
        if (titleEdit.getText().toString().trim().length() == 0) {
            titleEdit.setText(project.getLoopName());
        } else {
            project.renameLoop(titleEdit.getText().toString().trim());
        }
        app.refreshState(false, false);

        int previews = project.getRecentPlays(app.getSessionSettings());

        // The flag check applies only to users who do not own the group; checkAndSaveName applies
        // it to everyone.
        if (!project.groupData.getCreatorId().equals(app.getCurrentUserId()) && prefs.getInt("UserFlagsKey", 0) > 24) {
            showGoodDialog(getString(R.string.not_good), getString(R.string.flag_warning), false);
        } else if (previews > 0 || project.loopDirty || previews < 0) {

            String sampleToBuy = project.findUnownedSampleSku(app);
            if (sampleToBuy != null) {
                showPurchaseSampleDialog(sampleToBuy);
            } else {
                int diff = project.countBrokenRecordings();
                if (diff > 0) {
                    int freebie = app.getSessionSettings().getMaxLoops();
                    // Same shortfall rule as in checkAndSaveName: with 5 broken recordings and 3
                    // allowed, 2 credits are requested, and a track limit of -2 goes straight to
                    // mixdown.
                    if (freebie < diff && app.getSessionSettings().getTrackLimit() != -2) {
                        showSampleCreditsDialog(diff - freebie);
                    } else {
                        startMixdown();
                    }
                } else {
                    startMixdown();
                }
            }
        } else {
            initSongEditor();
        }


    }


    private void setupViewPager() {
        // The view is looked up once and reused on later calls.
        if (viewPager == null) {
            viewPager = findViewById(R.id.MyVertViewPager);
        }

        PagerItems tabs = new PagerItems(getSupportFragmentManager());
        // Root indices 0 to 3 match the page numbers handled in onPageStarted and onPageStopped.
        tabs.add(RootFragment.newInstance(0), "MembersRoot");
        tabs.add(RootFragment.newInstance(1), "LooperRoot");
        tabs.add(RootFragment.newInstance(2), "MainRoot");
        tabs.add(RootFragment.newInstance(3), "SongRoot");
        pagerAdapter = new SequencerPagerAdapter(tabs);

        // sets the restored page before the adapter is attached
        try {
            // The field is private to ViewPager, so it can only be reached by reflection; any
            // failure is swallowed and setCurrentItem below still moves to currentPage.
            Field currPosField = ViewPager.class.getDeclaredField("mRestoredCurItem");
            currPosField.setAccessible(true);
            currPosField.set(viewPager, currentPage);
        } catch (NoSuchFieldException | IllegalAccessException | NullPointerException e) {
            new StringBuilder().append("Search222 Failed to set the current frag to the last frag item!!!!!!!!!!!!!!!! error = ").append(e.toString());
        }

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(pageListener);

        viewPager.setOnVerViewPagerListener(new MyVerticalViewPager.OnViewPagerListener() {
            @Override
            public void onPageChanged() {
                setScrollLocked(SequencerActivity.this, false);
                refreshPlayState(SequencerActivity.this, System.currentTimeMillis());
            }
        });
    }

    public void refreshSongChooser(){
        ChooseSongFragment songChooser = (ChooseSongFragment) getSupportFragmentManager().findFragmentByTag("ChooseSongFragTag");
        if (songChooser != null) {
            songChooser.setGroupHandler(project);
        }
    }


    public int getNavBarInteractionMode() {

        Resources resources = getResources();

        int resourceId = resources.getIdentifier(
                "config_navBarInteractionMode",
                "integer",
                "android");

        // getIdentifier returns 0 when the platform has no such resource, so 0 is returned in that
        // case.
        return resourceId > 0 ? resources.getInteger(resourceId) : 0;
    }


    public void showNoteLengthFragment() {
        // The flag blocks a second add while the first is not yet findable by its tag.
        if (getNoteLenFragment() == null && !addingNoteLenFrag) {

            addingNoteLenFrag = true;

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            final NoteLengthsFragment noteLengthsFragment = NoteLengthsFragment.newInstance(viewPager.getCurrentItem());
            transaction.add(R.id.ActionButtonFragLayout, noteLengthsFragment, "NoteLenFragTag");

            // With commitImmediately set the transaction is committed now; otherwise it is
            // kept in pendingTransactions.
            if (commitImmediately) {
                transaction.commit();
            } else {
                pendingTransactions.add(transaction);
            }

            noteLengthsFragment.setEditorActionListener(new NoteLengthsFragment.EditorActionListener() {
                @Override
                public void onProduce() {
                    syncLooperState(SequencerActivity.this);

                    MainEditorFragment mef = getMainEditorFragment();
                    if (mef != null) {
                        mef.refreshView();
                    }

                    // An empty loop list skips every check below and only shows the music_first
                    // message.
                    if (isActionAllowed(SequencerActivity.this) && getProject(SequencerActivity.this).getLoops().size() != 0) {

                        boolean hodor = getProject(SequencerActivity.this).isUnpaidMember(SequencerActivity.this);
                        // An unpaid member needs a network connection; with one and a pending
                        // session the press is dropped silently.
                        if (hodor && !getApp(SequencerActivity.this).isNetworkAvailable()) {
                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                            return;

                        } else if (hodor && getApp(SequencerActivity.this).isSessionPending()) {
                            return;
                        }

                        int testCheck = getProject(SequencerActivity.this).getTotalMeasures() + getProject(SequencerActivity.this).getExtraMeasures();

                        // && binds tighter than ||, so these are three separate cases: non-premium
                        // over 400, premium over 800, or an unpaid member with 30 or more proposed
                        // loops.
                        if (!hodor && !getApp(SequencerActivity.this).isPremium() && testCheck > 400 ||
                                !hodor && getApp(SequencerActivity.this).isPremium() && testCheck > 800 ||
                                hodor && getProject(SequencerActivity.this).getProposedLoopCount() >= 30
                        ) {
                            // Unpaid members who hit the proposed-loop cap get only an info
                            // message, never the measure dialog.
                            if (hodor) {
                                DialogHelper.showOkDialog(SequencerActivity.this, getString(R.string.max_proposed_loops2)).show();
                                return;
                            }
                            String foobar = !getApp(SequencerActivity.this).isPremium() ? Integer.toString(400) : Integer.toString(800);

                            // testCheck minus the extra measures is the total alone. With 390
                            // total and 20 extra, testCheck is 410, which passes 400 and blocks a
                            // non-premium user, and the text reads "390 / 400".
                            String bottomText =   Integer.toString(testCheck - getProject(SequencerActivity.this).getExtraMeasures())
                                    + " / " + foobar;

                            // Premium users are already on the higher limit, so they get an info
                            // message instead of an upgrade offer.
                            if (getApp(SequencerActivity.this).isPremium()) {

                                DialogHelper.showOkDialog(SequencerActivity.this,  getString(R.string.max_measures) + "        " + getString(R.string.total_measures) + ": " + bottomText).show();
                                return;
                            } else {
                                DialogHelper.showOptionsDialog(SequencerActivity.this, getString(R.string.max_measures_base) + "        " + getString(R.string.total_measures) + ": " + bottomText, getString(R.string.get_it), new DialogHelper.ResultListener() {
                                    @Override
                                    public void onCancel() {
                                    }

                                    @Override
                                    public void onConfirm() {
                                        acknowledgeMaxMeasures(SequencerActivity.this);
                                    }
                                });
                                return;
                            }
                        }

                        if (isBusy(SequencerActivity.this)) {
                            noteLengthsFragment.setActionEnabled(false);
                        }

                        setPlaybackPending(SequencerActivity.this, true);

                        // A dirty loop goes to loop mode unless the looper is unlocked, in which
                        // case recording starts directly.
                        if (getProject(SequencerActivity.this).loopDirty && !getApp(SequencerActivity.this).hasUnlockedLooper()) {
                            startLoopMode(SequencerActivity.this);
                        } else {
                            startLoopRecording(SequencerActivity.this);
                        }
                    } else {
                        DialogHelper.showOkDialog(SequencerActivity.this, getString(R.string.music_first)).show();
                    }
                }

                @Override
                public void onZoom(boolean upTick) {

                    syncLooperState(SequencerActivity.this);

                    // Zoom changes are ignored while busy, including the fragment refreshes
                    // below.
                    if (!isBusy(SequencerActivity.this)) {
                        if (upTick) {
                            int zoomLevel = getProject(SequencerActivity.this).getZoomLevel();
                            // Raising is allowed only below 4, so the index never passes 4 through
                            // this path.
                            if (zoomLevel < 4) {
                                syncLooperState(SequencerActivity.this);

                                getProject(SequencerActivity.this).setZoomLevel(getProject(SequencerActivity.this).getZoomLevel() + 1);
                            }
                        } else {
                            int zoomLevel = getProject(SequencerActivity.this).getZoomLevel();
                            // Lowering is allowed only above -1, so the index never drops below -1
                            // through this path; an index that starts in -1..4 stays there.
                            if (zoomLevel > -1) {
                                syncLooperState(SequencerActivity.this);

                                getProject(SequencerActivity.this).setZoomLevel(getProject(SequencerActivity.this).getZoomLevel() - 1);
                            }
                        }
                        MainEditorFragment mef = getMainEditorFragment();
                        if (mef != null) {
                            mef.setGroupHandler(getProject(SequencerActivity.this));
                        }
                        PianoGridFragment2 pgf = getPianoFragment();
                        // The piano grid is refreshed only when visible.
                        if (pgf != null && pgf.isVisible()) {
                            pgf.setGroupData(getProject(SequencerActivity.this));
                        }

                    }

                }

                @Override
                public void onFx() {
                    startExport(1, getProject(SequencerActivity.this).getCurrentLoop().getFxChannel());
                }

                @Override
                public void onLivePiano() {
                    Fragment piano = getFxFragment();
                    if (piano != null && piano.isVisible()) {
                        showSynthPianoFragment(false);
                    } else {
                        noteLengthsFragment.updateButtonLayout(true);

                        noteLengthsFragment.resetSelection();
                        showSynthPianoFragment(true);
                    }
                }

                @Override
                public void onExportAudio(boolean isSongView) {

                    prepareSongExport(SequencerActivity.this);

                    noteLengthsFragment.updateButtonLayout(true);

                    // Export proceeds only with a song session; otherwise the menu closes and
                    // nothing else happens.
                    if (getProject(SequencerActivity.this).songSession != null) {
                        syncEditorState(SequencerActivity.this);

                        resetPlayState(SequencerActivity.this);

                        if (getPeakIndicator(SequencerActivity.this) != null) {
                            getPeakIndicator(SequencerActivity.this).setMode(0);
                        }

                        getProject(SequencerActivity.this).switchToSongDelayed(false, getNoteLenFragment());
                        resetSongEditorState(SequencerActivity.this);
                        setExportHandler(SequencerActivity.this, new SongExportHandler(SequencerActivity.this, getProject(SequencerActivity.this), new SongExportHandler.ExportFinishedListener() {
                            @Override
                            public void onDismissed() {
                                // Clears the handler once the export dialog is dismissed.
                                setExportHandler(SequencerActivity.this, null);

                            }
                        }));
                        // isSongView is the toolbar's share flag: true picks a share target first,
                        // false only saves the export.
                        if (isSongView) {
                            getSongExportHandler(SequencerActivity.this).showShareChoiceDialog();
                        } else {
                            getSongExportHandler(SequencerActivity.this).showExportOptionsDialog();
                        }
                    }
                }

                @Override
                public void onErase() {
                    runShowEraseDialog(SequencerActivity.this);
                }

                @Override
                public void onMeasures() {
                    runShowMeasuresDialog(SequencerActivity.this);
                }

                // The looper's stop and play of another version of the toolbar: nothing calls them.
                public void onLoopStop() {
                    if (!isBusy(SequencerActivity.this)) {
                        stopLooper(SequencerActivity.this);
                        noteLengthsFragment.updateButtonLayout(true);
                    }
                }

                public void onLoopPlay() {
                    if (!isBusy(SequencerActivity.this)) {
                        resumeLooper(SequencerActivity.this);

                        noteLengthsFragment.updateButtonLayout(true);
                    }
                }

                @Override
                public void onResumed() {
                    setRunning(SequencerActivity.this, false);

                    // Everything below needs the group handler, so nothing is bound when it is
                    // missing.
                    if (getProject(SequencerActivity.this) == null) {
                        return;
                    }

                    noteLengthsFragment.setGroupHandler(getProject(SequencerActivity.this));

                    // The preference defaults to true, so the intro is scheduled until the
                    // preference is written as false; the 250 ms delay runs it after this callback
                    // returns.
                    if (getPrefs(SequencerActivity.this).getBoolean("PrefShowIntro2", true)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showIntro(SequencerActivity.this);
                            }
                                                  }
                                , 250);

                    }

                    MembersFragment m = getMembersFragment();
                    if (m != null) {
                        m.refreshMembers();
                    }

                    LooperFragment lf = getLooperFragment();
                    if (lf != null) {
                        lf.hookVolumeListener();
                    }

                    SongEditorFragment sf = getSongEditorFragment();
                    if (sf != null) {
                        sf.setupSongMenu();
                    }

                    ChooseSongFragment songChooser = getChooseSongFragment();
                    if (songChooser != null) {
                        songChooser.refreshList();
                    }

                    if (getProject(SequencerActivity.this).pendingEditLoop != null) {

                        int den = 0;

                        // Maps power-of-two divisions to consecutive density levels: 1 gives 4, 2
                        // gives 5, 4 gives 6, 8 gives 7, and any other division gives 8.
                        switch (getProject(SequencerActivity.this).pendingEditLoop.getDivision()) {
                            case 1:
                                den = 4;
                                break;
                            case 2:
                                den = 5;
                                break;
                            case 4:
                                den = 6;
                                break;
                            case 8:
                                den = 7;
                                break;
                            default:
                                den = 8;
                                break;
                        }

                        NoteLengthsFragment noteLengthsFragment = getNoteLenFragment();
                        if (noteLengthsFragment != null) {
                            noteLengthsFragment.setDensity(den);
                        }

                    }

                    FxFragment fx = getFxFragment();
                    // The FX state is pushed only when the FX fragment is on screen; the second
                    // argument is true when its FX index is 0.
                    if (fx != null && fx.isVisible()) {

                        noteLengthsFragment.applyFxState(true, fx.getFxIndex() == 0);
                    }

                }

                @Override
                public void onSettings() {
                    openInstrumentPicker(SequencerActivity.this);
                }
            });

            // The song toolbar's Lock, Export, Save and Share: the open song is the user's, or the
            // user is among those its owner allows to edit it.
            noteLengthsFragment.setSongStateListener(new NoteLengthsFragment.SongStateListener() {
                @Override
                public boolean isOwnedByUser() {
                    return getProject(SequencerActivity.this).isCurrentUserSong(SequencerActivity.this);
                }

                @Override
                public boolean isSaveAllowed() {
                    GroupHandler project = getProject(SequencerActivity.this);
                    return isOwnedByUser() || project.songSession != null
                            && project.isSongCollaborator(project.songSession.song, getApp(SequencerActivity.this).getCurrentUserId());
                }

                @Override
                public boolean isExportAllowed() {
                    return isSaveAllowed();
                }

                @Override
                public void onLockToggled() {
                    GroupHandler project = getProject(SequencerActivity.this);
                    new ProjectMembersDialog2(SequencerActivity.this, project, project.songSession.songData, getSongEditorFragment());
                }

                @Override
                public void onPanelDismissed() {
                }
            });

            // The panel's action button on the members page opens the add-friend panel and closes it.
            noteLengthsFragment.setMemberPanelListener(new NoteLengthsFragment.MemberPanelListener() {
                @Override
                public void onPanelClosed() {
                    MembersFragment membersFragment = getMembersFragment();
                    if (membersFragment != null) membersFragment.closeAddFriend();
                }

                @Override
                public void onPanelOpened() {
                    MembersFragment membersFragment = getMembersFragment();
                    if (membersFragment != null) membersFragment.showAddFriend();
                }
            });


        }
    }

    @Override
    public void onPageStopped(int currentPage) {
        // While the app is locked no page fragments are touched.
        if (app.locked) return;
        switch (currentPage) {
            case 0:
                if (getMembersFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getMembersFragment()).commitAllowingStateLoss();
                }
                break;
            case 1:
                if (getLooperFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getLooperFragment()).commitAllowingStateLoss();
                }
                break;
            case 2:
                if (getMainEditorFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getMainEditorFragment()).commitAllowingStateLoss();
                }
                if (getPianoFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getPianoFragment()).commitAllowingStateLoss();
                }
                if (getSamplerFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getSamplerFragment()).commitAllowingStateLoss();
                }
                if (getInstrFragment() != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(getInstrFragment()).commitAllowingStateLoss();
                }
                break;
            case 3:
                SongEditorFragment songEditorFragment = getSongEditorFragment();
                if (songEditorFragment != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(songEditorFragment).commitAllowingStateLoss();
                }
                ChooseSongFragment songChooser = getChooseSongFragment();
                if (songChooser != null) {
                    getSupportFragmentManager().beginTransaction()
                            .remove(songChooser).commitAllowingStateLoss();
                }
                break;
        }

    }

    @Override
    public void onPageStarted(int currentPage) {
        // While the app is locked no page fragments are touched.
        if (app.locked) return;
        switch (currentPage) {
            case 0:
                if (getMembersFragment() == null) {
                    showMembersFragment();
                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.root_frame_members, getMembersFragment(), "MembersFragTag");

                    if (commitImmediately) {
                        transaction.commit();
                    } else {
                        pendingTransactions.add(transaction);
                    }
                }
                break;
            case 1:
                if (getLooperFragment() == null) {
                    showLooperFragment();
                } else {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                    transaction.replace(R.id.root_frame_looper, getLooperFragment(), "LooperFragTag");

                    if (commitImmediately) {
                        transaction.commit();
                    } else {
                        pendingTransactions.add(transaction);
                    }
                }
                break;
            case 2:
                // With a sampler fragment present, page 2 leaves fragments as they are.
                if (getSamplerFragment() == null) {
                    if (getMainEditorFragment() == null) {
                        showMainEditorFragment(0);
                    } else {
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        transaction.replace(R.id.root_frame_main_editor, getMainEditorFragment(), "MainEditoFragTag");

                        if (commitImmediately) {
                            transaction.commit();
                        } else {
                            pendingTransactions.add(transaction);
                        }
                    }
                }
                break;
            case 3:
                // Page 3 needs loaded group data, so it returns before the song checks.
                if (project == null || project.groupData == null) {
                    return;
                }
                // && binds tighter than ||: the song editor is used for a dirty song that has a
                // list, or for a session that needs a preview; otherwise the song chooser.
                if (project.songDirty && project.songList != null || project.songSession != null && project.songSession.needsPreview) {
                    if (getSongEditorFragment() == null) {
                        showSongEditor(null, 0.0F, false);
                    } else {

                        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        transaction.replace(R.id.root_frame_song, getSongEditorFragment(), "SongEditorFragTag");

                        if (commitImmediately) {
                            transaction.commit();
                        } else {
                            pendingTransactions.add(transaction);
                        }

                    }

                } else {
                    if (getChooseSongFragment() == null) {
                        // With no chooser fragment present, only the mute state is reset.
                        showChooseSongFragment(false, false);


                    } else {

                        final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                        transaction.replace(R.id.root_frame_song, getChooseSongFragment(), "ChooseSongFragTag");

                        if (commitImmediately) {
                            transaction.commit();
                        } else {
                            pendingTransactions.add(transaction);
                        }
                    }
                }
                break;
        }

    }


    public void startExport(int mode, FXChannel fxChannel) {

        // Mode 0 may run without a selected track; any other mode needs one and stops with a
        // message.
        if (mode != 0) {
            if (project.getSelectedTrack() == null) {
                DialogHelper.showMessage(this, getString(R.string.track_is_missing) + " 302", Toast.LENGTH_LONG).show();
                return;
            }
        }
        boolean pianoClosed = false;

        Fragment piano = getSynthPianoFragment();
        // A visible synth piano is closed first through the back action.
        if (piano != null && piano.isVisible()) {
            onBackPressed();
            pianoClosed = true;
        }

        // Final copy so the callback can tell whether the piano was closed here.
        final boolean shown = pianoClosed;

        final FxController fxController = new FxController(SequencerActivity.this, app.getSessionSettings(), project, mode, fxChannel);
        fxController.showFxFragment();

        isSyncing = true;

        fxController.setCallback(new FxController.FxCallback() {
            @Override
            public void onModeChanged(int currentMode) {
                if (shown) {
                    showSynthPianoFragment(false);
                    if (getNoteLenFragment() != null)
                        getNoteLenFragment().resetSelection();
                }
                // The flag is cleared before addFx, so one pending count-in adds one effect at
                // most.
                if (getApp(SequencerActivity.this).pendingCountIn) {
                    getApp(SequencerActivity.this).pendingCountIn = false;
                    fxController.addFx();
                }
            }

            @Override
            public void onReset() {
                resetEditor(SequencerActivity.this, false);
            }
        });
        setCountInEnabled(false);
        // Mode 0 can arrive here with no selected track, so the loop's selection is reset.
        if (project.getSelectedTrack() == null) {
            project.getCurrentLoop().ResetSelectedTrack();
        }
    }
    private ReEstablishLoopsTask loopsTask;
    private ExitConfirmDialog exitConfirmDialog;
    private long lastLoadTime;
    private long lastPlayTime;
    private MyImageView headerImage;
    private boolean optionsOpen = false;
    private boolean isSaving = false;
    private long lastTapTime = 0L;

    // Opens the instrument and sample picker and handles what it sends back
    public void openSamplePicker(boolean isInstrument) {
        drawerOpen = isInstrument;

        TrackNative track = project.getSelectedTrack();
        if (track == null) {
            project.getCurrentLoop().ResetSelectedTrack();

            track = project.getSelectedTrack();
        }
        int trackIndex = 0;
        if (track != null) {
            trackIndex = project.getSelectedTrack().GetTrackIndex();
        }
        // Pads trackList so the selected index has a view entry before get() is called. For
        // example, size 3 and index 5 add three entries, giving size 6. Padding only happens for
        // indices up to 12, the same ceiling the batch add enforces.
        while (trackIndex >= tracks.size() && trackIndex <= 12) {
            tracks.add(new InstrumentNames());
        }
        final InstrumentPickerHandler picker = new InstrumentPickerHandler(SequencerActivity.this, tracks.get(trackIndex), project.isRecording(), isInstrument, isGridVisible);
        picker.startLoader();
        picker.setListener(new InstrumentPickerHandler.PickerListener() {
            @Override
            public void onSearchResults(boolean success, List<InstrumentEntry> items) {
                if (success && items != null) {
                    InstrumentClassifier classifier = new InstrumentClassifier(SequencerActivity.this);
                    for (InstrumentEntry item : items) {
                        // The limit is checked again for every entry, so a batch that would pass
                        // 12 tracks keeps the entries that fit and silently drops the rest. It
                        // does not reject the whole batch.
                        if (getProject(SequencerActivity.this).getTrackCount() >= 12) {
                            // hit the max limit of tracks
                            break;
                        } else {
                            if (item.sample.getId() == NativeAudioEngineConstants.INSTR_IMPORT) {
                                // "Import Sample" is not a real instrument, so do not create a track for it
                            } else {
                                int type = classifier.typeOf(item.sample);
                                // Final because the decode, setup and render callbacks below write
                                // to this same track after the loop has moved on.
                                final TrackNative track = getProject(SequencerActivity.this).createNewTrack2();
                                track.setSampleId(Long.toString(item.sample.getId()));
                                track.setInstrType(classifier.categoryOf(item.sample));
                                track.setTrack_type(type);
                                track.SetSampleName(item.sample.getSampleName());
                                track.SetSampleInstrName(item.sample.getSampleName());
                                track.SetInstrWithCode(classifier.typeFromId(type, item.sample), true);
                                track.setIsRec(classifier.isRecordOrImport(item.sample));
                                track.setIsImport(classifier.isImport(item.sample));
                                track.setSampSku(item.sample.getProdId());

                                // check for picking import option
                                if (type == 0) {
                                    if (track.getIsRec()) {
                                        track.setInstrType(10);
                                        track.setSampleId(Long.toString(item.recId));
                                        track.setRecBlobKey(item.recBlobKey);
                                        new StringBuilder().append("Search45 setting sky to uri or path batch import = ").append(item.uriOrPath);
                                        track.setSampSku(item.uriOrPath);
                                    }
                                    // getBaseFreq() is boxed, so the null test must come first;
                                    // the != 0.0f and != 440 comparisons unbox it. A value of
                                    // null, 0 or 440 counts as "no stored frequency" and leaves
                                    // the track's base frequency untouched.
                                    if (item.sample.getBaseFreq() != null && item.sample.getBaseFreq() != 0.0f && item.sample.getBaseFreq() != 440) {
                                        track.SetBaseFreq(item.sample.getBaseFreq());
                                        track.setHas_sync_freq(true);
                                    }

                                    // reset the envelope to normal type, user-adjustable
                                    track.getSound_sculper().setType_showing(0);

                                    // for sample pack samples set the instrument from the sample
                                    if (item.sample.getSampleType().equals("Sample Packs")) {
                                        new SamplePackInstrSetter(track, item.sample);
                                    }

                                    // decode the sample from its file path
                                    if (item.filePath == null) {
                                        FirebaseCrashlytics.getInstance().recordException(new Throwable("After batch import from instr frag on Detatch file path is null sample name = " + item.sample.getSampleName() + "  is rec = " + track.getIsRec()));
                                        track.setIsMissing(true);
                                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
                                    } else {
                                        // A progress indicator is shown only for recordings.
                                        boolean showProgress = track.getIsRec();
                                        SampleDecodeTask async = new SampleDecodeTask(SequencerActivity.this, new File(item.filePath), track.getSampleId(), false, true, false, showProgress, new SampleDecodeTask.SampleDecodeListener() {
                                            @Override
                                            public void onDecodeSuccess() {
                                                // Only recordings are written out after decoding.
                                                // Library samples need no save step here.
                                                if (track.getIsRec()) {
                                                    new RecordingSaveTask(SequencerActivity.this, track, false, null).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                                                }
                                            }

                                            @Override
                                            public void onDecodeError(final int error) {
                                                track.setIsMissing(true);
                                                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
                                            }

                                            @Override
                                            public void onCanceled() {
                                                // Cancelling marks the track missing like an error,
                                                // but shows no message.
                                                track.setIsMissing(true);
                                            }
                                        });
                                        async.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                                    }
                                } else if (type == 1) {
                                    track.SetSampleInstrName(item.sample.getSampleName());
                                    ScaledInstrument scaledInstrument = track.GetScaledInstrument();
                                    boolean isSubscribed = false;
                                    // && binds tighter than ||. An unlocked group is enough on its
                                    // own, and the allowed-tracks list is consulted only when the
                                    // group is locked and the list is non-null.
                                    if (getProject(SequencerActivity.this).groupData.isUnlocked() || getProject(SequencerActivity.this).groupData.getAllowedTracks() != null && getProject(SequencerActivity.this).groupData.getAllowedTracks().contains(getApp(SequencerActivity.this).getCurrentGroupName())) {
                                        isSubscribed = true;
                                    }
                                    SetupScaledInstrAsync async = new SetupScaledInstrAsync(SequencerActivity.this, getProject(SequencerActivity.this), scaledInstrument, item.sample.getSampleName(), isSubscribed, true, false, new SetupScaledInstrAsync.SetupCallback() {
                                        @Override
                                        public void onCancel() {
                                            track.setIsMissing(true);
                                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.load_canceled), Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onError() {
                                            track.setIsMissing(true);
                                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.error_locating_samples), Toast.LENGTH_LONG).show();
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // nothing to update
                                        }
                                    });
                                    async.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                                } else if (type == 8) {
                                    track.SetSampleInstrName(item.sample.getSampleInstr());
                                    track.SetSampleName(item.sample.getSampleName());

                                    // For drum synths the instrument type is decided only after
                                    // rendering succeeds. A failed render leaves the track flagged
                                    // missing with its classifier category.
                                    RenderDrumSynthTask async = new RenderDrumSynthTask(SequencerActivity.this, item.sample, false, true, new RenderDrumSynthTask.RenderDrumSynthListener() {
                                        @Override
                                        public void onRenderSuccess() {
                                            // set instrument type
                                            String instr = item.sample.getSampleInstr();
                                            // Maps the drum synth's instrument name to a type.
                                            // "Effects", "magnetboy", "misc electro" and "misc fx"
                                            // give 5. "instrmnt" gives 3, "misc synth" 2 and "misc
                                            // bass" 1. Any other name, for example "kick", gives
                                            // 0.
                                            if (!instr.equals("Effects") && !instr.equals("magnetboy") && !instr.equals("misc electro") && !instr.equals("misc fx")) {
                                                if (instr.equals("instrmnt")) {
                                                    track.setInstrType(3);
                                                } else if (instr.equals("misc synth")) {
                                                    track.setInstrType(2);
                                                } else if (instr.equals("misc bass")) {
                                                    track.setInstrType(1);
                                                } else {
                                                    track.setInstrType(0);
                                                }
                                            } else {
                                                track.setInstrType(5);
                                            }
                                        }

                                        @Override
                                        public void onRenderFailure() {
                                            track.setIsMissing(true);
                                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.ds_load_failed), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                    async.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                                } else if (type == 3) {
                                    // Default automation events are seeded only for the
                                    // automation-points entry, not for every type 3 item.
                                    if (item.sample.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_POINTS) {
                                        track.SetupAutomationDefaultEvents();
                                    }
                                }

                                // One view entry is appended per created track. The import entry
                                // and the entries past the limit add none.
                                getTracks(SequencerActivity.this).add(new InstrumentNames());
                            }
                        }
                    }
                    // Selection is reset once after the whole batch, so the per-track setup above
                    // never changes which track is selected.
                    if (getProject(SequencerActivity.this) != null && getProject(SequencerActivity.this).getCurrentLoop() != null) {
                        getProject(SequencerActivity.this).getCurrentLoop().ResetSelectedTrack();
                    }
                    // A single autosave covers the whole batch rather than one save per track.
                    getProject(SequencerActivity.this).autoSave(SequencerActivity.this, true, getString(R.string.add_track), true, false);
                    // the grid shows the added tracks at once
                    refreshTracks(SequencerActivity.this);
                }
            }

            @Override
            public void onImportItemSelected(String sampleId, String recBlobKey, String sampleName, SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    // Each handler appends a different number to this message, so a report shows
                    // which path found no selected track.
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 708", Toast.LENGTH_LONG).show();
                    return;
                }

                // save file
                setBusy(SequencerActivity.this, false);
                setMode(SequencerActivity.this, 0);
                resetPendingState(SequencerActivity.this);
                getProject(SequencerActivity.this).setIsRec2(true);
                getProject(SequencerActivity.this).setIsImport2(true);
                // In every handler this is called before any of the new sample fields are written.
                getProject(SequencerActivity.this).getSelectedTrack().SetInstrTranferOldItems();
                getProject(SequencerActivity.this).setSampleName(sampleName);
                getProject(SequencerActivity.this).setSampleId(Long.parseLong(sampleId));
                getProject(SequencerActivity.this).setRecBlobKey2(recBlobKey);
                getProject(SequencerActivity.this).setInstrWithCode(1000, false);
                getProject(SequencerActivity.this).setTrackType(0);
                getProject(SequencerActivity.this).setHold(false);
                getProject(SequencerActivity.this).setIsTrimmed2(false);
                getProject(SequencerActivity.this).setTrimStart(0);
                getProject(SequencerActivity.this).setTrimEnd(0);
                getProject(SequencerActivity.this).setInstrType2(10);
                getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(false);
                getProject(SequencerActivity.this).setHasSyncFreq(false);
                // A null SKU becomes an empty string. An existing SKU, including a path kept from
                // a recording, is left as it is.
                if (getProject(SequencerActivity.this).getSelectedTrack().getSampSku() == null) {
                    getProject(SequencerActivity.this).setSampSku2("");
                }
                getProject(SequencerActivity.this).getSelectedTrack().setIs_mono(false);
                // The picker is closed before the envelope length is recomputed and the views are
                // refreshed.
                onBackPressed();
                getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().SetEnvelopeLength();
                updateTrackViews(SequencerActivity.this);
                getProject(SequencerActivity.this).autoSave(SequencerActivity.this, true, getString(R.string.saved_sampler_sample), true, false);
                RecordingSaveTask async = new RecordingSaveTask(SequencerActivity.this, getProject(SequencerActivity.this).getSelectedTrack(), false, new RecordingSaveTask.SaveCallback() {
                    @Override
                    public void onFailure() {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
                async.execute();
            }

            @Override
            public void onDrumSynthSelected(final SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 702", Toast.LENGTH_LONG).show();
                    return;
                }

                setBusy(SequencerActivity.this, false);
                resetPendingState(SequencerActivity.this);
                getProject(SequencerActivity.this).getSelectedTrack().SetInstrTranferOldItems();
                getProject(SequencerActivity.this).setSampleName(item.getSampleName());
                getProject(SequencerActivity.this).setSampleId(item.getId());
                getProject(SequencerActivity.this).setInstrWithCode(1000, false);
                getProject(SequencerActivity.this).setSampSku2(item.getProdId());
                RenderDrumSynthTask async = new RenderDrumSynthTask(SequencerActivity.this, item, false, true, new RenderDrumSynthTask.RenderDrumSynthListener() {
                    @Override
                    public void onRenderSuccess() {
                        getProject(SequencerActivity.this).setIsRec2(false);
                        getProject(SequencerActivity.this).setIsImport2(false);
                        getProject(SequencerActivity.this).setTrackType(8);
                        getProject(SequencerActivity.this).setSampleInstrName(item.getSampleInstr());
                        getProject(SequencerActivity.this).setIsRev2(false);
                        getProject(SequencerActivity.this).setIsTrimmed2(false);
                        getProject(SequencerActivity.this).setTrimStart(0);
                        getProject(SequencerActivity.this).setTrimEnd(0);
                        getProject(SequencerActivity.this).setSampSku2(item.getProdId());
                        getProject(SequencerActivity.this).setRecBlobKey2("");

                        // set instrument type
                        String instr = item.getSampleInstr();
                        boolean freqFromSample = true;
                        if (!instr.equals("Effects") && !instr.equals("magnetboy") && !instr.equals("misc electro") && !instr.equals("misc fx")) {
                            if (instr.equals("instrmnt")) {
                                getProject(SequencerActivity.this).setInstrType2(3);
                            } else if (instr.equals("misc synth")) {
                                getProject(SequencerActivity.this).setInstrType2(2);
                            } else if (instr.equals("misc bass")) {
                                getProject(SequencerActivity.this).setInstrType2(1);
                            } else {
                                getProject(SequencerActivity.this).setInstrType2(0);
                            }
                        } else {
                            getProject(SequencerActivity.this).setInstrType2(5);
                        }
                        final TrackNative track = getProject(SequencerActivity.this).getSelectedTrack();
                        track.getSound_sculper().SetEnvelopeLength();
                        track.setIsMissing(false);
                        // Same stored-frequency rule as in the batch add. A real value is applied
                        // and sync is switched on.
                        if (item.getBaseFreq() != null && item.getBaseFreq() != 0.0f && item.getBaseFreq() != 440) {
                            getProject(SequencerActivity.this).getSelectedTrack().SetBaseFreq(item.getBaseFreq());
                            getProject(SequencerActivity.this).getSelectedTrack().setHas_sync_freq(true);
                        } else {
                            freqFromSample = false;
                        }

                        // the sample has no base frequency of its own, so detect it
                        if (track.getHas_sync_freq() && !freqFromSample) {
                            new DetectBaseFreqAsync(track, new DetectBaseFreqAsync.FreqListener() {
                                @Override
                                public void onResult(boolean success) {
                                    if (success) {
                                        track.setHas_sync_freq(true);
                                    } else {
                                        track.setHas_sync_freq(false);
                                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.unable_sync_freq), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
                        }
                        updateTrackViews(SequencerActivity.this);
                    }

                    @Override
                    public void onRenderFailure() {
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.ds_load_failed), Toast.LENGTH_LONG).show();
                        // After a failed render the track is flagged missing and the editor's
                        // track view is refreshed, so the flag shows at once.
                        getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(true);
                        MainEditorFragment fragment = getMainEditorFragment();
                        if (fragment != null) {
                            fragment.refreshTrack(getProject(SequencerActivity.this), 0, true);
                        }
                    }
                });
                async.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
            }

            @Override
            public void onVocoderSelected(SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 705", Toast.LENGTH_LONG).show();
                    return;
                }

                setBusy(SequencerActivity.this, false);
                resetPendingState(SequencerActivity.this);


                getProject(SequencerActivity.this).getSelectedTrack().SetInstrTranferOldItems();
                getProject(SequencerActivity.this).getSelectedTrack().getFxChannel().reset();
                getProject(SequencerActivity.this).setIsRec2(false);
                getProject(SequencerActivity.this).setIsImport2(false);
                getProject(SequencerActivity.this).setIsRev2(false);
                getProject(SequencerActivity.this).setHold(false);
                getProject(SequencerActivity.this).setIsTrimmed2(false);
                getProject(SequencerActivity.this).setTrimStart(0);
                getProject(SequencerActivity.this).setTrimEnd(0);
                getProject(SequencerActivity.this).setSampleId(1009L);
                getProject(SequencerActivity.this).setSampleName(item.getSampleName());
                getProject(SequencerActivity.this).setInstrType2(9);
                getProject(SequencerActivity.this).setTrackType(5);
                getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(false);
                getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().SetEnvelopeLength();
                getProject(SequencerActivity.this).setHasSyncFreq(false);
                getProject(SequencerActivity.this).setSampSku2(item.getProdId());
                getProject(SequencerActivity.this).setRecBlobKey2("");
                getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().ResetSwing();

                // The picker is closed before the instrument code is chosen.
                onBackPressed();

                // A name that matches none of these strings leaves the instrument code unchanged.
                if (item.getSampleName().equals(getString(R.string.mda_vocoder))) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_MDAVOCODER, false);
                } else if (item.getSampleName().equals(getString(R.string.talkbox))) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_TALKBOX, false);
                } else if (item.getSampleName().equals(getString(R.string.der_vocode))) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_VOCODER, false);
                } else if (item.getSampleName().equals(getString(R.string.pitch_corrector))) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_PITCH_CORRECTOR, false);
                } else if (item.getSampleName().equals(getString(R.string.pitch_corrector2))) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_PITCH_CORRECTOR2, false);
                }
                updateTrackViews(SequencerActivity.this);
            }

            @Override
            public void onAutomationSelected(final SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 704", Toast.LENGTH_LONG).show();
                    return;
                }
                setBusy(SequencerActivity.this, false);

                TrackNative track = getProject(SequencerActivity.this).getSelectedTrack();
                // Re-checked after hasSelectedTrack(). With no track the picker is simply closed.
                if (track == null) {
                    onBackPressed();
                    return;
                }
                // reset this track if it isn't the same one. Otherwise ignore
                if (track.getInstr_code() != item.getId()) {
                    if (getProject(SequencerActivity.this).getSelectedTrack().getEventNativeCnt() > 0) {
                        GoodDialog gd = new GoodDialog(SequencerActivity.this, getString(R.string.hold_up), getString(R.string.new_auto_trk_warning), true, true, getString(R.string.cancel), getString(R.string.cont));
                        gd.setActionListener(new GoodDialog.ActionListener() {
                            @Override
                            public void onConfirm() {
                                onBackPressed();
                                replaceInstrument(SequencerActivity.this, item);
                            }

                            @Override
                            public void onCancel() {
                                // nothing
                            }
                        });
                    } else {
                        onBackPressed();
                        replaceInstrument(SequencerActivity.this, item);
                    }
                }
            }

            @Override
            public void onScaledInstrumentSelected(final SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 701", Toast.LENGTH_LONG).show();
                    return;
                }
                setBusy(SequencerActivity.this, false);
                resetPendingState(SequencerActivity.this);


                getProject(SequencerActivity.this).getSelectedTrack().SetInstrTranferOldItems();
                getProject(SequencerActivity.this).setSampleName(item.getSampleName());
                getProject(SequencerActivity.this).setSampleInstrName(item.getSampleName());
                getProject(SequencerActivity.this).setSampleId(item.getId());
                getProject(SequencerActivity.this).setInstrWithCode(1001, false);
                getProject(SequencerActivity.this).setTrackType(1);
                getProject(SequencerActivity.this).setInstrType2(3);
                ScaledInstrument inst = getProject(SequencerActivity.this).getScaledInstrument();
                boolean isSubscribed = false;
                if (getProject(SequencerActivity.this).groupData.isUnlocked() || getProject(SequencerActivity.this).groupData.getAllowedTracks() != null && getProject(SequencerActivity.this).groupData.getAllowedTracks().contains(getApp(SequencerActivity.this).getCurrentGroupName())) {
                    isSubscribed = true;
                }
                SetupScaledInstrAsync async = new SetupScaledInstrAsync(SequencerActivity.this, getProject(SequencerActivity.this), inst, item.getSampleName(), isSubscribed, true, false, new SetupScaledInstrAsync.SetupCallback() {
                    // On success the picker is closed. The cancel and error paths keep it open.
                    @Override
                    public void onSuccess() {
                        getProject(SequencerActivity.this).setIsRec2(false);
                        getProject(SequencerActivity.this).setIsImport2(false);
                        getProject(SequencerActivity.this).setIsRev2(false);
                        getProject(SequencerActivity.this).setHold(false);
                        getProject(SequencerActivity.this).setIsTrimmed2(false);
                        getProject(SequencerActivity.this).setTrimStart(0);
                        getProject(SequencerActivity.this).setTrimEnd(0);
                        getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().SetEnvelopeLength();
                        getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(false);
                        getProject(SequencerActivity.this).setHasSyncFreq(false);
                        getProject(SequencerActivity.this).setSampSku2(item.getProdId());
                        getProject(SequencerActivity.this).setRecBlobKey2("");
                        onBackPressed();
                        updateTrackViews(SequencerActivity.this);
                    }

                    @Override
                    public void onCancel() {
                        getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(true);
                        getProject(SequencerActivity.this).setIsRec2(false);
                        getProject(SequencerActivity.this).setIsImport2(false);
                        getProject(SequencerActivity.this).setIsRev2(false);
                        getProject(SequencerActivity.this).setHold(false);
                        getProject(SequencerActivity.this).setIsTrimmed2(false);
                        getProject(SequencerActivity.this).setTrimStart(0);
                        getProject(SequencerActivity.this).setTrimEnd(0);
                        getProject(SequencerActivity.this).setRecBlobKey2("");
                        // On cancel or error the track is flagged missing and the picker's
                        // selection is cleared, so the same item can be picked again.
                        picker.resetSelection();
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.load_canceled), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onError() {
                        getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(true);
                        getProject(SequencerActivity.this).setIsRec2(false);
                        getProject(SequencerActivity.this).setIsImport2(false);
                        getProject(SequencerActivity.this).setIsRev2(false);
                        getProject(SequencerActivity.this).setHold(false);
                        getProject(SequencerActivity.this).setIsTrimmed2(false);
                        getProject(SequencerActivity.this).setTrimStart(0);
                        getProject(SequencerActivity.this).setTrimEnd(0);
                        getProject(SequencerActivity.this).setRecBlobKey2("");
                        picker.resetSelection();
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.error_locating_samples), Toast.LENGTH_LONG).show();
                    }
                });
                async.execute();
            }


            @Override
            public void onSynthSelected(SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 703", Toast.LENGTH_LONG).show();
                    return;
                }

                setMode(SequencerActivity.this, 0);
                setBusy(SequencerActivity.this, false);
                resetPendingState(SequencerActivity.this);


                getProject(SequencerActivity.this).getSelectedTrack().SetInstrTranferOldItems();
                getProject(SequencerActivity.this).setTrackType(2);
                getProject(SequencerActivity.this).setIsRec2(false);
                getProject(SequencerActivity.this).setIsImport2(false);
                getProject(SequencerActivity.this).setIsRev2(false);
                getProject(SequencerActivity.this).setHold(false);
                getProject(SequencerActivity.this).setIsTrimmed2(false);
                getProject(SequencerActivity.this).setTrimStart(0);
                getProject(SequencerActivity.this).setTrimEnd(0);
                getProject(SequencerActivity.this).setSampleId(item.getId());
                getProject(SequencerActivity.this).setSampleName(item.getSampleName());
                getProject(SequencerActivity.this).setInstrType2(2);
                getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(false);
                getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().SetEnvelopeLength();
                getProject(SequencerActivity.this).setHasSyncFreq(false);
                getProject(SequencerActivity.this).setSampSku2(item.getProdId());
                getProject(SequencerActivity.this).setRecBlobKey2("");

                // pick the native instrument by its name
                if (item.getSampleName().equals("Troiscillator")) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_TRISOC, false);
                    // The code is set on the project first and then applied through
                    // applyInstrumentCode.
                    applyInstrumentCode(NativeAudioEngineConstants.INSTR_TRISOC);
                } else if (item.getSampleName().equals("Whoosher")) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_WHOOSHER, false);
                    applyInstrumentCode(NativeAudioEngineConstants.INSTR_WHOOSHER);
                } else if (item.getSampleName().equals("Simple Sine")) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_SIMPLE_SINE, false);
                    applyInstrumentCode(NativeAudioEngineConstants.INSTR_SIMPLE_SINE);
                } else if (item.getSampleName().equals("Kicker")) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_KICKER, false);
                    applyInstrumentCode(NativeAudioEngineConstants.INSTR_KICKER);
                } else if (item.getSampleName().equals("DX10")) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_DX10, false);
                    applyInstrumentCode(NativeAudioEngineConstants.INSTR_DX10);
                } else if (item.getSampleName().equals("JX10")) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_JX10, false);
                    applyInstrumentCode(NativeAudioEngineConstants.INSTR_JX10);
                } else if (item.getSampleName().equals("OblaDex")) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_OBLADEX, false);
                    applyInstrumentCode(NativeAudioEngineConstants.INSTR_OBLADEX);
                } else if (item.getSampleName().equals("Piano")) {
                    getProject(SequencerActivity.this).setInstrWithCode(NativeAudioEngineConstants.INSTR_PIANO, false);
                    applyInstrumentCode(NativeAudioEngineConstants.INSTR_PIANO);
                }
                getProject(SequencerActivity.this).getSelectedTrack().setIs_mono(false);

                updateTrackViews(SequencerActivity.this);
            }

            @Override
            public void onSampleSelected(File importedFile, SampleFile metadata) {
                setBusy(SequencerActivity.this, false);
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 700", Toast.LENGTH_LONG).show();
                    return;
                }

                // set vars
                resetPendingState(SequencerActivity.this);
                getProject(SequencerActivity.this).setIsRec2(false);
                getProject(SequencerActivity.this).setIsImport2(false);
                getProject(SequencerActivity.this).getSelectedTrack().SetInstrTranferOldItems();
                getProject(SequencerActivity.this).setSampleName(metadata.getSampleName());
                getProject(SequencerActivity.this).setSampleInstrName(metadata.getSampleInstr());
                getProject(SequencerActivity.this).setSampleId(metadata.getId());
                getProject(SequencerActivity.this).setInstrWithCode(1000, false);
                getProject(SequencerActivity.this).setTrackType(0);
                getProject(SequencerActivity.this).setIsTrimmed2(false);
                getProject(SequencerActivity.this).setTrimStart(0);
                getProject(SequencerActivity.this).setTrimEnd(0);
                getProject(SequencerActivity.this).setSampBlobKey2(metadata.getBlobKey());
                getProject(SequencerActivity.this).setSampSku2(metadata.getProdId());
                getProject(SequencerActivity.this).setRecBlobKey2("");
                // A missing size is stored as 0.
                if (metadata.getSize() == null) {
                    getProject(SequencerActivity.this).setSampleSize(0L);
                } else {
                    getProject(SequencerActivity.this).setSampleSize(metadata.getSize().longValue());
                }

                // Tells loadSampleFile whether the metadata already supplied a base frequency.
                boolean loadBaseFreq = false;
                if (metadata.getBaseFreq() != null && metadata.getBaseFreq() != 0.0f && metadata.getBaseFreq() != 440) {
                    getProject(SequencerActivity.this).getSelectedTrack().SetBaseFreq(metadata.getBaseFreq());
                    getProject(SequencerActivity.this).getSelectedTrack().setHas_sync_freq(true);
                    loadBaseFreq = true;
                }
                final TrackNative track = getProject(SequencerActivity.this).getSelectedTrack();
                if (track != null) {
                    track.getSound_sculper().setType_showing(0);
                }
                loadSampleFile(SequencerActivity.this, importedFile, loadBaseFreq);
                new StringBuilder().append("Search45 samp sku after import = ").append(track.getSampSku());

                // set the track type
                if (metadata.getSampleInstr() == null) {
                    getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(true);
                    return;
                } else {
                    // Sample pack items take their category from SamplePackInstrSetter. For other
                    // items, names outside this list leave the instrument type unchanged.
                    if (metadata.getSampleType().equals("Sample Packs")) {
                        new SamplePackInstrSetter(getProject(SequencerActivity.this), metadata);
                    } else {
                        if (metadata.getSampleInstr().equals("Bass")) {
                            getProject(SequencerActivity.this).setInstrType2(1);
                        } else if (metadata.getSampleInstr().equals("Instruments")) {
                            getProject(SequencerActivity.this).setInstrType2(3);
                        } else if (metadata.getSampleInstr().equals("Pads")) {
                            getProject(SequencerActivity.this).setInstrType2(4);
                        } else if (metadata.getSampleInstr().equals("Percussion")) {
                            getProject(SequencerActivity.this).setInstrType2(0);
                        } else if (metadata.getSampleInstr().equals("Vocal")) {
                            getProject(SequencerActivity.this).setInstrType2(6);
                        } else if (metadata.getSampleInstr().equals("SoundFX")) {
                            getProject(SequencerActivity.this).setInstrType2(5);
                        } else if (metadata.getSampleInstr().equals("Synth")) {
                            getProject(SequencerActivity.this).setInstrType2(2);
                        } else if (metadata.getSampleInstr().equals(getString(R.string.fx_instrument))) {
                            getProject(SequencerActivity.this).setInstrType2(11);
                        }
                    }
                }
            }

            @Override
            public void onListVisibilityChanged(boolean isSearching) {
                setEditable(SequencerActivity.this, !isSearching);
            }

            @Override
            public void onControlsVisibilityChanged(boolean autoRestart) {
                setLoopingEnabled(SequencerActivity.this, !autoRestart);
            }

            @Override
            public void onFragmentReady() {
                // Check if we have a requested record waiting for the list to load
                setMode(SequencerActivity.this, 13);
                setWaitingForList(SequencerActivity.this, false);
                if (isPickerOpen(SequencerActivity.this)) {
                    setPickerOpen(SequencerActivity.this, false);
                    InstrSelectorFragment frag = getInstrFragment();
                    if (frag != null) {
                        frag.onImportClicked();
                    }
                } else if (getApp(SequencerActivity.this).hasPendingLoad) {
                    // The flag is cleared before acting, so the request runs only once even if the
                    // list reloads.
                    getApp(SequencerActivity.this).hasPendingLoad = false;
                    // Only kind 2 is handled. Source 1 starts recording with the stored count-in
                    // setting, and source 2 adds an import item.
                    if (getApp(SequencerActivity.this).pendingKind == 2) {
                        if (getApp(SequencerActivity.this).pendingSource == 1) {
                            startRecording(SequencerActivity.this, countInOn);
                        } else if (getApp(SequencerActivity.this).pendingSource == 2) {
                            InstrSelectorFragment frag = getInstrFragment();
                            if (frag != null) {
                                frag.addImportItem();
                            }
                        }
                    }
                }
            }

            @Override
            public void onSamplerSelected(final boolean busy) {

                // check active sample count before anything else
                Integer sampleCount = getApp(SequencerActivity.this).getUserStats().getSampleCount();
                // A null count does not block recording. Only a count above 2500 does.
                if (sampleCount != null && sampleCount.intValue() > 2500) {
                    // max sample count reached
                    new GoodDialog(SequencerActivity.this, getString(R.string.uh_oh), getString(R.string.too_many_samples), false, false);
                    return;
                }

                // init vars
                countInOn = busy;
                // When busy, a fresh track is created and selected to record into.
                if (busy) {
                    getProject(SequencerActivity.this).createNewTrack2().SetIsSelected();
                }

                // When there is still no selected track, a default sample track is created so
                // recording has a target.
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    final TrackNative track = getProject(SequencerActivity.this).createNewTrack2();
                    track.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    track.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    track.setSampleId("0");
                    track.SetSampleName("kick");
                    track.setInstrType(0);

                    // The bundled kick is loaded only if the native sample manager does not
                    // already hold this sample id. Otherwise only the envelope length is set.
                    if (JNISampleManager.hasSample(track.getSampleId()) == false) {
                        // load the sample instr with default sample
                        RawSampleLoader loader = new RawSampleLoader(getApplicationContext(), track);
                        loader.loadRaw(R.raw.kick);
                    } else {
                        track.getSound_sculper().SetEnvelopeLength();
                    }

                    getTracks(SequencerActivity.this).add(new InstrumentNames());
                }

                // Set before the credit check, so it is set whether recording starts now or waits
                // on a purchase.
                hasPendingSave = true;
                setBusy(SequencerActivity.this, false);

                // Recording starts straight away unless credits are at or below 0 and sample
                // access is not -2. In that case it waits on the store dialog instead.
                if (getApp(SequencerActivity.this).getUserStats().getSampleCredits().intValue() <= 0 && getApp(SequencerActivity.this).getUserStats().getSampleAccess().intValue() != -2) {
                    // bring up dialog to spend sample credit or watch add for one
                    String msg = getString(R.string.sample_credits_desc) + "\n\n" + getString(R.string.buy_sampler_desc_normal) + "\n\n" + getString(R.string.or) + "\n\n" + getString(R.string.watch_ad_for_one);
                    String price = getString(R.string.get_it);
                    // The promo price replaces the generic label only when the store returned a
                    // non-empty price.
                    if (getApp(SequencerActivity.this).getPrice("lunarlabs.bandpass.samples.promo.50").length() > 0) {
                        price = getApp(SequencerActivity.this).getPrice("lunarlabs.bandpass.samples.promo.50");
                    }
                    GoodDialog dlg = new GoodDialog(SequencerActivity.this, getString(R.string.record), msg, true, true, getString(R.string.watch_ad), price, true, ContextCompat.getColor(SequencerActivity.this, R.color.new_white), ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));
                    dlg.setActionListener(new GoodDialog.ActionListener() {
                        @Override
                        public void onCancel() {
                            // Both dialog actions are ignored while a purchase is already in
                            // progress, so repeated taps do not start a second flow.
                            if (getApp(SequencerActivity.this).isBusyPurchasing() == false) {
                                countInOn = busy;
                                getApp(SequencerActivity.this).openSampleStore(SequencerActivity.this, 2, 1);
                            }
                        }

                        @Override
                        public void onConfirm() {
                            if (getApp(SequencerActivity.this).isBusyPurchasing() == false) {
                                getApp(SequencerActivity.this).startPurchase();
                            }
                        }
                    });
                } else {
                    startRecording(SequencerActivity.this, busy);
                }

            }

            @Override
            public void onFxInstrumentSelected() {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 707", Toast.LENGTH_LONG).show();
                    return;
                }

                setBusy(SequencerActivity.this, false);
                resetPendingState(SequencerActivity.this);
                getProject(SequencerActivity.this).getSelectedTrack().SetInstrTranferOldItems();
                getProject(SequencerActivity.this).setTrackType(7);
                getProject(SequencerActivity.this).setInstrWithCode(1020, false);
                getProject(SequencerActivity.this).setIsRec2(false);
                getProject(SequencerActivity.this).setIsImport2(false);
                getProject(SequencerActivity.this).setIsRev2(false);
                getProject(SequencerActivity.this).setHold(false);
                getProject(SequencerActivity.this).setIsTrimmed2(false);
                getProject(SequencerActivity.this).setTrimStart(0);
                getProject(SequencerActivity.this).setTrimEnd(0);
                getProject(SequencerActivity.this).setSampleId(1020L);
                getProject(SequencerActivity.this).setSampleName(getString(R.string.fx_instrument));
                getProject(SequencerActivity.this).setInstrType2(11);
                getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(false);
                getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().SetEnvelopeLength();
                getProject(SequencerActivity.this).setHasSyncFreq(false);
                getProject(SequencerActivity.this).setSampSku2("");
                getProject(SequencerActivity.this).setRecBlobKey2("");
                getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().ResetSwing();
                onBackPressed();
                updateTrackViews(SequencerActivity.this);
            }

            @Override
            public void onTrackStackSelected() {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 706", Toast.LENGTH_LONG).show();
                    return;
                }

                setBusy(SequencerActivity.this, false);
                resetPendingState(SequencerActivity.this);
                getProject(SequencerActivity.this).getSelectedTrack().SetInstrTranferOldItems();
                getProject(SequencerActivity.this).getSelectedTrack().getFxChannel().reset();
                getProject(SequencerActivity.this).setTrackType(4);
                getProject(SequencerActivity.this).setInstrWithCode(1008, false);
                getProject(SequencerActivity.this).setIsRec2(false);
                getProject(SequencerActivity.this).setIsImport2(false);
                getProject(SequencerActivity.this).setIsRev2(false);
                getProject(SequencerActivity.this).setHold(false);
                getProject(SequencerActivity.this).setIsTrimmed2(false);
                getProject(SequencerActivity.this).setTrimStart(0);
                getProject(SequencerActivity.this).setTrimEnd(0);
                getProject(SequencerActivity.this).setSampleId(1008L);
                getProject(SequencerActivity.this).setSampleName(getString(R.string.track_stack));
                getProject(SequencerActivity.this).setInstrType2(8);
                getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(false);
                getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().SetEnvelopeLength();
                getProject(SequencerActivity.this).setHasSyncFreq(false);
                getProject(SequencerActivity.this).setSampSku2("");
                getProject(SequencerActivity.this).setRecBlobKey2("");
                getProject(SequencerActivity.this).getSelectedTrack().getSound_sculper().ResetSwing();
                onBackPressed();
                updateTrackViews(SequencerActivity.this);
            }

            @Override
            public void onUnsupportedInstrumentSelected() {
                onBackPressed();
            }

            @Override
            public void onVisibilityChanged(boolean enabled) {
                setViewMode(SequencerActivity.this, enabled ? 1 : 0);
            }
        });
    }
    private static final String BLE_MIDI_FRAGMENT_TAG = "BLEMidiFragTag";
    /**
     * Request codes must stay distinct, because onRequestPermissionsResult switches on them and
     * REQUEST_AUDIO_IMPORT and REQUEST_READ_AUDIO share one branch that is split by code.
     */
    private static final int REQUEST_RECORD_AUDIO = 4;
    private static final int REQUEST_LOCATION_PERMISSION = 10;
    private static final int REQUEST_AUDIO_IMPORT = 13;
    private static final int REQUEST_READ_AUDIO = 14;
    /**
     * A back press within this many milliseconds of lastBackPressTime is ignored.
     */
    private static final int BACK_DEBOUNCE_MS = 400;
    private static final int INTRO_DELAY_MS = 300;
    private boolean pendingInstrExplorer = false;
    private KeyboardStateDetector drawerPresenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The picked audio goes to the instrument selector if it exists, and otherwise to the main
        // editor. Read access is made persistable so the URI stays readable after a restart.
        if (requestCode == 8875 && resultCode == Activity.RESULT_OK) {
            if (data == null) return;

            Uri audioUri = data.getData();
            ContentResolver resolver = this.getContentResolver();
            resolver.takePersistableUriPermission(audioUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);

            InstrSelectorFragment instrSelectorFragment = this.getInstrFragment();
            if (instrSelectorFragment != null) instrSelectorFragment.onUriPicked(audioUri);
            else {
                MainEditorFragment mainEditorFragment = this.getMainEditorFragment();
                if (mainEditorFragment != null)
                    mainEditorFragment.onAudioFilePicked(audioUri);
            }
        }

        // Pass any of these to the helpers currently handling them
        if (songExportHandler != null)
            songExportHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Each check below closes at most one layer and returns, so the order sets which overlay a
        // single press closes first.
        if (viewPager == null) {
            return;
        }
        // While actionLocked is set, back only offers the intro exit dialog and never navigates.
        if (actionLocked) {
            showIntroExitDialog();
            return;
        }

        long now = System.currentTimeMillis();
        // Ignored while backPressLocked is set, or within BACK_DEBOUNCE_MS (400 ms) of the last
        // recorded press.
        if(backPressLocked || now - lastBackPressTime <= BACK_DEBOUNCE_MS)
            return;

        BaseControlViewDialog controlDialog = findViewById(R.id.BaseControlDialogView);
        if (controlDialog != null) {
            controlDialog.close();
            return;
        }

        // Close the drawer menu if it is open
        SequencerDrawerMenu drawerMenu = findViewById(R.id.SeqSlidingDrawer);
        if (drawerMenu != null) {
            closeDrawerMenu();
            return;
        }

        Fragment fxFragment = getFxFragment();
        MyDialogFragment dialogFragment = getMyDialogFragment();

        // With an FX fragment present, only dialog types 1 and 2 are dismissed here. Other types
        // fall through, so the FX fragment closes first.
        if(dialogFragment != null && dialogFragment.isVisible()
                && (fxFragment == null || dialogFragment.getDialogType() == 1 || dialogFragment.getDialogType() == 2))
        {
            dialogFragment.dismissDialog(true);
            return;
        }

        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        RecordFragment recordFragment = getSamplerFragment();

        if(fxFragment != null && fxFragment.isVisible()) // FX fragment is open
        {
            super.onBackPressed(); // pops the FX fragment

            // Pages 1 and 2 turn count-in off once the FX fragment closes, unless the sampler
            // fragment is present.
            if(viewPager.getCurrentItem() == 2 || viewPager.getCurrentItem() == 1) {
                if (mainEditorFragment != null)
                    mainEditorFragment.onFxClosed();

                if (getSamplerFragment() == null) {
                    setCountInEnabled(false);
                }
            } else if (viewPager.getCurrentItem() == 3) {
                // This case for Song Editor Fx
                boolean recordSongAllowed;
                // Groups with an app version of 134 or higher use the three-songs rule. A null or
                // lower version falls back to the song-owner check. Count-in stays enabled only
                // for a permitted user whose song session is not awaiting preview.
                if (project.groupData.getAppVersion() != null && project.groupData.getAppVersion() >= 134) {
                    recordSongAllowed = project.hasThreeSongsBy(app.getCurrentUserId());
                } else {
                    recordSongAllowed = project.isSongOwner(app.getCurrentUserId());
                }
                if (recordSongAllowed) {
                    GroupHandler.SongSession songSession = project.songSession;
                    if (songSession != null && songSession.needsPreview) {
                        setCountInEnabled(false);
                    }
                } else {
                    setCountInEnabled(false);
                }
            }
            if (recordFragment != null)
                recordFragment.refreshViews();
            return;
        }

        InstrSelectorFragment instrSelectorFragment = getInstrFragment();
        if (instrSelectorFragment != null && instrSelectorFragment.isVisible()) {
            // Preview events are removed before the mixer check, so they are dropped even when
            // this press only closes the mixer.
            project.removePreviewEvents();

            if (instrSelectorFragment.isMixerShowing()) {
                instrSelectorFragment.closeMixer();
                return;
            }
            pendingAction = 0;
            showMainEditorFragment(0);
            return;
        }

        if (mainEditorFragment != null && mainEditorFragment.isSampleMenuOpen()) {
            mainEditorFragment.closeSampleMenu();
            return;
        }

        LivePianoFragment synthPianoFragment = getSynthPianoFragment();
        // The synth piano is popped only when it does not consume the press itself.
        if (synthPianoFragment != null && synthPianoFragment.isVisible() && !synthPianoFragment.handleBack()) {
            super.onBackPressed();
            return;
        }

        Fragment commentFragment = getCommentFragment();
        if (commentFragment != null && commentFragment.isVisible()) {
            super.onBackPressed();
            return;
        }

        PianoGridFragment2 pianoFragment = getPianoFragment();
        if (pianoFragment != null && pianoFragment.isVisible()) //Close the piano View
        {
            if(pianoFragment.handleBack())
                return;

            pendingAction = 0;
            // Returns to the main editor at the position the piano grid was opened from, not at 0.
            showMainEditorFragment(pianoFragment.getSourcePosition());
            return;
        }

        Fragment synthFragment = getSynthFragment();
        if (synthFragment != null && synthFragment.isVisible()) {
            showMainEditorFragment(0);
            return;
        }

        Fragment aboutFragment = getAboutFragment();
        if(aboutFragment != null && aboutFragment.isVisible()) {
            super.onBackPressed();
            return;
        }

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            return;
        }

        // ProduceDialog and ProduceBG are removed together. If either one was present, the press
        // ends here.
        FrameLayout boss = findViewById(R.id.BossFrameLayout);
        boolean showBoss = true;

        PassDialogView produceDialogView = boss.findViewById(R.id.ProduceDialog);
        if (produceDialogView != null) {
            boss.removeView(produceDialogView);
            showBoss = false;
        }
        // Also remove Background
        View produceBackground = boss.findViewById(R.id.ProduceBG);
        if (produceBackground != null) {
            boss.removeView(produceBackground);
            showBoss = false;
        }

        if (!showBoss)
            return;

        // Remove the BLE MIDI fragment if it is showing
        BluetoothMidiFragment midiFrag = (BluetoothMidiFragment) getSupportFragmentManager().findFragmentByTag(BLE_MIDI_FRAGMENT_TAG);
        if(midiFrag != null) {
            getSupportFragmentManager().beginTransaction()
                    .remove(midiFrag)
                    .commitAllowingStateLoss();
            return;
        }

        int idx = viewPager.getCurrentItem();

        // Pages without their own back handling end in the same choice: a confirm dialog when
        // there are unsaved changes, otherwise handleBackPress.
        switch (idx) {
            case 0: {
                MembersFragment membersFragment = getMembersFragment();

                Fragment addFriendFragment = getAddFriendFragment();

                if (addFriendFragment != null && addFriendFragment.isVisible()) {
                    membersFragment.closeAddFriend();
                    return;
                }

                // The note-length panel is closed but does not end the press, so the members
                // handling below still runs.
                NoteLengthsFragment fragment = this.getNoteLenFragment();
                if (fragment != null) {
                    fragment.setOpen(false);
                }

                if (membersFragment != null && membersFragment.isVisible()) {
                    if (membersFragment.isChildOpen()) {
                        membersFragment.popChild();
                    } else if (membersFragment.isMetronomeOpen()) {
                        membersFragment.closeMetronome();
                    } else if (hasUnsavedChanges()) {
                        showCloseGroupDialog();
                    } else {
                        handleBackPress();
                    }
                } else if (!this.isDestroyed())
                    super.onBackPressed();
                break;
            }
            case 1: { //Loop

                LooperFragment fragment = getLooperFragment();
                boolean handled = false;
                if (fragment != null)
                    handled = fragment.onBackPressed();
                if(!handled) {
                    if (hasUnsavedChanges())
                        showCloseGroupDialog();
                    else
                        handleBackPress();
                }
                break;
            }
            case 2: { // Main Editor
                IntroFragment introFragment = this.getIntroFragment();
                if (introFragment != null && introFragment.isVisible()) // Then Intro Fragment is open
                {
                    super.onBackPressed();
                    break;
                }

                FileExplorerFragment fragment = getFileExplorerFragment();

                if (fragment != null && fragment.isVisible()) {
                    if (fragment.isAtTopLevel()) {
                        fragment.closeExplorer(false);
                    } else {
                        fragment.goUp();
                    }
                    break;
                }

                NoteLengthsFragment fragment_noteLen = this.getNoteLenFragment();
                if (fragment_noteLen != null) {
                    fragment_noteLen.setOpen(false);
                }

                //Then sample editor is showing
                Fragment sampleEditorFragment = getSampleEditorFragment();
                if (sampleEditorFragment != null && sampleEditorFragment.isVisible()) {
                    showMainEditorFragment(0);
                } else if (recordFragment != null && recordFragment.isVisible()) {
                    // Inside the recorder, the order is: collapse an expanded view when not
                    // recording, then discard a temporary track, and only then leave the sampler
                    // and mark it closed.
                    if (!recordFragment.isRecording() && recordFragment.isExpanded()) {
                        recordFragment.collapse();
                    } else if (project.hasTempRecTrack2()) {
                        pendingAction = 0;
                        recordFragment.discardTempTrack();
                    } else {
                        showMainEditorFragment(0);
                        app.setSamplerOpen(false);
                    }
                } else if (mainEditorFragment != null && mainEditorFragment.isVisible() && !actionLocked) {
                    if (!mainEditorFragment.handleBack()) {
                        if (mainEditorFragment.isDragging()) {
                            mainEditorFragment.cancelDrag();
                        } else if (hasUnsavedChanges()) {
                            showCloseGroupDialog();
                        } else
                            handleBackPress();
                    }
                } else {
                    super.onBackPressed();
                }
                break;
            }
            case 3: { // Song Editor
                SongEditorFragment fragment = getSongEditorFragment();
                if (fragment != null) {
                    if (fragment.handleBack())
                        break;
                }

                GroupHandler.SongSession songSession = project.songSession;
                // While the song session awaits preview, back closes the open song instead of
                // leaving. With no song editor, the group is left only when the choose-song
                // fragment exists.
                if (songSession != null && songSession.needsPreview) {
                    if (fragment != null) {
                        fragment.closeSong();
                    } else if (songSession != null && getChooseSongFragment() != null) {
                        if (hasUnsavedChanges())
                            showCloseGroupDialog();
                        else
                            handleBackPress();
                    }
                } else {
                    if (hasUnsavedChanges())
                        showCloseGroupDialog();
                    else
                        handleBackPress();
                }
                break;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sequencer);
        // The toolbar's menu button opens the tools drawer.
        menuButton = findViewById(R.id.MenuButton);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer(SequencerActivity.this);
            }
        });
        //Change color of navigation bar at bottom to black
        getWindow().setNavigationBarColor(getResources().getColor(R.color.black));
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        app = (ApplicationClass) getApplicationContext();
        app.setOnEngineListener(engineListener);
        prefs = getSharedPreferences("com.pellabex.grouploop", MODE_PRIVATE);

        hideSystemUi();

        // Sustained performance mode exists only from API 24.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            getWindow().setSustainedPerformanceMode(true);

        boolean shouldShowIntro  = initProject();
        if(shouldShowIntro) {
            // The intro is shown INTRO_DELAY_MS (300 ms) after creation. The runnable checks
            // isDestroyed because the activity can finish within that delay.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!isDestroyed())
                        showIntroDelayed(SequencerActivity.this);
                }
            }, INTRO_DELAY_MS);
            if(app.isGuestMode())
                FirebaseCrashlytics.getInstance().log("Is Temp Account");
        }
        app.onSequencerCreated();
        // Keyboard visibility is forwarded to the pager. Detection starts in onResume and stops in
        // onPause.
        drawerPresenter = new KeyboardStateDetector(this, new KeyboardStateDetector.KeyboardStateListener() {
            @Override
            public void onKeyboardStateChanged(boolean visible) {
                viewPager.setKeyboardVisible(visible);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(app != null) {
            app.setSequencerActive(false);
            app.clearSequencer();
        }
        new BitmapCache().deleteBitmap(this, "SongBg");
        // The final save is skipped while introBlocked is set, the same condition that guards the
        // save in onPause.
        if(!introBlocked)
            saveAndExit(false);

        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);

        app.setOnEngineListener(null);
        prefs = null;

        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered. That happens when onResume returned before registering, because of missing
        // project data or suspendLifecycle.
        try {
            unregisterReceiver(headsetReceiver);
        } catch (IllegalArgumentException e) {
            e.toString();
        }

        if(project != null)
            project.disconnect();

        // The audio engine and native samples are released only if no instance state was saved
        // since the last onPostResume.
        if(!dirty) {
            app.releaseEngine();
            JNISampleManager.flushSamples();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        drawerPresenter.stop();

        // With suspendLifecycle set, pausing only clears selection and foreground state. Saving,
        // disconnecting and adapter release are all skipped, matching the early return in
        // onResume.
        if(app.suspendLifecycle){
            clearSelection();
            app.setInForeground(false);
            return;
        }

        commitImmediately = false;

        // Leaving while actionLocked is set removes the collab group created at startTime. Only
        // the first match is removed, and the iterator's remove avoids a concurrent modification
        // error.
        if (actionLocked) {
            FirebaseCrashlytics.getInstance().log("Left activity while intro was showing, In onPause");
            boolean showIntro = prefs.getBoolean("PrefShowIntro2", true);

            if(app.getGroups() != null) {
                Iterator<CollabGroup> iter = app.getGroups().iterator();
                while (iter.hasNext()) {
                    CollabGroup group = iter.next();
                    if(group.getTimestamp() == startTime) {
                        iter.remove();
                        break;
                    }
                }
            }

            project.pendingEditLoop = null;
            onRecordToggle();

            if(showIntro) {
                prefs.edit().putBoolean("PrefShowIntro2", true).apply();
            }
        }

        app.setContextProvider(null);

        MyDialogFragment fragment = getMyDialogFragment();
        // Dialogs of type 3 survive a pause. All other types are dismissed.
        if(fragment != null && fragment.getDialogType() != 3)
        {
            fragment.dismissDialog(false);
        }

        boolean isMultiWindow = false;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            isMultiWindow = isInMultiWindowMode();
        }

        // In multi-window mode the activity stays visible after pausing, so foreground state is
        // kept unless state was saved or the mixer handler exists.
        if(!isMultiWindow || dirty) {
            if(mixerView == null) {
                clearSelection();
                app.setInForeground(false);
            }
        }

        MembersFragment membersFragment = getMembersFragment();

        if (membersFragment != null)
            membersFragment.onActivityPaused();

        SongEditorFragment songEditor = getSongEditorFragment();
        if (songEditor != null)
            songEditor.setPlaying(false);

        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        if (mainEditorFragment != null && mainEditorFragment.isVisible()) {
            if (mainEditorFragment.isDragging()) {
                mainEditorFragment.cancelDrag();
            }
        }

        if(project != null)
            project.disconnect();

        // The adapter is released only when isDirty is false. onPostResume recreates it when it is
        // null.
        if(!isDirty) {
            if(pagerAdapter != null){
                pagerAdapter.release();
                pagerAdapter = null;
            }
            NoteLengthsFragment noteLengthsFragment = getNoteLenFragment();
            if (noteLengthsFragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .remove(noteLengthsFragment)
                        .commitAllowingStateLoss();
            }
            pendingTransactions.clear();
        }

        if(app.midiHandler != null) {
            app.midiHandler.setEventListener(null);
        }

        // Saves only when the intro is not blocking and the loop and group data are both loaded.
        if(!introBlocked) {
            if(project != null && project.loopSession != null && project.groupData != null)
                project.save(this, true, "", true, true);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        commitImmediately = true;
        // Entries queued while commitImmediately was false are run once, in order, and then
        // cleared.
        if(pendingTransactions.size() > 0) {
            for(FragmentTransaction entry : pendingTransactions) {
                entry.commit();
            }
            pendingTransactions.clear();
        }

        if(pagerAdapter == null) {
            setupViewPager();
        }

        // A resume after onSaveInstanceState clears the saved-state mark, so a later onDestroy
        // releases the engine again.
        dirty = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_RECORD_AUDIO:
                // Only the first result is checked, because each request here asks for a single
                // permission.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // hasPendingSave takes precedence over hasLoopChanges. The loop path waits 500
                    // ms before continuing.
                    if(hasPendingSave) {
                        openSampler();
                    } else if (hasLoopChanges) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onRecordAudioGranted(SequencerActivity.this);
                            }
                        }, 500);
                    }
                } else {
                    // A denial clears isDirty, so the next onPause releases the pager adapter. The
                    // dialog offers to ask again with the same request code.
                    isDirty = false;
                    new GoodDialog(SequencerActivity.this, getString(R.string.need_rec_title),getString(R.string.need_rec_desc), true, false)
                        .setActionListener(new GoodDialog.ActionListener() {
                            @Override
                            public void onConfirm() {
                                ActivityCompat.requestPermissions(SequencerActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                }
                break;
            case REQUEST_LOCATION_PERMISSION:
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    // Pull up BLE fragment now
                    BluetoothMidiFragment midiFrag = (BluetoothMidiFragment) getSupportFragmentManager().findFragmentByTag(BLE_MIDI_FRAGMENT_TAG);
                    if(midiFrag != null) {
                        // From API 31 the MIDI fragment asks for Bluetooth permissions. Older
                        // versions ask for location instead.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                            midiFrag.requestBluetoothPermissions();
                        else
                            midiFrag.requestLocationPermission();
                    }
                }else{
                    // Location permission denied
                    new GoodDialog(SequencerActivity.this, getString(R.string.location_permission_title),getString(R.string.location_permission_desc), true, false)
                            .setActionListener(new GoodDialog.ActionListener() {
                                @Override
                                public void onConfirm() {
                                    // Request again
                                    ActivityCompat.requestPermissions(SequencerActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                }
                break;
            case REQUEST_AUDIO_IMPORT:
            case REQUEST_READ_AUDIO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted
                    if (requestCode == REQUEST_AUDIO_IMPORT) {
                        InstrSelectorFragment fragment = this.getInstrFragment();

                        if (fragment != null)
                            fragment.openFileExplorer();
                        else {
                            pendingInstrExplorer = true;
                        }
                    } else if (requestCode == REQUEST_READ_AUDIO){
                        MainEditorFragment fragment = this.getMainEditorFragment();

                        if (fragment != null) {
                            fragment.openFileExplorer();
                        } else {
                            isLooping = true;
                        }
                    }
                } else {
                    // permission denied
                    Handler handler = new Handler();
                    // On denial, a dialog appears after 750 ms offering the app's system settings
                    // page. If no activity handles that intent, the general applications settings
                    // page is opened instead.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Offer to open the app's system settings so the permission can be granted there
                            new GoodDialog(SequencerActivity.this, getString(R.string.read_audio_files), getString(R.string.read_audio_files_desc), true, false)
                                    .setActionListener(new GoodDialog.ActionListener() {
                                        @Override
                                        public void onConfirm() {
                                            Intent intent;
                                            try {
                                                intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                intent.setData(Uri.parse("package:" + "com.pellabex.grouploop"));
                                                SequencerActivity.this.startActivity(intent);
                                            } catch (ActivityNotFoundException e) {
                                                intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                                SequencerActivity.this.startActivity(intent);
                                            }
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                        }
                    }, 750);
                }
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        drawerPresenter.start();
        // Without a project, loaded loop data, a current loop or a current group, the activity
        // saves and exits instead of resuming. None of the setup below runs in that case.
        if(project == null || project.loopSession == null || project.getCurrentLoop() == null || app.getCurrentGroup() == null) {
            showStyledToast(getString(R.string.stuff_changed));
            saveAndExit(false);
        } else {
            // Cleared again in onPause, so the provider only hands out this activity while it is
            // resumed.
            app.setContextProvider(new ApplicationClass.ContextProvider() {
                @Override
                public Context getContext() {
                    return SequencerActivity.this;
                }
            });

            // With suspendLifecycle set, only foreground state is restored. Receivers are not
            // registered on this path.
            if(app.suspendLifecycle){
                app.setInForeground(true);
                return;
            }

            IntentFilter filter = new IntentFilter("android.intent.action.HEADSET_PLUG");
            this.registerReceiver(headsetReceiver, filter);
            final IntentFilter intentFilter = new IntentFilter("BroadCastNotification");
            // Registered once: a registration from an earlier resume is dropped first, so each
            // broadcast is handled once. onDestroy unregisters it.
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

            if(app != null)
                app.setSequencerActive(true);
            lastActionTime = System.currentTimeMillis();

            app.setInForeground(true);
            app.refreshState(false, false);

            if (app.isLoggedIn()) {
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                if (user == null) {
                    StyledToast.makeText(this, getString(R.string.auth_error) + " 31", Toast.LENGTH_LONG).show();
                    saveAndExit(false);
                } else {
                    // Forces a token refresh on each resume. A failed refresh leaves the stored
                    // token unchanged.
                    user.getIdToken(true)
                            .addOnCompleteListener(new OnCompleteListener<GetTokenResult>() {
                                @Override
                                public void onComplete(Task<GetTokenResult> task) {
                                    if (task.isSuccessful()) {
                                        String idToken = task.getResult().getToken();
                                        app.setAuthToken(idToken);
                                    }
                                }
                            });
                }
            }

            if (project != null)
                project.connect();

            setupMidiInput();

            // Update the Last seen info to show actively in group
            ActiveMember activeMember = new ActiveMember();
            activeMember.setMemberName(app.getCurrentUserId());
            activeMember.setActiveTime(System.currentTimeMillis());

            // The active-members list is created on first use. The user is added only if no entry
            // with the same user id exists.
            if(project.groupData.getActiveMembers() == null) {
                project.groupData.setActiveMembers(new ArrayList<>());
            }

            boolean alreadyInList = false;
            for(ActiveMember member : project.groupData.getActiveMembers()) {
                if(member.getMemberName().equals(app.getCurrentUserId())) {
                    alreadyInList = true;
                    break;
                }
            }

            if(!alreadyInList)
                project.groupData.getActiveMembers().add(activeMember);

            app.syncGroup();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks that state was saved. onPause and onDestroy read this flag, and onPostResume
        // clears it.
        dirty = true;
    }
    private ActionBarPeakIndicatorView actionBarPeakIndicatorView;
    private ResetEngineAsync resetEngineTask;
    private long lastStopPressTime;
    private boolean startPlay;
    private int sideBarSelectedPosition = 0;
    private boolean sideToSide = true;
    private boolean onCompleteCache = false;
    private boolean onProcess = false;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        MainEditorFragment mef = getMainEditorFragment();
        LooperFragment lf = getLooperFragment();
        PianoGridFragment2 pf = getPianoFragment();
        RecordFragment sf = getSamplerFragment();
        SongEditorFragment songf = getSongEditorFragment();

        int action = motionEvent.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int id = view.getId();
                // Online status is shown on press and the event is consumed right away.
                if (id == R.id.OnlineIndicator) {
                    DialogHelper.showMessage(this,
                            getString(app.isNetworkAvailable() ? R.string.online : R.string.offline), Toast.LENGTH_SHORT)
                            .show();
                    return true;
                }
                // The save icon shows as pressed even when actions are locked. Only the save task
                // itself is skipped.
                if (id == R.id.Save) {
                    if (!actionLocked) {
                        footerImage.setImageResource(R.drawable.save_icon);
                        footerImage.setScaleX(0.9f);
                        footerImage.setScaleY(0.9f);

                        new SaveAllTask(this, project, true, false, new SaveAllTask.SaveCallback() {
                            @Override
                            public void onSuccess() {
                                DialogHelper.showMessage(SequencerActivity.this,
                                        SequencerActivity.this.getString(R.string.saved), Toast.LENGTH_LONG)
                                        .show();
                            }

                            @Override
                            public void onFailure() {
                                DialogHelper.showMessage(SequencerActivity.this,
                                        SequencerActivity.this.getString(R.string.write_error)
                                                + " 745", Toast.LENGTH_LONG)
                                        .show();
                            }
                        }).start();
                    }
                    return true;
                }
                switch (id) {
                    case R.id.bActionPlay:
                        app.setTransportUsed(true);
                        // While getSamplerFragment returns a fragment, play only records that the
                        // transport was used and does not toggle playback.
                        if (sf == null) {
                            // This flips isPlaying and keeps the new value. When stopped, a tap
                            // sets both isPlaying and nowPlaying to true.
                            boolean nowPlaying = isPlaying ^= true;
                            startPlay = false;
                            app.setPlaying(nowPlaying);
                            // The main editor is told only when page 2 is current, it is visible
                            // and isMuted is set.
                            if (mef != null && viewPager.getCurrentItem() == 2 && mef.isVisible() && isMuted) {
                                mef.onPlayToggled();
                            }
                            if (lf != null && viewPager.getCurrentItem() == 1) {
                                lf.setPlaying(isPlaying, false);
                            }
                            if (pf != null && isMuted) {
                                pf.onPlayToggled();
                            }
                            if (songf != null) {
                                songf.setPlaying(isPlaying);
                            }
                            ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                            if (chooseSongFragment != null) {
                                chooseSongFragment.setPlaying(isPlaying);
                            }
                            // The icon depends on both isPlaying and loopMode, giving four
                            // combinations.
                            if (isPlaying) {
                                if (loopMode) {
                                    playButton.setImageDrawable(ContextCompat.getDrawable(this,
                                            R.drawable.loop_pause_icon_shadow));
                                } else {
                                    playButton.setImageDrawable(ContextCompat.getDrawable(this,
                                            R.drawable.pause_icon_flat_shadow));
                                }
                            } else if (loopMode) {
                                playButton.setImageDrawable(ContextCompat.getDrawable(this,
                                        R.drawable.loop_play_icon));
                            } else {
                                playButton.setImageDrawable(ContextCompat.getDrawable(this,
                                        R.drawable.play_icon_flat_shadow));
                            }
                        }
                        return true;
                    case R.id.bActionPlayLoop:
                        // Nothing happens when actions are locked or the project is already in
                        // this mode, so repeated taps do no extra work.
                        if (!actionLocked && !project.isLoopPlayMode()) {
                            setLoopPlayMode();
                            updateTransportIcons();
                            if (mef != null && mef.isVisible()) {
                                mef.onPlayModeChanged();
                            }
                        }
                        return true;
                    case R.id.bActionPlayLooper:
                        if (!actionLocked && !project.isLooperPlayMode()) {
                            setLooperPlayMode();
                            updateTransportIcons();
                            // The mode-change callback is delayed by 200 ms. Visibility is checked
                            // again when it runs, because mef was captured at touch time.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mef != null && mef.isVisible()) {
                                        mef.onPlayModeChanged();
                                    }
                                }
                            }, 200L);
                        }
                        return true;
                    case R.id.bActionPlaySong:
                        if (!actionLocked && !project.isSongPlayMode()) {
                            // Song mode is refused while recording.
                            if (!project.isRecording()) {
                                // An open song session is reused. Without one, the song list
                                // decides: no songs shows a message, one song is loaded, and
                                // several ask the user to pick.
                                if (project.songSession != null) {
                                    setSongPlayMode();
                                    updateTransportIcons();
                                    GroupHandler.SongSession songSession = project.songSession;
                                    if (songSession.needsPreview && songSession.hasVolumeChanged()) {
                                        if (songf != null) {
                                            // This runs after 250 ms and looks up the song editor
                                            // again instead of using songf. If the fragment is
                                            // gone by then, nothing happens.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SongEditorFragment songEditor = SequencerActivity.this.getSongEditorFragment();
                                                    if (songEditor != null) {
                                                        songEditor.setLoopRegion(project.loopStartBar,
                                                                project.loopEndBar, -1, -1, false);
                                                        SequencerActivity.setSongBoost(SequencerActivity.this, true);
                                                        boolean playing = project.isPlaying();
                                                        AppCompatImageView playView = (MyImageView) SequencerActivity.this.findViewById(R.id.bActionPlay);
                                                        if (playing) {
                                                            playView.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this,
                                                                    R.drawable.loop_pause_icon_shadow));
                                                        } else {
                                                            playView.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this,
                                                                    R.drawable.loop_play_icon));
                                                        }
                                                    }
                                                }
                                            }, 250L);
                                        } else {
                                            // The region is in bytes and includes the end bar,
                                            // hence the +1. With loopStartBar 2 and loopEndBar 3
                                            // it runs from 2 * BYTES_PER_BAR to 4 * BYTES_PER_BAR,
                                            // covering bars 2 and 3. This path runs only when no
                                            // song editor is showing.
                                            app.setPlaybackRegion(
                                                    (int) (NativeAudioRenderer.BYTES_PER_BAR * project.loopStartBar),
                                                    (int) (NativeAudioRenderer.BYTES_PER_BAR * (project.loopEndBar + 1.0f)));
                                        }
                                    }
                                    if (mef != null && mef.isVisible()) {
                                        mef.onPlayModeChanged();
                                    }
                                } else if (project.songList == null || project.songList.size() == 0) {
                                    DialogHelper.showMessage(this,
                                            getString(R.string.no_songs), Toast.LENGTH_LONG)
                                            .show();
                                } else if (project.songList.size() == 1) {
                                    // The only song is loaded from position 0.
                                    SongDetails songDetails = project.songList.get(0);
                                    if (songf != null) {
                                        songf.loadSong(songDetails, 0.0f);
                                    } else {
                                        // songLoaded is cleared before the session starts.
                                        project.songLoaded = false;
                                        project.startSongSession(this, songDetails,
                                                app.getCurrentUserId(), getSongEditorFragment(), true);
                                        ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                                        if (chooseSongFragment != null) {
                                            chooseSongFragment.setSelection(0);
                                        }
                                    }
                                    setSongPlayMode();
                                    updateTransportIcons();
                                    if (mef != null && mef.isVisible()) {
                                        mef.onPlayModeChanged();
                                    }
                                } else {
                                    DialogHelper.showMessage(this,
                                            getString(R.string.select_a_song), Toast.LENGTH_LONG)
                                            .show();
                                }
                            } else {
                                DialogHelper.showMessage(this,
                                        getString(R.string.cannot_song_rec), Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }
                        return true;
                    case R.id.bActionStop: {
                        if (sf == null) {
                            // isPlaying is read before stopPlayback runs, so the editors and the
                            // song chooser get the state from before this stop.
                            boolean wasPlaying = isPlaying;
                            if (songf != null) {
                                songf.onStopPressed(isMuted);
                            }
                            stopPlayback();
                            if (mef != null) {
                                // The main editor takes precedence over the piano grid. The sample
                                // editor is stopped only when neither exists.
                                mef.onStopPressed(isMuted, wasPlaying, false);
                            } else if (pf != null) {
                                pf.onStopPressed(isMuted, wasPlaying, true);
                            } else {
                                SampleEditorFragment sampleEditorFragment = getSampleEditorFragment();
                                if (sampleEditorFragment != null) {
                                    sampleEditorFragment.stopPlayback();
                                }
                            }
                            // a second stop press within 300 ms acts as a double tap
                            if (System.currentTimeMillis() - lastStopPressTime < 300L) {
                                // The page index decides what a double stop does. Page 1 in looper
                                // mode mutes every track, page 2 in loop mode sends a double stop
                                // to the editors, and page 3 in loop mode sends it to the song
                                // editor.
                                if (viewPager.getCurrentItem() == 1 && project.isLooperPlayMode()) {
                                    if (lf != null) {
                                        project.nativeGroup.muteAll();
                                        lf.toggleMuteAll();
                                    }
                                } else if (viewPager.getCurrentItem() == 2) {
                                    if (loopMode) {
                                        if (mef != null) {
                                            mef.onDoubleStop();
                                        }
                                        if (pf != null) {
                                            pf.onDoubleStop();
                                        }
                                    }
                                } else if (viewPager.getCurrentItem() == 3 && loopMode && songf != null) {
                                    songf.onDoubleStop();
                                }
                            }
                            // This is stamped after the check, so each press is compared only with
                            // the one before it. Three quick presses count as two double taps.
                            lastStopPressTime = System.currentTimeMillis();
                            ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                            if (chooseSongFragment != null) {
                                chooseSongFragment.onStopPressed(wasPlaying);
                            } else {
                                applyTrackEffects(project.getCurrentlyPlaying(), true, 0, -1.0f, -1.0f, 0.0f);
                            }
                            project.removePreviewEvents();
                        } else {
                            project.removePreviewEvents();
                        }

                        // The scrubber returns to the start on every stop, whichever branch ran.
                        if (scrubber != null) {
                            scrubber.setProgress(0.0f);
                        }

                        // This is the pressed look. The case for bActionStop under ACTION_UP and
                        // ACTION_CANCEL restores it.
                        stopButton.setImageResource(R.drawable.stop_icon_flat_no_shadow);
                        stopButton.setScaleX(0.9f);
                        stopButton.setScaleY(0.9f);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                switch (view.getId()) {
                    case R.id.Save:
                        footerImage.setImageResource(R.drawable.save_icon_shadow);
                        footerImage.setScaleX(1f);
                        footerImage.setScaleY(1f);
                        break;
                    case R.id.SyncIcon:
                        if (!actionLocked) {
                            promptUnsyncedLoops();
                        }
                        break;
                    case R.id.TempoTitleText:
                    case R.id.TimeSig:
                        if (!actionLocked) {
                            // Tempo and time signature can't be edited while loops are caching.
                            // The break below skips the caching message.
                            if (!project.isCaching()) {
                                String timeSig = Integer.toString(project.getTimeSigNumerator()) + "/"
                                        + Integer.toString(project.getTimeSigDenominator());
                                // "#.00" always gives two decimals and drops a leading zero. 120
                                // gives "120.00" and 0.5 gives ".50".
                                String bpmOut = new DecimalFormat("#.00").format(project.getTempo());

                                List<String> options = Arrays.asList(
                                        getString(R.string.tempo) + ": \t\t" + bpmOut,
                                        getString(R.string.time_sig) + ":\t  " + timeSig
                                );

                                List<Integer> iconResId = Arrays.asList(
                                        R.drawable.metronome_icon,
                                        R.drawable.time_sig_icon
                                );

                                new OptionListDialog(this,
                                        options,
                                        iconResId,
                                        new OptionListDialog.OptionSelectListener() {
                                            @Override
                                            public void onOptionSelected(int index, String selectedOption) {
                                                switch (index) {
                                                    case 0: {
                                                        SequencerActivity.showTempoDialog(SequencerActivity.this, null,
                                                                (TextView) SequencerActivity.this.findViewById(R.id.TempoTitleText));
                                                        break;
                                                    }
                                                    // Option indices follow the order of the options
                                                    // list: 0 is tempo, 1 is time signature.
                                                    case 1:
                                                        // only the sole member who created the group may change the time signature
                                                        if (project.groupData.getMemberIds().size() == 1
                                                                && project.groupData.getCreatorId().equals(app.getCurrentUserId())) {
                                                            SequencerActivity.runRebuildWithGroup(SequencerActivity.this, null,
                                                                    (TextView) SequencerActivity.this.findViewById(R.id.TimeSig));
                                                        } else {
                                                            DialogHelper.showMessage(SequencerActivity.this,
                                                                    SequencerActivity.this.getString(R.string.not_only_member), Toast.LENGTH_LONG)
                                                                    .show();
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onCanceled() {
                                            }
                                        });
                                break;
                            }
                            DialogHelper.showMessage(this,
                                    getString(R.string.cant_while_caching), Toast.LENGTH_LONG)
                                    .show();
                        }
                        break;
                    case R.id.bActionStop:
                        stopButton.setImageResource(R.drawable.stop_icon_flat_shadow);
                        stopButton.setScaleX(1f);
                        stopButton.setScaleY(1f);
                        break;
                    default:
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                int id = view.getId();
                if (id == R.id.Save) {
                    footerImage.setImageResource(R.drawable.save_icon_shadow);
                    footerImage.setScaleX(1f);
                    footerImage.setScaleY(1f);
                } else if (id == R.id.bActionStop) {
                    stopButton.setImageResource(R.drawable.stop_icon_flat_shadow);
                    stopButton.setScaleX(1f);
                    stopButton.setScaleY(1f);
                }
                break;
            }
            default:
                break;
        }

        // Every event is consumed, so no click or long-click listeners on these views ever fire.
        return true;
    }

    /**
     * Opens the live piano over the editor. It refuses when the project has no tracks and does
     * nothing when one is already shown.
     */
    public void showSynthPianoFragment(boolean justLooper) {
        if (project.getLoopCount() == 0) {
            DialogHelper.showMessage(this,
                    getString(R.string.no_tracks), Toast.LENGTH_LONG)
                    .show();
            return;
        }

        if (getSynthPianoFragment() != null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        LivePianoFragment livePianoFragment = LivePianoFragment.newInstance(false, justLooper);

        // The same tag string is passed to both calls.
        ft.add(R.id.BossFrameLayout, livePianoFragment, "SynthPianoFragTag");
        ft.addToBackStack("SynthPianoFragTag");

        // When commitImmediately is false, the transaction is queued in pendingTransactions
        // instead of being run here.
        if (commitImmediately) {
            ft.commit();
        } else {
            pendingTransactions.add(ft);
        }

        livePianoFragment.setListener(new LivePianoFragment.LivePianoListener() {
            @Override
            public void onKeyDown(int midiNote) {
                project.addLiveEvent(midiNote, 1.0f);
                PianoGridFragment2 pf = SequencerActivity.this.getPianoFragment();
                if (pf != null) {
                    pf.showKeyDown(midiNote);
                }

                String fill_type = project.getCurrentLoop().getFill_type();
                // chord fill types also press the other notes of the chord
                if (!fill_type.equals("-1") && !fill_type.substring(1, 2).equals(":")) {
                    int chordSize = NativeAudioEngine.GetChordSize(fill_type);
                    for (int i = 0; i < chordSize; i++) {
                        // Each chord note sits the engine's shift below the touched key. With
                        // midiNote 60 and a shift of 4, key 56 is pressed too.
                        int chordNote = midiNote - NativeAudioEngine.GetChordShiftAt(fill_type, i);
                        livePianoFragment.pressKey(chordNote);
                        if (pf != null) {
                            pf.showKeyDown(chordNote);
                        }
                    }
                }
            }

            @Override
            public void onKeyUp(int midiNote) {
                project.removeLiveEvent(midiNote);
                PianoGridFragment2 pf = SequencerActivity.this.getPianoFragment();
                if (pf != null) {
                    pf.showKeyUp(midiNote);
                }

                String fill_type = project.getCurrentLoop().getFill_type();
                // This releases the same chord notes that onKeyDown pressed, so no chord key is
                // left held.
                if (!fill_type.equals("-1") && !fill_type.substring(1, 2).equals(":")) {
                    int chordSize = NativeAudioEngine.GetChordSize(fill_type);
                    for (int i = 0; i < chordSize; i++) {
                        int chordNote = midiNote - NativeAudioEngine.GetChordShiftAt(fill_type, i);
                        livePianoFragment.releaseKey(chordNote);
                        if (pf != null) {
                            pf.showKeyUp(chordNote);
                        }
                    }
                }
            }

            @Override
            public void onFragmentResumed() {
                // When no preferred buffer size is stored, the engine gets SetBufferSize(0).
                if (prefs.getInt("PrefPreferredBufSize", 0) == 0) {
                    project.nativeGroup.SetBufferSize(0);
                }
                livePianoFragment.setGroupHandler(project);
                if (project.getSelectedTrack() != null) {
                    livePianoFragment.setTrack(project.getSelectedTrack());
                }
                SequencerActivity.setLivePianoShowing(SequencerActivity.this, true);
            }

            @Override
            public void onTrackChanged() {
                SequencerActivity.refreshTrackViews(SequencerActivity.this);
                SequencerActivity.refreshActionBar(SequencerActivity.this);
            }

            @Override
            public void onMicToMidiChanged(boolean isChecked) {
                // Only turning mic-to-MIDI on marks hasLoopChanges. Turning it off clears the loop
                // and piano grid state directly.
                if (isChecked) {
                    SequencerActivity.this.hasLoopChanges = true;
                    SequencerActivity.turnOnMTM(SequencerActivity.this, false);
                } else {
                    project.getCurrentLoop().setMicToMidiState(false);
                    PianoGridFragment2 pf = SequencerActivity.this.getPianoFragment();
                    if (pf != null) {
                        pf.setMicToMidi(false);
                    }
                }
            }

            @Override
            public void onFragmentDestroyed() {
                SequencerActivity.setLivePianoShowing(SequencerActivity.this, false);
            }

            @Override
            public void onSettingsChanged() {
                app.setPendingAction(true, 4);
            }

            @Override
            public void onKeyRelease(int midiNote) {
            }

            @Override
            public void onLayoutChanged() {
                SequencerActivity.setLivePianoShowing(SequencerActivity.this, true);
            }

            @Override
            public void onClose() {
                // Closing goes through onBackPressed, so the usual back handling applies.
                SequencerActivity.this.onBackPressed();
            }
        });
    }
    private int totalPages = 0;
    private boolean isLoading = false;
    private boolean isRecordArmed = false;
    private boolean isCountInActive = false;
    private boolean isMetronomeOn = false;
    private boolean isExporting = false;
    private boolean isRestoring = false;
    private boolean isResumed = false;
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
        final SampleEditorFragment sampleEditor = SampleEditorFragment.newInstance(sampleName, sampleId);
        ft.replace(R.id.root_frame_main_editor, sampleEditor, "SampEditorFragTag");
        // When commitImmediately is set, the transaction goes through ft.commit() at once. Otherwise it
        // is queued in pendingTransactions and left for later.
        if (commitImmediately) ft.commit();
        else pendingTransactions.add(ft);

        // The listener is attached after the transaction is built or queued. The callbacks rely on
        // the final sampleEditor reference captured here.
        sampleEditor.setEditorListener(new SampleEditorFragment.EditorListener() {
            @Override
            public void onClose() {
                onBackPressed();
            }

            @Override
            public void onBpmSet(final float newTempo) {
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
                        getProject(SequencerActivity.this).groupData.setTempo((int) newTempo);
                        getProject(SequencerActivity.this).groupData.setTempo2(newTempo);
                        runUpdateTempoViews(SequencerActivity.this);
                        runUpdatePianoTempo(SequencerActivity.this);

                        // When a time-adjust holder exists, re-caching waits for UpdateTempoAsync
                        // to succeed. Otherwise the loops are re-cached straight away. Either way
                        // this comes after ResetAllLoopsCache above.
                        if (getProject(SequencerActivity.this).nativeGroup.HasTempoChangeTimeAdjustHolder()) {
                            new UpdateTempoAsync(SequencerActivity.this, getProject(SequencerActivity.this), getApp(SequencerActivity.this).getApiClient(), new UpdateTempoAsync.TempoCallback() {

                                @Override
                                public void onSuccess() {
                                    if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                                        getApp(SequencerActivity.this).setPendingAction(true, 1);
                                    }
                                }
                            }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
                        } else if (getPrefs(SequencerActivity.this).getBoolean("PrefCacheLoops", true)) {
                            getApp(SequencerActivity.this).setPendingAction(true, 1);
                        }
                    }

                    @Override
                    public void onFailed() {
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.loop_rebuild_error), Toast.LENGTH_LONG).show();
                    }
                }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
            }

            @Override
            public void onReady() {
                setPendingFragmentMode(SequencerActivity.this, 14);
                // The project is bound before the sample editor is flagged active.
                sampleEditor.bindProject(getProject(SequencerActivity.this));
                setSampleEditorActive(SequencerActivity.this, true);
            }

            @Override
            public void onDetached() {
                setPendingFragmentMode(SequencerActivity.this, 0);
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

        ft.disallowAddToBackStack();

        ft.replace(R.id.root_frame_song, songEditor, "SongEditorFragTag");
        // Same rule as the sample editor: go through ft.commit() when commitImmediately is set,
        // otherwise queue in pendingTransactions.
        if (commitImmediately) ft.commit();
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
                        getProject(SequencerActivity.this).songHasTag(getProject(SequencerActivity.this).songSession.song, getApp(SequencerActivity.this).getCurrentUserId()))) {
                    // Offline actions are marked only when the song editor reports unsaved
                    // changes.
                    if (songEditor != null && getProject(SequencerActivity.this).songSession != null && songEditor.isDirty()) {
                        // At server version 134 or later, the song entry and song record are
                        // marked as well as the group. Below that, only the group is marked.
                        if (getApp(SequencerActivity.this).getServerVersion() >= 134) {
                            // An existing offline action of 1, 2 or 4 is kept; any other value is
                            // replaced by 3. The song record is set to 3 unconditionally.
                            if (getProject(SequencerActivity.this).songSession.song.getOfflineAction().intValue() != 1 && getProject(SequencerActivity.this).songSession.song.getOfflineAction().intValue() != 2 && getProject(SequencerActivity.this).songSession.song.getOfflineAction().intValue() != 4)
                                getProject(SequencerActivity.this).songSession.song.setOfflineAction(3);
                            getProject(SequencerActivity.this).songSession.songData.setOffline_action(3);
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
                MyImageView playView = findViewById(R.id.bActionPlay);
                if (isPlaying)
                    playView.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_pause_icon_shadow));
                else
                    playView.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.loop_play_icon));
            }

            @Override
            public void onPasteModeChanged(boolean isPasteModeOn) {
                getProject(SequencerActivity.this).nativeGroup.ClearUndoSong();
                runSetPasteMode(SequencerActivity.this, isPasteModeOn, true);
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
                MyImageView playView = findViewById(R.id.bActionPlay);
                if (isPlaying)
                    playView.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.pause_icon_flat_shadow));
                else
                    playView.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this, R.drawable.play_icon_flat_shadow));
                setSongPlaybackVisible(SequencerActivity.this, false);
            }

            @Override
            public void onSongClosed() {
                // the song page shows the song chooser again
                setActiveSong(null, 0, false);
                onPageStarted(3);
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
                    getProject(SequencerActivity.this).startSongSession(SequencerActivity.this, currentSong, getApp(SequencerActivity.this).getUserName(), getSongEditorFragment(), true);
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
                            getProject(SequencerActivity.this).applyVolumes(getProject(SequencerActivity.this).songSession.userName, getNoteLenFragment());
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
                                    nlf.updateLockIcon(getProject(SequencerActivity.this).songSession.song);
                                    if (!getProject(SequencerActivity.this).songSession.isOwner) {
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
                    new GroupNotesAsync(SequencerActivity.this, getApp(SequencerActivity.this).getApiClient(), getProject(SequencerActivity.this).groupData, new GroupNotesAsync.GroupNotesListener() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onFailure() {
                        }
                    }).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
                }
            }
        });
    }

    static SongExportHandler getMixerView(SequencerActivity activity) {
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

    static void setExiting(SequencerActivity activity, boolean exiting) {
        activity.exiting = exiting;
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

    static void runRebuildWithGroup(SequencerActivity activity, MyTextImageView view, TextView label) {
        activity.rebuildWithGroup(view, label);
    }

    /**
     * The sole member, who created the group, locks it to its members or opens it again; the
     * drawer's icon shows the new state and the group is saved with the next save.
     */
    static void applyMemberSetting(SequencerActivity activity, MyTextImageView icon, TextView label) {
        CollabGroup group = activity.project.groupData;
        boolean locked = !Boolean.TRUE.equals(group.getPrivacyModeLocked());
        group.setPrivacyModeLocked(locked);
        activity.project.isDirty = true;
        if (icon != null) icon.setAlpha(locked ? 1.0f : 0.5f);
    }

    /**
     * Turns the group's openness to loops from outside its members on or off; the drawer's icon
     * shows the new state and the group is saved with the next save.
     */
    static void toggleLoopRequest(SequencerActivity activity, MyTextImageView icon, TextView label) {
        CollabGroup group = activity.project.groupData;
        boolean open = !Boolean.TRUE.equals(group.getOpenToPublic());
        group.setOpenToPublic(open);
        activity.project.isDirty = true;
        if (icon != null) icon.setAlpha(open ? 1.0f : 0.5f);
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
                    getProject(SequencerActivity.this).getSelectedTrack().PasteCopiedTrackEvents((int) position, 1);
                    pgf.updateFromProject(getProject(SequencerActivity.this));
                } else {
                    MainEditorFragment mepf = getMainEditorFragment();
                    if (mepf == null || !mepf.isVisible()) {
                    } else {
                        getProject(SequencerActivity.this).getCurrentLoop().PasteCopiedLoopEvents((int) position, 1, 0);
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

    static void runLoadCollabLoop(SequencerActivity activity, long loopId, boolean selectLoop) {
        activity.loadCollabLoop(loopId, selectLoop);
    }

    // Static bridges to the activity's state, called from its listeners and from other classes.
    // State flags that only these bridges read and write live here.
    private long lastSongRefreshTime;
    private int pendingFragmentMode;
    private boolean pendingRecordMode;
    private boolean pendingTrackSelect;
    private boolean pendingDownload;
    private boolean pendingPlay;
    private boolean copyAfterSave;
    private boolean editAfterSave;
    private boolean chatPending;
    private boolean introActive;
    private boolean pickerOpen;
    private boolean waitingForList;
    private boolean songPlaybackActive;
    private boolean loopPlaybackActive;
    private boolean playbackPending;
    private boolean togglingPlay;
    private boolean playToggled;
    private boolean wasPlaying;
    private boolean wasRecording;
    private boolean transferCancelled;
    private boolean scrollLocked;
    private boolean pageTransition;
    private boolean settingsShown;
    private boolean songEditorHidden;
    private boolean sampleEditorActive;
    private boolean samplerOpen;
    private boolean livePianoShowing;
    private boolean looperVisible;
    private boolean loopEditing;
    private boolean editSession;
    private boolean songBoost;
    private boolean gripActive;
    private boolean sideGripOpen;
    private boolean proposalState;
    private boolean titleChanged;
    private boolean running;
    private long newLoopTime;
    private long settingsChangedTime;

    static GroupHandler getProject(SequencerActivity activity) {
        return activity.project;
    }

    static ApplicationClass getApp(SequencerActivity activity) {
        return activity.app;
    }

    static SharedPreferences getPrefs(SequencerActivity activity) {
        return activity.prefs;
    }

    static ActionBarPeakIndicatorView getPeakIndicator(SequencerActivity activity) {
        return activity.peakIndicator;
    }

    static PinkNoiseButton getPinkNoiseButton(SequencerActivity activity) {
        return activity.pinkNoiseButton;
    }

    static void setPinkNoiseButton(SequencerActivity activity, PinkNoiseButton button) {
        activity.pinkNoiseButton = button;
    }

    static void setScrubber(SequencerActivity activity, Scrubber scrubber) {
        activity.scrubber = scrubber;
    }

    static MyImageView getPlayButton(SequencerActivity activity) {
        return activity.playButton;
    }

    static MyImageView getStopButton(SequencerActivity activity) {
        return activity.stopButton;
    }

    static MyImageView getFooterImage(SequencerActivity activity) {
        return activity.footerImage;
    }

    static View getSaveButton(SequencerActivity activity) {
        return activity.findViewById(R.id.Save);
    }

    static EditText getTitleEdit(SequencerActivity activity) {
        return activity.titleEdit;
    }

    static TextView getScreenEditTextView(SequencerActivity activity) {
        return activity.titleView;
    }

    static EditText getBottomEditText(SequencerActivity activity) {
        return activity.titleEdit;
    }

    static List<InstrumentNames> getTracks(SequencerActivity activity) {
        return activity.tracks;
    }

    static MyLinearProgBar getProgBar(SequencerActivity activity) {
        return activity.progressBar;
    }

    static MyLinearProgBar getTaskProgressView(SequencerActivity activity) {
        return activity.progressBar;
    }

    static SequencerDrawerMenu getDrawerMenu(SequencerActivity activity) {
        return activity.getSequencerDrawer();
    }

    static DBMeterFragment getLevelMeter(SequencerActivity activity) {
        return activity.dbMeterFragment;
    }

    static DBMeterFragment getMeter(SequencerActivity activity) {
        return activity.dbMeterFragment;
    }

    private DBMeterFragment getMeterFragment() {
        return dbMeterFragment;
    }

    static ChatFragment getOpenChat(SequencerActivity activity) {
        return activity.getChatFragment();
    }

    private MyDialogFragment getDialogFragment() {
        return getMyDialogFragment();
    }

    private InstrSelectorFragment getInstrSelectorFragment() {
        return getInstrFragment();
    }

    private NoteLengthsFragment getNoteLengthsFragment() {
        return getNoteLenFragment();
    }

    private PianoGridFragment2 getPianoGridFragment() {
        return getPianoFragment();
    }

    private RecordFragment getRecordFragment() {
        return getSamplerFragment();
    }

    static CacheLoopsTask getRunningTask(SequencerActivity activity) {
        return activity.sessionHelper;
    }

    static void setRunningTask(SequencerActivity activity, CacheLoopsTask task) {
        activity.sessionHelper = task;
    }

    static SongExportHandler getSongExportHandler(SequencerActivity activity) {
        return activity.songExportHandler;
    }

    static void setExportHandler(SequencerActivity activity, SongExportHandler handler) {
        activity.songExportHandler = handler;
    }

    static int getStuckPeakCount(SequencerActivity activity) {
        return activity.heartbeatCount;
    }

    static void setStuckPeakCount(SequencerActivity activity, int count) {
        activity.heartbeatCount = count;
    }

    static void setLastCallbackTime(SequencerActivity activity, long time) {
        activity.lastCallbackTime = time;
    }

    static long getLastSongRefreshTime(SequencerActivity activity) {
        return activity.lastSongRefreshTime;
    }

    static void setLastSongRefreshTime(SequencerActivity activity, long time) {
        activity.lastSongRefreshTime = time;
    }

    static void setNewLoopTime(SequencerActivity activity, long time) {
        activity.newLoopTime = time;
    }

    static void markSettingsChanged(SequencerActivity activity, long time) {
        activity.settingsChangedTime = time;
        activity.settingsChanged = true;
    }

    static int getPendingFragmentMode(SequencerActivity activity) {
        return activity.pendingFragmentMode;
    }

    static void setPendingFragmentMode(SequencerActivity activity, int mode) {
        activity.pendingFragmentMode = mode;
    }

    static boolean getPendingRecordMode(SequencerActivity activity) {
        return activity.pendingRecordMode;
    }

    static boolean hasPendingEditorRefresh(SequencerActivity activity) {
        return activity.pendingRefresh;
    }

    static void setPendingEditorRefresh(SequencerActivity activity, boolean pending) {
        activity.pendingRefresh = pending;
    }

    static boolean hasPendingTrackSelect(SequencerActivity activity) {
        return activity.pendingTrackSelect;
    }

    static void setPendingTrackSelect(SequencerActivity activity, boolean pending) {
        activity.pendingTrackSelect = pending;
    }

    static boolean hasPendingDownload(SequencerActivity activity) {
        return activity.pendingDownload;
    }

    static void setPendingDownload(SequencerActivity activity, boolean pending) {
        activity.pendingDownload = pending;
    }

    static boolean hasPendingPlay(SequencerActivity activity) {
        return activity.pendingPlay;
    }

    static void setPendingPlay(SequencerActivity activity, boolean pending) {
        activity.pendingPlay = pending;
    }

    static long pendingLoopIdOf(SequencerActivity activity) {
        return activity.pendingLoopRequestId;
    }

    static void setPendingLoopId(SequencerActivity activity, long loopId) {
        activity.pendingLoopRequestId = loopId;
    }

    static void setCopyAfterSave(SequencerActivity activity, boolean copy) {
        activity.copyAfterSave = copy;
    }

    static void setEditAfterSave(SequencerActivity activity, boolean edit) {
        activity.editAfterSave = edit;
    }

    static boolean isActionAllowed(SequencerActivity activity) {
        return !activity.actionLocked;
    }

    static boolean isChatPending(SequencerActivity activity) {
        return activity.chatPending;
    }

    static void setChatPending(SequencerActivity activity, boolean pending) {
        activity.chatPending = pending;
    }

    static boolean isEditingLocked(SequencerActivity activity) {
        return activity.project == null || !activity.project.canEditGroup(activity.app);
    }

    static boolean canEditProject(SequencerActivity activity) {
        return !isEditingLocked(activity);
    }

    static boolean isExiting(SequencerActivity activity) {
        return activity.exitRequested;
    }

    static boolean isIntroActive(SequencerActivity activity) {
        return activity.introActive;
    }

    static void setIntroActive(SequencerActivity activity, boolean active) {
        activity.introActive = active;
    }

    static boolean isIntroShowing(SequencerActivity activity) {
        return activity.getIntroFragment() != null;
    }

    static boolean isLoopLoading(SequencerActivity activity) {
        return activity.loadingLoop;
    }

    static boolean isLoopPlaying(SequencerActivity activity) {
        return activity.loopPlaybackActive;
    }

    static void setLoopPlaybackActive(SequencerActivity activity, boolean active) {
        activity.loopPlaybackActive = active;
    }

    static void setSongPlaybackActive(SequencerActivity activity, boolean active) {
        activity.songPlaybackActive = active;
    }

    static boolean isSongBusy(SequencerActivity activity) {
        return activity.songPlaybackActive;
    }

    static boolean isLooperPending(SequencerActivity activity) {
        return activity.pendingLooper;
    }

    static void setLooperPending(SequencerActivity activity, boolean pending) {
        activity.pendingLooper = pending;
    }

    static boolean isPianoMode(SequencerActivity activity) {
        return activity.getPianoFragment() != null;
    }

    static boolean isRecordingMode(SequencerActivity activity) {
        return activity.recordMode;
    }

    static boolean isVelocityFixed(SequencerActivity activity) {
        return activity.prefs != null && activity.prefs.getBoolean("PrefFixedVelocity", false);
    }

    static boolean isPickerOpen(SequencerActivity activity) {
        return activity.pickerOpen;
    }

    static void setPickerOpen(SequencerActivity activity, boolean open) {
        activity.pickerOpen = open;
    }

    static void setWaitingForList(SequencerActivity activity, boolean waiting) {
        activity.waitingForList = waiting;
    }

    static boolean isPlaybackActive(SequencerActivity activity) {
        return activity.isPlaying;
    }

    static void setPlaybackActive(SequencerActivity activity, boolean active) {
        activity.isPlaying = active;
    }

    static void setPlaybackPending(SequencerActivity activity, boolean pending) {
        activity.playbackPending = pending;
    }

    static void setTogglingPlay(SequencerActivity activity, boolean toggling) {
        activity.togglingPlay = toggling;
    }

    static void setPlayToggled(SequencerActivity activity, boolean toggled) {
        activity.playToggled = toggled;
    }

    static boolean wasPlaying(SequencerActivity activity) {
        return activity.wasPlaying;
    }

    static void setWasPlaying(SequencerActivity activity, boolean playing) {
        activity.wasPlaying = playing;
    }

    static boolean wasRecording(SequencerActivity activity) {
        return activity.wasRecording;
    }

    static void setWasRecording(SequencerActivity activity, boolean recording) {
        activity.wasRecording = recording;
    }

    static void setTransferInProgress(SequencerActivity activity, boolean inProgress) {
        activity.transferInProgress = inProgress;
    }

    static void setTransferCancelled(SequencerActivity activity, boolean cancelled) {
        activity.transferCancelled = cancelled;
    }

    static void setScrollLocked(SequencerActivity activity, boolean locked) {
        activity.scrollLocked = locked;
        if (activity.viewPager != null) {
            activity.viewPager.setPagingEnabled(!locked);
        }
    }

    static void setPageTransition(SequencerActivity activity, boolean inTransition) {
        activity.pageTransition = inTransition;
    }

    static void clearPageLock(SequencerActivity activity) {
        activity.pageTransition = false;
        setScrollLocked(activity, false);
    }

    static void setSettingsShown(SequencerActivity activity, boolean shown) {
        activity.settingsShown = shown;
    }

    static void setSongEditorHidden(SequencerActivity activity, boolean hidden) {
        activity.songEditorHidden = hidden;
    }

    static void setSampleEditorActive(SequencerActivity activity, boolean active) {
        activity.sampleEditorActive = active;
    }

    static void setSamplerOpen(SequencerActivity activity, boolean open) {
        activity.samplerOpen = open;
    }

    static void setLivePianoShowing(SequencerActivity activity, boolean showing) {
        activity.livePianoShowing = showing;
    }

    static void setLooperVisible(SequencerActivity activity, boolean visible) {
        activity.looperVisible = visible;
    }

    static void setLoopEditing(SequencerActivity activity, boolean editing) {
        activity.loopEditing = editing;
    }

    static void setEditSession(SequencerActivity activity, boolean session) {
        activity.editSession = session;
    }

    static void setSongBoost(SequencerActivity activity, boolean boost) {
        activity.songBoost = boost;
    }

    static void setGripActive(SequencerActivity activity, boolean active) {
        activity.gripActive = active;
    }

    static void setSideGripOpen(SequencerActivity activity, boolean open) {
        activity.sideGripOpen = open;
    }

    static void setSideGripEnabled(SequencerActivity activity, boolean enabled) {
        View grip = activity.findViewById(R.id.SideGrip);
        if (grip != null) {
            grip.setEnabled(enabled);
        }
    }

    static void setProposalState(SequencerActivity activity, boolean proposal) {
        activity.proposalState = proposal;
        activity.checkAndSaveName();
    }

    static void setTitleChanged(SequencerActivity activity, boolean changed) {
        activity.titleChanged = changed;
    }

    static void setRunning(SequencerActivity activity, boolean isRunning) {
        activity.running = isRunning;
    }

    static void setBackPressedOnce(SequencerActivity activity, boolean once) {
        activity.backPressedOnce = once;
    }

    static void setDirty(SequencerActivity activity, boolean dirty) {
        activity.project.isDirty = dirty;
    }

    static void setEditable(SequencerActivity activity, boolean editable) {
        activity.isEditable = editable;
    }

    static void setLoading(SequencerActivity activity, boolean loading) {
        activity.isLoading = loading;
    }

    static void setMode(SequencerActivity activity, int mode) {
        activity.mode = mode;
    }

    static void setViewMode(SequencerActivity activity, int viewMode) {
        activity.viewMode = viewMode;
    }

    static void setProduceDialog(SequencerActivity activity, ProduceDialogHelper dialog) {
        activity.produceDialog = dialog;
    }

    static void clearProduceState(SequencerActivity activity) {
        if (activity.produceDialog != null) {
            activity.produceDialog = null;
        }
    }

    static boolean isAutoScroll(SequencerActivity activity) {
        return activity.autoScroll;
    }

    static boolean isBusy(SequencerActivity activity) {
        return activity.busy;
    }

    static boolean isFirstRun(SequencerActivity activity) {
        return activity.firstRun;
    }

    static boolean isPaused(SequencerActivity activity) {
        return activity.isPaused;
    }

    static boolean shouldLoopPlayback(SequencerActivity activity) {
        return activity.isLooping;
    }

    static void setLoopingEnabled(SequencerActivity activity, boolean enabled) {
        activity.isLooping = enabled;
    }

    static void setPlayPosition(SequencerActivity activity, float position) {
        MainEditorFragment editorFragment = activity.getMainEditorFragment();
        if (editorFragment != null && editorFragment.isVisible()) {
            editorFragment.setPlayPosition(position);
        }
        PianoGridFragment2 grid = activity.getPianoFragment();
        if (grid != null && grid.isVisible()) {
            grid.setPlayPosition(position);
        }
    }

    static void setLoadProgress(SequencerActivity activity, int progress) {
        if (activity.progressBar != null) {
            activity.progressBar.setProg(progress);
        }
    }

    static void setScrubberVisible(SequencerActivity activity, boolean visible) {
        activity.animateScrubber(visible);
    }

    static void setSongPlaybackVisible(SequencerActivity activity, boolean visible) {
        View songPlay = activity.findViewById(R.id.bActionPlaySong);
        if (songPlay != null) {
            songPlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setToolbarVisible(boolean visible) {
        View toolbar = findViewById(R.id.ToolBar);
        if (toolbar != null) {
            toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setPagingEnabled(boolean enabled) {
        if (viewPager != null) {
            viewPager.setPagingEnabled(enabled);
        }
    }

    private void setSongListShown(boolean shown) {
        ChooseSongFragment chooser = getChooseSongFragment();
        if (chooser != null && chooser.getView() != null) {
            chooser.getView().setVisibility(shown ? View.VISIBLE : View.GONE);
        }
    }

    private void setSongTitle(String songName) {
        if (titleEdit != null) {
            titleEdit.setText(songName);
        }
    }

    private void updateMeasureViews(int measures) {
        runUpdateNoteLengthFragment(this);
        MainEditorFragment mainEditorFragment = getMainEditorFragment();
        if (mainEditorFragment != null) {
            mainEditorFragment.onMeasuresChanged();
        }
    }

    static void setMeasures(SequencerActivity activity, int measures) {
        activity.applyLoopBars(measures);
    }

    static void setLoopMeasures(SequencerActivity activity, int oldMeasures, int newMeasures) {
        activity.onMeasureCountChanged(oldMeasures, newMeasures);
    }

    static void changeMeasures(SequencerActivity activity, int oldMeasures, int newMeasures) {
        activity.onMeasureCountChanged(oldMeasures, newMeasures);
    }

    static void closeDrawer(SequencerActivity activity) {
        activity.closeDrawerMenu();
    }

    static void openDrawer(SequencerActivity activity) {
        activity.openToolsDrawer();
    }

    static void openSettingsPage(SequencerActivity activity) {
        activity.showSettingsDialog();
    }

    static void closeEditorPanels(SequencerActivity activity) {
        MainEditorFragment mainEditorFragment = activity.getMainEditorFragment();
        if (mainEditorFragment != null) {
            mainEditorFragment.closePanels();
        }
    }

    static void createAnalyzer(SequencerActivity activity) {
        activity.addAnalyzerFragment();
    }

    static void createMeter(SequencerActivity activity) {
        activity.addMeterFragment();
    }

    static void removeMeter(SequencerActivity activity) {
        activity.removeMeterFragment();
    }

    static void createChat(SequencerActivity activity) {
        activity.addChatFragment();
    }

    static void openChat(SequencerActivity activity) {
        activity.addChatFragment();
    }

    static void showChat(SequencerActivity activity) {
        ChatFragment chatFragment = activity.getChatFragment();
        if (chatFragment != null && chatFragment.getView() != null) {
            chatFragment.getView().setVisibility(View.VISIBLE);
        }
    }

    static void onChatOpened(SequencerActivity activity) {
        activity.chatPending = false;
    }

    static void refreshChatViews(SequencerActivity activity) {
        ChatFragment chatFragment = activity.getChatFragment();
        if (chatFragment != null) {
            chatFragment.refreshMessages();
        }
    }

    static void enterNoteMode(SequencerActivity activity) {
        activity.showNotesDialog();
    }

    static void finishStartup(SequencerActivity activity) {
        activity.vibrateOnTouch();
        activity.isLoaded = true;
    }

    static void prepareGroup(SequencerActivity activity) {
        activity.prepareProject();
    }

    static void prepareLockedGroup(SequencerActivity activity) {
        activity.isEditable = false;
        activity.refreshFragments();
    }

    /**
     * The open loop's measures and edit version go into its session before it plays; nothing is
     * filed, so opening a project leaves its loop list as it was (the saves file the loop).
     */
    static void prepareLoopPlayback(SequencerActivity activity) {
        LoopNative loop = activity.project.getCurrentLoop();
        activity.project.loopSession.setLoopMeasures(loop.getLoopMeasures());
        loop.setEdit_version(activity.project.loopSession.getEditVersion());
    }

    static void restoreSongSetup(SequencerActivity activity) {
        activity.initSongEditor();
    }

    static void refreshLoopViews(SequencerActivity activity) {
        activity.refreshFragments();
        activity.refreshLoopList();
    }

    static void refreshLoopView(SequencerActivity activity) {
        refreshLoopViews(activity);
    }

    static void refreshLoopUi(SequencerActivity activity, boolean refreshList, boolean refreshEditor) {
        if (refreshList) {
            activity.refreshLoopList();
        }
        if (refreshEditor) {
            activity.refreshFragments();
        }
    }

    static void refreshSongViews(SequencerActivity activity) {
        SongEditorFragment songEditorFragment = activity.getSongEditorFragment();
        if (songEditorFragment != null) {
            songEditorFragment.refreshSong();
        }
        activity.refreshSongChooser();
    }

    private void refreshSongPage() {
        refreshSongViews(this);
    }

    static void refreshTempoViews(SequencerActivity activity) {
        runUpdateTempoViews(activity);
    }

    static void runUpdateTempoViews(SequencerActivity activity) {
        TextView tempoText = activity.findViewById(R.id.TempoTitleText);
        if (tempoText != null && activity.project != null && activity.project.groupData != null) {
            tempoText.setText(String.valueOf(activity.project.groupData.getTempo()));
        }
    }

    static void runUpdatePianoTempo(SequencerActivity activity) {
        activity.applyLooperVolumeChange();
    }

    static void refreshTrackViews(SequencerActivity activity) {
        updateTrackViews(activity);
    }

    static void refreshTracks(SequencerActivity activity) {
        updateTrackViews(activity);
    }

    static void updateTrackViews(SequencerActivity activity) {
        MainEditorFragment mainEditorFragment = activity.getMainEditorFragment();
        if (mainEditorFragment != null) {
            mainEditorFragment.refreshGrid();
        }
        PianoGridFragment2 pianoFragment = activity.getPianoFragment();
        if (pianoFragment != null) {
            pianoFragment.refreshGrid();
        }
    }

    static void onTrackReloaded(SequencerActivity activity) {
        updateTrackViews(activity);
    }

    static void refreshTransport(SequencerActivity activity) {
        activity.updatePlayButton();
    }

    private void updateTransportIcons() {
        updatePlayButton();
    }

    static void refreshActionBar(SequencerActivity activity) {
        activity.updatePlayButton();
    }

    static void restoreActionBar(SequencerActivity activity) {
        activity.setToolbarVisible(true);
    }

    static void refreshPlayState(SequencerActivity activity, long time) {
        activity.lastActionTime = time;
        activity.updatePlayButton();
    }

    static void updatePlayback(SequencerActivity activity, boolean refreshButton) {
        if (refreshButton) {
            activity.updatePlayButton();
        }
    }

    static void resetPlayState(SequencerActivity activity) {
        activity.isPlaying = false;
        activity.updatePlayButton();
    }

    static void enablePlay(SequencerActivity activity, boolean enabled) {
        activity.playEnabled = enabled;
        if (activity.playButton != null) {
            activity.playButton.setEnabled(enabled);
        }
    }

    static void refreshAfterUndo(SequencerActivity activity) {
        activity.refreshFragments();
    }

    static void refreshAfterProduce(SequencerActivity activity) {
        activity.checkAndSaveName();
    }

    private void refreshEditor(long loopId, boolean resetPosition, boolean refreshList) {
        refreshAfterLoopChange(loopId, resetPosition, refreshList);
    }

    static void reloadFragments(SequencerActivity activity) {
        activity.refreshFragments();
    }

    static void onRestartBegin(SequencerActivity activity) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.findViewById(R.id.Loading).setVisibility(View.VISIBLE);
    }

    static void onStepped(SequencerActivity activity, int loopNumber, boolean loopHasActivity, int totalRateFrames, float leftPeak, float rightPeak, float remainingBuffer) {
        activity.lastCallbackTime = System.currentTimeMillis();
    }

    static void handleEngineRequest(SequencerActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.showRestartEngineDialog();
            }
        });
    }

    static void handleFinishRender(SequencerActivity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startLoopUpload();
            }
        });
    }

    static void handleTransfer(SequencerActivity activity, long callTime) {
        activity.lastCallbackTime = callTime;
        activity.transferInProgress = false;
    }

    static void handleIntentBroadcast(SequencerActivity activity, Intent intent) {
        activity.handleIncomingIntent(intent);
    }

    static void handleLoopCommentBroadcast(SequencerActivity activity, long loopDataId, Long commentDataId, String commentInfoId, String msg, String userName, String measure, boolean mute, String songId, String creator) {
        activity.addComment(loopDataId, commentDataId, commentInfoId, userName, msg, measure, mute, songId, creator);
    }

    static void handleSongCommentBroadcast(SequencerActivity activity, Long songId, String songCreatorName, Long commentDataId, String commentInfoId, String msg, String userName, String measure, boolean mute, String s1, String s2) {
        activity.addCommentRecord(songId, songCreatorName, commentDataId, commentInfoId, userName, msg, measure, mute, s1, s2);
    }

    static void handleSongVote(SequencerActivity activity, Long songId, String songCreatorName, String memberName, boolean upvoted) {
        activity.toggleVote(songId, songCreatorName, memberName, upvoted);
    }

    static void handleLoopVote(SequencerActivity activity, long loopId, String userName, boolean mute) {
        activity.applyLoopVote(loopId, userName, mute);
    }

    /** A loop removed elsewhere leaves the project, and the looper lists the project's loops anew. */
    static void handleLoopRemoved(SequencerActivity activity, long loopId) {
        if (activity.project.getLoopById(loopId) != null) {
            activity.project.removeLoop(activity, activity.app.getUserName(), loopId, false);
        }
        LooperFragment looperFragment = activity.getLooperFragment();
        if (looperFragment != null) {
            looperFragment.setGroupAndRefresh(activity.project);
            looperFragment.refresh();
        }
        activity.refreshLoopList();
        activity.refreshFragments();
    }

    static void handleSyncBroadcast(SequencerActivity activity) {
        activity.refreshLoopList();
    }

    static void handleSideSwipe(SequencerActivity activity, boolean toRight) {
        activity.showSideGripArrows();
    }

    static void setLoopFlag(SequencerActivity activity, long loopId, boolean flagged) {
        LoopInfo loop = activity.project.getLoopById(loopId);
        if (loop != null) {
            loop.setIsProposed(flagged);
        }
        activity.refreshLoopList();
    }

    static void saveToFile(SequencerActivity activity, File file) {
        activity.saveSongDraft();
    }

    /** Sync All: one sync of every loop and song the Sync dialog lists. */
    static void syncAll(SequencerActivity activity, boolean showProgress) {
        List<LoopInfo> loops = new ArrayList<>();
        for (LoopInfo loop : activity.project.loopList) {
            if (loop.getOfflineAction() != null && loop.getOfflineAction() != 0) loops.add(loop);
        }
        List<SongDetails> songs = new ArrayList<>();
        String userId = activity.app.getCurrentUserId();
        if (activity.project.songList != null && activity.app.getServerVersion() >= 134) {
            for (SongDetails song : activity.project.songList) {
                if (song.getOfflineAction() != null && song.getOfflineAction() != 0
                        && (userId.equals(song.getUserId()) || activity.project.songHasTag(song, userId))) songs.add(song);
            }
        }
        activity.syncLoopsAndSongs(loops, songs);
    }

    static void syncEditorState(SequencerActivity activity) {
        activity.refreshFragments();
    }

    static void syncLooperState(SequencerActivity activity) {
        LooperFragment looperFragment = activity.getLooperFragment();
        if (looperFragment != null) {
            looperFragment.updatePlayingState();
        }
    }

    static void resumeLooper(SequencerActivity activity) {
        syncLooperState(activity);
    }

    static void stopLooper(SequencerActivity activity) {
        activity.pauseAudio();
    }

    static void stopLoop(SequencerActivity activity) {
        activity.pauseAudio();
    }

    static void stopPlaybackForSong(SequencerActivity activity) {
        SongEditorFragment songEditorFragment = activity.getSongEditorFragment();
        if (songEditorFragment != null) {
            songEditorFragment.setPlaying(false);
        }
    }

    static void switchToLooper(SequencerActivity activity) {
        activity.project.switchToLooper(activity.app.getUserName(), activity.getNoteLenFragment());
    }

    static void switchToSong(SequencerActivity activity) {
        activity.project.switchToSongDelayed(true, activity.getNoteLenFragment());
    }

    static void startLoopMode(SequencerActivity activity) {
        activity.project.switchToLoopMode(activity.app.getUserName(), activity.getNoteLenFragment());
    }

    static void startLoopRecording(SequencerActivity activity) {
        activity.startPlayback();
    }

    static void startRecording(SequencerActivity activity, boolean countIn) {
        activity.requestRecordPermission(countIn);
    }

    static void toggleMasterView(SequencerActivity activity, boolean showMaster) {
        if (showMaster) {
            activity.refreshGroupTempo();
        }
    }

    static void swapPages(SequencerActivity activity) {
        activity.previousPage = activity.lastPage;
        activity.lastPage = activity.viewPager.getCurrentItem();
    }

    static void unblurBackground(SequencerActivity activity) {
        activity.hideBlurredView();
    }

    static void hideEditor(SequencerActivity activity) {
        activity.editorOpen = false;
        activity.reloadGroupData();
    }

    static void hideLooperFragment(SequencerActivity activity) {
        LooperFragment looperFragment = activity.getLooperFragment();
        if (looperFragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(looperFragment).commitAllowingStateLoss();
        }
    }

    static void restoreEditorState(SequencerActivity activity) {
        activity.refreshFragments();
    }

    static void restoreMainEditor(SequencerActivity activity) {
        activity.showMainEditorFragment(activity.mode);
    }

    static void closePianoGrid(SequencerActivity activity) {
        PianoGridFragment2 pianoFragment = activity.getPianoFragment();
        if (pianoFragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(pianoFragment).commitAllowingStateLoss();
        }
    }

    static void openGridEditor(SequencerActivity activity) {
        activity.openInstrumentEditor(activity.project.getInstrCode());
    }

    static void openInstrumentPicker(SequencerActivity activity) {
        activity.openSamplePicker(false);
    }

    static void openPianoRoll(SequencerActivity activity, int fragmentMode, boolean[] liveKeys) {
        activity.openPianoGrid(fragmentMode, liveKeys);
    }

    static void openProfile(SequencerActivity activity, String userName) {
        activity.setOpenProjectsUsername(userName);
    }

    /** The song menu is the song chooser on the song page, where songs are picked, copied and deleted. */
    static void openSongMenu(SequencerActivity activity) {
        activity.viewPager.setCurrentItem(3, false);
        if (activity.getChooseSongFragment() == null) {
            activity.showChooseSongFragment(false, false);
        }
    }

    static void openTrackMenu(SequencerActivity activity) {
        activity.openInstrumentEditor(activity.project.getInstrCode());
    }

    static void openLoopMenu(SequencerActivity activity) {
        activity.showLoopOptions();
    }

    static void openChooseSong(SequencerActivity activity, boolean smooth, boolean refresh) {
        activity.viewPager.setCurrentItem(3, smooth);
        if (refresh) {
            activity.refreshSongChooser();
        }
    }

    static void onChooseSongShown(SequencerActivity activity) {
        activity.refreshSongChooser();
    }

    static void openLoop(SequencerActivity activity, long loopId) {
        activity.playLoop(loopId);
    }

    static void openLoop(SequencerActivity activity, LoopNative loop) {
        activity.attachLoop(loop);
    }

    /** Marks the loop, already listed, as selected in the looper's list (configureLoopEngine lists a new one). */
    static void selectLoop(SequencerActivity activity, LoopNative loop) {
        selectLoopNow(activity, loop, false, false);
    }

    static void selectLoop(SequencerActivity activity, long loopId) {
        activity.refreshLoopInfo(loopId);
    }

    static void selectLoopNow(SequencerActivity activity, LoopNative loop, boolean play, boolean refresh) {
        LooperFragment looperFragment = activity.getLooperFragment();
        if (loop == null || looperFragment == null) return;
        looperFragment.selectLoopById(Long.parseLong(loop.getLoopId()), refresh);
        if (play) activity.playLoop(Long.parseLong(loop.getLoopId()));
    }

    static void showLoop(SequencerActivity activity, LoopNative loop, boolean found, boolean play) {
        activity.configureLoopEngine(loop, found, play);
    }

    static void applyLoop(SequencerActivity activity, LoopNative loop) {
        activity.attachLoop(loop);
    }

    static void loadLoop(SequencerActivity activity, LoopNative loop, boolean addedFromSong, boolean shouldCache) {
        activity.configureLoopEngine(loop, addedFromSong, shouldCache);
    }

    static void closeDrawerMenu(SequencerActivity activity) {
        activity.closeDrawerMenu();
    }

    static void resetSongState(SequencerActivity activity) {
        activity.resetSongState();
    }

    static void copyLoop(SequencerActivity activity, long loopId) {
        activity.checkSamplesAndPlay(loopId);
    }

    static void editLoop(SequencerActivity activity, long loopId, boolean selectLoop) {
        activity.loadCollabLoop(loopId, selectLoop);
    }

    static void requestLoopDownload(SequencerActivity activity, Long loopId, boolean showProgressBar) {
        activity.downloadLoop(loopId, showProgressBar);
    }

    /** Loads the backed-up loop saved at this time again, as after a failed restore. */
    static void restoreLoop(SequencerActivity activity, Long timestamp, boolean showProgressBar) {
        LoopInfo backup = activity.project.backup;
        if (backup != null && backup.getId() != null && timestamp != null && timestamp.equals(backup.getTimestamp())) {
            activity.downloadLoop(backup.getId(), showProgressBar);
        }
    }

    static void requestLoopPlay(SequencerActivity activity, long loopId) {
        activity.playLoop(loopId);
    }

    static void renameLoop(SequencerActivity activity, String name) {
        activity.project.renameLoop(name);
    }

    static void runSetLoopName(SequencerActivity activity, String name) {
        activity.project.renameLoop(name);
    }

    static void saveLoopBeforeSwitch(SequencerActivity activity) {
        activity.saveLoop(false);
        long loopId = activity.pendingLoopRequestId;
        if (activity.copyAfterSave) {
            activity.copyAfterSave = false;
            copyLoop(activity, loopId);
        } else if (activity.editAfterSave) {
            activity.editAfterSave = false;
            editLoop(activity, loopId, false);
        }
    }

    static void saveLoopAndClose(SequencerActivity activity) {
        activity.saveLoop(true);
    }

    private void saveLoopFile() {
        prepareLoop(true, false);
    }

    static void saveProjectChanges(SequencerActivity activity, boolean saveNow, boolean loopChanged) {
        activity.project.autoSave(activity, saveNow, "", loopChanged, false);
    }

    static void saveLocalState(SequencerActivity activity) {
        activity.saveSongDraft();
    }

    static void resetLoopState(SequencerActivity activity, long loopId, boolean resetPosition, boolean refreshList) {
        activity.refreshAfterLoopChange(loopId, resetPosition, refreshList);
    }

    static void runLoadLoop(SequencerActivity activity, long loopId, boolean resetPosition, boolean refreshList) {
        activity.refreshAfterLoopChange(loopId, resetPosition, refreshList);
    }

    static void runOpenLoop(SequencerActivity activity) {
        activity.prepareLoop(false, false);
    }

    static void runRefreshAfterEdit(SequencerActivity activity) {
        activity.refreshFragments();
    }

    static void runSetLoopPlayback(SequencerActivity activity, boolean loopPlayback) {
        activity.isLooping = loopPlayback;
    }

    static void runSetPasteMode(SequencerActivity activity, boolean pasteMode, boolean refresh) {
        setPageTransition(activity, pasteMode);
        if (refresh) {
            activity.updatePlayButton();
        }
    }

    static void runSetSelectionMode(SequencerActivity activity, boolean selection) {
        activity.hasSelection = selection;
    }

    static void resetPendingState(SequencerActivity activity) {
        activity.pendingFragmentMode = 0;
        activity.pendingRefresh = false;
        activity.pendingTrackSelect = false;
    }

    static void resetEditor(SequencerActivity activity, boolean refresh) {
        MainEditorFragment mainEditorFragment = activity.getMainEditorFragment();
        if (mainEditorFragment != null) {
            mainEditorFragment.resetEditor();
        }
    }

    static void resetSongEditorState(SequencerActivity activity) {
        activity.resetSongState();
    }

    static void prepareSongExport(SequencerActivity activity) {
        activity.saveSongDraft();
    }

    static void replaceInstrument(SequencerActivity activity, SampleFile sample) {
        activity.applyInstrument(sample);
        activity.showTrackProperties(activity.project.getSelectedTrack());
    }

    static void loadSampleFile(SequencerActivity activity, File file, boolean loadBaseFreq) {
        activity.decodeSampleFile(file, loadBaseFreq);
    }

    private void loadAudioFile(File file, boolean commitNow) {
        loadFileSafely(file, commitNow);
    }

    static void acknowledgeMaxMeasures(SequencerActivity activity) {
        activity.prefs.edit().putBoolean("MaxMeasuresAcknowledged", true).apply();
    }

    static void onTempoDialogDismissed(SequencerActivity activity) {
        refreshTempoViews(activity);
    }

    static void onTitleTextChanged(SequencerActivity activity, CharSequence text) {
        activity.fitTitleText(text);
    }

    static void onCreditsClosed(SequencerActivity activity) {
        activity.updatePlayButton();
    }

    static void onIntroFinished(SequencerActivity activity) {
        activity.introActive = false;
        activity.actionLocked = false;
    }

    /**
     * A confirmed skip ends the intro as onRecordToggle does, the intro loop left unsaved;
     * finishIntro's listener lifts the lock the intro set, so back no longer offers the exit prompt.
     */
    static void exitIntro(SequencerActivity activity) {
        IntroFragment introFragment = activity.getIntroFragment();
        activity.introSkipped = true;
        if (introFragment != null) {
            introFragment.finishIntro(true);
            activity.project.getCurrentLoop().setLoopId("-1");
            activity.project.loopDirty = false;
            if (activity.project.getLoopCount() == 1) {
                activity.project.groupData.setFirstLoop(Boolean.TRUE);
            }
        }
    }

    static void showIntro(SequencerActivity activity) {
        // Asked for twice on a first open (after creation and on the tool panel's first resume): one tutorial.
        if (activity.introActive)
            return;
        activity.introActive = true;
        activity.addIntroFragment();
    }

    /** The editor's tutorial, until the user has been through it once. */
    static void showIntroDelayed(SequencerActivity activity) {
        if (!activity.prefs.getBoolean("PrefShowIntro2", true)) return;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    showIntro(activity);
                }
            }
        }, activity.INTRO_DELAY_MS);
    }

    static void onLooperBack(SequencerActivity activity) {
        activity.showNoteLengthFragment();
    }

    static void onProduceRequested(SequencerActivity activity, int type, int rhythmId, boolean unpaid) {
        activity.loadLoop(type, rhythmId, unpaid);
    }

    static void onRecordAudioGranted(SequencerActivity activity) {
        activity.enableRecording();
    }

    static void showHelp(SequencerActivity activity) {
        activity.showDescriptionDialog();
    }

    static void showLoopInfo(SequencerActivity activity) {
        activity.openDescriptionDialog();
    }

    static void showMixer(SequencerActivity activity) {
        activity.refreshGroupTempo();
    }

    static void showProjectReady(SequencerActivity activity) {
        activity.vibrateOnTouch();
    }

    static void showShareDialog(SequencerActivity activity, boolean shareLink) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_description) + "\n" + activity.project.groupData.getGroupName());
        try {
            activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    static void stepPitch(SequencerActivity activity, boolean raise, float originalPitch) {
        activity.showBalanceOverlay(raise, originalPitch);
    }

    static void stepSemitone(SequencerActivity activity, boolean raise, float originalPitch) {
        activity.showVolumeOverlay(raise, originalPitch);
    }

    static void resizeTopPanel(SequencerActivity activity, boolean up, float height) {
        activity.showVolumeOverlay(up, height);
    }

    static void resizeBottomPanel(SequencerActivity activity, boolean up, float height) {
        activity.showBalanceOverlay(up, height);
    }

    static void connectMidiDevice(SequencerActivity activity, boolean connected, MidiDevice device) {
        activity.isMidiConnected = connected;
        if (connected) {
            activity.setupMidiInput();
        }
    }

    static void turnOnMTM(SequencerActivity activity, boolean on) {
        activity.setMicToMidi(on);
    }

    static void closeGroup(SequencerActivity activity, boolean save) {
        activity.saveAndExit(!save);
    }

    static void applySettings(SequencerActivity activity) {
        activity.showSettingsDialog();
    }

    private void refreshLoopList() {
        LooperFragment looperFragment = getLooperFragment();
        if (looperFragment != null) {
            looperFragment.refreshAdapterItems();
        }
    }

    private void openLoopSettings(LoopInfo loop) {
        if (loop != null) {
            new LoopInfoDialog(this, project, loop);
        }
    }

    private void showLoopOptions() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1, true);
        }
    }

    private void registerHeadsetReceiver() {
        registerReceiver(headsetReceiver, new IntentFilter("android.intent.action.HEADSET_PLUG"));
    }

    private void setupLoop(boolean newOrResume) {
        if (project.getCurrentLoop() == null) {
            project.createNewLoop(newOrResume);
        }
        project.getCurrentLoop().ResetSelectedTrack();
        loopLoaded = true;
    }

    private void onProjectPrepared() {
        isLoaded = true;
        refreshFragments();
    }

    static void applyEffectsToTrack(SequencerActivity activity, int trackIndex, boolean apply, int fxIndex, float value1, float value2, float value3) {
        activity.applyTrackEffects(trackIndex, apply, fxIndex, value1, value2, value3);
    }

    private void pausePlayback() {
        project.stopPlayback(false);
        app.setPlaying(false);
        isPlaying = false;
        updatePlayButton();
    }

    private void stopPlayback() {
        pausePlayback();
    }

    static void stopPlayback(SequencerActivity activity, long position, boolean stopRecording, boolean refresh) {
        activity.project.stopPlayback(stopRecording);
        activity.isPlaying = false;
        activity.updatePlayButton();
    }

    private void updateTrackHeader(TrackNative track) {
        if (trackNameEdit != null && track != null) {
            trackNameEdit.setText(track.GetSampleInstrName());
        }
    }

    /** The selected track's own panel takes the place of R.id.InstrProps; its type picks the panel. */
    public void showTrackProperties(TrackNative track) {
        int type = track.getTrack_type();
        final TrackPropertiesView panel = type == NativeAudioEngineConstants.AUTO_TRK
                ? new AutomationTrackPropertiesView2(this, track.getInstr_code() == NativeAudioEngineConstants.INSTR_AUTOMATION_CTRLR)
                : type == NativeAudioEngineConstants.STACK_TRK ? new TrackStackPropertiesView(this)
                : type == NativeAudioEngineConstants.VOCODER_TRK ? new VocoderTrackPropertiesView(this)
                : type == 7 ? new FXInstrPropertiesView(this) : new InstrPropertiesView(this, app.getActionNotifier());
        View shown = findViewById(R.id.InstrProps);
        ViewGroup parent = (ViewGroup) shown.getParent();
        panel.setId(R.id.InstrProps);
        parent.addView(panel, parent.indexOfChild(shown), shown.getLayoutParams());
        parent.removeView(shown);
        panel.setListener(new TrackPanelListener(this, panel, track));
        panel.setLoopTrack(track);
    }

    private void handleChatMessageSent() {
        refreshChatViews(this);
    }

    private void setActiveSong(SongDetails song, float startPosition, boolean applyVolumes) {
        if (song == null) {
            project.removeCurrentSong();
        } else {
            project.startSongSession(this, song, app.getUserName(), getSongEditorFragment(), applyVolumes);
            // the song page shows the chosen song in its editor (a new session needs its preview)
            if (viewPager.getCurrentItem() == 3) onPageStarted(3);
        }
    }

    private void showSongOptions() {
        openSongMenu(this);
    }

    private void resetSongEditor() {
        resetSongState();
    }

    private void showJoinGroupPrompt() {
        DialogHelper.showMessage(this, getString(R.string.must_be_member), Toast.LENGTH_LONG).show();
    }

    static void onLoopRemoved(SequencerActivity activity, long loopId) {
        activity.refreshLoopList();
        activity.refreshFragments();
    }

    static void onLoopFavorite(SequencerActivity activity, long loopId) {
        LoopInfo loop = activity.project.getLoopById(loopId);
        UserProfile user = activity.app.getUserProfile();
        if (user.getFavoriteLoops() == null) user.setFavoriteLoops(new ArrayList<>());
        user.getFavoriteLoops().add(new Resource().setId(loopId).setName(loop.getLoopName()).setCreator(loop.getUserName())
                .setType(loop.getType()).setDate(System.currentTimeMillis()));
        new UpdateFavLoopsAsync(activity, user, activity.app.getApiClient(), null).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        activity.refreshLoopList();
    }

    private void showSongEditorFragment() {
        showSongEditor(project.songSession != null ? project.songSession.song : null, 0f, false);
    }

    static void setAutoScroll(SequencerActivity activity, boolean autoScroll) {
        activity.autoScroll = autoScroll;
    }

    private void startAudioRecording() {
        openSampler();
    }

    private void applyInstrumentCode(int instrCode) {
        project.setInstrWithCode(instrCode, true);
    }

    private void setLoopPlayMode() {
        project.nativeGroup.notifyEngineSetToLoop();
    }

    private void setLooperPlayMode() {
        project.nativeGroup.notifyEngineSetToLooper();
    }

    private void setSongPlayMode() {
        project.nativeGroup.notifyEngineSetToSong();
    }

    static void showTempoDialog(SequencerActivity activity, MyTextImageView view, TextView label) {
        activity.rebuildWithTempo(view, label);
    }

    /** The loops copied in this editor (not the project's loops, which stay listed). */
    private final List<LoopInfo> copiedLoops = new ArrayList<>();

    static List<LoopInfo> copiedLoopsOf(SequencerActivity activity) {
        return activity.copiedLoops;
    }
    public static final String IntroFragTag = "IntroFragTag";
    /**
     * The string value, not the constant name, is what findFragmentByTag matches, so it must stay
     * identical to the tag used when this fragment is added, including fragments the manager
     * restores after the activity is recreated.
     */
    public static final String MainEditorFragTag = "MainEditoFragTag";
    public static final String SongEditorFragTag = "SongEditorFragTag";

    private static final String MembersFragTag = "MembersFragTag";
    private static final String MemberLoopsFragTag = "MemberLoopsFragTag";
    private static final String MyDialogFragTag = "MyDialogFragTag";
    private static final String PianoFragTag = "PianoFragTag";
    private static final String SamplerFragTag = "SamplerFragTag";
    private static final String SampEditorFragTag = "SampEditorFragTag";
    private static final String LooperFragTag = "LooperFragTag";
    private static final String ChooseSongFragTag = "ChooseSongFragTag";
    private static final String FileExplorerFragTag = "FileExplorerFragTag";

    private static final String ChatFragTag = "ChatFragTag";
    private static final String AddFriendFragTag = "AddFriendFragTag";
    private static final String CommentFragTag = "CommentFragTag";

    private static final String AnalyzerFragTag = "AnalyzerFragTag";

    private static final String FXFragTag = "FXFragTag";

    private static final String AboutSampsFragTag = "AboutSampsFragTag";
    private static final String InstrFragTag = "InstrFragTag";

    public static final String NOTE_LEN_FRAG_TAG = "NoteLenFragTag";

    private static final String SYNTH_FRAG_TAG = "SynthFragTag";

    public static final String SynthPianoFragTag = "SynthPianoFragTag";

    /**
     * Each getter below returns the fragment attached under its tag, or null when none is
     * attached. The casts throw ClassCastException if a fragment of another type was added under
     * the same tag.
     */
    public AnalyzerFragment getAnalyzerFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (AnalyzerFragment)fm.findFragmentByTag(SequencerActivity.AnalyzerFragTag);
    }

    public ChatFragment getChatFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (ChatFragment)fm.findFragmentByTag(SequencerActivity.ChatFragTag);
    }

    public ChooseSongFragment getChooseSongFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (ChooseSongFragment)fm.findFragmentByTag(SequencerActivity.ChooseSongFragTag);
    }

    public CommentFragment getCommentFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (CommentFragment)fm.findFragmentByTag(SequencerActivity.CommentFragTag);
    }

    public RecordFragment getSamplerFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (RecordFragment)fm.findFragmentByTag(SequencerActivity.SamplerFragTag);
    }

    public SongEditorFragment getSongEditorFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (SongEditorFragment)fm.findFragmentByTag(SequencerActivity.SongEditorFragTag);
    }

    /**
     * Returns a plain Fragment with no cast, so callers must check its type themselves.
     */
    public Fragment getSynthFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return fm.findFragmentByTag(SequencerActivity.SYNTH_FRAG_TAG);
    }

    public FxFragment getFxFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (FxFragment)fm.findFragmentByTag(SequencerActivity.FXFragTag);
    }

    public FileExplorerFragment getFileExplorerFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (FileExplorerFragment)fm.findFragmentByTag(SequencerActivity.FileExplorerFragTag);
    }

    public InstrSelectorFragment getInstrFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (InstrSelectorFragment)fm.findFragmentByTag(SequencerActivity.InstrFragTag);
    }

    public AboutSampsFragment getAboutFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (AboutSampsFragment)fm.findFragmentByTag(SequencerActivity.AboutSampsFragTag);
    }

    public com.pellabex.grouploop.NoteLengthsFragment getNoteLenFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (com.pellabex.grouploop.NoteLengthsFragment)fm.findFragmentByTag(SequencerActivity.NOTE_LEN_FRAG_TAG);
    }

    /**
     * Like getSynthFragment, this returns an uncast Fragment.
     */
    public Fragment getAddFriendFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return fm.findFragmentByTag(SequencerActivity.AddFriendFragTag);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){

        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStop(){

        super.onStop();
    }

    public IntroFragment getIntroFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (IntroFragment)fm.findFragmentByTag(SequencerActivity.IntroFragTag);
    }

    public LivePianoFragment getSynthPianoFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (LivePianoFragment)fm.findFragmentByTag(SequencerActivity.SynthPianoFragTag);
    }

    public LooperFragment getLooperFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (LooperFragment)fm.findFragmentByTag(SequencerActivity.LooperFragTag);
    }

    public MainEditorFragment getMainEditorFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (MainEditorFragment)fm.findFragmentByTag(SequencerActivity.MainEditorFragTag);
    }

    public MembersFragment getMembersFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (MembersFragment)fm.findFragmentByTag(SequencerActivity.MembersFragTag);
    }

    public UserLoopsFragment getMemberLoopsFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (UserLoopsFragment)fm.findFragmentByTag(SequencerActivity.MemberLoopsFragTag);
    }

    public MyDialogFragment getMyDialogFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (MyDialogFragment)fm.findFragmentByTag(SequencerActivity.MyDialogFragTag);
    }

    public PianoGridFragment2 getPianoFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (PianoGridFragment2)fm.findFragmentByTag(SequencerActivity.PianoFragTag);
    }

    public SampleEditorFragment getSampleEditorFragment(){

        FragmentManager fm = getSupportFragmentManager();

        return (SampleEditorFragment)fm.findFragmentByTag(SequencerActivity.SampEditorFragTag);
    }

    private boolean secondDrawerOpen = false;

    private boolean isLoaded = false;

    private boolean isShowingDialog = false;

    private void showCannotSaveDialog() {
        DialogHelper.showOptionsDialog(
                this,
                getString(R.string.cannot_save),
                getString(R.string.more_info),
                new DialogHelper.ResultListener() {
                    @Override
                    public void onConfirm() {
                        // The confirm callback can arrive after the activity has been destroyed,
                        // and a dialog needs a live activity window, so the follow-up dialog is
                        // shown only while the activity still exists.
                        if (!isDestroyed()) {
                            // Explain the listen-only mode
                            new GoodDialog(SequencerActivity.this, getString(R.string.listen_only), getString(R.string.not_a_member_desc), false, false);
                        }
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Waits 500 ms before dismissing. The fragment is looked up when the delay ends rather than
     * captured now, so whatever note-length fragment is attached at that moment is dismissed, and
     * nothing happens if it is already gone.
     */
    private void dismissNoteLenLater() {
        // A Handler built without a Looper binds to the calling thread's Looper, so this must be
        // called from a thread that has one, normally the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NoteLengthsFragment noteLenFragment = getNoteLenFragment();

                if(noteLenFragment != null){
                    noteLenFragment.dismissPanel();
                }
            }
        }, 500L);
    }

    private void enableAudioEngine(){

        app.setAudioEngineEnabled(true);
    }

    /**
     * Posted 250 ms after a new loop is set up while actions are locked: brings the pager to the
     * main editor page.
     */
    private class DelayedScrollRunnable implements Runnable {
        private final Handler handler;
        private final LoopNative loop;

        DelayedScrollRunnable(Handler handler, LoopNative loop) {
            this.handler = handler;
            this.loop = loop;
        }

        @Override
        public void run() {
            if (viewPager != null) {
                viewPager.setCurrentItem(2, true);
            }
        }
    }

    /**
     * Runs on the UI thread after a loop is copied: plays the copy at the volume the original had.
     */
    private static class PlayLoopRunnable implements Runnable {
        private final SequencerActivity activity;
        private final LoopInfo loop;
        private final float volume;
        private final long loopId;

        PlayLoopRunnable(SequencerActivity activity, LoopInfo loop, float volume, long loopId) {
            this.activity = activity;
            this.loop = loop;
            this.volume = volume;
            this.loopId = loopId;
        }

        @Override
        public void run() {
            activity.loadingLoop = false;
            long id = loop.getId() != null ? loop.getId() : loopId;
            LoopNative loopNative = activity.project.getLoopWithId(id);
            if (loopNative != null) {
                loopNative.SetLoopVolume(volume);
            }
            activity.checkSamplesAndPlay(id);
        }
    }

    /**
     * Hears the end of a loop load: refreshes the editor for the loop, or reports the failure.
     */
    private static class LoadLoopCallback implements LoadLoopAsync.LoadLoopListener {
        private final SequencerActivity activity;
        private final long loopId;
        private final boolean showHudBar;
        private final boolean finishBounce;
        private final boolean chorus;

        LoadLoopCallback(SequencerActivity activity, long loopId, boolean showHudBar, boolean finishBounce, boolean chorus) {
            this.activity = activity;
            this.loopId = loopId;
            this.showHudBar = showHudBar;
            this.finishBounce = finishBounce;
            this.chorus = chorus;
        }

        @Override
        public void onLoadSuccess(ProgressDialogManager progressDialog) {
            activity.loadingLoop = false;
            activity.refreshAfterLoopChange(loopId, false, false);
        }

        @Override
        public void onLoadFailed() {
            activity.loadingLoop = false;
            DialogHelper.showMessage(activity, activity.getString(R.string.error_locating_loop), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the user's template at the chosen position once the templates are fetched.
     */
    private static class UserTemplateListener implements UserTemplatesFetchTask.TemplatesLoadListener {
        private final SequencerActivity activity;
        private final int position;
        private final boolean isNewSong;

        UserTemplateListener(SequencerActivity activity, int position, boolean isNewSong) {
            this.activity = activity;
            this.position = position;
            this.isNewSong = isNewSong;
        }

        @Override
        public void onLoaded(UserLoopTemplates templates) {
            if (templates == null || templates.getUserLoopTemplates() == null
                    || position >= templates.getUserLoopTemplates().size()) {
                return;
            }
            new LoopLoadAsync(activity, activity.project, templates.getUserLoopTemplates().get(position), new LoopLoadAsync.DoneListener() {
                @Override
                public void onDone() {
                    activity.refreshFragments();
                    if (isNewSong) {
                        activity.project.autoSave(activity, false, activity.getString(R.string.clear_loop), true, false);
                    }
                }
            }).execute(new Void[0]);
        }

        @Override
        public void onFailed() {
            DialogHelper.showMessage(activity, activity.getString(R.string.conn_error), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reacts to headset plug broadcasts. A state of 0 means unplugged and 1 means plugged in, and
     * any other value is ignored.
     */
    private class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // This literal is the platform's headset-plug action, and only that action is handled.
            if (intent.getAction().equals("android.intent.action.HEADSET_PLUG")) {

                // A missing extra reads as -1, which matches neither branch below, so the
                // broadcast is ignored.
                int state = intent.getIntExtra("state", -1);

                if ( state == 0 ) // headset unplugged
                {
                    // On unplug the recorder's live flags are reset. This is skipped when no
                    // sampler fragment is attached.
                    RecordFragment rf = getSamplerFragment();

                    if (rf!=null) rf.resetLiveFlags();
                } else if (state == 1) {

                    // Each link may be null before a project or its native group exists. The
                    // stream is restarted only once the group reports it is ready to mix, so a
                    // plug event during loading does not restart a stream that is not running.
                    if (project!=null) { // headset plugged in: restart the stream
                        if (project.nativeGroup!=null){
                            if (project.nativeGroup.getReadyToMix()) {
                                project.nativeGroup.RestartStream();
                            }
                        }
                    }
                }
            }
        }
    }

}
