package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Strum;

/**
 * Strums the selected notes that start together, drawn as a fragment over the sequencer (a
 * StrumDialogView). The engine's Strum works on the current loop's selected notes: the bar sets
 * how far each note of a chord starts after the one below it (0 to 1); Apply keeps the result,
 * the close button cancels it (the engine puts the notes back and nothing is left to save).
 */
public class StrumDialog2 extends NoteEditDialog {

    public interface StrumListener extends NoteEditListener { }

    private final Strum engine;

    public StrumDialog2(Context context, GroupHandler sequencer) {
        super(context, R.layout.strum_dialog_layout2);
        engine = new Strum(sequencer.getCurrentLoop());
        engine.InitLoop();
    }

    @Override
    void bindViews(View view) {
        bar(view, R.id.Amount, amount -> engine.SetAmount(amount));
    }

    @Override
    void cancelEdit() {
        engine.Cancel();
    }

    public void setListener(StrumListener listener) {
        this.listener = listener;
    }
}
