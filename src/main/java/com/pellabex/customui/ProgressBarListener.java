package com.pellabex.customui;

import android.content.Context;

/**
 * The instrument panel's bar while trimming: a new range (in frames) becomes the pending trim,
 * applied once the engine callback arrives (runPendingAction); a range covering the whole wave
 * clears the trim instead.
 */
class ProgressBarListener implements SequencerProgressBar.OnProgressBarListener {

    private static final int APPLY_TRIM = 1;
    private static final int CLEAR_TRIM = 2;

    private final InstrPropertiesView view;
    private final Context context;

    ProgressBarListener(InstrPropertiesView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public void onTrimChanged(int trimStart, int trimEnd) {
        if (view.track == null) {
            return;
        }
        view.trimStartPos = trimStart;
        view.trimEndPos = trimEnd;
        view.pendingAction = (trimStart <= 0 && trimEnd >= view.waveLength) ? CLEAR_TRIM : APPLY_TRIM;
        if (view.trackListener != null) {
            view.trackListener.onSetEngineCallback();
        }
    }
}
