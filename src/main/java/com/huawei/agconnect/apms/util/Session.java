package com.huawei.agconnect.apms.util;

import java.util.UUID;

/**
 * A usage session; a new one starts when the current one has lasted longer than four hours.
 */
public final class Session {
    public static final long MAX_DURATION_MILLIS = 4L * 60 * 60 * 1000;

    private static Session current;

    private final String id = UUID.randomUUID().toString();

    private final long startTime = System.currentTimeMillis();

    private Session() {
    }

    /**
     * The current session, or a new one when there is none or it has expired.
     */
    public static synchronized Session getInstance() {
        if (current == null || current.isExpired()) {
            current = new Session();
        }
        return current;
    }

    public String getId() {
        return id;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - startTime > MAX_DURATION_MILLIS;
    }

    public boolean isSampled() {
        return true;
    }
}
