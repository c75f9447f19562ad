package com.pellabex.dialogs;

import android.app.Activity;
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

import com.pellabex.customui.buttons.MyCheckbox;
import com.pellabex.customui.dialogviews.CutLowsDialogView;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

/**
 * Lets the user toggle the cut-lows setting. The change is applied only when confirmed with OK,
 * and only if the box ends up different from how it started.
 */
public class CutLowsDialog
{
    private BaseDialog dialog;
    private Context context;
    private CutLowsListener listener;
    /**
     * Result of the last OK press. It is set only on the OK path, and otherwise keeps its default
     * of false.
     */
    private boolean changed;
    /**
     * Snapshot of the setting when the dialog opened. OK compares against it to detect a real
     * change.
     */
    private boolean initiallyChecked;

    public interface CutLowsListener
    {
        void onCutLowsChanged(boolean changed);
    }

    public void setListener(CutLowsListener listener)
    {
        this.listener = listener;
    }

    /**
     * context must be an Activity, because show() is guarded by a cast to Activity.
     */
    public CutLowsDialog(Context context, final GroupHandler handler)
    {
        this.context = context;
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final RelativeLayout mainLayout = new CutLowsDialogView(context);
        dialog.setContentView(mainLayout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        final Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null)
        {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        FrameLayout background = mainLayout.findViewById(R.id.Background);
        background.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        final MyCheckbox checkBox = mainLayout.findViewById(R.id.CheckBox);
        checkBox.setClickable(true);

        // The checkbox is only set when the setting is on. When the setting is off, the box is
        // left in its default state.
        if(handler.settings.isCutLowsOn())
        {
            checkBox.setChecked(true);
            initiallyChecked = true;
        }
        else
        {
            initiallyChecked = false;
        }

        // Each click just flips the box. Nothing is saved until OK is pressed.
        checkBox.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyCheckbox clicked = (MyCheckbox) v;
                if(!clicked.getChecked())
                {
                    clicked.setChecked(true);
                }
                else
                {
                    clicked.setChecked(false);
                }
            }
        });

        // Closing the dialog any other way (background tap, back, touching outside) discards the
        // toggle and never calls the listener.
        TextView okButton = mainLayout.findViewById(R.id.OkButton);
        okButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vibrateOnTouch();
                // Dismissing first does not stop the rest of this handler; the change is still
                // applied below.
                dialog.dismiss();

                // Effectively an XOR: true only when the final state differs from
                // initiallyChecked. Toggling twice counts as no change.
                if(initiallyChecked && !checkBox.getChecked() || !initiallyChecked && checkBox.getChecked())
                {
                    changed = true;
                    // The stored setting is updated before the engine, so both end up holding the
                    // same value.
                    handler.settings.setCutLowsOn(checkBox.getChecked());
                    handler.engine.SetCutLows(checkBox.getChecked());
                }
                else
                {
                    changed = false;
                }

                // Called on every OK press, with false when nothing changed.
                if(listener != null)
                {
                    listener.onCutLowsChanged(changed);
                }
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Showing a dialog for a destroyed Activity would fail, so in that case the dialog is
        // built but never shown.
        if(!((Activity)context).isDestroyed())
        {
            dialog.show();
        }
    }

    private void vibrateOnTouch()
    {
        if (context.getSystemService(Context.VIBRATOR_SERVICE) == null)
        {
            return;
        }

        SharedPreferences prefs = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);

        boolean vibrateOnTouch = prefs.getBoolean("PrefVibOnTouch", true);

        if (vibrateOnTouch)
        {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                try
                {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15L, 200));
                }
                catch(NullPointerException e){}
            }
            else
            {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
            }
        }
    }
}
