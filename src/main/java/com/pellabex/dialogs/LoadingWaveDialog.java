/*
 * Wraps a non-cancelable loading dialog, 210dp wide and full height, whose wave animation starts
 * when shown and stops when dismissed. Construction only builds the dialog. showDialog displays
 * it, and dismissDialog closes it and drops the reference, so each instance is shown and closed
 * once.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.LoadingWaveView2;
import com.pellabex.customui.dialogviews.LoadingWaveSimpleDialogView;
import com.pellabex.grouploop.R;

public class LoadingWaveDialog {

    private BaseDialog dialog;
    private LoadingWaveView2 waveView;

    public LoadingWaveDialog(Context context) {

        dialog = new BaseDialog(context);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LoadingWaveSimpleDialogView chooseUserDialogView = new LoadingWaveSimpleDialogView(context);
        dialog.setContentView(chooseUserDialogView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();

        lp.copyFrom(window.getAttributes());
        // Converts 210dp to pixels for this display; at a density of 2.0 this gives 420 px, and
        // the int cast drops any fraction.
        lp.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 210, context.getResources().getDisplayMetrics());
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);


        int divierID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierID);
        if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

        waveView = chooseUserDialogView.findViewById(R.id.LoadingWave);

        // Stops the animation on every dismissal, not only those from dismissDialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                waveView.stopWave();
            }
        });
        // Back press cannot close it, so dismissDialog is the way out.
        dialog.setCancelable(false);
    }


    public void dismissDialog() {
        // The isShowing check makes repeated calls harmless; after the first call dialog is null
        // and the guard short-circuits.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
    public void showDialog() {
        // Any exception here, including a null dialog after dismissDialog, is swallowed, so a
        // failed show leaves nothing on screen and the wave unstarted.
        try {
            dialog.show();
            waveView.startWave();
        } catch (Exception x) {}
    }

}
