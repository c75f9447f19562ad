/*
 * Builds and immediately shows a full-screen update prompt, in an optional or a required form
 * chosen by the constructor's isRequired flag. The constructor does all the work: it puts an
 * AskUpdateDialogView into a BaseDialog, styles its texts, wires the checkbox and both buttons,
 * and shows the dialog unless the Activity behind the context is already destroyed. Button presses
 * vibrate and then call the UpdateListener. Because the dialog is shown before setListener can be
 * called, the listener field is read at click time. The checkbox stores a per-id "don't ask" flag
 * in shared preferences.
 */
package com.pellabex.dialogs;

import android.app.Activity;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.customui.dialogviews.AskUpdateDialogView;
import com.pellabex.grouploop.R;

import com.pellabex.dialogs.BaseDialog;

public class AskUpdateDialog 
{
    //The dialog that should be shown
    private BaseDialog dialog;

    /**
     * Callbacks for the two buttons. onCancelled fires only from the cancel button, not from a
     * back press or a dismiss, whose listeners are empty.
     */
    public interface UpdateListener
    {
        void onConfirmed();
        void onCancelled();
    }

    private UpdateListener listener;
    private Context context;

    /**
     * The id keys the "don't ask" preference, so each id has its own flag. isRequired switches to
     * the must-update texts, shows the BGColor view, hides the opt-out controls and turns off
     * cancelling. The context is cast to Activity before showing, so it must be an Activity.
     */
    public AskUpdateDialog(Context context, final int id, boolean isRequired)
    {
        this.context = context;

        //Load custom font
        Typeface tf = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");

        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Clearing the dim flag leaves the screen behind undimmed; with the transparent window
        // background, only the custom view is drawn.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        final RelativeLayout constraintLayout = new AskUpdateDialogView(context);
        dialog.setContentView(constraintLayout);

        // Copies the current window attributes and overrides only size, gravity and margins, so
        // the window covers the whole screen with no margin.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = dialog.getWindow();
        layoutParams.copyFrom(dialogWindow.getAttributes());
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.horizontalMargin = 0.0f;
        layoutParams.verticalMargin = 0.0f;

        dialogWindow.setAttributes(layoutParams);

        //Border color + the translucent status bar
        Window window = dialog.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        //Hide divider
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
            divider.setBackgroundColor(Color.TRANSPARENT);

        if(isRequired)
        {
            constraintLayout.findViewById(R.id.BGColor).setVisibility(View.VISIBLE);
        }

        final TextView title = constraintLayout.findViewById(R.id.TextTop);
        title.setTypeface(tf);
        // Without isRequired, the title and content keep the texts the view itself provides.
        if(isRequired)
        title.setText(context.getString(R.string.must_update_title));

        final TextView content = constraintLayout.findViewById(R.id.Content);
            content.setTypeface(tf);
            if(isRequired)
            content.setText(context.getString(R.string.must_update_decs));

        final TextView dontAsk = constraintLayout.findViewById(R.id.DontAskText);
        dontAsk.setTypeface(tf);

        final MyCheckbox checkbox = constraintLayout.findViewById(R.id.CheckBox);
        checkbox.setClickable(true);
        // Toggles the checkbox by hand and writes the new state under "PrefDontAskUpdate" followed
        // by the id. For example, id 7 gives the key PrefDontAskUpdate7. apply() writes in the
        // background without blocking the click.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                MyCheckbox checkbox = (MyCheckbox)v;
                SharedPreferences getPrefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
                if( !checkbox.isChecked() )
                {

                    checkbox.setChecked(true);

                    getPrefs.edit().putBoolean("PrefDontAskUpdate" + Integer.toString(id), true).apply();
                }
                else
                {

                    checkbox.setChecked(false);

                    getPrefs.edit().putBoolean("PrefDontAskUpdate" + Integer.toString(id), false).apply();
                }
            }});


        //ADD CANCEL BUTTON OPTION TO DIALOG
        TextView cancelButton = constraintLayout.findViewById(R.id.CancelButton);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setTypeface(tf);
        // Notifies the listener before dismissing, so onCancelled runs while the dialog is still
        // showing.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrate();

                if(listener != null)
                    listener.onCancelled();

                dialog.dismiss();
            }
        });

        final TextView okButton = constraintLayout.findViewById(R.id.OkButton);
        okButton.setTypeface(tf);
        // In required mode the ok button does not dismiss, so the dialog stays up after
        // onConfirmed.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                vibrate();

                if(listener != null)
                    listener.onConfirmed();

                if(!isRequired)
                    dialog.dismiss();
            }
        });

        //If is required the update required then hide the cancel option
        if(isRequired)
        {
            dontAsk.setVisibility(View.GONE);
            checkbox.setVisibility(View.GONE);
            cancelButton.setVisibility(View.GONE);

            // With the checkbox, its text and the cancel button gone, the ok button is placed
            // directly below the content text.
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) okButton.getLayoutParams();
            layoutParams2.addRule(RelativeLayout.BELOW, R.id.Content);
        }


        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener()
                {
                    public void onCancel(DialogInterface paramDialogInterface)
                    {
                    }
                });
        dialog.setOnDismissListener(
                new DialogInterface.OnDismissListener()
                {
                    public void onDismiss(DialogInterface paramDialogInterface)
                    {

                    }
                });
        // In required mode back-press cancelling is off, so neither a back press nor the ok button
        // closes the dialog.
        dialog.setCancelable(!isRequired);

        // Showing a dialog for a destroyed Activity fails, so the call is skipped in that case.
        if (!((Activity) context).isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Gives a short buzz, unless PrefVibOnTouch is stored as false; the preference counts as true
     * when never set. On API 26 and up this is 15 ms at amplitude 200, and on older versions 30
     * ms.
     */
    private void vibrate()
    {
        if(((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)) == null)
        {
            return;
        }

        //Check if the user has disabled vibration on button touch
        SharedPreferences getPrefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        if(getPrefs.getBoolean("PrefVibOnTouch", true))
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try
                {
                    ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200));
                }
                catch (NullPointerException e)
                {}
            }
            else
                ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }
}
