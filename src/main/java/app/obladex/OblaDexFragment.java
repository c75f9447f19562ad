/*
 * Shows twelve knobs and their value labels for an OblaDex instrument, and routes every knob
 * callback back through one switch per callback. A host creates it with newInstance, lets
 * onCreateView look up the views, then calls bindPiano to attach each knob to a named native
 * parameter and fill the labels. setListener can be called at any point, and the listener is
 * cleared again on detach. After that, each knob event is matched by view id to a fixed parameter
 * index, and that parameter's display string and unit label are read back from the OblaDex object
 * to fill the matching text view. Choosing a preset in the presets dialog replaces the preset
 * label and refreshes all knobs at once.
 */
package app.obladex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.MyScrollView;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.dialogs.PresetsDialogInstr;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.OblaDex;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.model.Preset;

/**
 * Control panel for the electric piano instrument. Each of the twelve knobs has its own value text
 * view, and this fragment is the listener for every knob. Knob callbacks tell the knobs apart only
 * by view id.
 */
public class OblaDexFragment extends Fragment implements BaseControlView.OnBaseControlListener
{
    /**
     * Callbacks to the host. Every call site checks for null first, so a host that never calls
     * setListener gets no events and nothing fails.
     */
    public interface Listener
    {
        /**
         * Sent when the ShowLiveKeys icon is tapped.
         */
        void onShowLiveKeys();

        /**
         * Sent when the InfoButton icon is tapped.
         */
        void onInfoClicked();

        /**
         * Sent from onDetach after the superclass detach has run, just before the listener
         * reference is dropped.
         */
        void onDetachFragment();

        /**
         * Sent from every onResume, after the superclass resume has run.
         */
        void onResumeFragment();
    }

    private final String tag = "OblaDexFrag";

    /**
     * The knob fields stay null until onCreateView looks them up. Every method that touches them,
     * refreshKnobs and bindPiano included, depends on the view having been created first.
     */
    private SingleKnob2 decayKnob;
    private SingleKnob2 releaseKnob;
    private SingleKnob2 hardnessKnob;
    private SingleKnob2 trebleBoostKnob;
    private SingleKnob2 modKnob;
    private SingleKnob2 lfoRateKnob;
    private SingleKnob2 velSenseKnob;
    private SingleKnob2 stereoWidthKnob;
    private SingleKnob2 polyKnob;
    private SingleKnob2 fineTuneKnob;
    private SingleKnob2 randTuneKnob;
    private SingleKnob2 overDriveKnob;

    /**
     * Holds the preset name. bindPiano fills it from the native side, and the presets dialog
     * replaces it with the name of the chosen preset.
     */
    private TextView presetsText;

    /**
     * One value label per knob. Each label is written in three places, bindPiano, applyValueText
     * and refreshValueText, always from the same parameter index, so changing a mapping means
     * changing all three places.
     */
    private TextView decayText;
    private TextView releaseText;
    private TextView hardnessText;
    private TextView trebleBoostText;
    private TextView modText;
    private TextView lfoRateText;
    private TextView velSenseText;
    private TextView stereoWidthText;
    private TextView polyText;
    private TextView fineTuneText;
    private TextView randTuneText;
    private TextView overDriveText;

    /**
     * Set only by bindPiano and never cleared. The knob callbacks and the presets dialog
     * dereference it without a null check, so they rely on bindPiano having run.
     */
    private OblaDex piano;

    /**
     * Assigned in onCreateView. lockAndGetValueText locks or unlocks it on every call.
     */
    private MyScrollView scrollView;

    /**
     * Native parameter indices, in the same order as the knobs in bindPiano. Decay is 0, Release
     * is 1, and so on up to OverDrive at 11. Reordering these, or the native parameter list,
     * silently mismatches labels and knobs.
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
     * Null until setListener is called, and set back to null in onDetach.
     */
    private Listener listener;

