package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.Humanize;

/**
 * Randomizes the selected notes' start times and volumes, drawn as a fragment over the sequencer
 * (a HumanizeDialogView). The engine's Humanize works on the current loop's selected notes: the
 * two bars set how far start times and volumes stray (0 to 1); Apply keeps the result, the close
 * button cancels it (the engine puts the notes back and nothing is left to save).
 */
public class HumanizeDialog2 {

    public interface HumanizeListener {
        void onPending();
        void onApplied(boolean didPrompt);
    }

    private final Context context;
    private final Humanize engine;
    private HumanizeListener listener;
    private MyDialogFragment dialogFragment;

    public HumanizeDialog2(Context context, GroupHandler sequencer) {
        this.context = context;
        engine = new Humanize(sequencer.getCurrentLoop());
        engine.Init();
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.isDestroyed()) return;
        dialogFragment = new MyDialogFragment(R.layout.humanize_dialog_layout2, new MyDialogFragment.OnMyDialogFragmentListener() {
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
        bar(view, R.id.StartAmount, amount -> engine.SetStartTimeAmt(amount));
        bar(view, R.id.VolumeAmount, amount -> engine.SetVolumeAmt(amount));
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

    public void setListener(HumanizeListener listener) {
        this.listener = listener;
    }
}
