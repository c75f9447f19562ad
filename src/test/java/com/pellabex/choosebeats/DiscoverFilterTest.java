/*
 * Checks the projects kind of Discover. The @Before creates ana with two projects: Sketch, made
 * through the project helper, and Groove, uploaded in a sync bundle with one produced loop, so the
 * unfiltered list holds two. showProjectsKind waits for the tags kind's empty view, clicks the
 * first tab, and waits until app.getDiscoverGroups holds both. The tests then apply the
 * minimum-loops filter or enter as a guest.
 */
package com.pellabex.choosebeats;

import static com.pellabex.choosebeats.InvitesTest.openTab;
import static com.pellabex.choosebeats.InvitesTest.project;
import static com.pellabex.choosebeats.InvitesTest.user;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import app.model.CollabGroup;
import app.model.LoopInfo;
import app.model.SyncBundle;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Discover's projects kind: the minimum loop count leaves out projects with fewer loops; a guest sees the public projects. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFilterTest extends ServerTestBase {

    private BandpassClient api;

    @Before
    public void client() throws Exception {
        api = app.getApiClient();
        user(api, "ana@filter.example", "ana");
        project(api, "ana", "Sketch");
        // ana's project with one produced loop
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Groove").setCreator("ana")
                .setMemberIds(new ArrayList<>(Arrays.asList("ana"))).setAddNames(new ArrayList<>(Arrays.asList("ana")));
        LoopInfo produced = new LoopInfo().setId(-5L).setLoopName("Loop 1").setMeasures(2).setUserName("ana").setIsProposed(false);
        // Groove and its loop go up in one upload with an empty song list, while Sketch gets no
        // loop, which is why the one-loop minimum drops it.
        api.newUploadNewGroupAndLoops("ana", new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>(Arrays.asList(produced))).setSongDataList(new ArrayList<>())).execute();
    }

    /** Discover opens on the tags kind, which lists nothing until a tag is asked for; the projects kind lists both. */
    private void showProjectsKind(MainActivity activity) throws InterruptedException {
        await("the tags search", () -> activity.findViewById(R.id.NoProjects).getVisibility() == View.VISIBLE);
        ((ViewGroup) activity.findViewById(R.id.TabLayout)).getChildAt(0).performClick();
        // Both projects must be listed before any filter, so a later count of 1 can only come from
        // the filter.
        await("the projects listed", () -> app.getDiscoverGroups() != null && app.getDiscoverGroups().size() == 2);
    }

    @Test
    public void theMinimumLoopCountLeavesOutAProjectWithFewerLoops() throws Exception {
        // A third account views Discover, so neither project belongs to the viewer.
        app.setUserProfile(user(api, "cy@filter.example", "cy"));
        MainActivity activity = openTab(R.string.discover);
        showProjectsKind(activity);

        // MinLoopsIcon opens a dialog, and choosing One sets the minimum to one loop, which leaves
        // out the loopless Sketch.
        activity.findViewById(R.id.MinLoopsIcon).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.One).performClick();
        await("the project with a loop", () -> app.getDiscoverGroups() != null && app.getDiscoverGroups().size() == 1);
        assertEquals("Groove", app.getDiscoverGroups().get(0).getGroupName());
    }

    @Test
    public void aGuestSeesThePublicProjects() throws Exception {
        // The guest starts MainActivity and skips sign-in, then must see the same two projects.
        MainActivity activity = MainActivityTest.start();
        MainActivityTest.skipAsGuest(activity);
        ShadowLooper.idleMainLooper();
        showProjectsKind(activity);
    }
}
