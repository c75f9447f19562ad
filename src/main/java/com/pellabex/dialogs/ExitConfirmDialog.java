/*
 * Builds and shows a confirmation dialog, all inside the constructor. The GoodDialogView layout
 * holds a top message, an optional bottom message, an optional stay button and an exit button. The
 * window is transparent, 320dp wide, full height and centered. Each button gives a short vibration
 * when that preference is on, calls the ConfirmListener if one is set, and then dismisses. The
 * listener is read only at tap time, so calling setListener after construction still works even
 * though the dialog is already showing.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellabex.customui.dialogviews.GoodDialogView;
import com.pellabex.grouploop.R;

public class ExitConfirmDialog {

    private BaseDialog dialog;
    private ConfirmListener listener;
    private Context context;

    public ExitConfirmDialog(Context context, String TextTop, String TextBottom, boolean showCancel, boolean cancellable) {
        this.context = context;
        // This one typeface, loaded from the app's assets, is applied to every text view set up
        // below.
        Typeface Black = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout Content = new GoodDialogView(context);
        dialog.setContentView(Content);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        // 320dp is converted to pixels for the current display. For example, at a density of 2.0
        // the window is 640px wide.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320, context.getResources().getDisplayMetrics());
        layoutParams.width = width;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // The divider is looked up by its framework resource name. The null check below covers
        // themes where no such view exists in the dialog.
        int DividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        //  look up the title divider by its id
        View DialogDivider = dialog.findViewById(DividerId);
        if (DialogDivider != null)
            DialogDivider.setBackgroundColor(Color.TRANSPARENT);

        TextView TopText = Content.findViewById(R.id.TextTop);
        TopText.setTypeface(Black);
        TopText.setText(TextTop);
        // When TextBottom is null, the bottom text view is left as the layout defines it.
        if (TextBottom != null) {
            TextView BottomText = Content.findViewById(R.id.TextBottom);
            BottomText.setTypeface(Black);
            BottomText.setText(TextBottom);
        }
        // The cancel button becomes visible only on this path and is labelled with the stay
        // string. A tap on it reports onConfirm, not onExit.
        if (showCancel) {
            TextView CancelButton = Content.findViewById(R.id.CancelButton);
            CancelButton.setText(context.getString(R.string.stay));
            CancelButton.setVisibility(View.VISIBLE);
            CancelButton.setTypeface(Black);
            CancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrateOnTap();
                    if (listener != null)
                        listener.onConfirm();
                    dialog.dismiss();

                }
            });
        }


        // The exit button is always set up, in red, and its tap reports onExit before dismissing.
        TextView OKButton = Content.findViewById(R.id.OkButton);
        OKButton.setText(context.getString(R.string.exit));
        OKButton.setTypeface(Black);
        OKButton.setTextColor(ContextCompat.getColor(context, R.color.red));
        OKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrateOnTap();
                if (listener != null)
                    listener.onExit();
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
        // With cancellable false, the back key and outside taps do not close the dialog. Only the
        // two buttons or dismiss() can close it.
        dialog.setCancelable(cancellable);
        dialog.show();
    }

    /**
     * Returns at once when there is no vibrator service. Otherwise it reads PrefVibOnTouch from
     * the app's private preferences, defaulting to true. API 26 and later use a 15ms one-shot at
     * amplitude 200 of 255; older versions use a plain 30ms vibrate.
     */
    private void vibrateOnTap() {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null)
            return;
        boolean vib = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true);
        if (vib) {
            if (Build.VERSION.SDK_INT >= 26) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException e) {

                }
            } else {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    /**
     * Closes the dialog without calling either listener method.
     */
    public void dismiss() {
        dialog.dismiss();
    }


    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * onConfirm comes from the stay button and onExit from the exit button. Each fires once per
     * tap, just before the dialog dismisses.
     */
    public interface ConfirmListener {
        void onConfirm();

        void onExit();
    }
}
