package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.SongEvent;
import backend.EditorOpener;
import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The song page: a loop picked in the loop selector is placed at the tapped measure, and a tap on
 * it removes it; a saved loop is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class SongEditorPageTest extends ServerTestBase {

    @Test
    public void aPickedLoopIsPlacedAtTheMeasureAndRemoved() throws Exception {
        SequencerActivity editor = openSongPage("ana@songpage.example");
        GroupHandler project = app.getGroupHandler();
        RecyclerView grid = editor.findViewById(R.id.SongGrid);
        RecyclerView selector = editor.findViewById(R.id.SongLoopSelector);

        tap(grid.findViewHolderForAdapterPosition(8).itemView);  // beat 8: measure 2, first row
        assertEquals(View.VISIBLE, selector.getVisibility());
        tap(loopRow(selector, project, "Loop 2")); // the loop being edited
        assertEquals(View.GONE, selector.getVisibility());

        List<SongEvent> events = project.buildCurrentSongData(-1).getSongEvents();
        assertEquals(1, events.size());
        assertEquals(2f, events.get(0).getStartTime(), 0f);
        assertEquals(0, events.get(0).getIndex().intValue());
        assertEquals("Loop 2", project.songSession.songData.GetSongEvent(2f, 0).getLoop().getLoopName());

        tap(grid.findViewHolderForAdapterPosition(9).itemView);  // on the placed loop
        assertNull(project.songSession.songData.GetSongEvent(2f, 0));
        assertEquals(0, project.buildCurrentSongData(-1).getSongEvents().size());
    }

    @Test
    public void aSavedLoopIsRefused() throws Exception {
        SequencerActivity editor = openSongPage("ana@savedloop.example");
        RecyclerView grid = editor.findViewById(R.id.SongGrid);
        RecyclerView selector = editor.findViewById(R.id.SongLoopSelector);

        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("MyToastFragTag"));
        tap(loopRow(selector, app.getGroupHandler(), "Loop 1")); // the project's produced loop
        assertEquals(View.VISIBLE, selector.getVisibility());
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("MyToastFragTag"));
        assertEquals(0, app.getGroupHandler().buildCurrentSongData(-1).getSongEvents().size());
    }

    private SequencerActivity openSongPage(String email) throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, email);
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        pages.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** The selector's row of a loop, listed in the order of the project's sorted loops. */
    private static View loopRow(RecyclerView selector, GroupHandler project, String name) {
        List<LoopNative> loops = project.getSortedLoops("ana", false, false, false, false);
        for (int i = 0; i < loops.size(); i++) {
            if (name.equals(loops.get(i).getLoopName())) return selector.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.SongLoopItemView);
        }
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 5, 0));
        ShadowLooper.idleMainLooper();
    }
}