    /**
     * Called after a preset loads, because every parameter may have changed at once. UpdateAfs
     * runs before the knob refreshes so that each knob redraws from the piano's state after the
     * update, not before it.
     */
    private void refreshKnobs()
    {
        piano.UpdateAfs();

        decayKnob.refresh();
        releaseKnob.refresh();
        hardnessKnob.refresh();
        trebleBoostKnob.refresh();
        modKnob.refresh();
        lfoRateKnob.refresh();
        velSenseKnob.refresh();
        stereoWidthKnob.refresh();
        polyKnob.refresh();
        fineTuneKnob.refresh();
        randTuneKnob.refresh();
        overDriveKnob.refresh();
    }

    /**
     * The arguments bundle is empty. All state arrives later through bindPiano and setListener.
     */
    public static OblaDexFragment newInstance()
    {
        OblaDexFragment ret = new OblaDexFragment();
        Bundle bundle = new Bundle();
        // The arguments are set even though the bundle is empty, so getArguments returns a bundle
        // rather than null.
        ret.setArguments(bundle);
        return ret;
    }

    /**
     * Must be called after onCreateView, because the knobs and text views are only assigned there.
     * Calling it earlier throws a NullPointerException. Every other callback that reads piano also
     * depends on this having run first.
     */
    public void bindPiano(final OblaDex piano)
    {
        // Stored first, because the attachControl and label calls below all go through this field.
        this.piano = piano;

        // Each knob is tied to a native parameter by name here, while the value texts below read
        // the same parameter by index. The name and the index on the same row must refer to the
        // same parameter, or a knob will move one setting while its label shows another.
        decayKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_DECAY);
        releaseKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_REL);
        hardnessKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_HARD);
        trebleBoostKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_TREB_BOOST);
        modKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_MOD);
        lfoRateKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_LFO_RATE);
        velSenseKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_VEL );
        stereoWidthKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_STEREO_WIDTH );
        polyKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_POLY );
        fineTuneKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_FINE_TUNE );
        randTuneKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_RANDOM_TUNING );
        overDriveKnob.attachControl(this.piano.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_OBLADEX_OVERDRIVE );

        // Each label is the display value followed by the unit label, joined with no separator, so
        // any spacing has to come from the native strings.
        decayText.setText(this.piano.GetParameterDisplay(paramIndex0) + this.piano.GetParameterLabel(paramIndex0));
        releaseText.setText(this.piano.GetParameterDisplay(paramIndex1) + this.piano.GetParameterLabel(paramIndex1));
        hardnessText.setText(this.piano.GetParameterDisplay(paramIndex2) + this.piano.GetParameterLabel(paramIndex2));
        trebleBoostText.setText(this.piano.GetParameterDisplay(paramIndex3) + this.piano.GetParameterLabel(paramIndex3));
        modText.setText(this.piano.GetParameterDisplay(paramIndex4) + this.piano.GetParameterLabel(paramIndex4));
        lfoRateText.setText(this.piano.GetParameterDisplay(paramIndex5) + this.piano.GetParameterLabel(paramIndex5));
        velSenseText.setText(this.piano.GetParameterDisplay(paramIndex6) + this.piano.GetParameterLabel(paramIndex6));
        stereoWidthText.setText(this.piano.GetParameterDisplay(paramIndex7) + this.piano.GetParameterLabel(paramIndex7));
        polyText.setText(this.piano.GetParameterDisplay(paramIndex8) + this.piano.GetParameterLabel(paramIndex8));
        fineTuneText.setText(this.piano.GetParameterDisplay(paramIndex9) + this.piano.GetParameterLabel(paramIndex9));
        randTuneText.setText(this.piano.GetParameterDisplay(paramIndex10) + this.piano.GetParameterLabel(paramIndex10));
        overDriveText.setText(this.piano.GetParameterDisplay(paramIndex11) + this.piano.GetParameterLabel(paramIndex11));

        // The label shows the name the native side reports for its current preset at bind time.
        // Later changes arrive only through the presets dialog.
        presetsText.setText(this.piano.GetCurrentPreset());
    }

    /**
     * Takes no view, so every knob attached to this fragment gets the same answer, 0.
     */
    @Override
    public int getType()
    {
        return 0;
    }

    /**
     * Writes the label for the knob identified by v and also returns the same string. The text is
     * read back from the OblaDex object by parameter index, so it shows the parameter as the
     * native side reports it. For example, a callback from the Hardness knob reads index 2 and
     * writes hardnessText. A view id outside the twelve cases changes no label.
     */
    @Override
    public String applyValueText(View v, float x)
    {
        String ret = null;
        switch (v.getId())
        {
            case R.id.Decay:
                ret = piano.GetParameterDisplay(paramIndex0) + piano.GetParameterLabel(paramIndex0);
                decayText.setText(ret);
                break;
            case R.id.Release:
                ret = piano.GetParameterDisplay(paramIndex1) + piano.GetParameterLabel(paramIndex1);
                releaseText.setText(ret);
                break;
            case R.id.Hardness:
                ret = piano.GetParameterDisplay(paramIndex2) + piano.GetParameterLabel(paramIndex2);
                hardnessText.setText(ret);
                break;
            case R.id.TrebleBoost:
                ret = piano.GetParameterDisplay(paramIndex3) + piano.GetParameterLabel(paramIndex3);
                trebleBoostText.setText(ret);
                break;
            case R.id.Mod:
                ret = piano.GetParameterDisplay(paramIndex4) + piano.GetParameterLabel(paramIndex4);
                modText.setText(ret);
                break;
            case R.id.LFORate:
                ret = piano.GetParameterDisplay(paramIndex5) + piano.GetParameterLabel(paramIndex5);
                lfoRateText.setText(ret);
                break;
            case R.id.VelSense:
                ret = piano.GetParameterDisplay(paramIndex6) + piano.GetParameterLabel(paramIndex6);
                velSenseText.setText(ret);
                break;
            case R.id.StereoWidth:
                ret = piano.GetParameterDisplay(paramIndex7) + piano.GetParameterLabel(paramIndex7);
                stereoWidthText.setText(ret);
                break;
            case R.id.Poly:
                ret = piano.GetParameterDisplay(paramIndex8) + piano.GetParameterLabel(paramIndex8);
                polyText.setText(ret);
                break;
            case R.id.FineTune:
                ret = piano.GetParameterDisplay(paramIndex9) + piano.GetParameterLabel(paramIndex9);
                fineTuneText.setText(ret);
                break;
            case R.id.RandTune:
                ret = piano.GetParameterDisplay(paramIndex10) + piano.GetParameterLabel(paramIndex10);
                randTuneText.setText(ret);
                break;
            case R.id.OverDrive:
                ret = piano.GetParameterDisplay(paramIndex11) + piano.GetParameterLabel(paramIndex11);
                overDriveText.setText(ret);
                break;

        }
        // Null here means v matched none of the twelve knob ids.
        return ret;
    }

    /**
     * Returns the same label text as applyValueText for knob v but writes no text view, leaving
     * the string to the caller. The scroll lock is set before the switch on every call, so even an
     * unknown id, which returns null, still locks or unlocks scrolling.
     */
    @Override
    public String lockAndGetValueText(View v, boolean isAdjusting, boolean isLeftSide)
    {
        // Keep the scroll view from scrolling while a knob is being turned
        scrollView.setLocked((isAdjusting));

        // Uses the same index mapping as applyValueText; keep both switches in step.
        String ret = null;
        switch (v.getId())
        {
            case R.id.Decay:
                ret = piano.GetParameterDisplay(paramIndex0) + piano.GetParameterLabel(paramIndex0);
                break;
            case R.id.Release:
                ret = piano.GetParameterDisplay(paramIndex1) + piano.GetParameterLabel(paramIndex1);
                break;
            case R.id.Hardness:
                ret = piano.GetParameterDisplay(paramIndex2) + piano.GetParameterLabel(paramIndex2);
                break;
            case R.id.TrebleBoost:
                ret = piano.GetParameterDisplay(paramIndex3) + piano.GetParameterLabel(paramIndex3);
                break;
            case R.id.Mod:
                ret = piano.GetParameterDisplay(paramIndex4) + piano.GetParameterLabel(paramIndex4);
                break;
            case R.id.LFORate:
                ret = piano.GetParameterDisplay(paramIndex5) + piano.GetParameterLabel(paramIndex5);
                break;
            case R.id.VelSense:
                ret = piano.GetParameterDisplay(paramIndex6) + piano.GetParameterLabel(paramIndex6);
                break;
            case R.id.StereoWidth:
                ret = piano.GetParameterDisplay(paramIndex7) + piano.GetParameterLabel(paramIndex7);
                break;
            case R.id.Poly:
                ret = piano.GetParameterDisplay(paramIndex8) + piano.GetParameterLabel(paramIndex8);
                break;
            case R.id.FineTune:
                ret = piano.GetParameterDisplay(paramIndex9) + piano.GetParameterLabel(paramIndex9);
                break;
            case R.id.RandTune:
                ret = piano.GetParameterDisplay(paramIndex10) + piano.GetParameterLabel(paramIndex10);
                break;
            case R.id.OverDrive:
                ret = piano.GetParameterDisplay(paramIndex11) + piano.GetParameterLabel(paramIndex11);
                break;

        }
        return ret;
    }

    /**
     * Updates the label for knob v from the OblaDex object and returns nothing, unlike
     * applyValueText. As in the other switches, an id outside the twelve cases is ignored.
     */
    @Override
    public void refreshValueText(View v, float x, int position)
    {
        switch (v.getId())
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
            case R.id.TrebleBoost:
                trebleBoostText.setText(piano.GetParameterDisplay(paramIndex3) + piano.GetParameterLabel(paramIndex3));
                break;
            case R.id.Mod:
                modText.setText(piano.GetParameterDisplay(paramIndex4) + piano.GetParameterLabel(paramIndex4));
                break;
            case R.id.LFORate:
                lfoRateText.setText(piano.GetParameterDisplay(paramIndex5) + piano.GetParameterLabel(paramIndex5));
                break;
            case R.id.VelSense:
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
            case R.id.OverDrive:
                overDriveText.setText(piano.GetParameterDisplay(paramIndex11) + piano.GetParameterLabel(paramIndex11));
                break;
        }
    }

    /**
     * Created with the fragment, before any view exists, and attached to presetsText in
     * onCreateView. Each tap builds a new presets dialog.
     */
    private OnClickListener onPresetsClicked = view ->
    {
        showPresetsDialog();
    };

    /**
     * The scroll lock changes only in lockAndGetValueText, not in this callback or in
     * onKnobReleased.
     */
    @Override
    public void onTouchUp(View v)
    {
    }
    @Override
    public void onKnobReleased()
    {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {
        // Inflated with attachToRoot set to false, because the fragment manager adds the returned
        // view to the container itself.
        View view = inflater.inflate(R.layout.obladex_frag_layout, container, false);

        // The ids looked up here must exist in obladex_frag_layout. The knob ids are also the ids
        // that the switch statements above compare against.
        ImageView infoIcon = view.findViewById(R.id.InfoButton);
        infoIcon.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The listener may not be set yet or may have been cleared in onDetach, so clicks
                // are ignored until setListener is called.
                if(listener != null)
                {
                    listener.onInfoClicked();
                }
            }
        });

        ImageView backButton = view.findViewById(R.id.Close);
        backButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Closing goes through the activity's back handling instead of removing the
                // fragment directly, so it acts just as a back press would.
                getActivity().onBackPressed();
            }
        });

        // lockAndGetValueText dereferences this field on every knob callback.
        scrollView = view.findViewById(R.id.ScrollView);

        ImageView showLiveKeys = view.findViewById(R.id.ShowLiveKeys);
        showLiveKeys.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(listener != null)
                {
                    listener.onShowLiveKeys();
                }
            }
        });

        // Tapping the preset name opens the presets dialog.
        presetsText = view.findViewById(R.id.Presets);

        // These fields pair with the knobs below only by name. The switch statements choose the
        // text view by knob id, so a new knob also needs a case in each switch as well as fields
        // here.
        decayText = view.findViewById(R.id.DecayText);
        releaseText = view.findViewById(R.id.ReleaseText);
        hardnessText = view.findViewById(R.id.HardnessText);
        trebleBoostText = view.findViewById(R.id.TrebleBoostText);
        modText = view.findViewById(R.id.ModText);
        lfoRateText = view.findViewById(R.id.LFORateText);
        velSenseText = view.findViewById(R.id.VelSenseText);
        stereoWidthText = view.findViewById(R.id.StereoWidthText);
        polyText = view.findViewById(R.id.PolyText);
        fineTuneText = view.findViewById(R.id.FineTuneText);
        randTuneText = view.findViewById(R.id.RandTuneText);
        overDriveText = view.findViewById(R.id.OverDriveText);

        decayKnob = view.findViewById(R.id.Decay);
        releaseKnob = view.findViewById(R.id.Release);
        hardnessKnob = view.findViewById(R.id.Hardness);
        trebleBoostKnob = view.findViewById(R.id.TrebleBoost);
        modKnob = view.findViewById(R.id.Mod);
        lfoRateKnob = view.findViewById(R.id.LFORate);
        velSenseKnob = view.findViewById(R.id.VelSense);
        stereoWidthKnob = view.findViewById(R.id.StereoWidth);
        polyKnob = view.findViewById(R.id.Poly);
        fineTuneKnob = view.findViewById(R.id.FineTune);
        randTuneKnob = view.findViewById(R.id.RandTune);
        overDriveKnob = view.findViewById(R.id.OverDrive);

        // All twelve knobs report to this one object, so each callback must tell them apart by
        // v.getId(). A knob registered here but missing from the switches would get null from
        // applyValueText and lockAndGetValueText.
        decayKnob.setOnBaseControlListener(this);
        releaseKnob.setOnBaseControlListener(this);
        hardnessKnob.setOnBaseControlListener(this);
        trebleBoostKnob.setOnBaseControlListener(this);
        modKnob.setOnBaseControlListener(this);
        lfoRateKnob.setOnBaseControlListener(this);
        velSenseKnob.setOnBaseControlListener(this);
        stereoWidthKnob.setOnBaseControlListener(this);
        polyKnob.setOnBaseControlListener(this);
        fineTuneKnob.setOnBaseControlListener(this);
        randTuneKnob.setOnBaseControlListener(this);
        overDriveKnob.setOnBaseControlListener(this);

        // Registered after every view has been looked up. The dialog it opens also needs bindPiano
        // to have run.
        presetsText.setOnClickListener(onPresetsClicked);

        return view;
    }

    /**
     * The listener is told first, then dropped. This means no later click or resume can reach a
     * listener from before detach, and another setListener is needed after reattaching.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        if(listener != null)
        {
            // The host hears of the detach only after the fragment's own detach handling has run.
            listener.onDetachFragment();
        }
        listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * Replaces any earlier listener. Passing null stops all host callbacks, because every call
     * site checks for null.
     */
    public void setListener(Listener listener)
    {
        this.listener = listener;
    }

    /**
     * Needs piano to be bound, because the dialog is built from its track.
     */
    private void showPresetsDialog()
    {
        // A new dialog is built on each call, from the current activity and the bound track.
        PresetsDialogInstr dialog = new PresetsDialogInstr(getActivity(), piano.GetTrack());
        // Cancel leaves the preset label and the knobs as they were.
        dialog.show(new PresetsDialogInstr.PresetSelectionListener()
        {
            @Override
            public void onCancel()
            {
            }

            @Override
            public void onPresetSelected(Preset preset)
            {
                presetsText.setText(preset.getName());
                // The preset name is set first. refreshKnobs then redraws all twelve knobs,
                // because a preset can change any parameter.
                refreshKnobs();
                ((ApplicationClass) getContext().getApplicationContext()).getActionNotifier().showMessage(getContext(), true, getContext().getString(R.string.preset), true, false);
            }
        });
    }

    /**
     * Notifies the listener on every resume, including the first one after creation.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Because of the null check, a resume that comes before setListener, or after onDetach has
        // cleared the listener, sends nothing.
        if(listener != null)
        {
            listener.onResumeFragment();
        }
    }
}
