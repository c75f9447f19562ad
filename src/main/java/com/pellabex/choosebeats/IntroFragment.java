/*
 * Runs a step-by-step intro tour on one screen. The Next, Prev and Skip buttons drive an integer
 * step, and each move swaps the text in contentText and fades it in. It also shows or hides the
 * loop and song images, a pulsing wave, an inserted colour view or a tutorials panel. onCreateView
 * starts step at the idle value, and only onClick and goBack move it after that; the helper
 * methods they call just animate views. The host supplies an IntroListener that hears about
 * clicks, steps, skip, finish and lifecycle events, and it is dropped on detach.
 */
package com.pellabex.choosebeats;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pellabex.customui.IntroInstrColorsView;
import com.pellabex.customui.LoadingWaveView2;
import com.pellabex.grouploop.R;

import views.IntroLoopImage;
import views.IntroSongImage;

public class IntroFragment extends Fragment implements View.OnClickListener {

    /**
     * Host callback target; may be null, so every call through it is guarded.
     */
    private IntroListener listener;

    private LoadingWaveView2 waveView;
    private RelativeLayout tutorialsLayout;
    private TextView skipButton, nextButton, prevButton, contentText;
    private final String tag = "Intro Frag";
    private ConstraintLayout bossLayout;
    private boolean landscape;

    private RelativeLayout waveLayout;
    private IntroLoopImage loopImage;
    private IntroSongImage songImage;

    private Animation fadeInAnim, fadeInAnim2, fadeOutAnim;
    private Toolbar toolbar;
    /**
     * step holds the tour position using the state constants; margin is 5dp in pixels and
     * anchorBottom is the bottom edge of the host's anchor view, both used to place the
     * showIntroThree rectangle.
     */
    private int step, margin, anchorBottom;
    /**
     * Measured once in onCreateView; availableHeight is the display height minus the theme's
     * action bar height.
     */
    private float screenWidth, availableHeight, actionBarSize;

    /**
     * step is only ever set to 0, 1, 2, 3, 11 or 12, and a value with no case in a switch makes
     * that button press change nothing.
     */
    private final int stateIdle = 0, stateWelcome = 1, stateIntroTwo = 2, stateIntroThree = 3, stateIntroFour = 4, stateIntroSix = 6,
                    stateIntroEleven = 11, stateIntroTwelve = 12;

    /**
     * Keeps the wave pulse going: each pulse end checks it before starting the next, so clearing
     * it lets the current pulse finish and then stops.
     */
    private boolean animating = false;

    /**
     * Callbacks to the hosting screen: onInteraction fires on every button press, onIntroStep when
     * showIntroThree runs, and the rest mirror skip, finish and lifecycle events.
     */
    public interface IntroListener {
        void onSkip();
        void onDone();
        void onInteraction();
        void onIntroStep();
        void onViewDestroyed();
        void onResumed();
        void onDetached();
    }

