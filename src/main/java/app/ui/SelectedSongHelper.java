/*
 * Opens a selection options dialog for song events in a measure and track range, and turns its
 * actions into edits on the native group held by the given GroupHandler. Each change is reported
 * to the host through Callback. Measure bounds are converted to times with a per-measure factor.
 * Move and jump handlers keep startTime and endTime shifted along with the events. The Edit action
 * closes the options dialog fragment and then opens an AdjustSongEventsDialog2 kept in the dialog
 * field, which the host can query with isEditDialogShowing or close with closeEditDialog.
 * Effective edits set the changed flag, which decides whether onAdjustFinished auto-saves.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.MyImageView;
import com.pellabex.dialogs.AdjustSongEventsDialog2;
import com.pellabex.dialogs.MyDialogFragment;
import com.pellabex.dialogs.SelectedOptionsDialog2;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.GroupHandler;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.SongEventNative;

import dialogs.GoodDialog;

public class SelectedSongHelper {
    private final String tag = "SelectedSongHelper";
    private Context context;
    /**
     * The edit dialog only; it is non-null from showEditDialog until its onClose or
     * closeEditDialog clears it, and isEditDialogShowing reads nothing else.
     */
    private AdjustSongEventsDialog2 dialog;
    private GroupHandler songData;
    /**
     * True while a paste confirmation is pending; hideProgress dismisses the shared DialogHelper
     * dialog only when this is set.
     */
    private boolean progressShowing = false;
    private Callback listener;
    /**
     * Measure to paste at; -1 means paste at the native group's current song measure instead.
     */
    private float pasteMeasure = -1;
    /**
     * Range times in the engine's time units, not measures; move and jump handlers shift both by
     * the same amount, so the width stays fixed.
     */
    private float startTime;
    private float endTime;
    private float startMeasure, endMeasure;
    /**
     * Written only when the range holds events; otherwise it keeps its earlier value, which starts
     * at 0.
     */
    private float firstEventTime;
    private int selectionStart, minTrack, maxTrack;
    /**
     * Set by edits that took effect; onAdjustBegin and onAdjustFinished only act once it is true.
     */
    private boolean changed = false;

    /**
     * Builds a selection from a measure range and a track span, and shows the options dialog at
     * once, so the helper is live as soon as it is constructed.
     */
    public SelectedSongHelper(Context context, float startMeasure, float endMeasure, int
            selectionStart, int minTrack, int maxTrack, GroupHandler song, Callback
                                      listener) {
        this.context = context;
        songData = song;
        this.startMeasure = startMeasure;
        this.endMeasure = endMeasure;
        this.selectionStart = selectionStart;
        this.listener = listener;

        // The time of one measure from zero serves as a multiplier; with a factor of 2.0 and
        // measures 3 to 5, startTime becomes 6.0 and endTime 10.0.
        float measureToTime = NativeAudioEngine.measuresToStartTimeBaseZero(1);
        startTime = startMeasure * measureToTime;
        endTime = endMeasure * measureToTime;
        this.minTrack = minTrack;
        this.maxTrack = maxTrack;

        // The track bounds apply only to the existence check; the first-event lookup is called
        // with the time range alone.
        if (songData.nativeGroup.HasSongEventsInRange(startTime,
                endTime, minTrack, maxTrack))
            firstEventTime = songData.nativeGroup.GetFirstSongEventInRange(startTime, endTime);

        showOptionsDialog(false);
    }

    /**
     * Builds a helper for one given event, leaving the range fields and track bounds at their
     * defaults; with a null event nothing is selected and no dialog is shown.
     */
    public SelectedSongHelper(Context context, GroupHandler song, SongEventNative sen,
                              Callback listener) {
        this.context = context;
        songData = song;
        this.listener = listener;

        if (sen != null) {
            songData.nativeGroup.SetSongEventSelected(sen);
            showOptionsDialog(true);
        }
    }

    public boolean isEditDialogShowing() {
        return dialog != null;
    }

    /**
     * Reads the count from the native group, so it reflects selections made outside this helper
     * too.
     */
    private boolean hasSelection() {
        return songData.nativeGroup.GetSelectedSongEventCount() > 0;
    }

    /**
     * Opens the fine-adjust dialog; shouldJump is true only when a single event is passed. Editing
     * is enabled on the host only after the listener is attached.
     */
    private void showEditDialog(boolean shouldJump, SongEventNative sen) {
        dialog = new AdjustSongEventsDialog2(context, shouldJump, sen);
        dialog.setListener(new AdjustSongEventsDialog2.AdjustListener() {
            @Override
            public void onClose(boolean shouldDelete) {
                // Close order: disable editing, apply, then begin an edit only when deletion was
                // requested, and finally report a canceled dismissal before the field is cleared.
                if (listener != null) listener.onEnableEditing(false);
                if (listener != null) listener.onApply();
                if (shouldDelete) if (listener != null) listener.onBeginEdit();
                if (listener != null) listener.onDismiss(true);

                dialog = null;
            }

            @Override
            public void onAdjustBegin() {
                // Before any change has been made, beginning an adjustment does not notify the
                // host.
                if (changed) if (listener != null) listener.onAdjustStart();
            }

            @Override
            public void onStartStep(boolean move) {
                changed = true;
                // The native call's result decides only the haptic feedback; changed is set and a
                // redraw requested either way.
                if (songData.nativeGroup.AdjustSongEventStart(move))
                    vibrate();
                if (listener != null) listener.onRedraw();
            }

            @Override
            public void onEndAdjust(boolean move, float amount) {
                changed = true;
                if (songData.nativeGroup.AdjustSongEventEnd(move,
                        amount)) vibrate();
                if (listener != null) listener.onRedraw();

                // Raises the group's minimum required version to 126 when it is unset or lower,
                // and never lowers it.
                if (songData.groupData.getMinRequiredVersion() == null || songData.groupData.getMinRequiredVersion()
                        .intValue() < 126)
                    songData.groupData.setMinRequiredVersion(126);
            }

            @Override
            public void onMove(boolean left, float amount) {
                if (songData.nativeGroup.MoveSongEventHoriz(left, amount)) {
                    changed = true;
                    if (listener != null) listener.onRedraw();
                    // A left move adds the amount to both range times and a right move subtracts
                    // it; nothing is shifted when the native move fails.
                    if (left) {
                        startTime += amount;
                        endTime += amount;
                    } else {
                        startTime -= amount;
                        endTime -= amount;
                    }
                    if (songData.groupData.getMinRequiredVersion() == null || songData.groupData.getMinRequiredVersion()
                            .intValue() < 126)
                        songData.groupData.setMinRequiredVersion(126);
                }
            }

            @Override
            public void onJumpVert(boolean inc) {
                changed = true;
                songData.nativeGroup.JumpSongEventVert(inc);
                if (listener != null) listener.onRedraw();
            }

            @Override
            public void onJumpHoriz(boolean moveLeft) {
                if (songData.nativeGroup.JumpSongEventHoriz(moveLeft)) {
                    changed = true;
                    if (listener != null) listener.onRedraw();
                    // A horizontal jump shifts the range by exactly one measure's time, e.g. 2.0
                    // per jump with a factor of 2.0.
                    float measureToTime = NativeAudioEngine.measuresToStartTimeBaseZero(1);
                    if (moveLeft) {
                        startTime += measureToTime;
                        endTime += measureToTime;
                    } else {
                        startTime -= measureToTime;
                        endTime -= measureToTime;
                    }
                }
            }

            @Override
            public void onStartAdjust(boolean isMax, float val) {
                changed = true;
                if (songData.nativeGroup.AdjustSongEventStart(isMax, val))
                    vibrate();
                if (listener != null) listener.onRedraw();

                if (songData.groupData.getMinRequiredVersion() == null || songData.groupData.getMinRequiredVersion()
                        .intValue() < 126)
                    songData.groupData.setMinRequiredVersion(126);
            }

            @Override
            public void onEndStep(boolean isMax) {
                changed = true;
                if (songData.nativeGroup.AdjustSongEventEnd(isMax)) vibrate();
                if (listener != null) listener.onRedraw();
            }

            @Override
            public void onRefresh() {
                if (listener != null) listener.onRefresh();
            }
        });

        if (listener != null) listener.onEnableEditing(true);
    }

    /**
     * Acts only while the engine is playing. It sends a synthetic ACTION_DOWN at (0,0) to the play
     * button so the button's own touch handling stops playback. The cast requires the context to
     * be a SequencerActivity.
     */
    private void tapPlayButton() {
        if (((ApplicationClass) context.getApplicationContext()).getAudioEngine().getIsPlaying()) {
            ImageView bPlay = (MyImageView) ((SequencerActivity) context).findViewById(R.id.bActionPlay);
            if (bPlay != null) {
                MotionEvent e = MotionEvent.obtain(SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
                bPlay.dispatchTouchEvent(e);
            }
        }
    }

    /**
     * Closes the options dialog fragment found under its tag, if one is attached, and then tells
     * the host whether the dismissal counts as canceled. The context must be a SequencerActivity.
     */
    public void dismissAndNotify(boolean canceled) {
        MyDialogFragment frag = (MyDialogFragment) ((SequencerActivity) context).getSupportFragmentManager()
                .findFragmentByTag("MyDialogFragTag");

        if (frag != null) frag.close(false);

        if (listener != null) listener.onDismiss(canceled);
    }

    /**
     * Clears the native selection before recomputing range times the same way as the constructor;
     * unlike the constructor, it opens no dialog.
     */
    public void updateSelection(float start, float end, int minTrack, int maxTrack) {
        songData.nativeGroup.ClearSelectedSongEvents();
        startMeasure = start;
        endMeasure = end;

        float measureToTime = NativeAudioEngine.measuresToStartTimeBaseZero(1);
        startTime = startMeasure * measureToTime;
        endTime = endMeasure * measureToTime;
        this.minTrack = minTrack;
        this.maxTrack = maxTrack;

        if (songData.nativeGroup.HasSongEventsInRange(startTime,
                endTime, minTrack, maxTrack))
            firstEventTime = songData.nativeGroup.GetFirstSongEventInRange(startTime, endTime);
    }

    /**
     * The local dialog hides the field of the same name, so the options dialog is never tracked by
     * isEditDialogShowing.
     */
    public void showOptionsDialog(boolean showEditDialog) {
        SelectedOptionsDialog2 dialog = new SelectedOptionsDialog2(context, songData,
                true, 0, showEditDialog);
        dialog.setListener(new SelectedOptionsDialog2.OptionsListener() {
            @Override
            public void onClose(boolean showMenu) {
                // A close without showMenu leaves the host untouched.
                if (showMenu) {
                    if (listener != null) {
                        listener.onBeginEdit();
                    }
                    if (listener != null) {
                        listener.onDismiss(true);
                    }
                }
            }

            @Override
            public void onCopy() {

            }

            @Override
            public void onCut() {
            }

            @Override
            public void onJumpHoriz(boolean moveLeft) {
                if (songData.nativeGroup.JumpSongEventHoriz(moveLeft)) {
                    changed = true;
                    if (listener != null) listener.onRedraw();
                    float measureToTime = NativeAudioEngine.measuresToStartTimeBaseZero(1);
                    if (moveLeft) {
                        startTime += measureToTime;
                        endTime += measureToTime;
                    } else {
                        startTime -= measureToTime;
                        endTime -= measureToTime;
                    }
                    vibrate();
                }
            }

            @Override
            public void onStep(boolean move, boolean isStart) {
                // isStart chooses which edge steps; changed and the vibration follow only a
                // successful step, while the redraw always happens.
                if (isStart ? songData.nativeGroup.AdjustSongEventStart(move)
                        : songData.nativeGroup.AdjustSongEventEnd(move)) {
                    changed = true;
                    vibrate();
                }
                if (listener != null) listener.onRedraw();
            }

            @Override
            public void onResize(boolean grow, float amount, boolean isStart) {
                // A shrink is passed as a negative amount, so shrinking by 0.25 calls the native
                // method with grow false and -0.25.
                if (!grow) amount *= -1;
                if (isStart) {
                    if (songData.nativeGroup.AdjustSongEventStart(grow, amount)) {
                        vibrate();
                        changed = true;
                    }
                    if (listener != null) listener.onRedraw();

                    if (songData.groupData.getMinRequiredVersion() == null || songData.groupData.getMinRequiredVersion()
                            .intValue() < 126)
                        songData.groupData.setMinRequiredVersion(126);
                } else {
                    if (songData.nativeGroup.AdjustSongEventEnd(grow, amount)) {
                        vibrate();
                        changed = true;
                    }
                    if (listener != null) listener.onRedraw();

                    if (songData.groupData.getMinRequiredVersion() == null || songData.groupData.getMinRequiredVersion()
                            .intValue() < 126)
                        songData.groupData.setMinRequiredVersion(126);
                }
            }

            @Override
            public void onDone() {
                if (listener != null) listener.onRedraw();

                // Redraws first so the host shows the final state before the dismissal is reported
                // as canceled.
                dismissAndNotify(true);
            }

            @Override
            public void onErase() {
                // Three cases. With none selected, it shows a message and ends. With one, it hands
                // that event to the host rather than erasing it. With several, it asks for
                // confirmation, and cancelling that leaves the options dialog open.
                if (!hasSelection()) {
                    DialogHelper.showMessage(context, context.getString(R.string.no_song_events_sel),
                            Toast.LENGTH_LONG).show();
                    if (listener != null) listener.onBeginEdit();
                    dismissAndNotify(true);
                } else if (songData.nativeGroup.GetSelectedSongEventCount() == 1) {
                    if (listener != null) {
                        listener.onSingleSelected(songData.nativeGroup.GetSingleSelectedSongEvent());
                        // The dismissal sits inside the listener check, so without a listener the
                        // options dialog stays open.
                        dismissAndNotify(true);
                    }
                } else {
                    GoodDialog dialog = new GoodDialog(context, context.getString(R.string.erase),
                            "", true, false,
                            context.getString(R.string.cancel),
                            context.getString(R.string.delete),
                            false,
                            ContextCompat.getColor(context, R.color.new_white),
                            ContextCompat.getColor(context, R.color.red));

                    dialog.setActionListener(new GoodDialog.ActionListener() {
                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onConfirm() {
                            // The host is told an edit begins before the native erase, and
                            // onDelete follows it.
                            if (listener != null) {
                                listener.onBeginEdit();
                            }

                            songData.nativeGroup.EraseSelectedSongEvents();
                            if (listener != null) listener.onDelete();

                            dismissAndNotify(true);
                        }
                    });
                }
            }

            @Override
            public void onQuantize() {
                if (hasSelection()) {
                    // A false result means quantizing would overlap events; nothing is saved then,
                    // but the host still redraws and the dialog is dismissed.
                    if (!songData.nativeGroup.QuantizeSelectedSongEvents()) {
                        DialogHelper.showMessage(context, context.getString(R.string.cannot_overlap),
                                Toast.LENGTH_LONG).show();
                    } else {
                        songData.autoSave(context, false, context.getString(R.string.quantize),
                                false, true);
                    }
                    if (listener != null) {
                        listener.onBeginEdit();
                        listener.onRedraw();
                    }
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.no_song_events_sel),
                            Toast.LENGTH_LONG).show();
                }
                dismissAndNotify(true);
            }

            @Override
            public void onDuplicate() {

            }

            @Override
            public void onSetEnd() {
                // Uses the measure stored at construction as the inclusive end; with
                // selectionStart 4 and a factor of 2.0, endTime becomes (4 + 1) * 2.0 = 10.0 while
                // startTime is unchanged.
                endMeasure = selectionStart;

                float measureToTime = NativeAudioEngine.measuresToStartTimeBaseZero(1);
                endTime = (endMeasure + 1) * measureToTime;

                songData.nativeGroup.HasSongEventsInRange(startTime, endTime,
                        minTrack, maxTrack);

                if (listener != null)
                    listener.onPositionChanged(startMeasure, endMeasure);
            }

            @Override
            public void onEdit() {
                // The options dialog is dismissed without the cancel flag before the edit dialog
                // opens. A single selected event opens the edit dialog jumping to that event, and
                // several open it with no event; with none the selection ends, as in Erase.
                dismissAndNotify(false);
                if (hasSelection()) {
                    if (songData.nativeGroup.GetSelectedSongEventCount() == 1) {
                        SongEventNative sen = songData.nativeGroup.GetSingleSelectedSongEvent();

                        // If the native group reports no single event despite a count of one, the
                        // selection is ended instead of opening the editor.
                        if (sen != null) {
                            showEditDialog(true, sen);
                        } else {
                            dismissAndNotify(true);
                        }
                    } else {
                        showEditDialog(false, null);
                    }
                } else {
                    DialogHelper.showMessage(context, context.getString(R.string.no_song_events_sel),
                            Toast.LENGTH_LONG).show();
                    dismissAndNotify(true);
                }
            }

            @Override
            public void onTrackChange(boolean up) {
                // Both the track change and the dismissal depend on a listener being set.
                if (listener != null) {
                    listener.onTrackChanged(up);
                    dismissAndNotify(true);
                }
            }

            @Override
            public void onMute() {

            }

            @Override
            public void onVolume(float val) {

            }

            @Override
            public void onSolo() {

            }

            @Override
            public void onPan(float amount) {

            }

            @Override
            public void onShowMenu() {
                if (listener != null) listener.onShowMenu();
            }

            @Override
            public void onPaste() {
                // Playback is stopped and the confirmation shown before the options dialog closes;
                // the paste itself runs later in the confirmation's onConfirm.
                if (!hasSelection()) {
                    DialogHelper.showMessage(context, context.getString(R.string.no_song_events_sel),
                            Toast.LENGTH_LONG).show();
                    dismissAndNotify(true);
                } else {
                    if (listener != null) listener.onBeginEdit();

                    // Stop playback before pasting
                    tapPlayButton();

                    DialogHelper.showConfirmDialog(context,
                            context.getString(R.string.paste_desc),
                            context.getString(R.string.paste),
                            new DialogHelper.ResultListener() {
                                @Override
                                public void onCancel() {
                                    progressShowing = false;
                                    dismissAndNotify(true);
                                }

                                @Override
                                public void onConfirm() {
                                    float measureToTime =
                                            NativeAudioEngine.measuresToStartTimeBaseZero(1);
                                    // With setPasteMeasure(3) and a factor of 2.0 the target time
                                    // is 6.0; otherwise the current song measure is used.
                                    float ms = pasteMeasure != -1 ? measureToTime * pasteMeasure :
                                            measureToTime * songData.nativeGroup.GetCurrentSongMeasure();

                                    // The result is passed on as is, so the host decides how to
                                    // report a refused paste.
                                    boolean canPaste = songData.nativeGroup.CopyPasteSongEventsInRange(ms);

                                    if (listener != null) listener.onPasted(canPaste);

                                    progressShowing = false;
                                }
                            });

                    // Marked after the confirmation opens, so hideProgress can dismiss it while
                    // the user has not answered.
                    progressShowing = true;
                    dismissAndNotify(false);

                    if (listener != null) listener.onCancel();
                }
            }

            @Override
            public void onSetRangeFromZero() {
                // Sets the range from measure 0 through the selection measure inclusive, e.g.
                // selectionStart 3 and a factor of 2.0 give times 0 to 8.0, and reports it via
                // onMoved.
                startMeasure = 0;
                endMeasure = selectionStart;

                float measureToTime = NativeAudioEngine.measuresToStartTimeBaseZero(1);
                startTime = startMeasure * measureToTime;
                endTime = (endMeasure + 1) * measureToTime;
                if (songData.nativeGroup.HasSongEventsInRange(startTime, endTime,
                        minTrack, maxTrack))
                    firstEventTime = songData.nativeGroup.GetFirstSongEventInRange(startTime,
                            endTime);

                if (listener != null)
                    listener.onMoved(startMeasure, endMeasure);
            }

            @Override
            public void onSetStartToZero() {
                // Only the start moves to zero; endTime keeps its current value, and the host is
                // told through onSelectionMoved.
                startMeasure = 0;

                float measureToTime = NativeAudioEngine.measuresToStartTimeBaseZero(1);
                startTime = startMeasure * measureToTime;
                if (songData.nativeGroup.HasSongEventsInRange(startTime, endTime,
                        minTrack, maxTrack))
                    firstEventTime = songData.nativeGroup.GetFirstSongEventInRange(startTime,
                            endTime);

                if (listener != null)
                    listener.onSelectionMoved(startMeasure, endMeasure);
            }

            @Override
            public void onConfirmSelection() {
                if (listener != null)
                    listener.onSelectionChanged(startMeasure, endMeasure);
                dismissAndNotify(true);
            }

            @Override
            public void onTranspose() {

            }

            @Override
            public void onMove(boolean left, float amount) {
                // A right move sends a negative amount to the native call, and adding it in both
                // branches lowers startTime and endTime by the original amount.
                if (!left) amount *= -1;
                if (songData.nativeGroup.MoveSongEventHoriz(left, amount)) {
                    changed = true;
                    if (listener != null) listener.onRedraw();
                    if (left) {
                        startTime += amount;
                        endTime += amount;
                    } else {
                        startTime += amount;
                        endTime += amount;
                    }

                    if (songData.groupData.getMinRequiredVersion() == null || songData.groupData.getMinRequiredVersion()
                            .intValue() < 126)
                        songData.groupData.setMinRequiredVersion(126);
                }
            }

            @Override
            public void onAdjustFinished() {
                // Auto-saves under the adjust label only after at least one effective change,
                // notifying the host first.
                if (changed) {
                    if (listener != null) listener.onAdjustStart();
                    songData.autoSave(context, false, context.getString(R.string.adjust_song_events),
                            false, true);
                }
            }

            @Override
            public void onSelectAll() {

            }

            @Override
            public void onSplit() {
                // Splitting fails when the playhead is not placed where it can cut the selection,
                // so the user is asked to reposition it and nothing is saved.
                if (songData.nativeGroup.SplitSelectedSongEvents()) {
                    if (listener != null) listener.onRedraw();

                    songData.autoSave(context, false, context.getString(R.string.split),
                            false, true);
                } else {
                    DialogHelper.showMessage(context,
                            context.getString(R.string.position_playhead),
                            Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onJumpVert(boolean move) {
                // Unlike the edit dialog's vertical jump, changed, redraw and vibration all depend
                // on the jump succeeding.
                if (songData.nativeGroup.JumpSongEventVert(move)) {
                    vibrate();
                    if (listener != null) listener.onRedraw();

                    changed = true;
                }
            }

            @Override
            public void onCancel(boolean didEdit) {
                // The host starts an edit only when the dialog made no edit of its own; the dialog
                // is dismissed in both cases.
                if (!didEdit) {
                    if (listener != null) listener.onBeginEdit();
                }
                dismissAndNotify(true);
            }

            @Override
            public void onRefresh() {
                // Refresh is reported before the dismissal, which always counts as canceled.
                if (listener != null) listener.onRefresh();
                if (listener != null) listener.onDismiss(true);
            }
        });
    }

    /**
     * Gives haptic feedback unless the device has no vibrator or the PrefVibOnTouch preference is
     * off, which it is not by default. API 26 and later use a 15 ms one-shot at amplitude 200, and
     * older versions vibrate for 30 ms.
     */
    public void vibrate() {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        if (v == null) {
            return;
        }

        SharedPreferences preferences =
                context.getSharedPreferences("com.pellabex.grouploop",
                        Context.MODE_PRIVATE);

        if (preferences.getBoolean("PrefVibOnTouch", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15,
                            200));
                } catch (NullPointerException e) {
                }
            } else
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30);
        }
    }

    /**
     * Closes the edit dialog, drops any pending paste confirmation, and clears the field so
     * isEditDialogShowing returns false; it does nothing when no edit dialog is open.
     */
    public void closeEditDialog() {
        if (dialog != null) {
            dialog.close(false);
            hideProgress();
            dialog = null;
        }
    }

    public void hideProgress() {
        if (progressShowing) DialogHelper.dismissDialog();
    }

    /**
     * Takes a measure, not a time; passing -1 makes paste use the current song measure again.
     */
    public void setPasteMeasure(float ms) {
        pasteMeasure = ms;
    }

    /**
     * Every call from this helper is skipped when the listener is null.
     */
    public interface Callback {
        void onRedraw();

        void onDismiss(boolean canceled);

        void onTrackChanged(boolean up);

        void onBeginEdit();

        void onEnableEditing(boolean enabled);

        void onShowMenu();

        void onDelete();

        void onRefresh();

        void onPasted(boolean canPaste);

        void onAdjustStart();

        void onSingleSelected(SongEventNative sen);

        void onMoved(float start, float end);

        void onSelectionMoved(float start, float end);

        void onApply();

        void onSelectionChanged(float start, float end);

        void onPositionChanged(float start, float end);

        void onCancel();
    }
}
