/*
 * Records a sample through the native engine's temporary record track. It lets the user play the
 * take back, trim it, zoom the view, monitor it live or in sync with the loop, link it to a
 * vocoder track and save it under a name. onHostAttached must run after onCreateView; it creates
 * or reuses the record track and arms recording, and reloadWaveform then rebuilds four horizontal
 * recyclers (waveform, timeline, trim bar, progress bar) that share one segment map and are
 * scrolled in lockstep from the waveform. Positions are kept in samples (playhead, trimStart,
 * trimEnd) and turned into a segment index plus a 0..1 offset, using getZoomScale() * SAMPLE_RATE
 * samples per segment. Progress, the finished take and waveform data come in through
 * setEventProgress, onRecSampleSet and setWaveformData, and a handler watchdog offers an engine
 * restart if none arrives in time.
 */
package com.pellabex.grouploop;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyTextImageView;
import com.pellabex.customui.SideGrip;
import com.pellabex.customui.SingleKnobFreeSpin;
import com.pellabex.customui.buttons.livebuttons.RecordLine;
import com.pellabex.dialogs.GroupNameChangeDialog;
import com.pellabex.dialogs.OptionListDialog;
import com.pellabex.dialogs.VocoderTrackDialog;
import com.pellabex.lib.audio.nativeaudio.BaseVocoder;
import com.pellabex.lib.audio.nativeaudio.FXChannel;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SampleManager;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import dialogs.GoodDialog;
import app.fx.FxController;
import app.ui.PromptManager;
import app.ui.RawSampleLoader;
import app.tasks3.ResetEngineAsync;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as click listener for the buttons and the name field, and as spin listener for the two trim
 * knobs; the engine-facing members at the end forward to the methods here.
 */
public class RecordFragment extends Fragment implements View.OnClickListener, SingleKnobFreeSpin.SpinListener {
    /**
     * Processor id that setFxBypassed removes from the group, loop and track fx channels while a
     * take records, and adds back afterwards.
     */
    private final int fxProcessorId = 34;
    private final String tag = "Record Frag";

    /**
     * Positions in host.getCurrentTracks() of the tracks whose processor was removed; the list is
     * created on first need and cleared on restore.
     */
    private List<Integer> fxTrackIndices;
    /**
     * Set only when the processor was present and removed, so a restore re-adds it only where it
     * was before.
     */
    private boolean mainFxRemoved = false;
    private boolean recFxRemoved = false;

    /**
     * Trim bounds in samples within 0..sample length; trimEnd - trimStart is the length that
     * saveSample checks and formatTrimTime shows.
     */
    private int trimStart, trimEnd;
    private MyTextImageView fxButton;
    private MyTextImageView vocoderButton;
    private MyTextImageView audibleButton;
    private MyTextImageView syncButton;
    private RecordLine recordLine;
    private EditText sampleNameEdit;

    private View trimHandleStart;
    private View trimHandleEnd;
    private TextView trimTimeText;

    private MyLinearLayoutManager progBarLayoutManager;
    private LockedProgBarRecyclerView progBarRecycler;
    private WaveSectionAdapter progBarAdapter;
    private boolean trimmed;

    /**
     * seekTo multiplies SAMPLE_RATE by this to get samples per step, then multiplies the step
     * count back by it, so the time label shows time / SAMPLE_RATE seconds.
     */
    private final int stepFrames = 480;
    /**
     * Base wait of the watchdog before it reports that no recording data came back;
     * scheduleTimeout adds one bar while recording.
     */
    private final long timeoutMillis = 4000;
    /**
     * Longest sample that saveSample accepts, as a count of bars of BYTES_PER_BAR samples.
     */
    private final int maxLoopBars = 62;
    /**
     * Segment index that holds the playhead, and the 0..1 fraction into it; zoom rescales
     * currentNote and reloadWaveform scrolls to it.
     */
    private int currentNote;
    private float noteOffset;
    /**
     * Last time passed to seekTo; pausing copies it into playhead, so playing again resumes there.
     */
    private int stopPosition;
    /**
     * Shared by onClick and the record tap, so a second touch within 300 ms is ignored.
     */
    private long lastClickTime;
    /**
     * Seconds per segment, copied from getZoomScale on each reloadWaveform and handed to the
     * adapters.
     */
    private double segmentLength;
    /**
     * Set when saveSample accepts the take; read through wasRecordingFinished, hasMoreTracks and
     * isRecording.
     */
    private boolean recordingFinished;
    /**
     * True only while the waveform recycler is idle, so seekTo does not auto-scroll while the user
     * drags.
     */
    private boolean autoScroll;

    private MyLinearLayoutManager waveformLayoutManager;
    private MyLinearLayoutManager timelineLayoutManager;
    private MyLinearLayoutManager trimBarLayoutManager;

    private TextView timeText;
    private TextView dragHintText;

    private SamplerTimeLineAdapter timelineAdapter;
    private SamplerTrimBarAdapter trimBarAdapter;
    /**
     * Id of the live event that plays the take on the record track; adding, removing and skipping
     * all use this same id.
     */
    private final int liveEventId = 39;
    /**
     * Key of the recorded sample in JNISampleManager, taken from the arguments.
     */
    private String sampleKey;

    private ImageView playPauseButton;
    private ImageView stopButton;
    private ImageView saveButton;
    private ImageView zoomInButton;
    private ImageView zoomOutButton;

    private LockedRecyclerView timelineRecycler;
    private LockedRecyclerView trimBarRecycler;

    private RecyclerView waveformRecycler;
    private ScrollableWaveAdapter waveformAdapter;

    private ApplicationClass app;
    private GroupHandler host;
    private RecordFragment.RecordListener listener;

    private String sampleTitle;
    /**
     * Comes from the third argument; onDetach removes the loop's selected track when this is set
     * and nameSaved stayed false.
     */
    private boolean keepSample = false;
    private boolean sampleNameChanged = false;
    /**
     * Set when the sample is handed to listener.saveSample.
     */
    private boolean nameSaved = false;

    /**
     * Set when the user leaves without saving, which makes isSampleReady return false.
     */
    private boolean leaving = false;

    /**
     * Maps a segment index to its TouchOffset. One map is shared by the four adapters;
     * reloadWaveform clears it and updateSegments creates entries near the trim range.
     */
    private Map<Integer, TouchOffset> segments;
    private int segmentCount;

    /**
     * Temporary record track held by the host loop; reloadWaveform and the playback methods use
     * it, and prepareSave and clearRecordTrack drop the reference.
     */
    private TrackNative recordTrack;
    /**
     * Playback start in samples, sent to the record track's live event.
     */
    private int playhead;

    private SideGrip sideGrip;

    private boolean playing = false;
    private boolean recording = false;
    /**
     * Set by stopPlayback and cleared on play or record; while it is set, seekTo places the bars
     * at the trim start.
     */
    private boolean stopped = false;
    /**
     * Set on a user pause, so stopAndRestore skips the next automatic restart.
     */
    private boolean pausedByUser = false;
    private boolean liveEnabled = false; // if this is true the user is listening to the recording through the headset as it is recorded
    private boolean syncRec = false; // if this is true the user has enabled the record Syncing feature
    /**
     * True when the sample already existed at host attach; leaving then keeps the sample instead
     * of removing it.
     */
    private boolean sampleOnOpen = false;
    /**
     * Set once a take lands in the store; after that, armRecording no longer resets the waveform.
     */
    private boolean envelopeReset = false;

