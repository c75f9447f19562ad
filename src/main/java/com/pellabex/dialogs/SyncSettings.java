/*
 * Shows, at construction, a dialog that asks for a start measure within a piece of the given
 * duration and turns that measure into a start time. The duration is converted to a one-based
 * measure count, which is shown as the maximum. Pressing Import clamps the typed measure, converts
 * it back to a time and passes it to the listener before dismissing. Every close, whether from
 * Import, a background tap, back press or an outside tap, runs the dismiss handler. So
 * onStartTimeChosen, when it fires, always comes before onDismissed.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.customui.dialogviews.ImportMidiStartTimeDialogView;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;

import com.pellabex.dialogs.BaseDialog;

/**
 *    Dialog for choosing the start measure of an import; reports the chosen start time and its own dismissal.
 */

public class SyncSettings {

    /**
     * onStartTimeChosen fires only when Import is pressed with a non-empty field; onDismissed
     * fires on every close.
     */
    public interface OnStartTimeListener {
        void onStartTimeChosen(float startTime);
        void onDismissed();
    }

    private Context context;
    private OnStartTimeListener listener;
    private BaseDialog dialog;

    public SyncSettings(final Context c, final float total_sample_duration) {
        context = c;
        dialog = new BaseDialog(context);

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final RelativeLayout rl = new ImportMidiStartTimeDialogView(context);
        dialog.setContentView(rl);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        final int dividerId = dialog.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        final View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout backgroundHolder = rl.findViewById(R.id.Background);
        backgroundHolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The total duration is converted by the engine into a one-based measure count, which
        // bounds the input and is shown as the maximum.
        final int max_measures = NativeAudioEngine.startTimeToMeasureOneBased(total_sample_duration);
        TextView maxMeasures = rl.findViewById(R.id.MaxMeasures);
        maxMeasures.setText(context.getString(R.string.max) + ": " + Integer.toString(max_measures));

        final EditText startMeasureET = rl.findViewById(R.id.StartMeasure);

        TextView importBtn = rl.findViewById(R.id.Import);
        importBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keep = startMeasureET.getText().toString();
                // An empty field skips the callback but still dismisses.
                if (keep.length() > 0) {
                    int startMeasure = Integer.parseInt(keep);
                    // Clamps the measure to 0 through max_measures - 1. With max_measures 8, an
                    // input of 12 becomes 7 and 0 stays 0. Because the min is applied before the
                    // max, a max_measures of 0 or less always yields 0.
                    startMeasure = Math.min(startMeasure, max_measures - 1);
                    startMeasure = Math.max(startMeasure, 0);

                    // Measure 0 maps straight to time 0 without calling the engine; other measures
                    // go through the engine's one-based conversion.
                    float startTime = (startMeasure == 0) ? 0 :
                            NativeAudioEngine.measureToStartTimeOneBase(startMeasure);

                    new StringBuilder().append("Search22244 start time = ").append(startTime);
                    if (listener != null) {
                        listener.onStartTimeChosen(startTime);
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Vibration is tied to every dismissal, not to the button press itself.
                vibrate();
                if (listener != null) {
                    listener.onDismissed();
                }
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Gives a haptic tick when "PrefVibOnTouch" is on, which it is when never stored. On API 26
     * and above this is a 15 ms one-shot at amplitude 200; older devices use 30 ms.
     */
    private void vibrate()
    {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vib == null) {
            return;
        }
        String vibType = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true) ? "true" : "false";
        if (vibType.equals("true"))
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                try {
                    vib.vibrate(VibrationEffect.createOneShot(15, 200));
                }
                catch (NullPointerException P) {}
            }
            else
                vib.vibrate(30);
        }
    }


    /**
     * May be called after construction, since both callbacks read the field only when they fire.
     */
    public void setListener(OnStartTimeListener l) {
        listener = l;
    }
}
