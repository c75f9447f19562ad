package com.pellabex.dialogs;

import android.content.Context;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

import dialogs.GoodDialog;

/**
 * The editor's settings prompt: OK applies the project's settings (onApplied), Cancel leaves them;
 * either way the dialog reports that it closed. It shows as soon as it is built.
 */
public class SettingsDialog2 {

    public interface SettingsListener {
        void onApplied();
        void onOpenRequested();
        void onClosed();
    }

    private final GroupHandler project;
    private SettingsListener listener;

    public SettingsDialog2(Context context, GroupHandler project) {
        this.project = project;
        GoodDialog dialog = new GoodDialog(context, context.getString(R.string.settings),
                context.getString(R.string.adjust_setting), true, true);
        dialog.setActionListener(new GoodDialog.ActionListener() {
            @Override
            public void onConfirm() {
                if (listener != null) {
                    listener.onApplied();
                    listener.onClosed();
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) listener.onClosed();
            }
        });
    }

    public GroupHandler getProject() {
        return project;
    }

    public void setSettingsListener(SettingsListener listener) {
        this.listener = listener;
    }
}
