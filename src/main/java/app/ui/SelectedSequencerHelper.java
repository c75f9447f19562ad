/*
 * Keeps a set of selected sequencer events and drives the dialogs that edit them. The constructor
 * picks the selection, either one tapped event or every event inside a dragged pixel range turned
 * into ticks, and then opens the options dialog. That dialog's listener sends each action (paste,
 * quantize, chop, humanize, strum, adjust, transpose, erase, range changes, automation values) to
 * the current loop or selected track held by the GroupHandler. It then reports back through
 * SelectionCallbacks so the owning view can redraw or close its panels. Fields such as
 * automationPointState, the drag bounds and the tick range are shared between these listener
 * callbacks and change as the selection changes.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.dialogs.AdjustSelectedNotesDialog2;
import com.pellabex.dialogs.ChopDialog;
import com.pellabex.dialogs.HumanizeDialog2;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.OptionListDialog;
import com.pellabex.dialogs.QuantizeDialog2;
import com.pellabex.dialogs.SelectedOptionsDialog2;
import com.pellabex.dialogs.StrumDialog2;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import dialogs.GoodDialog;
import dialogs.TransposeDialog2;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages the selection of events (loop or track) and its options and edit dialogs.
 */
public class SelectedSequencerHelper {

    private final String tag = "SelectedSequencerHelper";

    private Context context;
    private GroupHandler sequencer;
    /**
     * Anchor event for the selection: either the tapped event or the first event found in the
     * selected tick range. It stays null when a range holds no events, and onFirstEventPicked
     * passes it to the options dialog.
     */
    private EventNative firstEvent;
    /**
     * Horizontal pixel positions of the selection edges inside a view viewWidth pixels wide. They
     * are turned into ticks in proportion to the loop length and are also what the range callbacks
     * report to the owner.
     */
    private int dragStartX;
    private int dragEndX;
    /**
     * Pixel position that the range drag and range move actions take as the new right edge of the
     * selection.
     */
    private int startOffset;
    private float zoom;
    private int viewWidth;
    private int trackIndex;
    private int automationLane;

    /**
     * Tick range that was last used to select events. It is inclusive at both ends, so the end is
     * usually one less than the tick that matches dragEndX.
     */
    private int startTick;
    private int endTick;

    private final int MODE_LOOP = 1;
    private final int MODE_TRACK = 2;
    /**
     * When true, range selection goes through the current loop's loop-event queries. When false it
     * goes through the selected track, filtered by trackIndex and automationLane.
     */
    private boolean loopMode;

    /**
     * Kept so that reselectInRange can ask the open options dialog to refresh, and so that
     * onFirstEventPicked can hand it the anchor event.
     */
    private SelectedOptionsDialog2 optionsDialog;
    private AdjustSelectedNotesDialog2 adjustDialog;

    /**
     * Result of CheckSelectedHasAutoPts, recomputed after every selection change. Any nonzero
     * value blocks note edits with the not_with_automation message. A value of 2 also hides
     * transpose and copy-here in the More menu and lets onFirstEventPicked pass the anchor event.
     */
    private int automationPointState;

    private SelectionCallbacks callback;

    // Pending flags for auto-save prompts after certain dialogs
    private boolean humanizePending = false;
    /**
     * Each flag is set by its dialog's onPending and read in onApplied. An auto-save happens only
     * if the dialog reported a pending change and did not already prompt the user itself.
     */
    private boolean strumPending = false;
    private boolean chopPending = false;

    // Saved values for detecting edits in AdjustDialog
    private int savedNoteIndex;
    /**
     * Snapshot of the first selected event, taken in onAdjustStarted and compared in
     * onAdjustFinished, so that an adjust gesture that changed nothing does not create an
     * auto-save.
     */
    private float savedStartTime;
    private float savedNoteLen;

