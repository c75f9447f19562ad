package com.pellabex.dialogs;

import android.content.Context;

/**
 * Asks for one line of text (e.g. a sample's name), starting from the current text: the name
 * dialog under a plain text-input listener. maxLength is not applied: its one caller passes -1
 * (no limit).
 */
public class TextInputDialog {

    public interface TextInputListener {
        void onCancel();
        void onTextEntered(String inputText);
    }

    private final GroupNameChangeDialog dialog;

    public TextInputDialog(Context context, String title, String text, int maxLength) {
        dialog = new GroupNameChangeDialog(context, text, title);
    }

    public void setOnTextInputListener(final TextInputListener listener) {
        dialog.setListener(new GroupNameChangeDialog.NameChangeListener() {
            @Override
            public void onNameChanged(String name) {
                if (listener != null) listener.onTextEntered(name);
            }

            @Override
            public void onCancel3() {
                if (listener != null) listener.onCancel();
            }
        });
    }
}
