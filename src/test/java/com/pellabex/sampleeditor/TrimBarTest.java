package com.pellabex.sampleeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sample editor's trim strip: a drag selects a trim range, and a drag made backwards still
 * reports its start before its end.
 */
@RunWith(RobolectricTestRunner.class)
public class TrimBarTest {

    private final List<float[]> ranges = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    private RecyclerView strip(TrimBarAdapter adapter) {
        RecyclerView recycler = new RecyclerView(RuntimeEnvironment.getApplication());
        recycler.setLayoutManager(new LinearLayoutManager(RuntimeEnvironment.getApplication(), RecyclerView.HORIZONTAL, false));
        recycler.setAdapter(adapter);
        recycler.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 2000, 100);
        adapter.setListener(new TrimBarAdapter.TrimListener() {
            @Override
            public void onTrimDrag(int startBlock, float startOffset, int endBlock, float endOffset) {
                ranges.add(new float[] {startBlock + startOffset, endBlock + endOffset});
            }
            @Override
            public void onTrimStartDrag(int trimStartBlock, float trimStartX) { events.add("startEdge"); }
            @Override
            public void onTrimEndDrag(int trimEndBlock, float trimEndX) { events.add("endEdge"); }
            @Override
            public void onDragStart() { events.add("start"); }
            @Override
            public void onDragMove(int position, float x) { }
            @Override
            public void onDragEnd() { events.add("end"); }
            @Override
            public void onDragCancel() { events.add("cancel"); }
        });
        return recycler;
    }

    private void drag(View block, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        block.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 50, 0));
        block.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 50, 0));
    }

    @Test
    public void aDragSelectsTheTrimRange() {
        Map<Integer, SampleBlock> blocks = new HashMap<>();
        RecyclerView recycler = strip(new TrimBarAdapter(blocks, 4, 1.0f));
        View block = recycler.getChildAt(1);
        float width = block.getWidth();
        assertTrue(width > 0);

        // from a quarter into block 1 to half-way into block 2
        drag(block, width * 0.25f, width * 1.5f);

        assertEquals(1, ranges.size());
        assertEquals(1.25f, ranges.get(0)[0], 0.001f);
        assertEquals(2.5f, ranges.get(0)[1], 0.001f);
        assertEquals("start", events.get(0));
        assertEquals("end", events.get(events.size() - 1));
    }

    @Test
    public void aBackwardDragDoesNotPutTheEndBeforeTheStart() {
        Map<Integer, SampleBlock> blocks = new HashMap<>();
        RecyclerView recycler = strip(new TrimBarAdapter(blocks, 4, 1.0f));
        View block = recycler.getChildAt(2);
        float width = block.getWidth();

        // from half-way into block 2 back to a quarter into block 1
        drag(block, width * 0.5f, -width * 0.75f);

        assertEquals(1, ranges.size());
        assertEquals(1.25f, ranges.get(0)[0], 0.001f);
        assertEquals(2.5f, ranges.get(0)[1], 0.001f);
        assertTrue(ranges.get(0)[0] < ranges.get(0)[1]);
    }
}
