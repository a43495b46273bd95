/*
 * Temporarily tightens another Timeout. enter saves the delegate's timeout and deadline, then
 * applies the tighter of its own and the delegate's values; exit puts the saved values back. exit
 * must follow enter on the same instance.
 */
package com.huawei.hms.network.embedded;

import java.util.concurrent.TimeUnit;

public final class DeadlineTimeout extends Timeout {
    public Timeout delegate;

    public boolean hasDeadline;

    public long deadlineNanos;

    public long timeoutNanos;

    public void enter(Timeout timeout) {
        delegate = timeout;
        hasDeadline = timeout.hasDeadline();
        // -1 only fills the field when no deadline was saved; exit decides by hasDeadline, not by
        // this value.
        deadlineNanos = hasDeadline ? timeout.deadlineNanoTime() : -1;
        timeoutNanos = timeout.timeoutNanos();
        timeout.timeout(minTimeout(timeoutNanos, timeoutNanos()), TimeUnit.NANOSECONDS);
        if (hasDeadline && hasDeadline()) {
            timeout.deadlineNanoTime(Math.min(deadlineNanoTime(), deadlineNanos));
        } else if (hasDeadline()) {
            timeout.deadlineNanoTime(deadlineNanoTime());
        }
    }

    public void exit() {
        delegate.timeout(timeoutNanos, TimeUnit.NANOSECONDS);
        if (hasDeadline) {
            delegate.deadlineNanoTime(deadlineNanos);
        } else {
            delegate.clearDeadline();
        }
    }
}
