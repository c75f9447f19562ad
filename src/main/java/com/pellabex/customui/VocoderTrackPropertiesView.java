/*
 * Builds a track-properties panel for vocoder, talk box and pitch corrector instruments, and binds
 * its knobs and buttons to named controls on a native track. setLoopTrack must be called after
 * construction. It stores the track, shows the missing and muted labels, and picks one of two
 * panels from the instrument code. It then runs one setup routine that looks up that panel's
 * views, sets the font, registers this object as click and knob listener, and attaches knobs to
 * native controls. After that, the knob callbacks dispatch on view id to update methods that turn
 * each knob's value into label text. Clicks go to the TrackPropsInterface listener, open a rename,
 * key or track-attach dialog, or change native state directly through the swap knob and the
 * exact-notes flag.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellabex.customui.buttons.InfoButton;
import com.pellabex.dialogs.KeySelectDialog;
import dialogs.RenameDialog;
import com.pellabex.dialogs.AttachTrackStackDialog;
import com.pellabex.grouploop.ActionNotifier;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.BaseVocoder;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.nativeaudio.PitchCorrector;
import com.pellabex.lib.audio.nativeaudio.PitchCorrector2;
import com.pellabex.lib.audio.nativeaudio.TalkBox;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.TrackPropsInterface;

/**
 * This view is its own click listener and knob listener for every control it wires, so each
 * callback has to tell views apart by resource id alone.
 */
public class VocoderTrackPropertiesView extends TrackPropertiesView implements View.OnClickListener, BaseControlView.OnBaseControlListener
{
    private ApplicationClass app;
    /**
     * Set by setLoopTrack. Every setup routine, knob attachment and click handler that touches
     * native state reads it, so none of them can run before that call.
     */
    TrackNative track;
    /**
     * Null until setListener is called. Every call through it is guarded by a null check, so a
     * missing listener just swallows the click.
     */
    TrackPropsInterface listener;
    /**
     * Taken from the application in initViews. It shows the message after each swap toggle.
     */
    ActionNotifier dialogHelper;
    private final String logTag = "VocoderTrackPropsView";
    private InstrIconView instrIcon;
    private ImageView closeButton;
    TextView sampleNameView;

    //----------------------//
    //Common Panel Elements
    //----------------------//
    private TextView mutedLabel;
    private TextView missingLabel;
    private ImageView mainButton;
    private ImageView playButton;
    private ImageView sideButton;
    private RelativeLayout vocoderPanel;
    private RelativeLayout pitchCorrectorPanel;
    /**
     * Set to true by setLoopTrack when the track reports itself missing, and never cleared here.
     * It makes the play button show a toast instead of calling the listener.
     */
    private boolean trackMissing;

    //----------------------//
    //Vocoder Panel
    //----------------------//
    private TextView vocoderHeader;
    private TextView swapLabelA;
    TextView modulatorName;
    InstrIconView modulatorIcon;
    private ImageView modulatorButton;
    private TextView carrierHeader;
    private TextView swapLabelB;
    TextView carrierName;
    InstrIconView carrierIcon;
    private ImageView carrierButton;
    /**
     * Not looked up from the layout: each vocoder or talk box setup creates a fresh SingleKnob in
     * code. A value above 0.5 means modulator and carrier are swapped.
     */
    private SingleKnob swapKnob;
    private ImageView swapButton;
    private SingleKnob highThruKnob;
    private TextView highThruValue;
    private SingleKnob highBandKnob;
    private TextView highBandValue;
    private SingleKnob envKnob;
    private TextView envValue;
    private SingleKnob qKnob;
    private TextView qValue;
    private SingleKnob midFreqKnob;
    private TextView midFreqValue;
    private SingleKnob bandsKnob;
    private TextView bandsValue;
    private SingleKnob gainKnob;
    private TextView gainValue;

    //Support for Talkbox
    private SingleKnob wetKnob;
    private TextView wetValue;
    private SingleKnob dryKnob;
    private TextView dryValue;
    private SingleKnob qualityKnob;
    private TextView qualityValue;

    /**
     * Set to true only by setupTalkBox. The knob callbacks check it to decide whether the three
     * shared knob ids show vocoder formulas or talk box parameter text.
     */
    private boolean talkBoxMode = false;

    //----------------------//
    //Pitch Corrector Panel
    //----------------------//
    private TextView pitchHeader;
    TextView pitchModulatorName;
    InstrIconView pitchModulatorIcon;
    private ImageView pitchModulatorButton;
    private TextView pitchLabel;
    private TextView pitchSubHeader;
    TextView pitchCarrierName;
    InstrIconView pitchCarrierIcon;
    private ImageView pitchCarrierButton;
    private TextView pitchTextA;
    TextView keyNameView;
    private ImageView pitchKeyButton;
    private SingleKnob pitchQKnob;
    private TextView pitchQValue;
    private SingleKnob pitchWetLKnob;
    private TextView pitchWetLValue;
    private SingleKnob pitchWetRKnob;
    private TextView pitchWetRValue;
    /**
     * Used as a button: clicking it flips the base vocoder's exact-notes flag and changes its text
     * to match.
     */
    TextView exactNotesToggle;



    /**
     * Both constructors run the same initViews. Nothing that needs a track happens at construction
     * time.
     */
    public VocoderTrackPropertiesView(Context context) {
        super(context);
        initViews(context);
    }

