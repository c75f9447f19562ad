/*
 * Shows a panel of sixteen knobs, a release on/off toggle and a preset label for a DX10
 * instrument, and keeps each knob's value text in step with that instrument. onCreateView inflates
 * the layout, looks up every control and registers the fragment as each knob's listener.
 * bindInstrument must come after that: it attaches each knob to a named control on the
 * instrument's track and fills in the starting texts. As a knob moves, its callbacks switch on the
 * view id and read the formatted value back from the instrument by parameter index. Choosing a
 * preset refreshes every knob, and a host set through setListener hears about resume, detach, info
 * clicks and live-keys clicks.
 */
package app.obladex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyHorizontalScrollView;
import com.pellabex.customui.MyScrollView;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.dialogs.PresetsDialogInstr;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.DX10;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.model.Preset;

/**
 * Acts as the single OnBaseControlListener for all sixteen knobs, so every callback must first
 * tell the knobs apart by view id.
 */
public class Dx10Fragment extends Fragment implements BaseControlView.OnBaseControlListener {

    /**
     * Host callback target; it may be null until setListener is called and is cleared again in
     * onDetach, so every use checks it first.
     */
    private Dx10FragmentListener listener;
    private MyScrollView scrollView;
    private MyHorizontalScrollView horizontalScroll;
    /**
     * Set only by bindInstrument; the knob callbacks and refreshKnobs dereference it without a
     * null check, so a knob must not report changes before binding.
     */
    private DX10 instrument;
    private final String tag = "DX10Frag";
    private TextView presetsText;
    private TextView attackText;
    private TextView decayText;
    private TextView releaseText;
    private TextView crsText;
    private TextView modInitText;
    private TextView modDecayText;
    private TextView modSusText;
    private TextView modRelText;
    private TextView modVelText;
    private TextView modThruText;
    private TextView waveFormText;
    private TextView octaveText;
    private TextView fineTuneText;
    private TextView vibratoText;
    private TextView lfoRateText;
    private TextView fineText;
    private SingleKnob2 attackKnob;
    private SingleKnob2 decayKnob;
    private SingleKnob2 releaseKnob;
    private SingleKnob2 crsKnob;
    private SingleKnob2 fineKnob;
    private SingleKnob2 modInitKnob;
    private SingleKnob2 modDecayKnob;
    private SingleKnob2 modSusKnob;
    private SingleKnob2 modRelKnob;
    private SingleKnob2 modVelKnob;
    private SingleKnob2 modThruKnob;
    private SingleKnob2 waveFormKnob;
    private SingleKnob2 octaveKnob;
    private SingleKnob2 fineTuneKnob;
    private SingleKnob2 vibratoKnob;
    private SingleKnob2 lfoRateKnob;
    private OnOffButton releaseToggle;
    /**
     * Parameter slots passed to GetParameterDisplay and GetParameterLabel. They are not in field
     * order: vibrato is 10, octave 11, fine tune 12, waveform 13, mod thru 14 and LFO rate 15. A
     * knob's text comes from its slot, so a wrong number here shows another parameter's value
     * under that knob.
     */
    private final int attackIndex = 0;
    private final int decayIndex = 1;
    private final int releaseIndex = 2;
    private final int crsIndex = 3;
    private final int fineIndex = 4;
    private final int modInitIndex = 5;
    private final int modDecayIndex = 6;
    private final int modSusIndex = 7;
    private final int modRelIndex = 8;
    private final int modVelIndex = 9;
    private final int modThruIndex = 14;
    private final int waveFormIndex = 13;
    private final int octaveIndex = 11;
    private final int fineTuneIndex = 12;
    private final int vibratoIndex = 10;
    private final int lfoRateIndex = 15;


    /**
     * Host-side hooks for lifecycle events and for the info and live-keys buttons; each is only
     * called when a listener has been set.
     */
    public interface Dx10FragmentListener {
        void onFragmentResumed();
        void onFragmentDetached();
        void onLiveKeysClicked();
        void onInfoClicked();
    }

