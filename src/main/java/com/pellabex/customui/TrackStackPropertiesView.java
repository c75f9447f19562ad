/*
 * Shows the properties panel for a track-stack track. It inflates its layout, styles and wires its
 * controls, and setLoopTrack lists the tracks that the stack instrument refers to. Most button
 * taps go to the TrackPropsInterface listener given through setListener. Rename, settings and menu
 * taps open dialogs whose results go to listener objects holding this view. The missing flag from
 * setLoopTrack gates the mute and midi buttons and stays false until that call runs, while midi
 * control is toggled on the track itself with this view's button image and text kept in step.
 */
package com.pellabex.customui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.adapters.AnimatedRecyclerAdapter;
import com.pellabex.customui.buttons.InfoButton;
import com.pellabex.dialogs.ConfirmDialog;
import dialogs.RenameDialog;
import com.pellabex.dialogs.AttachTrackStackDialog;
import com.pellabex.grouploop.ActionNotifier;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.TrackStackAdapter;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.utils.MidiInputHelper;
import com.pellabex.utils.TrackPropsInterface;

import java.util.ArrayList;
import java.util.List;

public class TrackStackPropertiesView extends TrackPropertiesView implements View.OnClickListener
{
    private final String TAG = "AutoTrackPropsView";

    private ApplicationClass appContext;
    private TextView missingView;
    private TextView mutedView;

    private TextView midiText;
    private ImageView midiButton;
    private ImageView playIcon;

    ActionNotifier trackManager;

    TrackNative track;


    private TrackStackAdapter trackAdapter;
     AnimatedRecyclerAdapter animatedAdapter;
     TextView emptyView;

    private InstrIconView instrIcon;

     TextView sampleNameView;

    private ImageView deleteIcon;
    private ImageView muteIcon;
    private ImageView volumeIcon;
    private ImageView settingsIcon;
    private ImageView helpIcon;
    private ImageView panIcon;
    private ImageView renameIcon;

    /**
     * True when the current track reports its sample missing. Set on each setLoopTrack and checked
     * before mute and midi actions run.
     */
    private boolean missing;
     /**
      * Reused across setLoopTrack calls: cleared, then refilled in the stack instrument's id order
      * and handed to a new TrackStackAdapter.
      */
     List<TrackNative> tracks;

    /**
     * Receives forwarded button actions and close requests; it may be null, so each use checks it
     * first.
     */
    TrackPropsInterface listener;

    public TrackStackPropertiesView(Context context)
    {
        super(context);

        setupViews(context);
    }

