/*
 * An Android fragment that edits a three-oscillator instrument. Each oscillator has nine waveform
 * buttons, and there are eighteen knob or slider controls bound to named parameters of the
 * instrument's native track. onCreateView looks up and wires every view; setInstrument then binds
 * each control to the track and highlights each oscillator's current wave, so it must run after
 * the views exist. A wave tap first restores the old wave's plain image, writes the new wave to
 * the instrument, and then re-highlights from the instrument's state. The two format callbacks
 * turn a control's value into a number and a unit in a shared readout, and the host hears info,
 * resume, detach and live-keys events through OscListener.
 */
package app.obladex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.model.Preset;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.MyHorizontalScrollView;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.customui.SingleSlider;
import com.pellabex.dialogs.PresetsDialogInstr;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.nativeaudio.Troiscillator;

/**
 * Serves as the click listener for all 27 wave buttons and as the control listener for all 18
 * controls, so both paths tell views apart only by view id.
 */
public class TrioscillatorFragment extends Fragment implements View.OnClickListener, BaseControlView.OnBaseControlListener {

    /**
     * Null until setInstrument is called. Click handling, the presets tap and bindParams all
     * dereference it, so it must be set before the user can interact.
     */
    private Troiscillator instrument;
    /**
     * May be null, so every use checks it; onDetach sets it back to null after the last
     * notification.
     */
    private OscListener listener;

    /**
     * Rows are wave kinds and columns are oscillators; getWaveView maps an (oscillator 0..2, wave
     * 0..8) pair onto these twenty-seven fields.
     */
    private ImageView sineBtn1, sineBtn2, sineBtn3;
    private ImageView triangleBtn1, triangleBtn2, triangleBtn3;
    private ImageView sawBtn1, sawBtn2, sawBtn3;
    private ImageView squareBtn1, squareBtn2, squareBtn3;
    private ImageView noiseBtn1, noiseBtn2, noiseBtn3;
    private ImageView pwmBtn1, pwmBtn2, pwmBtn3;
    private ImageView karplusBtn1, karplusBtn2, karplusBtn3;
    private ImageView moogBtn1, moogBtn2, moogBtn3;
    private ImageView expoBtn1, expoBtn2, expoBtn3;

    /**
     * Bound to track parameters in bindParams and reread in refreshAll. The format methods treat a
     * value of 0.5 as the centre for balance, coarse, fine and stereo detune.
     */
    private SingleSlider osc1Volume, osc2Volume, osc3Volume;
    private SingleKnob2 balanceOsc1, balanceOsc2, balanceOsc3;
    private SingleKnob2 coarseOsc1, coarseOsc2, coarseOsc3;
    private SingleKnob2 fineOsc1, fineOsc2, fineOsc3;
    private SingleKnob2 phaseOsc1, phaseOsc2, phaseOsc3;
    private SingleKnob2 stereoDetuneOsc1, stereoDetuneOsc2, stereoDetuneOsc3;

    /**
     * Shared readout: both format methods write the number into adjustText and the unit into
     * adjustTitle, then return the two texts joined by a space.
     */
    private TextView adjustTitle, adjustText;
    private RelativeLayout adjustmentsLayout;
    /**
     * Locked or unlocked by formatLockedValue according to hidePanButtons, and unlocked again by
     * unlockScroll.
     */
    private MyHorizontalScrollView scrollView;
    /**
     * Shows the name of the last preset picked, and its tap handler builds the presets dialog for
     * the instrument's track.
     */
    private TextView presetsText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The arguments bundle is empty; the instrument and listener are supplied afterwards through
     * setInstrument and setListener.
     */
    public static TrioscillatorFragment newInstance() {
        TrioscillatorFragment fragment = new TrioscillatorFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.triosc_frag_layout, container, false);