    /**
     * Factory that attaches an empty argument bundle; the fragment reads no arguments and gets its
     * instrument later through bindInstrument.
     */
    public static Dx10Fragment newInstance() {
        Dx10Fragment fragment = new Dx10Fragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Pulls current values from the instrument into all sixteen knobs. It is used after a preset
     * is chosen, when many parameters change at once and no knob was moved.
     */
    private void refreshKnobs()
    {
        // Called on the instrument before any knob refreshes, so every refresh runs after it.
        instrument.UpdateAfs();
        attackKnob.refresh();
        decayKnob.refresh();
        releaseKnob.refresh();
        crsKnob.refresh();
        fineKnob.refresh();
        modInitKnob.refresh();
        modDecayKnob.refresh();
        modSusKnob.refresh();
        modRelKnob.refresh();
        modVelKnob.refresh();
        modThruKnob.refresh();
        waveFormKnob.refresh();
        octaveKnob.refresh();
        fineTuneKnob.refresh();
        vibratoKnob.refresh();
        lfoRateKnob.refresh();
    }

    /**
     * Requires onCreateView to have run, since every knob and text field it touches is assigned
     * there and would still be null before it. Each knob is tied to the instrument's track and a
     * named control constant; after that, the text fields, preset label and release toggle are set
     * from the instrument's current state.
     */
    public void bindInstrument(DX10 instrument) {
        this.instrument = instrument;
        attackKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_ATTACK);
        decayKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_DECAY);
        releaseKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_REL);
        crsKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_CRS);
        fineKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_FINE);
        modInitKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_MOD_INIT);
        modDecayKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_MOD_DEC);
        modSusKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_MOD_SUS);
        modRelKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_MOD_REL);
        modVelKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_MOD_VEL);
        modThruKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_MOD_THRU);
        waveFormKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_WAVEFORM);
        octaveKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_OCTAVE);
        fineTuneKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_FINE_TUNE);
        vibratoKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_VIBRATO);
        lfoRateKnob.attachControl(this.instrument.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_DX10_LFO_RATE);

        // The texts use the same formats as the knob callbacks. Most join display and label with
        // no gap, so a display of "12" and a label of "ms" reads "12ms". Coarse and fine show the
        // display alone. Fine tune and LFO rate put a space between, so "3.5" and "Hz" reads "3.5
        // Hz".
        attackText.setText(this.instrument.GetParameterDisplay(attackIndex) + this.instrument.GetParameterLabel(attackIndex));
        decayText.setText(this.instrument.GetParameterDisplay(decayIndex) + this.instrument.GetParameterLabel(decayIndex));
        releaseText.setText(this.instrument.GetParameterDisplay(releaseIndex) + this.instrument.GetParameterLabel(releaseIndex));
        crsText.setText(this.instrument.GetParameterDisplay(crsIndex));
        fineText.setText(this.instrument.GetParameterDisplay(fineIndex));
        modInitText.setText(this.instrument.GetParameterDisplay(modInitIndex) + this.instrument.GetParameterLabel(modInitIndex));
        modDecayText.setText(this.instrument.GetParameterDisplay(modDecayIndex) + this.instrument.GetParameterLabel(modDecayIndex));
        modSusText.setText(this.instrument.GetParameterDisplay(modSusIndex)+ this.instrument.GetParameterLabel(modSusIndex));
        modRelText.setText(this.instrument.GetParameterDisplay(modRelIndex) + this.instrument.GetParameterLabel(modRelIndex));
        modVelText.setText(this.instrument.GetParameterDisplay(modVelIndex) + this.instrument.GetParameterLabel(modVelIndex));
        modThruText.setText(this.instrument.GetParameterDisplay(modThruIndex)+ this.instrument.GetParameterLabel(modThruIndex));
        waveFormText.setText(this.instrument.GetParameterDisplay(waveFormIndex)+ this.instrument.GetParameterLabel(waveFormIndex));
        octaveText.setText(this.instrument.GetParameterDisplay(octaveIndex)+ this.instrument.GetParameterLabel(octaveIndex));
        fineTuneText.setText(this.instrument.GetParameterDisplay(fineTuneIndex)+ " " + this.instrument.GetParameterLabel(fineTuneIndex));
        vibratoText.setText(this.instrument.GetParameterDisplay(vibratoIndex)+ this.instrument.GetParameterLabel(vibratoIndex));
        lfoRateText.setText(this.instrument.GetParameterDisplay(lfoRateIndex)+ " " + this.instrument.GetParameterLabel(lfoRateIndex));
        presetsText.setText(this.instrument.GetCurrentPreset());
        // The toggle mirrors the instrument's release flag, so later clicks flip from the
        // instrument's actual state.
        releaseToggle.setState(this.instrument.GetReleaseEnabled());
    }

    public Dx10Fragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Finds the knob by view id, builds its text from the instrument's parameter slot, writes it
     * into the matching label and returns it. The text is read back from the instrument rather
     * than formatted from value. An id that matches no branch leaves the labels untouched and
     * returns null.
     */
    @Override
    public String getValueText(View view, float value)
    {
        String strValue = null;

        int id = view.getId();

        if (id == R.id.Attack) {
            strValue = instrument.GetParameterDisplay(attackIndex) + instrument.GetParameterLabel(attackIndex);
            attackText.setText(strValue);
        } else if (id == R.id.Decay) {
            strValue = instrument.GetParameterDisplay(decayIndex) + instrument.GetParameterLabel(decayIndex);
            decayText.setText(strValue);
        } else if (id == R.id.Crs) {
            strValue = instrument.GetParameterDisplay(crsIndex);
            crsText.setText(strValue);
        } else if (id == R.id.Fine) {
            strValue = instrument.GetParameterDisplay(fineIndex);
            fineText.setText(strValue);
        } else if (id == R.id.ModInit) {
            strValue = instrument.GetParameterDisplay(modInitIndex) + instrument.GetParameterLabel(modInitIndex);
            modInitText.setText(strValue);
        } else if (id == R.id.ModDecay) {
            strValue = instrument.GetParameterDisplay(modDecayIndex) + instrument.GetParameterLabel(modDecayIndex);
            modDecayText.setText(strValue);
        } else if (id == R.id.ModSus) {
            strValue = instrument.GetParameterDisplay(modSusIndex)+ instrument.GetParameterLabel(modSusIndex);
            modSusText.setText(strValue);
        } else if (id == R.id.ModRel) {
            strValue = instrument.GetParameterDisplay(modRelIndex) + instrument.GetParameterLabel(modRelIndex);
            modRelText.setText(strValue);
        } else if (id == R.id.ModVel) {
            strValue = instrument.GetParameterDisplay(modVelIndex) + instrument.GetParameterLabel(modVelIndex);
            modVelText.setText(strValue);
        } else if (id == R.id.ModThru) {
            strValue = instrument.GetParameterDisplay(modThruIndex)+ instrument.GetParameterLabel(modThruIndex);
            modThruText.setText(strValue);
        } else if (id == R.id.WaveForm) {
            strValue = instrument.GetParameterDisplay(waveFormIndex)+ instrument.GetParameterLabel(waveFormIndex);
            waveFormText.setText(strValue);
        } else if (id == R.id.Octave) {
            strValue = instrument.GetParameterDisplay(octaveIndex)+ instrument.GetParameterLabel(octaveIndex);
            octaveText.setText(strValue);
        }  else if (id == R.id.FineTune) {
            strValue = instrument.GetParameterDisplay(fineTuneIndex)+ " " + instrument.GetParameterLabel(fineTuneIndex);
            fineTuneText.setText(strValue);
        }   else if (id == R.id.Release) {
            strValue = instrument.GetParameterDisplay(releaseIndex)+ instrument.GetParameterLabel(releaseIndex);
            releaseText.setText(strValue);
        }  else if (id == R.id.Vibrato) {
            strValue = instrument.GetParameterDisplay(vibratoIndex)+ instrument.GetParameterLabel(vibratoIndex);
            vibratoText.setText(strValue);
        } else if (id == R.id.LfoRate) {
            strValue = instrument.GetParameterDisplay(lfoRateIndex)+ " " + instrument.GetParameterLabel(lfoRateIndex);
            lfoRateText.setText(strValue);
        }

        return strValue;
    }

    @Override
    public void onValueTouched(View view) {

    }

    /**
     * Hands isLocked to both the vertical and the horizontal scroll containers before building any
     * text, so the scroll lock follows the knob's lock state on every call. It returns the same
     * formatted text as getValueText for the same id, and null for an unknown id.
     */
    @Override
    public String getLockedValueText(View view, boolean isLocked, boolean volume) {
        scrollView.setLocked(isLocked);
        horizontalScroll.setLocked(isLocked);
        String strValue = null;

        int id = view.getId();

        if (id == R.id.Attack) {
            strValue = instrument.GetParameterDisplay(attackIndex) + instrument.GetParameterLabel(attackIndex);
        } else if (id == R.id.Decay) {
            strValue = instrument.GetParameterDisplay(decayIndex) + instrument.GetParameterLabel(decayIndex);
        } else if (id == R.id.Crs) {
            strValue = instrument.GetParameterDisplay(crsIndex);
            crsText.setText(strValue);
        } else if (id == R.id.Fine) {
            strValue = instrument.GetParameterDisplay(fineIndex);
        } else if (id == R.id.ModInit) {
            strValue = instrument.GetParameterDisplay(modInitIndex) + instrument.GetParameterLabel(modInitIndex);
        } else if (id == R.id.ModDecay) {
            strValue = instrument.GetParameterDisplay(modDecayIndex) + instrument.GetParameterLabel(modDecayIndex);
        } else if (id == R.id.ModSus) {
            strValue = instrument.GetParameterDisplay(modSusIndex)+ instrument.GetParameterLabel(modSusIndex);
        } else if (id == R.id.ModRel) {
            strValue = instrument.GetParameterDisplay(modRelIndex) + instrument.GetParameterLabel(modRelIndex);
        } else if (id == R.id.ModVel) {
            strValue = instrument.GetParameterDisplay(modVelIndex) + instrument.GetParameterLabel(modVelIndex);
        } else if (id == R.id.ModThru) {
            strValue = instrument.GetParameterDisplay(modThruIndex)+ instrument.GetParameterLabel(modThruIndex);
        } else if (id == R.id.WaveForm) {
            strValue = instrument.GetParameterDisplay(waveFormIndex) + instrument.GetParameterLabel(waveFormIndex);
        } else if (id == R.id.Octave) {
            strValue = instrument.GetParameterDisplay(octaveIndex)+ instrument.GetParameterLabel(octaveIndex);
        }  else if (id == R.id.FineTune) {
            strValue = instrument.GetParameterDisplay(fineTuneIndex)+ " " + instrument.GetParameterLabel(fineTuneIndex);
        } else if (id == R.id.Release) {
            strValue = instrument.GetParameterDisplay(releaseIndex)+ instrument.GetParameterLabel(releaseIndex);
        } else if (id == R.id.Vibrato) {
            strValue = instrument.GetParameterDisplay(vibratoIndex)+ instrument.GetParameterLabel(vibratoIndex);
        } else if (id == R.id.LfoRate) {
            strValue = instrument.GetParameterDisplay(lfoRateIndex)+ " " + instrument.GetParameterLabel(lfoRateIndex);
        }

        return strValue;
    }

    /**
     * Returns 0 for every knob; the mode that updateValueText later receives is not used to choose
     * a format here.
     */
    @Override
    public int getValueMode() {
        return 0;
    }

    /**
     * Same branch-by-id formatting as getValueText, but it only writes the label and returns
     * nothing. Both value and valueMode are ignored, because the text always comes from the
     * instrument's current parameter display.
     */
    @Override
    public void updateValueText(View view, float value, int valueMode)
    {
        int id = view.getId();

        if (id == R.id.Attack) {
            String strValue = instrument.GetParameterDisplay(attackIndex) + instrument.GetParameterLabel(attackIndex);
            attackText.setText(strValue);
        } else if (id == R.id.Decay) {
            String strValue = instrument.GetParameterDisplay(decayIndex) + instrument.GetParameterLabel(decayIndex);
            decayText.setText(strValue);
        } else if (id == R.id.Crs) {
            String strValue = instrument.GetParameterDisplay(crsIndex);
            crsText.setText(strValue);
        }  else if (id == R.id.Fine) {
            String strValue = instrument.GetParameterDisplay(fineIndex);
            fineText.setText(strValue);
        } else if (id == R.id.ModInit) {
            String strValue = instrument.GetParameterDisplay(modInitIndex) + instrument.GetParameterLabel(modInitIndex);
            modInitText.setText(strValue);
        } else if (id == R.id.ModDecay) {
            String strValue = instrument.GetParameterDisplay(modDecayIndex) + instrument.GetParameterLabel(modDecayIndex);
            modDecayText.setText(strValue);
        } else if (id == R.id.ModSus) {
            String strValue = instrument.GetParameterDisplay(modSusIndex)+ instrument.GetParameterLabel(modSusIndex);
            modSusText.setText(strValue);
        } else if (id == R.id.ModRel) {
            String strValue = instrument.GetParameterDisplay(modRelIndex) + instrument.GetParameterLabel(modRelIndex);
            modRelText.setText(strValue);
        } else if (id == R.id.ModVel) {
            String strValue = instrument.GetParameterDisplay(modVelIndex) + instrument.GetParameterLabel(modVelIndex);
            modVelText.setText(strValue);
        } else if (id == R.id.ModThru) {
            String strValue = instrument.GetParameterDisplay(modThruIndex)+ instrument.GetParameterLabel(modThruIndex);
            modThruText.setText(strValue);
        } else if (id == R.id.WaveForm) {
            String strValue = instrument.GetParameterDisplay(waveFormIndex)+ instrument.GetParameterLabel(waveFormIndex);
            waveFormText.setText(strValue);
        } else if (id == R.id.Octave) {
            String strValue = instrument.GetParameterDisplay(octaveIndex)+ instrument.GetParameterLabel(octaveIndex);
            octaveText.setText(strValue);
        } else if (id == R.id.FineTune) {
            String strValue = instrument.GetParameterDisplay(fineTuneIndex)+ " " + instrument.GetParameterLabel(fineTuneIndex);
            fineTuneText.setText(strValue);
        }  else if (id == R.id.Release) {
            String strValue = instrument.GetParameterDisplay(releaseIndex)+ instrument.GetParameterLabel(releaseIndex);
            releaseText.setText(strValue);
        }  else if (id == R.id.Vibrato) {
            String strValue = instrument.GetParameterDisplay(vibratoIndex)+ instrument.GetParameterLabel(vibratoIndex);
            vibratoText.setText(strValue);
        }  else if (id == R.id.LfoRate) {
            String strValue = instrument.GetParameterDisplay(lfoRateIndex)+ " " + instrument.GetParameterLabel(lfoRateIndex);
            lfoRateText.setText(strValue);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with attachToRoot false, since the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.dx10_frag_layout, container, false);

        ImageView infoButton = view.findViewById(R.id.InfoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info button does nothing on its own; it only reports the click to the host.
                if (listener != null)
                    listener.onInfoClicked();
            }
        });

        ImageView close = view.findViewById(R.id.Close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling instead of removing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });

        // Kept so getLockedValueText and unlockScrolling can lock and unlock scrolling while a
        // knob is used.
        horizontalScroll = view.findViewById(R.id.HorizontalScrollView);
        scrollView = view.findViewById(R.id.ScrollView);

        ImageView liveKeysButton = view.findViewById(R.id.ShowLiveKeys);
        liveKeysButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onLiveKeysClicked();
            }
        });

        // Each label is paired with the knob of the same name. The callbacks update a label by
        // matching the knob's view id, so ids in the layout and branches in the callbacks must
        // stay in step.
        presetsText = view.findViewById(R.id.Presets);
        attackText = view.findViewById(R.id.AttackText);
        decayText = view.findViewById(R.id.DecayText);
        releaseText = view.findViewById(R.id.RelText);
        crsText = view.findViewById(R.id.CrsText);
        fineText = view.findViewById(R.id.FineText);
        modInitText = view.findViewById(R.id.ModInitText);
        modDecayText = view.findViewById(R.id.ModDecayText);
        modSusText = view.findViewById(R.id.ModSusText);
        modRelText = view.findViewById(R.id.ModRelText);
        modVelText = view.findViewById(R.id.ModVelText);
        modThruText = view.findViewById(R.id.ModThruText);
        waveFormText = view.findViewById(R.id.WaveFormText);
        octaveText = view.findViewById(R.id.OctaveText);
        fineTuneText = view.findViewById(R.id.FineTuneText);
        vibratoText = view.findViewById(R.id.VibratoText);
        lfoRateText = view.findViewById(R.id.LfoRateText);

        // The knob view ids here are the same R.id values the callbacks compare against.
        attackKnob = view.findViewById(R.id.Attack);
        decayKnob = view.findViewById(R.id.Decay);
        releaseKnob = view.findViewById(R.id.Release);
        crsKnob = view.findViewById(R.id.Crs);
        fineKnob = view.findViewById(R.id.Fine);
        modInitKnob = view.findViewById(R.id.ModInit);
        modDecayKnob = view.findViewById(R.id.ModDecay);
        modSusKnob = view.findViewById(R.id.ModSus);
        modRelKnob = view.findViewById(R.id.ModRel);
        modVelKnob = view.findViewById(R.id.ModVel);
        modThruKnob = view.findViewById(R.id.ModThru);
        waveFormKnob = view.findViewById(R.id.WaveForm);
        octaveKnob = view.findViewById(R.id.Octave);
        fineTuneKnob = view.findViewById(R.id.FineTune);
        vibratoKnob = view.findViewById(R.id.Vibrato);
        lfoRateKnob = view.findViewById(R.id.LfoRate);

        // Registering this fragment on every knob routes all knob value and lock events to the
        // id-switching callbacks above.
        attackKnob.setOnBaseControlListener(this);
        decayKnob.setOnBaseControlListener(this);
        releaseKnob.setOnBaseControlListener(this);
        crsKnob.setOnBaseControlListener(this);
        fineKnob.setOnBaseControlListener(this);
        modInitKnob.setOnBaseControlListener(this);
        modDecayKnob.setOnBaseControlListener(this);
        modSusKnob.setOnBaseControlListener(this);
        modRelKnob.setOnBaseControlListener(this);
        modVelKnob.setOnBaseControlListener(this);
        modThruKnob.setOnBaseControlListener(this);
        waveFormKnob.setOnBaseControlListener(this);
        octaveKnob.setOnBaseControlListener(this);
        fineTuneKnob.setOnBaseControlListener(this);
        vibratoKnob.setOnBaseControlListener(this);
        lfoRateKnob.setOnBaseControlListener(this);

        // Tapping the preset name opens the preset picker for the bound instrument's track.
        presetsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPresetsDialog();
            }
        });

        // The toggle's on/off state is set here by hand on each click, not derived from the
        // instrument on every draw.
        releaseToggle = view.findViewById(R.id.RelOnOff);
        releaseToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignored until an instrument is bound. The new state is the opposite of what the
                // toggle shows: if it shows off, the instrument gets true and the toggle is set to
                // on. The instrument is updated before the toggle, so the two agree after each
                // click.
                if (instrument != null){
                    boolean state = !releaseToggle.getState();
                    instrument.SetReleaseEnabled(state);
                    releaseToggle.setState(state);

                    // The message is shown only when release is turned on; turning it off shows
                    // nothing.
                    if (state){
                        DialogHelper.showMessage(getActivity(),
                                getString(R.string.using_synth_rel), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        return view;
    }

    /**
     * Opens the picker for the instrument's track. Dismissing without a choice changes nothing. On
     * a choice, the label takes the preset's name, every knob refreshes from the instrument, and
     * the application's action notifier is told a parameter changed, with the localized "preset"
     * string as the name.
     */
    private void showPresetsDialog() {
        new PresetsDialogInstr(getActivity(), instrument.GetTrack()).showWithListener(new PresetsDialogInstr.PresetSelectionListener() {
            @Override
            public void onDismissed() {

            }

            @Override
            public void onPresetSelected(Preset preset) {
                presetsText.setText(preset.getName());
                // Knobs are refreshed after the preset is applied, since they would otherwise keep
                // showing the previous preset's values.
                refreshKnobs();
                ((ApplicationClass) getContext().getApplicationContext()).getActionNotifier()
                        .notifyParameterChange(getContext(), true, getContext().getString(R.string.preset), true, false);
            }
        });
    }

    /**
     * Tells the host before clearing the reference, so the detach callback still reaches it and
     * nothing is sent to it afterwards.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (listener != null)
            listener.onFragmentDetached();

        listener = null;
    }

    /**
     * Reports each resume to the host, including returns from the background, not only the first
     * display.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.onFragmentResumed();
    }

    /**
     * Replaces any earlier listener; passing null stops all host callbacks.
     */
    public void setListener(Dx10FragmentListener listener){
        this.listener = listener;
    }

    /**
     * Clears only the horizontal scroll lock; the vertical container keeps whatever state
     * getLockedValueText last gave it.
     */
    @Override
    public void unlockScrolling() {
        horizontalScroll.setLocked(false);
    }
}
