/*
 * Shows a full-screen tempo dialog with two pickers for 60 to 240 and reports the first tempo
 * divided by the second. The constructor builds the window, styles both pickers, wires the
 * handlers and shows the dialog straight away. Each picker change recomputes the shared ratio
 * field and may vibrate, throttled by a shared timestamp. OK checks that ratio with isValidTempo
 * and passes it to the listener; Cancel and taps on the background only dismiss. setListener may
 * be called after construction, because the OK handler reads the listener field only at click
 * time.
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
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.dialogviews.EditTimeFromToDialogView;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;
import views.MyNumberPickerSmaller;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.pellabex.dialogs.BaseDialog;

/**
 Lets the user pick two tempos and returns their ratio
 */
public class TempoRangeDialog{


    // *********************************************************************************************
    //
    //
    //  Interface TempoSelectListener
    //
    //
    // *********************************************************************************************


    public interface TempoSelectListener
    {
        /**
         * Receives the picker-one tempo over the picker-two tempo, for example 180 / 120 = 1.5.
         */
        void onTempoSelected(float fTemo1Tempo2Factor);
    }



    private Context context;
    private Dialog dialog;
    private TempoSelectListener listener;
    /**
     * Holds the last computed ratio. It is written only by the two picker listeners and read by
     * the OK handler.
     */
    private float value;
    /**
     * Shared by both pickers, so the 200 ms throttle applies to the two of them together.
     */
    private long lastUpdateTime;



    // *********************************************************************************************
    //
    //
    //  Constructor
    //
    //
    // *********************************************************************************************


