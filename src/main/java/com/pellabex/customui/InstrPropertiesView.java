/*
 * Hosts the property panel for one audio track and keeps its on-screen controls in step with the
 * track and its sound shaping settings. setLoopTrack binds the track, reads its sound sculptor,
 * attaches knobs to named engine controls and picks the starting tab. Touches are handled on press
 * and either change sculptor values at once or, for reverse and time/pitch changes, set
 * pendingAction and ask the listener for an engine callback, after which runPendingAction does the
 * work and posts UI updates. The waveform is loaded in a background task on every layout pass, and
 * onPlayPosition moves the sequencer bar while a live preview plays.
 */
package com.pellabex.customui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.customui.buttons.waveforms.SawtoothWaveButton;
import com.pellabex.customui.buttons.waveforms.SineWaveButton;
import com.pellabex.customui.buttons.waveforms.SquareWaveButton;
import com.pellabex.customui.buttons.waveforms.TriangleWaveButton;
import com.pellabex.dialogs.ArpeggiatorChordDialog;
import com.pellabex.dialogs.ConfirmDialog;
import com.pellabex.dialogs.TimePitchDialog;
import dialogs.RenameDialog;
import com.pellabex.grouploop.ActionNotifier;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.SoundSculper;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import com.pellabex.utils.MidiInputHelper;
import com.pellabex.utils.TrackPropsInterface;
import waveform.WaveformLoader;

import java.util.ArrayList;
import java.util.Arrays;

import static com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants.*;

/**
 * Acts as the touch listener for most tabs, icons and buttons and as the value listener for the
 * knobs and the volume slider, so one switch on the view id in each callback routes the event.
 */
public class InstrPropertiesView extends TrackPropertiesView implements View.OnTouchListener, BaseControlView.OnBaseControlListener {
    /**
     * Label kept for logging; no shown code reads it.
     */
    private final String tag = "InstrPropertiesView";

    /**
     * Set only by setLoopTrack; most handlers use it without a null check, so it must be bound
     * before the user can touch the panel.
     */
    TrackNative track;
    /**
     * Taken from the track in setLoopTrack and used to read and write envelope, LFO, arpeggiator
     * and filter settings; the refresh methods skip their work while it is null.
     */
    SoundSculper soundSculper;
    /**
     * Only the constructor that takes a notifier sets this; the toggles in onTouch call it to show
     * short status messages.
     */
    ActionNotifier notifier;
    Context appContext;

    TextView sampleNameText;
    /**
     * Selected top tab: 0 sample, 1 envelope, 2 LFO, 3 arpeggiator, as labelled in setTypeShowing.
     * It is also stored in the sculptor so the same tab opens next time.
     */
    int typeShowing;
    private TextView typeTab0;
    private TextView typeTab1;
    private TextView typeTab2;
    private TextView typeTab3;
    private LinearLayout functionPanel;
    private View functionDivider;
    private TextView funcTab0;
    private TextView funcTab1;
    private TextView funcTab2;
    private TextView funcTab3;
    private TextView funcTab4;
    private InstrIconView instrIcon;

    TextView reverseText;
    private TextView syncFreqText;
    private TextView midiText;

    // Waveform manipulation things
    TextView trimStatusText;
    /**
     * Shows the sample length in seconds on the sample tab; hidden for track types 1 and 2.
     */
    TextView lengthText;

    // Filter values
    SingleKnob cutoffKnob;
    SingleKnob resonanceKnob;
    private TextView filterTypeText;
    private TextView tuneLabel;
    private CustomFreeSpinKnob fineTuneKnob;
    private CustomFreeSpinKnob coarseTuneKnob;
    private TextView detuneLabel;

    SingleKnobCenter timeAdjustKnob;
    SingleKnobCenter pitchAdjustKnob;
    private SingleKnobCenter formantKnob;
    TextView pitchLockText;

    // Envelope values
    private SingleKnob envAttackKnob;
    private SingleKnob envDecayKnob;
    private SingleKnob envSustainKnob;
    private SingleKnob envReleaseKnob;
    private SingleKnob envAttackRatioKnob;
    private SingleKnob envReleaseRatioKnob;
    private SingleKnobCenter envAmountKnob;

    // LFO values
    private RelativeLayout lfoLayout;
    private SineWaveButton sineWaveButton;
    private TriangleWaveButton triangleWaveButton;
    private SawtoothWaveButton sawtoothWaveButton;
    private SquareWaveButton squareWaveButton;
    private SingleKnob lfoAttackKnob;
    private SingleKnob lfoAmountKnob;
    private SingleKnob lfoRateKnob;
    private OnOffButton lfoTempoLockButton;
    private TextView lfoTempoLockLabel;

    // Arp values
    private RelativeLayout arpLayout;
    TextView arpScaleText;
    private ArpDirectionView arpDirectionUp;
    private ArpDirectionView arpDirectionDown;
    private ArpDirectionView arpDirectionRandom;
    private SingleKnob arpTimeKnob;
    private SingleKnob arpRangeKnob;
    private SingleKnob arpGateKnob;
    private SingleKnob arpSlideLenKnob;
    private OnOffButton arpSlideButton;
    private TextView arpSlideLabel;
    private TextView arpTempoLabel;
    private OnOffButton arpTempoLockButton;

    // The sequencer bar itself
    SequencerProgressBar sequencerBar;
    ProgressBar loadingBar;

    // Volume and balance and pitch controls
    private SingleCustomVolSlider volumeSlider;
    private SingleKnobCenter balanceKnob;
    private SingleKnobCenter pitchKnob;

    /**
     * Trim range in sample offsets that applyTrim writes to the track. onWaveformLoaded fills it
     * from the track, or with 0 to waveLength when untrimmed.
     */
    int trimStartPos;
    int trimEndPos;
    /**
     * Selected function tab, 0 to 4, used as the index for every envelope and LFO read and write
     * on the sculptor.
     */
    int funcShowing;

    private RelativeLayout sampleLayout;
    private RelativeLayout envelopeLayout;

    // The waveform view and envelope view itself
    private OverlayWaveView waveOverlay;
    EnvelopeOverlayView envelopeOverlay;
    /**
     * Reset to false before the play icon animation starts; PlayIconAnimListener receives this
     * view and can read it.
     */
    boolean isAnimating = false;
    /**
     * Becomes true once onViewReady runs.
     */
    boolean waveformReady;
    /**
     * Width of the loaded waveform, taken from the sample manager for sample-like tracks and from
     * the overlay width for others; also used as the untrimmed trim end.
     */
    int waveLength;

    // The instrument type icon and play/function icons
    private ImageView infoIcon;
    private ImageView editIcon;
    private ImageView fxIcon;
    private ImageView copyIcon;
    private ImageView deleteIcon;
    private ImageView closeButton;
    /**
     * Its background is swapped between two drawables when live recording starts and stops.
     */
    ImageView recordIcon; // Actual icon for the button
    private ImageView midiIcon;
    ImageView playIcon;
    private ImageView sliceIcon;

    // Text warnings
    private boolean isMissing; // True if the file is missing and user needs to know
    private TextView missingText; // Textview for missing message
    private TextView mutedText; // Textview for muted message

    /**
     * True while a live preview event is active; getIsPlaying reports this value.
     */
    private boolean isRecording;

    // Action to run once the engine callback arrives; -1 means none
    private final int actionReverse = 0;
    private final int actionApplyTrim = 1;
    private final int actionClearTrim = 2;
    private final int actionAdjustSample = 3;
    private final int actionUndoAdjustment = 5;
    /**
     * Holds one of the action constants until runPendingAction runs it, then goes back to -1. If
     * no listener is set, the value stays in place because no callback is requested.
     */
    int pendingAction = -1;

    // Interface that holds callbacks for getting loop track object and the actual callbacks
    // to change values via UI controls
    TrackPropsInterface trackListener;

    // Handler for UI callbacks
    final Handler uiHandler = new Handler();
    /**
     * Removed from uiHandler whenever recording stops, so a post that is still queued does not run
     * afterwards.
     */
    private Runnable playbackRunnable = new PlaybackRunnable(this);

    // ==============================================================
    public InstrPropertiesView(Context context, AttributeSet attrs) {
        // Used when inflated from XML; the notifier stays null on this path.
        super(context, attrs);
        initViews(context);
    }

    // ==============================================================
    public InstrPropertiesView(Context context, ActionNotifier toastBar) {
        // Stores the notifier before initViews so it is in place once views are bound.
        super(context);
        notifier = toastBar;
        initViews(context);
    }

