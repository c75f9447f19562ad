/*
 * Holds app-wide state for the screens: the signed-in profile and values in one preferences file,
 * browse lists with paging cursors, folders under the app's files, lazily built backend and HTTP
 * clients, a Firebase token with a one-hour lifetime, and the SequencerAPI engine. Changes fan out
 * to one OnEngineListener and any number of PlaybackListeners, mostly as posts to one main-thread
 * Handler, so they arrive in posting order. While playing, a Runnable re-posted every 50 ms
 * advances a frame count from the uptime clock and delivers beats and ticks. initEngine builds the
 * engine when startEngine, renderToFile or restartEngine need it.
 */
package com.pellabex.grouploop;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.json.gson.GsonFactory;

import com.pellabex.lib.audio.nativeaudio.GroupNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineJNI;
import com.pellabex.lib.audio.nativeaudio.SequencerAPI;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.audiocache.GroupLoader;
import app.autosave.SyncGroupTask;
import app.midi.BluetoothMidiPort;
import app.midi.MidiHandler;
import app.model.ChatRoomStatus;
import app.model.CollabGroup;
import app.model.SampleFile;
import app.model.UserProfile;
import bandpass.endpoint.BandpassClient;
import com.google.firebase.auth.FirebaseAuth;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The Application. It holds what the app's screens and tasks share: the signed-in user, the
 * browse lists and their paging state, the app's folders, the backend clients, the audio engine
 * and its listeners.
 */
public class ApplicationClass extends Application {

    /** Receives the audio engine's events, on the main thread. */
    public interface OnEngineListener {
        /**
         * Sent true from the default network callback's onAvailable and false from onLost, and by
         * refreshState with the availability at that moment.
         */
        void onConnectivityChanged(boolean isConnected);
        /**
         * Posted at most once per engine start through sendFirstData, and again when a different
         * listener is set while the engine runs.
         */
        void onFirstDataCallback();
        /**
         * Reaches the listener of the instance that last ran initEngine, through the static
         * engineCallback, after setPendingAction asked the engine for that kind.
         */
        void onEngineCallback(int type, String s);
        void onLoadingFinished();
        void onDoneRemovingEvent();
        void onDoneRemovingTrack();
        void onDoneRemovingRecTrack();
        /**
         * Called directly on every tick by deliverPosition, not posted, with both peaks 0 and
         * remainingBuffer holding the length of one buffer in microseconds.
         */
        void onPeakUpdate(float leftPeak, float rightPeak, float remainingBuffer);
        /**
         * loopNumber is the bar index, the beat step divided by beatsPerBar; deliverPosition sends
         * this only when the step changes, always with loopHasActivity false.
         */
        void onSequencerStepped(int loopNumber, boolean loopHasActivity, int totalRateFrames, float leftPeak, float rightPeak, float remainingBuffer);
        void onEngineFinished();
        void onTrackRefresh();
        void onSendRawBuff(float[] buff, int type);
        void onEngineRestarted();
        void onEventFinishedPlaying(int loopNumber);
        void onFXUpdatedCallback(boolean add);
        void onRestartEngine();
        void onSetNoteLengths(boolean adjust, float oldMillisecondsPerBuffer);
        void onHandleUpdateTaskProg(float progress);
        void onSendEventProgress(int progress);
        void onRequestResetEngine();
        void doneSettingRecSample(String fileName);
        void onLoopUpdated();
        void onMenuReset();
        void onFileProgress(String path, float progress);
        void onHandleUndoCallback(boolean silent, String label, boolean isUndo);
        void onSyncStateChanged();
        void onUpdateFreqLine(float freq);
        void onHandleGetSamplesForUndoLoop();
        void onHandleSetupNewSongCallback();
        void onHandleSongEventsErased();
        void onInstrTransferCallback();
        void onWaveBufUpdate(float[] buff);
        void onPlaybackChanged();
        /**
         * Posted by setPlaying on each real change of play state; pausePlayback does not send it.
         */
        void onPlayStateChanged();
        void onSendParametricEQBuf(float[] buf);
        void showLoopMemoryInfo(float liveloopMem, float totalMem);
    }

    /**
     * Receives playback, list and account events on the main thread. Every method has an empty
     * default, so each screen implements only the events it shows.
     */
    public interface PlaybackListener {
        default void loadIfEmpty() { }
        default void onCleared() { }
        default void onComplete() { }
        default void onConnected() { }
        default void onDownloadDone(long groupId, int selection, boolean allDone) { }
        default void onDownloadFail(long groupId, int selection, boolean allDone) { }
        default void onError(int index, String error) { }
        default void onEventRecorded(long id, int position, boolean refresh) { }
        default void onFailure(int resId, String info) { }
        default void onFavoriteRemoved(int selection, String genre) { }
        default void onFavoritesActive() { }
        default void onFavoritesInactive() { }
        default void onFavoritesPlaybackChanged(long itemId, int position, boolean isPlaying) { }
        default void onFavoritesReordered(int selection, String genre) { }
        default void onFavoritesUpdated() { }
        default void onFavoritesUserChanged(int position, String username) { }
        default void onFeaturedPlaybackChanged(long itemId, int position, boolean isPlaying) { }
        default void onFeaturedUpdated() { }
        default void onFeaturedUserChanged(int position, String username) { }
        default void onFilterChanged(int filterId, String filterValue) { }
        default void onFlush() { }
        default void onFollowingPlaybackChanged(long itemId, int position, boolean isPlaying) { }
        default void onFollowingUpdated() { }
        default void onFollowingUserChanged(int position, String username) { }
        default void onGenreChanged(int selection, String genre) { }
        default void onGenreFilterChanged(int selection, String genre) { }
        default void onGroupAdded(int viewHolderType, String groupId) { }
        default void onGroupChanged(long groupId, int selection, boolean allDone) { }
        default void onGroupProgress(long groupId, int selection, boolean allDone) { }
        default void onGroupRemoved(int viewHolderType, String groupId) { }
        default void onGroupUpdated(int viewHolderType, String groupId) { }
        /**
         * Several names here are overloaded with different parameter types, such as
         * onGroupUpdated, onProgress and onTrackAdded. An override must match the exact signature
         * a sender calls, or the empty default runs instead and the event is silently lost.
         */
        default void onGroupUpdated(long id, int updatedPosition, boolean removed) { }
        /**
         * addGroups posts this and onGroupsUpdated together in one Runnable, in that order.
         */
        default void onGroupsAdded() { }
        /**
         * notifyGroupsChanged posts this, then onGroupsUpdated, then onListChanged, in one
         * Runnable per listener.
         */
        default void onGroupsChanged() { }
        default void onGroupsEmpty() { }
        default void onGroupsReloaded() { }
        default void onGroupsUpdated() { }
        default void onIdle() { }
        default void onInit() { }
        default void onLabelChanged(int labelId, String labelName) { }
        default void onListChanged() { }
        /**
         * setUserProfile posts this or onLoggedOut only when the profile goes from null to set or
         * back; swapping one profile for another sends neither.
         */
        default void onLoggedIn() { }
        default void onLoggedOut() { }
        default void onLoop(long id, int index, boolean isMic) { }
        default void onLoopChanged(int loopType, String groupId) { }
        default void onLoopEvent(long ms, int index, boolean newPass) { }
        default void onLoopNamed(int loopId, String loopName) { }
        default void onLoopStarted() { }
        default void onLoopsCleared() { }
        default void onLoopsEmpty() { }
        default void onLoopsLoaded() { }
        default void onMessage(int resId, String info) { }
        /**
         * The MIDI handler's device-connected event posts this with 1 and a null message; a closed
         * device posts onMidiDisconnected with 0.
         */
        default void onMidiConnected(int midiStatus, String msg) { }
        default void onMidiDisconnected(int midiStatus, String msg) { }
        default void onMidiEvent(long tick, int i, boolean qm) { }
        default void onMixerChanged(int mixerStateId, String mixerStateName) { }
        default void onModeChanged(int modeId, String modeName) { }
        default void onMuted(long id, int position, boolean refresh) { }
        default void onNamed(int songId, String songName) { }
        default void onNewestPlaybackChanged(long itemId, int position, boolean isPlaying) { }
        default void onNewestUpdated() { }
        default void onNewestUserChanged(int position, String username) { }
        default void onNoteEvent(long tick, int channel, boolean on) { }
        default void onPanChanged(long id, int position, boolean refresh) { }
        default void onPause() { }
        default void onPaused() { }
        /**
         * pausePlayback posts onPause, onPaused and this one in a single Runnable; the stop events
         * are not sent on pause.
         */
        default void onPlaybackPaused() { }
        /**
         * addFavoriteGroups posts this after each page it appends.
         */
        default void onPlaybackReset() { }
        default void onPlaybackResumed() { }
        /**
         * setPlaying(true) posts onStart, onStarted and this one together; stopping posts onStop,
         * onStopped and onPlaybackStopped the same way.
         */
        default void onPlaybackStarted() { }
        default void onPlaybackStopped() { }
        default void onPosition(long id, int index, boolean isMIDI) { }
        default void onPositionChanged(long id, int position, boolean refreshing) { }
        default void onProgress(int resId, String info) { }
        default void onProgress(long id, int index, boolean isMIDI) { }
        default void onPullTransFull() { }
        default void onRecordEvent(long tick, int combinedMeasure, boolean countIn) { }
        default void onRecordRequested(long groupId, int recordType, boolean requested) { }
        default void onRecordingStarted() { }
        default void onRecordingStopped() { }
        default void onRefresh() { }
        default void onRefreshComplete(int restoredPosition, String query) { }
        default void onRefreshRequested() { }
        default void onRemoved(int songId, String songName) { }
        default void onRenamed(int songId, String songName) { }
        default void onReset() { }
        default void onResume() { }
        default void onResumed() { }
        default void onScrollToTop() { }
        default void onSeek(long id, int index, boolean isMic) { }
        default void onSoloed(long id, int position, boolean refresh) { }
        default void onSongChanged() { }
        default void onSongChanged(int index, String songName) { }
        default void onSongLoaded(int index, String label) { }
        default void onSoundEvent(long tick, int col, boolean primary) { }
        default void onStart() { }
        default void onStarted() { }
        default void onStateChanged(int stateId, String stateName) { }
        default void onStatusChanged(int status, String description) { }
        default void onStop() { }
        default void onStopped() { }
        default void onSyncFinished() { }
        default void onTagGroupsLoaded() { }
        default void onTagged(int songId, String songName) { }
        default void onTempoChanged() { }
        /**
         * deliverPosition calls this directly on each tick with the frame position, the beat step
         * and false.
         */
        default void onTick(long id, int index, boolean isMIDI) { }
        default void onTopPlaybackChanged(long itemId, int position, boolean isPlaying) { }
        default void onTopUpdated() { }
        default void onTopUserChanged(int position, String username) { }
        default void onTrackAdded(int index, String songName) { }
        default void onTrackAdded(long id, int position, boolean isFavorite) { }
        default void onTrackChanged(long id, int position, boolean isFavorite) { }
        default void onTrackMoved(long id, int position, boolean isFavorite) { }
        default void onTrackMuted(int index, String songName) { }
        default void onTrackMuted(long groupId, int recordType, boolean isDynamicTrack) { }
        default void onTrackRemoved(long id, int position, boolean isFavorite) { }
        default void onTrackRenamed(int index, String songName) { }
        default void onTrackSelected(long mixerTrackId, int mixerTrackState, boolean isSelected) { }
        default void onTrackTagsAdded(int selection, String genre) { }
        default void onTrackTagsRemoved(int selection, String genre) { }
        default void onTrackUnmuted(long groupId, int recordType, boolean isDynamicTrack) { }
        default void onTrackUpdated(long groupId, int recordType, boolean isDynamicTrack) { }
        default void onTrendingPlaybackChanged(long itemId, int position, boolean isPlaying) { }
        default void onTrendingUpdated() { }
        default void onTrendingUserChanged(int position, String username) { }
        /**
         * addProposed calls this directly, on the caller's thread, with 0, 0 and true when a page
         * lands in a proposed list that was emptied.
         */
        default void onUpdate(long id, int index, boolean isIdAdd) { }
        default void onUploadDone(long groupId, int selection, boolean allDone) { }
        default void onUploadFail(long groupId, int selection, boolean allDone) { }
        /**
         * Posted after every setUserProfile and setProfilePicture, whether or not a profile is
         * set.
         */
        default void onUserDataChanged() { }
        default void onVisualPull() { }
        default void onVolumeChanged(int volumeId, String volumeName) { }
        default void onVolumeChanged(long id, int position, boolean refresh) { }
        default void onWarning(int resId, String info) { }
    }

