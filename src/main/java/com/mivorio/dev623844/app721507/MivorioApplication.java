package com.mivorio.dev623844.app721507;

import android.app.Application;

/** The app's Application, reachable from parts that have no Context of their own. */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, and never cleared.
        instance = this;
    }
}
