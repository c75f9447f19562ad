/*
 * Drives Discover and the Find users tab against the server. Users and projects are made through
 * InvitesTest's helpers, and openTab opens the home on a given tab. Typed searches are released by
 * advancing the main looper by each fragment's search delay instead of waiting. One test pages
 * through user results with the load-more row. Another presses back while a user's projects load,
 * then checks that no thread threw and that the search field is visible again.
 */
package com.pellabex.choosebeats;

import static com.pellabex.choosebeats.InvitesTest.openTab;
import static com.pellabex.choosebeats.InvitesTest.project;
import static com.pellabex.choosebeats.InvitesTest.row;
import static com.pellabex.choosebeats.InvitesTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.grouploop.R;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Discover: a project found by its title, then a user found by name on the Find users tab. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverTest extends ServerTestBase {

    private BandpassClient api;

    @Before
    public void client() {
        api = app.getApiClient();
    }

    @Test
    public void aProjectFoundByTitleAndAUserByName() throws Exception {
        user(api, "ana@discover.example", "ana");
        user(api, "bea@discover.example", "bea");
        project(api, "ana", "Night Drive");
        project(api, "ana", "Sunrise");
        app.setUserProfile(user(api, "cy@discover.example", "cy"));

        // The projects kind of search, then the title typed.
        MainActivity activity = openTab(R.string.discover);
        // It opens on the tags kind, which lists nothing until a tag is asked for.
        await("the tags search", () -> activity.findViewById(R.id.NoProjects).getVisibility() == android.view.View.VISIBLE);
        ((ViewGroup) activity.findViewById(R.id.TabLayout)).getChildAt(0).performClick();
        // Both of ana's projects must be listed first, so the later count of 1 comes from the
        // title search.
        await("the projects listed", () -> app.getDiscoverGroups() != null && app.getDiscoverGroups().size() == 2);
        ((EditText) activity.findViewById(R.id.Search)).setText("night");
        // Moves the looper clock by DiscoverFragment.searchDelayMs so the delayed search for
        // "night" runs; the await then needs both the app's list and the adapter to hold one
        // project.
        ShadowLooper.idleMainLooper(DiscoverFragment.searchDelayMs, TimeUnit.MILLISECONDS);
        RecyclerView found = activity.findViewById(R.id.RecyclerView);
        await("the project found", () -> app.getDiscoverGroups() != null && app.getDiscoverGroups().size() == 1
                && found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        assertEquals("Night Drive", app.getDiscoverGroups().get(0).getGroupName());

        // Find users: the name typed.
        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        // The Find users tab is chosen by its search string, not by its position.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(R.string.search).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.etUserNameFriendSearch)).setText("be");
        // Moves the clock by AddFriendsFragment.searchDelayMs so the delayed user search for "be"
        // runs.
        ShadowLooper.idleMainLooper(com.pellabex.followers.AddFriendsFragment.searchDelayMs, TimeUnit.MILLISECONDS);
        RecyclerView users = activity.findViewById(R.id.RecyclerView);
        // Row 0 must be bound as a user row with a UserName view before its name is read.
        await("bea found", () -> users.getAdapter() != null && users.getAdapter().getItemCount() >= 1
                && row(users, 0).findViewById(R.id.UserName) != null);
        assertEquals("bea", ((TextView) row(users, 0).findViewById(R.id.UserName)).getText().toString());
    }

    @Test
    public void aFirstPageHoldingTheSearcherStillLoadsMore() throws Exception {
        app.setUserProfile(user(api, "kai@more.example", "kai"));
        // Adds five users whose names start with kai, so the query "kai" matches six accounts, the
        // searcher included.
        for (String name : new String[]{"kaia", "kaib", "kaic", "kaid", "kaie"}) user(api, name + "@more.example", name);

        // A page of five holds kai himself, who is left out: four rows and the load-more row.
        MainActivity activity = openTab(R.string.search);
        ((EditText) activity.findViewById(R.id.etUserNameFriendSearch)).setText("kai");
        ShadowLooper.idleMainLooper(com.pellabex.followers.AddFriendsFragment.searchDelayMs, TimeUnit.MILLISECONDS);
        RecyclerView users = activity.findViewById(R.id.RecyclerView);
        // The first page of five is kai, kaia, kaib, kaic and kaid; dropping kai leaves four user
        // rows, and the load-more row at position 4 makes 5 items.
        await("the first page", () -> users.getAdapter() != null && users.getAdapter().getItemCount() == 5);
        // Clicking the load-more row fetches the next page, and the short idle runs the work the
        // click posts.
        row(users, 4).performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.MILLISECONDS);
        await("the last page", () -> row(users, 4).findViewById(R.id.UserName) != null);
        // The next page brings only kaie, who takes position 4 in place of the load-more row, so
        // the count stays at 5.
        assertEquals("kaie", ((TextView) row(users, 4).findViewById(R.id.UserName)).getText().toString());
        assertEquals(5, users.getAdapter().getItemCount());
    }

    @Test
    public void backWhileAUsersProjectsLoad() throws Exception {
        user(api, "bea@leave.example", "bea");
        app.setUserProfile(user(api, "cy@leave.example", "cy"));
        MainActivity activity = openTab(R.string.search);
        ((EditText) activity.findViewById(R.id.etUserNameFriendSearch)).setText("be");
        ShadowLooper.idleMainLooper(com.pellabex.followers.AddFriendsFragment.searchDelayMs, TimeUnit.MILLISECONDS);
        RecyclerView users = activity.findViewById(R.id.RecyclerView);
        await("bea found", () -> users.getAdapter() != null && users.getAdapter().getItemCount() == 1);

        // Her projects, left with back while they load: the load ends on a screen already gone.
        row(users, 0).findViewById(R.id.ProjectsButton).performClick();
        // Runs main-looper tasks one at a time, up to 1000, until the CoordinatorLayout has a
        // second child, the loading view; stepping singly stops before the load itself finishes.
        ViewGroup screen = null;
        for (int i = 0; i < 1000 && (screen == null || screen.getChildCount() < 2); i++) {
            ShadowLooper.shadowMainLooper().runOneTask();
            screen = activity.findViewById(R.id.CoordinatorLayout);
        }
        // The loading view is kept so its removal can be watched after back leaves the screen.
        View loading = screen.getChildAt(1);
        activity.getOnBackPressedDispatcher().onBackPressed();
        AtomicReference<Throwable> crash = new AtomicReference<>();
        // Installs a handler that records any uncaught exception from any thread while the load
        // ends, and restores the previous handler in finally so later tests keep it.
        Thread.UncaughtExceptionHandler crashes = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash.set(e));
        try {
            // The load has ended once the loading view is detached from its parent.
            await("the load to end", () -> loading.getParent() == null);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashes);
        }
        // No thread may have thrown, and back must have returned to the user search, whose field
        // is visible.
        assertNull(crash.get());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.etUserNameFriendSearch).getVisibility());
    }
}
