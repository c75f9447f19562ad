package com.pellabex.grouploop;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.google.firebase.sessions.SessionLifecycleService;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/**
 * The app as Robolectric hosts it: Robolectric takes "Test" + the manifest's Application class
 * for every test. Android creates the manifest's content providers before Application.onCreate;
 * Robolectric 4.18 leaves them until first use, so this creates them first, as the device does
 * (FirebaseInitProvider initialises FirebaseApp, which the Crashlytics calls need). Robolectric
 * connects a bound service with no binder unless told one: Firebase Sessions' lifecycle service
 * gets its own.
 */
public class TestApplicationClass extends ApplicationClass {

    @Override
    public void onCreate() {
        Intent sessions = new Intent(this, SessionLifecycleService.class);
        Shadows.shadowOf(this).setComponentNameAndServiceForBindService(sessions.getComponent(),
                Robolectric.buildService(SessionLifecycleService.class, sessions).create().get().onBind(sessions));
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo provider : providers == null ? new ProviderInfo[0] : providers) {
                getContentResolver().acquireContentProviderClient(provider.authority).close();
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
