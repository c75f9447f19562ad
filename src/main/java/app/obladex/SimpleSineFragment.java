/*
 * Shows a simple sine instrument's stereo-detune switch and a slider bound to its detune-amount
 * parameter, with the slider value shown as a whole percentage. onCreateView finds the views and
 * wires the button and slider to this fragment. bindSimpleSine must follow to attach the slider to
 * the instrument's track and set the starting button state and text. Lifecycle, info and live-keys
 * events go to an optional SimpleSineListener.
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
import com.pellabex.customui.SingleSlider;
import com.pellabex.customui.buttons.OnOffButton;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.SimpleSine;

public class SimpleSineFragment extends Fragment implements View.OnClickListener, BaseControlView.OnBaseControlListener
{
    /**
     * Set by bindSimpleSine; the on/off button's click handler uses it, so a click before binding
     * would throw.
     */
    SimpleSine simpleSine;
    private SimpleSineListener listener;
    TextView titleText, onOffText, volumeTitleText, volumeValueText;
    OnOffButton onOffButton;
    SingleSlider volumeSlider;
    private ImageView infoButton;

    public interface SimpleSineListener
    {
        void detach();
        void resume();
        void showInfo();
        void showLiveKeys();
    }

    public static SimpleSineFragment newInstance()
    {
        SimpleSineFragment fragment = new SimpleSineFragment();

        Bundle b = new Bundle();
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    /**
     * The percentage is fVal times 100 truncated toward zero, e.g. 0.456 shows "45"; intVal is
     * ignored.
     */
    @Override
    public void onValueUpdated(final View buttonView, float fVal, int intVal)
    {
        volumeValueText.setText(Integer.toString((int)(fVal*100)));
    }

    @Override
    public String onValueChanged(View view, float fVal)
    {
        // Same conversion as onValueUpdated, and the text is also returned to the slider.
        String s = Integer.toString((int)(fVal*100));
        volumeValueText.setText(s);
        return s;
    }

    @Override
    public int getDisplayMode()
    {
        return 0;
    }

    @Override
    public void onControlClick(View view) {}

    @Override
    public String onTouchStateChanged(View view, boolean touchDown, boolean send)
    {
        // The cast means only BaseControlView instances may report here. The text comes from the
        // control's current AutoFloat value, not from a stored field.
        BaseControlView bcv = (BaseControlView)view;

        return Integer.toString((int)(bcv.getAutoFloat().getValue()*100));
    }

    @Override
    public void onControlFinished() {}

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

        // Cleared after the detach notification, so later taps reach no host.
        listener = null;
    }

    public void setListener(SimpleSineListener listener)
    {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.simplesine_frag_layout, container, false);

        // Set the info button listener.
        infoButton = view.findViewById(R.id.InfoButton);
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
                getActivity().onBackPressed();
            }
        });

        // Set the show live keys frag button listener.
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

        titleText = view.findViewById(R.id.tvSimpleSineTitle);
        onOffText = view.findViewById(R.id.tvSimpleSineSDOnOff);
        volumeTitleText = view.findViewById(R.id.tvSimpleSineSDVolTitle);
        volumeValueText = view.findViewById(R.id.tvSimpleSineSDVolVal);
        onOffButton = view.findViewById(R.id.SimpleSineSDOnOff);
        volumeSlider = view.findViewById(R.id.SimpleSineSdVolume);

        // The slider's overlay is turned off; its value appears in the separate value text
        // instead.
        volumeSlider.setShowOverlay(false);
        onOffButton.setOnClickListener(this);
        volumeSlider.setOnBaseControlListener(this);

        return view;
    }

    /**
     * Toggles stereo detune by reading the current state and writing its inverse. The button is
     * then set from a fresh read, so it shows what the instrument reports.
     */
    @Override
    public void onClick(View v)
    {
        simpleSine.SetStereoDetune(!simpleSine.GetStereoDetune());
        onOffButton.setState(simpleSine.GetStereoDetune());
    }

    /**
     * Must follow onCreateView, since it uses the button, slider and value text. The slider is
     * attached to the detune-amount parameter on the instrument's track. Its text is set from the
     * slider's value after attaching, e.g. 0.25 shows "25".
     */
    public void bindSimpleSine(SimpleSine simpleSine)
    {
        this.simpleSine = simpleSine;
        onOffButton.setState(simpleSine.GetStereoDetune());
        volumeSlider.attachControl(this.simpleSine.GetTrack(), NativeAudioEngineConstants.C_NAME_INSTR_SIMPLE_SINE_DETUNE_AMT);
        volumeValueText.setText(Integer.toString((int)(volumeSlider.getAutoFloat().getValue()*100)));
    }
}
