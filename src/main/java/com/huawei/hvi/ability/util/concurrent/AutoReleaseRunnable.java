package com.huawei.hvi.ability.util.concurrent;

/**
 * Runs a task once and then drops the reference to it, so a queue or future that keeps the wrapper
 * does not keep the task and what it captured.
 */
public final class AutoReleaseRunnable implements Runnable {
    private volatile Runnable task;

    private AutoReleaseRunnable(Runnable task) {
        this.task = task;
    }

    public static Runnable transfer(Runnable task) {
        if (task == null || task instanceof AutoReleaseRunnable) {
            return task;
        }
        return new AutoReleaseRunnable(task);
    }

    @Override
    public void run() {
        Runnable current = task;
        task = null;
        if (current != null) {
            current.run();
        }
    }
}
