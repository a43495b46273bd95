package com.huawei.agconnect.apms;

/**
 * Hands collected performance events to the agent log.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void report(Object event) {
        if (Agent.isDisabled() || event == null) {
            return;
        }
        LoggerFactory.logger.debug("report event: " + event);
    }
}
