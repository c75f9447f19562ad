package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;

import app.instrument.PaidPackLockTest;
import backend.EditorOpener;
import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.EventNative;
import com.pellabex.lib.audio.nativeaudio.NativeAudioEngine;
import com.pellabex.lib.audio.nativeaudio.TrackNative;
import com.pellabex.lib.audio.renderer.NativeAudioRenderer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main editor page: a tap on a track's beat button adds the track's note at that beat, a second
 * tap removes it, a double tap moves the playhead; a note dragged moves, dragged from its edge is
 * resized; a drag cut off takes one back to cancel; a drag over notes selects them for the selection's options; Ghost with no ghost-notes
 * loop draws no ghosts; tracks added from Add Track's picker show in the grid at once; the note lengths show
 * in the open tool panel of this page alone.
 */
@RunWith(RobolectricTestRunner.class)
public class MainEditorPageTest extends ServerTestBase {

    /** Lays the page's beat buttons out and finds the button column of the beat. */
    static View beatButtons(SequencerActivity editor, int beat) {
        RecyclerView list = editor.getMainEditorFragment().getView().findViewById(R.id.MainEditorButtons);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return list.findViewHolderForAdapterPosition(beat).itemView.findViewById(R.id.LoopNoteButtons);
    }

    static void tap(View view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper(ViewConfiguration.getDoubleTapTimeout(), TimeUnit.MILLISECONDS); // a beat's tap acts once no second follows
    }

    /** A tool panel button as a user reaches it: while it is tucked away, the action button tapped to open the panel (twice on the song page, whose first tap is the chooser's own action). */
    public static View panelButton(SequencerActivity editor, int id) throws InterruptedException {
        View panel = editor.getNoteLenFragment().getView();
        for (int i = 0; i < 2 && !panel.findViewById(id).isShown(); i++) {
            tap(panel.findViewById(R.id.ActionButton), SystemClock.uptimeMillis());
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        }
        assertTrue(panel.findViewById(id).isShown());
        return panel.findViewById(id);
    }

