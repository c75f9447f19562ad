/*
 * Shows a draggable floating panel for editing one sequencer note: its start time, length, pitch
 * shift, volume and balance, plus the grid step the time knobs use. The constructor adds a
 * fragment to the activity's frame layout. When the fragment's view is bound, bindViews reads the
 * note, fills the labels and wires each control to the matching AdjustNoteListener callback. The
 * listener applies the actual edits, while this class keeps local copies only for the labels. A
 * one-time layout pass places the panel near the lower right corner, onTouch lets the user drag
 * it, and dismiss removes the fragment and reports onDismissed.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ui.TimeConverter;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.DialogHelper;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.customui.SingleKnobFreeSpin;
import com.pellabex.customui.SingleSlider;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.NoteLengthsFragment;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

/**
 * Registered as the touch listener of the dialog's root layout, so dragging anywhere on the
 * panel's background moves the whole fragment view.
 */
public class AdjustSelectedNotesDialog2 implements View.OnTouchListener {

    private final String logTag = "AdjustSelNotesDialog";

    /**
     * Optional receiver of every edit; each call site checks it for null, so the dialog also works
     * when no listener is set.
     */
    private AdjustNoteListener listener;

    /**
     * Must be a SequencerActivity, because the constructor, computeStepLength, the copy button and
     * dismiss all cast it to reach the fragment manager.
     */
    private Context context;
    private ConstraintLayout dialogLayout;
    /**
     * Measured size of the bound dialog view, filled in by the global layout listener and used to
     * compute the initial corner position.
     */
    private int viewWidth;
    private int viewHeight;

    /**
     * Screen size in pixels from the display metrics; onTouch uses it as the right and bottom
     * limits of a drag.
     */
    private int screenWidth;
    private int screenHeight;

    /**
     * Raw screen position of the last touch accepted for each axis. An axis is only updated when
     * its move stayed on screen, so the next delta is measured from the last accepted point.
     */
    private int lastTouchY;
    private int lastTouchX;

    /**
     * Initial top-left position computed in onGlobalLayout.
     */
    private int dialogX;
    private int dialogY;

    /**
     * 5dp converted to pixels; a drag must exceed twice this distance on either axis from the
     * touch-down point before the panel moves.
     */
    private int touchSlop;

    // Raw touch position at ACTION_DOWN, used to check whether the drag passed the touch slop
    private int downRawX;
    private int downRawY;

    /**
     * Distance from the dragged view's top-left corner to the finger at touch-down. It is
     * subtracted from later raw positions so the same spot of the panel stays under the finger.
     */
    private int touchOffsetX;
    private int touchOffsetY;

    // The 'start time' of the note being adjusted
    private float startTime;

    // The length of the note in seconds
    private float noteLength;

    /**
     * Original end time of the note, stored when the views are bound.
     */
    private float endTime;

    // Set when the user made any adjustment; reported to the listener on close
    private boolean dirty = false;

    /**
     * Grid lock modes as stored in ApplicationClass.gridLockMode; the grid button cycles through
     * these values in order and wraps from gridOff back to gridFull.
     */
    private final int gridFull = 0;
    private final int gridHalf = 1;
    private final int gridQuarter = 2;
    private final int gridEighth = 3;
    private final int gridSixteenth = 4;
    private final int gridOff = 5;

    /**
     * Fragment that hosts the layout; it stays null if the activity was already destroyed at
     * construction, in which case dismiss only notifies the listener.
     */
    private MyDialogFragment dialogFragment;

    /**
     * Callbacks through which the owner applies each edit. Knob callbacks fire on every tick, and
     * slider and knob callbacks fire both while moving and on change.
     */
    public interface AdjustNoteListener {
        void onDismissed();
        void onCloseRequested(boolean anyChanged);
        void onNoteShifted(int amount);
        void onNoteLenEdited(float newNoteLength);
        void onVolumeChanged(float newVolume);
        void onBalanceChanged(float newBalance);
        void onStartTimeKnobTouch(boolean spinningUp);
        void onNoteLenKnobTouch(boolean spinningUp);
        void onStartTimeAdjusted(float numOfSecondsToMove);
        void onNoteLenAdjusted(float numOfSecondsToMove);
    }

