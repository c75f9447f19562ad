/*
 * Robolectric tests of how the editor opens and reopens. The first test goes through the home
 * screen's My projects tab and launches the editor from the intent the tap recorded; the rest use
 * EditorOpener for that path. The cases cover opening from a card, the tempo picker's upper limit,
 * reopening after leaving with back, an older project that keeps its songs on itself, skipping the
 * tutorial, an editor restored without a loaded project, and recreation. Server calls and UI
 * updates arrive asynchronously, so the waits poll with 20-second deadlines and idle the main
 * looper between checks.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.material.tabs.TabLayout;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SongDetails;
import app.model.SyncBundle;
import app.model.UserProfile;
import bandpass.endpoint.BandpassClient;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;
import com.pellabex.grouploop.viewpager.MyVerticalViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opening a project from its card in the home's list: the loader's handler gets the loop to edit,
 * the project's loops go into the engine, the handler is stored on the app and the editor starts
 * on it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenProjectTest extends ServerTestBase {

    @Test
    public void aTappedCardInMyProjectsOpensTheEditorOnItsPages() throws Exception {
        // With PrefShowIntro2 false the tutorial does not show, so the editor's pages are reached
        // directly.
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefShowIntro2", false).apply();
        BandpassClient api = app.getApiClient();
        // SignUpTest.signUp creates the account and backend user. The user is then named so the
        // project's creator can be set by that name.
        api.newSetNewUserName(SignUpTest.signUp(api, "ana@card.example", "secret-1")).setNewUserName("ana").execute();
        app.setUserProfile(api.newGetUserWithEmail("ana@card.example", new UserProfile()).execute());
        // ana's project with one produced loop, as the app uploads it and keeps it on the device
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Beats").setCreator("ana")
                .setMemberIds(new ArrayList<>(Arrays.asList("ana"))).setAddNames(new ArrayList<>(Arrays.asList("ana")))
                .setIsNewGroup(false).setOpenToPublic(false).setPrivacyModeLocked(false).setPrivacyModePrivate(false)
                .setTempo(120).setTempo2(120f).setTempoLock(false).setTimeSigUpper(4).setTimeSigLower(4)
                .setAppVersion(136).setCutLows(true).setHasPointLimit(false);
        LoopInfo produced = new LoopInfo().setId(-5L).setLoopName("Loop 1").setMeasures(2).setUserName("ana")
                .setAppVersion(136).setIsProposed(false).setPlayType(0).setIsSaved(true).setTracks(new ArrayList<>());
        // The upload returns the server's copies, and the first group of the result is the one
        // added to the app.
        app.addGroup(api.newUploadNewGroupAndLoops("ana", new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>(Arrays.asList(produced))).setSongDataList(new ArrayList<>())).execute()
                .getGroupDataList().get(0));

        // the home's My projects tab lists it; its card is tapped
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = home.findViewById(R.id.HomeTabs);
        // Tab index 2 is My projects.
        tabs.selectTab(tabs.getTabAt(2));
        RecyclerView list = null;
        long end = System.currentTimeMillis() + 20000;
        // The list is looked up on every pass, because the tab's content may create it only after
        // later looper work. The loop ends once the first card has a view holder.
        while ((list == null || list.findViewHolderForAdapterPosition(0) == null) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            list = home.findViewById(R.id.RecyclerView);
            Thread.sleep(10);
        }
        View card = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Guts);
        long now = SystemClock.uptimeMillis();
        // Down and up on the card's Guts view 50 ms apart make a click.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Intent started = null;
        end = System.currentTimeMillis() + 20000;
        // Robolectric records started activities instead of launching them, so the test polls for
        // the recorded intent.
        while (started == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            started = Shadows.shadowOf(home).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(SequencerActivity.class.getName(), started.getComponent().getClassName());
        // The handler is already set to the tapped project when the editor's intent is sent.
        assertEquals("Beats", app.getGroupHandler().groupData.getGroupName());

        // The editor is built from the recorded intent, so it gets the same extras the tap put
        // there.
        SequencerActivity editor = Robolectric.buildActivity(SequencerActivity.class, started).setup().get();
        ShadowLooper.idleMainLooper();
        assertFalse(editor.isFinishing());
        MyVerticalViewPager pages = editor.findViewById(R.id.MyVertViewPager);
        assertEquals(4, pages.getAdapter().getCount());
        // a project without songs opens on the looper (page 1), the main editor beside it
        assertEquals(1, pages.getCurrentItem());
        FragmentManager fm = editor.getSupportFragmentManager();
        // The three tagged fragments must all be visible on the opening page.
        assertTrue(fm.findFragmentByTag("MainEditoFragTag").isVisible());
        assertTrue(fm.findFragmentByTag("LooperFragTag").isVisible());
        assertTrue(fm.findFragmentByTag("NoteLenFragTag").isVisible());
    }

    @Test
    public void tempoAbove300IsRefused() throws Exception {
        // typed into the editor's tempo picker, 500 becomes the highest tempo, 300
        SequencerActivity editor = EditorOpener.openProject(app, "ana@tempo.example");
        TextView tempo = editor.findViewById(R.id.TempoTitleText);
        // The picker starts from the project's tempo of 120.
        assertEquals("120", tempo.getText().toString());

        long now = SystemClock.uptimeMillis();
        // Tapping the tempo title opens an options dialog. Its first option in the LinearLayout
        // opens the BPM picker.
        tempo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tempo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.idleMainLooper();
        Dialog options = ShadowDialog.getLatestDialog();
        ((LinearLayout) options.findViewById(R.id.LinearLayout)).getChildAt(0).performClick();
        Dialog picker = awaitDialogWith(R.id.EnterBPM);
        EditText bpm = picker.findViewById(R.id.EnterBPM);
        bpm.requestFocus();
        bpm.setText("500");
        picker.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();

        // A delta of 0 requires exactly 300 in the project's float tempo.
        assertEquals(300f, app.getGroupHandler().groupData.getTempo2(), 0f);
        assertEquals("300", tempo.getText().toString());
    }

    @Test
    public void aProjectLeftWithBackOpensAgainWithItsLoops() throws Exception {
        EditorOpener.freeMemory(app);
        SequencerActivity editor = EditorOpener.openProject(app, "ana@reopen.example");
        // Visits 2 and 3 each leave the editor with back and open it again from the card. Each
        // time the project must still have exactly one loop, Loop 1.
        for (int visit = 2; visit <= 3; visit++) {
            // The current editor is copied into a variable that is not reassigned, because the
            // lambda can only capture effectively final locals.
            SequencerActivity left = editor;
            ServerTestBase.await("the editor's finish", () -> { // back, then back again to leave
                left.onBackPressed();
                ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
                return left.isFinishing();
            });
            editor = EditorOpener.openFromCard(app);
            assertFalse(editor.isFinishing());
            assertEquals(1, app.getGroupHandler().getLoopList().size());
            assertEquals("Loop 1", app.getGroupHandler().getLoopList().get(0).getLoopName());
        }
    }

    @Test
    public void anOlderProjectOpensWithEachOfItsSongsOnce() throws Exception {
        // Before app version 134 a project keeps its songs on itself; opened from its card, its one
        // song stays one.
        CollabGroup project = EditorOpener.uploadProject(app, "h1ana@older.example");
        // Version 133 on both the song and the project puts them under the rule for projects
        // before 134.
        SongDetails song = new SongDetails().setId(3100001L).setUserName("ana").setUserId("h1ana@older.example").setMeasures(2)
                .setAppVersion(133).setOfflineAction(0).setLocked(false).setDownloadable(false).setCommentsDisabled(false)
                .setDateCreated(System.currentTimeMillis()).setSongEvents(new ArrayList<>());
        app.addGroup(project.setAppVersion(133).setSongs(new ArrayList<>(Arrays.asList(song))));
        EditorOpener.openFromCard(app);
        // The handler's song list and the project's own list both hold one song, so opening did
        // not add the stored song again.
        assertEquals(1, app.getGroupHandler().songList.size());
        assertEquals(1, app.getGroupHandler().groupData.getSongs().size());
    }

    @Test
    public void aSkippedTutorialEndsAndShowsNoMoreOnTheNextOpen() throws Exception {
        EditorOpener.freeMemory(app);
        // ana opens her project for the first time: the editor's tutorial shows
        app.addGroup(EditorOpener.uploadProject(app, "ana@skipintro46.example"));
        // Removing PrefShowIntro2 makes the tutorial show on this open.
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().remove("PrefShowIntro2").apply();
        SequencerActivity editor = EditorOpener.openFromCard(app);
        FragmentManager fm = editor.getSupportFragmentManager();
        // The wait is for the fragment and its view, because the Skip button is looked up on that
        // view.
        await("the tutorial", () -> fm.findFragmentByTag("IntroFragTag") != null && fm.findFragmentByTag("IntroFragTag").getView() != null);

        // Skip, then Skip on "Wait a Sec", then OK on the how-to-save box
        fm.findFragmentByTag("IntroFragTag").getView().findViewById(R.id.Skip).performClick();
        await("the skip prompt", () -> fm.findFragmentByTag("MyDialogFragTag") != null && fm.findFragmentByTag("MyDialogFragTag").getView() != null);
        fm.findFragmentByTag("MyDialogFragTag").getView().findViewById(R.id.CancelButton).performClick();
        awaitDialogWith(R.id.OkButton).findViewById(R.id.OkButton).performClick();
        // One second of looper time lets the dialogs and the tutorial fragment finish closing
        // before the check.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(fm.findFragmentByTag("IntroFragTag") == null && fm.findFragmentByTag("MyDialogFragTag") == null);
        await("the editor's finish", () -> { // back, then back again to leave
            editor.onBackPressed();
            ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
            return editor.isFinishing();
        });
        // Opened again, the editor shows no tutorial, so the skip outlasted the first session.
        FragmentManager again = EditorOpener.openFromCard(app).getSupportFragmentManager();
        assertTrue(again.findFragmentByTag("IntroFragTag") == null);
    }

    @Test
    public void anEditorRestoredWithoutItsProjectCloses() throws Exception {
        // Android restores the editor after the app's process ended, so no project is loaded
        Intent intent = EditorOpener.openProject(app, "ana@restored.example").getIntent();
        app.setGroupHandler(null);
        SequencerActivity restored = Robolectric.buildActivity(SequencerActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(restored.isFinishing());
    }

    @Test
    public void aRotatedEditorComesBackOnItsProject() throws Exception {
        // the editor is made again, as on a rotation, with its pages' fragments restored
        SequencerActivity editor = EditorOpener.openProject(app, "ana@rotate.example");
        // recreate destroys this instance and builds a new one. The new one is found among the
        // RESUMED activities in the lifecycle monitor.
        editor.recreate();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SequencerActivity rotated = null;
        for (Activity shown : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED))
            if (shown instanceof SequencerActivity) rotated = (SequencerActivity) shown;
        // The resumed editor must be a different instance, and it must not be finishing.
        assertFalse(rotated == editor || rotated.isFinishing());
        assertEquals("Beats", ((TextView) rotated.findViewById(R.id.GroupTitle)).getText().toString());
        assertTrue(rotated.getSupportFragmentManager().findFragmentByTag("LooperFragTag").isVisible());
    }

    /** Runs the main looper until a dialog showing this view is up. */
    private static Dialog awaitDialogWith(int viewId) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Only the latest dialog is checked, so a matching dialog shown earlier is not found.
            Dialog latest = ShadowDialog.getLatestDialog();
            if (latest != null && latest.isShowing() && latest.findViewById(viewId) != null) return latest;
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // This is reached only when no showing dialog held the view within 20 s.
        throw new AssertionError("no dialog with the view");
    }
}
