/*
 * Exercises the home lists that load pages from the test server. The Proposed tests cover its
 * first page, a pull-down reload, the next page and recovery after an empty page. Other tests
 * cover the Following feed opening the editor, and My projects surviving a pull-down and a delete
 * followed by a restore from the trash. The static helpers here select a tab, tap a card's menu
 * icon by coordinates, pick dialog options, pull to refresh and drag a list. Seeding and activity
 * start come from InvitesTest, and every check waits with await because loads finish on background
 * work.
 */
package com.pellabex.choosebeats;

import static com.pellabex.choosebeats.InvitesTest.openTab;
import static com.pellabex.choosebeats.InvitesTest.project;
import static com.pellabex.choosebeats.InvitesTest.row;
import static com.pellabex.choosebeats.InvitesTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.model.CollabGroup;
import app.model.GroupLoopEdit;
import app.model.LoopInfo;
import app.model.SyncBundle;
import app.model.UserProfile;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.grouploop.R;
import com.pellabex.grouploop.SequencerActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The home's lists that load a page on opening: Proposed (again after a pull-down, and its next page), Following, My projects after a pull-down and a restore. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest extends ServerTestBase {

    /**
     * Client for the test server, read from the app before each test.
     */
    private BandpassClient api;

    @Before
    public void client() {
        api = app.getApiClient();
    }

    /** Selects the home tab with this title. */
    public static void selectTab(MainActivity activity, int title) {
        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(title).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        // Idling lets the selected tab's fragment attach before the caller looks up its views.
        ShadowLooper.idleMainLooper();
    }

    /** Taps the action icon at the card's top right, which opens the project menu. */
    static void openMenu(RecyclerView list, int position) {
        View card = row(list, position).findViewById(R.id.Guts);
        card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));
        // The card is drawn first, then the icon size is taken as a sixth of the card's height and
        // the tap lands 5/8 of that in from the top-right corner. For a card 1080 by 480 px, the
        // icon is 80 px and the tap lands at x 1030, y 50.
        int icon = card.getHeight() / 6;
        float x = card.getWidth() - icon * 5 / 8f, y = icon * 5 / 8f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap with no movement.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Taps the row of the option list shown last whose label reads the given text. */
    static void choose(String option) {
        // Each row is a view group whose second child is its label; a row whose second child is
        // not a TextView is passed over.
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View label = ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
            if (label instanceof TextView && option.equals(((TextView) label).getText().toString())) {
                rows.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Reached only when no row's label matched, so the failure names the missing option.
        fail("no option " + option);
    }

    /**
     * Drags the layout down from its top and lets go: its spinner goes to refreshing. On a device
     * the spinner's settle animation then hands the refresh to the layout's listener; Robolectric
     * draws no such frames, so the listener the layout holds is called here.
     */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        long now = SystemClock.uptimeMillis();
        // The drag starts 10 px from the top and goes to 1800 px, a pull of 1790 px, far enough
        // that letting go leaves the spinner refreshing, as the assertion then checks.
        int[] ys = {10, 40, 900, 1800};
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, ys[0], 0));
        // Each move comes 20 ms after the one before, all at x 500.
        for (int i = 1; i < ys.length; i++) layout.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, 500, ys[i], 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 500, ys[ys.length - 1], 0));
        assertTrue(layout.isRefreshing());
        // Reflection reaches the private mListener field that holds the registered listener; if
        // the library renamed that field, getDeclaredField would throw NoSuchFieldException.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    /** Drags the list up by a screen's height, as a finger does. */
    static void dragUp(RecyclerView list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 1800, 0));
        // Moves from 1700 px up to 100 px in 100 px steps, 17 moves. Each is timed at now + 2000 -
        // y, so they run from 300 ms to 1900 ms, and the up comes at 2000 ms.
        for (int y = 1700; y >= 100; y -= 100) list.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000 - y, MotionEvent.ACTION_MOVE, 500, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 2000, MotionEvent.ACTION_UP, 500, 100, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Reduces groups to their names in list order, so an expected order compares as plain strings.
     */
    private static List<String> names(List<CollabGroup> groups) {
        return groups.stream().map(CollabGroup::getGroupName).collect(Collectors.toList());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void proposedListsTheProjectsNewestFirstOnEveryLoadAndPagesToTheOldest() throws Exception {
        // The first user owns the twelve projects, and cy31, the viewing user, proposes a loop to
        // each one.
        user(api, "ana31@proposed.example", "ana31");
        UserProfile cy = user(api, "cy31@proposed.example", "cy31");
        List<String> newest = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            // cy's loop proposed to ana's project, as the app sends a produced proposal
            api.newLoadPackage(new GroupLoopEdit().setGroupData(project(api, "ana31", "P" + i)).setUserData(cy).setUserName("cy31")
                    .setLoopData(new LoopInfo().setId(-5L).setLoopName("Idea").setUserName("cy31").setIsProposed(true))).execute();
            // Inserting at the front builds the expected order newest first, so after the loop it
            // reads P12 down to P1.
            newest.add(0, "P" + i);
        }
        // Fetched again after the proposals so the app holds the server's updated copy of the
        // user.
        app.setUserProfile(api.newGetUserWithEmail("cy31@proposed.example", new UserProfile()).execute());

        MainActivity activity = openTab(R.string.proposed_loops);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // A first page holds 10 of the 12 projects, P12 through P3.
        await("the first page", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertEquals(newest.subList(0, 10), names(app.getProposedList()));

        // Pulled down (a user's pause past the list's 750 ms between loads), it empties and loads the same page again.
        Thread.sleep(800);
        pullDown(activity.findViewById(R.id.SwipeRefreshLayout));
        // Checked as soon as onRefresh returns and before the looper runs, so the refresh has to
        // clear the list at once.
        assertEquals(0, list.getAdapter().getItemCount());
        await("the first page again", () -> list.getAdapter().getItemCount() == 10);
        assertEquals(newest.subList(0, 10), names(app.getProposedList()));

        // Scrolled to its end, it loads the next page.
        Thread.sleep(800);
        row(list, 0); // laid out at the phone's 1080 x 1920 px
        // At most ten drags, stopping as soon as the list cannot scroll further; the bound ends
        // the loop even if the list never reaches its end.
        for (int i = 0; i < 10 && list.canScrollVertically(1); i++) dragUp(list);
        await("the next page", () -> list.getAdapter().getItemCount() == 12);
        // All twelve, so the second page appended P2 and P1 after the first ten.
        assertEquals(newest, names(app.getProposedList()));
    }

    /** A proposal to a project since removed loads an empty page; a pull-down then loads the next proposal. */
    @Test
    public void proposedLoadsAgainOnAPullDownAfterAnEmptyPage() throws Exception {
        user(api, "h6ana@proposed.example", "h6ana");
        UserProfile cy = user(api, "h6cy@proposed.example", "h6cy");
        CollabGroup gone = project(api, "h6ana", "Gone");
        api.newLoadPackage(new GroupLoopEdit().setGroupData(gone).setUserData(cy).setUserName("h6cy")
                .setLoopData(new LoopInfo().setId(-5L).setLoopName("Idea").setUserName("h6cy").setIsProposed(true))).execute();
        api.newRemoveGroupAndLoops(gone).execute();
        app.setUserProfile(api.newGetUserWithEmail("h6cy@proposed.example", new UserProfile()).execute());

        MainActivity activity = openTab(R.string.proposed_loops);
        await("the empty page", () -> activity.findViewById(R.id.NoProjects).getVisibility() == View.VISIBLE);

        CollabGroup kept = project(api, "h6ana", "Kept");
        api.newLoadPackage(new GroupLoopEdit().setGroupData(kept).setUserData(cy).setUserName("h6cy")
                .setLoopData(new LoopInfo().setId(-5L).setLoopName("Idea").setUserName("h6cy").setIsProposed(true))).execute();
        // Fetched again so the app's profile includes the new proposal before the reload.
        app.setUserProfile(api.newGetUserWithEmail("h6cy@proposed.example", new UserProfile()).execute());
        // As in the first Proposed test, this waits past the gap between loads so the pull-down is
        // not dropped as too soon.
        Thread.sleep(800);
        pullDown(activity.findViewById(R.id.SwipeRefreshLayout));
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("Kept listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Kept"), names(app.getProposedList()));
    }

    @Test
    public void followingShowsItsFeedOnFirstOpenAndACardOpensTheEditor() throws Exception {
        // Stored as false before the activity starts, so the activity opens on its tabs instead of
        // the intro tour.
        app.getSharedPreferences("com.pellabex.grouploop", 0).edit().putBoolean("PrefShowIntro2", false).apply();
        user(api, "bea@feed.example", "bea");
        app.setUserProfile(user(api, "ana@feed.example", "ana"));
        // The signed-in user follows the project owner, whose project then fills the Following
        // list.
        api.newFollowUser("ana", "bea").execute();
        // bea's project with one produced loop
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Beats").setCreator("bea")
                .setMemberIds(new ArrayList<>(Arrays.asList("bea"))).setAddNames(new ArrayList<>(Arrays.asList("bea")))
                .setIsNewGroup(false).setOpenToPublic(true).setPrivacyModeLocked(false).setPrivacyModePrivate(false)
                .setTempo(120).setTempo2(120f).setTempoLock(false).setTimeSigUpper(4).setTimeSigLower(4)
                .setAppVersion(136).setCutLows(true).setHasPointLimit(false);
        LoopInfo produced = new LoopInfo().setId(-5L).setLoopName("Loop 1").setMeasures(2).setUserName("bea")
                .setAppVersion(136).setIsProposed(false).setPlayType(0).setIsSaved(true).setTracks(new ArrayList<>());
        api.newUploadNewGroupAndLoops("bea", new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>(Arrays.asList(produced))).setSongDataList(new ArrayList<>())).execute();

        MainActivity activity = openTab(R.string.following);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("bea's project", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        View card = row(list, 0).findViewById(R.id.Guts);
        long now = SystemClock.uptimeMillis();
        // The tap is near the card's top-left corner, clear of the action icon at its top right,
        // so it opens the project instead of its menu.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // A one-slot array lets the await lambda store the intent it found, since a lambda can
        // only capture locals that are effectively final.
        Intent[] started = new Intent[1];
        await("the editor started", () -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(SequencerActivity.class.getName(), started[0].getComponent().getClassName());
        // The group handler holds the project that the tap opened.
        assertEquals("Beats", app.getGroupHandler().groupData.getGroupName());
    }

    @Test
    public void myProjectsKeepsItsProjectsAfterAPullDownAndShowsARestoredOne() throws Exception {
        app.setUserProfile(user(api, "ana@pull.example", "ana"));
        project(api, "ana", "Beats");
        project(api, "ana", "Drums");
        // Fetched again so the app's profile lists the two uploaded projects.
        app.setUserProfile(api.newGetUserWithEmail("ana@pull.example", new UserProfile()).execute());

        MainActivity activity = openTab(R.string.projects);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("ana's projects", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The list pulled down from its top empties and loads its projects again.
        pullDown(activity.findViewById(R.id.SwipeRefreshLayout));
        // Cleared as soon as the refresh starts, as in the Proposed test.
        assertEquals(0, list.getAdapter().getItemCount());
        await("ana's projects again", () -> list.getAdapter().getItemCount() == 2);

        // Drums deleted from its card's menu, then restored from the trash.
        int drums = "Drums".equals(app.getGroups().get(0).getGroupName()) ? 0 : 1;
        openMenu(list, drums);
        choose(activity.getString(R.string.options));
        // Leave on the creator's own project deletes it here; two OK taps confirm two dialogs in
        // turn, with the looper idled so the second one appears.
        choose(activity.getString(R.string.leave_group));
        activity.findViewById(R.id.OkButton).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.OkButton).performClick();
        await("Drums gone", () -> list.getAdapter().getItemCount() == 1);
        // The groups on disk are read afresh on every poll, so the wait ends once the delete has
        // been written.
        await("Drums in the trash on disk", () -> new app.autosave.GroupDiskReader(app, app.getOwnGroupsDir()).readAllGroups()
                .stream().anyMatch(g -> "Drums".equals(g.getGroupName()) && Integer.valueOf(2).equals(g.getOfflineAction())));

        selectTab(activity, R.string.trash);
        // Looked up inside the fragment in MainContainer, so it is the trash fragment's own list.
        RecyclerView trash = activity.getSupportFragmentManager().findFragmentById(R.id.MainContainer).getView().findViewById(R.id.RecyclerView);
        // Waits for the row's view holder and not just the count, since the Restore button is read
        // from that holder next.
        await("the trash row", () -> trash.getAdapter() != null && trash.findViewHolderForAdapterPosition(0) != null);
        trash.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.Restore).performClick();
        await("the confirm dialog", () -> activity.findViewById(R.id.OkButton) != null);
        activity.findViewById(R.id.OkButton).performClick();
        await("the trash emptied", () -> trash.getAdapter().getItemCount() == 0);

        selectTab(activity, R.string.projects);
        RecyclerView mine = activity.findViewById(R.id.RecyclerView);
        await("Drums back", () -> mine.getAdapter() != null && mine.getAdapter().getItemCount() == 2);
        // After the restore, Drums is first in the app's groups.
        assertEquals("Drums", app.getGroups().get(0).getGroupName());
    }
}
