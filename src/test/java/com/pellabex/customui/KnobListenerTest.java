package com.pellabex.customui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KnobListenerTest {

    private static MotionEvent event(int action, float rawY) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, 10, rawY, 0);
        e.setLocation(10, rawY);
        return e;
    }

    @Test
    public void aDragUpRaisesTheValueAndReportsUnderEachName() {
        SingleKnob2 knob = new SingleKnob2(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(knob);
        knob.layout(0, 0, 100, 100);
        knob.setValue(0.2f);

        final List<String> events = new ArrayList<>();
        final float[] changing = new float[1];
        final float[] set = new float[1];
        knob.setOnBaseControlListener(new BaseControlView.OnBaseControlListener() {
            @Override
            public void onKnobTouched(View v) { events.add("touched"); }

            @Override
            public String getValueText(View v, float value) {
                changing[0] = value;
                return "label";
            }

            @Override
            public void onValueSet(View v, float value, int mode) { set[0] = value; }

            @Override
            public void onKnobReleased() { events.add("released"); }
        });

        knob.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        // the view is 100 px high, so a drag of 100 px up sweeps half the range
        knob.onTouchEvent(event(MotionEvent.ACTION_MOVE, 0));
        knob.onTouchEvent(event(MotionEvent.ACTION_UP, 0));

        assertEquals(0.7f, knob.getValue(), 0.001f);
        assertEquals(0.7f, changing[0], 0.001f);
        assertEquals(0.7f, set[0], 0.001f);
        assertEquals("label", knob.getShownText());
        assertTrue(events.contains("touched"));
        assertEquals("released", events.get(events.size() - 1));
    }

    @Test
    public void aCentredKnobResetsToTheMiddle() {
        SingleKnobCenter knob = new SingleKnobCenter(RuntimeEnvironment.getApplication());
        knob.setValue(0.9f);
        final boolean[] reset = new boolean[1];
        knob.setOnBaseControlListener(new BaseControlView.OnBaseControlListener() {
            @Override
            public void onReset() { reset[0] = true; }
        });
        knob.reset();
        assertEquals(0.5f, knob.getValue(), 0.0f);
        assertEquals("0", knob.formatValue(knob.getValue()));
        assertTrue(reset[0]);
    }
}
