/*
 * Places a MyDialogFragment with the song-events layout into the activity's BossFrameLayout and
 * routes each of its buttons to the AdjustListener. Edit buttons go through click, which wraps
 * every edit in onAdjustBegin before and onRefresh after. Delete and Close report onClose (true
 * only for Delete) and then remove the fragment. A close request coming from the fragment itself
 * is answered the same way as Close. The listener is set after construction and is read at tap
 * time, so a tap before setListener does nothing.
 */
package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;

/**
 * Edits the selected song events, drawn as a fragment over the song editor: a row up or down, a
 * measure earlier or later, the start or the end a measure earlier or later, delete, close. With
 * shouldJump the single event given is the one edited.
 */
public class AdjustSongEventsDialog2 {

    public interface AdjustListener {
        void onClose(boolean shouldDelete);
        void onAdjustBegin();
        void onStartStep(boolean move);
        void onEndAdjust(boolean move, float amount);
        void onMove(boolean left, float amount);
        void onJumpVert(boolean inc);
        void onJumpHoriz(boolean moveLeft);
        void onStartAdjust(boolean isMax, float val);
        void onEndStep(boolean isMax);
        void onRefresh();
    }

    /**
     * Kept for close, which casts it back to AppCompatActivity to reach the fragment manager.
     */
    private final Context context;
    private AdjustListener listener;
    /**
     * Null when the constructor stops early and again after close, so a second close does nothing.
     */
    private MyDialogFragment dialogFragment;

    public AdjustSongEventsDialog2(Context context, boolean shouldJump, SongEventNative sen) {
        this.context = context;
        // The context must be an AppCompatActivity; any other Context throws ClassCastException
        // here.
        AppCompatActivity activity = (AppCompatActivity) context;
        // A destroyed activity takes no fragment transactions, so nothing is added: no views are
        // bound and close finds no fragment.
        if (activity.isDestroyed()) return;
        dialogFragment = new MyDialogFragment(R.layout.adjust_song_events_dialog_layout, new MyDialogFragment.OnMyDialogFragmentListener() {
            @Override
            public void onViewCreated(View view) {
                bindViews(view);
            }

            @Override
            public void onDismissRequested(boolean dismissed) {
                if (listener != null) listener.onClose(false);
                close(false);
            }
        });
        // The commit runs later, so bindViews is called only once the fragment's view has been
        // created.
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment, "MyDialogFragTag")
                .commit();
    }

    private void bindViews(View view) {
        // Up passes false and Down passes true to onJumpVert.
        click(view, R.id.Up, () -> listener.onJumpVert(false));
        click(view, R.id.Down, () -> listener.onJumpVert(true));
        // Left passes true (moveLeft) and Right passes false.
        click(view, R.id.Left, () -> listener.onJumpHoriz(true));
        click(view, R.id.Right, () -> listener.onJumpHoriz(false));
        // onStartStep takes true for earlier, while onEndStep below takes true for later.
        click(view, R.id.StartEarlier, () -> listener.onStartStep(true));
        click(view, R.id.StartLater, () -> listener.onStartStep(false));
        click(view, R.id.EndEarlier, () -> listener.onEndStep(false));
        click(view, R.id.EndLater, () -> listener.onEndStep(true));
        // Delete and Close skip click, so they send no onAdjustBegin or onRefresh; true in onClose
        // asks the listener to delete the edited events.
        view.findViewById(R.id.Delete).setOnClickListener(v -> {
            if (listener != null) listener.onClose(true);
            close(false);
        });
        view.findViewById(R.id.Close).setOnClickListener(v -> {
            if (listener != null) listener.onClose(false);
            close(false);
        });
    }

    /** An edit begins, is made, and the song is redrawn. */
    private void click(View view, int id, Runnable edit) {
        view.findViewById(id).setOnClickListener(v -> {
            if (listener == null) return;
            listener.onAdjustBegin();
            edit.run();
            listener.onRefresh();
        });
    }

    public void close(boolean animate) {
        // commitAllowingStateLoss lets the removal go through even after the activity has saved
        // its state.
        if (dialogFragment != null) {
            ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction()
                    .remove(dialogFragment).commitAllowingStateLoss();
            dialogFragment = null;
        }
    }

    public void setListener(AdjustListener listener) {
        this.listener = listener;
    }
}
