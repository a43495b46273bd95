package com.huawei.hms.network.embedded;

import java.io.IOException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Helpers of the HTTP stack (OkHttp's internal Util, the part these classes use).
 */
public final class ImmutableUtil {
    private ImmutableUtil() {
    }

    public static ThreadFactory threadFactory(final String name, final boolean daemon) {
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread result = new Thread(runnable, name);
                result.setDaemon(daemon);
                return result;
            }
        };
    }

    /**
     * Reads the rest of the source within the time limit so its connection can be reused; false
     * when that did not finish.
     */
    public static boolean discard(ByteSource source, int timeout, TimeUnit timeUnit) {
        long deadline = System.nanoTime() + timeUnit.toNanos(timeout);
        try {
            Buffer skipBuffer = new Buffer();
            while (source.read(skipBuffer, Segment.SIZE) != -1) {
                skipBuffer.clear();
                if (System.nanoTime() > deadline) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
