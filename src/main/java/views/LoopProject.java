/*
 * Shows a dimmed, click-absorbing layer with a centred spinner and message over a given parent
 * view, and removes it again. The constructor builds the whole view tree once. After that, show
 * and dismiss only attach or detach that same overlay, so repeated calls add no second copy.
 */
package views;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pellabex.grouploop.R;

/**
 * Loading overlay: a dimmed layer with a spinner and a message, laid over a parent layout (the
 * activity's CoordinatorLayout or frame) while a task loads.
 */
public class LoopProject {

    private final ViewGroup parent;
    private final FrameLayout overlay;

    public LoopProject(Context context, ViewGroup parent, String text) {
        this.parent = parent;
        overlay = new FrameLayout(context);
        overlay.setBackgroundColor(ContextCompat.getColor(context, R.color.fadedblack));
        // A clickable view consumes the touches it receives, so taps land on the overlay instead
        // of the controls beneath it while it is shown.
        overlay.setClickable(true);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(new ProgressBar(context));
        TextView message = new TextView(context);
        message.setTextColor(ContextCompat.getColor(context, R.color.white));
        message.setText(text);
        column.addView(message);
        // The spinner-and-text column wraps its content and sits at the overlay's centre through
        // the layout gravity.
        overlay.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void show() {
        // Does nothing when no parent was given or the overlay is already attached, since addView
        // rejects a view that already has a parent.
        if (parent != null && overlay.getParent() == null)
            parent.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Same effect as dismiss.
     */
    public void hide() {
        dismiss();
    }

    public void dismiss() {
        // Detaches from whichever parent currently holds the overlay, and does nothing when it is
        // not attached.
        if (overlay.getParent() != null)
            ((ViewGroup) overlay.getParent()).removeView(overlay);
    }
}