    public IntroFragment() {
        // Required empty public constructor
    }

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static IntroFragment newInstance() {
        IntroFragment fragment = new IntroFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Steps the tour back one screen from the current step; the reverse of the Next branch in
     * onClick for each state.
     */
    private void goBack() {
        switch (step) {
            case stateIntroTwelve: // from twelve to eleven
                // Step 11 shows the colour view, and leaving 11 forward removed it, so it is added
                // again here.
                addColorsView();
                hideTutorials();
                step = 11;
                // Going to step 12 relabelled this button as done, so it is put back.
                nextButton.setText(getString(R.string.next));
                break;
            case stateIntroEleven: // from eleven to 3
                // Step 3 shows the loop and song images instead of the colour view.
                removeColorsView();
                contentText.setText(getString(R.string.main_intro1));
                showImages();
                contentText.startAnimation(fadeInAnim);
                step = 3;
                break;
            case stateIntroThree: // from three back to the welcome screen
                // The pulse was stopped when Next left the welcome screen, so returning restarts
                // it and hides Prev, which has no earlier screen.
                startWave();
                prevButton.setVisibility(View.INVISIBLE);
                String welcomeHeading = getString(R.string.main_welcome);
                String finalText = welcomeHeading + "\n\n" + getString(R.string.main_intro_welcome);
                Spannable spannable = new SpannableString(finalText);
                // The 1.9x span covers only the heading's characters: for a 7-character heading it
                // spans indices 0 to 7, leaving the blank lines and body at normal size.
                spannable.setSpan(new RelativeSizeSpan(1.9f), 0, welcomeHeading.length(), 0);
                contentText.setText(spannable);
                contentText.startAnimation(fadeInAnim);
                hideImages();
                step = 0;
                break;
            case stateIntroTwo: // from two to one
                contentText.setText(getString(R.string.main_intro1));
                contentText.startAnimation(fadeInAnim);
                showImages();
                step = 1;
                break;
            case stateWelcome: // from one back to the welcome screen
                startWave();
                prevButton.setVisibility(View.INVISIBLE);
                String welcomeHeading2 = getString(R.string.main_welcome);
                String finalText2 = welcomeHeading2 + "\n\n" + getString(R.string.main_intro_welcome);
                Spannable spannable2 = new SpannableString(finalText2);
                spannable2.setSpan(new RelativeSizeSpan(1.9f), 0, welcomeHeading2.length(), 0);
                contentText.setText(spannable2);
                contentText.startAnimation(fadeInAnim);
                step = 0;
                break;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.intro_layout, container, false);

        bossLayout = v.findViewById(R.id.BossLayout);
        contentText = v.findViewById(R.id.IntroContent);
        loopImage = v.findViewById(R.id.IntroLoopImage);
        songImage = v.findViewById(R.id.IntroSongImage);
        tutorialsLayout = v.findViewById(R.id.TutorialsImage);
        skipButton = v.findViewById(R.id.Skip);
        nextButton = v.findViewById(R.id.Next);
        prevButton = v.findViewById(R.id.Prev);
        skipButton.setText(getString(R.string.skip));
        nextButton.setText(getString(R.string.next));
        prevButton.setText(getString(R.string.prev));

        waveLayout = v.findViewById(R.id.GLayout);
        waveView = v.findViewById(R.id.GWave);

        // Every new view starts on the welcome screen.
        step = stateIdle;
        fadeInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        fadeInAnim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.fadein);
        fadeOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.fadeout);

        skipButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);

        // Calculate the screen width and the height available below the action bar
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;

        TypedValue tv = new TypedValue();
        actionBarSize = 0;
        // If the theme has no action bar size, actionBarSize stays 0 and availableHeight is the
        // full display height; otherwise, e.g. 1920 - 168 = 1752 pixels.
        if (getActivity().getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarSize = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }
        availableHeight = metrics.heightPixels - actionBarSize;

        // 5dp converted to pixels, e.g. 15 at density 3.
        margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getResources().getDisplayMetrics());

        // Reads the system animator duration scale; 0 means the user turned animations off, and a
        // missing setting is treated as 1.
        float userSetting = 1f;
        try {
            userSetting = Settings.Global.getFloat(getContext().getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            userSetting = 1;
        }
        boolean animationsEnabled = userSetting != 0f;
        // With animations off, the text just appears and the wave never starts on this screen.
        if (animationsEnabled) {
            contentText.startAnimation(fadeInAnim);
            // The wave starts 800 ms after the text fade begins, if the tour is still shown on the
            // welcome screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The delayed start is skipped if the view was destroyed or Next already left
                    // the welcome screen in those 800 ms, so the wave never resumes after
                    // stopWave.
                    if (getView() != null && step == stateIdle)
                        startWave();
                }
            }, 800);
        }

        // Same welcome text as goBack builds: heading, blank line, body, heading scaled 1.9x.
        String welcomeHeading = getString(R.string.main_welcome);
        String finalText = welcomeHeading + "\n\n" + getString(R.string.main_intro_welcome);
        Spannable spannable = new SpannableString(finalText);
        spannable.setSpan(new RelativeSizeSpan(1.9f), 0, welcomeHeading.length(), 0);
        contentText.setText(spannable);

        // Read once per view creation and used to choose the landscape text for the first tour
        // screen.
        landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;

        return v;
    }

    /**
     * Stores the anchor's bottom edge in its parent's coordinates, y plus height; a null anchor
     * keeps the previous value, 0 by default.
     */
    public void setAnchorBottom(View anchor) {
        if (anchor != null) {
            anchorBottom = (int) (anchor.getY() + anchor.getHeight());
        }
    }

    /**
     * A null toolbar is ignored, keeping any earlier one.
     */
    public void setToolbar(Toolbar toolbar) {
        if (toolbar != null)
            this.toolbar = toolbar;
    }

    /**
     * Colours the fragment's root view, so it must be called only while that view exists.
     */
    public void setDarkBackground(View v) {
        getView().setBackgroundColor(ContextCompat.getColor(getContext(), R.color.dark_mode));
    }

    public void setListener(IntroListener l) {
        listener = l;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (listener != null)
            listener.onResumed();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The wave's pulse restarts itself until stopped, so a closed tour stops it.
        animating = false;
        if (listener != null)
            listener.onViewDestroyed();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null)
            listener.onDetached();
        // Cleared after the final callback so nothing reaches the old host.
        listener = null;
    }

    /**
     * Clears animating so the pulse stops at its next end, and fades the wave out over 200 ms.
     */
    private void stopWave() {
        animating = false;
        waveLayout.animate().alpha(0).setDuration(200)
                .setInterpolator(null).start();

        waveView.animate().setListener(null);
    }

    /**
     * Fades the wave in and grows it to 1.2x over 2 s. The listener stays on the layout's
     * animator, so every later animation end on it re-enters this callback and keeps the pulse
     * alternating.
     */
    private void startWave() {
        animating = true;
        waveView.startWaveAnimation();
        waveLayout.animate().alpha(1).scaleX(1.2f)
                .scaleY(1.2f).setDuration(2000)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (animating) {
                            // Animations end exactly on their target, so 1.2 means the last pulse
                            // grew and the next shrinks to 0.8; otherwise it ends at 0.8 and grows
                            // back to 1.2.
                            if (waveLayout.getScaleX() == 1.2f)
                                waveLayout.animate().scaleX(0.8f).scaleY(0.8f).setDuration(2000)
                                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                            else
                                waveLayout.animate().scaleX(1.2f).scaleY(1.2f).setDuration(2000)
                                        .setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        } else {
                            // Once stopped, the listener is detached so later animations on this
                            // layout no longer restart the pulse.
                            waveLayout.animate().setListener(null);
                        }
                    }
                }).start();
    }

    /**
     * The listener is removed at the end so later animations on the same view do not inherit it.
     */
    private void hideTutorials() {
        tutorialsLayout.animate().alpha(0f).scaleX(0.7f).scaleY(0.7f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tutorialsLayout.animate().setListener(null);
                    }
                }).start();
    }

    /**
     * Overshoot makes the panel spring slightly past full size before settling, over 1.25 s.
     */
    private void showTutorials() {
        tutorialsLayout.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(1250).setInterpolator(new OvershootInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        tutorialsLayout.animate().setListener(null);
                    }
                }).start();
    }

    /**
     * Notifies the host, then computes a rectangle just below the anchor. For example, with
     * anchorBottom 200, margin 15 and width 1080, top is 200 + 12 = 212 and bottom is 212 + 399 +
     * 15 = 626.
     */
    private void showIntroThree() {
        if (listener != null)
            listener.onIntroStep();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int rightSize = metrics.widthPixels;

        int r = rightSize;
        int t = anchorBottom + (int) (margin * 0.8f);
        int b = t + (int)(screenWidth * 0.37f) + margin;

        RectF oval = new RectF(3f, t, r, b);

        contentText.setText(getString(R.string.main_intro3));
        contentText.startAnimation(fadeInAnim);
    }

    private void showIntroEleven() {
        contentText.setText(getString(R.string.main_intro11));
        contentText.startAnimation(fadeInAnim);
    }

    /**
     * Adds an IntroInstrColorsView below the text. Each move into step 11 calls this, and each
     * move out calls removeColorsView, so step 11 is the only step that shows it.
     */
    private void addColorsView() {
        contentText.setText(getString(R.string.main_intro4));
        contentText.startAnimation(fadeInAnim);

        ConstraintLayout.LayoutParams rlp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout r = new IntroInstrColorsView(getContext());
        // The fixed id lets removeColorsView find the view later.
        r.setId(R.id.IntroColors);
        r.setLayoutParams(rlp);
        bossLayout.addView(r);

        ConstraintSet constraintSet =
                new ConstraintSet();
        // Cloning after addView includes the new child, then its top is tied to the text's bottom
        // with a 3 x margin gap, e.g. 45 pixels at density 3.
        constraintSet.clone(bossLayout);
        constraintSet.connect(r.getId(), ConstraintSet.TOP,
                contentText.getId(), ConstraintSet.BOTTOM, margin * 3);
        constraintSet.applyTo(bossLayout);
    }

    /**
     * Finds the colour view by its fixed id; if none is present, nothing changes.
     */
    private void removeColorsView() {
        IntroInstrColorsView intro = bossLayout.findViewById(R.id.IntroColors);
        if (intro != null) {
            bossLayout.removeView(intro);
        }
    }

    /**
     * Both images shrink to 0.7x and fade out over 300 ms at the same time.
     */
    private void hideImages() {
        loopImage.animate().alpha(0f).scaleX(0.7f).scaleY(0.7f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loopImage.animate().setListener(null);
                    }
                }).start();

        songImage.animate().alpha(0f).scaleX(0.7f).scaleY(0.7f).setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        songImage.animate().setListener(null);
                    }
                }).start();
    }

    private void showImages() {
        loopImage.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(1250)
                .setInterpolator(new OvershootInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        loopImage.animate().setListener(null);
                    }
                }).start();

        // The song image starts 200 ms after the loop image, so they appear one after the other.
        songImage.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(1250).setStartDelay(200)
                .setInterpolator(new OvershootInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A view's animator keeps its start delay for later animations, so it is
                        // reset to 0 so that hideImages runs at once.
                        songImage.animate().setStartDelay(0).setListener(null);
                    }
                }).start();
    }

    @Override
    public void onClick(View v) {
        // The host hears about every button press before the button's own action.
        if (listener != null)
            listener.onInteraction();

        switch (v.getId()) {
            case R.id.Skip:
                if (listener != null)
                    listener.onSkip();
                break;
            case R.id.Next:
                switch (step) {
                    case stateIdle:
                        // From the welcome screen, Next goes directly to step 3, showing the first
                        // intro text and both images.
                        stopWave();
                        prevButton.setVisibility(View.VISIBLE);
                        String s = landscape ? getString(R.string.main_intro1_land):
                                getString(R.string.main_intro1);
                        contentText.setText(s);
                        contentText.startAnimation(fadeInAnim);
                        showImages();
                        step = 3;
                        break;
                    case stateWelcome:
                        contentText.setText(getString(R.string.main_intro2));
                        contentText.startAnimation(fadeInAnim);
                        step = 2;
                        break;
                    case stateIntroTwo:
                        showIntroThree();
                        step = 3;
                        break;
                    case stateIntroThree:
                        // Leaving step 3 swaps the images for the colour view; stopWave has no
                        // visible effect if the wave is already stopped.
                        stopWave();
                        addColorsView();
                        hideImages();
                        step = 11;
                        break;
                    case stateIntroEleven:
                        removeColorsView();
                        // showIntroEleven starts the fade-in, then the text is replaced with
                        // intro14, so the fading text shows intro14.
                        showIntroEleven();
                        contentText.setText(getString(R.string.main_intro14));
                        showTutorials();
                        step = 12;
                        // The last screen relabels Next as done; pressing it again reports the
                        // finish to the host.
                        nextButton.setText(getString(R.string.done));
                        break;
                    case stateIntroTwelve:
                        if (listener != null)
                            listener.onDone();
                        break;
                }
                break;
            case R.id.Prev:
                goBack();
                break;
        }

    }
}