    // ==============================================================
    private void initViews(Context context) {
        // Kept for strings, toasts and dialogs; several methods also cast it to Activity to reach
        // the UI thread and the window.
        appContext = context;
        waveformReady = false;

        // Inflates into this view itself, so every findViewById below searches the inflated
        // layout.
        inflate(context, R.layout.instr_properties_view, this);

        // Consume touches on the background
        RelativeLayout bg = findViewById(R.id.instrpropert_bg);
        // Consumes every touch on the background so it does not fall through to views behind the
        // panel.
        bg.setOnTouchListener(new touchBlocker());

        // Bind texts first
        sampleNameText = findViewById(R.id.instrpropert_sample_name);
        missingText = findViewById(R.id.instrprop_missing);
        mutedText = findViewById(R.id.instrprop_muted);
        typeTab0 = findViewById(R.id.instrpropert_sample);
        typeTab1 = findViewById(R.id.instrpropert_env);
        typeTab2 = findViewById(R.id.instrpropert_lfo);
        typeTab3 = findViewById(R.id.instrpropert_arp);
        functionPanel = findViewById(R.id.instrpropert_middle_layout);
        functionDivider = findViewById(R.id.instrpropert_divider);
        funcTab0 = findViewById(R.id.instrpropert_fine_tune);
        funcTab1 = findViewById(R.id.instrpropert_coarse_tune);
        funcTab2 = findViewById(R.id.instrpropert_filter);
        funcTab3 = findViewById(R.id.instrpropert_delay);
        funcTab4 = findViewById(R.id.instrpropert_fx);
        copyIcon = findViewById(R.id.instrpropert_copy_icon);
        deleteIcon = findViewById(R.id.instrpropert_delete_icon);
        instrIcon = findViewById(R.id.instrpropert_instr_icon);
        reverseText = findViewById(R.id.instrpropert_reverse_text);
        syncFreqText = findViewById(R.id.instrpropert_syncfreq_text);
        midiText = findViewById(R.id.instrprop_midi_text);
        cutoffKnob = findViewById(R.id.instrpropert_cutoff_knob);
        resonanceKnob = findViewById(R.id.instrpropert_resonance_knob);
        filterTypeText = findViewById(R.id.instrpropert_filter_text);
        tuneLabel = findViewById(R.id.instrpropert_tune_label);
        fineTuneKnob = findViewById(R.id.instrpropert_fine_knob);
        coarseTuneKnob = findViewById(R.id.instrpropert_coarse_knob);
        detuneLabel = findViewById(R.id.instrpropert_detune_label);
        pitchLockText = findViewById(R.id.instrpropert_pitchlock_text);
        timeAdjustKnob = findViewById(R.id.instrpropert_timeadj);
        pitchAdjustKnob = findViewById(R.id.instrpropert_pitchadj);
        formantKnob = findViewById(R.id.instrpropert_formant);
        View pitchLockView = findViewById(R.id.instrpropert_pitchlock);

        envAttackKnob = findViewById(R.id.instrpropert_attack);
        envDecayKnob = findViewById(R.id.instrpropert_decay);
        envSustainKnob = findViewById(R.id.instrpropert_sustain);
        envReleaseKnob = findViewById(R.id.instrpropert_release);
        envAttackRatioKnob = findViewById(R.id.instrpropert_attackratio);
        envReleaseRatioKnob = findViewById(R.id.instrpropert_releaseratio);
        envAmountKnob = findViewById(R.id.instrpropert_amount);

        waveOverlay = findViewById(R.id.instrpropert_overlay);
        envelopeOverlay = findViewById(R.id.instrpropert_env_overlay);
        trimStatusText = findViewById(R.id.instrpropert_trim_status);
        lengthText = findViewById(R.id.instrpropert_length);

        recordIcon = findViewById(R.id.instrpropert_record_icon);
        midiIcon = findViewById(R.id.input_midi_icon);
        playIcon = findViewById(R.id.instrpropert_play_icon);
        sliceIcon = findViewById(R.id.instrpropert_slice_icon);
        editIcon = findViewById(R.id.instrpropert_edit_icon);
        infoIcon = findViewById(R.id.instrpropert_info_icon);
        fxIcon = findViewById(R.id.instrpropert_fx_icon);
        volumeSlider = findViewById(R.id.instrpropert_vol_slider);
        balanceKnob = findViewById(R.id.instrpropert_balance_knob);
        pitchKnob = findViewById(R.id.instrpropert_pitch_knob);

        sequencerBar = findViewById(R.id.instrpropert_progbar);

        closeButton = findViewById(R.id.input_close_button);

        // Pick out main layouts
        sampleLayout = findViewById(R.id.instrpropert_sample_layout);
        envelopeLayout = findViewById(R.id.instrpropert_env_layout);
        lfoLayout = findViewById(R.id.instrpropert_lfo_layout);

        sineWaveButton = findViewById(R.id.instrpropert_lfo_sine);
        triangleWaveButton = findViewById(R.id.instrpropert_lfo_tri);
        squareWaveButton = findViewById(R.id.instrpropert_lfo_square);
        sawtoothWaveButton = findViewById(R.id.instrpropert_lfo_saw);
        arpLayout = findViewById(R.id.instrpropert_arp_layout);

        lfoAmountKnob = findViewById(R.id.instrpropert_lfo_amount);
        lfoRateKnob = findViewById(R.id.instrpropert_lfo_rate);
        lfoAttackKnob = findViewById(R.id.instrpropert_lfo_attack);
        lfoTempoLockButton = findViewById(R.id.instrpropert_tempo_lock_button);
        lfoTempoLockLabel = findViewById(R.id.instrpropert_tempo_lock_text);
        arpSlideButton = findViewById(R.id.instrpropert_arp_slide_button);
        arpTempoLockButton = findViewById(R.id.instrpropert_arp_tempo_lock_button);
        arpDirectionUp = findViewById(R.id.instrpropert_arp_up);
        arpDirectionDown = findViewById(R.id.instrpropert_arp_down);
        arpDirectionRandom = findViewById(R.id.instrpropert_arp_random);
        arpScaleText = findViewById(R.id.instrpropert_scale_text);
        arpSlideLabel = findViewById(R.id.instrpropert_arp_slide_text);
        arpTempoLabel = findViewById(R.id.instrpropert_arp_tempo_text);
        arpTimeKnob = findViewById(R.id.instrpropert_arp_delay);
        arpRangeKnob = findViewById(R.id.instrpropert_arp_range);
        arpGateKnob = findViewById(R.id.instrpropert_arp_gate);
        arpSlideLenKnob = findViewById(R.id.instrpropert_arp_note_length);
        loadingBar = findViewById(R.id.instrpropert_loading_bar);

        // Direction codes 0, 1 and 2 match the values GetArpDirection returns in
        // refreshArpControls.
        arpDirectionUp.setDirection(0, false);
        arpDirectionDown.setDirection(1, false);
        arpDirectionRandom.setDirection(2, false);
        volumeSlider.setShowOverlay(false);

        // Set some strings
        balanceKnob.setText(getContext().getString(R.string.pan));
        pitchKnob.setText(getContext().getString(R.string.pitch_cap));

        // Bind listeners to all controls:
        sampleNameText.setOnTouchListener(this);
        typeTab0.setOnTouchListener(this);
        typeTab1.setOnTouchListener(this);
        typeTab2.setOnTouchListener(this);
        typeTab3.setOnTouchListener(this);
        funcTab0.setOnTouchListener(this);
        funcTab1.setOnTouchListener(this);
        funcTab2.setOnTouchListener(this);
        funcTab3.setOnTouchListener(this);
        funcTab4.setOnTouchListener(this);
        copyIcon.setOnTouchListener(this);
        deleteIcon.setOnTouchListener(this);
        recordIcon.setOnTouchListener(this);
        reverseText.setOnTouchListener(this);
        syncFreqText.setOnTouchListener(this);
        midiIcon.setOnTouchListener(this);
        playIcon.setOnTouchListener(this);
        sliceIcon.setOnTouchListener(this);
        fxIcon.setOnTouchListener(this);
        editIcon.setOnTouchListener(this);
        infoIcon.setOnTouchListener(this);
        sineWaveButton.setOnTouchListener(this);
        triangleWaveButton.setOnTouchListener(this);
        squareWaveButton.setOnTouchListener(this);
        sawtoothWaveButton.setOnTouchListener(this);
        lfoTempoLockButton.setOnTouchListener(this);
        arpDirectionUp.setOnTouchListener(this);
        arpDirectionDown.setOnTouchListener(this);
        arpDirectionRandom.setOnTouchListener(this);
        arpSlideButton.setOnTouchListener(this);
        arpTempoLockButton.setOnTouchListener(this);
        arpScaleText.setOnTouchListener(this);
        filterTypeText.setOnTouchListener(this);
        pitchLockView.setOnTouchListener(this);
        closeButton.setOnClickListener(new CloseClickListener(this));

        // Knob listeners are bound here, before any track exists; the knobs get their engine
        // controls later in refreshKnobBindings.
        bindListeners();

        // The bar listener receives both this view and the context, so trim drags on the bar can
        // reach back into the panel.
        sequencerBar.setOnProgressBarListener(new ProgressBarListener(this, context));
        sequencerBar.setDrawBg(false);

        // os.arch is lowercased so the substring test works whatever case the platform reports.
        String arch = System.getProperty("os.arch").toLowerCase();

        // Time, pitch and formant controls stay usable only when the arch string contains arm and
        // the renderer runs at 44100 or 48000 Hz; for example an x86_64 device at 44100 Hz, or an
        // ARM device at 96000 Hz, gets them hidden.
        if (!arch.contains("arm") || (NativeAudioRenderer.SAMPLE_RATE != 44100 && NativeAudioRenderer.SAMPLE_RATE != 48000)) {
            // Hide the time, pitch and formant controls on non-ARM devices or other sample rates
            TextView experimentalText = findViewById(R.id.instrpropert_not_supported);
            experimentalText.setVisibility(View.VISIBLE);

            timeAdjustKnob.setVisibility(INVISIBLE);
            pitchAdjustKnob.setVisibility(INVISIBLE);
            formantKnob.setVisibility(INVISIBLE);
            pitchLockText.setVisibility(INVISIBLE);
            // Making the pitch lock view non-clickable as well as hiding the knobs stops a press
            // on the hidden area from opening the pitch lock dialog.
            pitchLockView.setClickable(false);

            ImageView sonicDivider = findViewById(R.id.new_track_divider_sonic);
            sonicDivider.setVisibility(INVISIBLE);
            syncFreqText.setVisibility(INVISIBLE);
        }

    }

