/*
 * Runs a floating, draggable tool panel for the sequencer screen, with note length buttons,
 * editing tools and one central action button. A single touch handler serves the buttons it
 * registers. A release within 10dp of the press and more than 100 ms after the last tap counts as
 * a tap, a 400 ms hold counts as a long press, and larger movement drags the whole panel inside
 * bounds from computeDragBounds. The int mode (0 to 3, set by applyMode) decides what the action
 * button does and which buttons updateButtonLayout slides out or tucks away, and buttonsCollapsed
 * holds the current state. Taps go to listener interfaces the host registers, or to sibling
 * fragments looked up by tag. The chosen note length lives in gridValue as one entry of
 * gridValues; it is saved to the application state on detach and restored on the next layout.
 */
package com.pellabex.grouploop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.fx.FxFragment;
import app.model.SongDetails;
import app.ui.PromptManager;
import app.ui.RawSampleLoader;
import app.ui.TimeConverter;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MasterVolButton;
import com.pellabex.customui.NoteLenTextView;
import com.pellabex.customui.SingleSlider;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.NoteLengthDialog;
import com.pellabex.dialogs.OptionListDialog;
import com.pellabex.lib.audio.nativeaudio.JNISampleManager;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngineConstants;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import java.util.ArrayList;
import java.util.List;

import views.NewButtonRoundFakeShadow;

/**
 * The fragment is itself the OnTouchListener of its buttons, so press, hold, drag and tap handling
 * for them all passes through onTouch. Mode, buttonsCollapsed, the toggle flags and the saved
 * panel position are plain fields that the touch, layout and slide methods read and write on the
 * UI thread; delayed runnables recheck them before acting.
 */
public class NoteLengthsFragment extends Fragment implements View.OnTouchListener {

    //==================== CONTROLLER FIELDS ====================

    private GroupHandler songState;

    /**
     * Replaces the group handler and brings the produce, grid division and master volume buttons
     * in line with it. The method touches views bound in onCreateView, so the fragment's view must
     * already exist when it is called. A null handler is ignored and the previous songState is
     * kept.
     */
    public void setGroupHandler(GroupHandler handler) {
        if (handler == null) return;
        this.songState = handler;
        // When no more loops can be added, the produce button switches to its disabled image and
        // the Save label. Clearing produceOn lets a later updateProduceButton(true) detect the
        // change and restore the Produce look. This method never sets produceOn back to true
        // itself.
        if (!songState.canAddLoop(getActivity())) {
            produceOn = false;
            produceButton.setImageResource(R.drawable.g_button_false);
            produceTextLabel.setText(getString(R.string.save));
        }
        // As in cycleGridDivision, every even snap shows grid_div_icon_4. A null nativeGroup gets
        // icon_3.
        if(songState.nativeGroup != null && songState.nativeGroup.getGrid_snap() % 2 == 0){
            gridDivisionButton.setImageResource(R.drawable.grid_div_icon_4);
        }else
        {
            gridDivisionButton.setImageResource(R.drawable.grid_div_icon_3);
        }
        // The master volume knob is only synced when a native group exists; otherwise it keeps
        // whatever value it showed before.
        if (songState.nativeGroup != null)
            masterVolButton.setMasterVol(songState.nativeGroup.getMaster_vol());
    }

    /**
     * Holds the app's private preferences; the panel reads PrefEnableUndo and PrefVibOnTouch from
     * it.
     */
    private SharedPreferences prefs;
    /**
     * Panel rest position in pixels. savedY is also the translationY target of slideDownIfHidden
     * and the value isPanelHidden compares.
     */
    private int savedX;
    /**
     * Set first in onGlobalLayout, overwritten when a drag ends, and only ever raised by
     * adjustHorizontalPosition, never lowered there.
     */
    private int savedY;
    /**
     * Screen and panel sizes in pixels are measured once in onGlobalLayout and stay 0 until then.
     * Slide and bound computations that run earlier therefore work from zero sizes.
     */
    private int screenHeight;
    private int viewHeight;
    private int viewWidth;
    private int screenWidth;

    /**
     * Returns buttonsCollapsed as it stands. It is true from onCreateView until the first expand
     * and again after every collapse.
     */
    public boolean isLayoutReady() { return buttonsCollapsed; }

    /**
     * Raw screen coordinates of the finger at ACTION_DOWN, compared on each move to decide whether
     * the 10dp drag threshold has been crossed.
     */
    private float touchDownX;
    private float touchDownY;
    /**
     * Distance from the finger to the panel's top-left corner at ACTION_DOWN. Subtracting it on
     * each move keeps the panel under the same point of the finger instead of jumping its corner
     * to the touch.
     */
    private float dragOffsetX;
    private float dragOffsetY;

    /**
     * Time of the last tap that passed the debounce. A release less than or equal to 100 ms later
     * is dropped as a tap.
     */
    private long lastTouchTime;

    /**
     * Page kind read from the fragment arguments and changed by applyMode. 0 uses the add-member
     * action, 1 the volume mode toggle, 2 the loop editor and 3 the song editor;
     * updateButtonLayout, computeDragBounds and the action button all switch on it.
     */
    private int mode;

    /**
     * True while the tool buttons are tucked away. It holds the last collapsed argument given to
     * updateButtonLayout, and is true from onCreateView on. The delayed hide runnables recheck it,
     * so a later expand cancels their effect.
     */
    private boolean buttonsCollapsed;

    private EditorActionListener editorListener;

    private int unusedCounter = 0;

    // Drag bounds for the panel
    private float   minDragX, maxDragX, minDragY, maxDragY;

    // Shared spacing unit + row positions (set once in onCreateView)
    private float spacingUnit, topRowY, bottomRowY, upperRowY;
    // Button anchor positions
    private float savedFills;
    private float ghostOffsetX, savedVolBal, savedGridDiv, savedFx, savedErase , savedMeasures , savedZoomIn, savedZoomOut, savedProduce, savedLock, savedExport, savedMasterVol, savedRedo, savedLivePiano, savedUndo;
    // Vol/Bal scaled positions (0.7x size)
    private float   volBalScaledX, volBalScaledY;
    // Ghost/Fills scaled positions
    private float ghostScaledX, ghostScaledY, fillsScaledX, fillsScaledY;

    /**
     * When one of these is on, its button stays visible at 0.7x scale at a scaled spot while the
     * tools are collapsed, instead of being hidden with the rest.
     */
    private boolean ghostOn, fillsOn, volBalOn;

    /**
     * Ten lengths in renderer units. Indices 0 to 8 are the fixed button lengths in ascending
     * order, and index 9 holds the custom value set through the dialog or setCustomGridValue.
     */
    private ArrayList<Integer> gridValues;
    /**
     * Current note length in renderer units. It is always one of the gridValues entries or a
     * custom value also stored at index 9. onDetach copies it to the application state.
     */
    private int gridValue;
    /**
     * Last value picked in the custom length dialog. It stays 0 until the first pick, and while 0
     * the dialog opens with gridValue instead.
     */
    private int dialogGridValue;
    /**
     * Highest button index a tap may select. Taps on longer lengths are clamped down to it, but
     * the custom index 9 is exempt. setSelectableLengths rewrites it.
     */
    private int maxNoteIndex = 6;
    /**
     * True from ACTION_DOWN until the release, a drag past the threshold or a cancel. A release
     * only counts as a tap while it is still true.
     */
    private boolean touchActive;
    /**
     * Index last highlighted by highlightNoteLength or selectNoteLength: 0 to 8 for the fixed
     * buttons, 9 for custom.
     */
    private int selectedLengthIndex;

    private final String logTag = "Note Lengths Frag";

    /**
     * The application object, which carries the group handler, the user profile, network and
     * blocking checks, and the saved note length between fragment instances.
     */
    private ApplicationClass appState;

    private RecordListener recordListener;
    private VolumeModeListener volumeModeListener;
    private MemberPanelListener memberPanelListener;
    private SongStateListener songStateListener;
    private LoopCallback loopCallback;
    private ToggleCallback toggleCallback;

    /**
     * Invoked instead of any mode handling when the action button is tapped while livePianoOn is
     * set, and by togglePlayButton.
     */
    public interface ToggleCallback {
        void onToggle();
    }

    /**
     * onRecordLongPress comes from the 400 ms hold timer while record mode is on. onRecordTap
     * comes from a plain tap on the action button in mode 2 with record mode on.
     */
    public interface RecordListener {
        void onRecordLongPress();
        void onRecordTap();
    }
    /**
     * Called before the panel reads GetInVolMode in the mode 1 action tap and in the Settings tap.
     * The listener is therefore expected to switch the native volume mode before
     * updateButtonLayout looks at it.
     */
    public interface VolumeModeListener {
        void onVolumeModeChanged();
    }
    /**
     * Called on an action button tap in mode 3 when no sub view is open yet; the panel then
     * switches to the tools icon and marks pendingAction.
     */
    public interface LoopCallback { void onLoop(); }

    /**
     * The song editor page answers ownership and permission questions before Lock, Save, Share and
     * Export act. Where it is null, those taps show an error toast with a distinct number instead.
     */
    public interface SongStateListener {
        boolean isOwnedByUser();
        boolean isSaveAllowed();
        boolean isExportAllowed();
        void  onLockToggled();
        void  onPanelDismissed();
    }

    /**
     * Receives the tool taps the panel does not handle itself. onResumed is fired from the
     * fragment's onResume, and onDetach drops the listener.
     */
    public interface EditorActionListener {
        void onErase();
        void onFx();
        void onExportAudio(boolean share);
        void onSettings();
        void onMeasures();
        void onZoom(boolean in);
        void onProduce();
        void onLivePiano();
        void onResumed();
    }

    /**
     * Used only in mode 0: opened when a member taps the action button and no panel is pending,
     * closed on the next tap.
     */
    public interface MemberPanelListener {
        void onPanelClosed();
        void onPanelOpened();
    }
    private ImageView actionButton;

    /**
     * Round tool buttons. press and release are called on them from onTouch so they show the
     * pressed look while a finger is down.
     */
    private NewButtonRoundFakeShadow ghostButton, undoButton, redoButton, exportButton, fillsButton, eraseButton, measuresButton, volBalButton, settingsButton, gridDivisionButton, fxButton, lockButton, livePianoButton, zoomOutButton, zoomInButton, produceButton;

    // Note length buttons
    private NoteLenTextView sixteenLength, sixteenthLength;
    /**
     * The nine length views map to indices 0 to 8 in this order: sixteenthLength, eighthLength,
     * quarterLength, halfLength, oneLength, twoLength, fourLength, eightLength and sixteenLength.
     */
    private NoteLenTextView eightLength , eighthLength;
    private NoteLenTextView quarterLength;
    private NoteLenTextView halfLength;
    private NoteLenTextView oneLength;
    private NoteLenTextView twoLength;
    private NoteLenTextView fourLength;

    /**
     * Captions under the tool buttons. setSideButtonsVisible and setSecondaryButtonsVisible show
     * or hide them, and INVISIBLE keeps their layout space.
     */
    private TextView zoomInTextLabel;
    private TextView zoomOutTextLabel;
    private TextView livePianoTextLabel;
    private TextView produceTextLabel;
    private TextView fxTextLabel;
    private TextView gridDivisionTextLabel;
    private TextView volBalTextLabel;
    private TextView lockTextLabel;
    private TextView measuresTextLabel;
    private TextView ghostTextLabel;
    private TextView fillsTextLabel;
    private TextView undoTextLabel;
    private TextView redoTextLabel;
    private TextView settingsTextLabel;
    private TextView exportTextLabel;
    private TextView eraseTextLabel;

    // Custom grid value button
    private ImageView customIcon;
    /**
     * The custom length button shows its value as text, in beats with two decimals or as a measure
     * count.
     */
    private TextView customText;
    private FrameLayout customLayout;
    /**
     * Container of the length buttons. It sits shifted right by the panel width while collapsed
     * and slides to translationX 0 when the loop editor expands.
     */
    private ConstraintLayout lengthsTray;

    /**
     * Id of the view under the current press, passed to onRecordTapped when the hold timer fires.
     * It is -1 between presses.
     */
    private int pressedId;

    private MasterVolButton masterVolButton;

    private ImageView fxOrderButton;

    /**
     * Set by applyFxState. While true, the delayed hide steps leave the live piano and settings
     * buttons visible, because the FX layout has moved them.
     */
    private boolean  fxOpen = false;

    /**
     * Its meaning depends on mode. In mode 0 it marks the member panel as open; in mode 1 the
     * volume mode; in mode 3 that a loop view is open, so the next action tap toggles the tools.
     * applyMode and dismissPanel clear it.
     */
    private boolean   pendingAction = false;
    /**
     * Phase flag for the animatePeek cycle: false before the rise ends, true once the bounce down
     * has started.
     */
    private boolean   bounceAgain    = false;
    /**
     * Milliseconds a finger must stay down, without dragging, before the long press fires.
     */
    private final int longPressDelay = 400;
    /**
     * Set when the hold timer fires. The release that follows is then not treated as a tap, even
     * when record mode is off and the long press did nothing.
     */
    private boolean   longPressFired;
    // Handler for long press detection
    final Handler  handler           =  new Handler();
    /**
     * Posted on ACTION_DOWN and removed on release, on a drag past the threshold and on cancel. So
     * it only runs for a still, 400 ms hold.
     */
    Runnable longPressRunnable =  new Runnable() { @Override public  void   run() {
    longPressFired =  true;
    onRecordTapped(pressedId);
}
};

    /**
     * Alternates between 0 and 720 degrees so each rotateActionButton call spins the action button
     * two full turns, back and forth around its Y axis.
     */
    private int toggleAngle = 0;

    //==================== RECORD / VOLUME MODE ====================

    private boolean recordMode;

    /**
     * Tracks whether the produce button shows its active look, so updateProduceButton only changes
     * images on a real transition.
     */
    private boolean produceOn;
    /**
     * When true, action button taps go to toggleCallback and the page icon is not redrawn by
     * applyMode or onGlobalLayout.
     */
    private boolean livePianoOn;

    //==================== CREATE / ATTACH / RESUME ====================

