package com.huawei.agconnect.apms;

/**
 * The agent's shared logger, writing to logcat.
 */
public final class LoggerFactory {
    public static final AgentLogger DEFAULT_LOGGER = new SynchronizedLogger();

    public static final AgentLogger logger = DEFAULT_LOGGER;

    private LoggerFactory() {
    }
}
