/*
 * Shows a full-screen editor for the notes of the group held by a GroupHandler, with a live
 * character counter, and writes the edited text back when the dialog closes. The constructor
 * builds and shows the dialog. It can be closed by tapping the background frame or the close icon,
 * by the back key, or by a touch outside. On dismissal it vibrates if enabled and hides the
 * keyboard. After 700 ms it compares the trimmed text with the notes present at open time, stores
 * the text on groupData only if it differs, and reports the result to the NotesChangeListener.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.customui.dialogviews.AddNotesDialogView;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

public class NotesDialog {

    private Context context;

    private BaseDialog dialog;
    private NotesChangeListener listener;
    private TextView countView;
    private EditText notesField;
    private CharCountWatcher watcher;

    public NotesDialog(final Context context, final GroupHandler Handler) {

        this.context = context;

        watcher = new CharCountWatcher();

        dialog = new BaseDialog(context);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dim flag is cleared so the screen behind is not darkened. The custom view fills the
        // whole window instead.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout background = new AddNotesDialogView(context);
        dialog.setContentView(background);


        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        layoutParams.copyFrom(window.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        int DividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        //  look up the title divider by its id
        View Divider = dialog.findViewById(DividerId);
        if (Divider != null)
            Divider.setBackgroundColor(Color.TRANSPARENT);

        // The full-window background frame works as a tap-to-close area around the editor.
        FrameLayout backgroundFrame = background.findViewById(R.id.Background);
        backgroundFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Null notes are replaced with an empty string first, so original is never null and its
        // length can go straight into the counter.
        if (Handler.groupData.getNotes() == null)
            Handler.groupData.setNotes("");

        final String original = Handler.groupData.getNotes();
        notesField = background.findViewById(R.id.Notes);
        notesField.setText(original);
        notesField.addTextChangedListener(watcher);


        countView = background.findViewById(R.id.TextCount);
        // The counter shows the current length over 100. For example, a 42-character note shows
        // 42/100.
        countView.setText(Integer.toString(original.length())+ "/100");


        ImageView Close = background.findViewById(R.id.Close);
        Close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                vibrateOnTap();

                // The keyboard is hidden using the notes field's window token, since the field is
                // the view that held input focus.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

                imm.hideSoftInputFromWindow(notesField.getWindowToken(), 0);


                // The save work runs 700 ms after dismissal on a Handler made on the current
                // thread, so the listener hears about changes only after that delay.
                Handler Hand = new Handler();
                Hand.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        boolean changed = false;
                        // Only the trimmed text is compared. For example, with original "song", a
                        // field reading "song  " trims to "song", so changed stays false and
                        // nothing is written. Clearing the field instead gives changed true and
                        // stores an empty string.
                        String temp = notesField.getText().toString().trim();
                        if (!temp.equals(original)) {
                            changed = true;
                            if (temp.length() > 0)
                                Handler.groupData.setNotes(temp);
                            else
                                Handler.groupData.setNotes("");
                        }

                        if (listener != null)
                            listener.onNotesChanged(changed);

                        dialog.dismiss();
                    }
                }, 700);

            }
        });

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }


    /**
     * Recomputes the counter from the field's full text after each edit, so pastes and deletions
     * are counted the same way as typing. The other two callbacks do nothing.
     */
    private class CharCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            countView.setText(Integer.toString(notesField.getText().toString().length()) + "/100");

        }
    }

    /**
     * Gives the same preference-gated tap vibration as the other dialogs. It runs from the dismiss
     * listener, so every way of closing the editor vibrates.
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
     * changed is true only when the trimmed text differs from the notes that were present when the
     * dialog opened.
     */
    public interface NotesChangeListener {
        void onNotesChanged(boolean changed);
    }

    public void setListener(NotesChangeListener listener) {
        this.listener = listener;
    }
}
