/*
 * Shows short messages as styled Snackbars, and falls back to a plain Toast when given only the
 * application context. Static factory methods on MyToast build a SnackWrapper and record it as the
 * current snack. They also set static flags (progress bar, compact layout, top position), which
 * the Snackbar path of show() reads and then clears, so a flag applies to whichever show() call
 * comes next. The show... methods also attach a Snackbar.Callback that forwards action, choice and
 * dismiss events to the ActionCallback or TwoChoiceCallback listeners held in static fields.
 * show() hosts each Snackbar in a fresh CoordinatorLayout added to the application's snackbar
 * container and removes that layout again on dismissal.
 */
package com.pellabex.customui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.grouploop.LivePianoFragment;

public class MyToast {
    /**
     * These three flags are static, so they belong to whichever wrapper is shown next, not to the
     * wrapper created beside them; show() clears showProgressBar only after adding the spinner.
     */
    private static boolean showProgressBar;
    private static boolean compactLayout;
    /**
     * Written by showRepeatingAction and cleared when a repeating snack is dismissed other than by
     * its action; a rebuilt repeating snack receives its current value.
     */
    private static boolean repeatOnDismiss;
    private static boolean positionAtTop;
    /**
     * Only one action listener exists at a time. A later showWithAction or showRepeatingAction
     * replaces it, and the handlers read it when the event fires, so an older snack's events reach
     * the newer listener.
     */
    private static ActionCallback actionListener;
    private static TwoChoiceCallback twoChoiceListener;
    /**
     * Holds the most recently created wrapper; every factory overwrites it, so dismiss() and
     * isShowing() act only on the latest one.
     */
    private static SnackWrapper currentSnack;

    /**
     * Does nothing if the current wrapper was never shown, because its Snackbar is only built
     * inside show().
     */
    public static void dismiss() {
        if (currentSnack != null)
            currentSnack.dismiss();
    }

    public static boolean isRepeating() {
        return repeatOnDismiss;
    }

    /**
     * Stays false until show() has built the Snackbar, and turns false again once the library
     * reports the bar hidden.
     */
    public static boolean isShowing() {
        return currentSnack != null && currentSnack.isShown();
    }

    public static SnackWrapper makeText(Context context, CharSequence message, int length) {
        // Toast.LENGTH_LONG selects LENGTH_LONG; any other value gives LENGTH_SHORT. The wrapper is
        // returned unshown, so the caller must call show().
        MyToast.currentSnack = SnackWrapper.create(context, message, (length == Toast.LENGTH_LONG) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT, true);

        showProgressBar = false;
        compactLayout = false;
        return currentSnack;
    }

    /**
     * Like makeText, but sets the compact flag, which makes show() size the host to its content,
     * use the clear background and make the bar unclickable.
     */
    public static SnackWrapper makeCompact(Context context, CharSequence message, int length) {
        MyToast.currentSnack = SnackWrapper.create(context, message, (length == Toast.LENGTH_LONG) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT, true);

        showProgressBar = false;
        compactLayout = true;
        return currentSnack;
    }

