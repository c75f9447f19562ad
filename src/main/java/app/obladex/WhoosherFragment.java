/*
 * Shows and edits one Whoosher instrument through three mutually exclusive type buttons, three
 * ramp icons and a rate slider. The fragment never fetches its instrument: onResume asks the
 * listener, and in SynthEditorHandler that listener responds by calling setWhoosher, which needs
 * the views from onCreateView because it touches the slider and labels. Each selector click resets
 * every selector view, writes the new type or ramp to the Whoosher, and then repaints both groups
 * from the values the Whoosher reports. Info, live-keys and detach events go out through
 * WhoosherListener, which is dropped on detach.
 */
package app.obladex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.SingleSlider;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.Whoosher;

/**
 * Handles clicks for the six selector views and value events for the rate slider itself, so the
 * same instance is registered on all of them in onCreateView.
 */
public class WhoosherFragment extends Fragment implements View.OnClickListener, BaseControlView.OnBaseControlListener {
    public interface WhoosherListener
    {
        void onShowLiveKeys();
        void onInfoClicked();
        void onResumed();
        void onDetached();
    }

    /**
     * Set by the owning handler; cleared in onDetach so no callbacks go out after the fragment is
     * gone.
     */
    private WhoosherListener listener;

    /**
     * Null until setWhoosher runs; the click and refresh paths read it, so the selectors must not
     * be used before binding.
     */
    Whoosher whoosher;
    TextView titleView, normalLabel, jetLabel, suspenseLabel, rateTitleView, rateValueView;
    OnOffButton jetButton, normalButton, suspenseButton;
    private ImageView infoButton;
    ImageView rampDownIcon, rampUpIcon, rampUpDownIcon;
    SingleSlider rateSlider;

    public WhoosherFragment() {}

