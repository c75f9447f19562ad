package com.pellabex.customui;

import android.content.Context;
import android.util.AttributeSet;

import com.pellabex.lib.audio.nativeaudio.FXChannel;

/**
 * The effect editor's parameter slider: a SingleSlider bound to one AutoFloat of an FXChannel,
 * whose value text is the channel's display of that parameter.
 */
public class SingleCustomSynthSlider extends SingleSlider {

    private FXChannel fxChannel;

    public SingleCustomSynthSlider(Context context) {
        super(context);
    }

    public SingleCustomSynthSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFXChannel(FXChannel fxChannel) {
        this.fxChannel = fxChannel;
        invalidate();
    }

    /** Back to the parameter's start value; the listener hears of it only when notify is set. */
    public void reset(boolean notify) {
        if (notify)
            reset();
        else
            setAutoFloatValue(isCenter ? 0.5f : 0f);
    }

    @Override
    public String formatValue(float v) {
        if (fxChannel != null && getAutoFloat() != null)
            return fxChannel.GetParamDisplay(getAutoFloat());
        return super.formatValue(v);
    }
}