    // ================================================================
    final void pulseKnobs() {
        // Pulse the cutoff and resonance knobs a bit so the user sees these changed
        cutoffKnob.animate().scaleX(1.30f).scaleY(1.30f).setDuration(250).setInterpolator(new AccelerateInterpolator()).setListener(new CutoffPulseListener(this)).start();
        // Both knobs grow to 130 percent over 250 ms with an accelerating curve; each gets its own
        // listener object, which is handed this view once the animation ends.
        resonanceKnob.animate().scaleX(1.30f).scaleY(1.30f).setDuration(250).setInterpolator(new AccelerateInterpolator()).setListener(new ResonancePulseListener(this)).start();
    }

    // ================================================================
    private void setTypeShowing(int type) {
        // The choice is written to the sculptor first so it is stored even if the switch below
        // matches no case.
        typeShowing = type;
        soundSculper.setType_showing(type);

        boolean isInputTrk = false;

        // Track type 2 keeps its own teal sample tab colour set in setLoopTrack, so the branches
        // below leave that tab's colour alone for it.
        if (track.getTrack_type() == 2) {
            isInputTrk = true;
        }

        // Highlight the selected tab and show its layout
        switch (typeShowing) {
            case 0: // sample
                if (!isInputTrk) {
                    typeTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                }
                typeTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                typeTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                typeTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                sampleLayout.setVisibility(View.VISIBLE);
                lfoLayout.setVisibility(View.GONE);
                envelopeLayout.setVisibility(View.GONE);
                arpLayout.setVisibility(View.GONE);

                // Only the sample tab lets the sequencer bar edit the trim range; every other tab
                // turns this off.
                sequencerBar.setTrimmable(true);
                envelopeOverlay.setShow(false);
                functionPanel.setVisibility(View.GONE);
                functionDivider.setVisibility(View.GONE);

                trimStatusText.setVisibility(VISIBLE);
                lengthText.setVisibility(VISIBLE);

                // On the sample tab the status line tells whether a trim is set; the other tabs
                // reuse the same text view for their on/off hint.
                if (track.getIsTrimmed()) {
                    trimStatusText.setText(getContext().getString(R.string.triming_enabled));
                } else {
                    trimStatusText.setText(getContext().getString(R.string.click_to_trim_sample));
                }
                // Length is formatted with three decimals, so an offsetToTime result of 2.5 shows
                // as "2.500 sec".
                lengthText.setText(String.format("%.3f", NativeAudioEngine.offsetToTime(track.GetRealSampleLength())) + " sec");

                break;
            case 1: // envelope
                if (!isInputTrk) {
                    typeTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                }

                typeTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                typeTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                typeTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                sampleLayout.setVisibility(View.GONE);
                lfoLayout.setVisibility(View.GONE);
                arpLayout.setVisibility(View.GONE);
                envelopeLayout.setVisibility(View.VISIBLE);

                sequencerBar.setTrimmable(false);
                // Calling setFuncShowing with the current function shows the function panel and
                // loads the knobs and curve of the envelope for that function.
                setFuncShowing(funcShowing);

                break;
            case 2: // lfo
                if (!isInputTrk) {
                    typeTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                }

                typeTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                typeTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                typeTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                // Wave buttons are refreshed before the layout becomes visible so the right
                // waveform is highlighted when it appears.
                refreshLfoWaveButtons();
                sampleLayout.setVisibility(View.GONE);
                lfoLayout.setVisibility(View.VISIBLE);
                envelopeLayout.setVisibility(View.GONE);
                arpLayout.setVisibility(View.GONE);

                sequencerBar.setTrimmable(false);
                setFuncShowing(funcShowing);

                break;
            case 3: // arp
                if (!isInputTrk) {
                    typeTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                }

                typeTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                typeTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                typeTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                sampleLayout.setVisibility(View.GONE);
                lfoLayout.setVisibility(View.GONE);
                envelopeLayout.setVisibility(View.GONE);
                arpLayout.setVisibility(View.VISIBLE);
                // The arpeggiator tab has no on/off line, so the status text is removed from the
                // layout.
                trimStatusText.setVisibility(View.GONE);

                sequencerBar.setTrimmable(false);
                // Arpeggiator settings are not per function, so the function tabs are hidden.
                functionPanel.setVisibility(View.GONE);
                functionDivider.setVisibility(View.GONE);

                // Refresh the arpeggiator controls
                refreshArpControls();

                break;
        }
    }

    // ================================================================
    private void setFuncShowing(int func) {
        // Any call shows the function tabs; setTypeShowing hides them again for the sample and
        // arpeggiator tabs.
        functionPanel.setVisibility(View.VISIBLE);
        functionDivider.setVisibility(View.VISIBLE);

        funcShowing = func;
        // Stored in the sculptor so the same function is selected when the panel reopens.
        soundSculper.setFunc_showing(func);

        // Refresh the text saying if it's on or off once this change is made
        boolean isOn = soundSculper.GetActive(typeShowing, funcShowing);

        // The on/off state is read for the pair of type and function now shown, after funcShowing
        // was updated above.
        envelopeOverlay.setActive(isOn, true);
        trimStatusText.setVisibility(VISIBLE);

        if (isOn) {
            trimStatusText.setText(getContext().getString(R.string.tap_to_turn_off));
        } else {
            trimStatusText.setText(getContext().getString(R.string.tap_to_turn_on));
        }

        // Exactly one tab gets the highlight colour; a value outside 0 to 4 leaves the colours as
        // they were.
        switch (func) {
            case 0:
                funcTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                funcTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab4.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                break;
            case 1:
                funcTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                funcTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab4.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                break;
            case 2:
                funcTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                funcTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab4.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                break;
            case 3:
                funcTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                funcTab4.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                break;
            case 4:
                funcTab0.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab1.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab2.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab3.setTextColor(ContextCompat.getColor(getContext(), R.color.imac_off_white));
                funcTab4.setTextColor(ContextCompat.getColor(getContext(), R.color.frootloops_white));
                break;
        }

        // Refresh the knobs of the envelope or LFO for the selected function
        if (typeShowing == 1) {
            // Only the envelope and LFO tabs have per-function knobs; on other tabs this call only
            // changes the tab highlight and the status text.
            refreshEnvelopeKnobs();
            envelopeOverlay.drawEnvelope(funcShowing);
        }
        else if (typeShowing == 2) {
            refreshLfoKnobs();
            refreshLfoWaveButtons();
            envelopeOverlay.drawLfo(funcShowing);
        }
    }

    // ================================================================
    private void bindListeners() {
        // Tune knobs have their own listeners
        fineTuneKnob.setOnFreeSpinKnobListener(new FineTuneListener(this));
        // The tune knobs report through their own listener objects instead of onValueChanged.
        coarseTuneKnob.setOnFreeSpinKnobListener(new CoarseTuneListener(this));
        timeAdjustKnob.setOnBaseControlListener(this);
        pitchAdjustKnob.setOnBaseControlListener(this);
        formantKnob.setOnBaseControlListener(this);
        // Auto save is turned off for the three adjustment knobs; their values take effect through
        // startBusyState and the pending adjustment.
        timeAdjustKnob.setAllowAutoSave(false);
        pitchAdjustKnob.setAllowAutoSave(false);
        formantKnob.setAllowAutoSave(false);
        volumeSlider.setOnBaseControlListener(this);

        envAttackKnob.setOnBaseControlListener(this);
        envDecayKnob.setOnBaseControlListener(this);
        envSustainKnob.setOnBaseControlListener(this);
        envReleaseKnob.setOnBaseControlListener(this);
        envAttackRatioKnob.setOnBaseControlListener(this);
        envReleaseRatioKnob.setOnBaseControlListener(this);
        envAmountKnob.setOnBaseControlListener(this);

        lfoAttackKnob.setOnBaseControlListener(this);
        lfoAmountKnob.setOnBaseControlListener(this);
        lfoRateKnob.setOnBaseControlListener(this);

        arpTimeKnob.setOnBaseControlListener(this);
        arpRangeKnob.setOnBaseControlListener(this);
        arpGateKnob.setOnBaseControlListener(this);
        arpSlideLenKnob.setOnBaseControlListener(this);
    }

    // ===================================================================
    @Override
    public String onValueChanged(View v, float val) {
        // Knob values go straight to the sculptor for the function shown, then the overlay is
        // redrawn so the curve follows the knob while it turns.
        switch (v.getId()) {
            case R.id.instrpropert_attack:
                soundSculper.SetEnvAttack(funcShowing, val);
                envelopeOverlay.drawEnvelope(funcShowing);
                break;
            case R.id.instrpropert_decay:
                soundSculper.SetEnvDecay(funcShowing, val);
                envelopeOverlay.drawEnvelope(funcShowing);
                break;
            case R.id.instrpropert_sustain:
                soundSculper.SetEnvSustain(funcShowing, val);
                envelopeOverlay.drawEnvelope(funcShowing);
                break;
            case R.id.instrpropert_release:
                soundSculper.SetEnvRelease(funcShowing, val);
                envelopeOverlay.drawEnvelope(funcShowing);
                break;
            case R.id.instrpropert_attackratio:
                soundSculper.SetEnvAttackRatio(funcShowing, val);
                envelopeOverlay.drawEnvelope(funcShowing);
                break;
            case R.id.instrpropert_releaseratio:
                soundSculper.SetEnvReleaseRatio(funcShowing, val);
                envelopeOverlay.drawEnvelope(funcShowing);
                break;
            case R.id.instrpropert_amount:
                soundSculper.SetEnvAmount(funcShowing, val);
                envelopeOverlay.drawEnvelope(funcShowing);
                break;

            case R.id.instrpropert_lfo_attack: // LFO attack
                float attack = val;
                // The attack value is clamped to the range 0 to 1 before it is sent, so 1.2 is
                // sent as 1 and -0.1 as 0.
                if(attack < 0) attack = 0;
                if(attack > 1) attack = 1;
                soundSculper.SetLFOAttack(funcShowing, attack);
                envelopeOverlay.drawLfo(funcShowing);
                break;
            case R.id.instrpropert_lfo_rate:
                // The engine takes a tempo multiplier with the rate; 1 leaves the rate as set.
                soundSculper.SetLFORate(funcShowing, val, 1);
                // The rate is sent with a fixed multiplier of 1, so the value is used as set.
                envelopeOverlay.drawLfo(funcShowing);
                break;
            case R.id.instrpropert_lfo_amount:
                soundSculper.SetLFOAmount(funcShowing, val);
                envelopeOverlay.drawLfo(funcShowing);
                break;

            case R.id.instrpropert_arp_delay:
                soundSculper.SetArpTime(val);
                break;
            case R.id.instrpropert_arp_range:
                soundSculper.SetArpRange(val);
                break;
            case R.id.instrpropert_arp_gate:
                soundSculper.SetArpGate(val);
                break;
            case R.id.instrpropert_arp_note_length:
                soundSculper.SetArpSlideLen(val);
                break;

            // Moving the volume slider starts a new waveform load.
            case R.id.instrpropert_vol_slider:
                loadWaveform();
                break;
        }

        // Always returns null for every control.
        return null;
    }

