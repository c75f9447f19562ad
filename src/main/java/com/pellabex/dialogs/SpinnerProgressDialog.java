/*
 * Shows an indeterminate spinner dialog. A ValueAnimator drives progress from 0 to the bar's max
 * over 1000 ms, reverses endlessly, and rotates the bar in proportion to the progress. The
 * animator is created and started in onCreate, cancelled in onStop and restarted in onStart when
 * not running. The text setters rely on views found in onCreate, so they work only after the
 * dialog has been shown. Listener callbacks report dismissals, back presses and cancellation.
 */
package com.pellabex.dialogs;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellabex.grouploop.R;

import com.pellabex.dialogs.BaseDialog;

public class SpinnerProgressDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    private ProgressBar progressBar;
    private TextView topTextView, bottomTextView;
    private boolean accelerating;
    private ValueAnimator spinAnimator;
    public interface ProgressDialogListener {
        void onCanceled();
        void onDismissed();
    }

    /**
     * Notifies onDismissed even when the dialog is not showing. The isShowing guard calls the
     * platform dismiss only on a visible window.
     */
    public void dismiss() {
        if (listener != null)
            listener.onDismissed();

        if (this.isShowing())
            super.dismiss();
    }

    private ProgressDialogListener listener;

    public void setListener(ProgressDialogListener listener) {
        this.listener = listener;
    }

    public void setBottomText(String text) {
        bottomTextView.setVisibility(View.VISIBLE);
        bottomTextView.setText(text);
    }

    public void setTopText(String text) {
        topTextView.setVisibility(View.VISIBLE);
        topTextView.setText(text);
    }

    /**
     * The listener gets onCanceled first, then onDismissed from the dismiss call that follows.
     */
    public void onBackPressed() {
        super.onBackPressed();

        if (listener != null)
            listener.onCanceled();

        dismiss();
    }

    public SpinnerProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_progress_dialog_layout);

        topTextView = findViewById(R.id.TextTop);
        bottomTextView = findViewById(R.id.TextBottom);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressBar = findViewById(R.id.ProgBar);
        accelerating = true;

        final ValueAnimator valueAnimator =
                ValueAnimator.ofInt(0, progressBar.getMax());
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatMode(valueAnimator.REVERSE);
        valueAnimator.setRepeatCount(valueAnimator.INFINITE);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                progressBar.setProgress(value);
                // Maps progress to a full turn: a value at half of max rotates the bar 180
                // degrees.
                progressBar.setRotation(((float)value/(float)progressBar
                        .getMax())*360f);
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Alternates the easing on every repeat. Since accelerating starts true, the first
                // reverse leg accelerates and the next forward leg decelerates. Rotation also
                // snaps back to 0 at each turnaround.
                if (accelerating) {
                    valueAnimator.setInterpolator(new AccelerateInterpolator());
                }
                else {
                    valueAnimator.setInterpolator(new DecelerateInterpolator());
                }
                progressBar.setRotation(0f);
                accelerating = !accelerating;

            }
        });
        valueAnimator.start();
        spinAnimator = valueAnimator;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isStarted guards against restarting the animator on the first onStart, because onCreate
        // has already started it.
        if (spinAnimator != null && !spinAnimator.isStarted())
            spinAnimator.start();
    }

    @Override
    protected void onStop() {
        if (spinAnimator != null)
            spinAnimator.cancel();
        super.onStop();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (listener != null)
            listener.onCanceled();
    }


}
