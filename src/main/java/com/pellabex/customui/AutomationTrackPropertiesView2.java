/*
 * Panel view that shows the properties of one automation track or, when built as a controller, of
 * an automation controller whose output comes either from a hand-moved custom knob or from an LFO.
 * Construction inflates the layout and wires the listeners in initViews. setLoopTrack must then be
 * called to bind a TrackNative, fill the list of attached AutoFloats and pick the custom or LFO
 * mode from the instrument's stored flag. Clicks and knob events edit the
 * AutomationControlInstrument and its LFO directly, redraw the wave preview, and report upward
 * through the TrackPropsInterface listener; setting edits are also passed to the sequencer's
 * recordChange. Recording in custom mode is a two-step handshake: if the sequencer is playing,
 * playback is stopped and pendingRecord is set, and refreshRecordState later starts the record
 * countdown.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.buttons.InfoButton;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.customui.buttons.RecordButton;
import com.pellabex.dialogs.ConfirmDialog;
import dialogs.RenameDialog;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.AutoTrackAdapter;
import com.pellabex.grouploop.SequencerHelper;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.AutomationControlInstrument;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.LFO;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.TrackPropsInterface;

import app.ui.adapters.AnimatedRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

import helpers.MidiAttachDialog;
import app.ui.RawSampleLoader;

/**
 * Acts as its own click listener for every clickable child and as the knob listener for the
 * controller knobs, so onClick and the knob callbacks dispatch on the view that fired rather than
 * on separate listener objects.
 */
public class AutomationTrackPropertiesView2 extends TrackPropertiesView implements View.OnClickListener, BaseControlView.OnBaseControlListener
{
    private ApplicationClass app;
    /**
     * Receives the track-level actions (close, remove, copy, rename, erase, unmute, changed).
     * Every use is null-checked, so the view still works before setListener is called, but those
     * actions then go nowhere.
     */
    private TrackPropsInterface listener;

    private SequencerHelper sequencer;
    /**
     * Bound in setLoopTrack; most click and knob paths dereference it without a check, so they
     * assume setLoopTrack has already run.
     */
    private TrackNative loopTrack;
    /**
     * Only ever set to true (in setLoopTrack). It blocks copying the track and attaching MIDI.
     */
    private boolean trackMissing;

    private TextView sampleNameView;
    private TextView missingText;
    private InstrIconView instrIcon;
    private TextView mutedText;
    private ImageView instrButton;
    private ImageView removeTrackButton;
    private ImageView copyTrackButton;
    private ImageView eraseEventsButton;
    private ImageView closeButton;

    private TextView noneAttachedText;

    /**
     * Fixed at construction and read by initViews. The controller-only views below are looked up
     * only when this is true and stay null otherwise, which is why every controller path is
     * guarded by this flag.
     */
    private boolean isController;
    private RecLFOSwitch whichControlSwitch;
    private RelativeLayout customLayout;
    private TextView attachMidiText;
    private SingleKnob2 customKnob;
    private RecordButton recordButton;
    /**
     * Set when record is pressed while the sequencer is playing. It is consumed by
     * refreshRecordState, which then calls startRecording again.
     */
    private boolean pendingRecord;

    private TextView clearRecText;

    private LinearLayout lfoLayout;
    private EnvelopeOverlayView waveView;
    private ImageView sineButton;
    private ImageView triangleButton;
    private ImageView squareButton;
    private ImageView sawToothButton;
    private OnOffButton tempoLockButton;
    private OnOffButton invertButton;
    private SingleKnob2 lfoRateKnob;
    private SingleKnob2 lfoMaxKnob;
    private SingleKnob2 lfoMinKnob;
    private SingleKnob2 lfoPhaseOffsetKnob;

    @Override
    public void setListener(TrackPropsInterface trackPropsInterface)
    {
        listener = trackPropsInterface;
    }

    @Override
    public void onLfoStateChanged()
    {

    }

    @Override
    public int getKnobCount()
    {
        return 0;
    }

    @Override
    public void onKnobTouched(View v)
    {

    }

    @Override
    public void onKnobReleased()
    {

    }

    public AutomationTrackPropertiesView2(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initViews(context);
    }

