/*
 * Tracks how many activities are started: onActivityStarted adds one, onActivityStopped takes one
 * away, and isForeground is true while the count is above zero. The count is read and changed only
 * in methods synchronized on this object, so lifecycle callbacks and queries from other threads
 * see the same value. The other lifecycle callbacks do nothing.
 */
package com.huawei.hms.network.embedded;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the app's started activities, so the kit knows whether the app is in the foreground.
 */
public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {
    public final ActivityCallbackManager manager;

    public int startedActivities;

    public ActivityLifecycleCallbacksImpl(ActivityCallbackManager manager) {
        this.manager = manager;
    }

    public synchronized boolean isForeground() {
        return startedActivities > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public synchronized void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public synchronized void onActivityStopped(Activity activity) {
        // The guard keeps the count at zero or above when a stop arrives without a matching start,
        // for example when this object is registered after an activity has already started.
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
