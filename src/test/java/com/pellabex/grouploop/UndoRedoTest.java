package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;

import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The toolbar's undo takes back a note placed on the main editor, and its redo puts it back. */
@RunWith(RobolectricTestRunner.class)
public class UndoRedoTest extends ServerTestBase {

    @Test
    public void undoRemovesThePlacedNoteAndRedoBringsItBack() throws Exception {
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefEnableUndo", true).apply();
        SequencerActivity editor = MainEditorPageTest.openMainEditor(app, "ana@undo.example");
        GroupHandler project = app.getGroupHandler();
        long now = SystemClock.uptimeMillis();
        MainEditorPageTest.tap(MainEditorPageTest.beatButtons(editor, 1), now);
        assertEquals(1, notes(project.getCurrentLoop()));
        long end = System.currentTimeMillis() + 20000;
        while (!project.nativeGroup.HasUndoLoop() && System.currentTimeMillis() < end) Thread.sleep(10);

        MainEditorPageTest.tap(editor.findViewById(R.id.Undo), now + 1000);
        assertEquals(0, notes(project.getCurrentLoop()));
        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        MainEditorPageTest.tap(editor.findViewById(R.id.Redo), now + 2000);
        assertEquals(1, notes(project.getCurrentLoop()));
    }

    private static int notes(LoopNative loop) {
        int count = 0;
        for (int i = 0; i < loop.getTrackCnt(); i++) count += loop.getTrack(i).getEventNativeCnt();
        return count;
    }
}
