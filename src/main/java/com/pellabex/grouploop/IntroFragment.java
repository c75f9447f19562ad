/*
 * Runs a step-by-step tutorial over the sequencer screen, using a spotlight overlay, an animated
 * arrow and a prompt dialog shown through DialogHelper. The Next button opens the prompt, and from
 * then on each confirm runs the branch for the current introStep: it rewrites the message, moves
 * the spotlight, arrows and touch blockers, and stores the following step. Work on other screens
 * goes through the IntroListener and through the note-length and editor fragments, which are
 * looked up by tag whenever they are needed. bindActivityViews or startIntro must run before Next
 * is pressed, because the arrow steps read the activity's buttons and icons. Skipping hands
 * control to the listener, while the last confirm calls finishIntro, which records the intro as
 * shown, undoes the pending step's setup and notifies the listener.
 */
package com.pellabex.grouploop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.tasks3.BlurBitmapTask;
import app.tasks.CoroutineAsyncTask;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.IntroCurrentlyPlayingView;
import com.pellabex.customui.SideGripArrowsView;
import com.pellabex.customui.SideGripArrowsViewLR;
import com.pellabex.customui.SpotlightView;
import com.pellabex.customui.UpArrowView;
import com.pellabex.customui.dialogviews.IntroDialogView;

/**
 * Also acts as the touch listener of its root frame, so that a press anywhere can dim the activity
 * and point an arrow at the prompt's button.
 */
public class IntroFragment extends Fragment implements View.OnTouchListener {
	
	////////////////////
	// VARIABLE DECLARATION
	////////////////////
	
	private final String logTag = "Intro Frag";

    /**
     * Callbacks into the host screen. Every call in this class checks the reference for null
     * first, because onDestroyView clears it and the prompt can outlive the view.
     */
    public interface IntroListener {
        void setTracksHighlighted(boolean highlighted);
        void setNotesFlashing(boolean flashing);
        void setLoopPlaying(boolean playing);
        void onSkip();
        void onIntroResumed();
        void refreshIntroViews();
        void onIntroFinished(boolean startIntroService);
        void setSyncHighlighted(boolean highlighted);
    }

    /**
     * Besides equality checks, setTouchBlocker compares these values by size (introStep >
     * stepIvePlay), so a new step's number must keep that ordering.
     */
    private final int stepInit = 0;
    private final int stepTracks = 5;

    private final int stepTapToOpen = 9;
    private final int stepOpenSong = 10;
    private final int stepAfterChange = 11;

    private final int stepChangeInstr = 12;

    private final int stepCurrentlyPlaying = 16;
    private final int stepSyncProject = 17;
    private final int stepActionTools = 18;
    private final int stepPass = 19;

    private final int stepPracticeLoop = 20;

    private final int stepIvePlay = 21;
    private final int stepTapFlashing = 22;
    private final int stepSendToGroup = 23;

    private final int stepThisIsLooper = 24;

    private final int stepLongPress = 25;
    private final int stepEditLoop = 26;

    private final int stepFinished = 27;

    private final int stepDone = 29;

    /**
     * Names the branch that the next confirm of the prompt will run, not the message on screen.
     * For example, after Next is pressed it holds stepTracks while the prompt still shows the
     * loop-name text.
     */
    private int introStep;

    /**
     * 5 dp converted to pixels and used as a spacing multiple. At density 3.0 it is 15, so dpUnit
     * * 10 is 150 px.
     */
    private int dpUnit;

    private Animation arrowAnim;

    private Animation leftRightArrowAnim;

    private Animation fadeInAnim;

    private Animation titleFadeAnim;

    private Animation bgFadeAnim;

    /**
     * Stays 0 until the first global layout pass reads the root frame's width. The side-grip and
     * practice-loop spotlight rects are computed from it.
     */
    private float screenWidth;
    /**
     * Display height minus the theme's action bar height, for example 1920 - 168 = 1752 px.
     */
    private float contentHeight;
    private float actionBarHeight;
    private int spotlightWidth;
    private int dialogWidth;

    /**
     * Set to 33% and 64% of contentHeight, so with 1752 px they are 578 and 1121 after truncation.
     */
    private int thirdHeight;
    private int twoThirdsHeight;

    /**
     * Set by showMustWaitForLoopFlag. showLongPressHint does nothing until this is true.
     */
    private boolean mustWaitForLoop;

    private SharedPreferences prefs;
    private DisplayMetrics displayMetrics;
    private SpotlightView spotlight;
    private IntroDialogView introDialog;
    private TextView introTitle;
    private TextView nextButton;
    private UpArrowView arrowView;
    private SideGripArrowsView leftGripArrows;
    private SideGripArrowsViewLR sideGripArrows;
    private FrameLayout bossFrameLayout;

    private ImageView playSongButton;
    private ImageView playLooperButton;
    
    private IntroListener listener;

    private boolean fromLooper;
    private boolean introDismissed = false;
    /**
     * Set on the first Next press and never cleared in this class, so the Next button starts the
     * tutorial only once.
     */
    private boolean touchLocked = false;

