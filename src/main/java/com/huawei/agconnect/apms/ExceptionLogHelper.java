/*
 * Turns agent task failures into a single error line on a given logger, and maps a null start
 * message to an empty string.
 */
package com.huawei.agconnect.apms;

/**
 * Writes exceptions of agent tasks to an agent logger.
 */
public final class ExceptionLogHelper {
    private ExceptionLogHelper() {
    }

    public static String startMessage(String message) {
        return message == null ? "" : message;
    }

    /**
     * Does nothing without a logger; the message and the throwable's toString are joined with no
     * separator, and a null message prints as "null".
     */
    public static void log(Throwable throwable, String message, AgentLogger logger) {
        if (logger != null) {
            logger.error(message + (throwable == null ? "" : throwable.toString()));
        }
    }
}
