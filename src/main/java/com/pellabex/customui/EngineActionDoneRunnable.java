package com.pellabex.customui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * On the main thread after any pending engine action: hides the loading bar and removes the
 * full screen blocker that startBusyState and startUndoAdjustments put up (the view with id
 * 0x7f0a0062 in the window's root).
 */
class EngineActionDoneRunnable implements Runnable {

    private static final int BLOCKER_ID = 2131361890;
    private final InstrPropertiesView view;

    EngineActionDoneRunnable(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.loadingBar.setVisibility(View.GONE);
        View root = ((Activity) view.getContext()).getWindow().getDecorView().getRootView();
        View blocker = root.findViewById(BLOCKER_ID);
        if (blocker != null && blocker.getParent() instanceof ViewGroup) {
            ((ViewGroup) blocker.getParent()).removeView(blocker);
        }
    }
}