    /**
     * positionAtTop is set before the wrapper exists and is cleared only by a show() that takes
     * the Snackbar path, so it stays set if the snack goes through the Toast fallback or is never
     * shown.
     */
    public static SnackWrapper makePositionedTop(Context context, CharSequence message, int length) {
        MyToast.positionAtTop = true;
        MyToast.currentSnack = SnackWrapper.create(context, message, (length == Toast.LENGTH_LONG) ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT, true);

        showProgressBar = false;
        compactLayout = false;
        return currentSnack;
    }
    /**
     * Shows an indefinite snack with one action. A tap runs onAction and then dismisses the snack,
     * which fires onDismissed, so the listener sees onAction followed by onDismissed.
     */
    public static void showWithAction(Context context, CharSequence message, String actionString, ActionCallback listener) {
        actionListener = listener;
        MyToast.currentSnack = SnackWrapper.create(context, message, Snackbar.LENGTH_INDEFINITE, false);
        MyToast.currentSnack.setAction(actionString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActionListener() != null)
                    getActionListener().onAction();
                // Dismisses whatever snack is current at tap time, which is this one unless
                // another factory has run since.
                getCurrentSnack().dismiss();
            }
        });
        MyToast.currentSnack.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (getActionListener() != null) {
                    getActionListener().onDismissed();
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {

            }
        });
        MyToast.currentSnack.show();
    }
    /**
     * Unlike showWithAction, the click handler does not dismiss; the Snackbar's own dismissal on
     * an action tap drives the repeat below.
     */
    public static void showRepeatingAction(Context context, CharSequence message, String actionString, boolean repeat, ActionCallback listener) {
        actionListener = listener;
        repeatOnDismiss = repeat;

        MyToast.currentSnack = SnackWrapper.create(context, message, Snackbar.LENGTH_INDEFINITE, false).setAction(actionString, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActionListener() != null)
                    getActionListener().onAction();
            }
        });
        MyToast.currentSnack.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // The check uses the captured repeat argument, while the rebuild passes the
                // current field. If setRepeatOnDismiss(false) is called during a loop, one more
                // snack appears with repeat false, and its next action tap ends the loop.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION && repeat) {
                    // The Snackbar dismisses itself with DISMISS_EVENT_ACTION when its action is
                    // tapped, so with repeat set every action tap rebuilds and shows the same message. The loop
                    // ends only when the snack is dismissed some other way, which calls
                    // onDismissed and clears the repeat flag.
                    showRepeatingAction(context, message, actionString, getRepeatOnDismiss(), listener);
                } else {
                    if (getActionListener() != null)
                        getActionListener().onDismissed();
                    setRepeatOnDismiss(false);
                }
            }

            @Override
            public void onShown(Snackbar snackbar) {

            }
        });
        MyToast.currentSnack.show();
    }

    /**
     * The OK button dismisses the current snack. No callback is set, and the wrapper is returned
     * unshown.
     */
    public static SnackWrapper makeWithOk(Context context, CharSequence message) {
        MyToast.currentSnack = SnackWrapper.create(context, message, Snackbar.LENGTH_INDEFINITE, false)
                .setAction(context.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getCurrentSnack().dismiss();
                    }
                });
        return currentSnack;
    }

    /**
     * show() adds the spinner because it reads the flag set just before it. The snack is
     * indefinite, so it stays until dismiss() is called.
     */
    public static void showWithProgress(Context context, CharSequence message) {
        MyToast.currentSnack = SnackWrapper.create(context, message, Snackbar.LENGTH_INDEFINITE, false);
        showProgressBar = true;
        compactLayout = false;
        currentSnack.show();
    }

    /**
     * A choice tap calls the matching option method, and then the wrapper dismisses the snack,
     * which fires onDismissed. The listener therefore sees the option followed by onDismissed; a
     * dismissal without a choice gives only onDismissed.
     */
    public static void showTwoChoice(Context context, CharSequence message, String option1, String option2, TwoChoiceCallback listener) {
        MyToast.twoChoiceListener = listener;
        MyToast.currentSnack = SnackWrapper.create(context, message, Snackbar.LENGTH_INDEFINITE, false);
        MyToast.currentSnack.setTwoOptions(option1, option2, new SnackWrapper.TwoOptionListener() {
            @Override
            public void onFirstOption() {
                if (getTwoChoiceListener() != null)
                    getTwoChoiceListener().onFirstOption();
            }

            @Override
            public void onSecondOption() {
                if (getTwoChoiceListener() != null)
                    getTwoChoiceListener().onSecondOption();
            }
        });
        MyToast.currentSnack.setCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                if (getTwoChoiceListener() != null)
                    getTwoChoiceListener().onDismissed();
            }

            @Override
            public void onShown(Snackbar snackbar) {

            }
        });
        MyToast.currentSnack.show();
    }

    /**
     * Does nothing without a vibrator service or when the PrefVibOnTouch preference is false; an
     * unset preference counts as on.
     */
    private static void vibrateOnTouch(Context context) {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        if (prefs.getBoolean("PrefVibOnTouch", true)) {
            // API 26 and later use a one-shot effect of 15 ms at amplitude 200 on the 1–255 scale;
            // older versions use the plain 30 ms vibrate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException ignored) {
                }
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    static boolean getShowProgressBar() {
        return showProgressBar;
    }

    static boolean getCompactLayout() {
        return compactLayout;
    }

    static boolean getRepeatOnDismiss() {
        return repeatOnDismiss;
    }

    static ActionCallback getActionListener() {
        return actionListener;
    }

    static TwoChoiceCallback getTwoChoiceListener() {
        return twoChoiceListener;
    }

    static boolean isPositionAtTop() {
        return positionAtTop;
    }

    static SnackWrapper getCurrentSnack() {
        return currentSnack;
    }

    static void setShowProgressBar(boolean shouldShow) {
        showProgressBar = shouldShow;
    }

    static void setCompactLayout(boolean isCompact) {
        compactLayout = isCompact;
    }

    static void setRepeatOnDismiss(boolean repeatDismiss) {
        repeatOnDismiss = repeatDismiss;
    }

    /**
     * Package-level entry to the preference-checked vibration, used by the action touch handler
     * and the two option click handlers in SnackWrapper.
     */
    static void vibrateIfEnabled(Context context) {
        vibrateOnTouch(context);
    }

    /**
     * onAction fires on a tap. onDismissed fires on every dismissal, including the one after a
     * tap, except when a repeating tap rebuilds the snack instead.
     */
    public interface ActionCallback {
        void onDismissed();
        void onAction();
    }

    /**
     * Either option method is followed by onDismissed, because the tap that chose it also
     * dismisses the snack.
     */
    public interface TwoChoiceCallback {
        void onDismissed();
        void onFirstOption();
        void onSecondOption();
    }

    /**
     * Collects the message, duration, either an action or two options, and a callback. Nothing is
     * built until show(), which creates the Snackbar and keeps it for dismiss() and isShown().
     */
    public static class SnackWrapper {
        private final Context context;
        private final CharSequence message;
        /**
         * A Snackbar duration constant; the Toast fallback ignores it and always uses LENGTH_LONG.
         */
        private final int duration;
        private Snackbar.Callback callback;
        private ActionButton actionButton;
        private TwoOptions twoOptions;
        private Snackbar snackbar;
        /**
         * True for the makeText-style factories and false for the action, progress and choice
         * ones; it only affects the Snackbar message view.
         */
        private boolean centerText;

        private SnackWrapper(Context context, CharSequence message, int duration, boolean centerText) {
            this.context = context;
            this.message = message;
            this.duration = duration;
            this.centerText = centerText;
        }

        public static SnackWrapper create(Context context, CharSequence message, int duration, boolean centerText) {
            return new SnackWrapper(context, message, duration, centerText);
        }

        public void dismiss() {
            if(snackbar != null)
                snackbar.dismiss();
        }

        public boolean isShown() {
            return snackbar != null && snackbar.isShown();
        }
        /**
         * If both an action and two options are set, show() uses only the action.
         */
        public SnackWrapper setAction(CharSequence text, View.OnClickListener listener) {
            this.actionButton = new ActionButton(text, listener);
            return this;
        }

        public SnackWrapper setTwoOptions(CharSequence option1, CharSequence option2, TwoOptionListener listener) {
            this.twoOptions = new TwoOptions(option1, option2, listener);
            return this;
        }

        /**
         * Calling show() again builds a second Snackbar and host layout and replaces the stored
         * Snackbar, so dismiss() then reaches only the newest one.
         */
        public void show() {
            // An application context gets a plain long Toast instead of a Snackbar. The restyle
            // runs only when getView() returns a layout, and it treats that layout's first child
            // as the text view.
            if(context instanceof ApplicationClass) {
                Toast toast = Toast.makeText(context, this.message, Toast.LENGTH_LONG);
                LinearLayout toastLayout = (LinearLayout) toast.getView();
                if(toastLayout != null) {
                    toastLayout.setBackground(null);
                    toastLayout.setBackgroundColor(Color.TRANSPARENT);

                    TextView toastTV = (TextView) toastLayout.getChildAt(0);
                    toastTV.setTextColor(Color.WHITE);
                    toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                }
                toast.show();
                return;
            }
            // Other contexts still go through the application object to find the shared container;
            // without a container the message is dropped silently.
            ApplicationClass app = (ApplicationClass) context.getApplicationContext();
            if(app == null)
                return;
            ViewGroup vg = app.getSnackbarContainer();
            if(vg == null)
                return;
            // A new host is made for each show(). The Snackbar anchors to it, and the dismiss
            // callback below takes it out of the container so hosts do not pile up.
            final CoordinatorLayout layout = new CoordinatorLayout(context);

            // In compact mode the host wraps the bar's width and is centered horizontally;
            // otherwise it fills the container.
            if(compactLayout) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                layout.setLayoutParams(params);
            } else {
                layout.setLayoutParams(new CoordinatorLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            }
            vg.addView(layout);

            snackbar = Snackbar.make(layout, this.message, this.duration);
            TextView tv = snackbar.getView().findViewById(R.id.snackbar_text);

            // The typeface is loaded from assets on every show and applied to both the message and
            // the action text.
            Typeface font = Typeface.createFromAsset(context.getAssets(), "jura_light.otf");
            tv.setTypeface(font);
            if(centerText) {
                tv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                tv.setGravity(Gravity.CENTER_HORIZONTAL);
            }
            tv.setTextColor(ContextCompat.getColor(context, R.color.offwhite2));

            // Button
            final TextView actionView = snackbar.getView().findViewById(R.id.snackbar_action);
            if (actionView != null) {
                actionView.setTypeface(font);
                actionView.setTextColor(ContextCompat.getColor(context, R.color.note_len_color));
                // Shrinks the action to 80% while pressed and restores it on release or cancel.
                // Returning false leaves the click to the button's own listener, so the action
                // still fires.
                actionView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent motionEvent) {
                        int action = motionEvent.getAction();
                        switch (action) {
                            case MotionEvent.ACTION_DOWN:
                                vibrateIfEnabled(context);
                                actionView.setScaleX(0.8f);
                                actionView.setScaleY(0.8f);
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                actionView.setScaleX(1f);
                                actionView.setScaleY(1f);
                                break;
                        }
                        return false;
                    }
                });
            }

            // Move the snackbar to the top when requested or while the SynthPianoFragment is visible.
            if(context instanceof SequencerActivity || isPositionAtTop()) {
                LivePianoFragment frag = (context instanceof SequencerActivity) ? (LivePianoFragment) ((SequencerActivity) context).getSupportFragmentManager().findFragmentByTag("SynthPianoFragTag") : null;
                // Either condition is enough: an explicit top request, or the tagged fragment
                // existing and being visible. Gravity TOP in the CoordinatorLayout params places
                // the bar at the host's top edge.
                if (isPositionAtTop() || (frag != null && frag.isVisible())) {
                    View snackLayout = snackbar.getView();

                    CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) snackLayout.getLayoutParams();
                    params.gravity = Gravity.TOP;
                    snackLayout.setLayoutParams(params);

                    snackbar.setAnimationMode(1);
                }
            }

            if(compactLayout) {
                snackbar.getView().setBackgroundColor(ContextCompat.getColor(context, R.color.clear));
                snackbar.getView().setClickable(false);
            } else {
                snackbar.getView().setBackground(ContextCompat.getDrawable(context, R.drawable.my_toast_bg));
            }
            // The flags are cleared here, after being read, so each applies to exactly one
            // Snackbar; showProgressBar is cleared below, and only when it was set.
            compactLayout = false;
            positionAtTop = false;

            if(showProgressBar) {
                showProgressBar = false;
                // The spinner is appended to the SnackbarLayout frame with gravity END and a 5 dp
                // end margin converted to pixels for the screen density; at density 2.0 that
                // margin is 10 px.
                FrameLayout snackbarViewLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                ProgressBar progressBar = new ProgressBar(context);
                final int color = Color.parseColor("#FF25FF1C");
                progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
                snackbarViewLayout.addView(progressBar);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.END;
                params.setMarginEnd((int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    5,
                    context.getResources().getDisplayMetrics()));
                progressBar.setLayoutParams(params);
            }

            // This internal callback reads the wrapper's callback field when each event fires, so
            // a setCallback made after show() still receives the events.
            snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar snackbar, int event) {
                    super.onDismissed(snackbar, event);
                    // remove the layout from the container
                    vg.removeView(layout);
                    if (callback != null)
                        callback.onDismissed(snackbar, event);
                }

                @Override
                public void onShown(Snackbar snackbar) {
                    super.onShown(snackbar);
                    if (callback != null)
                        callback.onShown(snackbar);
                }
            });
            // An ActionButton goes through the Snackbar's built-in action; two options are instead
            // shown by inflating a custom view into the bar.
            if(actionButton != null) {
                snackbar.setAction(ActionButton.getText(actionButton), ActionButton.getListener(actionButton));
            } else if(twoOptions != null) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                ViewGroup snackLayout = (Snackbar.SnackbarLayout) snackbar.getView();
                // This cast needs an Activity context. The two-choice layout is inflated without a
                // parent and added with match-parent params.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.snackbar_two_options, null);
                TextView message = dialogView.findViewById(R.id.message_text_view);
                message.setText(this.message);

                TextView firstOption = dialogView.findViewById(R.id.first_text_view);
                firstOption.setText(TwoOptions.getFirstText(twoOptions));
                firstOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vibrateIfEnabled(context);
                        // The listener runs before dismiss, so the caller's option handler comes
                        // before its onDismissed.
                        TwoOptions.getListener(twoOptions).onFirstOption();
                        snackbar.dismiss();
                    }
                });
                TextView secondOption = dialogView.findViewById(R.id.second_text_view);
                secondOption.setText(TwoOptions.getSecondText(twoOptions));
                secondOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        vibrateIfEnabled(context);
                        TwoOptions.getListener(twoOptions).onSecondOption();
                        snackbar.dismiss();
                    }
                });
                snackLayout.addView(dialogView, layoutParams);
            }
            // Keeps the Snackbar from adding the system gesture inset as bottom padding.
            snackbar.setGestureInsetBottomIgnored(true);
            snackbar.show();
        }

        public SnackWrapper setCallback(Snackbar.Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Holds the action text and listener until show() passes them to Snackbar.setAction.
         */
        private static class ActionButton {
            private final CharSequence text;
            private final View.OnClickListener listener;

            public ActionButton(CharSequence text, View.OnClickListener listener) {
                this.text = text;
                this.listener = listener;
            }

            static View.OnClickListener getListener(ActionButton button) {
                return button.listener;
            }

            static CharSequence getText(ActionButton button) {
                return button.text;
            }
        }

        /**
         * Holds the two labels and the listener until show() binds them to the inflated option
         * views.
         */
        private static class TwoOptions {
            private final CharSequence firstText;
            private final CharSequence secondText;
            private final TwoOptionListener listener;

            public TwoOptions(CharSequence firstText, CharSequence secondText, TwoOptionListener listener) {
                this.firstText = firstText;
                this.secondText = secondText;
                this.listener = listener;
            }

            static TwoOptionListener getListener(TwoOptions options) {
                return options.listener;
            }

            static CharSequence getFirstText(TwoOptions options) {
                return options.firstText;
            }

            static CharSequence getSecondText(TwoOptions options) {
                return options.secondText;
            }
        }
        private interface TwoOptionListener {
            void onFirstOption();
            void onSecondOption();
        }

    }
}
