/*
 * Keeps one process-wide context and prefers its application context, so no short-lived component
 * is retained; a null argument leaves the stored value unchanged.
 */
package com.huawei.hms.framework.network.util;

import android.content.Context;

/**
 * Holds the application context of the network framework.
 */
public class ContextUtil {
    public static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }
}
