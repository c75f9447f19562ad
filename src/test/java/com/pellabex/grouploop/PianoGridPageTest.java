package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The piano grid, opened by a long press on a note of the main editor: a tap on a cell adds the note of its key at its step. */
@RunWith(RobolectricTestRunner.class)
public class PianoGridPageTest extends backend.ServerTestBase {

    @Test
    public void aTapOnACellAddsTheNoteOfItsKeyAtItsStep() throws Exception {
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, "ana@piano-grid.example");
        TrackNative track = app.getGroupHandler().getCurrentLoop().getTrack(0);
        long now = SystemClock.uptimeMillis();
        MainEditorPageTest.tap(MainEditorPageTest.beatButtons(editor, 0), now);

        View note = MainEditorPageTest.beatButtons(editor, 0);
        note.dispatchTouchEvent(MotionEvent.obtain(now + 1000, now + 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        note.dispatchTouchEvent(MotionEvent.obtain(now + 1000, now + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();

        RecyclerView roll = editor.getPianoFragment().getView().findViewById(R.id.PianoGridRoll);
        roll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        roll.layout(0, 0, 1080, 1280);
        View step2 = roll.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.PianoRollView);
        float key64 = (127 - 64 + 0.5f) * 10; // 128 keys, 10 px each, the highest at the top
        step2.dispatchTouchEvent(MotionEvent.obtain(now + 3000, now + 3000, MotionEvent.ACTION_DOWN, 10, key64, 0));
        step2.dispatchTouchEvent(MotionEvent.obtain(now + 3000, now + 3020, MotionEvent.ACTION_UP, 10, key64, 0));
        ShadowLooper.idleMainLooper();

        assertEquals(2, track.getEventNativeCnt());
        assertEquals(0.25f, track.getEvent(1).getStart_time(), 1e-6f); // two sixteenths at 120 BPM
        assertEquals(120 - 64, track.getEvent(1).getNote_index());
    }
}