        ImageView infoButton = rootView.findViewById(R.id.InfoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInfo();
                }
            }
        });

        ImageView closeButton = rootView.findViewById(R.id.Close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the editor by handing off to the activity's back handling, and requires
                // the fragment to be attached to an activity when tapped.
                getActivity().onBackPressed();
            }
        });

        ImageView showLiveKeys = rootView.findViewById(R.id.ShowLiveKeys);
        showLiveKeys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onShowLiveKeys();
                }
            }
        });

        scrollView = rootView.findViewById(R.id.HorizontalScrollView);

        presetsText = rootView.findViewById(R.id.Presets);

        // buttons for picking the oscillator waveform
        sineBtn1 = rootView.findViewById(R.id.bSineOsc1);
        sineBtn2 = rootView.findViewById(R.id.bSineOsc2);
        sineBtn3 = rootView.findViewById(R.id.bSineOsc3);

        triangleBtn1 = rootView.findViewById(R.id.bTriangleOsc1);
        triangleBtn2 = rootView.findViewById(R.id.bTriangleOsc2);
        triangleBtn3 = rootView.findViewById(R.id.bTriangleOsc3);

        sawBtn1 = rootView.findViewById(R.id.bSawtoothOsc1);
        sawBtn2 = rootView.findViewById(R.id.bSawtoothOsc2);
        sawBtn3 = rootView.findViewById(R.id.bSawtoothOsc3);

        squareBtn1 = rootView.findViewById(R.id.bSquareOsc1);
        squareBtn2 = rootView.findViewById(R.id.bSquareOsc2);
        squareBtn3 = rootView.findViewById(R.id.bSquareOsc3);

        noiseBtn1 = rootView.findViewById(R.id.bNoiseOsc1);
        noiseBtn2 = rootView.findViewById(R.id.bNoiseOsc2);
        noiseBtn3 = rootView.findViewById(R.id.bNoiseOsc3);

        pwmBtn1 = rootView.findViewById(R.id.bPWMOsc1);
        pwmBtn2 = rootView.findViewById(R.id.bPWMOsc2);
        pwmBtn3 = rootView.findViewById(R.id.bPWMOsc3);

        karplusBtn1 = rootView.findViewById(R.id.bKPSOsc1);
        karplusBtn2 = rootView.findViewById(R.id.bKPSOsc2);
        karplusBtn3 = rootView.findViewById(R.id.bKPSOsc3);

        moogBtn1 = rootView.findViewById(R.id.MoogOsc1);
        moogBtn2 = rootView.findViewById(R.id.MoogOsc2);
        moogBtn3 = rootView.findViewById(R.id.MoogOsc3);

        expoBtn1 = rootView.findViewById(R.id.ExpOsc1);
        expoBtn2 = rootView.findViewById(R.id.ExpOsc2);
        expoBtn3 = rootView.findViewById(R.id.ExpOsc3);

        osc1Volume = rootView.findViewById(R.id.Osc1Vol);
        osc2Volume = rootView.findViewById(R.id.Osc2Vol);
        osc3Volume = rootView.findViewById(R.id.Osc3Vol);

        balanceOsc1 = rootView.findViewById(R.id.BalanceOsc1);
        balanceOsc2 = rootView.findViewById(R.id.BalanceOsc2);
        balanceOsc3 = rootView.findViewById(R.id.BalanceOsc3);

        coarseOsc1 = rootView.findViewById(R.id.CoarseAdjustOsc1);
        coarseOsc2 = rootView.findViewById(R.id.CoarseAdjustOsc2);
        coarseOsc3 = rootView.findViewById(R.id.CoarseAdjustOsc3);

        fineOsc1 = rootView.findViewById(R.id.FineAdjustOsc1);
        fineOsc2 = rootView.findViewById(R.id.FineAdjustOsc2);
        fineOsc3 = rootView.findViewById(R.id.FineAdjustOsc3);

        phaseOsc1 = rootView.findViewById(R.id.PhaseOffsetOsc1);
        phaseOsc2 = rootView.findViewById(R.id.PhaseOffsetOsc2);
        phaseOsc3 = rootView.findViewById(R.id.PhaseOffsetOsc3);

        stereoDetuneOsc1 = rootView.findViewById(R.id.StereoDetuneOsc1);
        stereoDetuneOsc2 = rootView.findViewById(R.id.StereoDetuneOsc2);
        stereoDetuneOsc3 = rootView.findViewById(R.id.StereoDetuneOsc3);

        // Every wave button shares this fragment's onClick, which works out both the oscillator
        // and the wave from the view id alone.
        sineBtn1.setOnClickListener(this);
        sineBtn2.setOnClickListener(this);
        sineBtn3.setOnClickListener(this);

        triangleBtn1.setOnClickListener(this);
        triangleBtn2.setOnClickListener(this);
        triangleBtn3.setOnClickListener(this);

        sawBtn1.setOnClickListener(this);
        sawBtn2.setOnClickListener(this);
        sawBtn3.setOnClickListener(this);

        squareBtn1.setOnClickListener(this);
        squareBtn2.setOnClickListener(this);
        squareBtn3.setOnClickListener(this);

        noiseBtn1.setOnClickListener(this);
        noiseBtn2.setOnClickListener(this);
        noiseBtn3.setOnClickListener(this);

        pwmBtn1.setOnClickListener(this);
        pwmBtn2.setOnClickListener(this);
        pwmBtn3.setOnClickListener(this);

        karplusBtn1.setOnClickListener(this);
        karplusBtn2.setOnClickListener(this);
        karplusBtn3.setOnClickListener(this);

        moogBtn1.setOnClickListener(this);
        moogBtn2.setOnClickListener(this);
        moogBtn3.setOnClickListener(this);

        expoBtn1.setOnClickListener(this);
        expoBtn2.setOnClickListener(this);
        expoBtn3.setOnClickListener(this);

        // All eighteen controls send formatting, mode and scroll requests back to this fragment
        // through the OnBaseControlListener methods below.
        osc1Volume.setOnBaseControlListener(this);
        osc2Volume.setOnBaseControlListener(this);
        osc3Volume.setOnBaseControlListener(this);
        // Only the three volume sliders get setShowOverlay(false); the knobs keep whatever default
        // their class uses.
        osc1Volume.setShowOverlay(false);
        osc2Volume.setShowOverlay(false);
        osc3Volume.setShowOverlay(false);
        balanceOsc1.setOnBaseControlListener(this);
        balanceOsc2.setOnBaseControlListener(this);
        balanceOsc3.setOnBaseControlListener(this);
        coarseOsc1.setOnBaseControlListener(this);
        coarseOsc2.setOnBaseControlListener(this);
        coarseOsc3.setOnBaseControlListener(this);
        fineOsc1.setOnBaseControlListener(this);
        fineOsc2.setOnBaseControlListener(this);
        fineOsc3.setOnBaseControlListener(this);
        phaseOsc1.setOnBaseControlListener(this);
        phaseOsc2.setOnBaseControlListener(this);
        phaseOsc3.setOnBaseControlListener(this);
        stereoDetuneOsc1.setOnBaseControlListener(this);
        stereoDetuneOsc2.setOnBaseControlListener(this);
        stereoDetuneOsc3.setOnBaseControlListener(this);

        adjustmentsLayout = rootView.findViewById(R.id.AdjustmentsLayout);
        adjustTitle = rootView.findViewById(R.id.AdjustTitle);
        adjustText = rootView.findViewById(R.id.AdjustText);

        presetsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the instrument's track, so tapping the presets text before
                // setInstrument has run would dereference a null instrument.
                PresetsDialogInstr presetsDialog = new PresetsDialogInstr(getActivity(), instrument.GetTrack());
                presetsDialog.setListener(new PresetsDialogInstr.PresetSelectionListener() {
                    @Override
                    public void onPresetSelected(Preset preset) {
                        // After a pick, show the preset's name, clear every wave highlight, then
                        // let refreshAll re-highlight and reread all controls. Clearing first is
                        // needed because refreshWaveButtons only adds highlights and never removes
                        // the old ones.
                        presetsText.setText(preset.getName());
                        resetWaveImages();
                        refreshAll();
                        ((ApplicationClass)getContext().getApplicationContext()).getActionNotifier().showMessage(getContext(), true, getContext().getString(R.string.preset), true, false);
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });

        return rootView;
    }

    // wave index: 0 sine, 1 triangle, 2 saw, 3 square, 4 noise, 5 pwm, 6 karplus, 7 moog, 8 expo
    private ImageView getWaveView(int osc, int wave) {
        // Looks up the button for oscillator osc and wave index wave. Any pair outside 0..2 and
        // 0..8 falls through to the final return, so (3, 0) and (1, 9) both yield the first
        // oscillator's sine button.
        switch (osc) {
            case 0:
                switch (wave) {
                    case 0: return sineBtn1;
                    case 1: return triangleBtn1;
                    case 2: return sawBtn1;
                    case 3: return squareBtn1;
                    case 4: return noiseBtn1;
                    case 5: return pwmBtn1;
                    case 6: return karplusBtn1;
                    case 7: return moogBtn1;
                    case 8: return expoBtn1;
                }
                break;

            case 1:
                switch (wave) {
                    case 0: return sineBtn2;
                    case 1: return triangleBtn2;
                    case 2: return sawBtn2;
                    case 3: return squareBtn2;
                    case 4: return noiseBtn2;
                    case 5: return pwmBtn2;
                    case 6: return karplusBtn2;
                    case 7: return moogBtn2;
                    case 8: return expoBtn2;
                }

                break;

            case 2:
                switch (wave) {
                    case 0: return sineBtn3;
                    case 1: return triangleBtn3;
                    case 2: return sawBtn3;
                    case 3: return squareBtn3;
                    case 4: return noiseBtn3;
                    case 5: return pwmBtn3;
                    case 6: return karplusBtn3;
                    case 7: return moogBtn3;
                    case 8: return expoBtn3;
                }

                break;
        }

        return sineBtn1;
    }

    /**
     * Visits all 3 × 9 = 27 buttons in turn and gives each its plain image with no background, so
     * afterwards no wave appears selected on any oscillator.
     */
    private void resetWaveImages() {
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 9; j++) {
                setWaveImage(getWaveView(i, j), j);
            }
        }
    }

    /**
     * Puts button v into its unselected look: the plain image for wave index 0..8 and a null
     * background, undoing what refreshWaveButtons applies. A wave outside 0..8 clears only the
     * background.
     */
    private void setWaveImage(ImageView v, int wave) {
        new StringBuilder().append("Search45 Unset buttons wave = ").append(wave);

        switch (wave) {
            case 0: v.setImageResource(R.drawable.sine_wave); break;
            case 1: v.setImageResource(R.drawable.triangle_wave); break;
            case 2: new StringBuilder().append("Search45 Setting saw wave false id = ").append(v.getId()).append("  saw id = ").append(sawBtn1.getId()); v.setImageResource(R.drawable.saw_wave); break;
            case 3: v.setImageResource(R.drawable.square_wave); break;
            case 4: v.setImageResource(R.drawable.noise_wave); break;
            case 5: v.setImageResource(R.drawable.pwm_wave); break;
            case 6: v.setImageResource(R.drawable.karplus_wave); break;
            case 7: v.setImageResource(R.drawable.moog_wave); break;
            case 8: v.setImageResource(R.drawable.expo_wave); break;
        }
        v.setBackground(null);
    }

    /**
     * Un-highlights the clicked oscillator's current wave before onClick changes it. The
     * oscillator is found by testing the id against each oscillator's nine buttons in turn. The
     * wave to clear is read from the instrument, not from the clicked view, so this must run
     * before SetOscWave; otherwise the new wave would be read and the old highlight would stay
     * lit. An id in no group changes nothing.
     */
    private void selectWaveFromView(View v) {
        // Stepped to 1 and then 2 as each group test fails, and used both to query the instrument
        // and to pick the button column.
        int osc = 0;

        if (v.getId() == R.id.bSineOsc1 || v.getId() == R.id.bTriangleOsc1 ||
                v.getId() == R.id.bSawtoothOsc1 || v.getId() == R.id.bSquareOsc1 || v.getId() == R.id.bNoiseOsc1 ||
                v.getId() == R.id.bPWMOsc1 || v.getId() == R.id.bKPSOsc1 || v.getId() == R.id.MoogOsc1 || v.getId() == R.id.ExpOsc1) {
            setWaveImage(getWaveView(osc, instrument.GetOscWave(osc)), instrument.GetOscWave(osc));
        } else {
            osc = 1;
            if (v.getId() == R.id.bSineOsc2 || v.getId() == R.id.bTriangleOsc2 ||
                    v.getId() == R.id.bSawtoothOsc2 || v.getId() == R.id.bSquareOsc2 || v.getId() == R.id.bNoiseOsc2 ||
                    v.getId() == R.id.bPWMOsc2 || v.getId() == R.id.bKPSOsc2 || v.getId() == R.id.MoogOsc2 || v.getId() == R.id.ExpOsc2) {
                setWaveImage(getWaveView(osc, instrument.GetOscWave(osc)), instrument.GetOscWave(osc));
            } else {
                osc = 2;
                if (v.getId() == R.id.bSineOsc3 || v.getId() == R.id.bTriangleOsc3 ||
                        v.getId() == R.id.bSawtoothOsc3 || v.getId() == R.id.bSquareOsc3 || v.getId() == R.id.bNoiseOsc3 ||
                        v.getId() == R.id.bPWMOsc3 || v.getId() == R.id.bKPSOsc3 || v.getId() == R.id.MoogOsc3 || v.getId() == R.id.ExpOsc3) {
                    setWaveImage(getWaveView(osc, instrument.GetOscWave(osc)), instrument.GetOscWave(osc));
                }
            }
        }
    }

    /**
     * For oscillators 0, 1 and 2 in turn, reads the current wave from the instrument and gives
     * that wave's button the selected image and the selected_bars background. It never clears
     * other buttons, so callers that change a wave clear the old highlight first. A wave outside
     * 0..8 leaves that oscillator with no highlight.
     */
    private void refreshWaveButtons() {
        int osc = 0;

        switch (instrument.GetOscWave(osc)) {
            case 0:
                sineBtn1.setImageResource(R.drawable.sine_wave_sel);
                // getContext() is non-null only while the fragment is attached, so this method
                // works only between attach and detach.
                sineBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 1:
                triangleBtn1.setImageResource(R.drawable.triangle_wave_sel);
                triangleBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 2:
                sawBtn1.setImageResource(R.drawable.saw_wave_sel);
                sawBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 3:
                squareBtn1.setImageResource(R.drawable.square_wave_sel);
                squareBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 4:
                noiseBtn1.setImageResource(R.drawable.noise_wave_sel);
                noiseBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 5:
                pwmBtn1.setImageResource(R.drawable.pwm_wave_sel);
                pwmBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 6:
                karplusBtn1.setImageResource(R.drawable.karplus_wave_sel);
                karplusBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 7:
                moogBtn1.setImageResource(R.drawable.moog_wave_sel);
                moogBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 8:
                expoBtn1.setImageResource(R.drawable.expo_wave_sel);
                expoBtn1.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;
        }

        // The same lookup for oscillator 1, lighting buttons from the second column.
        osc = 1;

        switch (instrument.GetOscWave(osc)) {
            case 0:
                sineBtn2.setImageResource(R.drawable.sine_wave_sel);
                sineBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 1:
                triangleBtn2.setImageResource(R.drawable.triangle_wave_sel);
                triangleBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 2:
                sawBtn2.setImageResource(R.drawable.saw_wave_sel);
                sawBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 3:
                squareBtn2.setImageResource(R.drawable.square_wave_sel);
                squareBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 4:
                noiseBtn2.setImageResource(R.drawable.noise_wave_sel);
                noiseBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 5:
                pwmBtn2.setImageResource(R.drawable.pwm_wave_sel);
                pwmBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 6:
                karplusBtn2.setImageResource(R.drawable.karplus_wave_sel);
                karplusBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 7:
                moogBtn2.setImageResource(R.drawable.moog_wave_sel);
                moogBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 8:
                expoBtn2.setImageResource(R.drawable.expo_wave_sel);
                expoBtn2.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;
        }

        // The same lookup for oscillator 2, lighting buttons from the third column.
        osc = 2;

        switch (instrument.GetOscWave(osc)) {
            case 0:
                sineBtn3.setImageResource(R.drawable.sine_wave_sel);
                sineBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 1:
                triangleBtn3.setImageResource(R.drawable.triangle_wave_sel);
                triangleBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 2:
                sawBtn3.setImageResource(R.drawable.saw_wave_sel);
                sawBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 3:
                squareBtn3.setImageResource(R.drawable.square_wave_sel);
                squareBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 4:
                noiseBtn3.setImageResource(R.drawable.noise_wave_sel);
                noiseBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 5:
                pwmBtn3.setImageResource(R.drawable.pwm_wave_sel);
                pwmBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 6:
                karplusBtn3.setImageResource(R.drawable.karplus_wave_sel);
                karplusBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 7:
                moogBtn3.setImageResource(R.drawable.moog_wave_sel);
                moogBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;

            case 8:
                expoBtn3.setImageResource(R.drawable.expo_wave_sel);
                expoBtn3.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.selected_bars));
                break;
        }
    }

    /**
     * Connects each of the eighteen controls to its named parameter on the instrument's track,
     * refreshes each one, then highlights the current waves. It reads the view fields assigned in
     * onCreateView, so those must already be set when setInstrument calls this.
     */
    private void bindParams() {
        TrackNative track = instrument.GetTrack();

        // There are six parameter kinds (volume, balance, coarse, fine, phase offset, stereo
        // detune), each with one constant per oscillator, paired here with the matching control
        // field.
        osc1Volume.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC1_VOL);
        osc2Volume.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC2_VOL);
        osc3Volume.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC3_VOL);
        balanceOsc1.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC1_BAL);
        balanceOsc2.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC2_BAL);
        balanceOsc3.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC3_BAL);
        coarseOsc1.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC1_CRS);
        coarseOsc2.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC2_CRS);
        coarseOsc3.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC3_CRS);
        fineOsc1.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC1_FINE);
        fineOsc2.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC2_FINE);
        fineOsc3.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC3_FINE);
        phaseOsc1.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC1_PH_O);
        phaseOsc2.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC2_PH_O);
        phaseOsc3.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC3_PH_O);
        stereoDetuneOsc1.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC1_ST_D);
        stereoDetuneOsc2.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC2_ST_D);
        stereoDetuneOsc3.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TRIOSC_OSC3_ST_D);

        // The same refresh sequence as refreshAll, run after every control has been attached.
        osc1Volume.refresh();
        osc2Volume.refresh();
        osc3Volume.refresh();
        balanceOsc1.refresh();
        balanceOsc2.refresh();
        balanceOsc3.refresh();
        coarseOsc1.refresh();
        coarseOsc2.refresh();
        coarseOsc3.refresh();
        fineOsc1.refresh();
        fineOsc2.refresh();
        fineOsc3.refresh();
        phaseOsc1.refresh();
        phaseOsc2.refresh();
        phaseOsc3.refresh();
        stereoDetuneOsc1.refresh();
        stereoDetuneOsc2.refresh();
        stereoDetuneOsc3.refresh();

        // Adds highlights on top of whatever images the layout started with; no wave images are
        // cleared first on this path.
        refreshWaveButtons();
    }

    /**
     * Tells the host the editor is going away, then drops the listener so later callbacks reach
     * nobody. The null check is needed because setListener may never have been called.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.onDetached();
        }
        listener = null;
    }

    /**
     * Implemented by the host: the info button, each resume, each detach and the live-keys button
     * each trigger one method.
     */
    public interface OscListener {
        void onInfo();
        void onResumed();
        void onDetached();
        void onShowLiveKeys();
    }

    /**
     * May be called with null, which silences all four host callbacks.
     */
    public void setListener(OscListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards each resume to the host when a listener is set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listener != null) {
            listener.onResumed();
        }
    }

    /**
     * Stores the instrument and binds every control at once. Call it only after onCreateView has
     * run, or the control fields are still null and binding fails.
     */
    public void setInstrument(Troiscillator instrument) {
        this.instrument = instrument;
        bindParams();
    }

    /**
     * Answers the control listener's mode query with 0 for every control.
     */
    @Override
    public int getMode() {
        return 0;
    }

    /**
     * The fragment does nothing extra when a control's value changes; the controls were bound to
     * track parameters in bindParams.
     */
    @Override
    public void onControlChanged(View v, float value, int mode) {

    }

    /**
     * Release needs no handling here; the scroll lock is lifted separately through unlockScroll.
     */
    @Override
    public void onControlReleased(View v) {

    }

    /**
     * Releases the horizontal scroll lock that formatLockedValue applies while hidePanButtons is
     * true.
     */
    @Override
    public void unlockScroll() {
        scrollView.setLocked(false);
    }

    /**
     * Builds the readout for a control in locked mode. With hidePanButtons true it locks scrolling
     * and sets the unit title by id; with it false it unlocks scrolling, hides the readout layout
     * and leaves the title as it was. For any SingleKnob2 the number is recomputed from the
     * control's current value, and ids without a case, such as the balance knobs, end with value 0
     * and show 0.
     */
    @Override
    public String formatLockedValue(View view, boolean hidePanButtons, boolean shouldSelect) {
        scrollView.setLocked(hidePanButtons);

        if (hidePanButtons) {
            switch (view.getId()) {
                case R.id.CoarseAdjustOsc1:
                    adjustTitle.setText(getString(R.string.semitones));
                    break;

                case R.id.CoarseAdjustOsc2:
                    adjustTitle.setText(getString(R.string.semitones));
                    break;

                case R.id.CoarseAdjustOsc3:
                    adjustTitle.setText(getString(R.string.semitones));
                    break;

                case R.id.FineAdjustOsc1:
                    adjustTitle.setText(getString(R.string.cents));
                    break;

                case R.id.FineAdjustOsc2:
                    adjustTitle.setText(getString(R.string.cents));
                    break;

                case R.id.FineAdjustOsc3:
                    adjustTitle.setText(getString(R.string.cents));
                    break;

                case R.id.PhaseOffsetOsc1:
                    adjustTitle.setText(getString(R.string.degrees));
                    break;

                case R.id.PhaseOffsetOsc2:
                    adjustTitle.setText(getString(R.string.degrees));
                    break;

                case R.id.PhaseOffsetOsc3:
                    adjustTitle.setText(getString(R.string.degrees));
                    break;

                case R.id.StereoDetuneOsc1:
                    adjustTitle.setText(getString(R.string.cents));
                    break;

                case R.id.StereoDetuneOsc2:
                    adjustTitle.setText(getString(R.string.cents));
                    break;

                case R.id.StereoDetuneOsc3:
                    adjustTitle.setText(getString(R.string.cents));
                    break;

            }
        }
        else {
            adjustmentsLayout.setVisibility(View.GONE);
        }

        // Reads the control's own stored value, since this callback is not given one.
        float val = ((BaseControlView)view).getAutoFloat().getValue();

        if (SingleKnob2.class.isInstance(view)) {
            float value = 0.0f;

            switch (view.getId()) {
                case R.id.CoarseAdjustOsc1: {
                    // Coarse tuning maps the centre 0.5 to 0 and the ends to ±24; for example,
                    // 0.75 gives 2 × 0.25 × 24 = 12 semitones and 0.0 gives −24.
                    value = 2.0f * (val - 0.5f);
                    value *= 24.0f;
                    break;
                }

                case R.id.CoarseAdjustOsc2: {
                    value = 2.0f * (val - 0.5f);
                    value *= 24.0f;
                    break;
                }

                case R.id.CoarseAdjustOsc3: {
                    value = 2.0f * (val - 0.5f);
                    value *= 24.0f;
                    break;
                }

                case R.id.FineAdjustOsc1: {
                    // Fine tuning spans ±100 around the centre; for example, 0.25 gives 100 ×
                    // (−0.25) × 2 = −50 cents.
                    value = 100.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.FineAdjustOsc2: {
                    value = 100.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.FineAdjustOsc3: {
                    value = 100.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.PhaseOffsetOsc1: {
                    // Phase spreads the value over 360 and truncates it; for example, 0.5 gives
                    // 180 degrees and 0.999 gives 359.
                    value = (int) (360.0f * val);
                    break;
                }

                case R.id.PhaseOffsetOsc2: {
                    value = (int) (360.0f * val);
                    break;
                }

                case R.id.PhaseOffsetOsc3: {
                    value = (int) (360.0f * val);
                    break;
                }

                case R.id.StereoDetuneOsc1: {
                    // Stereo detune spans ±50 around the centre; for example, 1.0 gives 50 × 0.5 ×
                    // 2 = 50 cents and 0.5 gives 0.
                    value = 50.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.StereoDetuneOsc2: {
                    value = 50.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.StereoDetuneOsc3: {
                    value = 50.0f * (val - 0.5f) * 2.0f;
                }
            }

            // The int cast truncates toward zero, so −12.7 is shown as −12.
            adjustText.setText(Integer.toString((int) value));
        }

        return adjustText.getText().toString() + " " + adjustTitle.getText().toString();
    }

    /**
     * Builds the readout for a control being moved to val. Volume shows a whole percent, balance
     * shows the distance from centre as a percent, and the other knobs use the same mappings as
     * formatLockedValue. The result is the number and the title joined by a space.
     */
    @Override
    public String formatValue(View view, float val) {
        if (view.getId() == R.id.Osc1Vol ||
                view.getId() == R.id.Osc2Vol ||
                view.getId() == R.id.Osc3Vol) {
            // This volume branch is the only place that makes the readout layout visible. It hides
            // the title yet still sets it, so the returned string ends with the volume label; for
            // example, val 0.734 shows 73.
            adjustmentsLayout.setVisibility(View.VISIBLE);
            adjustTitle.setText(getString(R.string.volume));
            adjustTitle.setVisibility(View.INVISIBLE);
            adjustText.setText(Integer.toString((int) (val * 100.0f)));
        }
        else if (view.getId() == R.id.BalanceOsc1 ||
                view.getId() == R.id.BalanceOsc2 ||
                view.getId() == R.id.BalanceOsc3) {
            // distance from the center position, shown in percent
            float ap = (val < 0.5) ? 1.0f * ((0.5f - val) / 0.5f) :
                    (val > 0.5f) ? 1.0f * ((val - 0.5f) / 0.5f) :
                            0.0f;
            // The direction is dropped, so 0.25 and 0.75 both give 0.5 × 100 = 50, and exactly 0.5
            // gives 0.
            ap *= 100.0f;
            // The unit is a literal percent sign rather than a string resource.
            adjustTitle.setText("%");
            adjustText.setText(Integer.toString((int) (ap)));
        }
        else if (SingleKnob2.class.isInstance(view)) {
            // Coarse, fine, phase and stereo detune ids each get their mapping in the switch
            // below; any other knob id keeps value 0.
            float value = 0.0f;

            switch (view.getId()) {
                case R.id.CoarseAdjustOsc1: {
                    value = 2.0f * (val - 0.5f);
                    value *= 24.0f;
                    break;
                }

                case R.id.CoarseAdjustOsc2: {
                    value = 2.0f * (val - 0.5f);
                    value *= 24.0f;
                    break;
                }

                case R.id.CoarseAdjustOsc3: {
                    value = 2.0f * (val - 0.5f);
                    value *= 24.0f;
                    break;
                }

                case R.id.FineAdjustOsc1: {
                    value = 100.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.FineAdjustOsc2: {
                    value = 100.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.FineAdjustOsc3: {
                    value = 100.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.PhaseOffsetOsc1: {
                    value = (int) (360.0f * val);
                    break;
                }

                case R.id.PhaseOffsetOsc2: {
                    value = (int) (360.0f * val);
                    break;
                }

                case R.id.PhaseOffsetOsc3: {
                    value = (int) (360.0f * val);
                    break;
                }

                case R.id.StereoDetuneOsc1: {
                    value = 50.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.StereoDetuneOsc2: {
                    value = 50.0f * (val - 0.5f) * 2.0f;
                    break;
                }

                case R.id.StereoDetuneOsc3: {
                    value = 50.0f * (val - 0.5f) * 2.0f;
                    break;
                }
            }

            // Truncated to a whole number before display, for the same reason as in
            // formatLockedValue.
            adjustText.setText(Integer.toString((int)value));
        }

        return adjustText.getText().toString() + " " + adjustTitle.getText().toString();
    }

    /**
     * Re-highlights each oscillator's current wave and rereads all eighteen controls. It does not
     * clear old highlights, so the preset path calls resetWaveImages first.
     */
    private void refreshAll() {
        refreshWaveButtons();
        osc1Volume.refresh();
        osc2Volume.refresh();
        osc3Volume.refresh();
        balanceOsc1.refresh();
        balanceOsc2.refresh();
        balanceOsc3.refresh();
        coarseOsc1.refresh();
        coarseOsc2.refresh();
        coarseOsc3.refresh();
        fineOsc1.refresh();
        fineOsc2.refresh();
        fineOsc3.refresh();
        phaseOsc1.refresh();
        phaseOsc2.refresh();
        phaseOsc3.refresh();
        stereoDetuneOsc1.refresh();
        stereoDetuneOsc2.refresh();
        stereoDetuneOsc3.refresh();
    }

    /**
     * Handles all 27 wave buttons in three steps, in this order: clear the oscillator's old
     * highlight while the instrument still reports the old wave, write the new wave, then
     * highlight from the instrument's updated state. SetOscWave takes an (oscillator, wave) pair
     * using the same 0..8 indices as getWaveView; for example, tapping bSawtoothOsc2 clears
     * oscillator 1's old button, calls SetOscWave(1, 2) and lights sawBtn2.
     */
    @Override
    public void onClick(View v) {
        selectWaveFromView(v);

        switch (v.getId()) {
            case R.id.bSineOsc1:
                instrument.SetOscWave(0, 0);
                break;

            case R.id.bSineOsc2:
                instrument.SetOscWave(1, 0);
                break;

            case R.id.bSineOsc3:
                instrument.SetOscWave(2, 0);
                break;

            case R.id.bTriangleOsc1:
                instrument.SetOscWave(0, 1);
                break;

            case R.id.bTriangleOsc2:
                instrument.SetOscWave(1, 1);
                break;

            case R.id.bTriangleOsc3:
                instrument.SetOscWave(2, 1);
                break;

            case R.id.bSawtoothOsc1:
                instrument.SetOscWave(0, 2);
                break;

            case R.id.bSawtoothOsc2:
                instrument.SetOscWave(1, 2);
                break;

            case R.id.bSawtoothOsc3:
                instrument.SetOscWave(2, 2);
                break;

            case R.id.bSquareOsc1:
                instrument.SetOscWave(0, 3);
                break;

            case R.id.bSquareOsc2:
                instrument.SetOscWave(1, 3);
                break;

            case R.id.bSquareOsc3:
                instrument.SetOscWave(2, 3);
                break;

            case R.id.bNoiseOsc1:
                instrument.SetOscWave(0, 4);
                break;

            case R.id.bNoiseOsc2:
                instrument.SetOscWave(1, 4);
                break;

            case R.id.bNoiseOsc3:
                instrument.SetOscWave(2, 4);
                break;

            case R.id.bPWMOsc1:
                instrument.SetOscWave(0, 5);
                break;

            case R.id.bPWMOsc2:
                instrument.SetOscWave(1, 5);
                break;

            case R.id.bPWMOsc3:
                instrument.SetOscWave(2, 5);
                break;

            case R.id.bKPSOsc1:
                instrument.SetOscWave(0, 6);
                break;

            case R.id.bKPSOsc2:
                instrument.SetOscWave(1, 6);
                break;

            case R.id.bKPSOsc3:
                instrument.SetOscWave(2, 6);
                break;

            case R.id.MoogOsc1:
                instrument.SetOscWave(0, 7);
                break;

            case R.id.MoogOsc2:
                instrument.SetOscWave(1, 7);
                break;

            case R.id.MoogOsc3:
                instrument.SetOscWave(2, 7);
                break;

            case R.id.ExpOsc1:
                instrument.SetOscWave(0, 8);
                break;

            case R.id.ExpOsc2:
                instrument.SetOscWave(1, 8);
                break;

            case R.id.ExpOsc3:
                instrument.SetOscWave(2, 8);
                break;
        }

        // Reads back from the instrument, so the highlight follows whatever wave the instrument
        // reports after the write.
        refreshWaveButtons();
    }
}
