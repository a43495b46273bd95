/*
 * Holds the current session and starts or reports it as the app moves between foreground and
 * background. Foreground calls startSession. Background calls it only when the current session is
 * expired, and otherwise reports the existing one. startSession fetches a session, hands it to
 * each non-null listener under the set's lock, then reports it if sampled or stops the reporter.
 * The boolean passed along tells the reporter which app state the report belongs to.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.util.Session;

import java.util.HashSet;
import java.util.Set;

public class SessionManager extends NoOpCallbacks implements AppStateListener {
    public static volatile SessionManager instance;
    public Session currentSession = Session.getInstance();
    public SessionReporter reporter = SessionReporter.getInstance();

    public final Set<SessionListener> listeners = new HashSet<>();

    public static SessionManager getInstance() {
        if (instance == null) {
            synchronized (SessionManager.class) {
                if (instance == null) {
                    instance = new SessionManager();
                }
            }
        }
        return instance;
    }

    public void addSessionListener(SessionListener sessionListener) {
        synchronized (this.listeners) {
            this.listeners.add(sessionListener);
        }
    }

    public void removeSessionListener(SessionListener sessionListener) {
        synchronized (this.listeners) {
            this.listeners.remove(sessionListener);
        }
    }

    @Override
    public void onForeground(AppStateEvent appStateEvent) {
        startSession(false);
    }

    @Override
    public void onBackground(AppStateEvent appStateEvent) {
        if (this.currentSession.isExpired()) {
            startSession(true);
        } else {
            reportSession(true);
        }
    }

    public final void reportSession(boolean background) {
        if (this.currentSession.isSampled()) {
            this.reporter.report(this.currentSession, background);
        } else {
            this.reporter.stop();
        }
    }

    @Override
    public void onStop() {
        if (this.currentSession.isExpired()) {
            // An expired session is replaced here too, reading the monitor's flag so the report
            // carries the app's current state.
            startSession(AppStateMonitor.getInstance().isBackground());
        }
    }

    public void startSession(boolean background) {
        // While the agent is disabled the current session is kept and nothing is reported.
        if (!Agent.isDisabled()) {
            this.currentSession = Session.getInstance();
            synchronized (this.listeners) {
                for (SessionListener sessionListener : this.listeners) {
                    if (sessionListener != null) {
                        sessionListener.addNewSession(this.currentSession);
                    }
                }
            }
            reportSession(background);
        }
    }
}
