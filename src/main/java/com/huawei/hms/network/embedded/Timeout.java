/*
 * Tracks two independent limits: timeoutNanos, a per-wait bound that callers read, and an optional
 * absolute deadline on the System.nanoTime clock that throwIfReached enforces. Setters return this
 * so calls can chain.
 */
package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

/**
 * How long an operation may take: a timeout for each wait and an optional deadline (okio's
 * Timeout).
 */
public class Timeout {
    /**
     * A shared instance whose setters return it unchanged, so no caller can give NONE a limit, and
     * whose throwIfReached never throws.
     */
    public static final Timeout NONE = new Timeout() {
        @Override
        public Timeout timeout(long timeout, TimeUnit unit) {
            return this;
        }

        @Override
        public Timeout deadlineNanoTime(long deadlineNanoTime) {
            return this;
        }

        @Override
        public void throwIfReached() {
        }
    };

    public boolean hasDeadline;

    public long deadlineNanoTime;

    public long timeoutNanos;

    public Timeout timeout(long timeout, TimeUnit unit) {
        if (timeout < 0) {
            throw new IllegalArgumentException("timeout < 0: " + timeout);
        }
        // Stored in nanoseconds, with zero meaning no per-wait limit; for example, timeout(5,
        // SECONDS) stores 5,000,000,000.
        this.timeoutNanos = unit.toNanos(timeout);
        return this;
    }

    public long timeoutNanos() {
        return timeoutNanos;
    }

    public boolean hasDeadline() {
        return hasDeadline;
    }

    public long deadlineNanoTime() {
        if (!hasDeadline) {
            throw new IllegalStateException("No deadline");
        }
        return deadlineNanoTime;
    }

    public Timeout deadlineNanoTime(long deadlineNanoTime) {
        this.hasDeadline = true;
        this.deadlineNanoTime = deadlineNanoTime;
        return this;
    }

    public final Timeout deadline(long duration, TimeUnit unit) {
        // Converts a relative duration to an absolute nanoTime; 2 seconds becomes the current
        // nanoTime plus 2,000,000,000.
        return deadlineNanoTime(System.nanoTime() + unit.toNanos(duration));
    }

    public Timeout clearDeadline() {
        this.hasDeadline = false;
        return this;
    }

    public void throwIfReached() throws IOException {
        // Thread.interrupted clears the flag, so it is set again before throwing to keep the
        // interrupt visible further up.
        if (Thread.interrupted()) {
            Thread.currentThread().interrupt();
            throw new InterruptedIOException("interrupted");
        }
        // Compared by subtraction, not deadline <= now, so the check stays right when nanoTime
        // values wrap around.
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0) {
            throw new InterruptedIOException("deadline reached");
        }
    }

    /**
     * The smaller of two timeouts, where 0 means "none".
     */
    public static long minTimeout(long aNanos, long bNanos) {
        if (aNanos == 0L) {
            return bNanos;
        }
        if (bNanos == 0L) {
            return aNanos;
        }
        return Math.min(aNanos, bNanos);
    }
}
