package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard shows or hides: the keyboard counts as shown while
 * the visible part of the activity's window is shorter than its root view by more than a quarter.
 * Detection runs between start() and stop().
 */
public class KeyboardStateDetector {

    public interface KeyboardStateListener {
        void onKeyboardStateChanged(boolean visible);
    }

    private final Activity activity;
    private final KeyboardStateListener listener;
    private boolean visible;
    private View root;

    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (root == null) return;
            Rect r = new Rect();
            root.getWindowVisibleDisplayFrame(r);
            int height = root.getRootView().getHeight();
            boolean nowVisible = height > 0 && height - r.height() > height / 4;
            if (nowVisible != visible) {
                visible = nowVisible;
                listener.onKeyboardStateChanged(visible);
            }
        }
    };

    public KeyboardStateDetector(Activity activity, KeyboardStateListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void start() {
        if (root != null) return;
        root = activity.findViewById(android.R.id.content);
        if (root != null) root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void stop() {
        if (root != null) root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        root = null;
    }

    public boolean isKeyboardVisible() {
        return visible;
    }
}
