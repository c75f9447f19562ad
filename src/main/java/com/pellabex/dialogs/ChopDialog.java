package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Chop;

/**
 * Chops the selected notes into repeats, drawn as a fragment over the sequencer. The engine's
 * Chop works on the current loop's selected notes: the bar sets how many pieces each note is cut
 * into (1 to 8); Apply accepts the result, the close button cancels it (the engine puts the
 * notes back and nothing is left to save).
 */
public class ChopDialog extends NoteEditDialog {

    public interface ChopListener extends NoteEditListener { }

    private final Chop engine;

    public ChopDialog(Context context, GroupHandler sequencer) {
        super(context, R.layout.chop_dialog_layout);
        engine = new Chop(sequencer.getCurrentLoop());
        engine.Init();
    }

    @Override
    void bindViews(View view) {
        bar(view, R.id.Amount, amount -> engine.SetMultiplier(1 + amount * 7));
    }

    @Override
    void accept() {
        engine.Accept();
    }

    @Override
    void cancelEdit() {
        engine.Cancel();
    }

    public void setListener(ChopListener listener) {
        this.listener = listener;
    }
}
