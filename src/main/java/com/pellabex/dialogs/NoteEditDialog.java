package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.R;

/**
 * A dialog drawn as a fragment over the sequencer whose bars edit the current loop's selected
 * notes through an engine (Humanize, Strum, Chop): each bar's move is a pending edit, Apply keeps
 * it, the close button (or a dismiss request) cancels it and the engine puts the notes back.
 */
abstract class NoteEditDialog {

    interface NoteEditListener {
        void onPending();
        void onApplied(boolean didPrompt);
    }

    private final Context context;
    NoteEditListener listener;
    private MyDialogFragment dialogFragment;

    NoteEditDialog(Context context, int layout) {
        this.context = context;
        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.isDestroyed()) return;
        dialogFragment = new MyDialogFragment(layout, new MyDialogFragment.OnMyDialogFragmentListener() {
            @Override
            public void onViewCreated(View view) {
                bindViews(view);
                view.findViewById(R.id.Apply).setOnClickListener(v -> {
                    accept();
                    dismiss();
                    if (listener != null) listener.onApplied(false);
                });
                view.findViewById(R.id.Close).setOnClickListener(v -> cancel());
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

    /** Binds the dialog's bars to its engine. */
    abstract void bindViews(View view);

    /** The engine keeps the result (before the dialog goes on Apply). */
    void accept() { }

    /** The engine puts the notes back. */
    abstract void cancelEdit();

    /** A bar's position (0 to 1) goes to the engine as it moves, and the edit is pending. */
    void bar(View view, int id, java.util.function.Consumer<Float> set) {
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
        cancelEdit();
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
}
