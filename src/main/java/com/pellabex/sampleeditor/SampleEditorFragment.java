/*
 * Edits the audio sample behind the project's selected track. The sample is shown as a row of
 * fixed-length time blocks, and the user can seek, trim, set loop points and a cross fade, map
 * piano keys to positions in the sample, and run background jobs: noise reduction, BPM detection,
 * MIDI conversion and key map auto-fill. Four horizontal lists (wave, time line, trim bar,
 * progress) share one map of SampleBlock objects keyed by block index. refreshEditor rebuilds that
 * map and all four adapters after zoom, trim, loop or key map changes, and the wave list's scroll
 * listener drags the other three lists along with it. Playback runs through live events on the
 * track, and refreshEditorPlayhead turns a sample position into block progress. bindProject has to
 * run after onCreateView, because it writes into the views and calls refreshEditor.
 */
package com.pellabex.sampleeditor;

import app.autosave.RecordingSaveTask;
import app.fx.FxController;
import app.ui.SampleIdGenerator;
import app.tasks.CoroutineAsyncTask;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.dialogs.AdjustLoopPointDialog2;
import com.pellabex.dialogs.LoadingDialogHelper;
import com.pellabex.dialogs.OptionListDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.LivePianoFragment;
import com.pellabex.grouploop.LockedProgBarRecyclerView;
import com.pellabex.grouploop.LockedRecyclerView;
import com.pellabex.grouploop.MyLinearLayoutManager;
import com.pellabex.grouploop.NoteLengthsFragment;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.KeyMapHolder;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SampleInstrument;
import com.pellabex.lib.audio.nativeaudio.SampleManager;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import dialogs.GoodDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static androidx.core.content.ContextCompat.getColor;
import static androidx.core.content.ContextCompat.getDrawable;
import static com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants.INSTR_SAMPLE;
import static com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants.INSTR_SCALED;
import static com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants.INSTR_TRISOC;
import static com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants.MAX_KEY_MAPSIZE;
import static com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants.SYNTH_TRK;
import static com.pellabex.lib.audio.renderer.NativeAudioRenderer.SAMPLE_RATE;

/**
 * Acts as the click listener for every button and text view wired in onCreateView. It also acts as
 * the control listener for the cross fade knob; only that knob's callbacks do any work.
 */
public class SampleEditorFragment extends Fragment implements View.OnClickListener, BaseControlView.OnBaseControlListener
{
    private final String TAG = "SampleEditorFrag";

    private RecyclerView waveRecycler;
    private LockedRecyclerView timeLineRecycler;
    private LockedRecyclerView trimBarRecycler;
    private LockedProgBarRecyclerView progBarRecycler;

    // control views
    private ImageView playPauseButton;
    private ImageView stopButton;
    private ImageView rewindButton;
    private ImageView pianoButton;
    private ImageView moreOptionsButton;
    private ImageView playHeadView;

    private ImageView loopPlayButton;

    private ImageView zoomInButton;
    private ImageView zoomOutButton;

    private WaveformAdapter waveAdapter;

    private TimeLineAdapter timeLineAdapter;

    private ProgressBlockAdapter progressAdapter;
    private TrimBarAdapter trimBarAdapter;

    private MyLinearLayoutManager waveLayoutManager;
    private MyLinearLayoutManager timeLineLayoutManager;
    private MyLinearLayoutManager progBarLayoutManager;
    private MyLinearLayoutManager trimBarLayoutManager;

    private RecyclerView keyMapRecycler;
    private KeyMapListAdapter keyMapAdapter;
    private MyLinearLayoutManager keyMapLayoutManager;

    private ApplicationClass app;


    private View blocker;

    private TextView timeText;
    private TextView dragToTrimText;
    private TextView trimStartTimeText;
    private TextView trimEndTimeText;
    private TextView removeExcessText;
    private TextView removeSelectedText;


    private View trimHandleLeft;
    private View trimHandleRight;

    // Edit knobs
    private SingleKnob2 crossFadeKnob;

    private ImageView eraseKeyMapsButton;

    private EditText sampleNameEdit;

    private TextView bpmText;
    private TextView crossFadeText;

    // Loop point start and end times
    private TextView loopEndText;
    private TextView loopStartText;

    private int zoomLevel;
    private float baseZoomSeconds; // computed from the sample length, -1 when fixed zoom steps are used
    /**
     * Index of the block holding the playhead. seekToBlock, refreshEditorPlayhead, applyTrim,
     * refreshEditor and updateBlockProgress all rewrite it.
     */
    private int currentBlock;
    /**
     * Playhead position inside currentBlock as a fraction of one block, normally from 0 up to just
     * under 1.
     */
    private float blockOffset;
    /**
     * True while the wave list is not scrolling. Automatic follow-scrolling during playback waits
     * for this so it does not fight a user's fling.
     */
    private boolean scrollIdle;
    /**
     * Sparse map of block index to SampleBlock. A block is created only when it carries a key
     * marker, loop mark, trim range or playhead progress, so absent indices are plain blocks.
     * refreshEditor clears and refills it.
     */
    private Map<Integer, SampleBlock> blocks;
    /**
     * Number of blocks the lists show. refreshEditor sets it to the displayed duration divided by
     * blockSeconds, plus one.
     */
    private int blockCount;
    /**
     * Length of one block in seconds at the zoom level refreshEditor last used. Other methods call
     * zoomSeconds(zoomLevel) directly; the two agree as long as refreshEditor ran after the last
     * zoom change.
     */
    private float blockSeconds;
    private boolean trimmed;
    /**
     * Playhead position in samples. Seeks, trims and loop edits start from here, and playback
     * starts here when there is no resume point.
     */
    private int playPosition;
    /**
     * Last position passed to refreshEditorPlayhead. togglePlayback copies it into resumeSample
     * when the user pauses.
     */
    private int lastPlayPosition;
    private int resumeSample = -1; // where we resume from after a pause
    private boolean playing = false;
    /**
     * While true, refreshEditorPlayhead draws playPosition instead of the position it is given, so
     * the head stays where the user left it.
     */
    private boolean stopped = false;
    private boolean pausedByUser = false;
    /**
     * Trim range in samples. resetTrim sets it to 0 and the sample length; the drag handlers and
     * applyTrim clamp it into that range.
     */
    private int trimStart;
    private int trimEnd;
    /**
     * Mute and hold state of the track before editing. bindProject saves them and then clears
     * both; onDetach puts them back. The loop point setters clear wasHold so hold stays off
     * afterwards.
     */
    private boolean wasMuted = false;
    private boolean wasHold = false;
    /**
     * Set while the piano is open to pick the key for a new key map rather than to play the
     * sample.
     */
    private boolean pianoMode = false;
    private boolean followPlayhead = false;
    /**
     * Id of the sample in use before remove excess or remove selected made a trimmed clone. It is
     * non-null while the restore button can bring that sample back.
     */
    private String originalSampleId;
    /**
     * Id of the sample in use before noise reduction made a clone. onDetach passes it to
     * discardSecondarySample.
     */
    private String secondarySampleId;
    /**
     * Id of the sample currently shown and played. It comes from the fragment arguments and is
     * replaced by each clone the editing methods create.
     */
    private String sampleId;
    private TrackNative track;

    /**
     * Key map picked for a new key. While set, the piano's key pick changes this map's frequency
     * instead of adding a map.
     */
    private KeyMapHolder selectedKeyMap; // for remapping a key map

    private long lastSwitchTime = 0;
    private final int tickSize = 480;
    /**
     * Backing list of the key map adapter. It may end with one null entry that stands for an empty
     * slot. That entry is only appended while the size is under MAX_KEY_MAPSIZE, so a full list
     * has no null.
     */
    private List<KeyMapHolder> keyMaps;
    private GroupHandler project;
    private SharedPreferences prefs;

    /**
     * Key index used for the editor's own seek events, and refused as a key map target in
     * onKeyPicked.
     */
    private final int a4Key = 39;

    /**
     * When true, stopThenPlay starts playback again right after stopping.
     */
    private boolean loopMode = false;
    private String originalSampleName;

    /**
     * Time of the last handled click. The zoom buttons ignore taps that arrive within 300 ms of
     * it.
     */
    private long lastClickTime;

    private EditorListener editorListener;

    private String argParam1;

    public SampleEditorFragment()
    {
    }

