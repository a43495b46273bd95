package com.huawei.hms.framework.common;

import android.content.Context;

/**
 * Holds the application context (and the context to read resources from) of the network kit.
 */
public class ContextHolder {
    public static volatile Context appContext;

    public static volatile Context resourceContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /**
     * Falls back to the application context when no separate resource context was set.
     */
    public static Context getResourceContext() {
        return resourceContext != null ? resourceContext : appContext;
    }

    public static void setResourceContext(Context context) {
        resourceContext = context;
    }
}
