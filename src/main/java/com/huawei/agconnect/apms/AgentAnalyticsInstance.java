package com.huawei.agconnect.apms;

/**
 * The analytics instance the agent reports through.
 */
public class AgentAnalyticsInstance {
    public final AnalyticsHelper analytics;

    public AgentAnalyticsInstance(AnalyticsHelper analytics) {
        this.analytics = analytics;
    }
}
