/*
 * Shows a draggable in-activity panel for editing one automation event: a knob for its point
 * value, two knobs for its curve control point, and remove and move actions. The constructor adds
 * a MyDialogFragment to the host frame. When the fragment's view is ready, populateViews wires
 * each control so that edits are written straight into the EventNative and reported through the
 * listener. After the first layout pass the panel is placed near the bottom-right of the screen,
 * and onTouch on the move handle drags it within bounds. dismiss removes the fragment and reports
 * whether any knob was adjusted.
 */
package com.pellabex.dialogs;

import android.app.Activity;
import android.content.Context;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.pellabex.customui.BaseControlView;
import com.pellabex.customui.SingleKnob2;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.lib.audio.nativeaudio.EventNative;

/**
 * The dialog object is itself the move handle's touch listener, so the drag state lives in the
 * fields below.
 */
public class AutomationEventDialog2 implements View.OnTouchListener
{
    private Context             context;
    private AutomationEventListener listener;
    /**
     * Time of the last haptic tick from the curve knobs. It is shared by the X and Y knobs, so
     * together they vibrate at most once per 150 ms.
     */
    private long                lastAdjustTime;
    /**
     * Set true by the first change on any knob and never reset. dismiss passes it to
     * onAdjustingChanged.
     */
    private boolean             adjusting;

    /**
     * Measured size of the panel view, read once in the first layout callback.
     */
    private int                 contentWidth, contentHeight;
    /**
     * Usable screen size in pixels, with the resolved action bar height taken off the height. Both
     * stay zero until the first layout pass.
     */
    private int                 screenWidth, screenHeight;
    private int                 posX, posY;
    /**
     * Raw touch position at ACTION_DOWN. It is the reference for the 20 px slop before a drag
     * moves the panel.
     */
    private int                 touchStartX, touchStartY;
    /**
     * Distance from the panel's top-left corner to the finger, so the panel keeps the same grab
     * point while it is dragged.
     */
    private int                 grabOffsetX, grabOffsetY;
    /**
     * 5dp in pixels. The drag bounds in onTouch are multiples of it.
     */
    private int                 margin;

    private ImageView moveLeftButton;
    private ImageView moveRightButton;

    private ConstraintLayout layout;

    private MyDialogFragment dialogFragment;

    /**
     * Only hides the move buttons. The knobs and remove still work.
     */
    private boolean readOnly;

    public AutomationEventDialog2(Context context, final EventNative eventNative, boolean isSourceBeingRecorded, boolean readOnly)
    {
        this.context = context;
        this.readOnly = readOnly;

        // If the host activity is already destroyed, no fragment is created and dialogFragment
        // stays null; dismiss then only notifies the listener. The context must be a
        // SequencerActivity, because it is cast to one below.
        if (((AppCompatActivity)context).isDestroyed())
            return;

        // The layout is filled once the fragment's view exists. A dismissal from the fragment goes
        // through this object's dismiss, so the listener is still told.
        dialogFragment = new MyDialogFragment(R.layout.adjust_automation_event_dialog_layout, new MyDialogFragment.OnMyDialogFragmentListener() {
            @Override
            public void onCallback(int value) {}

            @Override
            public void onViewReady(View v) {
                populateViews(v, context, eventNative, isSourceBeingRecorded);
            }

            @Override
            public void onDismiss(boolean hasAction) {
                dismiss();
            }
        });

        ((SequencerActivity)this.context).getSupportFragmentManager().beginTransaction().
                add(R.id.BossFrameLayout, dialogFragment, "MyDialogFragTag").commit();
    }


