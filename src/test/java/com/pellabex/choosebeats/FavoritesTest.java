package com.pellabex.choosebeats;

import static com.pellabex.choosebeats.InvitesTest.await;
import static com.pellabex.choosebeats.InvitesTest.project;
import static com.pellabex.choosebeats.InvitesTest.user;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import app.model.UserProfile;
import app.tasks3.UpdateUserFavsAsync;
import backend.BandpassStandIn;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A project marked as a favourite, as the home does for a list's toggle, shows in the Favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private BandpassStandIn server;
    private ApplicationClass app;
    private BandpassClient api;

    @Before
    public void startServer() throws Exception {
        server = BandpassStandIn.start(0);
        System.setProperty(ApplicationClass.BACKEND_URL_SETTING, server.baseUrl());
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
        api = app.getApiClient();
    }

    @After
    public void stopServer() {
        System.clearProperty(ApplicationClass.BACKEND_URL_SETTING);
        server.stop();
    }

    @Test
    public void aFavouriteProjectShowsInFavorites() throws Exception {
        user(api, "ana@favs.example", "ana");
        CollabGroup duet = project(api, "ana", "Duet");
        UserProfile bea = user(api, "bea@favs.example", "bea");
        app.setUserProfile(bea);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        // The home's favourite toggle: the id goes on the user and to the server.
        bea.setFavorites(new ArrayList<>(Arrays.asList(duet.getId())));
        AtomicReference<String> stored = new AtomicReference<>();
        new UpdateUserFavsAsync(activity, api, true, false, duet.getId(), new UpdateUserFavsAsync.UpdateUserFavsListener() {
            public void onSuccess(CollabGroup beat) { stored.set("ok"); }
            public void onFailure() { stored.set("failed"); }
        }).execute(bea);
        await("the favourite stored", () -> stored.get() != null);
        assertEquals(Arrays.asList(duet.getId()), api.newGetUserWithEmail("bea@favs.example", new UserProfile()).execute().getFavorites());

        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(R.string.favorites).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("Duet in Favorites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("Duet", app.getFavoriteGroups().get(0).getGroupName());
    }
}