    public AutomationTrackPropertiesView2(Context context, boolean isController)
    {
        super(context);
        // Must be assigned before initViews runs, because initViews decides from it which views to
        // look up and wire. The AttributeSet constructor never sets it, so only this constructor
        // can build a controller panel.
        this.isController = isController;

        initViews(context);
    }

    /**
     * Resolves the height spec without measuring any content. EXACTLY returns size. AT_MOST adds
     * the vertical padding and then clamps to size, so size 500 with padding 20 gives min(520,
     * 500) = 500. UNSPECIFIED returns size plus padding.
     */
    private int measureHeight(int measureSpec)
    {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int padding  = getPaddingTop() + getPaddingBottom();
        int result   = size;

        // We were told how big to be
        if (mode == View.MeasureSpec.EXACTLY) {result = size;} // Measure the content and take the minimum of the two
        else if (mode == View.MeasureSpec.AT_MOST) {
            result += padding;
            result = Math.min(result, size);
        } // We can grow as big as we want. Time to work out how big we want to be.
        else {result += padding;}

        return result;
    }

    /**
     * Same resolution as measureHeight, using left and right padding instead of top and bottom.
     */
    private int measureWidth(int measureSpec)
    {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);
        int padding  = getPaddingLeft() + getPaddingRight();
        int result   = size;

        // We were told how big to be
        if (mode == View.MeasureSpec.EXACTLY) {result = size;} // Measure the content and take the minimum of the two
        else if (mode == View.MeasureSpec.AT_MOST) {
            result += padding;
            result = Math.min(result, size);
        } // We can grow as big as we want. Time to work out how big we want to be.
        else {result += padding;}

