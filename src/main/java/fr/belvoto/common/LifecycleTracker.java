/*
 * Keeps one shared tracker, registered with the Application the first time it is asked for, which
 * counts activities between onStart and onStop. Only the edges matter: the start that lifts the
 * count from zero notifies each listener of the foreground, and the stop that brings it back to
 * zero notifies the background. Listeners go in a list without duplicates, and each notification
 * loops over a copy of it.
 */
package fr.belvoto.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** Counts started activities to tell when the app comes to the foreground or goes to the background. */
public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {
    private static LifecycleTracker instance;

    private final List<AdSettings> listeners = new ArrayList<AdSettings>();
    private int started;

    /**
     * Registers only at creation, so a later call with another Application returns the same
     * tracker without registering again.
     */
    public static synchronized LifecycleTracker getInstance(Application application) {
        if (instance == null) {
            instance = new LifecycleTracker();
            application.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public static LifecycleTracker register(Application application) {
        return getInstance(application);
    }

    public void register(AdSettings listener) {
        // contains uses equals, so registering the same listener twice leaves one entry.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public boolean isInForeground() {
        return started > 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: A starts (0→1, fires), B starts (1→2), A stops (2→1), B stops (1→0,
        // fires background).
        if (started++ == 0) {
            for (AdSettings l : new ArrayList<AdSettings>(listeners)) l.onBecameForeground();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The check keeps the count at zero when a stop arrives with no matching start.
        if (started > 0 && --started == 0) {
            for (AdSettings l : new ArrayList<AdSettings>(listeners)) l.onWentBackground();
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removes the activity only if it equals a registered listener; otherwise nothing changes.
        listeners.remove(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
