package com.pellabex.customui;

import com.pellabex.grouploop.R;

/** On the main thread after a trim was applied: the bar shows the range and the wave reloads. */
class TrimAppliedRunnable implements Runnable {

    private final InstrPropertiesView view;

    TrimAppliedRunnable(InstrPropertiesView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.trimStatusText.setText(view.getContext().getString(R.string.triming_enabled));
        view.sequencerBar.setTrimRange(view.trimStartPos, view.trimEndPos);
        view.loadWaveform();
    }
}
