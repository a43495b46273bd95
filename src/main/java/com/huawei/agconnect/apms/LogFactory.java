package com.huawei.agconnect.apms;

/**
 * Gives the Logger2 that writes through the agent's shared logger.
 */
public final class LogFactory {
    public static final Logger2 defaultLogger = new Logger2() {
        @Override
        public void warn(String msg) {
            LoggerFactory.DEFAULT_LOGGER.warn(msg);
        }

        @Override
        public void error(String msg) {
            LoggerFactory.DEFAULT_LOGGER.error(msg);
        }
    };

    private LogFactory() {
    }
}
