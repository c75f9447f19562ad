/*
 * Drives an Android screen of 24 knobs, their text readouts, a preset picker and a release on/off
 * button for a JX10 synth engine. onCreateView must run first to find all views, then setSynth
 * binds each knob to the engine track by a named control constant, fills every readout, shows the
 * current preset and release state, and plays a short scroll animation. The fragment, registered
 * as listener of every knob, answers knob callbacks by view id, building text from the engine's
 * display string plus label at the matching index. A host PanelListener receives lifecycle and
 * button events.
 */
package app.obladex;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.model.Preset;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyHorizontalScrollView;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.dialogs.PresetsDialogInstr;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.JX10;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

/**
 * Fragment with the controls of the JX10 synth
 */
public class Jx10Fragment extends Fragment implements BaseControlView.OnBaseControlListener {

    /**
     * Builds the fragment with an empty arguments Bundle; nothing in this class reads it, so the
     * host still has to call setListener and, once the view exists, setSynth.
     */
    public static Jx10Fragment newInstance() {
        Jx10Fragment fragment = new Jx10Fragment();

        // pass any arguments to fragment
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Callbacks the host implements: the fragment calls activate from onResume, release from
     * onDetach, and showInfo or showLiveKeys from the two header buttons, each only while a
     * listener is set.
     */
    public interface PanelListener {
        void release();
        void activate();
        void showInfo();
        void showLiveKeys();
    }

    /**
     * Host callbacks; null until setListener and null again after onDetach, so every use checks
     * for null first.
     */
    private PanelListener listener;

    private final String logTag = "JX10Frag";

    /**
     * Engine whose parameters the knobs and readouts show; it stays null until setSynth, and the
     * knob callbacks, the preset dialog and the knob refresh read it directly, so they need
     * setSynth to have run first.
     */
    private JX10 synth;

    /**
     * Scroll container of the knob panel; it is locked during knob touches so a drag turns the
     * knob instead of scrolling the panel, and it is the target of the demo scroll in setSynth.
     */
    private MyHorizontalScrollView scrollView;

    private TextView presetsText;
    /**
     * Mirrors the engine's release flag: it is set from the engine in setSynth and flipped by its
     * own click handler in onCreateView.
     */
    private OnOffButton releaseToggle;

    // indices of the DSP engine params to match knobs
    private final int oscMixIndex = 0;
    private final int oscTuneIndex = 1;
    private final int oscFineIndex = 2;
    private final int glideIndex = 3;
    private final int glideRateIndex = 4;
    private final int glideBendIndex = 5;
    private final int vcfFreqIndex = 6;
    private final int vcfResoIndex = 7;
    private final int vcfEnvIndex = 8;
    private final int vcfLfoIndex = 9;
    private final int vcfVelIndex = 10;
    private final int vcfAttIndex = 11;
    private final int vcfDecIndex = 12;
    private final int vcfSusIndex = 13;
    private final int vcfRelIndex = 14;
    private final int envAttIndex = 15;
    private final int envDecIndex = 16;
    private final int envSusIndex = 17;
    private final int envRelIndex = 18;
    private final int lfoRateIndex = 19;
    private final int vibratoIndex = 20;
    private final int noiseIndex = 21;
    private final int octaveIndex = 22;
    /**
     * The 24 indices run from 0 to 23 with no gaps, one per knob; each must address the same
     * engine parameter as the name constant attached to that knob in setSynth, or the readout
     * would describe a different parameter than the knob moves.
     */
    private final int tuningIndex = 23;

    // readout labels
    private TextView oscMixText, oscTuneText, oscFineText, glideText, glideRateText, glideBendText, vcfFreqText, vcfResoText, vcfEnvText;
    /**
     * One readout per knob, each filled with the engine's display text followed by its label for
     * the matching index.
     */
    private TextView vcfLfoText, vcfVelText, vcfAttText, vcfDecText, vcfSusText, vcfRelText, envAttText, envDecText, envSusText, envRelText;
    private TextView lfoRateText, vibratoText, noiseText, octaveText, tuningText;

    /**
     * Knobs
     */
    private SingleKnob2 oscMixKnob, oscTuneKnob, oscFineKnob, glideKnob, glideRateKnob, glideBendKnob, vcfFreqKnob, vcfResoKnob, vcfEnvKnob;
    /**
     * Found in onCreateView but attached to the engine only in setSynth, so they are null before
     * the view is created and unbound until the engine is set.
     */
    private SingleKnob2 vcfLfoKnob, vcfVelKnob, vcfAttKnob, vcfDecKnob, vcfSusKnob, vcfRelKnob, envAttKnob, envDecKnob, envSusKnob, envRelKnob;
    private SingleKnob2 lfoRateKnob, vibratoKnob, noiseKnob, octaveKnob, tuningKnob;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them;
     * newInstance is the factory that also sets the arguments Bundle.
     */
    public Jx10Fragment() {

    }

    public void setListener(PanelListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Refresh the knob states
     */
    private void updateKnobs() {
        // force recalculate after loading new preset
        synth.UpdateAfs();

        // Each of the 24 knobs is refreshed only after UpdateAfs, so it reads state the engine has
        // just recomputed; this method sets no readout text itself.
        oscMixKnob.refresh();
        oscTuneKnob.refresh();
        oscFineKnob.refresh();
        glideKnob.refresh();
        glideRateKnob.refresh();
        glideBendKnob.refresh();
        vcfFreqKnob.refresh();
        vcfResoKnob.refresh();
        vcfEnvKnob.refresh();
        vcfLfoKnob.refresh();
        vcfVelKnob.refresh();
        vcfAttKnob.refresh();
        vcfDecKnob.refresh();
        vcfSusKnob.refresh();
        vcfRelKnob.refresh();
        envAttKnob.refresh();
        envDecKnob.refresh();
        envSusKnob.refresh();
        envRelKnob.refresh();
        lfoRateKnob.refresh();
        vibratoKnob.refresh();
        noiseKnob.refresh();
        octaveKnob.refresh();
        tuningKnob.refresh();
    }

    /**
     * Set synth
     * @param synth synth engine
     */
    public void setSynth(JX10 synth) {
        // Stored first because the click handlers, knob callbacks and preset dialog read this
        // field later; setSynth must follow onCreateView, since every knob and text field used
        // below is looked up there.
        this.synth = synth;

        // Attaching pairs the engine track with a named control constant; this is what ties the
        // knob to an engine parameter, whereas the index fields only choose which readout text to
        // fetch.
        oscMixKnob.attachControl(synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_OSC_MIX);

        oscTuneKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_OSC_TUNE);
        oscFineKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_OSC_FINE);
        glideKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_GLIDE);
        glideRateKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_GLIDE_RATE);
        glideBendKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_GLIDE_BEND);
        vcfFreqKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_FREQ);
        vcfResoKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_RESO);
        vcfEnvKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_ENV);
        vcfLfoKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_LFO);
        vcfVelKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_VEL);
        vcfAttKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_ATT);
        vcfDecKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_DEC);
        vcfSusKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_SUS);
        vcfRelKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VCF_REL);
        envAttKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_ENV_ATT);
        envDecKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_ENV_DEC);
        envSusKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_ENV_SUS);
        envRelKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_ENV_REL);
        lfoRateKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_LFO_RATE);
        vibratoKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_VIBRATO);
        noiseKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_NOISE);
        octaveKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_OCTAVE);
        tuningKnob.attachControl(this.synth.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_JX10_TUNING);

        // initialize the readouts
        oscMixText.setText(this.synth.GetParameterDisplay(oscMixIndex) + this.synth.GetParameterLabel(oscMixIndex));
        // Every readout is the display string and the label joined with no separator; for example,
        // a display of 50 and a label of % would read 50%.
        oscTuneText.setText(this.synth.GetParameterDisplay(oscTuneIndex) + this.synth.GetParameterLabel(oscTuneIndex));
        oscFineText.setText(this.synth.GetParameterDisplay(oscFineIndex) + this.synth.GetParameterLabel(oscFineIndex));
        glideText.setText(this.synth.GetParameterDisplay(glideIndex) + this.synth.GetParameterLabel(glideIndex));
        glideRateText.setText(this.synth.GetParameterDisplay(glideRateIndex) + this.synth.GetParameterLabel(glideRateIndex));
        glideBendText.setText(this.synth.GetParameterDisplay(glideBendIndex) + this.synth.GetParameterLabel(glideBendIndex));
        vcfFreqText.setText(this.synth.GetParameterDisplay(vcfFreqIndex) + this.synth.GetParameterLabel(vcfFreqIndex));
        vcfResoText.setText(this.synth.GetParameterDisplay(vcfResoIndex) + this.synth.GetParameterLabel(vcfResoIndex));
        vcfEnvText.setText(this.synth.GetParameterDisplay(vcfEnvIndex) + this.synth.GetParameterLabel(vcfEnvIndex));
        vcfLfoText.setText(this.synth.GetParameterDisplay(vcfLfoIndex) + this.synth.GetParameterLabel(vcfLfoIndex));
        vcfVelText.setText(this.synth.GetParameterDisplay(vcfVelIndex)  + this.synth.GetParameterLabel(vcfVelIndex));
        vcfAttText.setText(this.synth.GetParameterDisplay(vcfAttIndex) + this.synth.GetParameterLabel(vcfAttIndex));
        vcfDecText.setText(this.synth.GetParameterDisplay(vcfDecIndex) + this.synth.GetParameterLabel(vcfDecIndex));
        vcfSusText.setText(this.synth.GetParameterDisplay(vcfSusIndex) + this.synth.GetParameterLabel(vcfSusIndex));
        vcfRelText.setText(this.synth.GetParameterDisplay(vcfRelIndex) + this.synth.GetParameterLabel(vcfRelIndex));
        envAttText.setText(this.synth.GetParameterDisplay(envAttIndex) + this.synth.GetParameterLabel(envAttIndex));
        envDecText.setText(this.synth.GetParameterDisplay(envDecIndex) + this.synth.GetParameterLabel(envDecIndex));
        envSusText.setText(this.synth.GetParameterDisplay(envSusIndex) + this.synth.GetParameterLabel(envSusIndex));
        envRelText.setText(this.synth.GetParameterDisplay(envRelIndex) + this.synth.GetParameterLabel(envRelIndex));
        lfoRateText.setText(this.synth.GetParameterDisplay(lfoRateIndex) + this.synth.GetParameterLabel(lfoRateIndex));
        vibratoText.setText(this.synth.GetParameterDisplay(vibratoIndex) + this.synth.GetParameterLabel(vibratoIndex));
        noiseText.setText(this.synth.GetParameterDisplay(noiseIndex) + this.synth.GetParameterLabel(noiseIndex));
        octaveText.setText(this.synth.GetParameterDisplay(octaveIndex) + this.synth.GetParameterLabel(octaveIndex));
        tuningText.setText(this.synth.GetParameterDisplay(tuningIndex) + this.synth.GetParameterLabel(tuningIndex));

        // Shows the preset name the engine currently reports, so the label matches the engine even
        // when no preset was picked on this screen.
        presetsText.setText(this.synth.GetCurrentPreset());
        // The button starts from the engine's actual release state, so the first tap inverts what
        // the engine really has.
        releaseToggle.setState(this.synth.GetReleaseEnabled());

        // Posting queues the animation on the UI thread, so it starts after the current work
        // finishes rather than inside setSynth.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                // demoscroll
                ObjectAnimator animation = ObjectAnimator.ofInt(getScrollView(Jx10Fragment.this), "scrollX", 600);
                // First leg animates scrollX from its current value to 600 pixels over 1200 ms.
                animation.setDuration(1200);
                animation.start();
                // The 1200 ms delay equals the first leg's duration, so the return leg starts as
                // the first ends; the scroll view is reached through the static accessor because
                // the field belongs to the outer fragment.
                getScrollView(Jx10Fragment.this).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // demoscroll
                        ObjectAnimator animation = ObjectAnimator.ofInt(getScrollView(Jx10Fragment.this), "scrollX", -600);
                        // Return leg targets a scrollX of -600 over 1000 ms, heading back past the
                        // starting position.
                        animation.setDuration(1000);
                        animation.start();
                    }
                }, 1200);
            }
        });
    }

    /**
     * OnDetach
     */
    @Override
    public void onDetach() {
        // Base call first, then the host is told to release before its reference is dropped.
        super.onDetach();

        if (listener != null) {
            listener.release();
        }

        // Clearing the listener makes later button taps and onResume skip the host, since each
        // reads the field and checks for null.
        listener = null;
    }

    /**
     * Onresume
     */
    public void onResume() {
        // Runs on every resume, not only the first, so the host's activate may be called many
        // times over the fragment's life.
        super.onResume();

        if (listener != null) {
            listener.activate();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view to the container itself.
        final View rootView = inflater.inflate(R.layout.jx10_frag_layout, container, false);

        // Inferred as MyHorizontalScrollView, so the layout must hold that type under this id for
        // setLocked and the demo scroll to work.
        scrollView = rootView.findViewById(R.id.HorizontalScrollView);

        ImageView infoButton = rootView.findViewById(R.id.InfoButton);
        // Info taps go to the host, which is fetched at tap time so a listener set or cleared
        // later is honoured.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show Info
                PanelListener listener = getListener(Jx10Fragment.this);
                if (listener != null) {
                    listener.showInfo();
                }
            }
        });

        // Close button
        ImageView closeButton = rootView.findViewById(R.id.Close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling, so the same path runs as for
                // a back press.
                getActivity().onBackPressed();
            }
        });

        // Show live keys
        ImageView liveKeys = rootView.findViewById(R.id.ShowLiveKeys);
        // Live keys taps forward to the host only when a listener is present.
        liveKeys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PanelListener listener = getListener(Jx10Fragment.this);
                if (listener != null) {
                    listener.showLiveKeys();
                }
            }
        });

        // Found here, but its text is filled only in setSynth and after a preset pick.
        presetsText = rootView.findViewById(R.id.Presets);

        // readouts
        oscMixText = rootView.findViewById(R.id.OscMixText);
        oscTuneText = rootView.findViewById(R.id.OscTuneText);
        oscFineText = rootView.findViewById(R.id.OscFineText);
        glideText = rootView.findViewById(R.id.GlideText);
        glideRateText = rootView.findViewById(R.id.GlideRateText);
        glideBendText = rootView.findViewById(R.id.GlideBendText);
        vcfFreqText = rootView.findViewById(R.id.VCFFreqText);
        vcfResoText = rootView.findViewById(R.id.VCFResoText);
        vcfEnvText = rootView.findViewById(R.id.VCFEnvText);
        vcfLfoText = rootView.findViewById(R.id.VCFLFOText);
        vcfVelText = rootView.findViewById(R.id.VCFVelText);
        vcfAttText = rootView.findViewById(R.id.VCFAttText);
        vcfDecText = rootView.findViewById(R.id.VCFDecText);
        vcfSusText = rootView.findViewById(R.id.VCFSusText);
        vcfRelText = rootView.findViewById(R.id.VCFRelText);
        envAttText = rootView.findViewById(R.id.ENVAttText);
        envDecText = rootView.findViewById(R.id.ENVDecText);
        envSusText = rootView.findViewById(R.id.ENVSusText);
        envRelText = rootView.findViewById(R.id.ENVRelText);
        lfoRateText = rootView.findViewById(R.id.LFORateText);
        vibratoText = rootView.findViewById(R.id.VibratoText);
        noiseText = rootView.findViewById(R.id.NoiseText);
        octaveText = rootView.findViewById(R.id.OctaveText);
        tuningText = rootView.findViewById(R.id.TuningText);

        // knobs
        oscMixKnob = rootView.findViewById(R.id.OscMix);
        oscTuneKnob = rootView.findViewById(R.id.OscTune);
        oscFineKnob = rootView.findViewById(R.id.OscFine);
        glideKnob = rootView.findViewById(R.id.Glide);
        glideRateKnob = rootView.findViewById(R.id.GlideRate);
        glideBendKnob = rootView.findViewById(R.id.GlideBend);
        vcfFreqKnob = rootView.findViewById(R.id.VCFFreq);
        vcfResoKnob = rootView.findViewById(R.id.VCFReso);
        vcfEnvKnob = rootView.findViewById(R.id.VCFEnv);
        vcfLfoKnob = rootView.findViewById(R.id.VCFLFO);
        vcfVelKnob = rootView.findViewById(R.id.VCFVel);
        vcfAttKnob = rootView.findViewById(R.id.VCFAtt);
        vcfDecKnob = rootView.findViewById(R.id.VCFDec);
        vcfSusKnob = rootView.findViewById(R.id.VCFSus);
        vcfRelKnob = rootView.findViewById(R.id.VCFRel);
        envAttKnob = rootView.findViewById(R.id.ENVAtt);
        envDecKnob = rootView.findViewById(R.id.ENVDec);
        envSusKnob = rootView.findViewById(R.id.ENVSus);
        envRelKnob = rootView.findViewById(R.id.ENVRel);
        lfoRateKnob = rootView.findViewById(R.id.LFORate);
        vibratoKnob = rootView.findViewById(R.id.Vibrato);
        noiseKnob = rootView.findViewById(R.id.Noise);
        octaveKnob = rootView.findViewById(R.id.Octave);
        tuningKnob = rootView.findViewById(R.id.Tuning);

        // set listeners
        oscMixKnob.setOnBaseControlListener(this);
        // The fragment is the listener of every knob, so the callbacks below tell knobs apart by
        // view id; a knob missing from this list would never update its readout.
        oscTuneKnob.setOnBaseControlListener(this);
        oscFineKnob.setOnBaseControlListener(this);
        glideKnob.setOnBaseControlListener(this);
        glideRateKnob.setOnBaseControlListener(this);
        glideBendKnob.setOnBaseControlListener(this);
        vcfFreqKnob.setOnBaseControlListener(this);
        vcfResoKnob.setOnBaseControlListener(this);
        vcfEnvKnob.setOnBaseControlListener(this);
        vcfLfoKnob.setOnBaseControlListener(this);
        vcfVelKnob.setOnBaseControlListener(this);
        vcfAttKnob.setOnBaseControlListener(this);
        vcfDecKnob.setOnBaseControlListener(this);
        vcfSusKnob.setOnBaseControlListener(this);
        vcfRelKnob.setOnBaseControlListener(this);
        envAttKnob.setOnBaseControlListener(this);
        envDecKnob.setOnBaseControlListener(this);
        envSusKnob.setOnBaseControlListener(this);
        envRelKnob.setOnBaseControlListener(this);
        lfoRateKnob.setOnBaseControlListener(this);
        vibratoKnob.setOnBaseControlListener(this);
        noiseKnob.setOnBaseControlListener(this);
        octaveKnob.setOnBaseControlListener(this);
        tuningKnob.setOnBaseControlListener(this);

        // presets picker
        presetsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // show the presets dialog
                showPresetsDialog();
            }
        });

        releaseToggle = rootView.findViewById(R.id.RelOnOff);
        // The release button toggles by hand: it reads its own state, inverts it, sends the new
        // value to the engine, then shows it.
        releaseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an engine the tap does nothing at all, and the button keeps its old
                // state.
                if (synth != null) {
                    boolean onOff = !releaseToggle.getState();
                    // The engine is told before the button changes, so the button only ever shows
                    // a value already sent to the engine.
                    synth.SetReleaseEnabled(onOff);
                    releaseToggle.setState(onOff);
                    if (onOff) {
                        // A short message appears only when release is switched on; switching it
                        // off is silent.
                        DialogHelper.showMessage(getActivity(), getString(R.string.using_synth_rel), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // The returned view carries every field set above, which setSynth then relies on.
        return rootView;
    }

    /**
     * Show preset dialog window
     */
    private void showPresetsDialog() {
        // The dialog is built from the engine's track, so it needs setSynth to have run first.
        PresetsDialogInstr presetDialog = new PresetsDialogInstr(getActivity(), synth.GetTrack());

        // Results arrive through a callback; the label, knobs and change notice are updated only
        // on a selection, and cancelling leaves everything as it was.
        presetDialog.show(new PresetsDialogInstr.PresetSelectionListener() {
            // The label takes the preset's name, every knob is refreshed through the static
            // accessor, and the application's action notifier then receives the change with the
            // context, the preset string resource and three flags.
            @Override
            public void onPresetSelected(Preset preset) {
                // load preset
                presetsText.setText(preset.getName()); // set the text to the preset name
                // also set the knobs

                refreshKnobs(Jx10Fragment.this);

                ((ApplicationClass) getContext().getApplicationContext()).getActionNotifier().registerChange(getContext(),
                        true, getContext().getString(R.string.preset), true,false);
            }
            @Override
            public void onCancel() {
            }
        });
    }

    // accessors used by the inner classes
    static MyHorizontalScrollView getScrollView(Jx10Fragment fragment) {
        // These static accessors take the fragment explicitly and expose its private fields and
        // methods to the anonymous classes above and to other code in the package; getScrollView,
        // getListener and refreshKnobs serve the demo scroll, button taps and preset callback.
        return fragment.scrollView;
    }

    /**
     * Returns null until setSynth has run.
     */
    static JX10 getSynth(Jx10Fragment fragment) {
        return fragment.synth;
    }

    /**
     * Returns null before setListener and after onDetach.
     */
    static PanelListener getListener(Jx10Fragment fragment) {
        return fragment.listener;
    }

    /**
     * Needs the engine set, since updateKnobs calls UpdateAfs on it before refreshing the knobs.
     */
    static void refreshKnobs(Jx10Fragment fragment) {
        fragment.updateKnobs();
    }

    /**
     * Null before onCreateView has run.
     */
    static TextView getPresetsText(Jx10Fragment fragment) {
        return fragment.presetsText;
    }

    /**
     * Null before onCreateView has run; its state is first taken from the engine in setSynth.
     */
    static OnOffButton getReleaseToggle(Jx10Fragment fragment) {
        return fragment.releaseToggle;
    }

    /**
     * Opens the same dialog as tapping the presets label, with the same need for a set engine.
     */
    static void showPresets(Jx10Fragment fragment) {
        fragment.showPresetsDialog();
    }

    /**
     * Knob listener: update the readout of the moved knob
     * @param view knob
     * @param value parameter value
     */
    @Override
    public void onValueSet(View view, float value, int fromUser) {
        // Matches the knob by view id and rewrites its readout from the engine's display and label
        // at the same index; ids outside the list fall through and change nothing. The value and
        // fromUser arguments are not read, since the engine is the source of the text.
        switch (view.getId()) {
            case R.id.OscMix:
                oscMixText.setText(synth.GetParameterDisplay(oscMixIndex) + synth.GetParameterLabel(oscMixIndex));
                break;
            case R.id.OscTune:
                oscTuneText.setText(synth.GetParameterDisplay(oscTuneIndex) + synth.GetParameterLabel(oscTuneIndex));
                break;
            case R.id.OscFine:
                oscFineText.setText(synth.GetParameterDisplay(oscFineIndex) + synth.GetParameterLabel(oscFineIndex));
                break;
            case R.id.Glide:
                glideText.setText(synth.GetParameterDisplay(glideIndex) + synth.GetParameterLabel(glideIndex));
                break;
            case R.id.GlideRate:
                glideRateText.setText(synth.GetParameterDisplay(glideRateIndex) + synth.GetParameterLabel(glideRateIndex));
                break;
            case R.id.GlideBend:
                glideBendText.setText(synth.GetParameterDisplay(glideBendIndex) + synth.GetParameterLabel(glideBendIndex));
                break;
            case R.id.VCFFreq:
                vcfFreqText.setText(synth.GetParameterDisplay(vcfFreqIndex) + synth.GetParameterLabel(vcfFreqIndex));
                break;
            case R.id.VCFReso:
                vcfResoText.setText(synth.GetParameterDisplay(vcfResoIndex) + synth.GetParameterLabel(vcfResoIndex));
                break;
            case R.id.VCFEnv:
                vcfEnvText.setText(synth.GetParameterDisplay(vcfEnvIndex) + synth.GetParameterLabel(vcfEnvIndex));
                break;
            case R.id.VCFLFO:
                vcfLfoText.setText(synth.GetParameterDisplay(vcfLfoIndex) + synth.GetParameterLabel(vcfLfoIndex));
                break;
            case R.id.VCFVel:
                vcfVelText.setText(synth.GetParameterDisplay(vcfVelIndex) + synth.GetParameterLabel(vcfVelIndex));
                break;
            case R.id.VCFAtt:
                vcfAttText.setText(synth.GetParameterDisplay(vcfAttIndex) + synth.GetParameterLabel(vcfAttIndex));
                break;
            case R.id.VCFDec:
                vcfDecText.setText(synth.GetParameterDisplay(vcfDecIndex) + synth.GetParameterLabel(vcfDecIndex));
                break;
            case R.id.VCFSus:
                vcfSusText.setText(synth.GetParameterDisplay(vcfSusIndex) + synth.GetParameterLabel(vcfSusIndex));
                break;
            case R.id.VCFRel:
                vcfRelText.setText(synth.GetParameterDisplay(vcfRelIndex) + synth.GetParameterLabel(vcfRelIndex));
                break;
            case R.id.ENVAtt:
                envAttText.setText(synth.GetParameterDisplay(envAttIndex) + synth.GetParameterLabel(envAttIndex));
                break;
            case R.id.ENVDec:
                envDecText.setText(synth.GetParameterDisplay(envDecIndex) + synth.GetParameterLabel(envDecIndex));
                break;
            case R.id.ENVSus:
                envSusText.setText(synth.GetParameterDisplay(envSusIndex) + synth.GetParameterLabel(envSusIndex));
                break;
            case R.id.ENVRel:
                envRelText.setText(synth.GetParameterDisplay(envRelIndex) + synth.GetParameterLabel(envRelIndex));
                break;
            case R.id.LFORate:
                lfoRateText.setText(synth.GetParameterDisplay(lfoRateIndex) + synth.GetParameterLabel(lfoRateIndex));
                break;
            case R.id.Vibrato:
                vibratoText.setText(synth.GetParameterDisplay(vibratoIndex) + synth.GetParameterLabel(vibratoIndex));
                break;
            case R.id.Noise:
                noiseText.setText(synth.GetParameterDisplay(noiseIndex)  + synth.GetParameterLabel(noiseIndex) );
                break;
            case R.id.Octave:
                octaveText.setText(synth.GetParameterDisplay(octaveIndex) + synth.GetParameterLabel(octaveIndex));
                break;
            case R.id.Tuning:
                tuningText.setText(synth.GetParameterDisplay(tuningIndex) + synth.GetParameterLabel(tuningIndex));
                break;
        }
    }

    /**
     * Knob value changed: update its readout
     *
     * @param view  knob
     * @param value value
     * @return display value
     */
    @Override
    public String onValueChange(View view, float value) {
        // The same text is written to the readout and returned to the knob, so both show identical
        // strings.
        String display;
        // Example: the knob with id GlideRate selects glideRateIndex 4, so the text is
        // GetParameterDisplay(4) followed by GetParameterLabel(4).
        switch (view.getId()) {
            case R.id.OscMix:
                display = synth.GetParameterDisplay(oscMixIndex) + synth.GetParameterLabel(oscMixIndex);
                oscMixText.setText(display);
                break;
            case R.id.OscTune:
                display = synth.GetParameterDisplay(oscTuneIndex) + synth.GetParameterLabel(oscTuneIndex);
                oscTuneText.setText(display);
                break;
            case R.id.OscFine:
                display = synth.GetParameterDisplay(oscFineIndex) + synth.GetParameterLabel(oscFineIndex);
                oscFineText.setText(display);
                break;
            case R.id.Glide:
                display = synth.GetParameterDisplay(glideIndex) + synth.GetParameterLabel(glideIndex);
                glideText.setText(display);
                break;
            case R.id.GlideRate:
                display = synth.GetParameterDisplay(glideRateIndex) + synth.GetParameterLabel(glideRateIndex);
                glideRateText.setText(display);
                break;
            case R.id.GlideBend:
                display = synth.GetParameterDisplay(glideBendIndex) + synth.GetParameterLabel(glideBendIndex);
                glideBendText.setText(display);
                break;
            case R.id.VCFFreq:
                display = synth.GetParameterDisplay(vcfFreqIndex) + synth.GetParameterLabel(vcfFreqIndex);
                vcfFreqText.setText(display);
                break;
            case R.id.VCFReso:
                display = synth.GetParameterDisplay(vcfResoIndex) + synth.GetParameterLabel(vcfResoIndex);
                vcfResoText.setText(display);
                break;
            case R.id.VCFEnv:
                display = synth.GetParameterDisplay(vcfEnvIndex) + synth.GetParameterLabel(vcfEnvIndex);
                vcfEnvText.setText(display);
                break;
            case R.id.VCFLFO:
                display = synth.GetParameterDisplay(vcfLfoIndex) + synth.GetParameterLabel(vcfLfoIndex);
                vcfLfoText.setText(display);
                break;
            case R.id.VCFVel:
                display = synth.GetParameterDisplay(vcfVelIndex) + synth.GetParameterLabel(vcfVelIndex);
                vcfVelText.setText(display);
                break;
            case R.id.VCFAtt:
                display = synth.GetParameterDisplay(vcfAttIndex) + synth.GetParameterLabel(vcfAttIndex);
                vcfAttText.setText(display);
                break;
            case R.id.VCFDec:
                display = synth.GetParameterDisplay(vcfDecIndex) + synth.GetParameterLabel(vcfDecIndex);
                vcfDecText.setText(display);
                break;
            case R.id.VCFSus:
                display = synth.GetParameterDisplay(vcfSusIndex) + synth.GetParameterLabel(vcfSusIndex);
                vcfSusText.setText(display);
                break;
            case R.id.VCFRel:
                display = synth.GetParameterDisplay(vcfRelIndex) + synth.GetParameterLabel(vcfRelIndex);
                vcfRelText.setText(display);
                break;
            case R.id.ENVAtt:
                display = synth.GetParameterDisplay(envAttIndex) + synth.GetParameterLabel(envAttIndex);
                envAttText.setText(display);
                break;
            case R.id.ENVDec:
                display = synth.GetParameterDisplay(envDecIndex) + synth.GetParameterLabel(envDecIndex);
                envDecText.setText(display);
                break;
            case R.id.ENVSus:
                display = synth.GetParameterDisplay(envSusIndex) + synth.GetParameterLabel(envSusIndex);
                envSusText.setText(display);
                break;
            case R.id.ENVRel:
                display = synth.GetParameterDisplay(envRelIndex) + synth.GetParameterLabel(envRelIndex);
                envRelText.setText(display);
                break;
            case R.id.LFORate:
                display = synth.GetParameterDisplay(lfoRateIndex) + synth.GetParameterLabel(lfoRateIndex);
                lfoRateText.setText(display);
                break;
            case R.id.Vibrato:
                display = synth.GetParameterDisplay(vibratoIndex) + synth.GetParameterLabel(vibratoIndex);
                vibratoText.setText(display);
                break;
            case R.id.Noise:
                display = synth.GetParameterDisplay(noiseIndex)  + synth.GetParameterLabel(noiseIndex) ;
                noiseText.setText(display);
                break;
            case R.id.Octave:
                display = synth.GetParameterDisplay(octaveIndex) + synth.GetParameterLabel(octaveIndex);
                octaveText.setText(display);
                break;
            case R.id.Tuning:
                display = synth.GetParameterDisplay(tuningIndex) + synth.GetParameterLabel(tuningIndex);
                tuningText.setText(display);
                break;
            // An id outside the 24 knobs yields null and touches no readout.
            default:
                display = null;
        }
        return display;
    }

    /**
     * Touch the knob: lock the scroll view while touching
     *
     * @param view     knob
     * @param disabled locks the scroll view if true
     * @param textView unused
     * @return display text of the knob's parameter
     */
    @Override
    public String onTouchStateChanged(View view, boolean disabled, boolean textView) {
        String display;
        // The scroll lock follows the disabled flag before anything else, so the panel stops
        // scrolling as soon as a knob is touched; onTouchEnd clears it again.
        scrollView.setLocked(disabled);
        // Builds the same display and label text as onValueChange but only returns it, leaving the
        // readout untouched.
        switch (view.getId()) {
            case R.id.OscMix:
                display = synth.GetParameterDisplay(oscMixIndex) + synth.GetParameterLabel(oscMixIndex);
                break;
            case R.id.OscTune:
                display = synth.GetParameterDisplay(oscTuneIndex) + synth.GetParameterLabel(oscTuneIndex);
                break;
            case R.id.OscFine:
                display = synth.GetParameterDisplay(oscFineIndex) + synth.GetParameterLabel(oscFineIndex);
                break;
            case R.id.Glide:
                display = synth.GetParameterDisplay(glideIndex) + synth.GetParameterLabel(glideIndex);
                break;
            case R.id.GlideRate:
                display = synth.GetParameterDisplay(glideRateIndex) + synth.GetParameterLabel(glideRateIndex);
                break;
            case R.id.GlideBend:
                display = synth.GetParameterDisplay(glideBendIndex) + synth.GetParameterLabel(glideBendIndex);
                break;
            case R.id.VCFFreq:
                display = synth.GetParameterDisplay(vcfFreqIndex) + synth.GetParameterLabel(vcfFreqIndex);
                break;
            case R.id.VCFReso:
                display = synth.GetParameterDisplay(vcfResoIndex) + synth.GetParameterLabel(vcfResoIndex);
                break;
            case R.id.VCFEnv:
                display = synth.GetParameterDisplay(vcfEnvIndex) + synth.GetParameterLabel(vcfEnvIndex);
                break;
            case R.id.VCFLFO:
                display = synth.GetParameterDisplay(vcfLfoIndex) + synth.GetParameterLabel(vcfLfoIndex);
                break;
            case R.id.VCFVel:
                display = synth.GetParameterDisplay(vcfVelIndex) + synth.GetParameterLabel(vcfVelIndex);
                break;
            case R.id.VCFAtt:
                display = synth.GetParameterDisplay(vcfAttIndex) + synth.GetParameterLabel(vcfAttIndex);
                break;
            case R.id.VCFDec:
                display = synth.GetParameterDisplay(vcfDecIndex) + synth.GetParameterLabel(vcfDecIndex);
                break;
            case R.id.VCFSus:
                display = synth.GetParameterDisplay(vcfSusIndex) + synth.GetParameterLabel(vcfSusIndex);
                break;
            case R.id.VCFRel:
                display = synth.GetParameterDisplay(vcfRelIndex) + synth.GetParameterLabel(vcfRelIndex);
                break;
            case R.id.ENVAtt:
                display = synth.GetParameterDisplay(envAttIndex) + synth.GetParameterLabel(envAttIndex);
                break;
            case R.id.ENVDec:
                display = synth.GetParameterDisplay(envDecIndex) + synth.GetParameterLabel(envDecIndex);
                break;
            case R.id.ENVSus:
                display = synth.GetParameterDisplay(envSusIndex) + synth.GetParameterLabel(envSusIndex);
                break;
            case R.id.ENVRel:
                display = synth.GetParameterDisplay(envRelIndex) + synth.GetParameterLabel(envRelIndex);
                break;
            case R.id.LFORate:
                display = synth.GetParameterDisplay(lfoRateIndex) + synth.GetParameterLabel(lfoRateIndex);
                break;
            case R.id.Vibrato:
                display = synth.GetParameterDisplay(vibratoIndex) + synth.GetParameterLabel(vibratoIndex);
                break;
            case R.id.Noise:
                display = synth.GetParameterDisplay(noiseIndex)  + synth.GetParameterLabel(noiseIndex) ;
                break;
            case R.id.Octave:
                display = synth.GetParameterDisplay(octaveIndex) + synth.GetParameterLabel(octaveIndex);
                break;
            case R.id.Tuning:
                display = synth.GetParameterDisplay(tuningIndex) + synth.GetParameterLabel(tuningIndex);
                break;
            // An id outside the 24 knobs returns null, though the scroll lock above has already
            // been applied.
            default:
                display = null;
        }
        return display;

    }

    @Override
    public void onTouchEnd() { // release the scroll lock
        // Unlocks whichever knob ended the touch, since one lock on the shared scroll view serves
        // every knob.
        scrollView.setLocked(false);
    }

    /**
     * Control actions from the knobs are accepted and ignored.
     */
    @Override
    public void onControlAction(View view) {

    }
    @Override
    public int getDisplayMode() {
        // Mode 0 is returned for every knob; what that mode selects is decided by the knob
        // classes.
        return 0;
    }
}
