/*
 * Shows a cancelable dialog with a single button labelled with the given text, displayed as soon
 * as it is constructed. Pressing the button calls onOpen and then dismisses the dialog. Pressing
 * back or touching outside cancels the dialog and calls onCanceled instead. The dismiss handler is
 * empty and a plain dismiss does not count as a cancel, so each path reports to the listener once.
 * The context must be an Activity, because the layout inflater is taken from it by a cast.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellabex.grouploop.R;

import com.pellabex.dialogs.BaseDialog;

public class OpenGroupDialog {

    private BaseDialog dialog;
    /**
     * May be null; both callbacks check before calling it.
     */
    private OpenGroupListener listener;
    private String text;

    public interface OpenGroupListener {
        void onOpen();
        void onCanceled();
    }

    public OpenGroupDialog(Context context, String text, OpenGroupListener listener) {
        this.text = text;
        this.listener = listener;
        build(context);
    }

    private void build(Context context) {
        dialog = new BaseDialog(context);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        dialog.getWindow().setNavigationBarColor(Color.BLACK);
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.open_creators_groups_dialog_layout, null);
        dialog.setContentView(dialogView);
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        TextView openButton = dialogView.findViewById(R.id.Open);
        // The label is set before show, so it is already in place when the dialog first appears.
        openButton.setText(text);
        openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onOpen();
                // dismiss() does not fire the cancel listener, so onCanceled is not also called
                // after onOpen.
                dialog.dismiss();
            }
        });

        // Fires only for back-press or outside-touch cancels, which setCancelable and
        // setCanceledOnTouchOutside below enable.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (listener != null)
                    listener.onCanceled();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.show();
    }
}
