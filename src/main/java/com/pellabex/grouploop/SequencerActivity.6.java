package com.pellabex.grouploop;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.midi.MidiDevice;
import android.media.midi.MidiDeviceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import adapters.SequencerPagerAdapter;
import audio.LoopProject;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.customui.Scrubber;
import com.pellabex.customui.TrackPropertiesView;
import com.pellabex.dialogs.LoadEditLoopOptionsDialog;
import com.pellabex.dialogs.SettingsDialog2;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;
import com.pellabex.lib.audio.nativeaudio.GroupNative;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.LangSupportActivity;
import dialogs.GoodDialog;
import executors.TaskDispatchers;
import java.util.List;
import java.util.Random;
import app.midi.MidiHandler;
import model.LoopInfo;
import model.SongInfo;
import model.Track;
import app.tasks3.CacheLoopsTask;
import app.tasks3.ResetEngineAsync;
import app.tasks3.RevertEditLoopAsync;

/**
 * Activity that hosts the vertical sequencer pager and its fragments. It routes MIDI input to the
 * group and the piano views, runs the loop save flow, and shows the engine, restore,
 * missing-content, undo and settings dialogs.
 */
public class SequencerActivity extends LangSupportActivity implements RootFragment.RootListener, View.OnTouchListener
{
    private long sessionStart;
    private SharedPreferences prefs;
    private HeadsetPlugReceiver headsetReceiver;
    private ApplicationClass app;
    private GroupHandler project;
    private LoopProject audioEngine;
    private CacheLoopsTask sessionHelper;
    private LoopInfo loopInfo;
    private SongInfo songInfo;
    private Scrubber scrubber;
    private long lastBackPressTime;
    private long lastActivityTime;
    private MyVerticalViewPager viewPager;
    private SequencerPagerAdapter pagerAdapter;
    private List<Track> tracks;
    private EditText titleEdit;
    private TextView titleView;
    private MyImageView actionImage;
    private boolean drawerOpen = false;
    private boolean isLooping = false;
    private boolean isPlaying = false;
    private boolean loadingLoop = false;
    private boolean savePending = false;
    private boolean actionLocked = false;
    private boolean commitImmediately = false;
    private boolean dirty = false;
    private boolean debug = false;
    private boolean autoScroll = true;
    private boolean backPressLocked = false;
    private boolean restored = false;
    private long currentPosition = 0L;
    private boolean settingsChanged = false;

