/*
 * Each test opens a fresh project in the editor for its own account through EditorOpener, then
 * opens the tools drawer and taps one item through tapItem. Effects are checked on the editor's
 * fragments, on engine flags of the current GroupHandler's native group, or on the latest dialog
 * shown. The favourites test first marks a loop through the looper list's long-press options,
 * picking the entry with MainEditorPageTest's helper.
 */
package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import backend.EditorOpener;
import backend.ServerTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The editor's tools drawer, opened by the toolbar's menu button: its FX, metronome, analyzer, notes, project info and credits
 * items reach the activity's handlers; its Favorites lists a loop made a favourite in the looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest extends ServerTestBase {

    /**
     * Set by each test before tapItem, which reads it.
     */
    private SequencerActivity editor;

    @Test
    public void theFxItemOpensTheProjectsFxEditor() throws Exception {
        editor = EditorOpener.openProject(app, "ana@drawerfx.example");
        assertNull(editor.getFxFragment());
        tapItem(R.id.Fx);
        assertTrue(editor.getFxFragment().isVisible());
        // Opening the FX editor takes the drawer out of the activity's view tree.
        assertNull(editor.findViewById(R.id.SeqSlidingDrawer));
    }

    @Test
    public void theMetronomeItemTogglesTheEnginesMetronome() throws Exception {
        editor = EditorOpener.openProject(app, "ana@drawermetro.example");
        GroupHandler project = app.getGroupHandler();
        // The metronome flag lives on the native group. The drawer item sets it and shows as
        // selected, and a second click clears it.
        assertFalse(project.nativeGroup.getMetronome());
        tapItem(R.id.Metronome);
        assertTrue(project.nativeGroup.getMetronome());
        assertTrue(editor.findViewById(R.id.SeqSlidingDrawer).findViewById(R.id.Metronome).isSelected());
        editor.findViewById(R.id.SeqSlidingDrawer).findViewById(R.id.Metronome).performClick();
        assertFalse(project.nativeGroup.getMetronome());
    }

    @Test
    public void theAnalyzerItemShowsTheAnalyzerAndAsksTheEngineForItsWidth() throws Exception {
        editor = EditorOpener.openProject(app, "ana@draweranalyzer.example");
        GroupHandler project = app.getGroupHandler();
        tapItem(R.id.Analyzer);
        View analyzer = editor.getAnalyzerFragment().getView().findViewById(R.id.AnalyzerView);
        // The analyzer must be laid out with a positive width, and the engine's analyzer-send flag
        // must be set; a second tap removes the fragment and clears the flag.
        assertTrue(analyzer.isShown() && analyzer.getWidth() > 0);
        assertTrue(project.nativeGroup.getSend_analyzer());
        tapItem(R.id.Analyzer);
        assertNull(editor.getAnalyzerFragment());
        assertFalse(project.nativeGroup.getSend_analyzer());
    }

    @Test
    public void theNotesItemOpensTheProjectNotes() throws Exception {
        editor = EditorOpener.openProject(app, "ana@drawernotes.example");
        // a project shared with a second member is no longer local only
        app.getGroupHandler().groupData.setMemberIds(new ArrayList<>(Arrays.asList("ana", "bob")))
                .setAddNames(new ArrayList<>(Arrays.asList("ana", "bob")));
        tapItem(R.id.AddNotes);
        android.app.Dialog notes = ShadowDialog.getLatestDialog();
        assertTrue(notes.isShowing());
        assertNotNull(notes.findViewById(R.id.Notes));
    }

    @Test
    public void theNotesOfAProjectNotYetSharedAreRefused() throws Exception {
        editor = EditorOpener.openProject(app, "ana@drawerlocal.example");
        tapItem(R.id.AddNotes);
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // The refusal may appear in the editor's window or in some other dialog; in either case no
        // notes dialog is shown.
        assertTrue(shown == null || shown.findViewById(R.id.Notes) == null);
        assertTrue(shows(editor.getWindow().getDecorView(), app.getString(R.string.must_first_upload_loops))
                || shown != null && shows(shown.getWindow().getDecorView(), app.getString(R.string.must_first_upload_loops)));
    }

    private static boolean shows(View view, String text) {
        // Searches the view tree depth first for a TextView whose text equals the string exactly.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    @Test
    public void projectInfoOpensWhileStopped() throws Exception {
        editor = EditorOpener.openProject(app, "ana@drawerinfo.example");
        tapItem(R.id.ProjectInfo);
        android.app.Dialog info = ShadowDialog.getLatestDialog();
        // Checked right after the project opens, before any playback starts.
        assertTrue(info instanceof com.pellabex.dialogs.ProjectInfoListDialog && info.isShowing());
    }

    @Test
    public void theCreditsItemShowsTheUsersLoopCredits() throws Exception {
        editor = EditorOpener.openProject(app, "ana@drawercredits.example");
        tapItem(R.id.Credits);
        // a new account: no credits bought, its three daily passes free
        TextView purchased = editor.findViewById(R.id.PurchasedCnt);
        assertTrue(purchased.isShown());
        // The purchased count must read exactly "0" and be visible.
        assertTrue("0".equals(purchased.getText().toString()));
    }

    @Test
    public void aFavouriteLoopIsListedInFavorites() throws Exception {
        editor = EditorOpener.openProject(app, "ana@drawerfav.example");
        ((androidx.viewpager.widget.ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(1);
        // Page 1 of the vertical pager holds the looper list, and a second of main-looper time
        // lets it settle.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView looper = editor.getLooperFragment().getView().findViewById(R.id.RecyclerView);
        // An explicit layout makes the holder at position 1 exist.
        looper.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        looper.layout(0, 0, 1080, 1920);
        // a long press on Loop 1's row opens its options, of which Favorite is picked
        View row = ((LooperListAdapter.LooperViewHolder) looper.findViewHolderForAdapterPosition(1)).loopProgressBar;
        long now = SystemClock.uptimeMillis();
        // A down event, a second of looper time, then an up event at the same point timed 1000 ms
        // later make the long press.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        MainEditorPageTest.pick(app.getString(R.string.favorite));

        tapItem(R.id.Favorites);
        // Favorites opens in the fragment tagged "MyDialogFragTag". Its middle text must be hidden
        // and its list must hold exactly the one loop.
        View favorites = editor.getSupportFragmentManager().findFragmentByTag("MyDialogFragTag").getView();
        assertEquals(View.GONE, favorites.findViewById(R.id.MiddleText).getVisibility()); // not "Empty"
        assertEquals(1, ((RecyclerView) favorites.findViewById(R.id.RecyclerView)).getAdapter().getItemCount());
    }

    /** Opens the drawer with the toolbar's menu button and taps one of its items. */
    private void tapItem(int id) {
        editor.findViewById(R.id.MenuButton).performClick();
        // Idles after each click so the drawer opens and the item's handler runs before the test
        // checks the result.
        ShadowLooper.idleMainLooper();
        editor.findViewById(R.id.SeqSlidingDrawer).findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }
}
