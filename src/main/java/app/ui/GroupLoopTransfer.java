/*
 * Moves project loops between their stored form (LoopInfo with Track lists) and the native audio
 * engine (LoopNative with TrackNative), and sends an edited loop to the server or to disk.
 * LoadProjectTask downloads missing samples in zipped batches into sampleFiles, creates engine
 * loops with buildLoopNative, fills them on a thread pool through buildTrack and applyEvent,
 * checks trims, then tells TransferListener. startUpload snapshots the current loop through
 * collectLoopData and buildTrackData, and UploadTask's uploadLoop uploads recordings, posts the
 * edit or writes it with ProduceToDisk, then syncs the app's group lists. The active flag is
 * checked before each long step and stops every path early once cleared.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.CustomToast;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.dialogs.MyNewProgressDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.IntroFragment;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.AudioBuffer;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.AutomationCustomInstrument;
import com.pellabex.lib.audio.nativeaudio.AutomationFormulaInstrument;
import com.pellabex.lib.audio.nativeaudio.AutomationLFOInstrument;
import com.pellabex.lib.audio.nativeaudio.BaseProcessor;
import com.pellabex.lib.audio.nativeaudio.BaseVocoder;
import com.pellabex.lib.audio.nativeaudio.Decoder;
import com.pellabex.lib.audio.nativeaudio.EncodeVorbis;
import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.nativeaudio.TrackStack;
import com.pellabex.lib.audio.nativeaudio.Umm;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.tasks.CoroutineAsyncTask;
import bandpass.endpoint.BandpassClient;
import app.model.CollabGroup;
import app.model.GroupLoopEdit;
import app.model.KeySettings;
import app.model.LoopInfo;
import app.model.OfflineSongState;
import app.model.MemberProfile;
import app.model.NoteEvent;
import app.model.LoopTemplate;
import app.model.Sample;
import app.model.SampleFile;
import app.model.SongDetails;
import app.model.SongEvent;
import app.model.Track;
import app.model.TrackInfo;
import app.model.UserProfile;
import app.model.UserSamples;
import app.tasks3.RenderDrumSynthTask;
import app.autosave.GroupDiskWriter;
import app.autosave.LoopDiskWriter;
import app.autosave.ProduceToDisk;
import app.autosave.RecordingSaveTask;
import app.autosave.SongDataWriter;
import app.autosave.UserDiskWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupLoopTransfer
{
    /**
     * Handle of the running LoadProjectTask, kept so releaseResources can cancel it; only
     * startLoadTask assigns it.
     */
    private CoroutineAsyncTask<Void, Integer, Boolean> loadTask;
    /**
     * Engine loop being uploaded, taken from projectState.getCurrentLoop() in startUpload;
     * uploadLoop later writes the returned loop id and offline action back into it and clears its
     * producing flag.
     */
    private LoopNative nativeLoop;
    /**
     * Song returned with the upload response, handed on to onUploadComplete.
     */
    private SongDetails savedSong;
    /**
     * Whether the load shows MyNewProgressDialog; set by the LoadProjectTask constructor.
     */
    private boolean showDialog;
    /**
     * Load progress dialog; the LoadProjectTask constructor builds it only while it is still null,
     * so one transfer object shows at most one.
     */
    private MyNewProgressDialog progressDialog;
    /**
     * True when the upload edits a loop that already has an id. It keeps the id on failure, picks
     * offline action 3 instead of 1 for disk writes, and selects the 'updated' toast.
     */
    private boolean loopUpdated;
    /**
     * Cancellation flag shared by every thread of a transfer. cancelLoad, the dialog's cancel
     * listener and onCancelled clear it; load and build steps test it between units of work and
     * return early, so a running native call is never cut off midway.
     */
    private boolean active;
    /**
     * Code passed to onError when a load or upload fails; each value starts with a space, and the
     * last step that failed overwrites earlier values.
     */
    private String errorCode;
    private final String logTag;
    /**
     * Set from the loop's proposed flag in uploadLoop; when true the edit must go over the
     * network, the disk writers after a network save are skipped, and syncLoopLists files the
     * group under other groups.
     */
    private boolean uploaded;
    private Context context;
    /**
     * Diagnostic text sent to Crashlytics after load or upload problems. Pool threads append to it
     * during a load, while several upload steps replace it instead of appending.
     */
    private String debugLog;
    /**
     * Receives load and upload outcomes; every call site checks it for null, so a transfer may run
     * without one.
     */
    public TransferListener listener;
    /**
     * Application object taken from the context; holds the HTTP client, auth token, directories,
     * sample index and group lists used throughout.
     */
    private ApplicationClass app;
    /**
     * When true, a successful upload removes the group with the previous id from the app's
     * own-groups list, and the edit is marked as a new group.
     */
    private boolean replaceGroup;
    /**
     * Set by uploadRecordings when at least one recording still needed a blob key; gates
     * clampRecOffset.
     */
    private boolean hasRecordings;
    /**
     * Number of recordings that had no blob key at all before this upload; clampRecOffset
     * subtracts it from the recording count sent, and ProduceToDisk receives it as well.
     */
    private int recordingOffset;
    /**
     * Loop being saved: the edit loop from collectLoopData on upload, or the LoopInfo last loaded
     * by loadLoopIntoEngine, reloadIfReduced or restoreProjectData.
     */
    private LoopInfo loopData;
    /**
     * When true, syncLoopLists notifies the intro fragment instead of showing a save toast.
     */
    private boolean showIntro;
    /**
     * When false, uploadLoop writes to disk without setting an offline action, and the save toast
     * reads plain 'saved'.
     */
    private boolean produce;
    /**
     * Upload failure flag read by UploadTask.onPostExecute; set by collectLoopData, recording
     * encode or upload failures, exceptions while saving and a missing response.
     */
    private boolean hasError;
    /**
     * Group data returned by the server or the disk writer; syncLoopLists files it into the app's
     * lists.
     */
    private CollabGroup group;
    /**
     * User profile returned with the upload response; written to disk and set on the app.
     */
    private UserProfile userData;
    /**
     * Text shown by the next onProgressUpdate; background steps set it right before
     * publishProgress.
     */
    private String progressMessage;
    /**
     * Denominator of the load percentage: collectSamples adds one per track of every loop it does
     * not skip.
     */
    private int progressTotal;
    /**
     * Loop name from the upload response, used in the save toast; null falls back to a generic
     * label.
     */
    private String loopName;
    /**
     * Automation targets created by buildTrack for type 3 tracks. Loaders clear it after linking
     * each loop; it is a synchronized list because loops build on pool threads.
     */
    private List<AutoFloat> autoFloats;
    /**
     * Set when the loaded project has no playable loop; onPostExecute then calls onNoLoops and
     * keeps what was loaded.
     */
    private boolean noLoops;
    /**
     * True when the project is open to the public or the user is a listed member. For downloaded
     * recordings it is passed as the caching argument of cacheSample; other samples are cached
     * regardless.
     */
    private boolean isOwnerFlag;
    /**
     * Set when any loaded loop contains a type 1 track.
     */
    private boolean hasScaledTracks;
    /**
     * STACK_TRK tracks of each loop, keyed by the LoopInfo object itself, so lookups must use the
     * same instance. SetupScaleInstrHelper receives the list as its track list.
     */
    private Map<LoopInfo, List<Track>> stackTracksByLoop;
    /**
     * HTTP calls in flight, so every cancel path can abort them. The copy-on-write list lets a
     * cancel iterate while worker threads add and remove calls.
     */
    private List<okhttp3.Call> pendingCalls;
    /**
     * Local sample files keyed by sample id, with 'rec_' before the id for recordings. Downloads
     * and cache hits fill it and buildTrack reads it before going to the network. Single-loop
     * entry points replace it with a fresh unsynchronized map.
     */
    private Map<String, File> sampleFiles;
    /**
     * Local store for downloaded samples; findSampleFile looks up a key and cacheSample writes a
     * stream under one.
     */
    private SampleFileCache fileCache;
    private GroupHandler projectState;
    /**
     * Upload retries counted by showUploadFailure; the third failure stops retrying.
     */
    private int introAttempts;
    /**
     * Set when uploadLoop gets no response at all; onUploadComplete is then skipped and
     * showUploadFailure may report onError.
     */
    private boolean loadFailed;
    /**
     * Directory holding the project's locally stored loop files, built in the LoadProjectTask
     * constructor.
     */
    private String basePath;
    /**
     * Set by reloadIfReduced; buildTrack passes it on to loadScaledInstrument.
     */
    private boolean reducing;

    /**
     * Callbacks for the end of a load or an upload. Loads end in onLoadComplete, onNoLoops,
     * onLoopMissed, onError or onCanceled; uploads use onUploadStarted, onUploadComplete, onError
     * and onIntroFailed.
     */
    public interface TransferListener
    {
        void onCanceled();
        void onUploadComplete(LoopInfo loopData, CollabGroup group, SongDetails savedSong);
        void onError(String alertMsg);
        /**
         * Called when the engine's loop count does not match the loop list; everything loaded has
         * already been released.
         */
        void onLoopMissed();
        void onIntroFailed();
        /**
         * Called when loading finished with no playable loop; loaded data is kept.
         */
        void onNoLoops();
        void onLoadComplete();
        void onUploadStarted();
    }

    /**
     * Resets the project's missing-track, feature-mismatch and fx-error flags so they only reflect
     * this transfer. With a null context, app, fileCache and isOwnerFlag stay unset, and the load
     * and upload paths, which all use app, need a real context.
     */
    public GroupLoopTransfer(Context context, GroupHandler passedGroupHandler)
    {
        logTag = "GLTransferHandler";
        produce = true;
        noLoops = false;
        reducing = false;
        this.context = context;
        projectState = passedGroupHandler;
        projectState.hasMissingTracks = false;
        projectState.hasFeatureMismatch = false;
        projectState.hasFxError = false;
        active = true;
        if (context != null)
        {
            app = (ApplicationClass)context.getApplicationContext();
            fileCache = new SampleFileCache(this.context);
            // Example: a private project whose member ids include the current user name gives
            // true; a private project without that name gives false.
            isOwnerFlag = projectState.groupData.getOpenToPublic().booleanValue() || (projectState.groupData.getMemberIds() != null && projectState.groupData.getMemberIds().contains(app.getUserName()));
        }
        stackTracksByLoop = new HashMap<>();
        // Synchronized views, because loop jobs add to these from several pool threads at once.
        autoFloats = Collections.synchronizedList(new ArrayList<>());
        sampleFiles = Collections.synchronizedMap(new HashMap<>());
        introAttempts = 0;
        // Copy-on-write, so cancel loops see a stable snapshot while downloads register and remove
        // calls.
        pendingCalls = new CopyOnWriteArrayList<>();
    }

    public void setListener(TransferListener transferListener)
    {
        listener = transferListener;
    }


    /**
     * Starts saving the current engine loop. It marks the app as transferring, snapshots the loop
     * into loopData, backs it up in projectState.loopBackup, and on the UI thread calls
     * onUploadStarted and starts UploadTask; the context must be an Activity for that. isUpdate
     * keeps the loop's id; otherwise the id becomes 0 in the data and the engine loop, which
     * uploadLoop then sends as no id.
     */
    public void startUpload(boolean replaceGroup, boolean isUpdate, boolean showIntro, boolean doProduce)
    {
        app.isTransferring = true;
        hasError = false;
        this.replaceGroup = replaceGroup;
        loopUpdated = isUpdate;
        uploaded = false;
        this.showIntro = showIntro;
        this.produce = doProduce;
        nativeLoop = projectState.getCurrentLoop();
        // The flag stays set until uploadLoop receives a response, which clears it.
        nativeLoop.setIs_currently_producing(true);
        // Passing true removes empty tracks and events past the loop end from the engine before
        // the snapshot is taken.
        LoopInfo ld = this.collectLoopData(true);
        loopData = ld;

        // Null means no track had a usable sample id; the failure goes through showUploadFailure
        // with code 1004 and the transferring flag is released.
        if (ld == null)
        {
            showUploadFailure(" 1004");
            app.isTransferring = false;
            return;
        }
        if (!isUpdate)
        {
            ld.setId(0L);
            nativeLoop.setLoopId("0");
        }
        // The backup is cloned after the id reset, so it holds the state actually sent.
        projectState.loopBackup = loopData.clone();
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (GroupLoopTransfer.this.listener != null) {
                    GroupLoopTransfer.this.listener.onUploadStarted();
                }
                // false means the upload runs without a blocking progress dialog.
                new UploadTask(false).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
            }
        });
    }

    /**
     * Builds LoadProjectTask on the calling thread, where its constructor may show the progress
     * dialog, and runs it on the shared executor; the handle is kept for releaseResources.
     */
    public void startLoadTask(boolean showDialog, boolean removeOnSuccess)
    {
        loadTask = new LoadProjectTask(showDialog).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
    }

    /**
     * Stops a load or upload from outside. It sets code 1010, clears active so background steps
     * return at their next check, releases the transferring flag and aborts every pending HTTP
     * call, whose execute then throws an IOException on its worker thread.
     */
    public void cancelLoad() {
        this.errorCode = " 1010";
        this.active = false;
        this.app.isTransferring = false;

        if (this.pendingCalls != null) {
            new StringBuilder().append("Search22233 Cancel Operation http call holder size = ").append(this.pendingCalls.size());
            for (okhttp3.Call call : pendingCalls) {
                if (call != null) { call.cancel(); }
            }
        }
    }

    /**
     * Loads the whole project into the engine. doInBackground downloads missing samples, builds
     * one engine loop per LoopInfo, fills them on a thread pool, checks trims and marks the group
     * done; onPostExecute reports through TransferListener and releases loaded data on every
     * reported failure except an empty project.
     */
    public class LoadProjectTask extends CoroutineAsyncTask<Void, Integer, Boolean>
    {
        /**
         * Tracks processed so far, the numerator of the percentage; loadLoop increments it from
         * pool threads.
         */
        private int progressValue;
        /**
         * One-shot request for the next progress update to switch the dialog to its finalizing
         * view at 100 percent.
         */
        private boolean progressFlag = false;
        private long startTime;
        /**
         * One-shot request for the next progress update to reveal the progress bar; set once loop
         * jobs are about to run.
         */
        private boolean dialogPending;
        /**
         * Set when the engine's loop count after loading does not match the loop list;
         * onPostExecute then releases everything and calls onLoopMissed.
         */
        private boolean loopMissed;
        /**
         * Byte threshold that closes a download batch: once the summed sample sizes reach
         * 5,000,000, the batch is requested.
         */
        private final int maxSize = 5000000;

        /**
         * Runs on the thread that creates the task, so showing the dialog here needs an Activity
         * context that is not finishing. It also fixes basePath for this load.
         */
        public LoadProjectTask(boolean showDialog)
        {
            debugLog = "";
            startTime = System.currentTimeMillis();
            dialogPending = false;
            loopMissed = false;
            GroupLoopTransfer.this.showDialog = showDialog;
            // The dialog is built only when requested, not already present and the Activity is
            // alive; otherwise the load runs without visible progress.
            if (GroupLoopTransfer.this.showDialog && (progressDialog == null) && (context != null) && (!((Activity) context).isFinishing())) {
                progressDialog = new MyNewProgressDialog(context, ((Activity) context).findViewById(R.id.CoordinatorLayout), projectState);
                progressDialog.setShowPercent(true);
                progressDialog.setCancelable(false);
                progressDialog.setListener(new MyNewProgressDialog.ProgressListener() {

                    // A user cancel sets code 1011, clears active and aborts in-flight calls; the
                    // listener hears onCanceled at once, and onPostExecute later returns without a
                    // second callback because active is false.
                    @Override
                    public void onCanceled()
                    {
                        errorCode = " 1011";
                        active = false;
                        if (pendingCalls != null) {
                            for (okhttp3.Call call : pendingCalls) {
                                if (call != null) {
                                    call.cancel();
                                }
                            }
                        }
                        if (listener != null) {
                            listener.onCanceled();
                        }
                    }

                    @Override
                    public void onHidden() {
                    }
                });
                progressDialog.show();
            }

            // Creators keep their projects under the own-groups directory, everyone else under the
            // joined-groups directory.
            boolean isCreator = projectState.groupData.getCreator().equals(app.getUserName());
            // Example: own-groups directory D and group id 42 give D/42 followed by a fixed folder
            // name; loop files there are named by loop id.
            basePath = (isCreator ? app.getOwnGroupsDir() : app.getJoinedGroupsDir()) + "/" + Long.toString(projectState.groupData.getId().longValue()) + "/" + "wUaKYLhBbt";
        }

        @Override
        protected void onPreExecute()
        {
            // Sets active for this run, so a cancel only takes effect once issued after this
            // point.
            active = true;
            if (progressDialog != null)
            {
                progressDialog.setTitle("");
                progressDialog.setMessage(context.getString(R.string.configure_loops));
            }
        }

        /**
         * Turns a processed-track count into a percentage of progressTotal. Example: values[0] 30
         * with progressTotal 120 gives 25. When progressTotal is 0 the float division yields NaN
         * or infinity, which the int cast turns into 0 or Integer.MAX_VALUE.
         */
        @Override
        protected void onProgressUpdate(Integer... values)
        {
            super.onProgressUpdate(values);
            float calc = ((float)values[0].intValue() / progressTotal) * 100.0F;

            int percent = (int)calc;
            if (progressDialog != null) {
                progressDialog.setMessage(progressMessage);
                progressDialog.setProgress(percent);
                // Both flags are consumed here on the UI thread, so each request changes the
                // dialog once.
                if (this.dialogPending) {
                    progressDialog.showProgressBar();
                    this.dialogPending = false;
                }
                if (this.progressFlag) {
                    this.progressFlag = false;
                    progressDialog.showFinalizing();
                    progressDialog.setProgress(100);
                }
            }
        }

        /**
         * Task cancellation, including the cancel(true) in releaseResources, sets code 1012 and
         * stops work like a user cancel but without a listener call.
         */
        @Override
        protected void onCancelled()
        {
            errorCode = " 1012";
            active = false;
            if (pendingCalls != null) {
                for (okhttp3.Call call : pendingCalls) {
                    if (call != null) {
                        call.cancel();
                    }
                }
            }
        }

        /**
         * Runs the load in order: collectSamples, engine loops built on this thread, unscaled
         * loops loaded in parallel, scaled loops one by one, trim checks, a loop-count check, then
         * the group is marked done. Each failure returns FALSE with an errorCode; cancel checks
         * release loaded data before returning.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            // Downloading first lets buildTrack find most files in sampleFiles instead of fetching
            // them one at a time.
            this.collectSamples();
            if (!active) {
                releaseResources();
                return Boolean.FALSE;
            }
            progressMessage = context.getString(R.string.preparing_thread);
            // progressValue is still 0 here, so the bar shows 0 with the new message.
            publishProgress(new Integer[]{progressValue});

            List<LoopJob> jobs = new ArrayList<>();
            List<LoopJob> scaledJobs = new ArrayList<>();
            // Engine loops are created here, sequentially on this thread and in loop-list order;
            // only filling them with tracks happens on the pool.
            for (LoopInfo loop : projectState.loopList) {
                // Entries that are null or have no name get no engine loop and no job.
                if ((loop == null) || (loop.getLoopName() == null)) {
                    continue;
                }

                // Loops with a type 1 track are kept apart so they can be loaded one at a time
                // below.
                if (this.hasScaledTrack(loop)) {
                    scaledJobs.add(new LoopJob(loop, buildLoopNative(loop, null)));
                    continue;
                }

                jobs.add(new LoopJob(loop, buildLoopNative(loop, null)));
            }

            // The autosaved loop is taken out of projectState.loopList after its job has been built,
            // so it still loads. Its trim fix is added separately below because getLoopNatives no
            // longer maps it to a LoopInfo.
            if (projectState.autoSavedLoop != null) {
                // Matches by id and removes only the first match; the engine loop already built
                // for it stays.
                Iterator<LoopInfo> iter = projectState.loopList.iterator();
                while (iter.hasNext()) {
                    if (iter.next().getId().longValue() == projectState.autoSavedLoop.getId().longValue()) {
                        iter.remove();
                        break;
                    }
                }
            }

            // Asks the next update to reveal the progress bar now that loops are about to load.
            dialogPending = true;
            publishProgress(new Integer[]{progressValue});

            // One thread per core plus one; for example 8 cores give 9 threads. The same pool
            // later runs the scaled loops and the trim checks.
            ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
            List<Callable<Boolean>> callables = new ArrayList<>();
            for (int i = 0; i < jobs.size(); ++i) {
                callables.add(new LoopLoadCallable(jobs.get(i)));
            }
            // Cancel check before any job runs; shutdownNow releases the idle pool threads.
            if (!active) {
                executor.shutdownNow();
                releaseResources();
                return Boolean.FALSE;
            }

            try {
                // invokeAll blocks until every job has finished, so a failing loop is only noticed
                // after all the others completed.
                List<Future<Boolean>> loadResults = executor.invokeAll(callables);

                for (Future<Boolean> loadResult : loadResults) {
                    if (!active) {
                        executor.shutdownNow();
                        releaseResources();
                        return Boolean.FALSE;
                    }
                    // Results are read in job order; the first FALSE stops with code 1013, and
                    // onPostExecute releases the loaded data.
                    boolean result = loadResult.get();
                    if (!result) {
                        errorCode = " 1013";
                        executor.shutdownNow();
                        return Boolean.FALSE;
                    }
                }
                // Loops with scaled instruments are loaded one at a time
                if (scaledJobs.size() > 0) {
                    for (int i = 0; i < scaledJobs.size(); ++i) {
                        // submit followed by get blocks this thread until the loop has loaded, so
                        // scaled loops never overlap each other or the earlier batch.
                        Future<Boolean> future = executor.submit(new LoopLoadCallable(scaledJobs.get(i)));
                        boolean result = future.get();
                        if (!result) {
                            // A failed scaled loop stops the load with code 1014.
                            errorCode = " 1014";
                            executor.shutdownNow();
                            return Boolean.FALSE;
                        }
                        if (!active) {
                            executor.shutdownNow();
                            releaseResources();
                            return Boolean.FALSE;
                        }
                    }
                }
            } catch (InterruptedException | ExecutionException e) {
                new StringBuilder().append("Search222 Error calling future get error = ").append(e.toString()).append("   cause = ").append(e.getCause());
                e.printStackTrace();
                debugLog += "\n Error in catch when calling async callables will show error code 1015. e = " + e.toString();
                // An interrupt, or an error escaping a job, ends the load with code 1015; the
                // exception text is added to debugLog first.
                errorCode = " 1015";
                executor.shutdownNow();
                return Boolean.FALSE;
            }

            // Switches the dialog to its finalizing view before the trim checks run.
            progressFlag = true;
            progressMessage = context.getString(R.string.finalizing);
            publishProgress(new Integer[]{progressValue});

            List<Callable<Void>> trimFixCallables = new ArrayList<>();
            // Each engine loop is paired with its LoopInfo by parsing its loop id as a long, so
            // loop ids must be numeric text; unmatched ids get no trim check.
            for (LoopNative ln : projectState.getLoopNatives()) {
                LoopInfo loop = projectState.getLoopById(Long.parseLong(ln.getLoopId()));
                if (loop != null) {
                    trimFixCallables.add(new TrimFixCallable(ln, loop));
                }
            }
            if (projectState.autoSavedLoop != null) {
                // Pairs the current engine loop with the autosaved LoopInfo.
                trimFixCallables.add(new TrimFixCallable(projectState.getCurrentLoop(), projectState.autoSavedLoop));
            }

            try {
                // Trim checks run in parallel and their results are not read; an interrupt only
                // prints and the load continues.
                executor.invokeAll(trimFixCallables);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The pool is no longer needed; shutdownNow frees its threads.
            executor.shutdownNow();

            if (!active) {
                releaseResources();
                return Boolean.FALSE;
            }

            List<LoopNative> nativeLoopList = projectState.getPlayableLoops(app.getUserName(), true, false, true, true);

            // The engine is expected to hold one more loop than the entries left in
            // projectState.loopList. Any other count sets loopMissed, and onPostExecute() then releases
            // everything and reports onLoopMissed even when the result is true.
            if (projectState.loopList.size() != (projectState.nativeGroup.getLoopCnt() - 1)) {
                new StringBuilder().append("Search45 Setting loop missed!  loopDataListSize = ").append(projectState.loopList.size()).append("  native list size = ").append(projectState.nativeGroup.getLoopCnt() - 1);
                // Example: a loopList of 4 entries needs an engine loop count of 5; any other
                // count marks the load as missed.
                loopMissed = true;
            }

            // An empty playable list returns false with noLoops set. onPostExecute() then calls onNoLoops
            // without releasing resources.
            if (nativeLoopList.size() == 0) {
                noLoops = true;
                errorCode = " 1016";
                return Boolean.FALSE;
            }

            if (!active) {
                releaseResources();
                return Boolean.FALSE;
            }

            // Marks loading done on the engine group only after every loop and trim check has
            // completed.
            projectState.nativeGroup.SetDoneLoading();
            // loadLoop does not register events, so the restored current loop gets
            // RegisterAllEvents here.
            if (projectState.autoSavedLoop != null) {
                LoopNative ln = projectState.getCurrentLoop();
                if (ln != null) {
                    ln.RegisterAllEvents();
                }
            }

            // Missing tracks are reported in preference to missing loops; one report at most is
            // sent, carrying the accumulated debugLog.
            if (projectState.hasMissingTracks) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("Track is missing for project = " + projectState.groupData.getGroupName() + "  for user = " + projectState.groupData.getCreator() + "  Debug Str = " + debugLog));
            } else if (projectState.hasMissingLoops) {
                FirebaseCrashlytics.getInstance().recordException(new Throwable("Loop is missing for project = " + projectState.groupData.getGroupName() + "  for user = " + projectState.groupData.getCreator() + "  Debug Str = " + debugLog));
            }

            // With the undo preference on, the loaded state becomes the first undo entry.
            SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            boolean enableUndo = prefs.getBoolean("PrefEnableUndo", false);

            if (enableUndo) {
                projectState.addUndoState(context.getString(R.string.start));
            }

            try {
                // Pauses 75 ms before reporting success; an interrupt only prints the trace and
                // TRUE is still returned.
                Thread.sleep(75L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return Boolean.TRUE;
        }

        /**
         * True when any track is type 1, the type this file sets up through SetupScaleInstrHelper;
         * a null loop or track list gives false.
         */
        private boolean hasScaledTrack(LoopInfo loop) {
            if ((loop == null) || (loop.getTracks() == null)) {
                return false;
            }
            for (Track track : loop.getTracks()) {
                if (track.getTrackType().intValue() == 1) {
                    return true;
                }
            }
            return false;
        }


        /**
         * One sample to download: its key in sampleFiles, its server blob key, its expected byte
         * size for batching, and whether it is a recording, which decides caching.
         */
        private class SampleEntry {
            String sampleId;
            String blobKey;
            Long size;
            boolean isRecording = false;
        }


        /**
         * Builds the download list for the whole project and fetches it. Loops whose three local
         * files exist and may be used are skipped; for the rest every track counts toward
         * progressTotal, type 1 tracks add the samples their scaled instrument needs, and other
         * tracks with a blob key are queued unless a cached file exists. Entries are deduplicated
         * by sample id and blob key.
         */
        private void collectSamples()
        {
            List<SampleEntry> samples = new ArrayList<>();
            progressTotal = 0;
            for (LoopInfo loop : projectState.loopList) {
                // Local files may be used only when neverCache is explicitly false; null counts as
                // not allowed. A track of type 3 or 7 rules them out for the whole loop.
                boolean scanForRecs = (loop.getNeverCache() != null) ? !loop.getNeverCache() : false;
                if (scanForRecs && loop.getTracks() != null) {
                    for (Track track : loop.getTracks()) {
                        if ((track.getTrackType().intValue() == 3) || (track.getTrackType().intValue() == 7)) {
                            scanForRecs = false;
                            break;
                        }
                    }
                }
                boolean isLoaded = false;
                // The loop being restored from autosave is always fetched in full, even when local
                // files exist.
                if ((projectState.isRestoring) && (projectState.autoSavedLoop != null) && (projectState.autoSavedLoop.getId().longValue() == loop.getId().longValue())) {
                    isLoaded = true;
                }

                // Example: loop id 17 needs basePath/17.gli, 17.glb and 17.glw; all three must
                // exist for the skip.
                String path = basePath + "/" + Long.toString(loop.getId().longValue()) + ".gli";
                String path2 = basePath + "/" + Long.toString(loop.getId().longValue()) + ".glb";
                String path3 = basePath + "/" + Long.toString(loop.getId().longValue()) + ".glw";
                if (!isLoaded && scanForRecs && new File(path).exists() && (new File(path2).exists()) && (new File(path3).exists())) {
                    continue;
                }

                // The loop's stack list is rebuilt from scratch, so repeated scans do not
                // duplicate entries.
                if (stackTracksByLoop.containsKey(loop)) {
                    stackTracksByLoop.get(loop).clear();
                }

                if (loop.getTracks() != null) {
                    for (Track track : loop.getTracks()) {
                        if (track.getTrackType().intValue() == NativeAudioEngineConstants.STACK_TRK) {
                            if (!stackTracksByLoop.containsKey(loop)) {
                                List<Track> stackTracks = new ArrayList<>();
                                stackTracks.add(track);
                                stackTracksByLoop.put(loop, stackTracks);
                            } else {
                                stackTracksByLoop.get(loop).add(track);
                            }
                        }
                    }

                    for (Track track : loop.getTracks()) {

                        // Counted before the skip tests, so tracks that need no download still
                        // count toward the percentage that loadLoop advances.
                        progressTotal++;

                        // && binds before ||, so a track lands here when it has neither blob key,
                        // or its sample id is 3000 or less, or it is type 1 or 8. Example: id 2500
                        // with a blob key still skips the direct download; only type 1 tracks then
                        // queue anything.
                        if ((track.getSampBlobKey() == null) && (track.getRecBlobKey() == null) || (track.getSampleId() <= 3000L) || (track.getTrackType().intValue() == 1) || (track.getTrackType().intValue() == 8)) {
                            if (track.getTrackType().intValue() == 1) {
                                progressMessage = context.getString(R.string.loading_sample_data);
                                publishProgress(new Integer[]{progressValue});
                                // The helper reports the files its scaled instrument needs, keyed
                                // by sample id; it gets the loop's stack tracks as its track list.
                                SetupScaleInstrHelper sih = new SetupScaleInstrHelper(context, track, null, track.getSampName(), null, isOwnerFlag);
                                List<Track> refs = (stackTracksByLoop.containsKey(loop)) ? stackTracksByLoop.get(loop) : new ArrayList<Track>();
                                sih.setTrackList(refs);

                                Map<String, SampleFile> sampleFileMap = sih.collectSamples();
                                if (sampleFileMap != null) {
                                    for (Map.Entry<String, SampleFile> entry : sampleFileMap.entrySet()) {
                                        String id = entry.getKey();
                                        SampleFile file = entry.getValue();
                                        // Only the id is checked here, so two ids sharing one blob
                                        // key are both queued.
                                        if (!containsSampleId(samples, id)) {
                                            SampleEntry record = new SampleEntry();
                                            record.sampleId = id;
                                            record.blobKey = file.getBlobKey();
                                            // A missing size counts as 0 bytes toward the batch
                                            // total.
                                            record.size = (file.getSize() != null) ? file.getSize().longValue() : 0L;
                                            record.isRecording = false;
                                            samples.add(record);
                                        }
                                    }
                                }
                            }

                            continue;
                        }

                        // Example: recorded sample 123 is keyed 'rec_123', a regular sample 123
                        // just '123'; buildTrack looks up the same keys.
                        String sampleId = (track.getIsRec()) ? "rec_" + Long.toString(track.getSampleId().longValue()) : Long.toString(track.getSampleId().longValue());
                        // A cached file is registered in sampleFiles and needs no download.
                        File cached = fileCache.findSampleFile(sampleId);
                        if ((cached != null) && (cached.exists())) {
                            if (!sampleFiles.containsKey(sampleId)) {
                                sampleFiles.put(sampleId, cached);
                            }
                            continue;
                        }

                        if (track.getIsRec()) {
                            // A recording is queued only with a blob key longer than 5 characters;
                            // shorter keys, such as the '-1' placeholder set during upload, are
                            // not fetched here.
                            if (!containsSampleId(samples, sampleId) && (track.getRecBlobKey() != null) && (track.getRecBlobKey().length() > 5) && !containsBlobKey(samples, track.getRecBlobKey())) {
                                SampleEntry record = new SampleEntry();
                                record.sampleId = sampleId;
                                record.blobKey = track.getRecBlobKey();
                                record.size = (track.getSampleSize() != null) ? track.getSampleSize() : 0L;
                                record.isRecording = true;
                                samples.add(record);
                            }
                        } else if (!containsSampleId(samples, sampleId) && (track.getSampBlobKey() != null) && (track.getSampBlobKey().length() > 0) && !containsBlobKey(samples, track.getSampBlobKey())) {
                            // A regular sample needs any non-empty blob key; either kind is
                            // skipped when its id or blob key is already queued.
                            SampleEntry record = new SampleEntry();
                            record.sampleId = sampleId;
                            record.blobKey = track.getSampBlobKey();
                            record.size = (track.getSampleSize() != null) ? track.getSampleSize() : 0L;
                            record.isRecording = false;
                            samples.add(record);
                        }
                    }
                } else {
                    // A loop without a track list is only logged; it adds nothing to the downloads
                    // or to progressTotal.
                    String error = "Loop Data tracks is null loopName = " + loop.getLoopName() + "  groupName = " + projectState.groupData.getGroupName() + "   creator = " + projectState.groupData.getCreator();
                    FirebaseCrashlytics.getInstance().log(error);
                }
            }

            // Above 45 samples the message adds a note that it may take a while.
            if (samples.size() > 45) {
                progressMessage = context.getString(R.string.preparing) + " " + Integer.toString(samples.size()) + " " + context.getString(R.string.samples) + "\n" + context.getString(R.string.this_could_take_a_while);
            } else {
                progressMessage = context.getString(R.string.preparing) + " " + Integer.toString(samples.size()) + " " + context.getString(R.string.samples);
            }

            publishProgress(new Integer[]{progressValue});
            // Returns without releasing anything. doInBackground() checks active right after and releases
            // there.
            if (!active) {
                return;
            }

            if (samples.size() > 0) {
                // Download in batches of about maxSize bytes
                List<String> batchSampleIds = new ArrayList<>();
                List<String> batchBlobKeys = new ArrayList<>();
                int totalBytes = 0;
                for (SampleEntry record : samples) {
                    batchSampleIds.add(record.sampleId);
                    batchBlobKeys.add(record.blobKey);
                    // Sizes add up until a batch reaches maxSize; that batch is sent and the sums
                    // restart. Example: 3,000,000 then 2,500,000 bytes close the first batch at
                    // 5,500,000. Only the leftover batch is sent with isLast true, so when the
                    // last entry closes a batch exactly, no call shows the sorting message.
                    totalBytes = (int)((long)totalBytes + record.size);
                    if (totalBytes >= maxSize) {
                        fetchSampleBatch(samples, batchSampleIds, batchBlobKeys, false);
                        batchSampleIds.clear();
                        batchBlobKeys.clear();
                        totalBytes = 0;
                    }
                }
                // The remainder below maxSize is sent as the last batch.
                if (batchSampleIds.size() > 0) {
                    fetchSampleBatch(samples, batchSampleIds, batchBlobKeys, true);
                }
            }
        }

        /**
         * True when a queued entry already uses this blob key; a null list gives false.
         */
        private boolean containsBlobKey(List<SampleEntry> records, String blobKey) {
            if (records == null) {
                return false;
            }
            for (SampleEntry record : records) {
                if (record.blobKey.equals(blobKey)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * True when a queued entry already has this sample id; a null list gives false.
         */
        private boolean containsSampleId(List<SampleEntry> records, String sampleId) {
            if (records == null) {
                return false;
            }
            for (SampleEntry record : records) {
                if (record.sampleId.equals(sampleId)) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Returns the recording flag of the first entry with this id; unknown ids count as
         * non-recordings, which lets them be cached.
         */
        private boolean isRecordingSample(List<SampleEntry> records, String sampleId) {
            if (records == null) {
                return false;
            }
            for (SampleEntry record : records) {
                if (record.sampleId.equals(sampleId)) {
                    return record.isRecording;
                }
            }
            return false;
        }

        /**
         * Fetches one batch as a zip and stores each entry through fileCache. Without an auth
         * token it returns at once, leaving those samples for buildTrack to fetch one by one or
         * mark missing. Network errors are only printed, and the batch then yields no files.
         */
        private void fetchSampleBatch(List<SampleEntry> records, List<String> sampleIds, List<String> blobKeys, boolean isLast) {
            String token = app.getAuthToken();
            if (token == null) {
                return;
            }
            // Both lists keep the same order, so each position pairs a blob key with its sample
            // id.
            String blobKeysString = joinList(blobKeys);
            String sampleIdsString = joinList(sampleIds);
            File zipFile = null;

            okhttp3.OkHttpClient client = app.getHttpClient();
            try
            {
                String expireTime = app.getExpireTime();
                okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                        .add("theToken", token)
                        .add("blob-keys", blobKeysString)
                        .add("samp-ids", sampleIdsString)
                        .add("theExpireTime", expireTime)
                        .add("fromWhere", "GLTHGetAllSampFiles")
                        .build();
                okhttp3.Call call = client.newCall(new okhttp3.Request.Builder()
                        .url("https://samples.example/ServeBatch2")
                        .post(requestBody)
                        .build());
                // The call is held in pendingCalls only around execute(), so a cancel from cancelLoad,
                // the dialog or onCancelled() made during that window reaches this call.
                pendingCalls.add(call);
                okhttp3.Response response = call.execute();
                pendingCalls.remove(call);
                // A non-success status closes the response and throws into the catch below, so
                // zipFile stays null and nothing is stored.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException("Unexpected code " + response);
                }
                InputStream stream = response.body().byteStream();
                // Prefixes the temporary zip name with a random number from 0 to 99,998.
                String randomPrefix = Integer.toString(new Random().nextInt(99999));
                String path = randomPrefix + "samps.zip";
                zipFile = new File(context.getCacheDir(), path);
                OutputStream output = new FileOutputStream(zipFile);
                com.google.common.io.ByteStreams.copy(stream, output);
                stream.close();
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!active) {
                return;
            }
            // Only the last batch switches the message to sorting.
            if (isLast) {
                progressMessage = context.getString(R.string.sorting_samples);
                publishProgress(new Integer[]{progressValue});
            }
            // Files of 50 bytes or less are not opened as zips.
            if (zipFile != null && zipFile.exists() && zipFile.length() > 50L) {
                try (ZipFile zf = new ZipFile(zipFile.getAbsolutePath())) {
                    Enumeration<? extends ZipEntry> entries = zf.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        // Each entry name becomes the cache key and sample id, so only bare names
                        // are used; names with a slash, a backslash, '.' or '..' are skipped.
                        if (!isPlainFileName(entry.getName())) {
                            continue;
                        }
                        InputStream entryStream = zf.getInputStream(entry);
                        String sampleId = entry.getName();
                        // Members cache everything; others cache only entries that are not
                        // recordings.
                        boolean useCache = isOwnerFlag || !isRecordingSample(records, sampleId);
                        File sampleFile = fileCache.cacheSample(sampleId, entryStream, useCache);
                        entryStream.close();

                        // Empty results stay out of sampleFiles, so buildTrack tries its other
                        // sources for that sample.
                        if (sampleFile.length() > 0L) {
                            sampleFiles.put(sampleId, sampleFile);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The temporary zip is removed once its entries are stored.
            if (zipFile != null) {
                zipFile.delete();
            }
        }


        /**
         * Closes the dialog, then reports in priority order: nothing after a cancel, onLoopMissed,
         * onError 1001 when there is no current track list, then success, onNoLoops or onError
         * with errorCode. Every reported failure except onNoLoops first releases loaded data.
         */
        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            // The dialog is dismissed only while the Activity still exists.
            if ((context instanceof Activity) && (!((Activity)context).isDestroyed()) && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss(false);
            }
            if (!active) {
                return;
            }
            else if (loopMissed) {
                releaseResources();
                if (listener != null) {
                    listener.onLoopMissed();
                }
            }
            else if (projectState.getCurrentTracks() == null) {
                releaseResources();
                if (listener != null) {
                    listener.onError(" 1001");
                }
            }
            else {
                // A debugLog longer than 5 characters means some step recorded a problem, even on
                // success, so it is reported.
                if (debugLog.length() > 5) {
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("Error GLTH load project debug str: \n" + debugLog));
                }

                if (result) {
                    if (listener != null) {
                        listener.onLoadComplete();
                    }
                }
                else {
                    if (noLoops) {
                        if (listener != null) {
                            listener.onNoLoops();
                        }
                    }
                    else {
                        // Generic failure: the report carries the error code and debugLog before
                        // data is released.
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("Error loading project. Project name = " + projectState.groupData.getGroupName() + "  user = " + app.getUserName() + "   error code = " + errorCode + "  debug string = " + debugLog));
                        releaseResources();
                        if (listener != null) {
                            listener.onError(errorCode);
                        }
                    }
                }
            }
        }

        /**
         * Fills one engine loop from its LoopInfo on a pool thread. It returns early with TRUE
         * when the loop may use local files; otherwise it builds every track, applies its events,
         * records missing tracks and advances progress, then attaches automation and links tracks.
         * Any exception is turned into FALSE by LoopLoadCallable.
         */
        private Boolean loadLoop(LoopInfo loop, LoopNative ln) {
            // Same rule as in collectSamples, plus the engine loop must not be marked
            // do-not-reduce, so a loop locked in a song is always built in full.
            boolean scanForRecs = (!ln.getDo_not_reduce() && (loop.getNeverCache() != null)) ? !loop.getNeverCache() : false;
            if (scanForRecs) {
                for (Track track : loop.getTracks()) {
                    if ((track.getTrackType().intValue() == 3) || (track.getTrackType().intValue() == 7)) {
                        scanForRecs = false;
                        break;
                    }
                }
            }
            boolean isLoaded = false;
            if ((projectState.isRestoring) && (projectState.autoSavedLoop != null) && (projectState.autoSavedLoop.getId().longValue() == loop.getId().longValue())) {
                isLoaded = true;
            }

            if (!isLoaded) {
                String path = basePath + "/" + Long.toString(loop.getId().longValue()) + ".gli";
                String path2 = basePath + "/" + Long.toString(loop.getId().longValue()) + ".glb";
                String path3 = basePath + "/" + Long.toString(loop.getId().longValue()) + ".glw";
                if (scanForRecs && new File(path).exists() && (new File(path2).exists()) && (new File(path3).exists())) {
                    // A skipped loop advances progress by one step.
                    progressValue++;
                    progressMessage = context.getString(R.string.loading_loop) + "\n" + loop.getLoopName();
                    publishProgress(new Integer[]{progressValue});
                    return Boolean.TRUE;
                }
            }

            // Collects, across all tracks, whether automation targets or linked tracks appeared;
            // both are applied once after every track exists, so references to later tracks can
            // resolve.
            LinkFlags linkFlags = new LinkFlags();
            if (loop.getTracks() != null) {
                for (Track track : loop.getTracks()) {
                    // An early stop returns TRUE so the stop is not reported as a 1013 failure.
                    // doInBackground() sees active is false and releases instead.
                    if (!active) {
                        return Boolean.TRUE;
                    }
                    if (track.getTrackType().intValue() == 1) {
                        hasScaledTracks = true;
                    }

                    // Index -1 appends the track to the loop.
                    TrackNative tn = buildTrack(track, ln, -1, linkFlags, false);
                    if (track.getEvents() != null) {
                        for (NoteEvent noteEvent : track.getEvents()) {
                            if (!active) {
                                return Boolean.TRUE;
                            }
                            applyEvent(noteEvent, tn, true);
                        }
                    }
                    // A missing sample marks both the loop and the project; the project flag is
                    // reported to Crashlytics at the end of the load.
                    if (tn.getIsMissing()) {
                        ln.setHasMissing(true);
                        projectState.hasMissingTracks = true;
                    }
                    progressValue++;
                    progressMessage = context.getString(R.string.loading_loop) + "\n" + loop.getLoopName();
                    publishProgress(new Integer[]{progressValue});
                }
            }
            else {
                // A null track list counts as missing tracks rather than failing the load.
                ln.setHasMissing(true);
                projectState.hasMissingTracks = true;
                debugLog += "\nHas missing tracks because getTracks returned null in handle callable loop";
            }

            if (!active) {
                return Boolean.TRUE;
            }

            if (linkFlags.attachAutomation) {
                ln.AttachLoopsTmpAutomatableValues();
            }
            if (linkFlags.linkTracks) {
                ln.SetLinkedTracks();
            }
            // autoFloats is emptied after this loop's automation has been attached.
            autoFloats.clear();
            if (!active) {
                return Boolean.TRUE;
            }

            ln.HandleLinkingTracks();

            return Boolean.TRUE;
        }

        /**
         * Runs loadLoop for one job; any exception becomes FALSE, with the exception and its
         * stack-frame positions added to debugLog, which makes doInBackground stop with code 1013.
         */
        private class LoopLoadCallable implements Callable<Boolean> {
            LoopInfo loopData;
            LoopNative loopNative;

            public LoopLoadCallable(LoopJob job) {
                loopData = job.loopData;
                loopNative = job.loopNative;
            }

            @Override
            public Boolean call() {
                String lineNumbers = "Line Numbers";
                try {
                    return loadLoop(loopData, loopNative);
                } catch (Exception e) {
                    for (int i = 0; i < e.getStackTrace().length; ++i) {
                        lineNumbers += "\t" + e.getStackTrace()[i].getLineNumber();
                    }
                    new StringBuilder().append("Search45 Exception in Callable call call error = ").append(e.toString()).append("  ").append(lineNumbers);
                    debugLog += "\n Error Calling loop callable will show error 1013 e = " + e.toString() + "  " + lineNumbers;
                    return Boolean.FALSE;
                }
            }
        }

        /**
         * Pairs a LoopInfo with the engine loop already built for it on the task thread.
         */
        private class LoopJob {
            LoopInfo loopData;
            LoopNative loopNative;

            public LoopJob(LoopInfo aLoop, LoopNative aNative) {
                loopData = aLoop;
                loopNative = aNative;
            }
        }

        /**
         * Checks sample adjustments and trims of one loop after loading; it runs on the pool and
         * returns nothing.
         */
        private class TrimFixCallable implements Callable<Void> {
            LoopNative loopNative;
            LoopInfo loopData;

            public TrimFixCallable(LoopNative lNative, LoopInfo lInfo) {
                loopNative = lNative;
                loopData = lInfo;
            }

            /**
             * Touches only sample tracks of type 0 or 8. Each gets its sample adjustment; for
             * loops from version 101 on, stored trim times are reapplied, clamped to the sample,
             * and trims that still make no sense are dropped and logged to trimErrors. Every
             * touched track then refreshes its envelope length.
             */
            private void fixTrims(LoopNative ln, LoopInfo loop) {
                List<TrackNative> tracks = projectState.getTracks(ln);
                if (tracks != null) {
                    for (TrackNative track : tracks) {
                        int trackType = track.getTrack_type();
                        if ((trackType != 0) && (trackType != 8)) continue;
                        // A sample length above 1,400,000 switches the message and requests the
                        // finalizing view.
                        if (track.GetSampleLength() > 1400000) {
                            progressFlag = true;
                            progressMessage = context.getString(R.string.contains_large_samples);
                            publishProgress(new Integer[]{progressValue});
                        }
                        track.ApplySampleAdjustment(false);
                        if ((track.getIsTrimmed()) && (ln.getApp_version() >= 101)) {
                            for (Track loopTrack : loop.getTracks()) {
                                // Matches the stored track by id; only the first trimmed match is
                                // used.
                                if ((track.getTrack_id() != loopTrack.getTrackId().intValue()) || !loopTrack.getIsTrimmed())
                                    continue;
                                track.SetTrimStartTime(loopTrack.getTrimStartTime());
                                track.SetTrimEndTime(loopTrack.getTrimEndTime());

                                if (!track.getIsMissing()) {
                                    int len = track.GetSampleLength();
                                    int trimStart = track.GetTrimStart();
                                    int trimEnd = track.GetTrimEnd();
                                    int checkedEnd = trimEnd;
                                    int checkedStart = trimStart;

                                    // Example: length 44,100, stored end 50,000 and start -10 give
                                    // an end reset to the time of 44,100 and a start of 0, with
                                    // checkedStart 0 and checkedEnd 44,100 for the test below.
                                    if (len > 0 && trimEnd > len) {
                                        track.SetTrimEndTime(NativeAudioEngine.offsetToTime(track.GetSampleLength()));
                                        checkedEnd = len;
                                    }

                                    if (trimStart < 0) {
                                        track.SetTrimStartTime(0.0F);
                                        checkedStart = 0;
                                    }

                                    // With a known length, a start at or past the end of the
                                    // sample, or after the end point, disables trimming and resets
                                    // both offsets to 0. Example: length 1,000 with start 1,200
                                    // fails; start 300 with end 200 also fails.
                                    if (len > 0) {
                                        if ((checkedStart >= len) || (checkedStart > checkedEnd)) {
                                            new StringBuilder().append("Search45 Trim timing is off for project = ").append(projectState.groupData.getGroupName()).append("  for loop = ").append(loop.getLoopName()).append("  track = ").append(loopTrack.getSampName()).append("  Trim Start time = ").append(loopTrack.getTrimStartTime()).append("  Trim end time = ").append(loopTrack.getTrimEndTime())
                                                    .append("  len = ").append(len).append("  native trim start = ").append(track.GetTrimStart()).append("  native trim end = ").append(track.GetTrimEnd()).append("  track index = ").append(ln.GetTrackIndex(track));
                                            track.setIsTrimmed(false);
                                            track.SetTrimStart(0);
                                            track.SetTrimEnd(0);

                                            // trimErrors collects one loop and track pair per
                                            // dropped trim, separated by blank lines.
                                            projectState.trimErrors = projectState.trimErrors + context.getString(R.string.loop) + ": " + loop.getLoopName() + "\n" + context.getString(R.string.track) + ": " + loopTrack.getSampName() + "\n\n";
                                            FirebaseCrashlytics.getInstance().recordException(new Throwable("Trim timing is off for project = " + projectState.groupData.getGroupName() + "    user = " + app.getUserName()
                                                    + "     loop = " + loop.getLoopName() + "  track = " + loopTrack.getSampName() + "  Trim Start time = " + loopTrack.getTrimStartTime() + "  Trim End time = " + loopTrack.getTrimEndTime()
                                                    + "  Trim start = " + trimStart + "  trim end = " + trimEnd + "  length = " + len));
                                        }
                                    }
                                }
                                break;
                            }
                        }
                        // Runs for every sample track, trimmed or not.
                        track.getSound_sculper().SetEnvelopeLength();
                    }
                }
            }

            @Override
            public Void call() {
                fixTrims(loopNative, loopData);

                return null;
            }
        }

    }

    /**
     * Copies the current engine loop into the project's edit LoopInfo and returns that same
     * object. With removeEmptyItems true, empty tracks and events past the loop end are removed
     * from the engine first. Tracks without a real sample id are reported and skipped; when none
     * remains, hasError is set and null returned. The loop's effect chain is stored as one
     * KeySettings per active key.
     */
    public LoopInfo collectLoopData(boolean removeEmptyItems)
    {
        if (removeEmptyItems) {
            // Removal changes the engine loop itself, not only the snapshot.
            projectState.nativeGroup.removeEmptyTracks();
            projectState.nativeGroup.removeEventsPastEnd();
        }

        List<Track> listOfTracks = new ArrayList<Track>();
        if (projectState.getCurrentTracks() != null)
        {
            for (TrackNative track : projectState.getCurrentTracks())
            {
                // buildTrackData parses the real sample id as a number, so tracks without one are
                // reported and left out.
                if ((track.GetRealSampleId() == null) || (track.GetRealSampleId().length() <= 0))
                {
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("Search420420 Error getting track from Track native Real sample id = empty, track name = " + track.GetSampleName()));
                    continue;
                }
                // removeAll false and doCheck equal to removeEmptyItems only affect unused-sample
                // pruning in buildTrackData.
                listOfTracks.add(buildTrackData(track, false, removeEmptyItems));
            }
        }
        if (listOfTracks.size() == 0)
        {
            hasError = true;
            debugLog = "Set LoopNative to LD tracks size == 0";
            return null;
        }

        projectState.getEditLoop().setTracks(listOfTracks);
        LoopInfo ld = projectState.getEditLoop();

        LoopNative ln = projectState.getCurrentLoop();

        ld.setMeasures(ln.getLoopMeasures());
        List<KeySettings> listKeySettings = new ArrayList<>();

        int fxOrderCnt = ln.getFxChannel().GetFXOrderCnt();
        if (fxOrderCnt > 0) {
            // GetKeys fills the array with effect keys, and -1 marks an empty slot. Example: [2,
            // -1, 5] keeps keys 2 and 5, in that order.
            float[] keyArray = new float[fxOrderCnt];
            ln.getFxChannel().GetKeys(keyArray, fxOrderCnt);
            ArrayList<Integer> keysList = new ArrayList<>();

            for (int i = 0; i < fxOrderCnt; ++i) {
                if (keyArray[i] != -1.0F) {
                    keysList.add((int)keyArray[i]);
                }
            }

            for (Integer key : keysList)
            {
                // A key with no processor is left out of the stored settings.
                BaseProcessor proc = ln.getFxChannel().getProcessor(key);
                if (proc != null) {
                    int state_cnt = proc.GetCnt();
                    float[] state_array = new float[state_cnt];
                    proc.GetState(state_array, state_cnt);
                    List<Float> initStateList = new ArrayList<>();

                    for (int i = 0; i < state_cnt; ++i)
                    {
                        float val = state_array[i];
                        // Non-finite values are stored as 0, so the saved state holds no NaN or
                        // infinity.
                        if (Float.isNaN(val) || Float.isInfinite(val)) {
                            val = 0.0F;
                        }
                        initStateList.add(val);
                    }
                    KeySettings ks = new KeySettings();
                    ks.setSettings(initStateList);
                    ks.setKey(key);
                    ks.setCnt(state_cnt);
                    listKeySettings.add(ks);
                }
            }
        }

        ld.setFxSettings(listKeySettings);
        ld.setIsProposed(ln.getIs_proposed());
        // The renderer's fixed sample rate is recorded rather than a value read from the loop.
        ld.setSampleRate(NativeAudioRenderer.SAMPLE_RATE);
        ld.setPosition(ln.getPosition());
        ld.setLoopColorInt(ln.getCustom_color());
        NativeListHelper listHelper = new NativeListHelper();

        ld.setAllowedFeatures(listHelper.getLoopAllowedFeatures(ln));

        return projectState.getEditLoop();
    }

    /**
     * Converts one engine track into a stored Track: ids and names, blob keys, events, volume and
     * pitch values, trims, sculpting state, instrument state by track type, automation targets,
     * linked track ids and effect settings. Some instrument contents raise the group's minimum
     * required version. removeAll and doCheck only gate pruning of unused samples from scaled
     * instruments.
     */
    public Track buildTrackData(TrackNative track, boolean removeAll, boolean doCheck)
    {
        Track trackForList = new Track();
        trackForList.setTrackId(track.getTrack_id());

        String sampleId = track.GetRealSampleId();
        if (sampleId.length() == 0)
        {
            // An empty id is logged first so the report carries the track's other ids;
            // Long.parseLong on it then throws NumberFormatException.
            FirebaseCrashlytics.getInstance().log("About to crash b/c id len is 0.  instr name = " + trackForList.getSampInstrName() + "  og samp id = " + track.getOg_sampleId() + "  norm sample id = " + track.getSampleId() + "  Transfer old samp id = " + track.getTransferOldSampleId());
        }
        trackForList.setSampleId(Long.parseLong(sampleId));
        List<NoteEvent> listOfEvents = buildEvents(track);

        trackForList.setEvents(listOfEvents);
        trackForList.setIndex(track.GetTrackIndex());
        trackForList.setInstrType(track.getInstrType());
        trackForList.setTrackType(track.getTrack_type());
        trackForList.setInstrCode(track.getInstr_code());
        trackForList.setSampName(track.GetSampleName());
        trackForList.setSampInstrName(track.GetSampleInstrName());
        trackForList.setBaseFreq(track.getBase_freq());

        trackForList.setHasSyncFreq(track.getHas_sync_freq());
        trackForList.setIsRec(track.getIsRec());
        trackForList.setIsImport(track.getIsImport());
        String blobKey = track.getSampBlobKey();
        // A null engine key leaves the stored key unset. An empty one is looked up in the sample
        // index for non-recordings with id 10 or more; recordings and built-in ids stay without
        // one.
        if (blobKey != null) {
            if (blobKey.length() > 0) {
                trackForList.setSampBlobKey(track.getSampBlobKey());
            } else if (!track.getIsRec() && trackForList.getSampleId() >= 10L) {
                trackForList.setSampBlobKey(this.lookupBlobKey(trackForList));
            }
        }
        if (track.getSampSku() != null) {
            trackForList.setSampleSku(track.getSampSku());
        }
        else {
            trackForList.setSampleSku(null);
        }
        if (track.getRecBlobKey() != null) {
            trackForList.setRecBlobKey(track.getRecBlobKey());
        }
        trackForList.setIsReversed(track.getIsRev());
        trackForList.setEventsVol(track.getEventsVol());
        trackForList.setEventsBal(track.getEventsBal());
        trackForList.setTrackVol(track.getTrack_vol_af().getValue());
        trackForList.setTrackBal(track.getTrack_bal_af().getValue());
        trackForList.setPitchAdjust(track.getTrack_freq_af().getValue());
        trackForList.setTimeAdjust(track.getTrack_time_af().getValue());
        trackForList.setTrackPitch(track.getTrack_pitch_af().getValue());
        trackForList.setFormantAdjust(track.getTrack_formant_af().getValue());
        trackForList.setHasLockPitch(track.getHas_pitch_lock());
        trackForList.setLockPitchFreq(track.getPitch_lock_freq());
        trackForList.setLockPitchSmooth(track.getPitch_lock_smooth());
        trackForList.setMuted(track.getIsMuted());
        trackForList.setIsTrimmed(track.getIsTrimmed());

        // Untrimmed tracks store zero trim times, so stale values are not kept.
        if (track.getIsTrimmed()) {
            trackForList.setTrimStartTime(track.GetTrimStartTime());
            trackForList.setTrimEndTime(track.GetTrimEndTime());
        }
        else {
            trackForList.setTrimStartTime(0.0F);
            trackForList.setTrimEndTime(0.0F);
        }
        trackForList.setAllowOverlap(track.getAllow_overlap());
        trackForList.setHold(track.getHold());

        trackForList.setSampleSize((long)track.GetSampleSize());
        trackForList.setIsMono(track.getIs_mono());

        NativeListHelper listHelper = new NativeListHelper();
        trackForList.setAllowedFeatures(listHelper.getTrackAllowedFeatures(track));

        int sculperFeatCnt = track.getSound_sculper().GetFeatureCount();
        trackForList.setSoundSculperFeatureCount(sculperFeatCnt);
        float[] sculperState = new float[sculperFeatCnt];
        track.getSound_sculper().GetState(sculperState, sculperFeatCnt);
        List<Float> sculperStateList = new ArrayList<>();
        int i;
        for (i = 0; i < sculperFeatCnt; ++i)
        {
            float val = sculperState[i];
            if (Float.isNaN(val) || Float.isInfinite(val)) {
                val = 0.0F;
            }
            sculperStateList.add(val);
        }
        trackForList.setSoundSculperState(sculperStateList);

        // Types 0, 8 and 1 store their base instrument state.
        if ((track.getTrack_type() == 0) || (track.getTrack_type() == 8) || (track.getTrack_type() == 1)) {

            int featCnt = track.getBaseInstrument().GetFeatureCount();
            trackForList.setInstrFeatureCount(featCnt);
            float[] sampInstrArray = new float[featCnt];
            track.getBaseInstrument().GetState(sampInstrArray, featCnt);
            List<Float> sampState = new ArrayList<>();
            boolean hasValues = false;
            for (i = 0; i < featCnt; ++i)
            {
                float val = sampInstrArray[i];
                if (Float.isNaN(val) || Float.isInfinite(val)) {
                    val = 0.0F;
                }
                sampState.add(val);
                // Any value other than -1 or 0 marks the state as carrying real settings.
                if (val != -1.0F && val != 0.0F) {
                    hasValues = true;
                }
            }
            trackForList.setInstrState(sampState);

            // Example: a minimum version of 120 and any real setting raise it to 126; 130 stays as
            // it is.
            if (hasValues && ((projectState.groupData.getMinRequiredVersion() == null) || (projectState.groupData.getMinRequiredVersion().intValue() < 126))) {
                projectState.groupData.setMinRequiredVersion(126);
            }
            SharedPreferences sharedPrefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            // Only with loop caching turned off in preferences, a type 1 track, removeAll false
            // and doCheck true are unused samples pruned from the scaled instrument.
            if (!sharedPrefs.getBoolean("PrefCacheLoops", true) && track.getTrack_type() == 1 && !removeAll && doCheck) {
                track.GetScaledInstrument().RemoveUnusedSamples();
            }

        }
        else if (track.getTrack_type() == 2)
        {
            int featCnt = track.getBaseInstrument().GetFeatureCount();
            trackForList.setInstrFeatureCount(featCnt);
            float[] baseInstrArray = new float[featCnt];
            track.getBaseInstrument().GetState(baseInstrArray, featCnt);
            List<Float> baseState = new ArrayList<>();
            for (i = 0; i < featCnt; ++i)
            {
                float val = baseInstrArray[i];
                if (Float.isNaN(val) || Float.isInfinite(val)) {
                    val = 0.0F;
                }
                baseState.add(val);
            }
            trackForList.setInstrState(baseState);
        }
        else if (track.getTrack_type() == 7)
        {
            int featCnt = track.getBaseInstrument().GetFeatureCount();
            trackForList.setInstrFeatureCount(featCnt);
            float[] baseInstrArray = new float[featCnt];
            track.getBaseInstrument().GetState(baseInstrArray, featCnt);
            List<Float> baseState = new ArrayList<>();
            for (i = 0; i < featCnt; ++i)
            {
                float val = baseInstrArray[i];
                if (Float.isNaN(val) || Float.isInfinite(val)) {
                    val = 0.0F;
                }
                baseState.add(val);
            }
            trackForList.setInstrState(baseState);
        }
        else if (track.getTrack_type() == 3)
        {
            //Set Automation State values, including dynamically added controller/point values
            if (track.getInstr_code() == NativeAudioEngineConstants.INSTR_AUTOMATION_LFO) {
                AutomationLFOInstrument autoLfoInstr = track.GetAutomationLFOInstrument();
                int featCnt = autoLfoInstr.GetFeatureCount();
                trackForList.setInstrFeatureCount(featCnt);
                float[] autoInstrArray = new float[featCnt];
                autoLfoInstr.GetState(autoInstrArray, featCnt);
                List<Float> autoState = new ArrayList<>();
                for (i = 0; i < featCnt; ++i)
                {
                    float val = autoInstrArray[i];
                    if (Float.isNaN(val) || Float.isInfinite(val)) {
                        val = 0.0F;
                    }
                    autoState.add(val);
                }
                trackForList.setInstrState(autoState);
            }
            else if (track.getInstr_code() == NativeAudioEngineConstants.INSTR_AUTOMATION_CUSTOM) {
                // Custom automation stores its control points in order, copied without the
                // non-finite check.
                AutomationCustomInstrument autoCustomInstr = track.GetAutomationCustomInstrument();

                List<Float> autoState = new ArrayList<>();
                for (i = 0; i < autoCustomInstr.GetCtrlPointsSize(); ++i) {
                    autoState.add(autoCustomInstr.GetNextCtrlPoint(i));
                }

                trackForList.setInstrState(autoState);
            }
            else if (track.getInstr_code() == NativeAudioEngineConstants.INSTR_AUTOMATION_FORMULA) {
                // Formula automation needs minimum version 135; lower or missing values are
                // raised.
                if ((projectState.groupData.getMinRequiredVersion() == null) || (projectState.groupData.getMinRequiredVersion().intValue() < 135)) {
                    projectState.groupData.setMinRequiredVersion(135);
                }
                AutomationFormulaInstrument autoFormulaInstr = track.GetAutomationFormulaInstrument();
                int featCnt = autoFormulaInstr.GetFeatureCount();
                trackForList.setInstrFeatureCount(featCnt);
                float[] autoInstrArray = new float[featCnt];
                autoFormulaInstr.GetState(autoInstrArray, featCnt);
                List<Float> autoState = new ArrayList<>();
                for (i = 0; i < featCnt; ++i)
                {
                    float val = autoInstrArray[i];
                    if (Float.isNaN(val) || Float.isInfinite(val)) {
                        val = 0.0F;
                    }
                    autoState.add(val);
                }

                trackForList.setInstrState(autoState);
            }
            List<TrackInfo> triList = new ArrayList<>();
            // Each automation target is stored as group, loop or track; only track targets keep an
            // index, taken from the target track's id.
            int autoFloatCnt = track.getBaseInstrument().GetTotalAutoFloatCount();
            for (i = 0; i < autoFloatCnt; ++i) {

                TrackInfo ti = new TrackInfo();
                AutoFloat af = track.getBaseInstrument().GetAutoFloat(i);
                ti.setName(af.getName());
                if (af.getIs_group()) {
                    ti.setIsGroup(Boolean.TRUE);
                    ti.setLoop(Boolean.FALSE);
                }
                else if (af.getIs_loop()) {
                    ti.setLoop(Boolean.TRUE);
                    ti.setIsGroup(Boolean.FALSE);
                }
                else {
                    ti.setLoop(Boolean.FALSE);
                    ti.setIsGroup(Boolean.FALSE);
                    ti.setTrackIndex(af.getTrack().getTrack_id());
                }
                triList.add(ti);
            }
            trackForList.setAutomationFloats(triList);
        }
        else if (track.getTrack_type() == 4)
        {
            // A stack track stores the ids of its member tracks; a missing stack instrument leaves
            // them unset.
            TrackStack trackStack = track.GetTrackStackInstrument();
            if (trackStack != null) {
                List<Integer> ids = new ArrayList<>();
                int idCnt = trackStack.GetTrackIdCnt();
                for (i = 0; i < idCnt; ++i) {
                    ids.add(trackStack.GetTrackIdAtIndex(i));
                }
                trackForList.setLinkedTrackIds(ids);
            }
        }
        else if (track.getTrack_type() == NativeAudioEngineConstants.VOCODER_TRK) {
            BaseVocoder vocoder = track.GetBaseVocoderInstrument();
            List<Integer> ids = new ArrayList<>();
            // Order matters: modulator id first, carrier second; buildTrack reads them back by
            // position.
            ids.add(vocoder.GetModulatorTrackId());
            ids.add(vocoder.GetCarrierTrackId());
            trackForList.setLinkedTrackIds(ids);
            int featCnt = vocoder.GetFeatureCount();
            trackForList.setInstrFeatureCount(featCnt);
            List<Float> autoState = new ArrayList<>();
            // A vocoder with no features stores an empty state list.
            if (featCnt > 0) {
                float[] vocodArray = new float[featCnt];
                vocoder.GetState(vocodArray, featCnt);

                for (i = 0; i < featCnt; ++i) {
                    float val = vocodArray[i];
                    if (Float.isNaN(val) || Float.isInfinite(val)) {
                        val = 0.0F;
                    }
                    autoState.add(val);
                }
            }

            trackForList.setInstrState(autoState);
        }

        List<KeySettings> listKeySettings = new ArrayList<>();
        // Same effect snapshot as the loop's, taken from this track's own channel.
        int fxOrderCnt = track.getFxChannel().GetFXOrderCnt();
        if (fxOrderCnt > 0) {
            float[] keyArray = new float[fxOrderCnt];
            track.getFxChannel().GetKeys(keyArray, fxOrderCnt);
            ArrayList<Integer> keysList = new ArrayList<>();

            for (i = 0; i < fxOrderCnt; ++i) {
                if (keyArray[i] != -1.0F) {
                    keysList.add((int)keyArray[i]);
                }
            }

            for (Integer key : keysList)
            {
                BaseProcessor proc = track.getFxChannel().getProcessor(key);
                if (proc != null) {
                    int state_cnt = proc.GetCnt();
                    float[] state_array = new float[state_cnt];
                    proc.GetState(state_array, state_cnt);
                    List<Float> initStateList = new ArrayList<>();

                    for (i = 0; i < state_cnt; ++i)
                    {
                        float val = state_array[i];
                        if (Float.isNaN(val) || Float.isInfinite(val)) {
                            val = 0.0F;
                        }
                        initStateList.add(val);
                    }
                    KeySettings ks = new KeySettings();
                    ks.setSettings(initStateList);
                    ks.setKey(key);
                    ks.setCnt(state_cnt);
                    listKeySettings.add(ks);
                }
            }
        }

        trackForList.setFxSettings(listKeySettings);

        return trackForList;
    }

    /**
     * Copies the events that NativeListHelper's live filter keeps into stored NoteEvents, field by
     * field, in the filter's order.
     */
    private ArrayList<NoteEvent> buildEvents(TrackNative track)
    {
        NativeListHelper listHelper = new NativeListHelper();
        ArrayList<EventNative> eventList = listHelper.getLiveFilteredEvents(track);

        ArrayList<NoteEvent> eventData = new ArrayList<>();

        for (EventNative en : eventList)
        {
            NoteEvent ned = new NoteEvent();
            ned.setStartTime(en.getStart_time());
            ned.setEndTime(en.getEnd_time());
            ned.setVolume(en.getVolume());
            ned.setBalance(en.getBalance());
            ned.setOctave(en.getOctave());
            ned.setNote(en.getNote());
            ned.setNoteIndex(en.getNote_index());
            ned.setFreq(en.getFreq());
            ned.setIsSlide(en.getIs_slide());
            ned.setAutomationPoint(en.getAutomation_point());
            ned.setCubicAutomationCurve(en.getCubic_auto_curve());
            ned.setAutomationCurvePtY1(en.getAutomation_curve_pt_y1());
            ned.setAutomationCurvePtX1(en.getAutomation_curve_pt_x1());
            ned.setAutomationCurvePtY2(en.getAutomation_curve_pt_y2());
            ned.setAutomationCurvePtX2(en.getAutomation_curve_pt_x2());

            eventData.add(ned);
        }
        return eventData;
    }

    /**
     * Linear search of the sample index by sample id; null when the index is unavailable or has no
     * match.
     */
    private String lookupBlobKey(Track track) {
        List<SampleFile> index = this.loadSampleIndex();
        if (index != null) {
            for (SampleFile samp : index) {
                if (samp.getId().longValue() == track.getSampleId().longValue()) {
                    return samp.getBlobKey();
                }
            }
        }
        return null;
    }

    /**
     * Returns the app's sample index, reading it from an encrypted file in the data directory when
     * the app holds none. The file is decrypted with AES in CBC mode using key and IV strings from
     * Umm, then parsed with Gson through SampleListDeserializer. A read or decrypt failure leaves
     * an empty list, which is still handed to app.setSampleList.
     */
    private List<SampleFile> loadSampleIndex() {
        if (app.getSampleList() != null) {
            return app.getSampleList();
        }

        String decrypted = null;
        List<SampleFile> sampleFileList = new ArrayList<>();
        File inFile = new File(app.getDataPath() + "/BJ5mOJBRik.sd");
        // Without the file, null is returned and nothing is stored in the app.
        if (!inFile.exists()) {
            return null;
        }

        try {
            FileInputStream is = new FileInputStream(inFile);
            byte[] bytes = new byte[is.available()];
            is.read(bytes);
            is.close();
            String fPart = Umm.getKey1();
            String mPart = Umm.getIv1();

            // Missing key parts return null without storing anything in the app.
            if ((fPart == null) || (mPart == null)) {
                return null;
            }

            IvParameterSpec iv = new IvParameterSpec(mPart.getBytes("UTF-8"));
            SecretKeySpec keySpec = new SecretKeySpec(fPart.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);

            byte[] data = cipher.doFinal(bytes);
            if (data == null) {
                return null;
            }
            decrypted = new String(data, Charset.forName("UTF-8"));
        } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException |
                IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        if (decrypted != null) {
            Type sampleType = new com.google.gson.reflect.TypeToken<List<SampleFile>>() {}.getType();
            sampleFileList = new com.google.gson.GsonBuilder().registerTypeAdapter(sampleType, new SetupScaleInstrHelper.SampleListDeserializer()).create().fromJson(decrypted, sampleType);
        }
        app.setSampleList(sampleFileList);

        return sampleFileList;
    }

    /**
     * Downloads the samples of a single loop before loadCachedLoop rebuilds it. It starts a fresh
     * sampleFiles map, queues the same kinds of tracks as collectSamples, and sends everything in
     * one request, without batching or registration in pendingCalls.
     */
    private void fetchLoopSamples(LoopInfo loop) {
        sampleFiles = new HashMap<>();
        List<String> blobKeys = new ArrayList<>();
        List<String> sampleIds = new ArrayList<>();
        for (Track track : loop.getTracks()) {
            if ((track.getSampBlobKey() == null) && (track.getRecBlobKey() == null) || (track.getSampleId() <= 3000L) || (track.getTrackType().intValue() == 1) || (track.getTrackType().intValue() == 8)) {
                if (track.getTrackType().intValue() == 1) {
                    progressMessage = context.getString(R.string.loading_sample_data);
                    SetupScaleInstrHelper sih = new SetupScaleInstrHelper(context, track, null, track.getSampName(), null, isOwnerFlag);
                    sih.setTrackList(stackTracksByLoop.containsKey(loop) ? stackTracksByLoop.get(loop) : new ArrayList<Track>());
                    Map<String, SampleFile> sampleFileMap = sih.collectSamples();
                    if (sampleFileMap != null) {
                        for (Map.Entry<String, SampleFile> entry : sampleFileMap.entrySet()) {
                            // Samples reported by the helper are deduplicated by id; direct tracks
                            // below by blob key.
                            if (!sampleIds.contains(entry.getKey())) {
                                sampleIds.add(entry.getKey());
                                blobKeys.add(entry.getValue().getBlobKey());
                            }
                        }
                    }
                }
                continue;
            }
            String sampleId = Long.toString(track.getSampleId().longValue());
            File cached = fileCache.findSampleFile(sampleId);
            if (cached != null && cached.exists()) {
                if (!sampleFiles.containsKey(sampleId)) {
                    sampleFiles.put(sampleId, cached);
                }
                continue;
            }
            if (track.getIsRec()) {
                if (!blobKeys.contains(track.getRecBlobKey())) {
                    blobKeys.add(track.getRecBlobKey());
                    sampleIds.add(sampleId);
                }
                continue;
            }
            if (!blobKeys.contains(track.getSampBlobKey())) {
                blobKeys.add(track.getSampBlobKey());
                sampleIds.add(sampleId);
            }
        }
        if (blobKeys.size() > 0) {
            String token = app.getAuthToken();
            // Without a token nothing is fetched, and buildTrack falls back to its per-track
            // sources.
            if (token != null) {
                String blobKeysString = joinList(blobKeys);
                String sampleIdsString = joinList(sampleIds);
                File zipFile = null;
                okhttp3.OkHttpClient client = app.getHttpClient();
                try {
                    String expireTime = app.getExpireTime();
                    okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                            .add("theToken", token)
                            .add("blob-keys", blobKeysString)
                            .add("samp-ids", sampleIdsString)
                            .add("theExpireTime", expireTime)
                            .add("fromWhere", "GLTHGetSingleLoopSampFiles")
                            .build();
                    okhttp3.Response response = client.newCall(new okhttp3.Request.Builder()
                            .url("https://samples.example/ServeBatch2")
                            .post(requestBody)
                            .build()).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Unexpected code " + response);
                    }
                    InputStream stream = response.body().byteStream();
                    String path = Integer.toString(new Random().nextInt(99999)) + "samps.zip";
                    zipFile = new File(context.getCacheDir(), path);
                    OutputStream output = new FileOutputStream(zipFile);
                    com.google.common.io.ByteStreams.copy(stream, output);
                    stream.close();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (zipFile != null) {
                    try (ZipFile zf = new ZipFile(zipFile.getAbsolutePath())) {
                        Enumeration<? extends ZipEntry> entries = zf.entries();
                        while (entries.hasMoreElements()) {
                            ZipEntry entry = entries.nextElement();
                            if (!isPlainFileName(entry.getName())) {
                                continue;
                            }
                            InputStream entryStream = zf.getInputStream(entry);
                            // Caching follows isOwnerFlag alone here, for recordings and samples
                            // alike.
                            File sampleFile = fileCache.cacheSample(entry.getName(), entryStream, isOwnerFlag);
                            if (sampleFile == null) {
                                new StringBuilder().append("Search222 FILE IS NULL BEFORE ADD TO SAMP MAP entry name = ").append(entry.getName());
                            }
                            sampleFiles.put(entry.getName(), sampleFile);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (zipFile != null) {
                    zipFile.delete();
                }
            }
        }
    }

    /**
     * Uploads one encoded recording in two requests: the first returns a destination as plain
     * text, the second posts the file as multipart audio/ogg there and returns JSON whose blobKey
     * is the result. A missing token, bad status, I/O or JSON error sets hasError, records a
     * reason in debugLog and returns null.
     */
    private String uploadRecording(File path, okhttp3.OkHttpClient client) {
        try {
            String token = app.getAuthToken();
            if (token == null) {
                hasError = true;
                if (debugLog == null || debugLog.length() == 0) {
                    debugLog = "Upload recordings token is null";
                }
                return null;
            }
            String userName = this.app.getUserName();
            okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                    .add("theToken", token)
                    .add("theUserName", userName)
                    .build();
            okhttp3.Response response = client.newCall(new okhttp3.Request.Builder()
                    .url("https://samples.example/Upload")
                    .post(body)
                    .build()).execute();
            if (!response.isSuccessful()) {
                hasError = true;
                debugLog = "Upload Recording Error Pt 1 response = " + response.toString();
                response.close();
                throw new IOException("Unexpected code " + response);
            }
            response.headers();
            String uploadUrl = response.body().string();
            okhttp3.MultipartBody formBody = new okhttp3.MultipartBody.Builder()
                    .setType(okhttp3.MultipartBody.FORM).addFormDataPart("file", path.getName(),
                            okhttp3.RequestBody.create(path, okhttp3.MediaType.parse("audio/ogg")))
                    .addFormDataPart("theUsername", userName).build();
            okhttp3.Response uploadResponse = client.newCall(new okhttp3.Request.Builder()
                    .url(uploadUrl)
                    .post(formBody)
                    .build()).execute();
            if (!uploadResponse.isSuccessful()) {
                hasError = true;
                debugLog = "Upload Recording Error Pt 2 response = " + uploadResponse.toString();
                uploadResponse.close();
                throw new IOException("Search222 failed to upload recording " + uploadResponse);
            }
            String JSONString = uploadResponse.body().string();
            return new JSONObject(JSONString).getString("blobKey");
        } catch (IOException | JSONException e) {
            hasError = true;
            debugLog = "Upload Recording Error Pt 3 e = " + e.toString();
            new StringBuilder().append("Search222 Failed to upload recordings e = ").append(e.toString());
            return null;
        }
    }

    /**
     * Lowers the recording count sent with the edit by recordingOffset, never below 0. Example:
     * count 5 with offset 2 sends 3; count 1 with offset 2 sends 0. Applies only after
     * uploadRecordings found recordings to process.
     */
    private void clampRecOffset(GroupLoopEdit gle) {
        if (hasRecordings) {
            int offset = gle.getUserData().getRecordingCount().intValue() - recordingOffset;
            if (offset < 0) {
                offset = 0;
            }
            gle.getUserData().setRecordingCount(offset);
        }
    }

    /**
     * Encodes each recording track whose blob key is missing or shorter than 5 characters into an
     * ogg file and, unless noNetworkDialog is true, uploads it and stores the returned key on both
     * the Track and the engine track. An encode failure stops the pass over tracks; other failures
     * set hasError and move on.
     */
    private void uploadRecordings(boolean noNetworkDialog) {
        // This local only decides whether an HTTP client is fetched; the field of the same name is
        // set further down.
        boolean hasRecordings = false;
        for (Track track : loopData.getTracks()) {
            if (track.getIsRec()) {
                hasRecordings = true;
                break;
            }
        }
        okhttp3.OkHttpClient client = hasRecordings ? app.getHttpClient() : null;
        for (Track track : loopData.getTracks()) {
            if (track.getIsRec() && (track.getRecBlobKey() == null || track.getRecBlobKey().length() < 5)) {

                this.hasRecordings = true;
                // A key that was null or empty counts toward recordingOffset and gets the
                // placeholder '-1', so a second pass does not count it again.
                if (track.getRecBlobKey() == null || track.getRecBlobKey().length() == 0) {
                    recordingOffset++;
                    track.setRecBlobKey("-1");
                }
                // The WAV intermediate goes to the cache directory and the ogg result to the
                // recordings directory as rec_<id>.ogg; an old result is deleted first.
                File path = new File(this.context.getApplicationContext().getCacheDir(), track.getSampleId() + "_rec.smp");
                String label = "rec_" + Long.toString(track.getSampleId().longValue());
                File destFile = new File(app.getRecordingsDir() + "/" + label + ".ogg");
                if (destFile.exists()) {
                    destFile.delete();
                }
                String sampleId = Long.toString(track.getSampleId().longValue());
                new StringBuilder().append("Search22244 Sample id = ").append(sampleId).append("   has sample = ").append(JNISampleManager.hasSample(sampleId));
                AudioBuffer audioBuffer = JNISampleManager.getSample(sampleId);
                if (audioBuffer != null) {
                    // The engine's buffer is cloned before it is written out.
                    AudioBuffer clone = audioBuffer.clone();
                    clone.writeWavToFile(path.getAbsolutePath());
                    EncodeVorbis vorbEncode = new EncodeVorbis();
                    // The intermediate WAV is scheduled for removal when the process exits.
                    path.deleteOnExit();
                    if (!vorbEncode.Encode(path.getAbsolutePath(), destFile.getAbsolutePath(), clone.getAmountOfChannels(), NativeAudioRenderer.SAMPLE_RATE, false, 10)) {
                        this.hasError = true;
                        this.debugLog = "Error encoding recordings";
                        return;
                    }
                    // The stored sample size becomes the encoded file's size.
                    track.setSampleSize(destFile.length());
                    if (app.isLoggedIn() && !noNetworkDialog) {
                        // Uploads only for a logged-in user; the file is first copied to a cache
                        // name built from the user id and sample id, which becomes the uploaded
                        // file name.
                        File gcsFile = new File(context.getCacheDir(), "rec_" + app.getCurrentUserId() + "_" + Long.toString(track.getSampleId().longValue()));
                        try {
                            fileCache.copyFile(destFile, gcsFile);
                        } catch (IOException e) {
                            new StringBuilder().append("Search455 Error copying file e = ").append(e.toString());
                        }
                        String recBlobKey;
                        if (gcsFile.exists() && gcsFile.length() > 0L) {
                            recBlobKey = uploadRecording(gcsFile, client);
                        }
                        else {
                            debugLog = "Gcs File does not exist";
                            recBlobKey = null;
                        }
                        // On success the key goes to the stored and the engine track; otherwise
                        // the key becomes empty and the upload is marked failed.
                        if (recBlobKey != null) {
                            track.setRecBlobKey(recBlobKey);
                            TrackNative tn = nativeLoop.GetTrackWithSampleId(sampleId);
                            if (tn != null) {
                                tn.setRecBlobKey(recBlobKey);
                            }
                        } else {
                            track.setRecBlobKey("");
                            this.hasError = true;
                            if (this.debugLog == null || this.debugLog.length() == 0) {
                                this.debugLog = "Upload recordings recBlob Key is null";
                            }
                        }
                    }
                } else {
                    hasError = true;
                    debugLog = "Upload Recordings Audio Buffer is null";
                }
            }
        }
    }

    /**
     * Builds the given LoopInfo into a new engine loop that becomes the current loop at
     * masterLoopVol, with the current user as editor. Tracks are built with their events, sample
     * tracks get adjustment and trim checks, events are registered, and recordings whose blob key
     * is not among the user's stored samples get a new sample id and are saved locally. Automation
     * and track links are applied last.
     */
    public void loadLoopIntoEngine(LoopInfo loopData, float masterLoopVol)
    {
        active = true;
        // A fresh map means files from an earlier load are not reused.
        sampleFiles = new HashMap<>();

        LoopNative ln = buildLoopNative(loopData, null);
        if (!active) {
            return;
        }

        ln.SetLoopVolume(masterLoopVol);

        ln.setIsCurrentLoop(true);
        ln.setNever_cache(false);
        loopData.setEditorId(app.getCurrentUserId());

        LinkFlags linkFlags = new LinkFlags();
        for (Track track : loopData.getTracks()) {
            if (!active) {
                return;
            }
            TrackNative tn = buildTrack(track, ln, -1, linkFlags, false);
            if (!active) {
                return;
            }

            if (track.getEvents() != null) {
                for (NoteEvent noteEvent : track.getEvents()) {
                    if (!active) {
                        return;
                    }
                    applyEvent(noteEvent, tn, true);
                    if (!active) {
                        return;
                    }
                }
            }
            int trackType = tn.getTrack_type();

            if ((trackType == 0) || (trackType == 8)) {
                // The return value tells whether the adjustment reset the sample; only then is the
                // envelope length refreshed below.
                boolean wasReset = tn.ApplySampleAdjustment(false);

                // Trim times are reapplied and clamped as in TrimFixCallable; invalid ones are
                // dropped and reported.
                if (tn.getIsTrimmed() && (ln.getApp_version() >= 101)) {
                    tn.SetTrimStartTime(track.getTrimStartTime());
                    tn.SetTrimEndTime(track.getTrimEndTime());

                    if (!tn.getIsMissing()) {
                        int len = tn.GetSampleLength();
                        int trimStart = tn.GetTrimStart();
                        int trimEnd = tn.GetTrimEnd();

                        if (len > 0 && trimEnd > len) {
                            tn.SetTrimEndTime(NativeAudioEngine.offsetToTime(tn.GetSampleLength()));
                            trimEnd = len;
                        }

                        if (trimStart < 0) {
                            tn.SetTrimStartTime(0.0F);
                            trimStart = 0;
                        }

                        if (len > 0) {
                            if ((trimStart >= len) || (trimStart > trimEnd)) {
                                new StringBuilder().append("Search45 Trim timing is off for project = ").append(projectState.groupData.getGroupName()).append("  for loop = ").append(ln.getLoopName()).append("  track = ").append(track.getSampName()).append("  Start time = ").append(track.getTrimStartTime()).append("  end time = ").append(track.getTrimEndTime())
                                        .append("  len = ").append(len).append("  track nateive trim start = ").append(tn.GetTrimStart()).append("  trim end = ").append(tn.GetTrimEnd()).append("  track index = ").append(ln.GetTrackIndex(tn));
                                tn.setIsTrimmed(false);
                                tn.SetTrimStart(0);
                                tn.SetTrimEnd(0);

                                projectState.trimErrors = projectState.trimErrors + context.getString(R.string.loop) + ": " + ln.getLoopName() + "\n" + context.getString(R.string.track) + ": " + track.getSampName() + "\n\n";
                                FirebaseCrashlytics.getInstance().recordException(new Throwable("Trim timing is off for project = " + projectState.groupData.getGroupName() + "  for loop = " + ln.getLoopName() + "  track = " + track.getSampName() + "  Start time = " + track.getTrimStartTime() + "  end time = " + track.getTrimEndTime()));
                            }
                        }
                    }
                }

                if (wasReset) {
                    tn.getSound_sculper().SetEnvelopeLength();
                }
            }
        }

        if (!active) {
            return;
        }
        ln.RegisterAllEvents();
        ln.setIsCurrentLoop(true);
        this.loopData = loopData;
        UserSamples userSamples = null;
        for (TrackNative track : projectState.getCurrentTracks()) {
            if (track.getIsRec()) {
                // The user's stored samples are fetched when a recording is met and then reused;
                // while the fetch fails or there is no API client they stay null, and
                // hasRecordingBlob then gives false.
                if ((this.app.getApiClient() != null) && (userSamples == null) && (this.app.getUserProfile().getUserSamplesId() != null)) {
                    try {
                        userSamples = this.app.getApiClient().newGetUserSamplesData(this.app.getUserProfile().getUserSamplesId()).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!active) {
                    return;
                }
                // A recording not found among stored samples gets an empty blob key and, when the
                // engine holds its audio, is cloned under a new sample id and saved locally, so
                // uploadRecordings later treats it as a new recording.
                if ((track.getRecBlobKey() == null) || (track.getRecBlobKey().length() < 5) || !this.hasRecordingBlob(userSamples, track.getRecBlobKey())) {
                    track.setRecBlobKey("");
                    SampleIdGenerator gen = new SampleIdGenerator();
                    String newIdString = Long.toString(gen.newSampleId());
                    if (JNISampleManager.hasSample(track.GetRealSampleId())) {
                        JNISampleManager.makeSampleClone(newIdString, JNISampleManager.getSample(track.GetRealSampleId()));
                        track.SetRealSampleId(newIdString);
                        if (!active) {
                            return;
                        }
                        RecordingSaveTask rst = new RecordingSaveTask(context, track, false, null);
                        rst.saveRecording();
                    }
                }
            }
        }

        if (!active) {
            return;
        }
        if (linkFlags.attachAutomation) {
            ln.AttachLoopsTmpAutomatableValues();
        }
        if (linkFlags.linkTracks) {
            ln.SetLinkedTracks();
        }

        autoFloats.clear();
        ln.HandleLinkingTracks();
        projectState.nativeGroup.SetCopyEditLoopToSongEvents(ln);
    }

    /**
     * Creates a new engine loop, or resets an existing one except for its cache, and copies the
     * loop-level fields from ld: id, names, measures, dates, type, play type, version, position,
     * colour, flags, allowed features and effect settings. It also rebuilds the loop's stack-track
     * list. A reused loop keeps its volume and is locked during the rebuild; each return unlocks
     * it.
     */
    public LoopNative buildLoopNative(LoopInfo ld, LoopNative existingNativeLoop) {
        boolean cached = existingNativeLoop != null;
        LoopNative nativeLoop = (!cached) ? projectState.createLoopNative(false) : existingNativeLoop;

        if (cached) {
            float masterLoopVol = nativeLoop.GetLoopVolume();
            nativeLoop.ResetAllButCache();
            nativeLoop.Lock();
            nativeLoop.SetLoopVolume(masterLoopVol);
        }

        // A cancel here returns the loop with only its reset applied.
        if (!active) {
            nativeLoop.Unlock();
            return nativeLoop;
        }

        if (ld.getId() != null) {
            nativeLoop.setLoopId(Long.toString(ld.getId().longValue()));
        }

        nativeLoop.setLoopName(ld.getLoopName());
        nativeLoop.setUserName(ld.getUserName());
        if (ld.getOriginalCreator() != null) nativeLoop.setOriginalCreator(ld.getOriginalCreator());

        nativeLoop.SetLoopMeasures(ld.getMeasures());
        // A missing creation date is reported and replaced with the current time before use.
        if (ld.getDateCreated() == null) {
            String msg = "Crash would have happened here with date created == null groupname = " + projectState.groupData.getGroupName() + " loop name = " + ld.getLoopName();
            FirebaseCrashlytics.getInstance().recordException(new Throwable(msg));
            ld.setDateCreated(System.currentTimeMillis());
        }
        nativeLoop.setDateCreated(Long.toString(ld.getDateCreated().longValue()));

        nativeLoop.setType((ld.getType() != null) ? ld.getType().intValue() : 0);
        // Loops from before version 112, or without a version, take their play type from the
        // one-shot flag: one-shot gives 1, anything else 0.
        if ((ld.getAppVersion() == null) || (ld.getAppVersion().intValue() < 112)) {
            nativeLoop.setPlayType(((ld.getIsOneShot() == null) || !ld.getIsOneShot().booleanValue()) ? 0 : 1);
        } else {
            nativeLoop.setPlayType((ld.getPlayType() != null) ? ld.getPlayType().intValue() : 0);
        }
        nativeLoop.setOffline_action(ld.getOfflineAction());
        nativeLoop.setEdit_version((ld.getEditVersion() != null) ? ld.getEditVersion().intValue() : 0);
        nativeLoop.setIs_proposed(ld.getIsProposed());
        if (ld.getAppVersion() != null) {
            nativeLoop.setApp_version(ld.getAppVersion());
        }
        // A null position or -1 leaves the engine's own position.
        if ((ld.getPosition() != null) && (ld.getPosition().intValue() != -1)) {
            nativeLoop.setPosition(ld.getPosition());
        }

        // The loop matching the autosave is marked restored and current and gets no cache setup;
        // other new loops set up caching with the group's setting, while reused loops keep theirs.
        if ((projectState.autoSavedLoop != null) && (projectState.autoSavedLoop.getId().longValue() == ld.getId().longValue())) {
            nativeLoop.setIs_restored(true);
            new StringBuilder().append("Search2223 AutoSaved loop setting to current loop loop name = ").append(nativeLoop.getLoopName()).append("  id = ").append(nativeLoop.getLoopId());
            nativeLoop.setIsCurrentLoop(true);
        } else if (!cached) {
            nativeLoop.SetupLoopCache(projectState.nativeGroup.GetCacheLoops(), false);
        }

        if (ld.getIsSaved() != null) {
            nativeLoop.setIs_saved(ld.getIsSaved());
        }
        // Custom colours apply from version 112 on; otherwise -2 is set.
        if ((ld.getLoopColorInt() != null) && ((ld.getAppVersion() != null) && (ld.getAppVersion().intValue() >= 112))) {
            nativeLoop.setCustom_color(ld.getLoopColorInt());
        } else {
            nativeLoop.setCustom_color(-2);
        }
        if (ld.getNeverCache() != null) {
            nativeLoop.setNever_cache(ld.getNeverCache());
        }
        // Loops used by a locked song event are flagged so loadLoop always builds them in full.
        nativeLoop.setDo_not_reduce(this.isDoNotReduce(ld.getId()));

        if (ld.getAllowedFeatures() != null) {
            for (Integer val : ld.getAllowedFeatures()) {
                nativeLoop.AddAllowedFeature(val);
            }
        }

        if (!active) {
            nativeLoop.Unlock();
            return nativeLoop;
        }
        FXChannel fxChannel = nativeLoop.getFxChannel();
        List<KeySettings> keySettings = ld.getFxSettings();

        if (keySettings != null) {
            for (KeySettings ksSrc : keySettings) {
                // Copies getCnt values per key into the loop's effect channel; a key the channel
                // rejects sets the project's fx error flag.
                float[] state = new float[ksSrc.getCnt().intValue()];
                for (int i = 0; i < ksSrc.getCnt().intValue(); ++i) {
                    state[i] = ksSrc.getSettings().get(i);
                }
                boolean success = fxChannel.setFXWithVals(ksSrc.getKey(), state, nativeLoop.getApp_version());
                if (!success) {
                    this.projectState.hasFxError = true;
                }
            }
        }

        if (!active) {
            nativeLoop.Unlock();
            return nativeLoop;
        }

        // The list for this LoopInfo is cleared and refilled from its STACK_TRK tracks in track
        // order.
        if (this.stackTracksByLoop.containsKey(ld)) {
            this.stackTracksByLoop.get(ld).clear();
        }
        if (ld.getTracks() != null) {
            for (Track trackValue : ld.getTracks()) {
                if (trackValue.getTrackType().intValue() == NativeAudioEngineConstants.STACK_TRK) {
                    if (!this.stackTracksByLoop.containsKey(ld)) {
                        List<Track> stackTracks = new ArrayList<>();
                        stackTracks.add(trackValue);
                        this.stackTracksByLoop.put(ld, stackTracks);
                        continue;
                    }
                    this.stackTracksByLoop.get(ld).add(trackValue);
                }
            }
        }

        nativeLoop.Unlock();
        return nativeLoop;
    }

    /**
     * Adds one stored Track to an engine loop, appended when trackIndex is -1 and otherwise
     * inserted there, and configures it. Type 0 tracks get audio from built-in ids, the sample
     * manager, sampleFiles, the cache, a single download or the SKU path; other types set
     * instrument, automation, stack or vocoder state. Effects and sculpting follow, and type 1
     * tracks load their scaled instrument last. Returns null only when the engine gives no track.
     */
    public TrackNative buildTrack(Track trackValue, LoopNative nativeLoop, int trackIndex, LinkFlags linkFlags, boolean com_new) {
        TrackNative trackNative = trackIndex == -1 ? projectState.addTrack(nativeLoop) : projectState.insertTrack(nativeLoop, trackIndex);

        // No track could be added, so nothing else is configured.
        if (trackNative == null) {
            return null;
        }
        // Old LFO tracks flagged as custom are converted to custom automation tracks
        if ((trackValue.getInstrCode().intValue() == 1006) && (trackValue.getInstrState() != null) && (trackValue.getInstrState().size() > 0) && (trackValue.getInstrState().get(0).floatValue() == 1.0F)) {
            trackValue.setSampleId((long) NativeAudioEngineConstants.INSTR_AUTOMATION_CUSTOM);
            trackValue.setSampName(context.getString(R.string.automation_custom));
            trackValue.setInstrCode(1023);

            List<Float> saveCustomValues = new ArrayList<>();
            // Drops the first 8 state values and keeps only the custom points after them. Example:
            // a state of 10 values keeps the last 2.
            for (int i = 8; i < trackValue.getInstrState().size(); ++i) {
                saveCustomValues.add(trackValue.getInstrState().get(i));
            }

            trackValue.setInstrState(saveCustomValues);
        }

        // Only appended tracks take the stored id; inserted ones keep the id insertTrack gave
        // them, so a duplicate does not reuse its source's id.
        if (trackIndex == -1) {
            trackNative.setTrack_id(trackValue.getTrackId());
        }

        trackNative.setSampleId(Long.toString(trackValue.getSampleId().longValue()));
        trackNative.setInstrType(trackValue.getInstrType());
        trackNative.setTrack_type(trackValue.getTrackType());
        // The instrument is set from its code first, so the state copies below target it.
        trackNative.SetInstrWithCode(trackValue.getInstrCode(), true);
        trackNative.setHas_sync_freq(trackValue.getHasSyncFreq());
        if (trackValue.getHasSyncFreq()) {
            trackNative.SetBaseFreq(trackValue.getBaseFreq());
        }

        if (trackValue.getSampInstrName() != null) {
            trackNative.SetSampleInstrName(trackValue.getSampInstrName());
        }
        trackNative.setIsRec(trackValue.getIsRec());
        if ((trackValue.getRecBlobKey() != null) && (trackValue.getRecBlobKey().length() > 0)) {
            trackNative.setRecBlobKey(trackValue.getRecBlobKey());
        }
        if (trackValue.getSampBlobKey() != null) {
            trackNative.setSampBlobKey(trackValue.getSampBlobKey());
        }

        trackNative.SetSampleName(trackValue.getSampName());
        // Version gates: SKU from 124, import flag from 126, trims as times from 85 and as raw
        // offsets before, overlap from 102 with true as default, hold from 107 with false as
        // default.
        if ((nativeLoop.getApp_version() >= 124) && (trackValue.getSampleSku() != null)) {
            trackNative.setSampSku(trackValue.getSampleSku());
        } else {
            trackNative.setSampSku("");
        }
        if ((nativeLoop.getApp_version() >= 126) && (trackValue.getIsImport() != null)) {
            trackNative.setIsImport(trackValue.getIsImport());
        }
        if (trackValue.getIsMono() != null) {
            trackNative.setIs_mono(trackValue.getIsMono());
        }

        trackNative.setIsRev(trackValue.getIsReversed());
        trackNative.setIsTrimmed(trackValue.getIsTrimmed());
        if (trackValue.getIsTrimmed()) {
            if (nativeLoop.getApp_version() >= 85) {
                trackNative.SetTrimStartTime(trackValue.getTrimStartTime());
                trackNative.SetTrimEndTime(trackValue.getTrimEndTime());
            } else {
                trackNative.SetTrimStart(trackValue.getTrimStart());
                trackNative.SetTrimEnd(trackValue.getTrimEnd());
            }
        }
        if ((nativeLoop.getApp_version() >= 102) && (trackValue.getAllowOverlap() != null)) {
            trackNative.setAllow_overlap(trackValue.getAllowOverlap());
        } else {
            trackNative.setAllow_overlap(true);
        }

        if ((nativeLoop.getApp_version() >= 107) && (trackValue.getHold() != null)) {
            trackNative.setHold(trackValue.getHold());
        } else {
            trackNative.setHold(false);
        }

        if (trackValue.getAllowedFeatures() != null) {
            for (Integer val : trackValue.getAllowedFeatures()) {
                trackNative.AddAllowedFeature(val);
            }
        }

        trackNative.setEventsVol(trackValue.getEventsVol());
        trackNative.setEventsBal(trackValue.getEventsBal());
        trackNative.setMuted(trackValue.getMuted());

        trackNative.getTrack_vol_af().SetValue(trackValue.getTrackVol());
        trackNative.getTrack_bal_af().SetValue(trackValue.getTrackBal());
        trackNative.getTrack_freq_af().SetValue(trackValue.getPitchAdjust());
        trackNative.getTrack_time_af().SetValue(trackValue.getTimeAdjust());
        trackNative.getTrack_pitch_af().setValue(trackValue.getTrackPitch());
        trackNative.getTrack_formant_af().SetValue(trackValue.getFormantAdjust());
        trackNative.setHas_pitch_lock(trackValue.getHasLockPitch());
        trackNative.setPitch_lock_freq(trackValue.getLockPitchFreq());
        trackNative.setPitch_lock_smooth(trackValue.getLockPitchSmooth());

        if (trackValue.getTrackType().intValue() == 0)
        {
            // Ids below 10 are built-in samples; loadDefaultSample handles 0 to 4.
            if (trackValue.getSampleId() < 10L) {
                if (!active) {
                    return trackNative;
                }

                loadDefaultSample(trackNative);
                if (com_new) {
                    // With com_new the sample adjustment is applied at once; loaders instead
                    // adjust sample tracks after adding events.
                    trackNative.ApplySampleAdjustment(false);
                }
                if (trackValue.getHasSyncFreq()) {
                    trackNative.SetBaseFreq(trackValue.getBaseFreq());
                }
            } else if (trackValue.getSampleId() >= 10L) {
                File inFile = null;
                // Nothing is loaded when the sample manager already holds this id, for example
                // from another loop.
                if (!JNISampleManager.hasSample(Long.toString(trackValue.getSampleId().longValue()))) {
                    if (!active) {
                        return trackNative;
                    }
                    // Recordings use the recording key and the 'rec_' cache key, regular samples
                    // the sample key and the plain id.
                    String blobKeyToUse = (trackValue.getIsRec()) ? trackValue.getRecBlobKey() : trackValue.getSampBlobKey();
                    String cacheKey = (trackValue.getIsRec()) ? "rec_" + Long.toString(trackValue.getSampleId().longValue()) : Long.toString(trackValue.getSampleId().longValue());

                    // Sources in order: sampleFiles, the local cache, a download by blob key, then
                    // the SKU path; a cache hit with content is added to sampleFiles for later
                    // tracks.
                    File cached = (sampleFiles.containsKey(cacheKey)) ? sampleFiles.get(cacheKey) : fileCache.findSampleFile(cacheKey);
                    if (cached != null && cached.exists() && (cached.length() > 0L) && !sampleFiles.containsKey(cacheKey)) {
                        sampleFiles.put(cacheKey, cached);
                    }

                    if (sampleFiles != null && sampleFiles.containsKey(cacheKey)) {
                        inFile = sampleFiles.get(cacheKey);
                    } else if ((blobKeyToUse != null) && (blobKeyToUse.length() > 0)) {
                        if (!active) {
                            return trackNative;
                        }
                        if ((blobKeyToUse.length() == 0) && !trackValue.getIsRec()) {
                            blobKeyToUse = lookupBlobKey(trackValue);
                        }

                        String token = app.getAuthToken();
                        if (blobKeyToUse == null || token == null) {
                            inFile = null;
                        } else {
                            okhttp3.OkHttpClient client = app.getHttpClient();

                            try {
                                String expireTime = app.getExpireTime();
                                okhttp3.FormBody body = new okhttp3.FormBody.Builder()
                                        .add("theToken", token)
                                        .add("blob-key", blobKeyToUse)
                                        .add("theExpireTime", expireTime)
                                        .add("fromWhere", "GLTHHandleTrack")
                                        .build();
                                okhttp3.Call call = client.newCall(new okhttp3.Request.Builder()
                                        .url("https://samples.example/Serve2")
                                        .post(body)
                                        .build());

                                // Registered so a cancel can abort this download while it waits.
                                pendingCalls.add(call);
                                okhttp3.Response response = call.execute();
                                pendingCalls.remove(call);

                                if (response.isSuccessful()) {
                                    InputStream stream = response.body().byteStream();
                                    // Recordings are cached only for owners; other samples always.
                                    boolean isAllowed = isOwnerFlag || !trackValue.getIsRec();
                                    inFile = fileCache.cacheSample(cacheKey, stream, isAllowed);
                                } else {
                                    new StringBuilder().append("Search45 Failed to get sample from backend.  Track is rec = ").append(trackValue.getIsRec()).append("  rec blob = ").append(trackValue.getRecBlobKey()).append("  Exception = ").append(response.toString());
                                    inFile = null;
                                }
                                response.close();
                            } catch (IOException e) {
                                new StringBuilder().append("Search45 get Sample from backend failed with error = ").append(e.toString());
                                inFile = null;
                            }
                        }
                    } else if ((trackNative.getSampSku() != null) && (trackNative.getSampSku().length() > 0)) {
                        // Without a blob key, a SKU that names a file or content URI is copied and
                        // used; failure marks the track missing with code 10031.
                        inFile = resolveFile(trackNative.getSampSku());
                        if (inFile == null) {
                            debugLog += "  GLTH Failed OGGBlobKey is null trackName = " + trackValue.getSampName() + "  loop name = " + nativeLoop.getLoopName()
                                    + "  is rec = " + trackValue.getIsRec() + "   project name = " + projectState.groupData.getGroupName() + "  userName = " + app.getUserName() + "\n";
                            new StringBuilder().append("Search22244 ").append(debugLog);
                            trackNative.setIsMissing(true);
                            errorCode = " 10031";
                        }
                    } else {
                        // No key and no SKU: the track is missing with code 1003.
                        debugLog += "GLTH Failed OGGBlobKey is null trackName = " + trackValue.getSampName() + "  loop name = " + nativeLoop.getLoopName() + "  is rec = " + trackValue.getIsRec()
                                + "   project name = " + projectState.groupData.getGroupName() + "  userName = " + app.getUserName() + "\n";
                        new StringBuilder().append("Search22244 ").append(debugLog);
                        trackNative.setIsMissing(true);
                        errorCode = " 1003";
                        inFile = null;
                    }
                }

                if (!active) {
                    return trackNative;
                }

                // Decodes the file into the sample manager under the sample id unless it is
                // already there. Mono decoding needs the track's mono flag and the mono
                // preference, which defaults to on. A non-zero decode result is only logged; the
                // track is not marked missing.
                if (inFile != null || JNISampleManager.hasSample(Long.toString(trackValue.getSampleId().longValue()))) {
                    if (!JNISampleManager.hasSample(Long.toString(trackValue.getSampleId().longValue()))) {
                        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                        boolean mono = trackNative.getIs_mono() && prefs.getBoolean("PrefMonoSamps", true);
                        int success = new Decoder().DecodeToSampleManager(inFile.getAbsolutePath(), Long.toString(trackValue.getSampleId().longValue()), false, !trackValue.getIsRec().booleanValue(), false, mono);
                        if (success != 0) {
                            new StringBuilder().append("Search222 failed to get ogg file for loop = ").append(nativeLoop.getLoopName()).append("  track name = ").append(trackValue.getSampName());
                        }
                    }

                    if (trackValue.getHasSyncFreq()) {
                        trackNative.SetBaseFreq(trackValue.getBaseFreq());
                    }
                    if (com_new) {
                        new StringBuilder().append("Search22244 Apply Sample Adjust for loop = ").append(nativeLoop.getLoopName()).append("   length before = ").append(trackNative.GetSampleLength());
                        trackNative.ApplySampleAdjustment(false);
                        trackNative.getSound_sculper().SetEnvelopeLength();
                    }
                } else {
                    String cacheKey = trackValue.getIsRec() ? "rec_" + Long.toString(trackValue.getSampleId().longValue()) : Long.toString(trackValue.getSampleId().longValue());
                    if (inFile == null) {
                        debugLog += "\nTrack is missing Ogg File, is null for track = " + trackValue.getSampName() + "  is rec = " + trackValue.getIsRec() + "  is import = " + trackValue.getIsImport() + "  loop name = " + nativeLoop.getLoopName() + "  blobkey = " + trackValue.getRecBlobKey() + "  samp blob key = " + trackValue.getSampBlobKey() + "  samp size = " + trackValue.getSampleSize() + "  sample id = " + trackValue.getSampleId() + "  samp map contains sample = " + sampleFiles.containsKey(cacheKey) + "   loop app version  = " + nativeLoop.getApp_version() + "  loop created = " + nativeLoop.getDateCreated();
                    }
                    else {
                        debugLog += "\nTrack is missing Ogg File, is but not null for track = " + trackValue.getSampName() + "  is rec = " + trackValue.getIsRec() + "  is import = " + trackValue.getIsImport() + "  loop name = " + nativeLoop.getLoopName() + "  blobkey = " + trackValue.getRecBlobKey() + "  samp blob key = " + trackValue.getSampBlobKey() + "  samp size = " + trackValue.getSampleSize() + "  sample id = " + trackValue.getSampleId() + "  samp map contains sample = " + sampleFiles.containsKey(cacheKey) + "  loop app version = " + nativeLoop.getApp_version() + "  loop created = " + nativeLoop.getDateCreated();
                    }
                    // No file and no loaded sample: the reason goes to debugLog and the track is
                    // marked missing.
                    trackNative.setIsMissing(true);
                }
            }

            // Stored instrument state is copied up to the smaller of the stored and engine counts.
            // Example: 20 stored and 18 in the engine copy 18 and flag a feature mismatch; 18
            // stored and 20 in the engine copy 18 without the flag.
            if (!trackNative.getIsMissing()) {
                if (trackNative.getBaseInstrument().GetFeatureCount() < trackValue.getInstrFeatureCount().intValue()) {
                    projectState.hasFeatureMismatch = true;
                }
                int minCount = Math.min(trackValue.getInstrFeatureCount().intValue(), trackNative.getBaseInstrument().GetFeatureCount());
                float[] baseArray = new float[minCount];
                List<Float> stateList = trackValue.getInstrState();
                for (int i = 0; i < minCount; ++i) {
                    float val = stateList.get(i);
                    if (Float.isInfinite(val) || Float.isNaN(val)) {
                        val = 0.0F;
                    }
                    baseArray[i] = val;
                }
                trackNative.getBaseInstrument().SetState(baseArray, nativeLoop.getApp_version());
            }
        }
        else if (trackValue.getTrackType().intValue() == 8)
        {
            if (!active) {
                return trackNative;
            }

            // Type 8 tracks render their sample from drum-synth settings instead of downloading
            // it; the render may assign a new id, which the track then takes.
            SampleFile sampleFile = new SampleFile();
            sampleFile.setId(Long.parseLong(trackNative.getSampleId()));
            sampleFile.setSampleInstr(trackNative.GetSampleInstrName());
            sampleFile.setSampleName(trackNative.GetSampleName());

            RenderDrumSynthTask renderDrumSynthTask = new RenderDrumSynthTask(context, sampleFile, false, trackNative.getIs_mono(), null);
            if (renderDrumSynthTask.renderSynth()) {
                if (!active) {
                    return trackNative;
                }
                trackNative.setSampleId(Long.toString(sampleFile.getId().longValue()));

                if (trackValue.getHasSyncFreq()) {
                    trackNative.SetBaseFreq(trackValue.getBaseFreq());
                }
                if (com_new) {
                    trackNative.ApplySampleAdjustment(false);
                    trackNative.getSound_sculper().SetEnvelopeLength();
                }

            } else {
                trackNative.setIsMissing(true);
                debugLog += "\nTrack is missing Render DS Synth failed";
            }

            if (!trackNative.getIsMissing()) {
                if (trackNative.getBaseInstrument().GetFeatureCount() < trackValue.getInstrFeatureCount().intValue()) {
                    projectState.hasFeatureMismatch = true;
                }
                int minCount = Math.min(trackValue.getInstrFeatureCount().intValue(), trackNative.getBaseInstrument().GetFeatureCount());
                float[] baseArray = new float[minCount];
                List<Float> stateList = trackValue.getInstrState();
                for (int i = 0; i < minCount; ++i) {
                    float val = stateList.get(i);
                    if (Float.isInfinite(val) || Float.isNaN(val)) {
                        val = 0.0F;
                    }
                    baseArray[i] = val;
                }
                trackNative.getBaseInstrument().SetState(baseArray, nativeLoop.getApp_version());
            }
        }
        else if (trackValue.getTrackType().intValue() == 1)
        {
            // Type 1 needs nothing here; its scaled instrument is loaded after the sculpting state
            // below.
            if (!active) {
                return trackNative;
            }
        }
        else if (trackValue.getTrackType().intValue() == 2)
        {
            if (!active) {
                return trackNative;
            }

            if (!trackNative.getIsMissing()) {
                if (trackNative.getBaseInstrument().GetFeatureCount() < trackValue.getInstrFeatureCount().intValue()) {
                    projectState.hasFeatureMismatch = true;
                }
                int minCount = Math.min(trackValue.getInstrFeatureCount().intValue(), trackNative.getBaseInstrument().GetFeatureCount());
                float[] baseArray = new float[minCount];
                List<Float> stateList = trackValue.getInstrState();
                for (int i = 0; i < minCount; ++i) {
                    float val = stateList.get(i);
                    if (Float.isInfinite(val) || Float.isNaN(val)) {
                        val = 0.0F;
                    }
                    baseArray[i] = val;
                }
                trackNative.getBaseInstrument().SetState(baseArray, nativeLoop.getApp_version());
            }
        }
        else if (trackValue.getTrackType().intValue() == 7) {

            if (!active) {
                return trackNative;
            }

            // Type 7 state is restored only for loops from version 85 on.
            if (!trackNative.getIsMissing() && (nativeLoop.getApp_version() >= 85)) {
                if (trackNative.getBaseInstrument().GetFeatureCount() < trackValue.getInstrFeatureCount().intValue()) {
                    projectState.hasFeatureMismatch = true;
                }
                int minCount = Math.min(trackValue.getInstrFeatureCount().intValue(), trackNative.getBaseInstrument().GetFeatureCount());
                float[] baseArray = new float[minCount];
                List<Float> stateList = trackValue.getInstrState();
                for (int i = 0; i < minCount; ++i) {
                    float val = stateList.get(i);
                    if (Float.isInfinite(val) || Float.isNaN(val)) {
                        val = 0.0F;
                    }
                    baseArray[i] = val;
                }
                trackNative.getBaseInstrument().SetState(baseArray, nativeLoop.getApp_version());
            }
        }
        else if (trackValue.getTrackType().intValue() == 3)
        {
            if (!active) {
                return trackNative;
            }

            // Old default names are replaced: code 1005 tracks take the automation-points name,
            // code 1006 tracks the LFO name.
            if (trackValue.getInstrCode().intValue() == 1005) {
                if (trackNative.GetSampleName().equals(context.getString(R.string.automation_track))) {
                    trackNative.SetSampleName(context.getString(R.string.automation_points));
                }
            }
            else if (trackValue.getInstrCode().intValue() == 1006) {
                AutomationLFOInstrument autoLfoInstr = trackNative.GetAutomationLFOInstrument();
                if (autoLfoInstr.GetFeatureCount() < trackValue.getInstrFeatureCount().intValue()) {
                    projectState.hasFeatureMismatch = true;
                }

                if (trackNative.GetSampleName().equals(context.getString(R.string.automation_controller))) {
                    trackNative.SetSampleName(context.getString(R.string.automation_lfo));
                }
                int minCount = Math.min(trackValue.getInstrFeatureCount().intValue(), trackNative.getBaseInstrument().GetFeatureCount());
                float[] baseArray = new float[minCount];
                List<Float> stateList = trackValue.getInstrState();
                for (int i = 0; i < minCount; ++i) {
                    float val = stateList.get(i);
                    if (Float.isInfinite(val) || Float.isNaN(val)) {
                        val = 0.0F;
                    }
                    baseArray[i] = val;
                }
                autoLfoInstr.SetState(baseArray, nativeLoop.getApp_version());
            }

            // Custom automation receives its control points in stored order; formula automation
            // copies state like the other instruments.
            if (trackValue.getInstrCode().intValue() == 1023) {
                AutomationCustomInstrument autoCustomInstr = trackNative.GetAutomationCustomInstrument();
                if (trackValue.getInstrState() != null) {
                    for (int i = 0; i < trackValue.getInstrState().size(); ++i) {
                        autoCustomInstr.SetNextCtrlPoint(trackValue.getInstrState().get(i));
                    }
                }
            } else if (trackValue.getInstrCode().intValue() == 1022) {

                AutomationFormulaInstrument autoFormulaInstr = trackNative.GetAutomationFormulaInstrument();
                if (autoFormulaInstr.GetFeatureCount() < trackValue.getInstrFeatureCount().intValue()) {
                    projectState.hasFeatureMismatch = true;
                }
                int minCount = Math.min(trackValue.getInstrFeatureCount().intValue(), trackNative.getBaseInstrument().GetFeatureCount());
                float[] baseArray = new float[minCount];
                List<Float> stateList = trackValue.getInstrState();
                for (int i = 0; i < minCount; ++i) {
                    float val = stateList.get(i);
                    if (Float.isInfinite(val) || Float.isNaN(val)) {
                        val = 0.0F;
                    }
                    baseArray[i] = val;
                }
                autoFormulaInstr.SetState(baseArray, nativeLoop.getApp_version());
            }

            if (!active) {
                return trackNative;
            }

            // Rebuilds automation targets. Group targets get track id -1; loop targets get -1 and
            // request attaching loop automation; track targets use the stored index and also
            // request it. Each target goes into the instrument and into autoFloats.
            List<TrackInfo> triList = trackValue.getAutomationFloats();
            if (triList != null) {
                for (int i = 0; i < triList.size(); ++i) {
                    TrackInfo ti = triList.get(i);
                    AutoFloat af = new AutoFloat();
                    af.setName(ti.getName());
                    if ((ti.getIsGroup() != null) && ti.getIsGroup()) {
                        af.setIs_group(true);
                        af.setIs_loop(false);
                        af.setTrack_id(-1);
                    }
                    else if ((ti.getLoop() != null) && ti.getLoop()) {
                        af.setIs_loop(true);
                        af.setTrack_id(-1);
                        if (linkFlags != null) {
                            linkFlags.attachAutomation = true;
                        }
                    }
                    else {
                        af.setTrack_id(ti.getTrackIndex());
                        if (linkFlags != null) {
                            linkFlags.attachAutomation = true;
                        }
                    }
                    trackNative.getBaseInstrument().AddToAutoFloatHolder(af);
                    autoFloats.add(af);
                }
            }
        }
        else if (trackValue.getTrackType().intValue() == 4)
        {
            // Stack tracks add their member ids in stored order.
            TrackStack trackStack = trackNative.GetTrackStackInstrument();
            List<Integer> ids = trackValue.getLinkedTrackIds();
            if (ids != null && ids.size() > 0) {
                for (Integer id : ids) {
                    trackStack.AddTrackId(id);
                }
            }
        }
        else if (trackValue.getTrackType().intValue() == NativeAudioEngineConstants.VOCODER_TRK && !trackNative.getIsMissing())
        {
            BaseVocoder vocoder = trackNative.GetBaseVocoderInstrument();
            List<Integer> ids = trackValue.getLinkedTrackIds();
            // Ids are read by position, modulator at 0 and carrier at 1, as buildTrackData wrote
            // them. A missing vocoder or empty id list marks the track missing.
            if ((vocoder != null) && (ids != null) && (ids.size() > 0)) {
                vocoder.SetModulatorIdSimple(ids.get(0).intValue());
                vocoder.SetCarrierIdSimple(ids.get(1).intValue());
            } else {
                debugLog += "\nTrack is missing Vocoder is mull";
                trackNative.setIsMissing(true);
                projectState.hasMissingTracks = true;
            }
            if (!active) {
                return trackNative;
            }

            if ((vocoder != null) && (vocoder.GetFeatureCount() < trackValue.getInstrFeatureCount().intValue())) {
                projectState.hasFeatureMismatch = true;
            }
            int minCount = (vocoder != null) ? Math.min(trackValue.getInstrFeatureCount().intValue(), vocoder.GetFeatureCount()) : 0;
            float[] baseArray = new float[minCount];
            List<Float> stateList = trackValue.getInstrState();

            for (int i = 0; i < minCount; ++i) {
                float val = stateList.get(i);
                if (Float.isInfinite(val) || Float.isNaN(val)) {
                    val = 0.0F;
                }
                baseArray[i] = val;
            }
            if (vocoder != null) {
                vocoder.SetState(baseArray, nativeLoop.getApp_version());
            }
            // Only a usable vocoder asks the loop to link tracks once all are built.
            if (!trackNative.getIsMissing() && (linkFlags != null)) {
                linkFlags.linkTracks = true;
            }
        }

        if (!active) {
            return trackNative;
        }

        FXChannel fxChannel = trackNative.getFxChannel();
        List<KeySettings> keySettings = trackValue.getFxSettings();

        // Effect state per key is copied up to the smaller of the engine's and the stored count,
        // with non-finite values set to 0; a rejected key sets the project's fx error flag.
        if (keySettings != null) {
            for (KeySettings ksSrc : keySettings) {

                if (fxChannel.GetFeatureCnt(ksSrc.getKey()) < ksSrc.getCnt().intValue()) {
                    projectState.hasFeatureMismatch = true;
                }

                int minCount = Math.min(fxChannel.GetFeatureCnt(ksSrc.getKey().intValue()), ksSrc.getCnt().intValue());

                float[] state = new float[minCount];
                for (int i = 0; i < minCount; ++i) {
                    float val = ksSrc.getSettings().get(i);
                    if (Float.isInfinite(val) || Float.isNaN(val)) {
                        val = 0.0F;
                    }
                    state[i] = val;
                }
                boolean success = fxChannel.setFXWithVals(ksSrc.getKey(), state, nativeLoop.getApp_version());

                if (!success) {
                    this.projectState.hasFxError = true;
                }
            }
        }
        if (!active) {
            return trackNative;
        }

        // A smaller engine sculpting count flags a mismatch, except when the engine reports 83.
        if ((trackNative.getSound_sculper().GetFeatureCount() < trackValue.getSoundSculperFeatureCount().intValue()) && (trackNative.getSound_sculper().GetFeatureCount() != 83)) {
            projectState.hasFeatureMismatch = true;
        }
        int minCount = Math.min(trackNative.getSound_sculper().GetFeatureCount(), trackValue.getSoundSculperFeatureCount().intValue());
        float[] sFeatures = new float[minCount];

        List<Float> sculperFeats = trackValue.getSoundSculperState();
        for (int i = 0; i < minCount; ++i) {
            Float fVal = sculperFeats.get(i);
            if (Float.isNaN(fVal.floatValue()) || Float.isInfinite(fVal.floatValue())) {
                fVal = 0.0F;
            }
            sFeatures[i] = fVal;
        }

        // Projects from before version 70 get default modulation depths
        if ((nativeLoop.getApp_version() == 0) || (nativeLoop.getApp_version() < 70)) {
            // Example with minCount 85: indexes 73 to 76 become 0, 77 and 78 become 0.25, and 79
            // to 84 become 1. With minCount 73 or less nothing changes.
            for (int i = 73; i < minCount; ++i) {
                if (i < 77) {
                    sFeatures[i] = 0.0F;
                }
                else if ((i == 77) || (i == 78)) {
                    sFeatures[i] = 0.25F;
                }
                else if (i > 78) {
                    sFeatures[i] = 1.0F;
                }
            }
        }
        trackNative.getSound_sculper().SetState(sFeatures, nativeLoop.getApp_version(), minCount);

        if (trackValue.getTrackType().intValue() == 1) {

            if (!active) {
                return trackNative;
            }

            String scaledType;

            // The scaled instrument is named by the stored instrument name, or by the sample name
            // when that is null or empty.
            if (trackValue.getSampInstrName() != null && (trackValue.getSampInstrName().length() > 0)) {
                scaledType = trackValue.getSampInstrName();
            }
            else {
                scaledType = trackValue.getSampName();
            }

            SetupScaleInstrHelper ssih = new SetupScaleInstrHelper(context, trackValue, trackNative, scaledType, sampleFiles, isOwnerFlag);

            // The stack list comes from the LoopInfo with this loop's id, or from the edit loop
            // when this is the current loop; without a loop id the helper gets no list.
            if ((nativeLoop.getLoopId() != null) && (nativeLoop.getLoopId().length() > 0)) {
                LoopInfo ld;
                if (!nativeLoop.getIsCurrentLoop()) {
                    ld = projectState.getLoopById(Long.parseLong(nativeLoop.getLoopId()));
                } else {
                    ld = projectState.getEditLoop();
                }
                List<Track> loopStackTracks = stackTracksByLoop.containsKey(ld) ? stackTracksByLoop.get(ld) : new ArrayList<Track>();
                ssih.setTrackList(loopStackTracks);
            }

            if (!active) {
                return trackNative;
            }

            // The argument is true for the loop being restored from autosave, and also while
            // reducing is set. Any other value makes SetupScaleInstrHelper.loadScaledInstrument run with false. A
            // false result from loadScaledInstrument marks the track missing.
            if (!ssih.loadScaledInstrument((projectState.autoSavedLoop != null && nativeLoop.getLoopId() != null && nativeLoop.getLoopId().equals(Long.toString(projectState.autoSavedLoop.getId().longValue()))) || reducing)) {
                debugLog += "\nTrack is missing Failed to setup Scaled Instr";
                trackNative.setIsMissing(true);
            }

            if (!active) {
                return trackNative;
            }
            // Instrument state for type 1 is restored from version 129 on, after the scaled
            // instrument exists.
            if (!trackNative.getIsMissing() && (nativeLoop.getApp_version() >= 129)) {
                if (trackNative.getBaseInstrument().GetFeatureCount() < trackValue.getInstrFeatureCount().intValue()) {
                    projectState.hasFeatureMismatch = true;
                }
                int minCount2 = Math.min(trackValue.getInstrFeatureCount().intValue(), trackNative.getBaseInstrument().GetFeatureCount());
                float[] baseArray = new float[minCount2];
                List<Float> stateList = trackValue.getInstrState();
                for (int i = 0; i < minCount2; ++i) {
                    float val = stateList.get(i);
                    if (Float.isInfinite(val) || Float.isNaN(val)) {
                        val = 0.0F;
                    }
                    baseArray[i] = val;
                }
                trackNative.getBaseInstrument().SetState(baseArray, nativeLoop.getApp_version());
            }
            trackNative.getSound_sculper().SetEnvelopeLength();
        }

        return trackNative;
    }

    /**
     * Adds one stored event to the engine track with its timing, note index and frequency, then
     * sets volume, balance and automation curve values. Registering events is left to the caller.
     */
    private EventNative applyEvent(NoteEvent ned, TrackNative trackNative, boolean doSort)
    {
        EventNative event = trackNative.AddEventFromBackend(ned.getStartTime(), ned.getEndTime(), ned.getNoteIndex(), ned.getFreq().floatValue());
        event.SetVolume(ned.getVolume());
        event.SetBalance(ned.getBalance());
        event.setAutomation_point(ned.getAutomationPoint());
        event.setCubic_auto_curve(ned.getCubicAutomationCurve());
        event.SetAutomationCurveY1(ned.getAutomationCurvePtY1());
        event.SetAutomationCurveX1(ned.getAutomationCurvePtX1());
        event.SetAutomationCurveY2(ned.getAutomationCurvePtY2());
        event.SetAutomationCurveX2(ned.getAutomationCurvePtX2());
        return event;
    }

    /**
     * Rebuilds one loop on demand. An existing engine loop for the id is reused and marked as
     * caching; otherwise a new one is made. Its samples are downloaded first, then tracks and
     * events are rebuilt, sample tracks get adjustment and trim checks, events are registered,
     * links applied, and the project's loop lists refreshed.
     */
    public LoopNative loadCachedLoop(LoopInfo loopInfo)
    {
        LoopNative cachedNative;
        if (loopInfo.getId() != null && projectState.hasLoopNative(loopInfo.getId())) {
            cachedNative = projectState.getLoopNative(loopInfo.getId());
            cachedNative.setIs_caching(true);
        } else {
            cachedNative = null;
        }
        fetchLoopSamples(loopInfo);
        LoopNative loopNative = buildLoopNative(loopInfo, cachedNative);
        LinkFlags linkFlags = new LinkFlags();
        for (Track track : loopInfo.getTracks()) {
            TrackNative tn = buildTrack(track, loopNative, -1, linkFlags, false);
            if (track.getEvents() != null) {
                for (NoteEvent noteEvent : track.getEvents()) {
                    applyEvent(noteEvent, tn, true);
                }
            }
            int trackType = tn.getTrack_type();
            if ((trackType != 0) && (trackType != 8)) {
                continue;
            }
            tn.ApplySampleAdjustment(false);
            if (tn.getIsTrimmed() && (loopNative.getApp_version() >= 101)) {
                tn.SetTrimStartTime(track.getTrimStartTime());
                tn.SetTrimEndTime(track.getTrimEndTime());
                if (!tn.getIsMissing()) {
                    int len = tn.GetSampleLength();
                    int trimStart = tn.GetTrimStart();
                    int trimEnd = tn.GetTrimEnd();
                    if (len > 0 && trimEnd > len) {
                        tn.SetTrimEndTime(NativeAudioEngine.offsetToTime(tn.GetSampleLength()));
                        trimEnd = len;
                    }
                    if (trimStart < 0) {
                        tn.SetTrimStartTime(0.0F);
                        trimStart = 0;
                    }
                    if (len > 0 && ((trimStart >= len) || (trimStart > trimEnd))) {
                        new StringBuilder().append("Search45 Trim timing is off for project = ").append(projectState.groupData.getGroupName()).append("  for loop = ").append(loopNative.getLoopName()).append("  track = ").append(track.getSampName()).append("  Start time = ").append(track.getTrimStartTime()).append("  end time = ").append(track.getTrimEndTime())
                                .append("  len = ").append(len).append("  track nateive trim start = ").append(tn.GetTrimStart()).append("  trim end = ").append(tn.GetTrimEnd()).append("  track index = ").append(loopNative.GetTrackIndex(tn));
                        tn.setIsTrimmed(false);
                        tn.SetTrimStart(0);
                        tn.SetTrimEnd(0);

                        projectState.trimErrors = projectState.trimErrors + context.getString(R.string.loop) + ": " + loopNative.getLoopName() + "\n" + context.getString(R.string.track) + ": " + track.getSampName() + "\n\n";
                        FirebaseCrashlytics.getInstance().recordException(new Throwable("Trim timing is off for project = " + projectState.groupData.getGroupName() + "  for loop = " + loopNative.getLoopName() + "  track = " + track.getSampName() + "  Start time = " + track.getTrimStartTime() + "  end time = " + track.getTrimEndTime()));
                    }
                }
            }
            tn.getSound_sculper().SetEnvelopeLength();
        }
        loopNative.RegisterAllEvents();
        if (!active) {
            return loopNative;
        }
        if (linkFlags.attachAutomation) {
            loopNative.AttachLoopsTmpAutomatableValues();
        }
        if (linkFlags.linkTracks) {
            loopNative.SetLinkedTracks();
        }
        autoFloats.clear();
        loopNative.HandleLinkingTracks();
        projectState.refreshLoops();
        return loopNative;
    }

    /**
     * Rebuilds a loop whose engine copy has been reduced, reusing that engine loop. Returns true
     * at once when the loop is not reduced, true after a rebuild, and false when either argument
     * is null. isCurrent marks the rebuilt loop current.
     */
    public boolean reloadIfReduced(LoopNative loopNative, LoopInfo loopInfo, boolean isCurrent)
    {
        if (loopNative != null && !loopNative.getIs_reduced()) {
            return true;
        }

        sampleFiles = new HashMap<>();
        if (loopNative != null && loopInfo != null) {
            // Makes scaled instruments load with the reducing argument set.
            reducing = true;
            // Registered automation values are cleared first so the rebuild does not keep old
            // targets.
            loopNative.ClearLoopsTmpRegisteredAutomatableValues();
            loopNative = this.buildLoopNative(loopInfo, loopNative);
            if (isCurrent) {
                loopNative.setIsCurrentLoop(true);
            }
            LinkFlags linkFlags = new LinkFlags();
            List<Track> tracks = loopInfo.getTracks();
            if (tracks != null) {
                for (Track track : tracks) {
                    TrackNative tn = buildTrack(track, loopNative, -1, linkFlags, false);
                    if (track.getEvents() != null) {
                        for (NoteEvent noteEvent : track.getEvents()) {
                            applyEvent(noteEvent, tn, true);
                        }
                    }
                    int trackType = tn.getTrack_type();

                    if ((trackType != 0) && (trackType != 8)) {
                        continue;
                    }
                    tn.ApplySampleAdjustment(false);

                    if (tn.getIsTrimmed() && (loopNative.getApp_version() >= 101)) {
                        tn.SetTrimStartTime(track.getTrimStartTime());
                        tn.SetTrimEndTime(track.getTrimEndTime());

                        if (!tn.getIsMissing()) {
                            int len = tn.GetSampleLength();
                            int trimStart = tn.GetTrimStart();
                            int trimEnd = tn.GetTrimEnd();

                            if (len > 0 && trimEnd > len) {
                                tn.SetTrimEndTime(NativeAudioEngine.offsetToTime(tn.GetSampleLength()));
                                trimEnd = len;
                            }

                            if (trimStart < 0) {
                                tn.SetTrimStartTime(0.0F);
                                trimStart = 0;
                            }

                            if (len > 0) {
                                if ((trimStart >= len) || (trimStart > trimEnd)) {
                                    new StringBuilder().append("Search45 Trim timing is off for project = ").append(projectState.groupData.getGroupName()).append("  for loop = ").append(loopNative.getLoopName()).append("  track = ").append(track.getSampName()).append("  Start time = ").append(track.getTrimStartTime()).append("  end time = ").append(track.getTrimEndTime())
                                            .append("  len = ").append(len).append("  track nateive trim start = ").append(tn.GetTrimStart()).append("  trim end = ").append(tn.GetTrimEnd()).append("  track index = ").append(loopNative.GetTrackIndex(tn));
                                    tn.setIsTrimmed(false);
                                    tn.SetTrimStart(0);
                                    tn.SetTrimEnd(0);

                                    projectState.trimErrors = projectState.trimErrors + context.getString(R.string.loop) + ": " + loopNative.getLoopName() + "\n" + context.getString(R.string.track) + ": " + track.getSampName() + "\n\n";
                                    FirebaseCrashlytics.getInstance().recordException(new Throwable("Trim timing is off for project = " + projectState.groupData.getGroupName() + "  for loop = " + loopNative.getLoopName() + "  track = " + track.getSampName() + "  Start time = " + track.getTrimStartTime() + "  end time = " + track.getTrimEndTime()));
                                }
                            }
                        }
                    }

                    tn.getSound_sculper().SetEnvelopeLength();
                }
            }

            loopNative.RegisterAllEvents();
            this.loopData = loopInfo;
            if (linkFlags.attachAutomation) {
                loopNative.AttachLoopsTmpAutomatableValues();
            }
            if (linkFlags.linkTracks) {
                loopNative.SetLinkedTracks();
            }

            autoFloats.clear();
            loopNative.HandleLinkingTracks();
            return true;
        }
        return false;
    }

    /**
     * Configures a built-in sample track for ids 0 to 4 (kick, snare, hat, clap, open hat) and
     * loads its audio from raw resources when the sample manager lacks it; otherwise only the
     * envelope length is refreshed. Other ids change nothing, and a non-numeric id throws
     * NumberFormatException.
     */
    public void loadDefaultSample(TrackNative trackNative)
    {
        switch (Integer.parseInt(trackNative.getSampleId()))
        {
            case 0:
                trackNative.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                trackNative.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                trackNative.setSampleId("0");
                trackNative.SetSampleName("kick");
                trackNative.setInstrType(0);

                if (!JNISampleManager.hasSample(trackNative.getSampleId()))
                {
                    this.loadRawSample(trackNative, R.raw.kick);
                }
                else
                {
                    trackNative.getSound_sculper().SetEnvelopeLength();
                }
                break;
            case 1:
                trackNative.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                trackNative.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                trackNative.setSampleId("1");
                trackNative.SetSampleName("snare");
                trackNative.setInstrType(0);
                if (!JNISampleManager.hasSample(trackNative.getSampleId()))
                {
                    this.loadRawSample(trackNative, R.raw.snare);
                }
                else
                {
                    trackNative.getSound_sculper().SetEnvelopeLength();
                }
                break;
            case 2:
                trackNative.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                trackNative.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                trackNative.setSampleId("2");
                trackNative.SetSampleName("hat");
                trackNative.setInstrType(0);
                if (!JNISampleManager.hasSample(trackNative.getSampleId()))
                {
                    this.loadRawSample(trackNative, R.raw.hat);
                }
                else
                {
                    trackNative.getSound_sculper().SetEnvelopeLength();
                }
                break;
            case 3:
                trackNative.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                trackNative.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                trackNative.setSampleId("3");
                trackNative.SetSampleName("clap");
                trackNative.setInstrType(0);
                if (!JNISampleManager.hasSample(trackNative.getSampleId()))
                {
                    this.loadRawSample(trackNative, R.raw.clap);
                }
                else
                {
                    trackNative.getSound_sculper().SetEnvelopeLength();
                }
                break;
            case 4:
                trackNative.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                trackNative.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                trackNative.setSampleId("4");
                trackNative.SetSampleName("hat_open");
                trackNative.setInstrType(0);
                if (!JNISampleManager.hasSample(trackNative.getSampleId()))
                {
                    this.loadRawSample(trackNative, R.raw.hatopenclose);
                }
                else
                {
                    trackNative.getSound_sculper().SetEnvelopeLength();
                }
                break;
        }
    }

    /**
     * Writes a raw resource to an ogg file in the files directory once, named after the
     * instrument, then decodes it into the sample manager under the track's id; a decode failure
     * shows an error toast.
     */
    private void loadRawSample(TrackNative trackNative, int resource)
    {
        String instrName = trackNative.GetSampleName();
        String sampleId = trackNative.getSampleId();

        String filesDir = context.getFilesDir().getAbsolutePath();
        File testTrackFile = new File(filesDir + instrName + ".ogg");

        if (!testTrackFile.exists())
        {
            byte[] buff = null;

            try (InputStream is = context.getResources().openRawResource(resource))
            {
                buff = new byte[is.available()];
                is.read(buff);
            }
            catch (IOException e)
            {
                new StringBuilder().append("Search222 Error Input Stream Decode Raw to file e = ").append(e.toString());
            }

            File parentDir = new File(filesDir);

            if (!parentDir.exists())
            {
                new File(filesDir).mkdirs();
            }

            try (FileOutputStream fos = new FileOutputStream(filesDir + instrName + ".ogg"))
            {
                fos.write(buff);
                fos.flush();
            }
            catch (IOException e)
            {
                new StringBuilder().append("Search222 Error Output Stream Decode Raw to file e = ").append(e.toString());
            }
        }

        if (!decodeSample(trackNative, testTrackFile, sampleId))
        {
            CustomToast.makeErrorText(context, context.getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Rebuilds a stored template's tracks into the current engine loop. The loop's app version is
     * set to the template's while building, so version-gated fields are read accordingly, and
     * restored afterwards. Recordings not among the user's stored samples are cloned and saved as
     * in loadLoopIntoEngine, and links are applied last.
     */
    public void restoreProjectData(LoopTemplate projectData)
    {
        sampleFiles = new HashMap<>();
        LinkFlags linkFlags = new LinkFlags();

        LoopNative native_loop = projectState.getCurrentLoop();
        native_loop.ClearLoopsTmpRegisteredAutomatableValues();
        TrackNative trackNative;
        int backupAppVersion = native_loop.getApp_version();
        // Example: template version 140 is used as is; version 3 or none uses 125.
        if ((projectData.getAppVersion() != null) && (projectData.getAppVersion().intValue() >= 5)) {
            native_loop.setApp_version(projectData.getAppVersion());
        }
        else {
            native_loop.setApp_version(125);
        }

        for (Track trackValue : projectData.getTracks()) {
            trackNative = buildTrack(trackValue, native_loop, -1, linkFlags, false);
            int trackType = trackNative.getTrack_type();
            if ((trackType == 0) || (trackType == 8))
            {
                boolean wasReset = trackNative.ApplySampleAdjustment(false);

                if ((trackNative.getIsTrimmed()) && (native_loop.getApp_version() >= 101))
                {
                    trackNative.SetTrimStartTime(trackValue.getTrimStartTime());
                    trackNative.SetTrimEndTime(trackValue.getTrimEndTime());
                    if (!trackNative.getIsMissing()) {
                        int len = trackNative.GetSampleLength();
                        int trimStart = trackNative.GetTrimStart();
                        int trimEnd = trackNative.GetTrimEnd();

                        if (len > 0 && trimEnd > len) {
                            trackNative.SetTrimEndTime(NativeAudioEngine.offsetToTime(trackNative.GetSampleLength()));
                            trimEnd = len;
                        }

                        if (trimStart < 0) {
                            trackNative.SetTrimStartTime(0.0F);
                            trimStart = 0;
                        }

                        if (len > 0) {
                            if ((trimStart >= len) || (trimStart > trimEnd)) {
                                new StringBuilder().append("Search45 Trim timing is off for project = ").append(projectState.groupData.getGroupName()).append("  for loop = ").append(native_loop.getLoopName()).append("  track = ").append(trackValue.getSampName()).append("  Start time = ").append(trackValue.getTrimStartTime()).append("  end time = ").append(trackValue.getTrimEndTime())
                                        .append("  len = ").append(len).append("  track nateive trim start = ").append(trackNative.GetTrimStart()).append("  trim end = ").append(trackNative.GetTrimEnd()).append("  track index = ").append(native_loop.GetTrackIndex(trackNative));
                                trackNative.setIsTrimmed(false);
                                trackNative.SetTrimStart(0);
                                trackNative.SetTrimEnd(0);

                                projectState.trimErrors = projectState.trimErrors + context.getString(R.string.loop) + ": " + native_loop.getLoopName() + "\n" + context.getString(R.string.track) + ": " + trackValue.getSampName() + "\n\n";
                                FirebaseCrashlytics.getInstance().recordException(new Throwable("Trim timing is off for project = " + projectState.groupData.getGroupName() + "  for loop = " + native_loop.getLoopName() + "  track = " + trackValue.getSampName() + "  Start time = " + trackValue.getTrimStartTime() + "  end time = " + trackValue.getTrimEndTime()));
                            }
                        }
                    }
                }

                if (wasReset)
                {
                    trackNative.getSound_sculper().SetEnvelopeLength();
                }
            }
            // Point-automation tracks get their default events.
            if (trackValue.getSampleId().longValue() == NativeAudioEngineConstants.INSTR_AUTOMATION_POINTS) {
                trackNative.SetupAutomationDefaultEvents();
            }
        }

        // loopData now refers to the session's loop, not to the template.
        loopData = projectState.loopSession.loop;
        UserSamples userSamples = null;
        for (TrackNative track : projectState.getCurrentTracks()) {
            if (track.getIsRec()) {
                if ((app.getApiClient() != null) && (userSamples == null) && (this.app.getUserProfile().getUserSamplesId() != null)) {
                    try {
                        userSamples = this.app.getApiClient().newGetUserSamplesData(this.app.getUserProfile().getUserSamplesId()).execute();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if ((track.getRecBlobKey() == null) || (track.getRecBlobKey().length() < 5) || !this.hasRecordingBlob(userSamples, track.getRecBlobKey())) {
                    track.setRecBlobKey("");
                    SampleIdGenerator gen = new SampleIdGenerator();
                    String newIdString = Long.toString(gen.newSampleId());
                    if (JNISampleManager.hasSample(track.GetRealSampleId())) {
                        JNISampleManager.makeSampleClone(newIdString, JNISampleManager.getSample(track.GetRealSampleId()));
                        track.SetRealSampleId(newIdString);
                        RecordingSaveTask rst = new RecordingSaveTask(context, track, false, null);
                        rst.saveRecording();
                    }
                }
            }
        }

        native_loop.setApp_version(backupAppVersion);

        if (linkFlags.attachAutomation)
            native_loop.AttachLoopsTmpAutomatableValues();
        if (linkFlags.linkTracks)
            native_loop.SetLinkedTracks();

        autoFloats.clear();
        native_loop.HandleLinkingTracks();
    }

    /**
     * True when any stored sample's blob key equals the given key; a null store or list gives
     * false.
     */
    private boolean hasRecordingBlob(UserSamples storage, String fileName) {
        if (storage == null) {
            return false;
        }
        if (storage.getUserSamples() == null) {
            return false;
        }
        for (Sample s : storage.getUserSamples()) {
            if (s.getBlobKey().equals(fileName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * True when any song has an event for this loop id with the locked flag set; a null id or song
     * list gives false.
     */
    private boolean isDoNotReduce(Long loopId) {
        if ((loopId == null) || (projectState.groupData.getSongs() == null)) {
            return false;
        }
        for (SongDetails song : projectState.groupData.getSongs()) {
            if (song.getSongEvents() == null) {
                continue;
            }
            for (SongEvent event : song.getSongEvents()) {
                if ((event.getLoopId().longValue() == loopId.longValue()) && (event.getIsLocked() != null) && event.getIsLocked()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Decodes a file into the sample manager under sampleId; recordings are never decoded as mono,
     * and the envelope length is refreshed only on success.
     */
    private boolean decodeSample(TrackNative trackNative, File inFile, String sampleId)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        boolean mono = trackNative.getIs_mono() && prefs.getBoolean("PrefMonoSamps", true) && !trackNative.getIsRec();
        int success = new Decoder().DecodeToSampleManager(inFile.getAbsolutePath(), sampleId, false, !trackNative.getIsRec(), false, mono);
        if (success == 0)
        {
            trackNative.getSound_sculper().SetEnvelopeLength();
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Copies a track by converting it to stored form and building it again right after the source,
     * or at the end when addToEnd. Automation targets are dropped for automation tracks, scaled
     * buffers are copied from the source, and a vocoder source has its links removed. Events are
     * applied and registered, and the new track is unlocked before it is returned.
     */
    public TrackNative duplicateTrack(TrackNative trackNative, LoopNative nativeLoop, boolean addToEnd) {
        nativeLoop.ClearLoopsTmpRegisteredAutomatableValues();
        // removeAll true keeps buildTrackData from pruning samples of the source.
        Track trackValue = buildTrackData(trackNative, true, false);
        LinkFlags linkFlags = new LinkFlags();

        if (trackNative.getTrack_type() == NativeAudioEngineConstants.AUTO_TRK) {
            trackValue.getAutomationFloats().clear();
        }

        TrackNative tn = buildTrack(trackValue, nativeLoop, (addToEnd) ? nativeLoop.getTrackCnt() : trackNative.GetTrackIndex() + 1, linkFlags, true);

        if (trackNative.getTrack_type() == NativeAudioEngineConstants.SCALED_TRK) {
            trackNative.GetScaledInstrument().CopyScaleBufsToNewInstr(tn.GetScaledInstrument());
        }

        if (trackNative.getTrack_type() == NativeAudioEngineConstants.VOCODER_TRK) {
            trackNative.GetBaseVocoderInstrument().UnlinkTracks();
        }

        if (trackValue.getEvents() != null) {
            for (NoteEvent noteEvent : trackValue.getEvents()) {
                applyEvent(noteEvent, tn, true);
            }
        }

        tn.RegisterAllEvents();

        if (linkFlags.attachAutomation) {
            nativeLoop.AttachLoopsTmpAutomatableValues();
        }
        if (linkFlags.linkTracks) {
            nativeLoop.SetLinkedTracks();
        }

        tn.Unlock();
        autoFloats.clear();
        return tn;
    }

    /**
     * Formats like Arrays.toString: a list of a and b becomes [a, b], an empty list becomes [].
     */
    private String joinList(List<String> items) {
        return Arrays.toString(items.toArray(new String[items.size()]));
    }

    /**
     * Accepts only a non-empty name without slash or backslash that is not '.' or '..'.
     */
    private boolean isPlainFileName(String name) {
        return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    /**
     * Returns the SKU as a file when it names an existing path; otherwise treats it as a URI,
     * copies its content to the cache directory under its display name, and returns that copy.
     * Example: display name Beat.WAV is copied to Beat.wav in the cache. Null means nothing could
     * be found or copied.
     */
    private File resolveFile(String sampSku) {
        File file = new File(sampSku);
        if (!file.exists()) {
            Uri uri = Uri.parse(sampSku);
            if (uri != null) {
                String displayName = androidx.documentfile.provider.DocumentFile.fromSingleUri(context, uri).getName();
                if (displayName != null) {
                    String ext = fileExtension(displayName);
                    int dotIndex = displayName.lastIndexOf('.');
                    if (dotIndex >= 0) {
                        displayName = displayName.substring(0, dotIndex);
                    }
                    File localFile = new File(context.getCacheDir(), displayName + "." + ext);
                    ContentResolver contentResolver = context.getContentResolver();
                    try (InputStream in = contentResolver.openInputStream(uri); FileOutputStream out = new FileOutputStream(localFile)) {
                        com.google.api.client.util.IOUtils.copy(in, out);
                        localFile.deleteOnExit();
                        file = new File(localFile.getAbsolutePath());
                    } catch (Exception e) {
                        new StringBuilder().append("Search45 Error moving file from external storage e = ").append(e.toString());
                    }
                }
            }
        }
        return (file.exists()) ? file : null;
    }

    /**
     * Lower-cased text after the last dot; a leading dot or no dot gives an empty string. Example:
     * Loop.OGG gives ogg, .hidden gives nothing.
     */
    private String fileExtension(String fileName) {
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            return fileName.substring(dotIndex + 1).toLowerCase();
        }
        return "";
    }

    /**
     * Deletes children depth-first, then the path itself; a missing path is ignored.
     */
    private void deleteRecursive(File path) {
        if (!path.exists()) {
            return;
        }
        if (path.isDirectory()) {
            File[] children = path.listFiles();
            for (int i = 0; i < children.length; i++) {
                if (children[i].isDirectory()) {
                    deleteRecursive(children[i]);
                } else {
                    children[i].delete();
                }
            }
        }
        path.delete();
    }

    /**
     * Flushes every engine sample, clears all loops and app samples, and cancels the load task. It
     * is called from the load thread as well as from onPostExecute().
     */
    private void releaseResources() {
        JNISampleManager.flushSamples();
        projectState.clearLoops();
        app.releaseSamples();

        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Picks one message: plain saved when not producing, saved offline when there is no API client
     * and the loop was not proposed, updated for an edit, a generic success for a new loop,
     * otherwise uploaded for a proposed loop.
     */
    private void showSaveToast() {
        String name = loopName != null ? loopName : context.getString(R.string.your_loop);
        String message;
        if (!produce) {
            message = name + " " + context.getString(R.string.saved);
            CustomToast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else if ((app.getApiClient() == null) && !uploaded) {
            message = name + " " + context.getString(R.string.loop_saved_offline);
            CustomToast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else if (loopUpdated) {
            message = name + " " + context.getString(R.string.loop_was_updated);
            CustomToast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else if (!uploaded) {
            CustomToast.makeText(context, context.getString(R.string.success), Toast.LENGTH_LONG).show();
        } else {
            message = name + " " + context.getString(R.string.loop_was_uploaded);
            CustomToast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Puts the saved group into the app's lists: its own-groups entry is added or updated, every
     * other list already holding the group id gets the new copy, and finally the save toast or the
     * intro fragment's callback runs.
     */
    private void syncLoopLists() {
        int index = 0;
        boolean foundInGroups = false;
        if (app.getMyGroups() != null) {
            for (CollabGroup gNew : app.getMyGroups()) {
                if (gNew.getId().equals(group.getId())) {
                    foundInGroups = true;
                    break;
                }
                index++;
            }
        }
        // Example: a creator's new loop in a group not yet listed adds it to own groups; a
        // non-creator whose loop was proposed adds it to other groups unless already there; a
        // creator whose group is listed updates that entry.
        if ((!foundInGroups && !loopUpdated) || !group.getCreator().equals(app.getUserName())) {
            if (uploaded) {
                boolean notListed = true;
                if (app.getOtherGroups() != null) {
                    for (CollabGroup gNew : app.getOtherGroups()) {
                        if (gNew.getId().longValue() == group.getId().longValue()) {
                            notListed = false;
                            break;
                        }
                    }
                }
                if (notListed) {
                    app.addOtherGroup(group);
                }
            } else if (group.getCreator().equals(app.getUserName())) {
                app.addMyGroup(group);
            }
        } else {
            app.updateMyGroup(index, group, true, true);
        }

        int index2 = 0;
        boolean foundInProposed = false;
        if (app.getProposedList() != null) {
            for (CollabGroup gNew : app.getProposedList()) {
                if (gNew.getId().equals(group.getId())) {
                    foundInProposed = true;
                    break;
                }
                index2++;
            }
        }

        if (foundInProposed) {
            app.updateProposedGroup(index2, group, true, true);
        }

        index = 0;
        boolean foundInOwnedEdited = false;
        if (app.getOwnedEditedGroups() != null) {
            for (CollabGroup gNew : app.getOwnedEditedGroups()) {
                if (gNew.getId().equals(group.getId())) {
                    foundInOwnedEdited = true;
                    break;
                }
                index++;
            }
        }

        if (foundInOwnedEdited) {
            app.updateOwnedEditedGroup(index, group, true, false);
        }

        index = 0;
        boolean foundInOwnedUnedited = false;
        if (app.getOwnedUneditedGroups() != null) {
            for (CollabGroup gNew : app.getOwnedUneditedGroups()) {
                if (gNew.getId().equals(group.getId())) {
                    foundInOwnedUnedited = true;
                    break;
                }
                index++;
            }
        }

        if (foundInOwnedUnedited) {
            app.updateOwnedUneditedGroup(index, group, true);
        }

        index = 0;
        boolean foundInOtherEdited = false;
        if (app.getOtherEditedGroups() != null) {
            for (CollabGroup gNew : app.getOtherEditedGroups()) {
                if (gNew.getId().equals(group.getId())) {
                    foundInOtherEdited = true;
                    break;
                }
                index++;
            }
        }

        if (foundInOtherEdited) {
            app.updateOtherEditedGroup(index, group, true);
        }

        index = 0;
        boolean foundInOtherGroups = false;
        if (app.getOtherGroups() != null) {
            for (CollabGroup gNew : app.getOtherGroups()) {
                if (gNew.getId().equals(group.getId())) {
                    foundInOtherGroups = true;
                    break;
                }
                index++;
            }
        }

        if (foundInOtherGroups) {
            app.updateOtherGroup(index, group, true);
        }
        if (!showIntro) {
            showSaveToast();
        } else {
            // The intro path needs a SequencerActivity context.
            IntroFragment introFrag = (IntroFragment) ((SequencerActivity) context).getSupportFragmentManager().findFragmentByTag("IntroFragTag");
            if (introFrag != null) {
                introFrag.onProjectSaved();
            }
        }
    }

    /**
     * Runs uploadLoop off the UI thread, then stores the returned group and profile and reports
     * the outcome; with showProgress the work is wrapped in a loading dialog.
     */
    public class UploadTask extends CoroutineAsyncTask<Void, Void, Void> {
        private boolean showProgress;
        private LoadingDialogHelper progressDialogHelper;

        public UploadTask(boolean showProgress) {
            this.showProgress = showProgress;
            if (showProgress) {
                this.progressDialogHelper = new LoadingDialogHelper(context);
            }
        }

        @Override
        protected void onPreExecute() {
            if (this.showProgress) {
                progressDialogHelper.setTitle(context.getString(R.string.loading));
                progressDialogHelper.setMessage(context.getString(R.string.please_wait));
                progressDialogHelper.setCancelable(false);
                progressDialogHelper.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            uploadLoop();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (this.showProgress && progressDialogHelper.isShowing()) {
                progressDialogHelper.dismiss();
            }

            app.setActiveUpload(null);

            // Lists and project data take the returned group only when nothing failed.
            if ((group != null) && !hasError) {
                syncLoopLists();
                projectState.groupData = group;
            }
            if (userData != null)
            {
                app.setUserProfile(userData);
            }

            if (hasError)
            {
                // Failure first goes through showUploadFailure, which may retry or ask the user;
                // onUploadComplete still follows unless no response arrived at all.
                showUploadFailure(" 1005");
                if (!loadFailed) {
                    if (listener != null) {
                        listener.onUploadComplete(loopData, group, savedSong);
                    }
                }
                FirebaseCrashlytics.getInstance().recordException(new Throwable("Error 1005 reason = " + debugLog + "  Loop name = " + nativeLoop.getLoopName() + "  project = " + projectState.groupData.getGroupName() + "  creator = " + projectState.groupData.getCreator()));

            } else {
                if (listener != null) {
                    listener.onUploadComplete(loopData, group, savedSong);
                }
            }
            app.isTransferring = false;
        }
    }

    /**
     * Builds the GroupLoopEdit with user counts, loop, song data and group, uploads pending
     * recordings, then sends it to the server or writes it with ProduceToDisk. A response updates
     * loop ids, group, profile and song and, after a network save of a non-proposed loop, writes
     * them to disk; no response marks the upload failed. A new group saved without error moves its
     * recovery folder to its new id.
     */
    private void uploadLoop()
    {
        GroupLoopEdit gle = new GroupLoopEdit();
        gle.setUserName(app.getUserName());
        gle.setUserId(app.getCurrentUserId());
        UserProfile up = new UserProfile();
        up.setLoopCount(app.getUserProfile().getLoopCount());
        up.setRecordingCount(app.getUserProfile().getRecordingCount());
        up.setSampleCount(app.getUserProfile().getUserSamplesCount());
        up.setGroupCount(app.getUserProfile().getGroupCount());
        gle.setUserData(up);

        loopData.setIsPending(Boolean.FALSE);
        // A new loop with an id below 5 is sent without id, so placeholder ids such as 0 are not
        // submitted.
        if ((loopData.getId() != null && (loopData.getId() < 5L)) && (!loopUpdated)) {
            loopData.setId(null);
        }
        // Stamps the version this code writes.
        loopData.setAppVersion(136);
        gle.setLoopData(loopData);
        gle.setIsLoopEdit(loopUpdated);
        // Set when a song event still refers to a loop without a saved id
        boolean hasTiming = false;
        // Song data is attached when the user owns the open song session, or collaborates on that
        // song and is a project member.
        if ((projectState.songSession != null) && (projectState.songSession.userName.equals(app.getUserName()) || (projectState.isSongCollaborator(projectState.songSession.song, app.getCurrentUserId()) && projectState.groupData.getMemberIds() != null && projectState.groupData.getMemberIds().contains(app.getUserName())))) {
            long loopId = (loopData.getId() != null) ? loopData.getId().longValue() : -1L;
            SongDetails songDetails = projectState.getSongDetails(loopId);
            if ((songDetails.getSongEvents() != null) && (songDetails.getSongEvents().size() > 0)) {
                for (SongEvent se : songDetails.getSongEvents()) {
                    if (se.getLoopId() <= 0L) {
                        hasTiming = true;
                        break;
                    }
                }
            }

            gle.setSongData(songDetails);
        }
        if (projectState.songList != null) {
            for (SongDetails songData : projectState.songList) {
                if ((songData.getSongEvents() != null) && (songData.getSongEvents().size() > 0) && (songData.getSongEvents() != null)) {
                    for (SongEvent se : songData.getSongEvents()) {
                        if (se.getLoopId() <= 0L) {
                            hasTiming = true;
                            break;
                        }
                    }
                }
            }
        }
        // Proposed loops count as uploaded; an update is offline only when no song event waits for
        // a loop id and the loop is not proposed.
        uploaded = loopData.getIsProposed();
        boolean isOfflineUpdate = !hasTiming && !uploaded;
        // For offline updates recordings are encoded but not uploaded.
        uploadRecordings(isOfflineUpdate);

        String uName = app.getUserName();
        // Writable projects record the user's master volume and profile details in the member
        // entry, which is created when absent.
        if (!projectState.isReadOnly) {
            MemberProfile member = projectState.getMember(uName);
            if (member == null) {
                member = new MemberProfile();
                member.setMemberId(app.getCurrentUserId());
                member.setMemberName(uName);
                member.setTrackList(new ArrayList<>());
                member.setVolumeMap(new HashMap<>());
                member.setBalanceMap(new HashMap<>());
                member.setSettingsList(new ArrayList<>());
                member.setIsActive(Boolean.TRUE);
                member.setJoinDate(System.currentTimeMillis());
                projectState.groupData.getMemberInfoList().add(member);
            }
            member.setMasterVol(projectState.nativeGroup.GetMasterVol());
            member.setMemberName(app.getUserProfile().getUserName());
            if (app.getUserProfile().getPicture() != null) member.setPicture(app.getUserProfile().getPicture());
            member.setBio(app.getUserProfile().getBio());
            member.setSkills(app.getUserProfile().getSkills());
        }

        CollabGroup group = projectState.groupData;
        // A proposed loop needs the network; without it the method returns after a toast, with no
        // response.
        if (uploaded && !app.isNetworkAvailable()) {
            CustomToast.makeErrorText(context, context.getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
            return;
        }
        // The previous id lets replaceGroup find the old list entry once the server has assigned a
        // new one.
        long prevId = (group.getId() != null) ? group.getId().longValue() : -1L;
        // Ids of 0 or less mark a group not yet saved on the server.
        boolean isNewGroup = (group.getId() != null) && (group.getId().longValue() <= 0L);
        if (group.getCreator().equals(uName)) {
            if ((group.getCountry() == null) && (app.getUserProfile().getCountry() != null)) {
                group.setCountry(app.getUserProfile().getCountry());
            }
            if (group.getLanguage() == null) {
                group.setLanguage(new LocaleHelper().getSavedLanguage(context));
            }
        }
        gle.setGroupData(group);
        // The edit counts as a new group when replacing, or when the group has no loops yet.
        gle.setIsNewGroup(replaceGroup || group.getLoopList() == null || group.getLoopList().size() == 0);
        BandpassClient theService = app.getApiClient();
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        String registrationId = prefs.getString("UserRegIdKey", null);

        GroupLoopEdit response;
        boolean success;
        try {
            // Network when the update is not offline, producing is on and the API client exists,
            // or whenever the loop is proposed; otherwise disk only, where success stays false so
            // the disk writers below are skipped.
            if ((!isOfflineUpdate && this.produce && theService != null) || uploaded) {
                if (theService != null) {
                    this.clampRecOffset(gle);
                    response = theService.newLoadPackage(gle).setSenderRegId(registrationId).execute();
                    success = true;
                } else {
                    debugLog = "Api Service is null";
                    response = null;
                    success = false;
                }
            } else {
                new StringBuilder().append("Search45 Produce to disk mProduce = ").append(this.produce);
                if (this.produce) {
                    // Offline action 3 marks an edit, 1 a new loop.
                    nativeLoop.setOffline_action(loopUpdated ? 3 : 1);
                }
                ProduceToDisk produceOp = new ProduceToDisk(context, projectState, gle, this.produce, nativeLoop, recordingOffset);
                response = produceOp.produce();
                success = false;
            }
        }
        catch (IOException | NullPointerException e) {
            // I/O failures and null references in either path set hasError, with the exception and
            // its first stack-frame position recorded.
            hasError = true;
            int lineCause = 0;
            if (e.getStackTrace().length > 0) {
                lineCause = e.getStackTrace()[0].getLineNumber();
            }
            debugLog = "Upload package failed or write to disk failed. Project name = " + group.getGroupName() + "  creator = " + group.getCreator() + "  e = " + e.toString() + "  at line: " + lineCause;
            new StringBuilder().append("Search455 Upload Package Failed ").append(e.toString());
            success = false;
            response = null;
        }

        // With the intro preference off, a failed save falls back to a disk write.
        if (hasError && !prefs.getBoolean("PrefShowIntro2", true)) {
            nativeLoop.setOffline_action((loopUpdated) ? 3 : 1);
            try {
                ProduceToDisk produceOp = new ProduceToDisk(context, projectState, gle, this.produce, nativeLoop, recordingOffset);
                response = produceOp.produce();
            } catch (NullPointerException e) {
                hasError = true;
                int lineCause = 0;
                if (e.getStackTrace().length > 0) {
                    lineCause = e.getStackTrace()[0].getLineNumber();
                }
                debugLog += "\nUpload package failed or write to disk failed. Project name = " + group.getGroupName() + "  creator = " + group.getCreator() + "  e = " + e.toString() + "  at line: " + lineCause;
                new StringBuilder().append("Search455 Upload Package Failed ").append(e.toString());
            }
        }

        // Adopts the returned loop id in both the data and the engine loop, clears the producing
        // flag, and replaces the group data.
        if (response != null) {
            LoopInfo returnedLoop = response.getLoopData();
            loopName = returnedLoop.getLoopName();
            loopData.setId(returnedLoop.getId());
            nativeLoop.setLoopId(Long.toString(returnedLoop.getId().longValue()));
            nativeLoop.setOffline_action(returnedLoop.getOfflineAction());
            nativeLoop.setIs_currently_producing(false);
            this.group = response.getGroupData();
            projectState.groupData = this.group;
            this.userData = response.getUserData();
            this.savedSong = response.getSongData();

            // Only network saves write the profile; for non-proposed loops the group, loop and
            // song are written too.
            if (success) {
                if (this.userData == null) {
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("After upload package Updated UserData == null  updated group data == null = " + (this.group == null) + "  returned loop == null = " + (returnedLoop == null)));
                }
                if (this.userData != null) {
                    UserDiskWriter userWriter = new UserDiskWriter(context, this.userData);
                    userWriter.saveUser(false);
                }
                if (!uploaded) {
                    if (this.group != null) {
                        GroupDiskWriter groupWriter = new GroupDiskWriter(context, this.group);
                        groupWriter.saveGroupQuick(false);
                    }
                    LoopDiskWriter loopWriter = new LoopDiskWriter(context, this.group, returnedLoop);
                    loopWriter.saveLoop(false);

                    SongDetails returnedSong = response.getSongData();
                    if (returnedSong != null) {
                        updateSongAfterUpload(this.group, returnedSong);

                        // The open song session follows the saved song when its key matches.
                        if ((projectState.songSession != null) && (projectState.songSession.songData != null) && projectState.songSession.song.getSongKey().equals(returnedSong.getSongKey())) {
                            projectState.songSession.song = returnedSong;
                            projectState.songSession.songData.setId(Long.toString(returnedSong.getId().longValue()));
                        }
                        SongDataWriter songWriter = new SongDataWriter(context, this.group, returnedSong);
                        songWriter.saveSong(false);
                    }
                }
            }
        } else {
            // No response: a new loop goes back to id 0 and loadFailed keeps onUploadComplete from
            // running.
            hasError = true;
            loadFailed = true;
            if (!loopUpdated) {
                loopData.setId(0L);
            }
            if ((debugLog == null) || (debugLog.length() < 2)) {
                debugLog += "\nLoad Package returned package is NULL  project name = " + group.getGroupName() + "  creator = " + group.getCreator();
            }
        }
        // After the first save of a new group, its recovery folder is deleted and an empty folder
        // named by the new group id takes its place, and the preferences point autosave there.
        if (success && isNewGroup && !hasError && (projectState.recoveryPath != null)) {
            String oldPathStr = projectState.recoveryPath;
            File oldPath = new File(oldPathStr);
            if (oldPath.exists()) {
                String newPath = oldPath.getParentFile().getAbsolutePath() + "/" + Long.toString(projectState.groupData.getId().longValue());
                if (oldPath.exists()) {
                    this.deleteRecursive(oldPath);
                }
                File newFile = new File(newPath);
                if (!newFile.exists()) {
                    newFile.mkdirs();
                }
                projectState.recoveryPath = newFile.getAbsolutePath();
                new StringBuilder().append("Search222 Renaming new group recovery path after upload to").append(projectState.recoveryPath);
                prefs.edit().putString("PrefAutoSavePath", projectState.recoveryPath).apply();
                prefs.edit().putLong("PrefAutoSaveGroup", projectState.groupData.getId()).apply();
            }
        }
        // Removes the own-groups entry with the previous id; the method ends at the first match.
        if (replaceGroup && (app.getMyGroups() != null)) {
            Iterator<CollabGroup> iter = app.getMyGroups().iterator();
            while (iter.hasNext()) {
                if (iter.next().getId().longValue() == prevId) {
                    iter.remove();
                    return;
                }
            }
        }
    }

    /**
     * Replaces the song whose id matches the new or the previous id. The previous id is remapped
     * in the group's song ids, only when it has no song infos, or in its song infos. Example: previous 10
     * and new 57 turns refs to 10 into 57 with the current time as modified, and the stored file
     * named 10 is deleted.
     */
    private void updateSongAfterUpload(CollabGroup group, SongDetails song) {
        ListIterator<SongDetails> songIter = projectState.songList.listIterator();
        while (songIter.hasNext()) {
            SongDetails existing = songIter.next();
            // Matches either the new id or the offline id; only the first match is replaced.
            if ((existing.getId() != null && existing.getId().longValue() == song.getId().longValue())
                    || (song.getOfflineId() != null && existing.getId().longValue() == song.getOfflineId().longValue())) {
                songIter.set(song);
                break;
            }
        }
        if (song.getOfflineId() != null) {
            if (group.getSongIds() != null && group.getSongInfoList() == null) {
                ListIterator<Long> idIter = group.getSongIds().listIterator();
                while (idIter.hasNext()) {
                    if (idIter.next().longValue() == song.getOfflineId().longValue()) {
                        idIter.set(song.getId());
                        break;
                    }
                }
            }
            if (group.getSongInfoList() != null) {
                for (OfflineSongState ref : group.getSongInfoList()) {
                    if (ref.getSongId().longValue() == song.getOfflineId().longValue()) {
                        ref.setSongId(song.getId());
                        ref.setDateModified(System.currentTimeMillis());
                    }
                }
            }
            // Guests use the guest directory, creators their own-groups directory and others the
            // joined directory; the old song file is named by the offline id.
            String path = (app.isGuestMode() ? app.getGuestDir() : group.getCreatorId().equals(app.getCurrentUserId()) ? app.getOwnGroupsDir() : app.getJoinedGroupsDir()) + "/"
                    + Long.toString(group.getId().longValue()) + "/Ubgk03iNpwW/" + Long.toString(song.getOfflineId().longValue());
            File oldFile = new File(path);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
    }

    /**
     * With the intro preference off, failures reach onError only when no response arrived. With it
     * on, the upload is retried: the first two failures start a new UploadTask, and the third
     * turns the preference off and shows an alert whose buttons both call onIntroFailed.
     */
    private void showUploadFailure(String msg)
    {
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        if (!prefs.getBoolean("PrefShowIntro2", true)) {
            if (listener != null && loadFailed) {
                listener.onError(msg);
            }
        } else if (++this.introAttempts < 3) {
            new UploadTask(false).executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR);
        } else {
            prefs.edit().putBoolean("PrefShowIntro2", false).apply();
            CustomToast.showAlert(this.context, this.context.getString(R.string.intro_load_failed), this.context.getString(R.string.ok), new CustomToast.AlertListener() {
                @Override
                public void onOk() {
                    if (listener != null) {
                        listener.onIntroFailed();
                    }
                }

                @Override
                public void onCancel() {
                    if (listener != null) {
                        listener.onIntroFailed();
                    }
                }
            });
        }
    }

    /**
     * Requests gathered while building a loop's tracks: attachAutomation for loop or track
     * automation targets, linkTracks for vocoder links. The loader applies them once after every
     * track exists.
     */
    public class LinkFlags
    {
        public boolean attachAutomation = false;
        public boolean linkTracks = false;
    }
}
