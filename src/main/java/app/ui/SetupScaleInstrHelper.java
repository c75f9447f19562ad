/*
 * Finds, downloads and decodes the audio samples a scaled instrument needs for one track, then
 * adds them to the track's ScaledInstrument as note buffers. The needed note indices come from the
 * preset's events, from the events of tracks linked to the preset and from arpeggiator shifts, or
 * are all 85 indices in mono mode, and each index is mapped to a note key in noteKeys. The sample
 * list comes from the server or from a locally stored encrypted list. Entries whose note name
 * matches a needed key are taken from caches or downloaded in parallel into sampleFiles, and
 * decode tasks then run on the same thread pool. Any stage, worker threads included, may set the
 * shared failed flag, and that flag decides the result; setTrackList has to be called first for
 * linked tracks to count.
 */
package app.ui;

import android.content.Context;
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
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Arpeggiator;
import com.pellabex.lib.audio.nativeaudio.DecodeVorbis;
import com.pellabex.lib.audio.nativeaudio.Decoder;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.ScaledInstrument;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.nativeaudio.Umm;

import bandpass.endpoint.BandpassClient;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import app.model.NoteEvent;
import app.model.ProjectSummaryPage;
import app.model.Track;
import app.reflect.TypeToken;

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

public class SetupScaleInstrHelper {
    private final String logTag = "SetupScaleInstrHelper";

    private ApplicationClass app;
    private String instrName;
    /**
     * Sample entries for instrName, appended to by fetchSamples or loadLocalSamples and never
     * cleared.
     */
    private ArrayList<app.model.SampleFile> samples;

    private Context context;
    private SampleFileCache fileCache;
    private ScaledInstrument scaledInstrument;

    // Contains note -> sample key (processed instr name with no inter)
    private Map<Integer, String> noteKeys;

    // Contains sample key -> sample file
    private Map<String, SampleFile> sampleFiles;
    /**
     * Sample id to an already available file, supplied by the caller; queueDownloads checks this
     * map before the on-disk fileCache.
     */
    private Map<String, File> cachedFiles;

    /**
     * mono is set by loadScaledInstrument and chooses both the set of note indices and the decoder
     * DecodeTask uses.
     */
    private boolean scaled, mono;

    /**
     * Set by loading, downloading and decoding steps, including DecodeTask on pool threads, and
     * never reset; once true, collectSamples returns null and loadScaledInstrument returns false.
     */
    private boolean failed = false;

    private TrackNative track;
    private Track preset;

    /**
     * Null until setTrackList is called; null or empty means no linked track adds notes.
     */
    private List<Track> trackList; // All tracks on page

    public SetupScaleInstrHelper(Context cntxt, Track preset, TrackNative trk, String instr_name, Map<String, File> cached_files, boolean scaled_) {
        context = cntxt;
        instrName = instr_name;
        scaled = scaled_;
        track = trk;
        cachedFiles = cached_files;

        // Without a track, scaledInstrument stays null, and loadScaledInstrument uses both, so
        // that method needs a non-null track.
        if (track != null) {
            scaledInstrument = track.GetScaledInstrument();
        }

        this.preset = preset;

        // The application object supplies the API and HTTP clients, settings, auth token, expiry
        // time and the shared sample list.
        app = (ApplicationClass) context.getApplicationContext();
        samples = new ArrayList<>();
        fileCache = new SampleFileCache(context);

        noteKeys = new HashMap<>();
    }

    /**
     * Asks the API client for the pack named instrName and appends each returned entry to samples;
     * a missing client, a null or empty item list, or an IOException sets failed instead.
     */
    private void fetchSamples() {
        BandpassClient client = app.getApiClient();

        if (client == null) {
            failed = true;
            return;
        }

        try {
            ProjectSummaryPage page = client.newGetScaledInstrument().setPackName(instrName).execute();
            List<app.model.SampleFile> sampleFiles = page.getItems();

            if (sampleFiles != null && sampleFiles.size() > 0) {
                for (app.model.SampleFile samp : sampleFiles) {
                    samples.add(samp);
                }
            } else {
                failed = true;
            }
        } catch (IOException ex) {
            failed = true;
        }
    }

