/*
 * Creates numbered daemon threads for an executor, so agent work never keeps the process from
 * exiting.
 */
package com.huawei.agconnect.apms;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes daemon threads named after the agent part that owns them.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;

    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // Numbers start at 1 for each factory, giving names like name-1 and name-2;
        // getAndIncrement keeps them distinct across threads.
        Thread thread = new Thread(runnable, name + "-" + count.getAndIncrement());
        thread.setDaemon(true);
        return thread;
    }
}
