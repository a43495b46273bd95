/*
 * Base state of one file task, identified by its request's id. Subclasses supply the total size
 * and the kind of task. Callers update the bytes done, the cancel flag and the result while the
 * task runs.
 */
package com.huawei.hms.network.file.core.a;

import com.huawei.hms.network.file.api.Request;

/**
 * One file task: its request, priority, bytes done, cancel flag and result.
 */
public abstract class Task<R extends Request> implements TypedTask {
    public final R request;

    public final int priority;

    public long finished;

    /**
     * Volatile, so a cancel() made on one thread is seen by the next isCanceled() on a worker
     * thread.
     */
    public volatile boolean canceled;

    public TaskResult<?> result;

    public Task(R request, int priority) {
        this.request = request;
        this.priority = priority;
    }

    /**
     * Total bytes of the task.
     */
    public abstract long getTotalSize();

    /**
     * Reads the id from the request on each call, so the request must not be null.
     */
    public long getId() {
        return request.getId();
    }

    public R getRequest() {
        return request;
    }

    /**
     * Bytes done.
     */
    public long getFinishedSize() {
        return finished;
    }

    public void setFinishedSize(long finished) {
        this.finished = finished;
    }

    public void setResult(TaskResult<?> result) {
        this.result = result;
    }

    /**
     * Whether the task was cancelled.
     */
    public boolean isCanceled() {
        return canceled;
    }

    public void cancel() {
        canceled = true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + getId() + ", finished=" + finished + "}";
    }
}
