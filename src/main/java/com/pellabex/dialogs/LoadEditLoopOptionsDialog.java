/*
 * Shows a full-screen dialog offering Save and Undo actions, with an icon that switches to a gold
 * image depending on the user's purchased-passes value. The constructor stores the listener and
 * fetches the current UserProfile from the application object before setupDialog runs, because
 * setupDialog reads that profile to pick the icon. A button tap calls the matching callback and
 * then dismisses. Back press or an outside touch cancels, so onCanceled fires and then
 * onDismissed. A background tap dismisses without onCanceled.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.pellabex.dialogs.BaseDialog;
import app.model.UserProfile;
import com.pellabex.customui.dialogviews.LoadEditLoopOptionsDialogView;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

public class LoadEditLoopOptionsDialog {

    public interface LoadEditLoopOptionsListener {
        void onSave();

        void onUndo();

        void onCanceled();

        void onDismissed();
    }

    private UserProfile user;
    private BaseDialog dialog;
    private LoadEditLoopOptionsListener	listener;

    public LoadEditLoopOptionsDialog(Context context, LoadEditLoopOptionsListener listener) {

        // Stored before setupDialog shows the dialog; handlers read this field at click time, and
        // null silences every callback.
        this.listener = listener;

        // The cast requires the application context to be ApplicationClass; setupDialog then
        // dereferences this profile when choosing the icon.
        user = ((ApplicationClass)context.getApplicationContext()).getUserProfile();

        setupDialog(context);
    }

    private void setupDialog(final Context context) {
        dialog = new BaseDialog(context);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        LoadEditLoopOptionsDialogView actionDialogView = new LoadEditLoopOptionsDialogView(context);
        dialog.setContentView(actionDialogView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = dialog.getWindow();

        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        // Zero margins with MATCH_PARENT size make the window span the whole screen with no inset.
        lp.horizontalMargin = 0;
        lp.verticalMargin = 0;
        window.setAttributes(lp);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);


        int divierID = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(divierID);
        if (divider != null) divider.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout bg = actionDialogView.findViewById(R.id.Background);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        RelativeLayout setLooperButton = actionDialogView.findViewById(R.id.Save);
        setLooperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // Callback first, then dismiss(), so onSave is always followed by onDismissed;
                    // the Undo button below follows the same order.
                    listener.onSave();
                }

                dialog.dismiss();
            }
        });

        RelativeLayout selectButton =actionDialogView.findViewById(R.id.Undo);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onUndo();
                }

                dialog.dismiss();
            }
        });

        ImageView icon1 = actionDialogView.findViewById(R.id.Icon1);


        // Only a purchased-passes value of exactly -2 swaps in the gold drawable; any other value
        // keeps the layout's default icon.
        if (user.getPurchasedPasses() == -2) icon1.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.wave_icon_gold));

        // Reached by back press and outside touches, both enabled below; explicit dismiss() calls
        // from the buttons or background never trigger it.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) listener.onCanceled();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) listener.onDismissed();
            }
        });
        // Both flags are needed for onCanceled to be reachable: the first allows back press, the
        // second outside touches.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();

    }


}
