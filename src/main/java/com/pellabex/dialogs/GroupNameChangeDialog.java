/*
 * Shows a rename dialog as soon as it is constructed: a title, a text field prefilled with the
 * current name, and an OK button, with the soft keyboard raised after a short delay. The
 * keyboard's Done action and the OK button run the same steps: optional haptic feedback, then
 * onNameChanged when the text is non-empty and either differs from the starting name or
 * setChanged(true) was called, then hiding the keyboard and dismissing. The reported flag links
 * the confirm, cancel and dismiss listeners, so a set listener gets one onNameChanged or one
 * onCancel per close. The dialog is already showing when the constructor returns, so setListener
 * is called afterwards; each callback reads the listener field when it fires, which makes that
 * order work.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.customui.NewButtonRound;
import com.pellabex.customui.dialogviews.GroupNameChangeDialogView;
import com.pellabex.grouploop.R;

import com.pellabex.dialogs.BaseDialog;

public class GroupNameChangeDialog {

    public interface NameChangeListener {
        void onNameChanged(String name);
        void onCancel();
    }

    private final String TAG = "SamplerNameChangeDialog";

    private BaseDialog dialog;

    private NameChangeListener listener;

    /**
     * When true, confirming reports the name even if it equals currentName; set through
     * setChanged.
     */
    private boolean changed = false;

    /**
     * Set once onNameChanged or onCancel has been sent, so the dismiss listener that follows every
     * close does not send a second onCancel.
     */
    private boolean reported = false;

    private Context context;

    public GroupNameChangeDialog(Context context, String currentName, String title) {

        this.context = context;
        this.dialog = new BaseDialog(context);

        // Transparent window background so only the custom view's own drawing shows around the
        // content.
        this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout dialogView = new GroupNameChangeDialogView(context); // Inflate your custom layout

        this.dialog.setContentView(dialogView);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

        Window window = this.dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        // The window fills the full height but is only as wide as its content, centred.
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setNavigationBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        // Hide that stupid android divider
        int dividerID = this.dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = this.dialog.findViewById(dividerID);

        // The lookup can come back empty, so the divider is recoloured only when a view was found.
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        TextView name = dialogView.findViewById(R.id.TextTop);
        name.setText(title);

        // Setup UI
        final EditText nameEdit = dialogView.findViewById(R.id.LoopName);

        nameEdit.setText(currentName);

        // Set keyboard
        Handler handler = new Handler();
        // The Handler is bound to the constructing thread's looper, so this runs there about 700
        // ms later, after show() at the end of the constructor; SHOW_IMPLICIT asks for the
        // keyboard without forcing it.
        handler.postDelayed(new Runnable() {
            public void run() {

                InputMethodManager imm = (InputMethodManager) context.getSystemService(context
                        .INPUT_METHOD_SERVICE);
                imm.showSoftInput(nameEdit, InputMethodManager.SHOW_IMPLICIT);

            }
        }, 700);

        nameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // do something when the return key is pressed

                    vibrateIfEnabled();

                    String newName = nameEdit.getText().toString();

                    // Example: with currentName "Drums", confirming "Drums" while changed is false
                    // sends nothing here, reported stays false, and the dismiss listener then
                    // sends onCancel; confirming an empty field ends the same way.
                    if ( newName.length() > 0&& ( changed || !newName.equals(currentName)) ) { // if name is not empy,
                        reported = true;
                        if (listener != null) {
                            listener.onNameChanged(newName);
                        }
                    }

                    // The keyboard is hidden with the field's window token before dismiss removes
                    // the dialog window.
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);

                    dialog.dismiss();
                }
                return false;
            }
        });



        NewButtonRound theButton;

        theButton = dialogView.findViewById(R.id.OkButton);

        theButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0) {

                vibrateIfEnabled();

                String newName = nameEdit.getText().toString();

                // Same rule as the Done action: a non-empty name that differs from currentName, or
                // any non-empty name once setChanged(true) was called.
                if ( newName.length() > 0&& ( changed || !newName.equals(currentName)) ) { // if name is not empy,
                    reported = true;
                    if (listener != null) {
                        listener.onNameChanged(newName);
                    }
                }

                InputMethodManager imm = (InputMethodManager) context.getSystemService(context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(nameEdit.getWindowToken(), 0);


                dialog.dismiss();
            }
        });

        // Every close ends in dismiss; the dismiss listener sends onCancel only when neither
        // onNameChanged nor this listener has already reported the close.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            // Cancelling, for example with Back, lands here; marking reported stops the dismiss
            // listener that runs next from sending onCancel again.
            public void onCancel(DialogInterface dialog) {

                reported = true;
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {

                if (listener != null && !reported) {
                    listener.onCancel();
                }
            }
        });

        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * Gives a short buzz on touch unless the shared preference PrefVibOnTouch is false (it
     * defaults to true): a 15 ms one-shot at amplitude 200 on API 26 and up, a 30 ms vibration
     * below that, and nothing when no vibrator service is returned.
     */
    private void vibrateIfEnabled() {
        Vibrator rabbit = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (rabbit == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(
                "com.pellabex.grouploop", Context.MODE_PRIVATE);
        boolean vibrate = prefs.getBoolean("PrefVibOnTouch", true);
        if (vibrate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    rabbit.vibrate(VibrationEffect.createOneShot(15, 200));
                } catch (NullPointerException e) {

                }
            } else {
                rabbit.vibrate(30);
            }
        }
    }

    public void setListener(NameChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Only read when the user confirms, so it can be set at any time before that.
     */
    public void setChanged(boolean changed) {
        this.changed = changed;
    }
}
