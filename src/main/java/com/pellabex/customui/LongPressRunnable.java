package com.pellabex.customui;

/**
 * Posted on touch down by InstrumentTextView and removed by move, up and cancel; when it runs the
 * touch has been held for longPressTimeout: the press counts as a long press (so the release is
 * no tap) and the listener is told.
 */
class LongPressRunnable implements Runnable {

    private final InstrumentTextView view;

    LongPressRunnable(InstrumentTextView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.longPressed = true;
        if (view.listener != null) {
            view.listener.onLongPress();
        }
    }
}