    /** Gives the context of the open editor while it runs. */
    public interface ContextProvider {
        /**
         * getCurrentActivity falls back to this only while no activity is resumed.
         */
        Context getContext();
    }

    /**
     * Setting for the backend's base address (e.g. http://127.0.0.1:8080). Unset, the clients
     * keep the addresses written in the code; runs and tests set it to the stand-in server.
     */
    public static final String BACKEND_URL_SETTING = "backend.url";

    /**
     * One private preferences file holds the kept user name, the hashed e-mail, the notification
     * marker, the caching flag, the autosave path and the PrefSetting keys.
     */
    private static final String PREFS = "com.pellabex.grouploop";
    // Loops and songs saved by app versions before this one are matched by user name, not id.
    private static final int NAME_MATCH_VERSION = 134;
    // The engine's events reach the listeners at this interval while playing.
    private static final long TICK_MS = 50;

    /**
     * Static so the static engineCallback and runOnMainThread can post too; every listener post
     * goes through it, so events keep their posting order.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ---- Screen state kept while the app runs ----

    public boolean animationsEnabled = true;
    public boolean reduceAnimations = false;
    public boolean pauseAnimations = false;
    public boolean autoPlayLoop = false;
    /**
     * Filled by askToCacheSamples from PrefCacheSamples, which reads true while that setting was
     * never written.
     */
    public boolean cachingSamples = false;
    public boolean discoverLocked = false;
    public boolean fetchBlocked = false;
    public boolean proposalsBlocked = false;
    public boolean groupsLoadDisabled = false;
    public boolean fileExplorerOpen = false;
    public boolean freezeNoteLengths = false;
    public boolean syncInProgress = false;
    /**
     * isActionBlocked reports busy while this or saveInProgress is set.
     */
    public boolean isTransferring = false;
    public boolean isUpdating = false;
    /**
     * Read by isLoopUnavailable; cleared by resetLoopState, onLooperLoaded and
     * onUserLoopsDetached.
     */
    public boolean loadingLoop = false;
    public boolean loadInProgress = false;
    public boolean saveInProgress = false;
    public boolean preferPause = false;
    public boolean serverReachable = true;
    public boolean showProposedLoops = false;
    public boolean suspendLifecycle = false;
    public boolean songSetupPending = false;
    public boolean sequencerReady = false;
    public boolean pendingCountIn = false;
    /**
     * Together with loadInProgress, this makes isSessionPending true.
     */
    public boolean hasPendingLoad = false;
    public boolean locked = false;
    public int pendingKind = 0;
    public int pendingSource = 0;
    /**
     * getPianoGridSettings returns this value.
     */
    public int gridLockMode = 0;
    public int noteLengthGridValue = -1;
    public int unlockType = 0;
    // The paid level: 0, unpaid, since there is no store here.
    public final int userLevel = 0;
    public long lastNotificationTime = 0L;
    // Where the volume point options were last dragged to.
    public float optionsDialogX = 0f;
    public float optionsDialogY = 0f;

    public int discoverScrollPosition = 0;
    public int favoritesScrollPosition = 0;
    public int followingScrollPosition = 0;
    public int groupsScrollPosition = 0;
    /**
     * refreshGroups and markRefreshing put this back to 0 unless asked to keep the scroll.
     */
    public int savedScrollPosition = 0;
    public int firstTabScrollPosition = 0;
    public int secondTabScrollPosition = 0;
    public int favoritesOffset = 0;
    public int followingOffset = 0;
    public int followingPage = 0;
    public int groupsOffset = 0;
    public int groupsPage = 0;
    public int proposedOffset = 0;
    public String discoverSearchText = "";
    /**
     * Null means the next Discover page starts from the beginning; resetDiscoverState sets it back
     * to null.
     */
    public String discoverCursor = null;
    /**
     * Cleared by both resetGroupPaging and refreshGroups.
     */
    public String groupsCursor = null;
    /**
     * refreshChatThreads clears this so the chat list starts again from its first page.
     */
    public String chatsCursor = null;

    /**
     * cacheChat replaces the entry with the same id in place, or appends a new one.
     */
    public List<ChatRoomStatus> cachedChats = new ArrayList<>();
    /**
     * Null until onChatThreadUpdated first runs, which then creates it.
     */
    public List<ChatRoomStatus> chatThreads = null;
    public List<SampleFile> sampleList = null;
    /**
     * Keyed by the group id written as a decimal string; replaceOfflineGroup drops the old id once
     * the server copy arrives.
     */
    public Map<String, CollabGroup> offlineGroups = new HashMap<>();
    /**
     * Holds decimal-string ids of groups with local edits: markLoopEdited adds them,
     * removeProjectId removes them, and shouldSync reads them.
     */
    public Set<String> updatedGroups = new HashSet<>();

    // Objects of classes not in the build yet. Nothing makes them yet, so they stay null, which
    // callers check; each takes its class when that class comes into the build.
    public GroupLoader groupLoader;
    public Object imageLoader;
    public app.audiocache.CoverLoader coverLoader;
    public android.util.LruCache<String, android.graphics.Bitmap> audioCache;
    public Object groupCache;
    public Object favoritesCache;
    public Object favoriteStore;
    public MidiHandler midiHandler;
    public com.pellabex.gcmbackend.LoopTrackSync loopTrackSync;
    /**
     * Source of the open project's engine group and loop settings; both getters return null while
     * this is unset.
     */
    private GroupHandler groupHandler;
    /**
     * Built with this instance while the Application is constructed, before onCreate runs.
     */
    private final ActionNotifier actionNotifier = new ActionNotifier(this);
    /**
     * Built in onCreate and handed out uncast by getUserDataLoader, whose caller picks the type.
     */
    private Object userDataLoader;
    /**
     * Replaced by a new helper on each onSequencerCreated, built around the engine group of that
     * moment.
     */
    private SequencerHelper sequencerHelper;
    private Object activeUpload;
    private Object activityViewListener;
    private Object midiKnob;

