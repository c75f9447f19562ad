package com.pellabex.grouploop;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import audio.AudioSessionHelper;
import com.pellabex.customui.ActionBarPeakIndicatorView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.dialogs.ExitConfirmDialog;
import com.pellabex.dialogs.ProduceDialogHelper;
import com.pellabex.dialogs.SimpleMultipleOptionsDialog2;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import com.pellabex.sampleeditor.SampleEditorFragment;
import com.pellabex.utils.LangSupportActivity;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import meter.MeterFragment;
import app.tasks.SaveAllTask;
import app.model.SongDetails;
import app.tasks3.CacheLoopsTask;
import app.tasks3.ResetEngineAsync;

public class SequencerActivity extends LangSupportActivity implements
        ItemSelectAdapter.OnItemSelectedListener, View.OnTouchListener {

    private SharedPreferences prefs;
    private HeadsetPlugReceiver headsetReceiver;
    private ActionBarPeakIndicatorView actionBarPeakIndicatorView;
    private ApplicationClass app;
    private GroupHandler project;
    private MeterFragment meterFragment;
    private ExitConfirmDialog progressDialog;
    private CacheLoopsTask sessionHelper;
    private ResetEngineAsync resetEngineTask;
    private Scrubber scrubber;
    private long startTime;
    private long lastStopPressTime;
    private ProduceDialogHelper dialog;
    private long lastBackPressTime;
    private MyVerticalViewPager viewPager;
    private AudioSessionHelper audioSessionHelper;
    public int currentPage;
    public int mode;
    private TextView titleView;
    private MyImageView playButton;
    private MyImageView stopButton;
    private boolean startPlay;
    private MyImageView footerImage;
    private MyImageView imageView;
    private int sideBarSelectedPosition = 0;
    private boolean isLooping = false;
    private boolean introBlocked = false;
    private boolean isMuted = false;
    private boolean isPlaying = false;
    private boolean actionLocked = false;
    private boolean sideToSide = true;
    private boolean loopMode = false;
    private boolean editMode = false;
    private boolean busy = false;
    private boolean commitImmediately = false;
    private List<FragmentTransaction> pendingTransactions = null;
    private boolean onCompleteCache = false;
    private boolean onProcess = false;
    boolean isDirty = false;
    boolean hasPendingSave = false;
    boolean hasLoopChanges = false;

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        MainEditorFragment mef = getMainEditorFragment();
        LooperFragment lf = getLooperFragment();
        PianoGridFragment2 pf = getPianoFragment();
        RecordFragment sf = getSamplerFragment();
        SongEditorFragment songf = getSongEditorFragment();

        int action = motionEvent.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                int id = view.getId();
                // Online status is shown on press and the event is consumed right away.
                if (id == R.id.OnlineIndicator) {
                    DialogHelper.showMessage(this,
                            getString(app.isNetworkAvailable() ? R.string.online : R.string.offline), 0)
                            .show2();
                    return true;
                }
                // The save icon shows as pressed even when actions are locked. Only the save task
                // itself is skipped.
                if (id == R.id.Save) {
                    if (!actionLocked) {
                        imageView.setImageResource(R.drawable.save_icon);
                        imageView.setScaleX(0.9f);
                        imageView.setScaleY(0.9f);

                        new SaveAllTask(this, project, true, false, new SaveAllTask.SaveCallback() {
                            @Override
                            public void onSuccess() {
                                Activity activity = SequencerActivity.this;
                                DialogHelper.showMessage(activity,
                                        activity.getString(R.string.saved), 1)
                                        .show2();
                            }

                            @Override
                            public void onFailure() {
                                DialogHelper.showMessage(SequencerActivity.this,
                                        SequencerActivity.this.getString(R.string.write_error)
                                                + " 745", 1)
                                        .show2();
                            }
                        }).start();
                    }
                    return true;
                }
                switch (id) {
                    case R.id.bActionPlay:
                        app.setTransportUsed(true);
                        // While getSamplerFragment returns a fragment, play only records that the
                        // transport was used and does not toggle playback.
                        if (sf == null) {
                            // This flips isPlaying and keeps the new value. When stopped, a tap
                            // sets both isPlaying and nowPlaying to true.
                            boolean nowPlaying = isPlaying ^= true;
                            startPlay = false;
                            app.setPlaying(nowPlaying);
                            // The main editor is told only when page 2 is current, it is visible
                            // and isMuted is set.
                            if (mef != null && viewPager.getCurrentItem() == 2 && mef.isVisible() && isMuted) {
                                mef.onPlayToggled();
                            }
                            if (lf != null && viewPager.getCurrentItem() == 1) {
                                lf.setPlaying(isPlaying, false);
                            }
                            if (pf != null && isMuted) {
                                pf.onPlayToggled();
                            }
                            if (songf != null) {
                                songf.setPlaying(isPlaying);
                            }
                            ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                            if (chooseSongFragment != null) {
                                chooseSongFragment.setPlaying(isPlaying);
                            }
                            // The icon depends on both isPlaying and loopMode, giving four
                            // combinations.
                            if (isPlaying) {
                                if (loopMode) {
                                    playButton.setImageDrawable(ContextCompat.getDrawable(this,
                                            R.drawable.loop_pause_icon_shadow));
                                } else {
                                    playButton.setImageDrawable(ContextCompat.getDrawable(this,
                                            R.drawable.pause_icon_flat_shadow));
                                }
                            } else if (loopMode) {
                                playButton.setImageDrawable(ContextCompat.getDrawable(this,
                                        R.drawable.loop_play_icon));
                            } else {
                                playButton.setImageDrawable(ContextCompat.getDrawable(this,
                                        R.drawable.play_icon_flat_shadow));
                            }
                        }
                        return true;
                    case R.id.bActionPlayLoop:
                        // Nothing happens when actions are locked or the project is already in
                        // this mode, so repeated taps do no extra work.
                        if (!actionLocked && !project.isLoopPlayMode()) {
                            setLoopPlayMode();
                            updateTransportIcons();
                            if (mef != null && mef.isVisible()) {
                                mef.onPlayModeChanged();
                            }
                        }
                        return true;
                    case R.id.bActionPlayLooper:
                        if (!actionLocked && !project.isLooperPlayMode()) {
                            setLooperPlayMode();
                            updateTransportIcons();
                            // The mode-change callback is delayed by 200 ms. Visibility is checked
                            // again when it runs, because mef was captured at touch time.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Fragment fragment = mef;
                                    if (fragment != null && fragment.isVisible()) {
                                        mef.onPlayModeChanged();
                                    }
                                }
                            }, 200L);
                        }
                        return true;
                    case R.id.bActionPlaySong:
                        if (!actionLocked && !project.isSongPlayMode()) {
                            // Song mode is refused while recording.
                            if (!project.isRecording()) {
                                // An open song session is reused. Without one, the song list
                                // decides: no songs shows a message, one song is loaded, and
                                // several ask the user to pick.
                                if (project.songSession != null) {
                                    setSongPlayMode();
                                    updateTransportIcons();
                                    GroupHandler.SongSession songSession = project.songSession;
                                    if (songSession.needsPreview && songSession.hasVolumeChanged()) {
                                        if (songf != null) {
                                            // This runs after 250 ms and looks up the song editor
                                            // again instead of using songf. If the fragment is
                                            // gone by then, nothing happens.
                                            new Handler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SongEditorFragment songEditor = SequencerActivity.this.getSongEditorFragment();
                                                    if (songEditor != null) {
                                                        songEditor.setLoopRegion(project.loopStartBar,
                                                                project.loopEndBar, -1, -1, false);
                                                        SequencerActivity.setSongBoost(SequencerActivity.this, true);
                                                        boolean playing = project.isPlaying();
                                                        AppCompatImageView playView = (MyImageView) SequencerActivity.this.findViewById(R.id.bActionPlay);
                                                        if (playing) {
                                                            playView.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this,
                                                                    R.drawable.loop_pause_icon_shadow));
                                                        } else {
                                                            playView.setImageDrawable(ContextCompat.getDrawable(SequencerActivity.this,
                                                                    R.drawable.loop_play_icon));
                                                        }
                                                    }
                                                }
                                            }, 250L);
                                        } else {
                                            // The region is in bytes and includes the end bar,
                                            // hence the +1. With loopStartBar 2 and loopEndBar 3
                                            // it runs from 2 * BYTES_PER_BAR to 4 * BYTES_PER_BAR,
                                            // covering bars 2 and 3. This path runs only when no
                                            // song editor is showing.
                                            app.setPlaybackRegion(
                                                    (int) (NativeAudioRenderer.BYTES_PER_BAR * project.loopStartBar),
                                                    (int) (NativeAudioRenderer.BYTES_PER_BAR * (project.loopEndBar + 1.0f)));
                                        }
                                    }
                                    if (mef != null && mef.isVisible()) {
                                        mef.onPlayModeChanged();
                                    }
                                } else if (project.songList == null || project.songList.size() == 0) {
                                    DialogHelper.showMessage(this,
                                            getString(R.string.no_songs), 1)
                                            .show2();
                                } else if (project.songList.size() == 1) {
                                    // The only song is loaded from position 0.
                                    SongDetails songDetails = project.songList.get(0);
                                    if (songf != null) {
                                        songf.loadSong(songDetails, 0.0f);
                                    } else {
                                        // songLoaded is cleared before the session starts.
                                        project.songLoaded = false;
                                        project.startSongSession(this, songDetails,
                                                app.getCurrentUserId(), getSongEditorFragment(), true);
                                        ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                                        if (chooseSongFragment != null) {
                                            chooseSongFragment.setSelection(0);
                                        }
                                    }
                                    setSongPlayMode();
                                    updateTransportIcons();
                                    if (mef != null && mef.isVisible()) {
                                        mef.onPlayModeChanged();
                                    }
                                } else {
                                    DialogHelper.showMessage(this,
                                            getString(R.string.select_a_song), 1)
                                            .show2();
                                }
                            } else {
                                DialogHelper.showMessage(this,
                                        getString(R.string.cannot_song_rec), 0)
                                        .show2();
                            }
                        }
                        return true;
                    case R.id.bActionStop: {
                        if (sf == null) {
                            // isPlaying is read before stopPlayback runs, so the editors and the
                            // song chooser get the state from before this stop.
                            boolean wasPlaying = isPlaying;
                            if (songf != null) {
                                songf.onStopPressed(isMuted);
                            }
                            stopPlayback();
                            if (mef != null) {
                                // The main editor takes precedence over the piano grid. The sample
                                // editor is stopped only when neither exists.
                                mef.onStopPressed(isMuted, wasPlaying, false);
                            } else if (pf != null) {
                                pf.onStopPressed(isMuted, wasPlaying, true);
                            } else {
                                SampleEditorFragment sampleEditorFragment = getSampleEditorFragment();
                                if (sampleEditorFragment != null) {
                                    sampleEditorFragment.stopPlayback();
                                }
                            }
                            // a second stop press within 300 ms acts as a double tap
                            if (System.currentTimeMillis() - lastStopPressTime < 300L) {
                                // The page index decides what a double stop does. Page 1 in looper
                                // mode mutes every track, page 2 in loop mode sends a double stop
                                // to the editors, and page 3 in loop mode sends it to the song
                                // editor.
                                if (viewPager.getCurrentItem() == 1 && project.isLooperPlayMode()) {
                                    if (lf != null) {
                                        project.nativeGroup.muteAll();
                                        lf.onMuteAll();
                                    }
                                } else if (viewPager.getCurrentItem() == 2) {
                                    if (loopMode) {
                                        if (mef != null) {
                                            mef.onDoubleStop();
                                        }
                                        if (pf != null) {
                                            pf.onDoubleStop();
                                        }
                                    }
                                } else if (viewPager.getCurrentItem() == 3 && loopMode && songf != null) {
                                    songf.onDoubleStop();
                                }
                            }
                            // This is stamped after the check, so each press is compared only with
                            // the one before it. Three quick presses count as two double taps.
                            lastStopPressTime = System.currentTimeMillis();
                            ChooseSongFragment chooseSongFragment = getChooseSongFragment();
                            if (chooseSongFragment != null) {
                                chooseSongFragment.onStopPressed(wasPlaying);
                            } else {
                                applyTrackEffects(project.getCurrentlyPlaying(), true, 0, -1.0f, -1.0f, 0.0f);
                            }
                            project.removePreviewEvents();
                        } else {
                            project.removePreviewEvents();
                        }

                        // The scrubber returns to the start on every stop, whichever branch ran.
                        if (scrubber != null) {
                            scrubber.setProgress(0.0f);
                        }

                        // This is the pressed look. The case for bActionStop under ACTION_UP and
                        // ACTION_CANCEL restores it.
                        stopButton.setImageResource(R.drawable.stop_icon_flat_no_shadow);
                        stopButton.setScaleX(0.9f);
                        stopButton.setScaleY(0.9f);
                        break;
                    }
                    default:
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                switch (view.getId()) {
                    case R.id.Save:
                        imageView.setImageResource(R.drawable.save_icon_shadow);
                        imageView.setScaleX(1f);
                        imageView.setScaleY(1f);
                        break;
                    case R.id.SyncIcon:
                        if (!actionLocked) {
                            promptUnsyncedLoops();
                        }
                        break;
                    case R.id.TempoTitleText:
                    case R.id.TimeSig:
                        if (!actionLocked) {
                            // Tempo and time signature can't be edited while loops are caching.
                            // The break below skips the caching message.
                            if (!project.isCaching()) {
                                String timeSig = Integer.toString(project.getTimeSigNumerator()) + "/"
                                        + Integer.toString(project.getTimeSigDenominator());
                                // "#.00" always gives two decimals and drops a leading zero. 120
                                // gives "120.00" and 0.5 gives ".50".
                                String bpmOut = new DecimalFormat("#.00").format(project.getTempo());

                                List<String> options = Arrays.asList(
                                        getString(R.string.tempo) + ": \t\t" + bpmOut,
                                        getString(R.string.time_sig) + ":\t  " + timeSig
                                );

                                List<Integer> iconResId = Arrays.asList(
                                        R.drawable.metronome_icon,
                                        R.drawable.time_sig_icon
                                );

                                new SimpleMultipleOptionsDialog2(this,
                                        options,
                                        iconResId,
                                        new SimpleMultipleOptionsDialog2.OptionSelectListener() {
                                            @Override
                                            public void onOptionSelected(int index, String selectedOption) {
                                                switch (index) {
                                                    case 0: {
                                                        SequencerActivity activity = SequencerActivity.this;
                                                        SequencerActivity.showTempoDialog(activity, null,
                                                                (TextView) activity.findViewById(R.id.TempoTitleText));
                                                        break;
                                                    }
                                                    // Option indices follow the order of the options
                                                    // list: 0 is tempo, 1 is time signature.
                                                    case 1:
                                                        // only the sole member who created the group may change the time signature
                                                        if (project.group.getMembers().size() == 1
                                                                && project.group.getOwnerId().equals(app.getCurrentUserId())) {
                                                            SequencerActivity activity = SequencerActivity.this;
                                                            SequencerActivity.showTimeSigDialog(activity, null,
                                                                    (TextView) activity.findViewById(R.id.TimeSig));
                                                        } else {
                                                            Activity activity = SequencerActivity.this;
                                                            DialogHelper.showMessage(activity,
                                                                    activity.getString(R.string.not_only_member), 1)
                                                                    .show2();
                                                        }
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }

                                            @Override
                                            public void onCanceled() {
                                            }
                                        });
                                break;
                            }
                            DialogHelper.showMessage(this,
                                    getString(R.string.cant_while_caching), 1)
                                    .show2();
                        }
                        break;
                    case R.id.bActionStop:
                        stopButton.setImageResource(R.drawable.stop_icon_flat_shadow);
                        stopButton.setScaleX(1f);
                        stopButton.setScaleY(1f);
                        break;
                    default:
                        break;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                int id = view.getId();
                if (id == R.id.Save) {
                    imageView.setImageResource(R.drawable.save_icon_shadow);
                    imageView.setScaleX(1f);
                    imageView.setScaleY(1f);
                } else if (id == R.id.bActionStop) {
                    stopButton.setImageResource(R.drawable.stop_icon_flat_shadow);
                    stopButton.setScaleX(1f);
                    stopButton.setScaleY(1f);
                }
                break;
            }
            default:
                break;
        }

        // Every event is consumed, so no click or long-click listeners on these views ever fire.
        return true;
    }

    /**
     * Opens the live piano over the editor. It refuses when the project has no tracks and does
     * nothing when one is already shown.
     */
    public void showSynthPianoFragment(boolean justLooper) {
        if (project.getLoopCount() == 0) {
            DialogHelper.showMessage(this,
                    getString(R.string.no_tracks), 1)
                    .show2();
            return;
        }

        if (getSynthPianoFragment() != null) {
            return;
        }

        FragmentTransaction ft = getSupportFragmentManager().q();
        LivePianoFragment livePianoFragment = LivePianoFragment.newInstance(false, justLooper);

        // The same tag string is passed to both calls.
        ft.b(R.id.BossFrameLayout, livePianoFragment, "SynthPianoFragTag");
        ft.f("SynthPianoFragTag");

        // When commitImmediately is false, the transaction is queued in pendingTransactions
        // instead of being run here.
        if (commitImmediately) {
            ft.h();
        } else {
            pendingTransactions.add(ft);
        }

        livePianoFragment.setListener(new LivePianoFragment.LivePianoListener() {
            @Override
            public void onKeyDown(int midiNote) {
                project.addLiveEvent(midiNote, 1.0f);
                PianoGridFragment2 pf = SequencerActivity.this.getPianoFragment();
                if (pf != null) {
                    pf.showKeyDown(midiNote);
                }

                String fill_type = project.getCurrentLoop().getFill_type();
                // chord fill types also press the other notes of the chord
                if (!fill_type.equals("-1") && !fill_type.substring(1, 2).equals(":")) {
                    int chordSize = NativeAudioEngine.GetChordSize(fill_type);
                    for (int i = 0; i < chordSize; i++) {
                        // Each chord note sits the engine's shift below the touched key. With
                        // midiNote 60 and a shift of 4, key 56 is pressed too.
                        int noteOffset = midiNote - NativeAudioEngine.GetChordShiftAt(fill_type, i);
                        livePianoFragment.pressKey(noteOffset);
                        if (pf != null) {
                            pf.showKeyDown(noteOffset);
                        }
                    }
                }
            }

            @Override
            public void onKeyUp(int midiNote) {
                project.removeLiveEvent(midiNote);
                PianoGridFragment2 pf = SequencerActivity.this.getPianoFragment();
                if (pf != null) {
                    pf.showKeyUp(midiNote);
                }

                String fill_type = project.getCurrentLoop().getFill_type();
                // This releases the same chord notes that onKeyDown pressed, so no chord key is
                // left held.
                if (!fill_type.equals("-1") && !fill_type.substring(1, 2).equals(":")) {
                    int chordSize = NativeAudioEngine.GetChordSize(fill_type);
                    for (int i = 0; i < chordSize; i++) {
                        int noteOffset = midiNote - NativeAudioEngine.GetChordShiftAt(fill_type, i);
                        livePianoFragment.releaseKey(noteOffset);
                        if (pf != null) {
                            pf.showKeyUp(noteOffset);
                        }
                    }
                }
            }

            @Override
            public void onFragmentResumed() {
                // When no preferred buffer size is stored, the engine gets SetBufferSize(0).
                if (prefs.getInt("PrefPreferredBufSize", 0) == 0) {
                    project.nativeGroup.SetBufferSize(0);
                }
                livePianoFragment.setGroupHandler(project);
                if (project.getSelectedTrack() != null) {
                    livePianoFragment.setTrack(project.getSelectedTrack());
                }
                SequencerActivity.setLivePianoShowing(SequencerActivity.this, true);
            }

            @Override
            public void onTrackChanged() {
                SequencerActivity.refreshTrackViews(SequencerActivity.this);
                SequencerActivity.refreshActionBar(SequencerActivity.this);
            }

            @Override
            public void onMicToMidiChanged(boolean isChecked) {
                // Only turning mic-to-MIDI on marks hasLoopChanges. Turning it off clears the loop
                // and piano grid state directly.
                if (isChecked) {
                    SequencerActivity activity = SequencerActivity.this;
                    activity.hasLoopChanges = true;
                    SequencerActivity.turnOnMTM(activity, false);
                } else {
                    project.getCurrentLoop().setMicToMidiState(false);
                    PianoGridFragment2 pf = SequencerActivity.this.getPianoFragment();
                    if (pf != null) {
                        pf.setMicToMidi(false);
                    }
                }
            }

            @Override
            public void onFragmentDestroyed() {
                SequencerActivity.setLivePianoShowing(SequencerActivity.this, false);
            }

            @Override
            public void onSettingsChanged() {
                app.setPendingAction(true, 4);
            }

            @Override
            public void onKeyRelease(int midiNote) {
            }

            @Override
            public void onLayoutChanged() {
                SequencerActivity.setLivePianoShowing(SequencerActivity.this, true);
            }

            @Override
            public void onClose() {
                // Closing goes through onBackPressed, so the usual back handling applies.
                SequencerActivity.this.onBackPressed();
            }
        });
    }
}
