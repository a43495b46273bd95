/*
 * A process-wide singleton that turns session foreground and background changes into events until
 * stop is called.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.util.Session;

/**
 * Reports sessions as they start and move to the background, until stopped.
 */
public final class SessionReporter {
    private static final SessionReporter INSTANCE = new SessionReporter();

    /**
     * Volatile, so a stop on one thread is seen by reporting threads; nothing resets it, so
     * stopping is final.
     */
    private volatile boolean stopped;

    private SessionReporter() {
    }

    public static SessionReporter getInstance() {
        return INSTANCE;
    }

    /**
     * The session must be non-null unless reporting is stopped; EventReporter also drops the event
     * while the agent is disabled.
     */
    public void report(Session session, boolean background) {
        if (stopped) {
            return;
        }
        EventReporter.report("session " + session.getId() + (background ? " background" : " foreground"));
    }

    public void stop() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }
}