    private BandpassClient apiClient;
    private OkHttpClient httpClient;
    private UserProfile userProfile;
    private CollabGroup currentGroup;
    /**
     * Set from loadBeatAfterSignIn's song id and cleared by clearSongState.
     */
    private String currentSongKey;
    private String loadingGroupId;
    /**
     * -1 means no group is open; onGroupOpened and setOpenGroupId set it, and onGroupClosed clears
     * it only for the same id.
     */
    private long openGroupId = -1L;
    /**
     * -1 means no loop shows ghost notes; releaseLoop, resetLoopState and clearSequencer put it
     * back.
     */
    private long ghostNotesLoopId = -1L;
    private int minLoopCount = 0;
    /**
     * True from onSequencerCreated until clearSequencer; while it is set and the app is not in the
     * foreground, deliverPosition sends nothing.
     */
    private boolean sequencerActive = false;
    private boolean inForeground = false;
    private boolean returnedFromSequencer = false;
    private boolean mainUiEnabled = true;
    private boolean recordFragShowing = false;
    private boolean samplerOpen = false;
    private boolean transportUsed = false;
    private boolean renderMode = false;
    /**
     * Holds a scale per track index; a repeated track keeps only the last value.
     */
    private final Map<Integer, Float> trackScales = new HashMap<>();
    private final Set<Long> songBroadcasts = new HashSet<>();
    /**
     * Holds the ids the project load has seen; refreshGroups empties it, and getKnownGroupIds
     * hands out a copy.
     */
    private final Set<Long> knownGroupIds = new HashSet<>();
    /**
     * getConnectedMidiPorts returns this live list, so callers that add to it change what
     * hasMidiDevice reports.
     */
    private final List<BluetoothMidiPort> connectedMidiPorts = new ArrayList<>();

    private List<CollabGroup> groups;
    private List<CollabGroup> myGroups;
    private List<CollabGroup> otherGroups;
    private List<CollabGroup> ownedEditedGroups;
    private List<CollabGroup> ownedUneditedGroups;
    private List<CollabGroup> otherEditedGroups;
    private List<CollabGroup> discoverGroups;
    private List<CollabGroup> favoriteGroups;
    private List<CollabGroup> followingGroups;
    /**
     * Null before the first page; a non-null empty list marks a refresh in progress, which
     * addProposed checks before appending.
     */
    private List<CollabGroup> proposedList;
    private List<CollabGroup> filteredGroups;

    /**
     * Copy-on-write, so a listener may add or remove itself while an event loop iterates; each
     * loop walks a snapshot.
     */
    private final List<PlaybackListener> playbackListeners = new CopyOnWriteArrayList<>();
    /**
     * Each sender copies this into a final local before posting, so a post reaches the listener
     * set at that moment even if it is replaced before the post runs.
     */
    private OnEngineListener engineListener;
    private ContextProvider contextProvider;
    /**
     * Set on resume and cleared only when that same activity is destroyed, so a paused or stopped
     * activity still counts as current.
     */
    private Activity currentActivity;

    // ---- Engine state ----

    private SequencerAPI sequencer;
    /** The app whose engine is running: the engine's callbacks go to its editor. */
    private static ApplicationClass engineHost;
    /**
     * Frames per engine buffer; restartEngine re-initialises with it, and deliverPosition turns it
     * into microseconds.
     */
    private int bufferSize = NativeAudioRenderer.BUFFER_SIZE;
    private boolean engineRunning = false;
    /**
     * While false, startEngine returns at once and setPlaying(true) is ignored.
     */
    private boolean engineEnabled = true;
    /**
     * Set by restartEngine or setResettingEngine and consumed by the next startEngine, which posts
     * onEngineRestarted once.
     */
    private boolean resettingEngine = false;
    /**
     * Guards sendFirstData; cleared on each startEngine and whenever a different engine listener
     * is set.
     */
    private boolean firstDataSent = false;
    private boolean playing = false;
    /**
     * With a non-empty region, true makes the position wrap inside it; startPlayback sets it.
     */
    private boolean loopPlayback = true;
    private float tempo = NativeAudioRenderer.TEMPO;
    private int beatsPerBar = NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT;
    /**
     * Region bounds in frames; equal values, such as the 0 and 0 left by flushState, mean no
     * wrapping.
     */
    private int regionStart = 0;
    private int regionEnd = 0;
    /**
     * Frames played since the last rewind; pausing keeps the count, so the next start goes on from
     * the same place.
     */
    private long playFrames = 0L;
    private long lastTickTime = 0L;
    /**
     * -1 makes the first tick after a start report its step, even when that step is 0.
     */
    private int lastStep = -1;

    /**
     * Each run re-posts itself TICK_MS later while playing; setPlaying and pausePlayback remove
     * queued runs first, so only one chain is pending.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A run queued before playback stopped ends here without posting again, which ends the
            // chain.
            if (!playing) return;
            long now = SystemClock.uptimeMillis();
            // Frames come from the measured gap, not from TICK_MS, so a late main thread does not
            // slow the position. For example, 53 ms at 44100 Hz adds 53 × 44100 / 1000 = 2337
            // frames, with the 0.3 fraction dropped by integer division.
            playFrames += (now - lastTickTime) * NativeAudioRenderer.SAMPLE_RATE / 1000;
            lastTickTime = now;
            deliverPosition();
            mainHandler.postDelayed(this, TICK_MS);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        groupLoader = new GroupLoader(this);
        userDataLoader = new app.user.UserDataLoader(this);
        // On devices without the MIDI feature, midiHandler stays null, so callers must check it.
        if (hasMidiSupport()) {
            midiHandler = new MidiHandler(this, new MidiHandler.ConnectionListener() {
                @Override public void onAvailabilityChanged(boolean connected) { }
                @Override public void onDeviceConnected() {
                    for (PlaybackListener l : playbackListeners) mainHandler.post(() -> l.onMidiConnected(1, null));
                }
                @Override public void onDeviceClosed() {
                    for (PlaybackListener l : playbackListeners) mainHandler.post(() -> l.onMidiDisconnected(0, null));
                }
            });
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle state) { }
            @Override public void onActivityStarted(Activity activity) { }
            // Tracks the last resumed activity for getCurrentActivity and getSnackbarContainer.
            @Override public void onActivityResumed(Activity activity) { currentActivity = activity; }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
            @Override
            public void onActivityDestroyed(Activity activity) {
                // Only the tracked activity clears the field, so a destroyed background activity
                // leaves the current one in place.
                if (currentActivity == activity) currentActivity = null;
            }
        });
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            // The default-network callbacks do not run on the main thread, so the offline sync is
            // posted to the main Handler after the editor is told.
            cm.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                @Override public void onAvailable(Network network) {
                    connectivityChanged(true);
                    mainHandler.post(ApplicationClass.this::syncOfflineChanges);
                }
                @Override public void onLost(Network network) { connectivityChanged(false); }
            });
        }
    }

    /** The open editor shows whether the device is online. */
    private void connectivityChanged(boolean connected) {
        final OnEngineListener l = engineListener;
        if (l != null) mainHandler.post(() -> l.onConnectivityChanged(connected));
    }

    public boolean isOfflineMode() {
        return isOffline();
    }

    /** The bandpassEndpoint client, built once. */
    public synchronized BandpassClient getApiClient() {
        // Synchronized with a null check, so concurrent first callers build a single client and
        // later callers reuse it.
        if (apiClient == null) {
            BandpassClient.ClientBuilder builder = new BandpassClient.ClientBuilder(
                    AndroidHttp.newCompatibleTransport(), GsonFactory.getDefaultInstance(), null);
            // This is a JVM system property, not a preference; it must be set before the first
            // call, since the built client keeps its root.
            String base = System.getProperty(BACKEND_URL_SETTING);
            if (base != null) {
                builder.setRootUrl(base + "/_ah/api/");
            }
            apiClient = builder.build();
        }
        return apiClient;
    }