    /**
     * Calculates how large of a time interval to modify a value by (start time or note length) based on the current grid setting
     *
     * @return the time interval in seconds that the value should be modified by
     */
    private float computeStepLength(ApplicationClass app) {
        // The note-lengths fragment is only looked up to see if it is present; when it is missing,
        // the full time per note is returned regardless of the grid mode.
        NoteLengthsFragment noteLengthFrag = (NoteLengthsFragment) ((SequencerActivity) context).getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
        // Starts from the engine's time per note, which is then divided by the grid fraction.
        // Example: 0.5 s per note with gridQuarter gives 0.5 / 4 = 0.125 s per knob tick.
        float stepLength = NativeAudioEngine.GetTimePerNote();
        if (noteLengthFrag != null) {
            float divValue = 1;
            // gridFull leaves the divisor at 1. gridOff has no case here and would also give 1,
            // but callers handle gridOff themselves and never call this for it.
            switch (app.gridLockMode) {
                case gridFull:
                    break;
                case gridHalf:
                    divValue = 2;
                    break;
                case gridQuarter:
                    divValue = 4;
                    break;
                case gridEighth:
                    divValue = 8;
                    break;
                case gridSixteenth:
                    divValue = 16;
                    break;
            }
            stepLength = stepLength / divValue;
        }
        return stepLength;
    }

    /**
     * Builds and shows the dialog immediately; setListener is normally called afterwards, so
     * callbacks fired during binding would have no listener yet.
     */
    public AdjustSelectedNotesDialog2(Context context, EventNative noteEvent) {
        this.context = context;

        // Skips creating the fragment for a destroyed activity, because a fragment transaction on
        // it cannot be committed.
        if (((AppCompatActivity) context).isDestroyed()) {
            return;
        }

        // The fragment calls onViewBound once its layout is inflated, which is when all views and
        // listeners are wired.
        dialogFragment = new MyDialogFragment(R.layout.adjust_note_dialog_layout2, new MyDialogFragment.OnMyDialogFragmentListener() {
            @Override
            public void onViewBound(View view) {
                bindViews(view, context, noteEvent);
            }

            @Override
            public void onCloseRequested(boolean anyChanged) {
                // A close request coming from the fragment itself only dismisses, without
                // reporting the dirty flag through onCloseRequested.
                dismiss();
            }

            @Override
            public void onCallback(int amount) {

            }

            @Override
            public void onDismissed() {

            }
        });

        ((SequencerActivity) this.context).getSupportFragmentManager().beginTransaction()
                .add(R.id.BossFrameLayout, dialogFragment, "MyDialogFragTag")
                .commit();
    }

    /**
     * Give a little vibrational feedback for touching elements, if the user has chosen that option
     */
    private void vibrate()
    {
        // Without a vibrator service there is nothing to do.
        if ( ( context.getSystemService(Context.VIBRATOR_SERVICE)) == null)
        {
            return;
        }

        // The vibration preference defaults to on when it has never been saved.
        SharedPreferences sharedPref = context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE);
        boolean vibOn = sharedPref.getBoolean("PrefVibOnTouch", true);
        if (!vibOn)
        {
            return;
        }

