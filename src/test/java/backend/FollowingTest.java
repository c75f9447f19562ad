package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.autosave.FollowFileHandler;
import app.model.UserProfile;
import bandpass.endpoint.BandpassClient;
import com.pellabex.grouploop.ApplicationClass;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The following list: fetched from the server once, then kept on disk for the next loads. */
@RunWith(RobolectricTestRunner.class)
public class FollowingTest {

    private BandpassStandIn server;
    private ApplicationClass app;

    @Before
    public void startServer() throws Exception {
        server = BandpassStandIn.start(0);
        System.setProperty(ApplicationClass.BACKEND_URL_SETTING, server.baseUrl());
        app = (ApplicationClass) RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        System.clearProperty(ApplicationClass.BACKEND_URL_SETTING);
        if (server != null) server.stop();
    }

    @Test
    public void followingListComesFromServerThenFromDisk() throws Exception {
        BandpassClient api = app.getApiClient();
        api.newSetNewUserName(SignUpTest.signUp(api, "ana@follow.example", "secret-1")).setNewUserName("ana").execute();
        api.newSetNewUserName(SignUpTest.signUp(api, "bea@follow.example", "secret-2")).setNewUserName("bea").execute();
        api.newFollowUser("ana", "bea").execute();
        app.setUserProfile(api.newGetUserWithEmail("ana@follow.example", new UserProfile()).execute());

        FollowFileHandler handler = new FollowFileHandler(app);
        assertEquals(Arrays.asList("bea"), handler.loadFollowing());
        assertTrue(new File(app.getUserDataFolder(), "uqI4bMj9Pa").exists());

        server.stop();
        server = null;
        assertEquals(Arrays.asList("bea"), handler.loadFollowing());
    }
}