    /** A sideways drag on a beat's buttons from x to x (the view's own coordinates). */
    static void drag(View view, float fromX, float toX, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 200, MotionEvent.ACTION_MOVE, toX, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 300, MotionEvent.ACTION_UP, toX, 10, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Notes at beats 1 and 2, then a drag from the empty beat 0 to the start of beat 3, which opens the selection's options. */
    static void selectTwoNotes(SequencerActivity editor, long now) {
        tap(beatButtons(editor, 1), now);
        tap(beatButtons(editor, 2), now + 1000);
        View first = beatButtons(editor, 0);
        drag(first, 10, 3 * first.getWidth(), now + 2000);
        ShadowLooper.idleMainLooper();
    }

    /** The dialog drawn over the editor last, or null. */
    static View dialog(SequencerActivity editor) {
        androidx.fragment.app.Fragment dialog = editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag");
        return dialog == null ? null : dialog.getView();
    }

    /** Taps a view of the dialog drawn over the editor last. */
    static void click(SequencerActivity editor, int id) {
        dialog(editor).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Picks the option with this text in the list dialog on screen. */
    static void pick(String option) {
        ViewGroup options = ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout);
        for (int i = 0; i < options.getChildCount(); i++) {
            if (options.getChildAt(i) instanceof TextView && option.equals(((TextView) options.getChildAt(i)).getText().toString())) {
                options.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no option " + option);
    }

    /** Opens the editor on its new loop (the default drum tracks, the kick's row first) and goes to the main editor page. */
    static SequencerActivity openMainEditor(ApplicationClass app, String email) throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, email);
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    @Test
    public void aTapAddsTheNoteAtTheBeatAndASecondRemovesIt() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@main-editor.example");
        assertTrue(app.getGroupHandler().groupData.getAddNames().contains("ana")); // the creator, a member, edits
        TrackNative track = app.getGroupHandler().getCurrentLoop().getTrack(0);

        long now = SystemClock.uptimeMillis();
        tap(beatButtons(editor, 1), now);
        assertEquals(1, track.getEventNativeCnt());
        assertEquals(0.5f, track.getEvent(0).getStart_time(), 1e-6f); // the second beat at 120 BPM

        tap(beatButtons(editor, 1), now + 1000);
        assertEquals(0, track.getEventNativeCnt());
    }

    @Test
    public void aUserWhoMayNotEditAddsNoNote() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@main-editor-viewer.example");
        // ana no longer a member, only among the project's viewers, who may not edit
        app.getGroupHandler().groupData.setAddNames(new ArrayList<>()).setViewsUserNames(new ArrayList<>(Arrays.asList("ana")));
        tap(beatButtons(editor, 1), SystemClock.uptimeMillis());
        assertEquals(0, app.getGroupHandler().getCurrentLoop().getTrack(0).getEventNativeCnt());
    }
    @Test
    public void leavingALoopWithANoteAsksToCloseAndLoseIt() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@main-editor-leave.example");
        tap(beatButtons(editor, 1), SystemClock.uptimeMillis());
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        assertEquals(app.getString(R.string.progress_lost), ((TextView) prompt.findViewById(R.id.TextBottom)).getText().toString());
    }

    @Test
    public void afterADragIsCutOffBackCancelsItOnceThenAsksToClose() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@main-editor-cut-drag.example");
        long now = SystemClock.uptimeMillis();
        tap(beatButtons(editor, 1), now);
        View beat = beatButtons(editor, 1);
        beat.dispatchTouchEvent(MotionEvent.obtain(now + 1000, now + 1000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        beat.dispatchTouchEvent(MotionEvent.obtain(now + 1000, now + 1100, MotionEvent.ACTION_MOVE, 10 + beat.getWidth(), 10, 0));
        beat.dispatchTouchEvent(MotionEvent.obtain(now + 1000, now + 1200, MotionEvent.ACTION_CANCEL, 10 + beat.getWidth(), 10, 0));
        editor.onBackPressed(); // the drag cut off
        editor.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt != null && prompt.isShowing());
        assertEquals(app.getString(R.string.progress_lost), ((TextView) prompt.findViewById(R.id.TextBottom)).getText().toString());
    }

    @Test
    public void aNewEditLoopHasTheDefaultDrumTracksAndItsAddTrackOpensThePicker() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@main-editor-template.example");
        assertEquals(5, app.getGroupHandler().getCurrentLoop().getTrackCnt());
        assertEquals("kick", app.getGroupHandler().getCurrentLoop().getTrack(0).GetSampleName());
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        editor.getMainEditorFragment().getView().findViewById(R.id.AddTrack).performClick();
        ServerTestBase.await("the picker", () -> editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag") != null);
    }

    @Test
    public void tracksAddedFromThePickerShowInTheGridAtOnce() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana33@add-tracks.example");
        editor.getMainEditorFragment().getView().findViewById(R.id.AddTrack).performClick();
        ServerTestBase.await("the picker", () -> editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag") != null);
        View picker = editor.getSupportFragmentManager().findFragmentByTag("InstrFragTag").getView();
        PaidPackLockTest.row(picker.findViewById(R.id.List1), R.id.tvListText, app.getString(R.string.synth)).performClick();
        for (String synth : new String[] {"DX10", "JX10"}) {
            Thread.sleep(600); // the list drops a tick within 500 ms of the last
            PaidPackLockTest.row(picker.findViewById(R.id.List4), R.id.tvSampleListText, synth).findViewById(R.id.cbSampleChosen).performClick();
        }
        picker.findViewById(R.id.Close).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(7, app.getGroupHandler().getCurrentLoop().getTrackCnt());
        assertEquals(7, ((Loop) ReflectionHelpers.getField(beatButtons(editor, 0), "beat")).getTrackCount()); // a row per track
    }

    @Test
    public void aDraggedNoteMovesToTheLaterBeatAndADragFromItsEdgeResizesIt() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@note-drag.example");
        TrackNative track = app.getGroupHandler().getCurrentLoop().getTrack(0);
        long now = SystemClock.uptimeMillis();
        tap(beatButtons(editor, 1), now);

        View beat = beatButtons(editor, 1);
        drag(beat, 10, 10 + 2 * beat.getWidth(), now + 1000); // two beats later
        assertEquals(1, track.getEventNativeCnt());
        assertEquals(1.5f, track.getEvent(0).getStart_time(), 1e-6f);

        beat = beatButtons(editor, 3);
        drag(beat, 0.9f * beat.getWidth(), 2.9f * beat.getWidth(), now + 2000); // from its right edge, two beats longer
        EventNative note = track.getEvent(0);
        assertEquals(1.5f, note.getStart_time(), 1e-6f);
        assertEquals(1f, note.getEnd_time() - note.getStart_time(), 1e-4f);
    }

    @Test
    public void aSelectionIsQuantizedToTripletsAndDeleted() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@quantize.example");
        TrackNative track = app.getGroupHandler().getCurrentLoop().getTrack(0);
        long now = SystemClock.uptimeMillis();
        selectTwoNotes(editor, now);
        assertEquals(2, app.getGroupHandler().getCurrentLoop().GetSelectedEventCount());

        click(editor, R.id.Quantize);
        dialog(editor).findViewById(R.id.Triplet).performClick();
        click(editor, R.id.Quarter); // a beat, two thirds of it for triplets
        assertEquals(2f / 3f, track.getEvent(0).getStart_time(), 1e-4f); // 0.5 s to the nearest third of a second
        assertEquals(1f, track.getEvent(1).getStart_time(), 1e-4f);
        click(editor, R.id.Close);
        assertEquals(0, app.getGroupHandler().getCurrentLoop().GetSelectedEventCount()); // the selection ends with the dialog

        View first = beatButtons(editor, 0);
        drag(first, 10, 3 * first.getWidth(), now + 5000);
        click(editor, R.id.Erase);
        click(editor, R.id.OkButton);
        assertEquals(0, track.getEventNativeCnt());
        assertNull(dialog(editor)); // the options are gone with the selection
    }

    @Test
    public void aDoubleTapMovesThePlayheadAndAddsNoNote() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@double-tap.example");
        View beat = beatButtons(editor, 2);
        long now = SystemClock.uptimeMillis();
        for (long at : new long[] {now, now + 100}) {
            beat.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            beat.dispatchTouchEvent(MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, app.getGroupHandler().getSelectedTrack().getEventNativeCnt());
        assertEquals(NativeAudioEngine.timeToOffset(1f), app.getGroupHandler().nativeGroup.getPlaybackOffset()); // the third beat at 120 BPM
    }

    @Test
    public void withGhostOnAndNoGhostLoopNoGhostsAreDrawn() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@ghost.example");
        tap(beatButtons(editor, 1), SystemClock.uptimeMillis());
        tap(panelButton(editor, R.id.Ghost), SystemClock.uptimeMillis());
        Loop drawn = ReflectionHelpers.getField(beatButtons(editor, 1), "beat"); // what the beat's buttons draw
        assertEquals(1, drawn.getTrack(0).events.size()); // the note alone, no ghost of it
    }

    @Test
    public void afterCopyANewDragShowsTheOptions() throws Exception {
        SequencerActivity editor = openMainEditor(app, "ana@copy.example");
        long now = SystemClock.uptimeMillis();
        selectTwoNotes(editor, now);
        click(editor, R.id.More);
        pick(editor.getString(R.string.copy));
        assertNull(dialog(editor));
        assertEquals(0, app.getGroupHandler().getCurrentLoop().GetSelectedEventCount()); // the selection ends

        View first = beatButtons(editor, 0);
        drag(first, 10, 3 * first.getWidth(), now + 5000);
        assertEquals(2, app.getGroupHandler().getCurrentLoop().GetSelectedEventCount());
        assertNotNull(dialog(editor).findViewById(R.id.Erase));
    }

    @Test
    public void theNoteLengthsShowInTheMainEditorsOpenPanelAloneAndATapSetsTheLength() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@i465-lengths.example");
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        View quarter = editor.getNoteLenFragment().getView().findViewById(R.id.Quarter);
        for (int page : new int[] {1, 3}) { // the looper, the song page
            pages.setCurrentItem(page, false);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertFalse(quarter.isShown());
        }
        pages.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        tap(panelButton(editor, R.id.Quarter), SystemClock.uptimeMillis());
        assertEquals(NativeAudioRenderer.BYTES_PER_BEAT, editor.getNoteLenFragment().getGridValue()); // a beat
        assertTrue(quarter.isSelected());
    }
}
