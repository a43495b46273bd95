/*
 * Keeps one shared instance that, when asked, attaches a lifecycle callback object to the
 * application so it receives activity events. Registration happens only if the context from
 * ContextHolder is an Application; otherwise nothing is registered and callbacks stays null.
 */
package com.huawei.hms.network.embedded;

import android.app.Application;
import android.content.Context;

import com.huawei.hms.framework.common.ContextHolder;

public class ActivityCallbackManager {
    public static final String ACTIVITY_KEY = "activity";

    /**
     * Null until registerCallbacks succeeds; each successful call builds a new instance and
     * overwrites this field.
     */
    public Application.ActivityLifecycleCallbacks callbacks;

    public ActivityCallbackManager() {
    }

    public static ActivityCallbackManager getInstance() {
        return SingletonHolder.getInstance();
    }

    public void registerCallbacks() {
        Context context = ContextHolder.getAppContext();
        if (context instanceof Application) {
            callbacks = new ActivityLifecycleCallbacksImpl(this);
            ((Application) context).registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * The JVM creates INSTANCE once, on first use of this holder class, so getInstance needs no
     * locking.
     */
    private static class SingletonHolder {
        public static ActivityCallbackManager INSTANCE = new ActivityCallbackManager();

        public SingletonHolder() {
        }

        public static ActivityCallbackManager getInstance() {
            return INSTANCE;
        }
    }

}