    /**
     * Created when the fragment is constructed, so it posts to the looper of the constructing
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * Watchdog flag: scheduleTimeout sets it, and setWaveformData and seekTo during a take clear
     * it; cancelTimeout removes the runnable but leaves the flag as it is.
     */
    private boolean timeoutPending = false;
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A flag that is still set means no waveform data and no recording progress arrived
            // within the delay.
            if (timeoutPending) {
                timeoutPending = false;
                // During a take, stopPlayback cancels the take through toggleRecord.
                stopPlayback();

                new GoodDialog(getActivity(), getString(R.string.uh_oh),
                        getString(R.string.rec_not_working), true,false, getString(R.string.cancel), getString(R.string.restart_engine)).setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onConfirm() {
                        // restart the engine
                        new ResetEngineAsync(getActivity(), new ResetEngineAsync.ResetEngineCallback() {
                            @Override
                            public void onComplete() {

                            }
                        }).execute(new Void[0]);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    };
    /**
     * Ranges from 0 to 6 and starts at 2; getZoomScale maps it to seconds per segment.
     */
    private int zoomLevel;

    /**
     * Set by prepareSave when the user has not chosen a name, so closing the name dialog saves the
     * sample.
     */
    private boolean saveRequested = false;

    /**
     * Vocoder track last picked in the dialog; onDetach resets the loop's selected track when this
     * is set.
     */
    private TrackNative selectedTrack;
    private boolean removing = false;

    /**
     * The waveform recycler leads: each of its scrolls is replayed with the same dx on the other
     * three, so their segments stay aligned.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Auto-scroll is allowed again only once the user's drag or fling has ended.
            autoScroll = newState == RecyclerView.SCROLL_STATE_IDLE;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView,dx,dy);
        // No child means the adapter has no items, so nothing is mirrored.
        if (recyclerView.getChildAt(0) != null) {
            timelineRecycler.scrollBy(dx, dy);
            trimBarRecycler.scrollBy(dx, dy);
            progBarRecycler.scrollBy(dx, dy);
        }
        }
    };

    /**
     * onCreate reads the arguments back as the title, the sample key and keepSample.
     */
    public static RecordFragment newInstance(String title, String key, boolean sample) {
        RecordFragment fragment = new RecordFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, title);
        args.putString(ARG_PARAM2,key);
        args.putBoolean(ARG_PARAM3,sample);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Locking removes the listeners from every button except stop and the name field, so stop
     * stays available to cancel a take.
     */
    private void setButtonsLocked(boolean locked) {
        if (locked){
            playPauseButton.setOnClickListener(null);
            saveButton.setOnClickListener(null);
            fxButton.setOnClickListener(null);
            zoomOutButton.setOnClickListener(null);
            zoomInButton.setOnClickListener(null);
            syncButton.setOnClickListener(null);
            audibleButton.setOnClickListener(null);
            vocoderButton.setOnClickListener(null);
        } else {
            playPauseButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            fxButton.setOnClickListener(this);
            zoomOutButton.setOnClickListener(this);
            zoomInButton.setOnClickListener(this);
            syncButton.setOnClickListener(this);
            audibleButton.setOnClickListener(this);
            vocoderButton.setOnClickListener(this);
        }
    }

    /**
     * Formats seconds as m:ss:hh with hundredths. For example, 75.256 gives time 75256 ms, min 1,
     * sec 15 and hrd 25, so 1:15:25. Minutes are not wrapped into hours.
     */
    private String formatTime(float seconds) {
        int time = (int) (seconds * 1000);
        int min, sec, hrd;

        min = time / 60000;
        sec = (time / 1000) % 60;
        hrd = (int) (((time / 1000.f) % 1) * 100);

        return String.format("%d:%02d:%02d", min, sec, hrd);
    }

    /**
     * Returns the trimmed length and the maximum loop length as m:ss / m:ss. For example, a trim
     * of 3.5 seconds of samples gives 3500 ms, which shows as 0:03 because seconds are truncated.
     */
    private String formatTrimTime() {
        int durationMs = (int)((float) (trimEnd-trimStart) / NativeAudioRenderer.SAMPLE_RATE * 1000);
        int min, sec;

        min = durationMs / 60000;
        sec = (durationMs / 1000) % 60;

        String trimmedTime =  String.format("%d:%02d", min, sec);

        // The maximum is maxLoopBars bars of BYTES_PER_BAR samples, the same limit that saveSample
        // enforces.
        durationMs = (int)((float) (NativeAudioRenderer.BYTES_PER_BAR * maxLoopBars) / NativeAudioRenderer.SAMPLE_RATE * 1000);

        min = durationMs / 60000;
        sec = (durationMs / 1000) % 60;

        String maxTime =  String.format("%d:%02d", min, sec);

        return trimmedTime + " / " + maxTime;
    }

    /**
     * Only acts when not recording. The setting, the loop setting and the icon change only when a
     * headset is connected, since isHeadsetConnected shows a message otherwise. The background is
     * docked while live playback or sync is on.
     */
    private void toggleAudible() {
        if (!recording) {
            if (isHeadsetConnected()) {
                liveEnabled = !liveEnabled; // toggle
                host.getCurrentLoop().setRec_live_playback(liveEnabled);
                if (liveEnabled) {
                    audibleButton.setIcon(R.drawable.audible_icon_sel, true);
                    DialogHelper.showMessage(getActivity(), getString(R.string.careful_of_loop), Toast.LENGTH_LONG).show();
                }
                else {
                    audibleButton.setIcon(R.drawable.audible_icon, true);
                }
                setBackgroundMargin(liveEnabled || syncRec);
            }
        }
    }

    /**
     * Plays or pauses the take from playhead through a live event on the record track; with no
     * recorded samples it only clears playing.
     */
    private void togglePlayback() {
        // enable disable playback
        stopped = false;
        // A length of zero means nothing has been recorded yet.
        boolean hasSample = JNISampleManager.getSampleLength(sampleKey) != 0;
        if (hasSample) {
            playing = !playing;
            // With no record track the flag still flips, but no event is added or removed.
            if (recordTrack != null) {
                if (playing) {
                    // In sync mode the app's transport starts and stops together with the take.
                    if (syncRec)
                        app.setPlaying(true);

                    // The event starts at playhead: 0 after a stop, the last seek point after a
                    // pause, or the dragged timeline position.
                    recordTrack.addLiveEvent(liveEventId, 1, playhead, true);
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pause_selector));
                } else {
                    pausedByUser = true;
                    if (syncRec)
                        app.setPlaying(false);

                    recordTrack.removeLiveEvent(liveEventId);
                    playPauseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_selector));
                    // stopPosition is the last seekTo time, so the next play resumes where
                    // playback was paused.
                    playhead = stopPosition;
                }
            }
        } else {
            playing = false;
        }
    }

    /**
     * Starts or cancels a take; the finished take is reported later through onRecordingStarted,
     * which clears recording.
     */
    private void toggleRecord() {
        // Clears any watchdog left by armRecording before a new one is scheduled for the take.
        cancelTimeout();
        NoteLengthsFragment noteLensFrag = (NoteLengthsFragment)getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        if (!recording) {
            stopped = false;
            recording = true;
            // The wait includes one extra bar, so a countdown does not trip the watchdog.
            scheduleTimeout(true);
            // Drops the old waveform and trim, and disables the adapters' touch handling until
            // reloadWaveform runs.
            resetWaveform();

            setSendRecWave(true);

            if (noteLensFrag != null)
                noteLensFrag.setRecordingIcon(true);
            // The fx processor is taken off while recording so it is not printed into the take; it
            // is restored on cancel or in onRecordingStarted.
            setFxBypassed(true);

            app.setRecordArmed(true, sampleKey);
            // the engine starts the take through the countdown and counts in only when it is enabled
            host.nativeGroup.StartRecordCountdown();


            setButtonsLocked(true);
        } else {
            // if the recording currently is happening do cancel
            host.nativeGroup.CancelRecordCountdown();
            // In sync mode the app's playback is stopped as well.
            if (syncRec)
                app.stopPlayback(true);

            recording = false;

            if (noteLensFrag != null)
                noteLensFrag.setRecordingIcon(false);
            setFxBypassed(false);


            // cancel recording
            app.setRecordArmed(false, sampleKey);

            setButtonsLocked(false);
            // Reloading with isRecording true scrolls all recyclers back to segment 0.
            reloadWaveform(true);

            // If the cancelled take left no sample, the record line leaves its waiting state and
            // the loop sends its waveform again.
            if (!JNISampleManager.hasSample(sampleKey)) {
                setSendRecWave(false);
            }
        }
    }

    /**
     * The length checked is the trimmed one when trimmed. The limit is maxLoopBars bars, as in
     * formatTrimTime. BYTES_PER_BAR is compared with sample counts and divided by SAMPLE_RATE, so
     * it serves as samples per bar. On success, playback stops, recordingFinished is set and the
     * record track is removed.
     */
    private void saveSample () {
        if (JNISampleManager.hasSample(sampleKey)) {
            int length;
            if (trimmed)
                length = trimEnd - trimStart;
            else
                length = JNISampleManager.getSampleLength(sampleKey);

            // check max loop size
            int maxSize = NativeAudioRenderer.BYTES_PER_BAR * maxLoopBars;
            if (length <= maxSize) {

                // stop the playback if it is on
                if (playing) {
                    // Toggling while playing pauses the take and removes the live event.
                    togglePlayback();
                }

                recordingFinished = true;

                // recordingFinished is set before the removal starts, so wasRecordingFinished
                // already returns true while the removal runs.
                removeRecordTrack();
            } else {
                // sample is too long
                int durationMs = (int)((float) maxSize / NativeAudioRenderer.SAMPLE_RATE * 1000);
                int min = durationMs / 60000;
                int sec = (durationMs / 1000) % 60;
                String maxTime =  String.format("%d:%02d", min, sec);
                durationMs = (int)((float) length / NativeAudioRenderer.SAMPLE_RATE * 1000);

                min = durationMs / 60000;
                sec = (durationMs / 1000) % 60;
                String sampleTime =  String.format("%d:%02d", min, sec);
                // Part of this message is fixed English text rather than a string resource.
                String message = getString(R.string.samp_too_long_1) + " " + maxTime + ". This is due to max loop length. This is likely to change in the future.\n\n" + getString(R.string.samp_too_long_2) + " " + sampleTime;
                new GoodDialog(getActivity(), getString(R.string.uh_oh),
                        message, false,false);
            }
        }
        else {
            DialogHelper.showMessage(getActivity(), getString(R.string.no_sample_to_save), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops playback and moves the views to the trim start, or to 0 when untrimmed; during a take
     * it cancels the take instead.
     */
    private void stopPlayback() {
        // while recording, stopping cancels the recording
        if (recording) {
            toggleRecord();
            return;
        }

        // stop playback and reset the playhead
        playing = false;
        stopped = true;
        // The app transport is stopped even when sync is off.
        app.stopPlayback(true);
        // Without a record track, only the flags and the app transport change.
        if (recordTrack == null) return;

        recordTrack.removeLiveEvent(liveEventId);

        // This can run from the watchdog or from the host after the fragment is gone, so the views
        // and the activity are checked first.
        if (playPauseButton != null && isAdded() && getActivity() != null) {
            playPauseButton.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.play_selector));
            playhead = 0;
            // Because stopped is set, seekTo also places the bars at the trim start.
            seekTo(trimmed ? trimStart : 0);
        }
    }

    /**
     * Follows the same rules as toggleAudible: it acts only outside a take and only with a
     * headset, the loop's sync flag follows, and the background docks while sync or live playback
     * is on.
     */
    private void toggleSync() {
        if (!recording){
            if (isHeadsetConnected()) {
                syncRec = !syncRec;
                host.getCurrentLoop().setSync_rec(syncRec);
                if (syncRec) {
                    syncButton.setIcon(R.drawable.sync_play_icon_sel, true);
                }
                else {
                    syncButton.setIcon(R.drawable.sync_play_icon, true);
                }
                setBackgroundMargin(liveEnabled || syncRec);
            }
        }
    }

    /**
     * Commits the current trim to the record track and moves the progress bars to the trim start;
     * ignored without a sample or while the waveform is disabled.
     */
    private void applyTrim() {
        if (!JNISampleManager.hasSample(sampleKey)) return;
        if (waveformAdapter != null && waveformAdapter.isWaveEnabled()) {
            dragHintText.setText(getString(R.string.tap_to_undo));

            trimHandleStart.setVisibility(View.INVISIBLE);
            trimHandleEnd.setVisibility(View.INVISIBLE);
            trimTimeText.setVisibility(View.VISIBLE);
            // The label is set before the bounds are clamped below.
            trimTimeText.setText(formatTrimTime());

            int length = JNISampleManager.getSampleLength(sampleKey);
            if (trimStart < 0) trimStart = 0;
            if (trimEnd > length) trimEnd = length;

            playhead = 0;

            // A trim that covers the whole sample is treated as no trim.
            if (trimStart == 0 && trimEnd == length) {
                resetTrim();
                return;
            }

            trimmed = true;
            recordTrack.setIsTrimmed(true);
            recordTrack.SetTrimStart(trimStart);
            recordTrack.SetTrimEnd(trimEnd);

            // recalculate note progress for trimmed region
            float scale = getZoomScale() * NativeAudioRenderer.SAMPLE_RATE;
            int note = (int) (trimStart / scale);
            float offset = (trimStart - note * scale) / scale;

            progBarAdapter.setCurrentProgress(offset, note);
            updateNoteProgress(offset, note);

            currentNote = note;
            noteOffset = offset;

            updateSegments();
        }
    }

    /**
     * Restores the full sample range and the drag hint, and hides the trim label.
     */
    private void resetTrim() {
        dragHintText.setText(getString(R.string.drag_to_trim));

        trimHandleStart.setVisibility(View.VISIBLE);
        trimHandleEnd.setVisibility(View.VISIBLE);

        int sampleLen = JNISampleManager.getSampleLength(sampleKey);
        trimStart = 0;
        trimEnd = sampleLen;
        trimmed = false;
        // The record track is updated only when present; the views and fields are reset either
        // way.
        if (recordTrack != null) {
            recordTrack.setIsTrimmed(false);
            recordTrack.SetTrimStart(0);
            recordTrack.SetTrimEnd(sampleLen);
        }

        updateSegments();
        trimTimeText.setVisibility(View.INVISIBLE);
    }

    /**
     * Links the record track to a vocoder track picked in the dialog, as the carrier of a pitch
     * corrector or as the modulator of another vocoder; picking none unlinks it.
     */
    private void showVocoderDialog() {
        new VocoderTrackDialog(getContext(), host).setListener(new VocoderTrackDialog.OnVocoderTrackSelectedListener() {
            @Override
            public void onTrackSelected(TrackNative track) {
                int roleResId;

                // A null pick unlinks from the previous choice by clearing whichever of the
                // vocoder's carrier or modulator ids holds this record track.
                if (track == null){
                    // unlink this track from the previously selected vocoder
                    if (selectedTrack != null) {
                        BaseVocoder vocoderInst = selectedTrack.GetBaseVocoderInstrument();
                        if (vocoderInst.GetCarrierTrackId() == recordTrack.getTrack_id()) {
                            vocoderInst.SetCarrierTrackId(-1);
                        } else if (vocoderInst.GetModulatorTrackId() == recordTrack.getTrack_id()){
                            vocoderInst.SetModulatorTrackId(-1);
                        }

                        recordTrack.setIs_linked(false);
                        vocoderButton.setIcon(R.drawable.vocoder_icon_white, true);
                    }
                    // The loop's selected track is reset even when nothing was linked before.
                    host.getCurrentLoop().ResetSelectedTrack();
                    return;
                }

                // Stored before the checks, so it stays set even when a check below returns
                // without linking.
                selectedTrack = track;
                BaseVocoder vocoderInst = track.GetBaseVocoderInstrument();
                // For a pitch corrector the record track becomes the carrier, which needs a
                // modulator track or a key; otherwise it becomes the modulator, which needs a
                // carrier.
                if (vocoderInst.IsPitchCorrector()) {
                    roleResId = R.string.no_modulator;

                    if (!vocoderInst.HasModulator()) {
                        // the vocoder does not have a modulating track or a midi keyboard
                        if (!vocoderInst.HasKey()) {
                            DialogHelper.showMessage(getContext(), getString(roleResId), Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                    vocoderInst.SetCarrierTrackId(recordTrack.getTrack_id());
                    TrackNative linkedTrack = vocoderInst.GetModulatorTrack();
                    // The loop's selected track becomes the vocoder's other input.
                    host.getCurrentLoop().SetSelectedTrack(linkedTrack);

                    // a pitch corrector only notifies the listener when there is no midi keyboard
                    if (!vocoderInst.HasKey()) {
                        if (listener != null)
                            listener.onVocoderSelected();
                    }

                } else {
                    roleResId = R.string.no_carrier;

                    if (!vocoderInst.HasCarrier()) {
                        DialogHelper.showMessage(getContext(), getString(roleResId), Toast.LENGTH_LONG).show();
                        return;
                    }
                    vocoderInst.SetModulatorTrackId(recordTrack.getTrack_id());
                    TrackNative linkedTrack = vocoderInst.GetCarrierTrack();
                    host.getCurrentLoop().SetSelectedTrack(linkedTrack);

                    if (listener != null)
                        listener.onVocoderSelected();
                }
                // Reached only after a link is made.
                vocoderButton.setIcon(R.drawable.vocoder_icon_selected, true);
                new PromptManager(getActivity()).showRecVocoderPrompt();
            }
        });
    }


    /**
     * Reports whether a listening output is present, and shows the no-headset message as a side
     * effect when none is found.
     */
    private boolean isHeadsetConnected() {
        AudioManager am = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        if (am == null) return false;

        // From API 23 the output device list is scanned for wired, USB or Bluetooth A2DP outputs;
        // older versions use AudioManager's wired and A2DP flags.
        if (Build.VERSION.SDK_INT >= 23) {
            AudioDeviceInfo[] devices = am.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            if (devices == null) return false;
            boolean foundHeadset = false;
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                    device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                    device.getType() == AudioDeviceInfo.TYPE_USB_DEVICE ||
                    device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET ||
                    device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                    foundHeadset = true;
                    break;
                }
            }
            if (!foundHeadset) {
                DialogHelper.showMessage(getContext(), getString(R.string.no_headset), Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }

        } else {
            if (!am.isWiredHeadsetOn() && !am.isBluetoothA2dpOn()) {
                DialogHelper.showMessage(getContext(), getString(R.string.no_headset), Toast.LENGTH_LONG).show();
                return false;
            } else {
                return true;
            }
        }
    }

    private void setSendRecWave(boolean val) {
        // if we are rec and all we want to do is send the waveform over to the record line,
        // we put it in waiting. If not we want the waveform back again
        if (val) {
            host.getCurrentLoop().setSend_rec_wave(false);
            recordLine.setWaiting(true);
        } else {
            recordLine.setWaiting(false);
            host.getCurrentLoop().setSend_rec_wave(true);
        }
    }

    private void setFxBypassed(boolean bypassed) {
        // removes the fx from the looper processers so that it doesn't apply to the recorded samples
        if (bypassed) {
            FXChannel loopfxChannel = host.nativeGroup.getFxChannel();
            // Each channel is checked first, so only processors that were present are removed and
            // recorded for the restore.
            if (loopfxChannel.hasProcessor(fxProcessorId)) {
                mainFxRemoved = true;
                loopfxChannel.removeFX(fxProcessorId);
            }

            // rec fx loop
            FXChannel recChannel = host.getCurrentLoop().getFxChannel();
            if (recChannel.hasProcessor(fxProcessorId)) {
                recFxRemoved = true;
                recChannel.removeFX(fxProcessorId);
            }

            // tracks
            int trackIndex = 0;
            List<TrackNative> tracks = host.getCurrentTracks();
            for (TrackNative track : tracks) {
                FXChannel trackFxChannel = track.getFxChannel();

                if (trackFxChannel.hasProcessor(fxProcessorId)){
                    if (fxTrackIndices == null) fxTrackIndices = new ArrayList<>();
                    // Stores the track's position in this list, not the track itself.
                    fxTrackIndices.add(trackIndex);
                    trackFxChannel.removeFX(fxProcessorId);
                }
                trackIndex++;
            }

        } else {
            // put the fx back
            if (mainFxRemoved) {
                mainFxRemoved = false;
                FXChannel loopfxChannel = host.nativeGroup.getFxChannel();
                loopfxChannel.addFX(fxProcessorId);
            }

            if (recFxRemoved) {
                recFxRemoved = false;
                host.getCurrentLoop().getFxChannel().addFX(fxProcessorId);
            }

            // Restores by position in the current track list, so the restore relies on the list
            // keeping the same order as at bypass time.
            if (fxTrackIndices != null) {
                List<TrackNative> tracks = host.getCurrentTracks();
                for (int i : fxTrackIndices) {
                    TrackNative track = tracks.get(i);
                    if (track != null) {
                        FXChannel trackFxChannel = track.getFxChannel();
                        trackFxChannel.addFX(fxProcessorId);
                    }
                }
                // Cleared so that a later bypass starts a fresh list.
                fxTrackIndices.clear();
            }
        }
    }

    /**
     * Disables the waveform, so the timeline, trim bar and knob callbacks ignore input until
     * reloadWaveform sets a new adapter; then hides the drag hint and clears the trim.
     */
    private void resetWaveform() {
        if (waveformAdapter != null) {
            waveformAdapter.setWaveEnabled(false);
            waveformAdapter.notifyDataSetChanged();
        }

        dragHintText.setVisibility(View.INVISIBLE);

        resetTrim();
    }

    /**
     * Not marked as renamed, so prepareSave still asks for a name.
     */
    private void showDefaultSampleName() {
        setSampleName(getString(R.string.my_sample), false);
    }

    /**
     * Prepares the record track for a take; stopRec true, as passed from onHostAttached, skips
     * stopping playback and the waveform reset.
     */
    private void armRecording(boolean stopRec) {
        if (!stopRec)
            stopPlayback();

        reloadWaveform(false);

        // A sample that is already there before any take this session is cleared from the view, so
        // a new take starts fresh.
        if (!stopRec && JNISampleManager.hasSample(sampleKey)
                && !envelopeReset) {
            resetWaveform();
            setSendRecWave(false);
        } else if (!JNISampleManager.hasSample(sampleKey)){
            setSendRecWave(false);
            // start the wait timer
            scheduleTimeout(false);
        }

        // The record state is set 250 ms later on a new Handler; if the track is gone by then, an
        // exception is logged to Crashlytics instead.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recordTrack != null) {
                    recordTrack.setRecState(true);
                } else {
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("SamplerFragment2 set mode Sampler Track is null. Check if frag is added = " + isAdded() + "   get activity == null = " + (getActivity() ==null)));
                }
            }
        }, 250);
    }

    /**
     * Draws the progress fraction in the given segment, and blanks the previous segment's bar when
     * the playhead has just moved into a new segment at offset 0.
     */
    private void updateNoteProgress(float offset, int note) {
        // update all notes
        WaveSectionAdapter.ProgressViewHolder vh = getNoteProgress(note);
        if (vh != null)
            vh.progressBar.setCurrentProg(offset);

        vh = getNoteProgress(currentNote);
        // currentNote changes here only when the old bar is cleared; most callers assign it again
        // after this call.
        if(vh != null && currentNote != note && offset == 0) {
            vh.progressBar.setCurrentProg(-1);
            currentNote = note;
        }
    }

    /**
     * renamed marks the name as chosen, so prepareSave saves without asking for one.
     */
    private void setSampleName(String name, boolean renamed) {
        sampleNameEdit.setText(name);
        if (renamed)
            sampleNameChanged = true;
    }

    /**
     * Sets each nearby segment's TouchOffset to the part of that segment inside the trim range, or
     * zeroes and unlocks all entries when untrimmed, then rebinds the visible progress and trim
     * bars.
     */
    private void updateSegments() {
        if (segments == null) return;
        // if the wave is not trimmed remove the intersections and reset the offsets
        if (!trimmed) {
            // reset the progress view holder
            for(Map.Entry<Integer, TouchOffset> entry : segments.entrySet()) {
                TouchOffset value = entry.getValue();
                value.setLocked(false);
                value.setOffset(0,0);
            }

            // update the wave form to not have a selection box
            if (trimBarAdapter != null) {
                trimBarAdapter.setLooping(false);
                progBarAdapter.setShowProgress(false);
            }
        } else {
            // Worked case with S samples per segment: trimStart 1.25S and trimEnd 3.5S give left
            // note 1 at .25 and right note 3 at .5, so segments get 0:(0,0), 1:(.25,1), 2:(0,1),
            // 3:(0,.5) and 4,5:(0,0).
            float samplesPerSegment = getZoomScale() * NativeAudioRenderer.SAMPLE_RATE;

            int leftNote = (int) (trimStart / samplesPerSegment);
            float leftNoteOffset = (trimStart - leftNote * samplesPerSegment) / samplesPerSegment;


            int rightNote =  (int) (trimEnd / samplesPerSegment);
            float rightNoteOffset = (trimEnd - rightNote * samplesPerSegment) / samplesPerSegment;

            // Only segments from two before the left note to two after the right note are touched;
            // segments further out keep their previous offsets.
            int firstVisible = Math.max(0, leftNote -2);
            int lastVisible = Math.min(segmentCount, rightNote +2);

            for (int i = firstVisible; i <= lastVisible; i++) {
                TouchOffset offset = segments.get(i);
                // A segment with no entry yet gets one spanning i to i+1 segment lengths.
                if (offset == null) {
                    offset = new TouchOffset((float)(i*segmentLength), (float)((i+1)*segmentLength));
                    segments.put(i,offset );
                }
                // turn off all segments before this note
                if (i < leftNote) {
                    offset.setOffset(0,0);
                } else if (i == leftNote && leftNote == rightNote){
                    // leftNote == rightNote -> both on same note
                    // leftOffset = leftNoteOffset, rightOffset = rightNoteOffset
                    offset.setOffset(leftNoteOffset,rightNoteOffset);
                } else if (i == leftNote && leftNote != rightNote){
                    // The right note is some other note so we just set the right offset to 1
                    offset.setOffset(leftNoteOffset, 1);
                } else if (i > leftNote && i == rightNote){
                    offset.setOffset(0, rightNoteOffset);
                } else if (i > leftNote && i < rightNote) {
                    offset.setOffset(0,1);
                } else if (i > rightNote) {
                    offset.setOffset(0,0);
                }
            }
            // Requires both trimBarAdapter and progBarAdapter, so a trim can be drawn only after
            // reloadWaveform has run.
            trimBarAdapter.setLooping(true);
            progBarAdapter.setShowProgress(true);
        }
        if (trimBarAdapter != null) {
            updateProgressSegments();
            updateTrimSegments();
        }
    }

    /**
     * Rebuilds the four adapters for the current zoom and sample, reapplies a trim stored on the
     * track, and scrolls all recyclers to the playhead, or to segment 0 when isRecording is true.
     * Needs laid-out views and a record track.
     */
    private void reloadWaveform(boolean isRecording) {
        segmentLength = getZoomScale();
        
        // This will reload all the different waveform and register new events
        if (JNISampleManager.hasSample(sampleKey)) {
            // With a sample present, the record line waits, the loop stops sending its waveform,
            // and the drag hint shows.
            setSendRecWave(true);
            dragHintText.setVisibility(View.VISIBLE);
        }

        // Segments cover the sample's length in seconds, but at least 480 seconds, plus one; for
        // example, a 60 second sample at zoom 2 (1 s) gives 481 segments, and at zoom 3 (0.5 s) it
        // gives 961.
        segmentCount = (int)(Math.max(NativeAudioEngine.sampleCountToTime(JNISampleManager.getSampleLength(sampleKey)), 480.0F) / segmentLength) + 1;
        segments.clear();

        // Segment width is 50 dp plus one pixel; the height is whatever the recycler measures now,
        // which is 0 before its first layout.
        final int waveFormLength = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()) + 1;
        final int waveHeight = waveformRecycler.getHeight();

        waveformAdapter = new ScrollableWaveAdapter(getActivity(), sampleKey, segments, segmentCount, segmentLength, waveFormLength, waveHeight);
        waveformAdapter.setWaveEnabled(true);
        waveformRecycler.setAdapter(waveformAdapter);

        timelineAdapter = new SamplerTimeLineAdapter(segments, segmentCount, segmentLength);
        timelineAdapter.setListener(new SamplerTimeLineAdapter.TimeLineListener() {
            @Override
            public void onStart() {
            }

            // Dragging the timeline moves the playhead to note plus fraction times samples per
            // segment; for example, at zoom 3 (0.5 s), note 4 and value 0.5 give 2.25 seconds of
            // samples.
            @Override
            public void onProgress(int note, float value) {
                if (waveformAdapter == null || !waveformAdapter.isWaveEnabled()) return;
                // set the playhead, playing offset and move the rec source play line
                float scale = getZoomScale() * NativeAudioRenderer.SAMPLE_RATE;
                playhead = (int)((note * scale) + (value * scale));
                // Moves the playing live event there, so playback continues from the new point.
                recordTrack.SkipToHereOnLiveEvent(liveEventId,playhead );

                // Recomputing from the integer playhead keeps note and offset consistent with what
                // the engine received.
                int playNote = (int) (playhead / scale);
                float playOffset = (playhead - playNote * scale) / scale;
                progBarAdapter.setCurrentProgress(playOffset, playNote);
                updateNoteProgress(playOffset, playNote);

                currentNote = playNote;
                noteOffset = playOffset;

                // update the timer
                timeText.setText(formatTime(NativeAudioEngine.sampleCountToTime(playhead)));

                updateProgressSegments();
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRelease() {
            }

            @Override
            public void onRangeChanged(int startNote, float startValue, int endNote, float endValue) {
                if (waveformAdapter == null || !waveformAdapter.isWaveEnabled()) return;
                // set the playhead, playing offset and move the rec source play line
                float scale = getZoomScale()* NativeAudioRenderer.SAMPLE_RATE;
                // Same as onProgress, but uses only the right end of the range (endNote, endValue).
                playhead = (int)((endNote * scale) + (endValue * scale));
                recordTrack.SkipToHereOnLiveEvent(liveEventId,playhead );

                int playNote = (int) (playhead / scale);
                float playOffset = (playhead - playNote * scale) / scale;
                progBarAdapter.setCurrentProgress(playOffset, playNote);
                updateNoteProgress(playOffset, playNote);

                currentNote = playNote;
                noteOffset = playOffset;

                // update the timer
                timeText.setText(formatTime(NativeAudioEngine.sampleCountToTime(playhead)));

                updateProgressSegments();
            }
        });
        timelineRecycler.setAdapter(timelineAdapter);

        trimBarAdapter = new SamplerTrimBarAdapter(segments, segmentCount, segmentLength, trimmed);

        // A trim gesture resets on touch and on release, and commits the trim when the drag stops.
        trimBarAdapter.setListener(new SamplerTrimBarAdapter.TrimBarListener() {
            @Override
            public void onStart() {
                resetTrim();
            }

            @Override
            public void onProgress(int note, float value) {
            }

            @Override
            public void onStop() {
                applyTrim();
            }

            @Override
            public void onRelease() {
                resetTrim();
            }

            // This callback moves trimEnd, and only when the new point lies more than 1000 samples
            // past trimStart, which keeps at least that gap between the bounds.
            @Override
            public void onLeftTrimChanged(int note, float value) {
                if (!JNISampleManager.hasSample(sampleKey)) return;
                if (waveformAdapter == null || !waveformAdapter.isWaveEnabled()) return;

                int length = JNISampleManager.getSampleLength(sampleKey);
                float scale = getZoomScale()* NativeAudioRenderer.SAMPLE_RATE;

                float point = (note * scale) + (value * scale);

                if (point > length) return;

                if ((int)point - 1000 > trimStart){
                    trimEnd = (int)point;
                    if (trimEnd > length) trimEnd = length;
                    trimmed = true;
                    updateSegments();
                    trimTimeText.setText(formatTrimTime());
                }
            }

            // This callback moves trimStart, and only when the new point lies more than 1000
            // samples before trimEnd.
            @Override
            public void onRightTrimChanged(int note, float value) {
                if (!JNISampleManager.hasSample(sampleKey)) return;
                if (waveformAdapter == null || !waveformAdapter.isWaveEnabled()) return;

                int length = JNISampleManager.getSampleLength(sampleKey);
                float scale = getZoomScale()* NativeAudioRenderer.SAMPLE_RATE;
                float point = (note * scale) + (value * scale);

                if (point > length) return;

                if ((int)point + 1000 < trimEnd){
                    trimStart = (int)point;
                    if (trimStart < 0) trimStart = 0;
                    trimmed = true;
                    updateSegments();
                    trimTimeText.setText(formatTrimTime());
                }
            }

            // Sets both bounds from a range drag, and counts the result as trimmed only when it
            // differs from the full sample.
            @Override
            public void onRangeChanged(int left, float lv, int right, float rv) {
                // update the trim range

                if (!JNISampleManager.hasSample(sampleKey)) return;

                if (waveformAdapter == null || !waveformAdapter.isWaveEnabled()) return;

                trimHandleStart.setVisibility(View.INVISIBLE);
                trimHandleEnd.setVisibility(View.INVISIBLE);

                int length = JNISampleManager.getSampleLength(sampleKey);
                float scale = getZoomScale()* NativeAudioRenderer.SAMPLE_RATE;
                float left_x = (left * scale) + (lv * scale);

                if (left_x > length) return;

                trimStart = (int)left_x;
                trimEnd = (int)((right * scale) + (rv * scale));
                if (trimStart < 0) trimStart = 0;
                if (trimEnd > length) trimEnd = length;
                trimmed = trimStart != 0 || trimEnd != length;
                updateSegments();
                trimTimeText.setVisibility(View.VISIBLE);
                trimTimeText.setText(formatTrimTime());
            }
        });
        trimBarRecycler.setAdapter(trimBarAdapter);

        progBarAdapter = new WaveSectionAdapter(segments, segmentCount, segmentLength, trimmed);
        progBarRecycler.setAdapter(progBarAdapter);

        // A trim already stored on the record track is read back and reapplied to the new
        // adapters.
        if (recordTrack.getIsTrimmed()) {
            trimStart = recordTrack.GetTrimStart();
            trimEnd = recordTrack.GetTrimEnd();

            applyTrim();
        }

        if (JNISampleManager.hasSample(sampleKey)) {
            int bufferNotes = 5;
            // Scrolls to five segments before the playhead so it is not at the left edge; a take
            // in progress starts at 0.
            int note = (isRecording) ? 0 : currentNote - bufferNotes;
            // The listener is detached so these direct scrolls are not mirrored a second time onto
            // the other recyclers.
            waveformRecycler.removeOnScrollListener(scrollListener); // disable scroll events
            waveformRecycler.scrollToPosition(note);
            progBarRecycler.scrollToPosition(note);
            timelineRecycler.scrollToPosition(note);
            trimBarRecycler.scrollToPosition(note);

            waveformRecycler.addOnScrollListener(scrollListener); // Re-enable scroll events

            progBarAdapter.setCurrentProgress(noteOffset, currentNote);
            updateNoteProgress(noteOffset, currentNote);

            updateProgressSegments();
        }
    }

    /**
     * Hooks the record button of the note-length fragment; if that fragment is not found, nothing
     * is registered.
     */
    private void setupNoteLenListener(){
        // register a listener to start or stop recording
        NoteLengthsFragment noteLenFrag = ((NoteLengthsFragment)getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag"));
        if (noteLenFrag != null) {
            noteLenFrag.setRecordListener(new NoteLengthsFragment.RecordListener() {

                @Override
                public void onRecordTap() {
                    // the .3 seconds here is to prevent multiple touches
                    if (System.currentTimeMillis() - lastClickTime > 300) {
                        // A tap outside a take arms first, which stops playback and clears an old
                        // waveform, and then starts the take; during a take the same tap cancels
                        // it.
                        if (!recording) {
                            armRecording(false);
                        }
                        toggleRecord();
                        lastClickTime = System.currentTimeMillis();
                    }
                }

                @Override
                public void onRecordLongPress() {
                    // show dialog to enable countdown
                    List<String> items = new ArrayList<>();
                    // The single option toggles the engine's skip-countdown setting, and its label
                    // reflects the current state.
                    int strId = host.nativeGroup.GetSkipRecordCountdown() ? R.string.enable_countdown : R.string.disable_countdown;
                    items.add(getString(strId));

                    new OptionListDialog(getActivity(), items, new OptionListDialog.OptionSelectListener() {
                        @Override
                        public void onOptionSelected(int position, String option) {
                            if (position == 0) {
                                host.nativeGroup.SetSkipRecordCountdown(!host.nativeGroup.GetSkipRecordCountdown());
                            }
                        }

                        @Override
                        public void onCanceled() {

                        }
                    });

                }
            });
        }
    }

    /**
     * Posts the watchdog after a delay. For example, if one bar of BYTES_PER_BAR samples lasts
     * 2000 ms, a recording wait is 6000 ms and an arm wait is 4000 ms.
     */
    private void scheduleTimeout(boolean isRecording) {
        long delay = timeoutMillis;

        if (isRecording) {
            delay += (long) NativeAudioEngine.noteLenToTimeMillis(NativeAudioRenderer.BYTES_PER_BAR);
        }

        timeoutPending = true;
        handler.postDelayed(timeoutRunnable, delay);
    }

    /**
     * Loads each metronome sample from raw resources into the temporary store only when it is not
     * there yet.
     */
    private void loadMetronomeSamples(){
        if (!JNISampleManager.hasTempSample("metronome1")) {
            RawSampleLoader rawSampleLoader = new RawSampleLoader(getContext().getApplicationContext(), "metronome1", "metronome1", true);
            rawSampleLoader.loadRaw(R.raw.metronome1);
        }

        if (!JNISampleManager.hasTempSample("metronome2")) {
            RawSampleLoader rawSampleLoader = new RawSampleLoader(getContext().getApplicationContext(), "metronome2", "metronome2", true);
            rawSampleLoader.loadRaw(R.raw.metronome2);
        }
    }

    /**
     * Docking shows the side grip and gives the background an end margin equal to the grip's
     * width; the background's layout params must be FrameLayout params.
     */
    private void setBackgroundMargin(boolean docked){
        FrameLayout.LayoutParams params;

        ConstraintLayout bgLayout = getView().findViewById(R.id.BGLayout);
        if (bgLayout != null) {
            params = (FrameLayout.LayoutParams) bgLayout.getLayoutParams();

            if (docked) {
                sideGrip.setVisibility(View.VISIBLE);
                params.setMarginEnd((int) (getActivity().getResources().getDimension(R.dimen.side_grip_display_width)));
                bgLayout.setLayoutParams(params);
            } else {
                sideGrip.setVisibility(View.GONE);
                params.setMarginEnd(0);
                bgLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * This will zoom in or zoom out on the waveform
     * @param zoomIn True to zoom in false to zoom out
     */
    private void zoom(boolean zoomIn) {
        if (!JNISampleManager.hasSample(sampleKey)) return;
        int previousZoom = zoomLevel;
        if (zoomIn) {
            if (zoomLevel < 6) {
                zoomLevel++;
            } else {
                return;
            }

            // Adjacent levels differ by 2x or 5x in segment length (10, 5, 1, .5, .1, .05, .01 s),
            // so currentNote is scaled by the same factor to keep the playhead at the same time;
            // for example, note 7 at level 2 becomes 14 at level 3.
            switch (zoomLevel){
                case 6:
                    currentNote = currentNote * 5;
                    break;
                case 5:
                    currentNote = currentNote * 2;
                    break;
                case 4:
                    currentNote = currentNote * 5;
                    break;
                case 3:
                    currentNote = currentNote * 2;
                    break;
                case 2:
                    currentNote = currentNote * 5;
                    break;
                case 1:
                    currentNote = currentNote * 2;
                    break;
            }

        } else {
            if (zoomLevel > 0) {
                zoomLevel--;
            } else {
                return;
            }

            // Zooming out uses integer division, so a partial segment is dropped; for example,
            // note 15 at level 3 becomes 7 at level 2, while noteOffset is left unchanged.
            switch (zoomLevel){
                case 5:
                    currentNote = currentNote / 5;
                    break;
                case 4:
                    currentNote = currentNote / 2;
                    break;
                case 3:
                    currentNote = currentNote / 5;
                    break;
                case 2:
                    currentNote = currentNote / 2;
                    break;
                case 1:
                    currentNote = currentNote / 5;
                    break;
                case 0:
                    currentNote = currentNote / 2;
                    break;
            }
        }


        // reloadWaveform rebuilds every adapter for the new segment length and scrolls to the
        // rescaled note.
        if (previousZoom != zoomLevel) {
            reloadWaveform(false);
        }
    }

    /**
     * Opens the fx editor on the fx channel of the host's selected track; both callbacks do
     * nothing here.
     */
    private void showFxDialog() {
        FxController fxController = new FxController(getActivity(), app.getUserProfile(), host, 2, host.getSelectedTrack().getFxChannel());

        fxController.showFxFragment();
        fxController.setCallback(new FxController.FxCallback() {
            @Override
            public void onReset() {
            }

            @Override
            public void onModeChanged(int prevMode) {

            }
        });
    }

    /**
     * Switches between the linked and unlinked icon only when the loop has a vocoder track;
     * otherwise the icon is left unchanged.
     */
    public void updateVocoderIcon(){
        if (host.getCurrentLoop().HasVocoderTrack()) {
            if (recordTrack.getIs_linked()) {
                vocoderButton.setIcon(R.drawable.vocoder_icon_selected, true);
            } else {
                vocoderButton.setIcon(R.drawable.vocoder_icon_white, true);
            }
        }
    }

    /**
     * Hands the sample to the listener under a name. A trim is first applied to the stored sample
     * itself; then a user-set, non-empty name saves at once, and otherwise the name dialog saves
     * when it closes. The record track reference is dropped first.
     */
    public void prepareSave(){
        recordTrack = null;
        if (trimmed) {
            SampleManager.TrimSample(sampleKey, trimStart, trimEnd, true);
        }

        if (sampleNameChanged && sampleNameEdit.getText().toString().length() != 0) {
            nameSaved = true;
            listener.saveSample(sampleKey, sampleNameEdit.getText().toString());
        } else {
            saveRequested = true;
            // request the sample name first
            showSampleNameDialog();
        }
    }

    /**
     * Turns live playback and sync off in the loop and resets both icons, without any headset
     * check.
     */
    public void resetLiveFlags(){
        liveEnabled = false;
        host.getCurrentLoop().setRec_live_playback(liveEnabled);
        audibleButton.setIcon(R.drawable.audible_icon, true);
        syncRec = false;
        host.getCurrentLoop().setSync_rec(syncRec);
        syncButton.setIcon(R.drawable.sync_play_icon, true);
    }

    /**
     * Called when a playback event ends. Unless the user paused or stopped, a take is running, or
     * sync is on, stopPlayback rewinds playhead to 0 and togglePlayback plays again. pausedByUser
     * is cleared either way.
     */
    public void stopAndRestore(){
        if (!pausedByUser && !stopped && !recording && !syncRec) {
            stopPlayback();
            togglePlayback();
        }
        pausedByUser = false;
    }

    /**
     * Rebinds only the progress bars inside the waveform's visible range, which matches the
     * progress recycler because the two scroll together.
     */
    public void updateProgressSegments(){
        // Only send update events to the visible interfaces. This helps me optimize the recycler
        for (int i = waveformLayoutManager.findFirstVisibleItemPosition(); i <= waveformLayoutManager.findLastVisibleItemPosition(); i++) {
            WaveSectionAdapter.ProgressViewHolder vh = (WaveSectionAdapter.ProgressViewHolder)progBarRecycler.findViewHolderForAdapterPosition(i);
            progBarAdapter.onBindViewHolder(vh, i);
        }
    }

    /**
     * Does the same for the trim bar, using its own layout manager's visible range.
     */
    public void updateTrimSegments(){
        for (int i = trimBarLayoutManager.findFirstVisibleItemPosition(); i <= trimBarLayoutManager.findLastVisibleItemPosition(); i++) {
            SamplerTrimBarAdapter.TrimBarViewHolder vh = (SamplerTrimBarAdapter.TrimBarViewHolder)trimBarRecycler.findViewHolderForAdapterPosition(i);
            trimBarAdapter.onBindViewHolder(vh, i);
        }
    }

    /**
     * Asks the loop to remove the record track; the flag records that the removal was requested.
     */
    public void removeRecordTrack() {
        removing = true;
        host.getCurrentLoop().removeTrackSafe(recordTrack, true);
    }

    /**
     * Binds the host and sets up the record track under the native group's lock: it reuses the
     * host's temporary record track or creates one on the selected track's fx channel, takes the
     * name and trim from an existing sample, and arms recording. Must follow onCreateView, since
     * it updates views.
     */
    public void onHostAttached(GroupHandler host){
        this.host = host;
        host.nativeGroup.Lock();
        {
            this.host.getCurrentLoop().setRec_samp_key(sampleKey);

            recordTrack = null;
            if (this.host.hasTempRecTrack2()) {
                recordTrack = this.host.getTempRecTrack2();
            }

            if (recordTrack == null) {
                // A new track gets the sample key, the record flag, a name (the title or a
                // default), type 0 and unmuted state.
                recordTrack = host.createNewRecTrack2(this.host.getSelectedTrack().getFxChannel());
                recordTrack.setSampleId(sampleKey);
                recordTrack.setIsRec(true);
                recordTrack.SetSampleName(sampleTitle == null ? "Sampler Track" : sampleTitle);
                recordTrack.setTrack_type(0);
                recordTrack.setMuted(false);
            }

            app.setRecordFragShowing(true);

            if (JNISampleManager.hasSample(sampleKey)) {
                // Marks that the sample predates this screen, so leaving without saving keeps it.
                sampleOnOpen = true;
                resetTrim();
                recordTrack.getSound_sculper().SetEnvelopeLength();
                trimStart = 0;
                trimEnd = JNISampleManager.getSampleLength(sampleKey);

                dragHintText.setVisibility(View.VISIBLE);
                // The existing name counts as chosen, so saving does not ask for one.
                setSampleName(recordTrack.GetSampleName(), true);
            } else {
                dragHintText.setVisibility(View.INVISIBLE);
                showDefaultSampleName();
            }

            updateFxIcon();
            updateVocoderIcon();

            // stopRec is true here, so arming skips the playback stop and the waveform reset, and
            // reloadWaveform draws what is already there.
            armRecording(true);
        } this.host.nativeGroup.Unlock();
    }

    public void setRecordListener(RecordFragment.RecordListener listener){
        this.listener = listener;
    }

    /**
     * Incoming waveform data shows that the engine responds, so the watchdog's pending flag is
     * cleared before drawing.
     */
    public void setWaveformData(float[] data) {
        timeoutPending = false;
        recordLine.setData(data);
    }

    /**
     * A running take is cancelled before the leave-or-save dialog appears.
     */
    public void onBackRequested() {
        if (recording)
            toggleRecord();

        new GoodDialog(getActivity(), getString(R.string.leave_no_save_title),
                getString(R.string.leave_no_save_desc), true,true, getString(R.string.exit), getString(R.string.save)).setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                saveSample();
            }

            // Leaving removes the sample only when it did not exist at attach, then lets the
            // activity go back.
            @Override
            public void onCancel() {
                leaving = true;
                if (!sampleOnOpen) {
                    // remove the sample
                    JNISampleManager.removeSample(sampleKey);
                }
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * The fx icon shows whether the selected track has any processor.
     */
    public void updateFxIcon(){
        if (host.getSelectedTrack().getFxChannel().getProcessorCnt() > 0){
            fxButton.setIcon(R.drawable.fx_icon_sel_shadow, true);
        } else {
            fxButton.setIcon(R.drawable.fx_icon_flat_shadow, true);
        }
        // Without a sample, the record line stops waiting and the loop's waveform is sent again.
        if (host != null && !JNISampleManager.hasSample(sampleKey)) {
            setSendRecWave(false);
        }
    }

    /**
     * Only removes the posted runnable; timeoutPending keeps its value.
     */
    private void cancelTimeout() {
        handler.removeCallbacks(timeoutRunnable);
    }

    /**
     * Returns null when that segment is not laid out; updateNoteProgress checks for this.
     */
    private WaveSectionAdapter.ProgressViewHolder getNoteProgress(int note){
        return (WaveSectionAdapter.ProgressViewHolder) progBarRecycler.findViewHolderForAdapterPosition(note);
    }

    /**
     * Seconds per segment for the zoom level, from 10 at level 0 down to 0.01 at level 6; a level
     * outside 0..6 gives 0.
     */
    private float getZoomScale(){
        float scale = 0;
        switch (zoomLevel){
            case 6:
                scale = .01F;
            break;

            case 5:
                scale = .05F;
            break;

            case 4:
                scale = .10F;
            break;

            case 3:
                scale = .5F;
            break;

            case 2:
                scale = 1F;
            break;

            case 1:
                scale = 5F;
            break;

            case 0:
                scale = 10F;
            break;
        }
        return scale;
    }

    /**
     * Both outcomes save when saveRequested is set: cancel keeps the text already in the name
     * field, and a change stores the new name first.
     */
    private void showSampleNameDialog() {
        new GroupNameChangeDialog(getActivity(), sampleNameEdit.getText().toString(), getString(R.string.sample_name))
                .setListener(new GroupNameChangeDialog.NameChangeListener() {
            @Override
            public void onCancel() {
                if (saveRequested) {
                    nameSaved = true;
                    if (listener != null)
                        listener.saveSample(sampleKey, sampleNameEdit.getText().toString());
                }
            }

            @Override
            public void onNameChanged(String name) {
                setSampleName(name, true);
                if (saveRequested) {
                    nameSaved = true;
                    if (listener != null)
                        listener.saveSample(sampleKey, sampleNameEdit.getText().toString());
                }
            }
        });
    }

    /**
     * Drops this fragment's reference only; nothing is removed from the loop here.
     */
    public void clearRecordTrack(){
        this.recordTrack = null;
    }

    /**
     * False once the user chose to leave, even if the sample still exists in the store.
     */
    public boolean isSampleReady(){
        return !leaving && JNISampleManager.hasSample(sampleKey);
    }

    public boolean wasRecordingFinished(){
        return recordingFinished;
    }

    /**
     * Runs when the take has landed in the store: it clears the recording and playing flags,
     * restores fx, reads the new length as the full trim range, and redraws from segment 0. The
     * body is posted to the UI thread because it changes views.
     */
    public void onRecordingStarted(){
        getActivity().runOnUiThread(() -> {
            recording = false;
            playing = false;
            envelopeReset = true;

            NoteLengthsFragment noteLensFrag = (NoteLengthsFragment)getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
            if (noteLensFrag != null)
                noteLensFrag.setRecordingIcon(false);

            setFxBypassed(false);

            // This makes sure we get the right envelope length before fetching
            recordTrack.getSound_sculper().SetEnvelopeLength();

            // reset the trim times
            trimStart = 0;
            trimEnd = JNISampleManager.getSampleLength(sampleKey);

            // update the buttons
            setButtonsLocked(false);
            reloadWaveform(true);
        });
    }

    // nudges the trim start or trim end when one of the trim knobs is turned
    @Override
    public void onSpinStep(View v, boolean rightSide, int length) {
        if (!JNISampleManager.hasSample(sampleKey))return;
        if (waveformAdapter == null || !waveformAdapter.isWaveEnabled()) return;

        float scale = getZoomScale() * NativeAudioRenderer.SAMPLE_RATE;
        int sampleCount = JNISampleManager.getSampleLength(sampleKey);

        switch (v.getId()) {
            case R.id.TrimStart:
                if (rightSide) {
                    // Each knob step moves a bound by 4% of a segment in samples; for example, at
                    // zoom 2 that is 0.04 seconds of samples.
                    int mod = (int)(scale*.04F);
                    if (trimStart + mod < trimEnd)
                        trimStart += mod;
                } else {
                    int mod = (int)(scale*.04F);
                    // Stepping the start left clamps it at 0; stepping it right is skipped if it
                    // would reach trimEnd.
                    if (trimStart - mod > 0)
                        trimStart -= mod;
                    else
                        trimStart = 0;
                }
                break;

            case R.id.TrimEnd:
                if (rightSide) {

                    int mod = (int)(scale*.04F);
                    // The end clamps at the sample length when going right, and is not moved left
                    // if it would reach trimStart.
                    if (trimEnd + mod < sampleCount)
                        trimEnd += mod;
                    else
                        trimEnd = sampleCount;
                } else {
                    int mod = (int)(scale*.04F);
                    if (trimEnd - mod > trimStart)
                        trimEnd -= mod;
                }
                break;
        }

        // The trim is only drawn here; applyTrim commits it to the track when the knob is
        // released.
        trimmed = trimStart != 0 || trimEnd != sampleCount;
        updateSegments();
    }

    /**
     * All buttons share one 300 ms debounce. The name field also uses this listener but has no
     * case, so its click only updates the debounce time.
     */
    @Override
    public void onClick(View v) {
        // the .3 seconds here is to prevent multiple touches
        if (System.currentTimeMillis() - lastClickTime > 300) {
            switch (v.getId()) {
                case R.id.PlayPause:
                    togglePlayback();
                    break;

                case R.id.Stop:
                    stopPlayback();
                    break;

                case R.id.Vocoder:
                    showVocoderDialog();
                break;

                case R.id.FX:
                    // The record line is put in its waiting state before the fx editor opens.
                    setSendRecWave(true);
                    showFxDialog();
                    break;

                case R.id.Save:
                    saveSample();
                    break;

                case R.id.ZoomIn:
                    zoom(true);
                    break;

                case R.id.ZoomOut:
                    zoom(false);
                    break;

                case R.id.Audible:
                    toggleAudible();
                break;

                case R.id.Sync:
                    toggleSync();
                break;
            }
            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    /**
     * Reads the title, sample key and keep flag; without arguments they stay null and false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            sampleTitle = getArguments().getString(ARG_PARAM1);
            sampleKey = getArguments().getString(ARG_PARAM2);
            keepSample = getArguments().getBoolean(ARG_PARAM3);
        }
    }

    /**
     * Builds the views and resets per-view state: zoom 2, untrimmed, playhead 0 and a new segment
     * map; the host and record track arrive later through onHostAttached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View root = inflater.inflate(R.layout.sampler_frag_layout2, container, false);
        app = ((ApplicationClass) getActivity().getApplicationContext());
        recordingFinished = false;

        zoomLevel = 2;
        autoScroll = true;

        trimmed = false;

        playhead = 0;
        // Starts the debounce window, so taps in the first 300 ms are ignored.
        lastClickTime = System.currentTimeMillis();

        segments = new HashMap<>();

        playPauseButton = root.findViewById(R.id.PlayPause);
        stopButton = root.findViewById(R.id.Stop);
        saveButton = root.findViewById(R.id.Save);
        fxButton = root.findViewById(R.id.FX);
        zoomInButton = root.findViewById(R.id.ZoomIn);
        zoomOutButton = root.findViewById(R.id.ZoomOut);
        timeText = root.findViewById(R.id.TimeText);
        trimTimeText = root.findViewById(R.id.TrimTime);
        dragHintText = root.findViewById(R.id.tvDragToTrim);
        recordLine = root.findViewById(R.id.RecordLine);
        audibleButton = root.findViewById(R.id.Audible);
        syncButton = root.findViewById(R.id.Sync);
        vocoderButton = root.findViewById(R.id.Vocoder);
        sampleNameEdit = root.findViewById(R.id.SampleName);
        trimHandleStart = root.findViewById(R.id.TrimHandleTmp1);
        trimHandleEnd = root.findViewById(R.id.TrimHandleTmp2);

        sampleNameEdit.setOnClickListener(this);
        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        fxButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        syncButton.setOnClickListener(this);
        audibleButton.setOnClickListener(this);
        vocoderButton.setOnClickListener(this);

        waveformRecycler = root.findViewById(R.id.RecyclerView);
        waveformRecycler.setHasFixedSize(true);
        // All four recyclers scroll horizontally; only the waveform gets the scroll listener that
        // mirrors its scrolls to the others.
        waveformLayoutManager = new MyLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        waveformRecycler.setLayoutManager(waveformLayoutManager);

        timelineRecycler = root.findViewById(R.id.LockedTimeLineRecyclerView);
        timelineRecycler.setHasFixedSize(true);
        timelineLayoutManager = new MyLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        timelineRecycler.setLayoutManager(timelineLayoutManager);

        trimBarRecycler = root.findViewById(R.id.TrimBar);
        trimBarRecycler.setHasFixedSize(true);
        trimBarLayoutManager = new MyLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        trimBarRecycler.setLayoutManager(trimBarLayoutManager);

        progBarRecycler = root.findViewById(R.id.ProgBarRecyclerView);
        progBarRecycler.setHasFixedSize(true);
        progBarLayoutManager = new MyLinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        progBarRecycler.setLayoutManager(progBarLayoutManager);

        waveformRecycler.addOnScrollListener(scrollListener);


        // After the first layout, when the waveform recycler has its height, the listener is told
        // once and this observer removes itself.
        waveformRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                waveformRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);  // only run once

                if (listener != null)
                    listener.onLayoutReady();
            }
        });

        // Makes sure both metronome samples are in the temporary store.
        loadMetronomeSamples();

        removing = false;
        // The main UI stays disabled while this screen is open; onDetach enables it again.
        app.setMainUiEnabled(false);
        setupNoteLenListener();

        String creditsText;
        // Credit mode -2 shows the infinity sign instead of a count.
        if (app.getUserProfile().getCreditMode() == -2) {
            creditsText = DecimalFormatSymbols.getInstance().getInfinity();
        } else {
            creditsText = Integer.toString(app.getUserProfile().getSampleCredits());
        }

        TextView credits = root.findViewById(R.id.SampleCredits);
        credits.setText(creditsText);

        sideGrip = root.findViewById(R.id.SideGrip);

        // Side grip events are passed straight to the listener when one is set.
        sideGrip.setOnSideGripListener(new SideGrip.OnSideGripListener() {
            @Override
            public void onGripOpen(boolean closed) {
                if (listener != null) {
                    listener.onSideGripOpen(closed);
                }
            }

            @Override
            public void onGripDrag(boolean dragging) {
                if (listener != null) {
                    listener.onSideGripDrag(dragging);
                }
            }

            @Override
            public void onGripClose(boolean allClosed) {
                if (listener != null) {
                    listener.onSideGripClose(allClosed);
                }
            }
        });

        return root;
    }

    /**
     * Undoes the screen's setup. It stops the watchdog, removes a remaining temporary record
     * track, resets the selected track, and drops the loop's selected track if a keep-sample
     * session was left unsaved. If the listener is still set, it also turns off sync and live
     * playback, stops the transport, restores the record line and reports cancelRecord.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        cancelTimeout();

        playing = false;

        if (host.hasTempRecTrack2())
            removeRecordTrack();

        if (selectedTrack != null)
            host.getCurrentLoop().ResetSelectedTrack();

        app.setRecordFragShowing(false);

        // cancel if requested and save not performed
        if (keepSample && !nameSaved) {
            // delete the sampler track if the user backed out
            host.getCurrentLoop().RemoveSelectedTrack();
        }

        if (listener != null) {
            host.getCurrentLoop().setSync_rec(false);
            host.getCurrentLoop().setRec_live_playback(false);
            app.stopPlayback(true);
            setSendRecWave(true);
            listener.cancelRecord();
        }

        app.setMainUiEnabled(true);

        // With the listener cleared, a later detach skips the cancel block above.
        listener = null;
    }

    /**
     * Takes a playback position in samples, updates the time label and progress bars, and scrolls
     * the waveform to follow it.
     */
    public void seekTo(int time) {
        stopPosition = time;

        // jump to the correct position in the waveform and set the time display to match ms
        float stepSamples = NativeAudioRenderer.SAMPLE_RATE * stepFrames;
        // For example, at 48000 samples per second a time of 96000 gives steps = 96000 / 23040000,
        // and the label shows steps * 480 = 2 seconds, as 0:02:00.
        float steps = time / stepSamples;

        // if we are stopping then set to the the trim start
        if (stopped)
            time = trimmed ? trimStart : 0;

        timeText.setText(formatTime(steps * stepFrames));


        float scale = getZoomScale() * NativeAudioRenderer.SAMPLE_RATE;
        float notePosition = time / scale;
        int note = (int) notePosition;
        float noteDelta = (time - note * scale) / scale;

        // A position past the last segment goes to the else branch, which resets the view to
        // segment 0.
        if (notePosition < waveformAdapter.getItemCount()) {
            // Bars are redrawn only when the in-segment fraction has changed.
            if (noteDelta != noteOffset) {
                progBarAdapter.setCurrentProgress(noteDelta, note);
                updateNoteProgress(noteDelta, note);

                WaveSectionAdapter.ProgressViewHolder vh = (WaveSectionAdapter.ProgressViewHolder) progBarRecycler.findViewHolderForAdapterPosition(currentNote);
                progBarAdapter.onBindViewHolder(vh, currentNote);

                vh = (WaveSectionAdapter.ProgressViewHolder) progBarRecycler.findViewHolderForLayoutPosition(note);
                progBarAdapter.onBindViewHolder(vh, note);
            }

            if (stopped) { // scroll to current range
                // While stopped, the waveform scrolls to 0, or, when trimmed, to segmentCount
                // times trimStart over stepSamples plus the visible span minus 4.
                int trimOffset = trimmed ? (int) (segmentCount * (trimStart / stepSamples)) + (waveformLayoutManager.findLastVisibleItemPosition() - waveformLayoutManager.findFirstVisibleItemPosition() - 4) : 0;

                waveformLayoutManager.smoothScrollToPosition(waveformRecycler, null, trimOffset);

                WaveSectionAdapter.ProgressViewHolder vh = (WaveSectionAdapter.ProgressViewHolder) progBarRecycler.findViewHolderForAdapterPosition(currentNote);
                progBarAdapter.onBindViewHolder(vh, currentNote);
            } else if (notePosition > waveformLayoutManager.findLastVisibleItemPosition() - 2 && autoScroll) { // translate to the visible offset
                int absPos = waveformLayoutManager.findLastVisibleItemPosition() - waveformLayoutManager.findFirstVisibleItemPosition() + (int) progBarAdapter.getCurrentIndex();

                int newOffset = absPos - 3;

                if (newOffset > 0)
                    waveformLayoutManager.smoothScrollToPosition(waveformRecycler, null, newOffset);
            }

            currentNote = note;
            noteOffset = noteDelta;
        } else {
            // set the up to 0 position
            if (noteOffset != 0) {
                waveformLayoutManager.smoothScrollToPosition(waveformRecycler, null, 0);
                progBarAdapter.setCurrentProgress(0, 0);
                WaveSectionAdapter.ProgressViewHolder vh = (WaveSectionAdapter.ProgressViewHolder) progBarRecycler.findViewHolderForAdapterPosition(currentNote);
                progBarAdapter.onBindViewHolder(vh, currentNote);
                vh = (WaveSectionAdapter.ProgressViewHolder) progBarRecycler.findViewHolderForLayoutPosition(0);
                progBarAdapter.onBindViewHolder(vh, 0);
                currentNote = 0;
            }
        }

        // During a take, each progress call clears the watchdog, enables the waveform and redraws
        // the current segment, so the new audio appears as it records.
        if (recording) {
            timeoutPending = false;
            waveformAdapter.setWaveEnabled(true);
            waveformAdapter.onBindViewHolder((ScrollableWaveAdapter.WaveViewHolder) waveformRecycler.findViewHolderForAdapterPosition(currentNote), currentNote);
        }
    }

    /**
     * Releasing a trim knob commits the stepped trim.
     */
    @Override
    public void onSpinReleased(View view, float value) {
        applyTrim();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * Callbacks to the screen's owner: saveSample from prepareSave and the name dialog,
     * cancelRecord from onDetach, onLayoutReady once after the first layout, onVocoderSelected
     * after a link, and the side grip events.
     */
    public interface RecordListener {
        void onVocoderSelected();

        void saveSample(String sampleKey, String sampleName);

        void onSideGripOpen(boolean closed);

        void onSideGripDrag(boolean dragging);

        void onSideGripClose(boolean allClosed);

        void cancelRecord();

        void onLayoutReady();
    }
    // Members the sequencer calls on the sampler page, under the names it calls them: the engine's
    // events move the playhead and restart the take's playback; once a finished take's record track
    // is removed the take is saved; a take set in the store resets the trim; back asks to save or
    // leave an unsaved take.
    public boolean hasMoreTracks() {
        return wasRecordingFinished();
    }

    /**
     * Starts the save and naming path in prepareSave.
     */
    public void refreshTracks() {
        prepareSave();
    }

    public void closeEditor() {
        clearRecordTrack();
    }

    /**
     * Restarts playback at the end of an event unless it was paused, stopped, recording or
     * syncing.
     */
    public void onEventFinished() {
        stopAndRestore();
    }

    public void onRecSampleSet() {
        onRecordingStarted();
    }

    /**
     * The position is in samples, as seekTo expects.
     */
    public void setEventProgress(int progress) {
        seekTo(progress);
    }

    public void refreshViews() {
        updateFxIcon();
    }

    /**
     * Returns whether saveSample accepted the take, not whether a take is running.
     */
    public boolean isRecording() {
        return wasRecordingFinished();
    }

    /**
     * True while a sample exists and the user has not chosen to leave.
     */
    public boolean isExpanded() {
        return isSampleReady();
    }

    /**
     * Shows the leave-or-save dialog, cancelling a running take first.
     */
    public void collapse() {
        onBackRequested();
    }

    public void discardTempTrack() {
        removeRecordTrack();
    }
}