    /**
     * Sets up the selection and opens the options dialog at once. Callers therefore get a visible
     * dialog as a side effect of construction, and context must be the SequencerActivity, because
     * later dialog closing and playback stopping cast it to that type.
     */
    public SelectedSequencerHelper(Context context, EventNative event, int dragStartX, int dragEndX,
                                   int startOffset, int trackIndex, int automationLane,
                                   float zoom, int viewWidth, GroupHandler h, boolean loopMode,
                                   boolean automationEnabled, SelectionCallbacks callback) {
        this.context = context;
        this.sequencer = h;
        this.dragStartX = dragStartX;
        this.dragEndX = dragEndX;
        this.trackIndex = trackIndex;
        this.automationLane = automationLane;
        this.loopMode = loopMode;
        this.zoom = zoom;
        this.viewWidth = viewWidth;
        this.startOffset = startOffset;
        this.callback = callback;

        // A tapped event is added to the current loop's selection on its own, with no range math;
        // startTick and endTick stay 0 in this case.
        if (event != null) {
            h.getCurrentLoop().AddOrRemoveSelectedEvent(event, false);
            firstEvent = event;
        } else {
            // Maps pixels to ticks as the fraction of the view width times the total loop length
            // (ticks per bar times measures). For example, with viewWidth 1000, dragStartX 250,
            // dragEndX 500 and 4 measures, startTick is one bar's worth of ticks and endTick is
            // two bars minus 1. The minus 1 keeps the range inclusive without taking in an event
            // that starts exactly on the right edge.
            startTick = (int) ((float) NativeAudioRenderer.BYTES_PER_BAR * h.getLoopMeasures()
                    * (dragStartX / (float) viewWidth));
            endTick = (int) ((float) NativeAudioRenderer.BYTES_PER_BAR * h.getLoopMeasures()
                    * (dragEndX / (float) viewWidth)) - 1;

            // Selection is only applied when the range actually holds events, so an empty drag
            // leaves firstEvent null and the selection untouched.
            if (loopMode) {
                if (h.getCurrentLoop().HasLoopEventsInRange(startTick, endTick)) {
                    firstEvent = h.getCurrentLoop().GetFirstEventInLoopRange(startTick, endTick);
                    h.getCurrentLoop().SetSelectedEventsInRange(startTick, endTick);
                }
            } else {
                if (h.getSelectedTrack().HasTrackEventsInRange(startTick, endTick, trackIndex, automationLane)) {
                    firstEvent = h.getSelectedTrack().GetFirstEventInTrackRange(startTick, endTick);
                    h.getSelectedTrack().SetSelectedEventsInRange(startTick, endTick, trackIndex, automationLane, false);
                }
            }
        }

        // Must run before showOptionsDialog, because that dialog is built with the current
        // automationPointState and uses it to choose its contents.
        automationPointState = h.getCurrentLoop().CheckSelectedHasAutoPts();

        // The options dialog hides its automation controls when automationEnabled is false,
        // because the negated flag is passed to its constructor.
        showOptionsDialog(automationEnabled);
    }

    /**
     * Callbacks for the owner to react to selection changes, dialogs, snapping, etc.
     */
    public interface SelectionCallbacks {
        /**
         * keepMoveSel and animateDown are passed on unchanged from closeDialogs. The dialog
         * listeners here use (true, true) when the selection should remain, and (false, false)
         * when one dialog is being swapped for another.
         */
        void onDialogDismissed(boolean keepMoveSel, boolean animateDown);
        void onSnapToggled(boolean snapEnabled);
        void onRangeSelected(int startX, int endX);
        void onRefreshView();
        void setInteractive(boolean interactive);
        void onRangeConfirmed(int startX, int endX);
        void onRangeChanged(int startX, int endX);
        void onRangeRestored(int startX, int endX);
        void onEditStarted();
        void onPasteDone();
        void onCopyRequested();
        void onCutRequested();
        void onEditFinished();
        void onAutomationToggled(boolean autoEnabled);
        void onSelectionChanged();
    }

    /**
     * Opens the per-note adjust dialog for the anchor event. Each knob or step callback changes
     * every selected event in the current loop and then asks the owner to redraw.
     */
    private void showAdjustDialog() {
        adjustDialog = new AdjustSelectedNotesDialog2(context, firstEvent);
        adjustDialog.setListener(new AdjustSelectedNotesDialog2.AdjustNoteListener() {
            // The dialog reports whether anything was changed, and only a real change is
            // auto-saved under the adjust_sel_events label.
            @Override public void onCloseRequested(boolean did) {
                if (did) {
                    sequencer.autoSave(context, false, context.getString(R.string.adjust_sel_events), true, false);
                }
            }

            // Clears adjustDialog so that isAdjustDialogShowing turns false before the owner is
            // told the dialog is gone.
            @Override public void onDismissed() {
                if (callback != null) callback.setInteractive(false);
                adjustDialog = null;
                if (callback != null) callback.onDialogDismissed(true, true);
            }
            // Sets all selected events to one absolute length, unlike onNoteLenAdjusted, which
            // applies a relative delta.
            @Override public void onNoteLenEdited(float original) {
                sequencer.getCurrentLoop().SetSelectedEventsLength(original);
                if (callback != null) callback.onSelectionChanged();
            }
            @Override public void onNoteShifted(int steps) {
                sequencer.getCurrentLoop().AdjustSelectedEventsNoteIndex(steps);
                if (callback != null) callback.onSelectionChanged();
            }
            @Override public void onBalanceChanged(float delta) {
                sequencer.getCurrentLoop().AdjustSelectedEventsBalance(delta);
                if (callback != null) callback.onSelectionChanged();
            }
            @Override public void onVolumeChanged(float delta) {
                sequencer.getCurrentLoop().AdjustSelectedEventsVolume(delta);
                if (callback != null) callback.onSelectionChanged();
            }
            @Override public void onStartTimeAdjusted(float delta) {
                sequencer.getCurrentLoop().AdjustSelectedEventsStartTime(delta);
                if (callback != null) callback.onSelectionChanged();
            }
            @Override public void onNoteLenAdjusted(float delta) {
                sequencer.getCurrentLoop().AdjustSelectedEventsLength(delta);
                if (callback != null) callback.onSelectionChanged();
            }
            // A knob touch jumps the length in one step, extending it when extend is true, and
            // gives haptic feedback every time.
            @Override public void onNoteLenKnobTouch(boolean extend) {
                sequencer.getCurrentLoop().JumpSelectedEventsLength(extend);
                vibrate();
                if (callback != null) callback.onSelectionChanged();
            }
            // Feedback and redraw happen only when the loop reports that the jump actually moved
            // the events.
            @Override public void onStartTimeKnobTouch(boolean jump) {
                if (sequencer.getCurrentLoop().JumpSelectedEventsStartTime(jump)) {
                    vibrate();
                    if (callback != null) callback.onSelectionChanged();
                }
            }
        });

        // While the adjust dialog is open the owner is made interactive and snapping is turned on;
        // onDismissed later turns interactivity off again.
        if (callback != null) callback.setInteractive(true);
        if (callback != null) callback.onSnapToggled(true);
    }

