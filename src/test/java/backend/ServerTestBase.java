package backend;

import com.pellabex.grouploop.ApplicationClass;
import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in backend server before each test and points the app at it; stops it after. */
public abstract class ServerTestBase {

    protected BandpassStandIn server;
    protected ApplicationClass app;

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
}
