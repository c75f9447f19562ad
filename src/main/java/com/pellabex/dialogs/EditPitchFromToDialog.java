/*
 * Builds and shows a full-screen dialog with two note wheels, and turns the pair of chosen notes
 * into a frequency ratio for a caller-supplied listener. Each wheel change recomputes the shared
 * ratio from a note-frequency table and gives a vibration, at most one per 200 ms. OK checks the
 * ratio against a fixed range and either reports it and closes the dialog or shows a message and
 * stays open. The constructor does all the setup and calls show() itself, so setListener can only
 * be called once the dialog is already visible. The wheels' divider and spacing are restyled by
 * writing NumberPicker's private fields through reflection.
 */
package com.pellabex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.dialogviews.EditPitchFromToDialogView;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import views.MyNumberPickerSmaller;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class EditPitchFromToDialog {

    private Dialog dialog;
    private EditPitchFromToDialog.OnPitchSelectedListener listener;
    /**
     * Ratio of the first wheel's frequency to the second's. It changes on every wheel move, but it
     * reaches the listener only when OK is tapped and validateRatio accepts it.
     */
    private float ratio;
    private Context context;

    public EditPitchFromToDialog(Context context) {
        this.context = context;
        // One typeface is loaded from assets and shared by every text view set up below.
        Typeface RL = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
        // Both pickers start on C, so the initial ratio is C over C, which is 1.0.
        ratio = 1.0f;
        dialog = new BaseDialog(context);
        // A transparent window background and no dimming mean that only the custom layout is drawn
        // over the screen below.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        RelativeLayout myLayout;
        myLayout = new EditPitchFromToDialogView(context);
        dialog.setContentView(myLayout);
        // The window is stretched to MATCH_PARENT on both axes, so the layout's background frame
        // covers the whole screen and a tap anywhere outside the content reaches its dismiss
        // listener.
        final LayoutParams params = new LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS); // The window draws the system bar backgrounds itself, so the navigation bar color below applies.
        window.setNavigationBarColor(Color.BLACK);
        // The platform title divider is looked up by name at runtime, so the result may be null
        // and the divider is only touched when it is found.
        int divierId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT); //make title divider transparent
        }
        FrameLayout EditPitchFromToDialog = myLayout.findViewById(R.id.Background);
        //dismiss the dialog if the background is touched
        EditPitchFromToDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        //read the current tempo (not used further)
        float sRate = NativeAudioRenderer.TEMPO;
        //get Textview for theme
        TextView TopTextView = myLayout.findViewById(R.id.TextTop);
        TopTextView.setTypeface(RL);
        //get text views and set typeface
        TextView pitchFromText = myLayout.findViewById(R.id.FromText);
        pitchFromText.setTypeface(RL);
        TextView pitchToText = myLayout.findViewById(R.id.ToText);
        pitchToText.setTypeface(RL);
        // Seeds the shared vibration throttle, so a wheel change within 200 ms of opening the
        // dialog gives no vibration.
        lastChangeTime = System.currentTimeMillis();
        final MyNumberPickerSmaller pitch1NP = myLayout.findViewById(R.id.Pitch1NP);
        final MyNumberPickerSmaller pitch2NP = myLayout.findViewById(R.id.Pitch2NP);
        int accentColor = ContextCompat.getColor(context, R.color.offwhite5);
        styleNumberPicker(context, pitch1NP, accentColor);
        styleNumberPicker(context, pitch2NP, accentColor);
        final String[] list = {"C", "C#", "D", "D#", "E", "F", "F#", "G", "G#", "A", "A#", "B"};
        // Entry i of freq belongs to note name i of list, so one picker value indexes both arrays.
        final float[] freq = {32.7032f, 34.6478f, 36.7081f, 38.8909f, 41.2034f, 43.6535f, 46.2493f, 48.9994f, 51.9131f, 55, 58.2705f, 61.7354f};
        // Blocking descendant focus stops the picker's inner text field from taking focus, so the
        // value changes only by scrolling.
        pitch1NP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pitch1NP.setDisplayedValues(list);
        pitch1NP.setMinValue(0);
        pitch1NP.setMaxValue(list.length - 1);
        // Starting on index 0 (C) matches the initial ratio of 1.0.
        pitch1NP.setValue(0);
        pitch1NP.setWrapSelectorWheel(true);
        pitch1NP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {

                // Both wheels share one timestamp. Changes at 0 ms, 150 ms and 300 ms give
                // vibrations at 0 and 300 only, while the ratio is still recomputed on each
                // change.
                if (System.currentTimeMillis() - lastChangeTime > 200) {
                    lastChangeTime = System.currentTimeMillis();
                    vibrateFeedback();
                }
                // The other wheel's current value is read at change time. For example, A (index 9,
                // 55) over C (index 0, 32.7032) gives about 1.682.
                ratio = freq[newVal] / freq[pitch2NP.getValue()];

            }
        });
        pitch2NP.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pitch2NP.setDisplayedValues(list);
        pitch2NP.setMinValue(0);
        pitch2NP.setMaxValue(list.length - 1);
        pitch2NP.setValue(0);
        pitch2NP.setWrapSelectorWheel(true);
        pitch2NP.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker spinner, int oldVal, int newVal) {

                if (System.currentTimeMillis() - lastChangeTime > 200) {
                    lastChangeTime = System.currentTimeMillis();
                    vibrateFeedback();
                }
                // This is the mirror of the first wheel. With C held on the first wheel and G
                // chosen here, the ratio is 32.7032 / 48.9994, about 0.667.
                ratio = freq[pitch1NP.getValue()] / freq[newVal];

            }
        });
        //get OK button and set listener
        TextView okButton = myLayout.findViewById(R.id.OkButton);
        okButton.setTypeface(RL);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                //only return the ratio if it is within the accepted range
                if (!validateRatio(context, ratio))
                    return;
                // The listener is read at click time, so one set after construction is still used.
                // With no listener, OK only closes the dialog.
                if (listener != null)
                    listener.onPitchSelected(ratio);
                dialog.dismiss();
            }
        });

        // get Cancel button and set listener
        TextView cancelButton = myLayout.findViewById(R.id.CancelButton);
        cancelButton.setTypeface(RL);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                dialog.dismiss();
            }
        });
        // Cancelling by the back key leaves the ratio unreported, because only the OK path calls
        // the listener.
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
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Gives a short tap vibration unless the device has no vibrator service or the
     * "PrefVibOnTouch" preference is false. A missing preference counts as true.
     */
    private void vibrate() {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;
        //Get vibrate on tap setting value
        SharedPreferences sh = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        boolean VibOnTouch = sh.getBoolean("PrefVibOnTouch", true);
        if (VibOnTouch) {
            // API 26 and later take a 15 ms one-shot at amplitude 200 (of the 1 to 255 range).
            // Older versions use the legacy 30 ms call.
            if (Build.VERSION.SDK_INT >= 26) {
                //vibrate on click
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException ignored) {
                }
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    //Restyles the number picker's selection divider and spacing via reflection
    private void styleNumberPicker(Context context, NumberPicker np, int newColor) {
        // Only the platform NumberPicker's own declared fields are scanned, by name. A name that
        // does not exist on the running platform simply never matches, so that style is left
        // unchanged.
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    ColorDrawable colorDrawable = new ColorDrawable(newColor);
                    pf.set(np, colorDrawable);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (pf.getName().equals("mSelectionDividersDistance")) {
                pf.setAccessible(true);
                try {
                    // 24 dp is converted to pixels for the screen's density, for example 48 px at
                    // density 2.0.
                    int dist = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, context.getResources().getDisplayMetrics());
                    pf.set(np, dist);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (pf.getName().equals("mSelectionDividerHeight")) {
                pf.setAccessible(true);
                try {
                    // The divider height is written as 3 raw pixels, not converted from dp.
                    pf.set(np, 3);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            } else if (pf.getName().equals("mSelectorTextGapHeight")) {
                pf.setAccessible(true);
                try {
                    try {
                        // Clears the FINAL bit in this Field object's modifiers before the write
                        // below. If "modifiers" does not exist, the exception is printed and the
                        // write is still tried.
                        Field modifiersField = Field.class.getDeclaredField("modifiers");
                        modifiersField.setAccessible(true);
                        modifiersField.setInt(pf, pf.getModifiers() & ~Modifier.FINAL);
                    } catch (NoSuchFieldException e) {
                        e.printStackTrace();
                    }
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
                    pf.set(np, 15);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Takes effect for the next OK tap, since the listener field is read only when OK is clicked.
     */
    public void setListener(EditPitchFromToDialog.OnPitchSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Time of the last vibration from either wheel, in milliseconds since the epoch.
     */
    private long lastChangeTime;

    //method to check if the pitch ratio is in the accepted range
    private boolean validateRatio(Context context, float ratio) {
        // Both bounds are inclusive, so 0.25 and 4.0 pass and anything outside them shows a long
        // message and returns false.
        if (ratio <= 4.0f && ratio >= 0.25f) return true;
        else {
            DialogHelper.showMessage(context, context.getString(R.string.not_acceptable_vals), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    private void vibrateFeedback() {
        vibrate();
    }
    //----------------------Callback Interface----------------------------

    public interface OnPitchSelectedListener {
        /**
         * Receives the first note's frequency divided by the second's, already checked to lie in
         * 0.25 to 4.0.
         */
        void onPitchSelected(float newRatio);
    }
}
