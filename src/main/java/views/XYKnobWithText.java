package views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pellabex.customui.SingleKnob;

/**
 * A knob of the volume point panel that sets one coordinate of the point's curve (x or y),
 * showing its value; each change at the end of a turn is reported.
 */
public class XYKnobWithText extends SingleKnob {

    public interface OnXYKnobWithTextListener {
        void onKnobChanged(float value);
    }

    public XYKnobWithText(Context context) {
        super(context);
    }

    public XYKnobWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKnobVal(float value) {
        setValue(value);
    }

    public void setOnXYKnobWithTextListener(final OnXYKnobWithTextListener listener) {
        setOnBaseControlListener(new OnBaseControlListener() {
            @Override
            public void onValueChanged(View v, float value, int mode) {
                if (listener != null) listener.onKnobChanged(value);
            }
        });
    }
}