        return result;
    }

    private void showEraseDialog()
    {
        // The two trailing colours are passed alongside the cancel and erase labels, with red
        // paired with the destructive erase action.
        ConfirmDialog dialog = new ConfirmDialog(getContext(), getContext().getString(R.string.erase_events_title),
                getContext().getString(R.string.erase_events_desc), true, true, getContext().getString(R.string.cancel),
                getContext().getString(R.string.erase), false, ContextCompat.getColor(getContext(), R.color.new_white), ContextCompat.getColor(getContext(), R.color.red));

        // Only confirmation has an effect: it forwards to listener.onEraseEvents. Cancelling
        // leaves the events untouched.
        dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener()
        {
            @Override
            public void onCancel()
            {

            }

            @Override
            public void onConfirm()
            {
                if(listener != null)
                    listener.onEraseEvents();
            }
        });
    }

    private void showSampleNameDialog()
    {
        // The name is captured before the dialog opens so onRename can compare against the value
        // shown when editing began.
        final String sampleName = loopTrack.GetSampleName();
        final RenameDialog textInputDialog = new RenameDialog(getContext(), null, sampleName, -1);

        textInputDialog.setListener(new RenameDialog.RenameListener()
        {
            @Override
            public void onCancel()
            {

            }

            @Override
            public void onRename(String inputText)
            {
                // An unchanged name is ignored. A different name is written to the native track,
                // shown in the label and reported to the listener, in that order.
                if(!sampleName.equals(inputText))
                {
                    loopTrack.SetSampleName(inputText);
                    sampleNameView.setText(inputText);

                    if(listener != null)
                        listener.onRename(inputText);
                }
            }
        });
    }

    private void vibrateOnTouch()
    {
        if(getContext() != null )
        {
            // The touch-vibration preference defaults to on when it has never been saved.
            SharedPreferences settings = getContext().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
            if(settings.getBoolean("PrefVibOnTouch", true))
            {
                // API 26 and later use a 15 ms one-shot at amplitude 200 (amplitude range 1 to
                // 255). Older devices fall back to the deprecated 30 ms vibrate call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                else
                    ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    // Wave types: 0 sine, 1 triangle, 2 saw, 3 square
    private void setLFOWave(LFO lfo)
    {
        // A null LFO leaves the buttons, preview and listener untouched.
        if(lfo != null)
        {
            // Exactly one of the four wave buttons gets its selected image and the highlight
            // background; the other three are reset to plain images with no background. An unknown
            // wave value matches no case and leaves the buttons as they were, but the preview is
            // still redrawn and the listener still notified.
            switch(lfo.getWave())
            {
                case 0:
                {
                    sineButton.setImageResource(R.drawable.sine_wave_sel);
                    sineButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                    triangleButton.setImageResource(R.drawable.triangle_wave);
                    triangleButton.setBackground(null);
                    squareButton.setImageResource(R.drawable.square_wave);
                    squareButton.setBackground(null);
                    sawToothButton.setImageResource(R.drawable.saw_wave);
                    sawToothButton.setBackground(null);
                }
                break;
                case 1:
                {
                    sineButton.setImageResource(R.drawable.sine_wave);
                    sineButton.setBackground(null);
                    triangleButton.setImageResource(R.drawable.triangle_wave_sel);
                    triangleButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                    squareButton.setImageResource(R.drawable.square_wave);
                    squareButton.setBackground(null);
                    sawToothButton.setImageResource(R.drawable.saw_wave);
                    sawToothButton.setBackground(null);
                }
                break;
                case 2:
                {
                    sineButton.setImageResource(R.drawable.sine_wave);
                    sineButton.setBackground(null);
                    triangleButton.setImageResource(R.drawable.triangle_wave);
                    triangleButton.setBackground(null);
                    squareButton.setImageResource(R.drawable.square_wave);
                    squareButton.setBackground(null);
                    sawToothButton.setImageResource(R.drawable.saw_wave_sel);
                    sawToothButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                }
                break;
                case 3:
                {
                    sineButton.setImageResource(R.drawable.sine_wave);
                    sineButton.setBackground(null);
                    triangleButton.setImageResource(R.drawable.triangle_wave);
                    triangleButton.setBackground(null);
                    squareButton.setImageResource(R.drawable.square_wave_sel);
                    squareButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                    sawToothButton.setImageResource(R.drawable.saw_wave);
                    sawToothButton.setBackground(null);
                }
                break;
            }

            waveView.drawLfo(lfo);

            if(listener != null)
                listener.onTrackChanged();
        }
    }

    /**
     * Switches the panel to custom-knob mode. It hides the LFO views, stores the mode in the
     * native instrument, attaches the custom knob, refreshes the MIDI and recording labels, and
     * makes sure the metronome samples are loaded.
     */
    private void setToCustom(AutomationControlInstrument autoInstr)
    {
        waveView.setVisibility(View.GONE);
        lfoLayout.setVisibility(View.GONE);
        customLayout.setVisibility(View.VISIBLE);
        whichControlSwitch.setLFO(false);
        autoInstr.SetIsCustom(true);

        // The knob is attached only once; later switches back to custom mode reuse the existing
        // AutoFloat.
        if(customKnob.getAutoFloat() == null)
            customKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CUSTOM_CTRL);

        customKnob.setAttachable(false);
        // Registers this knob with the application as its MIDI knob while custom mode is shown.
        app.setMidiKnob(customKnob);

        // A midi_knob of -1 means no MIDI control is bound, so any other value shows the attached
        // label.
        if(customKnob.getAutoFloat().getMidi_knob() != -1)
            attachMidiText.setText(getContext().getString(R.string.attached));

        // The clear text is clickable only while a recording exists. Otherwise its listener is
        // removed so tapping "no recording" does nothing.
        if(autoInstr.HasRecording())
        {
            clearRecText.setText(getContext().getString(R.string.clear_rec));
            clearRecText.setOnClickListener(this);
        } else
        {
            clearRecText.setText(getContext().getString(R.string.no_rec));
            clearRecText.setOnClickListener(null);
        }

        // Each metronome sample is loaded from raw resources only if no temporary sample with that
        // name is registered yet, so repeated switches do not reload it.
        if(!JNISampleManager.hasTempSample("metronome1"))
            new RawSampleLoader(getContext().getApplicationContext(), "metronome1", "metronome1", true).loadRaw(R.raw.metronome1);
        if(!JNISampleManager.hasTempSample("metronome2"))
            new RawSampleLoader(getContext().getApplicationContext(), "metronome2", "metronome2", true).loadRaw(R.raw.metronome2);

        if(listener != null)
            listener.onTrackChanged();
    }

    /**
     * Switches the panel to LFO mode. It hides the custom controls, stores the mode, syncs the
     * tempo-lock and invert buttons with the LFO, and attaches the four LFO knobs.
     */
    private void setToLfo(AutomationControlInstrument autoInstr)
    {
        customLayout.setVisibility(View.GONE);
        waveView.setVisibility(View.VISIBLE);
        lfoLayout.setVisibility(View.VISIBLE);

        whichControlSwitch.setLFO(true);
        autoInstr.SetIsCustom(false);

        tempoLockButton.setState(autoInstr.getLfo().getTempo_lock());
        invertButton.setState(autoInstr.getLfo().getInvert());

        // Each LFO knob is attached to its named native control only the first time it has no
        // AutoFloat.
        if(lfoRateKnob.getAutoFloat() == null)
            lfoRateKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CNTRLR_LFO_RATE);

        if(lfoMaxKnob.getAutoFloat() == null)
            lfoMaxKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CNTRLR_LFO_MAX);

        if(lfoMinKnob.getAutoFloat() == null)
            lfoMinKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CNTRLR_LFO_MIN);

        if(lfoPhaseOffsetKnob.getAutoFloat() == null)
            lfoPhaseOffsetKnob.attachControl(loopTrack, NativeAudioEngineConstants.C_NAME_CNTRLR_LFO_PHASE_OFFSET);

        // setLFOWave also redraws the preview and notifies the listener, so this method needs no
        // separate onTrackChanged call.
        setLFOWave(autoInstr.getLfo());
    }

    /**
     * MIDI attachment needs API 23 or later. Below that, an explanatory dialog is shown.
     */
    private void attachMidi()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            ApplicationClass app = (ApplicationClass) getContext().getApplicationContext();

            // Three outcomes: no MIDI support gives an error dialog; support with a connected
            // device toggles listening on the custom knob; support without a device offers a
            // dialog whose confirm opens the attach instructions.
            if(!app.hasMidiSupport())
                new ConfirmDialog(getContext(), getContext().getString(R.string.uh_oh),
                        getContext().getString(R.string.midi_not_supported), false, true);
            else if(app.hasMidiDevice())
            {
                AutoFloat autoFloat = customKnob.getAutoFloat();

                // Works as a toggle. Only a knob that is both unbound (-1) and not already
                // listening starts listening; any other state cancels listening and unbinds the
                // knob.
                if(autoFloat.getMidi_knob() == -1 && !autoFloat.getMidi_listening())
                {
                    autoFloat.setMidi_listening(true);
                    attachMidiText.setText(getContext().getString(R.string.listening));
                    MidiAttachDialog dialog = new MidiAttachDialog(getContext());
                    dialog.show();
                }
                else
                {
                    autoFloat.setMidi_listening(false);
                    autoFloat.setMidi_knob(-1);
                    attachMidiText.setText("---");
                }
            }
            else
            {
                ConfirmDialog dialog = new ConfirmDialog(getContext(), getContext().getString(R.string.midi),
                        getContext().getString(R.string.midi_first), true, true, getContext().getString(R.string.cancel),
                        getContext().getString(R.string.info));
                dialog.setOnConfirmListener(new ConfirmDialog.ConfirmListener()
                {
                    @Override
                    public void onCancel()
                    {

                    }

                    @Override
                    public void onConfirm()
                    {
                        new ConfirmDialog(getContext(), getContext().getString(R.string.attach_midi_title),
                                getContext().getString(R.string.attach_midi_info), false, false);
                    }
                });

            }
        }
        else
            new ConfirmDialog(getContext(), getContext().getString(R.string.midi),
                    getContext().getString(R.string.need_m_for_midi), false, true);
    }

    private void checkMidiAttach()
    {
        // A missing track blocks MIDI attachment with an error dialog.
        if(trackMissing)
            new ConfirmDialog(getContext(), getContext().getString(R.string.uh_oh),
                    getContext().getString(R.string.track_is_missing), false, true);
        else
            attachMidi();
    }

    private void startRecording()
    {
        // The button is lit and knob long-press is disabled right away, even when the actual start
        // is deferred until playback stops.
        recordButton.setRecordOn(true);
        customKnob.setLongPressAllowed(false);

        if(sequencer.isPlaying())
        {
            // Recording starts once playback has stopped, see refreshRecordState()
            pendingRecord = true;
            app.stopPlayback(true);
        }
        else
        {
            // Recording is flagged on the instrument before the countdown starts.
            AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
            autoInstr.SetIsRecording(true);

            // Assumes the context is the SequencerActivity hosting the play button. The button's
            // icon is switched to pause while the countdown runs.
            AppCompatImageView imgPlay = (MyImageView) ((SequencerActivity)getContext()).findViewById(R.id.bActionPlay);
            if(imgPlay != null)
                imgPlay.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.pause_selector));
            sequencer.audioEngine.StartRecordCountdown();


        }

    }


    private void initViews(Context context)
    {
        RelativeLayout.inflate(context, R.layout.auto_track_props_layout2, this);

        // Sequencer access comes through the application object, so this view shares the app-wide
        // SequencerHelper instead of owning one.
        app = (ApplicationClass) getContext().getApplicationContext();
        sequencer = app.getSequencerHelper();

        sampleNameView = findViewById(R.id.SampleName);
        instrIcon = findViewById(R.id.InstrIcon);
        missingText = findViewById(R.id.Missing);
        removeTrackButton = findViewById(R.id.RemoveTrack);
        copyTrackButton = findViewById(R.id.CopyTrack);
        instrButton = findViewById(R.id.Instr);
        eraseEventsButton = findViewById(R.id.EraseEvents);
        closeButton = findViewById(R.id.Close);
        noneAttachedText = findViewById(R.id.NoneAttached);
        mutedText = findViewById(R.id.Muted);

        sampleNameView.setOnClickListener(this);

        if(isController)
        {
            eraseEventsButton.setVisibility(View.INVISIBLE);

            //there is no erase events button for a controller, so place the copy track button next to the remove button
            RelativeLayout.LayoutParams copyTrackParams = (RelativeLayout.LayoutParams)copyTrackButton.getLayoutParams();
            copyTrackParams.addRule(RelativeLayout.START_OF, removeTrackButton.getId());
            copyTrackButton.setLayoutParams(copyTrackParams);

            instrIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.auto_controller_icon));

            whichControlSwitch = findViewById(R.id.WhichControl);
            whichControlSwitch.setVisibility(View.VISIBLE);

            customLayout = findViewById(R.id.CustomLayout);
            attachMidiText = findViewById(R.id.AttachMidiText);
            customKnob = findViewById(R.id.CustomKnob);
            recordButton = findViewById(R.id.Record);
            clearRecText = findViewById(R.id.ClearRec);
            lfoLayout = findViewById(R.id.LFOLayout);
            waveView = findViewById(R.id.WaveView);
            // Two false draw options are passed to the wave preview before any LFO is drawn into
            // it.
            waveView.setDrawOptions(false, false);
            sineButton = findViewById(R.id.Sine);
            squareButton = findViewById(R.id.Square);
            sawToothButton = findViewById(R.id.SawTooth);
            triangleButton = findViewById(R.id.Triangle);
            tempoLockButton = findViewById(R.id.TempoLock);
            invertButton = findViewById(R.id.Invert);
            lfoRateKnob = findViewById(R.id.LFORate);
            lfoMaxKnob = findViewById(R.id.LFOMax);
            lfoMinKnob = findViewById(R.id.LFOMin);
            lfoPhaseOffsetKnob = findViewById(R.id.LFOPhaseOffset);

            // The custom layout starts visible; setLoopTrack later switches to LFO mode if the
            // instrument says so.
            customLayout.setVisibility(View.VISIBLE);

            whichControlSwitch.setOnClickListener(this);
            attachMidiText.setOnClickListener(this);
            recordButton.setOnClickListener(this);
            tempoLockButton.setOnClickListener(this);
            invertButton.setOnClickListener(this);
            sineButton.setOnClickListener(this);
            squareButton.setOnClickListener(this);
            sawToothButton.setOnClickListener(this);
            triangleButton.setOnClickListener(this);

            customKnob.setOnBaseControlListener(this);
            lfoRateKnob.setOnBaseControlListener(this);
            lfoMaxKnob.setOnBaseControlListener(this);
            lfoMinKnob.setOnBaseControlListener(this);
            lfoPhaseOffsetKnob.setOnBaseControlListener(this);

            // Reset here so a new controller panel never starts with a deferred record.
            pendingRecord = false;

        }

        removeTrackButton.setOnClickListener(this);
        copyTrackButton.setOnClickListener(this);
        instrButton.setOnClickListener(this);
        // Wired for both kinds of panel; for a controller the erase button is only made invisible.
        eraseEventsButton.setOnClickListener(this);
        mutedText.setOnClickListener(this);

        InfoButton ib = findViewById(R.id.Info);
        ib.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The info dialog explains whichever kind of panel this is.
                if(isController)
                    new ConfirmDialog(getContext(), getContext().getString(R.string.automation_controller),
                            getContext().getString(R.string.automation_controller_desc), false, true);
                else
                    new ConfirmDialog(getContext(), getContext().getString(R.string.automation_track),
                            getContext().getString(R.string.automation_track_desc), false, true);
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Recording is switched off before the close is reported, so the instrument is not
                // left recording after the panel goes away.
                stopRecording();

                if(listener != null)
                    listener.onClose();
            }
        });
    }

    public void stopRecording()
    {
        // Reads loopTrack without a null check; a null instrument, as on a non-controller track,
        // is skipped.
        AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
        if(autoInstr != null)
            autoInstr.SetIsRecording(false);
    }

    @Override
    public String onKnobChanged(View v, float progress)
    {
        // For a controller every knob change redraws the LFO preview from the instrument's current
        // LFO. Both kinds of panel then report the change.
        if(isController)
        {
            AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
            waveView.drawLfo(autoInstr.getLfo());
        }

        if(listener != null)
            listener.onTrackChanged();

        // Returning null supplies no label text to the knob.
        return null;
    }

    @Override
    public void onRecordCancelled()
    {
        stopRecording();
    }

    @Override
    public void refreshRecordState()
    {
        // Only a controller in custom mode reacts; LFO mode and plain automation tracks ignore
        // record-state refreshes.
        if(isController)
        {
            AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();

            if(autoInstr.GetIsCustom())
            {
                if (pendingRecord)
                {
                    // The flag is cleared before startRecording runs because startRecording sets
                    // it again if the sequencer is still playing, which repeats the stop-and-wait
                    // cycle.
                    pendingRecord = false;
                    startRecording();
                }
                else
                {

                    // Mirrors the instrument's recording flag on the button, and allows knob
                    // long-press only while not recording.
                    recordButton.setRecordOn(autoInstr.GetIsRecording());
                    customKnob.setLongPressAllowed(!autoInstr.GetIsRecording());

                    // Once a recording exists the clear text becomes active. The text is not reset
                    // here when there is no recording; that happens in the clear handler.
                    if(autoInstr.HasRecording())
                    {
                        clearRecText.setText(getContext().getString(R.string.clear_rec));
                        clearRecText.setOnClickListener(this);

                        if(listener != null)
                            listener.onTrackChanged();
                    }
                }
            }
        }
    }


    @Override
    public void onKnobIndexChanged(int index)
    {

    }

    @Override
    public void onKnobMoved(View v, float progress, int knobIndex)
    {
        // Moves only redraw the preview. Unlike onKnobChanged, they do not notify the listener, so
        // the track is reported changed only when the knob change is committed.
        if(isController)
        {
            AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();

            waveView.drawLfo(autoInstr.getLfo());
        }
    }

    @Override
    public void cancelMidiListening()
    {
        // The custom knob is null on a non-controller panel, and its AutoFloat is null before
        // setToCustom attaches it; both cases are skipped.
        if(customKnob != null && customKnob.getAutoFloat() != null)
        {
            AutoFloat autoFloat = customKnob.getAutoFloat();
            // Only a knob that is currently listening is reset, back to unbound (-1). An already
            // bound knob keeps its binding.
            if(autoFloat != null && autoFloat.getMidi_listening())
            {
                autoFloat.setMidi_listening(false);
                autoFloat.setMidi_knob(-1);
            }
        }

    }

    @Override
    public void onKnobAdjusted()
    {

    }

    @Override
    public void onListenerSettingsChanged()
    {
        // Handled by asking the listener to close the panel.
        if(listener != null)
            listener.onClose();
    }

    @Override
    public boolean getIsPlaying()
    {
        return false;
    }

    @Override
    public void onPlayStateToggled(boolean on)
    {

    }

    @Override
    public void onTrackUpdated()
    {

    }

    @Override
    public String onKnobLabelRequested(View v, boolean isOn, boolean requiresLCD)
    {
        return null;
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();
        // Set by the LFO and recording edits below. After the switch it triggers a single
        // recordChange entry labelled as a setting adjustment.
        boolean track_change = false;

        switch(id)
        {
            case R.id.Sine:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
                    // Wave codes follow setLFOWave: sine 0, triangle 1, saw 2, square 3.
                    autoInstr.getLfo().setWave(0);
                    setLFOWave(autoInstr.getLfo());
                    track_change = true;
                }

            }
            break;
            case R.id.Square:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
                    autoInstr.getLfo().setWave(3);
                    setLFOWave(autoInstr.getLfo());
                    track_change = true;
                }

            }
            break;
            case R.id.SawTooth:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
                    autoInstr.getLfo().setWave(2);
                    setLFOWave(autoInstr.getLfo());
                    track_change = true;
                }

            }
            break;
            case R.id.Triangle:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
                    autoInstr.getLfo().setWave(1);
                    setLFOWave(autoInstr.getLfo());
                    track_change = true;
                }

            }
            break;
            case R.id.ClearRec:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
                    // Clearing also disables the clear text and notifies the listener right away,
                    // besides marking the change for recordChange.
                    autoInstr.ClearRecording();
                    clearRecText.setText(getContext().getString(R.string.no_rec));
                    clearRecText.setOnClickListener(null);

                    if(listener != null)
                        listener.onTrackChanged();

                    track_change = true;
                }

            }
            break;
            case R.id.Record:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();

                    // Starting goes through startRecording, which may defer until playback stops.
                    // Stopping re-enables long-press, clears the recording flag and the button,
                    // stops playback and cancels any countdown still running.
                    boolean newVal = !autoInstr.GetIsRecording();
                    if (newVal)
                        startRecording();
                    else
                    {
                        customKnob.setLongPressAllowed(true);
                        autoInstr.SetIsRecording(newVal);
                        recordButton.setRecordOn(newVal);

                        app.stopPlayback(true);

                        sequencer.audioEngine.CancelRecordCountdown();
                    }
                }

            }
            break;
            case R.id.AttachMidiText:
            {
                if(isController)
                    checkMidiAttach();
            }
            break;
            case R.id.WhichControl:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();

                    // Toggles between the two modes. This case does not set track_change; each
                    // setter notifies the listener itself instead.
                    if (autoInstr.GetIsCustom())
                        setToLfo(autoInstr);
                    else
                        setToCustom(autoInstr);
                }
            }
            break;
            case R.id.TempoLock:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
                    // Toggles tempo lock and redraws the preview so the shape reflects the new
                    // setting.
                    autoInstr.getLfo().setTempo_lock(!autoInstr.getLfo().getTempo_lock());
                    tempoLockButton.setState(autoInstr.getLfo().getTempo_lock());

                    waveView.drawLfo(autoInstr.getLfo());

                    track_change = true;
                }

            }
            break;
            case R.id.Invert:
            {
                if(isController)
                {
                    AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();
                    // Inverts the LFO and redraws the preview with the flipped shape.
                    autoInstr.getLfo().SetInvert(!autoInstr.getLfo().GetInvert());
                    invertButton.setState(autoInstr.getLfo().GetInvert());

                    waveView.drawLfo(autoInstr.getLfo());

                    track_change = true;
                }

            }
            break;
            case R.id.RemoveTrack:
            {
                if(listener != null)
                    listener.onRemoveTrack();
            }
            break;
            case R.id.CopyTrack:
            {
                // A missing track cannot be copied; the user gets a long toast instead.
                if(trackMissing)
                    MyToast.makeText(getContext(), getContext().getString(R.string.track_is_missing), Toast.LENGTH_LONG).show();
                else if(listener != null)
                    listener.onCopyTrack();
            }
            break;
            case R.id.Instr:
            {
                if(listener != null)
                    listener.onInstrumentClick();
            }
            break;
            case R.id.EraseEvents:
            {
                showEraseDialog();
            }
            break;
            case R.id.SampleName:
            {
                showSampleNameDialog();
            }
            break;
            case R.id.Muted:
            {
                if(listener != null)
                    listener.onUnmute();

                // The muted label is hidden whether or not a listener handled the unmute.
                mutedText.setVisibility(View.GONE);
            }
            break;

        }

        if(track_change)
            sequencer.recordChange(getContext(), false, getContext().getString(R.string.adjust_setting), true, false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The first thing that happens is that we call the superclass
        // implementation of onMeasure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The padding-based width and height replace what super.onMeasure set, after the children
        // have been measured.
        final int widthSize = measureWidth(widthMeasureSpec);
        final int heightSize = measureHeight(heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        // Layout can run before setLoopTrack, so the redraw waits for a bound track and a visible
        // preview. Drawing here lets the preview use its laid-out size.
        if(isController && waveView.getVisibility() == View.VISIBLE && loopTrack != null)
        {
            AutomationControlInstrument autoInstr = loopTrack.GetAutomationControlInstrument();

            waveView.drawLfo(autoInstr.getLfo());
        }
    }

    @Override
    public void setLoopTrack(TrackNative loopTrack)
    {

        this.loopTrack = loopTrack;
        // A missing or muted track only ever turns its label on; these flags are never cleared
        // here.
        if(loopTrack.getIsMissing())
        {
            missingText.setVisibility(View.VISIBLE);
            trackMissing = true;
        }

        if(loopTrack.getIsMuted())
            mutedText.setVisibility(View.VISIBLE);

        sampleNameView.setText(this.loopTrack.GetSampleName());

        final RecyclerView autoFloatRecycler = findViewById(R.id.RecyclerView);
        autoFloatRecycler.setLayoutManager(new LinearLayoutManager(getContext()));

        final List<AutoFloat> autoFloats = new ArrayList<>();
        // The list holds every AutoFloat of the base instrument, taken by index from 0 to the
        // total count minus one.
        for(int i = 0; i < this.loopTrack.getBaseInstrument().GetTotalAutoFloatCount(); i++)
            autoFloats.add(this.loopTrack.getBaseInstrument().GetAutoFloat(i));

        AutoTrackAdapter floatAdapter = new AutoTrackAdapter(getContext(), autoFloats);
        // The adapter is wrapped to animate items with an overshoot over 300 ms. Setting
        // first-only to false animates every bind, not just the first appearance.
        final AnimatedRecyclerAdapter animationAdapter = new AnimatedRecyclerAdapter(floatAdapter);
        animationAdapter.setFirstOnly(false);
        animationAdapter.setInterpolator(new OvershootInterpolator());
        animationAdapter.setDuration(300);
        autoFloatRecycler.setAdapter(animationAdapter);

        floatAdapter.setListener(new AutoTrackAdapter.TrackListener()
        {
            @Override
            public void onTrackSelected(int position, AutoFloat autoFloat)
            {

            }

            @Override
            public void onTrackRemoved(int position, AutoFloat autoFloat)
            {
                vibrateOnTouch();

                // The native instrument is updated first. The local list and the animated adapter
                // change only if that removal succeeds; otherwise a toast reports the error.
                if(AutomationTrackPropertiesView2.this.loopTrack.getBaseInstrument().RemoveAutoFloat(autoFloat))
                {
                    autoFloats.remove(autoFloat);
                    animationAdapter.refresh();

                    // Removing the last control shows the "none attached" text.
                    if(autoFloats.size() == 0)
                        noneAttachedText.setVisibility(View.VISIBLE);
                    else
                        noneAttachedText.setVisibility(View.GONE);
                }
                else
                    MyToast.makeText(getContext(), getContext().getString(R.string.error_removing_control), Toast.LENGTH_LONG).show();

                // The removal attempt is recorded with the sequencer whether it succeeded or not.
                sequencer.recordChange(getContext(), false, getContext().getString(R.string.remove_auto_event), true, false);
            }
        });

        if(autoFloats.size() == 0)
            noneAttachedText.setVisibility(View.VISIBLE);
        else
            noneAttachedText.setVisibility(View.GONE);

        // The instrument's stored custom flag picks the mode, and that call also attaches the
        // needed knobs and draws the initial state.
        if(isController)
        {
            AutomationControlInstrument autoInstr = this.loopTrack.GetAutomationControlInstrument();
            if(autoInstr.GetIsCustom())
                setToCustom(autoInstr);
            else
                setToLfo(autoInstr);
        }
    }

    @Override
    public void setMidiControlAttached(boolean truth)
    {
        // The false case shows the same "---" placeholder that attachMidi uses when it unbinds.
        // attachMidiText exists only on a controller panel.
        if (truth)
            attachMidiText.setText(getContext().getString(R.string.attached));
        else
            attachMidiText.setText("---");
    }
}
