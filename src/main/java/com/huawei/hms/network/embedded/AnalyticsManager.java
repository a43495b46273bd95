/*
 * Abstract entry point for network analytics. getInstance lazily builds one AnalyticsManagerImpl
 * and returns it to every caller. Subclasses supply session creation, flushing, the enable and
 * auto-report switches, and named data packs.
 */
package com.huawei.hms.network.embedded;

import android.content.Context;

import com.huawei.hms.framework.common.hianalytics.LinkedHashMapPack;

public abstract class AnalyticsManager {
    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    public static volatile AnalyticsManager instance;

    public static AnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManagerImpl();
                }
            }
        }
        return instance;
    }

    public abstract NetDiagInfo createSession(long startTime, long endTime);

    public abstract void flush();

    public abstract LinkedHashMapPack getPack(String name);

    public abstract void init(Context context);

    public abstract boolean isEnabled();

    public abstract void setAutoReport(boolean autoReport);

    public abstract void setEnabled(boolean enabled);
}
