/*
 * Prepares the scaled instruments of a list of native tracks for playback. For each qualifying
 * track it resolves which instrument to use, collects that instrument's sample list, downloads
 * missing sample files in parallel, decodes them into native sample storage and attaches an audio
 * buffer to each of the 85 scale slots. doInBackground shares one thread pool between
 * SampleDownloadTask and DecodeTask, and passes results between threads through sampleMap,
 * samples, progress and the failed and keepRunning flags. A progress dialog, either new or handed
 * in, shows progress and is passed to the listener on success. Failures that return early end the
 * whole run with onNoAccount or onError.
 */
package app.tasks3;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Decoder;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.ScaledInstrument;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.nativeaudio.Umm;

import app.model.ProjectSummaryPage;
import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import app.ui.SampleFileCache;
import app.ui.SetupScaleInstrHelper;
import bandpass.endpoint.BandpassClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ScaledInstrSetupTask extends CoroutineAsyncTask<Void, Integer, Void> {

    // number of scale slots handled per instrument
    private static final int MAX_SCALE_INDEX = 85;

    private final String tag = "SetupScaledInstrAsync";

    public interface SetupListener {
        void onSetupReady(ProgressDialogManager gettingSamples);
        void onNoAccount();
        void onError();
    }
    
    /**
     * Written by the background thread and by pool threads. It is reset after each track, so only
     * failures that return early from doInBackground reach onPostExecute.
     */
    private boolean failed = false;
    private Context context;
    private boolean forceDownload;
    /**
     * Cleared by the dialog's cancel listener. The queueing loop and the download threads check it
     * to stop early.
     */
    private boolean keepRunning = true;
    
    private ApplicationClass app;
    private SetupListener listener;
    private List<TrackNative> tracks;
    private ArrayList<SampleFile> samples;
    private SampleFileCache sampleCache;
    /**
     * Keyed by the lowercase note name parsed from each sample name, such as c4 or c#4. It is
     * filled both from the cache and from download threads.
     */
    private Map<String, SampleSlot> sampleMap;
    private boolean showDialog;
    private ProgressDialogManager dialog;
    private boolean noAccount = false;
    private int progress;
    private int sampleTotal;
    private String statusText;
    /**
     * Set once decoding starts. The next progress update cancels the dialog and clears the flag.
     */
    private boolean dialogPending;
    /**
     * A reused dialog belongs to the caller, so onPostExecute leaves it open on success.
     */
    private boolean dialogReused;

    public ScaledInstrSetupTask(
            Context context,
            List<TrackNative> tracks,
            boolean forceDownload,
            boolean showDialog,
            ProgressDialogManager reusedDialog,
            SetupListener listener) {
        this.context = context;
        this.listener = listener;
        this.forceDownload = forceDownload;
        this.tracks = tracks;
        this.showDialog = showDialog;
        app = (ApplicationClass) context.getApplicationContext();
        samples = new ArrayList<SampleFile>();
        sampleCache = new SampleFileCache(this.context);
        progress = 0;
        statusText = "";
        dialogPending = false;

        // With showDialog false no dialog is kept even if one is handed in, and onSetupReady then
        // receives null.
        if (showDialog) {
            if (reusedDialog != null) {
                dialog = reusedDialog;
                dialogReused = true;
            } else {
                dialogReused = false;
            }
        }
    }

    @Override
    protected void onPreExecute() {
        
        if (showDialog) {

            if (dialog == null) {
                dialog = new ProgressDialogManager(context);
            }

            // A user cancel clears keepRunning for the worker threads and cancels the task itself
            // with interruption.
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    keepRunning = false;
                    cancel(true);
                }
            });

            dialog.show();
            dialog.setMessage(context.getString(R.string.loading_sample_data));
        }
    }

    /**
     * Appends every sample of the named pack returned by the server to samples. A missing client
     * sets noAccount, so onPostExecute calls onNoAccount. A null or empty item list, or an
     * IOException, sets only failed.
     */
    private void fetchSamplesFromServer(String instrName) {

        BandpassClient server = app.getApiClient();
        if (server == null) {
            noAccount = true;
            failed = true;
            return;
        }

        try {
            ProjectSummaryPage sPage = server.newGetScaledInstrument().setPackName(instrName).execute();
            List<SampleFile> samplesList = sPage.getItems();
            if (samplesList != null && samplesList.size() > 0) {
                for (SampleFile s : samplesList) {
                    samples.add(s);
                }
            } else {
                failed = true;
            }
        } catch (IOException e) {
            failed = true;
        }
    }

    // with forceOfflineMode set only the locally cached sample list is loaded,
    // the server is never queried and no samples are collected
    private void loadSamples(String instrName, boolean forceOfflineMode) {

        // The decrypted list is loaded once and kept on the application object; later calls reuse
        // it and skip the file.
        List<SampleFile> sampFiles = app.getSampleList();
        if (sampFiles == null || sampFiles.size() == 0) {

            // The encrypted sample list is read from a fixed file name inside the app data path.
            String filePath = app.getDataPath() + "/BJ5mOJBRik.sd";

            File file = new File(filePath);
            if (file.exists()) {

                String theJsonList = null;

                try {
                    FileInputStream soundin;
                    soundin = new FileInputStream(file);
                    byte[] data = new byte[soundin.available()];
                    soundin.read(data);
                    soundin.close();

                    // Key and IV arrive as strings and are converted to UTF-8 bytes. If either is
                    // null, an error toast is shown and loading stops.
                    String theKey = Umm.getKey1();
                    String theIv = Umm.getIv1();
                    if (theKey == null || theIv == null) {
                        showError();
                        return;
                    }

                    IvParameterSpec iv = new IvParameterSpec(theIv.getBytes("UTF-8"));
                    SecretKeySpec skeySpec = new SecretKeySpec(theKey.getBytes("UTF-8"), "AES");
                    // AES in CBC mode with PKCS5 padding. A wrong key or a corrupt file throws one
                    // of the caught exceptions, which leaves theJsonList null.
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

                    cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);

                    byte[] original = cipher.doFinal(data); // the actual decryption occurs
                    if (original != null) {
                        theJsonList = new String(original, Charset.forName("UTF-8"));
                    } else {
                        showError();
                        return;
                    }

                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                }

                if (theJsonList != null) {
                    // The deserializer from SetupScaleInstrHelper turns the decrypted JSON into a
                    // List of SampleFile.
                    Type listType = new com.google.gson.reflect.TypeToken<List<SampleFile>>() {}.getType();
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(listType, new SetupScaleInstrHelper.SampleListDeserializer())
                            .create();

                    sampFiles = gson.fromJson(theJsonList, listType);
                }

                // Stored even when decryption failed, in which case sampFiles still holds the
                // earlier null or empty list.
                app.setSampleList(sampFiles);

            } else {

                if (forceOfflineMode) {
                    return;
                }

                // Without the cache file the server is asked directly, and its result goes
                // straight into samples without the filtering below.
                fetchSamplesFromServer(instrName);
                return;
            }
        }

        // in offline mode only the cached list is refreshed
        if (forceOfflineMode) {
            return;
        }

        // Keeps only entries typed Scaled Instrument whose pack equals instrName, so a list
        // holding several packs yields just this instrument's samples.
        if (sampFiles != null) {
            for (SampleFile s : sampFiles) {

                if (s.getSampleType().equals("Scaled Instrument")) {

                        if (s.getSamplePack().equals(instrName)) {
                            samples.add(s);
                    }
                }
            }
        }
    }

    /**
     * Maps every sample of the current instrument to a local file, taken from the cache when
     * possible and otherwise downloaded through the executor. invokeAll blocks until every
     * download has finished, so sampleMap holds all slots that could be obtained when this
     * returns.
     */
    private void queueDownloads(ExecutorService executor) {

        // map for sample name -> sample slot (file, id, mapped), filled from several download threads
        sampleMap = Collections.synchronizedMap(new HashMap<String, SampleSlot>());
        List<SampleDownloadTask> taskList = new ArrayList<SampleDownloadTask>();

        for (SampleFile s : samples) {
            String id_ = Long.toString(s.getId());
            String sample_name;
            int len = s.getSampleName().length();
            // The note name is the tail of the sample name: three characters when the second to
            // last is a sharp sign, otherwise two. For example, Piano_C#4 gives c#4 and Piano_A3
            // gives a3. Names need at least two characters.
            if (Character.toString(s.getSampleName().charAt(len-2)).equals("#")) {
                sample_name = s.getSampleName().substring(len-3, len).toLowerCase();
            } else {
                sample_name = s.getSampleName().substring(len-2, len).toLowerCase();
            }

            File existingSample = sampleCache.findSampleFile(id_);
            if (existingSample != null && existingSample.exists()) {
                if (!sampleMap.containsKey(id_)) {
                    sampleMap.put(sample_name, new SampleSlot(id_, existingSample));
                }
            } else {
                DownloadRequest request = new DownloadRequest(
                        s.getBlobKey(),
                        id_,
                        sample_name
                );
                // Each request carries the map key, so the download thread registers its slot
                // under the same note name as a cached file would use.
                taskList.add(new SampleDownloadTask(request));
            }
        }

        // make sure we only admit one task per id_
        if (taskList.size() > 0) {
            List<String> seenIds = new ArrayList<String>();
            Iterator<SampleDownloadTask> iter = taskList.iterator();
            while (iter.hasNext()) {
                SampleDownloadTask task = iter.next();
                if (seenIds.contains(task.request.sampleId)) {
                    iter.remove();
                } else {
                    seenIds.add(task.request.sampleId);
                }
            }
        }

        if (taskList.size() > 0) {
            try {
                executor.invokeAll(taskList);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        
        // Tracks are handled one after another, and only those whose type is 1 are processed.
        for (TrackNative track : tracks) {

            if (track.getTrack_type() != 1) {
                continue;
            }

            ScaledInstrument instr = track.GetScaledInstrument();
            String projectName = track.GetSampleInstrName();

            // use index 39 as reference to see if the instr was patched
            String instrKey = NativeAudioEngine.GetScaledInstrKey(projectName, 39);
            String instrToUse = projectName;
            boolean shouldGo = true;
            // An empty key at slot 39 for the project's instrument means the instrument name must
            // be replaced through the sample list.
            if (instrKey == null || instrKey.length() == 0) {

                // must apply patch, look up the replacement instr by the track's sample id
                List<SampleFile> sampFiles = app.sampleList;
                // With no list in memory yet, the encrypted cache is loaded in offline mode, which
                // only fills app.sampleList.
                if (sampFiles == null) {
                    loadSamples(instrToUse, true);
                    sampFiles = app.sampleList;

                    if (sampFiles == null) {
                        failed = true;
                        return null;
                    }
                }

                shouldGo = false;
                // The replacement is the sample whose id equals the track's sample id and whose
                // pack is the literal NULL; its sample name becomes the instrument name. If none
                // matches, shouldGo stays false and the whole run fails below.
                for (SampleFile s : sampFiles) {
                    if (s.getId() == Long.parseLong(track.getSampleId())) {
                        if (s.getSamplePack().equals("NULL")) {
                            // patched instrument
                            instrToUse = s.getSampleName();
                            shouldGo = true;
                            break;
                        }
                    }
                }
            }

            // The chosen instrument, original or replacement, must itself have a key at slot 39,
            // or the run ends as failed.
            instrKey = NativeAudioEngine.GetScaledInstrKey(instrToUse, 39);
            if (!shouldGo || instrKey == null || instrKey.length() == 0) {
                failed = true;
                return null;
            }

            // first get samples
            progress = 1;
            // samples is shared across tracks, so it is emptied before each track's list is built.
            samples.clear();

            // The user profile decides between asking the server and reading the local list.
            if (app.getUserProfile().getGetSamples()) {
                fetchSamplesFromServer(instrToUse);
            } else {
                loadSamples(instrToUse, false);
            }

            if (failed) {
                return null;
            }

            // sampleTotal is the divisor for percentages in onProgressUpdate. progress starts at 1
            // here and each decode adds 1.
            sampleTotal = samples.size();
            statusText = context.getString(R.string.downloading_samples);
            publishProgress(progress);

            // set up the pool with number of cores
            int nCores = Runtime.getRuntime().availableProcessors();
            // One pool, with one thread more than the processor count, serves first this track's
            // downloads and then its decodes.
            ExecutorService pool = Executors.newFixedThreadPool(nCores + 1);

            // download samples
            queueDownloads(pool);

            List<DecodeTask> decTasks = new ArrayList<DecodeTask>();
            int counter = 1;
            // counter rises by 3 per slot, so slot i uses 3i as the lower neighbour suffix and
            // 3i+2 as the upper one. At i = 2, counter is 7, giving the sample id followed by 006
            // and 008.
            for (int i = 0; i < MAX_SCALE_INDEX; ++i, counter += 3) {

                String nextTo = Integer.toString(counter - 1); // the lower
                String nextTo2 = Integer.toString(counter + 1); // the upper

                String instrKey_ = NativeAudioEngine.GetScaledInstrKey(instrToUse, i);
                // Every slot's key must have an entry in sampleMap, so a missing cache entry or an
                // unregistered download fails the whole run.
                if (!sampleMap.containsKey(instrKey_)) {
                    failed = true;
                    return null;
                }

                SampleSlot ssl_ = sampleMap.get(instrKey_);

                // decode from file if dont already exist
                if (!JNISampleManager.hasSample(ssl_.sampleId)) {

                    // only decode where the key maps to this index
                    if (i == NativeAudioEngine.noteToIndex(instrKey_)) {

                        // Several neighbouring slots can share one key, and only the slot whose
                        // index is the key's own note queues a decode for it.
                        ssl_.setNoteIndex(i);
                        ssl_.instrument = instr;

                        // A direct neighbour that shares the same key gets a derived sample name,
                        // which is recorded with its index and passed to the decoder along with
                        // the main note.
                        if (i > 0) {

                            int refIndex = i - 1;
                            String curString = NativeAudioEngine.GetScaledInstrKey(instrToUse, refIndex);
                            if (instrKey_.equals(curString)) {
                                String sampleName = ssl_.sampleId + "00" + nextTo;
                                ssl_.setLower(sampleName, refIndex);
                            }
                        }

                        if (i < MAX_SCALE_INDEX - 1) {

                            int refIndex = i + 1;
                            String curString = NativeAudioEngine.GetScaledInstrKey(instrToUse, refIndex);
                            if (instrKey_.equals(curString)) {
                                String sampleName = ssl_.sampleId + "00" + nextTo2;
                                ssl_.setUpper(sampleName, refIndex);
                            }
                        }
                        decTasks.add(new DecodeTask(ssl_));
                    }

                    // exit early if stopped
                    if (!keepRunning) {
                        return null;
                    }
                } else { // add to scaled inst the audio data

                    // The sample is already in native storage, so no decode is queued. Instead,
                    // buffers are attached to the instrument directly, starting with the key's own
                    // slot.
                    if (i == NativeAudioEngine.noteToIndex(instrKey_)) {

                        if (!instr.HasScaleBuf(i)) {

                            instr.AddToAudioBuffers(
                                    i,
                                    instrKey_,
                                    ssl_.sampleId
                            );
                        }

                        if (i > 0) {

                            int refIndex = i - 1;
                            // A neighbour buffer is added only if its derived sample already
                            // exists and the slot is still empty. Its note name comes from the
                            // index, not from the key.
                            String sampleId = ssl_.sampleId + "00" + nextTo;
                            if (!instr.HasScaleBuf(refIndex) &&
                                    JNISampleManager.hasSample(sampleId)) {
                                String scaleString = NativeAudioEngine.indexToNoteLowercase(refIndex);
                                instr.AddToAudioBuffers(
                                        refIndex,
                                        scaleString,
                                        sampleId
                                );
                            }
                        }

                        if (i < MAX_SCALE_INDEX-1) {

                            int refIndex = i + 1;
                            String sampleId = ssl_.sampleId + "00" + nextTo2;
                            if (!instr.HasScaleBuf(refIndex) &&
                                    JNISampleManager.hasSample(sampleId)) {
                                String scaleString = NativeAudioEngine.indexToNoteLowercase(refIndex);
                                instr.AddToAudioBuffers(
                                        refIndex,
                                        scaleString,
                                        sampleId
                                );
                            }
                        }
                    }
                }
            }

            // From here on, the next progress update cancels the dialog. progress moves one step
            // and the status text switches to decoding.
            dialogPending = true;
            progress += 1;
            statusText = context.getString(R.string.decoding2);

            // decode all queued samples, then stop the pool
            try {
                // invokeAll waits for every DecodeTask, so all decodes have finished before the
                // fill loop below runs.
                pool.invokeAll(decTasks);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The pool is created per track and shut down here, after both phases.
            pool.shutdownNow();

            // if no error, fill every scale slot that still has no buffer
            if (!failed) {

                // Slots still without a buffer reuse the base sample of their key. The first loop
                // already returned on any missing key, so each lookup finds a slot.
                for (int i = 0; i < MAX_SCALE_INDEX; ++i) {
                    if (!instr.HasScaleBuf(i)) {
                        String instrKey_ = NativeAudioEngine.GetScaledInstrKey(instrToUse, i);
                        SampleSlot ssl_ = sampleMap.get(instrKey_);

                        instr.AddToAudioBuffers(
                                i,
                                instrKey_,
                                ssl_.sampleId
                        );
                    }
                }

            } else {
                // A failed decode marks only this track as missing, and the run continues with the
                // next track.
                track.setIsMissing(true);
            }

            // Reset so that one track's decode failure does not fail later tracks or the final
            // result.
            failed = false;
        }

        return null;
    }
    
    /**
     * Called from background code, so the toast is posted to the main looper.
     */
    private void showError() {

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG);
                // getView can return null for toasts without a custom view, in which case the
                // toast is shown unstyled.
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if (toastLayout != null) {
                    toastLayout.setBackground(null); // Clear the background
                    toastLayout.setBackgroundColor(Color.TRANSPARENT); // Set a transparent background
                    TextView tv = (TextView) toastLayout.getChildAt(0);
                    tv.setTextColor(Color.WHITE); // Set the text color
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16); // Set the text size
                }
                toast.show();
            }
        });
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Percent of sampleTotal, cut to an integer and capped at 100; with 40 samples and
        // progress 10 this gives 25. progress includes the starting 1 and the extra step before
        // decoding, so it can exceed sampleTotal.
        float progress_ = ((float)values[0] / sampleTotal) * 100.0f;
        int progressInt = (int)progress_; // Convert percentage to an integer

        // Ensure progress does not exceed 100%
        if (progressInt > 100) {
            progressInt = 100;
        }

        if (showDialog && dialog != null) {
            dialog.setProgress(progressInt);
            dialog.setMessage(statusText);

            // Runs once after decoding begins and closes the dialog through cancel.
            if (dialogPending) {
                dialogPending = false;
                dialog.cancel();
            }
        }
    }

    @Override
    protected void onCancelled() {

        // A cancelled run only closes the dialog; no listener callback is made here.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // A dialog created by this task is closed, while a reused one stays open for the listener.
        if (showDialog && dialog != null && !dialogReused && dialog.isShowing()) {
            dialog.dismiss();
        }

        // Only failures that returned early reach here, because failed is reset after every
        // completed track.
        if (failed) {
            if (showDialog) {
                if (dialog != null && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            // noAccount is set only when fetchSamplesFromServer finds no API client.
            if (noAccount) {
                if (listener != null) {
                    listener.onNoAccount();
                }
            } else {
                if (listener != null) {
                    listener.onError();
                }
            }
        } else {
            if (listener != null) {
                // dialog is null when showDialog was false.
                listener.onSetupReady(dialog);
            }
        }
    }

    /**
     * Decodes one slot's file, together with its recorded neighbours, into native sample storage
     * on a pool thread, then reports progress.
     */
    private class DecodeTask implements Callable<Boolean> {

        private SampleSlot sample;

        public DecodeTask(SampleSlot sample) {
            this.sample = sample;
        }

        private boolean decode(SampleSlot ssl) {

            SharedPreferences pref = context.getSharedPreferences(
                    "com.pellabex.grouploop",
                    Context.MODE_PRIVATE
            );

            // Mono decoding is used when the preference has never been set.
            boolean setMono = pref.getBoolean("PrefMonoSamps", true);

            final Decoder decoder = new Decoder();
            boolean success = true;
            int result = decoder.DecodeScaledInstrToSampManager(
                    ssl.instrument,
                    ssl.sampleFile.getAbsolutePath(),
                    ssl.sampleId,
                    ssl.noteIndex,
                    ssl.upperName,
                    ssl.upperIndex,
                    ssl.lowerName,
                    ssl.lowerIndex,
                    setMono,
                    false,
                    false
            );

            // Any nonzero result from the native decoder counts as failure. This sets the shared
            // failed flag, which later marks the track missing.
            if (result != 0) {
                success = false;
            }

            // Each finished decode, successful or not, advances the shared counter and publishes
            // it.
            progress += 1;
            publishProgress(progress);

            if (!success) {
                failed = true;
            }

            return success;
        }

        public Boolean call() {

            return decode(sample);
        }
    }

    /**
     * Holds one note's file and native sample id plus optional neighbour names and indices. An
     * index of -1 with an empty name means no neighbour was recorded.
     */
    private class SampleSlot {

        String lowerName = "";
        int lowerIndex = -1;
        String upperName = "";
        int upperIndex = -1;
        String sampleId;
        File sampleFile;
        ScaledInstrument instrument;
        int noteIndex;

        SampleSlot(String sid_, File file_) {
            sampleId = sid_;
            sampleFile = file_;
        }

        void setLower(String lowName, int lowIndex) {
            lowerName = lowName;
            lowerIndex = lowIndex;
        }

        void setUpper(String upName, int upIndex) {
            upperName = upName;
            upperIndex = upIndex;
        }

        void setNoteIndex(int nIndex) {
            noteIndex = nIndex;
        }
    }

    /**
     * Downloads one sample blob on a pool thread and registers the cached file in sampleMap.
     */
    private class SampleDownloadTask implements Callable<Boolean> {

        public DownloadRequest request;

        public SampleDownloadTask(DownloadRequest request_) {
            request = request_;
        }

        private boolean download(DownloadRequest request_) {

            String userToken = app.getAuthToken();
            // Without a blob key or an auth token, nothing is requested and the task returns
            // false.
            if (request_.blobKey == null || userToken == null) {
                return false;
            }

            okhttp3.OkHttpClient httpClient = app.getHttpClient();
            try {
                String theExpire = app.getExpireTime();
                // The form carries the auth token, the blob key and the expiry time taken from the
                // application object.
                okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                        .add("theToken", userToken)
                        .add("blob-key", request_.blobKey)
                        .add("theExpireTime", theExpire)
                        .add("fromWhere", "SetupScaleInstrHelper")
                        .build();

                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url("https://sample-server.example/Serve2")
                        .post(formBody)
                        .build();

                okhttp3.Response response = httpClient.newCall(request).execute();
                if (response.isSuccessful()) {

                    // A stopped run, or one that has already failed, discards the response without
                    // caching it.
                    if (!keepRunning || failed) {
                        return false;
                    }

                    InputStream sampleData = response.body().byteStream();
                    // forceDownload is passed to the cache, which writes the stream and returns
                    // the local file.
                    File theFile = sampleCache.cacheSample(
                            request_.sampleId,
                            sampleData,
                            forceDownload
                    );

                    // Registered under the note name, which is the key the decode loop looks up.
                    sampleMap.put(request_.mapKey, new SampleSlot(request_.sampleId, theFile));
                }

                // Only an IOException returns false. A non-successful HTTP status still returns
                // true but adds no slot, so the key check in doInBackground fails the run.
                response.close();
                return true;

            } catch (IOException e) {
                return false;
            }
        }

        public Boolean call() {

            boolean success = download(request);
            return success;
        }
    }

    /**
     * Pairs the server blob key with the local sample id and the sampleMap key that the result is
     * stored under.
     */
    private class DownloadRequest {

        public String blobKey;
        public String sampleId;
        public String mapKey;

        public DownloadRequest(String blobKey_, String sampId_, String mkey) {
            blobKey = blobKey_;
            sampleId = sampId_;
            mapKey = mkey;
        }
    }
}
