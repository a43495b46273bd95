/*
 * Builds thread pools whose threads are daemon threads named after a prefix the caller gives. Each
 * pool gets its own factory from createThreadFactory, and each factory keeps its own counter, so
 * every pool numbers its threads from 1.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread pools whose threads carry a readable name ("name-1", "name-2", ...).
 */
public class ExecutorsUtils {
    public static ThreadFactory createThreadFactory(final String name) {
        return new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable runnable) {
                // The counter belongs to this factory, so two pools made with the same name both
                // start at name-1 and their thread names repeat.
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                // Daemon threads do not keep the JVM alive, so tasks still queued when the process
                // exits are dropped.
                thread.setDaemon(true);
                return thread;
            }
        };
    }

    public static ExecutorService newFixedThreadPool(int threads, String name) {
        // Core size equals maximum size and the queue is unbounded, so at most threads workers run
        // and extra tasks wait in the queue instead of being rejected.
        return new ThreadPoolExecutor(threads, threads, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),
            createThreadFactory(name));
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return newFixedThreadPool(1, name);
    }

    public static ExecutorService newCachedThreadPool(String name) {
        // With a SynchronousQueue each task goes to an idle thread or starts a new one, with no
        // upper bound; threads idle for 60 seconds end.
        return new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
            new java.util.concurrent.SynchronousQueue<Runnable>(), createThreadFactory(name));
    }
}