    /**
     * The arguments bundle is empty; nothing is passed in, and the instrument arrives later
     * through setWhoosher.
     */
    public static WhoosherFragment newInstance() {
        WhoosherFragment fragment = new WhoosherFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Paints the selection from the engine's values rather than from the last click. A ramp or
     * type value outside 0 to 2 matches no case, so that group stays fully unselected after the
     * reset.
     */
    private void refreshRampAndTypeState()
    {
        // Resetting first leaves only one icon and one button highlighted; without it the earlier
        // selection would stay lit next to the new one.
        resetRampAndTypeViews();
        // Ramp type: 0 = up, 1 = down, 2 = up and down
        switch (whoosher.GetRampType())
        {
            case 1:
                rampDownIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ramp_down_icon_sel));
                break;
            case 0:
                rampUpIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ramp_up_icon_sel));
                break;
            case 2:
                rampUpDownIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ramp_up_down_icon_sel));
                break;
        }

        // Whoosher type: 0 = normal, 1 = jet, 2 = suspense
        switch(whoosher.GetWhoosherType())
        {
            case 0:
                normalButton.setState(true);
                break;
            case 1:
                jetButton.setState(true);
                break;
            case 2:
                suspenseButton.setState(true);
                break;
        }
    }

    private void resetRampAndTypeViews()
    {
        // Set background to unselected
        rampDownIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ramp_down_icon));
        rampUpIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ramp_up_icon));
        rampUpDownIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ramp_up_down_icon));

        normalButton.setState(false);
        jetButton.setState(false);
        suspenseButton.setState(false);
    }

    /**
     * Besides returning the text, this writes it into the rate label. The text is the slider's rate
     * value, as in getAutoValueText; with the default locale, 0.5 shows as "0.50" or "0,50".
     */
    @Override
    public String getValueText(View view, float val) {
        String valText = getAutoValueText(view, false, false);
        rateValueView.setText(valText);
        return valText;
    }

    /**
     * Ignores lowerBound and reportValue; the text is the slider's auto-float value formatted with
     * the default locale.
     */
    @Override
    public String getAutoValueText(View view,
                                   boolean lowerBound,
                                   boolean reportValue) {
        BaseControlView sSlider = (BaseControlView)view;

        // The cast means any view passed here must be a BaseControlView.
        return String.format("%.2f", sSlider.getAutoFloat().getValue());
    }

    @Override
    public int getValueMode() {
        return 0;
    }

    @Override
    public void onKnobReleased() {

    }

    @Override
    public void onValueTouched(View view) {

    }

    @Override
    public void onValueChanged(View view, float percent, int currentTick) {
        // Shows the slider's rate value to two decimals; for example, 1.5 becomes "1.50".
        rateValueView.setText(String.format("%.2f", ((BaseControlView)view).getAutoFloat().getValue()));
    }

    /**
     * A type click lights its button at once; a ramp click lights no icon itself and relies on the
     * refresh below to highlight it.
     */
    @Override
    public void onClick(View view) {
        resetRampAndTypeViews();
        switch (view.getId())
        {
            case R.id.WhooshNormal:
                whoosher.SetWhoosherType(0);
                normalButton.setState(true);
                break;
            case R.id.WhooshJet:
                whoosher.SetWhoosherType(1);
                jetButton.setState(true);
                break;
            case R.id.WhooshSuspense:
                whoosher.SetWhoosherType(2);
                suspenseButton.setState(true);
                break;

            // Ramp
            case R.id.WhooshRampUp:
                // Ramp codes 0, 1 and 2 match the up, down and up-and-down icons that
                // refreshRampAndTypeState highlights.
                whoosher.SetRampType(0);
                break;
            case R.id.WhooshRampDown:
                whoosher.SetRampType(1);
                break;
            case R.id.WhooshRampUpDown:
                whoosher.SetRampType(2);
                break;
        }

        // Needed even after a type click, because the reset above also cleared the other group;
        // for example, after tapping WhooshRampDown the down icon turns selected and the current
        // type button comes back on.
        refreshRampAndTypeState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to its
        // container.
        View editorView = inflater.inflate(R.layout.whoosher_frag_layout, container, false);

        infoButton = editorView.findViewById(R.id.InfoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onInfoClicked();
            }
        });

        editorView.findViewById(R.id.ShowLiveKeys).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null)
                    listener.onShowLiveKeys();
            }
        });

        editorView.findViewById(R.id.Close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close goes through the activity's back handling instead of removing the fragment
                // here.
                getActivity().onBackPressed();
            }
        });

        titleView = editorView.findViewById(R.id.tvWhoosherTitle);
        normalLabel = editorView.findViewById(R.id.tvWhooshNormalOnOff);
        jetLabel = editorView.findViewById(R.id.tvWhooshJetOnOff);
        suspenseLabel = editorView.findViewById(R.id.tvWhooshSuspenseOnOff);
        rateTitleView = editorView.findViewById(R.id.tvWhooshRateSliderTitle);
        rateValueView = editorView.findViewById(R.id.tvWhooshRateSliderVal);

        normalButton = editorView.findViewById(R.id.WhooshNormal);
        jetButton = editorView.findViewById(R.id.WhooshJet);
        suspenseButton = editorView.findViewById(R.id.WhooshSuspense);
        rampUpIcon = editorView.findViewById(R.id.WhooshRampUp);
        rampUpDownIcon = editorView.findViewById(R.id.WhooshRampUpDown);
        rampDownIcon = editorView.findViewById(R.id.WhooshRampDown);

        rateSlider = editorView.findViewById(R.id.WhooshRateSlider);

        normalButton.setOnClickListener(this);
        jetButton.setOnClickListener(this);
        suspenseButton.setOnClickListener(this);
        rampUpIcon.setOnClickListener(this);
        rampUpDownIcon.setOnClickListener(this);
        rampDownIcon.setOnClickListener(this);
        // Value events from the slider come back to this fragment, whose onValueChanged and
        // getValueText keep rateValueView current.
        rateSlider.setOnBaseControlListener(this);
        rateSlider.setShowOverlay(false);

        return editorView;
    }

    /**
     * Reports the detach before clearing the listener, so the handler hears the close and then no
     * further events.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if(listener != null)
        {
            listener.onDetached();
        }

        listener = null;
    }

    /**
     * Binding is triggered from here; with no listener at resume time the editor stays unbound
     * until the next resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(listener != null)
        {
            listener.onResumed();
        }
    }

    /**
     * Must run after onCreateView, since it uses rateSlider and rateValueView; SynthEditorHandler
     * calls it from the resume callback, which comes after view creation.
     */
    public void setWhoosher(Whoosher whoosher) {
        this.whoosher = whoosher;
        // Links the slider to the Whoosher's track and its rate control, so the slider's
        // auto-float then reads that control's value.
        rateSlider.attachControl(whoosher.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_WHOOSHER_RATE);
        // Shown to two decimals; for example, a rate of 2 shows as "2.00".
        String value = String.format("%.2f", rateSlider.getAutoFloat().getValue());
        rateValueView.setText(value);
        refreshRampAndTypeState();
    }

    public void setListener(WhoosherListener listener) {
        this.listener = listener;
    }
}
