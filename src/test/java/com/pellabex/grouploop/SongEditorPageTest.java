/*
 * These tests work the song page, page 3 of the editor's vertical pager, only through synthetic
 * touches and clicks, then check the song data the project builds, the native selection and the
 * server's copy. Each test opens its own project by email through openSongPage or EditorOpener.
 * The helpers lay lists out at a fixed size so that view holders exist, tap at a chosen height to
 * pick a grid row, and find a loop's selector row by its index among the project's sorted loops.
 * selectTwoPlacedLoops builds the shared starting point for the selection tests: two placed loops
 * under a time-line selection. The sync test reuses ProduceLoopTest's helpers to produce loops
 * before switching the network off and on.
 */
package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SongEvent;
import backend.EditorOpener;
import backend.ServerTestBase;
import com.pellabex.lib.audio.nativeaudio.LoopNative;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The song page: a loop picked in the loop selector is placed at the tapped measure, and a tap on
 * it removes it; a drag on the time line selects placed loops for the
 * selection's options (Erase, Edit, Paste); the drawer's Plus makes the rows taller; the toolbar's
 * Save brings the song with its placed loops to the server. In the song chooser a copied song is
 * listed, and a chosen song opens in the song editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SongEditorPageTest extends ServerTestBase {

    @Test
    public void aPickedLoopIsPlacedAtTheMeasureAndRemoved() throws Exception {
        SequencerActivity editor = openSongPage("ana@songpage.example");
        GroupHandler project = app.getGroupHandler();
        RecyclerView grid = editor.findViewById(R.id.SongGrid);
        RecyclerView selector = editor.findViewById(R.id.SongLoopSelector);

        // Grid positions run four to a measure, so position 8 is measure 2, and y = 5 lands in the
        // first row.
        tap(grid.findViewHolderForAdapterPosition(8).itemView);  // beat 8: measure 2, first row
        assertEquals(View.VISIBLE, selector.getVisibility());
        tap(loopRow(selector, project, "Loop 2")); // the loop being edited
        assertEquals(View.GONE, selector.getVisibility());

        // buildCurrentSongData gathers the placed loops as song events: one event here, at start
        // time 2 and row index 0.
        List<SongEvent> events = project.buildCurrentSongData(-1).getSongEvents();
        assertEquals(1, events.size());
        assertEquals(2f, events.get(0).getStartTime(), 0f);
        assertEquals(0, events.get(0).getIndex().intValue());
        assertEquals("Loop 2", project.songSession.songData.GetSongEvent(2f, 0).getLoop().getLoopName());

        // Position 9 is still measure 2 (9 / 4 = 2, remainder 1), so the tap lands inside the
        // placed loop and removes it.
        tap(grid.findViewHolderForAdapterPosition(9).itemView);  // on the placed loop
        assertNull(project.songSession.songData.GetSongEvent(2f, 0));
        assertEquals(0, project.buildCurrentSongData(-1).getSongEvents().size());
    }

    @Test
    public void aDragOnTheTimeLineSelectsTwoPlacedLoopsAndDeletesThem() throws Exception {
        SequencerActivity editor = openSongPage("ana@songselect.example");
        GroupHandler project = app.getGroupHandler();
        selectTwoPlacedLoops(editor, project);
        // Erase asks for confirmation; after OK the events are gone and the song editor is marked
        // dirty.
        MainEditorPageTest.click(editor, R.id.Erase);
        MainEditorPageTest.click(editor, R.id.OkButton);
        assertEquals(0, project.buildCurrentSongData(-1).getSongEvents().size());
        assertTrue(editor.getSongEditorFragment().isDirty());
    }

    @Test
    public void aSelectionsEditOpensTheEditDialogWhoseMoveChangesTheLoopsMeasure() throws Exception {
        SequencerActivity editor = openSongPage("ana@songedit.example");
        GroupHandler project = app.getGroupHandler();
        selectTwoPlacedLoops(editor, project);
        MainEditorPageTest.click(editor, R.id.Edit);
        // Right shifts the selected loops one measure, so the loop at measure 2 on row 0 moves to
        // 3.
        MainEditorPageTest.click(editor, R.id.Right); // a measure later
        assertNull(project.songSession.songData.GetSongEvent(2f, 0));
        assertEquals("Loop 2", project.songSession.songData.GetSongEvent(3f, 0).getLoop().getLoopName());
    }

    @Test
    public void editOnARangeWithNoLoopsEndsTheSelection() throws Exception {
        // This project has no loops placed, so the drag selects an empty range.
        SequencerActivity editor = openSongPage("ana32@songemptyedit.example");
        dragTimeLine(editor);
        // Edit on an empty selection closes the options without opening the edit dialog; a second
        // drag must then show the options again.
        MainEditorPageTest.click(editor, R.id.Edit); // "No song events selected"
        assertNull(MainEditorPageTest.dialog(editor));
        dragTimeLine(editor);
        assertNotNull(MainEditorPageTest.dialog(editor).findViewById(R.id.Edit)); // a new selection's options
    }

    @Test
    public void aSelectionsPasteAddsCopiesOfTheTwoLoops() throws Exception {
        SequencerActivity editor = openSongPage("ana@songpaste.example");
        GroupHandler project = app.getGroupHandler();
        selectTwoPlacedLoops(editor, project);
        MainEditorPageTest.click(editor, R.id.Paste);
        // Paste asks through a toast fragment whose button acts on ACTION_DOWN, so no ACTION_UP is
        // sent.
        View confirm = editor.getSupportFragmentManager().findFragmentByTag("MyToastFragTag").getView().findViewById(R.id.Button1);
        long now = SystemClock.uptimeMillis(); // its buttons act on the touch
        confirm.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // The two originals plus two copies make four events.
        assertEquals(4, project.buildCurrentSongData(-1).getSongEvents().size());
        // at the song's current measure, 0: the copies keep their rows and their measure apart
        assertNotNull(project.songSession.songData.GetSongEvent(0f, 0));
        assertNotNull(project.songSession.songData.GetSongEvent(1f, 1));
    }

    @Test
    public void plusOnTheSongPageMakesTheRowsTaller() throws Exception {
        SequencerActivity editor = openSongPage("ana@songzoom.example");
        RecyclerView grid = editor.findViewById(R.id.SongGrid);
        RecyclerView selector = editor.findViewById(R.id.SongLoopSelector);
        // y = 55 falls below the 50 px row, so the tap hits no row and the selector stays hidden.
        tapAt(grid.findViewHolderForAdapterPosition(8).itemView, 55); // below the only row, 50 px high
        assertEquals(View.GONE, selector.getVisibility());
        editor.findViewById(R.id.MenuButton).performClick();
        ShadowLooper.idleMainLooper();
        // The drawer's Plus makes the rows taller, so the same y = 55 now falls inside the first
        // row.
        editor.findViewById(R.id.SeqSlidingDrawer).findViewById(R.id.Plus).performClick();
        ShadowLooper.idleMainLooper();
        tapAt(grid.findViewHolderForAdapterPosition(8).itemView, 55); // now on it
        assertEquals(View.VISIBLE, selector.getVisibility());
    }

    @Test
    public void saveBringsTheSongsPlacedLoopToTheServer() throws Exception {
        SequencerActivity editor = openSongPage("ana@songsave.example");
        GroupHandler project = app.getGroupHandler();
        RecyclerView grid = editor.findViewById(R.id.SongGrid);
        tap(grid.findViewHolderForAdapterPosition(8).itemView);  // measure 2
        tap(loopRow(editor.findViewById(R.id.SongLoopSelector), project, "Loop 1")); // the produced loop, on the server
        // Save sits on the note-length fragment's view and is tapped like the other controls.
        tap(editor.getNoteLenFragment().getView().findViewById(R.id.Save));

        // the server's copy of the song, which the editor's song takes
        await("the song on the server", () -> project.songSession.song.getId() > 0);
        // The song's events are read back from the server by the id the editor's song now holds.
        List<SongEvent> placed = app.getApiClient().newGetSongData(project.songSession.song.getId()).execute().getSongEvents();
        assertEquals(1, placed.size());
        // loopList.get(0) is Loop 1, so the placed event must point at that loop's server id.
        assertEquals(project.loopList.get(0).getId(), placed.get(0).getLoopId());
        assertEquals(2f, placed.get(0).getStartTime(), 0f);
    }

    @Test
    public void aSavedSongIsThereWithItsLoopsWhenTheProjectOpensAgain() throws Exception {
        EditorOpener.freeMemory(app);
        SequencerActivity editor = openSongPage("ana32@songreopen.example");
        GroupHandler project = app.getGroupHandler();
        RecyclerView grid = editor.findViewById(R.id.SongGrid);
        RecyclerView selector = editor.findViewById(R.id.SongLoopSelector);
        tap(grid.findViewHolderForAdapterPosition(0).itemView); // measure 0
        tap(loopRow(selector, project, "Loop 1"));
        tap(grid.findViewHolderForAdapterPosition(8).itemView); // measure 2
        tap(loopRow(selector, project, "Loop 2"));
        tap(editor.getNoteLenFragment().getView().findViewById(R.id.Save));
        await("the song on the server", () -> project.songSession.song.getId() > 0);

        SequencerActivity left = editor;
        // Back is repeated with 500 ms of pumping each time until the activity is finishing: the
        // first press closes the song and a later one leaves the editor.
        await("the editor's finish", () -> { // Back closes the song, then leaves
            left.onBackPressed();
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return left.isFinishing();
        });
        // Reopening from the card rebuilds the group handler, so reopened holds data loaded again
        // and not the old objects.
        EditorOpener.openFromCard(app);
        GroupHandler reopened = app.getGroupHandler();
        SongDetails song = reopened.songList.get(0);
        assertTrue(reopened.groupData.getSongIds().contains(song.getId())); // the project lists its song
        assertEquals(2, song.getSongEvents().size());
        // Events come back in start order: Loop 1 at measure 0, then the second loop at measure 2.
        assertEquals(project.loopList.get(0).getId(), song.getSongEvents().get(0).getLoopId()); // Loop 1 at 0
        assertEquals(2f, song.getSongEvents().get(1).getStartTime(), 0f);
    }

    @Test
    public void syncAllUploadsAProducedLoopAndASongSavedOfflineAndASingleSyncUpdatesItsLoop() throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, "ana32@syncall.example");
        GroupHandler project = app.getGroupHandler();
        ProduceLoopTest.addNote(editor, project);
        ProduceLoopTest.produce(app, editor, "Night Drive"); // kept on the device for the next sync
        // The active network is kept, then cleared, so that the song save below runs offline; it
        // is restored before the sync.
        ShadowConnectivityManager cm = Shadows.shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo network = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        cm.setActiveNetworkInfo(null);
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        tap(((RecyclerView) editor.findViewById(R.id.SongGrid)).findViewHolderForAdapterPosition(8).itemView);
        tap(loopRow(editor.findViewById(R.id.SongLoopSelector), project, "Night Drive"));
        tap(editor.getNoteLenFragment().getView().findViewById(R.id.Save)); // the song saved offline
        // A simulated second lets the offline save finish before the network returns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        cm.setActiveNetworkInfo(network);

        tap(editor.findViewById(R.id.SyncIcon));
        MainEditorPageTest.click(editor, R.id.SyncAll);
        // The server should then list two loops, the project's first loop and Night Drive, and
        // hold a song id list.
        await("the loop and the song on the server", () -> serverGroup().getLoopList().size() == 2 && serverGroup().getSongIds() != null);

        ProduceLoopTest.addNote(editor, project);
        ProduceLoopTest.produce(app, editor, "Day Drive");
        tap(editor.findViewById(R.id.SyncIcon));
        // Clicking the loop's name in the sync dialog syncs that loop on its own, not everything.
        clickText(MainEditorPageTest.dialog(editor), "Day Drive");
        await("the loop synced alone", () -> serverGroup().getLoopList().size() == 3);
        ShadowLooper.idleMainLooper();
        LoopInfo synced = project.loopList.get(project.loopList.size() - 1);
        assertEquals("Day Drive", synced.getLoopName());
        assertTrue(synced.getId() > 0);
        // After the single sync the local loop carries a server id and its offline action is
        // cleared to 0.
        assertEquals(0, synced.getOfflineAction().intValue());
    }

    private CollabGroup serverGroup() {
        try {
            // An IOException becomes an AssertionError so that the await lambdas need no checked
            // exceptions.
            return app.getApiClient().newGetSingleBeat().setTheGroupId(app.getGroupHandler().groupData.getId()).execute();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aCopiedSongShowsInTheChooserAndAChosenSongOpensInTheEditor() throws Exception {
        String email = "ana@songcopy.example";
        // The song is made not the primary song; the copy made below is then a second song.
        SongDetails song = new SongDetails().setId(-7L).setUserName("ana").setUserId(email).setMeasures(2)
                .setAppVersion(136).setOfflineAction(0).setLocked(false).setDownloadable(false).setCommentsDisabled(false)
                .setDateCreated(System.currentTimeMillis()).setSongEvents(new ArrayList<>()).setIsPrimarySong(false);
        SequencerActivity editor = EditorOpener.openProject(app, email, song);
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        pages.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        RecyclerView list = chooserList(editor);
        assertEquals(1, list.getAdapter().getItemCount());

        // the song's options: Copy Song
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Options).performClick();
        ShadowLooper.idleMainLooper();
        // The options dialog's Copy Song is found by its text.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.copy_song));
        ShadowLooper.idleMainLooper();
        list = chooserList(editor);
        assertEquals(2, list.getAdapter().getItemCount());

        // a tap on a song's bar chooses it: the song page shows it in the song editor
        layOutScreen(list);
        // A tap on the song's progress bar chooses it; the list is laid out first so that the
        // holder exists.
        View bar = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ProgBar);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        // Choosing opens a song session and swaps the chooser fragment for the song editor.
        assertNotNull(app.getGroupHandler().songSession);
        assertNotNull(editor.getSupportFragmentManager().findFragmentByTag("SongEditorFragTag"));
        assertNotNull(editor.findViewById(R.id.SongGrid));
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("ChooseSongFragTag"));
    }

    @Test
    public void anUpvoteOnBobsSongWithNoPointsYetCountsOne() throws Exception {
        SongDetails song = new SongDetails().setId(-7L).setUserName("bob").setUserId("bob@songvote.example").setMeasures(2)
                .setAppVersion(136).setOfflineAction(0).setLocked(false).setDownloadable(false).setCommentsDisabled(false)
                .setDateCreated(System.currentTimeMillis()).setSongEvents(new ArrayList<>()).setIsPrimarySong(false);
        SequencerActivity editor = EditorOpener.openProject(app, "ana@songvote.example", song);
        ((ViewPager) editor.findViewById(R.id.MyVertViewPager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        View row = chooserList(editor).findViewHolderForAdapterPosition(0).itemView;
        row.findViewById(R.id.UpVote).performClick();
        // With no earlier points, one upvote makes the shown score 1.
        assertEquals("1", ((TextView) row.findViewById(R.id.SongScore)).getText().toString());
    }

    private static RecyclerView chooserList(SequencerActivity editor) {
        // The list is laid out at screen size on every call so that its view holders are bound.
        RecyclerView list = editor.getSupportFragmentManager().findFragmentByTag("ChooseSongFragTag").getView().findViewById(R.id.RecyclerView);
        layOutScreen(list);
        return list;
    }

    private static void layOutScreen(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Clicks the view showing the text, or the nearest clickable view holding it. */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            return target.performClick();
        }
        // This is a depth-first search that stops at the first child whose subtree got a click.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    private SequencerActivity openSongPage(String email) throws Exception {
        SequencerActivity editor = EditorOpener.openProject(app, email);
        ViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        pages.setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        return editor;
    }

    /** The selector's row of a loop, listed in the order of the project's sorted loops. */
    public static View loopRow(RecyclerView selector, GroupHandler project, String name) {
        // The selector's adapter positions follow this sorted list, so a loop's index here is its
        // row; the result is null when no loop has the name.
        List<LoopNative> loops = project.getSortedLoops("ana", false, false, false, false);
        for (int i = 0; i < loops.size(); i++) {
            if (name.equals(loops.get(i).getLoopName())) return selector.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.SongLoopItemView);
        }
        return null;
    }

    /** Lays a list out wide enough to show the song's first measures. */
    private static void layOut(RecyclerView list) {
        // A 4000 px width binds the first few measures while the height stays as it is.
        list.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 4000, list.getHeight());
    }

    public static void tap(View view) {
        // y = 5 falls in the first row.
        tapAt(view, 5);
    }

    private static void tapAt(View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 1, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Loop 2 placed at measure 2 on the first row and at measure 3 on the second, then a drag on
     * the time line over both, which selects them and shows the selection's options.
     */
    private static void selectTwoPlacedLoops(SequencerActivity editor, GroupHandler project) {
        RecyclerView grid = editor.findViewById(R.id.SongGrid);
        RecyclerView selector = editor.findViewById(R.id.SongLoopSelector);
        tap(grid.findViewHolderForAdapterPosition(8).itemView);  // measure 2
        tap(loopRow(selector, project, "Loop 2"));
        layOut(grid);
        // Position 12 is measure 3 (12 / 4), and y = 55 falls on the second row once the grid is
        // laid out.
        tapAt(grid.findViewHolderForAdapterPosition(12).itemView, 55); // measure 3, the second row
        tap(loopRow(selector, project, "Loop 2"));
        assertEquals(2, project.buildCurrentSongData(-1).getSongEvents().size());
        dragTimeLine(editor);
        // Both placed loops, at measures 2 and 3, lie inside the dragged range.
        assertEquals(2, project.nativeGroup.GetSelectedSongEventCount()); // measures 1.5 to 4.5
    }

    /** A drag on the time line from measure 1.5 to 4.5. */
    private static void dragTimeLine(SequencerActivity editor) {
        RecyclerView timeLine = editor.findViewById(R.id.SongTimeLine);
        layOut(timeLine);
        // Position 1 is measure 1's view; the drag is measured from that view's left edge in
        // multiples of its width.
        View measure = timeLine.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.SongEditorTimeLineView);
        float w = measure.getWidth();
        long now = SystemClock.uptimeMillis();
        // The drag starts at half the view's width and moves out to two and then four widths
        // before lifting, each step 100 ms apart.
        measure.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w / 2, 5, 0));
        measure.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 2 * w, 5, 0));
        measure.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_MOVE, 4 * w, 5, 0));
        measure.dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 4 * w, 5, 0));
        ShadowLooper.idleMainLooper();
    }
}
