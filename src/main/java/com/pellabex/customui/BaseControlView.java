package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pellabex.lib.audio.nativeaudio.AutoFloat;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the knobs and sliders: holds a value from 0 to 1, optionally bound to an engine
 * AutoFloat, and turns a vertical drag into value changes. Subclasses only paint; they read
 * viewWidth, viewHeight and thumbY, which this class keeps current.
 *
 * Touch down reports the touch, each move reports the changing value (a non-null answer is shown
 * as the value text), and the release reports the final value and the release.
 */
public class BaseControlView extends View {

    /**
     * The screens name the control events in many ways; each name has an empty default, so an
     * implementer overrides only the names it uses. The view calls every name of an event.
     */
    public interface OnBaseControlListener {
        // touch down
        default void onValueTouched(View v) { }
        default void onKnobTouched(View v) { }
        default void onControlClick(View v) { }
        default void onControlClicked(View v) { }
        default void onViewTouched(View v) { }
        default void onViewSelected(View v) { }
        default void onTouchDown(View v) { }
        // the value while it changes; a non-null answer is the text to show
        default String onValueChanged(View v, float value) { return null; }
        default String onValueChange(View v, float value) { return null; }
        default String onValueChanging(View v, float value) { return null; }
        default String onValueChangeStart(View v, float value) { return null; }
        default String onKnobValueChanged(View v, float value) { return null; }
        default String onKnobChanged(View v, float value) { return null; }
        default String getValueText(View v, float value) { return null; }
        default String applyValueText(View v, float value) { return null; }
        default String formatValue(View v, float value) { return null; }
        // the value set at the end of a touch (mode: the touch mode of the control)
        default void onValueChanged(View v, float value, int mode) { }
        default void onValueSet(View v, float value, int mode) { }
        default void onValueUpdated(View v, float value, int mode) { }
        default void onKnobValueSet(View v, float value, int mode) { }
        default void onKnobMoved(View v, float value, int mode) { }
        default void onControlChanged(View v, float value, int mode) { }
        default void onSliderValueChanged(View v, float value, int mode) { }
        default void onSliderTouched(View v, float value, int mode) { }
        default void refreshValueText(View v, float value, int mode) { }
        default void updateValueText(View v, float value, int mode) { }
        default String onSliderTouchUp(View v, float value) { return null; }
        // the touch state (touching, locked to the control); a non-null answer is the text to show
        default String onTouchStateChanged(View v, boolean touching) { return null; }
        default String onKnobTouchChanged(View v, boolean touching) { return null; }
        default String onToggleState(View v, boolean touching) { return null; }
        default String onTouchStateChanged(View v, boolean touching, boolean locked) { return null; }
        default String onTouchChanged(View v, boolean touching, boolean locked) { return null; }
        default String onToggled(View v, boolean touching, boolean locked) { return null; }
        default String onScrollLockChanged(View v, boolean touching, boolean locked) { return null; }
        default String onKnobLabelRequested(View v, boolean touching, boolean locked) { return null; }
        default String formatValue(View v, boolean touching, boolean locked) { return null; }
        default String formatLockedValue(View v, boolean touching, boolean locked) { return null; }
        default String getAutoValueText(View v, boolean touching, boolean locked) { return null; }
        default String getLockedValueText(View v, boolean touching, boolean locked) { return null; }
        default String lockAndGetValueText(View v, boolean touching, boolean locked) { return null; }
        default String onTouchUp(View v, boolean touching, boolean locked) { return null; }
        // release
        default void onTouchReleased(View v) { }
        default void onTouchRelease(View v) { }
        default void onControlReleased(View v) { }
        default void onControlAction(View v) { }
        default void onTouchUp(View v) { }
        default void onKnobReleased() { }
        default void onKnobAdjusted() { }
        default void onControlFinished() { }
        default void onTouchEnd() { }
        default void onAdjustEnd() { }
        default void unlockScroll() { }
        default void unlockScrolling() { }
        // the touch was taken away (a parent intercepted it)
        default void onTouchCancel() { }
        // a long press (before the reset, when allowed) and the binding to a parameter
        default void onLongPress() { }
        default void onAttached(View v, float value, int aux) { }
        // reset (a long press when allowed) and detach
        default void onReset() { }
        default void onReset(View v) { }
        default void onDetach() { }
        default void onSliderDetached(View v) { }
        // modes the implementers answer; the view does not ask them
        default int getDisplayMode() { return 0; }
        default int getKnobMode() { return 0; }
        default int getLayoutMode() { return 0; }
        default int getMode() { return 0; }
        default int getType() { return 0; }
        default int getValueMode() { return 0; }
        default int getStepCount() { return 0; }
        default int getTouchMode() { return 0; }
        default int getControlFlags() { return 0; }
        default int getControlId() { return 0; }
    }

