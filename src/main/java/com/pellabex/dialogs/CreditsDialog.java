package com.pellabex.dialogs;

import android.content.Context;

import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

/**
 * Shows the user's loop credits and what they are for. OK closes it (onClosed), a tap beside it
 * dismisses it (onDismissed) when backgroundDismissable is set. It shows as soon as it is built.
 */
public class CreditsDialog {

    public interface CloseListener {
        void onDismissed();
        void onClosed();
    }

    private CloseListener listener;

    public CreditsDialog(Context context, Object credits, boolean backgroundDismissable) {
        String text = context.getString(R.string.loop_credits_desc);
        if (credits instanceof Number) {
            text = credits + " " + context.getString(R.string.loop_credits) + "\n\n" + text;
        }
        GoodDialog dialog = new GoodDialog(context, context.getString(R.string.loop_credits), text, false,
                backgroundDismissable);
        dialog.setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                if (listener != null) listener.onClosed();
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onDismissed();
            }
        });
    }

    public CreditsDialog setCloseListener(CloseListener listener) {
        this.listener = listener;
        return this;
    }
}
