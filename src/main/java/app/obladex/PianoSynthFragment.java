/*
 * Shows a piano instrument's twelve parameters as knobs, each with a text field that reads
 * "display value + unit label" from the bound Piano, and lets the user pick a preset. onCreateView
 * finds the views and registers the fragment as every knob's listener. bindPiano must be called
 * afterwards: it attaches each knob to a named parameter on the piano's track and fills in the
 * starting texts. Knob callbacks are routed by view id to the matching parameter index, and
 * choosing a preset refreshes all knobs through updateControls. Resume, detach, info and live-keys
 * events are passed to an optional PianoSynthListener.
 */
package app.obladex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.MyScrollView;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.dialogs.PresetsDialogInstr;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.Piano;

import app.model.Preset;

public class PianoSynthFragment extends Fragment implements BaseControlView.OnBaseControlListener
{
    /**
     * Set only by bindPiano and null until then, so a knob callback, updateControls or a tap on
     * the presets text before binding would throw.
     */
    private Piano piano;
    /**
     * Optional; every call through it is null-checked, and onDetach clears it.
     */
    private PianoSynthListener listener;
    /**
     * Locked for as long as a knob is held down and unlocked on release, from onTouchStateChanged.
     */
    private MyScrollView scrollView;
    private TextView presetsText;
    private TextView decayText, releaseText, hardnessText, velToHardnessText, mufflingFilterText, velToMufflingText, velSenseText,
                stereoWidthText, polyText, fineTuneText, randTuneText, stretchTuningText;
    private SingleKnob2 decayKnob, releaseKnob, hardnessKnob, velToHardnessKnob, mufflingFilterKnob, velToMufflingKnob, velSenseKnob,
                stereoWidthKnob, polyKnob, fineTuneKnob, randTuneKnob, stretchTuningKnob;
    /**
     * Parameter indices for GetParameterDisplay and GetParameterLabel, one per knob in the order
     * decay, release, hardness, velocity-to-hardness, muffling filter, velocity-to-muffling,
     * velocity sensitivity, stereo width, polyphony, fine tune, random tuning and stretch tuning.
     * A knob writes the parameter named by its attachControl constant, but its text is read from
     * the index here. Both must refer to the same parameter, or the text will not follow the knob.
     */
    private final int paramIndex0 = 0;
    private final int paramIndex1 = 1;
    private final int paramIndex2 = 2;
    private final int paramIndex3 = 3;
    private final int paramIndex4 = 4;
    private final int paramIndex5 = 5;
    private final int paramIndex6 = 6;
    private final int paramIndex7 = 7;
    private final int paramIndex8 = 8;
    private final int paramIndex9 = 9;
    private final int paramIndex10 = 10;
    private final int paramIndex11 = 11;

    /**
     * Runs after a preset is applied. UpdateAfs is called on the piano first, then each of the
     * twelve knobs is refreshed so it redraws from its attached parameter. The value texts are not
     * rewritten here.
     */
    private void updateControls()
    {
        piano.UpdateAfs();

        decayKnob.refresh();
        releaseKnob.refresh();
        hardnessKnob.refresh();
        velToHardnessKnob.refresh();
        mufflingFilterKnob.refresh();
        velToMufflingKnob.refresh();
        velSenseKnob.refresh();
        stereoWidthKnob.refresh();
        polyKnob.refresh();
        fineTuneKnob.refresh();
        randTuneKnob.refresh();
        stretchTuningKnob.refresh();
    }

    /**
     * Creates the fragment with an empty arguments Bundle that nothing reads back; the piano is
     * supplied later through bindPiano.
     */
    static public PianoSynthFragment newInstance()
    {
        PianoSynthFragment fragment = new PianoSynthFragment();

        Bundle b = new Bundle();
        fragment.setArguments(b);

        return fragment;
    }

