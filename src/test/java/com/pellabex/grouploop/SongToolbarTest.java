/*
 * Drives the song page's toolbar on a project shared by two members, using simulated touches on
 * the editor that the test base's app opens. It pages to page 3 and taps the first song-grid cell,
 * then the selector row of the current loop. Lock's dialog is checked by its title and dismissed.
 * Export opens a menu whose second row leads to a dialog holding the Wav view.
 */
package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import backend.EditorOpener;
import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The song page's toolbar on the user's song: Lock opens who may edit it, Export the song's export. */
@RunWith(RobolectricTestRunner.class)
public class SongToolbarTest extends ServerTestBase {

    @Test
    public void lockOpensTheMembersDialogAndExportTheExport() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana@songbar.example");
        GroupHandler project = app.getGroupHandler();
        // a project shared with a second member is no longer local only
        project.groupData.setMemberIds(new ArrayList<>(Arrays.asList("ana", "bob")))
                .setAddNames(new ArrayList<>(Arrays.asList("ana", "bob")));
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(3);
        // Runs the page change's queued main-thread work before the song grid's view holders are
        // looked up.
        ShadowLooper.idleMainLooper();
        // ana's song gets the loop being edited at its first measure
        RecyclerView grid = editor.findViewById(R.id.SongGrid);
        tap(grid.findViewHolderForAdapterPosition(0).itemView);
        RecyclerView selector = editor.findViewById(R.id.SongLoopSelector);
        // The selector row is found by its index in this sorted list, which assumes the selector
        // lists loops in the same order.
        List<LoopNative> loops = project.getSortedLoops("ana", false, false, false, false);
        for (int i = 0; i < loops.size(); i++) {
            // If no loop is current, no selector row is tapped.
            if (loops.get(i).getIsCurrentLoop()) tap(selector.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.SongLoopItemView));
        }

        tap(MainEditorPageTest.panelButton(editor, R.id.Lock));
        Dialog members = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.allowed_to_edit), ((TextView) members.findViewById(R.id.TextTop)).getText().toString());
        members.dismiss();

        Thread.sleep(150); // the toolbar drops a tap within 100 ms of the last
        tap(MainEditorPageTest.panelButton(editor, R.id.Export));
        ((LinearLayout) ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout)).getChildAt(1).performClick(); // export
        // Lets the export choice's posted work show the next dialog before it is fetched.
        ShadowLooper.idleMainLooper();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.Wav));
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Both events share one down time and the same point, so the view sees a tap rather than a
        // drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 5, 0));
        // Runs what the click posted, so the caller can assert straight after.
        ShadowLooper.idleMainLooper();
    }
}