    /**
     * Gives a short haptic tick if a vibrator service exists and the touch-vibration preference
     * allows it.
     */
    private void vibrate()
    {
        if (((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)) == null)
            return;

        // Haptics are on unless the preference has been stored as false.
        if (context.getSharedPreferences("com.pellabex.grouploop", Context.MODE_PRIVATE).getBoolean("PrefVibOnTouch", true))
        {
            // API 26 and newer get a 15 ms one-shot at amplitude 200. Older devices use the legacy
            // 30 ms call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                try {
                    ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(VibrationEffect.createOneShot((long) 15, 200));
                } catch (NullPointerException exc) {
                    // do nothing
                }
            }
            else
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate((long) 30);
        }
    }

    /**
     * Binds every control to the event. The knob listeners write straight into eventNative, so
     * there is no cancel or undo step.
     */
    private void populateViews(final View view, Context context, final EventNative eventNative, boolean isSourceBeingRecorded)
    {
        ApplicationClass appClass = ((ApplicationClass)context.getApplicationContext());
        
        layout = view.findViewById(R.id.ConstraintLayout);
        
        // Seeds the throttle so that a curve-knob change within 150 ms of opening gives no tick.
        lastAdjustTime = System.currentTimeMillis();

        final TextView value = view.findViewById(R.id.Value);
        value.setText(String.format("%.2f", eventNative.getAutomation_point()));

        SingleKnob2 valueKnob = view.findViewById(R.id.ValueKnob);
        valueKnob.setAdjustFactor(100.0f);
        valueKnob.setAttachable(false);
        valueKnob.setAllowAutoSave(false);
        valueKnob.setShowOverlay(false);
        valueKnob.setOnBaseControlListener(new BaseControlView.OnBaseControlListener() {
            @Override
            public void onValueSet(View v, float value, int inputCode) {

            }

            @Override
            public void onAdjustEnd() {

            }

            @Override
            public String onToggled(View v, boolean muted, boolean fromUser) {
                return null;
            }

            @Override
            public void onControlClicked(View v) {

            }

            @Override
            public String onValueChanged(View v, float newValue) {
                adjusting = true;
                
                String output = String.format("%.2f", newValue);

                // Acts only when the two-decimal text changes. For example, if the label shows
                // "0.50", moving from 0.501 to 0.504 formats to the same text and is ignored,
                // while 0.506 gives "0.51" and is applied.
                if (!output.equals(value.getText().toString()))
                {
                    vibrate();
                    
                    // The raw knob value, not the rounded text, is stored in the event.
                    eventNative.setAutomation_point(newValue);

                    value.setText(output);

                    if (listener != null)
                        listener.onValueChanged();
                }

                return null;
            }

            @Override
            public int getControlId() {

                return 0;
            }
        });

        final SingleKnob2 knob_X = view.findViewById(R.id.KnobX);
        final TextView valueX = view.findViewById(R.id.ValueX);
        knob_X.setIsCenter(true);
        knob_X.setAttachable(false);
        knob_X.setAllowAutoSave(false);
        knob_X.setShowOverlay(false);
        knob_X.setOnBaseControlListener(new BaseControlView.OnBaseControlListener() {
            @Override
            public void onValueSet(View v, float value, int inputCode) {

            }

            @Override
            public void onAdjustEnd() {

            }

            @Override
            public String onToggled(View v, boolean muted, boolean fromUser) {
                return null;
            }

            @Override
            public void onControlClicked(View v) {

            }

            @Override
            public String onValueChanged(View v, float value) {
                adjusting = true;

                // The X value is written on every change, but the tick is throttled. For example,
                // changes at 0, 100 and 200 ms after the last tick vibrate only at 200 ms, which
                // then becomes the new reference.
                if (System.currentTimeMillis() - lastAdjustTime > 150)
                {
                    lastAdjustTime = System.currentTimeMillis();
                    vibrate();
                }

                eventNative.SetAutomationCurveX1(value);
                valueX.setText(knob_X.formatValue(value));

                if (listener != null)
                    listener.onValueChanged();

                return null;
            }

            @Override
            public int getControlId() {
                return 0;
            }
        });

        final SingleKnob2 knob_Y = view.findViewById(R.id.KnobY);
        final TextView valueY = view.findViewById(R.id.ValueY);
        knob_Y.setIsCenter(true);
        knob_Y.setAttachable(false);
        knob_Y.setAllowAutoSave(false);
        knob_Y.setShowOverlay(false);
        knob_Y.setOnBaseControlListener(new BaseControlView.OnBaseControlListener() {
            @Override
            public void onValueSet(View v, float value, int inputCode) {

            }

            @Override
            public void onAdjustEnd() {

            }

            @Override
            public String onToggled(View v, boolean muted, boolean fromUser) {
                return null;
            }

            @Override
            public void onControlClicked(View v) {

            }

            @Override
            public String onValueChanged(View v, float value) {
                adjusting = true;

                if (System.currentTimeMillis() - lastAdjustTime > 150)
                {
                    lastAdjustTime = System.currentTimeMillis();
                    vibrate();
                }

                // Y follows the same path as X and shares the same throttle timestamp.
                eventNative.SetAutomationCurveY1(value);

                valueY.setText(knob_Y.formatValue(value));

                if (listener != null)
                    listener.onValueChanged();

                return null;
            }

            @Override
            public int getControlId() {
                return 0;
            }
        });

        // The knobs and labels are loaded from the event's current values after the listeners are
        // attached.
        valueKnob.setValue(eventNative.getAutomation_point());
        knob_X.setValue(eventNative.getAutomation_curve_pt_x1());
        knob_Y.setValue(eventNative.getAutomation_curve_pt_y1());

        valueX.setText(knob_X.formatValue(eventNative.getAutomation_curve_pt_x1()));
        valueY.setText(knob_Y.formatValue(eventNative.getAutomation_curve_pt_y1()));

        valueKnob.setAttachable(false);
        knob_X.setAttachable(false);
        knob_Y.setAttachable(false);

        TextView remove = view.findViewById(R.id.Remove);

        // An event at start time 0.0, or one on a source being recorded, cannot be removed. The
        // label changes and is dimmed, and no click listener is set.
        if (eventNative.getStart_time() == 0.0f || isSourceBeingRecorded)
        {
            remove.setText(context.getString(R.string.cannot_remove));
            remove.setTextColor(ContextCompat.getColor(context, R.color.offwhite3));
        }
        else
        {
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrate();

                    if (listener != null)
                        listener.onRemove(eventNative);

                    // The panel closes after the listener has handled the removal.
                    AutomationEventDialog2.this.dismiss();
                }
            });
        }
        
        moveLeftButton = view.findViewById(R.id.MoveLeft);
        moveRightButton = view.findViewById(R.id.MoveRight);

        // Moving is refused in the same cases as removal, and also in read-only mode, so the
        // buttons are hidden instead of disabled.
        if (eventNative.getStart_time() == 0.0f || isSourceBeingRecorded || readOnly)
        {
            moveLeftButton.setVisibility(View.GONE);
            moveRightButton.setVisibility(View.GONE);
        }
        else
        {
            moveLeftButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                    {
                        // The tick only plays if the listener reports that the event was moved.
                        if (listener.onMove(false))
                            vibrate();
                    }
                }
            });

            moveRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                    {
                        if (listener.onMove(true))
                            vibrate();
                    }
                }
            });
        }
        
        ImageView close = view.findViewById(R.id.Close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vibrate();

                dismiss();
            }
        });

        ImageView move = view.findViewById(R.id.Move);
        move.setOnTouchListener(this);
        
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver obs = view.getViewTreeObserver();
                // The listener is removed straight away, so the panel is positioned only on the
                // first layout pass and later layouts don't snap it back after a drag.
                obs.removeOnGlobalLayoutListener(this);
                
                if (AutomationEventDialog2.this.context != null)
                {
                    // 5dp converted to pixels, for example 10 px at density 2.
                    margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, AutomationEventDialog2.this.context.getResources().getDisplayMetrics());

                    DisplayMetrics metrics = new DisplayMetrics();
                    ((Activity) AutomationEventDialog2.this.context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

                    // 12dp in pixels, used as the spacing unit for the start position.
                    float actionBarHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, AutomationEventDialog2.this.context.getResources().getDisplayMetrics());

                    contentWidth = view.getWidth();
                    contentHeight = view.getHeight();

                    // The theme's action bar size only shortens the usable screen height; the offsets below keep the 12dp value
                    TypedValue tv = new TypedValue();
                    float resolvedBarHeight = actionBarHeight;
                    if (AutomationEventDialog2.this.context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
                        resolvedBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, AutomationEventDialog2.this.context.getResources().getDisplayMetrics());

                    screenHeight = metrics.heightPixels - (int)resolvedBarHeight;
                    screenWidth = metrics.widthPixels;

                    // Example: at density 2 the unit is 24 px. With a 1080 px screen width and a
                    // 600 px panel, posX = 1080 - 600 - 96 = 384. posY subtracts (int)(24 * 2.2) =
                    // 52 px below the panel.
                    posX = screenWidth - contentWidth - (int)(4 * actionBarHeight);
                    posY = (screenHeight - contentHeight - (int)(actionBarHeight * 2.2f));

                    view.setX(posX);
                    view.setY(posY);
                }
            }
        });        

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Raw screen coordinates are used because the handle moves with the panel, so
        // view-relative coordinates would shift during the drag.
        int eventX = (int)event.getRawX();
        int eventY = (int)event.getRawY();

        if (event.getAction() == MotionEvent.ACTION_DOWN)
        {
            touchStartX = eventX;
            touchStartY = eventY;

            View fragmentView = dialogFragment.getView();
            // Records where inside the panel the finger landed, so later moves keep that offset.
            grabOffsetX = eventX - (int)fragmentView.getX();
            grabOffsetY = eventY - (int)fragmentView.getY();
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            // Moves are applied only while the finger is more than 20 px from the down point on
            // either axis. Coming back within 20 px of it stops updates until it leaves again.
            if (Math.abs(touchStartX - eventX) > 20 ||
                    Math.abs(touchStartY - eventY) > 20)
            {
                View fragmentView = dialogFragment.getView();

                // Each axis is clamped on its own. With a 10 px margin, X follows only while the
                // finger is between 100 px and screenWidth minus the panel width; outside that
                // range X holds while Y may still move.
                if (eventX > (margin * 10) && eventX < (screenWidth - layout.getWidth()))
                    fragmentView.setX(eventX - grabOffsetX);

                // Y follows only while the finger is below the panel height plus 10 margins and
                // above screenHeight plus 5 margins.
                if (eventY > margin * 10 + layout.getHeight() && eventY < (screenHeight + margin * 5))
                    fragmentView.setY(eventY - grabOffsetY);
            }
        }

        // Consumes every event so the handle keeps receiving the move events of the gesture.
        return true;
    }

    /**
     * Called by close, remove and the fragment's own dismissal. The removal commit allows state
     * loss, so it does not throw after the activity has saved its state.
     */
    public void dismiss()
    {
        if (dialogFragment != null)
            ((SequencerActivity)context).getSupportFragmentManager().beginTransaction().remove(dialogFragment).commitAllowingStateLoss();

        if (listener != null)
            listener.onAdjustingChanged(adjusting);
    }

    /**
     * Callbacks to the owner. Value and curve edits are already applied to the event when
     * onValueChanged fires.
     */
    public interface AutomationEventListener
    {
        void onAdjustingChanged(boolean adjusting);
        void onValueChanged();
        void onRemove(EventNative removeThisEvent);
        /**
         * Returns whether the event was moved. A true result triggers the haptic tick.
         */
        boolean onMove(boolean moveForward);
    }

    /**
     * Can be set after construction because every callback checks for null.
     */
    public void setListener(AutomationEventListener listener)
    {
        this.listener = listener;
    }
}
