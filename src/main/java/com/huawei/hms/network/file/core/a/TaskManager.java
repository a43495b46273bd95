/*
 * Runs each submitted task through a given processor on the context's executor. The task is kept
 * in a concurrent map by id from submission until processing ends, so getTask finds it while it is
 * queued or running.
 */
package com.huawei.hms.network.file.core.a;

import com.huawei.hms.network.file.api.Request;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

/**
 * Runs tasks of one kind through a processor on the context's executor and keeps them by id.
 */
public class TaskManager<R extends Request, T extends Task<R>> {
    public final ExecutorContext context;

    public final Map<Long, T> tasks = new ConcurrentHashMap<>();

    public TaskManager(ExecutorContext context) {
        this.context = context;
    }

    public <X> Future<X> submit(final T task, final TaskProcessor<T, X> processor) {
        // Registering before the hand-off lets getTask see a queued task; a second task with the
        // same id replaces the first in the map.
        tasks.put(task.getId(), task);
        return context.getExecutor().submit(new java.util.concurrent.Callable<X>() {
            @Override
            public X call() {
                try {
                    return processor.process(task);
                } finally {
                    tasks.remove(task.getId());
                }
            }
        });
    }

    public T getTask(long id) {
        return tasks.get(id);
    }
}
