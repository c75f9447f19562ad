/*
 * Shows a full-screen picker offering five fixed minimum loop counts: 1, 5, 10, 15 and 20. The
 * constructor highlights the entry matching the current minLoopCount, wires each entry to report
 * its own value, and shows the dialog at once. Picking a different value calls onLoopCountSelected
 * before the dialog closes, while picking the current value only closes it. Both the cancel and
 * dismiss handlers call onDismissed. Tap feedback is a short vibration gated by a shared
 * preference.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellabex.dialogs.BaseDialog;

import com.pellabex.customui.dialogviews.SetMinLoopCntDialogView;
import com.pellabex.grouploop.R;

public class MinLoopCountDialog
{
    private BaseDialog dialog;
    private Context context;
    /**
     * Read at click time, so setListener may be called after the constructor has already shown the
     * dialog.
     */
    private LoopCountListener listener;

    public interface LoopCountListener
    {
        void onDismissed();
        void onLoopCountSelected(int count);
    }

    public void setListener(LoopCountListener listener)
    {
        this.listener = listener;
    }

    /**
     * minLoopCount is the current setting. It chooses which entry is highlighted and suppresses
     * the selection callback for that same value.
     */
    public MinLoopCountDialog(Context context, final int minLoopCount)
    {
        this.context = context;
        final Typeface typeface = Typeface.createFromAsset(context.getAssets(), "roboto_light.ttf");
        dialog = new BaseDialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Clearing FLAG_DIM_BEHIND leaves the screen behind undimmed, while the transparent
        // background and full-screen size let the view's own Background frame fill the window.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        RelativeLayout mainLayout = new SetMinLoopCntDialogView(context);

        dialog.setContentView(mainLayout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.BLACK);

        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setBackgroundColor(Color.TRANSPARENT);
        }

        // Tapping outside the choices dismisses without a selection, so only onDismissed reaches
        // the listener.
        FrameLayout background = mainLayout.findViewById(R.id.Background);
        background.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });

        TextView title = mainLayout.findViewById(R.id.TextTop);
        title.setTypeface(typeface);

        final TextView one = mainLayout.findViewById(R.id.One);
        final TextView five = mainLayout.findViewById(R.id.Five);
        final TextView ten = mainLayout.findViewById(R.id.Ten);
        final TextView fifteen = mainLayout.findViewById(R.id.Fifteen);
        final TextView twenty = mainLayout.findViewById(R.id.Twenty);

        one.setTypeface(typeface);
        five.setTypeface(typeface);
        ten.setTypeface(typeface);
        fifteen.setTypeface(typeface);
        twenty.setTypeface(typeface);

        // Values other than the five choices highlight nothing; for example, 7 leaves every entry
        // in its default colour. Case 20 needs no break because it is the last case.
        switch(minLoopCount)
        {
            case 1:
                one.setTextColor(ContextCompat.getColor(context, R.color.selected));
                break;
            case 5:
                five.setTextColor(ContextCompat.getColor(context, R.color.selected));
                break;
            case 10:
                ten.setTextColor(ContextCompat.getColor(context, R.color.selected));
                break;
            case 15:
                fifteen.setTextColor(ContextCompat.getColor(context, R.color.selected));
                break;
            case 20:
                twenty.setTextColor(ContextCompat.getColor(context, R.color.selected));
        }

        // Each of the five handlers follows the same pattern: vibrate, report its own value only
        // when it differs from minLoopCount, then dismiss. For example, with minLoopCount 10,
        // tapping one reports 1 and closes, while tapping ten just closes.
        one.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vibrateOnTouch();
                if(minLoopCount != 1)
                {
                    if (listener != null)
                    {
                        listener.onLoopCountSelected(1);
                    }
                }

                dialog.dismiss();
            }
        });
        five.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vibrateOnTouch();
                if(minLoopCount != 5)
                {
                    if (listener != null)
                    {
                        listener.onLoopCountSelected(5);
                    }
                }

                dialog.dismiss();
            }
        });
        ten.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vibrateOnTouch();
                if(minLoopCount != 10)
                {
                    if (listener != null)
                    {
                        listener.onLoopCountSelected(10);
                    }
                }

                dialog.dismiss();
            }
        });
        fifteen.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vibrateOnTouch();
                if(minLoopCount != 15)
                {
                    if (listener != null)
                    {
                        listener.onLoopCountSelected(15);
                    }
                }

                dialog.dismiss();
            }
        });
        twenty.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                vibrateOnTouch();
                if(minLoopCount != 20)
                {
                    if (listener != null)
                    {
                        listener.onLoopCountSelected(20);
                    }
                }

                dialog.dismiss();
            }
        });

        // Fires for the back key or an outside touch. Android also dismisses a cancelled dialog,
        // so the dismiss handler below runs as well and calls onDismissed again.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
        {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                if(listener != null)
                {
                    listener.onDismissed();
                }
            }
        });
        // Runs on every close, including after a selection, so onDismissed arrives after
        // onLoopCountSelected.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if(listener != null)
                {
                    listener.onDismissed();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Vibrates for 15 ms at amplitude 200 on API 26 and later, and for 30 ms below that. It is
     * skipped when there is no vibrator service or when PrefVibOnTouch is false, which defaults to
     * true. On the newer path, a NullPointerException from the call is swallowed.
     */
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
                catch(NullPointerException e){/*ignore*/}
            }
            else
            {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30L);
            }
        }
    }
}
