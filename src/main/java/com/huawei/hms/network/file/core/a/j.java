package com.huawei.hms.network.file.core.a;

import com.huawei.hms.network.file.api.Request;

/**
 * One file task: its request, priority, bytes done, cancel flag and result.
 */
public abstract class j<R extends Request> implements d {
    public final R request;

    public final int priority;

    public long finished;

    public volatile boolean canceled;

    public k<?> result;

    public j(R request, int priority) {
        this.request = request;
        this.priority = priority;
    }

    /**
     * Total bytes of the task.
     */
    public abstract long a();

    public long getId() {
        return request.getId();
    }

    public R f() {
        return request;
    }

    /**
     * Bytes done.
     */
    public long e() {
        return finished;
    }

    public void a(long finished) {
        this.finished = finished;
    }

    public void a(k<?> result) {
        this.result = result;
    }

    /**
     * Whether the task was cancelled.
     */
    public boolean n() {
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