    private void commitLoop()
{
    // If the live synth piano is showing, live event recording stops and the piano is backed out
    // of before the loop is committed.
    Fragment synthPianoFragment = (LivePianoFragment) getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag");
    if (synthPianoFragment != null && synthPianoFragment.isVisible())
    {
        project.setLiveEventRecording(false);
        onBackPressed();
    }

    int grouping;

    GroupHandler project = this.project;
    // The edit loop's own type wins only while editing and when that type is set. Otherwise the
    // group's common type is used.
    if (project.editingLoop && project.getEditLoop().getType() != null)
    {
        grouping = project.getEditLoop().getType();
    }
    else
    {
        grouping = project.nativeGroup.getCommonType();
    }
    boolean is_proposal = project.isProposal(SequencerActivity.this);
    boolean is_private = false;
    // The loop is public only for an owner who is not restricted and who is either not editing or
    // editing a loop under their own user name. Every other case is private.
    if (project.isOwner(SequencerActivity.this))
    {
        project = this.project;
        if ((!project.editingLoop || project.getCurrentLoop().getUserName().equals(this.app.getUserName())) && !this.app.isRestricted())
        {
            is_private = false;
        }
        else
            is_private = true;
    }
    else
        is_private = true;

    // Beat and play type are boxed, so a null value falls back to false or 0.
    boolean beat = false;
    if (this.project.pending.loop.getBeat() != null)
        beat = this.project.pending.loop.getBeat();

    int playType_tmp = 0;
    if (this.project.pending.loop.getPlayType() != null)
        playType_tmp = this.project.pending.loop.getPlayType();

    int playType = 0;

    // A beat loop always gets play type 1, whatever the stored play type is.
    if (beat)
        playType = 1;
    else
        playType = playType_tmp;

    // A beat count that is not a power of two gets its own play type
    int numDownBeats = this.project.getNumDownBeats();
    // n & (n - 1) clears the lowest set bit, so it is zero only for powers of two. For example, 8
    // & 7 = 0 keeps the play type, while 6 & 5 = 4 forces type 2 even for a beat loop. A count of
    // 0 also gives 0 and keeps the play type.
    if ((numDownBeats & (numDownBeats - 1)) != 0)
    {
        playType = 2;
    }

    this.project.pending.loop.setType(grouping);
    this.project.getCurrentLoop().setType(grouping);
    this.project.getCurrentLoop().setPlayType(playType);
    project = this.project;
    project.pending.loop.setEditVersion(project.getCurrentLoop().getEdit_version());
    this.project.pending.loop.setIsProposed(is_proposal);
    this.project.getCurrentLoop().setIs_proposed(is_proposal);

    // The pending flag is cleared before either path, because both paths finish the save.
    savePending = false;
    // Private and action-locked loops are finished locally. Only the rest go through the upload
    // request.
    if (is_private || actionLocked)
    {
        finishLoopSave();
    }
    else
    {
        saveLoop(true);
    }
}
    private void showRestartEngineDialog()
    {
        GoodDialog dialog = new GoodDialog(this, this.getString(R.string.restart_engine), this.getString(R.string.reset_engine_desc), true, true);
        dialog.setActionListener(new GoodDialog.ActionListener()
        {
            @Override
            public void onConfirm()
            {
                ResetEngineAsync task = new ResetEngineAsync(SequencerActivity.this, new ResetEngineAsync.ResetEngineCallback()
                {
                    @Override
                    public void onComplete()
                    {
                    }
                });
                task.execute();
            }

            @Override
            public void onCancel() {}
        });
    }
    private void setupMidiInput()
{
// The android.media.midi classes used here exist only from API 23, so older devices skip MIDI
// setup.
if (Build.VERSION.SDK_INT < 23) return;

if (app.midiHandler == null) return;
    debug = prefs.getBoolean("IgnrMidiVel", false);
    app.midiHandler.setEventListener(new MidiHandler.MidiEventListener() {

        @Override
        public void onDeviceRemoved2(MidiDeviceInfo deviceInfo) {
            // The device callback can arrive after the activity is gone, so views are looked up
            // only while it is alive.
            if (isDestroyed()) return;

            ImageView img = (ImageView) findViewById(R.id.MidiIcon);
            if (img != null) img.setVisibility(View.GONE);

            TrackPropertiesView vw = (TrackPropertiesView) findViewById(R.id.InstrProps);
            if (vw != null) vw.setMidiControlAttached(false);
        }

        @Override
        public void onNoteOn(int channel, int note, int velocity)
        {
            final float newVelocity;
            if (SequencerActivity.isVelocityFixed2(SequencerActivity.this))
            {
               // With fixed velocity, every key plays at 0.85 whatever was struck.
               newVelocity = 0.85f;
            }
            else
            {
                // Velocity is divided by 100, capped at 1, then squared. For example, 50 gives
                // 0.25, and anything from 100 to 127 gives 1.0.
                double scaled = Math.min(velocity / 100.0, 1.0);
                float normalized = (float) Math.pow(scaled, 2);
                newVelocity = normalized;
            }


            // The engine event is added directly in the callback. Only the view work below is
            // posted to the UI thread.
            final boolean added = SequencerActivity.getGroup(SequencerActivity.this).addLiveMidiEvent(note, newVelocity);

            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    if (added)
                    {
                        TrackPropertiesView vw = (TrackPropertiesView) findViewById(R.id.InstrProps);
                        if (vw != null)
                            vw.setMidiControlAttached(true);
                    }

                    PianoGridFragment2 pianoFragment = getPianoFragment();
                    if (pianoFragment != null)
                    {
                        pianoFragment.pressKey(note);
                    }
                    LivePianoFragment fragment = getSynthPianoFragment();
                    if (fragment != null)
                    {
                        fragment.pressKey(note);
                    }
                    String chordString = SequencerActivity.getGroup(SequencerActivity.this).getCurrentLoop().getFill_type();

                    // "-1" means there is no chord, and a ':' as the second character also skips
                    // chord highlighting. Any other value must be at least two characters long,
                    // since the second character is read. The "-1" test has to come first.
                    if (chordString.equals("-1") || chordString.substring(1, 2).equals(":"))
                    {
                        return;
                    }
                    int chordSize = NativeAudioEngine.GetChordSize(chordString);
                    for (int i = 0; i < chordSize; i++)
                    {
                        // Each chord note sits below the played note by the shift at that index.
                        int chordNote = note - NativeAudioEngine.GetChordShiftAt(chordString, i);
                        if (fragment != null)
                        {
                            fragment.pressKey(chordNote);
                        }
                        if (pianoFragment != null)
                        {
                            pianoFragment.pressKey(chordNote);
                        }
                    }
                }
            });
        }