    protected int viewWidth;
    protected int viewHeight;
    protected float thumbY;
    protected boolean isSquareSlider = true;

    protected float value;
    protected String valueText;
    protected String labelText;
    protected boolean isCenter = false;
    protected boolean touching = false;

    private AutoFloat autoFloat;
    private final List<AutoFloat> extraFloats = new ArrayList<>();
    private OnBaseControlListener listener;
    private boolean attachable = true;
    private boolean allowAutoSave = true;
    private boolean showOverlay = true;
    private boolean longPressAllowed = true;
    private float adjustFactor = 100.0f;
    private float touchStartY;
    private float valueAtTouch;
    private long touchDownTime;

    public BaseControlView(Context context) {
        super(context);
    }

    public BaseControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBaseControlListener(OnBaseControlListener l) {
        this.listener = l;
    }

    /** Binds the control to the track's parameter of that name. */
    public void attachControl(TrackNative track, String name) {
        extraFloats.clear();
        setAutoFloat(new AutoFloat(track, name, value, 0));
    }

    /** Binds the control to the loop's parameter of that name. */
    public void attachControl(LoopNative loop, String name) {
        extraFloats.clear();
        setAutoFloat(new AutoFloat(loop, name, value, 0));
    }

    /** Binds the control to several parameters of the track, which all follow it. */
    public void attachControl(TrackNative track, List<String> names) {
        extraFloats.clear();
        for (int i = 0; i < names.size(); i++) {
            AutoFloat af = new AutoFloat(track, names.get(i), value, 0);
            if (i == 0)
                setAutoFloat(af);
            else
                extraFloats.add(af);
        }
    }

    public void setAutoFloat(AutoFloat af) {
        this.autoFloat = af;
        if (af != null) {
            setValue(af.getValue());
            if (listener != null)
                listener.onAttached(this, value, 0);
        }
    }

    public AutoFloat getAutoFloat() {
        return autoFloat;
    }

    /** Unbinds the control from its parameters. */
    public void detachControl() {
        autoFloat = null;
        extraFloats.clear();
        if (listener != null) {
            listener.onDetach();
            listener.onSliderDetached(this);
        }
    }

    /** Sets the bound parameter and the control to value. */
    public void setAutoFloatValue(float v) {
        setValue(v);
        writeValue();
    }

    /** Reads the bound parameter again. */
    public void refresh() {
        if (autoFloat != null)
            setValue(autoFloat.getValue());
    }

    public void setValue(float v) {
        value = Math.max(0f, Math.min(1f, v));
        valueText = null;
        updateThumb();
        invalidate();
    }

    public float getValue() {
        return value;
    }

    /** Back to the middle for centred controls, to 0 otherwise, and written to the parameter. */
    public void reset() {
        setValue(isCenter ? 0.5f : 0f);
        writeValue();
        if (listener != null) {
            listener.onReset();
            listener.onReset(this);
        }
    }

    public void setText(String label) {
        this.labelText = label;
        invalidate();
    }

    public void setDisplayString(String s) {
        setText(s);
    }

    /** The value as the control shows it: percent, or -100..100 around the middle when centred. */
    public String formatValue(float v) {
        if (isCenter)
            return Integer.toString((int) ((v - 0.5f) * 2f * adjustFactor));
        return Integer.toString((int) (v * adjustFactor));
    }

    public void setIsCenter(boolean center) {
        this.isCenter = center;
        invalidate();
    }

    /** Multiplies the shown value: 100 (the default) shows 0..1 as 0..100. */
    public void setAdjustFactor(float factor) {
        this.adjustFactor = factor;
    }

    public void setAttachable(boolean attachable) {
        this.attachable = attachable;
    }

    public boolean isAttachable() {
        return attachable;
    }

    public void setAllowAutoSave(boolean allow) {
        this.allowAutoSave = allow;
    }

    public boolean getAllowAutoSave() {
        return allowAutoSave;
    }

    public void setShowOverlay(boolean show) {
        this.showOverlay = show;
    }

    public boolean getShowOverlay() {
        return showOverlay;
    }

    public void setLongPressAllowed(boolean allowed) {
        this.longPressAllowed = allowed;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        updateThumb();
    }

    private void updateThumb() {
        // the thumb runs between a quarter of the width from the top and from the bottom
        float pad = viewWidth / 4f;
        thumbY = viewHeight - pad - value * (viewHeight - 2 * pad);
    }