    @Override
    public String onTouchStateChanged(View v, boolean relase) {
        // The three adjustment knobs start the busy state only when the flag is false; any other
        // touch state change, and any other view, is ignored.
        if (!relase) {
            switch (v.getId()) {
                case R.id.instrpropert_formant:
                    startBusyState();
                    break;
                case R.id.instrpropert_pitchadj:
                    startBusyState();
                    break;
                case R.id.instrpropert_timeadj:
                    startBusyState();
                    break;
            }
        }

        return null;
    }

    // ===================================================================
    @Override
    public void onValueUpdated(View v, float fval, int func) {
        // Values pushed from outside for a function other than the one shown are dropped, so the
        // knobs on screen always belong to funcShowing.
        switch (v.getId()) {

            // Update the envelope controls if the value belongs to the
            // function currently shown
            case R.id.instrpropert_attack:
                if (func == funcShowing) {
                    envAttackKnob.setValue(fval);
                    envelopeOverlay.drawEnvelope(funcShowing);
                }
                break;

            case R.id.instrpropert_decay:
                if (func == funcShowing) {
                    envDecayKnob.setValue(fval);
                    envelopeOverlay.drawEnvelope(funcShowing);
                }
                break;

            case R.id.instrpropert_sustain:
                if (func == funcShowing) {
                    envSustainKnob.setValue(fval);
                    envelopeOverlay.drawEnvelope(funcShowing);
                }
                break;

            case R.id.instrpropert_release:
                if (func == funcShowing) {
                    envReleaseKnob.setValue(fval);
                    envelopeOverlay.drawEnvelope(funcShowing);
                }
                break;

            case R.id.instrpropert_attackratio:
                if (func == funcShowing) {
                    envAttackRatioKnob.setValue(fval);
                    envelopeOverlay.drawEnvelope(funcShowing);
                }
                break;

            case R.id.instrpropert_releaseratio:
                if (func == funcShowing) {
                    envReleaseRatioKnob.setValue(fval);
                    envelopeOverlay.drawEnvelope(funcShowing);
                }
                break;

            case R.id.instrpropert_amount:
                if (func == funcShowing) {
                    envAmountKnob.setValue(fval);
                    envelopeOverlay.drawEnvelope(funcShowing);
                }
                break;

            // Now do the same thing for the LFO settings
            case R.id.instrpropert_lfo_attack:
                if (func == funcShowing) {
                    lfoAttackKnob.setValue(fval);
                    envelopeOverlay.drawLfo(funcShowing);
                }
                break;

            case R.id.instrpropert_lfo_rate:
                if (func == funcShowing) {
                    lfoRateKnob.setValue(fval);
                    envelopeOverlay.drawLfo(funcShowing);
                }
                break;

            case R.id.instrpropert_lfo_amount:
                if (func == funcShowing) {
                    lfoAmountKnob.setValue(fval);
                    envelopeOverlay.drawLfo(funcShowing);
                }
                break;
        }
    }

    @Override
    public int getFuncShowing() {
        // Lets the attached knobs and listeners know which function the shared envelope and LFO
        // knobs are driving.
        return funcShowing;
    }

    // ===================================================================
    final void refreshEnvelopeKnobs() {
        // Knobs and overlay reload from the sculptor for funcShowing; without a sculptor nothing
        // changes.
        if(soundSculper != null) {
            envAttackKnob.setValue(soundSculper.GetEnvAttack(funcShowing));
            envDecayKnob.setValue(soundSculper.GetEnvDecay(funcShowing));
            envSustainKnob.setValue(soundSculper.GetEnvSustain(funcShowing));
            envReleaseKnob.setValue(soundSculper.GetEnvRelease(funcShowing));
            envAttackRatioKnob.setValue(soundSculper.GetEnvAttackRatio(funcShowing));
            envReleaseRatioKnob.setValue(soundSculper.GetEnvReleaseRatio(funcShowing));
            envAmountKnob.setValue(soundSculper.GetEnvAmount(funcShowing));
            envelopeOverlay.drawEnvelope(funcShowing);
        }
    }

    // ===================================================================
    final void refreshLfoKnobs() {
        // The tempo lock button is set after the overlay draws; both read from the same function
        // index.
        if(soundSculper != null) {
            lfoAttackKnob.setValue(soundSculper.GetLFOAttack(funcShowing));
            lfoAmountKnob.setValue(soundSculper.GetLFOAmount(funcShowing));
            lfoRateKnob.setValue(soundSculper.GetLFORate(funcShowing));
            envelopeOverlay.drawLfo(funcShowing);
            lfoTempoLockButton.setState(soundSculper.GetLFOTempoLock(funcShowing));
        }
    }

    // ===================================================================
    private void refreshLfoWaveButtons() {
        // All four buttons are cleared first so only one stays selected. A wave code outside 0 to
        // 3 leaves none selected.
        if(soundSculper != null) {
            sineWaveButton.setSel(false);
            squareWaveButton.setSel(false);
            triangleWaveButton.setSel(false);
            sawtoothWaveButton.setSel(false);

            // Wave codes are 0 sine, 1 triangle, 2 sawtooth, 3 square, the same values onTouch
            // writes.
            switch (soundSculper.GetLFOWave(funcShowing)) {
                case 0:
                    sineWaveButton.setSel(true);
                    break;
                case 1:
                    triangleWaveButton.setSel(true);
                    break;
                case 2:
                    sawtoothWaveButton.setSel(true);
                    break;
                case 3:
                    squareWaveButton.setSel(true);
                    break;
            }
            envelopeOverlay.drawLfo(funcShowing);
        }
    }

    // ===================================================================
    private void refreshArpControls() {
        // The overlay is hidden even when no sculptor is bound.
        envelopeOverlay.setShow(false);

        if(soundSculper != null) {
            arpScaleText.setText(soundSculper.GetArpScale());
            arpTimeKnob.setValue(soundSculper.GetArpTime());
            arpRangeKnob.setValue(soundSculper.GetArpRange());
            arpGateKnob.setValue(soundSculper.GetArpGate());
            arpSlideLenKnob.setValue(soundSculper.GetArpSlideLen());
            arpSlideButton.setState(soundSculper.GetArpSlide());
            arpTempoLockButton.setState(soundSculper.GetArpTempoLock());

            // A direction code other than 0, 1 or 2 leaves the three direction views as they were.
            switch (soundSculper.GetArpDirection()) {
                case 0:
                    arpDirectionUp.setSel(true);
                    arpDirectionDown.setSel(false);
                    arpDirectionRandom.setSel(false);
                    break;
                case 1:
                    arpDirectionUp.setSel(false);
                    arpDirectionDown.setSel(true);
                    arpDirectionRandom.setSel(false);
                    break;
                case 2:
                    arpDirectionUp.setSel(false);
                    arpDirectionDown.setSel(false);
                    arpDirectionRandom.setSel(true);
                    break;
            }
        }
    }

