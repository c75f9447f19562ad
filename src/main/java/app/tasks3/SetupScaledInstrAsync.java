/*
 * Builds the note buffers of a scaled instrument on a background task. It gets the pack's sample
 * list from the server or from a locally stored encrypted list, downloads missing sample files in
 * parallel, then decodes them in parallel into the instrument. The steps run in this order: load
 * the list, prepareSamples (downloads fill sampleMap), an 85-note pass that reuses native buffers
 * or queues decode tasks, the decodes, then a fill pass for any empty note. Worker threads write
 * the fields failed, running, loadedCount and sampleMap, and the UI-thread callbacks read them.
 * Cancelling the dialog clears running, which the stages and worker tasks check so they can stop
 * early.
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

import app.model.ProjectSummaryPage;
import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import app.ui.SampleFileCache;
import bandpass.endpoint.BandpassClient;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Decoder;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.ScaledInstrument;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.nativeaudio.Umm;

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

/**
 * Loads every sample of one scaled-instrument pack, downloads those not in the cache and decodes
 * them into the 85 note buffers (indices 0 to 84) of scaledInstrument. In linked mode the linked
 * instruments get the same buffers. The callback gets onError when failed is set, else onCancel
 * when cancelled, else onSuccess.
 */
public class SetupScaledInstrAsync extends CoroutineAsyncTask<Void, Integer, Void> {
    private SetupCallback callback;
    private ApplicationClass app;
    private Context context;
    private ProgressDialogManager dialog;
    /**
     * Maps a lowercase note key (the tail of a sample name) to its file. prepareSamples fills it
     * from the cache, and download threads add entries under a lock on the map.
     */
    private Map<String, SampleFileInfo> sampleMap;
    private String instrumentKey;
    private boolean useCache;
    /**
     * Any stage can set this, including decode threads. onPostExecute checks it before running, so
     * an error is reported in place of a cancel.
     */
    private boolean failed = false;
    private ArrayList<SampleFile> loopSamples;
    private SampleFileCache sampleCache;
    private ScaledInstrument scaledInstrument;
    /**
     * loadedCount counts progress steps and sampleCount is the size of the sample list;
     * onProgressUpdate divides the first by the second to get a percentage.
     */
    private int loadedCount, sampleCount;
    private String statusText;
    /**
     * Set once before decoding starts, so the next progress update dismisses the dialog and clears
     * the flag.
     */
    private boolean progressShown;
    /**
     * Only the dialog's cancel listener clears this. It is read between stages and inside the
     * download and decode tasks.
     */
    private boolean running;
    private boolean cancelable;
    private boolean linkedTracks;
    /**
     * Stays null unless linked mode finds other scaled tracks with the same instrument name as the
     * selected track.
     */
    private List<ScaledInstrument> linkedInstruments;
    private final String tag = "SetupScaledInstrAsync";

    public interface SetupCallback {
        void onSuccess();
        void onCancel();
        void onError();
    }

    /**
     * One sample file together with the note it decodes to, plus an optional neighbour note below
     * and above. An empty name and -1 mean there is no neighbour.
     */
    private class SampleFileInfo {
        String sampleId;
        File file;
        String lowerSampleName = "";
        int lowerNoteIndex = -1;
        String upperSampleName = "";
        int upperNoteIndex = -1;
        int noteIndex;

        SampleFileInfo(String id, File f) {
            sampleId = id;
            file = f;
        }

        void setLowerSample(String sampleName, int noteIndx) {
            lowerSampleName = sampleName;
            lowerNoteIndex = noteIndx;
        }

        void setUpperSample(String sampleName, int noteIndx) {
            upperSampleName = sampleName;
            upperNoteIndex = noteIndx;
        }

        void setNoteIndex(int noteIndx) {
            noteIndex = noteIndx;
        }
    }

