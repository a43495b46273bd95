package com.huawei.agconnect.apms;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the agent's analytics events until they are reported.
 */
public class AnalyticsHelper {
    private final List<String> pending = new ArrayList<>();

    /**
     * Registers the helper's analytics instance, unless one is registered already.
     */
    public static void prepare(AnalyticsHelper helper) {
        AnalyticsRegistry registry = AnalyticsRegistry.getInstance();
        synchronized (registry) {
            if (registry.hiAnalyticsInstance == null && helper != null) {
                registry.hiAnalyticsInstance = new AgentAnalyticsInstance(helper);
            }
        }
    }

    public synchronized void onEvent(String event) {
        pending.add(event);
    }

    /**
     * Reports and clears the kept events.
     */
    public void onReport() {
        List<String> events;
        synchronized (this) {
            events = new ArrayList<>(pending);
            pending.clear();
        }
        for (String event : events) {
            EventReporter.report(event);
        }
    }
}
