/*
 * Registers two users, has the first follow the second through the API, signs the first in, and
 * loads the following list with FollowFileHandler. The first load comes from the server and leaves
 * a file in the user data folder. The server is then stopped, so the second, equal result can only
 * come from that file.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.autosave.FollowFileHandler;
import app.model.UserProfile;
import bandpass.endpoint.BandpassClient;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The following list: fetched from the server once, then kept on disk for the next loads. */
@RunWith(RobolectricTestRunner.class)
public class FollowingTest extends ServerTestBase {

    @Test
    public void followingListComesFromServerThenFromDisk() throws Exception {
        BandpassClient api = app.getApiClient();
        api.newSetNewUserName(SignUpTest.signUp(api, "ana@follow.example", "secret-1")).setNewUserName("ana").execute();
        api.newSetNewUserName(SignUpTest.signUp(api, "bea@follow.example", "secret-2")).setNewUserName("bea").execute();
        api.newFollowUser("ana", "bea").execute();
        app.setUserProfile(api.newGetUserWithEmail("ana@follow.example", new UserProfile()).execute());

        FollowFileHandler handler = new FollowFileHandler(app);
        // The list holds user names, not the email addresses used to sign up.
        assertEquals(Arrays.asList("bea"), handler.loadFollowing());
        assertTrue(new File(app.getUserDataFolder(), "uqI4bMj9Pa").exists());

        server.stop();
        server = null;
        assertEquals(Arrays.asList("bea"), handler.loadFollowing());
    }
}
