/*
 * Tests reach the piano grid through openPianoGrid, which taps a note onto the first track at beat
 * 0 and then long-presses the same beat's buttons. tapKey64AtStep2 lays the grid out so that every
 * key fits, then taps the row for key 64 in step 2. The tap tests therefore count the opening note
 * as well: two events when the tap adds one, and one when taps are off. The live-piano test
 * reaches the piano through the tool panel and checks both the loop's record flag and the
 * auto-save file written when recording stops.
 */
package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import com.pellabex.customui.buttons.RecordButton;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The piano grid, opened by a long press on a note of the main editor: a tap on a cell adds the note of its key at its step;
 * with taps off (the drawer's Minus) a tap adds none. The live piano's record circle starts recording live notes, a second tap stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class PianoGridPageTest extends backend.ServerTestBase {

    @Test
    public void aTapOnACellAddsTheNoteOfItsKeyAtItsStep() throws Exception {
        SequencerActivity editor = openPianoGrid("ana@piano-grid.example");
        TrackNative track = app.getGroupHandler().getCurrentLoop().getTrack(0);
        tapKey64AtStep2(editor);

        // Event 0 is the beat-0 note added while opening the grid; event 1 is the tapped one.
        assertEquals(2, track.getEventNativeCnt());
        assertEquals(0.25f, track.getEvent(1).getStart_time(), 1e-6f); // two sixteenths at 120 BPM
        // Key 64 is stored as note index 120 − 64 = 56.
        assertEquals(120 - 64, track.getEvent(1).getNote_index());
    }

    @Test
    public void withTapsOffATapAddsNoNote() throws Exception {
        SequencerActivity editor = openPianoGrid("ana33@piano-taps.example");
        // The menu button opens the sliding drawer, whose Minus turns cell taps off, so only the
        // opening note remains.
        editor.findViewById(R.id.MenuButton).performClick();
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.SeqSlidingDrawer).findViewById(R.id.Minus).performClick();
        ShadowLooper.idleMainLooper();
        tapKey64AtStep2(editor);
        assertEquals(1, app.getGroupHandler().getCurrentLoop().getTrack(0).getEventNativeCnt());
    }

    @Test
    public void theLivePianosRecordCircleStartsAndASecondTapStopsRecording() throws Exception {
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, "ana46.3@live-rec.example");
        MainEditorPageTest.tap(MainEditorPageTest.panelButton(editor, R.id.LivePiano), SystemClock.uptimeMillis());
        RecordButton record = editor.getSynthPianoFragment().getView().findViewById(R.id.Record);
        // The file expected to be written on stop, under the auto-save directory kept in the app's
        // preferences.
        File saved = new File(app.getSharedPreferences("com.pellabex.grouploop", 0).getString("PrefAutoSavePath", null), "S25tryyfRE/VekhZb0Ewk.ld");

        assertTrue(record.isShown());
        record.performClick();
        assertTrue(app.getGroupHandler().getCurrentLoop().getRec_live_event());
        assertTrue(record.isRecordOn());
        // Starting a recording writes nothing; the file only appears after the stop.
        assertFalse(saved.exists());

        record.performClick();
        assertFalse(app.getGroupHandler().getCurrentLoop().getRec_live_event());
        assertFalse(record.isRecordOn());
        await("the recording's save", () -> saved.length() > 0); // the stop saves the loop
    }

    /** A note at the first track's first beat, whose long press opens the piano grid. */
    private SequencerActivity openPianoGrid(String email) throws Exception {
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, email);
        long now = SystemClock.uptimeMillis();
        MainEditorPageTest.tap(MainEditorPageTest.beatButtons(editor, 0), now);

        View note = MainEditorPageTest.beatButtons(editor, 0);
        note.dispatchTouchEvent(MotionEvent.obtain(now + 1000, now + 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The main looper is advanced past the long-press timeout while the finger is still down,
        // so the long press fires before the UP.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        note.dispatchTouchEvent(MotionEvent.obtain(now + 1000, now + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        return editor;
    }

    private static void tapKey64AtStep2(SequencerActivity editor) {
        RecyclerView roll = editor.getPianoFragment().getView().findViewById(R.id.PianoGridRoll);
        // At 1280 px tall, all 128 keys of 10 px fit in the laid-out grid, so any key's row can be
        // hit.
        roll.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        roll.layout(0, 0, 1080, 1280);
        // Adapter position 2 is step 2; a sixteenth at 120 BPM is 0.125 s, so this step starts at
        // 0.25 s.
        View step2 = roll.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.PianoRollView);
        // For key 64 this gives (63 + 0.5) × 10 = 635 px, the middle of its row.
        float key64 = (127 - 64 + 0.5f) * 10; // 128 keys, 10 px each, the highest at the top
        // Three seconds on keeps this tap's event times after those used in openPianoGrid.
        long now = SystemClock.uptimeMillis() + 3000;
        step2.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, key64, 0));
        step2.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 10, key64, 0));
        ShadowLooper.idleMainLooper();
    }
}