    /**
     * Host callbacks: resume and detach follow the fragment lifecycle, and showInfo and
     * showLiveKeys fire from the header buttons.
     */
    public interface PianoSynthListener
    {
        void detach();
        void resume();
        void showInfo();
        void showLiveKeys();
    }

    /**
     * Must run after onCreateView, because it uses the knob and text fields that method fills.
     * Each knob is attached to the piano's track under one named parameter constant. Each text is
     * then set from the matching index by joining the display value and unit label with no
     * separator, e.g. a display of "0.50" and a label of "s" give "0.50s". The presets text takes
     * whatever GetCurrentPreset returns. Calling this again rebinds every control to the new
     * piano.
     */
    public void bindPiano(Piano piano)
    {
        this.piano = piano;
        decayKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_DECAY);
        releaseKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_REL);
        hardnessKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_HARD);
        velToHardnessKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_VEL_TO_HARD);
        mufflingFilterKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_MUFFLE_FILT);
        velToMufflingKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_VEL_TO_MUFFLE);
        velSenseKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_VEL);
        stereoWidthKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_STEREO_WIDTH);
        polyKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_POLY);
        fineTuneKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_FINE_TUNE);
        randTuneKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_RANDOM_TUNING);
        stretchTuningKnob.attachControl(piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_PIANO_STRETCH_TUNE);

        decayText.setText(piano.GetParameterDisplay(paramIndex0) + piano.GetParameterLabel(paramIndex0));
        releaseText.setText(piano.GetParameterDisplay(paramIndex1) + piano.GetParameterLabel(paramIndex1));
        hardnessText.setText(piano.GetParameterDisplay(paramIndex2) + piano.GetParameterLabel(paramIndex2));
        velToHardnessText.setText(piano.GetParameterDisplay(paramIndex3) + piano.GetParameterLabel(paramIndex3));
        mufflingFilterText.setText(piano.GetParameterDisplay(paramIndex4) + piano.GetParameterLabel(paramIndex4));
        velToMufflingText.setText(piano.GetParameterDisplay(paramIndex5) + piano.GetParameterLabel(paramIndex5));
        velSenseText.setText(piano.GetParameterDisplay(paramIndex6) + piano.GetParameterLabel(paramIndex6));
        stereoWidthText.setText(piano.GetParameterDisplay(paramIndex7) + piano.GetParameterLabel(paramIndex7));
        polyText.setText(piano.GetParameterDisplay(paramIndex8) + piano.GetParameterLabel(paramIndex8));
        fineTuneText.setText(piano.GetParameterDisplay(paramIndex9) + piano.GetParameterLabel(paramIndex9));
        randTuneText.setText(piano.GetParameterDisplay(paramIndex10) + piano.GetParameterLabel(paramIndex10));
        stretchTuningText.setText(piano.GetParameterDisplay(paramIndex11) + piano.GetParameterLabel(paramIndex11));

        presetsText.setText(piano.GetCurrentPreset());
    }

    /**
     * No state is restored here; setup happens in onCreateView and bindPiano.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Knob callback that only refreshes the text beside the knob whose view id matches. The float
     * and int values passed in are ignored, because the text is read back from the piano at the
     * matching index. An id outside the twelve knobs leaves every text unchanged.
     */
    @Override
    public void onValueUpdated(final View buttonView, float fVal, int intVal)
    {
        switch(buttonView.getId())
        {
            case R.id.Decay:
                decayText.setText(piano.GetParameterDisplay(paramIndex0) + piano.GetParameterLabel(paramIndex0));
                break;

            case R.id.Release:
                releaseText.setText(piano.GetParameterDisplay(paramIndex1) + piano.GetParameterLabel(paramIndex1));
                break;

            case R.id.Hardness:
                hardnessText.setText(piano.GetParameterDisplay(paramIndex2) + piano.GetParameterLabel(paramIndex2));
                break;

            case R.id.VelToHardness:
                velToHardnessText.setText(piano.GetParameterDisplay(paramIndex3) + piano.GetParameterLabel(paramIndex3));
                break;

            case R.id.MufflingFilter:
                mufflingFilterText.setText(piano.GetParameterDisplay(paramIndex4) + piano.GetParameterLabel(paramIndex4));
                break;

            case R.id.VelToMuffling:
                velToMufflingText.setText(piano.GetParameterDisplay(paramIndex5) + piano.GetParameterLabel(paramIndex5));
                break;

            case R.id.VelSens:
                velSenseText.setText(piano.GetParameterDisplay(paramIndex6) + piano.GetParameterLabel(paramIndex6));
                break;

            case R.id.StereoWidth:
                stereoWidthText.setText(piano.GetParameterDisplay(paramIndex7) + piano.GetParameterLabel(paramIndex7));
                break;

            case R.id.Poly:
                polyText.setText(piano.GetParameterDisplay(paramIndex8) + piano.GetParameterLabel(paramIndex8));
                break;

            case R.id.FineTune:
                fineTuneText.setText(piano.GetParameterDisplay(paramIndex9) + piano.GetParameterLabel(paramIndex9));
                break;

            case R.id.RandTune:
                randTuneText.setText(piano.GetParameterDisplay(paramIndex10) + piano.GetParameterLabel(paramIndex10));
                break;

            case R.id.StretchTuning:
                stretchTuningText.setText(piano.GetParameterDisplay(paramIndex11) + piano.GetParameterLabel(paramIndex11));
                break;
        }
    }

    /**
     * Routes by id the same way as onValueUpdated, but also returns the composed text to the
     * calling control. An unknown id returns null and changes no text.
     */
    @Override
    public String onValueChanged(View view, float fVal)
    {
        String s = null;

        switch(view.getId())
        {
            case R.id.Decay:
                s = piano.GetParameterDisplay(paramIndex0) + piano.GetParameterLabel(paramIndex0);
                decayText.setText(s);
                break;

            case R.id.Release:
                s = piano.GetParameterDisplay(paramIndex1) + piano.GetParameterLabel(paramIndex1);
                releaseText.setText(s);
                break;

            case R.id.Hardness:
                s = piano.GetParameterDisplay(paramIndex2) + piano.GetParameterLabel(paramIndex2);
                hardnessText.setText(s);
                break;

            case R.id.VelToHardness:
                s = piano.GetParameterDisplay(paramIndex3) + piano.GetParameterLabel(paramIndex3);
                velToHardnessText.setText(s);
                break;

            case R.id.MufflingFilter:
                s = piano.GetParameterDisplay(paramIndex4) + piano.GetParameterLabel(paramIndex4);
                mufflingFilterText.setText(s);
                break;

            case R.id.VelToMuffling:
                s = piano.GetParameterDisplay(paramIndex5) + piano.GetParameterLabel(paramIndex5);
                velToMufflingText.setText(s);
                break;

            case R.id.VelSens:
                s = piano.GetParameterDisplay(paramIndex6) + piano.GetParameterLabel(paramIndex6);
                velSenseText.setText(s);
                break;

            case R.id.StereoWidth:
                s = piano.GetParameterDisplay(paramIndex7) + piano.GetParameterLabel(paramIndex7);
                stereoWidthText.setText(s);
                break;

            case R.id.Poly:
                s = piano.GetParameterDisplay(paramIndex8) + piano.GetParameterLabel(paramIndex8);
                polyText.setText(s);
                break;

            case R.id.FineTune:
                s = piano.GetParameterDisplay(paramIndex9) + piano.GetParameterLabel(paramIndex9);
                fineTuneText.setText(s);
                break;

            case R.id.RandTune:
                s = piano.GetParameterDisplay(paramIndex10) + piano.GetParameterLabel(paramIndex10);
                randTuneText.setText(s);
                break;

            case R.id.StretchTuning:
                s = piano.GetParameterDisplay(paramIndex11) + piano.GetParameterLabel(paramIndex11);
                stretchTuningText.setText(s);
                break;
        }

        return s;
    }

    /**
     * Returns 0 for every control.
     */
    @Override
    public int getDisplayMode()
    {
        return 0;
    }

    /**
     * Taps on a knob do nothing here.
     */
    @Override
    public void onControlClick(View view) {}

    /**
     * Locks the scroll view while the finger is down and unlocks it on release, whichever control
     * reports. The returned text is built like the others but is not written to any text view. An
     * id outside the twelve knobs returns null, and the send flag is not used.
     */
    @Override
    public String onTouchStateChanged(View view, boolean touchDown, boolean send)
    {
        scrollView.setLocked(touchDown);
        String s = null;

        switch(view.getId())
        {
            case R.id.Decay:
                s = piano.GetParameterDisplay(paramIndex0) + piano.GetParameterLabel(paramIndex0);
                break;

            case R.id.Release:
                s = piano.GetParameterDisplay(paramIndex1) + piano.GetParameterLabel(paramIndex1);
                break;

            case R.id.Hardness:
                s = piano.GetParameterDisplay(paramIndex2) + piano.GetParameterLabel(paramIndex2);
                break;

            case R.id.VelToHardness:
                s = piano.GetParameterDisplay(paramIndex3) + piano.GetParameterLabel(paramIndex3);
                break;

            case R.id.MufflingFilter:
                s = piano.GetParameterDisplay(paramIndex4) + piano.GetParameterLabel(paramIndex4);
                break;

            case R.id.VelToMuffling:
                s = piano.GetParameterDisplay(paramIndex5) + piano.GetParameterLabel(paramIndex5);
                break;

            case R.id.VelSens:
                s = piano.GetParameterDisplay(paramIndex6) + piano.GetParameterLabel(paramIndex6);
                break;

            case R.id.StereoWidth:
                s = piano.GetParameterDisplay(paramIndex7) + piano.GetParameterLabel(paramIndex7);
                break;

            case R.id.Poly:
                s = piano.GetParameterDisplay(paramIndex8) + piano.GetParameterLabel(paramIndex8);
                break;

            case R.id.FineTune:
                s = piano.GetParameterDisplay(paramIndex9) + piano.GetParameterLabel(paramIndex9);
                break;

            case R.id.RandTune:
                s = piano.GetParameterDisplay(paramIndex10) + piano.GetParameterLabel(paramIndex10);
                break;

            case R.id.StretchTuning:
                s = piano.GetParameterDisplay(paramIndex11) + piano.GetParameterLabel(paramIndex11);
                break;
        }

        return s;
    }

    /**
     * Nothing happens when a knob gesture ends; the scroll lock was already released by
     * onTouchStateChanged.
     */
    @Override
    public void onControlFinished()
    {

    }

    /**
     * Notifies the host on every resume, including the first one after the view is created.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Notify listener.
        if (listener != null)
            listener.resume();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // Notify listener.
        if (listener != null)
            listener.detach();

        // Cleared after the detach notification, so that later button taps or lifecycle events
        // reach no host.
        listener = null;
    }

    /**
     * May be called before or after the view exists; a null listener silences all host
     * notifications.
     */
    public void setListener(PianoSynthListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without attaching to the container; the returned view is what the fragment
        // shows.
        View view = inflater.inflate(R.layout.piano_synth_frag_layout, container, false);

        ImageView infoButton = view.findViewById(R.id.InfoButton);
        infoButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Notify listener.
                if (listener != null)
                    listener.showInfo();
            }
        });

        ImageView closeButton = view.findViewById(R.id.Close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Close hands off to the activity's back handling instead of removing the fragment
                // directly.
                getActivity().onBackPressed();
            }
        });

        ImageView showLiveKeysFrag = view.findViewById(R.id.ShowLiveKeys);
        showLiveKeysFrag.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Notify listener.
                if (listener != null)
                    listener.showLiveKeys();
            }
        });

        scrollView = view.findViewById(R.id.ScrollView);
        presetsText = view.findViewById(R.id.Presets);

        // These text ids are used only here. The switch statements match on the knob ids below, so
        // renaming a knob id means changing all three switches.
        decayText = view.findViewById(R.id.DecayText);
        releaseText = view.findViewById(R.id.ReleaseText);
        hardnessText = view.findViewById(R.id.HardnessOffsetText);
        velToHardnessText = view.findViewById(R.id.VelToHardnessText);
        mufflingFilterText = view.findViewById(R.id.MufflingFilterText);
        velToMufflingText = view.findViewById(R.id.VelToMufflingText);
        velSenseText = view.findViewById(R.id.VelSensText);
        stereoWidthText = view.findViewById(R.id.StereoWidthText);
        polyText = view.findViewById(R.id.PolyText);
        fineTuneText = view.findViewById(R.id.FineTuneText);
        randTuneText = view.findViewById(R.id.RandTuneText);
        stretchTuningText = view.findViewById(R.id.StretchTuningText);

        decayKnob = view.findViewById(R.id.Decay);
        releaseKnob = view.findViewById(R.id.Release);
        hardnessKnob = view.findViewById(R.id.Hardness);
        velToHardnessKnob = view.findViewById(R.id.VelToHardness);
        mufflingFilterKnob = view.findViewById(R.id.MufflingFilter);
        velToMufflingKnob = view.findViewById(R.id.VelToMuffling);
        velSenseKnob = view.findViewById(R.id.VelSens);
        stereoWidthKnob = view.findViewById(R.id.StereoWidth);
        polyKnob = view.findViewById(R.id.Poly);
        fineTuneKnob = view.findViewById(R.id.FineTune);
        randTuneKnob = view.findViewById(R.id.RandTune);
        stretchTuningKnob = view.findViewById(R.id.StretchTuning);

        // Each knob's value and touch events now go to the switches above, which read the piano
        // field.
        decayKnob.setOnBaseControlListener(this);
        releaseKnob.setOnBaseControlListener(this);
        hardnessKnob.setOnBaseControlListener(this);
        velToHardnessKnob.setOnBaseControlListener(this);
        mufflingFilterKnob.setOnBaseControlListener(this);
        velToMufflingKnob.setOnBaseControlListener(this);
        velSenseKnob.setOnBaseControlListener(this);
        stereoWidthKnob.setOnBaseControlListener(this);
        polyKnob.setOnBaseControlListener(this);
        fineTuneKnob.setOnBaseControlListener(this);
        randTuneKnob.setOnBaseControlListener(this);
        stretchTuningKnob.setOnBaseControlListener(this);

        // Tapping the preset name opens the preset dialog for the bound piano's track.
        presetsText.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showPresetsDialog();
            }
        });

        return view;
    }

    /**
     * Needs the piano bound, since the dialog is built from its track. When a preset is chosen,
     * its name replaces the presets text and updateControls refreshes the knobs. The application's
     * action notifier is then told of the change using the localized preset string. Cancelling
     * changes nothing.
     */
    private void showPresetsDialog()
    {
        PresetsDialogInstr dialog = new PresetsDialogInstr(getActivity(), piano.GetTrack());
        dialog.show(new PresetsDialogInstr.PresetSelectionListener()
        {
            @Override
            public void onPresetSelected(Preset preset)
            {
                presetsText.setText(preset.getName());
                updateControls();
                // The application context is cast to ApplicationClass to reach its shared action
                // notifier.
                ApplicationClass myApp = (ApplicationClass) getContext().getApplicationContext();
                myApp.getActionNotifier().notifyChange(getContext(), true, getContext().getString(R.string.preset), true, false);
            }

            @Override
            public void onCancel()
            {

            }
        });
    }

}