    /**
     * In linked mode this clears the buffers of scaledInstrument and of every other current scaled
     * track whose instrument name matches the selected track, and collects their instruments. With
     * no selected track nothing is collected. Outside linked mode nothing is cleared, so buffers
     * that are already present are kept.
     */
    public SetupScaledInstrAsync(Context context, GroupHandler mNativeGroup, ScaledInstrument scaledInstrument, String instrName, boolean useCache, boolean isCancelable, boolean linkedTracks, SetupCallback callback) {
        this.context = context;
        this.callback = callback;
        this.instrumentKey = instrName;
        this.useCache = useCache;
        this.scaledInstrument = scaledInstrument;
        app = (ApplicationClass) context.getApplicationContext();
        loopSamples = new ArrayList<>();
        sampleCache = new SampleFileCache(this.context);
        loadedCount = 0;
        statusText = "";
        progressShown = false;
        running = true;
        cancelable = isCancelable;
        this.linkedTracks = linkedTracks;
        if (linkedTracks) {
            this.scaledInstrument.ClearAllScaleBufs();
            TrackNative selTrack = mNativeGroup.getSelectedTrack();
            List<TrackNative> trkList = mNativeGroup.getCurrentTracks();
            for (TrackNative trk : trkList) {
                if (selTrack != null) {
                    if (selTrack.getTrack_id() != trk.getTrack_id() &&
                            trk.getTrack_type() == NativeAudioEngineConstants.SCALED_TRK &&
                            trk.GetSampleInstrName().equals(selTrack.GetSampleInstrName())) {
                        if (linkedInstruments == null) {
                            linkedInstruments = new ArrayList<ScaledInstrument>();
                        }
                        linkedInstruments.add(trk.GetScaledInstrument());
                        trk.GetScaledInstrument().ClearAllScaleBufs();
                    }
                }
            }
        }
    }

    /**
     * Turns a JSON array into SampleFile objects, and a non-array gives an empty list. Each
     * element must be an object. Elements without an id are skipped, and those with an id must
     * carry all six other fields.
     */
    public static class LoopDataDeserializer implements JsonDeserializer<List<SampleFile>> {
        @Override
        public List<SampleFile> deserialize(JsonElement json, Type typeOfT,
                                         JsonDeserializationContext context) {
            List<SampleFile> loopDataList = new ArrayList<>();
            if (json.isJsonArray()) {
                for (JsonElement loopDataElement : json.getAsJsonArray()) {
                    JsonObject loopDataObject = loopDataElement.getAsJsonObject();
                    SampleFile loopData = new SampleFile();
                    if (loopDataObject.get("id") != null) {
                        loopData.setId(loopDataObject.get("id").getAsLong());
                        loopData.setSampleType(loopDataObject.get("sampleType").getAsString());
                        loopData.setSampleInstr(loopDataObject.get("sampleInstr").getAsString());
                        loopData.setSamplePack(loopDataObject.get("samplePack").getAsString());
                        loopData.setSampleName(loopDataObject.get("sampleName").getAsString());
                        loopData.setBlobKey(loopDataObject.get("blobKey").getAsString());
                        loopData.setProdId(loopDataObject.get("prodId").getAsString());
                        loopDataList.add(loopData);
                    }
                }
            }
            return loopDataList;
        }
    }

    /**
     * Appends the server's sample list for this pack to loopSamples. A missing client, a null or
     * empty list, or an IOException sets failed instead.
     */
    private void loadSamplesFromServer() {
        BandpassClient api = app.getApiClient();
        if(api == null) {
            failed = true;
        } else {
            try {
                ProjectSummaryPage data =  api.newGetScaledInstrument().setPackName(instrumentKey).execute();
                List<SampleFile> loopDataList = data.getItems();
                if (loopDataList != null && loopDataList.size() > 0) {
                    for (SampleFile loopData : loopDataList) {
                        loopSamples.add(loopData);
                    }
                } else {
                    failed = true;
                }
            } catch (IOException e) {
                failed = true;
                new StringBuilder().append("Search222 Exception").append(e.toString());
            }
        }
    }