    public VocoderTrackPropertiesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Wires only the controls common to every instrument. The instrument-specific panels are wired
     * later by setLoopTrack, because which panel applies depends on the track.
     */
    private void initViews(Context context)
    {
        // Inflates into this view itself, so the findViewById calls below search the inflated
        // children.
        inflate(context,R.layout.vocoder_track_properties_view, this);

        // The application context is cast to ApplicationClass. It supplies the action notifier
        // here and the group handler for the attach dialogs.
        app = (ApplicationClass)getContext().getApplicationContext();
        dialogHelper = app.getActionNotifier();
        Typeface juraFont = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");

        // The sample name is clickable and opens the rename dialog through onClick.
        sampleNameView = findViewById(R.id.sample_name_view);

        instrIcon = findViewById(R.id.instrIcon);
        missingLabel = findViewById(R.id.missing_label);

        //Common Panel Buttons
        mainButton = findViewById(R.id.button_main_a);
        playButton = findViewById(R.id.button_play);
        sideButton = findViewById(R.id.button_side);
        closeButton = findViewById(R.id.close_button);

        //Common Panels
        mutedLabel = findViewById(R.id.muted_label);
        vocoderPanel = findViewById(R.id.vocoder_panel);
        pitchCorrectorPanel = findViewById(R.id.pitch_corrector_panel);

        sampleNameView.setTypeface(juraFont);

        missingLabel.setTypeface(juraFont);
        mutedLabel.setTypeface(juraFont);

        sampleNameView.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        mainButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        sideButton.setOnClickListener(this);

        InfoButton infoButton = findViewById(R.id.info_button);
        // The info button gets its own listener object rather than this view, so its clicks never
        // reach onClick.
        infoButton.setOnClickListener(new VocoderInfoClickListener(this));
    }


    /**
     * Until this runs, track is null and no knob is attached. The missing and muted labels are
     * only ever made visible here, never hidden. Calling it again with another track therefore
     * keeps any label already shown.
     */
    @Override
    public void setLoopTrack(TrackNative trackNative)
    {
        track = trackNative;
        if(track.getIsMissing())
        {
            missingLabel.setVisibility(VISIBLE);
            trackMissing = true;
        }
        if(track.getIsMuted())
        {
            mutedLabel.setVisibility(VISIBLE);
        }
        sampleNameView.setText(track.GetSampleName());
        // Icon resource ids come from a typed array indexed by instrument type. The same lookup is
        // repeated for modulator and carrier tracks in each setup routine.
        TypedArray instrIcons = getResources().obtainTypedArray(R.array.instr_icon_array);
        // getResourceId returns the default -1 when the entry at that index is not a resource. The
        // instrument type is passed to setIcon along with the id either way.
        int iconResId = instrIcons.getResourceId(track.getInstrType(),-1);
        // The TypedArray is recycled as soon as the id is read, before the id is used.
        instrIcons.recycle();
        instrIcon.setIcon(iconResId,track.getInstrType());
        // INSTR_MDAVOCODER and INSTR_VOCODER share the same panel and setupVocoder. INSTR_TALKBOX
        // uses the same panel but relabels its knobs. The two pitch corrector codes share the
        // other panel and differ only by the flag passed in.
        if(track.getInstr_code() == NativeAudioEngineConstants.INSTR_MDAVOCODER)
        {
            vocoderPanel.setVisibility(VISIBLE);
            pitchCorrectorPanel.setVisibility(GONE);
            setupVocoder();
        }
        else if(track.getInstr_code() == NativeAudioEngineConstants.INSTR_TALKBOX)
        {
            vocoderPanel.setVisibility(VISIBLE);
            pitchCorrectorPanel.setVisibility(GONE);
            setupTalkBox();
        }
        else if(track.getInstr_code() == NativeAudioEngineConstants.INSTR_VOCODER)
        {
            vocoderPanel.setVisibility(VISIBLE);
            pitchCorrectorPanel.setVisibility(GONE);
            setupVocoder();
        }
        else if(track.getInstr_code() == NativeAudioEngineConstants.INSTR_PITCH_CORRECTOR)
        {
            vocoderPanel.setVisibility(GONE);
            pitchCorrectorPanel.setVisibility(VISIBLE);
            setupPitchCorrector(false);
        }
        else if(track.getInstr_code() == NativeAudioEngineConstants.INSTR_PITCH_CORRECTOR2)
        {
            vocoderPanel.setVisibility(GONE);
            pitchCorrectorPanel.setVisibility(VISIBLE);
            setupPitchCorrector(true);
        }
        else
        {
            // For any other code, only the vocoder panel is hidden; the pitch corrector panel
            // keeps its layout visibility, and no knob is attached.
            vocoderPanel.setVisibility(GONE);
        }
    }

    @Override
    public void closeProperties() {
        if(listener != null)
        {
            listener.onCloseClicked();
        }
    }

