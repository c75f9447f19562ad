package com.pellabex.grouploop;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.dialogs.ExitConfirmDialog;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.ScaledInstrument;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;
import app.autosave.RecordingSaveTask;
import app.instrument.InstrSelectorFragment;
import app.instrument.InstrumentClassifier;
import app.instrument.InstrumentEntry;
import app.instrument.InstrumentPickerHandler;
import app.instrument.SamplePackInstrSetter;
import app.model.SampleFile;
import app.tasks.CoroutineAsyncTask;
import app.tasks3.DetectBaseFreqAsync;
import app.tasks3.ReEstablishLoopsTask;
import app.tasks3.RenderDrumSynthTask;
import app.tasks3.SampleDecodeTask;
import app.tasks3.SetupScaledInstrAsync;
import app.ui.MeterFragment;
import app.ui.RawSampleLoader;
import app.ui.Track;

import java.io.File;
import java.util.List;

/**
 * Sequencer screen that owns the open project and the list of track views, and routes the
 * instrument and sample picker's results into the selected track.
 */
public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener {

    private GroupHandler project;
    private ReEstablishLoopsTask loopsTask;
    private ExitConfirmDialog exitConfirmDialog;
    private MeterFragment meterFragment;
    private Scrubber scrubber;
    private long lastSaveTime;
    private long lastLoadTime;
    private long lastPlayTime;
    public int mode;
    private List<Track> trackList;
    public int currentPage;
    private EditText nameEditText;
    private boolean pendingRefresh;
    private MyImageView headerImage;
    private int pendingAction = 0;
    private boolean drawerOpen = false;
    private boolean optionsOpen = false;
    private boolean isLooping = false;
    private boolean isMuted = false;
    private boolean isPlaying = false;
    private boolean loadingLoop = false;
    private boolean firstRun = true;
    private boolean isCountIn = false;
    private boolean isDirty2 = false;
    private boolean drawerOpen2 = false;
    private boolean isEditable = false;
    private boolean isSaving = false;
    private boolean finishing = false;
    private boolean autoScroll = true;
    private boolean isGridVisible = true;
    private List<androidx.fragment.app.z_2> pendingTransactions = null;
    private long lastTapTime = 0L;
    private boolean dirty = false;
    boolean hasPendingSave = false;
    boolean countInOn = false;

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
        while (trackIndex >= trackList.size() && trackIndex <= 12) {
            trackList.add(new Track());
        }
        final InstrumentPickerHandler picker = new InstrumentPickerHandler(SequencerActivity.this, trackList.get(trackIndex), project.isRecording(), isInstrument, isGridVisible);
        picker.startLoader();
        picker.setListener(new InstrumentPickerHandler.PickerListener() {
            @Override
            public void onDataLoaded(boolean success, List<InstrumentEntry> items) {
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
                                        getProject(SequencerActivity.this).getSelectedTrack().SetBaseFreq(item.sample.getBaseFreq());
                                        getProject(SequencerActivity.this).getSelectedTrack().setHas_sync_freq(true);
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
                                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.decode_fail), Toast.LENGTH_LONG).show2();
                                    } else {
                                        // A progress indicator is shown only for recordings.
                                        boolean showProgress = track.getIsRec();
                                        SampleDecodeTask async = new SampleDecodeTask(SequencerActivity.this, new File(item.filePath), track.getSampleId(), false, true, false, showProgress, new SampleDecodeTask.SampleDecodeListener() {
                                            @Override
                                            public void onDecodeSuccess() {
                                                // Only recordings are written out after decoding.
                                                // Library samples need no save step here.
                                                if (track.getIsRec()) {
                                                    new RecordingSaveTask(SequencerActivity.this, track, false, null).executeOnExecutor(CoroutineAsyncTask.DEBUG);
                                                }
                                            }

                                            @Override
                                            public void onDecodeError(final int error) {
                                                track.setIsMissing(true);
                                                DialogHelper.showMessage(SequencerActivity.this, getString(R.string.decode_fail), Toast.LENGTH_LONG).show2();
                                            }

                                            @Override
                                            public void onCanceled() {
                                                // Cancelling marks the track missing like an error,
                                                // but shows no message.
                                                track.setIsMissing(true);
                                            }
                                        });
                                        async.executeOnExecutor(CoroutineAsyncTask.DEBUG);
                                    }
                                } else if (type == 1) {
                                    track.SetSampleInstrName(item.sample.getSampleName());
                                    ScaledInstrument scaledInstrument = track.GetScaledInstrument();
                                    boolean isSubscribed = false;
                                    // && binds tighter than ||. An unlocked group is enough on its
                                    // own, and the allowed-tracks list is consulted only when the
                                    // group is locked and the list is non-null.
                                    if (getProject(SequencerActivity.this).groupData.isUnlocked() || getProject(SequencerActivity.this).groupData.getAllowedTracks() != null && getProject(SequencerActivity.this).groupData.getAllowedTracks().contains(getApplicationClass(SequencerActivity.this).getCurrentGroupName())) {
                                        isSubscribed = true;
                                    }
                                    SetupScaledInstrAsync async = new SetupScaledInstrAsync(SequencerActivity.this, getProject(SequencerActivity.this), scaledInstrument, item.sample.getSampleName(), isSubscribed, true, false, new SetupScaledInstrAsync.SetupCallback() {
                                        @Override
                                        public void onLoadCanceled() {
                                            track.setIsMissing(true);
                                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.load_canceled), Toast.LENGTH_LONG).show2();
                                        }

                                        @Override
                                        public void onError() {
                                            track.setIsMissing(true);
                                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.error_locating_samples), Toast.LENGTH_LONG).show2();
                                        }

                                        @Override
                                        public void onSuccess() {
                                            // nothing to update
                                        }
                                    });
                                    async.executeOnExecutor(CoroutineAsyncTask.DEBUG);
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
                                            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.ds_load_failed), Toast.LENGTH_LONG).show2();
                                        }
                                    });
                                    async.executeOnExecutor(CoroutineAsyncTask.DEBUG);
                                } else if (type == 3) {
                                    // Default automation events are seeded only for the
                                    // automation-points entry, not for every type 3 item.
                                    if (item.sample.getId() == NativeAudioEngineConstants.INSTR_AUTOMATION_POINTS) {
                                        track.SetupAutomationDefaultEvents();
                                    }
                                }

                                // One view entry is appended per created track. The import entry
                                // and the entries past the limit add none.
                                getTrackList(SequencerActivity.this).add(new Track());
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
                }
            }

            @Override
            public void onItemClick(String sampleId, String recBlobKey, String sampleName, SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    // Each handler appends a different number to this message, so a report shows
                    // which path found no selected track.
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 708", Toast.LENGTH_LONG).show2();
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
                    public void onCanceled() {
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
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 702", Toast.LENGTH_LONG).show2();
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
                            new DetectBaseFreqAsync(track, new DetectBaseFreqAsync.DetectListener() {
                                @Override
                                public void onDetected(boolean success) {
                                    if (success) {
                                        track.setHas_sync_freq(true);
                                    } else {
                                        track.setHas_sync_freq(false);
                                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.unable_sync_freq), Toast.LENGTH_LONG).show2();
                                    }
                                }
                            }).executeOnExecutor(CoroutineAsyncTask.DEBUG);
                        }
                        updateTrackViews(SequencerActivity.this);
                    }

                    @Override
                    public void onRenderFailure() {
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.ds_load_failed), Toast.LENGTH_LONG).show2();
                        // After a failed render the track is flagged missing and the editor's
                        // track view is refreshed, so the flag shows at once.
                        getProject(SequencerActivity.this).getSelectedTrack().setIsMissing(true);
                        MainEditorFragment fragment = getMainEditorFragment();
                        if (fragment != null) {
                            fragment.refreshTrack(getProject(SequencerActivity.this), 0, true);
                        }
                    }
                });
                async.executeOnExecutor(CoroutineAsyncTask.DEBUG);
            }

            @Override
            public void onItemPreview(SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 705", Toast.LENGTH_LONG).show2();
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
            public void onItemAdd(final SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 704", Toast.LENGTH_LONG).show2();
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
            public void onItemRemove(final SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 701", Toast.LENGTH_LONG).show2();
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
                if (getProject(SequencerActivity.this).groupData.isUnlocked() || getProject(SequencerActivity.this).groupData.getAllowedTracks() != null && getProject(SequencerActivity.this).groupData.getAllowedTracks().contains(getApplicationClass(SequencerActivity.this).getCurrentGroupName())) {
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
                    public void onLoadCanceled() {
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
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.load_canceled), Toast.LENGTH_LONG).show2();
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
                        DialogHelper.showMessage(SequencerActivity.this, getString(R.string.error_locating_samples), Toast.LENGTH_LONG).show2();
                    }
                });
                async.execute();
            }


            @Override
            public void onItemSelected(SampleFile item, int position) {
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 703", Toast.LENGTH_LONG).show2();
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
            public void onFileImported(File importedFile, SampleFile metadata) {
                setBusy(SequencerActivity.this, false);
                // Check if track exists
                if (getProject(SequencerActivity.this).hasSelectedTrack() == false) {
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 700", Toast.LENGTH_LONG).show2();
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
            public void onSearchModeChanged(boolean isSearching) {
                setEditable(SequencerActivity.this, !isSearching);
            }

            @Override
            public void onPlayStateChanged(boolean autoRestart) {
                setLoopingEnabled(SequencerActivity.this, !autoRestart);
            }

            @Override
            public void onListReady() {
                // Check if we have a requested record waiting for the list to load
                setMode(SequencerActivity.this, 13);
                setWaitingForList(SequencerActivity.this, false);
                if (isPickerOpen(SequencerActivity.this)) {
                    setPickerOpen(SequencerActivity.this, false);
                    InstrSelectorFragment frag = getInstrFragment();
                    if (frag != null) {
                        frag.onImportClicked();
                    }
                } else if (getApplicationClass(SequencerActivity.this).hasPendingLoad) {
                    // The flag is cleared before acting, so the request runs only once even if the
                    // list reloads.
                    getApplicationClass(SequencerActivity.this).hasPendingLoad = false;
                    // Only kind 2 is handled. Source 1 starts recording with the stored count-in
                    // setting, and source 2 adds an import item.
                    if (getApplicationClass(SequencerActivity.this).pendingKind == 2) {
                        if (getApplicationClass(SequencerActivity.this).pendingSource == 1) {
                            startRecording(SequencerActivity.this, countInOn);
                        } else if (getApplicationClass(SequencerActivity.this).pendingSource == 2) {
                            InstrSelectorFragment frag = getInstrFragment();
                            if (frag != null) {
                                frag.addImportItem();
                            }
                        }
                    }
                }
            }

            @Override
            public void onBusyChanged(final boolean busy) {

                // check active sample count before anything else
                Integer sampleCount = getApplicationClass(SequencerActivity.this).getUserStats().getSampleCount();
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

                    getTrackList(SequencerActivity.this).add(new Track());
                }

                // Set before the credit check, so it is set whether recording starts now or waits
                // on a purchase.
                hasPendingSave = true;
                setBusy(SequencerActivity.this, false);

                // Recording starts straight away unless credits are at or below 0 and sample
                // access is not -2. In that case it waits on the store dialog instead.
                if (getApplicationClass(SequencerActivity.this).getUserStats().getSampleCredits().intValue() <= 0 && getApplicationClass(SequencerActivity.this).getUserStats().getSampleAccess().intValue() != -2) {
                    // bring up dialog to spend sample credit or watch add for one
                    String msg = getString(R.string.sample_credits_desc) + "\n\n" + getString(R.string.buy_sampler_desc_normal) + "\n\n" + getString(R.string.or) + "\n\n" + getString(R.string.watch_ad_for_one);
                    String price = getString(R.string.get_it);
                    // The promo price replaces the generic label only when the store returned a
                    // non-empty price.
                    if (getApplicationClass(SequencerActivity.this).getPrice("lunarlabs.bandpass.samples.promo.50").length() > 0) {
                        price = getApplicationClass(SequencerActivity.this).getPrice("lunarlabs.bandpass.samples.promo.50");
                    }
                    GoodDialog dlg = new GoodDialog(SequencerActivity.this, getString(R.string.record), msg, true, true, getString(R.string.watch_ad), price, true, ContextCompat.getColor(SequencerActivity.this, R.color.new_white), ContextCompat.getColor(SequencerActivity.this, R.color.lightgreen));
                    dlg.setActionListener(new GoodDialog.ActionListener() {
                        @Override
                        public void onCancel() {
                            // Both dialog actions are ignored while a purchase is already in
                            // progress, so repeated taps do not start a second flow.
                            if (getApplicationClass(SequencerActivity.this).isBusyPurchasing() == false) {
                                countInOn = busy;
                                getApplicationClass(SequencerActivity.this).openSampleStore(SequencerActivity.this, 2, 1);
                            }
                        }

                        @Override
                        public void onConfirm() {
                            if (getApplicationClass(SequencerActivity.this).isBusyPurchasing() == false) {
                                getApplicationClass(SequencerActivity.this).startPurchase();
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
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 707", Toast.LENGTH_LONG).show2();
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
                    DialogHelper.showMessage(SequencerActivity.this, getString(R.string.track_is_missing) + " 706", Toast.LENGTH_LONG).show2();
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
            public void onClose() {
                onBackPressed();
            }

            @Override
            public void onViewModeChanged(boolean enabled) {
                setViewMode(SequencerActivity.this, enabled);
            }
        });
    }

}