        @Override
        public void onControlChange(int channel, int control, int value)
        {
            GroupHandler gp = SequencerActivity.getGroup(SequencerActivity.this);
            // Controller values 0..127 map to 0..1. For example, 64 gives about 0.504.
            float normalized = value / 127.0f;
            boolean changed = gp.adjustMidiKnob(control, normalized);

            // The UI is updated and the loop saved only when the knob actually changed a
            // parameter.
            if (changed) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrackPropertiesView propertiesView = (TrackPropertiesView) findViewById(R.id.InstrProps);
                        if (propertiesView != null) {
                            propertiesView.setMidiControlAttached(true);
                        }
                        SequencerActivity.getApp(SequencerActivity.this).saveCurrentLoop();
                    }
                });
            }
        }

        @Override public void onNoteOff(int channel, int note, int velocity)
        {
            SequencerActivity.getGroup(SequencerActivity.this).removeLiveMidiEvent(note);

            runOnUiThread(new Runnable() {
                @Override public void run() {
                    PianoGridFragment2 pianoFragment = getPianoFragment();
                    if (pianoFragment != null) pianoFragment.releaseKey(note);

                    LivePianoFragment fragment = getSynthPianoFragment();
                    if (fragment != null) fragment.releaseKey(note);

                    String chordString = SequencerActivity.getGroup(SequencerActivity.this).getCurrentLoop().getFill_type();

                    // This uses the same chord rules as note-on, so every highlighted chord key is
                    // released again.
                    if(chordString.equals("-1") || chordString.substring(1,2).equals(":"))
                        return;

                    int chordSize = NativeAudioEngine.GetChordSize(chordString);

                    for (int i=0; i<chordSize; i++)
                    {
                        int chordNote = note - NativeAudioEngine.GetChordShiftAt(chordString, i);
                        if (fragment != null)
                            fragment.releaseKey(chordNote);

                        if (pianoFragment != null)
                            pianoFragment.releaseKey(chordNote);
                    }
                }
            });
        }

        @Override
        public void onPitchBend(int channel, float pitchNormalized)
        {
            TrackNative selTrack = SequencerActivity.getGroup(SequencerActivity.this).getSelectedTrack();
            if (selTrack != null)
            {
                // A centered wheel clears the live-pitch flag and resets the factor to 1.0 before
                // the adjustment is applied. Any other position turns the flag on once.
                if (pitchNormalized == 0)
                {
                    selTrack.setHas_live_keyboard_pitch(false);
                    selTrack.setMidi_pitch_wheel_factor(1.0f);
                }
                else
                {
                    if (!selTrack.getHas_live_keyboard_pitch())
                        selTrack.setHas_live_keyboard_pitch(true);
                }
                selTrack.AdjustMIDIPitchWheel(pitchNormalized);
            }
        }

        @Override
        public void onDeviceOpened(MidiDevice device)
        {
            if (isDestroyed()) return;
            boolean connected = SequencerActivity.getApp(SequencerActivity.this).hasMidiDevice();
            SequencerActivity.connectMidiDevice(SequencerActivity.this, connected, device);
        }
    });

    // The connection state is read once after the listener is set. When no device is connected,
    // MIDI is detached from the loop. The device state is set even when there is no project.
    boolean connected = app.hasMidiDevice();
    if (project != null)
    {
        if (!connected)
            project.detachMidiFromLoop();

        GroupNative gn = project.nativeGroup;
        if (gn != null)
        {
            gn.SetMidiConnected(connected);
        }
    }
    setMidiDeviceState(connected, app.midiHandler.getDevice());


}

    private void saveLoop(boolean enableAfter)
    {
        // The temporary user cannot upload. Only a message is shown, and autoScroll is left
        // unchanged.
        if(app.getUserName().equals("TempUser"))
        {
            DialogHelper.showMessage(SequencerActivity.this, getString(R.string.tmp_user_desc), 1).show2();
            return;
        }
        autoScroll = enableAfter;
        app.setPendingAction(true, 6);
    }

    private void showRestoreFailedDialog()
    {
        // The retry dialog is built only when a backup exists, and retrying restores from that
        // backup's timestamp.
        if (project.backup != null)
        {
            GoodDialog dialog = new GoodDialog(this, this.getString(R.string.error), this.getString(R.string.restore_failed), false, true);
            dialog.setActionListener(new GoodDialog.ActionListener()
            {
                @Override
                public void onConfirm()
                {
                    SequencerActivity.restoreLoop(SequencerActivity.this, SequencerActivity.getGroup(SequencerActivity.this).backup.getTimestamp(), false);
                }
                @Override
                public void onCancel() {}
            });
        }
    }

    private void showMissingContentDialog()
    {
        if (project.missingTracks || project.missingFx || project.missingFeatures)
        {
            String title = "";
            String desc = "";
            String action = "";
            boolean isUpdate = app.getUserProfile().needsUpdate();
            // Only one kind of missing content is reported, in this order of priority: tracks,
            // then effects, then features.
            if (project.missingTracks)
            {
               title = this.getString(R.string.missing_track_title);
               desc = this.getString(R.string.missing_track_desc);
               if(!app.isNetworkAvailable()) desc += "\n\n" + this.getString(R.string.due_to_no_network);

               if (isUpdate) action = this.getString(R.string.missing_track_update);
            }
            else if (project.missingFx)
            {
                title = this.getString(R.string.missing_fx_title);
                desc = this.getString(R.string.missing_fx_desc);

                if (isUpdate) action = this.getString(R.string.missing_fx_update);
            }
            else if (project.missingFeatures)
            {
                title = this.getString(R.string.missing_features_title);
                desc = this.getString(R.string.missing_features_desc);

                if (isUpdate) action = this.getString(R.string.missing_feature_update);
            }

            desc = desc + "\n\n" +  action;

            GoodDialog dialog;
            // The two-button Cancel/Update form is used only when the user needs an update.
            if(isUpdate)
                dialog = new GoodDialog(this, title, desc, true, false,this.getString(R.string.cancel), this.getString(R.string.update));
            else
                dialog = new GoodDialog(this, title, desc, false, true);

            final boolean finalIsUpdate = isUpdate;
            dialog.setActionListener(new GoodDialog.ActionListener()
            {
                @Override
                public void onConfirm()
                {
                    if (finalIsUpdate) {
                        final String appPackageName = getPackageName();
                        try
                        {
                            // The market: URI opens the Play Store app. If no activity handles it,
                            // the web store page is opened instead.
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + appPackageName)));
                        }
                        catch (ActivityNotFoundException anfe)
                        {
                            startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                }
                @Override
                public void onCancel() {}
            });
        }
    }

    private void finishLoopSave()
{
    // When editingLoop is set, the loop is handed to releaseLoop and keeps its id. A new id is
    // made only when the loop is neither being edited nor action-locked.
    boolean new_loop = project.editingLoop;
    tracks.clear();

    LoopNative lp = project.getCurrentLoop();
    lp.setUserName(app.getUserProfile().getUserName());

    lp.setIs_proposed(false);
    // Only loops that are not action-locked are marked temporary.
    if (!actionLocked) lp.setIs_temp(true);
    if (new_loop)
    {
        app.releaseLoop(project.group, lp.getLoopId());
    }

    if (actionLocked)
    {
        // The string id on the native loop and the long id on the pending loop are set to the same
        // value.
        lp.setLoopId("10");
        project.pending.loop.setLoopId(10L);
    }
    else if (!new_loop)
    {
        long loop_id;
        int const_num = 1000 + project.loops.size();
        int randomNum = new Random().nextInt(990) + 10; // Range [10, 999]
        // The random part fills the digits above the low four, and the loop count plus 1000 fills
        // the low four. For example, random 42 with 3 loops gives 420000 + 1003 = 421003. The
        // parts stay separate only while there are fewer than 9000 loops.
        loop_id = (randomNum * 10000L) + const_num;
        lp.setLoopId(Long.toString(loop_id));

        project.pending.loop.setLoopId(loop_id);
    }

    project.refreshLoops(this, true);
    if (titleEdit  != null) titleEdit.setText(project.getLoopName());

    exportSong();

    Fragment fragment = getPianoFragment();
    MainEditorFragment mainFragment = getMainEditorFragment();

    if (fragment != null && fragment.isVisible())
    {
        onBackPressed();
    }
    else if (mainFragment != null && mainFragment.isVisible())
    {
        mainFragment.resetView();
        mainFragment.loadGroup(project, 0, true);
    }

    // The engine is reconfigured unless the activity is action-locked or it holds a single new
    // track. In that case playback pauses and the pager scrolls after 250 ms.
    if ((!actionLocked) && (project.getTracks().size() != 1 || new_loop))
    {
        configureLoopEngine(lp, false, true);
        setCountInEnabled(false);
    }
    else
    {
        pauseAudio();

        stopRecordingTimer();
        Handler handler = new Handler();
        // A larger scroll duration factor slows the delayed page change.
        viewPager.setScrollDurationFactor(7.0);
        handler.postDelayed(new DelayedScrollRunnable(handler, lp), 250);

        IntroFragment introFrag = getIntroFragment();
        if (introFrag != null)
        {
            introFrag.onLoopSaved();
        }
    }
    // This runs last, after the loop has its final id.
    assignRecordedLoopId(lp);
}

