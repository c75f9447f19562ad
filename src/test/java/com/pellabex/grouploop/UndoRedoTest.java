/*
 * Checks the toolbar's Undo and Redo against three edits in the main editor: a placed note, a
 * transpose of two selected notes and a start time moved off the grid. Each test turns undo on
 * through the preferences, opens the editor and makes its edit. It then waits until the project
 * has recorded the edit before tapping Undo. That wait uses either the engine's HasUndoLoop flag
 * or an empty task run through the project's private executor. Notes are counted across every
 * track of the current loop.
 */
package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import app.obladex.SynthEditorTest;
import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.LoopNative;
import com.pellabex.lib.audio.nativeaudio.TrackNative;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The toolbar's undo takes back a note placed on the main editor, and its redo puts it back; it
 * takes back a selection's transpose and a start adjusted off the grid with the selection's Adjust.
 */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest extends ServerTestBase {

    @Test
    public void undoRemovesThePlacedNoteAndRedoBringsItBack() throws Exception {
        // Undo is enabled before the editor opens; apply() updates the in-memory preferences at
        // once, so the value is already readable.
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefEnableUndo", true).apply();
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, "ana@undo.example");
        GroupHandler project = app.getGroupHandler();
        // Later taps carry times of now plus 1000, 2000 or 5000 ms, keeping their event times
        // apart.
        long now = SystemClock.uptimeMillis();
        MainEditorPageTest.tap(MainEditorPageTest.beatButtons(editor, 1), now);
        assertEquals(1, notes(project.getCurrentLoop()));
        // Polls every 10 ms for up to 20 s of wall time; at the deadline the loop just ends, and
        // the asserts after Undo fail instead.
        long end = System.currentTimeMillis() + 20000;
        while (!project.nativeGroup.HasUndoLoop() && System.currentTimeMillis() < end) Thread.sleep(10);

        MainEditorPageTest.tap(MainEditorPageTest.panelButton(editor, R.id.Undo), now + 1000);
        assertEquals(0, notes(project.getCurrentLoop()));
        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        MainEditorPageTest.tap(MainEditorPageTest.panelButton(editor, R.id.Redo), now + 2000);
        assertEquals(1, notes(project.getCurrentLoop()));
    }

    @Test
    public void undoTakesBackTheTransposeOfASelection() throws Exception {
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefEnableUndo", true).apply();
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, "ana@transpose.example");
        GroupHandler project = app.getGroupHandler();
        TrackNative track = project.getCurrentLoop().getTrack(0);
        long now = SystemClock.uptimeMillis();
        MainEditorPageTest.selectTwoNotes(editor, now);
        // Note indices before the transpose, compared again after Undo.
        int first = track.getEvent(0).getNote_index(), second = track.getEvent(1).getNote_index();

        // Opens the selection's More menu and picks its transpose entry by the localized label.
        MainEditorPageTest.click(editor, R.id.More);
        MainEditorPageTest.pick(editor.getString(R.string.transpose));
        MainEditorPageTest.click(editor, R.id.Up);
        MainEditorPageTest.click(editor, R.id.Paste);
        assertEquals(first - 1, track.getEvent(0).getNote_index()); // a semitone up
        assertEquals(second - 1, track.getEvent(1).getNote_index());
        MainEditorPageTest.click(editor, R.id.Close);
        // Undo is tapped only after the saves queued by the transpose have run.
        awaitSaves(project);

        MainEditorPageTest.tap(MainEditorPageTest.panelButton(editor, R.id.Undo), now + 5000);
        assertEquals(first, track.getEvent(0).getNote_index());
        assertEquals(second, track.getEvent(1).getNote_index());
    }

    @Test
    public void undoTakesBackAStartAdjustedOffTheGrid() throws Exception {
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefEnableUndo", true).apply();
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, "ana@adjust.example");
        GroupHandler project = app.getGroupHandler();
        TrackNative track = project.getCurrentLoop().getTrack(0);
        long now = SystemClock.uptimeMillis();
        MainEditorPageTest.selectTwoNotes(editor, now);
        float first = track.getEvent(0).getStart_time(), second = track.getEvent(1).getStart_time();
        // Lets the saves queued by the selection finish before the adjustment begins.
        awaitSaves(project);

        MainEditorPageTest.click(editor, R.id.Adjust);
        for (int i = 0; i < 5; i++) MainEditorPageTest.click(editor, R.id.GridLock); // from full to none: steps of 0.01 s
        SynthEditorTest.turnUp(MainEditorPageTest.dialog(editor).findViewById(R.id.StartTimeKnob));
        assertTrue(track.getEvent(0).getStart_time() > first);
        MainEditorPageTest.click(editor, R.id.Close);
        awaitSaves(project);

        MainEditorPageTest.tap(MainEditorPageTest.panelButton(editor, R.id.Undo), now + 5000);
        // Undo must keep both events as well as restore their start times, within 1e-4 for float
        // rounding.
        assertEquals(2, track.getEventNativeCnt());
        assertEquals(first, track.getEvent(0).getStart_time(), 1e-4f);
        assertEquals(second, track.getEvent(1).getStart_time(), 1e-4f);
    }

    /** Waits for the project's saves and undo states queued so far. */
    private static void awaitSaves(GroupHandler project) throws Exception {
        // The executor field is private, so it is reached by reflection; getDeclaredField throws
        // NoSuchFieldException if the field is absent, which fails the test.
        Field executor = GroupHandler.class.getDeclaredField("executor");
        executor.setAccessible(true);
        ((ExecutorService) executor.get(project)).submit(() -> { }).get();
    }

    private static int notes(LoopNative loop) {
        int count = 0;
        // Sums event counts over every track, so tracks holding 1 and 0 events give 1, and a loop
        // with no tracks gives 0.
        for (int i = 0; i < loop.getTrackCnt(); i++) count += loop.getTrack(i).getEventNativeCnt();
        return count;
    }
}