    /**
     * Uses the application's sample list, or, when that is null or empty, decrypts and parses the
     * local list file and stores the result in the application. With checkPresetOnly it stops
     * after that; otherwise it appends entries of type "Scaled Instrument" from pack instrName to
     * samples. When neither the list nor the file exists and checkPresetOnly is false, the server
     * is asked instead.
     */
    private void loadLocalSamples(boolean checkPresetOnly) {
        List<app.model.SampleFile> sampleFiles = app.getSampleList();

        if (sampleFiles == null || sampleFiles.size() == 0) {
            // Only reached when the application holds no list; the file sits in the application's
            // data path.
            File sampleFile = new File(app.getDataPath() + "/BJ5mOJBRik.sd");

            if (sampleFile.exists()) {
                String value = null;

                try {
                    FileInputStream inputStream = new FileInputStream(sampleFile);
                    byte[] sampleBuf = new byte[inputStream.available()];

                    inputStream.read(sampleBuf);
                    inputStream.close();

                    // Decrypt
                    String key1 = Umm.getKey1();
                    String iv1 = Umm.getIv1();

                    // If either of these are null tell the user an error was encountered and return
                    if (key1 == null || iv1 == null) {
                        showErrorToast();
                        return;
                    }

                    // Key and IV are the UTF-8 bytes of the two strings; AES in CBC mode needs a
                    // 16-byte IV and a 16, 24 or 32-byte key, otherwise init throws and the catch
                    // below marks the load failed.
                    IvParameterSpec ivParameterSpec1 = new IvParameterSpec(iv1.getBytes("UTF-8"));
                    SecretKeySpec skeySpec1 = new SecretKeySpec(key1.getBytes("UTF-8"), "AES");
                    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec1, ivParameterSpec1);
                    byte[] sample_deciphered = cipher.doFinal(sampleBuf);

                    if (sample_deciphered == null) {
                        showErrorToast();
                        return;
                    }

                    // When decryption throws, value stays null. The exception is printed and the
                    // load is marked as failed; sampleFiles keeps the empty or null list read above.
                    value = new String(sample_deciphered, Charset.forName("UTF-8"));
                } catch (IOException | NoSuchAlgorithmException | NoSuchPaddingException |
                        BadPaddingException | IllegalBlockSizeException | InvalidKeyException |
                        InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                    failed = true;
                }

                // Parse JSON into corresponding Java objects
                if (value != null) {
                    // The anonymous TypeToken subclass captures the generic List type, so Gson
                    // picks the SampleListDeserializer registered for exactly that type.
                    Type listType = new TypeToken<List<app.model.SampleFile>>() {
                    }.getType();

                    GsonBuilder builder = new GsonBuilder();
                    builder.registerTypeAdapter(listType, new SetupScaleInstrHelper.SampleListDeserializer());
                    Gson gson = builder.create();

                    // The registered deserializer does the parsing, so a JSON value that is not an
                    // array yields an empty list rather than null.
                    sampleFiles = gson.fromJson(value, listType);
                }

                // Store the sample list in the application.
                app.setSampleList(sampleFiles);
            } else if (!checkPresetOnly) {
                // fetchSamples asks the server for this pack by name, so the local pack filter
                // below is skipped.
                fetchSamples();
                return;
            }
        }

        // If we're only checking preset instr, we're done.
        if (checkPresetOnly) {
            return;
        }

