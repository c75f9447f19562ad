package com.pellabex.dialogs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;

/**
 * Progress dialog of the long loads (opening a project, restoring an autosave, waiting for loops):
 * a title, a message, a progress bar with an optional percent, a "finalizing" line and a cancel
 * text. The values set before the first show() are kept and applied when the views are made.
 * Back or cancel ends the load; with finishInBackground (the default) back only hides the dialog
 * and the load goes on.
 */
public class MyNewProgressDialog extends BaseDialog {

    public interface ProgressListener {
        default void onCanceled() {}
        default void onHidden() {}
        default void onDismissed() {}
    }

    private ProgressListener listener;
    private TextView titleView;
    private TextView messageView;
    private TextView percentView;
    private TextView finalizingView;
    private TextView cancelView;
    private ProgressBar progressBar;
    private String title;
    private String message;
    private int progress;
    private boolean showPercent;
    private boolean progressShown;
    private boolean finalizing;
    private boolean indeterminate;
    private boolean hideCancelText;
    private boolean finishInBackground = true;
    private boolean cancelable = true;

    /**
     * anchor is the caller's screen root (or null); the dialog is a window of its own. A project,
     * when given, names the dialog until setTitle replaces it.
     */
    public MyNewProgressDialog(Context context, View anchor, GroupHandler group) {
        super(context, R.style.MyProgressDialogTheme);
        if (group != null && group.groupData != null) {
            title = group.groupData.getGroupName();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_new_progress_dialog_layout);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        titleView = findViewById(R.id.Title);
        messageView = findViewById(R.id.Message);
        percentView = findViewById(R.id.Percent);
        finalizingView = findViewById(R.id.Finalizing);
        cancelView = findViewById(R.id.CancelText);
        progressBar = findViewById(R.id.ProgBar);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(dialog -> {
            if (listener != null) {
                listener.onCanceled();
            }
            dismiss(true);
        });
        applyValues();
    }

    private void applyValues() {
        if (titleView == null) return;
        titleView.setText(title);
        titleView.setVisibility(title == null || title.isEmpty() ? View.GONE : View.VISIBLE);
        messageView.setText(message);
        progressBar.setIndeterminate(indeterminate);
        progressBar.setVisibility(progressShown || indeterminate ? View.VISIBLE : View.GONE);
        progressBar.setProgress(progress);
        percentView.setText(progress + "%");
        percentView.setVisibility(showPercent && progressShown ? View.VISIBLE : View.GONE);
        finalizingView.setVisibility(finalizing ? View.VISIBLE : View.GONE);
        cancelView.setVisibility(hideCancelText || !cancelable ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        if (!cancelable) return;
        if (finishInBackground) {
            hide();
            if (listener != null) {
                listener.onHidden();
            }
        } else {
            cancel();
        }
    }

    /**
     * notify: whether the listener hears onDismissed; a load that has finished passes false.
     */
    public void dismiss(boolean notify) {
        super.dismiss();
        if (notify && listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        cancelable = flag;
        applyValues();
    }

    public void setListener(ProgressListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
        applyValues();
    }

    public void setMessage(String message) {
        this.message = message;
        applyValues();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        applyValues();
    }

    public void setShowPercent(boolean showPercent) {
        this.showPercent = showPercent;
        applyValues();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        applyValues();
    }

    public void setHideCancelText(boolean hideCancelText) {
        this.hideCancelText = hideCancelText;
        applyValues();
    }

    public void setFinishInBackground(boolean finishInBackground) {
        this.finishInBackground = finishInBackground;
    }

    public void showProgressBar() {
        progressShown = true;
        applyValues();
    }

    public void showFinalizing() {
        finalizing = true;
        applyValues();
    }
}
