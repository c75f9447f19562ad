package com.pellabex.grouploop;

import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The song list takes no touches while a song plays from a measure (setLocked). */
@RunWith(RobolectricTestRunner.class)
public class MyRecyclerViewTest {

    @Test
    public void lockedListIgnoresTouches() {
        MyRecyclerView list = new MyRecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication()));
        list.setLocked(true);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0);
        assertFalse(list.onInterceptTouchEvent(down));
        assertFalse(list.onTouchEvent(down));
        down.recycle();
    }
}