    private TextView actionTitle;
    private ImageView syncIcon;

    /**
     * Shared by the Next button and the prompt's confirm handler for debouncing. It is seeded at
     * view creation, so a confirm within 800 ms of that moment is also ignored.
     */
    private long lastClickTime;
    private final long clickDebounceMs = 800;

    /**
     * Attaches an empty argument bundle; nothing in this class reads arguments back.
     */
    public static IntroFragment newInstance() {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /////////////////////////
    // INITIALIZATION METHODS
    /////////////////////////

    @Override // this fires before onCreateView()
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** fires after onCreate */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.spotlight_layout, container, false);
        // The same preferences file is read for the vibration setting and written by finishIntro.
        prefs = this.getActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        spotlight = rootView.findViewById(R.id.Spotlight);
        introDialog = rootView.findViewById(R.id.IntroDialog);
        introTitle = rootView.findViewById(R.id.IntroTitle);
        nextButton = rootView.findViewById(R.id.Next);
        nextButton.setText(this.getString(R.string.next));
        TextView skipButton = rootView.findViewById(R.id.Skip);

        leftGripArrows = rootView.findViewById(R.id.SideGripArrows);
        sideGripArrows = rootView.findViewById(R.id.SideGripArrowsLR);

        bossFrameLayout = rootView.findViewById(R.id.BossFrameLayout);
        // The root frame sends its touches here so that onTouch can add and remove the dimming
        // blocker.
        bossFrameLayout.setOnTouchListener(this);
        // default starts at instruction screen
        introStep = stepInit;

