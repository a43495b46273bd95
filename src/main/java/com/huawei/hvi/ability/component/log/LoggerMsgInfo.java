/*
 * Holds one log line together with its java.util.logging level; both values are fixed in the
 * constructor and only read afterwards.
 */
package com.huawei.hvi.ability.component.log;

import java.util.logging.Level;

/**
 * One queued log line with its level.
 */
public final class LoggerMsgInfo {
    private final Level level;

    private final String message;

    public LoggerMsgInfo(Level level, String message) {
        this.level = level;
        this.message = message;
    }

    public Level getLevel() {
        return level;
    }

    public String getMessage() {
        return message;
    }
}