        // Find samples for current selected instr.
        if (sampleFiles != null) {
            for (app.model.SampleFile samp : sampleFiles) {
                // Both the sample type and the pack must be non-null here, since equals is called
                // on them.
                if (samp.getSampleType().equals("Scaled Instrument") && samp.getSamplePack().equals(instrName)) {
                    samples.add(samp);
                }
            }
        }
    }

    /**
     * Builds sampleFiles from samples whose note name is one of the needed keys, taking each file
     * from cachedFiles, then fileCache, and otherwise queuing a DownloadTask. invokeAll blocks
     * until the downloads end, so sampleFiles is complete when the decode stage reads it. Must run
     * after noteKeys and samples are filled.
     */
    private void queueDownloads(ExecutorService pool) {
        sampleFiles = new HashMap<>();

        List<DownloadTask> tasks = new ArrayList<>();

        for (app.model.SampleFile samp : samples) {
            String sampleID = Long.toString(samp.getId());

            // Retrieve note name and convert to lower case (sample name coming from database is
            // camel case).
            String noteSubstr;

            // The note name is the last two characters, or the last three when the second-to-last
            // is '#': "PianoC4" gives "c4", "PianoC#4" gives "c#4". Names need at least two
            // characters, and at least three in the '#' case.
            if(Character.toString(samp.getSampleName().charAt(samp.getSampleName().length() - 2)).equals("#")) {
                noteSubstr = samp.getSampleName().substring(samp.getSampleName().length() - 3, samp.getSampleName().length()).toLowerCase();
            } else {
                noteSubstr = samp.getSampleName().substring(samp.getSampleName().length() - 2, samp.getSampleName().length()).toLowerCase();
            }

            // Don't bother downloading and decoding samples if they aren't needed (such as the
            // case with scaled instruments)
            if (noteKeys.containsValue(noteSubstr)) {
                // Insert file and notename into sampleFiles
                if (cachedFiles.containsKey(sampleID)) {
                    File cachedFile = cachedFiles.get(sampleID);

                    // Insert into sampleFiles map
                    if (!sampleFiles.containsKey(sampleID))
                        sampleFiles.put(noteSubstr, new SampleFile(sampleID, cachedFile));
                } else {
                    File cachedFile = fileCache.findSampleFile(sampleID);

                    if (cachedFile != null && cachedFile.exists()) {
                        // Insert into sampleFiles map
                        if (!sampleFiles.containsKey(sampleID))
                            sampleFiles.put(noteSubstr, new SampleFile(sampleID, cachedFile));
                    } else {
                        // The note name travels with the request so the downloaded file is stored
                        // under the same key.
                        SampleRequest request = new SampleRequest(samp.getBlobKey(), sampleID, noteSubstr);
                        DownloadTask task = new DownloadTask(request);

                        tasks.add(task);
                    }
                }
            }
        }

        // Eliminate duplicates
        if (tasks.size() > 0) {
            // Keeps the first task for each sample id: two tasks for id "7" leave one, so that
            // file is fetched once, and the note key of the removed task goes with it.
            List<String> ids = new ArrayList<String>();

            for (Iterator<DownloadTask> iter = tasks.iterator(); iter.hasNext(); ) {
                DownloadTask task = iter.next();

                if (ids.contains(task.request.sampleId)) {
                    iter.remove();
                } else {
                    ids.add(task.request.sampleId);
                }
            }
        }

        if (tasks.size() > 0) {
            try {
                // Shares the pool with the later decode tasks; an interrupt cancels unfinished
                // downloads and is only printed.
                pool.invokeAll(tasks);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Holds what one download needs: the server blob key, the sample id used for caching, and the
     * note key for sampleFiles.
     */
    private class SampleRequest {
        public String blobKey;
        public String sampleId;
        public String noteKey;

        public SampleRequest(String blobKey, String sampleID, String noteKey) {
            this.blobKey = blobKey;
            this.sampleId = sampleID;
            this.noteKey = noteKey;
        }
    }

    /**
     * Decode job for one file; the prev and next fields name neighbouring note buffers that share
     * this sample, with "" and -1 meaning none, and noteIndex is the sample's own note index.
     */
    private class SampleFile {
        String sampleId;
        File file;
        String prevName = "";
        int prevIndex = -1;
        String nextName = "";
        int nextIndex = -1;
        int noteIndex;

        SampleFile(String sampleId, File file) {
            this.sampleId = sampleId;
            this.file = file;
        }

        void setPrevious(String prev, int prevIndex) {
            this.prevName = prev;
            this.prevIndex = prevIndex;
        }

        void setNext(String next, int nextIndex) {
            this.nextName = next;
            this.nextIndex = nextIndex;
        }

        void setNoteIndex(int noteIndex) { this.noteIndex = noteIndex; }
    }

    /**
     * Finds the samples used by the preset and its linked tracks that are not cached yet.
     */
    public Map<String, app.model.SampleFile> collectSamples() {
        // Fills noteKeys from linked tracks and the preset, loads the pack's sample list, and
        // returns the matching entries keyed by sample id that fileCache does not hold; returns
        // null when loading the list failed. Unlike queueDownloads, it does not look in
        // cachedFiles.
        Map<String, app.model.SampleFile> samples = new HashMap<>();

        // Add all keys for linked taps
        if(trackList != null && trackList.size() > 0) {
            for (Track tr : trackList) {
                // A track counts as linked when its linked id list contains the preset's track id;
                // the notes of all its events are then needed too.
                if (tr.getLinkedTrackIds() != null && tr.getLinkedTrackIds().contains(preset.getTrackId())) {
                    for(NoteEvent ev : tr.getEvents()) {
                        noteKeys.put(ev.getNoteIndex(), NativeAudioEngine.GetScaledInstrKey(instrName, ev.getNoteIndex()));
                    }
                }
            }
        }

        // Add all keys for tap
        if(preset.getEvents() != null && preset.getEvents().size() > 0) {
            for(NoteEvent ev : preset.getEvents()) {
                noteKeys.put(ev.getNoteIndex(), NativeAudioEngine.GetScaledInstrKey(instrName, ev.getNoteIndex()));
            }
        }

        // Find samples for current instr.
        if (app.getSettings().useServerSamples()) {
            // A user setting picks the server or the local list; both append to samples or set
            // failed.
            fetchSamples();
        } else {
            loadLocalSamples(false);
        }

        if (failed) {
            return null;
        }

        // Find the samples needed to play what the user recorded
        for (app.model.SampleFile samp : this.samples) {
            String sampleID = Long.toString(samp.getId());

            // Retrieve note name and convert to lower case (sample name coming from
            // database is camel case).
            String noteSubstr;

            if (Character.toString(samp.getSampleName().charAt(samp.getSampleName().length() - 2)).equals("#")) {
                noteSubstr = samp.getSampleName().substring(samp.getSampleName().length() - 3, samp.getSampleName().length()).toLowerCase();
            } else {
                noteSubstr = samp.getSampleName().substring(samp.getSampleName().length() - 2, samp.getSampleName().length()).toLowerCase();
            }

            // Don't bother downloading and decoding samples if they aren't needed (such as the
            // case with scaled instruments)
            if (noteKeys.containsValue(noteSubstr)) {
                // If the file is cached, don't decode it
                File maybeCachedFile = fileCache.findSampleFile(sampleID);
                // A file already in fileCache needs no download, so the sample is left out of the
                // result.
                if (maybeCachedFile != null && maybeCachedFile.exists()) {
                    continue;
                }

                // Keyed by sample id, so two entries with the same id count once.
                if(!samples.containsKey(sampleID)) {
                    samples.put(sampleID, samp);
                }
            }
        }

        return samples;
    }

    /**
     * Fills noteKeys, loads the sample list, downloads missing files, decodes them, then adds a
     * buffer for each needed note index to scaledInstrument; returns true only when no stage set
     * failed. Needs non-null track and preset.
     */
    public boolean loadScaledInstrument(boolean mono) {
        this.mono = mono;

        // When instrName yields no key at index 39, the track's own sample entry is searched for a
        // name to use instead.
        String sampleName = NativeAudioEngine.GetScaledInstrKey(instrName, 39);

        boolean nonEmpty = (sampleName != null && sampleName.length() != 0);

        // Retrieve sample name
        if (!nonEmpty) {
            if (app.sampleList == null) {
                // With checkPresetOnly, loadLocalSamples only fills the application's list and
                // neither touches samples nor asks the server.
                loadLocalSamples(true);

                if (app.sampleList == null) {
                    return false;
                }
            }

            for (app.model.SampleFile samp : app.sampleList) {
                // The track's sample id must parse as a long; a matching entry whose pack is
                // "NULL" supplies its sample name as the new instrName.
                if (samp.getId() == Long.parseLong(track.getSampleId())) {
                    if(samp.getSamplePack().equals("NULL")) {
                        instrName = samp.getSampleName();
                        nonEmpty = true;
                        break;
                    }
                }
            }
        }

        // Key at note index 39
        String midCKey = NativeAudioEngine.GetScaledInstrKey(instrName, 39);

        // Loading continues only if a replacement name was found (or the first key was non-empty)
        // and the final instrName yields a key at index 39.
        if (!nonEmpty || midCKey == null || midCKey.length() == 0) {
            return false;
        }

        // If mono, every note index gets a key; otherwise only the notes used by the preset,
        // its linked tracks and the arpeggiator.
        if (this.mono) {
            // Mono mode needs every index from 0 to 84, 85 notes in all.
            for (int i = 0; i < 85; i++) {
                noteKeys.put(i, NativeAudioEngine.GetScaledInstrKey(instrName, i));
            }
        } else {
            // Add all keys for linked taps
            if(trackList != null && trackList.size() > 0) {
                for (Track tr : trackList) {
                    if(tr.getLinkedTrackIds() != null && tr.getLinkedTrackIds().contains(preset.getTrackId())) {
                        for (NoteEvent ev : tr.getEvents()) {
                            noteKeys.put(ev.getNoteIndex(), NativeAudioEngine.GetScaledInstrKey(instrName, ev.getNoteIndex()));
                        }
                    }
                }
            }

            // Add all keys for tap
            if(preset.getEvents() != null && preset.getEvents().size() > 0) {
                for(NoteEvent ev : preset.getEvents()) {
                    noteKeys.put(ev.getNoteIndex(), NativeAudioEngine.GetScaledInstrKey(instrName, ev.getNoteIndex()));
                }

                // Add all keys for arpeggiated notes
                if (track.getSound_sculper().GetActive(NativeAudioEngineConstants.ARP_TYPE, -1)) {
                    // Shift each note by every arp step and clamp the result to 0..84.
                    Arpeggiator arp = track.getSound_sculper().GetArp();
                    int tempShift;

                    for (NoteEvent ev : preset.getEvents()) {
                        for (int i = 0; i < arp.GetStepCount(); i++) {
                            // For example, note 2 with a step shift of 5 gives -3, clamped to 0,
                            // and note 80 with a shift of -10 gives 90, clamped to 84. Arpeggiated
                            // notes are added only when the preset has events.
                            tempShift = ev.getNoteIndex() - arp.GetShiftForStep(i);
                            if (tempShift > 84) tempShift = 84;
                            if (tempShift < 0) tempShift = 0;

                            noteKeys.put(tempShift, NativeAudioEngine.GetScaledInstrKey(instrName, tempShift));
                        }
                    }
                }
            }
        }

        // Find samples for current instr
        if (app.getSettings().useServerSamples()) {
            fetchSamples();
        } else {
            loadLocalSamples(false);
        }

        if (failed) {
            return false;
        }

        // One thread more than the processor count; this one pool serves both downloads and
        // decodes and is shut down after decoding.
        ExecutorService pool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() + 1);
        // Fills sampleFiles, which the decode stage below reads.
        queueDownloads(pool);

        if (this.mono) {
            List<DecodeTask> tasks = new ArrayList<>();
            int next = 1; // indexes 1, 4, 7, 10...

            for (int i = 0; i < 85; i++) {
                // next equals 1 + 3*i, so at i = 2 prevNote is "6" and nextNote is "8"; neighbour
                // buffers are named sampleId + "00" + suffix, e.g. "12006" for sample id "12".
                String prevNote = Integer.toString(next - 1);
                String nextNote = Integer.toString(next + 1);

                String key = NativeAudioEngine.GetScaledInstrKey(instrName, i);

                // Check whether a sample file exists for this key.
                if (sampleFiles.containsKey(key)) {
                    SampleFile file = sampleFiles.get(key);

                    // A sample the native manager does not hold yet gets a decode task, with the
                    // neighbour names and indices passed to the decoder.
                    if (!JNISampleManager.hasSample(file.sampleId)) {
                        /* Check to see if actual note should be contributed to the scaled_buffers
                           array at this index. */
                        if (i == NativeAudioEngine.noteToIndex(key)) {
                            // Only the index where the key's own note lies queues a decode, so a
                            // sample shared by several indices is decoded once.
                            file.setNoteIndex(i);

                            // Name the neighbouring buffers that share this key.
                            if (i > 0) {
                                String prev = NativeAudioEngine.GetScaledInstrKey(instrName, i - 1);

                                // A neighbour is named only when its index maps to the same key,
                                // meaning this sample serves it too.
                                if (key.equals(prev)) {
                                    file.setPrevious(file.sampleId + "00" + prevNote, i - 1);
                                }
                            }

                            if (i < 84) {
                                String next_audio = NativeAudioEngine.GetScaledInstrKey(instrName, i + 1);

                                if (key.equals(next_audio)) {
                                    file.setNext(file.sampleId + "00" + nextNote, i + 1);
                                }
                            }

                            tasks.add(new DecodeTask(file));
                        }
                    } else {
                        /* Check to see if actual note should be contributed to the scaled_buffers
                           array at this index. */
                        if (i == NativeAudioEngine.noteToIndex(key)) {
                            // The sample is already held: it is reused for this index, and for a
                            // neighbour index when the manager holds that neighbour's buffer,
                            // under the neighbour's lowercase note name.
                            if (!scaledInstrument.HasScaleBuf(i)) {
                                scaledInstrument.AddToAudioBuffers(i, key, file.sampleId);
                            }

                            if (i > 0) {
                                String prev = file.sampleId + "00" + prevNote;

                                if (!scaledInstrument.HasScaleBuf(i - 1) && JNISampleManager.hasSample(prev)) {
                                    String tempKey = NativeAudioEngine.indexToNoteLowercase(i - 1);
                                    scaledInstrument.AddToAudioBuffers(i - 1, tempKey, prev);
                                }
                            }

                            if (i < 84) {
                                String next_audio = file.sampleId + "00" + nextNote;

                                if (!scaledInstrument.HasScaleBuf(i + 1) && JNISampleManager.hasSample(next_audio)) {
                                    String tempKey = NativeAudioEngine.indexToNoteLowercase(i + 1);
                                    scaledInstrument.AddToAudioBuffers(i + 1, tempKey, next_audio);
                                }
                            }
                        }
                    }
                } else {
                    // A missing sample marks the load failed, but the loop goes on so the other
                    // notes still load.
                    failed = true;
                }

                next += 3;
            }

            try {
                // Waits for all decodes, because the gap filling below checks the buffers right
                // away.
                pool.invokeAll(tasks);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            pool.shutdownNow();

            // Assign any buffers that are still missing.
            for (int i = 0; i < 85; i++) {
                if (!scaledInstrument.HasScaleBuf(i)) {
                    String sampleKey = NativeAudioEngine.GetScaledInstrKey(instrName, i);

                    if (sampleFiles.get(sampleKey) != null)
                        scaledInstrument.AddToAudioBuffers(i, sampleKey, sampleFiles.get(sampleKey).sampleId);
                }
            }
        } else {
            List<DecodeTask> tasks = new ArrayList<>();
            List<String> samplesToDecode = new ArrayList<>();

            // noteKeys is a HashMap, so this only skips a key equal to the one just before it in
            // iteration order; samplesToDecode catches the remaining repeats.
            String prevKey = "";
            for (Map.Entry<Integer, String> entry : noteKeys.entrySet()) {
                String key = entry.getValue();

                // Skip keys equal to the previous one.
                if (!prevKey.equals(key)) {
                    // Check whether a sample file exists for this key.
                    if (sampleFiles.containsKey(key)) {
                        SampleFile file = sampleFiles.get(key);

                        if(!JNISampleManager.hasSample(file.sampleId) && !samplesToDecode.contains(file.sampleId)) {
                            samplesToDecode.add(file.sampleId);
                            tasks.add(new DecodeTask(file));
                        }
                    } else {
                        // The first key without a file stops the load, so the final loop below
                        // only sees keys present in sampleFiles.
                        failed = true;

                        pool.shutdownNow();
                        return false;
                    }
                }

                prevKey = key;
            }

            try {
                // An interrupt here is ignored; failed holds whatever the finished tasks set.
                pool.invokeAll(tasks);
            } catch (InterruptedException ex) {
            }

            pool.shutdownNow();

            // Reference the loaded samples in the scaled instrument.
            for (Map.Entry<Integer, String> entry : noteKeys.entrySet()) {
                String key = entry.getValue();
                int note = entry.getKey();

                // Each needed note index gets a buffer, whether its sample was decoded now or was
                // already held by the native sample manager.
                scaledInstrument.AddToAudioBuffers(note, key, sampleFiles.get(key).sampleId);
            }
        }

        return !failed;
    }

    /**
     * Runs decodeSample for one file on the pool; the callers ignore the returned futures and rely
     * on failed.
     */
    private class DecodeTask implements Callable<Boolean> {

        // Private data members
        private SampleFile sampleFile;

        // Constructor
        public DecodeTask(SampleFile sampleFile) {
            this.sampleFile = sampleFile;
        }

        @Override
        public Boolean call() {
            return decodeSample(sampleFile);
        }

        /**
         * Decodes the file under its sample id, with the neighbour-aware Decoder in mono mode and
         * DecodeVorbis otherwise; a nonzero result from either marks the whole load failed.
         */
        private boolean decodeSample(SampleFile sample) {
            // Determine if the sample should be decoded in mono
            SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            boolean saveMono = false;

            // Samples are saved as mono only for a mono track with the "PrefMonoSamps" preference
            // on; a missing preference counts as on.
            if (track.getIs_mono() && prefs.getBoolean("PrefMonoSamps", true)) saveMono = true;

            if (sample.sampleId == null) {
                failed = true;
                return false;
            }

            int success = 0;

            // The outer mono field picks the decoder, independently of saveMono.
            if (mono) {
                Decoder decoder = new Decoder();
                success = decoder.DecodeScaledInstrToSampManager(scaledInstrument, sample.file.getAbsolutePath(), sample.sampleId,
                        sample.noteIndex, sample.nextName, sample.nextIndex, sample.prevName, sample.prevIndex, saveMono, false, false);
            } else {
                DecodeVorbis decoder = new DecodeVorbis();

                success = decoder.Decode(sample.file.getAbsolutePath(), sample.sampleId, false, true, false, saveMono);
            }

            if (success != 0) {
                failed = true;
            }

            return success == 0;
        }
    }

    private class DownloadTask implements Callable<Boolean> {

        // Private data members
        public SampleRequest request;

        // Constructor
        public DownloadTask(SampleRequest request) {
            this.request = request;
        }

        @Override
        public Boolean call() {
            return downloadSample(request);
        }

        /**
         * Posts the blob key with the user's token and expiry time, streams a successful body into
         * fileCache and records the file under the note key. Returns false without a token or blob
         * key, or on IOException; an unsuccessful HTTP status adds nothing but still returns true.
         */
        private boolean downloadSample(SampleRequest request) {
            boolean succeeded = true;

            String tok = app.getAuthToken();

            if (request.blobKey == null || tok == null) {
                return false;
            }

            // Request the sample from the server.
            OkHttpClient client = app.getHttpClient();

            try {
                String expireTime = app.getExpireTime();

                FormBody requestBody = new FormBody.Builder()
                        .add("theToken", tok)
                        .add("blob-key", request.blobKey)
                        .add("theExpireTime", expireTime)
                        .add("fromWhere", "SetupScaleInstrHelper")
                        .build();

                Request requestObj = new Request.Builder()
                        .url("https://audio-backend.example/Serve2")
                        .post(requestBody)
                        .build();

                Response response = client.newCall(requestObj).execute();

                try {
                    if (response.isSuccessful()) {
                        // Read the response body
                        InputStream stream = response.body().byteStream();

                        // Cache the file if loaded from server.
                        File sampleFile = fileCache.cacheSample(request.sampleId, stream, true);

                        // Download tasks run in parallel, so guard the shared map.
                        synchronized (sampleFiles) {
                            sampleFiles.put(request.noteKey, new SampleFile(request.sampleId, sampleFile));
                        }
                    }
                } finally {
                    // Closing in finally releases the response whether or not the body was read.
                    response.close();
                }
            } catch (IOException ex) {
                succeeded = false;
            }

            return succeeded;
        }
    }

    /**
     * Shows the error toast from any thread by posting it to the main looper, because a toast must
     * be created on a thread with a looper.
     */
    private void showErrorToast() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, context.getString(R.string.error), Toast.LENGTH_LONG);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                // getView can return null for text toasts on newer Android releases, and then the
                // default look is kept.
                if (toastLayout != null) {
                    toastLayout.setBackground(null); // Remove default background
                    toastLayout.setBackgroundColor(Color.TRANSPARENT);
                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextColor(Color.WHITE);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                toast.show();
            }
        });
    }

    /**
     * Builds SampleFile entries from a JSON array: a non-array gives an empty list, elements
     * without "id" are skipped, and an element with an id must also carry the six other fields.
     */
    public static class SampleListDeserializer implements JsonDeserializer<List<app.model.SampleFile>> {
        @Override
        public List<app.model.SampleFile> deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
            List<app.model.SampleFile> sampleList = new ArrayList<>();
            JsonObject jsonObject;

            if (json.isJsonArray()) {
                for (JsonElement e : json.getAsJsonArray()) {
                    app.model.SampleFile sample = new app.model.SampleFile();

                    jsonObject = e.getAsJsonObject();

                    if (jsonObject.get("id") != null) {
                        sample.setId(jsonObject.get("id").getAsLong());
                        sample.setSampleType(jsonObject.get("sampleType").getAsString());
                        sample.setSampleInstr(jsonObject.get("sampleInstr").getAsString());
                        sample.setSamplePack(jsonObject.get("samplePack").getAsString());
                        sample.setSampleName(jsonObject.get("sampleName").getAsString());
                        sample.setBlobKey(jsonObject.get("blobKey").getAsString());
                        sample.setProdId(jsonObject.get("prodId").getAsString());

                        sampleList.add(sample);
                    }
                }
            }

            return sampleList;
        }
    }

    public void setTrackList(List<Track> trackList) {
        this.trackList = trackList;
    }
}
