/*
 * Drives the Discover tab against the test server that ServerTestBase provides and checks
 * favourites end to end. duetWithALoop seeds a project that holds one loop, and
 * tapFavouriteOfTheListedProject switches Discover to its projects kind and taps the only card's
 * favourite icon. One test then checks the stored favourites on the server, the icon's state and
 * the Favorites tab. The other starts the user at 100 favourites and expects the refusal toast.
 * Users and tab opening come from InvitesTest's static helpers, and await polls each result that
 * arrives asynchronously.
 */
package com.pellabex.choosebeats;

import static com.pellabex.choosebeats.InvitesTest.openTab;
import static com.pellabex.choosebeats.InvitesTest.row;
import static com.pellabex.choosebeats.InvitesTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SyncBundle;
import app.model.UserProfile;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A project marked as a favourite by its card's icon in Discover shows in the Favorites tab; a 101st is refused. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest extends ServerTestBase {

    /**
     * Client for the test server, read from the app before each test and shared by every helper
     * that seeds or reads server data.
     */
    private BandpassClient api;

    @Before
    public void client() {
        api = app.getApiClient();
    }

    @Test
    public void aFavouriteProjectShowsInFavorites() throws Exception {
        CollabGroup duet = duetWithALoop();
        app.setUserProfile(user(api, "bea@favs.example", "bea"));

        MainActivity activity = openTab(R.string.discover);
        tapFavouriteOfTheListedProject(activity);
        // Polls the server until its stored favourites are exactly the one project's id, so the
        // tap's write has finished before the UI checks run.
        await("the favourite stored", () -> Arrays.asList(duet.getId()).equals(favoritesOnServer()));
        RecyclerView found = activity.findViewById(R.id.RecyclerView);
        // The card, drawn anew after the tap, shows the icon selected.
        row(found, 0).findViewById(R.id.Guts).draw(new Canvas(Bitmap.createBitmap(1080, 480, Bitmap.Config.ARGB_8888)));
        assertTrue(row(found, 0).findViewById(R.id.Favorite).isSelected());

        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        // Selects Favorites by matching each tab's title text; idling the main looper afterwards
        // lets the selected tab's fragment load before its list is looked up.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(R.string.favorites).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
        // Looked up again after the switch instead of reusing found, so the count is taken on the
        // list the activity shows now.
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("Duet in Favorites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        // The single favourite the app loaded is the project that duetWithALoop made.
        assertEquals("Duet", app.getFavoriteGroups().get(0).getGroupName());
    }

    @Test
    public void aHundredAndFirstFavouriteIsRefused() throws Exception {
        CollabGroup duet = duetWithALoop();
        UserProfile bea = user(api, "bea@favs.example", "bea");
        List<Long> hundred = new ArrayList<>();
        // Ids 1000 through 1099 give exactly 100 favourites already held, so the tapped project
        // would be the 101st.
        for (long id = 1000; id < 1100; id++) hundred.add(id);
        // Only the app's copy of the profile gets these favourites; the server's copy of this user
        // is not updated here.
        app.setUserProfile(bea.setFavorites(hundred));

        MainActivity activity = openTab(R.string.discover);
        tapFavouriteOfTheListedProject(activity);
        await("the refusal shown", () -> {
            // The refusal is a fragment found by this tag, and its Text view must read the
            // too-many-favourites string.
            Fragment toast = activity.getSupportFragmentManager().findFragmentByTag("MyToastFragTag");
            return toast != null && toast.getView() != null && activity.getString(R.string.too_many_favorites)
                    .equals(((TextView) toast.getView().findViewById(R.id.Text)).getText().toString());
        });
        // The held list neither grew past 100 nor took in the refused project.
        assertEquals(100, bea.getFavorites().size());
        assertFalse(bea.getFavorites().contains(duet.getId()));
    }

    /** ana's project with one loop: a card's favourite needs a loop in it. */
    private CollabGroup duetWithALoop() throws Exception {
        // The creator is made on the server first, since the upload below names that user.
        user(api, "ana@favs.example", "ana");
        // The id set here is local; the group returned from the upload carries the id the server
        // knows, which the tests compare with the favourites.
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Duet").setCreator("ana")
                .setMemberIds(new ArrayList<>(Arrays.asList("ana"))).setAddNames(new ArrayList<>(Arrays.asList("ana")));
        LoopInfo loop = new LoopInfo().setId(-5L).setLoopName("Loop 1").setMeasures(1).setUserName("ana").setTracks(new ArrayList<>());
        return api.newUploadNewGroupAndLoops("ana", new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>(Arrays.asList(loop))).setSongDataList(new ArrayList<>())).execute().getGroupDataList().get(0);
    }

    /** Discover's projects kind, then the favourite icon of the one card listed tapped. */
    private static void tapFavouriteOfTheListedProject(MainActivity activity) throws Exception {
        // Waits for Discover's no-projects notice, which its first search ends in, before the
        // first entry of the kind selector is clicked to list projects.
        await("the tags search", () -> activity.findViewById(R.id.NoProjects).getVisibility() == View.VISIBLE);
        ((ViewGroup) activity.findViewById(R.id.TabLayout)).getChildAt(0).performClick();
        RecyclerView found = activity.findViewById(R.id.RecyclerView);
        // Exactly one card is expected, so position 0 is the seeded project.
        await("Duet listed", () -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        row(found, 0).findViewById(R.id.Favorite).performClick();
    }

    /**
     * Reads the user's favourites fresh from the server; an IOException is rethrown unchecked so
     * the method can run inside an await lambda.
     */
    private List<Long> favoritesOnServer() {
        try {
            return api.newGetUserWithEmail("bea@favs.example", new UserProfile()).execute().getFavorites();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