    private void writeValue() {
        if (autoFloat != null)
            autoFloat.SetValue(value);
        for (AutoFloat af : extraFloats)
            af.SetValue(value);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled())
            return true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(true);
                touching = true;
                touchStartY = ev.getRawY();
                valueAtTouch = value;
                touchDownTime = System.currentTimeMillis();
                reportTouchDown();
                reportTouchState();
                break;
            case MotionEvent.ACTION_MOVE: {
                // a drag over twice the view's height sweeps the whole range
                float span = Math.max(1, viewHeight * 2);
                float v = valueAtTouch + (touchStartY - ev.getRawY()) / span;
                setValue(v);
                writeValue();
                reportChanging();
                break;
            }
            case MotionEvent.ACTION_UP:
                if (longPressAllowed && value == valueAtTouch
                        && System.currentTimeMillis() - touchDownTime > 800) {
                    if (listener != null)
                        listener.onLongPress();
                    reset();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                if (getParent() != null)
                    getParent().requestDisallowInterceptTouchEvent(false);
                touching = false;
                reportSet();
                reportTouchState();
                reportRelease();
                if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL && listener != null)
                    listener.onTouchCancel();
                break;
        }
        return true;
    }

    private void reportTouchDown() {
        OnBaseControlListener l = listener;
        if (l == null) return;
        l.onValueTouched(this);
        l.onKnobTouched(this);
        l.onControlClick(this);
        l.onControlClicked(this);
        l.onViewTouched(this);
        l.onViewSelected(this);
        l.onTouchDown(this);
    }

    private void reportChanging() {
        OnBaseControlListener l = listener;
        if (l == null) return;
        String text = firstText(null, l.onValueChanged(this, value));
        text = firstText(text, l.onValueChange(this, value));
        text = firstText(text, l.onValueChanging(this, value));
        text = firstText(text, l.onValueChangeStart(this, value));
        text = firstText(text, l.onKnobValueChanged(this, value));
        text = firstText(text, l.onKnobChanged(this, value));
        text = firstText(text, l.getValueText(this, value));
        text = firstText(text, l.applyValueText(this, value));
        text = firstText(text, l.formatValue(this, value));
        valueText = text;
        invalidate();
    }

    private void reportSet() {
        OnBaseControlListener l = listener;
        if (l == null) return;
        int mode = l.getTouchMode();
        l.onValueChanged(this, value, mode);
        l.onValueSet(this, value, mode);
        l.onValueUpdated(this, value, mode);
        l.onKnobValueSet(this, value, mode);
        l.onKnobMoved(this, value, mode);
        l.onControlChanged(this, value, mode);
        l.onSliderValueChanged(this, value, mode);
        l.onSliderTouched(this, value, mode);
        l.refreshValueText(this, value, mode);
        l.updateValueText(this, value, mode);
        String text = l.onSliderTouchUp(this, value);
        if (text != null)
            valueText = text;
    }

    private void reportTouchState() {
        OnBaseControlListener l = listener;
        if (l == null) return;
        boolean locked = !attachable;
        String text = firstText(null, l.onTouchStateChanged(this, touching));
        text = firstText(text, l.onKnobTouchChanged(this, touching));
        text = firstText(text, l.onToggleState(this, touching));
        text = firstText(text, l.onTouchStateChanged(this, touching, locked));
        text = firstText(text, l.onTouchChanged(this, touching, locked));
        text = firstText(text, l.onToggled(this, touching, locked));
        text = firstText(text, l.onScrollLockChanged(this, touching, locked));
        text = firstText(text, l.onKnobLabelRequested(this, touching, locked));
        text = firstText(text, l.formatValue(this, touching, locked));
        text = firstText(text, l.formatLockedValue(this, touching, locked));
        text = firstText(text, l.getAutoValueText(this, touching, locked));
        text = firstText(text, l.getLockedValueText(this, touching, locked));
        text = firstText(text, l.lockAndGetValueText(this, touching, locked));
        text = firstText(text, l.onTouchUp(this, touching, locked));
        if (text != null) {
            valueText = text;
            invalidate();
        }
    }

    private void reportRelease() {
        OnBaseControlListener l = listener;
        if (l == null) return;
        l.onTouchReleased(this);
        l.onTouchRelease(this);
        l.onControlReleased(this);
        l.onControlAction(this);
        l.onTouchUp(this);
        l.onKnobReleased();
        l.onKnobAdjusted();
        l.onControlFinished();
        l.onTouchEnd();
        l.onAdjustEnd();
        l.unlockScroll();
        l.unlockScrolling();
    }

    private static String firstText(String current, String next) {
        return current != null ? current : next;
    }

    /** The text to show for the value: the listener's answer, else the formatted value. */
    protected String getShownText() {
        return valueText != null ? valueText : formatValue(value);
    }
}