    public TrackStackPropertiesView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setupViews(context);
    }

    /**
     * Called by both constructors after super. It inflates track_stack_properties into this view
     * so each findViewById below searches that layout. This view handles taps on the sample name
     * and eight icons, while the info and help buttons get their own listener objects holding this
     * view.
     */
    private void setupViews(Context context)
    {
        inflate(context, R.layout.track_stack_properties, this);
        appContext = (ApplicationClass) getContext().getApplicationContext();
        trackManager = appContext.getActionNotifier();

        tracks = new ArrayList<>();

        // The font is loaded from assets once per constructed view and applied to the text views
        // below.
        Typeface mainFont = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");

        sampleNameView = findViewById(R.id.txtSampleName);
        instrIcon = findViewById(R.id.instrIcon);

        missingView = findViewById(R.id.txtMissing);
        deleteIcon = findViewById(R.id.imgDeleteAuto);
        muteIcon = findViewById(R.id.imgMute);
        volumeIcon = findViewById(R.id.imgVol);
        settingsIcon = findViewById(R.id.imgSubmenu);
        helpIcon = findViewById(R.id.imgHelp);

        panIcon = findViewById(R.id.imgPan);
        renameIcon = findViewById(R.id.imgRename);

        emptyView = findViewById(R.id.txtEmptyView);
        mutedView = findViewById(R.id.txtMuted);

        midiText = findViewById(R.id.txtMidi);
        midiButton = findViewById(R.id.imgMidi);
        playIcon = findViewById(R.id.imgPlay);

        TextView propsTitle = findViewById(R.id.txtPropertiesTitle);

        sampleNameView.setTypeface(mainFont);
        missingView.setTypeface(mainFont);
        emptyView.setTypeface(mainFont);
        mutedView.setTypeface(mainFont);

        midiText.setTypeface(mainFont);

        propsTitle.setTypeface(mainFont);

        sampleNameView.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        muteIcon.setOnClickListener(this);
        volumeIcon.setOnClickListener(this);
        settingsIcon.setOnClickListener(this);
        panIcon.setOnClickListener(this);
        renameIcon.setOnClickListener(this);

        playIcon.setOnClickListener(this);
        midiButton.setOnClickListener(this);

        InfoButton infoButton = findViewById(R.id.infoButton);

        infoButton.setOnClickListener(new InfoClickListener(this));

        helpIcon.setOnClickListener(new HelpClickListener(this));
    }

    /**
     * A track with no stack instrument gets a warning toast and a close request, and nothing else
     * is set up. The missing flag and the missing and muted labels are set from the track on each
     * call.
     */
    @Override
    public void setLoopTrack(TrackNative track)
    {
        this.track = track;

        // Without a stack instrument there are no track ids to list, so the panel asks the
        // listener to close instead of filling itself.
        if (this.track.GetTrackStackInstrument() == null)
        {
            MyToast.makeText(getContext(),
                    getContext().getString(R.string.create_new_instrument_warning), Toast.LENGTH_LONG).show();

            if (listener != null)
                listener.onClose();

            return;
        }

        //set missing views
        if (track.getIsMissing())
        {
            missingView.setVisibility(VISIBLE);
            missing = true;
        }
        else
        {
            missingView.setVisibility(GONE);
            missing = false;
        }

        //set muted views
        if (track.getIsMuted())
        {
            mutedView.setVisibility(VISIBLE);
        }
        else
        {
            mutedView.setVisibility(GONE);
        }

        sampleNameView.setText(this.track.GetSampleName());

        // midi_icons is indexed by the track's instrument type. An index with no resource passes
        // -1 to setIcon, and recycle releases the TypedArray once it has been read.
        TypedArray midiTypes = getResources().obtainTypedArray(R.array.midi_icons);
        instrIcon.setIcon(midiTypes.getResourceId(this.track.getInstrType(), -1), this.track.getInstrType());
        midiTypes.recycle();

        RecyclerView loopTrackView = findViewById(R.id.loopRecycler);
        // A new LinearLayoutManager is set on every call, replacing any left from an earlier
        // track.
        loopTrackView.setLayoutManager(new LinearLayoutManager(getContext()));

        //collect the instrument's tracks from the loop, after dropping ids the instrument no longer uses

        tracks.clear();

        // Unused ids are dropped first, so GetTrackIdCnt and GetTrackIdAtIndex below walk only the
        // ids that remain, each looked up in the track's loop.
        this.track.GetTrackStackInstrument().RemoveUnUsedIds();

        //grab the tracks in the instrument's order
        for (int i = 0; i < this.track.GetTrackStackInstrument().GetTrackIdCnt(); i++)
            tracks.add(this.track.getLoop().GetTrackWithId(this.track.GetTrackStackInstrument().GetTrackIdAtIndex(i)));

        // A fresh adapter pair is built per call. The RecyclerView gets the animated wrapper,
        // which uses a 300 ms overshoot, while item events come from the inner adapter through
        // LoopItemListener.
        trackAdapter = new TrackStackAdapter(getContext(), tracks, false);
        animatedAdapter = new AnimatedRecyclerAdapter(trackAdapter);

        animatedAdapter.setFirstOnly(false);

        animatedAdapter.setInterpolator(new OvershootInterpolator());
        animatedAdapter.setDuration(300);

        loopTrackView.setAdapter(animatedAdapter);

        LoopItemListener itemListener = new LoopItemListener(this);
        trackAdapter.setListener(itemListener);

        // The empty label shows only when the instrument listed no tracks.
        if (tracks.size() == 0)
            emptyView.setVisibility(VISIBLE);
        else
            emptyView.setVisibility(GONE);
    }

    @Override
    public void close()
    {
        if (listener != null)
            listener.onClose();
    }

    @Override
    public void setMuted(boolean isMute)
    {

    }

    @Override
    public void onClick(View view)
    {
        // Taps are routed by view id. Mute and midi are refused with a toast while missing is
        // true, and listener-bound actions do nothing when no listener is set.
        switch(view.getId())
        {
            case R.id.imgMute:

                if (missing)
                {
                    MyToast.makeText(getContext(), getContext().getString(R.string.sample_missing_toast),
                            Toast.LENGTH_LONG).show();
                }

                else if (listener != null)
                {
                    listener.onMuteClicked();
                }

                break;
            // The submenu icon opens the confirm dialog built in showHelpDialog.
            case R.id.imgSubmenu:

                showHelpDialog();

                break;

            case R.id.imgVol:

                if (listener != null)
                    listener.onVolumeClicked();

                break;

            case R.id.txtSampleName:

                showRenameDialog();

                break;

            case R.id.imgDeleteAuto:

                if (listener != null)
                    listener.onDeleteClicked();

                break;

            case R.id.imgPan:

                if (listener != null)
                    listener.onPanClicked();

                break;

            // The rename icon opens the track settings dialog; renaming is reached by tapping the
            // sample name instead.
            case R.id.imgRename:

                showTrackSettingsDialog();

                break;

            case R.id.imgPlay:

                if (listener != null)
                    listener.onPlayClicked();

                break;

            case R.id.imgMidi:

                onMidiButtonClicked();


                break;
        }
    }

    /**
     * Shows a dialog that lets the user rename this sample
     */
    private void showRenameDialog()
    {
        // The name before editing is kept and given to RenameResultListener together with this
        // view.
        String origName = track.GetSampleName();

        RenameDialog rd = new RenameDialog(this.getContext(), null, origName, -1);

        rd.setListener(new RenameResultListener(this, origName));
    }

    /**
     * Creates a dialog which the user can use to modify their track settings
     */
    private void showTrackSettingsDialog()
    {
        // The dialog gets the app's group handler and this track, and its result goes to a
        // TrackSettingsListener holding this view.
        AttachTrackStackDialog tsd = new AttachTrackStackDialog(getContext(), appContext.getGroupHandler(), track, false);

        tsd.setListener(new TrackSettingsListener(this));
    }

    /**
     * Vibrates briefly when PrefVibOnTouch is true, which it is by default when never stored. API
     * 26 and later use a 10 ms one-shot at amplitude 10, and older versions use a plain 30 ms
     * vibration.
     */
    final void vibrateOnTouch()
    {
        if (getContext() == null)
            return;

        SharedPreferences prefs = getContext().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        if ( prefs.getBoolean("PrefVibOnTouch", true))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(10, 10));
            } else
                ((Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
    }


    private void showHelpDialog()
    {
        // Confirmation is handled by a ConfirmListener holding this view.
        ConfirmDialog sd = new ConfirmDialog(getContext(),
                getContext().getString(R.string.track_stack_menu_title),
                getContext().getString(R.string.track_stack_menu_message), true, true);

        sd.setOnConfirmListener(new ConfirmListener(this));
    }

    /**
     * Shows a toast if the sample is missing, otherwise toggles midi listening
     */
    private void onMidiButtonClicked()
    {
        if (missing)
            MyToast.makeText(getContext(), getContext().getString(R.string.sample_missing_toast),
                    Toast.LENGTH_LONG).show();
        else
            startMidiListening();
    }

    /**
     * Starts listening for a midi key, or removes the attached midi control if there is one
     */
    private void startMidiListening()
    {
        // midi needs Marshmallow or above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {

            // The checks run in order. Without midi support a help toast shows. With permission
            // granted the control is toggled. Otherwise a toast with an OK action asks for
            // permission through MidiPermissionListener.
            ApplicationClass ac = (ApplicationClass) getContext().getApplicationContext();

            //check that midi is supported
            if (!ac.hasMidiSupport())
            {
                MyToast.makeText(getContext(), getContext().getString(R.string.midi_help_message),
                        Toast.LENGTH_LONG).show();
                return;
            }

            //check to see if app has permissions
            else if (ac.hasMidiPermission())
            {

                //the user is deleting the midi control
                if (track.getAttachedMidiKey() != -1 || track.getIsMidiListening())
                {
                    // A key of -1 means none is attached. A listening track or an attached key
                    // both count as a control to remove, so one tap clears both states and
                    // restores the unattached button.
                    track.setIsMidiListening(false);
                    track.setAttachedMidiKey(-1);

                    midiButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_midi_outline));
                    midiText.setText(getContext().getString(R.string.set_midi_control_string));
                }

                else
                {
                    // Only the listening flag and text change here, and a new MidiInputHelper is
                    // created for each listen.
                    track.setIsMidiListening(true);
                    midiText.setText(getContext().getString(R.string.listening_string));

                    MidiInputHelper helper = new MidiInputHelper(this.getContext());
                    helper.startListening();
                }
            }

            //the user has not yet granted permissions, therefore do so
            else
            {
                MyToast.showWithAction(getContext(), getContext().getString(R.string.grant_permission_string),
                        getContext().getString(R.string.ok_caps), new MidiPermissionListener(this));
            }
        }

        else
        {
            // The android.media.midi API starts at API 23 (M), so older devices only get a toast.
            MyToast.makeText(getContext(), getContext().getString(R.string.sdk_too_low),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Switches the midi button image and text between the attached and unattached states
     */
    public void setMidiAttached(boolean isAttached)
    {
        // Mirrors the states startMidiListening sets: ic_cancel with the delete text when a key is
        // attached, and ic_midi_outline with the set text otherwise.
        if (isAttached)
        {
            midiButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_cancel));
            midiText.setText(getContext().getString(R.string.delete_midi_control_string));
        }

        else
        {
            midiButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.ic_midi_outline));
            midiText.setText(getContext().getString(R.string.set_midi_control_string));
        }
    }

    /**
     * The sizes from super.onMeasure are replaced by measureWidth and measureHeight, which take
     * the full spec size in both EXACTLY and AT_MOST modes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        setMeasuredDimension(width, height);
    }

    /**
     * In EXACTLY mode the spec size is used; otherwise padding is added to it and AT_MOST clamps
     * back to the spec size. So AT_MOST 400 with 16 px padding each side gives min(432, 400) =
     * 400, while UNSPECIFIED with size 0 gives just the padding, 32.
     */
    private int measureWidth(int pWidthMeasureSpec)
    {
        int result = 0;
        int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
        int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);


        if (widthMode == MeasureSpec.EXACTLY)
        {
            result = widthSize;
        }

        else
        {
            result = getPaddingLeft() + widthSize + getPaddingRight();

            if (widthMode == MeasureSpec.AT_MOST)
                result = Math.min(result, widthSize);

        }

        return result;
    }

    /**
     * Same rule as measureWidth, using top and bottom padding.
     */
    private int measureHeight(int measureSpecHeight)
    {
        int result = 0;
        int heightMode = MeasureSpec.getMode(measureSpecHeight);
        int heightSize = MeasureSpec.getSize(measureSpecHeight);


        if (heightMode == MeasureSpec.EXACTLY)
        {
            result = heightSize;
        }

        else
        {
            result = getPaddingTop() + heightSize +
                    getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST)
                result = Math.min(result, heightSize);

        }

        return result;
    }


    @Override
    public void onShow()
    {

    }

    @Override
    public void setSelectedId(int id)
    {

    }

    @Override
    public void startPlayback()
    {

    }

    /**
     * Replaces any earlier listener. Passing null turns off every forwarded action and close
     * request.
     */
    @Override
    public void setListener(TrackPropsInterface listener)
    {
        this.listener = listener;
    }

    @Override
    public void release()
    {

    }

    @Override
    public void stopPlayback()
    {

    }

    @Override
    public boolean getIsPlaying()
    {
        return false;
    }

    @Override
    public void refresh()
    {

    }

    @Override
    public void setMidiControlAttached(boolean bool)
    {

    }

    @Override
    public void onHide()
    {

    }
}
