/*
 * Loads the audio every track of a loop needs into the native sample manager. Audio comes from
 * bundled raw resources, a local file cache, a recording auto-save folder, an encrypted sample
 * list on disk, or an HTTP form endpoint. loadAllTracks is the entry point: it sets the
 * application object, sends each track by type to loadSampleForTrack, loadScaledInstrument or
 * createAdjustedSample, then dismisses the progress dialog on the UI thread. Scaled instruments
 * run in two phases: prepareDownloads fills the shared sampleFiles map from the cache or from
 * parallel downloads, then DecodeTask jobs decode each root note with its neighbours before
 * buffers are attached note by note. The methods share loadedSamples, sampleFiles and
 * instrumentName, and application must be set by loadAllTracks before any other loading method
 * runs.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.model.ProjectSummaryPage;
import app.model.SampleFile;
import app.tasks3.RenderDrumSynthTask;
import bandpass.endpoint.BandpassClient;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import app.reflect.TypeToken;
import com.pellabex.customui.DialogHelper;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.DecodeVorbis;
import com.pellabex.lib.audio.nativeaudio.Decoder;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SampleManager;
import com.pellabex.lib.audio.nativeaudio.ScaledInstrument;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.nativeaudio.Umm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SampleLoader
{
    /**
     * Sample descriptions for the scaled instrument being loaded. loadScaledInstrument clears it
     * and then fills it from the server or from the filtered sample list; findSampleBlobKey also
     * appends to it.
     */
    private ArrayList<SampleFile>                   loadedSamples;
    /**
     * File cache keyed by sample id, or by "rec_" plus the id for recordings. findSampleFile looks
     * entries up and cacheSample writes them.
     */
    private SampleFileCache                         sampleCache;
    /**
     * Holds two kinds of key: note keys such as "c#4" on the scaled-instrument path, and sample
     * ids or "rec_" ids on the single-track path. prepareDownloads replaces the map each time it
     * runs.
     */
    private Map<String, CachedSample>               sampleFiles;
    /**
     * Null until loadAllTracks runs; every other loading method dereferences it.
     */
    private ApplicationClass                        application;
    /**
     * Derived in loadAllTracks from the group handler's membership flag and passed to cacheSample
     * for downloaded files.
     */
    private boolean                                 keepOriginalSamples;

    private Context                                 context;
    private LoopNative                              loopNative;
    private ScaledInstrument                        scaledInstrument;
    private String                                  instrumentName;
    private final String                            logTag = "GetSamplesForLpHndler";

    private boolean                                 dialogCancelled = true;
    private ProgressDialogManager                   progressDialog;
    /**
     * Calls currently executing in loadSampleForTrack; each is added just before execute and
     * removed in a finally block.
     */
    private List<Call>                              activeRequests;

    /**
     * The context is cast to AppCompatActivity here and in loadAllTracks, so it must be an
     * activity. The dialog is built asynchronously on the UI thread, so progressDialog can still
     * be null right after the constructor returns.
     */
    public SampleLoader (Context context, LoopNative ln)
    {
        this.context    = context;
        this.loopNative = ln;
        loadedSamples   = new ArrayList<>();
        sampleCache     = new SampleFileCache(this.context); // Initialize cache
        activeRequests  = new ArrayList<>();
        sampleFiles     = new HashMap<>();

        ((AppCompatActivity)context).runOnUiThread(new Runnable() {
            public void run() {
                progressDialog = new ProgressDialogManager(context);
                progressDialog.setCancelable(false);
                progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialogCancelled = false;
                    }
                });
                progressDialog.show();
                progressDialog.hide();
                progressDialog.setMessage(context.getString(R.string.loading_sample_data));
            }
        });
    }

    /**
     * Copies a bundled raw resource to internal storage the first time it is needed, then decodes
     * it. The file lies inside the files dir: ".../files" and "kick" give ".../files/kick.ogg", and
     * a failed write deletes the partial file.
     */
    private void loadRawSample (TrackNative  tn, int rawId)
    {
        String name = tn.GetSampleName();
        String id = tn.getSampleId();
        String root = context.getFilesDir().getAbsolutePath();
        File file = new File(root, name + ".ogg");
        boolean fileExist = file.exists();
        // An existing copy is reused, so the raw resource is read at most once per file name.
        if (!fileExist) {

            byte b[] = null;
            try (InputStream instr = context.getResources().openRawResource(rawId)) {
                b = new byte[instr.available()];
                instr.read(b);
            } catch (IOException e) {
                Log.v("Search222", "Error Input Stream Decode Raw to file e = " + e.toString());
            }
            // Creates the files directory before the write if it is missing.
            if (!new File(root).exists()) new File(root).mkdirs();
            try (FileOutputStream outStrm = new FileOutputStream(file)) {
                outStrm.write(b);
                outStrm.flush();
            } catch (IOException e) {
                Log.v("Search222", "Error Output Stream Decode Raw to file e = " + e.toString());
                file.delete();
            }
        }
        // Decodes the stored copy whether it was written just now or on an earlier run; only a
        // failed decode produces the user-visible message.
        if (!decodeFile(tn, file, id))
        {
            DialogHelper.showMessage(context, context.getString(R.string.decode_fail), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Returns the blob key of the sample whose id equals the track's sample id, or
     * null if none matches. It reloads the list first, which appends entries again. A non-numeric
     * track id throws NumberFormatException.
     */
    private String findSampleBlobKey (TrackNative tn)
    {
        loadSampleList();
        if (loadedSamples != null) {
            for (SampleFile sf : loadedSamples) {
                if (sf.getId() == Long.parseLong(tn.getSampleId())) {
                    return sf.getBlobKey();
                }
            }
        }
        return null;
    }
    /**
     * Asks the API client for the pack named instrumentName and appends every returned item to
     * loadedSamples. With no client it returns without changes; a null or empty item list adds
     * nothing; an IOException is only logged.
     */
    private void loadInstrumentSamples ()
    {
        BandpassClient client = application.getApiClient();
        if (client == null) {
            return;
        }
        try {
            ProjectSummaryPage limitedSummary = client.newGetScaledInstrument().setPackName(instrumentName).execute();
            List<SampleFile> tmpSamples = limitedSummary.getItems();

            if (tmpSamples != null && tmpSamples.size() > 0) {

                for (SampleFile sampFile : tmpSamples) {
                    loadedSamples.add (sampFile);
                }

            }
        }
        catch (IOException e)
        {
            Log.v("Search222", "Exception" + e.toString());
        }

    }
    /**
     * Prefers the sample list held by the application. Without one, it reads an encrypted file
     * under the data path, decrypts it, parses the JSON and stores the result back on the
     * application so later calls skip the disk. It then copies entries of type "Scaled Instrument"
     * whose pack equals instrumentName into loadedSamples, or falls back to the server when no
     * list could be obtained.
     */
    private void loadSampleList()
    {
        List<SampleFile> samples = application.getSampleList();
        if (samples == null) {
            File file = new File(application.getDataPath() + "/" + "BJ5mOJBRik" + ".sd");
            if (file.exists()) {
                try {
                    FileInputStream fin = new FileInputStream(file);
                    // Reads the whole file into one buffer sized from available().
                    byte b[] = new byte[fin.available()];
                    fin.read(b);
                    fin.close();
                    String key1 = Umm.getKey1();
                    String key2 = Umm.getIv1();
                    if (key1 != null && key2 != null)
                    {
                        // Key and IV are the UTF-8 bytes of the two strings. AES rejects a key
                        // that is not 16, 24 or 32 bytes and an IV that is not 16 bytes, and those
                        // exceptions land in the catch below.
                        IvParameterSpec iv = new IvParameterSpec(key2.getBytes("UTF-8"));
                        SecretKeySpec keySpec = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                        cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
                        // A wrong key or a corrupt file usually surfaces as BadPaddingException
                        // rather than as garbage output.
                        byte[] dec = cipher.doFinal(b);
                        if (dec != null) {
                            String s = new String(dec, Charset.forName("UTF-8"));
                            // The anonymous subclass yields the list type under which the custom
                            // deserializer is registered, so fromJson goes through
                            // SampleListDeserializer.
                            Type listType = new TypeToken<List<SampleFile>>() {
                            }.getType();
                            samples = new GsonBuilder().registerTypeAdapter(listType, new SampleListDeserializer()).create().fromJson(s, listType);
                        }
                        else
                        {
                            // These early returns skip setSampleList and the server fallback, so
                            // loadedSamples stays as it was.
                            showErrorToast();
                            return;
                        }
                    }
                    else
                    {
                        showErrorToast();
                        return;
                    }
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException | BadPaddingException | IllegalBlockSizeException | InvalidKeyException | InvalidAlgorithmParameterException e) {
                    // On any I/O or cipher failure, samples stays null and execution continues:
                    // null is stored on the application and the server fallback below runs.
                    e.printStackTrace();
                }

                Log.v("Search22", "SetupScaledInstr Async tmp list size = " + (samples != null ? samples.size() : 0));
                application.setSampleList(samples);
            }
        }
        // Reached both when no list file exists and when decryption failed.
        if (samples == null) loadInstrumentSamples();
        else
        {
            Log.v("Search22244", "Should be adding the samples to the list now instr name = " + instrumentName);
            for (SampleFile sampFile : samples)
            {
                // Exact, case-sensitive match on both the type string and the pack name.
                if (sampFile.getSampleType().equals("Scaled Instrument") && sampFile.getSamplePack().equals(instrumentName))
                {
                    loadedSamples.add(sampFile);
                }
            }
        }

    }
    /**
     * Assigns every loaded sample a note key taken from the end of its name. Existing cached files
     * go straight into sampleFiles; missing ones become download tasks that run in parallel, and
     * each task adds its own map entry. Names need at least two characters, or three when a sharp
     * is present, or the substring calls throw.
     */
    private void prepareDownloads(ExecutorService executor) {
        // Synchronized because DownloadTask threads write to it at the same time. Replacing the
        // map also drops entries left over from earlier tracks.
        sampleFiles = Collections.synchronizedMap(new HashMap<>());
        List<DownloadTask> downloadsNeeded = new ArrayList<>();

        // Check cache and collect missing files
        for (SampleFile sample : loadedSamples) {
            String sampleId = java.lang.Long.toString(sample.getId());
            int initialSize = sample.getSampleName().length();
            String keyName;
            // A '#' in the second-to-last position marks a sharp note. For example, "Piano C#4"
            // gives "c#4" and "Piano C4" gives "c4".
            if (java.lang.Character.toString(sample.getSampleName().charAt(initialSize - 2)).equals("#")) {
                keyName = sample.getSampleName().substring(initialSize - 3, initialSize).toLowerCase();
            }
            else {
                keyName = sample.getSampleName().substring(initialSize - 2, initialSize).toLowerCase();
            }

            // Check cache
            File cachedFile = sampleCache.findSampleFile(sampleId);
            if (cachedFile != null && cachedFile.exists()) {
                // The first sample found for a note key wins; later samples with the same key are
                // ignored.
                if (!sampleFiles.containsKey(keyName))
                    sampleFiles.put(keyName, new CachedSample(sampleId, cachedFile));
                continue;
            }

            // Schedule download for missing files
            DownloadRequest request = new DownloadRequest(sample.getBlobKey(), sampleId, keyName);
            downloadsNeeded.add(new DownloadTask(request));
        }
        // Removes tasks whose sample id is already queued and keeps the first one. If one id
        // appears under two note keys, only the first key gets a map entry from the download.
        if (downloadsNeeded.size() > 0) {
            List<String> checkDupIds = new ArrayList<>();
            Iterator<DownloadTask> iterator = downloadsNeeded.iterator();
            while (iterator.hasNext()) {
                DownloadTask task = iterator.next();
                if (checkDupIds.contains(task.request.sampleId)) {
                    iterator.remove();
                }
                else checkDupIds.add(task.request.sampleId);
            }
        }
        if (downloadsNeeded.size() > 0) {
            try {
                // Blocks until every download finishes. Task results are ignored, so a failed
                // download simply leaves its note key absent from sampleFiles.
                executor.invokeAll(downloadsNeeded);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Runs one DownloadRequest on the executor's pool threads.
     */
    private class DownloadTask implements Callable<Boolean> {
        public DownloadRequest request;
        public DownloadTask(DownloadRequest request) {
            this.request = request;
        }
        @Override
        public Boolean call() {
            return downloadSample(request);
        }
        /**
         * Posts the auth token, blob key, expiry time and an origin tag as a form. A successful
         * body is streamed into the cache and recorded under the request's note key. It returns
         * true whenever the call finished without IOException, even for an unsuccessful HTTP
         * status, and false when the blob key or token is null.
         */
        private boolean downloadSample(DownloadRequest request) {
            String currToken = application.getAuthToken();
            if (request.blobKey != null && currToken != null) {
                OkHttpClient client = application.getHttpClient();
                try {
                    String expireTime = application.getExpireTime();
                    FormBody body = new FormBody.Builder().add("theToken", currToken).add("blob-key", request.blobKey)
                            .add("theExpireTime", expireTime).add("fromWhere", "GetSampleForLoopHandler").build();
                    // Create the request
                    Request httpRequest = new Request.Builder().url("https://samples.example/Serve2").post(body).build();
                    // Get the music
                    try (Response response = client.newCall(httpRequest).execute()) {
                        // Access the input stream from the response
                        if (response.isSuccessful()) {
                            InputStream responseStream = response.body().byteStream();
                            // Cache the downloaded sample
                            File file = sampleCache.cacheSample(request.sampleId, responseStream, keepOriginalSamples);
                            // The write is made from a pool thread, which is why prepareDownloads
                            // made the map synchronized.
                            sampleFiles.put(request.fileKey, new CachedSample(request.sampleId, file));
                        }
                    }
                    return true;
                } catch (IOException e) {
                    Log.v("Search222", "get Sample from backend failed with error = " + e.toString());
                }
            }
            return false;
        }
    }

    /**
     * Turns a JSON array into SampleFile objects. Non-array input gives an empty list, and objects
     * without "id" are skipped. Any other field that is missing makes get return null, so
     * getAsString throws NullPointerException; an array element that is not an object throws
     * IllegalStateException.
     */
    public static class SampleListDeserializer implements JsonDeserializer<List<SampleFile>> {
        @Override
        public List<SampleFile> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            List<SampleFile> samples = new ArrayList<>();

            if (json.isJsonArray()) {
                JsonArray itemsArray = json.getAsJsonArray();
                for (JsonElement itemElement : itemsArray) {
                    JsonObject itemObject = itemElement.getAsJsonObject();
                    SampleFile sample = new SampleFile();
                    if (itemObject.get("id") != null) {
                        sample.setId(itemObject.get("id").getAsLong());
                        sample.setSampleType(itemObject.get("sampleType").getAsString());
                        sample.setSampleInstr(itemObject.get("sampleInstr").getAsString());
                        sample.setSamplePack(itemObject.get("samplePack").getAsString());
                        sample.setSampleName(itemObject.get("sampleName").getAsString());
                        sample.setBlobKey(itemObject.get("blobKey").getAsString());
                        sample.setProdId(itemObject.get("prodId").getAsString());
                        samples.add(sample);
                    }
                }
            }
            return samples;
        }
    }
    /**
     * blobKey selects the remote file. sampleId is the cache key. fileKey is the note key under
     * which the result is stored in sampleFiles.
     */
    private static class DownloadRequest {
        public String blobKey;
        public String sampleId;
        public String fileKey;

        public DownloadRequest(String blobKey, String sampleId, String fileKey) {
            this.blobKey = blobKey;
            this.sampleId = sampleId;
            this.fileKey = fileKey;
        }
    }
    /**
     * Decodes one root sample into the scaled instrument, including its neighbour slots, on a pool
     * thread; success means the native call returned 0.
     */
    private class DecodeTask implements Callable<Boolean> {
        private CachedSample cachedSample;

        public DecodeTask(CachedSample cachedSample) {
            this.cachedSample = cachedSample;
        }

        private boolean decodeScaledInstrument(CachedSample sampleFile) {
            // The mono preference defaults to true when it has never been set.
            boolean mono = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefMonoSamps", true);
            Decoder decoder = new Decoder();
            // Neighbour ids stay "" with index -1 when the root has no adjacent note sharing its
            // key.
            return decoder.DecodeScaledInstrToSampManager(scaledInstrument, sampleFile.file.getAbsolutePath(), sampleFile.sampleId, sampleFile.noteIndex, sampleFile.upperSampleId, sampleFile.upperSampleIndex, sampleFile.lowerSampleId, sampleFile.lowerSampleIndex, mono, false, false) == 0;
        }
        @Override
        public Boolean call() {
            return decodeScaledInstrument(cachedSample);
        }
    }
    /**
     * A sample file plus its place in the 85-note scaled instrument. noteIndex is the root note,
     * and each neighbour is an adjacent note index that plays the same file under its own sample
     * id.
     */
    private class CachedSample {
        String sampleId;
        File file;
        String lowerSampleId = "";
        int lowerSampleIndex = -1;
        String upperSampleId = "";
        int upperSampleIndex = -1;
        int noteIndex;

        CachedSample(String sampleId, File file) {
            this.sampleId = sampleId;
            this.file = file;
        }
        void setLowerNeighbour (String id, int noteIndex) {
            lowerSampleId = id;
            lowerSampleIndex = noteIndex;
        }
        void setUpperNeighbour (String id, int noteIndex) {
            upperSampleId = id;
            upperSampleIndex = noteIndex;
        }
        void setNoteIndex (int index) {
            noteIndex = index;
        }
    }
    /**
     * Uses the original sample id when one is set, otherwise the current one, and renders the
     * sample through RenderDrumSynthTask. Only a successful render applies the adjustment and
     * resets the envelope length. A non-numeric id throws NumberFormatException.
     */
    private void createAdjustedSample (TrackNative tn)
    {
        String id = "";
        if (tn.getOg_sampleId().length() == 0) id = tn.getSampleId();
        else id = tn.getOg_sampleId();
        SampleFile sampFile = new SampleFile();
        sampFile.setId(Long.parseLong(id));
        sampFile.setSampleInstr(tn.GetSampleInstrName());
        sampFile.setSampleName(tn.GetSampleName());
        RenderDrumSynthTask task = new RenderDrumSynthTask(context, sampFile, false, tn.getIs_mono(), null);
        if (task.renderSynth()) {
            tn.ApplySampleAdjustment(false);
            tn.getSound_sculper().SetEnvelopeLength();
        }
    }
    private void showErrorToast() {
        // Posted to the main looper because loadSampleList, which calls this, may run on a
        // background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG);

                // getView can return null on newer Android versions, in which case the toast is
                // shown without the styling.
                LinearLayout layout = (LinearLayout) toast.getView();
                if (layout != null) {
                    layout.setBackground(null);  // Remove any default background
                    layout.setBackgroundColor(Color.TRANSPARENT); // Make it invisible

                    // Assumes the first child of the default toast layout is its TextView.
                    TextView toastText = (TextView) layout.getChildAt(0);
                    toastText.setTextColor(Color.WHITE);  // Set text color to white
                    toastText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);  // Adjust text size if needed
                }

                toast.show();
            }
        });
    }
    /**
     * Ids below 10 are bundled drums. Higher ids are looked up in this order: sampleFiles, the
     * file cache, the recording auto-save folder, and finally a download. For example, an empty
     * original id with sample id "12" gives id "12" and takes the lookup path. A file that is
     * found is decoded if needed and the adjustment is applied; otherwise the track is marked
     * missing.
     */
    private void loadSampleForTrack (TrackNative tn)
    {
        String id = "";
        if (tn.getOg_sampleId().length() == 0) id = tn.getSampleId();
        else id = tn.getOg_sampleId();
        if (Long.parseLong(id) < 10)
        {
            // Any adjusted version is removed before the bundled drum is loaded, and the
            // adjustment is applied again afterwards.
            tn.RemoveAdjustedSample();
            loadDrumSample (tn, id);
            tn.ApplySampleAdjustment(false);
        }
        else if (Long.parseLong(id) >= 10)
        {
            File loadedFile = null;
            if (!JNISampleManager.hasSample(id)) {
                Log.v("Search22244", "Does not have sample in samp manager real sample id = " + id);

                String blobKey = "";
                if (tn.getIsRec()) blobKey = tn.getRecBlobKey();
                else blobKey = tn.getSampBlobKey();

                String mapId = "";
                // Recordings use a "rec_" prefix, so recording 42 is keyed "rec_42" in the map and
                // the cache and does not collide with stored sample 42.
                if (tn.getIsRec()) mapId = "rec_" + id;
                else mapId = id;

                File sampleFile = null;
                // A map hit skips the cache lookup, even when the stored value is null.
                if (sampleFiles.containsKey(mapId))
                {
                    CachedSample cs = sampleFiles.get(mapId);
                    if (cs != null) sampleFile = cs.file;
                }
                else sampleFile = sampleCache.findSampleFile(mapId);

                // For recordings not found elsewhere, the .smp file is decoded straight into the
                // sample manager under the bare id. The check at the bottom then sees the sample
                // as present.
                if (sampleFile == null && tn.getIsRec())
                {
                    SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                    String autoSavePath = prefs.getString("PrefAutoSavePath", null);
                    String recFileName = autoSavePath + "/S25tryyfRE/Dak1NsQSjT/" + id + "_rec" + ".smp";
                    sampleFile = new File(recFileName);
                    if (!sampleFile.exists())
                    {
                        Log.v("Search22", "Rec File DOES NOT EXISTS rec File name = " + recFileName + "");
                    }
                    else
                    {
                        if (!JNISampleManager.hasSample(id)) {
                            DecodeVorbis decoder = new DecodeVorbis();
                            decoder.Decode(sampleFile.getAbsolutePath(), id, false, false, false, false);
                        }
                    }
                }

                // Only existing, non-empty files are registered, so a zero-length file falls
                // through to the download branch.
                if (sampleFile != null && sampleFile.exists()
                        && sampleFile.length() > 0 && !sampleFiles.containsKey(mapId)) {
                    CachedSample newSample = new CachedSample(mapId, sampleFile);
                    sampleFiles.put(mapId, newSample);
                }

                if (sampleFiles != null && sampleFiles.containsKey(mapId)) {
                    CachedSample cs = sampleFiles.get(mapId);
                    if (cs != null) loadedFile = cs.file;
                }
                else if (blobKey != null) {
                    // An empty blob key on a stored sample is looked up in the sample list. A null
                    // result skips the download and the track ends up marked missing below.
                    if (blobKey.length() == 0 && !tn.getIsRec()) blobKey = findSampleBlobKey(tn);
                    String currToken = application.getAuthToken();
                    if (blobKey != null && currToken != null) {
                        OkHttpClient client = application.getHttpClient();
                        try {
                            String expireTime = application.getExpireTime();
                            FormBody body = new FormBody.Builder().add("theToken", currToken).add("blob-key", blobKey)
                                    .add("theExpireTime", expireTime).add("fromWhere", "GetSampleForLoopHandler").build();
                            // Create the request
                            Request httpRequest = new Request.Builder().url("https://samples.example/Serve2").post(body).build();
                            // Get the music
                            Call call = client.newCall(httpRequest);
                            // Registered only while execute is running; the finally block removes
                            // it whether the call succeeds, fails or throws.
                            activeRequests.add(call);
                            try (Response response = call.execute()) {
                                // Access the input stream from the response
                                if (response.isSuccessful()) {
                                    InputStream responseStream = response.body().byteStream();
                                    // Stored samples are always cached with their original kept;
                                    // recordings are kept only when keepOriginalSamples is set.
                                    boolean keepOriginal = keepOriginalSamples || !tn.getIsRec();
                                    loadedFile = sampleCache.cacheSample(mapId, responseStream, keepOriginal);
                                } else {
                                    Log.v("Search2223", "Get samp from backend Task not successful response = " + response.toString());
                                }
                            } finally {
                                activeRequests.remove(call);
                            }
                        } catch (IOException e) {
                            Log.v("Search2223", "get Sample from backend failed with error = " + e.toString());
                        }
                    }
                } else {
                    // Without a blob key there is nothing to fetch. The check below can still
                    // succeed if the recording was decoded above.
                    tn.setIsMissing(true);
                }
            }
            // Proceeds when a file was obtained or the sample manager already holds the id, for
            // example after the DecodeVorbis call above.
            if (loadedFile != null || JNISampleManager.hasSample(id)) {

                if (!JNISampleManager.hasSample(id))
                {
                    boolean mono = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefMonoSamps", true);
                    // Recordings always decode in stereo, whatever the preference says.
                    mono = mono && !tn.getIsRec();
                    Decoder decoder = new Decoder();
                    // A failed decode is only logged; the adjustment and envelope reset still run.
                    if (decoder.DecodeToSampleManager (loadedFile.getAbsolutePath(), id, false, !tn.getIsRec(), false, mono) != 0) {
                        Log.v("Search222", "failed to get ogg file for loop = " + loopNative.getLoopName() + "  track name = " + tn.GetSampleName());
                    }
                }
                tn.ApplySampleAdjustment(false);
                tn.getSound_sculper().SetEnvelopeLength();

            } else {
                tn.setIsMissing(true);
            }
        }

    }
    /**
     * Resolves the instrument name, falling back to the sample name. It fills loadedSamples from
     * the server or the local list according to settings, fetches every note's file, decodes root
     * notes and their neighbours in parallel, and then attaches buffers to each of the 85 notes.
     */
    private void loadScaledInstrument (TrackNative tn)
    {
        scaledInstrument = tn.GetScaledInstrument();
        if (tn.GetSampleInstrName() != null && tn.GetSampleInstrName().length() > 0) instrumentName = tn.GetSampleInstrName();
        else instrumentName = tn.GetSampleName();
        loadedSamples.clear();
        if (application.getSettings().useServerList()) {
            loadInstrumentSamples();
        } else {
            loadSampleList();
        }

        // Prepare Async downloading of all samples needed
        ExecutorService executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        prepareDownloads(executor);
        List<DecodeTask> decodeTasks = new ArrayList<>();
        int noteIndex = 0;
        SampleIdGenerator sampleIdGen = new SampleIdGenerator();
        // Notes run from 0 to 84. Several adjacent notes can map to one key; the root is the note
        // where noteToIndex of the key equals the loop index, and only roots schedule decodes.
        while (noteIndex < 85) {
            String samplerKey = NativeAudioEngine.GetScaledInstrKey(instrumentName, noteIndex);
            if (sampleFiles.containsKey(samplerKey)) {
                CachedSample cachedSample = sampleFiles.get(samplerKey);
                int rootSampleNoteIndex = NativeAudioEngine.noteToIndex(samplerKey);
                if (!JNISampleManager.hasSample(cachedSample.sampleId)) {
                    // The root takes the notes directly below and above it as neighbours when they
                    // share its key. Each neighbour reuses the id the instrument already holds, or
                    // gets a newly generated one.
                    if (noteIndex == rootSampleNoteIndex) { // Root Note
                        cachedSample.setNoteIndex(noteIndex);
                        if (noteIndex > 0) {
                            if (samplerKey.equals(NativeAudioEngine.GetScaledInstrKey(instrumentName, noteIndex - 1))) { // lower neighbour uses the same root sample
                                String neighbourSampleId = scaledInstrument.GetSampleIdAtIndex(noteIndex - 1);
                                if (neighbourSampleId.length() <= 0) {
                                    neighbourSampleId = sampleIdGen.newSampleKey();
                                }
                                cachedSample.setLowerNeighbour(neighbourSampleId, noteIndex - 1);
                            }
                        }
                        // The bound keeps the upper neighbour inside the 0 to 84 range.
                        if (noteIndex < 84) {
                            if (samplerKey.equals(NativeAudioEngine.GetScaledInstrKey(instrumentName, noteIndex + 1))) { // upper neighbour uses the same root sample
                                String neighbourSampleId = scaledInstrument.GetSampleIdAtIndex(noteIndex + 1);
                                if (neighbourSampleId.length() <= 0) {
                                    neighbourSampleId = sampleIdGen.newSampleKey();
                                }
                                cachedSample.setUpperNeighbour(neighbourSampleId, noteIndex + 1);
                            }
                        }
                        decodeTasks.add(new DecodeTask(cachedSample));
                    }
                } else { // Sample is already loaded
                    // An already decoded root is decoded again only when a neighbour with an
                    // existing id is missing from the sample manager; a newly generated neighbour
                    // id does not trigger a decode.
                    if (noteIndex == rootSampleNoteIndex) {
                        cachedSample.setNoteIndex(noteIndex);
                        boolean needsDecode = false;
                        if (noteIndex > 0) {
                            if (samplerKey.equals(NativeAudioEngine.GetScaledInstrKey(instrumentName, noteIndex - 1))) { // lower neighbour uses the same root sample
                                String neighbourSampleId = scaledInstrument.GetSampleIdAtIndex(noteIndex - 1);
                                if (neighbourSampleId.length() > 0 && !SampleManager.hasSample(neighbourSampleId)) needsDecode = true;
                                if (neighbourSampleId.length() <= 0) {
                                    neighbourSampleId = sampleIdGen.newSampleKey();
                                }
                                cachedSample.setLowerNeighbour(neighbourSampleId, noteIndex - 1);
                            }
                        }
                        if (noteIndex < 84) {
                            if (samplerKey.equals(NativeAudioEngine.GetScaledInstrKey(instrumentName, noteIndex + 1))) { // upper neighbour uses the same root sample
                                String neighbourSampleId = scaledInstrument.GetSampleIdAtIndex(noteIndex + 1);
                                if (neighbourSampleId.length() > 0 && !SampleManager.hasSample(neighbourSampleId)) needsDecode = true;
                                if (neighbourSampleId.length() <= 0) {
                                    neighbourSampleId = sampleIdGen.newSampleKey();
                                }
                                cachedSample.setUpperNeighbour(neighbourSampleId, noteIndex + 1);
                            }
                        }
                        if (needsDecode) decodeTasks.add(new DecodeTask(cachedSample));
                    }
                }
            } else {
                // Missing scaled instrument samples
                executor.shutdownNow();
                return;
            }
            noteIndex++;
        }

        // execute Asyn operations here
        try {
            // Blocks until every decode finishes; failures are not checked here.
            executor.invokeAll(decodeTasks);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        executor.shutdownNow();

        //apply buffers to track
        noteIndex = 0;
        // The second pass gives every note still lacking a buffer the root sample id of its key,
        // so shared notes point at their root's decoded audio.
        while (noteIndex < 85){
            if (!scaledInstrument.HasScaleBuf(noteIndex)) {
                String samplerKey = NativeAudioEngine.GetScaledInstrKey(instrumentName, noteIndex);
                CachedSample cs = sampleFiles.get(samplerKey);
                scaledInstrument.AddToAudioBuffers(noteIndex, samplerKey, cs.sampleId);
            }
            noteIndex++;
        }

    }
    /**
     * Returns true only when the native decode returns 0, and only then resets the envelope
     * length. Mono applies to non-recordings when the preference is on, which is the default.
     */
    private boolean decodeFile (TrackNative tn, File sampleFile, String id)
    {
        boolean mono = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefMonoSamps", true);
        mono = mono && !tn.getIsRec();
        Decoder decoder = new Decoder();
        if (decoder.DecodeToSampleManager (sampleFile.getAbsolutePath(), id, false, !tn.getIsRec(), false, mono) == 0) {
            tn.getSound_sculper().SetEnvelopeLength();
            return true;
        } else return false;
    }
    /**
     * Ids 0 to 4 select the kick, snare, hat, clap and open/close hat resources; any other id does
     * nothing. A sample already in the manager only gets its envelope length reset.
     */
    public void loadDrumSample(TrackNative tn, String id) {
        switch ((int)Long.parseLong(id)) {
            case 0:
                if (!JNISampleManager.hasSample(id)) {
                    loadRawSample(tn, R.raw.kick);
                } else {
                    tn.getSound_sculper().SetEnvelopeLength();
                }
                break;
            case 1:
                if (!JNISampleManager.hasSample(id)) {
                    loadRawSample (tn, com.pellabex.grouploop.R.raw.snare);
                } else {
                    tn.getSound_sculper().SetEnvelopeLength();
                }
                break;
            case 2:
                if (!JNISampleManager.hasSample(id)) {
                    loadRawSample (tn, R.raw.hat);
                } else {
                    tn.getSound_sculper().SetEnvelopeLength();
                }
                break;
            case 3:
                if (!JNISampleManager.hasSample(id)) {
                    loadRawSample (tn, R.raw.clap);
                } else {
                    tn.getSound_sculper().SetEnvelopeLength();
                }
                break;
            case 4:
                if (!JNISampleManager.hasSample(id)) {
                    loadRawSample (tn, R.raw.hatopenclose);
                } else {
                    tn.getSound_sculper().SetEnvelopeLength();
                }
                break;
        }

    }
    /**
     * Blocks on network calls and decoding, so it must run off the main thread; Android throws
     * NetworkOnMainThreadException for network calls on the main thread.
     */
    public void loadAllTracks ()
    {
        application = (ApplicationClass)context.getApplicationContext();

        GroupHandler gh = application.getGroupHandler();
        // Members keep original downloaded files; non-members keep them only where
        // loadSampleForTrack forces it for stored samples.
        keepOriginalSamples = !gh.notMember;
        List<TrackNative> trackList = gh.getTracks(loopNative);
        for (TrackNative track : trackList) {
            // Only types 0, 1 and 8 are handled; tracks of any other type are skipped.
            if (track.getTrack_type() == 0) { // sample track
                // Is this sample already loaded in the Sample Manager
                if (!JNISampleManager.hasSample(track.getSampleId())) {
                    loadSampleForTrack (track);
                }
            }
            else if (track.getTrack_type() == 1) { // scaled instrument track
                loadScaledInstrument (track);
            }
            else if (track.getTrack_type() == 8) { // adjusted sample track
                if (!JNISampleManager.hasSample(track.getSampleId())) {
                    createAdjustedSample (track);
                }
            }
        }

        // Close the progress dialog
        ((AppCompatActivity)context).runOnUiThread(new Runnable() {
            public void run() {
                // The dialog may never have been made visible, hence the isShowing guard before
                // dismissing it.
                if (progressDialog.isShowing()) progressDialog.dismiss();
            }
        });

    }
}
