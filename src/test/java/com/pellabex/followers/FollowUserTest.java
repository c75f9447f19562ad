package com.pellabex.followers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.autosave.FollowFileHandler;
import app.model.UserProfile;
import app.tasks3.UpdateLoopTypeAsync;
import backend.ServerTestBase;
import backend.SignUpTest;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Follow a user: ana follows bea through the app's follow task, sees her in the Following list,
 * and unfollows her from that list's row; both go through the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowUserTest extends ServerTestBase {

    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("timed out", ref.get());
        return ref.get();
    }

    private static void signUp(BandpassClient api, String email, String name) throws Exception {
        api.newSetNewUserName(SignUpTest.signUp(api, email, "secret-1")).setNewUserName(name).execute();
    }

    @Test
    public void followThenUnfollowFromTheFollowingList() throws Exception {
        BandpassClient api = app.getApiClient();
        signUp(api, "ana@follow2.example", "ana");
        signUp(api, "bea@follow2.example", "bea");
        app.setUserProfile(api.newGetUserWithEmail("ana@follow2.example", new UserProfile()).execute());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        // Follow, as the Add Friends row does.
        AtomicReference<String> followed = new AtomicReference<>();
        new UpdateLoopTypeAsync(activity, "ana@follow2.example", "bea@follow2.example", api,
                new UpdateLoopTypeAsync.LoopTypeCallback() {
                    public void onSuccess() { followed.set("ok"); }
                    public void onFailure() { followed.set("failed"); }
                }).execute();
        assertEquals("ok", await(followed));
        assertEquals(Arrays.asList("bea"), new FollowFileHandler(app).loadFollowing());

        // The Following list shows her.
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        FollowingFragment fragment = new FollowingFragment();
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commitNow();
        AtomicReference<Boolean> toggled = new AtomicReference<>();
        fragment.setListener(new FollowingFragment.FollowingListener() {
            public void onUserSelected(String userId) { }
            public void onFollowToggled(String userId, boolean newFollowStatus) {
                assertEquals("bea", userId);
                toggled.set(newFollowStatus);
            }
            public void onResumed() { }
        });
        fragment.setUsernames(new FollowFileHandler(app).loadFollowing());
        RecyclerView list = fragment.getView().findViewById(R.id.RecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("bea", ((TextView) row.findViewById(R.id.UserName)).getText().toString());

        // Unfollow from her row.
        row.findViewById(R.id.FollowUser).performClick();
        assertEquals(Boolean.FALSE, await(toggled));
        assertEquals(0, list.getAdapter().getItemCount());
        Long followingId = api.newGetUserWithEmail("ana@follow2.example", new UserProfile()).execute().getFollowingDataId();
        java.util.List<String> left = api.newGetFollowingUsersList(followingId).execute().getItems();
        assertEquals(Collections.emptyList(), left == null ? Collections.emptyList() : left);
    }
}