    // ===================================================================
    // Called from parent when the track has been assigned
    @Override
    public void setLoopTrack(TrackNative t) {
        // With no track, a toast is shown and the panel asks its listener to close; none of the
        // fields below get set.
        if(t == null) {
            MyToast.makeText(appContext, appContext.getString(R.string.no_track_av), Toast.LENGTH_LONG).show();
            if (trackListener != null) {
                trackListener.closeProperties();
            }
            return;
        }

        // Both track and sculptor must be set before refreshKnobBindings and setTypeShowing, which
        // read them.
        track = t;
        soundSculper = track.getSound_sculper();

        // The missing flag is never cleared here; it only gates slice, fx, delete and MIDI
        // actions.
        if(track.getIsMissing()) {
            missingText.setVisibility(VISIBLE);
            isMissing = true;
        }

        if(track.getIsMuted()) {
            mutedText.setVisibility(VISIBLE);
        }

        // Bind the instrument icon
        TypedArray bgDrawableTA = getResources().obtainTypedArray(R.array.instr_icon_drawables);
        // The instrument type indexes the icon array; an index outside the array yields -1 as the
        // drawable id.
        int drawableId = bgDrawableTA.getResourceId(track.getInstrType(), -1);
        bgDrawableTA.recycle();
        instrIcon.setIcon(drawableId, track.getInstrType());

        String sampleName = track.GetSampleName();

        // Names of 28 characters or more are cut to their first 28 characters plus "..", so a 30
        // character name shows as 28 characters and two dots.
        if (sampleName.length()>=28) {
            // Clip long sample names
            sampleName = sampleName.substring(0, 28) + "..";
        }

        sampleNameText.setText(sampleName);
        envelopeOverlay.setTrackIndex(track.getTrackIndex());

        // Controls are attached before the tab is chosen so the knobs shown by setTypeShowing
        // already hold the track's values.
        refreshKnobBindings();

        // Now set the tab initially displayed here depending on the type
        typeShowing = soundSculper.getType_showing();
        // The stored tab and function are restored from the sculptor and may be changed below by
        // the track type.
        funcShowing = soundSculper.getFunc_showing();

        // Types 0 and 8 get the reverse and sync labels and a trimmable bar; types 1 and 2 have no
        // usable sample tab, and any other type keeps the defaults.
        switch (track.getTrack_type()) {
            case 0:
                refreshReverseAndSync();

                sequencerBar.setTrimmable(true);
                break;
            case 1:
                // Type 1 removes the sample tab and its divider entirely.
                trimStatusText.setVisibility(INVISIBLE);
                lengthText.setVisibility(INVISIBLE);
                typeTab0.setVisibility(GONE);

                // Also hide its divider
                View tab0_divider = findViewById(R.id.instrpropert_type_tab0_decoration);
                tab0_divider.setVisibility(GONE);

                // Now make sure if we have top tab0 showing, then we switch to tab1
                if (typeShowing == 0) {
                    // A stored sample tab cannot be shown for this type, so it falls back to the
                    // envelope tab.
                    typeShowing = 1;
                }

                sequencerBar.setTrimmable(false);
                break;
            case 2:
                trimStatusText.setVisibility(INVISIBLE);
                lengthText.setVisibility(INVISIBLE);
                // Type 2 keeps the first tab, relabelled and coloured, and onTouch opens the
                // trimmer from it instead of switching tabs.
                typeTab0.setText(appContext.getString(R.string.trim));
                typeTab0.setTextColor(ContextCompat.getColor(appContext, R.color.bright_teal));

                // Now make sure if we have top tab0 showing, then we switch to tab1
                if (typeShowing == 0) {
                    typeShowing = 1;
                }

                sequencerBar.setTrimmable(false);
                break;
            case 8:
                refreshReverseAndSync();

                sequencerBar.setTrimmable(true);
                break;
        }

        // Called after the type fixes above so a stored sample tab never opens for types 1 or 2.
        setTypeShowing(typeShowing);

        // Bind the fx button if needed
        if (track.getFxChannel().getProcessorCnt() > 0) {
            // The fx icon only switches to its on look when the track's fx channel has processors;
            // it is not switched back here.
            fxIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.fx_on_selector));
        }

        // Bind the event/midi button is needed
        if (track.getAttachedMidiKey() != -1) {
            // A MIDI key value of -1 means none is attached; any other value shows the mapped
            // state.
            midiText.setText(getContext().getString(R.string.mapped_midi_control));
            midiIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.input_midi_on_selector));
        }
    }

    // ===================================================================
    final void refreshReverseAndSync() {
        // Highlight colour means reverse is on; the off-white colour means off.
        if (track.getIsRev()) {
            reverseText.setTextColor(ContextCompat.getColor(appContext, R.color.frootloops_white));
        } else {
            reverseText.setTextColor(ContextCompat.getColor(appContext, R.color.imac_off_white));
        }

        // Update the sync frequency text label
        if (track.getHas_sync_freq()) {
            // With a sync frequency the label shows the base frequency with two decimals, for
            // example 440.0 becomes "440.00 Hz".
            syncFreqText.setTextColor(ContextCompat.getColor(appContext, R.color.frootloops_white));
            syncFreqText.setText(String.format("%.2f", track.getBase_freq()) + " Hz");
        }
        else {
            syncFreqText.setTextColor(ContextCompat.getColor(appContext, R.color.imac_off_white));
            syncFreqText.setText(appContext.getString(R.string.use_native_file_freq));
        }

        // Reset the events cache so the change gets pushed to the events
        track.ResetEventsCache();
    }

    // ===================================================================
    private void refreshKnobBindings() {
        // Bind knobs directly
        volumeSlider.attachControl(track, C_NAME_TRK_VOL);
        // Each single-control knob is bound to one named engine control of this track.
        balanceKnob.attachControl(track, C_NAME_TRK_BAL);
        pitchKnob.attachControl(track, C_NAME_TRK_PITCH);

        // Time, pitch and formant knobs are bound the same way, though their values only reach the
        // sample through the pending adjustment.
        timeAdjustKnob.attachControl(track, C_NAME_TRK_TIME_ADJ);
        pitchAdjustKnob.attachControl(track, C_NAME_TRK_PITCH_ADJ);
        formantKnob.attachControl(track, C_NAME_TRK_FORMANT_ADJ);

        // A pitch lock frequency of 0 means same note, -1 means off
        float pitchLockFreq = track.getPitch_lock_freq();

        // A pitch lock of 0 shows the same note text, -1 shows empty text, and any other frequency
        // shows its note name.
        if (pitchLockFreq == 0) {
            pitchLockText.setText(getContext().getString(R.string.same_note));
        } else if (pitchLockFreq != -1) {
            String freqText = NativeAudioEngine.freqToNoteCaps(pitchLockFreq);

            // If no note name comes back, the label keeps its previous text.
            if (freqText != null) {
                pitchLockText.setText(freqText);
            }
        } else {
            pitchLockText.setText("");
        }

        // Cutoff and resonance follow; the filter type label is set from the sculptor, with 0
        // shown as low pass and any other value as high pass.
        cutoffKnob.attachControl(track, C_NAME_TRK_CUT_FREQ);
        resonanceKnob.attachControl(track, C_NAME_TRK_CUT_RESO);

        if (soundSculper.GetLpHpType() == 0) {
            filterTypeText.setText(getContext().getString(R.string.lpf_cap));
        } else {
            filterTypeText.setText(getContext().getString(R.string.hpf_cap));
        }

        // Bind the envelope knobs to the controls of every function
        envAttackKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_ENV_ATT_VOL,
                C_NAME_TRK_ENV_ATT_BAL,
                C_NAME_TRK_ENV_ATT_PITCH,
                C_NAME_TRK_ENV_ATT_CUT,
                C_NAME_TRK_ENV_ATT_RESO
        )));

        // Each envelope knob gets a list of five control names in the same volume, balance, pitch,
        // cutoff, resonance order, instead of a single name.
        envDecayKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_ENV_DEC_VOL,
                C_NAME_TRK_ENV_DEC_BAL,
                C_NAME_TRK_ENV_DEC_PITCH,
                C_NAME_TRK_ENV_DEC_CUT,
                C_NAME_TRK_ENV_DEC_RESO
        )));

        envSustainKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_ENV_SUS_VOL,
                C_NAME_TRK_ENV_SUS_BAL,
                C_NAME_TRK_ENV_SUS_PITCH,
                C_NAME_TRK_ENV_SUS_CUT,
                C_NAME_TRK_ENV_SUS_RESO
        )));

        envReleaseKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_ENV_REL_VOL,
                C_NAME_TRK_ENV_REL_BAL,
                C_NAME_TRK_ENV_REL_PITCH,
                C_NAME_TRK_ENV_REL_CUT,
                C_NAME_TRK_ENV_REL_RESO
        )));

        envAttackRatioKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_ENV_ATT_CRV_VOL,
                C_NAME_TRK_ENV_ATT_CRV_BAL,
                C_NAME_TRK_ENV_ATT_CRV_PITCH,
                C_NAME_TRK_ENV_ATT_CRV_CUT,
                C_NAME_TRK_ENV_ATT_CRV_RESO
        )));

        envReleaseRatioKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_ENV_REL_CRV_VOL,
                C_NAME_TRK_ENV_REL_CRV_BAL,
                C_NAME_TRK_ENV_REL_CRV_PITCH,
                C_NAME_TRK_ENV_REL_CRV_CUT,
                C_NAME_TRK_ENV_REL_CRV_RESO
        )));

        envAmountKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_ENV_AMT_VOL,
                C_NAME_TRK_ENV_AMT_BAL,
                C_NAME_TRK_ENV_AMT_PITCH,
                C_NAME_TRK_ENV_AMT_CUT,
                C_NAME_TRK_ENV_AMT_RESO
        )));

        // LFO
        lfoAttackKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_LFO_ATT_VOL,
                C_NAME_TRK_LFO_ATT_BAL,
                C_NAME_TRK_LFO_ATT_PITCH,
                C_NAME_TRK_LFO_ATT_CUT,
                C_NAME_TRK_LFO_ATT_RESO
        )));

        // The LFO knobs use the same five-name order as the envelope knobs.
        lfoAmountKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_LFO_AMT_VOL,
                C_NAME_TRK_LFO_AMT_BAL,
                C_NAME_TRK_LFO_AMT_PITCH,
                C_NAME_TRK_LFO_AMT_CUT,
                C_NAME_TRK_LFO_AMT_RESO
        )));

        lfoRateKnob.attachControl(track, new ArrayList<>(Arrays.asList(
                C_NAME_TRK_LFO_RATE_VOL,
                C_NAME_TRK_LFO_RATE_BAL,
                C_NAME_TRK_LFO_RATE_PITCH,
                C_NAME_TRK_LFO_RATE_CUT,
                C_NAME_TRK_LFO_RATE_RESO
        )));

        // Arp
        arpRangeKnob.attachControl(track, C_NAME_TRK_ARP_RANGE);
        // Arpeggiator knobs drive one control each, as their settings are not per function.
        arpTimeKnob.attachControl(track, C_NAME_TRK_ARP_TIME);
        arpGateKnob.attachControl(track, C_NAME_TRK_ARP_GATE);
        arpSlideLenKnob.attachControl(track, C_NAME_TRK_ARP_SLIDE);
    }

    // ===================================================================
    @Override
    public void showBlockingOverlay() {
        // Have to show the overlay of nothing, so we can block any users
        // from messing with anything
        View overlay = findViewById(R.id.instrpropert_overlay_nothing);
        // A fresh overlay touch listener is set each time this is called.
        overlay.setVisibility(VISIBLE);
        overlay.setOnTouchListener(new OverlayTouchListener(this));
    }

    // ===================================================================
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled, so tabs and toggles react as soon as the finger lands.
        int action = event.getAction();

        // Move and up events fall through untouched, but the method still returns true for them.
        if (action == MotionEvent.ACTION_DOWN) {
            switch (v.getId()) {
                case R.id.instrpropert_sample_name:
                    editSampleName();
                    break;
                case R.id.instrpropert_sample:
                    // On track type 2 the first tab opens the trimmer through the listener; on
                    // other types it switches to the sample tab.
                    if (track.getTrack_type() == 2) {
                        if (trackListener != null) {
                            trackListener.openTrimmer();
                        }
                    } else {
                        setTypeShowing(0);
                    }
                    break;
                case R.id.instrpropert_env:
                    setTypeShowing(1);
                    break;
                case R.id.instrpropert_lfo:
                    setTypeShowing(2);
                    break;
                case R.id.instrpropert_arp:
                    setTypeShowing(3);
                    break;
                case R.id.instrpropert_fine_tune:
                    setFuncShowing(0);
                    break;
                case R.id.instrpropert_coarse_tune:
                    setFuncShowing(1);
                    break;
                case R.id.instrpropert_filter:
                    setFuncShowing(2);
                    break;
                case R.id.instrpropert_delay:
                    setFuncShowing(3);
                    break;
                case R.id.instrpropert_fx:
                    setFuncShowing(4);
                    break;
                case R.id.instrpropert_record_icon:
                    // The record icon toggles: a press while idle starts the live preview, a press
                    // while recording stops it.
                    if (!isRecording) {
                        startLiveRecording();
                    } else {
                        stopLiveRecording();
                    }
                    break;
                case R.id.input_midi_icon:
                    onMidiToggle();
                    break;
                case R.id.instrpropert_play_icon:
                    if (trackListener != null) {
                        trackListener.playTrack();
                    }
                    break;
                case R.id.instrpropert_slice_icon:
                    // Slice, fx and delete are refused with a toast while the track file is
                    // missing.
                    if (isMissing) {
                        MyToast.makeText(getContext(), getContext().getString(R.string.feature_works_when_missing), Toast.LENGTH_LONG).show();
                    } else if (trackListener != null) {
                        trackListener.sliceTrack();
                    }
                    break;
                case R.id.instrpropert_fx_icon:
                    if (isMissing) {
                        MyToast.makeText(getContext(), getContext().getString(R.string.feature_works_when_missing), Toast.LENGTH_LONG).show();
                    } else {
                        if (trackListener != null) {
                            trackListener.openFx();
                        }
                    }
                    break;
                case R.id.instrpropert_edit_icon:
                    if (trackListener != null) {
                        trackListener.editTrack();
                    }
                    break;
                case R.id.instrpropert_info_icon:
                    showInfoDialog();
                    break;
                case R.id.instrpropert_copy_icon:
                    if (trackListener != null) {
                        trackListener.copyTrack();
                    }
                    break;
                case R.id.instrpropert_delete_icon:
                    if (isMissing) {
                        MyToast.makeText(getContext(), getContext().getString(R.string.feature_works_when_missing), Toast.LENGTH_LONG).show();
                    } else {
                        if (trackListener != null) {
                            trackListener.deleteTrack();
                        }
                    }
                    break;
                case R.id.instrpropert_lfo_sine:
                    // Each wave button writes its wave code for funcShowing, then the buttons and
                    // overlay reload from the sculptor so the shown state matches what was stored.
                    soundSculper.SetLFOWave(funcShowing, 0);
                    refreshLfoWaveButtons();
                    notifier.showMessage(getContext(), false, getContext().getString(R.string.changed_waveform));
                    break;
                case R.id.instrpropert_lfo_tri:
                    soundSculper.SetLFOWave(funcShowing, 1);
                    refreshLfoWaveButtons();
                    notifier.showMessage(getContext(), false, getContext().getString(R.string.changed_waveform));
                    break;
                case R.id.instrpropert_lfo_square:
                    // Square is code 3 and sawtooth code 2, matching the switch in
                    // refreshLfoWaveButtons.
                    soundSculper.SetLFOWave(funcShowing, 3);
                    refreshLfoWaveButtons();
                    notifier.showMessage(getContext(), false, getContext().getString(R.string.changed_waveform));
                    break;
                case R.id.instrpropert_lfo_saw:
                    soundSculper.SetLFOWave(funcShowing, 2);
                    refreshLfoWaveButtons();
                    notifier.showMessage(getContext(), false, getContext().getString(R.string.changed_waveform));
                    break;
                case R.id.instrpropert_tempo_lock_button:
                    // The new lock state is the inverse of the stored one, sent with a multiplier
                    // of 1, and the button is set to it directly.
                    boolean tempoLock = !soundSculper.GetLFOTempoLock(funcShowing);
                    soundSculper.SetLFOTempoLock(funcShowing, tempoLock, 1);
                    lfoTempoLockButton.setState(tempoLock);
                    refreshLfoWaveButtons();
                    notifier.showMessage(getContext(), false, tempoLock ? getContext().getString(R.string.turned_on) : getContext().getString(R.string.turned_off));
                    break;
                case R.id.instrpropert_arp_up:
                    // After each arpeggiator change the whole arpeggiator panel reloads from the
                    // sculptor.
                    soundSculper.SetArpDirection(0);
                    refreshArpControls();
                    notifier.showMessage(getContext(), false, getContext().getString(2131755840));
                    break;
                case R.id.instrpropert_arp_down:
                    soundSculper.SetArpDirection(1);
                    refreshArpControls();
                    notifier.showMessage(getContext(), false, getContext().getString(2131755839));
                    break;
                case R.id.instrpropert_arp_random:
                    soundSculper.SetArpDirection(2);
                    refreshArpControls();
                    notifier.showMessage(getContext(), false, getContext().getString(2131755841));
                    break;
                case R.id.instrpropert_arp_tempo_lock_button:
                    // Tempo lock and slide flip their stored flags; refreshArpControls then sets
                    // both buttons from the sculptor.
                    boolean lock = !soundSculper.GetArpTempoLock();
                    soundSculper.SetArpTempoLock(lock);
                    refreshArpControls();
                    notifier.showMessage(getContext(), false, getContext().getString(2131755764));
                    break;
                case R.id.instrpropert_arp_slide_button:
                    boolean arpSlide = !soundSculper.GetArpSlide();
                    soundSculper.SetArpSlide(arpSlide);
                    refreshArpControls();
                    notifier.showMessage(getContext(), false, getContext().getString(2131755843));
                    break;
                case R.id.instrpropert_scale_text:
                    showArpDialog();
                    break;
                case R.id.instrpropert_filter_text:
                    // Type 1 becomes 0 and any other value becomes 1, so the filter toggles
                    // between low pass and high pass.
                    if (soundSculper.GetLpHpType() == 1) {
                        soundSculper.SetLpHpType(0);
                        filterTypeText.setText(getContext().getString(R.string.lpf_cap));
                    } else {
                        soundSculper.SetLpHpType(1);
                        filterTypeText.setText(getContext().getString(R.string.hpf_cap));
                    }
                    notifier.showMessage(getContext(), false, getContext().getString(R.string.changed_filter_type));
                    break;
                case R.id.instrpropert_reverse_text:
                    // The reverse is applied once the engine callback arrives
                    pendingAction = actionReverse;

                    // The listener asks the engine for a callback; the reverse itself runs later
                    // in runPendingAction.
                    if (trackListener != null) {
                        trackListener.onSetEngineCallback();
                    }
                    break;
                case R.id.instrpropert_syncfreq_text:
                    showSyncFreqDialog();
                    break;
                case R.id.instrpropert_pitchlock:
                    editPitchLock();
                    break;
            }
        }

        // Returns true for every event so the touched child keeps the whole gesture and nothing
        // behind it gets it.
        return true;
    }

    // ==========================================================
    private void editSampleName() {
        // The current name is passed to both the dialog and its listener so the listener can
        // compare old and new names.
        String sampleFilename = track.GetSampleName();
        // The dialog gets a null second argument and -1 as its last argument.
        RenameDialog renameDialog = new RenameDialog(appContext, null, sampleFilename, -1);
        renameDialog.setListener(new SampleNameListener(this, sampleFilename));
    }

    // ==========================================================
    private void editPitchLock() {
        // The dialog opens with the current time and pitch knob values and the track's pitch lock
        // frequency and smoothing flag.
        TimePitchDialog pitchLockDialog = new TimePitchDialog(
                getContext(),
                timeAdjustKnob.getValue(),
                pitchAdjustKnob.getValue(),
                track.getPitch_lock_freq(),
                track.getPitch_lock_smooth()
        );
        pitchLockDialog.setListener(new PitchLockListener(this));
    }

    // ===================================================================
    final void startBusyState(){
        // The loading bar and the window-wide blocker keep the user out until the engine action
        // finishes.
        loadingBar.setVisibility(View.VISIBLE);
        setScreenBlocked(true);

        // A running preview is stopped before the sample is changed under it.
        if (isRecording) {
            stopLiveRecording();
        }

        // Apply the time/pitch adjustment once the engine callback arrives
        pendingAction = actionAdjustSample;

        // Without a listener no callback is requested, so the screen stays blocked.
        if (trackListener != null) {
            trackListener.onSetEngineCallback();
        }
    }

    // ===================================================================
    private void setPitchLockVars(float freq, boolean smooth) {
        // Forwards both pitch lock values to the track in one call.
        track.SetPitchLockVars(freq, smooth);
    }

    // ===================================================================
    final void startUndoAdjustments() {
        // Same flow as startBusyState, with the undo action; the pitch lock label is cleared
        // because undo drops the lock text.
        loadingBar.setVisibility(View.VISIBLE);
        // Cleared before the undo runs.
        pitchLockText.setText("");
        setScreenBlocked(true);

        if (isRecording) {
            stopLiveRecording();
        }

        // Undo the time/pitch adjustment once the engine callback arrives
        pendingAction = actionUndoAdjustment;

        if (trackListener != null) {
            trackListener.onSetEngineCallback();
        }
    }

    // ===================================================================
    // Adds or removes a clickable full screen view that swallows all touches
    private void setScreenBlocked(boolean blocked) {
        // Blocking adds at most one full-screen clickable view to the window root, checked by its
        // fixed id, so repeated calls do not stack blockers.
        if (blocked) {
            // Assumes the context is an Activity and its decor root is a FrameLayout; the same
            // casts appear in the removal branch.
            if (((Activity) getContext()).getWindow().getDecorView().getRootView().findViewById(2131361890) == null) {
                View blocker = new View(getContext());
                blocker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                blocker.setClickable(true);
                blocker.setId(2131361890);
                ((FrameLayout) ((Activity) getContext()).getWindow().getDecorView().getRootView()).addView(blocker);
            }
        } else {
            // Unblocking finds the blocker by the same id and removes it; nothing happens if none
            // is present.
            FrameLayout rootView = (FrameLayout) ((Activity) getContext()).getWindow().getDecorView().getRootView();
            View blocker = ((Activity) getContext()).getWindow().getDecorView().getRootView().findViewById(2131361890);

            if (blocker != null) {
                rootView.removeView(blocker);
            }
        }
    }

    // ===================================================================
    private void showSyncFreqDialog() {
        // The dialog text and confirm label depend on whether a sync frequency is set; the
        // listener gets the same flag to know which way to toggle.
        boolean hasSyncFreq = track.getHas_sync_freq();
        // With a sync frequency set, the message ends with the note name of the track's base
        // index.
        String message = hasSyncFreq
                ? appContext.getString(2131755911) + " " + NativeAudioEngine.noteIndexToNoteCaps(track.GetBaseIndex())
                : appContext.getString(2131755912);
        String confirmText = hasSyncFreq ? appContext.getString(2131755761) : appContext.getString(2131755909);

        // The dialog shows both cancel and confirm buttons, with confirmText on the confirm side.
        new ConfirmDialog(appContext, appContext.getString(2131755913), message, true, true, appContext.getString(2131755153), confirmText)
                .setOnConfirmListener(new SyncFreqDialogListener(this, hasSyncFreq));
    }

    // ===================================================================
    private void showArpDialog() {
        // The panel is made non-clickable before the chord dialog opens, and the dialog is given
        // the sculptor's current arpeggiator data.
        setClickable(false);
        new ArpeggiatorChordDialog(getContext(), soundSculper.GetArp()).setListener(new ArpScaleDialogListener(this));
    }

    // ===================================================================
    private void onMidiToggle() {
        // With a missing file only an info dialog is shown; otherwise MIDI listening is toggled.
        if (isMissing) {
            new ConfirmDialog(getContext(), getContext().getString(2131755977), getContext().getString(R.string.feature_works_when_missing), false, true);
        } else {
            toggleMidiListening();
        }
    }

    // ===================================================================
    @Override
    public void requestClose() {
        // Closing is left to the listener; nothing happens without one.
        if (trackListener != null) {
            trackListener.closeProperties();
        }
    }

    // ===================================================================
    private void startLiveRecording() {
        // Type 2 tracks get a live event one bar long; other types get a live event with length 0
        // at the base index.
        if (track.getTrack_type() == 2) {
            track.addLiveEventWithLength(track.GetBaseIndex(), 1.0f, NativeAudioRenderer.BYTES_PER_BAR, true);
        } else {
            track.addLiveEvent(track.GetBaseIndex(), 1.0f, 0, true);
        }

        // The bar is reset to its start before onPlayPosition begins moving it.
        int startX = sequencerBar.getStartX();
        sequencerBar.setPosition(startX, false);
        recordIcon.setBackground(ContextCompat.getDrawable(getContext(), 2131231208));
        isRecording = true;
    }

    // ===================================================================
    @Override
    public void stopLiveRecording() {
        // Pending playback posts are removed first so none fire after recording stops.
        uiHandler.removeCallbacks(playbackRunnable);
        track.removeLiveEvent(track.GetBaseIndex());
        recordIcon.setBackground(ContextCompat.getDrawable(getContext(), 2131231139));
        isRecording = false;

        // The bar goes back to its start point after the event is removed.
        int startX = sequencerBar.getStartX();
        sequencerBar.setPosition(startX, false);
    }

    @Override
    public boolean getIsPlaying() {
        // Reports live preview state as the playing state.
        return isRecording;
    }

    // ===================================================================
    private void toggleReverse() {
        // Reverse is flipped on the track even when no sample is loaded, but the trim mirror and
        // sample adjustment below run only when the sample manager holds the sample.
        track.setIsRev(!track.getIsRev());

        if (JNISampleManager.hasSample(track.getSampleId())) {
            // Mirror the trim points so they cover the same audio after reversing
            if (track.getIsTrimmed()) {
                // Trim points are mirrored about the sample length: with length 1000, start 100
                // and end 300 become start 700 and end 900, covering the same audio after
                // reversal.
                int sampleLength = JNISampleManager.getSampleLength(track.getSampleId());
                int trimStart = track.GetTrimStart();
                int trimEnd = track.GetTrimEnd();
                track.SetTrimStart(sampleLength - trimEnd);
                track.SetTrimEnd(sampleLength - trimStart);
            }

            // Applies the reversal to the sample data, then posts the UI refresh to the UI thread.
            track.ApplySampleAdjustment();
            ((Activity) getContext()).runOnUiThread(new ReverseAppliedRunnable(this));
        }
    }

    // ===================================================================
    private void toggleMidiListening() {
        // The Android MIDI API needs API level 23 (M), so older devices only get an info dialog.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ApplicationClass applicationContext = (ApplicationClass) getContext().getApplicationContext();

            // Without MIDI support in the app class, an info dialog is shown and nothing else
            // changes.
            if (!applicationContext.hasMidiSupport()) {
                new ConfirmDialog(getContext(), getContext().getString(2131755977), getContext().getString(2131755562), false, true);
                return;
            }

            if (applicationContext.hasMidiDevice()) {
                // With a device present, a track that has no key and is not listening starts
                // listening for a key.
                if (track.getAttachedMidiKey() == -1 && !track.getIsMidiListening()) {
                    track.setIsMidiListening(true);
                    midiText.setText(getContext().getString(2131755480));
                    new MidiInputHelper(getContext()).startListening();
                } else {
                    // Otherwise listening stops and any attached key is cleared to -1.
                    track.setIsMidiListening(false);
                    track.setAttachedMidiKey(-1);
                    midiIcon.setBackground(ContextCompat.getDrawable(getContext(), 2131231082));
                    midiText.setText(getContext().getString(2131755093));
                }
            } else {
                // With no MIDI device, a confirm dialog opens whose listener receives this view.
                new ConfirmDialog(getContext(), getContext().getString(2131755558), getContext().getString(2131755560), true, true,
                        getContext().getString(2131755153), getContext().getString(2131755444)).setOnConfirmListener(new MidiDialogListener(this));
            }
        } else {
            new ConfirmDialog(getContext(), getContext().getString(2131755558), getContext().getString(2131755606), false, true);
        }
    }

    // ===================================================================
    public void setMidiAttached(boolean attached) {
        // Switches the MIDI icon and label between the mapped and unmapped looks.
        if (attached) {
            midiIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.input_midi_on_selector));
            midiText.setText(getContext().getString(R.string.mapped_midi_control));
        } else {
            midiIcon.setBackground(ContextCompat.getDrawable(getContext(), 2131231082));
            midiText.setText(getContext().getString(2131755093));
        }
    }

    // ===================================================================
    // Loads the waveform in a background task
    final void loadWaveform() {
        // Safe to call before a track is bound, which happens because onLayout calls it on every
        // layout pass.
        if (track == null) {
            return;
        }

        // Sample-like tracks measure the wave from the sample manager; any other type uses the
        // overlay width.
        if (track.getTrack_type() != NativeAudioEngineConstants.SAMPLE_TRK
                && track.getTrack_type() != NativeAudioEngineConstants.SCALED_TRK
                && track.getTrack_type() != NativeAudioEngineConstants.DS_TRK) {
            waveLength = waveOverlay.getWaveWidth();
        } else {
            waveLength = JNISampleManager.GetSampleWaveLen(track);
        }
        // The envelope overlay gets the length before the load starts so both overlays use the
        // same width.
        envelopeOverlay.setWaveLength(waveLength);

        // Runs on the shared thread pool so loads do not wait on other async tasks; each call
        // starts a new loader for the current tab and function.
        new WaveformLoader(getContext(), track, waveOverlay, envelopeOverlay, typeShowing, funcShowing, new WaveformLoadedListener(this))
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    // ===================================================================
    final void onWaveformLoaded() {
        // The overlay is redrawn first so the new waveform shows.
        waveOverlay.invalidate();

        // Types 0, 1 and 8 get the trim handling below; of the other types only type 2 gets a
        // buffer length, and any other type only redraws.
        if (track.getTrack_type() != 0 && track.getTrack_type() != 1 && track.getTrack_type() != 8) {
            if (track.getTrack_type() == 2) {
                sequencerBar.setBufferLength(waveLength);
            }
        } else if (track.getIsTrimmed()) {
            // A trimmed track takes its trim range from the track and shows it on the bar.
            sequencerBar.setBufferLength(waveLength);
            trimStartPos = track.GetTrimStart();
            trimEndPos = track.GetTrimEnd();
            sequencerBar.setTrimRange(track.GetTrimStart(), track.GetTrimEnd());
        } else {
            // An untrimmed track spans 0 to waveLength, which applyTrim later uses as the starting
            // range.
            sequencerBar.setBufferLength(waveLength);
            trimStartPos = 0;
            trimEndPos = waveLength;
        }
    }

    @Override
    public void onViewReady() {
        // The flag is set even when no waveform exists yet.
        waveformReady = true;

        // If the loader finished before the view was ready, the post-load work runs now.
        if (waveOverlay != null && waveOverlay.hasWaveform()) {
            onWaveformLoaded();
        }
    }

    // ===================================================================
    private void applyTrim() {
        // The range is saved first because clearTrim resets trimStartPos and trimEndPos to 0 and
        // waveLength when the track was already trimmed.
        int start = trimStartPos;
        int end = trimEndPos;
        clearTrim(false);
        trimStartPos = start;
        trimEndPos = end;

        // The saved range is then written back as the new trim, and the UI update is posted to the
        // UI thread.
        track.setIsTrimmed(true);
        track.SetTrimStart(trimStartPos);
        track.SetTrimEnd(trimEndPos);
        ((Activity) getContext()).runOnUiThread(new TrimAppliedRunnable(this));
    }

    // ===================================================================
    private void clearTrim(boolean refreshUi) {
        // Does nothing on an untrimmed track, including no UI update. On a trimmed one it resets
        // track and fields to the full length.
        if (track.getIsTrimmed()) {
            track.setIsTrimmed(false);
            track.SetTrimStart(0);
            track.SetTrimEnd(0);
            trimStartPos = 0;
            trimEndPos = waveLength;
            ((Activity) getContext()).runOnUiThread(new TrimClearedRunnable(this, refreshUi));
        }
    }

    // ===================================================================
    // Runs the pending action once the engine callback arrives
    @Override
    public void runPendingAction() {
        // Runs whichever action was set before the engine callback; -1 or any unknown value skips
        // straight to the common cleanup below.
        switch (pendingAction) {
            // The UI updates in these cases go through runOnUiThread, so they reach the UI thread
            // whichever thread invokes this method.
            case actionReverse:
                toggleReverse();
                notifier.showMessage(getContext(), false, getContext().getString(2131755949));
                break;
            case actionApplyTrim:
                applyTrim();
                track.ResetEventsCache();
                notifier.showMessage(getContext(), false, getContext().getString(2131755972));
                break;
            case actionClearTrim:
                clearTrim(true);
                track.ResetEventsCache();
                notifier.showMessage(getContext(), false, getContext().getString(2131755983));
                break;
            // Any trim is cleared before the time and pitch adjustment, so the adjusted sample
            // starts untrimmed; the result of the apply call is passed to the UI runnable.
            case actionAdjustSample:
                clearTrim(true);
                boolean applied = track.ApplySampleAdjustment();
                ((Activity) getContext()).runOnUiThread(new SampleAdjustedRunnable(this, applied));
                notifier.showMessage(getContext(), false, getContext().getString(2131755089));
                break;
            // Undo also clears trim and turns reverse off, leaving the sample in its plain state.
            case actionUndoAdjustment:
                clearTrim(true);
                track.UndoTimePitchAdjustment();
                track.setIsRev(false);
                ((Activity) getContext()).runOnUiThread(new AdjustmentUndoneRunnable(this));
                notifier.showMessage(getContext(), false, getContext().getString(2131755793));
                break;
        }

        ((Activity) appContext).runOnUiThread(new EngineActionDoneRunnable(this));
        // Every action ends by invalidating and resetting the track's events, then clearing
        // pendingAction so a second callback does nothing.
        track.InvalidateEvents();
        track.ResetEvents();
        pendingAction = -1;
    }

    // ===================================================================
    final void resetAdjustKnobs() {
        // Puts all three adjustment knobs back to their reset values.
        timeAdjustKnob.reset();
        pitchAdjustKnob.reset();
        formantKnob.reset();
    }

    // ===================================================================
    // Moves the progress bar along with the playback position
    @Override
    public void onPlayPosition(int position) {
        // The end point is one bar for synth tracks, the trim end for trimmed tracks, and the
        // sample length otherwise.
        int startX = sequencerBar.getStartX();
        int endPosition;

        // Uses the engine constant for synth tracks instead of a raw type number.
        if (track.getTrack_type() == NativeAudioEngineConstants.SYNTH_TRK) {
            endPosition = NativeAudioRenderer.BYTES_PER_BAR;
        } else if (track.getIsTrimmed()) {
            endPosition = track.GetTrimEnd();
        } else {
            endPosition = track.GetSampleLength();
        }

        // The bar only moves while a live preview runs.
        if (isRecording) {
            float offset;
            float length;

            if (track.getIsTrimmed()) {
                offset = (float) position - track.GetTrimStart();
                length = track.GetTrimEnd() - track.GetTrimStart();
            } else {
                offset = position;
                length = endPosition;
            }

            // For a trimmed track with start 1000, end 5000 and position 3000: offset 2000, length
            // 4000, fraction 0.5, so a bar 400 pixels wide puts x at 200.
            float fraction = offset / length;
            int x = (int) ((sequencerBar.getEndX() - startX) * fraction);
            sequencerBar.setPosition(x, true);
        }

        // Recording stops once the position is within one buffer of the end, so the preview ends
        // before the final buffer plays past it.
        if (position >= endPosition - NativeAudioRenderer.BUFFER_SIZE && isRecording) {
            uiHandler.removeCallbacks(playbackRunnable);
            track.removeLiveEvent(track.GetBaseIndex());
            isRecording = false;
            recordIcon.setBackground(ContextCompat.getDrawable(getContext(), 2131231139));
            sequencerBar.setPosition(startX, false);
        }
    }

    // ===================================================================
    private void showInfoDialog() {
        // The info dialog's confirm button goes to a listener that receives this view.
        new ConfirmDialog(getContext(), getContext().getString(2131755329), getContext().getString(2131755328), true, true)
                .setOnConfirmListener(new InfoDialogListener(this));
    }

    // ===================================================================
    @Override
    public void pulsePlayIcon(boolean start) {
        // Starting lifts the icon by 45 dp converted to pixels while growing it to 130 percent
        // over 250 ms; the listener gets the distance to use afterwards.
        if (start) {
            // With a display density of 2.0 the 45 dp distance becomes 90 pixels.
            int distance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45.0f, getResources().getDisplayMetrics());
            isAnimating = false;
            playIcon.animate().translationYBy(-distance).scaleX(1.3f).scaleY(1.3f).setDuration(250L)
                    .setInterpolator(new DecelerateInterpolator()).setListener(new PlayIconAnimListener(this, distance)).start();
        } else {
            // Stopping cancels the animation, drops its listener so no end callback follows, and
            // resets the scale to normal.
            playIcon.animate().cancel();
            playIcon.animate().setListener(null);
            playIcon.setScaleX(1.0f);
            playIcon.setScaleY(1.0f);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The waveform is reloaded after every layout pass, so a size change redraws it at the new
        // width.
        super.onLayout(changed, left, top, right, bottom);
        loadWaveform();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measured size from super is replaced by the results of the two helpers below.
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY keeps the given size; otherwise the size is the given one plus left and right
     * padding, capped by the given size under AT_MOST. With AT_MOST 300 and padding 10 on each
     * side, desired is 320 and the result is 300.
     */
    private int measureWidth(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        // Under UNSPECIFIED with a size of 0 and padding 8 on each side, the result is 16.
        if (mode != View.MeasureSpec.EXACTLY) {
            int desired = getPaddingLeft() + size + getPaddingRight();

            if (mode == View.MeasureSpec.AT_MOST) {
                size = Math.min(desired, size);
            } else {
                size = desired;
            }
        }
        return size;
    }

    /**
     * Same rule as measureWidth, using top and bottom padding.
     */
    private int measureHeight(int measureSpec) {
        int mode = View.MeasureSpec.getMode(measureSpec);
        int size = View.MeasureSpec.getSize(measureSpec);

        if (mode != View.MeasureSpec.EXACTLY) {
            int desired = getPaddingTop() + size + getPaddingBottom();

            if (mode == View.MeasureSpec.AT_MOST) {
                size = Math.min(desired, size);
            } else {
                size = desired;
            }
        }
        return size;
    }

    @Override
    public void setListener(TrackPropsInterface listener) {
        // Most actions that leave the panel go through this listener, and each call checks it for
        // null.
        trackListener = listener;
    }

    /**
     * The following callbacks are required by the parent type and do nothing in this panel.
     */
    @Override
    public void onViewSelected(View view) {}

    @Override
    public void refreshViews() {}

    @Override
    public void releaseViews() {}

    @Override
    public void onHidden() {}

    @Override
    public void setMidiControlAttached(boolean attached) {}

    // ===================================================================
    private class touchBlocker implements View.OnTouchListener {
        /**
         * Has no state; a single instance is used for the background in initViews.
         */
        public touchBlocker() {

        }

        /**
         * Returns true for every event so all touches on the view end here.
         */
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    }

}
