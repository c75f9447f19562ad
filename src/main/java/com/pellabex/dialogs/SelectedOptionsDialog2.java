package com.pellabex.dialogs;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.lib.audio.nativeaudio.EventNative;

/**
 * The options of a selection, drawn as a fragment over the sequencer (tag "MyDialogFragTag"): for
 * the selected notes of a loop (adjust, quantize, humanize, strum, chop, split, paste, erase, more,
 * a note step up or down) or, in song mode, for the selected song events (edit, quantize, erase,
 * paste, split, done, a row up or down). Each option goes to the listener; its fragment listener
 * is SelectedOptionsListener.
 */
public class SelectedOptionsDialog2 {

    /**
     * The selection helpers each take the options of their mode, so every option has an empty
     * default.
     */
    public interface OptionsListener {
        // The notes of a loop (SelectedSequencerHelper)
        default void onPasteRequested() { }
        default void onQuickQuantizeRequested() { }
        default void onStartTimeJumped(boolean jump) { }
        default void onLengthJumped(boolean extend, boolean adjustTime) { }
        default void onLengthAdjusted(boolean extend, float maxLen, boolean adjustTime) { }
        default void onClosed(boolean changed) { }
        default void onRangeDrag() { }
        default void onRangeFromStart() { }
        default void onRangeMoved() { }
        default void onRangeReleased() { }
        default void onFirstEventPicked() { }
        default void onStartTimeChanged(boolean jump, float amount) { }
        default void onAdjustFinished() { }
        default void onAdjustStarted() { }
        default void onEraseRequested() { }
        default void onQuantizeRequested() { }
        default void onChopRequested() { }
        default void onAdjustRequested() { }
        default void onHumanizeRequested() { }
        default void onStrumRequested() { }
        default void onAutomationXChanged(float v) { }
        default void onAutomationYChanged(float v) { }
        default void onAutomationToggled(boolean enable) { }
        default void onMoreRequested() { }
        default void onCancelled(boolean strayTouch) { }
        default void onCancelled() { }
        default void onAutomationCleared() { }
        default void onShown() { }
        default void onSplitRequested() { }
        default void onNoteIndexStepped(boolean up) { }

        // The events of a song (SelectedSongHelper)
        default void onClose(boolean showMenu) { }
        default void onCopy() { }
        default void onCut() { }
        default void onJumpHoriz(boolean moveLeft) { }
        default void onStep(boolean move, boolean isStart) { }
        default void onResize(boolean grow, float amount, boolean isStart) { }
        default void onDone() { }
        default void onErase() { }
        default void onQuantize() { }
        default void onDuplicate() { }
        default void onSetEnd() { }
        default void onEdit() { }
        default void onTrackChange(boolean up) { }
        default void onMute() { }
        default void onVolume(float val) { }
        default void onSolo() { }
        default void onPan(float amount) { }
        default void onShowMenu() { }
        default void onPaste() { }
        default void onSetRangeFromZero() { }
        default void onSetStartToZero() { }
        default void onConfirmSelection() { }
        default void onTranspose() { }
        default void onMove(boolean left, float amount) { }
        default void onSelectAll() { }
        default void onSplit() { }
        default void onJumpVert(boolean move) { }
        default void onCancel(boolean didEdit) { }
        default void onRefresh() { }
    }

    private final Context context;
    private final GroupHandler sequencer;
    private final boolean songMode;
    private final int automationState;
    private final boolean hideAutomation;
    private OptionsListener listener;
    private EventNative selectedEvent;
    private MyDialogFragment dialogFragment;

    /**
     * automationState is CheckSelectedHasAutoPts' answer for the notes (0 for a song);
     * hideAutomation is the song helper's edit flag or the loop helper's automation-off flag.
     */
    public SelectedOptionsDialog2(Context context, GroupHandler sequencer, boolean songMode, int automationState,
                                  boolean hideAutomation) {
        this.context = context;
        this.sequencer = sequencer;
        this.songMode = songMode;
        this.automationState = automationState;
        this.hideAutomation = hideAutomation;

        AppCompatActivity activity = (AppCompatActivity) context;
        if (activity.isDestroyed()) return;
        SelectedOptionsListener fragmentListener = new SelectedOptionsListener();
        fragmentListener.dialog = this;
        fragmentListener.context = context;
        dialogFragment = new MyDialogFragment(R.layout.selected_options_dialog_layout, fragmentListener);
        activity.getSupportFragmentManager().beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment, "MyDialogFragTag")
                .commit();
    }

    public void setListener(OptionsListener listener) {
        this.listener = listener;
    }

    /** The selection changed under the open dialog (the loop helper's new range). */
    public void refreshSelection() {
        if (dialogFragment != null && dialogFragment.getView() != null) dialogFragment.getView().invalidate();
    }

    public void setSelectedEvent(EventNative event) {
        selectedEvent = event;
    }

    /** Asked to close (a back press): the selection is cancelled. */
    void cancel() {
        if (listener == null) return;
        if (songMode) listener.onCancel(false);
        else listener.onCancelled(false);
    }

    /** Shows the options of the dialog's mode and hands each tap to the listener. */
    static void setUpViews(SelectedOptionsDialog2 dialog, View view, Context context) {
        int loopOnly = dialog.songMode ? View.GONE : View.VISIBLE;
        int songOnly = dialog.songMode ? View.VISIBLE : View.GONE;
        for (int id : new int[]{R.id.Adjust, R.id.Humanize, R.id.Strum, R.id.Chop, R.id.More})
            view.findViewById(id).setVisibility(loopOnly);
        for (int id : new int[]{R.id.Edit, R.id.Done}) view.findViewById(id).setVisibility(songOnly);

        click(view, R.id.Close, () -> dialog.cancel());
        click(view, R.id.Adjust, () -> dialog.listener.onAdjustRequested());
        click(view, R.id.Humanize, () -> dialog.listener.onHumanizeRequested());
        click(view, R.id.Strum, () -> dialog.listener.onStrumRequested());
        click(view, R.id.Chop, () -> dialog.listener.onChopRequested());
        click(view, R.id.More, () -> dialog.listener.onMoreRequested());
        click(view, R.id.Edit, () -> dialog.listener.onEdit());
        click(view, R.id.Done, () -> dialog.listener.onDone());
        click(view, R.id.Quantize, () -> {
            if (dialog.songMode) dialog.listener.onQuantize();
            else dialog.listener.onQuantizeRequested();
        });
        click(view, R.id.Split, () -> {
            if (dialog.songMode) dialog.listener.onSplit();
            else dialog.listener.onSplitRequested();
        });
        click(view, R.id.Paste, () -> {
            if (dialog.songMode) dialog.listener.onPaste();
            else dialog.listener.onPasteRequested();
        });
        click(view, R.id.Erase, () -> {
            if (dialog.songMode) dialog.listener.onErase();
            else dialog.listener.onEraseRequested();
        });
        click(view, R.id.Up, () -> {
            if (dialog.songMode) dialog.listener.onJumpVert(false);
            else dialog.listener.onNoteIndexStepped(true);
        });
        click(view, R.id.Down, () -> {
            if (dialog.songMode) dialog.listener.onJumpVert(true);
            else dialog.listener.onNoteIndexStepped(false);
        });
        if (dialog.listener != null) dialog.listener.onShown();
    }

    private static void click(View view, int id, Runnable action) {
        view.findViewById(id).setOnClickListener(v -> action.run());
    }
}
