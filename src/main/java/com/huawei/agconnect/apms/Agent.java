/*
 * Holds a process-wide off switch that the event reporter and URL connection metering check before
 * they act.
 */
package com.huawei.agconnect.apms;

/**
 * Global switch of the performance agent.
 */
public final class Agent {
    /**
     * Volatile, so a change made on one thread is seen by readers on other threads.
     */
    private static volatile boolean disabled;

    private Agent() {
    }

    public static boolean isDisabled() {
        return disabled;
    }

    public static void setDisabled(boolean isDisabled) {
        disabled = isDisabled;
    }
}
