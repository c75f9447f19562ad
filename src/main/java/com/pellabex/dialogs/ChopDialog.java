package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Chop;

/**
 * Chops the selected notes into repeats, drawn as a fragment over the sequencer. The engine's
 * Chop works on the current loop's selected notes: the bar sets how many pieces each note is cut
 * into (1 to 8); Apply accepts the result, the close button cancels it (the engine puts the
 * notes back and nothing is left to save).
 */
public class ChopDialog {

    public interface ChopListener {
        void onPending();
        void onApplied(boolean didPrompt);
    }

    private final Context context;
    private final Chop engine;
    private ChopListener listener;
    private MyDialogFragment dialogFragment;

    public ChopDialog(Context context, GroupHandler sequencer) {
        this.context = context;
        engine = new Chop(sequencer.getCurrentLoop());
        engine.Init();
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.isDestroyed()) return;
        dialogFragment = new MyDialogFragment(R.layout.chop_dialog_layout, new MyDialogFragment.OnMyDialogFragmentListener() {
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
        bar(view, R.id.Amount, amount -> engine.SetMultiplier(1 + amount * 7));
        view.findViewById(R.id.Apply).setOnClickListener(v -> {
            engine.Accept();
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

    public void setListener(ChopListener listener) {
        this.listener = listener;
    }
}
