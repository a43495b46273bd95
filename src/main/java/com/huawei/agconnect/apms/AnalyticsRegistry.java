package com.huawei.agconnect.apms;

/**
 * Holds the agent's analytics instance once it is prepared.
 */
public final class AnalyticsRegistry {
    public static final AgentLogger logger = LoggerFactory.DEFAULT_LOGGER;

    private static final AnalyticsRegistry INSTANCE = new AnalyticsRegistry();

    public volatile AgentAnalyticsInstance hiAnalyticsInstance;

    private AnalyticsRegistry() {
    }

    public static AnalyticsRegistry getInstance() {
        return INSTANCE;
    }
}