    /** The okhttp client for file calls, built once; with the setting, each call goes to that address. */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            String base = System.getProperty(BACKEND_URL_SETTING);
            if (base != null) {
                // HttpUrl.get throws IllegalArgumentException on a malformed base, so a bad
                // setting fails the first getHttpClient call.
                final HttpUrl to = HttpUrl.get(base);
                builder.addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(chain.request().url().newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build())
                        .build()));
            }
            httpClient = builder.build();
        }
        return httpClient;
    }

    /** True while a Firebase id token is being fetched. */
    public volatile boolean tokenRefreshing;
    /**
     * Volatile so a token set on one thread is seen on another without locking; the token and its
     * time are not updated as one unit.
     */
    private volatile String authToken;
    private volatile long lastTokenRefresh;
    private FirebaseAuth firebaseAuth;

    public synchronized FirebaseAuth getAuth() {
        // Fetched lazily on first use; setFirebaseAuth may put another instance in place before or
        // after.
        if (firebaseAuth == null) firebaseAuth = FirebaseAuth.getInstance();
        return firebaseAuth;
    }

    public synchronized void setFirebaseAuth(FirebaseAuth auth) {
        firebaseAuth = auth;
    }

    /** The Firebase id token sent with file calls ("theToken"). */
    public String getAuthToken() {
        return authToken;
    }

    /** A fresh id token; it lasts an hour from now. */
    public void setAuthToken(String token) {
        authToken = token;
        // The hour counts from when the token is stored here, not from when the server issued it.
        lastTokenRefresh = System.currentTimeMillis();
    }

    public long getLastTokenRefresh() {
        return lastTokenRefresh;
    }

    /** When the id token expires, in ms, as file calls send it ("theExpireTime"). */
    public String getExpireTime() {
        // For a token stored at 1000000 ms this gives "4600000"; before any token,
        // lastTokenRefresh is 0 and the result is "3600000".
        return Long.toString(lastTokenRefresh + 3600000L);
    }

    public boolean isTokenExpired() {
        // At exactly the hour mark the token already counts as expired; with no token stored, this
        // is true.
        return System.currentTimeMillis() >= lastTokenRefresh + 3600000L;
    }

    /** Runs r on the main thread: at once when called there, otherwise posted. */
    public static void runOnMainThread(Runnable r) {
        // On the main thread, r runs before this returns; elsewhere it runs later, after anything
        // posted earlier.
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else mainHandler.post(r);
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- The signed-in user ----

    public UserProfile getUserProfile() {
        return userProfile;
    }

    /** Sets the user; the name and the hashed e-mail are kept for the next start. */
    public void setUserProfile(UserProfile profile) {
        // Computed before the field changes, since it compares the old profile with the new one.
        boolean signedInChanged = (userProfile == null) != (profile == null);
        userProfile = profile;
        SharedPreferences.Editor editor = prefs().edit();
        // Values are only written, never removed, so after sign-out getUserName still returns the
        // last name.
        if (profile != null && profile.getUserName() != null) editor.putString("UserNameKey", profile.getUserName());
        if (profile != null && profile.getEmail() != null) editor.putString("UserEmailKey", md5(profile.getEmail()));
        // apply writes in the background; the in-memory values are visible to reads at once.
        editor.apply();
        for (PlaybackListener l : playbackListeners) {
            // The method references bind to l when evaluated, so each listener gets its own post.
            if (signedInChanged) mainHandler.post(profile != null ? l::onLoggedIn : l::onLoggedOut);
            mainHandler.post(l::onUserDataChanged);
        }
    }

    private static String md5(String s) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            // BigInteger drops leading zeros, so a hash that starts with a 0 digit is shorter than
            // 32 hex characters; getBytes uses the platform charset.
            return new BigInteger(1, m.digest(s.getBytes())).toString(16);
        } catch (Exception e) {
            return s;
        }
    }

    /** The user name: the profile's, else the one kept from the last sign-in. */
    public String getUserName() {
        // The profile's name wins; without it, the name kept by setUserProfile is read, and that
        // name survives restarts.
        if (userProfile != null && userProfile.getUserName() != null) return userProfile.getUserName();
        return prefs().getString("UserNameKey", null);
    }

    /** The user's id, which the server keys on: the account e-mail. */
    public String getCurrentUserId() {
        return userProfile != null ? userProfile.getUserEmail() : null;
    }

    public String getUserEmail() {
        return userProfile != null ? userProfile.getUserEmail() : null;
    }

    /** A guest skipped sign-in: no user name, or the temporary one. */
    public boolean isGuestMode() {
        String name = getUserName();
        // A kept name still counts as a user after sign-out; only a missing name or the literal
        // TempUser counts as a guest.
        return name == null || name.equals("TempUser");
    }

    public boolean isLoggedIn() {
        // Needs both a profile and a non-guest name, so a profile named TempUser is not logged in.
        return userProfile != null && !isGuestMode();
    }

    /** Blocked from interacting with others, as the server marked the profile. */
    public boolean isBlocked() {
        // Boolean.TRUE.equals turns a null flag into false.
        return userProfile != null && Boolean.TRUE.equals(userProfile.getBlockInteraction());
    }

    /** Enough points to vote and comment: 100, the score that earns the reward icon. */
    public boolean hasReputation() {
        return userProfile != null && userProfile.getPoints() != null && userProfile.getPoints() >= 100;
    }

    public void setProfilePicture(String picture) {
        if (userProfile != null) userProfile.setPicture(picture);
        // Listeners hear of the change even when no profile is set and the picture was dropped.
        for (PlaybackListener l : playbackListeners) mainHandler.post(l::onUserDataChanged);
    }

    /** The unread marker stays set until the notifications are seen. */
    public void saveNotificationCount() {
        // Only sets the marker to true; nothing here clears it.
        prefs().edit().putBoolean("PrefHasNewNotif", true).apply();
    }

    /** The user's settings are kept on the profile: whether only friends may send messages. */
    public class UserSettings {
        /**
         * An inner class, so each call reads the app's current profile and follows sign-in
         * changes.
         */
        public boolean isFriendsOnly() { return userProfile != null && Boolean.TRUE.equals(userProfile.getFriendsOnlyMessage()); }
        public void setFriendsOnly(boolean friendsOnly) { if (userProfile != null) userProfile.setFriendsOnlyMessage(friendsOnly); }
    }

    private final UserSettings userSettings = new UserSettings();

    public UserSettings getUserSettings() { return userSettings; }
    /** The user's sample credits and counts are kept on the profile. */
    public UserProfile getUserStats() { return userProfile; }
    /** The loop credits bought, as the profile counts them (negative: unlimited). */
    public Integer getCredits() { return userProfile != null ? userProfile.getPurchasedPasses() : null; }
    /**
     * The cast is unchecked: the caller's target type decides, and a wrong type fails with
     * ClassCastException where the result is used.
     */
    public <T> T getUserDataLoader() { return cast(userDataLoader); }

    public boolean hasUserDataLoader() {
        return userDataLoader != null;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }

    /** The app's version code; below 134, loops and songs are matched by user name. */
    public int getServerVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return NAME_MATCH_VERSION;
        }
    }

    // ---- Network ----

    public NetworkInfo getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null with no active network, which isNetworkAvailable treats
        // as offline.
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public boolean isNetworkAvailable() {
        NetworkInfo info = getNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isOffline() {
        return !isNetworkAvailable();
    }

    /** Work stays local without a backend client or a network. */
    public boolean isOffline(BandpassClient client) {
        // A null client forces offline even when a network is up.
        return client == null || !isNetworkAvailable();
    }

    // ---- Purchases: no store here, so nothing is bought and every check answers unpaid ----

    public boolean isPremium() { return false; }
    public boolean isPurchased(String sku) { return false; }
    public boolean hasUnlimitedLoops() { return false; }
    public boolean hasExtendedMeasures() { return false; }
    public boolean hasUnlockedLooper() { return false; }
    public boolean isBusyPurchasing() { return false; }
    /**
     * The store link is hidden, in line with the always-false purchase checks above.
     */
    public boolean isStoreLinkHidden() { return true; }

    /** The store's price text; empty while no store answers. */
    public String getPrice(String sku) { return ""; }

    public void purchase(String sku) { noStore(); }
    public void buySampler() { noStore(); }
    public void purchaseSampleCredits() { noStore(); }
    public void startPurchase() { noStore(); }
    public void openSampleStore(Context context, int source, int kind) { noStore(); }
    public void showRewardedAd(Context context, int requestId, int requestCode) { noStore(); }

    private void noStore() {
        // Every purchase entry point only logs this line and returns, so no callback or result
        // follows.
        android.util.Log.i("ApplicationClass", "no store: purchase not available");
    }

    // ---- Settings kept on the device ----

    public boolean isSampleCachingDisabled() {
        // An unset flag reads as true, so caching counts as enabled until it is turned off.
        return !prefs().getBoolean("PrefCacheSamples", true);
    }

    public boolean isDiskSaveDisabled() {
        // Checks only whether the app's files folder is writable at this moment.
        return !getFilesDir().canWrite();
    }

    public boolean isSyncEnabled() {
        // Needs a signed-in non-guest user and a connected network at the time of the call.
        return isLoggedIn() && isNetworkAvailable();
    }

    // LooperFragment's column counts, one per key.
    public boolean hasSetting(int key) {
        // Keys are "PrefSetting" plus the number; for example, key 3 is stored as PrefSetting3.
        return prefs().contains("PrefSetting" + key);
    }

    public float getSetting(int key) {
        // The stored int widens to float; an unset key reads 0, and a key stored as another type
        // throws ClassCastException.
        return prefs().getInt("PrefSetting" + key, 0);
    }

    public void putSetting(int key, int value) {
        prefs().edit().putInt("PrefSetting" + key, value).apply();
    }

    public int getMinLoopCount() { return minLoopCount; }
    public void setMinLoopCount(int count) { minLoopCount = count; }

    /**
     * Where the instrument pickers take sample lists and samples from: the server while the
     * device is online, otherwise the samples already on the device.
     */
    public class SampleSource {
        /**
         * Both answers come from the network state at each call, so a dropped connection switches
         * the next request to local samples.
         */
        public boolean useServerSamples() { return isNetworkAvailable(); }
        public boolean useServerList() { return isNetworkAvailable(); }
    }

    private final SampleSource sampleSource = new SampleSource();

    public SampleSource getSettings() { return sampleSource; }
    /** The editing user's limits (loops, tracks) are kept on the profile. */
    public UserProfile getSessionSettings() { return userProfile; }
    /** The open project's loop settings: its edit loop. */
    public app.model.LoopInfo getLoopSettings() { return groupHandler != null ? groupHandler.getLoopSettings() : null; }
    /** A song is set up for the user it is filed under: the user's name. */
    public String getSongSettings() { return getUserName(); }
    /** The piano grid's lock mode. */
    public int getPianoGridSettings() { return gridLockMode; }
    /** The data the lists read the user's recent and favourite ids from: the profile. */
    public UserProfile getDataModel() { return userProfile; }
    public ActionNotifier getActionNotifier() { return actionNotifier; }
    public <T> T getSequencerHelper() { return cast(sequencerHelper); }
    /** The open project's engine group, or null. */
    public GroupNative getAudioEngine() { return groupHandler != null ? groupHandler.nativeGroup : null; }

    // ---- The open project ----

    public GroupHandler getGroupHandler() { return groupHandler; }
    public void setGroupHandler(GroupHandler handler) { groupHandler = handler; }

    public CollabGroup getCurrentGroup() { return currentGroup; }
    public void setCurrentGroup(CollabGroup group) { currentGroup = group; }

    public String getCurrentGroupName() {
        return currentGroup != null ? currentGroup.getGroupName() : null;
    }

    public String getCurrentGroupKey() {
        // A group without an id gives a null key; otherwise the key is the id as decimal text, for
        // example 42 gives "42".
        return currentGroup != null && currentGroup.getId() != null ? Long.toString(currentGroup.getId()) : null;
    }

    /** The key the editor files the user's song data and settings under: the user's name. */
    public String getCurrentSongKey() { return getUserName(); }

    public void clearSongState() { currentSongKey = null; }

    public void resetSongState(boolean clear, boolean notify, Object song) {
        // Clears the song key first, then posts onSongChanged to each listener when notify is set.
        clearSongState();
        if (notify) for (PlaybackListener l : playbackListeners) mainHandler.post(l::onSongChanged);
    }

    public String getLoadingGroupId() { return loadingGroupId; }

    public long getGhostNotesLoopId() { return ghostNotesLoopId; }
    public void setGhostNotesLoopId(long loopId) { ghostNotesLoopId = loopId; }

    /** Ids of groups open in an editor, as push messages report them. */
    public void setOpenGroupId(long groupId) { openGroupId = groupId; }
    public void onGroupOpened(long groupId) { openGroupId = groupId; }
    /**
     * A close for a group that is not the open one leaves the open id in place.
     */
    public void onGroupClosed(long groupId) { if (openGroupId == groupId) openGroupId = -1L; }
    /**
     * The -1 check keeps isGroupLoaded(-1) false, even though -1 is stored while nothing is open.
     */
    public boolean isGroupLoaded(long groupId) { return openGroupId == groupId && groupId != -1L; }

    public boolean isInEditor() { return sequencerActive; }
    public void setSequencerActive(boolean active) { sequencerActive = active; }
    /** The editor opened: the panels' helper takes its engine group, the engine starts, and the editor hears of its first data. */
    public void onSequencerCreated() {
        sequencerActive = true;
        returnedFromSequencer = false;
        // getAudioEngine is read now, so setGroupHandler must come first or the helper gets null.
        sequencerHelper = new SequencerHelper(getAudioEngine());
        // A running engine is left as it is; otherwise startEngine builds it if needed and posts
        // the first-data event.
        if (!engineRunning) startEngine();
    }
    public void setReturnedFromSequencer(boolean returned) { returnedFromSequencer = returned; }
    public void setInForeground(boolean foreground) { inForeground = foreground; }
    public void setSamplerOpen(boolean open) { samplerOpen = open; }
    public void setRecordFragShowing(boolean showing) { recordFragShowing = showing; }
    public void setMainUiEnabled(boolean enabled) { mainUiEnabled = enabled; }
    public void setTransportUsed(boolean used) { transportUsed = used; }
    public void setActiveUpload(Object upload) { activeUpload = upload; }
    public void setActivityViewListener(Object listener) { activityViewListener = listener; }

    /** Busy while a transfer or a save runs; edits wait. */
    public boolean isActionBlocked() { return isTransferring || saveInProgress; }
    public boolean isSessionPending() { return loadInProgress || hasPendingLoad; }
    public boolean isLoopUnavailable() { return loadingLoop; }
    public boolean isLocalOnly() { return isGuestMode(); }
    public boolean isSelectionMode() { return false; }
    public boolean isSelectionLocked() { return proposalsBlocked; }

    /** Asks the engine for its callback of this kind, which it sends when it is safe to act. */
    public void setPendingAction(boolean pending, int kind) {
        // Before initEngine there is no sequencer, so the request is dropped.
        if (sequencer != null) sequencer.SetEngineCallbackFlag(pending, kind);
    }

    public void setPendingAction(boolean pending, int kind, String data) {
        if (sequencer != null) sequencer.SetEngineCallbackFlagWithExtra(pending, kind, data);
    }

    /** The engine calls this when a callback asked for with setPendingAction comes due. */
    public static void engineCallback(int type, String s) {
        // engineHost is static and set by initEngine, so callbacks go to the instance that built
        // the engine last; before any initEngine, or with no listener, nothing happens.
        final OnEngineListener l = engineHost != null ? engineHost.engineListener : null;
        if (l != null) mainHandler.post(() -> l.onEngineCallback(type, s));
    }

    public void setTrackScale(int track, float scale) { trackScales.put(track, scale); }

    public void markLoopEdited(CollabGroup group, String loopId) {
        // Stores the id as decimal text so shouldSync can match it; the loop id plays no part.
        if (group != null && group.getId() != null) updatedGroups.add(Long.toString(group.getId()));
    }

    public void releaseLoop(CollabGroup group, String loopId) {
        // Matches the loop id as text: ghost loop 42 with loopId "42" goes back to -1, and any
        // other id leaves it.
        if (ghostNotesLoopId != -1L && loopId != null && loopId.equals(Long.toString(ghostNotesLoopId))) ghostNotesLoopId = -1L;
    }

    public void removeProjectId(Long groupId) {
        if (groupId != null) {
            knownGroupIds.remove(groupId);
            updatedGroups.remove(Long.toString(groupId));
        }
    }

    public void resetLoopState() {
        loadingLoop = false;
        ghostNotesLoopId = -1L;
    }

    /** Tells the editor that the shown loops changed. */
    public void onLoopsChanged() {
        final OnEngineListener l = engineListener;
        if (l != null) mainHandler.post(l::onLoopUpdated);
    }

    public void onLooperLoaded() { loadingLoop = false; }
    public void onUserLoopsDetached() { loadingLoop = false; }

    public void onLoopCommentAdded(long groupId, Long loopId, Long commentId) {
        // Only a comment on the open group refreshes the editor's loops; comments on other groups
        // are ignored.
        if (isGroupLoaded(groupId)) onLoopsChanged();
    }

    public void onSongCommentAdded(long groupId, String songCreator, Long commentId) {
        if (isGroupLoaded(groupId)) refreshState(false, false);
    }

    public void onRemix(long groupId, String songCreator, long loopId, int viewerFor, float viewerLevel, int extra, boolean editorEnabled) {
        if (isGroupLoaded(groupId)) onLoopsChanged();
    }

    public void setSongBroadcast(long groupId, boolean on) {
        // Adding and removing are set operations, so repeated on or off calls change nothing.
        if (on) songBroadcasts.add(groupId);
        else songBroadcasts.remove(groupId);
    }

    /** Shows the editor the current connection and sync state. */
    public void refreshState(boolean connectivity, boolean sync) {
        // Sends the current availability first and then onSyncStateChanged, both posted and in
        // that order; the arguments do not change this.
        connectivityChanged(isNetworkAvailable());
        final OnEngineListener l = engineListener;
        if (l != null) mainHandler.post(l::onSyncStateChanged);
    }

    public void syncGroup() { refreshState(false, true); }
    public void updateSession() { refreshState(false, true); }
    /** The open project's changes kept on disk while offline go to the server once it can be reached. */
    public void syncOfflineChanges() {
        refreshState(false, true);
        GroupHandler open = groupHandler;
        // Syncs only when the open project has a non-zero offline action and a backend client with
        // a network; otherwise only the state refresh above happens.
        if (open != null && open.groupData != null && open.groupData.getOfflineAction() != null
                && open.groupData.getOfflineAction() != 0 && !isOffline(getApiClient())) {
            // The project's creator decides the folder: a creator equal to the current user name
            // means the own-groups folder, and anything else means the joined one.
            new SyncGroupTask(this, open, open.groupData, open.groupData.getCreator().equals(getUserName())
                    ? getOwnGroupsDir() : getJoinedGroupsDir(), null).execute();
        }
    }
    public void syncUserProjects(boolean own, boolean joined, Object callback) { notifyGroupsChanged(); }
    public void saveCurrentLoop() { onLoopsChanged(); }
    public void prepareProduceAssets() { flushState(); }
    public void askToCacheSamples() { cachingSamples = prefs().getBoolean("PrefCacheSamples", true); }
    public void releaseSamples() { sampleList = null; }
    /**
     * A null id clears the key; otherwise the key holds the id as text.
     */
    public void loadBeatAfterSignIn(Long songId, boolean open) { currentSongKey = songId != null ? Long.toString(songId) : null; }

    // ---- Browse lists and paging ----

    public List<CollabGroup> getGroups() { return groups; }
    public List<CollabGroup> getMyGroups() { return myGroups; }
    public List<CollabGroup> getOtherGroups() { return otherGroups; }
    public List<CollabGroup> getOwnedEditedGroups() { return ownedEditedGroups; }
    public List<CollabGroup> getOwnedUneditedGroups() { return ownedUneditedGroups; }
    public List<CollabGroup> getOtherEditedGroups() { return otherEditedGroups; }
    public List<CollabGroup> getDiscoverGroups() { return discoverGroups; }
    public List<CollabGroup> getFavoriteGroups() { return favoriteGroups; }
    public List<CollabGroup> getFollowingGroups() { return followingGroups; }
    public List<CollabGroup> getProposedList() { return proposedList; }
    public List<CollabGroup> getFilteredGroups() { return filteredGroups; }

    /**
     * A null list becomes a new one, so callers must store the result; a list that exists is
     * changed in place and returned.
     */
    private static List<CollabGroup> append(List<CollabGroup> list, List<CollabGroup> more) {
        if (list == null) list = new ArrayList<>();
        if (more != null) list.addAll(more);
        return list;
    }

    private static List<CollabGroup> append(List<CollabGroup> list, CollabGroup group) {
        if (list == null) list = new ArrayList<>();
        if (group != null) list.add(group);
        return list;
    }

    public void addGroup(CollabGroup group) { groups = append(groups, group); }
    public void addGroups(List<CollabGroup> more) {
        groups = append(groups, more);
        // The project lists show a page added here: Joined on onGroupsUpdated, My projects on onGroupsAdded.
        for (PlaybackListener l : playbackListeners) {
            mainHandler.post(() -> {
                l.onGroupsAdded();
                l.onGroupsUpdated();
            });
        }
    }
    public void addMyGroup(CollabGroup group) { myGroups = append(myGroups, group); }
    public void addOtherGroup(CollabGroup group) { otherGroups = append(otherGroups, group); }
    public void addDiscoverGroups(List<CollabGroup> more) { discoverGroups = append(discoverGroups, more); }
    public void addFavoriteGroups(List<CollabGroup> more) {
        favoriteGroups = append(favoriteGroups, more);
        // The Favorites list shows a page added here on onPlaybackReset (built, or its rows inserted at the top).
        for (PlaybackListener l : playbackListeners) {
            mainHandler.post(l::onPlaybackReset);
        }
    }
    public void addFollowingGroups(List<CollabGroup> more) {
        followingGroups = append(followingGroups, more);
        // The Following feed shows a page added here on onFollowingUpdated.
        for (PlaybackListener l : playbackListeners) {
            mainHandler.post(l::onFollowingUpdated);
        }
    }
    public void addProposed(List<CollabGroup> more) {
        // Checked before appending: an empty but non-null list is the one a pull-down refresh
        // left, so the first page after it counts as refreshed.
        boolean refreshed = proposedList != null && proposedList.isEmpty();
        proposedList = append(proposedList, more);
        // The Proposed list shows a page added here on onRefresh (built, or a row inserted at the top); a page into
        // the list a pull-down emptied reaches it at once on onUpdate, which ends the refresh while it is still loading.
        for (PlaybackListener l : playbackListeners) {
            // This call is direct, not posted, so it runs on the caller's thread before this
            // method returns.
            if (refreshed) l.onUpdate(0, 0, true);
            else mainHandler.post(l::onRefresh);
        }
    }

    private static int indexOf(List<CollabGroup> list, Long id) {
        // Ids compare with Long.equals, so a group with a null id never matches and a null id
        // finds nothing.
        if (list == null || id == null) return -1;
        for (int i = 0; i < list.size(); i++) {
            if (id.equals(list.get(i).getId())) return i;
        }
        return -1;
    }

    /** Puts group in place of the one with its id in list; false when none has it. */
    private static boolean replace(List<CollabGroup> list, CollabGroup group) {
        // A null group, or one whose id is in no slot, leaves the list untouched.
        int i = group != null ? indexOf(list, group.getId()) : -1;
        if (i < 0) return false;
        list.set(i, group);
        return true;
    }

    private static void setAt(List<CollabGroup> list, int index, CollabGroup group) {
        // An index outside the list, or a null list, makes the update a no-op.
        if (list != null && index >= 0 && index < list.size()) list.set(index, group);
    }

    public boolean replaceMyGroup(CollabGroup group) { return replace(myGroups, group); }
    public boolean replaceJoinedGroup(CollabGroup group) { return replace(groups, group); }

    public void updateMyGroup(int index, CollabGroup group, boolean notify, boolean save) { setAt(myGroups, index, group); if (notify) notifyGroupsChanged(); }
    public void updateOtherGroup(int index, CollabGroup group, boolean notify) { setAt(otherGroups, index, group); if (notify) notifyGroupsChanged(); }
    public void updateOwnedEditedGroup(int index, CollabGroup group, boolean notify, boolean save) { setAt(ownedEditedGroups, index, group); if (notify) notifyGroupsChanged(); }
    public void updateOwnedUneditedGroup(int index, CollabGroup group, boolean notify) { setAt(ownedUneditedGroups, index, group); if (notify) notifyGroupsChanged(); }
    public void updateOtherEditedGroup(int index, CollabGroup group, boolean notify) { setAt(otherEditedGroups, index, group); if (notify) notifyGroupsChanged(); }
    public void updateProposedGroup(int index, CollabGroup group, boolean notify, boolean save) { setAt(proposedList, index, group); if (notify) notifyGroupsChanged(); }

    private List<List<CollabGroup>> allLists() {
        List<List<CollabGroup>> all = new ArrayList<>();
        // Order matters: findGroup returns the first hit, so groups wins over myGroups and so on
        // down this array.
        for (List<CollabGroup> l : new List[] {groups, myGroups, otherGroups, ownedEditedGroups, ownedUneditedGroups,
                otherEditedGroups, discoverGroups, favoriteGroups, followingGroups, proposedList, filteredGroups}) {
            if (l != null) all.add(l);
        }
        return all;
    }

    /** Puts the new copy of a group into every list that holds it, and as the open group. */
    public void updateGroup(CollabGroup group, boolean notify) {
        updateGroup(group, notify, false);
    }

    public void updateGroup(CollabGroup group, boolean notify, boolean save) {
        if (group == null) return;
        // Every list holding the id gets the same new object, so later edits made through one list
        // show in all of them.
        for (List<CollabGroup> l : allLists()) replace(l, group);
        // The open group is swapped only when the ids match, so a group without an id never
        // replaces it.
        if (currentGroup != null && group.getId() != null && group.getId().equals(currentGroup.getId())) currentGroup = group;
        if (notify) notifyGroupsChanged();
    }

    /** Updates the group, or adds it to the user's groups when no list holds it. */
    public void saveGroup(CollabGroup group) {
        saveGroup(group, false, false);
    }

    public void saveGroup(CollabGroup group, boolean notify, boolean save) {
        if (group == null) return;
        // A null id searches for Long.MIN_VALUE, which normally matches nothing; a group that no
        // list holds is appended to myGroups before updateGroup runs.
        if (findGroup(group.getId() != null ? group.getId() : Long.MIN_VALUE) == null) addMyGroup(group);
        updateGroup(group, notify, save);
    }

    public CollabGroup findGroup(long groupId) {
        for (List<CollabGroup> l : allLists()) {
            int i = indexOf(l, groupId);
            if (i >= 0) return l.get(i);
        }
        return null;
    }

    /** A group made offline gets its server copy: both the lists and the offline map follow. */
    public void replaceOfflineGroup(CollabGroup oldGroup, CollabGroup newGroup, boolean notify) {
        if (oldGroup == null || newGroup == null) return;
        for (List<CollabGroup> l : allLists()) {
            int i = indexOf(l, oldGroup.getId());
            // Every list with the old id gets the new copy at the same position, so rows stay in
            // place.
            if (i >= 0) l.set(i, newGroup);
        }
        // The offline key is the old id as text, matching how offlineGroups is keyed.
        offlineGroups.remove(Long.toString(oldGroup.getId()));
        if (notify) notifyGroupsChanged();
    }

    public void leaveGroup(CollabGroup group) {
        if (group == null) return;
        for (List<CollabGroup> l : allLists()) {
            int i = indexOf(l, group.getId());
            // Only the first match in each list goes; a list holding the id twice keeps the
            // second.
            if (i >= 0) l.remove(i);
        }
        notifyGroupsChanged();
    }

    /** A project restored from the trash goes first in the list My projects shows; one not loaded yet gets it on its load. */
    public void onGroupRestored(CollabGroup group) {
        // The id check keeps a restored group that is already listed from appearing twice.
        if (groups != null && indexOf(groups, group.getId()) < 0) groups.add(0, group);
        notifyGroupsChanged();
    }

    public void removeProposedGroup(long groupId) {
        int i = indexOf(proposedList, groupId);
        // An id not in the list, or a null list, changes nothing.
        if (i >= 0) proposedList.remove(i);
    }

    public void trackGroupId(Long groupId) { if (groupId != null) knownGroupIds.add(groupId); }
    // While no project is held the known ids count as not loaded: a load cancelled before its result was shown may
    // have tracked them, and the next load would then skip every project.
    public List<Long> getKnownGroupIds() { return groups == null || groups.isEmpty() ? null : new ArrayList<>(knownGroupIds); }

    /** A shared group changed on the server since this copy is synced when it has other members. */
    public boolean shouldSync(CollabGroup group, boolean force) {
        // For example, after markLoopEdited on group 42, shouldSync for that group is true until
        // removeProjectId(42); force makes it true regardless.
        return force || (group != null && group.getId() != null && updatedGroups.contains(Long.toString(group.getId())));
    }

    public boolean needsGroupUpdate(CollabGroup group, boolean force) {
        return shouldSync(group, force);
    }

    public void notifyGroupsChanged() {
        for (PlaybackListener l : playbackListeners) {
            // One Runnable per listener runs all three callbacks back to back.
            mainHandler.post(() -> {
                l.onGroupsChanged();
                l.onGroupsUpdated();
                l.onListChanged();
            });
        }
    }

    public void resetDiscoverState(boolean clear, boolean keepScroll) {
        // Clearing the cursor always restarts paging; clear also drops the loaded rows, and
        // keepScroll spares the scroll position.
        discoverCursor = null;
        if (clear) discoverGroups = null;
        if (!keepScroll) discoverScrollPosition = 0;
    }

    public void resetFavorites(boolean clear, boolean keepScroll) {
        favoritesOffset = 0;
        if (clear) favoriteGroups = null;
        if (!keepScroll) favoritesScrollPosition = 0;
    }

    public void resetFollowing(boolean clear, boolean keepScroll) {
        followingOffset = 0;
        followingPage = 0;
        if (clear) followingGroups = null;
        if (!keepScroll) followingScrollPosition = 0;
    }

    public void resetGroupPaging(boolean clear, boolean keepScroll) {
        groupsOffset = 0;
        groupsPage = 0;
        groupsCursor = null;
        if (clear) groups = null;
        if (!keepScroll) groupsScrollPosition = 0;
    }

    public void refreshGroups(boolean clear, boolean keepScroll) {
        // Unlike resetGroupPaging, this clears myGroups rather than groups and resets
        // savedScrollPosition.
        groupsCursor = null;
        // The projects load from the start again: none counts as known.
        knownGroupIds.clear();
        if (clear) myGroups = null;
        if (!keepScroll) savedScrollPosition = 0;
    }

    public void markRefreshing(boolean clear, boolean keepScroll) {
        // Resets only the proposed offset and the saved scroll; the proposed list itself is kept.
        proposedOffset = 0;
        if (!keepScroll) savedScrollPosition = 0;
    }

    public String getDiscoverCursor() { return discoverCursor; }


    // ---- Chats ----

    public void cacheChat(ChatRoomStatus chat) {
        if (chat == null) return;
        for (int i = 0; i < cachedChats.size(); i++) {
            // A chat with a null id never matches and is always appended.
            if (chat.getId() != null && chat.getId().equals(cachedChats.get(i).getId())) {
                cachedChats.set(i, chat);
                return;
            }
        }
        cachedChats.add(chat);
    }

    /** A changed thread goes first in the thread list. */
    public void onChatThreadUpdated(ChatRoomStatus thread) {
        if (chatThreads == null) chatThreads = new ArrayList<>();
        // Walks backwards so removing an entry does not skip the one after it; every copy with the
        // same id goes before the thread is put first.
        for (int i = chatThreads.size() - 1; i >= 0; i--) {
            if (thread.getId() != null && thread.getId().equals(chatThreads.get(i).getId())) chatThreads.remove(i);
        }
        chatThreads.add(0, thread);
    }

    /** The chat list loads from its first page again. */
    public void refreshChatThreads(boolean all) {
        chatsCursor = null;
        // The chained assignment sets both tab positions to 0.
        if (all) firstTabScrollPosition = secondTabScrollPosition = 0;
    }

    // ---- Folders ----

    /** A folder under the app's files, made when missing. */
    private String dir(String name) {
        File f = new File(getFilesDir(), name);
        // The path is returned whether or not mkdirs succeeds; each getter call checks the folder
        // again.
        if (!f.exists()) f.mkdirs();
        return f.getAbsolutePath();
    }

    /** The app's data folder; the sample list file lives here. */
    public String getDataPath() { return getFilesDir().getAbsolutePath(); }
    /** Groups the user created. */
    public String getOwnGroupsDir() { return dir("groups/own"); }
    /** Groups of others the user joined. */
    public String getJoinedGroupsDir() { return dir("groups/joined"); }
    public String getPublicDir() { return dir("groups/public"); }
    public String getPrivateDir() { return dir("groups/private"); }
    public String getGuestDir() { return dir("groups/guest"); }
    public String getGroupsDir() { return dir("groups"); }
    public String getCachedGroupsDir() { return dir("groups/cached"); }
    public String getLocalUserGroupPath() { return dir("groups/user"); }
    public String getLocalQuickGroupPath() { return dir("groups/quick"); }
    public String getUploadFolder() { return dir("upload"); }
    public String getDownloadFolder() { return dir("download"); }
    public String getSystemPath() { return dir("system"); }
    public String getUsersPath() { return dir("users"); }
    public String getCoverDir() { return dir("covers"); }
    public String getImagesPath() { return dir("images"); }
    public String getPresetsDir() { return dir("presets"); }
    public String getSamplesDir() { return dir("samples"); }
    public String getRecordingsDir() { return dir("recordings"); }
    public String getPrimaryAutoSaveDir() { return dir("autosave"); }
    public String getSecondaryAutoSaveDir() { return dir("autosave2"); }

    /** The user's own data; the folder is made only when asked to. */
    public String getUserDataDirPath(boolean create) {
        File f = new File(getFilesDir(), "userdata");
        // Without create, the path may name a folder that does not exist yet.
        if (create && !f.exists()) f.mkdirs();
        return f.getAbsolutePath();
    }

    public File getUserDataFolder() {
        return new File(getUserDataDirPath(true));
    }

    /** Groups go to the alternate folder while external storage holds the autosave path. */
    public boolean usesAlternateFolder() {
        String path = prefs().getString("PrefAutoSavePath", null);
        // Any saved autosave path outside the internal files folder counts, for example one under
        // external storage; an unset path means no.
        return path != null && !path.startsWith(getFilesDir().getAbsolutePath());
    }

    public String getAlternateFolder() {
        File ext = getExternalFilesDir(null);
        // getExternalFilesDir gives null when external storage is not available, so the groups
        // folder falls back to internal files.
        File f = new File(ext != null ? ext : getFilesDir(), "groups");
        if (!f.exists()) f.mkdirs();
        return f.getAbsolutePath();
    }

    /** The folder of the project being saved: the autosave path, else the user's groups. */
    public String getActivePath() {
        String path = prefs().getString("PrefAutoSavePath", null);
        // The saved autosave path wins; unlike the own-groups fallback, that folder is not created
        // here.
        return path != null ? path : getOwnGroupsDir();
    }

    // ---- Samples ----

    public List<SampleFile> getSampleList() { return sampleList; }
    public void setSampleList(List<SampleFile> list) { sampleList = list; }

    // ---- MIDI ----

    public boolean hasMidiSupport() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_MIDI);
    }

    /** Bluetooth MIDI needs the connect permission from Android 12 on. */
    public boolean hasMidiPermission() {
        // S is API 31; older versions need no runtime permission, so they pass.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                || ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasMidiDevice() { return !connectedMidiPorts.isEmpty(); }

    public List<BluetoothMidiPort> getConnectedMidiPorts() { return connectedMidiPorts; }

    public void disconnectMidiPort(BluetoothMidiPort port) {
        if (port == null) return;
        // The port is removed from the list before closing, so a close that fails still leaves it
        // out of the list; the IOException is only logged.
        connectedMidiPorts.remove(port);
        try {
            if (port.midiDevice != null) port.midiDevice.close();
        } catch (java.io.IOException e) {
            android.util.Log.w("ApplicationClass", "closing MIDI device", e);
        }
    }

    /** The knob that the next MIDI control change moves. */
    public void setMidiKnob(Object knob) { midiKnob = knob; }

    // ---- Screens ----

    /** The resumed activity, else the open editor's context. */
    public Context getCurrentActivity() {
        if (currentActivity != null) return currentActivity;
        // Null when no activity is resumed and no provider is set.
        return contextProvider != null ? contextProvider.getContext() : null;
    }

    public ViewGroup getSnackbarContainer() {
        // android.R.id.content is the activity's content root; this is null with no tracked
        // activity.
        return currentActivity != null ? currentActivity.findViewById(android.R.id.content) : null;
    }

    public void setContextProvider(ContextProvider provider) { contextProvider = provider; }

    public void addPlaybackListener(PlaybackListener listener) {
        // Null and already-registered listeners are ignored, so each listener gets one copy of
        // every event.
        if (listener != null && !playbackListeners.contains(listener)) playbackListeners.add(listener);
    }

    public void removePlaybackListener(PlaybackListener listener) { playbackListeners.remove(listener); }

    // ---- Audio engine ----

    public void setOnEngineListener(OnEngineListener listener) {
        // a new editor on the running engine hears of its data too, not only the one before it
        if (listener != engineListener) firstDataSent = false;
        engineListener = listener;
        // The first-data event goes out at once only when the engine already runs; otherwise
        // startEngine sends it.
        if (listener != null && engineRunning) sendFirstData();
    }

    /** Makes the engine's sequencer for buffers of bufferSize frames. */
    public void initEngine(int bufferSize) {
        // Releasing first stops playback and shuts the old sequencer down, so two sequencers never
        // exist at once.
        if (sequencer != null) releaseEngine();
        this.bufferSize = bufferSize;
        sequencer = new SequencerAPI();
        engineHost = this;
        sequencer.SetBufferSize(bufferSize);
        sequencer.SetBufferCount(2);
        // Tempo and time signature come from the fields, so values set while no sequencer existed
        // apply now.
        sequencer.setTempoFromSequencer(tempo);
        sequencer.setTimeSigFromSequencer(beatsPerBar, NativeAudioRenderer.TIME_SIG_BEAT_UNIT);
        // The static JNI callbacks are replaced on each init and read engineListener when they
        // fire, so they follow listener changes.
        NativeAudioEngineJNI.recordCallbacks = new NativeAudioEngineJNI.RecordCallbacks() {
            @Override public void doneSettingRecSample(String sampleKey) {
                final OnEngineListener l = engineListener;
                if (l != null) mainHandler.post(() -> l.doneSettingRecSample(sampleKey));
            }
            @Override public void doneRemovingRecTrack() {
                final OnEngineListener l = engineListener;
                if (l != null) mainHandler.post(l::onDoneRemovingRecTrack);
            }
        };
        NativeAudioEngineJNI.undoCallbacks = (silent, label, isUndo) -> {
            final OnEngineListener l = engineListener;
            if (l != null) mainHandler.post(() -> l.onHandleUndoCallback(silent, label, isUndo));
        };
    }

    public void startEngine() {
        if (!engineEnabled) return;
        // Builds the sequencer lazily, with the last buffer size.
        if (sequencer == null) initEngine(bufferSize);
        engineRunning = true;
        // Reset before sendFirstData so every start posts onFirstDataCallback again.
        firstDataSent = false;
        sendFirstData();
        // The restart event is posted after the first-data event, and only once per reset.
        if (resettingEngine) {
            resettingEngine = false;
            final OnEngineListener l = engineListener;
            if (l != null) mainHandler.post(l::onEngineRestarted);
        }
    }

    public void stopEngine() {
        // Goes through setPlaying so the tick stops and listeners hear the stop before the engine
        // halts.
        setPlaying(false);
        if (sequencer != null) sequencer.stopEngine(true);
        engineRunning = false;
    }

    public void releaseEngine() {
        stopEngine();
        if (sequencer != null) {
            sequencer.shutDown();
            sequencer.delete();
            sequencer = null;
        }
    }

    public void restartEngine() {
        // The flag is set first so the startEngine at the end posts onEngineRestarted; initEngine
        // also releases the old sequencer.
        resettingEngine = true;
        stopEngine();
        initEngine(bufferSize);
        startEngine();
    }

    public void setResettingEngine(boolean resetting) { resettingEngine = resetting; }

    public void setAudioEngineEnabled(boolean enabled) {
        engineEnabled = enabled;
        // Re-enabling starts the engine only when an editor is open and the engine is not already
        // running.
        if (!enabled) stopEngine();
        else if (sequencerActive && !engineRunning) startEngine();
    }

    /** The engine has data once it runs: the editor hears of it once per start. */
    private void sendFirstData() {
        final OnEngineListener l = engineListener;
        if (l == null || firstDataSent) return;
        firstDataSent = true;
        mainHandler.post(l::onFirstDataCallback);
    }

    public void setPlaying(boolean play) {
        // A disabled engine refuses play; otherwise play starts a stopped engine before the
        // no-change check returns.
        if (play && !engineEnabled) return;
        if (play && !engineRunning) startEngine();
        if (play == playing) return;
        playing = play;
        if (sequencer != null) sequencer.setPlaying(play);
        // Queued ticks are removed before a new one is posted, so a stop followed by a start never
        // leaves two chains.
        mainHandler.removeCallbacks(tick);
        if (play) {
            // The clock restarts now so the first tick adds no paused time, and -1 makes that tick
            // report its step.
            lastTickTime = SystemClock.uptimeMillis();
            lastStep = -1;
            mainHandler.post(tick);
        }
        final OnEngineListener l = engineListener;
        if (l != null) mainHandler.post(l::onPlayStateChanged);
        for (PlaybackListener p : playbackListeners) {
            // Each listener gets one post that calls the three start or the three stop callbacks
            // in order.
            mainHandler.post(play ? () -> { p.onStart(); p.onStarted(); p.onPlaybackStarted(); }
                    : () -> { p.onStop(); p.onStopped(); p.onPlaybackStopped(); });
        }
    }

    public void startPlayback(boolean loop) {
        loopPlayback = loop;
        setPlaying(true);
    }

    /** Pauses at the current position; the next start goes on from there. */
    public void pausePlayback(boolean notify, boolean keepRegion) {
        // Leaves playFrames as it is and, unlike setPlaying, sends no onPlayStateChanged to the
        // editor.
        if (!playing) return;
        playing = false;
        mainHandler.removeCallbacks(tick);
        if (sequencer != null) sequencer.setPlaying(false);
        for (PlaybackListener p : playbackListeners) {
            mainHandler.post(() -> { p.onPause(); p.onPaused(); p.onPlaybackPaused(); });
        }
    }

    public void stopPlayback() {
        stopPlayback(true);
    }

    /** Stops and goes back to the start of the region. */
    public void stopPlayback(boolean rewind) {
        // The sequencer gets the stop before playback is switched off.
        if (sequencer != null) sequencer.setStop(true);
        setPlaying(false);
        // Only a rewind zeroes the counter; without one, the next start continues from where
        // playback stopped.
        if (rewind) playFrames = 0L;
    }

    public void setTempo(float bpm) {
        tempo = bpm;
        // With no sequencer, the tempo is still kept: it applies at the next initEngine and sets
        // the beat length in deliverPosition.
        if (sequencer != null) sequencer.setTempoFromSequencer(bpm);
    }

    public void updateTimeSig(int beats, int resolution) {
        beatsPerBar = beats;
        if (sequencer != null) sequencer.setTimeSigFromSequencer(beats, resolution);
    }

    /** The part played, in frames from the song start. */
    public void setPlaybackRegion(int start, int end) {
        // Kept even without a sequencer, so deliverPosition wraps inside the region either way.
        regionStart = start;
        regionEnd = end;
        if (sequencer != null) sequencer.setLoopPoint(start, end);
    }

    public void setRecordArmed(boolean armed, String sampleKey) {
        // Does nothing before initEngine.
        if (sequencer == null) return;
        sequencer.setInRecMode(armed);
        sequencer.setMyRecState(armed, sampleKey);
    }

    /** While rendering, playback events are held back. */
    public void setRenderMode(boolean render) { renderMode = render; }

    public void startRender() {
        setRenderMode(true);
        // Render mode is set before the stop, so no tick delivers positions during the switch.
        stopPlayback(true);
    }

    /** Renders the song to path; true when rendering failed. */
    public boolean renderToFile(String path) {
        if (sequencer == null) initEngine(bufferSize);
        // Returns the negation of setOutputToFile's result; a missing sequencer is built first.
        return !sequencer.setOutputToFile(path, true);
    }

    public void endRender() {
        if (sequencer != null) sequencer.setOutputToFile(null, false);
        setRenderMode(false);
    }

    /** Drops what the engine holds of the closed editor. */
    public void clearSequencer() {
        // Stops and rewinds first, then empties the engine and marks the editor closed.
        stopPlayback(true);
        if (sequencer != null) sequencer.cleanEngine();
        sequencerActive = false;
        ghostNotesLoopId = -1L;
    }

    public void flushState() {
        if (sequencer != null) sequencer.clearLoopPoint();
        // The chained assignment zeroes both bounds, which turns wrapping off.
        regionStart = regionEnd = 0;
    }

    /** The editor shows the master volumes again after they were reset. */
    public void resetMasterVolume() {
        final OnEngineListener l = engineListener;
        if (l != null) mainHandler.post(l::onPlaybackChanged);
    }

    /**
     * The play position goes to the listeners: the editor hears of each beat and of the peaks,
     * which stay 0 since the engine stand-in renders silence; the browse screens get ticks.
     */
    private void deliverPosition() {
        // Nothing goes out while rendering, or while an open editor is in the background.
        if (renderMode || (sequencerActive && !inForeground)) return;
        long frames = playFrames;
        // Wraps inside the region: 1000 to 5000 with 9500 frames played gives 1000 + 9500 % 4000 =
        // 2500.
        if (regionEnd > regionStart && loopPlayback) frames = regionStart + (frames % (regionEnd - regionStart));
        // Frames per beat are SAMPLE_RATE × 60 / tempo: at 44100 Hz and 120 bpm that is 22050, so
        // frame 50000 is step 2, with the fraction truncated.
        final int step = (int) (frames / (NativeAudioRenderer.SAMPLE_RATE * 60 / tempo));
        // The int cast wraps past 2147483647 frames, about 13.5 hours at 44100 Hz.
        final int totalFrames = (int) frames;
        // One buffer's length in microseconds: 256 frames at 44100 Hz give about 5805.
        final float bufferMicros = bufferSize * 1000000f / NativeAudioRenderer.SAMPLE_RATE;
        final OnEngineListener l = engineListener;
        if (l != null) {
            l.onPeakUpdate(0f, 0f, bufferMicros);
            // Sent only when the step changes; step 9 with 4 beats per bar gives loop number 2.
            if (step != lastStep) l.onSequencerStepped(step / beatsPerBar, false, totalFrames, 0f, 0f, bufferMicros);
        }
        lastStep = step;
        // Called directly on the main thread, not posted, on every tick.
        for (PlaybackListener p : playbackListeners) p.onTick(totalFrames, step, false);
    }
}
