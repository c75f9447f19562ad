/*
 * Shows a non-cancelable dialog with one wheel of time signatures, opened on the group's current
 * one. On OK it parses the chosen "upper/lower" label into two integers and compares them with the
 * group. A changed signature is reported through onTimeSigSelected, and an equal one, like Cancel,
 * through onUnchanged. Every wheel move vibrates, and both buttons close the dialog after
 * notifying the listener.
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
import android.view.WindowManager.LayoutParams;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.CollabGroup;
import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.dialogviews.TimeSigPickerDialogView;
import com.pellabex.grouploop.R;
import views.MyNumberPickerSmaller;

import java.util.ArrayList;
import java.util.Arrays;

public class TimeSigPickerDialog {

    private BaseDialog dialog;
    private Context context;
    private TimeSigPickerDialog.OnTimeSigSelectedListener listener;
    /**
     * Wheel labels in "upper/lower" form. The picker value indexes this array, which may gain one
     * extra entry for the group's own signature.
     */
    private String[] timeSigLabels;

    public TimeSigPickerDialog(final Context context, final CollabGroup group) {
        this.context = context;
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final RelativeLayout myLayout = new TimeSigPickerDialogView(context);
        dialog.setContentView(myLayout);
        //-------Set dialog to transparent , and back to full size-------
        LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // The window draws the system bar backgrounds itself, so the navigation bar color below applies.
        window.setNavigationBarColor(Color.BLACK);
        int divierId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT); //make title divider transparent
        }
        //------------get number pickers--------------------------------------------------------------------
        final MyNumberPickerSmaller myNumberPicker = myLayout.findViewById(R.id.MyNumberPicker);
        timeSigLabels = new String[]{"1/4", "2/4", "3/4", "4/4", "5/4", "6/4", "7/4", "4/6", "5/6", "6/6", "8/6", "6/8", "7/8", "9/8", "12/8"};
        //----Find index of current time sig and set number picker to appropriate value---------------
        ArrayList<String> tSigArr = new ArrayList<String>(Arrays.asList(timeSigLabels));
        // Built in the same "upper/lower" form as the labels, so an indexOf match finds the same
        // signature.
        String timeSigString = Integer.toString(group.getTimeSigUpper()) + "/" + Integer.toString(group.getTimeSigLower());
        // A time signature missing from the list is added at the end so the picker can show it.
        int tSigIndex = tSigArr.indexOf(timeSigString);
        if (tSigIndex < 0) {
            tSigArr.add(timeSigString);
            timeSigLabels = tSigArr.toArray(new String[0]);
            // For example, a group in 10/8 is not among the 15 labels, so it is appended as entry
            // 15 and selected.
            tSigIndex = timeSigLabels.length - 1;
        }
        myNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        myNumberPicker.setWrapSelectorWheel(true);
        myNumberPicker.setMinValue(0);
        myNumberPicker.setMaxValue(timeSigLabels.length - 1);
        // setValue comes after the range is set, because NumberPicker clamps the value into the
        // min to max range.
        myNumberPicker.setValue(tSigIndex);
        myNumberPicker.setDisplayedValues(timeSigLabels);
        myNumberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {
                // No throttle is applied here, so every step of the wheel vibrates.
                vibrate();
            }
        });
        TextView cancelButton = myLayout.findViewById(R.id.CancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTap();
                if (listener != null)
                    listener.onUnchanged();
                dialog.dismiss();
            }
        });
        TextView okButton = myLayout.findViewById(R.id.OkButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTap();
                //get time sig from picker and report it to the listener if it changed
                String newTimeSig = timeSigLabels[myNumberPicker.getValue()];
                // "12/8" splits at the slash into upper 12 and lower 8. Every label has a single
                // slash with digits on both sides, so the parsing works for all of them.
                String tempUpper = newTimeSig.substring(0, newTimeSig.indexOf("/"));
                int newUpper = Integer.parseInt(tempUpper);
                // Lower is everything after the slash.
                String tempLower = newTimeSig.substring(newTimeSig.indexOf("/") + 1);
                int newLower = Integer.parseInt(tempLower);
                // The chosen signature counts as changed when either part differs from the
                // group's.
                if (newUpper != group.getTimeSigUpper() || newLower != group.getTimeSigLower()) {
                    if (listener != null)
                        listener.onTimeSigSelected(newUpper, newLower, newTimeSig, true);
                } else {
                    if (listener != null)
                        listener.onUnchanged();
                }
                dialog.dismiss();
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        // Back presses and outside taps do not close the dialog, so it ends only through OK or
        // Cancel, and each of them notifies the listener.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Skips vibration when there is no vibrator service or the "PrefVibOnTouch" preference is
     * false. It defaults to true, uses a 15 ms one-shot at amplitude 200 on API 26 and later, and
     * a 30 ms legacy call otherwise.
     */
    private void vibrate() {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;
        SharedPreferences sh = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        boolean VibOnTouch = sh.getBoolean("PrefVibOnTouch", true);
        if (VibOnTouch) {
            if (Build.VERSION.SDK_INT >= 26) {
                //vibrate on touch
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException ignored) {
                }
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    //vibrate on button click listener
    private void vibrateOnTap() {
        vibrate();
    }

    /**
     * The listener is read at click time, so setting it after construction, while the dialog is
     * already shown, still works.
     */
    public void setListener(TimeSigPickerDialog.OnTimeSigSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSigSelectedListener {
        void onUnchanged();

        /**
         * The newTimeSig label repeats newUpper and newLower as text, and the dialog calls this
         * method only with changed set to true.
         */
        void onTimeSigSelected(int newUpper, int newLower, String newTimeSig, boolean changed);
    }
}
