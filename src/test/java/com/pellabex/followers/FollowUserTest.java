/*
 * Tests following end to end through the app, using the application and API client from
 * ServerTestBase. Three accounts sign up, ana becomes the current profile, and she follows the
 * other two through UpdateLoopTypeAsync. The home activity's Friends tab must then list both.
 * Clicking the follow control in bea's row must remove her from the list, from the server's
 * following list and from the local follow file. The helpers pump the main looper while polling,
 * because the task's callbacks and the list's updates arrive there.
 */
package com.pellabex.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.autosave.FollowFileHandler;
import app.model.UserProfile;
import app.tasks3.UpdateLoopTypeAsync;
import backend.ServerTestBase;
import backend.SignUpTest;
import bandpass.endpoint.BandpassClient;
import com.google.android.material.tabs.TabLayout;
import com.pellabex.choosebeats.MainActivity;
import com.pellabex.grouploop.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Follow a user: ana follows bea and cy through the app's follow task, sees them on the home's
 * Friends tab, and unfollows bea from her row; both go through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUserTest extends ServerTestBase {

    /**
     * Polls for up to 20 seconds, idling the main looper every 10 ms so callbacks posted there can
     * run. It fails with "timed out" if the reference is still null.
     */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("timed out", ref.get());
        return ref.get();
    }

    /**
     * Signs the account up with a fixed password and then sets its display name, which the Friends
     * rows show.
     */
    private static void signUp(BandpassClient api, String email, String name) throws Exception {
        api.newSetNewUserName(SignUpTest.signUp(api, email, "secret-1")).setNewUserName(name).execute();
    }

    /** Follows a user, as the Add Friends row does. */
    private static void follow(FragmentActivity activity, BandpassClient api, String email) throws Exception {
        AtomicReference<String> followed = new AtomicReference<>();
        // The follower is always ana's email, matching the profile the test makes current.
        new UpdateLoopTypeAsync(activity, "ana@follow2.example", email, api,
                new UpdateLoopTypeAsync.LoopTypeCallback() {
                    public void onSuccess() { followed.set("ok"); }
                    public void onFailure() { followed.set("failed"); }
                }).execute();
        // Either callback sets the reference, so await also returns on failure, and the assertion
        // tells "failed" apart from "ok".
        assertEquals("ok", await(followed));
    }

    private static String name(RecyclerView list, int position) {
        // The list must be measured and laid out first; otherwise no holder exists at that
        // position.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.UserName)).getText().toString();
    }

    @Test
    public void theFriendsTabListsTheUsersFollowedAndUnfollowsOne() throws Exception {
        BandpassClient api = app.getApiClient();
        signUp(api, "ana@follow2.example", "ana");
        signUp(api, "bea@follow2.example", "bea");
        signUp(api, "cy@follow2.example", "cy");
        // Makes the server's record of ana the current user, so the home screen and the follow
        // task act for her.
        app.setUserProfile(api.newGetUserWithEmail("ana@follow2.example", new UserProfile()).execute());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        follow(home, api, "bea@follow2.example");
        follow(home, api, "cy@follow2.example");

        // The Friends tab lists them.
        TabLayout tabs = home.findViewById(R.id.HomeTabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Selects the tab by its localized title rather than by index.
            if (home.getString(R.string.friends).contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
        ShadowLooper.idleMainLooper();
        RecyclerView list = home.findViewById(R.id.RecyclerView);
        await("the users followed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        // Robolectric lays nothing out on its own, so an explicit 1080 by 1920 measure and layout
        // binds the holders that name() reads.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Row order is not assumed: bea's position is found, and cy must be at the other one.
        int bea = "bea".equals(name(list, 0)) ? 0 : 1;
        assertEquals("cy", name(list, 1 - bea));

        // Unfollow bea from her row: gone from the list, the server and the follow file.
        list.findViewHolderForAdapterPosition(bea).itemView.findViewById(R.id.FollowUser).performClick();
        // The row must disappear from the list first, and only then is the server queried.
        await("bea's row to go", () -> list.getAdapter().getItemCount() == 1);
        Long followingId = api.newGetUserWithEmail("ana@follow2.example", new UserProfile()).execute().getFollowingDataId();
        assertEquals(Arrays.asList("cy"), api.newGetFollowingUsersList(followingId).execute().getItems());
        // The follow file is polled because it may be written after the list updates.
        await("the follow file", () -> Arrays.asList("cy").equals(new FollowFileHandler(app).loadFollowing()));
    }
}
