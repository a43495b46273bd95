package com.huawei.agconnect.apms;

/**
 * The analytics instance the agent reports through.
 */
public class HiAnalyticsInstance2 {
    public final AnalyticsHelper analytics;

    public HiAnalyticsInstance2(AnalyticsHelper analytics) {
        this.analytics = analytics;
    }
}
