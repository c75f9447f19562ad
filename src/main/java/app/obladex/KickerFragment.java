/*
 * Shows seven knobs for the Kicker native instrument, with a text label beside each knob that
 * shows its value in units. Travel, click and overdrive show as percent, travel length and decay
 * as milliseconds, gain in dB, and the note as text from the engine. The host must call bindKicker
 * after onCreateView has run, because bindKicker uses the knob and label fields that onCreateView
 * looks up. getValueText, getAutoValueText and onValueChanged all map a knob's view id to its
 * label with the same formulas. The info, keys, presets and lifecycle events reach the host
 * through a KickerListener set by setListener and cleared on detach.
 */
package app.obladex;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.dialogs.PresetsDialogInstr;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Kicker;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;

import app.model.Preset;

public class KickerFragment extends Fragment implements BaseControlView.OnBaseControlListener {

    /**
     * Null until bindKicker runs. The Note label and the presets dialog both dereference it.
     */
    private Kicker kicker;
    private ImageView infoButton;
    private TextView  presetsText, travelText, travelLenText, noteText, decayText, clickText, overdriveText, gainText;
    private SingleKnob2 travelKnob, travelLenKnob, noteKnob, decayKnob, clickKnob, gainKnob, overdriveKnob;

    /**
     * May be null, so every call through it is guarded.
     */
    private KickerListener       listener;

    public interface KickerListener {
        public void onDetached();
        public void onResumed();
        public void onInfo();
        public void onShowKeys();
   }

