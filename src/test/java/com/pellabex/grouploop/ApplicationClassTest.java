/*
 * Unit tests on the running ApplicationClass instance. They cover purchase queries when nothing is
 * bought, storing the signed-in user, keeping two group lists in step on update and leave, and
 * delivering audio engine callbacks on the main thread.
 */
package com.pellabex.grouploop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.model.CollabGroup;
import app.model.UserProfile;

@RunWith(RobolectricTestRunner.class)
public class ApplicationClassTest {

    private final ApplicationClass app = (ApplicationClass) RuntimeEnvironment.getApplication();

    @Test
    public void purchaseChecksAnswerUnpaid() {
        // With no purchases, every ownership query answers false and no price is known.
        assertFalse(app.isPremium());
        assertFalse(app.isPurchased("lunarlabs.gl.sampler"));
        assertFalse(app.hasUnlimitedLoops());
        assertFalse(app.hasExtendedMeasures());
        assertEquals("", app.getPrice("lunarlabs.bandpass.unlimited.base.sub"));
    }

    @Test
    public void userIsKeptForTheNextStart() {
        // A new application starts in guest mode. Setting a profile signs in and uses the email as
        // the current user id. The name is written to preferences for the next start.
        assertTrue(app.isGuestMode());
        UserProfile profile = new UserProfile().setUserName("ana").setUserEmail("ana@example.org");
        app.setUserProfile(profile);
        assertSame(profile, app.getUserProfile());
        assertEquals("ana@example.org", app.getCurrentUserId());
        assertTrue(app.isLoggedIn());
        assertEquals("ana", app.getSharedPreferences("com.pellabex.grouploop", 0).getString("UserNameKey", null));
    }

    @Test
    public void groupUpdatesReachEveryList() {
        CollabGroup old = new CollabGroup();
        old.setId(7L);
        // The same object goes into both lists, so updateGroup must replace it by id in each one.
        app.addMyGroup(old);
        app.addGroup(old);
        CollabGroup fresh = new CollabGroup();
        fresh.setId(7L);
        app.updateGroup(fresh, false, false);
        assertSame(fresh, app.getMyGroups().get(0));
        assertSame(fresh, app.findGroup(7L));
        // Leaving removes the group by id from the list that findGroup searches.
        app.leaveGroup(fresh);
        assertNull(app.findGroup(7L));
    }

    @Test
    public void playingDeliversEngineEventsOnTheMainThread() {
        List<String> events = new ArrayList<>();
        // A dynamic proxy implements every listener method at once, asserts that each call runs on
        // the main looper, and records the method name.
        ApplicationClass.OnEngineListener listener = (ApplicationClass.OnEngineListener) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {ApplicationClass.OnEngineListener.class},
                (proxy, method, args) -> {
                    assertSame(Looper.getMainLooper(), Looper.myLooper());
                    events.add(method.getName());
                    return null;
                });
        app.setOnEngineListener(listener);
        // The engine is initialised and started, then plays for two seconds of main-looper time so
        // its callbacks queue up.
        app.initEngine(256);
        app.startEngine();
        app.setPlaying(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        app.setPlaying(false);
        ShadowLooper.idleMainLooper();
        // The first event must be the first data callback and the last must be the play-state
        // change from stopping; peak and sequencer events must appear somewhere in the list.
        assertEquals("onFirstDataCallback", events.get(0));
        assertTrue(events.contains("onPeakUpdate"));
        assertTrue(events.contains("onSequencerStepped"));
        assertEquals("onPlayStateChanged", events.get(events.size() - 1));
    }
}
