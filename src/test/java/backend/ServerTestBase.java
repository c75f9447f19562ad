package backend;

import com.pellabex.grouploop.ApplicationClass;
import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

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

    /** Runs the main looper until the condition holds; fails after 20 s. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