        // API 26 and newer use a 15 ms one-shot effect at amplitude 200; older versions fall back
        // to the plain 30 ms vibrate call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot(15, 200)); }
            catch (NullPointerException npe) { } }
        else {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(30); }
    }

    /**
     * Handles the grid lock label text
     * @param app the application holding the current grid lock mode
     * @param textView the label to update
     */
    private void updateGridLabel(ApplicationClass app, TextView textView) {
        // Shows the fraction for each divided grid mode, and localized text for the full and off
        // modes; an out-of-range mode leaves the label unchanged.
        switch (app.gridLockMode) {
            case gridFull:
                textView.setText(context.getString(R.string.full));
                break;
            case gridHalf:
                textView.setText("1/2");
                break;
            case gridQuarter:
                textView.setText("1/4");
                break;
            case gridEighth:
                textView.setText("1/8");
                break;
            case gridSixteenth:
                textView.setText("1/16");
                break;
            case gridOff:
                textView.setText(context.getString(R.string.none));
                break;
        }
    }

    /**
     * Handles the listeners for the UI and initialization of the view state
     *
     * @param view The dialog view to bind
     * @param context Context so getString calls can be made
     * @param note The note event that this dialog is adjusting
     */
    private void bindViews(View view, Context context, EventNative note) {
        // Root layout of the dialog; it receives the drag touch listener and supplies the screen
        // bounds checked in onTouch.
        dialogLayout = view.findViewById(R.id.ConstraintLayout);

        // nodeWidth is the start time scaled by 120 over the tempo.
        float nodeWidth = note.getStart_time() * 1.00f;
        nodeWidth = nodeWidth * (120.0f / NativeAudioRenderer.TEMPO);
        // noteLength starts as the raw end time minus the raw start time.
        // startTime and endTime below keep the raw values from the note.
        noteLength = note.getEnd_time() - note.getStart_time();

        // The start time of the note before adjusting
        startTime = note.getStart_time();

        // The end time of the note before adjusting
        endTime = note.getEnd_time();

        // The text view for displaying the start time in the dialog
        TextView startTimeText = view.findViewById(R.id.StartTime);

        // The text view for displaying the note length in the dialog
        TextView noteLenText = view.findViewById(R.id.NoteLen);

        // The text view for displaying the note name (ex. C#5) in the dialog
        TextView noteText = view.findViewById(R.id.NoteText);

        // The initial start-time label shows the raw value, while the knob handler below shows
        // values scaled by 120 over the tempo.
        startTimeText.setText(String.format("%.3f", startTime));
        // Lengths are shown scaled by 120 over the tempo; for example, a 1.0 s raw length at tempo
        // 60 is displayed as 2.000.
        noteLenText.setText( String.format("%.3f", noteLength * (120.0f / NativeAudioRenderer.TEMPO)) );
        // The label is the note name followed by its octave number, e.g. C#5.
        noteText.setText(note.getNote() + Integer.toString(note.getOctave()) );

        // Upper bound for the start time and note length adjustments
        ApplicationClass app = (ApplicationClass) context.getApplicationContext();
        // The current playback offset sets the upper limit for the start-time and note-length
        // knobs.
        int playbackOffset = app.getAudioEngine().getPlaybackOffset();

        // Time signature adjusted beat divisions
        int ticksPerQuarterNote = NativeAudioRenderer.TIME_SIG_BEAT_UNIT * 4;
        // Bytes in one division of the bar. With a beat unit of 4 and 4 beats, the bar splits into
        // 16 * 4 = 64 parts, so the divisor is BYTES_PER_BAR / 64.
        int bytesPer64ThNote = NativeAudioRenderer.BYTES_PER_BAR / (ticksPerQuarterNote * NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT);
        int autoPos = new TimeConverter().offsetToPosition(playbackOffset);
        // The upper limit is one division before the position derived from the playback offset; it
        // is then converted to seconds at the current tempo and time signature.
        int maxTime = autoPos - bytesPer64ThNote;
        float maxTimeInSeconds = new TimeConverter().calculateBarPosition(maxTime, (int) NativeAudioRenderer.TEMPO,
                NativeAudioRenderer.TIME_SIG_BEAT_AMOUNT, NativeAudioRenderer.BYTES_PER_BAR);

        // -------- Start Time --------
        SingleKnobFreeSpin startTimeKnob = view.findViewById(R.id.StartTimeKnob);
        // Each tick of the start-time knob either hands control to the listener in full-grid mode
        // or moves a local copy by one grid step.
        startTimeKnob.setOnSingleKnobFreeSpinListener(new SingleKnobFreeSpin.OnSingleKnobFreeSpinListener() {
            @Override
            public void onKnobMoved(View view, boolean isForward, int amount) {

                                     // In full-grid mode the listener only learns the direction.
                                     // The label is then re-read from the note, so it shows
                                     // whatever start time the note holds after the listener ran.
                                     if ((app.gridLockMode) == gridFull) {
                                         if (listener != null) {
                                             listener.onStartTimeKnobTouch(isForward);
                                         }
                                         startTime = note.getStart_time();
                                         float newStartTime = startTime * (120.0f / NativeAudioRenderer.TEMPO);
                                         String newText = String.format("%.3f", newStartTime);
                                         vibrate();
                                         startTimeText.setText(newText);
                                         dirty = true;
                                     } else {
                                         // Step size per tick: 0.01 s times the reported tick
                                         // count with the grid off, otherwise one grid fraction
                                         // from computeStepLength.
                                         float stepLength;
                                         if (app.gridLockMode == gridOff) {
                                             // If quantize is set to 'none', the start time moves by 0.01 per tick
                                             stepLength = 0.01f * amount;
                                         } else {
                                             stepLength = computeStepLength(app);
                                         }

                                         // Advance or retreat to the next grid position, while guarding min and max time
                                         if (isForward) {
                                             // The listener is told about the full step before the
                                             // local limit check, so the limit only affects the
                                             // value shown in the label.
                                             if (listener != null) {
                                                 listener.onStartTimeAdjusted(stepLength);
                                             }
                                             // Forward moves are kept strictly below the
                                             // playback-derived maximum.
                                             if (startTime+stepLength < maxTimeInSeconds) {
                                                 startTime += stepLength;
                                             }
                                         } else {
                                             if (listener != null) {
                                                 listener.onStartTimeAdjusted(-1 * stepLength);
                                             }
                                             // Backward moves may not take the start time below
                                             // zero; for example, at 0.1 s with a 0.125 s step,
                                             // the label stays at 0.1.
                                             if (startTime-stepLength >= 0) {
                                                 startTime -= stepLength;
                                             }
                                         }
                                         // The label shows the start time scaled by 120 over the
                                         // tempo, with three decimals.
                                         float newStartTime = startTime * (120.0f / NativeAudioRenderer.TEMPO);
                                         String newText = String.format("%.3f", newStartTime);
                                         startTimeText.setText(newText);
                                         vibrate();
                                         dirty = true;
                                     }
            }  // End KnobMoved method

            @Override
            public void onKnobReleased(View view, float position) {
            }
        });

        // Note Length launch fragment
        noteLenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
        // Opens the note-length picker seeded with the current local length converted to an engine
        // offset; either selection callback converts the chosen offset back to seconds.
        NoteLengthDialog noteLengthDialog = new NoteLengthDialog(AdjustSelectedNotesDialog2.this.context, NativeAudioEngine.timeToOffset(noteLength));
        noteLengthDialog.setListener(new NoteLengthDialog.NoteLengthDialogListener() {
            @Override
            public void onDismissed() {

            }

            @Override
            public void onMeasuresSelected(int numMeasures, int numOffset) {

                // The picked measure count is not used directly; only its offset, converted to
                // seconds, becomes the new length.
                noteLength = NativeAudioEngine.offsetToTime(numOffset);
                if (listener != null) {
                    listener.onNoteLenEdited(noteLength);
                }
                String newText = String.format("%.3f", noteLength * (120.0f / NativeAudioRenderer.TEMPO));
                noteLenText.setText(newText);
                dirty = true;
            }

            @Override
            public void onValueSelected(float value, int closestTimeOffset) {

                // The closest grid offset to the chosen value is used rather than the raw value,
                // so the length lands on an offset the engine can represent.
                noteLength = NativeAudioEngine.offsetToTime(closestTimeOffset);
                if (listener != null) {
                    listener.onNoteLenEdited(noteLength);
                }
                String newText = String.format("%.3f", noteLength * (120.0f / NativeAudioRenderer.TEMPO));
                noteLenText.setText(newText);
                dirty = true;
            }
        });
            }
        });

        // -------- Note Length Knob --------
        SingleKnobFreeSpin noteLenKnob = view.findViewById(R.id.NoteLenKnob);
        noteLenKnob.setOnSingleKnobFreeSpinListener(new SingleKnobFreeSpin.OnSingleKnobFreeSpinListener() {
            @Override
            public void onKnobMoved(View view, boolean isForward, int amount) {

                                     // Same full-grid handling as the start-time knob: report the
                                     // direction, then recompute the length from the note's
                                     // current end and start times.
                                     if ((app.gridLockMode) == gridFull) {
                                         if (listener != null) {
                                             listener.onNoteLenKnobTouch(isForward);
                                         }
                                         noteLength = note.getEnd_time() - note.getStart_time();
                                         float newNoteLen = noteLength * (120.0f / NativeAudioRenderer.TEMPO);
                                         String newText = String.format("%.3f", newNoteLen);
                                         vibrate();
                                         noteLenText.setText(newText);
                                         dirty = true;
                                     } else {
                                         float stepLength;
                                         if (app.gridLockMode == gridOff) {
                                             // If quantize is set to 'none', the note length changes by 0.01 per tick
                                             stepLength = 0.01f * amount;
                                         } else {
                                             stepLength = computeStepLength(app);
                                         }

                                         // Advance or retreat to the next grid position, while guarding min and max time
                                         if (isForward) {
                                             if (listener != null) {
                                                 listener.onNoteLenAdjusted(stepLength);
                                             }
                                             // Lengthening is capped by the same playback-derived
                                             // maximum used for the start time.
                                             if (noteLength + stepLength < maxTimeInSeconds) {
                                                 noteLength += stepLength;
                                             }
                                         } else {
                                             if (listener != null) {
                                                 listener.onNoteLenAdjusted(-1 * stepLength);
                                             }
                                             // Shortening must leave more than 0.001 s, so the
                                             // local length never reaches zero or goes negative.
                                             if (noteLength - stepLength > 0.001) {
                                                 noteLength -= stepLength;
                                             }
                                         }
                                         // Displayed length is scaled by 120 over the tempo, as in
                                         // the other length labels.
                                         float newNoteLen = noteLength * (120.0f / NativeAudioRenderer.TEMPO);
                                         String newText = String.format("%.3f", newNoteLen);
                                         noteLenText.setText(newText);
                                         vibrate();
                                         dirty = true;
                                     }
            }   // End KnobMoved method
            @Override
            public void onKnobReleased(View view, float position) {
            }
        });

        // -------- Grid Lock Amount --------
        TextView gridLockAmt = view.findViewById(R.id.GridLockAmt);

        // Abstract the grid lock text code to a function since we will need to reuse it when it's updated
        updateGridLabel(app, gridLockAmt);

        // -------- Grid Lock --------
        ImageView gridLockView = view.findViewById(R.id.GridLock);
        // Starts with the plain icon when the grid is off; otherwise the layout's own icon is kept
        // until the first click.
        if ((app.gridLockMode) == gridOff) {
            gridLockView.setImageResource(R.drawable.quantize_icon);
        }
        gridLockView.setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View view) {
                                                // Cycles full, half, quarter, eighth, sixteenth,
                                                // off, then back to full. The mode is stored on the
                                                // application object, so it persists for later
                                                // dialogs and for computeStepLength.
                                                app.gridLockMode += 1;
                                                if ((app.gridLockMode) > gridOff) {
                                                    app.gridLockMode = gridFull;
                                                }
                                                updateGridLabel(app, gridLockAmt);
                                                if ((app.gridLockMode) != gridOff) {
                                                    gridLockView.setImageResource(R.drawable.quantize_icon_sel);
                                                }
                                                else {
                                                    gridLockView.setImageResource(R.drawable.quantize_icon);
                                                }
                                            }
                                        }
        );

        // -------- Volume Slider --------
        TextView volumeAmt = view.findViewById(R.id.VolAmt);
        SingleSlider volSlider = view.findViewById(R.id.VolSlider);
        // The slider is detached from auto-save and automation; it drives a private AutoFloat that
        // holds only this note's volume.
        volSlider.setAllowAutoSave(false);
        volSlider.setShowOverlay(false);
        volSlider.setValue(note.getVolume());
        AutoFloat noteAutoFloat = new AutoFloat();
        noteAutoFloat.setValue(note.getVolume());
        volSlider.setAutoFloat(noteAutoFloat);
        volSlider.setAttachable(false);
        // Volume is shown as a percentage with two decimals, e.g. 0.75 becomes 75.00%.
        volumeAmt.setText(String.format("%.2f",note.getVolume() * 100.0) + "%");
        volSlider.setOnBaseControlListener(new BaseControlView.OnBaseControlListener() {
            @Override
            public void onTouchReleased(View view) {
                // Do nothing
            }
            @Override
            public String onValueChanging(View view, float value) {
                // The label and listener are updated continuously while dragging and again when
                // the change completes, so the listener may receive the same value twice.
                volumeAmt.setText(String.format("%.2f",value * 100.0) + "%");
                if (listener != null) {
                    listener.onVolumeChanged(value);
                }
                dirty = true;
                // Returning null supplies no custom text for the control.
                return null;
            }
            @Override
            public void onValueChanged(View view, float value, int touchmode) {
                volumeAmt.setText(String.format("%.2f",value * 100.0) + "%");
                if (listener != null) {
                    listener.onVolumeChanged(value);
                }
                dirty = true;
            }

            @Override
            public String formatValue(View view, boolean isDrawer, boolean showPeakLevel) {
                return null;
            }

            @Override
            public int getTouchMode() {
                return 0;
            }

            @Override
            public void onReset() {
                // Do nothing
            }
        });

        // -------- Balance Knob --------
        SingleKnob2 balKnob = view.findViewById(R.id.BalKnob);
        // Like the volume slider, the balance knob works on its own AutoFloat seeded from the
        // note, without auto-save or overlay; unlike volume, it has no text label.
        balKnob.setAttachable(false);
        balKnob.setAllowAutoSave(false);
        balKnob.setShowOverlay(false);
        balKnob.setValue(note.getBalance());

        AutoFloat noteAutoFloat2 = new AutoFloat();
        noteAutoFloat2.setValue(note.getBalance());
        balKnob.setAutoFloat(noteAutoFloat2);
        volSlider.setAttachable(false);

        balKnob.setOnBaseControlListener(new BaseControlView.OnBaseControlListener() {
            @Override
            public void onTouchReleased(View view) {
            }
            @Override
            public String onValueChanging(View view, float value) {
                // Every balance change, both while turning and on completion, is passed straight
                // to the listener.
                if (listener != null) {
                    listener.onBalanceChanged(value);
                }
                dirty = true;
                return null;
            }
            @Override
            public void onValueChanged(View view, float value, int touchmode) {
                if (listener != null) {
                    listener.onBalanceChanged(value);
                }
                dirty = true;
            }

            @Override
            public String formatValue(View view, boolean isDrawer, boolean showPeakLevel) {
                return null;
            }

            @Override
            public void onReset() {
                // Do nothing
            }
            @Override
            public int getTouchMode() {
                return 0;
            }
        });

        // -------- Adjust Note Knob --------
        SingleKnobFreeSpin adjustNoteKnob = view.findViewById(R.id.AdjustNote);
        // Each tick batch of the pitch knob is turned into a semitone shift request; the note's
        // own pitch is changed by the listener, not here.
        adjustNoteKnob.setOnSingleKnobFreeSpinListener(new SingleKnobFreeSpin.OnSingleKnobFreeSpinListener() {
            @Override
            public void onKnobMoved(View view, boolean isForward, int numTicks) {

                                               // The shift direction is inverted relative to the knob direction
                                               if (isForward) {
                                                   // Forward rotation is sent as a negative count; for
                                                   // example, three forward ticks call
                                                   // onNoteShifted(-3), and three backward ticks call
                                                   // onNoteShifted(3).
                                                   numTicks = numTicks * -1;
                                                   if (listener != null)
                                                       listener.onNoteShifted(numTicks);
                                               } else {
                                                   if (listener != null) {
                                                       listener.onNoteShifted(numTicks);
                                                   }
                                               }

                                               // Re-reads name and octave after the listener ran,
                                               // so the label reflects the note as the listener
                                               // left it.
                                               noteText.setText(note.getNote() + Integer.toString(note.getOctave()));
                                               vibrate();
                                           } // End KnobMoved method

                                           @Override
                                           public void onKnobReleased(View view, float position) {
                                      // Pitch changes mark the dialog dirty only when the knob is
                                      // released, not on each tick.
                                      dirty = true;
                                           }
                                       }
        );

        // -------- Copy Note Length --------
        TextView copyNoteLen = view.findViewById(R.id.CopyNoteLen);
        // Copies the current local length into the note-lengths fragment's grid and confirms it
        // with a short message, then closes the dialog.
        copyNoteLen.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               vibrate();
                                               // Nothing is copied and no message is shown when the
                                               // note-lengths fragment is absent, but the dialog
                                               // still closes.
                                               NoteLengthsFragment noteLengthFrag = (NoteLengthsFragment) ((SequencerActivity) context).
                                                       getSupportFragmentManager().findFragmentByTag("NoteLenFragTag");
                                               if (noteLengthFrag != null) {
                                                   float noteLength = AdjustSelectedNotesDialog2.this.noteLength;
                                                   noteLengthFrag.setGridValueFromFloat(noteLength);
                                                   // The confirmation shows the raw length in seconds,
                                                   // without the tempo scaling used by the on-screen
                                                   // labels.
                                                   String noteLenStr = String.format("%.3f", noteLength);
                                                   DialogHelper.showMessage(context, context.getString(R.string.note_len_set) +
                                                                   "  " + noteLenStr + " sec", Toast.LENGTH_SHORT).
                                                           show();
                                               }
                                               // Closes without calling onCloseRequested, so the
                                               // listener only receives onDismissed.
                                               dismiss();
                                           }
                                       }
        );

        // Listener for the close view
        ImageView closeImageView = view.findViewById(R.id.Close);
        // The listener receives onCloseRequested with the dirty flag first, then onDismissed from
        // dismiss.
        closeImageView.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  vibrate();
                                                  if (listener != null) {
                                                      listener.onCloseRequested(dirty);
                                                  }
                                                  dismiss();
                                              }
                                          }
        );

        // Touches that no child control consumes reach onTouch and drag the panel.
        dialogLayout.setOnTouchListener(this);

        // Place the dialog near the bottom right corner of the screen once it has been laid out
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Sizes are only known after layout, so the placement waits for the first global layout
        // pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed immediately so the panel is placed only once and later layouts do not
                // snap it back to the corner.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (AdjustSelectedNotesDialog2.this.context == null) {
                    return;
                }

                // The touch slop is computed here, so a drag before the first layout uses a slop
                // of zero.
                touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5.0f, AdjustSelectedNotesDialog2.this.context.getResources().getDisplayMetrics());

                DisplayMetrics displaymetrics = new DisplayMetrics();
                ((Activity) AdjustSelectedNotesDialog2.this.context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

                // A 12dp gap in pixels. The panel sits four gaps from the right edge and 2.2 gaps
                // from the bottom.
                float gapPadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12.0f, AdjustSelectedNotesDialog2.this.context.getResources().getDisplayMetrics());
                viewWidth = view.getWidth();
                viewHeight = view.getHeight();
                screenHeight = displaymetrics.heightPixels;
                screenWidth = displaymetrics.widthPixels;
                // Example: at density 2 the gap is 24 px, so on a 1080 px wide screen a 600 px
                // view gets x = 1080 - 600 - 96 = 384.
                dialogX = screenWidth - viewWidth - (int) (gapPadding * 4);
                dialogY = screenHeight - viewHeight - (int) (gapPadding * 2.2f);
                view.setX(dialogX);
                view.setY(dialogY);

                String stringForLog = "Search22244 Global layout listener start x = " + dialogX +
                        "  y = " + dialogY + "   scree w = " + screenWidth + "  screen height = " +
                        screenHeight + "  view width = " + viewWidth + "  view height = " + viewHeight +
                        "  layout get width = " + dialogLayout.getWidth();
            }   // End onGlobalLayout
        });
    }

    /**
     * Dismisses (closes) the dialog fragment and calls the onDismissed() interface method if it's implemented
     */
    public void dismiss() {
        // commitAllowingStateLoss lets the removal go through even if the activity has already
        // saved its state.
        if (dialogFragment != null) {
            ((SequencerActivity) context).getSupportFragmentManager().beginTransaction().
                    remove(dialogFragment).commitAllowingStateLoss();
        }
        // Reported after the removal transaction is queued, on every dismiss path, including the
        // copy button and the fragment's own close request.
        if (listener != null) {
            listener.onDismissed();
        }
    }


    /**
     * Allows the dialog to be dragged around the screen
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Raw screen coordinates are used because the view itself moves during the drag, so
        // view-relative coordinates would shift under the finger.
        final int newRawX = (int) motionEvent.getRawX();
        final int newRawY = (int) motionEvent.getRawY();

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

            // Touch-down sets the drag origin and the last accepted position for both axes.
            lastTouchX = newRawX;
            downRawX = newRawX;

            lastTouchY = newRawY;
            downRawY = newRawY;

            // Record the view offset so that we preserve the touch point relative to the pointer
            View viewToDrag = dialogFragment.getView();
            // Offsets are measured against the fragment's root view, which is the view that gets
            // moved.
            touchOffsetX = newRawX - (int) viewToDrag.getX();
            touchOffsetY = newRawY - (int) viewToDrag.getY();

        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Movement within twice the slop of the touch-down point is ignored. For example, a
            // 5dp slop at density 2 is 10 px, so the finger must travel more than 20 px on one
            // axis.
            if ( (Math.abs(downRawX - newRawX) > (touchSlop * 2)) || (Math.abs(downRawY - newRawY) > (touchSlop * 2)) ) {

                final View draggedView = dialogFragment.getView();

                // Get the layout bounds
                int[] position = new int[2];
                // The proposed new bounds come from the layout's current screen position plus the
                // movement since the last accepted touch, checked against the screen size.
                dialogLayout.getLocationOnScreen(position);
                float deltaX = newRawX - lastTouchX;
                float deltaY = newRawY - lastTouchY;

                float newXLeft = position[0] + deltaX;
                float newXRight = dialogLayout.getWidth() + newXLeft;
                float newYTop = position[1] + deltaY;
                float newYBottom = dialogLayout.getHeight() + newYTop;
                // Each axis is clamped on its own: a move that would leave the screen horizontally
                // is dropped while a vertical move still applies, and the stale last position
                // keeps later deltas consistent.
                if (newXLeft >= 0 && newXRight <= (screenWidth)) {
                    draggedView.setX(newRawX - touchOffsetX);
                    lastTouchX = newRawX;
                }
                if (newYTop >= 0 && newYBottom <= (screenHeight)) {
                    draggedView.setY(newRawY - touchOffsetY);
                    lastTouchY = newRawY;
                }

            }
        }

        // Always consumes the event so the following MOVE events for this gesture keep arriving
        // here.
        return true;
    }

    /**
     * Replaces any previous listener; passing null silences all callbacks.
     */
    public void setListener(AdjustNoteListener listener) {
        this.listener = listener;
    }

}
