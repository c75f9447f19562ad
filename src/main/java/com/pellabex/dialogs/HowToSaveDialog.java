/*
 * Shows an informational dialog at construction that closes only through its OK button. Pressing
 * OK gives a short vibration and notifies the listener. The constructor stores the context and
 * calls setupDialog, which builds, wires and shows the window in one pass. setListener can follow
 * construction because the OK handler reads the listener field at click time.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.customui.dialogviews.HowToSaveDialogView;
import com.pellabex.grouploop.R;

import com.pellabex.dialogs.BaseDialog;

public class HowToSaveDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    private Context context;
    private OnConfirmListener listener;
    private BaseDialog dialog;

    public HowToSaveDialog(Context context) {
        this.context = context;
        setupDialog();
    }

    /**
     * Gives a haptic tick when the "PrefVibOnTouch" preference is on, which it is by default when
     * never stored. On API 26 and above this is a 15 ms one-shot at amplitude 200; older devices
     * use the legacy 30 ms call. Returns quietly when there is no vibrator service.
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

    private void setupDialog() {
        dialog = new BaseDialog(context);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final RelativeLayout contentView = new HowToSaveDialogView(context);
        dialog.setContentView(contentView);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.copyFrom(window.getAttributes());
        // A fixed 320 dp converted to pixels for this display; at a density of 2.0 that is 640 px.
        layoutParams.width = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                320,
                context.getResources().getDisplayMetrics()
        );
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        int dividerId = dialog.getContext().getResources()
                .getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView ok = contentView.findViewById(R.id.OkButton);
        // Order on OK: vibrate, tell the listener, then dismiss.
        ok.setOnClickListener(v -> {
            vibrate();
            if (listener != null) {
                listener.onConfirm();
            }
            dialog.dismiss();
        });

        dialog.setOnCancelListener(dialog -> {
        });

        dialog.setOnDismissListener(dialog -> {
        });

        // Neither back press nor an outside tap closes the dialog, so the OK handler holds the
        // only dismiss call in this class.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }
}
