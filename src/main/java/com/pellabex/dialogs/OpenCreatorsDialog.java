/*
 * Shows, as soon as it is constructed, a full-screen dialog with a single action offering to open
 * a given user's projects. Tapping that action vibrates per the touch preference, calls
 * onOpenCreators and dismisses; tapping the background, pressing back or touching outside only
 * dismisses. Because the listener is read only at tap time, setListener can be called after the
 * constructor has already shown the dialog.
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

import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.dialogviews.OpenCreatorsGroupsDialogView;
import com.pellabex.grouploop.R;

public class OpenCreatorsDialog {
    private BaseDialog dialog;
    private String userName;
    private OpenCreatorsListener listener;
    private Context context;

    public interface OpenCreatorsListener {
        void onOpenCreators();
    }

    public OpenCreatorsDialog(Context context, String userName) {
        this.userName = userName;
        this.context = context;

        // The dialog is built and shown here, before the caller has had a chance to set a
        // listener.
        setupDialog(context);
    }

    private void vibrate() {
        // Returns early when the device reports no vibrator service; the preference below defaults
        // to true.
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return;

        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", android.content.Context.MODE_PRIVATE);
        boolean vibrateOn = prefs.getBoolean("PrefVibOnTouch", true);
        if (vibrateOn) {
            // API 26 and later play a 15 ms one-shot at amplitude 200; older releases use the 30
            // ms vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException e) {
                }
            } else {
                ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    private void setupDialog(Context context) {
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout dialogView = new OpenCreatorsGroupsDialogView(context);
        dialog.setContentView(dialogView);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        // This flag lets setNavigationBarColor on the next line take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // getIdentifier returns 0 when there is no platform title divider, and findViewById then
        // gives null, hence the check.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        FrameLayout mainBG = dialogView.findViewById(R.id.Background);
        // A tap on the background dismisses without calling the listener.
        mainBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView tvFlag = dialogView.findViewById(R.id.Open);

        // Picks the possessive ending from the last character: "James" gives "James'" and "Ana"
        // gives "Ana's". An empty userName makes substring(-1) throw.
        String lastLetter = userName.substring(userName.length() - 1);
        String extra = (lastLetter.equals("s") || lastLetter.equals("S")) ? "'" : "'s";

        // Builds three lines: the open text, the name with its ending, then the projects text.
        String strOpen = context.getString(R.string.open) + "\n" + userName + extra + "\n" + context.getString(R.string.projects);
        tvFlag.setText(strOpen);
        tvFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                if (listener != null) listener.onOpenCreators();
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
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Can be set after construction, since only the action's click handler reads it.
     */
    public void setListener(OpenCreatorsListener listener) {
        this.listener = listener;
    }
}