        arrowView = rootView.findViewById(R.id.ArrowView);
        // The fade-in resource is loaded three times so that the title, the spotlight background
        // and other fades each have their own Animation instance and can run independently.
        arrowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.arrow_anim);
        leftRightArrowAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.l_r_arrow_anim);
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        titleFadeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        bgFadeAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);

        lastClickTime = System.currentTimeMillis();

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the first press every later press returns here, so repeated taps cannot
                // open a second prompt.
                if (touchLocked)
                    return;
                touchLocked = true;
                lastClickTime = System.currentTimeMillis();
                vibrateFromTouch();
                // hide this instruction text
                introTitle.setVisibility(View.INVISIBLE);
                // Reads actionTitle's position, so bindActivityViews must already have run.
                showArrowAfterSwipe();
                // Set before the prompt opens, so the first confirm runs the stepTracks branch.
                introStep = stepTracks;
                showIntroDialogNow(getString(R.string.loop_name_desc));
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onSkip();
            }
        });

        // Gets the raw display height. When the theme defines no actionBarSize, actionBarHeight
        // stays 0 and contentHeight equals the full display height.
        this.displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.displayMetrics);
        TypedValue tv = new TypedValue();
        this.actionBarHeight = 0;
        if (this.getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            this.actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, this.getResources().getDisplayMetrics());
        this.contentHeight = this.displayMetrics.heightPixels - this.actionBarHeight;

        // At density 3.0 these are 270 px for the spotlight column, 1350 px for the dialog width
        // and 15 px for dpUnit.
        this.spotlightWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, this.getResources().getDisplayMetrics());
        this.dialogWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 450, this.getResources().getDisplayMetrics());
        this.dpUnit = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.getResources().getDisplayMetrics());

        this.thirdHeight = (int)(this.contentHeight * .33f);
        this.twoThirdsHeight = (int)(this.contentHeight * .64f);

        // animate title
        introTitle.startAnimation(titleFadeAnim);

        // get screen dims
        ViewTreeObserver vto = spotlight.getViewTreeObserver();
        // Removes itself on its first call, so the frame width is read once after measurement.
        // Only then is the spotlight background created, at the spotlight's measured size.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                screenWidth = bossFrameLayout.getWidth();
                ViewTreeObserver obs = spotlight.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);

                captureSpotlightBackground();
            }

        });

        return rootView;
    }

    /**
     * Looks up the activity views that the arrow steps position against and stores where the
     * tutorial was opened from. fromLooper decides whether stepPass leads to the practice-loop
     * steps or straight to stepFinished.
     */
    public void bindActivityViews(Activity activity, boolean fromLooper) {
        this.fromLooper = fromLooper;
        playLooperButton = activity.findViewById(R.id.bActionPlayLooper);
        playSongButton = activity.findViewById(R.id.bActionPlaySong);
        actionTitle = activity.findViewById(R.id.tvActionTitle);
        syncIcon = activity.findViewById(R.id.SyncIcon);
    }

    /**
     * Blurs a capture of the given view on the shared task executor, then, from the callback,
     * installs the result as the spotlight background and fades it in.
     */
    public void captureViewBitmap(View viewToCapture) {
        BlurBitmapTask mBitmapTask = new BlurBitmapTask(this.getActivity(), viewToCapture, false, new BlurBitmapTask.BlurListener() {
            @Override
            public void onBlurred(Bitmap bitmap) {
                spotlight.setBgBitmap(bitmap);

                // animate spotlight background fading in
                spotlight.startAnimation(bgFadeAnim);
            }
        });
        mBitmapTask.executeOnExecutor(CoroutineAsyncTask.TASK_EXECUTOR, new Void[0]);
    }

    public void captureSpotlightBackground() {
        // Creates a bitmap matching the spotlight's reported size and installs it as the spotlight
        // background before fading the spotlight in.
        Bitmap bg = Bitmap.createBitmap(spotlight.getViewWidth(), spotlight.getViewHeight(), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bg);
        spotlight.setBgBitmap(bg);

        // animate spotlight background fading in
        spotlight.startAnimation(bgFadeAnim);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the host re-sync its intro state each time the fragment resumes.
        if (listener != null)
            listener.onIntroResumed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // prevent leaks
        listener = null;
    }

    public void setListener(IntroListener listener) {
        this.listener = listener;
    }

    ////////////////////
    // LISTENER METHODS
    ////////////////////

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Always returns false so the press still reaches the frame's views. The listener only
        // pairs the dim blocker with the press: it is added on down and removed on up or cancel.
        // On the title screen (stepInit) nothing is added.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // remove view blocker
                setTouchBlocker(false);
                break;
            case MotionEvent.ACTION_DOWN:
                if (introStep == stepInit)
                    return false;
                setTouchBlocker(true);
                break;
        }

        return false;
    }

    /**
     * Pauses the note-length screen and then brings it back on a timed sequence. Touch is disabled
     * and the loop timer stopped; 800 ms later the play button toggles and loading mode ends; 650
     * ms after that, 1450 ms in all, the loop is shown ready and touch comes back.
     */
    public void showMustWaitForLoop() {
        final NoteLengthsFragment noteLenFrag = (NoteLengthsFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        if (noteLenFrag != null) {
            noteLenFrag.setTouchListenersEnabled(false);
            noteLenFrag.stopLoopTimer();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    noteLenFrag.togglePlayButton();
                    noteLenFrag.setLoadingMode(false);
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            noteLenFrag.showLoopReady();
                            noteLenFrag.setTouchListenersEnabled(true);
                        }
                    }, 650);
                }
            }, 800);
        }
        // Runs whether or not the note-length fragment was found.
        DialogHelper.setIndeterminate(true);
    }

    /////////////////
    // USER ACTIONS
    /////////////////

    // shows or removes a dimming view plus an arrow pointing at the dialog button
    public void setTouchBlocker(boolean value) {
        // very carefully check for step numbers here
        if (introStep > stepIvePlay)
            return;

        // The blocker and arrow go on the window's root so they cover the whole activity, not only
        // this fragment.
        FrameLayout decorView = (FrameLayout) getActivity().getWindow().getDecorView().getRootView();

        if (value) {
            View blockerView = new View(getContext());
            blockerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.fadedblack3));
            blockerView.setId(R.id.IntroViewBlocker);
            FrameLayout.LayoutParams blockerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // The bottom margin leaves a strip of 10 dpUnits (150 px at density 3.0) uncovered.
            blockerParams.setMargins(0, 0, 0, dpUnit * 10);
            blockerView.setLayoutParams(blockerParams);
            decorView.addView(blockerView);

            // add an upside-down arrow near the bottom
            UpArrowView upArrow = new UpArrowView(getContext());
            upArrow.setScaleY(-1);
            upArrow.setId(R.id.IntroBlockerArrow);
            int arrowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 35, this.getResources().getDisplayMetrics());
            int arrowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 60, this.getResources().getDisplayMetrics());
            FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(arrowWidth, arrowHeight);
            arrowParams.gravity = Gravity.BOTTOM;
            // The margin lifts the flipped arrow above that strip. With dpUnit 15 and an
            // arrowHeight of 180 px, it is 165 + 36 = 201 px.
            arrowParams.setMargins(0, 0, 0, (dpUnit * 11) + (int)(0.20f * arrowHeight));
            upArrow.setLayoutParams(arrowParams);
            // add the view to display arrow
            decorView.addView(upArrow);
            // The first element after DialogHelper.setValues is taken as a screen x. The decor
            // view's own screen x is then subtracted to make it relative to the decor view.
            int[] btnLocation = new int[2];
            DialogHelper.setValues(btnLocation);
            int screenX = btnLocation[0];
            decorView.getLocationOnScreen(btnLocation);
            // x position of arrow
            upArrow.setX((screenX - btnLocation[0]) + (arrowWidth / 2));
        } else {
            // Removal finds the views by the ids assigned when they were added; when nothing was
            // added, both lookups return null and nothing happens.
            UpArrowView upArrow = decorView.findViewById(R.id.IntroBlockerArrow);
            if (upArrow != null)
                decorView.removeView(upArrow);
            View blocker = decorView.findViewById(R.id.IntroViewBlocker);
            if (blocker != null)
                decorView.removeView(blocker);
        }
    }

    public void setEditorLocked(boolean value) {
        // When no fragment carries that tag, the lock request is silently dropped.
        final MainEditorFragment editorFragment = (MainEditorFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag("MainEditoFragTag");

        if (editorFragment != null)
            editorFragment.setLocked(value);
    }

    private void hideArrowNow() {
        arrowView.clearAnimation();
        arrowView.setVisibility(View.GONE);
    }

    private void showCurrentlyPlayingViewNow() {
        // Aligns the arrow's right edge with the play-song button's right edge before starting the
        // left-right bounce.
        arrowView.setX(playSongButton.getX() + playSongButton.getWidth() - arrowView.getWidth());
        arrowView.setVisibility(View.VISIBLE);
        arrowView.startAnimation(leftRightArrowAnim);

        IntroCurrentlyPlayingView currentlyPlayingView = new IntroCurrentlyPlayingView(getContext());
        currentlyPlayingView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The id lets showArrowAtSyncIconNow find and remove this overlay at the next step.
        currentlyPlayingView.setId(R.id.CurrentlyPlayingView);

        View rootView = this.getView();
        FrameLayout bossFrame = rootView.findViewById(R.id.BossFrameLayout);
        bossFrame.addView(currentlyPlayingView);
    }

    private void setSpotlightBounds() {
        // Limits the spotlight to the left column, 0 to spotlightWidth wide, from 5.5 dpUnits down
        // to the spotlight's height. At density 3.0 that is x 0–270, starting at y 82.5.
        RectF rect = new RectF(0.0f, dpUnit * 5.5f, spotlightWidth, spotlight.getHeight());
        spotlight.setDrawRect(rect);
    }

    private void enableNoteLenTouch() {
        final NoteLengthsFragment noteLenFrag = (NoteLengthsFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        if (noteLenFrag != null)
            noteLenFrag.setTouchListenersEnabled(true);
    }

    /**
     * Hides the arrow, starts the loop timer and, 900 ms later, toggles playback and ends loading
     * mode. The runnable checks for null itself because it is posted even when the fragment was
     * not found.
     */
    private void hideArrowAndAdvanceNow() {
        arrowView.clearAnimation();
        arrowView.setVisibility(View.INVISIBLE);

        final NoteLengthsFragment noteLenFrag = (NoteLengthsFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        if (noteLenFrag != null)
            noteLenFrag.startLoopTimer();
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (noteLenFrag == null)
                    return;

                noteLenFrag.togglePlayButton();
                noteLenFrag.setLoadingMode(false);
            }
        }, 900);
    }

    private void showArrowAtSyncIconNow() {
        // Removes the pointer and the currently-playing overlay from the previous step before
        // highlighting the sync icon.
        hideArrowNow();
        FrameLayout bossFrame = getView().findViewById(R.id.BossFrameLayout);
        View currentlyPlayingView = getView().findViewById(R.id.CurrentlyPlayingView);
        if (currentlyPlayingView != null)
            bossFrame.removeView(currentlyPlayingView);

        if (listener != null)
            listener.setSyncHighlighted(true);

        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The arrow is placed 100 ms after the highlight request, using the icon's
                // position at that moment. Its right edge sits on the icon's right edge, shifted
                // right by half a dpUnit.
                arrowView.setX(syncIcon.getX() + syncIcon.getWidth() - arrowView.getWidth() + (dpUnit / 2));
                arrowView.setVisibility(View.VISIBLE);
                arrowView.startAnimation(arrowAnim);
            }
        }, 100);
    }

    private void showArrowAtActionTitle() {
        arrowView.setVisibility(View.VISIBLE);
        // Centers the arrow on the action title, less 3 dpUnits. For a title at x 200 and 400 px
        // wide with dpUnit 15, that gives 200 + 200 - 45 = 355.
        arrowView.setX(actionTitle.getX() + actionTitle.getWidth() / 2 - dpUnit * 3);
        arrowView.startAnimation(arrowAnim);
    }

    private void showIntroDialogNow(String text) {
        // Hides the layout's inline dialog; the prompt from DialogHelper takes its place.
        introDialog.setVisibility(View.GONE);
        // Looked up once when the prompt is built, so every later step uses this instance, or null
        // throughout if the fragment was absent at that moment.
        final NoteLengthsFragment noteLenFrag = (NoteLengthsFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");

        final DialogHelper.ResultListener resultListener = new DialogHelper.ResultListener() {

            @Override
            public void onConfirm() {
                // getString needs an attached fragment and throws otherwise, so confirms that
                // arrive after detachment are dropped.
                if (!isAdded()) {
                    return;
                }

                // ignore taps that come too quickly after the previous one
                long now = System.currentTimeMillis();
                // With the last click at 1000 ms, a confirm at 1500 (500 ms gap) is ignored, and
                // one at 1900 (900 ms gap) runs and becomes the new reference time.
                if (now - lastClickTime < clickDebounceMs) {
                    return;
                }
                lastClickTime = now;

                vibrateOnTouchNow();

                // Each branch sets the message for the step it introduces, changes the overlay to
                // match, and stores the next step. The path is stepTracks, stepTapToOpen,
                // stepOpenSong, stepChangeInstr, stepCurrentlyPlaying, stepSyncProject,
                // stepActionTools and stepPass, then either the looper steps or stepFinished, then
                // stepDone.
                switch (introStep) {
                    case stepTracks:
                        hideArrowNow();
                        DialogHelper.setMessage(getString(R.string.these_are_tracks));
                        setSpotlightBounds();
                        if (listener != null)
                            listener.setTracksHighlighted(true);
                        introStep = stepTapToOpen;
                        break;

                    case stepTapToOpen:
                        DialogHelper.setMessage(getString(R.string.tap_to_open));
                        spotlight.setDrawMask(false);
                        if (listener != null)
                            listener.setTracksHighlighted(false);
                        scrollEditorToStartNow();
                        introStep = stepOpenSong;
                        break;

                    case stepOpenSong:
                        // Locks the editor while the instrument-change text is shown and scrolls
                        // back to the first track. stepChangeInstr unlocks it again.
                        setEditorLocked(true);
                        DialogHelper.setMessage(getString(R.string.change_instr_intro));
                        resetEditorScrollNow();
                        introStep = stepChangeInstr;
                        break;

                    case stepChangeInstr: {
                        DialogHelper.setMessage(getString(R.string.swipe_desc));
                        // turn off editor lock
                        setEditorLocked(false);
                        refreshEditorUi();

                        // The bounds set here are replaced a few lines down by the side-grip rect,
                        // which is the one left on the spotlight.
                        setSpotlightBounds();
                        spotlight.setDrawMask(false);

                        // spotlight the side grip
                        int syncColorWidth = (int)getResources().getDimension(R.dimen.side_grip_display_width);
                        // Covers the right-hand grip strip over the full content height. With
                        // screenWidth 1080 and a 60 px grip, x runs from 1020 to 1080.
                        RectF rect = new RectF(screenWidth - syncColorWidth, 0, screenWidth, contentHeight);
                        spotlight.setDrawRect(rect);

                        leftGripArrows.setVisibility(View.VISIBLE);
                        leftGripArrows.setAnimating(true);

                        if (listener != null)
                            listener.setTracksHighlighted(false);
                        introStep = stepCurrentlyPlaying;
                        break;
                    }

                    case stepCurrentlyPlaying:
                        DialogHelper.setMessage(getString(R.string.currently_playing_desc));
                        spotlight.setDrawMask(false);

                        leftGripArrows.setAnimating(false);
                        leftGripArrows.setVisibility(View.INVISIBLE);
                        // Requires playSongButton from bindActivityViews.
                        showCurrentlyPlayingViewNow();

                        introStep = stepSyncProject;
                        break;

                    case stepSyncProject:
                        DialogHelper.setMessage(getString(R.string.sync_project_desc));
                        showArrowAtSyncIconNow();
                        introStep = stepActionTools;
                        break;

                    case stepActionTools:
                        DialogHelper.setMessage(getString(R.string.action_tools_desc));
                        hideArrowAndAdvanceNow();

                        if (listener != null)
                            listener.setSyncHighlighted(false);

                        introStep = stepPass;
                        break;

                    case stepPass:
                        DialogHelper.setMessage(getString(R.string.pass_desc));
                        enableNoteLenTouch();

                        // Only a tutorial opened from the looper goes through the practice-loop
                        // steps; otherwise it jumps to the closing message.
                        if (fromLooper)
                            introStep = stepPracticeLoop;
                        else
                            introStep = stepFinished;
                        break;

                    case stepPracticeLoop: {
                        DialogHelper.setMessage(getString(R.string.practice_loop));

                        if (noteLenFrag != null) {
                            noteLenFrag.setTouchListenersEnabled(false);
                            noteLenFrag.togglePlayButton();
                            noteLenFrag.hideIntroControls();
                        }
                        int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());

                        // Spotlights the area between the left column and the right grip, from 25
                        // dp down to contentHeight. With a 270 px column, 1080 px width, 60 px
                        // grip and density 3.0, that is x 270–1020 and y 75–1752.
                        RectF rect = new RectF(spotlightWidth, padding, ((int)screenWidth) - ((int)getResources().getDimension(R.dimen.side_grip_width)), contentHeight);
                        spotlight.setDrawRect(rect);
                        introStep = stepTapFlashing;
                        break;
                    }

                    case stepIvePlay:
                        DialogHelper.setMessage(getString(R.string.ive_hit_play));

                        // Starts loop playback through the host and then asks it to redraw its
                        // intro views.
                        if (listener != null)
                            listener.setLoopPlaying(true);

                        if (listener != null)
                            listener.refreshIntroViews();

                        introStep = stepTapFlashing;
                        break;

                    case stepTapFlashing:
                        DialogHelper.setMessage(getString(R.string.tap_flashing_notes));
                        // From here the prompt cannot be cancelled; enableIntroOverlay or
                        // resetIntroOverlay makes it cancelable again.
                        DialogHelper.setCancelable(false);

                        if (listener != null)
                            listener.setLoopPlaying(true);

                        if (listener != null) {
                            listener.refreshIntroViews();
                        }

                        // enable view, but block the sides
                        getView().setClickable(false);
                        // Adds the left, top and right blockers so that only the middle note area
                        // takes touches while the notes flash.
                        setIntroBlocksNow(true);

                        sideGripArrows.setVisibility(View.VISIBLE);
                        sideGripArrows.animateArrows();

                        if (listener != null)
                            listener.setNotesFlashing(true);

                        introStep = stepSendToGroup;
                        break;

                    case stepSendToGroup: {
                        DialogHelper.setMessage(getString(R.string.send_to_group));
                        DialogHelper.setIndeterminate(true);

                        sideGripArrows.setVisibility(View.GONE);

                        // Disables touch and starts the loop timer. 750 ms later it toggles
                        // playback and ends loading; 350 ms after that, 1100 ms in all, it shows
                        // the loop as ready and re-enables touch.
                        if (noteLenFrag != null) {
                            noteLenFrag.setTouchListenersEnabled(false);
                        noteLenFrag.startLoopTimer();

                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                noteLenFrag.togglePlayButton();
                                noteLenFrag.setLoadingMode(false);

                                handler.postDelayed(new Runnable() {
                                    public void run() {
                                        noteLenFrag.showLoopReady();
                                        noteLenFrag.setTouchListenersEnabled(true);
                                    }
                                }, 350);
                            }
                        }, 750);
                        }

                        introStep = stepThisIsLooper;
                        break;
                    }

                    case stepThisIsLooper:
                        DialogHelper.setMessage(getString(R.string.this_is_looper));
                        DialogHelper.setIndeterminate(false);

                        // The spotlight is hidden entirely, and the three blockers give way to a
                        // right-side block only.
                        spotlight.setDrawMask(false);
                        spotlight.setVisibility(View.GONE);

                        setIntroBlocksNow(false);

                        // block only the right side
                        setRightBlock(true);

                        introStep = stepLongPress;
                        break;

                    case stepLongPress:
                        // The prompt goes indeterminate while the user long-presses; stepFinished
                        // clears that flag.
                        DialogHelper.setMessage(getString(R.string.long_press_loop));
                        DialogHelper.setIndeterminate(true);
                        introStep = stepEditLoop;
                        break;

                    case stepEditLoop:
                        DialogHelper.setMessage(getString(R.string.edit_loop));
                        introStep = stepFinished;
                        break;

                    case stepFinished:
                        DialogHelper.setMessage(getString(R.string.finished));
                        DialogHelper.setIndeterminate(false);
                        DialogHelper.setSubtitle(getString(R.string.done));

                        introStep = stepDone;

                        // Outside the looper, the note-length controls are disabled and hidden.
                        // From the looper, the shared group state is reset instead: the session
                        // loop is cleared, the loop id becomes "-1", the dirty flag is cleared and
                        // a data refresh is requested.
                        if (!fromLooper) {
                            if (noteLenFrag != null) {
                                noteLenFrag.setTouchListenersEnabled(false);
                                noteLenFrag.hideIntroControls();
                            }
                        } else {
                            GroupHandler gh = ((ApplicationClass) getActivity().getApplicationContext()).getGroupHandler();
                            gh.loopSession.setLoop(null);
                            gh.getCurrentLoop().setLoopId("-1");
                            gh.loopDirty = false;
                            gh.groupData.setNeedsRefresh(Boolean.TRUE);
                        }
                        break;

                    case stepDone:
                        // The confirm after the closing message ends the tutorial without asking
                        // the host to start the intro service.
                        finishIntro(false);
                        break;
                }
            }

            @Override
            public void onCancel() {
            }
        };

        // The prompt is opened only here. Later steps change its text and flags through
        // DialogHelper's static setters rather than opening new prompts.
        DialogHelper.showPromptDialog(this.getActivity(), text, getString(R.string.next),  resultListener);
    }

    /**
     * True only while the long-press text is shown, that is, when the next confirm would run the
     * stepEditLoop branch.
     */
    public boolean isRecordingIntroStep() {
        return introStep == stepEditLoop;
    }

    /**
     * True from the long-press prompt through the closing message: stepLongPress, stepEditLoop and
     * stepFinished.
     */
    public boolean isLoopEditPhase() {
        return introStep == stepLongPress || introStep == stepEditLoop
                || introStep == stepFinished;
    }

    public void clearIntroMessage() {
        DialogHelper.confirm();
    }

    public void confirmIntroDialog() {
        // Clears the indeterminate flag before confirming, unlike clearIntroMessage, which
        // confirms with the flag left as it is.
        DialogHelper.setIndeterminate(false);
        DialogHelper.confirm();
    }

    public void confirmIntroDialogAndStopFlashing() {
        DialogHelper.setIndeterminate(false);
        DialogHelper.confirm();
        // Also stops the note flashing that stepTapFlashing started.
        if (listener != null)
            listener.setNotesFlashing(false);
    }

    // MainEditorFragment
    public void refreshEditorUi() {
        MainEditorFragment editorFragment = (MainEditorFragment)getActivity().getSupportFragmentManager().findFragmentByTag("MainEditoFragTag");

        if (editorFragment != null)
            editorFragment.refreshUi();
    }

    public void finishIntro(boolean startIntroService) {
        // Records that the intro has been shown before any teardown runs, so it is stored even if
        // a later step fails.
        prefs.edit().putBoolean("PrefShowIntro2",false).apply();

        NoteLengthsFragment noteLenFrag = (NoteLengthsFragment)this.getActivity().getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        // Runs while introStep still names the pending step, so it undoes that step's setup.
        handleStepExit(noteLenFrag);

        introDismissed = true;
        // Removes any right-side block left by stepThisIsLooper; when none exists this does
        // nothing.
        setRightBlock(false);

        if (noteLenFrag != null)
            noteLenFrag.stopLoopTimer();
        DialogHelper.dismissDialog();

        if (listener != null) {
            // Views are refreshed before the host learns the intro has finished.
            listener.refreshIntroViews();
            listener.onIntroFinished(startIntroService);
        }
    }

    // undo what the current step has set up
    private void handleStepExit(NoteLengthsFragment noteLenFrag) {
        switch (introStep) {
            case stepTapToOpen:
                hideArrowNow();
                break;
            case stepOpenSong:
                if (listener != null)
                    listener.setTracksHighlighted(false);
                setEditorLocked(false);
                refreshEditorUi();
                break;
            case stepAfterChange:
                refreshEditorUi();
                break;
            case stepChangeInstr:
                setEditorLocked(false);
                refreshEditorUi();
                break;
            case stepPass:
                if (noteLenFrag != null) {
                    noteLenFrag.togglePlayButton();
                    noteLenFrag.setLoadingMode(false);
                }
                break;
            case stepPracticeLoop:
                if (noteLenFrag != null) {
                    noteLenFrag.togglePlayButton();
                    noteLenFrag.setTouchListenersEnabled(false);
                    noteLenFrag.setLoadingMode(true);
                }
                break;
            case stepTapFlashing:
                if (noteLenFrag != null)
                    noteLenFrag.setTouchListenersEnabled(false);
                break;
            case stepSendToGroup:
                if (listener != null)
                    listener.setLoopPlaying(false);
                break;
            case stepThisIsLooper:
                if (noteLenFrag != null) {
                    noteLenFrag.togglePlayButton();
                    noteLenFrag.setTouchListenersEnabled(false);
                    noteLenFrag.setLoadingMode(true);
                }
                break;
            case stepLongPress:
                setIntroBlocksNow(false);
                break;
            case stepDone:
                // Outside the looper, only note-length touch is disabled. Otherwise the same
                // group-state reset as the stepFinished confirm runs again.
                if (!fromLooper) {
                    if (noteLenFrag != null) {
                        noteLenFrag.setTouchListenersEnabled(false);
                    }
                    break;
                }
                GroupHandler gh = ((ApplicationClass) getActivity().getApplicationContext()).getGroupHandler();
                gh.loopSession.setLoop(null);
                gh.getCurrentLoop().setLoopId("-1");
                gh.loopDirty = false;
                gh.groupData.setNeedsRefresh(Boolean.TRUE);
                break;
        }
    }

    public void showMustWaitForLoopFlag() {
        // Sets the flag that showLongPressHint checks and shows the must-wait text in the prompt.
        mustWaitForLoop = true;
        DialogHelper.setMessage(getString(R.string.must_wait_for_loop));
    }

    public void showLongPressHint() {
        if (!mustWaitForLoop)
            return;
        // Replaces the must-wait text only after showMustWaitForLoopFlag has run at least once.
        DialogHelper.setMessage(getString(R.string.ok_to_long_press));
    }

    public boolean isPassOrPracticeStep() {
        // True at stepPass, stepPracticeLoop and stepThisIsLooper.
        return introStep == stepPass || introStep == stepPracticeLoop || introStep == stepThisIsLooper;
    }

    private void vibrateFromTouch() { vibrateOnTouchNow(); }
    private void showArrowAfterSwipe() { showArrowAtActionTitle(); }

    public void setRightBlock(boolean set) {
        // The method may be called after the view is gone, for example from finishIntro; it then
        // does nothing.
        if (this.getView() == null)
            return;

        FrameLayout bossFrame = this.getView().findViewById(R.id.BossFrameLayout);

        if (set) {
            // this gets added and removed
            View rightBlock = new View(getActivity());
            // Uses the same id as the right blocker in setIntroBlocksNow, so either method's
            // removal clears it. Its bottom margin equals its width, leaving a square at the
            // bottom-right corner open. Being clickable, it absorbs touches on the grip.
            int width = (int) getResources().getDimension(R.dimen.side_grip_width);
            FrameLayout.LayoutParams rightBlockParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            rightBlockParams.gravity = Gravity.END;
            rightBlockParams.setMargins(0, 0, 0, width);
            rightBlock.setClickable(true);
            rightBlock.setLayoutParams(rightBlockParams);
            rightBlock.setId(R.id.IntroBlockRight);
            bossFrame.addView(rightBlock);
        } else {
            View rightBlock = this.getView().findViewById(R.id.IntroBlockRight);
            if (rightBlock != null)
                bossFrame.removeView(rightBlock);
        }
    }

    private void vibrateOnTouchNow() {
        // Does nothing without an activity or a vibrator service. The preference defaults to on
        // when it has never been set.
        if (this.getActivity() == null || this.getActivity().getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;

        SharedPreferences prefs = this.getActivity().getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        boolean vibrateOnTouch = prefs.getBoolean("PrefVibOnTouch", true);
        if (vibrateOnTouch) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Vibrator vibrator = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                    // On API 26 and later this plays a 15 ms one-shot at amplitude 200 on the
                    // 1–255 scale; older devices get a plain 30 ms pulse.
                    vibrator.vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException nullPointerException) {}
            } else {
                Vibrator vibrator = (Vibrator) this.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(30);
            }
        }
    }

    private void resetEditorScrollNow() {
        MainEditorFragment editorFragment = (MainEditorFragment)
                this.getActivity().getSupportFragmentManager().findFragmentByTag("MainEditoFragTag");
        if (editorFragment != null)
            editorFragment.scrollToTrack(0, false);
    }

    private void setIntroBlocksNow(boolean setup) {
        // Assumes the view exists; unlike setRightBlock there is no null check.
        FrameLayout bossFrame = this.getView().findViewById(R.id.BossFrameLayout);

        if (setup) {
            // setup view blockers
            View leftBlock = new View(getActivity());
            // At density 3.0 the left blocker is 255 px wide and the top one is 90 px tall. The
            // right one takes the grip width, with a bottom margin equal to that width, as in
            // setRightBlock.
            int width = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 85, this.getResources().getDisplayMetrics()));
            FrameLayout.LayoutParams leftBlockParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            leftBlock.setClickable(true);
            leftBlock.setLayoutParams(leftBlockParams);
            leftBlock.setId(R.id.IntroBlockLeft);

            View topBlock = new View(getActivity());
            int topBlankBoxHeight = (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics()));
            FrameLayout.LayoutParams topBlockParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, topBlankBoxHeight);
            topBlock.setClickable(true);
            topBlock.setLayoutParams(topBlockParams);
            topBlock.setId(R.id.IntroBlockTop);

            View rightBlock = new View(getActivity());
            width = (int) getResources().getDimension(R.dimen.side_grip_width);
            FrameLayout.LayoutParams rightBlockParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
            rightBlockParams.gravity = Gravity.END;
            rightBlockParams.setMargins(0, 0, 0, width);
            rightBlock.setClickable(true);
            rightBlock.setLayoutParams(rightBlockParams);
            rightBlock.setId(R.id.IntroBlockRight);

            // Added last, so the blockers draw over the frame's other children. Being clickable,
            // they consume touches in those areas.
            bossFrame.addView(leftBlock);
            bossFrame.addView(topBlock);
            bossFrame.addView(rightBlock);
        } else {
            View leftBlock = this.getView().findViewById(R.id.IntroBlockLeft);
            View topBlock = this.getView().findViewById(R.id.IntroBlockTop);
            View rightBlock = this.getView().findViewById(R.id.IntroBlockRight);
            if (leftBlock != null)
                bossFrame.removeView(leftBlock);
            if (topBlock != null)
                bossFrame.removeView(topBlock);
            if (rightBlock != null)
                bossFrame.removeView(rightBlock);
        }
    }

    private void scrollEditorToStartNow() {
        MainEditorFragment editorFragment = (MainEditorFragment)
                this.getActivity().getSupportFragmentManager().findFragmentByTag("MainEditoFragTag");
        if (editorFragment != null) {
            editorFragment.scrollToTrack(0, false);
            // Scrolls to the first track and sets the quick-edit offset to 12 dpUnits, which is 60
            // dp or 180 px at density 3.0.
            int quickEditDown = dpUnit * 12;
            editorFragment.setQuickEditOffset(quickEditDown);
        }
    }

    public void enableIntroOverlay() {
        // Undoes the non-cancelable prompt set at stepTapFlashing.
        DialogHelper.setCancelable(true);
    }

    // Members the sequencer and its pages call on the tutorial.
    private View targetView;

    public void setTargetView(View view) {
        targetView = view;
    }

    /**
     * Binds the sequencer's views the arrow steps read; the project's intro text, when it has one,
     * is the title shown above the Next button.
     */
    public void startIntro(Activity activity, String introInfo) {
        // Keeps the fromLooper value already stored, so only the view references are refreshed.
        // The title is replaced only when the text is non-empty and the view has been created.
        bindActivityViews(activity, fromLooper);
        if (introInfo != null && introInfo.length() > 0 && introTitle != null)
            introTitle.setText(introInfo);
    }

    /**
     * nextStep, onLoopSaved and onProjectSaved all confirm the prompt with its indeterminate flag
     * cleared; finishNoteLenIntro confirms with the flag left unchanged.
     */
    public void nextStep() {
        confirmIntroDialog();
    }

    public void finishNoteLenIntro() {
        clearIntroMessage();
    }

    public void onLoopSaved() {
        confirmIntroDialog();
    }

    public void onProjectSaved() {
        confirmIntroDialog();
    }

    public void resetIntroOverlay() {
        // Same as enableIntroOverlay: the prompt becomes cancelable again.
        enableIntroOverlay();
    }
}