    public TempoRangeDialog(final Context context){

        this.context = context;

        // setup fonts
        Typeface font1 = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        // -1 lies outside the accepted 0.25 to 4 range, so OK is rejected with a message until a
        // picker has changed.
        value = -1.0f;

        dialog = new BaseDialog(context);
        // A transparent background with no dimming lets the custom view draw the whole screen
        // itself.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        final RelativeLayout dialogView = new EditTimeFromToDialogView(context);
        dialog.setContentView(dialogView);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copies the current attributes so that only width, height and gravity change.
        lp.copyFrom(window.getAttributes());
        //This makes the dialog take up the full width
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // Looks up the platform title divider by name. The null check below covers the case where
        // it is absent from this dialog.
        int dividerId = dialog.getContext().getResources().getIdentifier( "android:id/titleDivider", null, null);

        View divider = dialog.findViewById(dividerId);

        if (divider != null){
            divider.setBackgroundColor(Color.TRANSPARENT);
        }
        // The background frame fills the window, so a tap anywhere outside the inner content
        // dismisses without reporting a value.
        FrameLayout bk = dialogView.findViewById(R.id.Background);
        bk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });



        // The engine tempo is truncated to an int and used as the start value for both pickers, so
        // the opening ratio would be 1.
        int val = (int)NativeAudioRenderer.TEMPO;

        TextView tvTopText = dialogView.findViewById(R.id.TextTop);
        tvTopText.setTypeface(font1);
        TextView tvFrom = dialogView.findViewById(R.id.FromText);
        tvFrom.setTypeface(font1);
        TextView tvTo = dialogView.findViewById(R.id.ToText);
        tvTo.setTypeface(font1);

        // Starts the throttle clock, so the first picker change within 200 ms of opening gives no
        // vibration.
        lastUpdateTime = System.currentTimeMillis();

        final MyNumberPickerSmaller time1pk = dialogView.findViewById(R.id.Time1NP);
        final MyNumberPickerSmaller time2pk = dialogView.findViewById(R.id.Time2NP);

        int divColor = ContextCompat.getColor(context, R.color.offwhite5);

        styleNumberPicker(context, time1pk, divColor);
        styleNumberPicker(context, time2pk, divColor);

        // Blocks focus on the inner edit field so the value changes only by scrolling the wheel.
        time1pk.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        time1pk.setMinValue(60);
        time1pk.setMaxValue(240);
        time1pk.setValue(val);
        time1pk.setWrapSelectorWheel(true);

        time1pk.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                // Limit the rate of vibration feedback
                if (System.currentTimeMillis() - lastUpdateTime > 200) {
                    lastUpdateTime = System.currentTimeMillis();
                    vibrateFeedback();
                }

                // Uses the new value as the numerator. The other picker's current value is the
                // denominator and is never below 60, so there is no division by zero.
                value = (float)newVal / (float)time2pk.getValue();

                new StringBuilder().append("Search222 time val = ").append(value);
            }
        });

        time2pk.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        time2pk.setMinValue(60);
        time2pk.setMaxValue(240);

        time2pk.setValue(val);
        time2pk.setWrapSelectorWheel(true);
        time2pk.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
        {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal)
            {
                // Limit the rate of vibration feedback
                if (System.currentTimeMillis() - lastUpdateTime > 200) {
                    lastUpdateTime = System.currentTimeMillis();
                    vibrateFeedback();
                }


                // The same ratio as the first picker's listener, but with the new value as the
                // divisor. For example 90 / 180 = 0.5.
                value = (float)(time1pk.getValue()) / (float)newVal;
            }
        });

        TextView tvOK = dialogView.findViewById(R.id.OkButton);
        tvOK.setTypeface(font1);
        tvOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();



                // On rejection the dialog stays open and the listener is not called.
                if (!isValidTempo(context, value))
                    return;


                // Return the selected value
                if (listener != null)
                    listener.onTempoSelected(value);

                dialog.dismiss();
            }
        });

        TextView tvCancel = dialogView.findViewById(R.id.CancelButton);
        tvCancel.setTypeface(font1);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                dialog.dismiss();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {

            }

        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }

        });

        // Lets the back button dismiss the dialog. This goes through the empty cancel listener and
        // never reaches the tempo listener.
        dialog.setCancelable(true);

        dialog.show();
    }




    // *********************************************************************************************
    //
    //
    //  Vibration Methods
    //
    //
    // *********************************************************************************************

    private void vibrate() {
        // getSystemService may return null when no vibrator service exists, so the method returns
        // early in that case.
        final Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (vibe == null) {
            return;
        }

        // The preference defaults to true, so vibration happens unless the user has switched it
        // off.
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        boolean bVibOn = prefs.getBoolean("PrefVibOnTouch", true);

        if (bVibOn) {
            // From API 26 a one-shot effect of 15 ms at amplitude 200 is used. Older devices use
            // the plain 30 ms duration call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // Wrap it in a try / catch just in case
                try {
                    vibe.vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException npe) {
                }
            } else {
                vibe.vibrate(30);
            }
        }
    }

    /**
     * Picker changes call this after their own throttle check, and the button taps call vibrate
     * directly.
     */
    private void vibrateFeedback(){
        vibrate();
    }



    // *********************************************************************************************
    //
    //
    //  Style NumberPicker
    //
    //
    // *********************************************************************************************


    private void styleNumberPicker(Context context, NumberPicker np, int divColor)
    {

        // Scans only the fields declared on NumberPicker itself, matching private field names as
        // strings. A name that is absent is simply skipped, and a failed write prints the stack
        // trace and leaves the default.
        Field[] nPickerFields = NumberPicker.class.getDeclaredFields();
        for (Field nPickerField : nPickerFields) {
            if (nPickerField.getName().equals("mSelectionDivider")) {
                nPickerField.setAccessible(true);
                try {
                    nPickerField.set(np, new ColorDrawable(divColor));
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Resources.NotFoundException re) {
                    re.printStackTrace();
                } catch (IllegalAccessException ae) {
                    ae.printStackTrace();
                }
            } else if(nPickerField.getName().equals("mSelectionDividersDistance")){
                nPickerField.setAccessible(true);
                try {
                    // Converts 24 dp to pixels and truncates. At a density of 2.0 this gives 48 px
                    // between the two dividers.
                    nPickerField.set(np, ((Float)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, context.getResources().getDisplayMetrics()))).intValue());
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Resources.NotFoundException re) {
                    re.printStackTrace();
                } catch (IllegalAccessException ae) {
                    ae.printStackTrace();
                }
            } else if(nPickerField.getName().equals("mSelectionDividerHeight")){
                nPickerField.setAccessible(true);
                try {
                    // A raw pixel value with no dp conversion, so the line looks thinner on denser
                    // screens.
                    nPickerField.set(np, 3);
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Resources.NotFoundException re) {
                    re.printStackTrace();
                } catch (IllegalAccessException ae) {
                    ae.printStackTrace();
                }
            } else if(nPickerField.getName().equals("mSelectorTextGapHeight")){
                nPickerField.setAccessible(true);
                try {
                    // Clear the final modifier so the field can be written
                    try {
                        Field modifiersField = Field.class.getDeclaredField("modifiers");
                        modifiersField.setAccessible(true);
                        // Removes FINAL from the field's modifier bits through reflection on
                        // Field. If the modifiers field is not found, the trace is printed and the
                        // write below is still attempted.
                        modifiersField.setInt(nPickerField, nPickerField.getModifiers() & ~Modifier.FINAL);
                    } catch (NoSuchFieldException ne) {
                        ne.printStackTrace();
                    }
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
                    // Sets the gap between picker rows to 15 raw pixels.
                    nPickerField.set(np, 15);
                } catch (IllegalArgumentException ie) {
                    ie.printStackTrace();
                } catch (Resources.NotFoundException re) {
                    re.printStackTrace();
                } catch (IllegalAccessException ae) {
                    ae.printStackTrace();
                }
            }
        }
    }



    // *********************************************************************************************
    //
    //
    //  Settings
    //
    //
    // *********************************************************************************************





    public void setListener(TempoSelectListener listener){
        this.listener = listener;
    }



    // *********************************************************************************************
    //
    //
    //  Check Value Methods
    //
    //
    // *********************************************************************************************

    private boolean isValidTempo(Context context, float fTempoRange){
        // The bounds match the picker extremes, 60 / 240 = 0.25 and 240 / 60 = 4, so any ratio the
        // two pickers can form passes. A NaN would fail both comparisons and be rejected as well.
        if (!(fTempoRange <= 4 && fTempoRange >= .25f)) {
            DialogHelper.showMessage(context, context.getString(R.string.not_acceptable_vals), Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }
}
