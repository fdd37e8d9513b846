// Stands in for the unidentified library class com.c.a.a.a.a.a (an Application.ActivityLifecycleCallbacks
// with a no-arg constructor that App.onCreate registers). It keeps track of the app's activities: the
// one in front (resumed), how many are started (whether the app is in the foreground), and writes
// each lifecycle step to the Android log.
package com.common.android.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "ActivityLifecycle";

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static int startedActivities;

    /** The activity in front, or null when none is resumed. */
    public static synchronized Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /** Whether at least one of the app's activities is started (visible). */
    public static synchronized boolean isAppInForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log("created", activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean toForeground;
        synchronized (ActivityLifecycleTracker.class) {
            toForeground = startedActivities++ == 0;
        }
        log("started", activity);
        if (toForeground) Log.d(TAG, "app moved to the foreground");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        synchronized (ActivityLifecycleTracker.class) {
            currentActivity = new WeakReference<>(activity);
        }
        log("resumed", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        synchronized (ActivityLifecycleTracker.class) {
            if (currentActivity.get() == activity) currentActivity = new WeakReference<>(null);
        }
        log("paused", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        boolean toBackground;
        synchronized (ActivityLifecycleTracker.class) {
            startedActivities = Math.max(0, startedActivities - 1);
            toBackground = startedActivities == 0;
        }
        log("stopped", activity);
        if (toBackground) Log.d(TAG, "app moved to the background");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log("destroyed", activity);
    }

    private static void log(String step, Activity activity) {
        Log.d(TAG, activity.getClass().getSimpleName() + " " + step);
    }
}