    // keeps the time line, trim bar and progress bar scrolled along with the wave
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
    {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Keeps scrollIdle current; refreshEditorPlayhead reads it before it starts its own
            // smooth scroll.
            scrollIdle = newState == RecyclerView.SCROLL_STATE_IDLE;

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Applies the same pixel delta to the time line, trim bar and progress lists so they
            // stay lined up with the wave. A delta is only passed on while the wave list has at
            // least one child laid out.
            super.onScrolled(recyclerView, dx, dy);
            View top_child = recyclerView.getChildAt(0);
            if (top_child != null) {
                timeLineRecycler.scrollBy(dx, dy);
                trimBarRecycler.scrollBy(dx, dy);
                progBarRecycler.scrollBy(dx, dy);
            }
        }
    };

    /**
     * Builds a fresh key map list and adapter and wires every row action. It needs keyMapRecycler
     * from onCreateView. bindProject calls it and then fills keyMaps, so calling it again drops
     * the entries loaded before.
     */
    private void setupKeyMapAdapter()
    {
        keyMaps = new ArrayList<>();
        keyMapAdapter = new KeyMapListAdapter(getActivity(), keyMaps);
        keyMapAdapter.setListener(new KeyMapListAdapter.KeyMapActionListener() {

            // Go to this key sample
            @Override
            public void onGoTo(int position) {
                vibrateTouch();
                // Seeks the playhead to the start time of the tapped key map.
                seekToTime(keyMaps.get(position).GetKeyTime());
            }

            @Override
            public void onEditKey(int position) {
                KeyMapHolder keyMapHolder = keyMaps.get(position);
                editKeyMap(keyMapHolder);
            }

            // Set Start position
            @Override
            public void onSetStart(int position) {
                vibrateTouch();
                final KeyMapHolder keyMap = keyMaps.get(position);
                DialogHelper.showOptionsDialog(getActivity(), getString(R.string.key_map_start_position),
                    getString(R.string.set), new DialogHelper.ResultListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {
                            // An end sample of -1 means the key map has no end set, so any start
                            // passes. Otherwise the playhead has to sit strictly before the end,
                            // or a message is shown and nothing changes.
                            if (keyMap.getEndSample() != -1) {
                                if (playPosition >= keyMap.getEndSample()) {
                                    DialogHelper.showMessage(getActivity(), getString(R.string.key_map_start_wrong), Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            // The new start is the current playhead, not a time typed in. After
                            // storing it, the list and blocks are redrawn and the change is
                            // autosaved under a set-key-map label.
                            project.getSampleInstrument().SetKeyMapStartSample(keyMap.GetKeyIndex(), playPosition);
                            keyMapAdapter.notifyDataSetChanged();
                            refreshEditor(false);
                            project.autoSave(getActivity(), false, getString(R.string.set) + " " +
                                    getString(R.string.key_map), true, false);
                            // the times have changed, so clear the event cache
                            TrackNative lastTrack = project.getSelectedTrack();
                            if (lastTrack != null) {
                                lastTrack.ClearEventsCache();
                            }
                        }
                    });
            }

            // set end position
            @Override
            public void onSetEnd(int position) {
                vibrateTouch();
                final KeyMapHolder keyMap = keyMaps.get(position);
                DialogHelper.showChoiceDialog(getActivity(), getString(R.string.key_map_end_position),
                        getString(R.string.set),
                        getString(R.string.end),

                        new DialogHelper.ExtendedResultListener() {
                            @Override
                            public void onCancel()
                            {

                            }

                            // This button stores -1 as the end sample, the same value onSetStart
                            // treats as no end set, and then redraws, saves and clears the event
                            // cache.
                            @Override
                            public void onConfirm()
                            {
                                // SET TO END
                                project.getSampleInstrument().SetKeyMapEndSample(keyMap.GetKeyIndex(), -1);

                                keyMapAdapter.notifyDataSetChanged();
                                refreshEditor(false);
                                project.autoSave(getActivity(), false, getString(R.string.set) + " " +
                                        getString(R.string.key_map), true, false);
                                // the times have changed, so clear the event cache
                                TrackNative lastTrack = project.getSelectedTrack();
                                if (lastTrack != null) {
                                    lastTrack.ClearEventsCache();
                                }
                            }
                            @Override
                            public void onNeutral()
                            {
                                // JUST SET IT

                                if (playPosition <= keyMap.getStartSample()) {
                                    DialogHelper.showMessage(getActivity(), getString(R.string.key_map_end_wrong), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                project.getSampleInstrument().SetKeyMapEndSample(keyMap.GetKeyIndex(), playPosition);

                                keyMapAdapter.notifyDataSetChanged();
                                refreshEditor(false);
                                project.autoSave(getActivity(), false, getString(R.string.set) + " " +
                                        getString(R.string.key_map), true, false);
                                // the times have changed, so clear the event cache
                                TrackNative lastTrack = project.getSelectedTrack();
                                if (lastTrack != null) {
                                    lastTrack.ClearEventsCache();
                                }

                            }
                        });
            }

            // delete
            @Override
            public void onDelete(int position) {
                vibrateTouch();

                final KeyMapHolder keyMap = keyMaps.get(position);
                String keyName = NativeAudioEngine.noteIndexToNoteCaps(keyMap.GetKeyIndex());
                String timeString = formatSeconds(keyMap.GetKeyTime());
                String message = keyName + "  " + "@" + "  " + timeString + " ?";
                GoodDialog dialog = new GoodDialog(getActivity(),
                        getString(R.string.delete), message,
                        true, true,
                        getString(R.string.cancel),
                        getString(R.string.delete));
                dialog.setActionListener(new GoodDialog.ActionListener() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onConfirm() {
                        // The row is removed from the list first and then from the instrument by
                        // key index. position is the index the adapter reported when the row was
                        // tapped.
                        keyMaps.remove(position);
                        project.getSelectedTrack().GetSampleInstrument().RemoveKeyMap(keyMap.GetKeyIndex());
                        // If the list was full, it had no null slot; once a map is removed, a null
                        // slot is added back so a new key can be picked.
                        if (keyMaps.size() > 0 && keyMaps.get(keyMaps.size() - 1) != null)
                        {
                            keyMaps.add(null);
                        }
                        // Colours are handed out again by position among the real entries, so the
                        // maps after the deleted one each move down one colour.
                        updateKeyMapColors();

                        keyMapAdapter.notifyDataSetChanged();
                        // Strips the deleted key's markers from every block. The iterator's remove
                        // lets markers be dropped while the list is being walked.
                        for (Map.Entry<Integer, SampleBlock> entry : blocks.entrySet()) {
                            SampleBlock tmp_block = entry.getValue();
                            List<KeyMarker> markers = tmp_block.getMarkers();
                            if (markers != null) {
                                Iterator<KeyMarker> markerIterator = markers.iterator();
                                while (markerIterator.hasNext()) {
                                    KeyMarker k = markerIterator.next();
                                    if (k.keyIndex == keyMap.GetKeyIndex()) {
                                        markerIterator.remove();
                                    }
                                }
                            }
                        }
                        project.autoSave(getActivity(), false, getString(R.string.remove) + " " +
                                getString(R.string.key_map), true, false);

                        refreshEditor(false);
                    }
                });



            }

            // pick keys
            @Override
            public void onPickKeys()
            {
                enterKeyMapMode();
            }

            @Override
            public void onAutoFill()
            {
                // Auto-fill runs on a background task, and the list is reloaded from the
                // instrument when it finishes.
                new AutoFillKeyMapTask().executeOnExecutor(false);

            }
        });

        keyMapRecycler.setAdapter(keyMapAdapter);

    }


    /**
     * Moves the playhead to a fraction of a block. seek_block is the block index and offset the
     * fraction 0 to 1. For example, with 1 s blocks and an assumed rate of 48000, block 3 and
     * offset 0.25 give playPosition 156000. The method updates the engine, the progress bar and
     * the time text, and moves block highlights and progress from the old position to the new one.
     */
    private void seekToBlock(int seek_block, float offset)
    {


        float block_sec = zoomSeconds(zoomLevel);
        int lastPosition = playPosition;

        float block_time = block_sec * SAMPLE_RATE;
        playPosition = (int) (block_time * seek_block + (offset * block_time));
        // Clears any pause point, so the next play starts from the new position rather than where
        // playback was paused.
        resumeSample = -1;
        // Tells the track to continue its live event for a4Key from the new sample position.
        track.SkipToHereOnLiveEvent(a4Key, playPosition);

        // The block and fraction are worked out again from the rounded sample position, so the
        // progress bar matches what the engine will play.
        int currentBlock = (int) (playPosition / block_time);
        float sampleOffset = playPosition - (currentBlock * block_time);
        float progOffset = (sampleOffset) / block_time;

        progressAdapter.setProgressAt(progOffset, currentBlock);
        updateBlockProgress(progOffset, currentBlock);

        this.currentBlock = currentBlock;
        blockOffset = progOffset;
        timeText.setText(formatTimeLong(NativeAudioEngine.sampleCountToTime(playPosition)));

        // Turns off the highlight on the block the old position was in and on the block after it,
        // since a playhead can mark two neighbouring blocks.
        int prev_num = (int) (NativeAudioEngine.sampleCountToTime(lastPosition) / blockSeconds);
        SampleBlock sampleBlock = blocks.get(prev_num);
        if (sampleBlock != null) {
            sampleBlock.setHighlighted(false);
            if (prev_num < blockCount - 1) {
                sampleBlock = blocks.get(prev_num + 1);
                if (sampleBlock != null) {
                    sampleBlock.setHighlighted(false);
                }

            }
        }

        sampleBlock = blocks.get(seek_block);
        if (sampleBlock == null) {
            // Creates the target block when it is missing, spanning [seek_block, seek_block + 1)
            // times blockSeconds in seconds.
            sampleBlock = new SampleBlock(blockSeconds * seek_block, blockSeconds * (seek_block + 1));
            blocks.put(seek_block, sampleBlock);
        }

        sampleBlock.setProgress(offset);

        // The following block also gets a progress, which is negative because the head lies before
        // its start. For example, a head at 3.25 s with 1 s blocks gives block 4 a progress of
        // (3.25 - 4) / 1 = -0.75.
        if (seek_block < blockCount - 1) {
            float play_head_sec = NativeAudioEngine.sampleCountToTime(playPosition);
            sampleBlock = blocks.get(seek_block + 1);
            if (sampleBlock == null) {
                sampleBlock = new SampleBlock(blockSeconds * (seek_block + 1), blockSeconds * (seek_block + 2));
                blocks.put(seek_block + 1, sampleBlock);
            }

            float block_len = sampleBlock.getEnd() - sampleBlock.getStart();
            float adjusted_start = play_head_sec - sampleBlock.getStart();
            float new_progress = adjusted_start / block_len;
            sampleBlock.setProgress(new_progress);
        }

        refreshTimeLine();
        refreshProgress();
    }

    /**
     * Splits a time in seconds into a block index and a fraction, then seeks there. For example,
     * 2.5 s with 1 s blocks gives block 2 and fraction 0.5.
     */
    private void seekToTime(float seek_sec) {
        int seek_samples = NativeAudioEngine.timeToSampleCount(seek_sec);

        float block_sec = zoomSeconds(zoomLevel);
        float block_time = block_sec * SAMPLE_RATE;

        int seek_block = (int) (seek_samples / block_time);
        // The block length in samples is cut to an int before the modulo, so the fraction comes
        // from whole samples.
        int sample_mod = (int) block_time;
        int modded_samps = seek_samples % sample_mod;
        float offset = modded_samps / block_time;

        seekToBlock(seek_block, offset);
    }

    /**
     * Gives a short haptic tick unless the PrefVibOnTouch preference is false; the preference
     * defaults to on. Android 8.0 and later use a 25 ms one-shot effect at amplitude 200, and
     * older versions use a plain 30 ms vibration.
     */
    private void vibrateTouch()
    {
        if (!prefs.getBoolean("PrefVibOnTouch", true))
            return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            ((Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(25, 200));
        }
        else
        {
            ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
    }

    /**
     * Changes zoomLevel by one step within 0 to 10 and scales currentBlock so the same moment
     * stays in view. Higher levels mean shorter blocks. The editor is rebuilt only when the level
     * actually changed.
     */
    private void zoom(boolean zoomIn) {
        if (!JNISampleManager.hasSample(sampleId))
            return;

        int lastZoomLevel = zoomLevel;

        if (zoomIn) {
            if (zoomLevel + 1 >= 10)
                return;

            float newSeconds = zoomSeconds(zoomLevel + 1);
            int sampleLength = JNISampleManager.getSampleLength(sampleId);
            float maxDurationSeconds = NativeAudioEngine.sampleCountToTime(sampleLength);

            // refuse a zoom level that would need too many blocks
            if (maxDurationSeconds / newSeconds > 4.0E6f) {
                DialogHelper.showMessage(getActivity(), getString(R.string.max), Toast.LENGTH_LONG).show();
                return;
            }
            if (zoomLevel < 10)
                zoomLevel++;

            // keep the block index at the same time for the new block size
            if (baseZoomSeconds != -1)
                currentBlock *= 2;
            else switch (zoomLevel) {
                case 4:
                    currentBlock *= 5;
                    break;

                case 5:
                    currentBlock *= 2;
                    break;

                case 6:
                    currentBlock *= 5;
                    break;

                case 7:
                    currentBlock *= 2;
                    break;

                case 8:
                    currentBlock *= 5;

                    break;
                case 9:
                    currentBlock *= 2;
                    break;

                case 10:
                    currentBlock *= 5;
                    break;

                case 1:
                    currentBlock *= 2;
                    break;

                case 2:
                    currentBlock *= 5;
                    break;

                case 3:
                    currentBlock *= 2;
                    break;

            }


        } else {
            // Level 0 is the widest zoom, so zooming out from there does nothing.
            if (zoomLevel - 1 < 0)
                return;

            if (zoomLevel > 0)
                zoomLevel--;

            // Zooming out divides by the same ratios, and integer division keeps the block that
            // holds the moment. For example, block 7 at 0.1 s (0.7 s) becomes block 7 / 5 = 1 at
            // 0.5 s, which covers 0.5 to 1.0 s.
            if (baseZoomSeconds != -1)
                currentBlock /= 2;
            else switch (zoomLevel) {
                case 4:
                    currentBlock /= 2;
                    break;

                case 5:
                    currentBlock /= 5;
                    break;

                case 6:
                    currentBlock /= 2;
                    break;

                case 7:
                    currentBlock /= 5;
                    break;

                case 8:
                    currentBlock /= 2;
                    break;

                case 9:
                    currentBlock /= 5;
                    break;

                case 1:
                    currentBlock /= 5;
                    break;

                case 2:
                    currentBlock /= 2;
                    break;

                case 3:
                    currentBlock /= 5;
                    break;

                case 0:
                    currentBlock /= 2;
                    break;

            }
        }

        if (lastZoomLevel != zoomLevel)
            refreshEditor(false);

    }


    /**
     * Formats seconds as minutes:seconds:hundredths. For example, 75.456 s gives 75456 ms, then 1
     * minute, 15 seconds and 45 hundredths, shown as "1:15:45".
     */
    private String formatTimeLong(float seconds)
    {
        int mils = (int)(seconds * 1000);
        int mins = mils / 60000;
        int secs = (mils / 1000) % 60;
        int frames = (int)(((mils / 1000.0f) % 1) * 100);
        return String.format("%d:%02d:%02d", mins, secs, frames);
    }

    /**
     * Opens the FX screen for the edited track's FX channel. A NoteLengthsFragment, if one is
     * present when the screen opens, is told about resets and mode changes. The lookup happens
     * once, so a fragment added later is not notified.
     */
    private void openFxEditor()
    {
        FxController fxController = new FxController(getActivity(), app.getSessionSettings(), project, 2, project.getSelectedTrack().getFxChannel());
        fxController.showFxFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        NoteLengthsFragment noteLengthsFragment = (NoteLengthsFragment) fm.findFragmentByTag("NoteLenFragTag");

        fxController.setCallback(new FxController.FxCallback() {

            @Override
            public void onReset() {

                if (noteLengthsFragment != null) {
                    noteLengthsFragment.onFxClosed();
                }
            }

            @Override
            public void onModeChanged(int option) {

                if (noteLengthsFragment != null)
                {
                    noteLengthsFragment.onFxChanged();
                }
            }
        });


    }


    /**
     * Below a minute the text is seconds with four decimals, such as "12.3456 sec". From a minute
     * up it is m:ss, so 125.7 s becomes "2:05".
     */
    private String formatSeconds(float seconds) {
        if (seconds < 60.0f) {
            return String.format("%.4f", seconds) + " sec";
        } else {
            float milliseconds = 1000.0f * seconds;
            int minutes = (int) (milliseconds / 60000.0f);
            int seconds_remaining = (int) ((milliseconds / 1000.0f) % 60);
            return String.format("%d:%02d", minutes, seconds_remaining);
        }
    }

    /**
     * Key maps exist only for sample and scaled instruments; for any other instrument this does
     * nothing.
     */
    private void enterKeyMapMode() {
        if (track.getInstr_code() != INSTR_SAMPLE && track.getInstr_code() != INSTR_SCALED)
            return;

        pianoMode = true;
        openSynthPiano(); // launch piano in key map mode
    }

    /**
     * With no loop end set (end time -1), asks for confirmation and sets the end at the playhead.
     * Otherwise it opens the adjust dialog, whose callbacks redraw the loop marks, update the
     * cross fade and save.
     */
    private void adjustLoopEnd() {

        final SampleInstrument sampleInstrument = project.getSampleInstrument();
        if (sampleInstrument.GetLoopPointEndTime() == -1.0f)
        {
            DialogHelper.showOptionsDialog(getActivity(), getString(R.string.loop_pt_end),
                    getString(R.string.set), new DialogHelper.ResultListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                            setLoopEndAtPlayhead(sampleInstrument);
                        }
                    });
        }
        else
        {
            vibrateTouch();
            new AdjustLoopPointDialog2(getActivity(), sampleInstrument, sampleId, false,
                    new AdjustLoopPointDialog2.LoopPointListener() {
                        @Override
                        public void onLoopPointChanged(float value) {

                            loopEndText.setText(String.format("%.3f", sampleInstrument.GetLoopPointEndTime()));

                            // Clears the end mark from the block holding the new time and from
                            // both neighbours. It then sets the mark in the holding block and in
                            // the one before it, where the fraction goes above 1. For example, 3.4
                            // s with 1 s blocks gives block 3 a fraction of 0.4 and block 2 a
                            // fraction of 1.4.
                            int loopBlock = (int)(value / blockSeconds);
                            SampleBlock loopSampBlock2 = blocks.get(loopBlock);
                            SampleBlock loopSampBlock = blocks.get(loopBlock - 1);
                            SampleBlock loopSampBlock3 = blocks.get(loopBlock + 1);
                            if (loopSampBlock2 != null)
                                loopSampBlock2.setLoopEnd(-1.0f);
                            if (loopSampBlock != null)
                                loopSampBlock.setLoopEnd(-1.0f);
                            if (loopSampBlock3 != null)
                                loopSampBlock3.setLoopEnd(-1.0f);

                            loopSampBlock = blocks.get(loopBlock);
                            if (loopSampBlock == null) {
                                loopSampBlock = new SampleBlock(blockSeconds * loopBlock, blockSeconds * (loopBlock + 1));
                                blocks.put(loopBlock, loopSampBlock);
                            }
                            float distToSet = value - loopBlock * blockSeconds;
                            loopSampBlock.setLoopEnd(distToSet / blockSeconds);

                            if (loopBlock > 0) {
                                loopSampBlock = blocks.get(loopBlock - 1);
                                if (loopSampBlock == null) {
                                    loopSampBlock = new SampleBlock(blockSeconds * ((float)loopBlock - 1.0f), blockSeconds * (loopBlock));
                                    blocks.put(loopBlock - 1, loopSampBlock);
                                }
                                distToSet = value - (loopBlock - 1) * blockSeconds;
                                loopSampBlock.setLoopEnd(distToSet / blockSeconds);
                            }
                            // A positive cross fade is set again after the loop point moves, and
                            // the sample count the instrument returns is shown in seconds.
                            float crossFadeValue = sampleInstrument.GetLoopPointCrossFade();
                            if (crossFadeValue > 0)
                            {
                                int newCrossVal = sampleInstrument.SetLoopPointCrossFade(crossFadeValue);
                                float newtime = NativeAudioEngine.sampleCountToTime(newCrossVal);
                                crossFadeText.setText(String.format("%.3f", newtime) + " sec");
                            }
                            refreshWaveform();
                        }

                        @Override
                        public void onLoopPointRemoved() {
                            // Removing the end point stores -1, clears the three loop labels and
                            // sets the knob to 0 before the editor is rebuilt and saved.
                            sampleInstrument.SetLoopPointEndSample(-1);
                            loopEndText.setText("--");
                            crossFadeText.setText("--");
                            crossFadeKnob.setValue(0);
                            refreshEditor(false);
                            project.autoSave(getActivity(), true, getString(R.string.remove) + " " +
                                    getString(R.string.loop_point), true, false);

                        }

                        @Override
                        public void onDismiss(boolean moved)
                        {
                            // Saves under an add-loop-point label when the dialog closes with
                            // moved false; with moved true no save happens here.
                            if (!moved)
                                project.autoSave(getActivity(), true, getString(R.string.add) + " " +
                                        getString(R.string.loop_point), true, false);
                        }
            });


        }


    }

    /**
     * Same as adjustLoopEnd but for the loop start. If a start exists, the playhead first seeks to
     * it so the dialog opens at that point.
     */
    private void adjustLoopStart() {
        final SampleInstrument sampleInstrument = project.getSampleInstrument();

        if (sampleInstrument.GetLoopPointStartTime() == -1.0f) {
            DialogHelper.showOptionsDialog(getActivity(), getString(R.string.loop_pt_start),
                    getString(R.string.set), new DialogHelper.ResultListener() {
                        @Override
                        public void onCancel() {

                        }

                        @Override
                        public void onConfirm() {

                            setLoopStartAtPlayhead(sampleInstrument);
                        }
                    });

        } else {

            vibrateTouch();

            seekToTime(sampleInstrument.GetLoopPointStartTime());

            new AdjustLoopPointDialog2(getActivity(), sampleInstrument, sampleId, true,
                     new AdjustLoopPointDialog2.LoopPointListener() {
                         @Override
                         public void onLoopPointChanged(float value) {

                             loopStartText.setText(String.format("%.3f", value));
                             // The displayed length is at least 18 blocks, the same floor
                             // refreshEditor uses. The following block is only marked while this
                             // block starts inside that length.
                             float totalTimeLength = NativeAudioEngine.sampleCountToTime(JNISampleManager.getSampleLength(sampleId));
                             float blocklen = blockSeconds * 18.0f;
                             totalTimeLength = Math.max(totalTimeLength, blocklen);
                             // Marks the start in its block and in the next one, which gets a
                             // negative fraction. For example, 3.4 s with 1 s blocks gives block 3
                             // a fraction of 0.4 and block 4 a fraction of -0.6.
                             int loopBlock = (int)(value / blockSeconds);
                             SampleBlock loopSampBlock2 = blocks.get(loopBlock);
                             SampleBlock loopSampBlock = blocks.get(loopBlock + 1);
                             SampleBlock loopSampBlock3 = blocks.get(loopBlock - 1);
                             if (loopSampBlock2 != null)
                                 loopSampBlock2.setLoopStart(-1.0f);
                             if (loopSampBlock != null)
                                 loopSampBlock.setLoopStart(-1.0f);
                             if (loopSampBlock3 != null)
                                 loopSampBlock3.setLoopStart(-1.0f);

                             loopSampBlock = blocks.get(loopBlock);
                             if (loopSampBlock == null)
                             {
                                 loopSampBlock = new SampleBlock(blockSeconds * loopBlock, blockSeconds * (loopBlock + 1));
                                 blocks.put(loopBlock, loopSampBlock);
                             }
                             float distToSet = value - loopBlock * blockSeconds;
                             loopSampBlock.setLoopStart(distToSet / blockSeconds);

                             if (blockSeconds * loopBlock < totalTimeLength)
                             {
                                 loopSampBlock = blocks.get(loopBlock + 1);
                                 if (loopSampBlock == null) {
                                     loopSampBlock = new SampleBlock(blockSeconds * ((float)loopBlock + 1.0f), blockSeconds * (loopBlock + 2));
                                     blocks.put(loopBlock + 1, loopSampBlock);
                                 }
                                 distToSet = value - (loopBlock + 1) * blockSeconds;
                                 loopSampBlock.setLoopStart(distToSet / blockSeconds);
                             }

                             float crossFadeValue = sampleInstrument.GetLoopPointCrossFade();
                             new StringBuilder().append("Search22244 x fade value = ").append(crossFadeValue);
                             if (crossFadeValue > 0)
                             {
                                 int newCrossVal = sampleInstrument.SetLoopPointCrossFade(crossFadeValue);
                                 float newtime = NativeAudioEngine.sampleCountToTime(newCrossVal);
                                 crossFadeText.setText(String.format("%.3f", newtime) + " sec");
                             }
                             refreshWaveform();
                         }

                         @Override
                         public void onLoopPointRemoved() {
                             sampleInstrument.SetLoopPointStartSample(-1);
                             loopStartText.setText("--");
                             crossFadeText.setText("--");
                             crossFadeKnob.setValue(0);
                             refreshEditor(false);
                             project.autoSave(getActivity(), true, getString(R.string.remove) + " " +
                                     getString(R.string.loop_point), true, false);

                         }

                         @Override
                         public void onDismiss(boolean moved)
                         {
                             if (!moved)
                                 project.autoSave(getActivity(), true, getString(R.string.add) + " " +
                                         getString(R.string.loop_point), true, false);
                         }
                    });

        }
    }


    /**
     * Builds the option list from two parallel lists: labels and icons. The switch below picks an
     * action by position, so the order of the adds has to match the cases. Scaled instruments only
     * get the first three entries, and noise reduction, case 5, is only added for recorded tracks.
     */
    private void showMoreOptions()
    {
        final List<String> values = new ArrayList<>();
        final List<Integer> icons = new ArrayList<>();

        values.add("FX");
        values.add(getString(R.string.loop));
        values.add(getString(R.string.follow_playhead));

        // Each icon uses its selected variant when the option is on: the FX channel has
        // processors, loop mode is on, or the view follows the playhead.
        icons.add(track.getFxChannel().hasProcessors() ? R.drawable.fx_icon_sel_shadow : R.drawable.fx_icon_flat_shadow);

        icons.add(loopMode ? R.drawable.infinity_icon_sel : R.drawable.infinity_icon);
        icons.add(followPlayhead ? R.drawable.scroll_icon_sel : R.drawable.scroll_icon);

        if (track.getInstr_code() != INSTR_SCALED)
        {
            values.add(getString(R.string.calc_bpm));
            values.add(getString(R.string.convert_to_midi));

            if (track.getIsRec())
                values.add(getString(R.string.reduce_noise));

            icons.add(R.drawable.metronome_icon);
            icons.add(R.drawable.attatch_midi_icon);
            if (track.getIsRec())
                icons.add(R.drawable.noise_wave);
        }

        new OptionListDialog(getActivity(), values, icons, new OptionListDialog.OptionSelectListener() {
            @Override
            public void onOptionSelected(int position, String item) {
                switch (position) {

                    case 0: // FX
                        openFxEditor();
                        break;
                    case 1:
                        // Loop mode only toggles the loop button's visibility here; stopThenPlay
                        // reads the flag.
                        loopMode = !loopMode;
                        if (loopMode)
                            loopPlayButton.setVisibility(View.VISIBLE);
                        else
                            loopPlayButton.setVisibility(View.GONE);
                        break;

                    case 2:
                        // Follow mode shows the playhead view, and refreshEditorPlayhead only
                        // smooth-scrolls while the flag is on.
                        followPlayhead = !followPlayhead;
                        if (followPlayhead)
                            playHeadView.setVisibility(View.VISIBLE);
                        else
                            playHeadView.setVisibility(View.GONE);
                        break;
                    case 3:
                        new BpmDetectTask().executeOnExecutor(false);
                        break;

                    case 4:
                        new GoodDialog(getActivity(), getString(R.string.convert_to_midi),
                                getString(R.string.experimental_feature), true,
                                true, getString(R.string.cancel), getString(R.string.convert),
                                false, getColor(getActivity(), R.color.new_white),
                                getColor(getActivity(), R.color.lightgreen))
                                .setActionListener(new GoodDialog.ActionListener() {
                                    @Override
                                    public void onCancel() {

                                    }

                                    @Override
                                    public void onConfirm() {
                                        // Conversion first adds a synth track to receive the
                                        // notes. When the track limit stops that, createSynthTrack
                                        // returns null and no task runs.
                                        TrackNative midiTrack = createSynthTrack();
                                        if (midiTrack != null)
                                            new MidiExportTask(midiTrack).executeOnExecutor(false);
                                    }
                                });
                        break;

                    case 5:
                        new ReduceNoiseTask().executeOnExecutor(false);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onCanceled() {

            }
        });
    }

    /**
     * Adds a synth track with a fixed instrument code and settings, then moves it to the index
     * right after the edited track. At 12 or more tracks it shows a message and returns null.
     */
    private TrackNative createSynthTrack()
    {
        if (project.getTrackCount() >= 12)
        {
            DialogHelper.showMessage(getActivity(), getString(R.string.thats_enough_tracks), Toast.LENGTH_LONG).show();
            return null;

        }
        TrackNative newTrack = project.createNewTrack2();

        newTrack.setTrack_type(SYNTH_TRK);
        newTrack.setInstr_code(INSTR_TRISOC);
        newTrack.SetSampleName("Troiscillator");
        newTrack.setIsMissing(false);
        newTrack.setInstrType(2);

        newTrack.setHold(false);

        newTrack.setSampleId(Long.toString(INSTR_TRISOC));
        newTrack.setSampSku("Free");

        newTrack.getSound_sculper().SetEnvelopeLength();
        newTrack.SetInstrWithCode(INSTR_TRISOC, true);

        // place the new track right after the edited one
        int newTrackIndex = newTrack.GetTrackIndex();
        int targetIndex = track.GetTrackIndex() + 1;
        project.getCurrentLoop().MoveTrackToIndex(newTrackIndex, targetIndex);
        return newTrack;
    }

    /**
     * Keeps the current sampleId as the track's sample and removes the earlier copy through
     * SafeRemoveSample2. The trim copy in originalSampleId is checked first, so when both ids are
     * set only that one is handled on this call.
     */
    private void discardSecondarySample()
    {
        if (originalSampleId != null)
        {
            SampleManager.SafeRemoveSample2(track, originalSampleId);
            track.setRecBlobKey("");
            track.setOg_sampleId(sampleId);
            track.RevertToOGSampId();
            originalSampleId = null;
        }
        else if (secondarySampleId != null)
        {
            SampleManager.SafeRemoveSample2(track, secondarySampleId);
            track.setRecBlobKey("");
            track.setOg_sampleId(sampleId);
            track.RevertToOGSampId();
            secondarySampleId = null;
        }
    }


    /**
     * Dispatches every click wired in onCreateView. lastClickTime is updated after the switch for
     * any view, even when a case left early, so the zoom buttons' 300 ms guard counts from any
     * recent click.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id)
        {
            case R.id.EraseKeyMaps:

                SampleInstrument sampleInstrument = track.GetSampleInstrument();
                // Erasing asks for confirmation only when the instrument has key maps. Afterwards
                // the list holds just the null slot.
                if (sampleInstrument.HasKeyMaps())
                {
                    new GoodDialog(getActivity(), getString(R.string.wait_a_sec),
                            getString(R.string.erase_all_keymaps), true, true,
                            getString(R.string.cancel), getString(R.string.erase), true,
                            getColor(getActivity(), R.color.new_white),
                            getColor(getActivity(), R.color.red))
                            .setActionListener(new GoodDialog.ActionListener() {
                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onConfirm() {
                                    sampleInstrument.ClearKeyMaps();
                                    keyMaps.clear();
                                    keyMaps.add(null);
                                    keyMapAdapter.notifyDataSetChanged();
                                    refreshEditor(false);
                                    project.autoSave(getActivity(), false, getString(R.string.clear) + " " +
                                            getString(R.string.key_map), true, false);
                                }
                            });
                }
                break;
            case R.id.Piano:
                openSynthPiano();
                break;
            case R.id.LoopPointInfo:

                new GoodDialog(getActivity(), getString(R.string.loop_point),
                        getString(R.string.loop_point_info), false, true);
                break;
            case R.id.ClearLoopPoint:

                new GoodDialog(getActivity(), getString(R.string.clear_loop_point), "",
                        true, true, getString(R.string.cancel),
                        getString(R.string.clear), false,
                        getColor(getActivity(), R.color.new_white),
                        getColor(getActivity(), R.color.red))
                        .setActionListener(new GoodDialog.ActionListener() {
                            @Override
                            public void onCancel()
                            {
                            }

                            @Override
                            public void onConfirm()
                            {
                                SampleInstrument sampleInstrument = project.getSampleInstrument();
                                if (sampleInstrument != null)
                                {
                                    sampleInstrument.ClearLoopPoint();
                                    loopStartText.setText("--");
                                    loopEndText.setText("--");
                                    crossFadeText.setText("--");
                                    crossFadeKnob.setValue(0);
                                    refreshEditor(false);
                                    project.autoSave(getActivity(), false, getString(R.string.clear_loop_point), true, false);

                                }
                            }
                        });
                break;
            case R.id.Close:
                if (editorListener != null)
                    editorListener.onClose();
                break;

            case R.id.KeyMapInfo:

                new GoodDialog(getActivity(), getString(R.string.key_map),
                        getString(R.string.key_map_info), false, true);
                break;

            case R.id.PlayPause:
                // Play/pause toggles the live event on the track's base index.
                togglePlayback(track.GetBaseIndex());
                break;

            case R.id.Stop:
                // Stop keeps the playhead where it is, clears the resume point and removes the
                // base index's live event.
                stopPlayback();
                int baseIndex = track.GetBaseIndex();
                track.removeLiveEvent(baseIndex);
                break;

            case R.id.MoreOptions:
                showMoreOptions();
                break;

            case R.id.Rewind:
                // If playback is running it is paused first, then the playhead is reset and the
                // stop clears the resume point that pausing stored, so the next play starts from
                // the reset position.
                if (playing)
                    togglePlayback(track.GetBaseIndex());
                resetPlayhead();
                stopPlayback();
                break;

            case R.id.LoopStart:
                adjustLoopStart();
                break;
            case R.id.LoopEnd:
                adjustLoopEnd();
                break;


            case R.id.ZoomIn:
                if (System.currentTimeMillis() - lastClickTime > 300)
                    zoom(true);
                break;

            case R.id.ZoomOut:
                if (System.currentTimeMillis() - lastClickTime > 300)
                    zoom(false);
                break;

            case R.id.RemoveExcess:
                // For recorded tracks this button removes the trimmed-out part, or brings back the
                // original while a trimmed copy exists. For other tracks it just hides itself.
                if (track.getIsRec())
                {
                    if (originalSampleId == null)
                        removeExcess();
                    else
                        restoreOriginalSample();
                }
                else
                {
                    removeExcessText.setVisibility(View.INVISIBLE);
                }

                break;

            case R.id.RemoveSelected:

                if (track.getIsRec())
                {
                    if (originalSampleId == null)
                        removeSelected();
                    else
                        restoreOriginalSample();
                }
                else
                {
                    removeSelectedText.setVisibility(View.INVISIBLE);
                }
                break;

            case R.id.LoopStartZeroCross:

                final SampleInstrument loopInstr = project.getSampleInstrument();
                if(loopInstr != null)
                {
                    // Zero crossing search needs an existing start point (time not -1). The
                    // dialog's negative button, labelled full, searches with false, and its
                    // positive button, labelled window, searches with true.
                    if(loopInstr.GetLoopPointStartTime() == -1.0f)
                    {
                        DialogHelper.showMessage(getActivity(), getString(R.string.set_loop_start_first),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    new GoodDialog(getActivity(), getString(R.string.zero_crossing),
                            getString(R.string.zero_cross_window_desc), true,
                            true, getString(R.string.full), getString(R.string.window))
                            .setActionListener(new GoodDialog.ActionListener() {
                                @Override
                                public void onCancel() {
                                    if(loopInstr.FindNearestZeroCrossingStart(false))
                                    {
                                        float startTime = loopInstr.GetLoopPointStartTime();
                                        loopStartText.setText(String.format("%.3f", startTime));
                                        project.autoSave(getActivity(), false, getString(R.string.set) + " " +
                                                getString(R.string.zero_crossing), true, false);
                                        refreshEditor(false);
                                    }
                                    else
                                        DialogHelper.showMessage(getActivity(), getString(R.string.zero_cross_failed),
                                                Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onConfirm() {
                                    if(loopInstr.FindNearestZeroCrossingStart(true))
                                    {
                                        float startTime = loopInstr.GetLoopPointStartTime();
                                        loopStartText.setText(String.format("%.3f", startTime));
                                        project.autoSave(getActivity(), false, getString(R.string.set) + " " +
                                                getString(R.string.zero_crossing), true, false);
                                        refreshEditor(false);
                                    }
                                    else
                                        DialogHelper.showMessage(getActivity(), getString(R.string.zero_cross_failed),
                                                Toast.LENGTH_LONG).show();
                                }
                            });

                }
                break;

            case R.id.LoopEndZeroCross:

                final SampleInstrument loopInstrument = project.getSampleInstrument();
                if(loopInstrument != null)
                {
                    // Same as the start search but for the loop end, and the editor is rebuilt
                    // before saving.
                    if(loopInstrument.GetLoopPointEndTime() == -1.0f)
                    {
                        DialogHelper.showMessage(getActivity(), getString(R.string.set_loop_end_first),
                                Toast.LENGTH_LONG).show();
                        break;
                    }
                    new GoodDialog(getActivity(), getString(R.string.zero_crossing),
                            getString(R.string.zero_cross_window_desc), true,
                            true, getString(R.string.full), getString(R.string.window))
                            .setActionListener(new GoodDialog.ActionListener() {
                                @Override
                                public void onCancel() {

                                    if(loopInstrument.FindNearestZeroCrossingEnd(false))
                                    {
                                        float endTime = loopInstrument.GetLoopPointEndTime();
                                        loopEndText.setText(String.format("%.3f", endTime));
                                        refreshEditor(false);
                                        project.autoSave(getActivity(), false, getString(R.string.set) + " " +
                                                getString(R.string.zero_crossing), true, false);
                                    }
                                    else
                                        DialogHelper.showMessage(getActivity(), getString(R.string.zero_cross_failed),
                                                Toast.LENGTH_LONG).show();
                                }

                                @Override
                                public void onConfirm() {
                                    if(loopInstrument.FindNearestZeroCrossingEnd(true))
                                    {
                                        float endTime = loopInstrument.GetLoopPointEndTime();
                                        loopEndText.setText(String.format("%.3f", endTime));
                                        refreshEditor(false);
                                        project.autoSave(getActivity(), false, getString(R.string.set) + " " +
                                                getString(R.string.zero_crossing), true, false);
                                    }
                                    else
                                        DialogHelper.showMessage(getActivity(), getString(R.string.zero_cross_failed),
                                                Toast.LENGTH_LONG).show();
                                }
                            });

                }
                break;

        }

        lastClickTime = System.currentTimeMillis();
    }

    /**
     * Stores the key map so that the piano's key pick gives it a new key instead of adding one.
     * Only sample and scaled instruments allow this.
     */
    private void editKeyMap(KeyMapHolder keyMap) {
        if (track.getInstr_code() != INSTR_SAMPLE && track.getInstr_code() != INSTR_SCALED)
            return;
        selectedKeyMap = keyMap;
        openSynthPiano();
    }



    /**
     * param2 becomes sampleId in onCreate, and a non-null sampleId makes onCreateView work out a
     * base zoom from that sample's length.
     */
    public static SampleEditorFragment newInstance(String param1, String param2) {
        SampleEditorFragment fragment = new SampleEditorFragment();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clones the current sample under a new id, points the track and instrument at the clone and
     * trims it to trimStart to trimEnd. The original id is kept so the restore action can go back.
     * removeSelected makes the same call with false as the last argument; that flag is the only
     * difference between the two trim calls.
     */
    private void removeExcess()
    {
        originalSampleId = track.getSampleId();
        sampleId = Long.toString(new SampleIdGenerator().nextId());
        JNISampleManager.makeSampleClone(sampleId, JNISampleManager.getSample(originalSampleId));
        track.setSampleId(sampleId);

        SampleManager.TrimSample(sampleId, trimStart, trimEnd, true);
        track.GetSampleInstrument().SetNewSampleId(sampleId);
        // The trimmed clone has a new length, so the trim range and playhead are reset against it
        // before the rebuild.
        resetTrim();
        resetPlayhead();
        stopPlayback();
        refreshEditor(false);
        // The button turns into a restore button, and the remove selected button is hidden, so
        // only one of the two edits can be waiting at a time.
        removeExcessText.setText(getString(R.string.restore));
        removeExcessText.setTextColor(getColor(getActivity(), R.color.lightgreen));
        project.autoSave(getActivity(), false, getString(R.string.remove_excess), true, false);
        // The changed track is written out by a RecordingSaveTask whose callbacks do nothing.
        RecordingSaveTask saveTask = new RecordingSaveTask(getActivity(), track, false, new RecordingSaveTask.SaveCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure() {

            }
        });
        saveTask.execute();
        removeSelectedText.setVisibility(View.INVISIBLE);

    }

    /**
     * Same flow as removeExcess, but it passes false to TrimSample and hides the remove excess
     * button instead.
     */
    private void removeSelected()
    {
        originalSampleId = track.getSampleId();
        sampleId = Long.toString(new SampleIdGenerator().nextId());
        JNISampleManager.makeSampleClone(sampleId, JNISampleManager.getSample(originalSampleId));
        track.setSampleId(sampleId);

        SampleManager.TrimSample(sampleId, trimStart, trimEnd, false);
        track.GetSampleInstrument().SetNewSampleId(sampleId);
        resetTrim();
        resetPlayhead();

        stopPlayback();
        refreshEditor(false);
        removeSelectedText.setText(getString(R.string.restore));
        removeSelectedText.setTextColor(getColor(getActivity(), R.color.lightgreen));
        project.autoSave(getActivity(), false, getString(R.string.remove_selected), true, false);
        RecordingSaveTask saveTask = new RecordingSaveTask(getActivity(), track, false, new RecordingSaveTask.SaveCallback() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onFailure() {

            }
        });
        saveTask.execute();
        removeExcessText.setVisibility(View.INVISIBLE);


    }

    /**
     * Gives each real key map the colour for its position among the real entries, skipping null
     * slots. For example, the list [A, null, B] gets colours 0 and 1.
     */
    private void updateKeyMapColors()
    {
        if (keyMaps != null)
        {
            int colorIndex = 0;
            for (KeyMapHolder holder : keyMaps)
            {
                if (holder != null)
                {
                    holder.setColor(NativeAudioEngine.GetKeyMapColor(colorIndex));
                    colorIndex++;
                }
            }
        }
    }

    /**
     * Drops the trimmed clone from the sample manager and points the track, instrument and
     * sampleId back at the original. It then resets trim and playhead, restores both button labels
     * and saves. Both buttons end hidden even when no original was stored, since the trim is reset
     * either way.
     */
    private void restoreOriginalSample()
    {
        if (originalSampleId != null)
        {
            JNISampleManager.removeSample(track.getSampleId());
            track.setSampleId(originalSampleId);
            sampleId = originalSampleId;
            track.GetSampleInstrument().SetNewSampleId(sampleId);
            resetTrim();
            resetPlayhead();
            stopPlayback();
            originalSampleId = null;
            refreshEditor(false);
            removeExcessText.setText(getString(R.string.remove_excess));
            removeExcessText.setTextColor(getColor(getActivity(), R.color.red));

            removeSelectedText.setText(getString(R.string.remove_selected));
            removeSelectedText.setTextColor(getColor(getActivity(), R.color.red));

            project.autoSave(getActivity(), false, getString(R.string.remove_excess), true, false);
            RecordingSaveTask saveTask = new RecordingSaveTask(getActivity(), track, false, new RecordingSaveTask.SaveCallback() {
                @Override
                public void onComplete() {

                }

                @Override
                public void onFailure() {

                }
            });
            saveTask.execute();


        }
        removeExcessText.setVisibility(View.INVISIBLE);
        removeSelectedText.setVisibility(View.INVISIBLE);


    }

    /**
     * Sets the loop end at the playhead, which has to lie strictly after the loop start. A refusal
     * posts its message 300 ms later on a Handler of the calling thread.
     */
    private void setLoopEndAtPlayhead(SampleInstrument sampInstrument)
    {

        if (playPosition <= sampInstrument.getLoopPtStartSample()) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogHelper.showMessage(getActivity(), getString(R.string.key_map_end_wrong),
                            Toast.LENGTH_LONG).show();
                }
            }, 300);


            return;
        }
        int lastPosition = playPosition;
        // Turns hold off on the track and in wasHold, so onDetach does not switch it back on.
        track.SetHold(false);
        wasHold = false;
        sampInstrument.SetLoopPointEndSample(playPosition);
        float crossFadeValue = sampInstrument.GetLoopPointCrossFade();
        if (crossFadeValue > 0)
        {
            int newCrossVal = sampInstrument.SetLoopPointCrossFade(crossFadeValue);
            float newtime = NativeAudioEngine.sampleCountToTime(newCrossVal);
            crossFadeText.setText(String.format("%.3f", newtime) + " sec");
        }
        loopEndText.setText(String.format("%.3f", sampInstrument.GetLoopPointEndTime()));
        resetPlayhead();
        stopPlayback();
        // The position is taken before resetPlayhead moves the head, so refreshEditor scrolls back
        // near where the loop point was set.
        currentBlock = (int)((lastPosition) / (zoomSeconds(zoomLevel) * SAMPLE_RATE));

        refreshEditor(false);
        project.autoSave(getActivity(), true, getString(R.string.add) + " " +
                getString(R.string.loop_point), true, false);
    }

    /**
     * Mirror of setLoopEndAtPlayhead for the start. The check only applies when an end exists, and
     * then the playhead has to lie strictly before it.
     */
    private void setLoopStartAtPlayhead(SampleInstrument sampInstrument)
    {

        // the start has to stay before an existing end point
        if (sampInstrument.GetLoopPointEndTime() != -1.0f) {
            if (playPosition >= sampInstrument.getLoopPtEndSample()) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DialogHelper.showMessage(getActivity(), getString(R.string.key_map_end_wrong),
                                Toast.LENGTH_LONG).show();
                    }
                }, 300);


                return;
            }
        }

        int lastPosition = playPosition;
        track.SetHold(false);
        wasHold = false;
        sampInstrument.SetLoopPointStartSample(playPosition);
        float crossFadeValue = sampInstrument.GetLoopPointCrossFade();
        if (crossFadeValue > 0)
        {
            int newCrossVal = sampInstrument.SetLoopPointCrossFade(crossFadeValue);
            float newtime = NativeAudioEngine.sampleCountToTime(newCrossVal);
            crossFadeText.setText(String.format("%.3f", newtime) + " sec");
        }
        loopStartText.setText(String.format("%.3f", sampInstrument.GetLoopPointStartTime()));
        resetPlayhead();
        stopPlayback();
        currentBlock = (int)((lastPosition) / (zoomSeconds(zoomLevel) * SAMPLE_RATE));

        refreshEditor(false);
        project.autoSave(getActivity(), true, getString(R.string.add) + " " +
                getString(R.string.loop_point), true, false);
    }

    /**
     * Shows playback position pos, in samples, as time text and block progress, and may scroll the
     * wave to follow it. Stopping and external position updates both come through here. While
     * stopped, playPosition is drawn instead of pos.
     */
    public void refreshEditorPlayhead(int pos)
    {
        lastPlayPosition = pos;
        // pos / (SAMPLE_RATE * 480) times 480 equals pos / SAMPLE_RATE, so the time text shows pos
        // in seconds.
        float blockTim = SAMPLE_RATE * 480;
        float timePos = pos / blockTim;


        int usePos = stopped ? playPosition : pos;
        timeText.setText(formatTimeLong(timePos * 480));
        float block_sec = zoomSeconds(zoomLevel);

        float block_time = block_sec * SAMPLE_RATE;
        float block_float = usePos / block_time;
        int currentBlock = (int) block_float;

        float offset = usePos - (currentBlock * block_time);
        float progOffset =  offset / block_time;

        // Positions inside the wave's block count update the bar. Anything past it resets the
        // progress to block 0, but only if the last offset was not already 0.
        if (waveAdapter != null && block_float < waveAdapter.getBlockCount()) {

            // Holders are rebound only when the fraction moved, and both the old and the new
            // block's holders are redrawn.
            if (progOffset != blockOffset) {
                progressAdapter.setProgressAt(progOffset, currentBlock);
                updateBlockProgress(progOffset, currentBlock);
                progressAdapter.onBindViewHolder(progressItemAt(this.currentBlock), this.currentBlock);
                progressAdapter.onBindViewHolder((ProgressBlockAdapter.ProgressHolder) progBarRecycler.findViewHolderForLayoutPosition(currentBlock), currentBlock);

            }

            if (stopped) {
                // When stopped, the scroll target is the playhead's block plus the visible span
                // minus four. For example, with blocks 10 to 25 visible and the head in block 40,
                // the target is 40 + 15 - 4 = 51.
                int scrollx = (int) (playPosition / block_time)
                        + (waveLayoutManager.findLastVisibleItemPosition() - waveLayoutManager.findFirstVisibleItemPosition() - 4);

                if (followPlayhead)
                {
                    waveLayoutManager.smoothScrollToPosition(waveRecycler, null, scrollx);
                }

                progressAdapter.onBindViewHolder(progressItemAt(this.currentBlock), this.currentBlock);
            } else if (block_float > waveLayoutManager.findLastVisibleItemPosition() - 2 && scrollIdle) {

                // keep the playhead in view while playing
                int catchUp = waveLayoutManager.findLastVisibleItemPosition() - waveLayoutManager.findFirstVisibleItemPosition();
                int scrollOffset = (int) progressAdapter.getScrollOffset();

                int scrollx = catchUp + scrollOffset - 3;
                if (scrollx > 0 && followPlayhead)
                    waveLayoutManager.smoothScrollToPosition(waveRecycler, null, scrollx);

            }

            this.currentBlock = currentBlock;
            blockOffset = progOffset;

        } else if (blockOffset != 0) {

            if (followPlayhead)
            {
                waveLayoutManager.smoothScrollToPosition(waveRecycler, null, 0);
            }
            progressAdapter.setProgressAt(0, 0);
            progressAdapter.onBindViewHolder(progressItemAt(this.currentBlock), this.currentBlock);
            progressAdapter.onBindViewHolder((ProgressBlockAdapter.ProgressHolder) progBarRecycler.findViewHolderForLayoutPosition(0), 0);
            this.currentBlock = 0;
        }
    }

    /**
     * Returns null when that block's progress view is not laid out.
     */
    private ProgressBlockAdapter.ProgressHolder progressItemAt(int position)
    {
        return (ProgressBlockAdapter.ProgressHolder) progBarRecycler.findViewHolderForAdapterPosition(position);
    }

    /**
     * Opens one live piano over the editor; the tag lookup stops a second one. The blocker view
     * covers the editor until the piano is hidden or closed. The piano's callbacks play the
     * sample, add key maps or remap a picked key map, depending on pianoMode and selectedKeyMap.
     */
    public void openSynthPiano()
    {

        if (track == null)
        {
            DialogHelper.showMessage(getActivity(), getString(R.string.no_tracks), Toast.LENGTH_LONG).show();
            return;
        }

        if (getSynthPianoFragment() != null)
            return;



        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        final LivePianoFragment livePianoFragment = LivePianoFragment.newInstance(false, false);
        transaction.add(R.id.BossFrameLayout, livePianoFragment, "SynthPianoFragTag");
        transaction.addToBackStack("SynthPianoFragTag");
        transaction.commit();
        blocker.setVisibility(View.VISIBLE);

        // Colour for a new key map, worked out from keyMaps.size() - 1. With the list [A, B, null]
        // that is index 2, the same index AddKeyMap is given below.
        final String keyColor = NativeAudioEngine.GetKeyMapColor(keyMaps.size() - 1);
        final SampleInstrument fInstrument = project.getSampleInstrument();

        livePianoFragment.setListener(new LivePianoFragment.LivePianoListener() {
            @Override
            public void onHidden() {
                blocker.setVisibility(View.GONE);

                pianoMode = false;
                selectedKeyMap =  null;

            }

            @Override
            public void onKeyDown(int keyIndex) {

                // Keys only play the sample outside key picking. A key with its own map starts at
                // offset 0. Any other key starts at the playhead if that lies past trimStart,
                // otherwise at 0.
                if (!pianoMode && selectedKeyMap == null) {
                    stopped = false;
                    pausedByUser = false;
                    playing = true;
                    if (fInstrument.HasKeyMap(keyIndex))
                        track.addLiveEvent(keyIndex, 1.0f, 0, true);
                    else {
                        int pos = playPosition > trimStart ? playPosition : 0;
                        track.addLiveEvent(keyIndex, 1.0f, pos, true);
                    }

                }
            }

            @Override
            public void onKeyUp(int keyIndex) {
                if (!pianoMode && selectedKeyMap == null) {
                    // Releasing a key stops playback, which also redraws the playhead at
                    // playPosition.
                    project.releaseKey(keyIndex);

                    stopPlayback();
                }
            }

            @Override
            public void onShown() {

            }

            @Override
            public void onKeyPicked(int keyIndex)
            {


                // remapping an existing key map
                if (selectedKeyMap != null) {
                    // Remapping changes only the key map's frequency, and clears selectedKeyMap so
                    // the next pick adds a map again.
                    selectedKeyMap.SetKeyFreq(NativeAudioEngine.getFreq(keyIndex));
                    keyMapAdapter.notifyDataSetChanged();
                    selectedKeyMap = null;
                    project.autoSave(getActivity(), false, getString(R.string.set) + " " +
                            getString(R.string.key_map) + " " +
                            NativeAudioEngine.noteIndexToNoteCaps(keyIndex), true, false);
                    livePianoFragment.close();
                    // the times have changed, so clear the event cache
                    TrackNative lastTrack = project.getSelectedTrack();
                    if (lastTrack != null) {
                        lastTrack.ClearEventsCache();
                    }
                } else {
                    // A4 cannot be mapped
                    if (keyIndex == a4Key) {
                        DialogHelper.showMessage(getActivity(), getString(R.string.cannot_set_a4), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // a key that is already mapped has to be deleted first
                    SampleInstrument sampleInstrument = project.getSampleInstrument();

                    if (sampleInstrument.HasKeyMap(keyIndex)) {
                        DialogHelper.showMessage(getActivity(), getString(R.string.key_already_mapped), Toast.LENGTH_LONG).show();
                    } else {

                        // The new map starts at the playhead and gets the colour index of the
                        // current last slot. The null slot is then moved behind the new entry, and
                        // it is only added back while the list is under MAX_KEY_MAPSIZE.
                        KeyMapHolder keyMapHolder = sampleInstrument.AddKeyMap(keyIndex, playPosition, keyMaps.size() - 1);

                        if (keyMaps.size() > 0 && keyMaps.get(keyMaps.size() - 1) == null)
                        {
                            keyMaps.remove(keyMaps.size() - 1);
                        }

                        keyMaps.add(keyMapHolder);

                        if (keyMaps.size() < MAX_KEY_MAPSIZE)
                            keyMaps.add(null);


                        if (keyMapAdapter != null)
                            keyMapAdapter.notifyDataSetChanged();

                        float playHeadTime = NativeAudioEngine.sampleCountToTime(playPosition);
                        // Draws the new marker in the first existing block whose span holds the
                        // playhead, in the map's iteration order. If no such block exists yet, no
                        // marker is drawn until the next rebuild.
                        for (Map.Entry<Integer, SampleBlock> entry : blocks.entrySet()) {
                            SampleBlock tmp_block = entry.getValue();
                            if (playHeadTime >= tmp_block.getStart() && playHeadTime <= tmp_block.getEnd()) {
                                float block_len = tmp_block.getEnd() - tmp_block.getStart();
                                float adjusted_start = playHeadTime - tmp_block.getStart();
                                float new_progress = adjusted_start / block_len;
                                tmp_block.addKeyMarker(new_progress, keyMapHolder.GetKeyIndex(), Color.parseColor(keyMapHolder.getColor()), false);
                                progressAdapter.notifyDataSetChanged();
                                break;
                            }
                        }

                        project.autoSave(getActivity(), false, getString(R.string.key_map) + " " +
                                NativeAudioEngine.noteIndexToNoteCaps(keyIndex), true, false);
                        livePianoFragment.close();
                    }
                }
            }

            @Override
            public void onReady() {
                // A stored buffer size preference of 0, which is also the default, makes the
                // group's buffer size 0.
                int preferredBufSize = prefs.getInt("PrefPreferredBufSize", 0);
                if (preferredBufSize == 0) {
                    project.nativeGroup.SetBufferSize(0);
                }

                livePianoFragment.setGroupHandler(project);
                if (project.getSelectedTrack() != null) {
                    livePianoFragment.setTrack(project.getSelectedTrack());
                }

                // In picking or remap mode the piano shows its key map prompt in the colour for
                // the next map.
                if (pianoMode || selectedKeyMap != null) {
                    livePianoFragment.showKeyMapPrompt(keyColor, selectedKeyMap);
                }

            }

            @Override
            public void onScaleChanged() {

            }

            @Override public void onOctaveChanged() {
            }

            @Override
            public void onVisibilityChanged(boolean selfInduced)
            {

            }

            @Override
            public void onClose()
            {
                blocker.setVisibility(View.GONE);
                pianoMode = false;
                selectedKeyMap =  null;
                if (editorListener != null)
                    editorListener.onClose();
            }
        });
    }

    // called when the user drags the knob and the value changes
    @Override
    public String onValueChanged(View view, float valueF)
    {
        // The knob value goes to SetLoopPointCrossFade, which returns a sample count. That count
        // is shown in seconds and returned as the knob's label. Other views, or a missing
        // instrument, return null.
        switch (view.getId())
        {
            case R.id.CrossFadeKnob:
                SampleInstrument sampleInstrument = project.getSampleInstrument();
                if (sampleInstrument != null)
                {
                    int newCrossVal = sampleInstrument.SetLoopPointCrossFade(valueF);
                    float newtime = NativeAudioEngine.sampleCountToTime(newCrossVal);
                    String fmt = String.format("%.3f", newtime) + " sec";
                    crossFadeText.setText(fmt);
                    return fmt;
                }
                break;

        }
        return null;
    }

    // saves once the cross fade knob is released
    @Override
    public String onTouchChanged(View view, boolean touching, boolean moved)
    {
        // Only the release of the knob counts: the event cache is cleared and the change saved
        // once, not on every drag step.
        if (view.getId() == R.id.CrossFadeKnob && !touching && project.getSampleInstrument() != null)
        {
            track.ClearEventsCache();
            project.autoSave(getActivity(), true, getString(R.string.adjust) + " " +
                    getString(R.string.cross_fade), true, false);
        }
        return null;
    }

    @Override
    public void onReset(View view) {

    }

    @Override
    public void onAttached(View view, float valueF, int aux) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public int getControlFlags() {
        // Reports no control flags for any view.
        switch (1) {
            default:
                return 0;
        }
    }

    @Override
    public  void onLongPress() {
    }

    /**
     * Removes the earlier sample copy that a trim or noise reduction left behind. The name field
     * is written to the track only when it is non-empty and differs from the name at bind time.
     * Mute and hold go back to their saved values, and the listener is told and then dropped.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        if (originalSampleId != null || secondarySampleId != null)
            discardSecondarySample();

        playing = false;
        if (track != null)
        {
            if (originalSampleName != null && sampleNameEdit.length() > 0)
            {
                if (!sampleNameEdit.getText().toString().equals(originalSampleName))
                    track.SetSampleName(sampleNameEdit.getText().toString());
            }
            track.setMuted(wasMuted);
            track.setHold(wasHold);
        }
        if (editorListener != null)
            editorListener.onDetached();
        editorListener = null;
    }


    /**
     * Binds the editor to the project's selected track; it needs the views from onCreateView. The
     * track is unmuted and hold is cleared for editing, and onDetach restores both. refreshEditor
     * reads key maps from the project, so it can run before the key map list is built.
     */
    public void bindProject(GroupHandler project)
    {
        this.project = project;
        this.track = project.getSelectedTrack();

        this.wasMuted = track.getMuted();
        this.wasHold = track.getHold();
        track.setMuted(false);
        track.setHold(false);
        originalSampleName = track.GetSampleName();
        sampleNameEdit.setText(track.GetSampleName());
        this.refreshEditor(false);
        setupKeyMapAdapter();
        // key maps and loop points only exist for sample instruments
        int instrument = track.getInstr_code();
        // Only sample and scaled instruments load key maps, loop labels and the cross fade. The
        // list always ends with a null slot unless it is already at MAX_KEY_MAPSIZE.
        if (instrument == INSTR_SAMPLE || instrument == INSTR_SCALED) {
            SampleInstrument sampInstrument = track.GetSampleInstrument();
            if (sampInstrument.GetKeyMapSize() > 0) {
                keyMaps.addAll(project.getSampleKeyMaps(sampInstrument));
                if (keyMaps.size() < MAX_KEY_MAPSIZE)
                    keyMaps.add(null);
                keyMapAdapter.notifyDataSetChanged();
            } else {
                keyMaps.add(null);
                keyMapAdapter.notifyDataSetChanged();
            }

            if (sampInstrument.GetLoopPointStartTime() != -1.0f)
                loopStartText.setText(String.format("%.3f", sampInstrument.GetLoopPointStartTime()));
            if (sampInstrument.GetLoopPointEndTime() != -1.0f)
                loopEndText.setText(String.format("%.3f", sampInstrument.GetLoopPointEndTime()));

            float crossFadeValue = sampInstrument.GetLoopPointCrossFade();
            crossFadeKnob.setValue(crossFadeValue);

            int xFadeSamps = sampInstrument.getXFadeSamples();
            float newtime = NativeAudioEngine.sampleCountToTime(xFadeSamps);
            String tStr = String.format("%.3f", newtime) + " sec";
            crossFadeText.setText(tStr);

        }
        // Scaled instruments hide the key map section and the trim bar.
        if (track.getInstr_code() == INSTR_SCALED)
        {
            View keyMapLayout = getView().findViewById(R.id.KeyMapLayout);
            keyMapLayout.setVisibility(View.INVISIBLE);
            dragToTrimText.setVisibility(View.INVISIBLE);
            trimBarRecycler.setVisibility(View.INVISIBLE);

        }
        else
            dragToTrimText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments newInstance stored; param2 is the sample id to edit.
        if (getArguments() != null) {
            argParam1 = getArguments().getString("param1");
            sampleId = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.sample_editor_frag_layout, container, false);
        app = (ApplicationClass) getActivity().getApplicationContext();
        prefs = getContext().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        project = app.getGroupHandler();

        // Level 2 is the default. Both branches below replace it.
        zoomLevel = 2;
        scrollIdle = true;
        trimmed = false;
        playPosition = 0;
        lastClickTime = System.currentTimeMillis();
        blocks = new HashMap<>();

        playPauseButton = rootView.findViewById(R.id.PlayPause);
        stopButton = rootView.findViewById(R.id.Stop);
        rewindButton = rootView.findViewById(R.id.Rewind);
        pianoButton = rootView.findViewById(R.id.Piano);
        moreOptionsButton = rootView.findViewById(R.id.MoreOptions);
        playHeadView = rootView.findViewById(R.id.PlayHead);

        loopPlayButton = rootView.findViewById(R.id.LoopPlay);
        zoomInButton = rootView.findViewById(R.id.ZoomIn);
        zoomOutButton = rootView.findViewById(R.id.ZoomOut);
        timeText = rootView.findViewById(R.id.TimeText);
        dragToTrimText = rootView.findViewById(R.id.tvDragToTrim);
        trimStartTimeText = rootView.findViewById(R.id.TrimStartTime);
        trimEndTimeText = rootView.findViewById(R.id.TrimEndTime);

        removeExcessText = rootView.findViewById(R.id.RemoveExcess);
        removeSelectedText = rootView.findViewById(R.id.RemoveSelected);

        trimHandleLeft = rootView.findViewById(R.id.TrimHandleTmp1);
        trimHandleRight = rootView.findViewById(R.id.TrimHandleTmp2);

        blocker = rootView.findViewById(R.id.Blocker);

        eraseKeyMapsButton = rootView.findViewById(R.id.EraseKeyMaps);
        bpmText = rootView.findViewById(R.id.BPMText);

        loopStartText = rootView.findViewById(R.id.LoopStart);
        loopEndText = rootView.findViewById(R.id.LoopEnd);

        crossFadeText = rootView.findViewById(R.id.CrossFadeText);
        crossFadeKnob = rootView.findViewById(R.id.CrossFadeKnob);

        final ImageView keyMapInfo = rootView.findViewById(R.id.KeyMapInfo);
        final ImageView loopPointInfo = rootView.findViewById(R.id.LoopPointInfo);
        final ImageView clearLoopPoint = rootView.findViewById(R.id.ClearLoopPoint);
        final TextView loopStartZeroCross = rootView.findViewById(R.id.LoopStartZeroCross);
        final TextView loopEndZeroCross = rootView.findViewById(R.id.LoopEndZeroCross);

        final ImageView closeImage = rootView.findViewById(R.id.Close);

        sampleNameEdit = rootView.findViewById(R.id.SampleName);
        playPauseButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        pianoButton.setOnClickListener(this);
        moreOptionsButton.setOnClickListener(this);
        zoomInButton.setOnClickListener(this);
        zoomOutButton.setOnClickListener(this);
        eraseKeyMapsButton.setOnClickListener(this);
        loopStartText.setOnClickListener(this);
        loopEndText.setOnClickListener(this);
        removeExcessText.setOnClickListener(this);
        removeSelectedText.setOnClickListener(this);
        keyMapInfo.setOnClickListener(this);
        loopPointInfo.setOnClickListener(this);
        clearLoopPoint.setOnClickListener(this);
        loopStartZeroCross.setOnClickListener(this);
        loopEndZeroCross.setOnClickListener(this);
        closeImage.setOnClickListener(this);

        crossFadeKnob.setOnBaseControlListener(this);
        crossFadeKnob.setAttachable(false);
        crossFadeKnob.setDisplayString(getString(R.string.cross_fade));

        waveRecycler = rootView.findViewById(R.id.RecyclerView);
        waveRecycler.setHasFixedSize(true);
        waveLayoutManager = new MyLinearLayoutManager(getActivity(), MyLinearLayoutManager.HORIZONTAL, false);
        waveRecycler.setLayoutManager(waveLayoutManager);

        timeLineRecycler = rootView.findViewById(R.id.LockedTimeLineRecyclerView);
        timeLineRecycler.setHasFixedSize(true);
        timeLineLayoutManager = new MyLinearLayoutManager(getActivity(), MyLinearLayoutManager.HORIZONTAL, false);
        timeLineRecycler.setLayoutManager(timeLineLayoutManager);

        // trim bar
        trimBarRecycler = rootView.findViewById(R.id.TrimBar);
        trimBarRecycler.setHasFixedSize(true);
        trimBarLayoutManager = new MyLinearLayoutManager(getActivity(), MyLinearLayoutManager.HORIZONTAL, false);
        trimBarRecycler.setLayoutManager(trimBarLayoutManager);

        // progress bar
        progBarRecycler = rootView.findViewById(R.id.ProgBarRecyclerView);
        progBarRecycler.setHasFixedSize(true);
        progBarLayoutManager = new MyLinearLayoutManager(getActivity(), MyLinearLayoutManager.HORIZONTAL, false);
        progBarRecycler.setLayoutManager(progBarLayoutManager);

        keyMapRecycler = rootView.findViewById(R.id.KeyMapRecyclerView);
        keyMapLayoutManager = new MyLinearLayoutManager(getActivity());

        keyMapRecycler.setLayoutManager(keyMapLayoutManager);

        waveRecycler.addOnScrollListener(scrollListener);



        // Calls onReady once, after the first layout of the wave list. The listener removes itself
        // first, so later layouts do not fire it again.
        waveRecycler.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        waveRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        if (editorListener != null)
                            editorListener.onReady();
                    }
                });



        if (this.sampleId != null)
        {
            // Works out a base zoom so that at level 1 the sample fills one screen width of 50 dp
            // blocks. For example, a 12 s sample on a 1080 px screen with 150 px blocks gives 7
            // blocks, so the base is about 1.714 s.
            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // convert the dp to pix
            int blockWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
            int displayBlockCount = displayMetrics.widthPixels / blockWidthPx;
            int sampLength = JNISampleManager.getSampleLength(this.sampleId);
            baseZoomSeconds = ((float) sampLength / SAMPLE_RATE) / displayBlockCount;
            zoomLevel = 1;
        }
        else
        {

            // Without a sample id, the fixed-step table is used and the starting level depends on
            // the sample length: under half a second gives level 5, under one second level 4,
            // under two seconds level 3, and longer keeps level 2.
            int sampleLen = JNISampleManager.getSampleLength(sampleId);
            if (sampleLen < SAMPLE_RATE / 2)
                zoomLevel = 5;
            else if (sampleLen < SAMPLE_RATE)
                zoomLevel = 4;
            else if (sampleLen < (SAMPLE_RATE * 2))
                zoomLevel = 3;

            baseZoomSeconds = -1.0f;
         }

        return rootView;
    }

    /**
     * Returns the block length in seconds for a zoom level. With fixed steps the lengths come from
     * the table, from 10 s at level 0 to 0.0001 s at level 10. With a computed base, level 1 is
     * the base, level 0 doubles it and each higher level halves it. Levels outside 0 to 10 give 0.
     */
    private float zoomSeconds(int zoomLevel) {
        if (baseZoomSeconds == -1)
        {
            switch (zoomLevel) {
                case 0:
                    return 10f;

                case 1:
                    return 5;

                case 2:
                    return 1;

                case 3:
                    return 0.5f;

                case 4:
                    return 0.1f;

                case 5:
                    return 0.05f;

                case 6:
                    return 0.01f;

                case 7:
                    return 0.005f;

                case 8:
                    return 0.001f;

                case 9:
                    return 0.0005f;

                case 10:
                    return 0.0001f;

            }

        }
        else
        {
            switch (zoomLevel) {
                case 0:
                    return baseZoomSeconds * 2.0f;
                case 1:
                    return baseZoomSeconds;
                case 2:
                    return baseZoomSeconds / 2.0f;
                case 3:
                    return baseZoomSeconds / 4.0f;
                case 4:
                    return baseZoomSeconds / 8.0f;
                case 5:
                    return baseZoomSeconds / 16.0f;
                case 6:
                    return baseZoomSeconds / 32.0f;
                case 7:
                    return baseZoomSeconds / 64.0f;
                case 8:
                    return baseZoomSeconds / 128.0f;
                case 9:
                    return baseZoomSeconds / 256.0f;
                case 10:
                    return baseZoomSeconds / 512.0f;
            }
        }
        return 0f;
    }

    // The sample is split into blocks of blockSeconds; each block holds its key markers,
    // loop points, trim range and playhead progress.
    private void refreshEditor(boolean triggerUiUpd)
    {
        // The rebuild touches resources and views, so it stops when the fragment is not attached.
        if (!isAdded() || getActivity() == null)
            return;

        boolean hasSample = JNISampleManager.hasSample(sampleId);
        if (hasSample && track.getInstr_code() != INSTR_SCALED)
            dragToTrimText.setVisibility(View.VISIBLE);

        this.blockSeconds = zoomSeconds(zoomLevel);
        // show at least 18 blocks
        float maxSeconds = Math.max(NativeAudioEngine.sampleCountToTime(JNISampleManager.getSampleLength(sampleId)),
                blockSeconds * 18.0f);
        blockCount = (int) (maxSeconds / blockSeconds) + 1;

        // Every block is created again from the instrument's state, so marks set directly on old
        // blocks only survive if the instrument holds them.
        this.blocks.clear();

        List<KeyMapHolder> keyMapList = null;

        float loopStart = -1, loopEnd = -1;

        if (track.getInstr_code() == INSTR_SAMPLE || track.getInstr_code() == INSTR_SCALED)
        {

            keyMapList = project.getSampleKeyMaps(project.getSampleInstrument());
            SampleInstrument instr = project.getSampleInstrument();
            loopStart = instr.GetLoopPointStartTime();
            loopEnd = instr.GetLoopPointEndTime();
        }



        if (keyMapList != null) {
            for (KeyMapHolder key : keyMapList) {


                float keyStart = key.GetKeyTime();
                float keyEnd = key.GetKeyEndTime();

                // Each key map gets a marker at its start block and its end block, placed by
                // fraction. For example, a start at 2.3 s with 1 s blocks goes in block 2 at
                // fraction 0.3.
                int start_block_index = (int) (keyStart / this.blockSeconds);

                SampleBlock sampleBlock = this.blocks.get(start_block_index);
                if (sampleBlock == null) {
                    sampleBlock = new SampleBlock(start_block_index * blockSeconds, blockSeconds * (start_block_index + 1));
                    blocks.put(start_block_index, sampleBlock);
                }
                sampleBlock.addKeyMarker((keyStart % blockSeconds) / blockSeconds, key.GetKeyIndex(), Color.parseColor(key.getColor()), false);

                int end_block_index = (int) (keyEnd / this.blockSeconds);

                sampleBlock = this.blocks.get(end_block_index);
                if (sampleBlock == null) {
                    sampleBlock = new SampleBlock(end_block_index * blockSeconds, blockSeconds * (end_block_index + 1));
                    blocks.put(end_block_index, sampleBlock);
                }
                sampleBlock.addKeyMarker((keyEnd % blockSeconds) / blockSeconds, key.GetKeyIndex(), Color.parseColor(key.getColor()), false);

            }
        }

        // A loop start -1 means none. The mark is also carried into the next block with a negative
        // fraction, the same way adjustLoopStart does it.
        if (loopStart != -1.0f)
        {
            int loopBlock = (int)(loopStart / blockSeconds);
            SampleBlock loopSampBlock = blocks.get(loopBlock);
            if (loopSampBlock == null) {
                loopSampBlock = new SampleBlock(blockSeconds * loopBlock, blockSeconds * (loopBlock + 1));
                blocks.put(loopBlock, loopSampBlock);
            }
            float distStarted = loopStart - loopBlock * blockSeconds;
            loopSampBlock.setLoopStart(distStarted / blockSeconds);

            if (loopBlock * blockSeconds < maxSeconds)
            {
                loopSampBlock = blocks.get(loopBlock + 1);
                if (loopSampBlock == null) {
                    loopSampBlock = new SampleBlock(blockSeconds * ((float)loopBlock + 1.0f), blockSeconds * (loopBlock + 2));
                    blocks.put(loopBlock + 1, loopSampBlock);
                }
                distStarted = loopStart - (loopBlock + 1) * blockSeconds;
                loopSampBlock.setLoopStart(distStarted / blockSeconds);
            }
        }
        // The loop end is also carried into the previous block with a fraction above 1. For
        // example, 3.4 s in 1 s blocks gives block 2 a fraction of 1.4.
        if (loopEnd != -1.0f)
        {
            int loopEndBlock = (int)(loopEnd / blockSeconds);
            SampleBlock loopSampBlockEnd = blocks.get(loopEndBlock);
            if (loopSampBlockEnd == null) {
                loopSampBlockEnd = new SampleBlock(blockSeconds * loopEndBlock, blockSeconds * (loopEndBlock + 1));
                blocks.put(loopEndBlock, loopSampBlockEnd);
            }
            float distEnded = loopEnd - loopEndBlock * blockSeconds;
            loopSampBlockEnd.setLoopEnd(distEnded / blockSeconds);

            if (loopEndBlock > 0)
            {
                loopSampBlockEnd = blocks.get(loopEndBlock - 1);
                if (loopSampBlockEnd == null) {
                    loopSampBlockEnd = new SampleBlock(blockSeconds * ((float)loopEndBlock - 1.0f), blockSeconds * loopEndBlock);
                    blocks.put(loopEndBlock - 1, loopSampBlockEnd);
                }
                distEnded = loopEnd - (loopEndBlock - 1) * blockSeconds;
                loopSampBlockEnd.setLoopEnd(distEnded / blockSeconds);
            }

        }

        // refresh playhead time location
        if (playPosition != 0)
        {
            float playHeadTime = NativeAudioEngine.sampleCountToTime(playPosition);
            int playHeadBlock = (int) (playHeadTime / blockSeconds);
            SampleBlock sampleBlock = blocks.get(playHeadBlock);
            if (sampleBlock == null) {
                sampleBlock = new SampleBlock(blockSeconds * playHeadBlock, blockSeconds * (playHeadBlock + 1));
                blocks.put(playHeadBlock, sampleBlock);
            }
            float distEnded = playHeadTime - playHeadBlock * blockSeconds;
            float progress = distEnded / blockSeconds;
            currentBlock = playHeadBlock;
            blockOffset = progress;
            sampleBlock.setProgress(progress);

            if (playHeadBlock * blockSeconds < maxSeconds)
            {
                SampleBlock nextBlock = blocks.get(playHeadBlock + 1);
                if (nextBlock != null)
                {
                    distEnded = playHeadTime - (playHeadBlock + 1) * blockSeconds;
                    progress = distEnded / blockSeconds;
                    nextBlock.setProgress(progress);
                }

            }
        }


        int blockWidthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        int height = waveRecycler.getHeight();

        // All four adapters are created again here and share the same blocks map, so a change to a
        // SampleBlock shows in every list once its holders are rebound.
        waveAdapter = new WaveformAdapter(getActivity(), sampleId, blocks, blockCount, blockSeconds, blockWidthPx, height);
        waveAdapter.setActive(true);
        waveRecycler.setAdapter(waveAdapter);

        timeLineAdapter = new TimeLineAdapter(blocks, blockSeconds, blockCount);

        timeLineAdapter.setListener(new TimeLineAdapter.TimeLineListener() {
            @Override
            public void onTouchSeek(int position, float offset, int seekBlock, float seekOffset) {

                // Touch seeks repeat seekToBlock's steps with the touched block and fraction:
                // update the engine position, draw the progress, clear the old highlights and give
                // the next block its progress.
                if (waveAdapter != null && waveAdapter.isLoaded()) {

                    int lastPos = playPosition;

                    float block_time = zoomSeconds(zoomLevel) * SAMPLE_RATE;
                    playPosition = (int) (seekBlock * block_time + seekOffset * block_time);
                    resumeSample = -1;
                    track.SkipToHereOnLiveEvent(a4Key, playPosition);

                    int newBlock = (int) (playPosition / block_time);
                    float progOffset = (playPosition - newBlock * block_time) / block_time;
                    progressAdapter.setProgressAt(progOffset, newBlock);
                    updateBlockProgress(progOffset, newBlock);
                    currentBlock = newBlock;
                    blockOffset = progOffset;
                    timeText.setText(formatTimeLong(NativeAudioEngine.sampleCountToTime(playPosition)));

                    int prev_num = (int) (NativeAudioEngine.sampleCountToTime(lastPos) / blockSeconds);
                    SampleBlock sampleBlock = blocks.get(prev_num);
                    if (sampleBlock != null)
                        sampleBlock.setHighlighted(false);
                    if (prev_num < blockCount - 1) {
                        sampleBlock = blocks.get(prev_num + 1);
                        if (sampleBlock != null)
                            sampleBlock.setHighlighted(false);
                    }

                    sampleBlock = blocks.get(seekBlock);
                    if (sampleBlock == null) {
                        sampleBlock = new SampleBlock(blockSeconds * seekBlock, blockSeconds * (seekBlock + 1));
                        blocks.put(seekBlock, sampleBlock);
                    }
                    sampleBlock.setProgress(seekOffset);

                    if (seekBlock < blockCount - 1) {
                        float play_head_sec = NativeAudioEngine.sampleCountToTime(playPosition);
                        sampleBlock = blocks.get(seekBlock + 1);
                        if (sampleBlock == null) {
                            sampleBlock = new SampleBlock(blockSeconds * (seekBlock + 1), blockSeconds * (seekBlock + 2));
                            blocks.put(seekBlock + 1, sampleBlock);
                        }
                        float block_len = sampleBlock.getEnd() - sampleBlock.getStart();
                        sampleBlock.setProgress((play_head_sec - sampleBlock.getStart()) / block_len);
                    }

                    refreshTimeLine();
                    refreshProgress();
                }
            }

            @Override
            public void onSeek(int position, float offset) {

                if (waveAdapter != null && waveAdapter.isLoaded()) {
                    seekToBlock(position, offset);
                }

            }

            @Override
            public void onTouchDown() {


            }

            @Override
            public void onTouchUp() {

            }

            @Override
            public void onTouchCancel() {

            }
        });

        timeLineRecycler.setAdapter(timeLineAdapter);

        trimBarAdapter = new TrimBarAdapter(blocks, blockCount, blockSeconds);
        trimBarAdapter.setListener(new TrimBarAdapter.TrimListener() {
            @Override
            public void onTrimDrag(int startBlock, float startOffset, int endBlock, float endOffset) {
                if (!JNISampleManager.hasSample(sampleId))
                {
                    return;
                }
                if (waveAdapter != null && waveAdapter.isLoaded())
                    {
                    trimHandleLeft.setVisibility(View.INVISIBLE);
                    trimHandleRight.setVisibility(View.INVISIBLE);
                    int sampLen = JNISampleManager.getSampleLength(sampleId);

                    float block_time = zoomSeconds(zoomLevel) * SAMPLE_RATE;
                    float trimStartNew = startBlock * block_time + (startOffset * block_time);

                    if (trimStartNew > sampLen)
                        return;

                    trimStart = (int) trimStartNew;

                    trimEnd = (int) ((endBlock * block_time + (endOffset * block_time)));

                    if (trimStart < 0)
                        trimStart = 0;
                    if (trimEnd > sampLen)
                        trimEnd = sampLen;

                    trimmed = !(trimStart == 0 && trimEnd == sampLen);
                    updateTrimDisplay();
                }
            }


            @Override
            public void onTrimStartDrag(int trimStartBlock, float trimStartX) {
                if (!JNISampleManager.hasSample(sampleId))
                {
                    return;
                }
                if (waveAdapter != null && waveAdapter.isLoaded())
                {
                    int sampLen = JNISampleManager.getSampleLength(sampleId);

                    float block_time = zoomSeconds(zoomLevel) * SAMPLE_RATE;

                    float trimStartNew = trimStartBlock * block_time + (trimStartX * block_time);

                    if (trimStartNew > sampLen)
                        return;
                    // Moves trimEnd to the dragged position when it lies more than 20 samples past
                    // trimStart, so the range never shrinks below that gap from this side.
                    if ((int)trimStartNew > trimStart + 20)
                    {
                        trimEnd = (int)trimStartNew;
                        if (trimEnd > sampLen)
                            trimEnd = sampLen;
                        trimmed = true;
                        updateTrimDisplay();
                    }

                }
            }

            @Override
            public void onTrimEndDrag(int trimEndBlock, float trimEndX) {

                if (!JNISampleManager.hasSample(sampleId))
                {
                    return;
                }
                if (waveAdapter != null && waveAdapter.isLoaded())
                {
                    int sampLen = JNISampleManager.getSampleLength(sampleId);

                    float block_time = zoomSeconds(zoomLevel) * SAMPLE_RATE;
                    float trimStartNew = trimEndBlock * block_time + (trimEndX * block_time);
                    if (trimStartNew > sampLen)
                        return;
                    // Moves trimStart to the dragged position when it lies more than 20 samples
                    // before trimEnd, clamped at 0.
                    if ((int)trimStartNew < trimEnd - 20)
                    {
                        trimStart = (int)trimStartNew;
                        if (trimStart < 0)
                            trimStart = 0;
                        trimmed = true;
                        updateTrimDisplay();
                    }
                }
            }

            @Override
            public void onDragStart() {

                // A new drag starts from the full sample, a finished drag applies the range, and a
                // cancelled drag resets it.
                resetTrim();

            }

            @Override
            public void onDragMove(int position, float x) {

            }


            @Override
            public void onDragEnd() {

                applyTrim();

            }

            @Override
            public void onDragCancel() {

                resetTrim();
            }
        });

        trimBarRecycler.setAdapter(trimBarAdapter);


        progressAdapter = new ProgressBlockAdapter(blocks, blockCount, blockSeconds);
        progBarRecycler.setAdapter(progressAdapter);

        // A trim stored on the track is applied again, because the new blocks start with no trim.
        if (track.getIsTrimmed())
        {
            trimStart = track.GetTrimStart();
            trimEnd = track.GetTrimEnd();
            applyTrim();
        }

        if (JNISampleManager.hasSample(sampleId))
        {
            // Scrolls so the playhead's block has five blocks in front of it. For example, block
            // 12 puts block 7 at the start. With triggerUiUpd true the lists start at 0.
            int startPos = triggerUiUpd ? 0 : currentBlock - 5;
            new StringBuilder().append("Search22244 scroll to start start pos = ").append(startPos);

            // scroll all bars without the wave listener scrolling them a second time
            waveRecycler.removeOnScrollListener(scrollListener);
            waveRecycler.scrollToPosition(startPos);
            progBarRecycler.scrollToPosition(startPos);
            timeLineRecycler.scrollToPosition(startPos);
            trimBarRecycler.scrollToPosition(startPos);
            waveRecycler.addOnScrollListener(scrollListener);

            progressAdapter.setProgressAt(blockOffset, currentBlock);

            updateBlockProgress(blockOffset, currentBlock);

            refreshProgress();

        }

    }

    /**
     * Redraws the progress holders the adapter currently holds by binding each one again in place,
     * instead of notifying the whole list. The next three methods do the same for their own lists.
     */
    public void refreshProgress()
    {
        if (progressAdapter != null)
        {
            List<ProgressBlockAdapter.ProgressHolder> progressHolders = progressAdapter.getHolders();
            for (ProgressBlockAdapter.ProgressHolder holder : progressHolders)
                progressAdapter.onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    public void refreshTimeLine()
    {
        if (timeLineAdapter != null)
        {
            List<TimeLineAdapter.TimeHolder> timeHolders = timeLineAdapter.getHolders();
            for (TimeLineAdapter.TimeHolder holder : timeHolders)
                timeLineAdapter.onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    public void refreshTrimBar()
    {
        if (trimBarAdapter != null)
        {
            List<TrimBarAdapter.TrimHolder> trimHolders = trimBarAdapter.getHolders();
            for (TrimBarAdapter.TrimHolder holder : trimHolders)
                trimBarAdapter.onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    public void refreshWaveform()
    {
        if (waveAdapter != null)
        {
            List<WaveformAdapter.WaveHolder> waveHolders = waveAdapter.getHolders();
           for (WaveformAdapter.WaveHolder holder : waveHolders)
                waveAdapter.onBindViewHolder(holder, holder.getAdapterPosition());
        }
    }

    /**
     * Copies trimStart and trimEnd into the blocks and the trim labels. Without a trim, every
     * block is cleared. The remove buttons are hidden unless a restore is waiting.
     */
    private void updateTrimDisplay()
    {
        if (blocks == null)
            return;
        if (!trimmed)
        {

            for (Map.Entry<Integer, SampleBlock> entry : blocks.entrySet())
            {
                SampleBlock tmp_block = entry.getValue();
                tmp_block.setPlaying(false);
                tmp_block.setTrim(0,0);
            }
            trimStartTimeText.setText("0:00");
            trimEndTimeText.setText("0:00");
            if (originalSampleId == null) {
                removeExcessText.setVisibility(View.INVISIBLE);
                removeSelectedText.setVisibility(View.INVISIBLE);
            }
            trimBarAdapter.setEnabled(false);
            progressAdapter.setTrimActive(false);
        }
        else
        {
            // Block index and fraction for each end. For example, with 1 s blocks, a trim from
            // 1.25 to 3.5 s gives block 1 the range 0.25 to 1, block 2 the range 0 to 1, block 3
            // the range 0 to 0.5, and clears blocks 0, 4 and 5. Only blocks from two before the
            // start to two after the end are visited.
            float block_time = zoomSeconds(zoomLevel) * SAMPLE_RATE;

            float blockNumForStart = (int) ((float)trimStart / block_time);
            float prog = (trimStart - ((int) blockNumForStart) * block_time) / block_time;
            float blockNumForEnd = (int) ((float)trimEnd / block_time);
            float prog2 = (trimEnd - ((int) blockNumForEnd) * block_time) / block_time;

            // blocks inside the trim range are filled, blocks outside are cleared
            int blockIndexMax = (int) blockNumForEnd + 2;
            int blockIndexMin = (int) blockNumForStart - 2;
            for (int i = blockIndexMin < 0 ? 0 : blockIndexMin; i <= (blockIndexMax > blockCount ? blockCount : blockIndexMax); i++)
            {
                SampleBlock blockS = blocks.get(i);

                if (blockS == null) {
                    blockS = new SampleBlock(blockSeconds * i, blockSeconds * (i+ 1));
                    blocks.put(i, blockS);
                }
                if (i < blockNumForStart) {
                    blockS.setTrim(0f, 0f);
                }
                else if (i == blockNumForStart && blockNumForStart == blockNumForEnd)
                {
                    // start and end fall in this block
                    blockS.setTrim(prog, prog2);
                }
                else if (i == blockNumForStart && blockNumForStart != blockNumForEnd)
                    blockS.setTrim(prog, 1f);
                else if (i > blockNumForStart && i == blockNumForEnd)
                    blockS.setTrim(0, prog2);
                else if (i > blockNumForStart && i < blockNumForEnd)
                {
                    blockS.setTrim(0, 1f);
                }
                else if (i > blockNumForEnd)
                    blockS.setTrim(0, 0);
            }

            trimStartTimeText.setText(String.format("%.3f", NativeAudioEngine.sampleLengthToTimeBasic(trimStart)));
            trimEndTimeText.setText(String.format("%.3f", NativeAudioEngine.sampleLengthToTimeBasic(trimEnd)));
            // The remove buttons only appear for recorded tracks. Remove selected is left hidden
            // while a restore is waiting.
            if (track.getIsRec())
            {
                removeExcessText.setVisibility(View.VISIBLE);
                if (originalSampleId == null)
                    removeSelectedText.setVisibility(View.VISIBLE);
            }
            trimBarAdapter.setEnabled(true);
            progressAdapter.setTrimActive(true);


        }

        refreshProgress();
        refreshTrimBar();
    }


    /**
     * Puts the playhead at trimStart on trimmed tracks or at 0 otherwise. Every block's progress
     * becomes -1, the value updateBlockProgress uses to clear a block.
     */
    private void resetPlayhead()
    {
        playPosition = track.getIsTrimmed() ? trimStart : 0;

        for (Map.Entry<Integer, SampleBlock> entry : blocks.entrySet())
        {
            SampleBlock tmp_block = entry.getValue();
            tmp_block.setProgress(-1f);
        }
        refreshTimeLine();
    }

    /**
     * Clamps the trim range to the sample, moves the playhead to its start and stores the range on
     * the track. A range from 0 to the full length is treated as no trim and resets instead. The
     * progress bar is then placed at trimStart, and the cross fade display is read again from the
     * instrument.
     */
    private void applyTrim()
    {
        if (!JNISampleManager.hasSample(sampleId))
            return;
        if (waveAdapter == null)
            return;

        dragToTrimText.setText(getString(R.string.tap_to_undo));

        trimHandleLeft.setVisibility(View.INVISIBLE);
        trimHandleRight.setVisibility(View.INVISIBLE);

        int sampLen = JNISampleManager.getSampleLength(sampleId);

        if (trimStart < 0)
            trimStart = 0;
        if (trimEnd > sampLen)
            trimEnd = sampLen;
        playPosition = trimStart;

        if (playPosition == 0 && trimEnd == sampLen)
        {
            // the trim covers the whole sample so just reset
            resetTrim();
            return;
        }
        trimmed = true;
        track.setIsTrimmed(true);
        track.SetTrimStart(trimStart);
        track.SetTrimEnd(trimEnd);
        track.ResetEventsCache();

        SampleInstrument sampleInstrument = track.GetSampleInstrument();
        float crossFadeValue = sampleInstrument.GetLoopPointCrossFade();
        crossFadeKnob.setValue(crossFadeValue);
        float newtime = NativeAudioEngine.sampleCountToTime(sampleInstrument.getXFadeSamples());
        String tStr = String.format("%.3f", newtime) + " sec";
        crossFadeText.setText(tStr);

        float block_time = zoomSeconds(zoomLevel) * SAMPLE_RATE;
        int seekto = (int) (trimStart / block_time);

        float samoffset = (trimStart - seekto * block_time) / block_time;
        progressAdapter.setProgressAt(samoffset, seekto);
        updateBlockProgress(samoffset, seekto);
        currentBlock = seekto;
        blockOffset = samoffset;
        updateTrimDisplay();
    }

    /**
     * Sets the trim back to the whole sample on both the editor and the track, shows the handles
     * again and redraws the blocks.
     */
    private void resetTrim() {

        dragToTrimText.setText(getString(R.string.drag_to_trim));

        trimHandleLeft.setVisibility(View.VISIBLE);
        trimHandleRight.setVisibility(View.VISIBLE);

        int sampLen = JNISampleManager.getSampleLength(sampleId);

        trimStart = 0;
        trimEnd = sampLen;

        trimmed = false;
        track.setIsTrimmed(false);
        track.SetTrimStart(0);
        track.SetTrimEnd(sampLen);
        updateTrimDisplay();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }


    @Override
    public void onStop()
    {
        super.onStop();
    }

    /**
     * Stops without moving the playhead. Clearing resumeSample makes the next play start from
     * playPosition. The button image is only changed while the fragment is attached.
     */
    public void stopPlayback()
    {
        playing = false;
        stopped = true;
        resumeSample = -1;
        if (getActivity() != null && isAdded())
            playPauseButton.setImageDrawable(getDrawable(getActivity(), R.drawable.play_selector));
        refreshEditorPlayhead(playPosition);
        refreshProgress();
    }

    /**
     * Called from outside the fragment; restarts playback after a stop only in loop mode.
     */
    public void stopThenPlay(int index)
    {
        stopPlayback();
        if (loopMode)
            togglePlayback(index);
    }

    /**
     * Starts or pauses playback of the live event at index. A sample of length 0 never starts.
     * Starting uses the pause point if one exists, otherwise the playhead, or 0 on a trimmed track
     * whose playhead is not past the trim start. Pausing removes the event and keeps
     * lastPlayPosition as the resume point.
     */
    private void togglePlayback(int index) {

        stopped = false;
        if (JNISampleManager.getSampleLength(sampleId) == 0)
        {
            playing = false;
            return;
        }
        playing = !playing;

        if (track != null) {

            if (playing)
            {
                if (resumeSample != -1)
                {
                    track.addLiveEvent(index, 1.0f, resumeSample, true);

                }
                else
                {
                    int pos = playPosition;
                    if (track.getIsTrimmed()) {
                        pos = playPosition > track.GetTrimStart() ? playPosition : 0;

                    }
                    track.addLiveEvent(index, 1.0f, pos, true);
                }
                resumeSample = -1;

                playPauseButton.setImageDrawable(getDrawable(getActivity(), R.drawable.pause_selector));
            } else {
                pausedByUser = true;
                track.removeLiveEvent(index);
                playPauseButton.setImageDrawable(getDrawable(getActivity(), R.drawable.play_selector));

                resumeSample = lastPlayPosition;

            }
        }

    }


    /**
     * Finds the piano by the tag openSynthPiano uses; the result guards against opening a second
     * one.
     */
    public LivePianoFragment getSynthPianoFragment()
    {

        return (LivePianoFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag");
    }

    public void setEditorListener(EditorListener listener) {
        editorListener = listener;
    }

    /**
     * Draws prog in the block seekto. The block in currentBlock is cleared only when it differs
     * and prog is exactly 0, and currentBlock then becomes seekto. For example, moving from block
     * 4 to block 5 at 0 clears block 4.
     */
    private void updateBlockProgress(float prog, int seekto) {

        ProgressBlockAdapter.ProgressHolder holder = progressItemAt(seekto);

        if (holder != null)
            holder.progressView.setCurrentProg(prog);

        // clear the previous block once the playhead has moved to a new one
        ProgressBlockAdapter.ProgressHolder holder2 = progressItemAt(currentBlock);
        if (holder2 != null && currentBlock != seekto && prog == 0)
        {
            holder2.progressView.setCurrentProg(-1);
            currentBlock = seekto;
        }

    }

    /**
     * Callbacks to the host: close requests from the close button, the piano and a finished MIDI
     * export; a confirmed BPM; the first layout of the wave list; and detachment.
     */
    public interface EditorListener {

        void onClose();

        void onBpmSet(float bpm);

        void onReady();

        void onDetached();
    }

    /**
     * Reduces noise on a clone of the current sample, so the earlier sample stays available by id.
     * The clone is made and bound on the UI thread before the background work starts, the
     * instrument then works on the clone, and the editor is rebuilt when it finishes.
     */
    class ReduceNoiseTask extends CoroutineAsyncTask<Void, Void, Float> {
        private LoadingDialogHelper progressDialog = new LoadingDialogHelper(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // work on a clone so the original sample can be restored
            secondarySampleId = track.getSampleId();
            sampleId = Long.toString(new SampleIdGenerator().nextId());
            JNISampleManager.makeSampleClone(sampleId, JNISampleManager.getSample(secondarySampleId));
            track.setSampleId(sampleId);
            track.GetSampleInstrument().SetNewSampleId(sampleId);
        }

        @Override
        protected Float doInBackground(Void... voids) {
            SampleInstrument sampleInstrument = project.getSampleInstrument();
            if (sampleInstrument != null) {
                sampleInstrument.ReduceNoise();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Float result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            resetPlayhead();
            stopPlayback();
            refreshEditor(false);
        }
    }

    /**
     * Converts the edited sample into notes on the given track behind a blocking progress dialog,
     * then asks the host to close the editor if the fragment still has an activity.
     */
    class MidiExportTask extends  CoroutineAsyncTask<Void, Void, Void> {
        private LoadingDialogHelper progressDialog;
        private TrackNative track;

        MidiExportTask(TrackNative track) {
            this.track = track;
            progressDialog = new LoadingDialogHelper(getActivity());
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SampleInstrument sampleInstrument = project.getSampleInstrument();
            if (sampleInstrument != null) {
                sampleInstrument.SampleToMidi(track);
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null)
                return;

            if (editorListener != null)
                editorListener.onClose();
        }

    }

    /**
     * Lets the instrument create key maps in the background, then reloads the list from it. When
     * the instrument ends with no maps, the list and blocks are left as they were.
     */
    class AutoFillKeyMapTask extends CoroutineAsyncTask<Void, Void, Void> {
        private LoadingDialogHelper progressDialog = new LoadingDialogHelper(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            SampleInstrument sampleInstrument = project.getSampleInstrument();

            if (sampleInstrument != null) {
                sampleInstrument.AutoFillKeyMap();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void a) {
            super.onPostExecute(a);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            SampleInstrument sampleInstrument = project.getSampleInstrument();
            if (sampleInstrument != null) {
                if (sampleInstrument.GetKeyMapSize() > 0)
                {
                    // The list is emptied before the instrument's maps are appended.
                    // The placeholder is then added again while there is room.
                    if (keyMaps.size() > 0 && keyMaps.get(keyMaps.size() - 1) == null)
                    {
                        keyMaps.remove(keyMaps.size() - 1);
                    }
                    keyMaps.clear();

                    keyMaps.addAll(project.getSampleKeyMaps(sampleInstrument));
                    if (keyMaps.size() < MAX_KEY_MAPSIZE)
                        keyMaps.add(null);
                    keyMapAdapter.notifyDataSetChanged();

                    refreshEditor(false);
                    project.autoSave(getActivity(), false, getString(R.string.key_map), true, false);
                }
            }
        }

    }

    /**
     * Detects the sample's tempo in the background. A null, -1 or 0 result shows a failure
     * message. Otherwise the tempo is shown with two decimals.
     */
    class BpmDetectTask extends CoroutineAsyncTask<Void, Void, Float> {
        private LoadingDialogHelper progressDialog = new LoadingDialogHelper(getActivity());

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Float doInBackground(Void... voids) {
            SampleInstrument sampleInstrument = project.getSampleInstrument();
            if (sampleInstrument != null) {
                return sampleInstrument.GetBPM();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Float bpm) {
            super.onPostExecute(bpm);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (getActivity() == null)
                return;

            if (bpm == null || bpm == -1.0f || bpm == 0.0f)
            {
                DialogHelper.showMessage(getActivity(), getString(R.string.unable_to_find_bpm),
                        Toast.LENGTH_LONG).show();
                return;
            }
            bpmText.setVisibility(View.VISIBLE);
            final String bpmStr = String.format("%.2f", bpm) + " BPM";
            bpmText.setText(bpmStr);
            // only the owner may change the project BPM
            if ( project.groupData.getCreatorId().equals(app.getCurrentUserId()))
            {
                new GoodDialog(getActivity(), bpmStr, getString(R.string.set_as_bpm),
                        true, true,
                        getString(R.string.cancel),
                        getString(R.string.set), false, getColor(getActivity(), R.color.new_white), getColor(getActivity(), R.color.lightgreen))
                        .setActionListener(new GoodDialog.ActionListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onConfirm() {
                                if (editorListener != null)
                                    editorListener.onBpmSet(bpm);
                            }
                        });

            }
        }

    }
}
