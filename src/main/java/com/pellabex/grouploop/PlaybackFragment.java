/*
 * Shows an on-screen piano keyboard for playing a selected track live, with buttons for scroll
 * lock, zoom, pitch bend, sustain and live-event recording. Key events from SynthPianoKeys go out
 * through a LivePianoListener. GroupHandler supplies the current loop, the selected track, the key
 * maps and the recording state. setGroupHandler must run after onCreateView and before setTrack or
 * any key press, because those paths read groupHandler and the views without null checks. Sustain
 * is made by switching on a sound-sculper module and raising its envelope release. On detach the
 * fragment undoes its temporary track changes, stops any live recording and drops the listener.
 */
package com.pellabex.grouploop;

import static androidx.core.content.ContextCompat.getColor;
import static androidx.core.content.ContextCompat.getDrawable;
import static com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants.INSTR_SAMPLE;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.InstrIconView;
import com.pellabex.customui.MyHorizontalScrollView;
import com.pellabex.customui.RecLiveEventSettingsView;
import com.pellabex.customui.SynthPianoKeys;
import com.pellabex.customui.buttons.RecordButton;
import com.pellabex.lib.audio.nativeaudio.KeyMapHolder;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.List;

import app.ui.PromptManager;

public class PlaybackFragment extends Fragment implements View.OnClickListener {

    /**
     * Argument keys for the hideControls and showRecordControls flags that newInstance writes and
     * onCreate reads back.
     */
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";
    private final String tag = "Live Piano Frag";
    private RecLiveEventSettingsView recSettingsView;
    /**
     * True while sustain counts as on: either the Sustain button turned it on, or
     * updateSustainColor found an envelope release above 0.6.
     */
    private boolean sustainOn;
    MyHorizontalScrollView pianoScroll;
    SynthPianoKeys synthPianoKeys;
    InstrIconView instrIcon;
    TextView instrText;
    private TextView pitchButton;
    private RecordButton recordButton;
    private ImageView pianoZoomInButton;
    private ImageView pianoZoomOutButton;
    private ImageView lockScrollButton;
    private ImageView recSettingsButton;
    private GroupHandler groupHandler;
    private TextView sustainButton;
    private boolean hideControls;
    private boolean showRecordControls;
    /**
     * Zoom in is allowed while the level is below 4 and zoom out while it is above 0. From the
     * start value of 1 that gives three 35dp steps up and one step down.
     */
    private int zoomLevel = 1;
    /**
     * Latched true by the first key press made while live recording is on. onDetach uses it to
     * decide whether to leave sustain in place.
     */
    private boolean recordArmed = false;
    private TrackNative track;
    private LivePianoListener listener;
    /**
     * True when sculper module (1, 0) was already active when updateSustainColor last ran. Turning
     * sustain off then only shortens the release instead of deactivating the module.
     */
    private boolean sustainActive;


    public PlaybackFragment() {
        // Required empty public constructor
    }


    /**
     * @param hideControls Whether to hide the buttons and show only keyboard.
     * @return A new instance of PlaybackFragment.
     */
    public static PlaybackFragment newInstance(boolean hideControls, boolean showRecordControls) {
        // The flags go into the arguments Bundle so they are restored when the system recreates
        // the fragment.
        PlaybackFragment fragment = new PlaybackFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_PARAM2, hideControls);
        args.putBoolean(ARG_PARAM3, showRecordControls);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Works out the sustain state from the track. If hold is on, the button is highlighted and the
     * flags are left unchanged. Otherwise, if module (1, 0) is active, sustain counts as on when
     * release 0 is above 0.6. For example, 0.99 set by the Sustain button gives on, and 0.1 gives
     * off. If the module is inactive, both flags are cleared.
     */
    private void updateSustainColor() {
        if (track != null) {
            if(track.getHold()) {
                sustainButton.setTextColor(getColor(getContext(), R.color.selected));
            }
            else {
                    if (track.getSound_sculper().GetActive(1, 0)) {
                        sustainActive = true;
                        if (track.getSound_sculper().GetEnvRelease(0) > 0.6){
                            sustainOn = true;
                            sustainButton.setTextColor(getColor(getContext(), R.color.selected ));
                        }
                        else {
                            sustainOn = false;
                            sustainButton.setTextColor(getColor(getContext(), R.color.white));
                        }
                    }
                else {
                        sustainActive = false;
                        sustainOn = false;
                        sustainButton.setTextColor(getColor(getContext(), R.color.white));
                    }
            }
        }
    }