    /**
     * The chop dialog works directly on the sequencer. This helper only tracks whether a change is
     * pending and auto-saves when the dialog closes.
     */
    private void showChopDialog() {
        new ChopDialog(context, sequencer).setListener(new ChopDialog.ChopListener() {
            @Override public void onPending() {
                if (callback != null) callback.onSelectionChanged();
                chopPending = true;
            }
            // On close the owner redraws, starts an edit and keeps the selection. The auto-save
            // runs only if a chop was pending and the dialog did not already prompt.
            @Override public void onApplied(boolean didPrompt) {
                if (callback != null) {
                    callback.onSelectionChanged();
                    callback.onEditStarted();
                    if (callback != null) callback.onDialogDismissed(true, true);
                }
                if (chopPending && !didPrompt) {
                    sequencer.autoSave(context, false, context.getString(R.string.apply_chop_sel_events), true, false);
                }
            }
        });
    }

    /**
     * The owner is notified through onCutRequested before the humanize dialog is created.
     */
    private void showHumanizeDialog() {
        if (callback != null) callback.onCutRequested();
        new HumanizeDialog2(context, sequencer).setListener(new HumanizeDialog2.HumanizeListener() {
            @Override public void onPending() {
                if (callback != null) callback.onSelectionChanged();
                humanizePending = true;
            }
            // Same close sequence as chop. The save is labelled apply_randomize_sel_events and is
            // gated on humanizePending and on didPrompt being false.
            @Override public void onApplied(boolean didPrompt) {
                if (callback != null) {
                    callback.onSelectionChanged();
                    callback.onEditStarted();
                    if (callback != null) callback.onDialogDismissed(true, true);
                }
                if (humanizePending && !didPrompt) {
                    sequencer.autoSave(context, false, context.getString(R.string.apply_randomize_sel_events), true, false);
                }
            }
        });
    }

    /**
     * Unlike chop, humanize and strum, quantize has no pending flag: each onQuantize applies and
     * auto-saves right away.
     */
    private void showQuantizeDialog() {
        new QuantizeDialog2(context).setListener(new QuantizeDialog2.QuantizeListener() {
            @Override public void onDismissed() {
                if (callback != null) {
                    callback.onEditStarted();
                    if (callback != null) callback.onDialogDismissed(true, true);
                }
            }
            // level, triplet and preserveStarts come from the dialog and are passed unchanged to
            // QuantizeSelectedEvents on the current loop.
            @Override public void onQuantize(int level, boolean triplet, boolean preserveStarts) {
                sequencer.getCurrentLoop().QuantizeSelectedEvents(level, triplet, preserveStarts);
                if (callback != null) callback.onSelectionChanged();
                sequencer.autoSave(context, false, context.getString(R.string.apply_quantize_sel_events), true, false);
            }
        });
    }

    /**
     * Strum's onPending redraws, but its onApplied does not, unlike chop and humanize; it only
     * starts the edit, keeps the selection and may auto-save.
     */
    private void showStrumDialog() {
        new StrumDialog2(context, sequencer).setListener(new StrumDialog2.StrumListener() {
            @Override public void onPending() {
                if (callback != null) callback.onSelectionChanged();
                strumPending = true;
            }
            @Override public void onApplied(boolean didPrompt) {
                if (callback != null) {
                    callback.onEditStarted();
                    if (callback != null) callback.onDialogDismissed(true, true);
                }
                if (strumPending && !didPrompt) {
                    sequencer.autoSave(context, false, context.getString(R.string.apply_strum_sel_events), true, false);
                }
            }
        });
    }

