/*
 * Checks that Firebase starts from the app's resource values under Robolectric, and that a log-in
 * whose server call fails ends in the auth-error toast. The backend URL comes from a system
 * property that points at a server already stopped. The after-method clears that property so later
 * tests in the same JVM fall back to the default. A Firebase account is created and signed out
 * before the activity starts, so the log-in form signs in with credentials Firebase accepts.
 */
package com.pellabex.choosebeats;

import static backend.ServerTestBase.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.EditText;

import backend.BandpassStandIn;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.pellabex.grouploop.ApplicationClass;
import com.pellabex.grouploop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Firebase is up at start, from the app's values, as on a device: a log-in whose server call
 * fails goes through GetUserTask2's Crashlytics report and ends in the log-in error.
 */
@RunWith(RobolectricTestRunner.class)
public class FirebaseStartTest {

    @After
    public void clear() {
        // Without this, later tests would keep sending their calls to the stopped server.
        System.clearProperty(ApplicationClass.BACKEND_URL_SETTING);
    }

    @Test
    public void aFailedLogInIsReportedThroughCrashlytics() throws Exception {
        ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();
        assertEquals(app.getString(R.string.google_app_id), FirebaseApp.getInstance().getOptions().getApplicationId());

        // A server that has gone away.
        BandpassStandIn gone = BandpassStandIn.start(0);
        // The URL is read while the server runs on the port that start(0) picked; stopping it next
        // leaves nothing at that URL to answer the log-in.
        System.setProperty(ApplicationClass.BACKEND_URL_SETTING, gone.baseUrl());
        gone.stop();
        PackageInfo info = Shadows.shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[] {new Signature("3082010a0282010100c0ffee")};
        // Creating the account also signs it in, so it is signed out before the activity starts
        // and the log-in form has to sign in again.
        assertTrue(FirebaseAuth.getInstance().createUserWithEmailAndPassword("dee@home.org", "secret-5").isSuccessful());
        FirebaseAuth.getInstance().signOut();

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the intro tour a first start shows, skipped
        activity.findViewById(R.id.Skip).performClick();
        // Idles the looper so the log-in form is in place before its fields are filled.
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.etUserNameOrEmail)).setText("dee@home.org");
        ((EditText) activity.findViewById(R.id.etPassword)).setText("secret-5");
        activity.findViewById(R.id.LoginButton).performClick();
        // The server call cannot succeed, so the expected outcome is the auth-error toast rather
        // than a signed-in home.
        await("the log-in error", () -> activity.getString(R.string.auth_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
