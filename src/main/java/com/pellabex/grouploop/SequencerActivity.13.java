package com.pellabex.grouploop;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.ActionBarPeakIndicatorView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.PinkNoiseButton;
import com.pellabex.customui.Scrubber;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.ProgressDialogManager;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.LangSupportActivity;
import app.autosave.RecordingSaveTask;
import app.autosave.UserTemplatesFetchTask;
import app.model.SongDetails;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.CacheLoopsTask;
import app.tasks3.LoadSingleLoopAsync;
import app.tasks3.ScaledInstrSetupTask;
import app.ui.MeterFragment;
import app.ui.RawSampleLoader;
import app.ui.SampleFileCache;
import app.ui.SampleIdGenerator;
import app.ui.Track;
import dialogs.PurchaseDialog;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity that hosts the sequencer editor and swaps the piano grid, sampler and live piano
 * fragments into the main editor frame.
 */
public class SequencerActivity extends LangSupportActivity implements ConnectionResult.RootListener, View.OnTouchListener{

    private SharedPreferences prefs;
    private HeadsetPlugReceiver headsetReceiver;
    private ActionBarPeakIndicatorView peakIndicator;
    private ApplicationClass appClass;
    private GroupHandler groupHandler;

    public int screenWidth = 0;

    private int resourceLoadCount = 0;

    private boolean started = false;
    public int screenHeight = 0;
    private boolean menuOpen = false;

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
    private long lastActionTime;
    private long seekStartTime;

    private CacheLoopsTask cacheLoopsTask;
    private MeterFragment meterFragment;
    private Scrubber scrubber;
    private PinkNoiseButton pinkNoiseButton;

    private MyVerticalViewPager viewPager;

    private List<Track> tracks;

    private MyImageView leftActionIcon;
    private MyImageView rightActionIcon;

    private boolean canCommitFragments = false;
    /**
     * Holds transactions built while commits are not allowed. It must hold a list before any
     * transaction is queued while canCommitFragments is false.
     */
    private List<FragmentTransaction> pendingTransactions = null;

    private boolean finishing = false;

    /**
     * When set, the piano grid opens without applying the track selection; initDrawer clears it.
     */
    boolean skipTrackSelection = false;
    boolean sampleRequested = false;
    boolean importPending = false;
    /**
     * Read once by initDrawer and then cleared.
     */
    boolean autoStartRecording = false;