    /**
     * Wires the seven vocoder knobs and the modulator, carrier and swap buttons. It fills in
     * names, icons and value labels from the track's base vocoder. It reads track, so it must run
     * after setLoopTrack has stored it.
     */
    private void setupVocoder()
    {
        // The font is created again from assets on each setup call rather than reused from
        // initViews.
        Typeface juraFont = Typeface.createFromAsset(getContext().getAssets(), "jura_light.otf");
        TextView vocoderLabel = findViewById(R.id.vocoder_label);

        vocoderLabel.setTypeface(juraFont);
        vocoderLabel.setVisibility(VISIBLE);

        vocoderHeader = findViewById(R.id.text_vocoder_header);
        swapLabelA = findViewById(R.id.text_swap_a);
        modulatorName = findViewById(R.id.text_modulator_name);
        modulatorIcon = findViewById(R.id.modulator_icon);
        modulatorButton = findViewById(R.id.image_button_a);
        carrierHeader = findViewById(R.id.text_carrier_header);
        swapLabelB = findViewById(R.id.text_swap_b);
        carrierName = findViewById(R.id.text_carrier_name);
        carrierIcon = findViewById(R.id.carrier_icon);
        carrierButton = findViewById(R.id.image_button_b);
        swapButton = findViewById(R.id.image_button_swap);
        highThruKnob = findViewById(R.id.high_thru_knob);
        highThruValue = findViewById(R.id.text_high_thru_value);
        highBandKnob = findViewById(R.id.hi_band_knob);
        highBandValue = findViewById(R.id.text_hi_band_value);
        envKnob = findViewById(R.id.env_knob);
        envValue = findViewById(R.id.text_env_value);
        qKnob = findViewById(R.id.q_knob);
        qValue= findViewById(R.id.text_q_value);
        midFreqKnob = findViewById(R.id.mid_freq_knob);
        midFreqValue = findViewById(R.id.text_mid_freq_value);
        bandsKnob = findViewById(R.id.bands_knob);
        bandsValue = findViewById(R.id.text_bands_value);
        gainKnob = findViewById(R.id.gain_knob);
        gainValue = findViewById(R.id.text_gain_value);

        vocoderHeader.setTypeface(juraFont);
        swapLabelA.setTypeface(juraFont);
        modulatorName.setTypeface(juraFont);
        carrierHeader.setTypeface(juraFont);
        swapLabelB.setTypeface(juraFont);
        carrierName.setTypeface(juraFont);
        highThruValue.setTypeface(juraFont);
        highBandValue.setTypeface(juraFont);
        envValue.setTypeface(juraFont);
        qValue.setTypeface(juraFont);
        midFreqValue.setTypeface(juraFont);
        bandsValue.setTypeface(juraFont);
        gainValue.setTypeface(juraFont);

        modulatorButton.setOnClickListener(this);
        carrierButton.setOnClickListener(this);
        swapButton.setOnClickListener(this);

        highThruKnob.setOnBaseControlListener(this);
        highBandKnob.setOnBaseControlListener(this);
        envKnob.setOnBaseControlListener(this);
        qKnob.setOnBaseControlListener(this);
        midFreqKnob.setOnBaseControlListener(this);
        bandsKnob.setOnBaseControlListener(this);
        gainKnob.setOnBaseControlListener(this);

        // A new knob is created on every call, not found in the layout. It is bound to the swap
        // control below, so onClick can read and set the swap state through it.
        swapKnob = new SingleKnob(getContext());
        highThruKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_MDAVOCODER_HI_THRU);
        highBandKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_MDAVOCODER_HI_BAND);
        envKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_MDAVOCODER_ENV);
        qKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_MDAVOCODER_Q);
        midFreqKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_MDAVOCODER_MID_FREQ);
        bandsKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_MDAVOCODER_BANDS);
        gainKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_MDAVOCODER_GAIN);
        swapKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_MDAVOCODER_SWAP);
        swapKnob.setAttachable(false);

        // The base vocoder holds this track's modulator and carrier. Names are always taken from
        // it, even when the matching track object is null.
        BaseVocoder baseVocoder = track.GetBaseVocoderInstrument();
        modulatorName.setText(baseVocoder.GetModulatorTrackName());
        // The icon is only set when the track object is non-null. A null modulator or carrier
        // leaves the icon as the layout or an earlier setup left it.
        TrackNative modulatorTrack = baseVocoder.GetModulatorTrack();
        if(modulatorTrack != null)
        {
            TypedArray instrIcons = getResources().obtainTypedArray(R.array.instr_icon_array);
            int iconResId = instrIcons.getResourceId(modulatorTrack.getInstrType(),-1);
            instrIcons.recycle();
            modulatorIcon.setIcon(iconResId,modulatorTrack.getInstrType());
        }
        carrierName.setText(baseVocoder.GetCarrierTrackName());
        TrackNative carrierTrack = baseVocoder.GetCarrierTrack();
        if(carrierTrack != null)
        {
            TypedArray instrIcons = getResources().obtainTypedArray(R.array.instr_icon_array);
            int iconResId = instrIcons.getResourceId(carrierTrack.getInstrType(),-1);
            instrIcons.recycle();
            carrierIcon.setIcon(iconResId,carrierTrack.getInstrType());
        }
        // Only the swapped state is applied here; at 0.5 or below, the button and labels keep
        // their layout defaults. onClick sets both states explicitly when toggling.
        if(swapKnob.getValue() > .5) //Swapped
        {
            swapButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.swap_enabled));
            swapLabelA.setText(getContext().getString(R.string.label_modulator));
            swapLabelB.setText(getContext().getString(R.string.label_carrier));
        }

        // The labels are filled after all attachControl calls, so each one reads its knob's value
        // once the knob is bound to the track.
        updateHighThruText();
        updateHighBandText();
        updateEnvText();
        updateQText();
        updateMidFreqText();
        updateBandsText();
        updateGainText();
    }

    /**
     * Shows the knob value as a whole percent, truncated rather than rounded: 0.456 becomes 45 %.
     * The text is returned so the knob callbacks can return it as well.
     */
    private String updateHighThruText()
    {
        int percent = (int)(highThruKnob.getValue() * 100f);
        String displayText = Integer.toString(percent) + " %";
        highThruValue.setText(displayText);
        return displayText;
    }

    /**
     * Same percent conversion as high thru; for example, 1.0 shows 100 %.
     */
    private String updateHighBandText()
    {
        int percent = (int)(highBandKnob.getValue() * 100f);
        String displayText = Integer.toString(percent) + " %";
        highBandValue.setText(displayText);
        return displayText;
    }

    /**
     * Below 0.5 the label shows the analysis string. From 0.5 up it shows a time in milliseconds
     * on a logarithmic scale.
     */
    private String updateEnvText()
    {
        float val = envKnob.getValue();
        String displayText = "";
        if(val < 0.5f)
        {
            displayText = getContext().getString(R.string.analysis);
        }
        else
        {
            // 10 to the power (3·val + 1), truncated. At val 0.5 the exponent is 2.5, giving 316
            // ms; at 1.0 it is 4, giving 10000 ms. So the smallest time ever shown is 316 ms.
            int millis = (int)Math.pow(10,(double)(val*3f + 1f));
            displayText = Integer.toString(millis) + " ms";
        }
        envValue.setText(displayText);
        return displayText;
    }

    /**
     * Percent display like the other linear knobs; 0.999 truncates to 99 %.
     */
    private String updateQText()
    {
        int percent = (int)(qKnob.getValue() * 100f);
        String displayText = Integer.toString(percent) + " %";
        qValue.setText(displayText);
        return displayText;
    }

    private String updateMidFreqText()
    {
        // Exponential mapping around 800 Hz: 2 to the power (3·v − 2), times 800. v = 0 gives 200
        // Hz, v = 0.5 gives about 565.7 (shown as 565 Hz), and v = 1 gives 1600 Hz.
        int hertz = (int)((Math.pow(2,midFreqKnob.getValue()*3.0f-2.0f))*800.0f);
        String displayText = Integer.toString(hertz) + " Hz";
        midFreqValue.setText(displayText);
        return displayText;
    }

    /**
     * Quantizes the value into five steps of a quarter each. Only a value of 1.0 or more reaches
     * 128 Bands, so 0.3 shows 16 Bands and 0.99 shows 64 Bands.
     */
    private String updateBandsText()
    {
        String displayText;
        float bandNum = bandsKnob.getValue();
        if(bandNum < 0.25f) displayText = "8 Bands";
        else if((bandNum >= 0.25f) && (bandNum < 0.5f)) displayText = "16 Bands";
        else if((bandNum >= 0.5f) && (bandNum < 0.75f)) displayText = "32 Bands";
        else if((bandNum >= 0.75f) && (bandNum < 1.0f)) displayText = "64 Bands";
        else displayText = "128 Bands";

        bandsValue.setText(displayText);
        return displayText;
    }

    private String updateGainText()
    {
        // Linear mapping onto −20 to +20 dB, with 0.5 at 0 dB. The int cast truncates toward zero:
        // 0.49 gives −0.4 and shows 0 dB, the same as 0.51.
        int decibels = (int)(gainKnob.getValue() * 40f - 20f);
        String displayText = Integer.toString(decibels) + " dB";
        gainValue.setText(displayText);
        return displayText;
    }

    /**
     * Reuses the vocoder panel for the talk box: the four vocoder-only knobs are hidden, and the
     * mid-frequency, bands and gain knob views become wet, dry and quality. Setting talkBoxMode
     * first makes every knob callback route those three ids to the talk box display text.
     */
    private void setupTalkBox()
    {
        talkBoxMode = true;
        Typeface juraFont = Typeface.createFromAsset(getContext().getAssets(), "jura_light.otf");
        TextView vocoderLabel = findViewById(R.id.vocoder_label);

        vocoderLabel.setTypeface(juraFont);
        vocoderLabel.setVisibility(VISIBLE);

        vocoderHeader = findViewById(R.id.text_vocoder_header);
        swapLabelA = findViewById(R.id.text_swap_a);
        modulatorName = findViewById(R.id.text_modulator_name);
        modulatorIcon = findViewById(R.id.modulator_icon);
        modulatorButton = findViewById(R.id.image_button_a);
        carrierHeader = findViewById(R.id.text_carrier_header);
        swapLabelB = findViewById(R.id.text_swap_b);
        carrierName = findViewById(R.id.text_carrier_name);
        carrierIcon = findViewById(R.id.carrier_icon);
        carrierButton = findViewById(R.id.image_button_b);
        swapButton = findViewById(R.id.image_button_swap);
        highThruKnob = findViewById(R.id.high_thru_knob);
        highThruValue = findViewById(R.id.text_high_thru_value);
        highBandKnob = findViewById(R.id.hi_band_knob);
        highBandValue = findViewById(R.id.text_hi_band_value);
        envKnob = findViewById(R.id.env_knob);
        envValue = findViewById(R.id.text_env_value);
        qKnob = findViewById(R.id.q_knob);
        qValue= findViewById(R.id.text_q_value);

        // INVISIBLE rather than GONE keeps the hidden knobs' space, so the remaining three stay
        // where the layout puts them.
        highThruKnob.setVisibility(INVISIBLE);
        highThruValue.setVisibility(INVISIBLE);
        highBandKnob.setVisibility(INVISIBLE);
        highBandValue.setVisibility(INVISIBLE);
        envKnob.setVisibility(INVISIBLE);
        envValue.setVisibility(INVISIBLE);
        qKnob.setVisibility(INVISIBLE);
        qValue.setVisibility(INVISIBLE);

        // These use the same view ids as the vocoder's mid freq, bands and gain knobs, so their
        // callbacks arrive under those ids. The labels are changed in code to Wet, Dry and
        // Quality.
        wetKnob = findViewById(R.id.mid_freq_knob);
        wetValue = findViewById(R.id.text_mid_freq_value);
        dryKnob = findViewById(R.id.bands_knob);
        dryValue = findViewById(R.id.text_bands_value);
        qualityKnob = findViewById(R.id.gain_knob);
        qualityValue = findViewById(R.id.text_gain_value);

        wetKnob.setText("Wet");
        dryKnob.setText("Dry");
        qualityKnob.setText("Quality");

        vocoderHeader.setTypeface(juraFont);
        swapLabelA.setTypeface(juraFont);
        modulatorName.setTypeface(juraFont);
        carrierHeader.setTypeface(juraFont);
        swapLabelB.setTypeface(juraFont);
        carrierName.setTypeface(juraFont);
        qualityValue.setTypeface(juraFont);
        dryValue.setTypeface(juraFont);
        wetValue.setTypeface(juraFont);

        modulatorButton.setOnClickListener(this);
        carrierButton.setOnClickListener(this);
        swapButton.setOnClickListener(this);

        wetKnob.setOnBaseControlListener(this);
        dryKnob.setOnBaseControlListener(this);
        qualityKnob.setOnBaseControlListener(this);

        swapKnob = new SingleKnob(getContext());
        // Talk box control names are used here; the quality knob binds to the talk box Q control.
        wetKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TALKBOX_WET);
        dryKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TALKBOX_DRY);
        qualityKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_TALKBOX_Q);
        swapKnob.setAttachable(false);

        BaseVocoder baseVocoder = track.GetBaseVocoderInstrument();
        modulatorName.setText(baseVocoder.GetModulatorTrackName());
        TrackNative modulatorTrack = baseVocoder.GetModulatorTrack();
        if(modulatorTrack != null)
        {
            TypedArray instrIcons = getResources().obtainTypedArray(R.array.instr_icon_array);
            int iconResId = instrIcons.getResourceId(modulatorTrack.getInstrType(),-1);
            instrIcons.recycle();
            modulatorIcon.setIcon(iconResId,modulatorTrack.getInstrType());
        }
        carrierName.setText(baseVocoder.GetCarrierTrackName());
        TrackNative carrierTrack = baseVocoder.GetCarrierTrack();
        if(carrierTrack != null)
        {
            TypedArray instrIcons = getResources().obtainTypedArray(R.array.instr_icon_array);
            int iconResId = instrIcons.getResourceId(carrierTrack.getInstrType(),-1);
            instrIcons.recycle();
            carrierIcon.setIcon(iconResId,carrierTrack.getInstrType());
        }
        if(swapKnob.getValue() > .5) //Swapped
        {
            swapButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.swap_enabled));
            swapLabelA.setText(getContext().getString(R.string.label_modulator));
            swapLabelB.setText(getContext().getString(R.string.label_carrier));
        }
        // The labels come from the instrument's own display strings for parameter indexes 0, 1 and
        // 3. The knob callbacks use the same indexes for the same views, so both places must
        // change together.
        TalkBox talkBoxInstrument = track.GetTalkBoxInstrument();
        wetValue.setText(talkBoxInstrument.GetParameterDisplay(0));
        dryValue.setText(talkBoxInstrument.GetParameterDisplay(1));
        qualityValue.setText(talkBoxInstrument.GetParameterDisplay(3));
    }

    /**
     * Wires the pitch corrector panel for either instrument version. The flag picks which controls
     * the wet knobs attach to and whether the Q knob is used at all.
     */
    private void setupPitchCorrector(boolean usePitchCorrector2)
    {
        Typeface juraFont = Typeface.createFromAsset(getContext().getAssets(), "jura_light.otf");

        pitchHeader = findViewById(R.id.modulator_header);
        pitchModulatorName = findViewById(R.id.text_modulator_pitch_name);
        pitchModulatorIcon = findViewById(R.id.modulator_icon_pitch);
        pitchModulatorButton = findViewById(R.id.button_pitch_modulator);
        pitchLabel = findViewById(R.id.text_carrier_header_pitch);
        pitchSubHeader = findViewById(R.id.carrier_header);
        pitchCarrierName = findViewById(R.id.text_carrier_pitch_name);
        pitchCarrierIcon = findViewById(R.id.carrier_icon_pitch);
        pitchCarrierButton = findViewById(R.id.button_pitch_carrier);
        pitchTextA = findViewById(R.id.text_pitch_a);
        keyNameView = findViewById(R.id.text_key_name);
        pitchKeyButton = findViewById(R.id.button_pitch);
        pitchQKnob = findViewById(R.id.q_knob_pitch);
        pitchQValue= findViewById(R.id.text_q_pitch_value);
        pitchWetLKnob = findViewById(R.id.pitch_wet_knob_l);
        pitchWetLValue= findViewById(R.id.text_pitch_wet_l_value);
        pitchWetRKnob = findViewById(R.id.pitch_wet_knob_r);
        pitchWetRValue= findViewById(R.id.text_pitch_wet_r_value);
        exactNotesToggle = findViewById(R.id.text_exact_notes_toggle);

        TextView keyLabel = findViewById(R.id.text_key);

        keyLabel.setTypeface(juraFont);
        pitchHeader.setTypeface(juraFont);
        pitchSubHeader.setTypeface(juraFont);
        pitchModulatorName.setTypeface(juraFont);
        pitchLabel.setTypeface(juraFont);
        pitchCarrierName.setTypeface(juraFont);
        pitchTextA.setTypeface(juraFont);
        keyNameView.setTypeface(juraFont);
        pitchQValue.setTypeface(juraFont);
        pitchWetLValue.setTypeface(juraFont);
        pitchWetRValue.setTypeface(juraFont);
        exactNotesToggle.setTypeface(juraFont);

        pitchModulatorButton.setOnClickListener(this);
        pitchCarrierButton.setOnClickListener(this);
        pitchKeyButton.setOnClickListener(this);
        exactNotesToggle.setOnClickListener(this);

        pitchQKnob.setOnBaseControlListener(this);
        pitchWetLKnob.setOnBaseControlListener(this);
        pitchWetRKnob.setOnBaseControlListener(this);

        // Only the first version binds a Q control. With the second, the Q knob and its label are
        // made invisible and left unattached, although updatePitchQText below still fills the
        // hidden label.
        if(!usePitchCorrector2)
        {
            pitchQKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_PITCH_CORRECTOR_Q);
            pitchWetLKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_PITCH_CORRECTOR_WET_L);
            pitchWetRKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_PITCH_CORRECTOR_WET_R);
            // The key label is read from the version-specific instrument object, not from the base
            // vocoder.
            PitchCorrector pitchCorrector = track.GetPitchCorrectorInstrument();
            keyNameView.setText(pitchCorrector.GetKeyName());
        }
        else
        {
            pitchWetLKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_PITCH_CORRECTOR2_WET_L);
            pitchWetRKnob.attachControl(track, NativeAudioEngineConstants.C_NAME_INSTR_PITCH_CORRECTOR2_WET_R);
            PitchCorrector2 pitchCorrector = track.GetPitchCorrector2Instrument();
            keyNameView.setText(pitchCorrector.GetKeyName());
            pitchQKnob.setVisibility(View.INVISIBLE);
            pitchQValue.setVisibility(View.INVISIBLE);
        }

        //Setup the modulator icon
        BaseVocoder baseVocoder = track.GetBaseVocoderInstrument();
        pitchModulatorName.setText(baseVocoder.GetModulatorTrackName());
        TrackNative modulatorTrack = baseVocoder.GetModulatorTrack();
        if(modulatorTrack != null)
        {
            TypedArray instrIcons = getResources().obtainTypedArray(R.array.instr_icon_array);
            int iconResId = instrIcons.getResourceId(modulatorTrack.getInstrType(),-1);
            instrIcons.recycle();
            pitchModulatorIcon.setIcon(iconResId,modulatorTrack.getInstrType());

            // The exact-notes toggle is shown only when a modulator track exists. Its text is
            // synced to the current native flag each time the panel is set up.
            exactNotesToggle.setVisibility(VISIBLE);
            boolean exactNotes = baseVocoder.GetExactNotes();
            if(exactNotes == false)
            {
                exactNotesToggle.setText(getContext().getString(R.string.label_use_exact_notes_off));
            }
            else
            {
                exactNotesToggle.setText(getContext().getString(R.string.label_use_exact_notes_on));
            }
        }
        else
        {
            // Made invisible rather than GONE when there is no modulator, so the surrounding
            // layout does not shift.
            exactNotesToggle.setVisibility(INVISIBLE);
        }

        //Setup the carrier icon
        pitchCarrierName.setText(baseVocoder.GetCarrierTrackName());
        TrackNative carrierTrack = baseVocoder.GetCarrierTrack();
        if(carrierTrack != null)
        {
            TypedArray instrIcons = getResources().obtainTypedArray(R.array.instr_icon_array);
            int iconResId = instrIcons.getResourceId(carrierTrack.getInstrType(),-1);
            instrIcons.recycle();
            pitchCarrierIcon.setIcon(iconResId,carrierTrack.getInstrType());
        }

        updatePitchQText();
        updatePitchWetLText();
        updatePitchWetRText();
    }

    /**
     * Truncated percent like updateQText, for the pitch panel's Q; 0.25 shows 25 %.
     */
    private String updatePitchQText()
    {
        int percent = (int)(pitchQKnob.getValue() * 100f);
        String displayText = Integer.toString(percent) + " %";
        pitchQValue.setText(displayText);
        return displayText;
    }

    /**
     * The left and right wet levels use the same truncated percent, each with its own knob and
     * label.
     */
    private String updatePitchWetLText()
    {
        int percent = (int)(pitchWetLKnob.getValue() * 100f);
        String displayText = Integer.toString(percent) + " %";
        pitchWetLValue.setText(displayText);
        return displayText;
    }

    private String updatePitchWetRText()
    {
        int percent = (int)(pitchWetRKnob.getValue() * 100f);
        String displayText = Integer.toString(percent) + " %";
        pitchWetRValue.setText(displayText);
        return displayText;
    }

    /**
     * One dispatcher for every view that registered this as its click listener. Views are told
     * apart only by resource id, and an id without a case is ignored.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.button_main_a:
                if(listener != null)
                {
                    listener.onMainButtonClicked();
                }
                break;
            case R.id.button_side:
                if(listener != null)
                {
                    listener.onSideButtonClicked();
                }
                break;
            case R.id.button_play:
                // A missing track never reaches the listener; a toast saying there is no sample is
                // shown instead.
                if(trackMissing)
                {
                    MyToast.makeText(getContext(), getContext().getString(R.string.no_sample_message), Toast.LENGTH_LONG).show();
                }
                else if(listener != null)
                {
                    listener.onPlayClicked();
                }
                break;
            case R.id.sample_name_view:
                openSampleNameDialog();
                break;
            case R.id.image_button_a:
                chooseModulator();
                break;
            case R.id.image_button_b:
                chooseCarrier();
                break;
            case R.id.image_button_swap:
                // Toggles between exactly 0.0 and 1.0, using the same 0.5 threshold as setup, and
                // updates the button image and both labels to match. The oversampling message is
                // shown after every toggle, in either direction.
                if(swapKnob.getValue() > .5) //Swapped
                {
                    swapKnob.setAutoFloatValue(0.0f);
                    swapButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.swap_off));
                    swapLabelA.setText(getContext().getString(R.string.label_carrier));
                    swapLabelB.setText(getContext().getString(R.string.label_modulator));
                }
                else
                {
                    swapKnob.setAutoFloatValue(1.0f);
                    swapButton.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.swap_enabled));
                    swapLabelA.setText(getContext().getString(R.string.label_modulator));
                    swapLabelB.setText(getContext().getString(R.string.label_carrier));
                }
                dialogHelper.showMessage(getContext(),false,getContext().getString(R.string.message_oversampling));
                break;
            case R.id.button_pitch_modulator:
                choosePitchModulator();
                break;
            case R.id.button_pitch_carrier:
                choosePitchCarrier();
                break;
            case R.id.button_pitch:
                openKeyDialog();
                break;
            case R.id.close_button:
                if(listener != null)
                {
                    listener.onCloseClicked();
                }
                break;
            case R.id.text_exact_notes_toggle:
                // Reads the native flag rather than a cached field, flips it, writes it back and
                // then relabels, so the text always follows the engine's value.
                BaseVocoder baseVocoder = track.GetBaseVocoderInstrument();
                boolean exactNotes = baseVocoder.GetExactNotes();
                exactNotes = !exactNotes;
                baseVocoder.SetExactNotes(exactNotes);
                if(exactNotes == false)
                {
                    exactNotesToggle.setText(getContext().getString(R.string.label_use_exact_notes_off));
                }
                else
                {
                    exactNotesToggle.setText(getContext().getString(R.string.label_use_exact_notes_on));
                }
                break;
        }
    }

    /**
     * Reads the current sample name first and gives it to the dialog and to the rename listener;
     * the listener also receives this view.
     */
    private void openSampleNameDialog()
    {
        final String prevName = track.GetSampleName();
        RenameDialog renameDialog = new RenameDialog(getContext(), null, prevName, -1);
        renameDialog.setListener(new SampleRenameListener(this,prevName));
    }

    @Override
    public int getPanelIndex() {
        return 0;
    }

    @Override
    public void onEnabledChanged(boolean enabled) {

    }

    /**
     * Updates the label for the knob that changed and returns the same text, or null for an id
     * without a case. The value argument is not read, because each update method reads the knob's
     * current value itself.
     */
    @Override
    public String onKnobValueChanged(View baseControlView, float value) {
        String displayText = null;
        switch (baseControlView.getId())
        {
            case R.id.high_thru_knob:
                displayText = updateHighThruText();
                break;
            case R.id.hi_band_knob:
                displayText = updateHighBandText();
                break;
            case R.id.env_knob:
                displayText = updateEnvText();
                break;
            case R.id.q_knob:
                displayText = updateQText();
                break;
            case R.id.mid_freq_knob:
                // The shared id means different things by mode. In talk box mode the text comes
                // from the instrument's parameter 0 and goes to wetValue; otherwise the
                // mid-frequency formula is used.
                if(talkBoxMode)
                {
                    displayText = track.GetTalkBoxInstrument().GetParameterDisplay(0);
                    wetValue.setText(displayText);
                }
                else
                {
                    displayText = updateMidFreqText();
                }
                break;
            case R.id.bands_knob:
                if(talkBoxMode)
                {
                    displayText = track.GetTalkBoxInstrument().GetParameterDisplay(1);
                    dryValue.setText(displayText);
                }
                else
                {
                    displayText = updateBandsText();
                }
                break;
            case R.id.gain_knob:
                if(talkBoxMode)
                {
                    displayText = track.GetTalkBoxInstrument().GetParameterDisplay(3);
                    qualityValue.setText(displayText);
                }
                else
                {
                    displayText = updateGainText();
                }
                break;
            case R.id.pitch_wet_knob_r:
                displayText = updatePitchWetRText();
                break;
            case R.id.pitch_wet_knob_l:
                displayText = updatePitchWetLText();
                break;
            case R.id.q_knob_pitch:
                displayText = updatePitchQText();
                break;
        }
        return displayText;
    }

    @Override
    public String onKnobTouchChanged(View baseControlView, boolean touching) {
        String displayText = null;
        switch (baseControlView.getId())
        {
            case R.id.high_thru_knob:
                displayText = updateHighThruText();
                break;
            case R.id.hi_band_knob:
                displayText = updateHighBandText();
                break;
            case R.id.env_knob:
                displayText = updateEnvText();
                break;
            case R.id.q_knob:
                displayText = updateQText();
                break;
            case R.id.mid_freq_knob:
                if(talkBoxMode)
                {
                    displayText = track.GetTalkBoxInstrument().GetParameterDisplay(0);
                    wetValue.setText(displayText);
                }
                else
                {
                    displayText = updateMidFreqText();
                }
                break;
            case R.id.bands_knob:
                if(talkBoxMode)
                {
                    displayText = track.GetTalkBoxInstrument().GetParameterDisplay(1);
                    dryValue.setText(displayText);
                }
                else
                {
                    displayText = updateBandsText();
                }
                break;
            case R.id.gain_knob:
                if(talkBoxMode)
                {
                    displayText = track.GetTalkBoxInstrument().GetParameterDisplay(3);
                    qualityValue.setText(displayText);
                }
                else
                {
                    displayText = updateGainText();
                }
                break;
            case R.id.pitch_wet_knob_r:
                displayText = updatePitchWetRText();
                break;
            case R.id.pitch_wet_knob_l:
                displayText = updatePitchWetLText();
                break;
            case R.id.q_knob_pitch:
                displayText = updatePitchQText();
                break;
        }
        return displayText;
    }

    @Override
    public void onViewTouched(View view) {

    }

    /**
     * Refreshes the label when a value is set from elsewhere; the three shared knob ids take their
     * text from the talk box in talk box mode, as in the callbacks above.
     */
    @Override
    public void onKnobValueSet(View baseControlView, float amount, int from) {
        // Covers the same ids as the two callbacks above but returns nothing, so adding a knob
        // means adding a case in all three switches.
        switch (baseControlView.getId())
        {
            case R.id.high_thru_knob:
                updateHighThruText();
                break;
            case R.id.hi_band_knob:
                updateHighBandText();
                break;
            case R.id.env_knob:
                updateEnvText();
                break;
            case R.id.q_knob:
                updateQText();
                break;
            case R.id.mid_freq_knob:
                if(talkBoxMode) wetValue.setText(track.GetTalkBoxInstrument().GetParameterDisplay(0));
                else updateMidFreqText();
                break;
            case R.id.bands_knob:
                if(talkBoxMode) dryValue.setText(track.GetTalkBoxInstrument().GetParameterDisplay(1));
                else updateBandsText();
                break;
            case R.id.gain_knob:
                if(talkBoxMode) qualityValue.setText(track.GetTalkBoxInstrument().GetParameterDisplay(3));
                else updateGainText();
                break;
            case R.id.q_knob_pitch:
                updatePitchQText();
                break;
            case R.id.pitch_wet_knob_l:
                updatePitchWetLText();
                break;
            case R.id.pitch_wet_knob_r:
                updatePitchWetRText();
                break;
        }
    }

    @Override
    public void onPlayToggled() {

    }

    @Override
    public void onStopClicked() {

    }

    @Override
    public void onMuteToggled() {

    }

    @Override
    public void onSoloToggled() {

    }

    @Override
    public void setListener(TrackPropsInterface trackPropsInterface) {
        listener = trackPropsInterface;
    }

    @Override
    public void onRecordStart() {

    }

    @Override
    public void onRecordStop() {

    }

    @Override
    public void onLoopChanged() {

    }

    @Override
    public boolean getIsPlaying() {
        return false;
    }

    @Override
    public void setMidiControlAttached(boolean truth) {

    }

    @Override
    public void onPanelSelected(int index) {

    }

    /**
     * Disables clicks on this view, then opens the track-attach dialog for this track; the
     * chosen-track listener receives this view. The four choose methods build the same dialog and
     * differ only in which listener class they pass.
     */
    private void chooseModulator()
    {
        setClickable(false);
        AttachTrackStackDialog attachTrackDialog = new AttachTrackStackDialog(getContext(), app.getGroupHandler(),track,true);
        attachTrackDialog.setListener(new ModulatorChosenListener(this));
    }

    private void chooseCarrier()
    {
        setClickable(false);
        AttachTrackStackDialog attachTrackDialog = new AttachTrackStackDialog(getContext(), app.getGroupHandler(),track,true);
        attachTrackDialog.setListener(new CarrierChosenListener(this));
    }

    private void choosePitchModulator()
    {
        setClickable(false);
        AttachTrackStackDialog attachTrackDialog = new AttachTrackStackDialog(getContext(), app.getGroupHandler(),track,true);
        attachTrackDialog.setListener(new PitchModulatorChosenListener(this));
    }

    private void choosePitchCarrier()
    {
        setClickable(false);
        AttachTrackStackDialog attachTrackDialog = new AttachTrackStackDialog(getContext(), app.getGroupHandler(),track,true);
        attachTrackDialog.setListener(new PitchCarrierChosenListener(this));
    }

    /**
     * Same pattern as the attach dialogs: clicks are disabled first, then the key dialog's
     * listener receives this view.
     */
    private void openKeyDialog()
    {
        setClickable(false);
        KeySelectDialog keyDialog = new KeySelectDialog(getContext());
        keyDialog.setListener(new KeyChosenListener(this));
    }

    /**
     * super.onMeasure runs first so the layout measures its children. The size it set is then
     * replaced with the values computed below.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * EXACTLY uses the given size unchanged. Otherwise padding is added to the spec size, and
     * under AT_MOST the sum is capped by it: size 300 with 10 px padding on each side gives 320,
     * capped to 300. UNSPECIFIED keeps the sum, so size 0 gives 20.
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + this.getPaddingLeft() + this.getPaddingRight();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }

    /**
     * Same rule as measureWidth, using top and bottom padding instead of left and right.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize + this.getPaddingTop() + this.getPaddingBottom();
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }

        return result;
    }
}
