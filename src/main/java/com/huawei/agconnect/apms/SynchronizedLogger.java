/*
 * Wraps another AgentLogger, a LogcatLogger from the start, and holds one lock object around every
 * call, so calls from different threads reach the delegate one at a time.
 */
package com.huawei.agconnect.apms;

/**
 * Logger that serializes all calls to its delegate.
 */
public class SynchronizedLogger implements AgentLogger {
    /**
     * The same object guards every method, so a level change cannot interleave with a message
     * being written.
     */
    public final Object lock = new Object();
    public AgentLogger delegate;

    public SynchronizedLogger() {
        delegate = new LogcatLogger();
    }

    @Override
    public void info(String msg) {
        synchronized (lock) {
            delegate.info(msg);
        }
    }

    @Override
    public void debug(String msg) {
        synchronized (lock) {
            delegate.debug(msg);
        }
    }

    @Override
    public void warn(String msg) {
        synchronized (lock) {
            delegate.warn(msg);
        }
    }

    @Override
    public void error(String msg) {
        synchronized (lock) {
            delegate.error(msg);
        }
    }

    @Override
    public int getLevel() {
        synchronized (lock) {
            return delegate.getLevel();
        }
    }

    @Override
    public void setLevel(int level) {
        synchronized (lock) {
            delegate.setLevel(level);
        }
    }
}
