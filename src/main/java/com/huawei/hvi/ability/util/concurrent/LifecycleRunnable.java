package com.huawei.hvi.ability.util.concurrent;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

/**
 * Skips a task whose lifecycle owner is destroyed by the time it runs. transfer binds tasks that
 * are themselves lifecycle owners; other tasks are returned as they are.
 */
public final class LifecycleRunnable implements Runnable {
    private final Runnable task;

    private final LifecycleOwner owner;

    private LifecycleRunnable(Runnable task, LifecycleOwner owner) {
        this.task = task;
        this.owner = owner;
    }

    public static Runnable transfer(Runnable task) {
        if (task instanceof LifecycleOwner && !(task instanceof LifecycleRunnable)) {
            return new LifecycleRunnable(task, (LifecycleOwner) task);
        }
        return task;
    }

    @Override
    public void run() {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        task.run();
    }
}
