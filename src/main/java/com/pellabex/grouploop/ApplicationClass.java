package com.pellabex.grouploop;

import android.app.Application;

/**
 * The Application. It holds what the app's screens and tasks share; each member comes in with
 * its first caller.
 */
public class ApplicationClass extends Application {

    private boolean offlineMode;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }
}
