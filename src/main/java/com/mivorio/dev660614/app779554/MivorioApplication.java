/*
 * Keeps the single Application object in a static field from onCreate on, for static helpers that
 * have no context.
 */
package com.mivorio.dev660614.app779554;

import android.app.Application;

/**
 * The application; it keeps its instance for code that has no context of its own.
 */
public class MivorioApplication extends Application {

    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getInstance returns null; content providers are created before
        // Application.onCreate, so their own onCreate must not rely on it.
        instance = this;
    }
}
