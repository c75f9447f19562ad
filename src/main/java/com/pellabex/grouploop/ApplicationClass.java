package com.pellabex.grouploop;

import android.app.Application;

/**
 * The Application. It holds what the app's screens and tasks share; each member comes in with
 * its first caller.
 */
public class ApplicationClass extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