private void confirmUndoChanges()
{
    // Playback is paused before the options dialog opens.
    app.pausePlayback(false, false);

    new LoadEditLoopOptionsDialog(this, new LoadEditLoopOptionsDialog.LoadEditLoopOptionsListener()
    {
        @Override
        public void onSave()
        {
            hideEditor(SequencerActivity.this);

            View editBtn = findViewById(R.id.EditIcon);
            editBtn.setVisibility(View.GONE);
        }

        @Override
        public void onDismissed() {
            SequencerActivity.setEditSession(SequencerActivity.this, false);
        }

        @Override
        public void onUndo() {
            GoodDialog dialog = new GoodDialog(
                    SequencerActivity.this,
                    getString(R.string.hold_up),
                    getString(R.string.undo_changes_desc),
                    true, false,
                    getString(R.string.cancel),
                    getString(R.string.undo)
            );

            dialog.setActionListener(new GoodDialog.ActionListener() {
                @Override
                public void onConfirm() {
                    // The revert runs on the background executor. On success, edits are cleared
                    // and the UI is reset before the loop reloads, and then the backups and the
                    // editing flag are dropped.
                    RevertEditLoopAsync revert = new RevertEditLoopAsync(SequencerActivity.this, SequencerActivity.getGroup(SequencerActivity.this), true,
                            new RevertEditLoopAsync.RevertEditListener()
                            {
                                @Override
                                public void onCompleted()
                                {
                                    SequencerActivity.getGroup(SequencerActivity.this).clearEdits();
                                    SequencerActivity.refreshLoopUi(SequencerActivity.this, true, true);
                                    SequencerActivity.setLoopEditing(SequencerActivity.this, false);
                                    SequencerActivity.resetLoopState(SequencerActivity.this, 0L, false, false);

                                    View editBtn = findViewById(R.id.EditIcon);
                                    editBtn.setVisibility(View.GONE);

                                    SequencerActivity.getGroup(SequencerActivity.this).reloadLoop(SequencerActivity.this);
                                    SequencerActivity.getGroup(SequencerActivity.this).backup = null;
                                    SequencerActivity.getGroup(SequencerActivity.this).backupLoop = null;
                                    SequencerActivity.getGroup(SequencerActivity.this).editingLoop = false;
                                }

                                @Override
                                public void onFailed()
                                {
                                    com.pellabex.customui.DialogHelper.showMessage(SequencerActivity.this, getString(R.string.loop_rebuild_error) + " 350", Toast.LENGTH_LONG).show2();
                                }
                            });

                    revert.executeOnExecutor(TaskDispatchers.BACKGROUND);
                }

                @Override
                public void onCancel() {
                    SequencerActivity.setEditSession(SequencerActivity.this, false);
                }
            });
        }

        @Override
        public void onCanceled() {
            SequencerActivity.setEditSession(SequencerActivity.this, false);
        }
    });
}