    /**
     * Uses the app's sample list or, when the app has none, decrypts the list from a file in the
     * data path and parses it with LoopDataDeserializer, storing the result back in the app. If
     * the key or IV is missing, or decryption gives null, an error toast is shown and the method
     * returns with loopSamples empty. doInBackground then finds no key in sampleMap and sets
     * failed.
     */
    private void loadSamplesLocal() {
        List<SampleFile> tmpList = app.getSampleList();
        if (tmpList == null) {
            File outputFile = new File(app.getDataPath() + "/" + "BJ5mOJBRik" + ".sd");
            if (outputFile.exists()) {
                String jsonString = null;
                try {
                    FileInputStream fis = new FileInputStream(outputFile);
                    byte[] encryptedData = new byte[fis.available()];
                    fis.read(encryptedData);
                    fis.close();
                    String aesKey = Umm.getKey1();
                    String iv = Umm.getIv1();
                    if (aesKey == null || iv == null) {
                        showError();
                        return;
                    }
                    // The key and IV are the UTF-8 bytes of their strings. AES needs a 16-, 24- or
                    // 32-byte key and a 16-byte IV, otherwise init throws and the exception is
                    // caught below.
                    IvParameterSpec ivParameterSpec = new IvParameterSpec(iv.getBytes("UTF-8"));
                    SecretKeySpec secretKeySpec = new SecretKeySpec(aesKey.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
                    byte[] decryptedData = cipher.doFinal(encryptedData);
                    if (decryptedData == null) {
                        showError();
                        return;
                    }
                    jsonString = new String(decryptedData, Charset.forName("UTF-8"));
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                         BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                         InvalidAlgorithmParameterException e) {
                    // After any read, cipher or padding error jsonString stays null, so no parse
                    // happens and tmpList remains null.
                    e.printStackTrace();
                }
                if (jsonString != null) {
                    Type type = new com.google.gson.reflect.TypeToken<List<SampleFile>>() {
                    }.getType();
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(type, new app.tasks3.SetupScaledInstrAsync.LoopDataDeserializer())
                            .create();
                    tmpList = gson.fromJson(jsonString, type);
                }
                if (tmpList != null) {
                    new StringBuilder().append("Search22 SetupScaledInstr Async tmp list size = ").append(tmpList.size());
                }
                app.setSampleList(tmpList);
            }
        }

        // A null list at this point, from a missing file or a failed decrypt or parse, switches
        // the load to the server.
        if (tmpList == null) {
            loadSamplesFromServer();
        } else {
            for (SampleFile loopData : tmpList) {
                // Keeps only entries of type "Scaled Instrument" that belong to this pack.
                if (loopData.getSampleType().equals("Scaled Instrument")) {
                    if (loopData.getSamplePack().equals(instrumentKey)) {
                        loopSamples.add(loopData);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds sampleMap from cached files and downloads the rest on the executor, blocking until
     * every download has finished. For a cached file, the first sample seen for a note key wins
     * and later ones with the same key are ignored.
     */
    private void prepareSamples(ExecutorService executor) {
        sampleMap = new HashMap<>();
        List<DownloadSampleTask> downloadTasks = new ArrayList<>();
        for (SampleFile sample : loopSamples) {
            StringBuilder sampleIdBuilder = new StringBuilder(Long.toString(sample.getId()));
            String sampleId = sampleIdBuilder.toString();

            // The note key is the last two characters of the sample name, or three for a sharp note
            int length = sample.getSampleName().length();
            StringBuilder lastInstrIndexBuilder;
            // For example "PianoC#4" has length 8 and '#' at index 6, so the key is "c#4".
            // "PianoC4" gives "c4".
            if (Character.toString(sample.getSampleName().charAt(length - 2)).equals("#")) {
                lastInstrIndexBuilder = new StringBuilder(sample.getSampleName().substring(length - 3, length).toLowerCase());
            } else {
                lastInstrIndexBuilder = new StringBuilder(sample.getSampleName().substring(length - 2, length).toLowerCase());
            }
            String sampleKey = lastInstrIndexBuilder.toString();

            File audioFile = sampleCache.findSampleFile(sampleId);
            // A cache miss queues a download even if another sample already filled this key. The
            // download later overwrites the map entry for its key.
            if (audioFile == null || !audioFile.exists()) {
                SampleRequest reqObj = new SampleRequest(sample.getBlobKey(), sampleId, sampleKey);
                downloadTasks.add(new DownloadSampleTask(reqObj));
            } else if (!sampleMap.containsKey(sampleKey)) {
                sampleMap.put(sampleKey, new SampleFileInfo(sampleId, audioFile));
            }
        }
        // Drops download tasks with a repeated sample id and keeps the first, so each id is
        // fetched once.
        if (downloadTasks.size() > 0) {
            List<String> sampleIdsCheck = new ArrayList<>();
            Iterator<DownloadSampleTask> iter = downloadTasks.iterator();
            while (iter.hasNext()) {
                DownloadSampleTask downloadTask = iter.next();
                if (sampleIdsCheck.contains(downloadTask.request.sampleId)) {
                    iter.remove();
                } else {
                    sampleIdsCheck.add(downloadTask.request.sampleId);
                }
            }
        }
        if (downloadTasks.size() > 0) {
            try {
                // invokeAll waits for every task, and their Boolean results are not read. A
                // download that stored nothing shows up later as a missing key in the note pass.
                executor.invokeAll(downloadTasks);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the toast to the main thread, so the background task can call this. When getView
     * returns a layout, the toast is restyled with a transparent background and white 16sp text.
     */
    private void showError() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Toast bannerToast = Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG);
                LinearLayout toastLayout = (LinearLayout) bannerToast.getView();
                if (toastLayout != null) {
                    toastLayout.setBackground(null);
                    toastLayout.setBackgroundColor(Color.TRANSPARENT);
                    TextView toastText = (TextView) toastLayout.getChildAt(0);
                    toastText.setTextColor(Color.WHITE);
                    toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP ,16);
                }
                bannerToast.show();
            }
        });
    }

    @Override
    protected void onPreExecute() {
        // The dialog's cancel listener clears running before it cancels the task, so the loops and
        // the worker tasks can see the stop.
        dialog = new ProgressDialogManager(context);
        dialog.setCancelable(cancelable);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                running = false;
                SetupScaledInstrAsync.this.cancel(true);
            }
        });
        dialog.show();
        dialog.setMessage(context.getString(R.string.loading_sample_data));
    }