    /**
     * Opens the piano grid editor for the selected track. It does nothing but show a message when
     * no track is selected. A visible live piano is closed first and reopened after the grid
     * transaction is built, so the back press pops the live piano and not the new grid.
     */
    private void setTrackSelection(int selectedIndex, boolean[] selection){
        if(groupHandler.getSelectedTrack() == null) {
            DialogHelper.showMessage(this, getString(R.string.no_tracks), 1).show2();
            return;
        }

        boolean wasLive = false;

        // close the live piano fragment if it is showing
        LivePianoFragment l = (LivePianoFragment)getSupportFragmentManager().l0("SynthPianoFragTag");
        if(l != null && l.isVisible()){
            groupHandler.setLiveEventRecording(false);
            onBackPressed();
            wasLive = true;
        }

        MyDialogFragment keyFrag = getMyDialogFragment();
        if(keyFrag != null && keyFrag.isVisible()) {
            keyFrag.dismissDialog(true);
        }

        FragmentTransaction pianoTrans = this.getSupportFragmentManager().q();

        // Order matters here: index 0 is the master volume and index 1 the song version.
        int[] is = new int[2];
        is[0] = groupHandler.getMasterVol();
        is[1] = groupHandler.getSongVersion();

        PianoGridFragment2 pianoFragment = PianoGridFragment2.newInstance(groupHandler.getLoopMeasures(), is, groupHandler.getInstrType2(), appClass.getPianoGridSettings());
        pianoTrans.r(R.id.root_frame_main_editor, pianoFragment, "PianoFragTag");
        // commit right away when allowed, otherwise keep the transaction for later
        if(canCommitFragments)
            pianoTrans.h();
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
                SequencerActivity.setEditorMode(SequencerActivity.this, 10);
                // selectedIndex and the selection array are read only when onReady fires. Changes
                // the caller makes to the array before then are seen, and the flag is checked at
                // that moment, not when the grid was opened.
                if(!skipTrackSelection)
                    pianoFragment.applyTrackSelection(groupHandler, selection, selectedIndex, false);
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

                boolean isPlaying = groupHandler.isPlaying();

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
    private void exportSong(){

        tracks.clear();

        int count = 0;
        // Polls for the current loop up to 100 times at 10 ms, blocking the calling thread for
        // about one second at most.
        while(groupHandler.getCurrentLoop() == null && count < 100){
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
        }

        if(groupHandler.getCurrentLoop() == null)
            return;

        // Only a loop with no tracks gets the defaults, so existing content is never overwritten.
        if(groupHandler.getCurrentLoop().getTrackCnt() > 0) {
            return;
        }

        // Creates five sample tracks in a fixed order, with ids "0" to "4": kick, snare, hat,
        // clap, hat_open. One Track is added to tracks per native track, so both lists follow
        // creation order.
        for(int i = 0; i < 5; i++){
            switch (i){
                case 0:
                    TrackNative t = groupHandler.createNewTrack2();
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
                    Track t2 = new Track();
                    tracks.add(t2);

                    break;
                case 1:
                    t = groupHandler.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("1");
                    t.SetSampleName("snare");
                    t.setInstrType(0);
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.snare);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    t2 = new Track();
                    tracks.add(t2);
                    break;
                case 2:
                    t = groupHandler.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("2");
                    t.SetSampleName("hat");
                    t.setInstrType(0);
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.hat);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    t2 = new Track();
                    tracks.add(t2);
                    break;
                case 3:
                    t = groupHandler.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("3");
                    t.SetSampleName("clap");
                    t.setInstrType(0);
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.clap);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    t2 = new Track();
                    tracks.add(t2);
                    break;
                case 4:
                    t = groupHandler.createNewTrack2();
                    t.setTrack_type(NativeAudioEngineConstants.SAMPLE_TRK);
                    t.setInstr_code(NativeAudioEngineConstants.INSTR_SAMPLE);
                    t.setSampleId("4");
                    t.SetSampleName("hat_open");
                    t.setInstrType(0);
                    if(!JNISampleManager.hasSample(t.getSampleId()))
                        new RawSampleLoader(SequencerActivity.this.getApplicationContext(), t).loadRaw(R.raw.hatopenclose);
                    else
                        t.getSound_sculper().SetEnvelopeLength();
                    t2 = new Track();
                    tracks.add(t2);
                    break;
            }
        }

        // Clears the selection left after creating the tracks.
        groupHandler.getCurrentLoop().ResetSelectedTrack();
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
                appClass.purchase(itemId);
            }

            @Override
            public void onWatchAdFeature() {
                appClass.showRewardedAd(SequencerActivity.this, 4, 0);
            }

            @Override
            public void onWatchAdSample() {
                appClass.showRewardedAd(SequencerActivity.this, 2, 0);
            }

            @Override
            public void onWatchAdLoop() {
                appClass.showRewardedAd(SequencerActivity.this, 1, 0);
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
        if(groupHandler.songSession != null)
            groupHandler.songSession.songData.SetSelectedLoop(groupHandler.getCurrentLoop());

        resetSongState();

        groupHandler.getCurrentLoop().ResetSelectedTrack();

        List<TrackNative> loopTracks = groupHandler.getTracks(groupHandler.getCurrentLoop());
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
                    DialogHelper.showMessage(SequencerActivity.this, SequencerActivity.this.getString(R.string.no_conn), 1).show2();
                }

                @Override
                public void onSetupReady(ProgressDialogManager progressManager) {
                    refreshEditor(id, false, true);
                }

                @Override
                public void onError() {
                    DialogHelper.showMessage(SequencerActivity.this, SequencerActivity.this.getString(R.string.error_locating_samples) + " 75", 1).show2();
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
            exportSong();
            dismissTopFragment();
            if(isNewSong)
                groupHandler.autoSave(this, false, getString(R.string.clear_loop), true, false);
        }
        else if(defTemplate == 1){
            dismissTopFragment();
            if(isNewSong)
                groupHandler.autoSave(this, false, getString(R.string.clear_loop), true, false);
        }
        else{
            int pos = defTemplate - 2;
            new UserTemplatesFetchTask(this, appClass.getUserProfile(), new UserTemplateListener(this, pos, isNewSong)).executeOnExecutor(CoroutineAsyncTask.DEBUG);
        }
    }

    /**
     * Opens the sampler for the selected track. A track must be selected, since it is muted before
     * the fragment is shown. The blocker view stays visible until the recording is cancelled.
     */
    private void initDrawer(){
        skipTrackSelection = false;
        sampleRequested = false;
        clearSelection();
        lastActionTime = System.currentTimeMillis();
        MainEditorFragment m = getMainEditorFragment();
        if(m != null)
            m.updateEditorState(simulatingPush, false, false);

        View b = findViewById(R.id.ActionBarBlocker);
        b.setVisibility(View.VISIBLE);

        SampleIdGenerator sampleIdGenerator = new SampleIdGenerator();
        // Each sampler session gets a new sample id. saveSample later parses it back to a long.
        String sampleId = Long.toString(sampleIdGenerator.newSampleId());

        //start sampler, mute selected track
        groupHandler.getSelectedTrack().mute(true);

        FragmentTransaction trans = this.getSupportFragmentManager().q();

        final RecordFragment recordFragment = RecordFragment.newInstance(null, sampleId, autoStartRecording);
        trans.r(R.id.root_frame_main_editor, recordFragment, "SamplerFragTag");

        if (canCommitFragments)
            trans.h();
        else
            pendingTransactions.add(trans);

        // autoStartRecording acts only once: it is cleared after it is passed to the fragment.
        autoStartRecording = false;

        recordFragment.setRecordListener(new RecordFragment.RecordListener() {
            @Override
            public void onLayoutReady() {
                SequencerActivity.setEditorMode(SequencerActivity.this, 11);
                // The recording compressor set up here is destroyed in cancelRecord.
                groupHandler.getCurrentLoop().SetupRecCompressor();
                recordFragment.onHostAttached(groupHandler);

                NoteLengthsFragment n = getNoteLenFragment();
                if(n != null){
                    n.refreshViews();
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
                TrackNative longSubTrack = groupHandler.getSelectedTrack();
                if(longSubTrack != null)
                    longSubTrack.mute(false);
                NoteLengthsFragment n = getNoteLenFragment();
                if(n != null) {
                    n.resetState();
                    n.selectPage(viewPager.getCurrentItem(), false);
                    n.setPendingItem(null);
                    n.refreshViews();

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

                groupHandler.getCurrentLoop().DestroyRecCompressor();

                b.setVisibility(View.GONE);
            }

            @Override
            public void saveSample(String sampleId, String sampleName) {

                SequencerActivity.setEditorMode(SequencerActivity.this, 0);
                SequencerActivity.restoreActionBar(SequencerActivity.this);

                TrackNative longSubTrack = groupHandler.getSelectedTrack();
                // A previous recording is replaced only if its key is longer than 5 characters.
                // The old key is queued for deletion and the track's key cleared, so it is not
                // deleted twice.
                if(longSubTrack.getIsRec() && longSubTrack.getRecBlobKey() != null && longSubTrack.getRecBlobKey().length() > 5){
                    if(groupHandler.getEditLoop().getRecKeysToDelete() == null){
                        groupHandler.getEditLoop().setRecKeysToDelete(new ArrayList<String>());
                    }
                    groupHandler.getEditLoop().getRecKeysToDelete().add(longSubTrack.getRecBlobKey());
                    longSubTrack.setRecBlobKey("");

                    if(longSubTrack.getSampleId() != null && longSubTrack.getSampleId().length() > 0){
                        // For sample id "123" the cached file removed is "rec_123".
                        String sampFileName = "rec_" + longSubTrack.getSampleId();
                        SampleFileCache cache = new SampleFileCache(SequencerActivity.this);
                        cache.deleteSampleFile(sampFileName);
                    }
                }

                // The selected track is switched to the recorded sample: the import flag is
                // cleared, trimming is reset to 0 to 0, and the sample sku is cleared.
                groupHandler.setIsRec2(true);
                groupHandler.setIsImport2(false);
                groupHandler.getSelectedTrack().SetInstrTranferOldItems();
                groupHandler.setSampleName(sampleName);
                // Throws NumberFormatException if the fragment hands back a non-numeric id.
                groupHandler.setSampleId(Long.parseLong(sampleId));
                groupHandler.setInstrWithCode(1000, false);
                groupHandler.setTrackType(0);
                groupHandler.setHold(false);
                groupHandler.setIsTrimmed2(false);
                groupHandler.setTrimStart(0);
                groupHandler.setTrimEnd(0);
                groupHandler.setInstrType2(10);
                groupHandler.getSelectedTrack().setIsMissing(false);
                groupHandler.setHasSyncFreq(false);
                groupHandler.setSampSku2("");
                groupHandler.getSelectedTrack().getSound_sculper().SetEnvelopeLength();

                // Local state is written before the autosave and the backend upload start.
                saveLocalState(SequencerActivity.this);

                groupHandler.autoSave(SequencerActivity.this, true, SequencerActivity.this.getString(R.string.saved_sampler_sample), true, false);

                //save sample to backend
                new RecordingSaveTask(SequencerActivity.this, groupHandler.getSelectedTrack(), true, new RecordingSaveTask.SaveCallback() {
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
        new LoadSingleLoopAsync(SequencerActivity.this.getApplicationContext(), appClass.getBackendApi(), groupHandler, id, new LoadSingleLoopAsync.SingleLoopListener() {
            @Override
            public void onLoopLoaded(app.model.LoopInfo loopInfoM) {
                if(loopInfoM != null){
                    final LoopNative loopNative = groupHandler.getLoopWithId(loopInfoM.getId());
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
                        groupHandler.loopList.add(loopInfoM);

                    final MembersFragment m = getMembersFragment();
                    if(m != null) {
                        m.updateLoop(groupHandler);
                    }
                    if(l != null) {
                        if(selectLoop)
                            l.selectLoopById(Long.parseLong(loopNative.getLoopId()), true);
                        l.setGroup(groupHandler);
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
                DialogHelper.showMessage(SequencerActivity.this, SequencerActivity.this.getString(R.string.backend_failure) + " 47", 1).show2();
            }

            @Override
            public void onNoNetwork() {
                DialogHelper.showMessage(SequencerActivity.this, SequencerActivity.this.getString(R.string.conn_error) + " 46", 1).show2();
            }
        }).execute();
    }

    /**
     * Starts a new song session with a one-measure, locked, non-downloadable layout for the
     * current user.
     */
    private void addNewTrack(){
        groupHandler.songLoaded = true;

        SongDetails loopSet = new SongDetails();

        long l = (new SampleIdGenerator().newTimestampId());
        // The timestamp id is negated; for example 1700000000000 becomes -1700000000000.
        long layoutId = (-1 * l);

        loopSet.setId(layoutId);
        loopSet.setOfflineAction(0);
        loopSet.setMeasures(1);
        loopSet.setLocked(true);
        loopSet.setDownloadable(false);
        loopSet.setCommentsDisabled(false);
        loopSet.setUserName(appClass.getUserName());
        loopSet.setUserId(appClass.getUserProfile().getUserId());
        loopSet.setDateCreated(System.currentTimeMillis());
        loopSet.setAppVersion(136);

        // The session starts before the layout is added to songList.
        groupHandler.startSongSession(SequencerActivity.this, loopSet, appClass.getUserName(), getSongEditorFragment(), true);
        groupHandler.songList.add(loopSet);
    }

}