    public static NoteLengthsFragment newInstance(int mode) {
        // The mode is read back in onCreate. Without arguments, mode stays 0.
        NoteLengthsFragment fragment = new NoteLengthsFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads back.
        args.putInt("param1", mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mode = getArguments().getInt("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.note_lengths_frag_layout2, container, false);
        // The application context must be the app's own ApplicationClass, because the cast would
        // fail otherwise.
        appState = (ApplicationClass) getActivity().getApplicationContext();
        // Starts from the application's group handler; setGroupHandler can replace it later.
        songState = appState.getGroupHandler();
        prefs = getActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // 10dp is the shared spacing unit
        spacingUnit = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, this.getResources().getDisplayMetrics());
        // Starts enabled before any loop check. setGroupHandler or updateProduceButton may later
        // switch it to the Save look.
        produceOn = true;
        // Each id must exist in the inflated layout, because later calls use these fields without
        // null checks.
        actionButton        = view.findViewById(R.id.ActionButton);
        produceButton   = view.findViewById(R.id.Produce);
        fxButton            = view.findViewById(R.id.FX);
        gridDivisionButton  = view.findViewById(R.id.GridDivision);
        livePianoButton     = view.findViewById(R.id.LivePiano);
        volBalButton        = view.findViewById(R.id.VolBal);
        ghostButton         = view.findViewById(R.id.Ghost);
        fillsButton         = view.findViewById(R.id.Fills);
        measuresButton      = view.findViewById(R.id.Measures);
        eraseButton         = view.findViewById(R.id.Erase);
        settingsButton      = view.findViewById(R.id.Settings);
        undoButton          = view.findViewById(R.id.Undo);
        redoButton          = view.findViewById(R.id.Redo);
        exportButton        = view.findViewById(R.id.Export);
        lockButton          = view.findViewById(R.id.Lock);
        zoomInButton        = view.findViewById(R.id.ZoomIn);
        zoomOutButton       = view.findViewById(R.id.ZoomOut);
        masterVolButton     =  view.findViewById(R.id.MasterVol);
        fxOrderButton = view.findViewById(R.id.FXOderButton);

        sixteenthLength    = view.findViewById(R.id.Sixteenth);
        eighthLength         = view.findViewById(R.id.Eigth);
        quarterLength        = view.findViewById(R.id.Quarter);
        halfLength           = view.findViewById(R.id.Half);
        oneLength            = view.findViewById(R.id.One);
        twoLength            = view.findViewById(R.id.Two);
        fourLength           = view.findViewById(R.id.Four);
        eightLength          = view.findViewById(R.id.Eight);
        sixteenLength        = view.findViewById(R.id.Sixteen);

        customIcon          = view.findViewById(R.id.CustomIcon);
        customText          = view.findViewById(R.id.CustomText);
        customLayout        = view.findViewById(R.id.CustomLayout);
        lengthsTray         = view.findViewById(R.id.LengthsTray);

        zoomInTextLabel = view.findViewById(R.id.ZoomInText);
        zoomOutTextLabel = view.findViewById(R.id.ZoomOutText);
        livePianoTextLabel = view.findViewById(R.id.LivePianoText);
        produceTextLabel = view.findViewById(R.id.ProduceText);
        fxTextLabel = view.findViewById(R.id.FXText);
        gridDivisionTextLabel = view.findViewById(R.id.GridDivisionText);
        volBalTextLabel = view.findViewById(R.id.VolBalText);
        lockTextLabel = view.findViewById(R.id.LockText);
        measuresTextLabel = view.findViewById(R.id.MeasuresText);
        ghostTextLabel = view.findViewById(R.id.GhostText);
        fillsTextLabel = view.findViewById(R.id.FillsText);
        undoTextLabel = view.findViewById(R.id.UndoText);
        redoTextLabel = view.findViewById(R.id.RedoText);
        settingsTextLabel = view.findViewById(R.id.SettingsText);
        exportTextLabel = view.findViewById(R.id.ExportText);
        eraseTextLabel  = view.findViewById(R.id.EraseText);


        // Registers the fragment on the tool, length, custom, master volume and FX order views.
        // The same method unregisters them again when input is locked.
        setTouchListenersEnabled(true);
        // The song's Save and Share, the list and the volume slider's button have cases there too.
        for (int id : new int[]{R.id.Save, R.id.Share, R.id.List, R.id.Volume}) {
            // These four are attached here only. setTouchListenersEnabled(false) leaves them
            // active, so Save, Share, List and Volume keep responding while the other buttons are
            // locked.
            view.findViewById(id).setOnTouchListener(this);
        }
        // Matches the collapsed layout that onGlobalLayout applies on the first pass, so
        // computeDragBounds and the delayed hide steps see the right state from the start.
        buttonsCollapsed = true;
        // GlobalLayoutListener: measure view + screen dimensions on first draw
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override public void onGlobalLayout() {
                        // Removing the listener first makes the measuring and positioning run on
                        // the first layout pass only; later re-layouts do not move the panel back.
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Only the measuring and positioning depend on the activity. The steps
                        // below still run without it, with sizes left at 0.
                        if (getActivity() != null) {
                            DisplayMetrics dm = new DisplayMetrics();
                            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                            viewWidth      = view.getWidth();
                            viewHeight     = view.getHeight();
                            screenHeight   = dm.heightPixels;
                            screenWidth    = dm.widthPixels;
                            // Places the panel's right edge 5 spacing units inside the right side
                            // of the screen and lets its bottom edge hang 3.5 units below the
                            // screen. Example at density 2.625, so spacingUnit is 26.25: on a
                            // 1080x2400 screen with a 900x600 panel, savedX = 1080 - 900 - 131 =
                            // 49 and savedY = 2400 - 600 + 91 = 1891.
                            savedX = screenWidth  - viewWidth  - (int)(spacingUnit * 5);
                            savedY = screenHeight - viewHeight + (int)(spacingUnit * 3.5f);
                            // Apply position immediately
                            view.setX(savedX);
                            view.setY(savedY);
                            // -1 means no ghost notes loop is set. Any other id brings the ghost
                            // button out in its active, scaled form.
                            if(appState.getGhostNotesLoopId() != -1L){
                                setGhostEnabled(true);
                            }
                        }

                        // An account type of -2 gets the gold produce image; other types keep the
                        // layout's default.
                        if(appState.getUserProfile() != null && appState.getUserProfile().getAccountType() != null) {
                            if (appState.getUserProfile().getAccountType() == -2) {
                               produceButton.setImageResource(R.drawable.wave_button_gold);

                            }
                        }
                        // Pushes the length tray one panel width to the right so it starts out of
                        // view, matching the collapsed layout.
                        lengthsTray.setTranslationX(viewWidth);
                        // The first page's mode (newInstance) starts tucked, as buttonsCollapsed
                        // says.
                        updateButtonLayout(true);
                        // Mode 3, record mode and the live piano keep the icon they already show.
                        if(mode != 3 && !recordMode && !livePianoOn) updateActionButtonIcon();
                        // -1 means no length was saved by an earlier instance. Otherwise the saved
                        // value is restored, either as a preset or as the custom length.
                        if (appState.noteLengthGridValue != -1) {
                            setCustomGridValue(appState.noteLengthGridValue);
                        }
                    }
                });
        // Builds the length table and selects the eighth note. It must run before the first
        // layout, because onGlobalLayout may call setCustomGridValue, which reads gridValues.
        initGridValues();
        loadMetronomeSamples();
        // Compute layout dimensions
        computeLayoutDimensions();
        return view;
    }

    @Override
    public void onDetach() {
        // Removes the two metronome samples that onCreateView loaded if they were missing, and
        // switches the metronome off, so nothing keeps ticking with the panel gone.
        super.onDetach();
        if (JNISampleManager.hasTempSample("metronome1")) JNISampleManager.removeTempSample("metronome1");
        if (JNISampleManager.hasTempSample("metronome2")) JNISampleManager.removeTempSample("metronome2");
        if (songState != null) songState.setMetronome(false);

        // The next instance restores this value in its onGlobalLayout through setCustomGridValue.
        appState.noteLengthGridValue = gridValue;
        editorListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the editor refresh its state each time the panel resumes; nothing happens before a
        // listener is set.
        if (editorListener != null) editorListener.onResumed();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int id = view.getId();
        // The master volume knob gets its events directly and skips the drag, hold and tap logic,
        // so turning it never moves the panel.
        if (id == R.id.MasterVol) {
            masterVolButton.onTouchEvent(event);
            return true;
        }

        // Raw coordinates are relative to the screen, so they stay stable while the panel itself
        // moves under the finger.
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (view instanceof NewButtonRoundFakeShadow) {
                ((NewButtonRoundFakeShadow) view).release();
            }

            // Cancels a pending hold timer so a release before 400 ms does not fire a long press
            // afterwards.
            handler.removeCallbacks(longPressRunnable);

            // A tap needs the press to have stayed within the drag threshold and no long press to
            // have fired. Other releases take the else branch and store the panel position.
            if (touchActive && !longPressFired) {
                // Example: with lastTouchTime at 1000 and the release at 1080, the gap of 80 ms is
                // not over 100, so the tap is dropped and lastTouchTime stays at 1000.
                boolean debounced = (System.currentTimeMillis() - lastTouchTime > 100);

                if (debounced) {
                    // May be null or hidden; the Fills, Ghost and VolBal cases check both before
                    // using it.
                    MainEditorFragment editorFrag =
                            (MainEditorFragment) getActivity()
                                    .getSupportFragmentManager()
                                    .findFragmentByTag("MainEditoFragTag");

                    switch (id) {

                        case R.id.ActionButton: {
                            // The dialog fragment's showing flag is cleared before the action
                            // runs, whatever the action then does.
                            MyDialogFragment dlg = (MyDialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag("MyDialogFragTag");
                            if (dlg != null) dlg.setDialogShowing(false);
                            onActionButtonClicked();
                            break;
                        }

                        case R.id.Erase: {
                            if (editorListener != null) editorListener.onErase();
                            break;
                        }

                        case R.id.Export: {
                            // hasNotes shows its own toast for an empty song, so the case just
                            // stops.
                            if (!hasNotes()) break;
                            if (songStateListener != null) {
                                // Songs that exist only on the device must be uploaded before
                                // sharing or exporting.
                                if (!songState.groupData.isLocalOnly()) {
                                    showShareExportDialog();
                                } else {
                                    DialogHelper.showMessage(getActivity(),
                                            getString(R.string.must_upload_first), Toast.LENGTH_LONG).show();
                                }
                            }else {
                            // Each missing-listener branch appends its own number to the error
                            // message so the failing button can be told apart.
                            DialogHelper.showMessage(getActivity(),
                                    getString(R.string.error) + " 84", Toast.LENGTH_LONG).show();
                            }
                            break;
                        }

                        case R.id.FX: {
                            // The tools collapse before the FX view opens, and the loop FX prompt
                            // follows.
                            updateButtonLayout(true);
                            if (editorListener != null) editorListener.onFx();
                            PromptManager pm = new PromptManager(getContext());
                            pm.showLoopFxPrompt();
                            break;
                        }

                        case R.id.FXOderButton : {
                            showFxOrder();
                            break;
                        }

                        case R.id.Fills: {
                            // The toggle goes to whichever of the main editor and the piano grid
                            // is visible, or to both when both are.
                            if (editorFrag != null && editorFrag.isVisible()) editorFrag.toggleFills();
                            PianoGridFragment2 piano =  (PianoGridFragment2) getActivity().getSupportFragmentManager().findFragmentByTag("PianoFragTag");
                            if( piano != null && piano.isVisible()) piano.toggleFills();
                            updateButtonLayout(true);
                            break;
                        }

                        case R.id.Ghost: {
                            if (editorFrag != null && editorFrag.isVisible()) editorFrag.toggleGhostNotes();
                            PianoGridFragment2 piano =  (PianoGridFragment2) getActivity().getSupportFragmentManager().findFragmentByTag("PianoFragTag");
                            if( piano != null && piano.isVisible()) piano.toggleGhostNotes();
                            updateButtonLayout(true);
                            break;
                        }

                        case R.id.GridDivision: {
                            cycleGridDivision();
                            break;
                        }

                        case R.id.List: {
                            dismissPanel();
                            break;
                        }

                        case R.id.LivePiano: {
                            if (editorListener != null) editorListener.onLivePiano();
                            break;
                        }

                        case R.id.Lock: {
                            // While the app blocks actions, the tap is swallowed without a
                            // message.
                            if (appState.isActionBlocked()) break;
                            if (!appState.isNetworkAvailable()) {
                                DialogHelper.showMessage(getActivity(),
                                        getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                                break;
                            }
                            if (songStateListener != null) {
                                // Only an owner who is still a member may toggle the lock; anyone
                                // else gets the not-allowed toast.
                                if (songStateListener.isOwnedByUser() && !songState.notMember) {
                                    songStateListener.onLockToggled();
                                } else {
                                    DialogHelper.showMessage(getActivity(),
                                            getString(R.string.not_allowed), Toast.LENGTH_LONG).show();
                                }
                            }else {
                                DialogHelper.showMessage(getActivity(),
                                        getString(R.string.error) + " 81", Toast.LENGTH_LONG).show();
                            }
                            break;
                        }

                        case R.id.Measures: {
                            if (editorListener != null) editorListener.onMeasures();
                            break;
                        }

                        case R.id.Produce: {
                            if (editorListener != null) editorListener.onProduce();
                            break;
                        }

                        case R.id.Redo: {
                            // During a live recording, Redo and Undo stop the recording instead of
                            // stepping through history.
                            if (songState.isRecordingLiveEvent()) {
                                stopLiveRecording();
                                break;
                            }
                            // Mode 2 works on loop history and mode 3 on song history. The flag is
                            // only set when history exists, and other modes do nothing.
                            // nativeGroup must be non-null here.
                            if(mode == 2 ){
                                if(songState.nativeGroup.HasRedoLoop()){
                                    songState.nativeGroup.setRedo_flag_loop(true);
                                }
                            }else if(mode == 3){
                                if(songState.nativeGroup.HasRedoSong()){
                                    songState.nativeGroup.setRedo_flag_song(true);
                                }
                            }
                            break;
                        }

                        case R.id.Save: {
                            if (appState.isActionBlocked()) break;

                            if (songStateListener != null) {
                                if (songStateListener.isSaveAllowed()) {
                                    // The song editor is looked up by tag; if it is not present,
                                    // the tap passes silently.
                                    SongEditorFragment songEditorFrag =
                                            (SongEditorFragment) getActivity().
                                                    getSupportFragmentManager().
                                                    findFragmentByTag("SongEditorFragTag");
                                    if (songEditorFrag != null) {
                                        songEditorFrag.saveSong(true);
                                    }
                                } else {
                                    DialogHelper.showMessage(getActivity(),
                                            getString(R.string.not_your_song_cant_do_it), Toast.LENGTH_LONG).show();
                                }
                            }else {
                                DialogHelper.showMessage(getActivity(),
                                        getString(R.string.error) + " 85", Toast.LENGTH_LONG).show();
                            }
                            break;
                        }

                        case R.id.Settings: {
                            // With FX open, only the group's creator gets the cut lows dialog from
                            // the visible FX fragment. Without FX, the volume mode is notified
                            // first if it is on, then settings open and the tools collapse.
                            if (fxOpen) {
                                if(songState.groupData.getCreator().equals(appState.getUserName())){
                                    refreshFxFragment();
                                }
                            }else {
                                if(songState != null && songState.nativeGroup.GetInVolMode()){
                                    if(volumeModeListener != null) volumeModeListener.onVolumeModeChanged();
                                }
                                if (editorListener != null) editorListener.onSettings();
                                updateButtonLayout(true);
                            }

                            break;
                        }

                        case R.id.Share: {
                            if (appState.isActionBlocked()) break;
                            // The action block check comes before hasNotes, so a blocked tap shows
                            // no empty-song toast.
                            if (!hasNotes()) break;
                            if (songStateListener != null) {
                                if (!songState.groupData.isLocalOnly()) {
                                    showLinkShareDialog();
                                } else {
                                    DialogHelper.showMessage(getActivity(),
                                            getString(R.string.must_upload_first), Toast.LENGTH_LONG).show();
                                }
                            }else {
                                DialogHelper.showMessage(getActivity(),
                                        getString(R.string.error) + " 82", Toast.LENGTH_LONG).show();
                            }
                            break;
                        }

                        case R.id.Undo: {
                            if (songState.isRecordingLiveEvent()) {
                                stopLiveRecording();
                                break;
                            }
                               if(mode == 2 ){
                                   if(songState.nativeGroup.HasUndoLoop()){
                                       songState.nativeGroup.setUndo_flag_loop(true);
                                   }
                               }else if(mode == 3){
                                   if(songState.nativeGroup.HasUndoSong()){
                                       songState.nativeGroup.setUndo_flag_song(true);
                                   }
                               }
                            break;
                        }

                        case R.id.VolBal: {
                            if (editorFrag != null && editorFrag.isVisible()) editorFrag.toggleVolBal();
                            PianoGridFragment2 piano =  (PianoGridFragment2) getActivity().getSupportFragmentManager().findFragmentByTag("PianoFragTag");
                            if( piano != null && piano.isVisible()) piano.toggleVolBal();
                            updateButtonLayout(true);
                            break;
                        }

                        case R.id.Volume: {
                            // Opens the loop volume overlay, then collapses the tools.
                            showVolumeSlider();
                            updateButtonLayout(true);
                            break;
                        }

                        case R.id.ZoomIn: {
                            if (editorListener != null) editorListener.onZoom(true);
                            break;
                        }

                        case R.id.ZoomOut: {
                            if (editorListener != null) editorListener.onZoom(false);
                            break;
                        }

                        // Reached by the length views and the custom layout, which have no case of
                        // their own, and by any other id registered here.
                        default: {
                            onNoteLengthClicked(view);
                            break;
                        }
                    }
                    // Set only after a tap has passed the debounce, so dropped taps do not push
                    // the window forward.
                    lastTouchTime = System.currentTimeMillis();
                }
            } else {
                // Drag finished — remember the panel position
                savedX = (int) getView().getX();
                // This branch also runs after a long press or a cancelled tap, where it simply
                // stores the panel's unchanged position.
                savedY = (int) getView().getY();
            }

            // Clears the press state for every release, tap or not, so the next ACTION_DOWN starts
            // fresh.
            touchActive      = false;
            longPressFired = false;
            pressedId        = -1;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = X;
            touchDownY = Y;
            View root  = getView();
            dragOffsetX  = X - (int) root.getX();
            dragOffsetY  = Y - (int) root.getY();
            touchActive= true;
            longPressFired = false;
            // Recorded so the hold timer can report which view was held.
            pressedId    = id;
            // Recompute drag bounds for the current layout
            computeDragBounds();
            // Start long press timer
            handler.postDelayed(longPressRunnable, longPressDelay);
            if (view instanceof NewButtonRoundFakeShadow) {
                ((NewButtonRoundFakeShadow) view).press();
            }

        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement beyond spacingUnit (10dp) on either axis turns the press into a drag.
            // touchActive is cleared so the release is not treated as a tap, and the pending long
            // press is cancelled.
            if (Math.abs(touchDownX - X) > (spacingUnit)
                    || Math.abs(touchDownY - Y) > (spacingUnit)) {
                touchActive = false;
                View   root  = getView();
                // Each axis is checked on its own, with strict bounds, so the panel can keep
                // sliding along one edge while the other axis is blocked. Example: with
                // dragOffsetX 40 and a finger at X 500, newX is 460; for a 900 px wide panel newR
                // is 1360, which exceeds a maxDragX of 1186, so X stays put while Y may still
                // follow.
                float  newX  = X - dragOffsetX;
                float  newR  = newX + root.getWidth();
                if (newX > minDragX && newR < maxDragX) root.setX(newX);
                float  newY  = Y - dragOffsetY;
                float  newB  = newY + root.getHeight();
                if (newY > minDragY && newB < maxDragY) root.setY(newY);
                // Clears the long press flag too, so a drag that started after the timer fired
                // still ends with the position stored on release.
                longPressFired = false;
                handler.removeCallbacks(longPressRunnable);
            }

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchActive     = false;
            longPressFired = false;
            handler.removeCallbacks(longPressRunnable);
            pressedId       = -1;
            if (view instanceof NewButtonRoundFakeShadow) {
                ((NewButtonRoundFakeShadow) view).release();
            }
        }

        return true;
    }

    /**
     * Maps the tapped view to an index from 0 to 8, or 9 for the custom button, then clamps fixed
     * indices to maxNoteIndex. Example: with maxNoteIndex 4, a tap on Four (index 6) becomes 4, so
     * One is highlighted and gridValue takes gridValues[4].
     */
    private void onNoteLengthClicked(View view) {
        int tag = 6;
        switch (view.getId()) {
            case R.id.Sixteenth:  tag = 0; break;
            case R.id.Eigth:    tag = 1; break;
            case R.id.Quarter:  tag = 2; break;
            case R.id.Half:     tag = 3; break;
            case R.id.One:      tag = 4; break;
            case R.id.Two:      tag = 5; break;
            case R.id.Four:     tag = 6; break;
            case R.id.Eight: tag = 7; break;
            case R.id.Sixteen:  tag = 8; break;
            case R.id.CustomLayout:   tag = 9; break;
            default:            tag = 6; break;
        }
        // Clamp to max selectable
        if (tag != 9 && tag > maxNoteIndex) tag = maxNoteIndex;
        // The custom index leaves gridValue alone here; the dialog's callbacks set it once a value
        // is chosen.
        if (tag != 9) gridValue = gridValues.get(tag);
        NoteLengthsFragment.this.highlightNoteLength(tag);
    }

    //==================== SHARE / EXPORT ====================

    private void showShareExportDialog() {
        List<String> labels = new ArrayList<>();
        List<Integer> icons  = new ArrayList<>();
        labels.add(getString(R.string.share));  icons.add(R.drawable.share_button);
        labels.add(getString(R.string.export)); icons.add(R.drawable.export_icon);
        new OptionListDialog(getActivity(), labels, icons,
                new OptionListDialog.OptionSelectListener() {
                    @Override public void onOptionSelected(int which, String label) {
                        switch (which) {
                            case 0: showLinkShareDialog(); break;
                            case 1:
                                if (songStateListener != null) {
                                    if(songStateListener.isExportAllowed()) {
                                        if (editorListener != null) editorListener.onExportAudio(false);
                                    }else{
                                        DialogHelper.showMessage(getActivity(),
                                                getString(R.string.not_allowed), Toast.LENGTH_LONG).show();
                                    }
                                }else {
                                    DialogHelper.showMessage(getActivity(),
                                            getString(R.string.error) + " 83", Toast.LENGTH_LONG).show();
                                }
                                break;
                        }
                    }
                    @Override
                    public void onCanceled() {
                    }
                });
    }

    /**
     * True only when a song session with song data has at least one event; otherwise it shows the
     * empty-song toast itself and returns false.
     */
    private boolean hasNotes() {
        boolean has = songState.songSession != null
                && songState.songSession.songData != null
                && songState.getSongEvents(songState.songSession.songData).size() > 0;
        if (!has)
            DialogHelper.showMessage(getActivity(),
                    getString(R.string.song_is_empty), Toast.LENGTH_LONG).show();
        return has;
    }

    /**
     * Offers a link, and an audio file only to owners who are members, so choice 1 exists only for
     * them. Callers reach this only after checking that songStateListener is non-null, because the
     * first check below uses it.
     */
    private void showLinkShareDialog() {
        List<String> labels = new ArrayList<>();
        labels.add(getString(R.string.link));
        List<Integer> icons = new ArrayList<>();
        icons.add(R.drawable.link_icon);
        if (songStateListener.isOwnedByUser() && !songState.notMember) {
            labels.add(getString(R.string.audio_file));
            icons.add(R.drawable.audio_file_icon);
        }
        new OptionListDialog(getActivity(), labels, icons,
                new OptionListDialog.OptionSelectListener() {
                    @Override public void onOptionSelected(int which, String label) {
                        if (which == 0) {
                            // The link carries the group id, plus the session's owner id as a last
                            // path segment when a session has one.
                            String link = "http://songs.example/id/"
                                    + Long.toString(songState.groupData.getId().longValue());
                            String editCode = songState.songSession != null
                                    ? songState.songSession.ownerId : null;
                            if (editCode != null) link = link + "/" + editCode;
                            // The link goes to the clipboard and a toast confirms it before the
                            // share chooser opens. If starting the chooser throws, the exception
                            // is ignored and the copied link remains.
                            ClipboardManager cm = (ClipboardManager) getActivity()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setPrimaryClip(ClipData.newPlainText(
                                    songState.groupData.getGroupName(), link));
                            DialogHelper.showMessage(getActivity(),
                                    getString(R.string.link_copied), Toast.LENGTH_LONG).show();
                            try {
                                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                sendIntent.setType("text/plain");
                                sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                                        getString(R.string.check_out_song));
                                String shareBody = "\n"
                                        + songState.groupData.getGroupName() + "\n";
                                sendIntent.putExtra(Intent.EXTRA_TEXT,
                                        shareBody + link);
                                startActivity(Intent.createChooser(sendIntent,
                                        getString(R.string.select_share_option)));
                            } catch (Exception ignored) {}
                        } else if (which == 1) {
                            // Returns only from the callback; the dialog has already closed.
                            if(appState.isActionBlocked()) return;
                            if (songState.groupData.isLocalOnly()) {
                                DialogHelper.showMessage(getActivity(),
                                        getString(R.string.must_upload_first), Toast.LENGTH_LONG).show();
                            } else {
                                if(songStateListener != null) {
                                    if(!songState.notMember && songStateListener.isSaveAllowed()) {
                                        if (editorListener != null) editorListener.onExportAudio(true);
                                    }else{
                                        // Refusals explain themselves: a locked privacy mode gets
                                        // its own message, and other cases get the not-your-song
                                        // message.
                                        if(songState.groupData.getPrivacyModeLocked()) {
                                            DialogHelper.showMessage(getActivity(),
                                                    getString(R.string.project_set_locked), Toast.LENGTH_LONG).show();
                                        }else {
                                            DialogHelper.showMessage(getActivity(),
                                                    getString(R.string.not_your_song_cant_do_it), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }else{
                                    DialogHelper.showMessage(getActivity(),
                                            getString(R.string.error) + " 86", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    @Override public void onCanceled() {}
                });
    }

    /**
     * Works only while the FX fragment is present and visible; otherwise the tap does nothing.
     */
    private void showFxOrder() {
        FxFragment fxFrag =
                (FxFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag("FXFragTag");
        if (fxFrag != null && fxFrag.isVisible()) fxFrag.showFxOrderDialog();
    }

    //==================== LOOP FX HELPERS ====================

    private void refreshFxFragment() {
        FxFragment fxFrag =
                (FxFragment) getActivity()
                        .getSupportFragmentManager()
                        .findFragmentByTag("FXFragTag");
        // Opens the cut lows dialog on the visible FX fragment, and nothing when it is absent or
        // hidden.
        if (fxFrag != null && fxFrag.isVisible()) fxFrag.showCutLowsDialog();
    }

    private void stopLiveRecording() {
        // Clears the recording flag in the group handler first, then tells the live piano fragment
        // if it is present.
        songState.setRecordingLiveEvent(false);
        LivePianoFragment synthPiano = (LivePianoFragment) getActivity()
                .getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag");
        if (synthPiano != null) {
            synthPiano.setLiveRecording(false);
        }
    }

    /**
     * Each metronome click is loaded from raw resources only when it is missing as a temporary
     * sample, so re-creating the panel does not load it twice.
     */
    private void loadMetronomeSamples() {
        if (!JNISampleManager.hasTempSample("metronome1")) {
            new RawSampleLoader(getContext().getApplicationContext(), "metronome1", "metronome1", true)
                    .loadRaw(R.raw.metronome1);
        }
        if (!JNISampleManager.hasTempSample("metronome2")) {
            new RawSampleLoader(getContext().getApplicationContext(), "metronome2", "metronome2", true)
                    .loadRaw(R.raw.metronome2);
        }
    }

    private void cycleGridDivision() {
        // Toggles between the paired grid divisions (1<->2, 3<->4, ...)
        if (songState.isCaching()) {
            DialogHelper.showMessage(getActivity(),
                    getString(R.string.cant_while_caching), Toast.LENGTH_LONG).show();
        } else {
            // Odd snaps move up one and even snaps down one, with icon_4 for the even result and
            // icon_3 for the odd. Example: snap 5 becomes 6 with icon_4. A snap outside 1 to 12
            // matches no case, so snap and icon stay and the toast ends with an empty number.
            int gridSnap = songState.nativeGroup.getGrid_snap();
            String msg = "";
            switch (gridSnap) {
                case 1: songState.nativeGroup.setGrid_snap( 2); msg = "2"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_4); break;
                case 2: songState.nativeGroup.setGrid_snap( 1); msg = "1"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_3); break;
                case 3: songState.nativeGroup.setGrid_snap( 4); msg = "4"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_4); break;
                case 4: songState.nativeGroup.setGrid_snap( 3); msg = "3"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_3); break;
                case 5: songState.nativeGroup.setGrid_snap( 6); msg = "6"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_4); break;
                case 6: songState.nativeGroup.setGrid_snap( 5); msg = "5"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_3); break;
                case 7: songState.nativeGroup.setGrid_snap( 8); msg = "8"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_4); break;
                case 8: songState.nativeGroup.setGrid_snap( 7); msg = "7"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_3); break;
                case 9: songState.nativeGroup.setGrid_snap( 10); msg = "10"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_4); break;
                case 10: songState.nativeGroup.setGrid_snap( 9); msg = "9"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_3); break;
                case 11: songState.nativeGroup.setGrid_snap( 12); msg = "12"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_4); break;
                case 12: songState.nativeGroup.setGrid_snap( 11); msg = "11"; gridDivisionButton.setImageResource(R.drawable.grid_div_icon_3); break;
            }
            // Both grids are refreshed whether they are visible or not, so a hidden grid also
            // shows the new division when it returns.
            MainEditorFragment editor =
                    (MainEditorFragment) getActivity()
                            .getSupportFragmentManager()
                            .findFragmentByTag("MainEditoFragTag");
            if (editor != null) editor.refreshGrid();
            PianoGridFragment2 piano =
                    (PianoGridFragment2) getActivity()
                            .getSupportFragmentManager()
                            .findFragmentByTag("PianoFragTag");
            if (piano != null) piano.refreshGrid();
            DialogHelper.showMessage(getActivity(),
                    getString(R.string.grid_div) + " " + msg, Toast.LENGTH_LONG).show();
        }
    }


    //==================== VISIBILITY HELPERS ====================

    private void setSettingsTextVisible(boolean visible) {
        // INVISIBLE rather than GONE, so showing the caption again does not shift the button
        // layout.
        if (visible) settingsTextLabel.setVisibility(View.VISIBLE);
        else         settingsTextLabel.setVisibility(View.INVISIBLE);
    }
    private void setSecondaryButtonsVisible(boolean visible)
    {
        // Covers the captions of the song editor's buttons: settings, lock, export, undo and redo.
        if(visible) {
            settingsTextLabel.setVisibility(View.VISIBLE);
            lockTextLabel.setVisibility(View.VISIBLE);
            exportTextLabel.setVisibility(View.VISIBLE);
            undoTextLabel.setVisibility(View.VISIBLE);
            redoTextLabel.setVisibility(View.VISIBLE);
        }else {
            settingsTextLabel.setVisibility(View.INVISIBLE);
            lockTextLabel.setVisibility(View.INVISIBLE);
            exportTextLabel.setVisibility(View.INVISIBLE);
            undoTextLabel.setVisibility(View.INVISIBLE);
            redoTextLabel.setVisibility(View.INVISIBLE);
        }
    }


    //==================== NOTE LENGTH DIALOG ====================

    private void showNoteLengthDialog() {
        // The dialog starts from the last custom pick, or from the current length if there has
        // been none. Both pick callbacks write the value to gridValue, dialogGridValue and index
        // 9, so the custom slot and the selection stay in step.
        int initialValue = dialogGridValue == 0 ? gridValue : dialogGridValue;
        NoteLengthDialog dialog = new NoteLengthDialog(getActivity(), initialValue);
        dialog.setListener(new NoteLengthDialog.NoteLengthDialogListener() {
            @Override public void onValueSelected(float lengthInBeats, int value) {

                // Shows the pick in beats with two decimals. String.format uses the default
                // locale, so the decimal separator follows the device.
                customText.setText(String.format("%.2f", lengthInBeats));
                gridValue       = value;
                dialogGridValue = value;
                gridValues.set(9, gridValue);
            }
            @Override public void onMeasuresSelected(int measures, int value) {
                customText.setText(Integer.toString(measures));
                gridValue       = value;
                dialogGridValue = value;
                gridValues.set(9, gridValue);
            }
            @Override public void onDismissed() {
            }
        });

    }


    /**
     * Unselects all nine length views. The custom icon is reset only while the fragment is
     * attached, since its drawable needs a context.
     */
    private void  clearNoteLengthSelection() {
        sixteenthLength.setSelected(false);
        eighthLength.setSelected(false);
        quarterLength.setSelected(false);
        halfLength.setSelected(false);
        oneLength.setSelected(false);
        twoLength.setSelected(false);
        fourLength.setSelected(false);
        eightLength.setSelected(false);
        sixteenLength.setSelected(false);
        if (isAdded() && getContext() != null)
            customIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.edit_note_len_icon));
    }
    //==================== VIBRATE ====================

    private void vibrateOnTouch() {
        // Uses the device vibrator when the preference is on or unset. From API 26 it is a 15 ms
        // one-shot at amplitude 200; older devices get a plain 30 ms pulse.
        if (getActivity() == null) return;
        if (prefs.getBoolean("PrefVibOnTouch", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE))
                        .vibrate(VibrationEffect.createOneShot(15, 200));
            } else {
                ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE))
                        .vibrate(30);
            }
        }
    }

    //==================== PRODUCE BUTTON PULSE ====================

    public void setProducePulsing(boolean pulsing) {
        // The pulse keeps itself going: each end of an animation starts the opposite one, growing
        // to 1.7x or shrinking to 1.0x over 800 ms. The listener stays on the button's
        // ViewPropertyAnimator, so it also fires at the end of later animations on that button
        // until it is removed.
        if (pulsing) {
            produceButton.animate().scaleY(1.7f).scaleX(1.7f).setDuration(800)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // The direction comes from the current scale. Above 1.0 it shrinks
                            // back; otherwise it grows again.
                            if (produceButton.getScaleX() > 1.0f) {
                                produceButton.animate().scaleX(1.0f).scaleY(1.0f).setDuration(800).start();
                            } else {
                                produceButton.animate().scaleX(1.7f).scaleY(1.7f).setDuration(800).start();
                            }
                        }
                    }).start();
        } else {
            produceButton.animate().cancel();
            // The listener is removed so later moves of the produce button, such as the layout
            // slides, do not restart the pulse.
            produceButton.animate().setListener(null);
            produceButton.setScaleX(1.0f);
            produceButton.setScaleY(1.0f);
        }
    }

    //==================== SHOW LOOP VOLUME ====================

    public void showVolumeSlider() {
        // Builds a temporary loop volume overlay inside seqBackgroundLayout: a full-screen
        // blocker, a slider and a percentage text. Tapping the blocker removes all three.
        FrameLayout mainView = getActivity().findViewById(
                R.id.seqBackgroundLayout);
        // Touch blocker
        View touchBlocker = new View(getActivity());
        touchBlocker.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
        // The blocker is added first, so the slider and text added after it lie above it. Taps
        // outside them hit the blocker and close the overlay.
        mainView.addView(touchBlocker);
        // Sizes
        int   rowPx    = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 65,
                getResources().getDisplayMetrics());
        int   gapPx    = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());
        // Example at density 2: rows of 130 px and a gap of 10 px give a height of 3 x 130 + 5 x
        // 10 = 440 px and a width of 80 px.
        int   pxHeight = rowPx * 3 + gapPx * 5;
        int   pxWidth  = gapPx * 8;
        ViewGroup.LayoutParams vgParams = new FrameLayout.LayoutParams(pxWidth, pxHeight);
        // Slider
        SingleSlider singleSlider = new SingleSlider(getActivity());
        singleSlider.setBackground(ContextCompat.getDrawable(
                getActivity(), R.drawable.dark_mode_rim));
        singleSlider.setLayoutParams(vgParams);
        singleSlider.setScaleX(0.05f);
        singleSlider.setScaleY(0.05f);
        singleSlider.setX(gapPx * 2);
        // Starts with its bottom edge at mid-screen, at 5% scale. The animation below then moves
        // it down by half its height and right by half its width while it grows to full size.
        singleSlider.setY((screenHeight / 2) - pxHeight);
        singleSlider.setElevation(getResources().getDimension(R.dimen.button_up_elevation));
        mainView.addView(singleSlider);
        // Value text
        AppCompatTextView textView = new AppCompatTextView(getActivity());
        ViewGroup.LayoutParams textParams = new FrameLayout.LayoutParams(
                pxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ContextCompat.getColor(
                getActivity(), R.color.new_white));
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(textParams);
        textView.setScaleX(0.05f);
        textView.setScaleY(0.05f);
        textView.setX(gapPx * 2.8f);
        // The text sits three gaps above the slider's top edge and moves with the same animation.
        textView.setY((screenHeight / 2) - pxHeight - (gapPx * 3));
        textView.setElevation(getResources().getDimension(R.dimen.button_up_elevation));
        // Shows the loop volume as a truncated percentage; for example, 0.756 shows as 75 %.
        textView.setText(Integer.toString((int) (songState.getCurrentLoop().getLoop_vol_af().getValue() * 100))
                + " %");
        mainView.addView(textView);
        // Bounce-in animations
        textView.animate()
                .setDuration(500)
                .translationYBy(pxHeight / 2)
                .translationXBy(pxWidth / 2)
                .scaleY(1)
                .scaleX(1)
                .setInterpolator(new OvershootInterpolator())
                .start();
        singleSlider.animate()
                .setDuration(500)
                .translationYBy(pxHeight / 2)
                .translationXBy(pxWidth / 2)
                .scaleY(1)
                .scaleX(1)
                .setInterpolator(new OvershootInterpolator())
                .start();
        // Link slider to the loop volume
        singleSlider.attachControl(songState.getCurrentLoop(), NativeAudioEngineConstants.C_NAME_LOOP_VOL);
        singleSlider.setAttachable(false);
        singleSlider.setShowOverlay(true);
        singleSlider.setOnBaseControlListener(new BaseControlView.OnBaseControlListener() {
            @Override
            public String onValueChanged(View sliderView, float val) {
                // Each slider change is written straight to the current loop's volume value, and
                // the text follows with the same truncated percentage.
                songState.getCurrentLoop().getLoop_vol_af().setValue(val);
                textView.setText(Integer.toString((int) (val * 100))
                        + " %");
                return null;
            }

            @Override
            public int getStepCount() {
                // Returns 0 steps, and the other callbacks below are left empty; only value
                // changes matter for this overlay.
                return 0;
            }

            @Override
            public void onTouchRelease(View sliderView) {
            }

            @Override public void onDetach() { }

            @Override
            public String onScrollLockChanged(View v, boolean isLocked, boolean loopOnly) {
                return null;
            }

            @Override
            public void onSliderTouched(View sliderView, float val, int navMode) {
            }
        });
        DialogHelper.showMessage(
                this.getContext(),
                getString(R.string.loop_vol),
                Toast.LENGTH_SHORT).show();
        touchBlocker.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Removes the slider, the text and the blocker together, so a new showVolumeSlider
                // call starts from a clean parent.
                mainView.removeView(singleSlider);
                mainView.removeView(textView);
                mainView.removeView(touchBlocker);
            }
        });
    }

    //==================== DISMISS PANEL ====================

    public void dismissPanel() {
        // Collapses the tools, tells the song editor, restores the page icon and clears
        // pendingAction, in that order.
        updateButtonLayout(true);
        if (songStateListener != null) songStateListener.onPanelDismissed();
        updateActionButtonIcon();
        pendingAction = false;
    }

    //==================== ACTION BUTTON ====================

    public void onActionButtonClicked() {
        // Live piano and mode 2 recording take priority and return before the rotation and the
        // mode switch below.
        if (livePianoOn) {
            if (toggleCallback != null) toggleCallback.onToggle();
            return;
        }
        if (mode == 2 && recordMode) {
            if (recordListener != null) recordListener.onRecordTap();
            return;
        }
        toggleActionRotation();
        switch (mode) {
            case 0:
                // A pending member panel is closed instead of opened. The icon is restored 200 ms
                // later, not immediately.
                if (pendingAction) {
                    pendingAction = false;
                    if (memberPanelListener != null) memberPanelListener.onPanelClosed();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateActionButtonIcon();
                        }
                    }, 200);
                } else if (!songState.notMember) {
                    if (appState.isActionBlocked()) return;
                    if (!appState.isNetworkAvailable()) {
                        DialogHelper.showMessage(getActivity(),
                                getString(R.string.need_network_conn), Toast.LENGTH_LONG).show();
                        return;
                    }
                    // In mode 0 this goes to the default branch of updateActionButtonState, which
                    // shows the close icon and sets pendingAction.
                    updateActionButtonState(true);
                    if (memberPanelListener != null) memberPanelListener.onPanelOpened();
                }
                break;
            case 1:
                if (volumeModeListener != null) volumeModeListener.onVolumeModeChanged();
                // Expands while the volume mode is on and collapses otherwise, so the listener
                // call above has to switch the mode first.
                updateButtonLayout(!songState.nativeGroup.GetInVolMode());
                break;
            case 2:
                // This toggles between expanded and collapsed.
                updateButtonLayout(!buttonsCollapsed);
                break;
            case 3:
                // A single loop with an empty id is taken to be still loading, so the tap is
                // refused with a wait message.
                if (songState.getLoops().size() == 1
                        && ((LoopNative) songState.getLoops().get(0)).getLoopId().length() == 0) {
                    DialogHelper.showMessage(getActivity(),
                            getString(R.string.wait_to_load), Toast.LENGTH_LONG).show();
                    return;
                }
                // The first tap opens the loop through loopCallback and sets pendingAction through
                // updateActionButtonState. Later taps toggle the tools until pendingAction is
                // cleared.
                if (pendingAction) {
                    updateButtonLayout(!buttonsCollapsed);
                } else {
                    if (loopCallback != null) loopCallback.onLoop();
                    updateActionButtonState(true);
                }
                break;
        }
    }

    //==================== UPDATE BUTTON LAYOUT ====================

    public void setSideButtonsVisible(boolean visible){
        // Covers the tool captions, including undo, redo and settings, which overlap
        // setSecondaryButtonsVisible; the lock and export captions are not touched here.
        if(visible) {
            produceTextLabel.setVisibility(View.VISIBLE);
            fxTextLabel.setVisibility(View.VISIBLE);
            livePianoTextLabel.setVisibility(View.VISIBLE);
            gridDivisionTextLabel.setVisibility(View.VISIBLE);
            volBalTextLabel.setVisibility(View.VISIBLE);
            zoomOutTextLabel.setVisibility(View.VISIBLE);
            measuresTextLabel.setVisibility(View.VISIBLE);
            ghostTextLabel.setVisibility(View.VISIBLE);
            fillsTextLabel.setVisibility(View.VISIBLE);
            undoTextLabel.setVisibility(View.VISIBLE);
            redoTextLabel.setVisibility(View.VISIBLE);
            settingsTextLabel.setVisibility(View.VISIBLE);
            zoomInTextLabel.setVisibility(View.VISIBLE);
            eraseTextLabel.setVisibility(View.VISIBLE);
        }else {
            produceTextLabel.setVisibility(View.INVISIBLE);
            fxTextLabel.setVisibility(View.INVISIBLE);
            livePianoTextLabel.setVisibility(View.INVISIBLE);
            gridDivisionTextLabel.setVisibility(View.INVISIBLE);
            volBalTextLabel.setVisibility(View.INVISIBLE);
            zoomOutTextLabel.setVisibility(View.INVISIBLE);
            measuresTextLabel.setVisibility(View.INVISIBLE);
            ghostTextLabel.setVisibility(View.INVISIBLE);
            fillsTextLabel.setVisibility(View.INVISIBLE);
            undoTextLabel.setVisibility(View.INVISIBLE);
            redoTextLabel.setVisibility(View.INVISIBLE);
            settingsTextLabel.setVisibility(View.INVISIBLE);
            zoomInTextLabel.setVisibility(View.INVISIBLE);
            eraseTextLabel.setVisibility(View.INVISIBLE);
        }
    }


    //==================== HIDE BELOW SCREEN ====================

    public void hideBelowScreen() {
        // Slides the panel below the screen by the display height plus the panel width, collapsing
        // the tools first. Example: 2400 + 900 gives a translationY of 3300. Nothing happens when
        // it is already there or there is no view.
        if (getView() == null) return;
        Display display = getActivity()
                .getWindowManager().getDefaultDisplay();
        Point   size    = new Point();
        display.getSize(size);
        int outOfScreen = size.y + getView().getWidth();
        if (getView().getTranslationY() != outOfScreen) {
            updateButtonLayout(true);
            getView().animate()
                    .translationY(outOfScreen)
                    .setDuration(300)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
            // A pulsing produce button is reset to full size so it does not stay enlarged while
            // hidden.
            if (produceButton.getScaleX() != 1.0f) {
                produceButton.setScaleX(1.0f);
                produceButton.setScaleY(1.0f);
            }

        }
    }

    public boolean isPanelHidden(){
        // True when there is no view, or when the panel is away from savedY, the translation
        // slideDownIfHidden moves it to.
        return getView() == null || getView().getTranslationY() != savedY;
    }

    //==================== SET TOUCH LISTENERS ====================

    public void setTouchListenersEnabled(boolean enabled) {
        // Covers the tool, length, custom, master volume and FX order views. Save, Share, List and
        // Volume are attached only in onCreateView and are not changed here.
        if (enabled) {
            actionButton.setOnTouchListener(this);
            produceButton.setOnTouchListener(this);
            fxButton.setOnTouchListener(this);
            gridDivisionButton.setOnTouchListener(this);
            livePianoButton.setOnTouchListener(this);
            volBalButton.setOnTouchListener(this);
            ghostButton.setOnTouchListener(this);
            fillsButton.setOnTouchListener(this);
            eraseButton.setOnTouchListener(this);
            measuresButton.setOnTouchListener(this);
            undoButton.setOnTouchListener(this);
            redoButton.setOnTouchListener(this);
            settingsButton.setOnTouchListener(this);
            exportButton.setOnTouchListener(this);
            lockButton.setOnTouchListener(this);
            zoomOutButton.setOnTouchListener(this);
            zoomInButton.setOnTouchListener(this);
            sixteenthLength.setOnTouchListener(this);
            eighthLength.setOnTouchListener(this);
            quarterLength.setOnTouchListener(this);
            halfLength.setOnTouchListener(this);
            oneLength.setOnTouchListener(this);
            twoLength.setOnTouchListener(this);
            fourLength.setOnTouchListener(this);
            eightLength.setOnTouchListener(this);
            sixteenLength.setOnTouchListener(this);

            customLayout.setOnTouchListener(this);
            masterVolButton.setOnTouchListener(this);
            fxOrderButton.setOnTouchListener(this);
        } else {
            actionButton.setOnTouchListener(null);
            produceButton.setOnTouchListener(null);
            fxButton.setOnTouchListener(null);
            gridDivisionButton.setOnTouchListener(null);
            livePianoButton.setOnTouchListener(null);
            volBalButton.setOnTouchListener(null);
            ghostButton.setOnTouchListener(null);
            fillsButton.setOnTouchListener(null);
            measuresButton.setOnTouchListener(null);
            eraseButton.setOnTouchListener(null);
            undoButton.setOnTouchListener(null);
            redoButton.setOnTouchListener(null);
            settingsButton.setOnTouchListener(null);
            exportButton.setOnTouchListener(null);
            lockButton.setOnTouchListener(null);
            zoomOutButton.setOnTouchListener(null);
            zoomInButton.setOnTouchListener(null);
            sixteenthLength.setOnTouchListener(null);
            eighthLength.setOnTouchListener(null);
            quarterLength.setOnTouchListener(null);
            halfLength.setOnTouchListener(null);
            oneLength.setOnTouchListener(null);
            twoLength.setOnTouchListener(null);
            fourLength.setOnTouchListener(null);
            eightLength.setOnTouchListener(null);
            sixteenLength.setOnTouchListener(null);
            customLayout.setOnTouchListener(null);
            masterVolButton.setOnTouchListener(null);
            fxOrderButton.setOnTouchListener(null);
        }
    }

    public void updateMasterVolume(){
        // Needs both the knob and a native group; otherwise the knob keeps its last value.
        if(masterVolButton != null && songState.nativeGroup != null) masterVolButton.setMasterVol(songState.nativeGroup.getMaster_vol());
    }

    //==================== SLIDE PANEL ====================

    public void slideToBottom() {
        if (!isAdded()) return;
        // Places the panel's bottom edge 15dp above the screen bottom. Example: screen 2400, 15dp
        // at density 2.625 truncated to 39, panel 600, giving translationY 1761.
        int offset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, this.getResources().getDisplayMetrics());
        int bottom = screenHeight - offset;
        if (getView() != null) {
            getView().animate()
                    .translationY(bottom - getView().getHeight())
                    .setDuration(300)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    public void slideUpIfLow() {
        // getBottom is the layout edge and does not include translationY. The panel is raised to
        // end 140dp above the screen bottom only when that layout edge lies below the limit; at
        // density 2.625 the limit is 2400 - 367 = 2033.
        int offset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 140, this.getResources().getDisplayMetrics());
        int limit = screenHeight - offset;
        if (getView().getBottom() > limit) {
            getView().animate()
                    .translationY(limit - getView().getHeight())
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    public void slideToCorner(){
        // Moves the panel toward the bottom-right corner, letting it hang 53dp past the right edge
        // and 38dp past the bottom, close to the 53dp and 39dp overhangs computeDragBounds allows.
        float offsetX = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 53, this.getResources().getDisplayMetrics());
        float offsetY = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 38, this.getResources().getDisplayMetrics());
        getView().animate()
                .translationY(screenHeight-getView().getHeight() + offsetY)
                .translationX(screenWidth - getView().getWidth() +offsetX)
                .setDuration(1000)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    public void slideToSafeBottom(){
        // Skips the move when the panel is already pushed below by more than its height, or sits
        // at the very top (Y of 10 px or less).
        if (!isAdded()        || getView() == null
                || (getView().getTranslationY() > getView().getHeight())
                || getView().getY() <= 10) return;
        int offset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 15, this.getResources().getDisplayMetrics());
        getView().animate()
                .translationY(screenHeight - offset -  getView().getHeight())
                .setDuration(800)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }



    /**
     * Jumps without animation below the screen by the display height plus the panel height;
     * hideBelowScreen animates there but adds the width instead.
     */
    public void positionOffscreen() {
        if(getView() != null){
            Display display = getActivity()
                    .getWindowManager().getDefaultDisplay();
            Point   size    = new Point();
            display.getSize(size);
            int outOfScreen = size.y + getView().getHeight();
            getView().setTranslationY(outOfScreen);
        }
    }

    //==================== LAYOUT DIMENSIONS ====================


    private void computeLayoutDimensions(){
        // All positions are fixed dp values converted to pixels. They act as translations from
        // each button's layout spot, where 0 means the expanded position.
        float pxPerDp = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());

        // Row Y positions
        topRowY      = 63f  * pxPerDp;
        bottomRowY   = 120f * pxPerDp;
        upperRowY    =  1f  * pxPerDp;

        // Button anchor X positions
        savedUndo        = -61f * pxPerDp;
        savedRedo        = -62f * pxPerDp;
        savedProduce     = -32f * pxPerDp;
        savedLivePiano   = 61f * pxPerDp;
        savedFx          = 182f * pxPerDp;
        savedMeasures    = 122f * pxPerDp;
        savedVolBal      = 244f * pxPerDp;
        savedZoomOut     = 305f * pxPerDp;
        savedZoomIn      = 273f * pxPerDp;
        ghostOffsetX     = 29f * pxPerDp;
        savedGridDiv     = 212f * pxPerDp;
        savedFills       = 90f * pxPerDp;
        savedErase       = 151f * pxPerDp;
        savedLock        = 60f * pxPerDp;
        // Export tucks at the same X as the live piano and on the same top row.
        savedExport      = savedLivePiano;
        savedMasterVol   = pxPerDp * 70f;

        // Fills — 0.7x
        fillsScaledX   = savedFills     - spacingUnit * 3.2f;
        // spacingUnit is 10dp in pixels. The scaled spots are therefore fills at 58dp, 90dp; ghost
        // at -3dp, 152dp; and vol/bal at 200.5dp, 63dp.
        fillsScaledY   = bottomRowY     - 3f * spacingUnit;
        // Ghost — 0.7x
        ghostScaledX   = ghostOffsetX   - spacingUnit * 3.2f;
        ghostScaledY   = bottomRowY     + 3.2f * spacingUnit;
        // Vol/Bal — 0.7x
        volBalScaledX  = savedVolBal    - spacingUnit * 4.35f;
        volBalScaledY  = topRowY;
    }


    // collapsed == true tucks the tool buttons away
    public void updateButtonLayout(boolean collapsed) {
        // When not attached, the method returns before storing the argument, so buttonsCollapsed
        // keeps its old value.
        if(!isAdded()) return;
        // Stored before any animation, so the delayed steps below, posted 300 ms ahead, see the
        // latest request and skip hiding if an expand came in between.
        buttonsCollapsed = collapsed;
        switch (mode){
            case 0 : {
                // Mode 0 always collapses whatever the argument, which here only updates
                // buttonsCollapsed.
                setSecondaryButtonsVisible(false);
                setSideButtonsVisible(false);
                lengthsTray.animate().translationX(viewWidth).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                // The animations read PrefEnableUndo with a default of false, while the delayed
                // hide reads it with a default of true. With no stored value, undo and redo are
                // therefore hidden where they stand without moving.
                if(prefs.getBoolean("PrefEnableUndo", false)){
                    undoButton.animate().translationX(savedUndo).translationY(upperRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    redoButton.animate().translationX(savedRedo).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                }
                livePianoButton.animate().translationX(savedLivePiano).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                settingsButton.animate().translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                fillsButton.animate().translationX(savedFills).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                ghostButton.animate().translationX(ghostOffsetX).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                volBalButton.animate().translationX(savedVolBal).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                gridDivisionButton.animate().translationX(savedGridDiv).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                fxButton.animate().translationX(savedFx).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                eraseButton.animate().translationX(savedErase).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                zoomInButton.animate().translationX(savedZoomIn).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                measuresButton.animate().translationX(savedMeasures).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                zoomOutButton.animate().translationX(savedZoomOut).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                produceButton.animate().translationX(savedProduce).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                // Master volume tucks at half scale beside the other tucked buttons.
                masterVolButton.animate().translationX(savedMasterVol).scaleX(0.5f).scaleY(0.5f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                settingsButton.animate().translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                lockButton.animate().translationX(savedLock).translationY(upperRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                exportButton.animate().translationX(savedExport).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                // The 300 ms delay matches the slide duration, so buttons are hidden only after
                // they reach their tucked spots.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skips hiding when an expand or a mode change came in during the delay.
                        if (!buttonsCollapsed || mode != 0) return;
                        lengthsTray.setVisibility(View.INVISIBLE);
                        if (prefs.getBoolean("PrefEnableUndo", true)){
                            undoButton.setVisibility(View.INVISIBLE);
                            redoButton.setVisibility(View.INVISIBLE);
                        }
                        livePianoButton.setVisibility(View.INVISIBLE);
                        settingsButton.setVisibility(View.INVISIBLE);
                        fillsButton.setVisibility(View.INVISIBLE);
                        ghostButton.setVisibility(View.INVISIBLE);
                        volBalButton.setVisibility(View.INVISIBLE);
                        gridDivisionButton.setVisibility(View.INVISIBLE);
                        fxButton.setVisibility(View.INVISIBLE);
                        eraseButton.setVisibility(View.INVISIBLE);
                        measuresButton.setVisibility(View.INVISIBLE);
                        zoomInButton.setVisibility(View.INVISIBLE);
                        zoomOutButton.setVisibility(View.INVISIBLE);
                        produceButton.setVisibility(View.INVISIBLE);
                        exportButton.setVisibility(View.INVISIBLE);
                        lockButton.setVisibility(View.INVISIBLE);
                        masterVolButton.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            }
             break;
            case 1 :
                setSideButtonsVisible(false);
                // In volume mode, master volume and settings come back to their layout spots at
                // full size, and the settings caption appears after the slide.
                if (songState.nativeGroup.GetInVolMode()){
                    masterVolButton.setVisibility(View.VISIBLE);
                    settingsButton.setVisibility(View.VISIBLE);
                    masterVolButton.animate().translationX(0).translationY(0).scaleX(1).scaleY(1).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    settingsButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Shows the caption only if the volume mode and mode 1 are both still
                            // on when the delay ends.
                            if (!songState.nativeGroup.GetInVolMode() || mode != 1) return;
                            setSettingsTextVisible(true);
                        }
                    }, 300);
                }else{
                    // Leaving volume mode tucks master volume and settings, plus any active fills,
                    // ghost or vol/bal button.
                    masterVolButton.animate().translationX(savedMasterVol).scaleX(0.5f).scaleY(0.5f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    settingsButton.animate().translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    if(fillsOn) {
                        fillsButton.animate().translationX(savedFills).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    if(ghostOn) {
                        ghostButton.animate().translationX(ghostOffsetX).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    if(volBalOn) {
                        volBalButton.animate().translationX(savedVolBal).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Hides the song buttons only if volume mode stayed off; with FX open,
                            // settings is kept visible.
                            if(songState.nativeGroup.GetInVolMode() || mode != 1) return;
                            masterVolButton.setVisibility(View.INVISIBLE);
                            if(!fxOpen) settingsButton.setVisibility(View.INVISIBLE);
                            exportButton.setVisibility(View.INVISIBLE);
                            lockButton.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                    setSettingsTextVisible(false);
                }
                // The tools and the length tray tuck in mode 1 whatever the volume mode.
                lengthsTray.animate().translationX(viewWidth).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                if(prefs.getBoolean("PrefEnableUndo", false)){
                    undoButton.animate().translationX(savedUndo).translationY(upperRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    redoButton.animate().translationX(savedRedo).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                }
                livePianoButton.animate().translationX(savedLivePiano).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                fillsButton.animate().translationX(savedFills).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                ghostButton.animate().translationX(ghostOffsetX).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                volBalButton.animate().translationX(savedVolBal).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                gridDivisionButton.animate().translationX(savedGridDiv).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                fxButton.animate().translationX(savedFx).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                eraseButton.animate().translationX(savedErase).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                zoomInButton.animate().translationX(savedZoomIn).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                measuresButton.animate().translationX(savedMeasures).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                zoomOutButton.animate().translationX(savedZoomOut).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                produceButton.animate().translationX(savedProduce).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike modes 0 and 2, this hide does not check buttonsCollapsed; it only
                        // needs mode 1 to be unchanged.
                        if (mode != 1) return;

                        lengthsTray.setVisibility(View.INVISIBLE);
                        if (prefs.getBoolean("PrefEnableUndo", true)){
                            undoButton.setVisibility(View.INVISIBLE);
                            redoButton.setVisibility(View.INVISIBLE);
                        }
                        if(!fxOpen) livePianoButton.setVisibility(View.INVISIBLE);
                        fillsButton.setVisibility(View.INVISIBLE);
                        ghostButton.setVisibility(View.INVISIBLE);
                        volBalButton.setVisibility(View.INVISIBLE);
                        gridDivisionButton.setVisibility(View.INVISIBLE);
                        fxButton.setVisibility(View.INVISIBLE);
                        eraseButton.setVisibility(View.INVISIBLE);
                        measuresButton.setVisibility(View.INVISIBLE);
                        zoomInButton.setVisibility(View.INVISIBLE);
                        zoomOutButton.setVisibility(View.INVISIBLE);
                        produceButton.setVisibility(View.INVISIBLE);
                    }
                }, 300);
            break;

            case 2: /* ── loop editor ── */
                if (!collapsed) {
                    // Views are made visible before the slides start, so the buttons are seen
                    // moving out of their tucked spots.
                    lengthsTray.setVisibility(View.VISIBLE);
                    if(prefs.getBoolean("PrefEnableUndo", true)){
                        undoButton.setVisibility(View.VISIBLE);
                        redoButton.setVisibility(View.VISIBLE);
                    }
                    livePianoButton.setVisibility(View.VISIBLE);
                    settingsButton.setVisibility(View.VISIBLE);
                    fillsButton.setVisibility(View.VISIBLE);
                    ghostButton.setVisibility(View.VISIBLE);
                    volBalButton.setVisibility(View.VISIBLE);
                    gridDivisionButton.setVisibility(View.VISIBLE);
                    fxButton.setVisibility(View.VISIBLE);
                    volBalButton.setVisibility(View.VISIBLE);
                    eraseButton.setVisibility(View.VISIBLE);
                    measuresButton.setVisibility(View.VISIBLE);
                    zoomInButton.setVisibility(View.VISIBLE);
                    zoomOutButton.setVisibility(View.VISIBLE);
                    produceButton.setVisibility(View.VISIBLE);

                    // The FX button shows its selected image when the current loop's FX channel
                    // has processors.
                    if(songState.getCurrentLoop() != null && songState.getCurrentLoop().getFxChannel() != null) setFxButtonSelected(songState.getCurrentLoop().getFxChannel().hasProcessors());
                    updateUndoRedoAlpha();
                    lengthsTray.animate().translationX(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    if(prefs.getBoolean("PrefEnableUndo", false)){
                        // rotationY targets an absolute -360, so the spin only shows when the
                        // button is at a different angle beforehand.
                        undoButton.animate().translationY(0).translationX(0).rotationY(-360).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        redoButton.animate().translationY(0).translationX(0).rotationY(-360).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    livePianoButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    settingsButton.animate().translationX(0).translationY(0).rotationY(-360).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    // An active toggle is also brought back from its 0.7x collapsed size to full
                    // size.
                    if(fillsOn) {
                        fillsButton.animate().scaleY(1).scaleX(1).translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }else{
                        fillsButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    if(ghostOn) {
                        ghostButton.animate().scaleY(1).scaleX(1).translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }else{
                        ghostButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    if(volBalOn) {
                        volBalButton.animate().scaleY(1).scaleX(1).translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }else{
                        volBalButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    gridDivisionButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    fxButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    eraseButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    measuresButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    zoomInButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    zoomOutButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    produceButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    // Master volume, lock and export belong to other pages, so they tuck here and
                    // are hidden once the slide ends.
                    masterVolButton.animate().translationX(savedMasterVol).scaleX(0.5f).scaleY(0.5f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    lockButton.animate().translationX(savedLock).translationY(upperRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    exportButton.animate().translationX(savedExport).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    setSecondaryButtonsVisible(false);
                    // Hide the song-only buttons after the animation completes
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mode == 2) {
                                exportButton.setVisibility(View.INVISIBLE);
                                lockButton.setVisibility(View.INVISIBLE);
                                masterVolButton.setVisibility(View.INVISIBLE);
                                // Captions appear only if the panel is still expanded after the
                                // delay.
                                if(!buttonsCollapsed) {
                                    setSideButtonsVisible(true);
                                }
                            }
                        }
                    }, 300);
                } else {
                    setSideButtonsVisible(false);
                    lengthsTray.animate().translationX(viewWidth).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                    if(prefs.getBoolean("PrefEnableUndo", false)){
                        undoButton.animate().translationX(savedUndo).translationY(upperRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        redoButton.animate().translationX(savedRedo).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    livePianoButton.animate().translationX(savedLivePiano).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    settingsButton.animate().translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    // An active toggle stays visible on collapse, shrunk to 0.7x at its scaled
                    // spot; an inactive one tucks at full size and is hidden later.
                    if(fillsOn) {
                        fillsButton.setVisibility(View.VISIBLE);
                        fillsButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(fillsScaledX).translationY(fillsScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }else{
                        fillsButton.animate().translationX(savedFills).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    if(ghostOn) {
                        ghostButton.setVisibility(View.VISIBLE);
                        ghostButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(ghostScaledX).translationY(ghostScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }else{
                        ghostButton.animate().translationX(ghostOffsetX).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    if(volBalOn) {
                        volBalButton.setVisibility(View.VISIBLE);
                        volBalButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(volBalScaledX).translationY(volBalScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }else{
                        volBalButton.animate().translationX(savedVolBal).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    gridDivisionButton.animate().translationX(savedGridDiv).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    fxButton.animate().translationX(savedFx).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    eraseButton.animate().translationX(savedErase).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    zoomInButton.animate().translationX(savedZoomIn).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    measuresButton.animate().translationX(savedMeasures).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    zoomOutButton.animate().translationX(savedZoomOut).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    produceButton.animate().translationX(savedProduce).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    // In record mode the lock and export buttons are also tucked and their
                    // captions hidden.
                    if (recordMode) {
                        lockButton.animate().translationX(savedLock).translationY(upperRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        exportButton.animate().translationX(savedExport).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        lockTextLabel.setVisibility(View.INVISIBLE);
                        exportTextLabel.setVisibility(View.INVISIBLE);
                    }
                    masterVolButton.animate().translationX(savedMasterVol).scaleX(0.5f).scaleY(0.5f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips hiding when an expand or a mode change came in during the
                            // delay.
                            if (!buttonsCollapsed || mode != 2) return;

                            lengthsTray.setVisibility(View.INVISIBLE);
                            if (prefs.getBoolean("PrefEnableUndo", true)){
                                undoButton.setVisibility(View.INVISIBLE);
                                redoButton.setVisibility(View.INVISIBLE);
                            }
                            // With FX open, live piano and settings stay visible where
                            // applyFxState placed them.
                            if(!fxOpen) {
                                livePianoButton.setVisibility(View.INVISIBLE);
                                settingsButton.setVisibility(View.INVISIBLE);
                            }
                            if(!fillsOn) fillsButton.setVisibility(View.INVISIBLE);
                            if(!ghostOn) ghostButton.setVisibility(View.INVISIBLE);
                            if(!volBalOn) volBalButton.setVisibility(View.INVISIBLE);

                            gridDivisionButton.setVisibility(View.INVISIBLE);
                            fxButton.setVisibility(View.INVISIBLE);
                            eraseButton.setVisibility(View.INVISIBLE);
                            measuresButton.setVisibility(View.INVISIBLE);
                            zoomInButton.setVisibility(View.INVISIBLE);
                            zoomOutButton.setVisibility(View.INVISIBLE);
                            produceButton.setVisibility(View.INVISIBLE);
                            masterVolButton.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }
                break;

            case 3: /* ── song editor ── */
                if (!collapsed) {
                    // Export, lock and settings show only when a song state listener exists to
                    // answer their permission questions; 0.6 alpha marks a button the user may not
                    // use.
                    setSideButtonsVisible(false);
                    if (songStateListener != null) {
                        exportButton.setVisibility(View.VISIBLE);
                        lockButton.setVisibility(View.VISIBLE);
                        settingsButton.setVisibility(View.VISIBLE);
                        if (songStateListener.isExportAllowed()) {
                            exportButton.setAlpha(1.0f);
                        } else {
                            exportButton.setAlpha(0.6f);
                        }
                        if (appState.isGuestMode()) {
                            lockButton.setAlpha(0.6f);
                        }
                        // This check sets the lock alpha in every case, so it decides the final
                        // value after the guest mode check above.
                        if (songStateListener.isOwnedByUser() && !songState.notMember) {
                            lockButton.setAlpha(1.0f);
                        } else {
                            lockButton.setAlpha(0.6f);
                        }
                    }
                    // Undo and redo are shown when the preference is on or unset.
                    if(prefs.getBoolean("PrefEnableUndo", true)){
                        undoButton.setVisibility(View.VISIBLE);
                        redoButton.setVisibility(View.VISIBLE);
                    }
                    updateUndoRedoAlpha();
                    if(prefs.getBoolean("PrefEnableUndo", false)){
                        undoButton.animate().translationY(0).translationX(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        redoButton.animate().translationY(0).translationX(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    settingsButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    lockButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    exportButton.animate().translationX(0).translationY(0).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    lengthsTray.animate().translationX(viewWidth).setDuration(300).setInterpolator(new AccelerateInterpolator()).start();
                    livePianoButton.animate().translationX(savedLivePiano).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    fillsButton.animate().translationX(savedFills).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    ghostButton.animate().translationX(ghostOffsetX).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    volBalButton.animate().translationX(savedVolBal).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    gridDivisionButton.animate().translationX(savedGridDiv).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    fxButton.animate().translationX(savedFx).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    eraseButton.animate().translationX(savedErase).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    zoomInButton.animate().translationX(savedZoomIn).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    measuresButton.animate().translationX(savedMeasures).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    zoomOutButton.animate().translationX(savedZoomOut).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    produceButton.animate().translationX(savedProduce).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mode != 3) return;
                            lengthsTray.setVisibility(View.INVISIBLE);
                            livePianoButton.setVisibility(View.INVISIBLE);
                            fillsButton.setVisibility(View.INVISIBLE);
                            ghostButton.setVisibility(View.INVISIBLE);
                            volBalButton.setVisibility(View.INVISIBLE);
                            gridDivisionButton.setVisibility(View.INVISIBLE);
                            fxButton.setVisibility(View.INVISIBLE);
                            eraseButton.setVisibility(View.INVISIBLE);
                            measuresButton.setVisibility(View.INVISIBLE);
                            zoomInButton.setVisibility(View.INVISIBLE);
                            zoomOutButton.setVisibility(View.INVISIBLE);
                            produceButton.setVisibility(View.INVISIBLE);
                            masterVolButton.setVisibility(View.INVISIBLE);
                            // The secondary captions appear only after the slide and only while
                            // still expanded.
                            if (songStateListener != null && !buttonsCollapsed) {
                                setSecondaryButtonsVisible(true);
                            }
                        }
                    }, 300);
                } else {
                    // Collapsing the song editor tucks undo, redo, settings, lock, export and any
                    // active toggle.
                    setSecondaryButtonsVisible(false);
                    if(prefs.getBoolean("PrefEnableUndo", false)){
                        undoButton.animate().translationX(savedUndo).translationY(upperRowY).rotationY(-360).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        redoButton.animate().translationX(savedRedo).translationY(topRowY).rotationY(-360).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    settingsButton.animate().translationY(topRowY).rotationY(-360).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    lockButton.animate().translationX(savedLock).translationY(upperRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    exportButton.animate().translationX(savedExport).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    if(fillsOn) {
                        fillsButton.animate().translationX(savedFills).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    if(ghostOn) {
                        ghostButton.animate().translationX(ghostOffsetX).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    if(volBalOn) {
                        volBalButton.animate().translationX(savedVolBal).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Skips hiding when an expand or a mode change came in during the
                            // delay; with FX open, settings stays visible.
                            if (!buttonsCollapsed || mode != 3) return;
                            if (prefs.getBoolean("PrefEnableUndo", true)){
                                undoButton.setVisibility(View.INVISIBLE);
                                redoButton.setVisibility(View.INVISIBLE);
                            }
                            exportButton.setVisibility(View.INVISIBLE);
                            lockButton.setVisibility(View.INVISIBLE);
                            if(!fxOpen) settingsButton.setVisibility(View.INVISIBLE);
                        }
                    }, 300);
                }
                break;

        }
        // Only an expanded layout is pulled back inside the tighter expanded bounds; a collapsed
        // one is left where it is.
        if (!buttonsCollapsed) clampToBounds();
    }

    // Animates the panel back inside the drag bounds
    private void clampToBounds() {
        // Works in absolute positions but corrects through translation offsets. The left and top
        // checks win over the right and bottom checks, so a panel wider than the bounds is aligned
        // on its left edge. Example: a left edge at -800 with minDragX -728 gives dx 72.
        computeDragBounds();
        View root = getView();
        float left = root.getX(); float right = left + root.getWidth();
        float top = root.getY(); float bottom = top + root.getHeight();
        float dx = 0, dy = 0;
        if (left < minDragX) dx = minDragX-left; else if (right > maxDragX) dx = maxDragX-right;
        if (top < minDragY) dy = minDragY-top; else if (bottom > maxDragY) dy = maxDragY-bottom;
        if (dx != 0 || dy != 0) root.animate()
            .translationXBy(dx).translationYBy(dy)
            .setDuration(250).start();
    }
    private void computeDragBounds() {
        // Bounds are pixel limits for the panel's edges, taken from dp constants. Collapsed, the
        // panel may go 364dp past the left, 238dp past the top and 53dp past the right. Expanded,
        // the left and top limits depend on mode and the right limit is the screen edge. Example
        // at density 2: collapsed on a 1080 wide screen, minDragX is -728 and maxDragX 1186.
        float pxPerDp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        float minX = -364 * pxPerDp, minY = -238 * pxPerDp,
              rightOverhang = 53 * pxPerDp, bottomOverhang = 39 * pxPerDp;
        if (buttonsCollapsed) {
            minDragX = minX; maxDragX = screenWidth + rightOverhang; minDragY = minY;
        } else {
            switch (mode) {
                case 0:  break;
                case 1:  minX = -292 * pxPerDp; minY = -179 * pxPerDp; break;
                case 2:  minX = -40 * pxPerDp; minY = -121 * pxPerDp; break;
                case 3:  minX = -306 * pxPerDp; minY = -179 * pxPerDp; break;
                // Any mode outside 0 to 3 gets the screen edges as its left and top limits.
                default: minX = 0; minY = 0; break;
            }
            minDragX = minX; maxDragX = screenWidth; minDragY = minY;
        }
        // The bottom may overhang 39dp in every state; this uses screenHeight, so the bounds are
        // only right after the first layout.
        maxDragY = screenHeight + bottomOverhang;
    }

    public int getGridValue() { return gridValue; }

    /**
     * Sets the action icon and pendingAction for the current mode. Mode 0 shares the default
     * branch: sub content gives the close icon and marks pendingAction, and no sub content
     * restores the page icon.
     */
    public void updateActionButtonState(boolean hasSubContent) {
        if (actionButton == null) return;
        switch (mode) {
            case 1: {
                // Mode 1 follows the native volume mode and ignores the argument; leaving volume
                // mode also collapses the tools.
                if (songState.nativeGroup.GetInVolMode()) {
                    pendingAction = true;
                    actionButton.setImageResource(R.drawable.close_button_no_shadow);
                } else {
                    updateButtonLayout(true);
                    pendingAction = false;
                    updateActionButtonIcon();
                }
            } break;
            case 2: {
                // Mode 2 ignores the argument and leaves pendingAction unchanged; the tools icon
                // is set unless record mode or the live piano owns the button.
                if (!recordMode && !livePianoOn) {
                    actionButton.setImageResource(R.drawable.tools_button);
                }
            } break;
            case 3: {
                if (hasSubContent) {
                    actionButton.setImageResource(R.drawable.tools_button);
                    pendingAction = true;
                } else {
                    pendingAction = false;
                    updateActionButtonIcon();
                }
            } break;
            default: {
                if (hasSubContent) {
                    actionButton.setImageResource(R.drawable.close_button_no_shadow);
                    pendingAction = true;
                } else {
                    pendingAction = false;
                    updateActionButtonIcon();
                }
            } break;
        }
    }

    public void updateActionButtonIcon() {
        // Does nothing without an activity or for a mode outside 0 to 3; record and live piano
        // icons are handled by their own methods.
        if(getActivity() == null) return;
        switch (mode) {
            case 0: actionButton.setImageResource(R.drawable.add_member_button); break;
            case 1: {
                if(songState.nativeGroup.GetInVolMode()){
                    actionButton.setImageResource(R.drawable.close_button_no_shadow);
                }else {
                    actionButton.setImageResource(R.drawable.volume_button);
                }
            } break;
            case 2: actionButton.setImageResource(R.drawable.tools_button); break;
            case 3:
                actionButton.setImageResource(R.drawable.add_song_button);
                break;
        }
    }

    //==================== SHOW PRODUCE BUTTON  ====================


    public void updateProduceButton(boolean hasLoops) {
        // Acts only on a change of state, so repeated calls with the same argument leave the
        // images alone. The gold image follows the same account type check as onGlobalLayout.
        if (hasLoops && !produceOn) {
            produceOn = true;
            produceButton.setImageResource(appState.getUserProfile().getAccountType() == -2 ? R.drawable.wave_button_gold : R.drawable.g_button);
            produceTextLabel.setText(getString(R.string.produce));
        } else if (!hasLoops && produceOn) {
            produceOn = false;
            produceButton.setImageResource(R.drawable.g_button_false);
            produceTextLabel.setText(getString(R.string.save));
        }
    }

    public void setFxButtonSelected(boolean selected) {
        if (selected) {
            fxButton.setImageResource(R.drawable.fx_button_sel);
        } else {
            fxButton.setImageResource(R.drawable.fx_button);
        }
    }

    //==================== UNDO / REDO ====================

    public void updateUndoRedoAlpha() {
        // Mode 2 reads loop history and every other mode song history. Alpha is 1.0 with history
        // and 0.5 without, and is written only when it crosses the 1.0 mark.
        boolean hasUndo = false;
        if(mode == 2) hasUndo = songState.nativeGroup.HasUndoLoop();
        else hasUndo = songState.nativeGroup.HasUndoSong();
        if (hasUndo && undoButton.getAlpha() != 1.0f) undoButton.setAlpha(1.0f);
        else if (!hasUndo && undoButton.getAlpha() == 1.0f) undoButton.setAlpha(0.5f);
        boolean hasRedo = false;
        if(mode == 2) hasRedo = songState.nativeGroup.HasRedoLoop();
        else hasRedo = songState.nativeGroup.HasRedoSong();
        if (hasRedo && redoButton.getAlpha() != 1.0f) redoButton.setAlpha(1.0f);
        else if (!hasRedo && redoButton.getAlpha() == 1.0f) redoButton.setAlpha(0.5f);
    }

    //==================== UPDATE LOCK ICON ====================

    public void updateLockIcon(SongDetails details) {
        // Null details count as locked. When the current user is the song's user, it is unlocked
        // once commentNames has any entry. For anyone else it is unlocked only for a member whose
        // id is in commentNames.
        boolean isLocked = !(details != null
                && (details.getUserId() != null && details.getUserId().equals(appState.getCurrentUserId())
                        ? details.getCommentNames() != null && details.getCommentNames().size() > 0
                        : !songState.notMember && details.getCommentNames() != null
                                && details.getCommentNames().contains(appState.getCurrentUserId())));
        if (isLocked) lockButton.setImageResource(R.drawable.lock_button); else lockButton.setImageResource(R.drawable.unlock_button);
    }

    //==================== SHOW VOL BAL BUTTON ====================

    public void setVolBalActive(boolean active) {
        // Active keeps the button visible and, while collapsed, moves it to its 0.7x scaled spot.
        // Inactive and collapsed sends it back at full size and hides it after 300 ms if the panel
        // is still collapsed then.
        this.volBalOn = active;
        if (active) {
            volBalButton.setVisibility(View.VISIBLE);
            volBalButton.setImageResource(R.drawable.vol_bal_button_sel);
            if (buttonsCollapsed) volBalButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(volBalScaledX).translationY(volBalScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            volBalButton.setImageResource(R.drawable.vol_bal_button2);
            if (buttonsCollapsed) {
                volBalButton.animate().scaleX(1f).scaleY(1f).translationX(savedVolBal).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(buttonsCollapsed) {
                            volBalButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 300);
            }
        }
    }
    //==================== APPLY MODE ====================

    public void applyMode(int modeInt, boolean isAdding) {
        // Switches the page, clears pendingAction and relayouts. Modes 0 and 2 with record mode
        // force a collapse; the other cases keep the current collapsed state.
        mode = modeInt;
        pendingAction = false;
        switch (mode) {
            case 0:
                // Mode 0 also brings the panel back to its rest height if it had been moved away.
                rotateActionButton();
                slideDownIfHidden();
                updateButtonLayout(true);
                break;
            case 1:
                rotateActionButton();
                // Modes 1 and 3 have no place for active fills, ghost or vol/bal buttons, so those
                // are hidden before the relayout.
                if (fillsOn) fillsButton.setVisibility(View.INVISIBLE);
                if (ghostOn) ghostButton.setVisibility(View.INVISIBLE);
                if (volBalOn) volBalButton.setVisibility(View.INVISIBLE);
                // Passing buttonsCollapsed keeps the current collapsed or expanded state across
                // the mode change.
                updateButtonLayout(buttonsCollapsed);
                break;
            case 2:/* loop editor */
                // Recording needs the tools out of the way and the panel at rest height, with the
                // record icon on the action button.
                if(recordMode){
                    updateButtonLayout(true);
                    slideDownIfHidden();
                    actionButton.setImageResource(R.drawable.record_button);

                }else {
                    rotateActionButton();
                    updateButtonLayout(buttonsCollapsed);
                }
                break;
            case 3:
                rotateActionButton();
                if (fillsOn) fillsButton.setVisibility(View.INVISIBLE);
                if (ghostOn) ghostButton.setVisibility(View.INVISIBLE);
                if (volBalOn) volBalButton.setVisibility(View.INVISIBLE);
                updateButtonLayout(buttonsCollapsed);
                break;
        }
        // The page's own icon; record mode and the live piano keep theirs.
        if(!recordMode && !livePianoOn) updateActionButtonIcon();

    }
    public void slideDownIfHidden() {
        // The freeze flag in the application state stops the move entirely. A panel already at
        // savedY is left alone.
        if(appState.freezeNoteLengths) return;
        if (isAdded() && getView() != null && getView().getTranslationY() == savedY) return;

        if (getView() != null) {
            getView().animate().translationY(savedY).setDuration(300).setInterpolator(new DecelerateInterpolator()).start();
        }
    }
    //==================== SHOW FILLS BUTTON ====================

    public void setFillsEnabled(boolean enabled) {
        // wasOn avoids replaying the shrink animation when fills is switched on a second time.
        boolean wasOn = fillsOn; this.fillsOn = enabled;
        if (enabled) {
            fillsButton.setVisibility(View.VISIBLE); fillsButton.setImageResource(R.drawable.fills_button_sel);
            if (buttonsCollapsed && !wasOn) fillsButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(fillsScaledX).translationY(fillsScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            fillsButton.setImageResource(R.drawable.fills_button);
            if (buttonsCollapsed) {
                fillsButton.animate().scaleX(1f).scaleY(1f).translationX(savedFills).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonsCollapsed) {
                            fillsButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 300);
            }
        }
    }
    //==================== SHOW GHOST NOTES BUTTON ====================

    public void setGhostEnabled(boolean enabled) {
        this.ghostOn = enabled;
        if (enabled) {
            ghostButton.setVisibility(View.VISIBLE); ghostButton.setImageResource(R.drawable.ghost_notes_button_sel);
            // Unlike fills and vol/bal, the ghost button moves to its scaled spot even when the
            // panel is expanded.
            ghostButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(ghostScaledX).translationY(ghostScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
        } else {
            ghostButton.setImageResource(R.drawable.ghost_notes_button);
            if (buttonsCollapsed) {
                ghostButton.animate().scaleX(1f).scaleY(1f).translationX(ghostOffsetX).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (buttonsCollapsed) {
                            ghostButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 300);
            }
        }
    }

    //==================== APPLY FX STATE  ====================

    public void applyFxState(boolean hasFx, boolean animate) {
        // With FX open, the FX order button replaces the action button and the live piano comes
        // out at 0.7x. Active toggles shrink at their normal tucked spots. Closing restores them
        // and hides the live piano 300 ms later if FX stayed closed.
        fxOpen = hasFx;
        if (hasFx) {
            actionButton.setVisibility(View.INVISIBLE);
            fxOrderButton.setVisibility(View.VISIBLE);
            livePianoButton.setVisibility(View.VISIBLE);
            // The live piano sits 43dp left of its tucked spot, at 61 - 43 = 18dp.
            livePianoButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(savedLivePiano-(spacingUnit*4.3f)).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            if(fillsOn) fillsButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(savedFills).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            if(ghostOn) ghostButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(ghostOffsetX).translationY(bottomRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            if(volBalOn) volBalButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(savedVolBal).translationY( topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();

        } else {
            actionButton.setVisibility(View.VISIBLE);
            fxOrderButton.setVisibility(View.GONE);
            livePianoButton.animate().scaleY(1f).scaleX(1f).translationX(savedLivePiano).translationY(topRowY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            if(fillsOn) fillsButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(fillsScaledX).translationY(fillsScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            if(ghostOn) ghostButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(ghostScaledX).translationY(ghostScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            if(volBalOn) volBalButton.animate().scaleY(0.7f).scaleX(0.7f).translationX(volBalScaledX).translationY(volBalScaledY).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!fxOpen) {
                        livePianoButton.setVisibility(View.INVISIBLE);
                    }
                }
            }, 300);
        }
        // Settings follows the FX state only when animate is set and the current user is the
        // group's creator.
        if(animate && songState.groupData.getCreator().equals(appState.getUserName())) {
            // Pull settings button in/out with FX state
            if (hasFx) {
                if(isAdded()) {
                    settingsButton.setVisibility(View.VISIBLE);
                    // Moves settings to 30dp left of its spot and 31dp below the top row, at 0.7x.
                    settingsButton.animate().scaleY(0.7f).scaleX(0.7f)
                            .translationX(-spacingUnit*3).translationY(topRowY+(spacingUnit*3.1f)).setDuration(300)
                            .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                }
            } else {
                settingsButton.animate().scaleY(1f).scaleX(1f).translationY(topRowY).translationX(0).setDuration(300)
                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Settings is hidden after it returns only when the tools are still
                        // collapsed.
                        if (buttonsCollapsed) {
                            settingsButton.setVisibility(View.INVISIBLE);
                        }
                    }
                }, 300);
            }
        }
    }

    //==================== SHOW RECORD MODE  ====================


    public void setRecordModeEnabled(boolean isRecordMode) {
        // The flag is stored before the early return, so a later applyMode(2) still sees it even
        // when the page is not mode 2 yet.
        recordMode = isRecordMode;
        if (getContext() == null || mode != 2) return;
        if (isRecordMode) {
            actionButton.setImageResource(R.drawable.record_button);
            // Recording moves the panel left toward mid-screen, out of the way of the grid.
            adjustHorizontalPosition();
        } else {
            actionButton.setImageResource(R.drawable.tools_button);
        }
    }

    public void animatePeek(boolean show) {
        if (!isAdded()) return;
        final View root = getView();
        // Runs an endless peek: up 45dp in 250 ms, then down with a bounce in 500 ms, then after a
        // 650 ms pause up again. The listener starts each next phase, and bounceAgain tells which
        // one comes next; only show false stops the cycle.
        if (show) {
            final int bouncePx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
            bounceAgain = false;
            root.animate().translationYBy(-bouncePx).setDuration(250)
                    .setInterpolator(new DecelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator anim) {
                            if (!bounceAgain) {
                                bounceAgain = true;
                                // The start delay carries over on a ViewPropertyAnimator, so it is
                                // reset to 0 here after the 650 ms phase.
                                root.animate().setStartDelay(0)
                                        .translationYBy(bouncePx).setDuration(500)
                                        .setInterpolator(new BounceInterpolator())
                                        .start();
                            } else {
                                bounceAgain = false;
                                root.animate().setStartDelay(650)
                                        .translationYBy(-bouncePx).setDuration(250)
                                        .setInterpolator(new DecelerateInterpolator())
                                        .start();
                            }
                        }
                    }).start();
        } else {
            int peekPx = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
            // Stops the cycle and places the panel so its bottom edge sits 60dp above the screen
            // bottom. Example: 2400 - 157 at density 2.625 gives 2243, minus a 600 px height, for
            // a Y of 1643.
            int targetY = screenHeight - peekPx;
            root.animate().setListener(null);
            root.animate().setStartDelay(0);  // cancel any in-progress bounce delay
            root.animate().cancel();
            root.setY(targetY - getView().getHeight());
        }
    }


    //==================== PEEK DEPENDENCY GETTERS ====================

    public boolean isLoopMode() { return mode == 2; }

    /**
     * Pixel width measured at first layout, or 0 before it.
     */
    public int screenWidth() { return screenWidth; }

    //==================== ADJUST HORIZONTAL POSITION ====================

    public void adjustHorizontalPosition(){
        // Moves the panel left only when its X is right of screen center minus 160dp, and raises
        // the rest height floor to 7dp above the panel's full height. Example: 1080 wide at
        // density 2.625 gives a target X of 540 - 420 = 120. With height 600, minY is 2400 - 600 -
        // 18 = 1782, so a savedY of 1891 is kept.
        int offset = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 160, getResources().getDisplayMetrics());
        int targetScreenX = (screenWidth/2) - offset;
        int offsetY = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
        int minY = screenHeight - viewHeight - offsetY;
        if(savedY < minY) savedY = minY;
        if(getView().getX() > targetScreenX){
            getView().animate()
                    .translationX(targetScreenX)
                    .setDuration(1000)
                    .setInterpolator(new DecelerateInterpolator())
                    .start();
        }
    }

    //==================== SET SELECTABLE LENGTHS  ====================

    public void setNoteLength(int tag) {
        // Same clamp and table lookup as a tap on a length button. Index 9 keeps gridValue and
        // opens the custom dialog through highlightNoteLength.
        if (tag != 9 && tag > maxNoteIndex) tag = maxNoteIndex;
        if (tag != 9) gridValue = gridValues.get(tag);
        highlightNoteLength(tag);
    }

    /**
     * Highlight a note length button.
     */
    public void highlightNoteLength(int tag) {
        // Clears all highlights first. An index outside 0 to 9 then leaves every button unselected
        // while still being stored.
        if (getContext() == null) return;
        clearNoteLengthSelection();
        selectedLengthIndex = tag;
        switch (tag) {
            case 0: sixteenthLength.setSelected(true); break;
            case 1: eighthLength.setSelected(true); break;
            case 2: quarterLength.setSelected(true); break;
            case 3: halfLength.setSelected(true); break;
            case 4: oneLength.setSelected(true); break;
            case 5: twoLength.setSelected(true); break;
            case 6: fourLength.setSelected(true); break;
            case 7: eightLength.setSelected(true); break;
            case 8: sixteenLength.setSelected(true); break;
            case 9: // custom — show dialog and highlight special drawable

                // The custom index also opens the length dialog, unlike selectNoteLength.
                customIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.edit_note_len_icon_sel));
                showNoteLengthDialog();
                break;
        }
    }

    /**
     * Enables the note length buttons up to the given case (4 to 8).
     */
    public void setSelectableLengths(int maxValidIndex) {
        // The limit is stored even for values outside 4 to 8, which leave every button as it was.
        // Example: 5 makes indices 0 to 5 selectable and 6 to 8 not, and later taps on them clamp
        // to 5.
        maxNoteIndex = maxValidIndex;
        switch (maxValidIndex){
case 4:
    sixteenthLength.setSelectable(true);
    eighthLength.setSelectable(true);
    quarterLength.setSelectable(true);
    halfLength.setSelectable(true);
    oneLength.setSelectable(true);
    twoLength.setSelectable(false);
    fourLength.setSelectable(false);
    eightLength.setSelectable(false);
    sixteenLength.setSelectable(false);
            break;
            case 5:
                sixteenthLength.setSelectable(true);
                eighthLength.setSelectable(true);
                quarterLength.setSelectable(true);
                halfLength.setSelectable(true);
                oneLength.setSelectable(true);
                twoLength.setSelectable(true);
                fourLength.setSelectable(false);
                eightLength.setSelectable(false);
                sixteenLength.setSelectable(false);
                break;
            case 6:
                sixteenthLength.setSelectable(true);
                eighthLength.setSelectable(true);
                quarterLength.setSelectable(true);
                halfLength.setSelectable(true);
                oneLength.setSelectable(true);
                twoLength.setSelectable(true);
                fourLength.setSelectable(true);
                eightLength.setSelectable(false);
                sixteenLength.setSelectable(false);
                break;
            case 7:
                sixteenthLength.setSelectable(true);
                eighthLength.setSelectable(true);
                quarterLength.setSelectable(true);
                halfLength.setSelectable(true);
                oneLength.setSelectable(true);
                twoLength.setSelectable(true);
                fourLength.setSelectable(true);
                eightLength.setSelectable(true);
                sixteenLength.setSelectable(false);
                break;
            case 8:
                sixteenthLength.setSelectable(true);
                eighthLength.setSelectable(true);
                quarterLength.setSelectable(true);
                halfLength.setSelectable(true);
                oneLength.setSelectable(true);
                twoLength.setSelectable(true);
                fourLength.setSelectable(true);
                eightLength.setSelectable(true);
                sixteenLength.setSelectable(true);
        }

    }

    //==================== BUILD GRID VALUES ====================

    /**
     * Builds the grid values from the beat length; index 9 holds the custom value.
     */
    public void initGridValues(){
        // A fresh list replaces the old one, so a previous custom value at index 9 is dropped.
        gridValues = new ArrayList<>();
        // 16th
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BEAT / 4.0f));
        // 8th note
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BEAT / 2.0f));
        // Quarter note - 1 beat
        gridValues.add(NativeAudioRenderer.BYTES_PER_BEAT);
        // Half note - 2 beats
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BEAT * 2.0f));
        // Whole note - 4 beats
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BEAT * 4.0f));
        // Two bar (8 beats)
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BEAT * 8.0f));
        // Four bar (16 beats)
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BEAT * 16.0f));
        // Eight bar (32 beats)
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BEAT * 32.0f));
        // Sixteen bar (64 beats)
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BEAT * 64.0f));
        // Custom value with 0.5 beats initially
        gridValues.add(new TimeConverter().calculateSampleCount(0.5f, (int) NativeAudioRenderer.TEMPO, NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR));
        // Default to the eighth note
        gridValue = gridValues.get(1);
        // The longest selectable length follows the loop length in bars. 1 bar allows up to index
        // 4, 2 bars 5, 4 bars 6, 8 bars 7, and any other count all nine. Without a current loop
        // the limit is 4.
        if(songState != null && songState.getCurrentLoop() != null ) {
            int loopBars = songState.getLoopMeasures();
            switch (loopBars) {
                case 1:
                    setSelectableLengths(4);
                    break;
                case 2:
                    setSelectableLengths(5);
                    break;
                case 4:
                    setSelectableLengths(6);
                    break;
                case 8:
                    setSelectableLengths(7);
                    break;
                default:
                    setSelectableLengths(8);
                    break;
            }
        }else{
            setSelectableLengths(4);
        }
         // indexOf returns the first matching entry. The default eighth note is found at index 1,
         // which selects it and sets gridValue again.
         selectNoteLength(gridValues.indexOf(gridValue));    // Set the custom button value to 0.5 beats
        customText.setText("0.50");    }

    /** Rebuilds the grid values from the bar length. */
    public void rebuildGridValues() {
        // The previous index is carried over to the new bar-based values. gridValue must therefore
        // be one of the entries, because get is called with the found index.
        int prevIdx = gridValues.indexOf(gridValue);
        gridValues.clear();
        // Entries run from a sixteenth of a bar to sixteen bars, doubling each step, with the
        // custom 0.5-beat value again at index 9.
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BAR / 16.0f));
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BAR / 8.0f));
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BAR / 4.0f));
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BAR / 2.0f));
        gridValues.add(NativeAudioRenderer.BYTES_PER_BAR);
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BAR * 2.0f));
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BAR * 4.0f));
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BAR * 8.0f));
        gridValues.add((int) (NativeAudioRenderer.BYTES_PER_BAR * 16.0f));
        gridValues.add(new TimeConverter().calculateSampleCount(0.5f, (int) NativeAudioRenderer.TEMPO, NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR));
        gridValue = gridValues.get(prevIdx);
        customText.setText("0.50");
    }


    /**
     * Same value as getGridValue.
     */
    public int getCurrentGridValue() { return gridValue; }

    public void toggleActionRotation() { rotateActionButton(); }

    /**
     * Re-attaches the produce button after setTouchListenersEnabled(false) without enabling the
     * other buttons.
     */
    public void attachProduceTouch() { produceButton.setOnTouchListener(this); }

    @Override
    public void onStop() { super.onStop(); }

    //==================== CALLBACK SETTERS ====================

    public void setLoopCallback(LoopCallback cb) { this.loopCallback = cb; }
    public void setVolumeModeListener(VolumeModeListener l) { volumeModeListener = l; }
    public void setMemberPanelListener(MemberPanelListener l) { memberPanelListener = l; }
    /**
     * Same effect as setEditorActionListener.
     */
    public void setEditorListener(EditorActionListener l) { editorListener = l; }
    public void setRecordListener(RecordListener l) { recordListener = l; }
    public void setSongStateListener(SongStateListener l) { this.songStateListener = l; }

    private void onRecordTapped(int id) {
        // Only record mode turns a hold into a recording action; the vibration confirms it before
        // the listener runs. The id argument is not read.
        if (recordMode && recordListener != null) {
            vibrateOnTouch();
            recordListener.onRecordLongPress();
        }
    }

    private void rotateActionButton() {
        // 720 degrees is two full turns, so the button ends facing the same way whichever target
        // is set.
        toggleAngle = (toggleAngle != 0) ? 0 : 720;
       actionButton.animate().rotationY(toggleAngle).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }


    public void selectNoteLength(int index) {
        // Unlike setNoteLength, there is no clamp to maxNoteIndex and no dialog. Index 9 selects
        // the current custom value, and any index outside 0 to 9 throws from get.
        gridValue = gridValues.get(index);
        clearNoteLengthSelection();
        selectedLengthIndex = index;
        switch (index) {
            case 0: sixteenthLength.setSelected(true); break;
            case 1: eighthLength.setSelected(true); break;
            case 2: quarterLength.setSelected(true); break;
            case 3: halfLength.setSelected(true); break;
            case 4: oneLength.setSelected(true); break;
            case 5: twoLength.setSelected(true); break;
            case 6: fourLength.setSelected(true); break;
            case 7: eightLength.setSelected(true); break;
            case 8: sixteenLength.setSelected(true); break;
            case 9:
                // This branch needs a context; it has no attach check of its own.
                customIcon.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.edit_note_len_icon_sel));
                break;
        }
    }

    public void setCustomGridValue(int value) {
        gridValue = value;
        // A value matching a preset selects that button. Any other value is shown in beats on the
        // custom button and stored at index 9, which then becomes the selection.
        if (gridValues.contains(value)) {
            selectNoteLength(gridValues.indexOf(gridValue));
        }else{
            // Convert bytes to beats for the custom button text
            float beats = new TimeConverter().calculateBarPosition(value, (int) NativeAudioRenderer.TEMPO, NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR);
            customText.setText(String.format("%.2f", beats));
            gridValues.set(9,gridValue);
            selectNoteLength(9);
        }
    }

    public void setGridValueFromFloat(float beats){
        // The beats are converted to renderer units first. If they match a preset, that button is
        // selected; otherwise the custom slot takes the value and shows the beats with two
        // decimals.
        gridValue = new TimeConverter().calculateSampleCount(beats, (int) NativeAudioRenderer.TEMPO, NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR);
        if( gridValues.contains(gridValue)) {
            selectNoteLength(gridValues.indexOf(gridValue));
        }else{
            customText.setText(String.format("%.2f", beats));
            gridValues.set(9,gridValue);
            selectNoteLength(9);
        }
    }

    public void setRecordingIcon(boolean recording) {
        // Only acts in record mode and while attached; the idle record icon comes back when
        // recording is false.
        if (getContext() == null || !recordMode) return;
        if (recording) actionButton.setImageResource(R.drawable.record_button_recording);
        else actionButton.setImageResource(R.drawable.record_button);
    }

    // Members the sequencer and its pages call on the panel.
    private boolean introMode;
    private boolean loadingMode;
    private boolean songMode;
    private boolean shared;
    private boolean countInEnabled = true;
    private boolean loopPrefsOpen;
    private boolean loopTimerRunning;
    private int panelDensity;
    private Object pendingItem;

    /**
     * Same effect as setEditorListener; onDetach clears it either way.
     */
    public void setEditorActionListener(EditorActionListener listener) {
        editorListener = listener;
    }

    /**
     * Redraws the action icon and the undo/redo alpha from the current state. It does nothing
     * while detached.
     */
    public void refresh() {
        if (getContext() == null) return;
        updateActionButtonIcon();
        updateUndoRedoAlpha();
    }

    public void resetState() {
        // Clears pendingAction before collapsing, so the next action tap starts the mode's first
        // step.
        pendingAction = false;
        updateButtonLayout(true);
    }

    public void resetSelection() {
        clearNoteLengthSelection();
    }

    /**
     * Rebuilds the length table from the current loop, so the selection returns to the eighth note
     * and the custom text to 0.50.
     */
    public void resetNoteLengths() {
        clearNoteLengthSelection();
        initGridValues();
    }

    public void setPendingItem(Object item) {
        pendingItem = item;
    }

    public void setDensity(int density) {
        panelDensity = density;
    }

    public void setOpen(boolean open) {
        // Open means expanded, so the argument is inverted for updateButtonLayout.
        updateButtonLayout(!open);
    }

    /** A press in progress on the panel (false: its release is no tap); the buttons keep their listeners. */
    public void setActive(boolean active) {
        touchActive = active;
    }

    public void setBlocked(boolean blocked) {
        // Blocking is expressed as record mode, so the action button and long press act as in
        // recording.
        setRecordModeEnabled(blocked);
    }

    public void setInputEnabled(boolean enabled) {
        setTouchListenersEnabled(enabled);
    }

    public void setActionEnabled(boolean enabled) {
        if (actionButton != null) actionButton.setEnabled(enabled);
    }

    /**
     * lock, lockNoteLengths, onDialogShown and onLoopPrefsOpened all detach the same set of
     * listeners; their counterparts attach it again.
     */
    public void lock() {
        setTouchListenersEnabled(false);
    }

    public void unlock() {
        setTouchListenersEnabled(true);
    }

    public void lockNoteLengths() {
        setTouchListenersEnabled(false);
    }

    public void unlockNoteLengths() {
        setTouchListenersEnabled(true);
    }

    public void clearVolumeMode() {
        // Turns vol/bal off through setVolBalActive, so the button also tucks and hides when
        // collapsed.
        setVolBalActive(false);
    }

    public void enableCountIn() {
        countInEnabled = true;
    }

    public void disableCountIn() {
        countInEnabled = false;
    }

    public boolean isCountInEnabled() {
        return countInEnabled;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setSongMode(boolean songMode) {
        this.songMode = songMode;
        // True switches to mode 3. False reapplies whatever mode is current, so it does not leave
        // mode 3 by itself.
        applyMode(songMode ? 3 : mode, false);
    }

    public void showLooper() {
        // Mode 1 is the volume mode page.
        applyMode(1, false);
    }

    public void showEmpty(boolean empty) {
        // Empty means no sub content, so the mode's default icon returns and pendingAction is
        // cleared where the mode uses it.
        updateActionButtonState(!empty);
    }

    public void onCurrentLoopClick() {
        dismissPanel();
    }

    public void onLoopPrefsOpened() {
        loopPrefsOpen = true;
        setTouchListenersEnabled(false);
    }

    public void onLoopPrefsClosed() {
        loopPrefsOpen = false;
        setTouchListenersEnabled(true);
    }

    public void onFxChanged() {
        refreshFxFragment();
    }

    public void onFxClosed() {
        applyFxState(false, true);
    }

    public void setIntroMode(boolean introMode) {
        this.introMode = introMode;
    }

    public void prepareForIntro() {
        introMode = true;
        updateButtonLayout(true);
    }

    public void hideIntroControls() {
        setSideButtonsVisible(false);
    }

    public void showLoopReady() {
        // Starts the endless produce pulse; setProducePulsing(false) is the only way shown to stop
        // it.
        setProducePulsing(true);
    }

    public void setLoadingMode(boolean loading) {
        loadingMode = loading;
        // Touch input is off for as long as loading is on.
        setTouchListenersEnabled(!loading);
    }

    public void startLoopTimer() {
        loopTimerRunning = true;
    }

    public void stopLoopTimer() {
        loopTimerRunning = false;
    }

    public void togglePlayButton() {
        if (toggleCallback != null) toggleCallback.onToggle();
    }

    private boolean initialized;
    private boolean switchEnabled = true;

    public boolean isInitialized() {
        return initialized;
    }

    public void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public void lockSwitch() {
        setSwitchEnabled(false);
    }

    public void setSwitchEnabled(boolean enabled) {
        switchEnabled = enabled;
        // A disabled view does not pass touches to its OnTouchListener, so this also stops onTouch
        // for the lock button.
        if (lockButton != null) lockButton.setEnabled(enabled);
    }

    public void updateView() {
        refresh();
    }

    public void onDialogShown() {
        setTouchListenersEnabled(false);
    }

    public void onDialogDismissed() {
        setTouchListenersEnabled(true);
    }

    public boolean isShown() {
        // Shown means the panel sits at its rest translation.
        return !isPanelHidden();
    }

    public void show(boolean animate) {
        // The animate flag is not read; the move is always animated when it happens.
        slideDownIfHidden();
    }
}