    /**
     * Stops playback by sending the play button a synthetic touch, so the button's own handler
     * toggles the engine off. Nothing happens when the engine is not playing or the button is not
     * found.
     */
    private void stopPlayback() {
        if (((ApplicationClass) context.getApplicationContext()).getAudioEngine().getIsPlaying()) {
            MyImageView playButton = ((SequencerActivity)context).findViewById(R.id.bActionPlay);
            if (playButton != null) {
                // MotionEvent.obtain takes a down time, an event time 100 ms later, the
                // ACTION_DOWN action, coordinates 0,0 and meta state 0.
                playButton.dispatchTouchEvent(MotionEvent.obtain(
                        SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0, 0, 0));
            }
        }
    }

    /**
     * Adds the event to the selection, or removes it if it is already selected. The current
     * DialogHelper.isActive state is passed as the second flag.
     */
    public void toggleEventSelection(EventNative event) {
        sequencer.getCurrentLoop().AddOrRemoveSelectedEvent(event, DialogHelper.isActive());
        vibrate();
        // Toggling can add or remove an event with automation points, so the flag that gates edits
        // is recomputed afterwards.
        automationPointState = sequencer.getCurrentLoop().CheckSelectedHasAutoPts();
    }

    /**
     * Safe to call when no adjust dialog is open. The field is cleared here as well as in the
     * dialog's onDismissed, so either path leaves isAdjustDialogShowing false.
     */
    public void closeAdjustDialog() {
        if (adjustDialog != null) {
            adjustDialog.dismiss();
            adjustDialog = null;
        }
    }

    /**
     * Closes the activity's dialog fragment registered under the tag MyDialogFragTag, if there is
     * one, and then always notifies the owner with the given flags.
     */
    public void closeDialogs(boolean keepMoveSel, boolean animateDown) {
        // Access parent activity via context and DialogFragment manager
        MyDialogFragment frag = (MyDialogFragment)((SequencerActivity)context)
                .getSupportFragmentManager().findFragmentByTag("MyDialogFragTag");
        if (frag != null) frag.close(false);
        if (callback != null) callback.onDialogDismissed(keepMoveSel, animateDown);
    }

    /**
     * Replaces the selection with the events in a new pixel range, which may be on a different
     * track or lane. This uses the same tick conversion as the constructor.
     */
    public void reselectInRange(int startX, int endX, int trackIndex, int automationLane) {
        // The selection is cleared first, so an empty new range leaves nothing selected.
        // firstEvent, however, keeps its previous value.
        sequencer.getCurrentLoop().ClearSelectedEvents();

        this.dragStartX = startX;
        this.dragEndX = endX;
        this.trackIndex = trackIndex;
        this.automationLane = automationLane;

        // Same proportional mapping as the constructor, with endTick reduced by 1 so the range is
        // inclusive.
        startTick = (int) ((float) NativeAudioRenderer.BYTES_PER_BAR * sequencer.getLoopMeasures()
                * ((float) startX / viewWidth));
        endTick = (int) ((float) NativeAudioRenderer.BYTES_PER_BAR * sequencer.getLoopMeasures()
                * ((float) endX / viewWidth)) - 1;

        if (loopMode) {
            if (sequencer.getCurrentLoop().HasLoopEventsInRange(startTick, endTick)) {
                firstEvent = sequencer.getCurrentLoop().GetFirstEventInLoopRange(startTick, endTick);
                sequencer.getCurrentLoop().SetSelectedEventsInRange(startTick, endTick);
            }
        } else {
            if (sequencer.getSelectedTrack().HasTrackEventsInRange(startTick, endTick, trackIndex, automationLane)) {
                firstEvent = sequencer.getSelectedTrack().GetFirstEventInTrackRange(startTick, endTick);
                sequencer.getSelectedTrack().SetSelectedEventsInRange(startTick, endTick, trackIndex, automationLane, false);
            }
        }

        if (optionsDialog != null) {
            optionsDialog.refreshSelection();
        }

        automationPointState = sequencer.getCurrentLoop().CheckSelectedHasAutoPts();
    }

