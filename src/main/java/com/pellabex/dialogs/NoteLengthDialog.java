/*
 * Builds and immediately shows a full-screen dialog that edits a length, starting from a sample
 * count. The length is shown either as a whole number of measures or as a fractional value
 * converted through TimeConverter at the renderer's tempo, beats and bar size. Tapping the two
 * labels switches modes. A coarse knob and a fine knob step the number within bounds taken from
 * the loop's measure count. The field initialLength is shared state: each knob step rewrites it to
 * the sample count matching the display, and OK sends it to the listener.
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellabex.customui.SingleKnobFreeSpin;
import com.pellabex.customui.dialogviews.CustomNoteLenDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import app.ui.TimeConverter;
import com.pellabex.dialogs.BaseDialog;

public class NoteLengthDialog {

    /**
     * Callbacks are delivered on the UI thread from click, spin and dialog events. The second
     * argument of both selection callbacks is the sample count that matches the chosen number.
     */
    public interface NoteLengthDialogListener {

        void onDismissed();

        void onMeasuresSelected(int measures, int sampleCount);

        void onValueSelected(float value, int sampleCount);
    }

    /**
     * Stays null until setListener is called. Every callback checks for null, so events before
     * then are dropped.
     */
    private NoteLengthDialogListener listener;
    private BaseDialog dialog;
    private Context context;
    /**
     * Fractional position used in value mode. After knob turns it never falls below 0.01.
     */
    private float value;
    private int measures;
    /**
     * Starts as the constructor argument but is overwritten on every knob step. Later mode
     * switches derive their display from this updated count, not from the original.
     */
    private int initialLength;
    private boolean measureMode;
    private TextView measuresView, secondsView;
    private final String tag = "CustomNoteLenDialog";

    public NoteLengthDialog(Context context, int initialLength) {

        this.context = context;

        // Computed before the mode is chosen, so value mode shows a correct starting number even
        // when the dialog opens in measures mode and the user switches.
        this.value = new TimeConverter()
                .calculateBarPosition(initialLength,
                        (int) NativeAudioRenderer.TEMPO,
                        NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR);

        this.initialLength = initialLength;

        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout layout = new CustomNoteLenDialogView(context);

        dialog.setContentView(layout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);
        //Black Line Divider
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);


        // Tapping the backdrop around the content dismisses the dialog without a selection. The
        // dismiss listener still reports onDismissed.
        FrameLayout background = layout.findViewById(R.id.Background);

        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        GroupHandler project = ((ApplicationClass) context.getApplicationContext()).getGroupHandler();
        // Despite its name, this holds the loop's measure count, so it caps measures mode and,
        // converted to bytes, sets the value-mode ceiling.
        int lengthSamples = project.getLoopSettings().getMeasures();
        int amount = new TimeConverter().barToBytes(lengthSamples);

        // Upper limit for value mode: the loop's full length run back through the same
        // bar-position conversion. A clockwise step is accepted only while the result stays
        // strictly below it.
        final float end = new TimeConverter()
                .calculateBarPosition(amount, (int) NativeAudioRenderer.TEMPO,
                        NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR);

        final int bytesPerBar = NativeAudioRenderer.BYTES_PER_BAR;
        final int maxMeasures = lengthSamples;
        final TextView countText = layout.findViewById(R.id.MeasureCount);
        final TextView maxText = layout.findViewById(R.id.Max);

        secondsView = layout.findViewById(R.id.Sec);
        measuresView = layout.findViewById(R.id.Measures);

        // Trim the last two characters off the label
        measuresView.setText(measuresView.getText().toString().substring(0, measuresView.getText().toString().length() - 2));

        // Lengths that are an exact multiple of a bar open in measures mode, anything else opens
        // in value mode. Example with a bar of 1000 bytes: 3000 opens as 3 measures, 2500 opens as
        // a value.
        if (initialLength % bytesPerBar == 0) {
            measureMode = true;
            measures = initialLength / bytesPerBar;
            countText.setText(Integer.toString(measures));
        } else {
            measureMode = false;
            countText.setText(String.format("%.2f", value));
        }

        applyColors(measureMode);

        secondsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measureMode = false;
                applyColors(measureMode);
                value = new TimeConverter()
                        .calculateBarPosition(NoteLengthDialog.this.initialLength,
                                (int) NativeAudioRenderer.TEMPO,
                                NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR);
                countText.setText(String.format("%.2f", value));
            }
        });

        measuresView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                measureMode = true;
                applyColors(measureMode);
                // Rounds up to whole bars. With a bar of 1000, a length of 2500 gives 2.5, ceil
                // gives 3.0, adding 0.5 gives 3.5, and the cast gives 3. The added half keeps the
                // cast from truncating a ceil result just under an integer.
                measures = (int) (Math.ceil((double)NoteLengthDialog.this.initialLength / bytesPerBar) + 0.5);
                countText.setText(Integer.toString(measures));
            }
        });

        SingleKnobFreeSpin coarseControl = layout.findViewById(R.id.Coarse);
        SingleKnobFreeSpin fineControl = layout.findViewById(R.id.Fine);

        coarseControl.setOnSingleKnobFreeSpinListener(new SingleKnobFreeSpin.OnSingleKnobFreeSpinListener() {
            @Override
            public void onSpinFinished(View v, float finalValue) {

            }

            @Override
            public void onSpin(View v, boolean clockwise, int tickAmount) {

                // In measures mode each spin event moves by exactly one measure whatever
                // tickAmount is, within 1..maxMeasures. The Max label appears when a clockwise
                // step is refused and hides on any counter-clockwise turn.
                if (measureMode) {
                    if (clockwise) {
                        if (measures + 1 <= maxMeasures) {
                            measures++;
                            vibrate();
                        } else {
                            maxText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        maxText.setVisibility(View.INVISIBLE);
                        if (measures - 1 >= 1) {
                            measures--;
                            vibrate();
                        }
                    }
                    countText.setText(Integer.toString(measures));

                    // Keeps the sample count on a bar boundary, for example 4 measures becomes 4 ×
                    // bytesPerBar.
                    NoteLengthDialog.this.initialLength = measures * bytesPerBar;
                } else {

                    // Coarse steps are 0.05 per tick, so a 3-tick spin moves the value by 0.15 if
                    // it stays inside the bounds.
                    float maxFactor = 0.05f;
                    float scale = maxFactor * tickAmount;

                    if (clockwise) {
                        if (value + scale < end) {
                            value += scale;
                            vibrate();
                        } else {
                            maxText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        maxText.setVisibility(View.INVISIBLE);
                        if (value - scale >= .01) {
                            value -= scale;
                            vibrate();
                        }
                    }

                    // Floor guard so the value shown and converted is never below 0.01.
                    if (value < .01f) {
                        value = .01f;
                    }
                    countText.setText(String.format("%.2f", value));

                    // Converts the edited value back to samples, so OK reports a count consistent
                    // with the displayed number.
                    NoteLengthDialog.this.initialLength = new TimeConverter()
                            .calculateSampleCount(value, (int) NativeAudioRenderer.TEMPO, NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR);
                }
            }
        });

        fineControl.setOnSingleKnobFreeSpinListener(new SingleKnobFreeSpin.OnSingleKnobFreeSpinListener() {
            @Override
            public void onSpinFinished(View v, float finalValue) {

            }

            @Override
            public void onSpin(View v, boolean clockwise, int tickAmount) {

                if (measureMode) {
                    if (clockwise) {
                        if (measures + 1 <= maxMeasures) {
                            measures++;
                            vibrate();
                        } else {
                            maxText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        maxText.setVisibility(View.INVISIBLE);
                        if (measures - 1 >= 1) {
                            measures--;
                            vibrate();
                        }
                    }
                    countText.setText(Integer.toString(measures));

                    // Same bar-aligned update as the coarse knob, so both knobs leave
                    // initialLength in the same form.
                    NoteLengthDialog.this.initialLength = measures * bytesPerBar;
                } else {

                    // Fine steps are 0.001 per tick, fifty times smaller than the coarse knob. A
                    // single tick can move the value without changing the two-decimal display.
                    float maxFactor = 0.001f;
                    float scale = maxFactor * tickAmount;

                    if (clockwise) {
                        if (value + scale < end) {
                            value += scale;
                            vibrate();
                        } else {
                            maxText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        maxText.setVisibility(View.INVISIBLE);
                        // Uses a strict comparison, unlike the coarse knob's >=, so a decrement
                        // that would land exactly on 0.01 is refused here.
                        if (value - scale > .01) {
                            value -= scale;
                            vibrate();
                        }
                    }

                    if (value < .01f) {
                        value = .01f;
                    }
                    countText.setText(String.format("%.2f", value));

                    NoteLengthDialog.this.initialLength = new TimeConverter()
                            .calculateSampleCount(value, (int) NativeAudioRenderer.TEMPO, NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR);
                }
            }
        });

        // Confirms the current mode's number. It sends onMeasuresSelected or onValueSelected
        // before dismissing, so the listener receives the selection and then onDismissed.
        TextView cancel = layout.findViewById(R.id.OkButton);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vibrate();
                if (measureMode) {
                    if (listener != null)
                        listener.onMeasuresSelected(measures, initialLength);
                } else {
                    if (listener != null)
                        listener.onValueSelected(value, initialLength);
                }

                dialog.dismiss();
            }
        });

        // Back press or other cancellation reports onDismissed with no selection.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Vibrates only when the "PrefVibOnTouch" preference is on, which defaults to true. It plays a
     * 15 ms one-shot at amplitude 200 on API 26 and above, and a 30 ms pulse below that. It
     * returns early when the device has no vibrator service.
     */
    private void vibrate() {

        Object vibratorObj = context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibratorObj == null) {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);

        boolean vib = prefs.getBoolean("PrefVibOnTouch", true);

        if (vib) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    v.vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException npe) {
                    return;
                }
            } else {
                //deprecated in API 26
                Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                v.vibrate(30);
            }
        }
    }

    /**
     * Highlights the active mode's label with note_len_color text on white_box_line and greys out
     * the other. It must run after both label fields are assigned in the constructor.
     */
    private void applyColors(boolean measureMode) {

        if (measureMode) {
            measuresView.setTextColor(ContextCompat.getColor(context, R.color.note_len_color));
            measuresView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_box_line));
            secondsView.setTextColor(ContextCompat.getColor(context, R.color.new_white));
            secondsView.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_box_line));
        } else {
            measuresView.setTextColor(ContextCompat.getColor(context, R.color.new_white));
            measuresView.setBackground(ContextCompat.getDrawable(context, R.drawable.grey_box_line));
            secondsView.setTextColor(ContextCompat.getColor(context, R.color.note_len_color));
            secondsView.setBackground(ContextCompat.getDrawable(context, R.drawable.white_box_line));
        }

    }

    public void setListener(NoteLengthDialogListener listener) {
        this.listener = listener;
    }

}