private void showNotEnoughPointsMessage()
{
    if (project.group.requiresPoints())
    {
        int points = app.getUserProfile().getPoints();
        int req = project.group.getRequiredPoints();
        // The message is shown only when the user's points fall short of the group's requirement.
        if (points < req)
        {
            com.pellabex.customui.DialogHelper.showMessage(SequencerActivity.this, getString(R.string.not_enough_points) + " " + Integer.toString(project.group.getRequiredPoints()) + " " + getString(R.string.to_do_so), 1).show2();
        }
    }
}
/**
 * True enables both paging and back presses. Re-enabling stamps lastBackPressTime with the current
 * time.
 */
private void setPagingLocked(boolean unlocked)
{
    viewPager.setPagingEnabled(unlocked);

    backPressLocked = !unlocked;
    if (!backPressLocked)
        lastBackPressTime = System.currentTimeMillis();
}
private void showSettingsDialog()
{
    SettingsDialog2 dialog = new SettingsDialog2(SequencerActivity.this, project);

    dialog.setSettingsListener(new SettingsDialog2.SettingsListener()
    {
        @Override
        public void onApplied()
        {
            SequencerActivity.markSettingsChanged(SequencerActivity.this, System.currentTimeMillis());

            SequencerActivity.setSettingsShown(SequencerActivity.this, false);
            SequencerActivity.setSongEditorHidden(SequencerActivity.this, true);

            LooperFragment lpFrag = getLooperFragment();
            if (lpFrag != null)
            {
                lpFrag.refreshSettings(SequencerActivity.isPianoMode(SequencerActivity.this), false);
            }
            MainEditorFragment mFrag = getMainEditorFragment();
            if (mFrag != null)
            {
                mFrag.refreshSettings(SequencerActivity.isRecordingMode(SequencerActivity.this), false, false);
            }
            PianoGridFragment2 pianoFrag = getPianoFragment();
            if (pianoFrag != null)
            {
                pianoFrag.refreshSettings(SequencerActivity.isRecordingMode(SequencerActivity.this), false, true);
            }
            SongEditorFragment mEdFrag = getSongEditorFragment();
            if (mEdFrag != null)
            {
                mEdFrag.refreshSettings(SequencerActivity.isRecordingMode(SequencerActivity.this));
            }

            SequencerActivity.applyEffectsToTrack(SequencerActivity.this, SequencerActivity.getGroup(SequencerActivity.this).getSelectedTrackIndex(), true, 0, -1.0f, -1.0f, 0.0f);
            SequencerActivity.getGroup(SequencerActivity.this).updateSettings();
        }

        @Override
        public void onOpenRequested()
        {
            // Opening does nothing while the song is busy. While caching, a message is shown
            // instead.
            if (!SequencerActivity.isSongBusy(SequencerActivity.this))
            {
                if (!SequencerActivity.getGroup(SequencerActivity.this).isCaching())
                {
                    SequencerActivity.applySettings(SequencerActivity.this);
                }
                else
                {
                    com.pellabex.customui.DialogHelper.showMessage(SequencerActivity.this, getString(R.string.cant_while_caching), Toast.LENGTH_LONG).show2();
                }
            }
        }

        @Override
        public void onClosed() {

        }
    });
}
private void updateNoteLengthFragment()
{
    NoteLengthFragment frag = (NoteLengthFragment) getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
    if (frag != null)
    {
        // The fragment is marked initialized only once.
        if (!frag.isInitialized()) frag.setInitialized(true);

        boolean isMember;
        // Groups at version 134 or newer check membership by user id, and older groups check it by
        // user name.
        if (project.group.getVersion() != null && project.group.getVersion() >= 134)
        {
            isMember = project.isMemberById(app.getCurrentUserId());
        }
        else
        {
            isMember = project.isMemberByName(app.getUserName());
        }

        // For a member with no active song, the switch is locked and the view is not updated
        // further.
        if (isMember)
        {
            GroupHandler.SongState songState = project.songState;
            if (songState == null || !songState.active)
            {
                frag.lockSwitch();
                return;
            }
        }

        GroupHandler.SongState songState = project.songState;
        // The switch is on only with an active song and no song-chooser fragment present.
        boolean switchOn = songState != null && songState.active && getChooseSongFragment() == null;

        frag.setSwitchEnabled(switchOn);
        frag.updateView();
    }
}

}