    /**
     * Wires the settings panel callbacks and parks the panel shrunk to 5% and pushed 225dp down,
     * so the first show grows it up into place.
     */
    private void setupRecSettings(View v) {
        recSettingsView = v.findViewById(R.id.RecSettingsView);
        recSettingsView.setOnRecLiveEventSettingsListener(new RecLiveEventSettingsView.OnRecLiveEventSettingsListener() {
            @Override
            public void onMicToMidiToggled() {
                // Passes the inverse of the current loop's mic-to-MIDI flag to the listener.
                // Applying the new value is left to the listener.
                boolean micToMidi = !groupHandler.getCurrentLoop().getMicToMidi();
                if(listener != null)
                    listener.onMicToMidiChanged(micToMidi);
            }

            @Override
            public void onSettingsChanged() {
                if(listener != null)
                    listener.onSettingsChanged();
            }

            @Override
            public void onCloseClicked() {
                animateRecSettings(false);
            }
        });
        int translateY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,225, getResources().getDisplayMetrics());
        recSettingsView.setTranslationY(translateY);
        recSettingsView.setScaleX(.05f);
        recSettingsView.setScaleY(.05f);
    }

    /**
     * Shows or hides the settings panel by animating its offset and scale. The scale reaches
     * exactly 1 only when the panel is fully shown, and onClick relies on that.
     */
    private void animateRecSettings(boolean show) {

        if(show) {
            recSettingsView.setVisibility(View.VISIBLE);
            // Clearing the listener matters because a ViewPropertyAnimator keeps its listener
            // across animate() calls. Without this, the hide listener would set the panel GONE
            // when this show animation ends.
            recSettingsView.animate().translationY(0).scaleX(1).scaleY(1).setDuration(400).setInterpolator(new AccelerateInterpolator()).setListener(null).start();
            recSettingsView.refresh();
        }
        else {
            // The hide animation targets 205dp, not the initial 225dp. The view becomes GONE only
            // after the animation ends, and the end callback removes itself so later animations do
            // not inherit it.
            int translateY = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,205, getResources().getDisplayMetrics());
            recSettingsView.animate().translationY(translateY).scaleX(.05f).scaleY(.05f).setDuration(350).setInterpolator(new AccelerateInterpolator()).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    recSettingsView.animate().setListener(null);
                    recSettingsView.setVisibility(View.GONE);
                }
            }).start();
        }
    }

    public void close() {
        if(listener != null)
            listener.onClose();
    }

    /**
     * Returns the keyboard scroll height plus 32dp of space for the lock row. Before layout the
     * measured height is 0, so 85dp is used instead. For example, at density 2 before layout this
     * gives 170 + 64 = 234px.
     */
    public int getPianoHeight() {

        int lockSpace = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,32, getResources().getDisplayMetrics());
        int scrollViewHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,85, getResources().getDisplayMetrics());
        if(pianoScroll.getHeight() != 0) {
            scrollViewHeight = pianoScroll.getHeight();
        }

        return scrollViewHeight + lockSpace;
    }

    /**
     * Syncs the record button and settings panel with the handler's recording state. It
     * dereferences views created in onCreateView, so it must be called after that. Sample
     * instruments also get their key maps loaded onto the keyboard.
     */
    public void setGroupHandler(GroupHandler gh) {
        this.groupHandler = gh;
        boolean recording = gh.isRecordingLiveEvent();

        recordButton.setRecordOn(recording);
        recSettingsView.setGroupHandler(gh);

        if(gh.getSelectedTrack() != null && gh.getSelectedTrack().getInstr_code() == INSTR_SAMPLE) {
            List<KeyMapHolder> maps = groupHandler.getKeyMaps(groupHandler.getSampleInstrument());
            synthPianoKeys.setMappedKeys(maps);
        }

    }


    /**
     * The null check allows calls before the view exists.
     */
    public void clearPianoKeys() {
        if(synthPianoKeys != null)
            synthPianoKeys.clearKeys();
    }

    /**
     * With a null argument, the method checks the handler's selected track. If one exists it
     * returns without changing anything; otherwise it asks the listener to close. With a track, it
     * updates the icon and name, moves the live pitch flag to this track and refreshes the sustain
     * colour and key maps.
     */
    public void setTrack(TrackNative track) {

        if(track == null) {
            track = groupHandler.getSelectedTrack();
            if(track != null)
                return;
            if(listener == null)
                return;
            listener.onClose();
            return;
        }

        // The previous track's pitch flag is cleared so only the current track carries live
        // keyboard pitch.
        if(this.track != null && synthPianoKeys.getHasPitch())
            this.track.setHas_live_keyboard_pitch(false);

        // The icon is looked up by instrument type as an index into the typeicons array, with -1
        // if the entry is missing. The TypedArray must be recycled after reading.
        TypedArray icons = getResources().obtainTypedArray(R.array.typeicons);
        int iconId = icons.getResourceId(track.getInstrType(), -1);
        icons.recycle();
        instrIcon.setIcon(iconId, track.getInstrType());

        instrText.setText(track.GetSampleName());
        this.track = track;
        track.setHas_live_keyboard_pitch(synthPianoKeys.getHasPitch());

        updateSustainColor();

        // Key maps depend on the handler's selected track, not on the argument. Anything other
        // than a sample instrument clears the mapping with null.
        if(groupHandler.getSelectedTrack() != null && groupHandler.getSelectedTrack().getInstr_code() == INSTR_SAMPLE) {
            List<KeyMapHolder> maps = groupHandler.getKeyMaps(groupHandler.getSampleInstrument());
            synthPianoKeys.setMappedKeys(maps);
        }
        else {
            synthPianoKeys.setMappedKeys(null);
        }

    }

    /**
     * Hides every control and shows the key-map text instead. With a KeyMapHolder the keyboard
     * enters holder mode and shows the frequency instructions. Otherwise it enters colour mode,
     * with Color.parseColor parsing the hex string; that call throws IllegalArgumentException on
     * an unknown format.
     */
    public void showKeyMapPrompt(String selectedHexColor, KeyMapHolder kmh) {

        lockScrollButton.setVisibility(View.INVISIBLE);
        pianoZoomInButton.setVisibility(View.INVISIBLE);
        pianoZoomOutButton.setVisibility(View.INVISIBLE);
        recordButton.setVisibility(View.INVISIBLE);
        recSettingsButton.setVisibility(View.INVISIBLE);
        pitchButton.setVisibility(View.INVISIBLE);
        sustainButton.setVisibility(View.INVISIBLE);
        instrIcon.setVisibility(View.INVISIBLE);
        instrText.setVisibility(View.INVISIBLE);

        // getView() is non-null only between onCreateView and onDestroyView, so this must be
        // called while the view exists.
        TextView tv = getView().findViewById(R.id.KeyMapText);
        tv.setVisibility(View.VISIBLE);

        if(kmh != null) {
            tv.setText(getString(R.string.key_map_new_freq_instructions));
            synthPianoKeys.setKeyMapHolderMode(true, kmh);
        }
        else {
            synthPianoKeys.setKeyMapColorMode(true, Color.parseColor(selectedHexColor));
        }

    }

    public void setRecordOn(boolean recording) {
        if(recordButton != null)
            recordButton.setRecordOn(recording);
    }


    /**
     * Reloads key maps only when the keyboard exists and the selected track is a sample
     * instrument; otherwise the current marks are kept.
     */
    public void refreshMappedKeys() {

        if(synthPianoKeys != null && groupHandler.getSelectedTrack() != null && groupHandler.getSelectedTrack().getInstr_code() == INSTR_SAMPLE) {
            List<KeyMapHolder> maps = groupHandler.getKeyMaps(groupHandler.getSampleInstrument());
            synthPianoKeys.setMappedKeys(maps);
        }

    }

    public boolean isControlsHidden() {
        return hideControls;
    }

    public void refreshRecSettings() {

        if(recSettingsView != null)
            recSettingsView.refresh();
    }

    /**
     * Lights keys from outside the touch path. There is no null check, so the view must exist.
     */
    public void pressKey(int midi) {
        synthPianoKeys.setKeyDown(midi);
    }

    public void releaseKey(int midi) {
        synthPianoKeys.setKeyUp(midi);
    }

    public void setListener(LivePianoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Posting defers the scroll until after layout, when the keyboard width is known.
        // Scrolling to half the width puts the viewport's left edge at the keyboard's midpoint;
        // for example, a 4000px keyboard scrolls to x=2000.
        pianoScroll.post(new Runnable() {
            @Override
            public void run() {
                int halfKeyboardWidth = synthPianoKeys.getWidth() / 2;
                pianoScroll.smoothScrollTo(halfKeyboardWidth, 0);

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Close:
                // Live recording is stopped before the listener is told to close.
                groupHandler.setLiveEventRecording(false);
                if(listener != null)
                    listener.onClose();
                break;

            case R.id.LockScroll:

                // Lock state is set on both the keyboard and the scroll view so they stay in step,
                // and the icon shows the new state.
                boolean locked = !pianoScroll.isLocked();
                synthPianoKeys.setIsLocked(locked);
                pianoScroll.setLocked(locked);
                if (locked) {
                    lockScrollButton.setBackground(getDrawable(getContext(), R.drawable.lock_scroll_icon));
                }
                else {
                    lockScrollButton.setBackground(getDrawable(getContext(), R.drawable.unlock_scroll_icon));
                }
                break;

            case R.id.PianoZoomIn:

                if(zoomLevel < 4) {
                    // The new height is the current measured height plus 35dp; at density 2, 340px
                    // becomes 410px. The layout params are rebuilt with ALIGN_PARENT_BOTTOM, so
                    // the parent must be a RelativeLayout.
                    int defaultParent = pianoScroll.getHeight();

                    int resize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
                    int px = defaultParent + resize;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    pianoScroll.setLayoutParams(params);
                    zoomLevel++;
                }

                break;

            case R.id.PianoZoomOut:

                if(zoomLevel > 0) {
                    int defaultParent = pianoScroll.getHeight();

                    int resize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());

                    // Same as zoom in, but the height is reduced by 35dp.
                    int px = defaultParent - resize;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, px);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    pianoScroll.setLayoutParams(params);
                    zoomLevel--;
                }

                break;

            case R.id.RecSettings:
                // The panel counts as shown only at full scale 1, so a tap during an animation
                // toggles it toward shown.
                boolean show = recSettingsView.getScaleX() != 1;
                animateRecSettings(show);
                break;

            case R.id.Record:
                // Flips the handler's live recording state and mirrors it on the button.
                boolean recording = !groupHandler.isRecordingLiveEvent();
                groupHandler.setLiveEventRecording(recording);
                recordButton.setRecordOn(recording);

                if (recording) {
                    // When mic-to-MIDI is on and the loop is not meant to be playing, the listener
                    // is asked to start playback.
                    if(groupHandler.getCurrentLoop().getMicToMidi() && !groupHandler.nativeGroup.shouldBePlayingCurrentLoop()) {
                        if(listener != null)
                            listener.onStartPlayback();
                    }

                    // Overwrite mode shows its prompt each time recording starts.
                    if(groupHandler.getCurrentLoop().getRec_overwrite()) {
                        PromptManager pm = new PromptManager(getContext());
                        pm.showLiveRecPrompt();
                    }

                    if(recSettingsView.getScaleX() != 1)
                        animateRecSettings(true);
                }
                else {
                    // Stopping cancels any record countdown, autosaves, hides the panel and
                    // reports mic-to-MIDI as off.
                    groupHandler.nativeGroup.CancelRecordCountdown();
                    groupHandler.autoSave(getActivity(), true, getString(R.string.record), true, false);
                    animateRecSettings(false);
                    if(listener != null)
                        listener.onMicToMidiChanged(false);
                }
                break;

            case R.id.Pitch:

                // Toggles live pitch bend on the keyboard and the track together. This needs a
                // track to have been set.
                synthPianoKeys.setHasPitch(!synthPianoKeys.getHasPitch());
                if(synthPianoKeys.getHasPitch()) {
                    pitchButton.setTextColor(getColor(getContext(), R.color.selected));
                    PromptManager pm = new PromptManager(getContext());
                    pm.showPitchPrompt();
                    track.setHas_live_keyboard_pitch(true);
                }

                else {
                    pitchButton.setTextColor(getColor(getContext(), R.color.white));
                    track.setHas_live_keyboard_pitch(false);
                }
                break;

            case R.id.Sustain:
                // While hold is on, sustain is left untouched and a message is shown instead.
                if(track.getHold()) {
                    DialogHelper dh = DialogHelper.showMessage(getContext(), getString(R.string.hold_is_on), Toast.LENGTH_LONG);
                    dh.show();
                    return;
                }


                sustainOn = !sustainOn;

                if(sustainOn) {
                    // Activates module (1, 0) with zero attack and a 0.99 release. That value is
                    // above the 0.6 threshold updateSustainColor uses to report sustain as on.
                    track.getSound_sculper().SetActive(1, 0, true);
                    track.getSound_sculper().SetEnvAttack(0, 0f);
                    track.getSound_sculper().SetEnvRelease(0, .99f);
                    sustainButton.setTextColor(getColor(getContext(), R.color.selected));
                    PromptManager pm = new PromptManager(getContext());
                    pm.showSustainPrompt();
                }
                else {
                    // If the module was already active before sustain, it stays active and only
                    // the release drops to 0.1, below the threshold. Otherwise the module is
                    // switched off.
                    if(sustainActive) {
                        track.getSound_sculper().SetEnvRelease(0, .1f);
                        sustainButton.setTextColor(getColor(getContext(), R.color.white));
                    }
                    else {
                        track.getSound_sculper().SetActive(1, 0, false);
                        sustainButton.setTextColor(getColor(getContext(), R.color.white));
                    }

                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both flags keep their false defaults, so controls show and record
        // controls are hidden.
        if (getArguments() != null) {
            hideControls = getArguments().getBoolean(ARG_PARAM2);
            showRecordControls = getArguments().getBoolean(ARG_PARAM3);

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.synth_piano_frag_layout, container, false);

        synthPianoKeys = v.findViewById(R.id.SynthPianoRoll);
        pianoScroll = v.findViewById(R.id.SynthPianoRollHorizScroll);


        // Pitch bend goes straight to the track. Key down, release and up go to the listener when
        // one is set.
        synthPianoKeys.setKeyPressedListener(new SynthPianoKeys.KeyPressedListener() {
            @Override
            public void onPitchBend(int midiNote, float pitchBend) {

                if (track != null) {
                    track.AdjustLiveEventPitch(midiNote, pitchBend);
                }
            }

            @Override
            public void onKeyDown(int midiNote) {

                if(listener != null)
                    listener.onKeyDown(midiNote);

                // groupHandler is read on every key press, so it must be set before the user can
                // touch the keyboard.
                if(recordArmed == false && groupHandler.isRecordingLiveEvent()) {
                    recordArmed = true;
                }
            }

            @Override
            public void onKeyRelease(int midiNote) {
               if(listener != null)
                   listener.onKeyRelease(midiNote);
            }

            @Override
            public void onKeyUp(int midiNote) {
                if(listener != null)
                    listener.onKeyUp(midiNote);

            }
        });

        ImageView closeButton = v.findViewById(R.id.Close);
         instrIcon = v.findViewById(R.id.InstrIcon);
         instrText = v.findViewById(R.id.InstrText);
         pianoZoomInButton = v.findViewById(R.id.PianoZoomIn);
         pianoZoomOutButton = v.findViewById(R.id.PianoZoomOut);
         lockScrollButton = v.findViewById(R.id.LockScroll);
         recSettingsButton = v.findViewById(R.id.RecSettings);
         recordButton = v.findViewById(R.id.Record);
         pitchButton = v.findViewById(R.id.Pitch);
         sustainButton = v.findViewById(R.id.Sustain);

         // Keyboard-only mode hides every control and attaches no click listeners, so onClick
         // never runs.
         if(hideControls) {
             closeButton.setVisibility(View.INVISIBLE);
             instrIcon.setVisibility(View.INVISIBLE);
             instrText.setVisibility(View.INVISIBLE);
             pianoZoomInButton.setVisibility(View.INVISIBLE);
             pianoZoomOutButton.setVisibility(View.INVISIBLE);
             lockScrollButton.setVisibility(View.INVISIBLE);
             recSettingsButton.setVisibility(View.INVISIBLE);
             recordButton.setVisibility(View.INVISIBLE);
             pitchButton.setVisibility(View.INVISIBLE);
             sustainButton.setVisibility(View.INVISIBLE);
         }
         else {
             closeButton.setOnClickListener(this);
             pianoZoomInButton.setOnClickListener(this);
             pianoZoomOutButton.setOnClickListener(this);
             lockScrollButton.setOnClickListener(this);
             recSettingsButton.setOnClickListener(this);
             recordButton.setOnClickListener(this);
             pitchButton.setOnClickListener(this);
             sustainButton.setOnClickListener(this);
         }

         // The settings view is set up even when record controls are hidden, because
         // setGroupHandler dereferences it.
         setupRecSettings(v);

         // Record controls are hidden independently of hideControls.
         if(!showRecordControls) {
             recordButton.setVisibility(View.INVISIBLE);
             recSettingsButton.setVisibility(View.INVISIBLE);
         }

        // Fires on every layout pass of the view tree, and the listener is never removed.
        pianoScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                if(listener != null)
                    listener.onLayoutChanged();
            }
        });

         return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (listener != null)
            listener.onFragmentDestroyed();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Sustain is undone only if this fragment switched the module on (sustainOn with the
        // module not active beforehand). It also needs the track to have no native events, or no
        // key to have been pressed while recording. So if notes were recorded with sustain, the
        // module stays active.
        if(track != null && !sustainActive && sustainOn && (track.getEventNativeCnt() == 0 || !recordArmed) && track.getSound_sculper() != null) {
            track.getSound_sculper().SetActive(1, 0, false);
        }

        if(track != null)
            track.setHas_live_keyboard_pitch(false);

        if(listener != null)
            listener.onMicToMidiChanged(false);

        // Cancels any countdown and, if live recording is still on, stops and autosaves it as the
        // Record button does.
        if(groupHandler != null) {
            groupHandler.nativeGroup.CancelRecordCountdown();
            if (groupHandler.isRecordingLiveEvent()) {
                groupHandler.setLiveEventRecording(false);
                groupHandler.autoSave(getActivity(), true, getString(R.string.record), true, false);
            }
        }

        // Callbacks arriving after detach find no listener and are dropped.
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(listener != null)
            listener.onFragmentResumed();
    }


    /**
     * Host callbacks: onClose comes from the Close button and from setTrack when no track is
     * selected. onLayoutChanged fires on each layout pass of the keyboard's view tree, and the
     * remaining callbacks follow key and lifecycle events.
     */
    public interface LivePianoListener {

        void onClose(); //close button clicked
        void onStartPlayback();
        void onKeyDown(int midiNote);
        void onKeyUp(int midiNote);
        void onKeyRelease(int midiNote);
        void onMicToMidiChanged(boolean on);
        void onSettingsChanged();
        void onLayoutChanged();
        void onFragmentResumed();
        void onFragmentDestroyed();

    }
}
