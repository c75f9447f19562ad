/*
 * Shows a full-screen confirmation for reporting a user as soon as the object is constructed. The
 * constructor stores the context, user id and name, then setupDialog builds the window and wires
 * the buttons. Confirming vibrates, calls reportUser, notifies the listener and dismisses;
 * cancelling does the same without reporting. reportUser marks the name in shared preferences and
 * starts a ProfileSyncTask whose callbacks show a success or failure message.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.tasks3.ProfileSyncTask;
import com.pellabex.dialogs.BaseDialog;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.dialogviews.FlagUserDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.text.Bidi;

public class FlagUserDialog {
    private Context context;
    private String userId;
    private String userName;
    private BaseDialog dialog;
    private FlagUserListener listener;

    public interface FlagUserListener {
        void onCancel();
        void onConfirm();
    }

    public FlagUserDialog(Context context, String userId, String userName) {
        this.context = context;
        this.userId = userId;
        this.userName = userName;

        // Runs after all fields are set because setupDialog reads userName for the label and
        // captures this object in its click handlers; the dialog is already visible when the
        // constructor returns.
        setupDialog();
    }

    private void reportUser() {
        ApplicationClass applicationClass = (ApplicationClass) context.getApplicationContext();

        // The flag key is built from the display name, not the id, so for userName "sam" the
        // stored key is "Flagsam"; two users with the same name share one flag.
        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // The flag is written before the sync task starts, so it stays set whether or not the
        // report later succeeds; apply() saves it without blocking this thread.
        prefs.edit().putBoolean("Flag" + userName, true).apply();

        // start() launches the report for userId, and the callbacks below turn its outcome into a
        // long message through DialogHelper.
        new ProfileSyncTask(context, userId, new ProfileSyncTask.UpdateCallback() {
            @Override
            public void onSuccess() {
                DialogHelper dialogHelper;
                if (context != null) {
                    dialogHelper = DialogHelper.showMessage(context, userName + " " + context.getString(R.string.has_been_reported), Toast.LENGTH_LONG);
                    dialogHelper.show();
                }
            }

            @Override
            public void onFailure() {
                DialogHelper dialogHelper;
                if (context != null) {
                    dialogHelper = DialogHelper.showMessage(context, context.getString(R.string.flag_user_failed), Toast.LENGTH_LONG);
                    dialogHelper.show();
                }
            }
        }).start();
    }

    private void vibrate() {
        // Returns quietly on devices that report no vibrator service.
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null) return;

        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        // The preference defaults to true, so touch feedback stays on until the user turns it off.
        boolean vibrateOn = prefs.getBoolean("PrefVibOnTouch", true);
        if (vibrateOn) {
            // API 26 and later play a 15 ms one-shot at amplitude 200 of the 1–255 range; older
            // releases fall back to the plain 30 ms vibrate call.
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

    private void setupDialog() {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        dialog = new BaseDialog(context);
        // A transparent background, with dimming cleared on the next line, leaves the full-screen
        // custom view to draw the whole look.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        RelativeLayout dialogView = new FlagUserDialogView(context);
        dialog.setContentView(dialogView);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        // Copying the current attributes first keeps the window's other settings while only size,
        // gravity and margins change.
        params.copyFrom(window.getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.CENTER;
        params.verticalMargin = 0f;
        params.horizontalMargin = 0f;
        window.setAttributes(params);

        // This flag is needed for setNavigationBarColor on the next line to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // getIdentifier returns 0 when the platform has no title divider, and findViewById then
        // gives null, which the check below absorbs.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView tvTop = dialogView.findViewById(R.id.TextTop);
        tvTop.setTypeface(font);

        TextView tvUser = dialogView.findViewById(R.id.UserName);
        tvUser.setTypeface(font);
        // The name goes through ensureLeftToRight so right-to-left names are still laid out left
        // to right.
        tvUser.setText(ensureLeftToRight(userName));

        TextView tvBot = dialogView.findViewById(R.id.TextBottom);
        tvBot.setTypeface(font);

        TextView cancelButton = dialogView.findViewById(R.id.CancelButton);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTypeface(font);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                if (listener != null) listener.onCancel();
                dialog.dismiss();
            }
        });

        TextView okButton = dialogView.findViewById(R.id.OkButton);
        okButton.setTypeface(font);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();
                // Reporting starts before the listener is told, so onConfirm runs after the flag
                // has already been saved.
                reportUser();
                if (listener != null) listener.onConfirm();
                dialog.dismiss();
            }
        });

        // Back presses and outside taps, allowed below, close the dialog through these empty
        // handlers, so neither FlagUserListener method is called on that path.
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
     * Uses java.text.Bidi with a left-to-right default; only text that is left to right throughout
     * comes back unchanged. "sam" returns "sam", while a name with any right-to-left letters,
     * mixed text included, gets the LRM mark in front.
     */
    public String ensureLeftToRight(String input) {
        Bidi bidi = new Bidi(input, Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        if (bidi.isLeftToRight()) return input;

        String LRM = "\u200E";

        // Force the username to display LTR by prepending an LRM character
        return LRM + input;
    }
}