    @Override
    protected Void doInBackground(Void... params) {
        int scaledInstrIndex;
        // The profile flag decides whether the list comes straight from the server or from the
        // local list, which may itself fall back to the server.
        if (app.getUserProfile().getGetSamples()) {
            loadSamplesFromServer();
        } else {
            loadSamplesLocal();
        }
        if (!running) {
            return null;
        }
        if (failed) {
            return null;
        }
        sampleCount = loopSamples.size();
        statusText = context.getString(R.string.downloading_samples);
        publishProgress(loadedCount);
        // The pool has one more thread than there are CPUs. It runs the downloads and then the
        // decodes, and every return after this point shuts it down.
        ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        prepareSamples(executor);
        if (!running) {
            executor.shutdownNow();
            return null;
        }
        // The counter starts at 1 and grows by 3 per note, so note i gets a lower tag of 3i and an
        // upper tag of 3i+2. For example, note 1 gives "3" and "5", and sample id 42 then names
        // its neighbours "42003" and "42005".
        scaledInstrIndex = 1;
        List<DecodeSampleTask> decodeTasks = new ArrayList<>();
        // Every one of the 85 notes must find its key in sampleMap. The first note without one
        // sets failed and ends the task.
        for (int i = 0; i < 85; i++) {
            String noteMapKeyLower = Integer.toString(scaledInstrIndex - 1);
            String upSampleNoteMapKeyLower = Integer.toString(scaledInstrIndex + 1);
            scaledInstrIndex += 3;
            String scaledKey = NativeAudioEngine.GetScaledInstrKey(instrumentKey, i);
            if (sampleMap.containsKey(scaledKey)) {
                SampleFileInfo targetSample = sampleMap.get(scaledKey);
                // If the native manager already holds this sample and the mode is not linked, the
                // existing buffers for the note and its neighbours are reused instead of decoding
                // again.
                if (JNISampleManager.hasSample(targetSample.sampleId) && !linkedTracks) {
                    // Only the note that the key itself names is handled here. Other notes that
                    // map to the same key are filled by the final loop.
                    if (i == NativeAudioEngine.noteToIndex(scaledKey)) {
                        if (!scaledInstrument.HasScaleBuf(i)) {
                            scaledInstrument.AddToAudioBuffers(i, scaledKey, targetSample.sampleId);
                        }
                        if (i > 0) {
                            String lowerSampleId = targetSample.sampleId + "00" + noteMapKeyLower;
                            if (!scaledInstrument.HasScaleBuf(i - 1)) {
                                // A neighbour is added only when the manager holds the derived id,
                                // for example "42003".
                                if (JNISampleManager.hasSample(lowerSampleId)) {
                                    String noteIndxFrom = NativeAudioEngine.indexToNoteLowercase(i - 1);
                                    scaledInstrument.AddToAudioBuffers(i - 1, noteIndxFrom, lowerSampleId);
                                }
                            }
                        }
                        if (i < 84) {
                            String upperSampleId = targetSample.sampleId + "00" + upSampleNoteMapKeyLower;
                            if (!scaledInstrument.HasScaleBuf(i + 1)) {
                                if (JNISampleManager.hasSample(upperSampleId)) {
                                    String noteIndxTo = NativeAudioEngine.indexToNoteLowercase(i + 1);
                                    scaledInstrument.AddToAudioBuffers(i + 1, noteIndxTo, upperSampleId);
                                }
                            }
                        }
                    }
                } else {
                    // Otherwise one decode is queued for the note the key names. A neighbour below
                    // or above is recorded when that note maps to the same key, so the decoder
                    // also builds it from this file.
                    if (i == NativeAudioEngine.noteToIndex(scaledKey)) {
                        targetSample.setNoteIndex(i);
                        if (i > 0) {
                            String lowerKey = NativeAudioEngine.GetScaledInstrKey(instrumentKey, i - 1);
                            if (scaledKey.equals(lowerKey)) {
                                targetSample.setLowerSample(targetSample.sampleId + "00" + noteMapKeyLower, i - 1);
                            }
                        }
                        if (i < 84) {
                            String upperKey = NativeAudioEngine.GetScaledInstrKey(instrumentKey, i + 1);
                            if (scaledKey.equals(upperKey)) {
                                targetSample.setUpperSample(targetSample.sampleId + "00" + upSampleNoteMapKeyLower, i + 1);
                            }
                        }
                        decodeTasks.add(new DecodeSampleTask(targetSample));
                    }
                    if (!running) {
                        executor.shutdownNow();
                        return null;
                    }
                }
            } else {
                failed = true;
                executor.shutdownNow();
                return null;
            }
        }
        // progressShown makes the first decode's progress update dismiss the dialog. The extra
        // step in loadedCount means the count ends at one plus the number of decodes.
        progressShown = true;
        loadedCount++;
        statusText = context.getString(R.string.decoding2);
        try {
            // Blocks until every decode finishes. A decode whose native call returns nonzero sets
            // failed.
            executor.invokeAll(decodeTasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        executor.shutdownNow();
        if (!running) {
            return null;
        }
        if (failed) {
            return null;
        }
        // Fills every note that still has no buffer from the sample id its key maps to. In linked
        // mode every linked instrument gets the same buffer.
        for (int i = 0; i < 85; i++) {
            if (!scaledInstrument.HasScaleBuf(i)) {
                String key = NativeAudioEngine.GetScaledInstrKey(instrumentKey, i);
                scaledInstrument.AddToAudioBuffers(i, key, sampleMap.get(key).sampleId);
                if (linkedInstruments != null && linkedTracks) {
                    for (ScaledInstrument scInst : linkedInstruments) {
                        scInst.AddToAudioBuffers(i, key, sampleMap.get(key).sampleId);
                    }
                }
            }
            if (!running) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void  result) {
        super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (failed) {
            if (callback != null) {
                callback.onError();
            }
        } else if (!running) {
            if (callback != null) {
                callback.onCancel();
            }
        } else if (callback != null) {
            callback.onSuccess();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        float prog = progress[0].intValue();
        prog /= sampleCount;
        prog *= 100.0f;
        int tmp = (int) prog;
        if (tmp > 100) {
            tmp = 100;
        }
        dialog.setProgress(tmp);
        dialog.setMessage(statusText);
        if (progressShown) {
            progressShown = false;
            dialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        if (callback != null) {
            callback.onCancel();
        }
    }

    /**
     * Posts the auth token, blob key and expiry time as a form, caches the response body through
     * sampleCache, and records the file in sampleMap under the request's note key.
     */
    private class DownloadSampleTask implements Callable<Boolean> {
        public SampleRequest request;

        public DownloadSampleTask(SampleRequest reqObj) {
            request = reqObj;
        }

        private boolean downloadSample(SampleRequest obj) {
            String key = app.getAuthToken();
            // Without a blob key or an auth token the task returns false and stores nothing.
            if (obj.blobKey == null || key == null) {
                return false;
            }
            okhttp3.OkHttpClient client = app.getHttpClient();
            try {
                String expireTime = app.getExpireTime();
                okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                        .add("theToken", key)
                        .add("blob-key", obj.blobKey)
                        .add("theExpireTime", expireTime)
                        .add("fromWhere", "SetupScaleInstrHelper")
                        .build();
                okhttp3.Request request = new okhttp3.Request.Builder()
                        .url("https://samples.example/Serve2")
                        .post(formBody)
                        .build();
                // Execute the request
                try (okhttp3.Response response = client.newCall(request).execute()) {
                    // Check if the response was successful
                    if (response.isSuccessful()) {
                        // A response that arrives after a cancel or a failure is dropped without
                        // being cached.
                        if (!running || failed) {
                            return false;
                        }
                        InputStream sampInputStream = response.body().byteStream();
                        File sampleFile = sampleCache.cacheSample(obj.sampleId, sampInputStream, useCache);
                        SampleFileInfo sampleInfo = new SampleFileInfo(obj.sampleId, sampleFile);
                        // Several download threads write sampleMap at the same time, so each put
                        // is synchronized on the map.
                        synchronized (sampleMap) {
                            sampleMap.put(obj.sampleKey, sampleInfo);
                        }
                    }
                    // A non-success HTTP status also returns true but caches nothing, so that key
                    // stays absent unless it was already cached.
                    return true;
                }
            } catch (IOException e) {
                new StringBuilder().append("Search222 get Sample from backend failed with error = ").append(e.toString());
                return false;
            }
        }

        @Override
        public Boolean call() {
            return downloadSample(request);
        }
    }

    private class SampleRequest {
        public String blobKey, sampleId, sampleKey;

        public SampleRequest(String blobKey, String sampleId, String sampleKey) {
            this.blobKey = blobKey;
            this.sampleId = sampleId;
            this.sampleKey = sampleKey;
        }
    }

    /**
     * Decodes one file into scaledInstrument at noteIndex plus any recorded neighbours, then
     * decodes it again into each linked instrument with the final flag set.
     */
    private class DecodeSampleTask implements Callable<Boolean> {
        private SampleFileInfo sample;

        public DecodeSampleTask(SampleFileInfo sample) {
            this.sample = sample;
        }

        private boolean decodeSample(SampleFileInfo obj) {
            // After a cancel the task returns true without decoding or counting progress.
            if (!running ) {
                return true;
            }
            boolean isMono = false;
            SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            // Mono is used only outside linked mode and only when PrefMonoSamps is true or unset.
            if (!linkedTracks && prefs.getBoolean("PrefMonoSamps", true)) {
                isMono = true;
            }
            Decoder decoder = new Decoder();
            boolean retVal = true;
            int nativeRet = decoder.DecodeScaledInstrToSampManager(scaledInstrument, obj.file.getAbsolutePath(), obj.sampleId, obj.noteIndex, obj.upperSampleName, obj.upperNoteIndex, obj.lowerSampleName, obj.lowerNoteIndex, isMono, linkedTracks, false);
            if (nativeRet != 0) {
                retVal = false;
            }
            // The linked decodes' return values are ignored, so only the main decode can set
            // failed.
            if (linkedInstruments != null) {
                for (ScaledInstrument scInst : linkedInstruments) {
                    decoder.DecodeScaledInstrToSampManager(scInst, obj.file.getAbsolutePath(), obj.sampleId, obj.noteIndex, obj.upperSampleName, obj.upperNoteIndex, obj.lowerSampleName, obj.lowerNoteIndex, isMono, linkedTracks, true);
                }
            }
            // Each finished decode advances progress by one step.
            loadedCount++;
            publishProgress(loadedCount);
            if (!retVal) {
                failed = true;
            }
            return retVal;
        }

        @Override
        public Boolean call() {
            return decodeSample(sample);
        }
    }
}