    /**
     * The Bundle is empty, and no argument is read back from it anywhere in this class.
     */
    public static KickerFragment newInstance() {
        final KickerFragment fragment = new KickerFragment();
        final Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    // Re-reads the knob positions after a preset has been applied
    private void resetKnobs()
    {
        travelKnob.refresh();
        travelLenKnob.refresh();
        noteKnob.refresh();
        decayKnob.refresh();
        clickKnob.refresh();
        overdriveKnob.refresh();
        gainKnob.refresh();
    }

    /**
     * Attaches each knob to a named control on the kicker's track, then fills every label from the
     * knob's current value so the labels are correct before any touch.
     */
    public void bindKicker(Kicker _kicker)
    {
        kicker = _kicker;

        travelKnob.attachControl(kicker.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_KICKER_TRAVEL);
        travelLenKnob.attachControl(kicker.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_KICKER_TRAVEL_RATE);
        noteKnob.attachControl(kicker.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_KICKER_NOTE);
        decayKnob.attachControl(kicker.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_KICKER_DECAY);
        clickKnob.attachControl(kicker.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_KICKER_CLICK);
        overdriveKnob.attachControl(kicker.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_KICKER_OVERDRIVE);
        gainKnob.attachControl(kicker.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_KICKER_GAIN);

        // The int cast truncates toward zero. For example, a value of 0.257 gives 25.7, which
        // shows as "25 %", and 0.999 shows as "99 %".
        travelText.setText(Integer.toString((int)(travelKnob.getValue() * 100.0f)) + " %");
        // Milliseconds are the normalized value times the engine maximum, truncated. A value of
        // 0.5 shows half of MAX_TRAVEL_MS, rounded down.
        travelLenText.setText(Integer.toString((int)(travelLenKnob.getValue() * NativeAudioEngineConstants.MAX_TRAVEL_MS)) + " ms");
        // The note label comes from the engine rather than the knob value, so it shows the
        // engine's own name for the note.
        noteText.setText(kicker.GetNote());
        decayText.setText(Integer.toString((int)(decayKnob.getValue() * NativeAudioEngineConstants.MAX_DECAY_MS)) + " ms");
        clickText.setText(Integer.toString((int)(clickKnob.getValue() * 100.0f)) + " %");
        overdriveText.setText(Integer.toString((int)(overdriveKnob.getValue() * 100.0f)) + " %");
        // Gain uses the knob's scaled value rather than the 0 to 1 value. String.format uses the
        // default locale, so the decimal separator can be a comma.
        gainText.setText(String.format("%.2f", gainKnob.getScaledValue()) + " dB");
    }

    /**
     * Returns 0 for every knob. What that mode means is decided by BaseControlView.
     */
    @Override
    public int getKnobMode() {
        return 0;
    }

    /**
     * Writes the computed text into the matching label and also returns it. An unknown view id
     * leaves every label unchanged and returns null.
     */
    @Override
    public String getValueText(View view, float progress)
    {
        String text = null;

        switch(view.getId())
        {
            case R.id.Click:
                text = Integer.toString((int)(progress * 100.0f)) + " %";
                clickText.setText(text);
                break;
            case R.id.Decay:
                text = Integer.toString((int)(progress * NativeAudioEngineConstants.MAX_DECAY_MS)) + " ms";
                decayText.setText(text);
                break;
            // Gain ignores progress and reads the scaled value from gainKnob directly.
            case R.id.Gain:
                text = String.format("%.2f", gainKnob.getScaledValue()) + " dB";
                gainText.setText(text);
                break;
            // Note ignores progress and asks the engine for the current note name.
            case R.id.Note:
                String pop = kicker.GetNote();
                text = pop;
                noteText.setText(text);
                break;
            case R.id.Overdrive:
                text = Integer.toString((int)(progress * 100.0f)) + " %";
                overdriveText.setText(text);
                break;
            case R.id.Travel:
                text = Integer.toString((int)(progress * 100.0f)) + " %";
                travelText.setText(text);
                break;
            case R.id.TravelLen:
                text = Integer.toString((int)(progress * NativeAudioEngineConstants.MAX_TRAVEL_MS)) + " ms";
                travelLenText.setText(text);
                break;
        }

        return text;
    }

    /**
     * Uses the same id-to-label mapping as getValueText, but reads progress from the knob's
     * automation value instead of a passed-in value. The view must be a BaseControlView, or the
     * cast throws.
     */
    @Override
    public String getAutoValueText(View view, boolean outsideTouch, boolean reTouch)
    {
        BaseControlView knob = (BaseControlView) view;
        float progress = knob.getAutoFloat().getValue();

        String text = null;

        switch(view.getId())
        {
            case R.id.Click:
                text = Integer.toString((int)(progress * 100.0f)) + " %";
                clickText.setText(text);
                break;
            case R.id.Decay:
                text = Integer.toString((int)(progress * NativeAudioEngineConstants.MAX_DECAY_MS)) + " ms";
                decayText.setText(text);
                break;
            case R.id.Gain:
                text = String.format("%.2f", gainKnob.getScaledValue()) + " dB";
                gainText.setText(text);
                break;
            case R.id.Note:
                String pop = kicker.GetNote();
                text = pop;
                noteText.setText(text);
                break;
            case R.id.Overdrive:
                text = Integer.toString((int)(progress * 100.0f)) + " %";
                overdriveText.setText(text);
                break;
            case R.id.Travel:
                text = Integer.toString((int)(progress * 100.0f)) + " %";
                travelText.setText(text);
                break;
            case R.id.TravelLen:
                text = Integer.toString((int)(progress * NativeAudioEngineConstants.MAX_TRAVEL_MS)) + " ms";
                travelLenText.setText(text);
                break;
        }
        return text;
    }

    /**
     * Only refreshes the label for the changed knob; controlId does not affect which label is
     * chosen.
     */
    @Override
    public void onValueChanged(View view, float value, int controlId)
    {
        switch(view.getId())
        {
            case R.id.Click:
                clickText.setText(Integer.toString((int)(value * 100.0f)) + " %");
                break;
            case R.id.Decay:
                decayText.setText(Integer.toString((int)(value * NativeAudioEngineConstants.MAX_DECAY_MS)) + " ms");
                break;
            case R.id.Gain:
                gainText.setText(String.format("%.2f", gainKnob.getScaledValue()) + " dB");
                break;
            case R.id.Note:
                noteText.setText(kicker.GetNote());
                break;
            case R.id.Overdrive:
                overdriveText.setText(Integer.toString((int)(value * 100.0f)) + " %");
                break;
            case R.id.Travel:
                travelText.setText(Integer.toString((int)(value * 100.0f)) + " %");
                break;
            case R.id.TravelLen:
                travelLenText.setText(Integer.toString((int)(value * NativeAudioEngineConstants.MAX_TRAVEL_MS)) + " ms");
                break;
        }
    }

    /**
     * Touch and release need no action here, because the value callbacks already keep the labels
     * current.
     */
    @Override
    public void onKnobTouched(View view) {
    }

    @Override
    public void onKnobReleased() {
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public KickerFragment() {
    }

    /**
     * Inflates the layout, wires the three image buttons and the presets label, and registers this
     * fragment as listener on all seven knobs. The knobs are not tied to engine controls until
     * bindKicker runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.kicker_frag_layout, container, false);

        infoButton = rootView.findViewById(R.id.InfoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onInfo();
                }
            }
        });

        ImageView close = rootView.findViewById(R.id.Close);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Close behaves exactly like the back button of the host activity.
                getActivity().onBackPressed();
            }
        });

        ImageView showKeys = rootView.findViewById(R.id.ShowLiveKeys);
        showKeys.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (null != listener) {
                    listener.onShowKeys();
                }
            }
        });

        travelKnob = rootView.findViewById(R.id.Travel);
        travelLenKnob = rootView.findViewById(R.id.TravelLen);
        noteKnob = rootView.findViewById(R.id.Note);
        decayKnob = rootView.findViewById(R.id.Decay);
        clickKnob = rootView.findViewById(R.id.Click);
        overdriveKnob = rootView.findViewById(R.id.Overdrive);
        gainKnob = rootView.findViewById(R.id.Gain);

        presetsText = rootView.findViewById(R.id.Presets);
        travelText = rootView.findViewById(R.id.TravelText);
        travelLenText = rootView.findViewById(R.id.TravelLenText);
        noteText = rootView.findViewById(R.id.NoteText);
        decayText = rootView.findViewById(R.id.DecayText);
        clickText = rootView.findViewById(R.id.ClickText);
        overdriveText = rootView.findViewById(R.id.OverdriveText);
        gainText = rootView.findViewById(R.id.GainText);

        travelKnob.setOnBaseControlListener(this);
        travelLenKnob.setOnBaseControlListener(this);
        noteKnob.setOnBaseControlListener(this);
        decayKnob.setOnBaseControlListener(this);
        clickKnob.setOnBaseControlListener(this);
        overdriveKnob.setOnBaseControlListener(this);
        gainKnob.setOnBaseControlListener(this);

        presetsText.setOnClickListener
                (
                    new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v) {
                            // The dialog is built against the kicker's track, so it needs
                            // bindKicker to have run.
                            PresetsDialogInstr presetsDialog = new PresetsDialogInstr(getActivity(), kicker.GetTrack());

                            presetsDialog.setPresetSelectionListener(new PresetsDialogInstr.PresetSelectionListener() {
                                @Override
                                public void onPresetSelected(Preset preset) {
                                    // A preset changes the engine values under the knobs, so the
                                    // knobs are refreshed, and the change is then autosaved
                                    // through the group handler.
                                    presetsText.setText(preset.getName());
                                    resetKnobs();

                                    ApplicationClass app = (ApplicationClass) getContext().getApplicationContext();
                                    app.getGroupHandler().autoSave(getContext(), true, getContext().getString(R.string.preset), true, false);
                                }

                                @Override
                                public void onDismiss() {
                                }
                            });
                        }
                    }
                );

        return rootView;
    }

    /**
     * No extra work here; the listener arrives through setListener rather than from the activity.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Notifies the listener first, then drops the reference so no later callback reaches a host
     * that has gone.
     */
    @Override
    public void onDetach()
    {
        super.onDetach();
        if (null != listener) {
            listener.onDetached();
        }
        listener = null;
    }

    /**
     * Notifies the listener on every resume, not only the first.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if (null != listener) {
            listener.onResumed();
        }
    }

    public void setListener(KickerListener listener) {
        this.listener = listener;
    }
}