    /**
     * Show the main options dialog for selected events (loop or track).
     */
    public void showOptionsDialog(boolean automationEnabled) {
        // The third argument is fixed at false, and automation controls are hidden when
        // automationEnabled is false. Calling this again replaces optionsDialog with a new
        // instance.
        optionsDialog = new SelectedOptionsDialog2(context, sequencer, false,
                automationPointState, !automationEnabled);

        optionsDialog.setListener(new SelectedOptionsDialog2.OptionsListener() {
            @Override public void onPasteRequested() {
                // Any automation state other than 0 makes paste show a message and do nothing
                // else.
                if (automationPointState != 0) {
                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                    return;
                }
                // Copies the current selection and pastes it at the current position in one step,
                // with no intermediate dialog.
                sequencer.getCurrentLoop().SetupForCopy(false, false);
                sequencer.getCurrentLoop().PasteCopiedEventsHere();
                if (callback != null) callback.onSelectionChanged();
                vibrate();
            }
            @Override public void onQuickQuantizeRequested() {
                if (automationPointState != 0) {
                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                    return;
                }
                // Quantizes using the sequencer's current quantize value, passes true as the
                // second argument (named triplet in the quantize dialog's listener), and
                // auto-saves straight away.
                sequencer.getCurrentLoop().QuantizeSelectedEvents(sequencer.getQuantizeValue(), true, false);
                if (callback != null) callback.onSelectionChanged();
                sequencer.autoSave(context, false, context.getString(R.string.apply_quantize_sel_events), true, false);
                vibrate();
            }
            // Mirrors the adjust dialog's start-time knob: feedback only when the loop reports a
            // move.
            @Override public void onStartTimeJumped(boolean jump) {
                if (sequencer.getCurrentLoop().JumpSelectedEventsStartTime(jump)) {
                    vibrate();
                    if (callback != null) callback.onSelectionChanged();
                }
            }
            // adjustTime is received but not passed on; only extend reaches
            // JumpSelectedEventsLength.
            @Override public void onLengthJumped(boolean extend, boolean adjustTime) {
                sequencer.getCurrentLoop().JumpSelectedEventsLength(extend);
                vibrate();
                if (callback != null) callback.onSelectionChanged();
            }
            // maxLen is passed as the delta to AdjustSelectedEventsLength; extend and adjustTime
            // are not used.
            @Override public void onLengthAdjusted(boolean extend, float maxLen, boolean adjustTime) {
                sequencer.getCurrentLoop().AdjustSelectedEventsLength(maxLen);
                if (callback != null) callback.onSelectionChanged();
            }
            // The owner is told about an edit and a dismissal only when the dialog reports a
            // change. Closing without a change produces no callback from here.
            @Override public void onClosed(boolean changed) {
                if (changed) {
                    if (callback != null) callback.onEditStarted();
                    if (callback != null) callback.onDialogDismissed(true, true);
                }
            }
            // Drag to the right: the end edge moves to startOffset while startTick stays as it
            // was. endTick is recomputed without the minus 1 used elsewhere.
            @Override public void onRangeDrag() {
                dragEndX = startOffset;
                endTick = (int) ((float) NativeAudioRenderer.BYTES_PER_BAR * sequencer.getLoopMeasures()
                        * ((float) dragEndX / viewWidth));

                if (loopMode) {
                    if (sequencer.getCurrentLoop().HasLoopEventsInRange(startTick, endTick)) {
                        firstEvent = sequencer.getCurrentLoop().GetFirstEventInLoopRange(startTick, endTick);
                        sequencer.getCurrentLoop().SetSelectedEventsInRange(startTick, endTick);
                    }
                } else {
                    if (sequencer.getSelectedTrack().HasTrackEventsInRange(startTick, endTick, trackIndex, automationLane)) {
                        firstEvent = sequencer.getSelectedTrack().GetFirstEventInTrackRange(startTick, endTick);
                        sequencer.getSelectedTrack().SetSelectedEventsInRange(startTick, endTick, trackIndex, automationLane, false);
                    }
                }
                if (callback != null) callback.onRangeSelected(dragStartX, dragEndX);
            }
            // Extends the selection back to the loop start, so startTick becomes 0 and endTick
            // keeps its current value.
            @Override public void onRangeFromStart() {
                dragStartX = 0;
                startTick = (int) ((float) NativeAudioRenderer.BYTES_PER_BAR * sequencer.getLoopMeasures()
                        * ((float) dragStartX / viewWidth));

                if (loopMode) {
                    if (sequencer.getCurrentLoop().HasLoopEventsInRange(startTick, endTick)) {
                        firstEvent = sequencer.getCurrentLoop().GetFirstEventInLoopRange(startTick, endTick);
                        sequencer.getCurrentLoop().SetSelectedEventsInRange(startTick, endTick);
                    }
                } else {
                    if (sequencer.getSelectedTrack().HasTrackEventsInRange(startTick, endTick, trackIndex, automationLane)) {
                        firstEvent = sequencer.getSelectedTrack().GetFirstEventInTrackRange(startTick, endTick);
                        sequencer.getSelectedTrack().SetSelectedEventsInRange(startTick, endTick, trackIndex, automationLane, false);
                    }
                }
                if (callback != null) callback.onRangeConfirmed(dragStartX, dragEndX);
            }
            // Sets both edges at once, 0 to startOffset, and reselects. The owner gets
            // onRangeChanged instead of onRangeConfirmed.
            @Override public void onRangeMoved() {
                dragStartX = 0;
                dragEndX = startOffset;
                startTick = (int) ((float) NativeAudioRenderer.BYTES_PER_BAR * sequencer.getLoopMeasures()
                        * ((float) dragStartX / viewWidth));
                endTick = (int) ((float) NativeAudioRenderer.BYTES_PER_BAR * sequencer.getLoopMeasures()
                        * ((float) dragEndX / viewWidth));

                if (loopMode) {
                    if (sequencer.getCurrentLoop().HasLoopEventsInRange(startTick, endTick)) {
                        firstEvent = sequencer.getCurrentLoop().GetFirstEventInLoopRange(startTick, endTick);
                        sequencer.getCurrentLoop().SetSelectedEventsInRange(startTick, endTick);
                    }
                } else {
                    if (sequencer.getSelectedTrack().HasTrackEventsInRange(startTick, endTick, trackIndex, automationLane)) {
                        firstEvent = sequencer.getSelectedTrack().GetFirstEventInTrackRange(startTick, endTick);
                        sequencer.getSelectedTrack().SetSelectedEventsInRange(startTick, endTick, trackIndex, automationLane, false);
                    }
                }
                if (callback != null) callback.onRangeChanged(dragStartX, dragEndX);
            }
            // The owner restores the range view before the dialogs close with the selection kept.
            @Override public void onRangeReleased() {
                if (callback != null) callback.onRangeRestored(dragStartX, dragEndX);
                closeDialogs(true, true);
            }
            // Only when automationPointState is 2 does the options dialog receive the anchor
            // event; a null firstEvent is passed as it is.
            @Override public void onFirstEventPicked() {
                if (automationPointState == 2) {
                    optionsDialog.setSelectedEvent(firstEvent);
                }
            }
            @Override public void onStartTimeChanged(boolean jump, float amount) {
                sequencer.getCurrentLoop().AdjustSelectedEventsStartTime(amount);
                if (callback != null) callback.onSelectionChanged();
            }
            // Auto-saves only if the first selected event differs from the snapshot in note index,
            // start time or length. The float fields are compared for exact equality.
            @Override public void onAdjustFinished() {
                EventNative event = sequencer.getCurrentLoop().GetFirstSelectedEvent();
                // If no event is selected, nothing is saved, even if a change happened.
                if (event != null && (savedNoteIndex != event.getNote_index() || savedStartTime != event.getStart_time()
                        || savedNoteLen != event.getNote_len())) {
                    sequencer.autoSave(context, false, context.getString(R.string.adjust_sel_events), true, false);
                }
            }
            // Must run before onAdjustFinished for the comparison to mean anything. With no
            // selected event the earlier snapshot values remain.
            @Override public void onAdjustStarted() {
                EventNative event = sequencer.getCurrentLoop().GetFirstSelectedEvent();
                if (event != null) {
                    savedNoteIndex = event.getNote_index();
                    savedStartTime = event.getStart_time();
                    savedNoteLen = event.getNote_len();
                }
            }
            // With nothing selected the user gets the no_notes_sel message and the dialogs close
            // with the selection kept.
            @Override public void onEraseRequested() {
                if (!hasSelectedEvents()) {
                    DialogHelper.showMessage(context, context.getString(R.string.no_notes_sel), Toast.LENGTH_LONG).show();
                    closeDialogs(true, true);
                    return;
                }
                // Confirmation dialog with Cancel and Delete buttons, white text and a red accent
                // for the destructive action.
                GoodDialog d = new GoodDialog(context, context.getString(R.string.erase_events_title),
                        context.getString(R.string.erase_sel_event), true, false,
                        context.getString(R.string.cancel), context.getString(R.string.delete),
                        false, ContextCompat.getColor(context, R.color.new_white),
                        ContextCompat.getColor(context, R.color.red));
                d.setActionListener(new GoodDialog.ActionListener() {
                    // Confirming makes no loop call here; it only brackets the action with
                    // onEditStarted and then onEditFinished for the owner.
                    @Override public void onConfirm() {
                        if (callback != null) callback.onEditStarted();
                        if (callback != null) callback.onEditFinished();
                    }
                    @Override public void onCancel() {}
                });
            }
            // Order matters: the automation check comes first, then the selection check. Only
            // after both pass does the quantize dialog open.
            @Override public void onQuantizeRequested() {
                if (automationPointState != 0) {
                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                    return;
                }
                if (hasSelectedEvents()) {
                    showQuantizeDialog();
                    // The options dialog is closed with (false, false) after its replacement has
                    // been created, and the owner is made interactive for the new dialog.
                    closeDialogs(false, false);
                    if (callback != null) callback.setInteractive(true);
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.no_notes_sel), Toast.LENGTH_LONG).show();
                    closeDialogs(true, true);
                }
            }
            // Same gate and swap as quantize, plus a view refresh so the chop preview can be
            // drawn.
            @Override public void onChopRequested() {
                if (automationPointState != 0) {
                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                    return;
                }
                if (hasSelectedEvents()) {
                    showChopDialog();
                    closeDialogs(false, false);
                    if (callback != null) {
                        callback.setInteractive(true);
                        callback.onRefreshView();
                    }
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.no_notes_sel), Toast.LENGTH_LONG).show();
                    closeDialogs(true, true);
                }
            }
            // Unlike the other editors, this one starts the edit and closes the options dialog
            // before checking the selection. With nothing selected it closes again with (true,
            // true).
            @Override public void onAdjustRequested() {
                if (automationPointState != 0) {
                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                    return;
                }
                // onEditStarted comes before the dialog swap, so the owner can record the state
                // before any knob changes.
                if (callback != null) callback.onEditStarted();
                closeDialogs(false, false);
                if (hasSelectedEvents()) {
                    showAdjustDialog();
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.no_notes_sel), Toast.LENGTH_LONG).show();
                    closeDialogs(true, true);
                }
            }
            // Same gate, swap and refresh as chop, but opening the humanize dialog.
            @Override public void onHumanizeRequested() {
                if (automationPointState != 0) {
                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                    return;
                }
                if (hasSelectedEvents()) {
                    showHumanizeDialog();
                    closeDialogs(false, false);
                    if (callback != null) {
                        callback.setInteractive(true);
                        callback.onRefreshView();
                    }
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.no_notes_sel), Toast.LENGTH_LONG).show();
                    closeDialogs(true, true);
                }
            }
            // Same gate, swap and refresh as chop, but opening the strum dialog.
            @Override public void onStrumRequested() {
                if (automationPointState != 0) {
                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                    return;
                }
                if (hasSelectedEvents()) {
                    showStrumDialog();
                    closeDialogs(false, false);
                    if (callback != null) {
                        callback.setInteractive(true);
                        callback.onRefreshView();
                    }
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.no_notes_sel), Toast.LENGTH_LONG).show();
                    closeDialogs(true, true);
                }
            }
            // SetSelectedAutomationEventsXValue returns -1 when nothing was changed, and then no
            // redraw or vibration follows. The Y handler below works the same way.
            @Override public void onAutomationXChanged(float v) {
                float res = sequencer.getCurrentLoop().SetSelectedAutomationEventsXValue(v);
                if (res != -1f) {
                    if (callback != null) callback.onSelectionChanged();
                    vibrate();
                }
            }
            @Override public void onAutomationYChanged(float v) {
                float res = sequencer.getCurrentLoop().SetSelectedAutomationEventsYValue(v);
                if (res != -1f) {
                    if (callback != null) callback.onSelectionChanged();
                    vibrate();
                }
            }
            // The toggle is forwarded to the owner, and the dialogs close, only when a callback is
            // set.
            @Override public void onAutomationToggled(boolean enable) {
                if (callback != null) {
                    callback.onAutomationToggled(enable);
                    closeDialogs(true, true);
                }
            }
            // Opens a secondary menu of copy, cut, transpose and copy here for the selection. The
            // menu requires at least one selected event.
            @Override public void onMoreRequested() {
                if (!hasSelectedEvents()) {
                    DialogHelper.showMessage(context, context.getString(R.string.no_notes_sel), Toast.LENGTH_LONG).show();
                    closeDialogs(true, true);
                    return;
                }
                // The owner is told a copy was requested and an edit started before the user picks
                // any item.
                if (callback != null) {
                    callback.onCopyRequested();
                    callback.onEditStarted();
                }

                // The option list's positions decide the switch cases below, so the order of these
                // adds must match case 0 to 3.
                List<String> list = new ArrayList<>();
                list.add(context.getString(R.string.copy));
                list.add(context.getString(R.string.cut));
                // With automationPointState 2 only copy and cut are listed, so positions 2 and 3
                // cannot be picked.
                if (automationPointState != 2) {
                    list.add(context.getString(R.string.transpose));
                    list.add(context.getString(R.string.copy_here));
                }
                new OptionListDialog(context, list, new OptionListDialog.OptionSelectListener() {
                    @Override
                    public void onOptionSelected(int position, String string) {
                        // position is the index in the list built above: 0 copy, 1 cut, 2
                        // transpose, 3 copy here.
                        switch (position) {
                            // Copy stops playback, copies the selection without removing it (first
                            // flag false), and closes the dialogs without keeping the selection.
                            case 0: {
                                stopPlayback();
                                sequencer.getCurrentLoop().SetupForCopy(false, false);
                                if (callback != null) callback.onPasteDone();
                                closeDialogs(false, false);
                                break;
                            }
                            // Cut passes true as the first SetupForCopy flag and wraps the call in
                            // onEditStarted and onEditFinished. The dialogs stay open.
                            case 1: {
                                stopPlayback();
                                if (callback != null) callback.onEditStarted();
                                sequencer.getCurrentLoop().SetupForCopy(true, false);
                                if (callback != null) callback.onEditFinished();
                                if (callback != null) callback.onPasteDone();
                                break;
                            }
                            // Transpose copies the selection first, so the transpose dialog has
                            // copied events to shift or to delete on dismissal.
                            case 2: {
                                // The return leaves only onOptionSelected; the menu has already
                                // closed and the message explains why nothing happened.
                                if (automationPointState != 0) {
                                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                sequencer.getCurrentLoop().SetupForCopy(false, false);
                                showTransposeDialog();
                                closeDialogs(false, false);
                                break;
                            }
                            // Copy here pastes a copy in place at once and then shows a hint about
                            // moving the copied events.
                            case 3: {
                                if (automationPointState != 0) {
                                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                                    return;
                                }
                                sequencer.getCurrentLoop().SetupForCopy(false, false);
                                sequencer.getCurrentLoop().PasteCopiedEventsHere();
                                if (callback != null) callback.onSelectionChanged();
                                // A new PromptManager is created for each use, with the same
                                // context.
                                PromptManager prompts = new PromptManager(context);
                                prompts.showMoveCopiedHint();
                                break;
                            }
                        }
                    }
                    @Override public void onCanceled() {}
                });
            }
            // Any cancel closes the dialogs with the selection kept. Only a cancel that was not a
            // stray touch starts an edit.
            @Override public void onCancelled(boolean strayTouch) {
                if (!strayTouch && callback != null) callback.onEditStarted();
                closeDialogs(true, true);
            }
            @Override public void onCancelled() {}
            @Override public void onAutomationCleared() {}
            @Override public void onShown() {}
            // Splits the selected events. A false result shows the position_playhead message, and
            // a successful split redraws and auto-saves under the split label.
            @Override public void onSplitRequested() {
                if (automationPointState != 0) {
                    DialogHelper.showMessage(context, context.getString(R.string.not_with_automation), Toast.LENGTH_LONG).show();
                    return;
                }
                // The loop returns whether the split took place, and only then is there a redraw
                // and a save.
                if (sequencer.getCurrentLoop().SplitSelectedEvents()) {
                    if (callback != null) callback.onSelectionChanged();
                    sequencer.autoSave(context, false, context.getString(R.string.split), true, false);
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.position_playhead), Toast.LENGTH_LONG).show();
                }
            }
            // Moves the note index one step, +1 for up and -1 for down. Feedback follows only when
            // the loop accepts the change.
            @Override public void onNoteIndexStepped(boolean up) {
                int dir = up ? 1 : -1;
                if (sequencer.getCurrentLoop().AdjustSelectedEventsNoteIndex(dir)) {
                    vibrate();
                    if (callback != null) callback.onSelectionChanged();
                }
            }
        });
    }

    /**
     * Lets the owner recompute the automation gate after it changes the selection itself, outside
     * this helper.
     */
    public void refreshAutomationFlag() {
        automationPointState = sequencer.getCurrentLoop().CheckSelectedHasAutoPts();
    }

    public int getEndTick() {
        return endTick;
    }

    public int getStartTick() {
        return startTick;
    }

    /**
     * True from showAdjustDialog until the dialog is dismissed or closeAdjustDialog runs.
     */
    public boolean isAdjustDialogShowing() {
        return adjustDialog != null;
    }

    /**
     * Counts the selection in the current loop even in track mode, since track-range selection
     * also ends up in the selection the loop reports.
     */
    private boolean hasSelectedEvents() {
        return sequencer.getCurrentLoop().GetSelectedEventCount() > 0;
    }

    /**
     * Short haptic tick, controlled by the PrefVibOnTouch preference, which defaults to on when
     * unset.
     */
    public void vibrate() {
        // Returns early on devices with no vibrator service, so the preference is never read
        // there.
        if ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE) == null) return;

        // Reads the app's private shared preferences file.
        SharedPreferences settings = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        if (settings.getBoolean("PrefVibOnTouch", true)) {
            // On API 26 and up a one-shot effect of 15 ms at amplitude 250 (of 255) is used. Older
            // devices fall back to the plain 30 ms vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(
                            VibrationEffect.createOneShot(15, 250));
                } catch (NullPointerException ignored) {
                }
            } else {
                ((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
            }
        }
    }

    /**
     * Shows the transpose dialog for the events copied just before by SetupForCopy. Each paste
     * transposes them by the chosen value and auto-saves.
     */
    private void showTransposeDialog() {
        new TransposeDialog2(context).setListener(new TransposeDialog2.TransposeCallback() {
            @Override
            public void onDismissed() {
                // On dismissal, the copied events that were not confirmed are deleted through
                // nativeGroup's current loop, and the owner is told the selection is kept.
                sequencer.nativeGroup.getCurrentLoop().DeleteCopiedSelectedEvents();
                if (callback != null) callback.onDialogDismissed(true, true);
            }

            @Override
            public void onPaste(int value) {
                // value is passed straight to TransposeCopiedEvents. The auto-save is flagged true
                // in its second argument, unlike the other saves in this helper.
                sequencer.getCurrentLoop().TransposeCopiedEvents(value);
                if (callback != null) callback.onSelectionChanged();
                sequencer.autoSave(context, true, context.getString(R.string.paste_events), true, false);
            }
        });
    }
}
