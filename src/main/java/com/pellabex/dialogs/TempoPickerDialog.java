/*
 * Builds and shows a full-screen tempo picker as soon as it is constructed. The user sets a BPM
 * value between 20 and 300 by typing, by one-beat step buttons, or by tapping a beat. When online,
 * the group's creator can also lock or unlock the tempo. Every handler that reads the field goes
 * through validateInput, which normalizes localized digits through readInput and toLatinDigits and
 * clamps the value, while DecimalInputFilter limits what can be typed. Results reach the caller
 * only through the TempoListener given to setListener. valueChanged and lockChanged build up
 * across handlers and are passed out on cancel and confirm.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.CollabGroup;
import com.pellabex.dialogs.BaseDialog;

import com.pellabex.customui.dialogviews.TempoPickerDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TempoPickerDialog {
    private Context context;
    /**
     * Fallback that validateInput writes into the field when the field is empty.
     */
    private float initialTempo;
    private EditText bpmInput;
    private BaseDialog dialog;
    private final String persianDigits = "۰۱۲۳۴۵۶۷۸۹";
    /**
     * Time in ms of the previous tap. Because it starts at 0, the first tap always looks older
     * than 3000 ms and starts a fresh run.
     */
    private long lastTapTime;
    /**
     * Intervals in ms between taps, newest at index 0, holding at most 10 entries.
     */
    private List<Long> tapIntervals;
    private TempoListener listener;
    /**
     * Set by Done, the step buttons and a computed tap tempo, and never reset. It becomes the
     * second argument of onCancel.
     */
    private boolean valueChanged = false;
    /**
     * Set by any lock toggle, even one undone by a second toggle, and passed as the second
     * argument of onConfirm.
     */
    private boolean lockChanged = false;
    /**
     * True from the moment the field gains focus until the next DecimalInputFilter call, which
     * clears it.
     */
    private boolean editing;

    /**
     * onTempoChanged fires on each step, Done, lock toggle and OK, and OK then calls onConfirm
     * with the same value. Cancel calls onCancel with the tempo given to the constructor, and
     * onDismissed follows every dismissal, including a tap on the background.
     */
    public interface TempoListener {
        void onTempoChanged(float newTempo);
        void onConfirm(float finalTempo, boolean isBackup);
        void onCancel(float initialTempo, boolean isBackup);
        void onDismissed();
    }

    /**
     * Builds, wires and shows the dialog in one go. The application context must be an
     * ApplicationClass, and userName and editGroupObj are read only when the app is not offline.
     */
    public TempoPickerDialog(Context mContext, float tempo, String userName, CollabGroup editGroupObj) {
        this.context  = mContext;
        initialTempo = tempo;
        dialog = new BaseDialog(context);
        // A transparent window with no dimming means only the content view's own drawing shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout layout = (RelativeLayout)new TempoPickerDialogView(mContext);
        dialog.setContentView(layout);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // MATCH_PARENT on both sides stretches the window over the whole screen.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // getIdentifier looks up the platform title divider by name, and the null check covers
        // windows that hold no such view.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);

        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout background = layout.findViewById(R.id.Background);
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing here triggers only the dismiss listener, so the caller gets
                // onDismissed without onCancel or onConfirm.
                dialog.dismiss();
            }
        });

        TextView headerText = layout.findViewById(R.id.TextTop);
        headerText.setText(mContext.getString(R.string.tempo) + "\n(BPM)") ;

        final ImageView upButton = layout.findViewById(R.id.Up);
        final ImageView downButton = layout.findViewById(R.id.Down);
        final TextView tapBtn = layout.findViewById(R.id.Tap);
        final ImageView lockIcon = layout.findViewById(R.id.LockIcon);
        final TextView lockText = layout.findViewById(R.id.LockedText);
        bpmInput = layout.findViewById(R.id.EnterBPM);
        bpmInput.setVisibility(View.VISIBLE);
        // Each edit is run through DecimalInputFilter. With (4, 2) it accepts up to 3 digits
        // before the point and at most 2 after it.
        bpmInput.setFilters(new InputFilter[]{new DecimalInputFilter(4, 2)});

        // String.format uses the default locale, so the field can hold non-Latin digits or a comma
        // or '٫' separator. readInput maps these back before parsing.
        bpmInput.setText(String.format("%.2f", tempo));
        bpmInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is handled and consumed. Any other action returns false so
                // the editor's default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(bpmInput.getWindowToken(), 0);
                    String resultString = validateInput() ;

                    // validateInput() has clamped the value already; this keeps the listener
                    // inside 20 to 300 as well.
                    float floatResult = Float.parseFloat(resultString);

                    if (floatResult < 20f) {
                        bpmInput.setText(String.format("%.2f", 20f));
                        floatResult = 20f ;
                    }

                    if (floatResult > 300f) {
                        bpmInput.setText(String.format("%.2f", 300f));
                        floatResult = 300f ;
                    }

                    if (listener != null) {
                        listener.onTempoChanged(floatResult);
                    }
                    valueChanged = true;
                    // The step buttons hidden when the field took focus come back once a value is
                    // committed. Losing focus alone does not restore them.
                    upButton.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

        bpmInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Marks the next filter call as the first of this editing session.
                    editing = true;
                    upButton.setVisibility(View.INVISIBLE);
                    downButton.setVisibility(View.INVISIBLE);
                }
            }
        });

        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateInput may rewrite the field before the step. For example, 299.50 steps
                // to 300.00 and 150.25 to 151.25. At 300 the value stays and the listener still
                // receives 300.
                float value = Float.parseFloat(validateInput()) ;
                if (value < 300f) {
                    value = Math.min(value + 1f, 300f);
                    bpmInput.setText(String.format("%.2f", value));
                }
                if (listener != null) {
                    listener.onTempoChanged(value);
                }
                valueChanged = true;
            }
        });

        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirror of the up step: 20.50 steps to 20.00 and 45.00 to 44.00. At 20 the
                // listener receives 20 unchanged.
                float value = Float.parseFloat(validateInput()) ;
                if (value > 20f) {
                    value = Math.max(value - 1f, 20f);
                    bpmInput.setText(String.format("%.2f", value));
                }
                if (listener != null) {
                    listener.onTempoChanged(value);
                }
                valueChanged = true;
            }

        });

        tapIntervals = new ArrayList<>();
        tapBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tapBtn.setPressed(true);
                        long currentTimeTouched = System.currentTimeMillis();
                        long timeSinceLastTap = currentTimeTouched - lastTapTime;
                        // A gap over 3000 ms starts a new run: the list is cleared and this tap
                        // only records the start time.
                        if (timeSinceLastTap > 3000) {
                            tapIntervals.clear();
                            lastTapTime = currentTimeTouched;
                            return true;
                        }
                        lastTapTime = currentTimeTouched;
                        // New intervals go to the front, so removing the last entry drops the
                        // oldest.
                        tapIntervals.add(0, timeSinceLastTap);

                        // A tempo appears only from the fourth interval, that is, the fifth tap of
                        // a run. Past 10 intervals the oldest is dropped, so the mean covers at
                        // most the latest 10.
                        if (tapIntervals.size() > 3) {
                            if (tapIntervals.size() > 10) {
                                tapIntervals.remove(tapIntervals.size() - 1);
                            }
                            long avg = 0;
                            for (long j : tapIntervals) {
                                avg += j;
                            }
                            // Mean tap interval in ms converted to beats per minute
                            float newTempo = (1f / (((float) ((double) avg / tapIntervals.size())) / 1000.0f)) * 60.0f;
                            // Example: intervals of 500, 520, 480 and 500 ms have a mean of 500
                            // ms, and 60000 / 500 gives 120 BPM. A mean under 200 ms gives more
                            // than 300 and is clamped.
                            if (newTempo < 20f)
                                newTempo = 20f;
                            if (newTempo > 300f)
                                newTempo = 300f;
                            // The tap tempo only updates the field. The listener hears of it at
                            // the next step, Done, lock toggle or OK.
                            bpmInput.setText(String.format("%.2f", newTempo));
                            valueChanged = true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        tapBtn.setPressed(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        tapBtn.setPressed(false);
                        break;
                }
                // The down event that starts a new run returns true above. Every other case ends
                // here with false, leaving the event unconsumed.
                return false;
            }
        });

        final TextView tempoText = layout.findViewById(R.id.TempoText);
        tempoText.setText(String.format("%.2f", tempo));

        // Lock controls are set up only when online. Offline, the controls keep their visibility
        // from the layout and no lock toggle is wired.
        if (!((ApplicationClass) mContext.getApplicationContext()).isOffline()) {
            // Only the group's creator gets a clickable lock toggle. Other members see the lock
            // state with a different label.
            if (userName.equals(editGroupObj.getCreator())) {
                if (editGroupObj.getTempoLock()) {
                    upButton.setVisibility(View.INVISIBLE);
                    downButton.setVisibility(View.INVISIBLE);
                    tapBtn.setVisibility(View.INVISIBLE);
                    bpmInput.setVisibility(View.INVISIBLE);
                    tempoText.setVisibility(View.VISIBLE);
                    lockIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lock_icon));
                    lockText.setText(mContext.getString(R.string.unlock_tempo));
                }
                else {
                    upButton.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.VISIBLE);
                    tapBtn.setVisibility(View.VISIBLE);
                    bpmInput.setVisibility(View.VISIBLE);
                    tempoText.setVisibility(View.GONE);
                    lockIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.unlock_icon));
                    lockText.setText(mContext.getString(R.string.lock_tempo));
                }

                RelativeLayout lockObj = layout.findViewById(R.id.LockedLayout);
                lockObj.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The current value goes to the listener before the lock flips, and the
                        // locked label shows that same value.
                        float value = Float.parseFloat(validateInput()) ;
                        if (listener != null) {
                            listener.onTempoChanged(value);
                        }
                        // The CollabGroup passed to the constructor is changed in place, and
                        // onConfirm reports the toggle through lockChanged.
                        editGroupObj.setTempoLock(!editGroupObj.getTempoLock());

                        if (editGroupObj.getTempoLock()) {
                            tempoText.setText(String.format("%.2f", value));
                            upButton.setVisibility(View.INVISIBLE);
                            downButton.setVisibility(View.INVISIBLE);
                            tapBtn.setVisibility(View.INVISIBLE);
                            bpmInput.setVisibility(View.INVISIBLE);
                            tempoText.setVisibility(View.VISIBLE);
                            lockIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lock_icon));
                            lockText.setText(mContext.getString(R.string.unlock_tempo));
                        }
                        else {
                            upButton.setVisibility(View.VISIBLE);
                            downButton.setVisibility(View.VISIBLE);
                            tapBtn.setVisibility(View.VISIBLE);
                            bpmInput.setVisibility(View.VISIBLE);
                            tempoText.setVisibility(View.GONE);
                            lockIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.unlock_icon));
                            lockText.setText(mContext.getString(R.string.lock_tempo));
                        }

                        lockChanged = true ;
                    }
                });
            }
            else {
                if (editGroupObj.getTempoLock()) {
                    upButton.setVisibility(View.INVISIBLE);
                    downButton.setVisibility(View.INVISIBLE);
                    tapBtn.setVisibility(View.INVISIBLE);
                    bpmInput.setVisibility(View.INVISIBLE);
                    tempoText.setVisibility(View.VISIBLE);
                    lockIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.lock_icon));
                    lockText.setText(mContext.getString(R.string.locked_by_creator));
                }
                else {
                    upButton.setVisibility(View.VISIBLE);
                    downButton.setVisibility(View.VISIBLE);
                    tapBtn.setVisibility(View.VISIBLE);
                    bpmInput.setVisibility(View.VISIBLE);
                    tempoText.setVisibility(View.GONE);
                    lockIcon.setBackground(ContextCompat.getDrawable(mContext, R.drawable.unlock_icon));
                    lockText.setText(mContext.getString(R.string.unlocked));
                }
            }
        }

        TextView cancelButton = layout.findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performFeedback();
                // Passes the tempo given to the constructor, not the field's value, together with
                // valueChanged.
                if (listener != null)
                    listener.onCancel(tempo, valueChanged);
                dialog.dismiss();
            }
        });

        TextView ok = layout.findViewById(R.id.OkButton);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performFeedback();
                // validateInput rewrites an empty, trailing-point or out-of-range field before the
                // value is sent. Unlike Done, the keyboard is not hidden here.
                String resultString = validateInput() ;

                float floatResult = Float.parseFloat(resultString);

                if (listener != null) {
                    listener.onTempoChanged(floatResult);
                }

                if (listener != null) {
                    listener.onConfirm(floatResult, lockChanged);
                }
                dialog.dismiss();
            }
        });

        ImageView infoBtn = layout.findViewById(R.id.Info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds a GoodDialog with the tempo title and info text, and this dialog is not
                // dismissed.
                new GoodDialog(mContext,
                        mContext.getString(R.string.tempo),
                        mContext.getString(R.string.info_tempo),
                        false,
                        true);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
               if (listener != null)
                listener.onDismissed();
            }
        });

        // The back key does not cancel the dialog. It closes through Cancel, OK or the background
        // tap, each of which calls dismiss.
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Maps Arabic-Indic and Persian digits to ASCII by their fixed offset from '0'. Other
     * characters pass unchanged and the length is kept. For example, Persian one, two, zero become
     * "120".
     */
    private String toLatinDigits(String input) {
        char[] convertedDigits = new char[input.length()];
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c >= '٠' && c <= '٩') {
                c = (char) (c - ('٠' - '0'));  // Arabic
            } else if (c >= '۰' && c <= '۹') {
                c = (char) (c - ('۰' - '0'));  // Persian
            }
            convertedDigits[i] = c;
        }
        return new String(convertedDigits);
    }

    /**
     * Rewrites the field when it is empty, ends in '.', or lies outside 20 to 300, and returns the
     * text clamped to 20 to 300.
     */
    private String validateInput() {
        // An empty field is refilled from initialTempo, so the charAt below always has a character
        // to read.
        if (bpmInput.getText().toString().length() == 0) {
            bpmInput.setText(String.format("%.2f", initialTempo));
        }

        String resultString = readInput();

        // A trailing point gets two zeros: "85." becomes "85.00" in both the field and the result.
        // A lone "." becomes ".00", parses to 0, and is then clamped to 20.
        if (resultString.charAt(resultString.length() - 1) == '.') {
            resultString = resultString + "00";
            float floatResult = Float.parseFloat(resultString);
            bpmInput.setText(String.format("%.2f", floatResult));
        }

        // Clamped results come back as "20" or "300" while the field shows 20.00 or 300.00. For
        // example, "12.5" rewrites the field to 20.00 and returns "20".
        if (Float.parseFloat(resultString) < 20) {
            bpmInput.setText(String.format("%.2f", 20f));
            resultString = "20";
        }
        if (Float.parseFloat(resultString) > 300) {
            bpmInput.setText(String.format("%.2f", 300f));
            resultString = "300";
        }

        return resultString ;
    }

    private String readInput() {
        // Normalizes the field text so Float.parseFloat can read it: localized digits become
        // ASCII, and both ',' and '٫' become '.'.
        return toLatinDigits(bpmInput.getText().toString())
                .replace(",", ".")
                .replace("٫", ".");
    }

    public class DecimalInputFilter implements InputFilter {

        Pattern pattern;

        public DecimalInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // digitsBeforeZero is one more than the digits allowed before the point. Besides
            // digits with an optional fraction, the pattern accepts the empty string and a lone
            // point, so clearing the field or typing '.' first is allowed. "1234" and "1.234" are
            // rejected.
            pattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + digitsAfterZero + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // The first call after the field gains focus checks the incoming text. Later calls
            // check the field content as the edit leaves it, read as readInput() reads it.
            String newVal = TempoPickerDialog.this.editing ? source.toString()
                    : toLatinDigits(new StringBuilder(dest).replace(dstart, dend, source.subSequence(start, end).toString()).toString())
                    .replace(",", ".").replace("٫", ".");
            TempoPickerDialog.this.editing = false;
            Matcher matcher = pattern.matcher(newVal);
            if (!matcher.matches()) {
                return "";
            }
            return null;
        }
    }

    private void performFeedback() {
        vibrate();
    }

    private void vibrate() {
        Vibrator vibe = (Vibrator) this.context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibe == null)
            return;

        SharedPreferences mPrefs = this.context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // Vibration is on unless the stored PrefVibOnTouch preference is false.
        boolean vibrateYes = mPrefs.getBoolean("PrefVibOnTouch", true);

        if (vibrateYes) {
            // On API 26 and up this is a 15 ms one-shot at amplitude 200 out of 255. Older
            // versions use the plain 30 ms call.
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    vibe.vibrate(VibrationEffect.createOneShot(15, 200));
                }
                catch (NullPointerException e) {

                }

            } else {
                vibe.vibrate(30);
            }
        }
    }

    /**
     * The constructor has already shown the dialog, so events before this call reach no listener.
     * Each call site checks for null.
     */
    public void setListener(TempoListener mListener) {
        this.listener = mListener;
    }
}
