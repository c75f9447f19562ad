/*
 * Tests the Joined tab against the test server and holds the static helpers that the other home
 * tests share. These helpers create a named user, upload a project with members and invites, open
 * MainActivity on a titled tab, read a project back, and lay out a list to reach a row. One test
 * accepts one invite and rejects another from their cards, then checks membership on the server.
 * The other leaves a project through the card's menu. Results arrive asynchronously, so each check
 * polls with await.
 */
package com.pellabex.choosebeats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.CollabGroup;
import app.model.SyncBundle;
import app.model.UserProfile;
import backend.ServerTestBase;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.grouploop.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Joined tab: bea accepts one invite from its card and rejects another; she leaves a project. */
@RunWith(RobolectricTestRunner.class)
public class InvitesTest extends ServerTestBase {

    /**
     * Client for the test server, read from the app before each test.
     */
    private BandpassClient api;

    @Before
    public void client() {
        api = app.getApiClient();
    }

    /**
     * Creates the user from an email, names it through the object the create call returns, then
     * fetches the profile by email so callers get the server's full copy.
     */
    static UserProfile user(BandpassClient api, String email, String name) throws Exception {
        UserProfile sent = new UserProfile();
        sent.setUserEmail(email);
        api.newSetNewUserName(api.newCreateNewUser(sent).execute()).setNewUserName(name).execute();
        return api.newGetUserWithEmail(email, new UserProfile()).execute();
    }

    /**
     * Uploads one group whose only member is the creator and whose invited names are those passed,
     * with no loops or songs, and returns the group the server stored. With no names passed, the
     * invited list is empty.
     */
    static CollabGroup project(BandpassClient api, String creator, String name, String... invited) throws Exception {
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName(name).setCreator(creator)
                .setMemberIds(new ArrayList<>(Arrays.asList(creator))).setAddNames(new ArrayList<>(Arrays.asList(creator)))
                .setInvitedNames(new ArrayList<>(Arrays.asList(invited)));
        SyncBundle sent = new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>()).setSongDataList(new ArrayList<>());
        return api.newUploadNewGroupAndLoops(creator, sent).execute().getGroupDataList().get(0);
    }

    /**
     * Builds and sets up MainActivity, idles so the tabs exist, selects each tab whose title
     * matches, and idles again so its fragment loads. If no title matches, nothing is selected
     * here.
     */
    static MainActivity openTab(int title) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        TabLayout tabs = activity.findViewById(R.id.HomeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (activity.getString(title).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Reads the group by its server id; an IOException becomes an AssertionError so the method can
     * run inside await lambdas.
     */
    static CollabGroup onServer(BandpassClient api, CollabGroup group) {
        try {
            return api.newGetSingleBeat().setTheGroupId(group.getId()).execute();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lays the list out at 1080 by 1920 px so view holders exist, then returns the row's item
     * view. A position that does not fit on that screen has no holder, and the call then throws a
     * NullPointerException.
     */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void anInviteAcceptedAndOneRejectedFromTheirCards() throws Exception {
        user(api, "ana@invites.example", "ana");
        app.setUserProfile(user(api, "bea@invites.example", "bea"));
        CollabGroup duet = project(api, "ana", "Duet", "bea");
        CollabGroup trio = project(api, "ana", "Trio", "bea");

        MainActivity activity = openTab(R.string.joined);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("the two invites", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);

        // The order of the two cards is not fixed, so each card's name is read from the app's
        // groups at the same index: Duet gets Accept and Trio gets Reject.
        for (int i = 0; i < 2; i++) {
            View card = row(list, i);
            String name = app.getGroups().get(i).getGroupName();
            card.findViewById("Duet".equals(name) ? R.id.Accept : R.id.Reject).performClick();
        }
        await("bea a member of Duet", () -> onServer(api, duet).getMemberIds().contains("bea"));
        await("Trio's invite gone", () -> !onServer(api, trio).getInvitedNames().contains("bea"));
        // Rejecting removes the invite without adding the user as a member.
        assertFalse(onServer(api, trio).getMemberIds().contains("bea"));
        await("Trio's card gone", () -> list.getAdapter().getItemCount() == 1);
    }

    /** Taps the row of the option list shown last whose label reads the given text. */
    private static void choose(String option) {
        ViewGroup rows = ShadowDialog.getLatestDialog().findViewById(R.id.LinearLayout);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View label = ((ViewGroup) rows.getChildAt(i)).getChildAt(1);
            if (label instanceof TextView && option.equals(((TextView) label).getText().toString())) {
                rows.getChildAt(i).performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail("no option " + option);
    }

    @Test
    public void aMemberLeavesAProjectFromItsCardMenu() throws Exception {
        user(api, "ana@leave.example", "ana");
        app.setUserProfile(user(api, "bea@leave.example", "bea"));
        CollabGroup duet = project(api, "ana", "Duet");
        // The user is added to both the member ids and the add names, and the server is then
        // updated, so she is a member without ever having been invited.
        duet.getMemberIds().add("bea");
        duet.getAddNames().add("bea");
        api.newUpdateMembers(duet).execute();

        MainActivity activity = openTab(R.string.joined);
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        await("the project", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);

        // The card's action icon, drawn at its top right, opens the project menu.
        View card = row(list, 0).findViewById(R.id.Guts);
        card.draw(new Canvas(Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888)));
        // Same hit point as HomeListsTest.openMenu: the icon is a sixth of the card's height,
        // tapped 5/8 of that in from the top-right corner.
        int icon = card.getHeight() / 6;
        float x = card.getWidth() - icon * 5 / 8f, y = icon * 5 / 8f;
        long now = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        choose(activity.getString(R.string.options));
        choose(activity.getString(R.string.leave_group));
        activity.findViewById(R.id.OkButton).performClick();

        // Checked on the server first, then on the list, which drops the card once the leave has
        // gone through.
        await("bea gone from Duet", () -> !onServer(api, duet).getMemberIds().contains("bea"));
        await("Duet's card gone", () -> list.getAdapter().getItemCount() == 0);
    }
}
