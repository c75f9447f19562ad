/*
 * One user uploads a project that lists a second user's name as invited. The test then switches
 * the signed-in profile to the invitee and runs JoinGroupAsync on the server's copy of the
 * project. The listener records the outcome in an AtomicReference, holding the joined group on
 * success and a marker string on failure or error. The test waits for that outcome, then checks
 * that the invitee moved from the invited names to the members and that the group is not
 * local-only.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.model.CollabGroup;
import app.model.SyncBundle;
import app.model.UserProfile;
import app.tasks3.JoinGroupAsync;
import bandpass.endpoint.BandpassClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Accepting an invite through JoinGroupAsync: the invited user becomes a member on the server. */
@RunWith(RobolectricTestRunner.class)
public class JoinGroupTest extends ServerTestBase {

    @Test
    public void invitedUserJoinsTheProject() throws Exception {
        BandpassClient api = app.getApiClient();
        api.newSetNewUserName(SignUpTest.signUp(api, "ana@join.example", "secret-1")).setNewUserName("ana").execute();
        api.newSetNewUserName(SignUpTest.signUp(api, "bea@join.example", "secret-2")).setNewUserName("bea").execute();

        // The project has a negative id before upload; the server returns its own copy, which
        // becomes the invite.
        CollabGroup offline = new CollabGroup().setId(-3L).setGroupName("Duet").setCreator("ana")
                .setMemberIds(new ArrayList<>(Arrays.asList("ana"))).setInvitedNames(new ArrayList<>(Arrays.asList("bea")));
        SyncBundle sent = new SyncBundle().setGroupDataList(new ArrayList<>(Arrays.asList(offline)))
                .setLoopDataList(new ArrayList<>()).setSongDataList(new ArrayList<>());
        // The server's copy, not the offline object, is what the invitee joins.
        CollabGroup invite = api.newUploadNewGroupAndLoops("ana", sent).execute().getGroupDataList().get(0);

        // The profile is switched after the upload, so the task runs as the invitee.
        app.setUserProfile(api.newGetUserWithEmail("bea@join.example", new UserProfile()).execute());
        AtomicReference<Object> outcome = new AtomicReference<>();
        // A plain activity is enough to host the task.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        new JoinGroupAsync(screen, "reg-bea", false, api, false, new JoinGroupAsync.JoinGroupListener() {
            public void onSuccess(CollabGroup joined) { outcome.set(joined); }
            // A string outcome makes the cast after the wait throw, so a failure or error also
            // fails the test.
            public void onFailure() { outcome.set("failure"); }
            public void onError() { outcome.set("error"); }
        }).execute(invite);

        CollabGroup joined = (CollabGroup) SignUpTest.await(outcome);
        assertEquals(invite.getId(), joined.getId());
        assertTrue(joined.getMemberIds().contains("bea"));
        assertFalse(joined.getInvitedNames().contains("bea"));
        assertFalse(joined.isLocalOnly());
    }
}
