/*
 * A progress dialog showing a donut progress view, a status text and an animated wave. The wave
 * starts animating in onCreate. While it is visible, setProgress pins the donut to 0; hideWave
 * stops the wave so that real progress can show. Both dismiss and onCancel notify the
 * DismissListener and stop a running wave. Views are looked up in onCreate, so the methods that
 * touch them need the dialog to have been created, normally by show.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.pellabex.dialogs.BaseDialog;

import com.pellabex.customui.DonutProgress;
import com.pellabex.customui.LoadingWaveView2;
import com.pellabex.grouploop.R;

public class DonutProgressDialog extends BaseDialog implements DialogInterface.OnCancelListener
{
    private DonutProgress progressView;
    private TextView connectingText;
    private LoadingWaveView2 waveView;
    private DismissListener dismissListener;

    public interface DismissListener
    {
        void onDismiss();
    }

    /**
     * Acts only while the wave is visible, stopping its animation before hiding it with GONE.
     */
    public void hideWave()
    {
        if(waveView.getVisibility() == View.VISIBLE)
        {
            waveView.stopAnimation();
            waveView.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss()
    {
        if(dismissListener != null)
        {
            dismissListener.onDismiss();
        }

        // waveView is still null if dismiss runs before onCreate, hence the null check.
        if(waveView != null && waveView.getVisibility() == View.VISIBLE)
        {
            waveView.stopAnimation();
        }

        super.dismiss();
    }

    public void showWave()
    {
        if(waveView.getVisibility() == View.GONE)
        {
            waveView.setVisibility(View.VISIBLE);
            waveView.startAnimation();
        }
    }

    /**
     * While the wave is showing, any value is replaced by 0. For example, setProgress(40) shows 0
     * until hideWave has been called.
     */
    public void setProgress(int progress)
    {
        if(isWaveShowing())
        {
            progressView.setProgress(0);
        }
        else
        {
            progressView.setProgress(progress);
        }
    }

    /**
     * Notifies the listener and stops the animations like dismiss does, but does not call
     * super.dismiss itself.
     */
    @Override
    public void onCancel(DialogInterface dialog)
    {
        if(dismissListener != null)
        {
            dismissListener.onDismiss();
        }

        progressView.clearAnimation();
        if(waveView != null && waveView.getVisibility() == View.VISIBLE)
        {
            waveView.stopAnimation();
        }
    }

    public DonutProgressDialog(Context context, int theme)
    {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_donut_progress_dialog_layout);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        lp.copyFrom(window.getAttributes());

        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        progressView = findViewById(R.id.DonutProgress);
        connectingText = findViewById(R.id.Connecting);
        waveView = findViewById(R.id.WaveView);

        // Loads the font from assets each time the dialog is created.
        Typeface t = Typeface.createFromAsset(getContext().getAssets(), "roboto_light.ttf");
        connectingText.setTypeface(t);

        waveView.startAnimation();
    }

    /**
     * Only GONE counts as hidden; an INVISIBLE wave is reported as showing.
     */
    public boolean isWaveShowing()
    {
        if(waveView.getVisibility() == View.GONE)
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    public void setConnectingText(String text)
    {
        connectingText.setText(text);
    }

    public void setBottomText(String text)
    {
        progressView.setInnerBottomText(text);
    }

    public void setDismissListener(DismissListener dismissListener)
    {
        this.dismissListener = dismissListener;
    }

    @Override public void show()
    {
        super.show();
    }
}
