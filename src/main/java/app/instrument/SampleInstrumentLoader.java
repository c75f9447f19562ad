/*
 * Loads the full instrument list for the application and reports it through SampleLoadListener.
 * The constructor resolves the ApplicationClass and calls start at once. If the user profile asks
 * for a reload, start loads from the server. Otherwise it uses the application's cached list, or
 * loads a stored list in the background, and falls back to the server when that list is null or
 * the cache is empty. A server success combines the server entries with catalog, scaled,
 * automation, import, vocoder, record, track stack, fx and drum synth entries. It then persists
 * and caches the result, notifies the listener and may start a preset sync.
 */
package app.instrument;

import android.content.Context;
import android.widget.Toast;

import com.pellabex.customui.DialogHelper;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.obladex.InstrumentCatalog;
import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.GetInstrListsAsync;
import app.tasks3.LoadBeatListAsync;
import app.tasks3.PersistSamplesAsync;
import app.tasks3.SyncProjectTask;
import app.ui.SampleIdGenerator;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SampleInstrumentLoader {

    private final String TAG = "MySampleRetreiver";

    private Context context;
    private boolean serverMode;
    private GetInstrListsAsync loadTask;
    private SampleLoadListener callback;
    private List<SampleFile> instruments;
    private ApplicationClass app;

    public SampleInstrumentLoader(Context context, boolean serverMode, SampleLoadListener callback) {
        this.context = context;
        this.serverMode = serverMode;
        this.callback = callback;

        // If the context is not itself the application, its application context is cast to
        // ApplicationClass, and the cast throws ClassCastException when the application is of
        // another type.
        if (context instanceof ApplicationClass) {
            app = (ApplicationClass) context;
        } else {
            app = (ApplicationClass) context.getApplicationContext();
        }

        // start() reads app.getUserProfile() without a null check.
        start();
    }

    /**
     * Values parsed from a drum synth asset. When the asset has no matching line, the tag stays 0
     * and the frequency stays 0.0.
     */
    class DrumSynthInfo {
        int tag;
        float frequency;
    }

    /**
     * Walks the drumsynth asset folder two levels deep. Each file becomes an entry whose
     * instrument is its folder name, with the parsed tag as its only tag and the parsed base
     * frequency. Entries are appended to the instruments field, so that field must already hold a
     * list.
     */
    private void loadDrumSynths() {

        SampleIdGenerator idGenerator = new SampleIdGenerator();

        // The generator is seeded before any id is drawn, so every drum synth id comes from this
        // counter rather than from an engine constant.
        idGenerator.setCounter(8000000L);

        try {
            String[] collections = context.getAssets().list("drumsynth");

            if (collections.length > 0) {
                for (String folder : collections) {
                    String[] subfolders = context.getAssets().list("drumsynth/" + folder);

                    if (subfolders.length > 0) {
                        for (String subfolder : subfolders) {
                            // Drops the last three characters, which expects names ending in
                            // ".ds". For example, "kick.ds" gives "kick", which becomes the entry
                            // name and is reopened as drumsynth/<folder>/kick.ds.
                            String propertyFile = subfolder.substring(0, subfolder.length() - 3);

                            DrumSynthInfo drumSynthInfo = parseDrumSynth("drumsynth/" + folder
                                    + "/" + propertyFile + ".ds");

                            SampleFile drumSynthFile = new SampleFile();
                            drumSynthFile.setId(idGenerator.nextId());
                            drumSynthFile.setSampleType("Drum Synth");
                            drumSynthFile.setSampleName(propertyFile);
                            drumSynthFile.setSampleInstr(folder);
                            drumSynthFile.setSamplePack("NULL");
                            drumSynthFile.setBlobKey("NULL");
                            drumSynthFile.setProdId("Free");

                            drumSynthFile.setTags(new ArrayList<>());
                            drumSynthFile.getTags().add(drumSynthInfo.tag);
                            drumSynthFile.setBaseFreq(drumSynthInfo.frequency);

                            instruments.add(drumSynthFile);
                        }
                    }
                }
            }
        } catch (IOException e) {
            // An IOException ends the whole walk, but entries already appended stay in the list.
            DialogHelper.showMessage(context, "Error loading drum synths", Toast.LENGTH_LONG).show();
        }
    }

    private void addFxInstrument() {
        SampleFile sampleFile = new SampleFile();
        sampleFile.setId((long)NativeAudioEngineConstants.INSTR_FX);
        sampleFile.setSampleType(context.getString(R.string.fx_instrument));
        sampleFile.setSampleName(context.getString(R.string.fx_instrument));
        // The instrument string "11" equals the fx category number that categoryOf returns for
        // this entry's type name.
        sampleFile.setSampleInstr(Long.toString(11));
        sampleFile.setSamplePack("NULL");
        sampleFile.setBlobKey("NULL");
        sampleFile.setProdId("NULL");

        instruments.add(sampleFile);
    }


    private void addRecordInstrument() {

        SampleFile recordInstrumentFile = new SampleFile();
        recordInstrumentFile.setId((long)NativeAudioEngineConstants.INSTR_SAMPLER);
        recordInstrumentFile.setSampleType(context.getString(R.string.record));
        recordInstrumentFile.setSampleName(context.getString(R.string.record));
        // A "NULL" instrument makes categoryOf return 0 for the record entry. isRecordOrImport
        // recognizes it by its type name.
        recordInstrumentFile.setSampleInstr("NULL");
        recordInstrumentFile.setSamplePack("NULL");
        recordInstrumentFile.setBlobKey("NULL");
        recordInstrumentFile.setProdId("lunarlabs.gl.sampler");

        instruments.add(recordInstrumentFile);
    }

    private void addTrackStackInstrument() {

        SampleFile trackStackInstrument = new SampleFile();
        trackStackInstrument.setId((long)NativeAudioEngineConstants.INSTR_TRACK_STACK);
        trackStackInstrument.setSampleType(context.getString(R.string.track_stack));
        trackStackInstrument.setSampleName(context.getString(R.string.track_stack));
        trackStackInstrument.setSampleInstr(Long.toString(8));
        trackStackInstrument.setSamplePack("NULL");
        trackStackInstrument.setBlobKey("NULL");
        trackStackInstrument.setProdId("NULL");

        instruments.add(trackStackInstrument);
    }

    /**
     * Reads at most eight lines: the counter is incremented after each line and the loop stops
     * once it exceeds 7. It stops earlier at the first Freq= value that parses as a float. A Tag=
     * line therefore only counts if it comes before that Freq= line.
     */
    private DrumSynthInfo parseDrumSynth(String assetPath) {
        DrumSynthInfo drumSynthInfo = new DrumSynthInfo();

        BufferedReader reader = null;

        try {
            reader = new BufferedReader(
                    new InputStreamReader(context.getAssets().open(assetPath), "UTF-8"));

            String line;

            int lineNumber = 0;

            while ((line = reader.readLine()) != null) {

                if (line.contains("Tag=")) {
                    // The substring expects "Tag=" at the start of the line, even though contains
                    // also matches it elsewhere. For example, "Tag=Kick" gives "Kick" and tag 1.
                    // An unknown tag leaves the previous value.
                    String tag = line.substring(4);

                    if (tag.equals("Hat")) {
                        drumSynthInfo.tag = 3;
                    } else if (tag.equals("Snare")) {
                        drumSynthInfo.tag = 2;
                    } else if (tag.equals("Kick")) {
                        drumSynthInfo.tag = 1;
                    } else if (tag.equals("Bass")) {
                        drumSynthInfo.tag = 5;
                    } else if (tag.equals("Instrument")) {
                        drumSynthInfo.tag = 4;
                    }
                }

                if (line.contains("Freq=")) {
                    // For example, "Freq=55.0" gives 55.0 and ends the loop. An unparseable value
                    // is ignored and the search continues.
                    String freq = line.substring(5);

                    try {
                        drumSynthInfo.frequency = Float.parseFloat(freq);
                        break;
                    } catch (NumberFormatException nfe) {
                    }
                }

                lineNumber++;

                if (lineNumber > 7)
                    break;
            }

        } catch (IOException e) {

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }

        return drumSynthInfo;
    }

    /**
     * onInstrumentsLoaded receives either the application's cached list or a newly built list.
     * onLoadFailed is called when the server call fails or when its result, the application or the
     * user profile is missing.
     */
    public interface SampleLoadListener {
        void onInstrumentsLoaded(List<SampleFile> instruments);
        void onLoadFailed();
    }

    /**
     * The application's sample list has three states: null means nothing is loaded yet, empty
     * forces a server load, and non-empty is reused as it is. In the reuse case the listener runs
     * synchronously, even inside the constructor, and the instruments field is left unset.
     */
    private void loadSamples() {

        if(app.getSampleList() == null) {
            LoadBeatListAsync task = new LoadBeatListAsync(context, serverMode, instruments, new LoadBeatListAsync.BeatListListener() {
                @Override
                public void onLoaded(List<SampleFile> data) {
                    // The stored list replaces the instruments field. A null result means nothing
                    // is stored, so the loader falls back to the server.
                    instruments = data;

                    if(instruments == null) {
                        loadFromServer();
                    } else {
                        if(callback != null)
                            callback.onInstrumentsLoaded(instruments);
                    }
                }
            });
            task.executeOnExecutor(false);
        } else if(app.getSampleList().size() == 0) {
            loadFromServer();
        } else {
            if(callback != null)
                callback.onInstrumentsLoaded(app.getSampleList());
        }
    }


    /**
     * Persistence runs in the background and its completion is not awaited. The list is cached on
     * the application only when it has entries. The listener is notified right away, before
     * persistence has finished.
     */
    private void finishSync(List<SampleFile> beatList) {

        new PersistSamplesAsync(context, instruments, new PersistSamplesAsync.PersistSamplesListener() {

            @Override
            public void onComplete() {

            }
        }).executeOnExecutor(false);

        if (instruments != null && instruments.size() > 0) {
            app.setSampleList(instruments);
        }

        if (callback != null)
            callback.onInstrumentsLoaded(instruments);
    }


    private void loadFromServer() {

        loadTask = new GetInstrListsAsync(context, app.getApiClient(), serverMode, new GetInstrListsAsync.InstrListsListener() {

            @Override
            public void onSuccess(List<SampleFile> beatList) {
                if (beatList != null && app != null && app.getUserProfile() != null) {
                    // Starts a new list, so the server's beatList is never modified by the
                    // additions below.
                    instruments = new ArrayList<>();
                    instruments.addAll(beatList);
                    InstrumentCatalog instrumentCatalog = new InstrumentCatalog(context);

                    instruments.addAll(instrumentCatalog.getInstruments());

                    // The scaled retriever looks through the list built so far for server-provided
                    // scaled entries to take their ids, so it must run after the server entries
                    // are added.
                    ScaledInstrumentRetriever scaledInstrumentRetriever = new ScaledInstrumentRetriever(context, instruments);
                    instruments.addAll(scaledInstrumentRetriever.getInstruments());

                    AutomationInstrumentList automationInstrumentList = new AutomationInstrumentList(context);
                    instruments.addAll(automationInstrumentList.getInstruments());

                    ImportInstrumentList importInstrumentList = new ImportInstrumentList(context);
                    instruments.addAll(importInstrumentList.getInstruments());

                    VocoderInstrumentList vocoderInstrumentList = new VocoderInstrumentList(context);
                    instruments.addAll(vocoderInstrumentList.getInstruments());

                    // These helpers and loadDrumSynths append to the instruments field, so they
                    // depend on the new list assigned above.
                    addRecordInstrument();
                    addTrackStackInstrument();
                    addFxInstrument();

                    loadDrumSynths();

                    finishSync(beatList);


                    // Presets are synced unless no reload was requested and a non-zero sync count is stored
                    boolean skipSync = !app.getUserProfile().getNeedsReload() && app.getUserProfile().getSyncCount() != null
                            && app.getUserProfile().getSyncCount() != 0;

                    // The flag is cleared only after skipSync has been computed. A later start
                    // then takes the cached path instead of going back to the server.
                    app.getUserProfile().setNeedsReload(Boolean.FALSE);

                    if(!skipSync) {
                        syncPresets();
                    }

                } else {
                    if(callback != null)
                        callback.onLoadFailed();
                }
            }

            @Override
            public void onFailure() {
                if(callback != null)
                    callback.onLoadFailed();
            }
        });

        loadTask.executeOnExecutor(false);
    }


    /**
     * Starts the preset sync without waiting for it. Success and failure are both ignored, and the
     * listener was already notified before this point.
     */
    private void syncPresets() {

        SyncProjectTask syncPresetsTask = new SyncProjectTask(context, app.getApiClient(), app.getUserProfile(), new SyncProjectTask.SyncProjectCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure() {

            }
        });
        syncPresetsTask.executeOnExecutor(false);
    }


    /**
     * Also called by the constructor. Calling it again starts another load and replaces the
     * instruments field.
     */
    public void start() {

        if (app.getUserProfile().getNeedsReload()) {
            loadFromServer();
        } else {
            loadSamples();
        }
    }
}
