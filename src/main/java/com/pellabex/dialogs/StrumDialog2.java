package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Strum;

/**
 * Strums the selected notes that start together, drawn as a fragment over the sequencer (a
 * StrumDialogView). The engine's Strum works on the current loop's selected notes: the bar sets
 * how far each note of a chord starts after the one below it (0 to 1); Apply keeps the result,
 * the close button cancels it (the engine puts the notes back and nothing is left to save).
 */
public class StrumDialog2 {

    public interface StrumListener {
        void onPending();
        void onApplied(boolean didPrompt);
    }

    private final Context context;
    private final Strum engine;
    private StrumListener listener;
    private MyDialogFragment dialogFragment;

    public StrumDialog2(Context context, GroupHandler sequencer) {
        this.context = context;
        engine = new Strum(sequencer.getCurrentLoop());
        engine.InitLoop();
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.isDestroyed()) return;
        dialogFragment = new MyDialogFragment(R.layout.strum_dialog_layout2, new MyDialogFragment.OnMyDialogFragmentListener() {
            @Override
            public void onViewCreated(View view) {
                bindViews(view);
            }

            @Override
            public void onDismissRequested(boolean dismissed) {
                cancel();
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment, "MyDialogFragTag")
                .commit();
    }

    private void bindViews(View view) {
        bar(view, R.id.Amount, amount -> engine.SetAmount(amount));
        view.findViewById(R.id.Apply).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onApplied(false);
        });
        view.findViewById(R.id.Close).setOnClickListener(v -> cancel());
    }

    /** A bar's position (0 to 1) goes to the engine as it moves, and the edit is pending. */
    private void bar(View view, int id, java.util.function.Consumer<Float> set) {
        ((SeekBar) view.findViewById(id)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                set.accept(progress / 100f);
                if (listener != null) listener.onPending();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
    }

    private void cancel() {
        engine.Cancel();
        dismiss();
        if (listener != null) listener.onApplied(true);
    }

    private void dismiss() {
        if (dialogFragment != null) {
            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                    .remove(dialogFragment).commitAllowingStateLoss();
            dialogFragment = null;
        }
    }

    public void setListener(StrumListener listener) {
        this.listener = listener;
    }
}
