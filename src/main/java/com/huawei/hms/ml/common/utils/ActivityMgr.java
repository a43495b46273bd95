/*
 * Singleton enum that tracks the latest created or resumed activity through lifecycle callbacks.
 * The activity is held only weakly, so getCurrentActivity returns null once it is collected or
 * destroyed.
 */
package com.huawei.hms.ml.common.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity last resumed, registered on the application through init.
 */
public enum ActivityMgr implements Application.ActivityLifecycleCallbacks {
    INST;

    private WeakReference<Activity> current;

    private Application application;

    /**
     * Registers the lifecycle callbacks once per application.
     */
    public synchronized void init(Application app) {
        // Calling init again with the same application does nothing, so the callbacks are never
        // registered twice on it.
        if (app == null || app == application) {
            return;
        }
        // A new application first unregisters this object from the old one, so events come from
        // only one application.
        if (application != null) {
            application.unregisterActivityLifecycleCallbacks(this);
        }
        application = app;
        app.registerActivityLifecycleCallbacks(this);
    }

    public Activity getCurrentActivity() {
        return current == null ? null : current.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference only when the destroyed activity is the tracked one; destroying any
        // other activity leaves it intact.
        if (getCurrentActivity() == activity) {
            current = null;
        }
    }
}
