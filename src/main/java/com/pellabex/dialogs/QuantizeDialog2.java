/*
 * Adds a MyDialogFragment to the activity's BossFrameLayout and wires its buttons once the
 * fragment's view exists. dismiss removes it, and both the close button and the fragment's dismiss
 * request reach dismiss. Each grid tap reports a tick count and the two checkbox states without
 * closing the fragment.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

/**
 * Quantizes the selected notes, drawn as a fragment over the sequencer: a tap on a grid value
 * (a quarter, an eighth or a sixteenth of a bar, in ticks) quantizes at once with the triplet and
 * keep-starts choices; the close button dismisses it.
 */
public class QuantizeDialog2 {

    public interface QuantizeListener {
        void onDismissed();
        void onQuantize(int level, boolean triplet, boolean preserveStarts);
    }

    private final Context context;
    private QuantizeListener listener;
    private MyDialogFragment dialogFragment;

    public QuantizeDialog2(Context context) {
        this.context = context;
        AppCompatActivity activity = (AppCompatActivity) context;
        // For a destroyed activity nothing is added and dialogFragment stays null, so dismiss does
        // nothing and onDismissed is never reported.
        if (activity.isDestroyed()) return;
        dialogFragment = new MyDialogFragment(R.layout.quantize_dialog_layout, new MyDialogFragment.OnMyDialogFragmentListener() {
            @Override
            public void onViewCreated(View view) {
                bindViews(view);
            }

            @Override
            public void onDismissRequested(boolean dismissed) {
                dismiss();
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment, "MyDialogFragTag")
                .commit();
    }

    private void bindViews(View view) {
        CheckBox triplet = view.findViewById(R.id.Triplet);
        CheckBox keepStarts = view.findViewById(R.id.KeepStarts);
        int[] ids = {R.id.Quarter, R.id.Eighth, R.id.Sixteenth};
        // Integer divisions of one bar, in the same order as ids, so the first button gets the
        // largest grid.
        int[] levels = {NativeAudioRenderer.BYTES_PER_BAR / 4, NativeAudioRenderer.BYTES_PER_BAR / 8, NativeAudioRenderer.BYTES_PER_BAR / 16};
        for (int i = 0; i < ids.length; i++) {
            // A final copy per pass, so each click lambda keeps its own level.
            final int level = levels[i];
            view.findViewById(ids[i]).setOnClickListener(v -> {
                // The checkboxes are read at tap time, so toggling them between taps changes later
                // quantizes.
                if (listener != null) listener.onQuantize(level, triplet.isChecked(), keepStarts.isChecked());
            });
        }
        view.findViewById(R.id.Close).setOnClickListener(v -> dismiss());
    }

    public void dismiss() {
        if (dialogFragment != null) {
            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                    .remove(dialogFragment).commitAllowingStateLoss();
            // Clearing the field makes a second call do nothing, so onDismissed is reported once
            // even if close and a dismiss request both arrive.
            dialogFragment = null;
            if (listener != null) listener.onDismissed();
        }
    }

    public void setListener(QuantizeListener listener) {
        this.listener = listener;
    }
}
