package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Humanize;

/**
 * Randomizes the selected notes' start times and volumes, drawn as a fragment over the sequencer
 * (a HumanizeDialogView). The engine's Humanize works on the current loop's selected notes: the
 * two bars set how far start times and volumes stray (0 to 1); Apply keeps the result, the close
 * button cancels it (the engine puts the notes back and nothing is left to save).
 */
public class HumanizeDialog2 extends NoteEditDialog {

    public interface HumanizeListener extends NoteEditListener { }

    private final Humanize engine;

    public HumanizeDialog2(Context context, GroupHandler sequencer) {
        super(context, R.layout.humanize_dialog_layout2);
        engine = new Humanize(sequencer.getCurrentLoop());
        engine.Init();
    }

    @Override
    void bindViews(View view) {
        bar(view, R.id.StartAmount, amount -> engine.SetStartTimeAmt(amount));
        bar(view, R.id.VolumeAmount, amount -> engine.SetVolumeAmt(amount));
    }

    @Override
    void cancelEdit() {
        engine.Cancel();
    }

    public void setListener(HumanizeListener listener) {
        this.listener = listener;
    }
}
