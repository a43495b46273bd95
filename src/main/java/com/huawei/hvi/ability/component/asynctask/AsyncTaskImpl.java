/*
 * Wraps a Runnable as a group-managed task that records its creation, start and end times, holds
 * the Future from its executor, and reports its end through a notifier. Its AtomicLong id is
 * shared with the owning group, which reads and swaps it to decide whether an end or a cancel
 * still needs handling.
 */
package com.huawei.hvi.ability.component.asynctask;

import com.huawei.hvi.ability.component.log.Logger;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public class AsyncTaskImpl implements ManagedAsyncTask {

    public String taskName;

    public Runnable runnable;

    /**
     * -1 means no id yet, or already ended or cancelled. The group assigns a real id after
     * construction.
     */
    public AtomicLong taskId = new AtomicLong(-1);

    public InternalTaskGroup group;

    public long createTime;

    public long beginTime;

    public long endTime;

    /**
     * Volatile because the submitting thread sets it and cancelling threads read it.
     */
    public volatile Future future;

    public TaskEventNotify notify;

    public AsyncTaskImpl(Runnable runnable, long taskId, String taskName, InternalTaskGroup group) {
        this.runnable = runnable;
        this.taskId.set(taskId);
        this.taskName = taskName;
        this.group = group;
        this.createTime = System.currentTimeMillis();
    }

    @Override
    public Future getFuture() {
        return future;
    }

    @Override
    public void setFuture(Future future) {
        this.future = future;
    }

    @Override
    public String name() {
        return this.taskName;
    }

    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // The swap lets only the first cancel reach the group. A second call, or one made after
        // the task ended, finds -1 and does nothing, and a task with no group is never cancelled
        // this way.
        if (this.group != null) {
            long tskId = this.taskId.getAndSet(-1);
            if (tskId >= 0) {
                this.group.cancelTask(tskId, mayInterruptIfRunning);
            }
        }
    }

    @Override
    public void getDetailInfo(StringBuilder builder) {
        builder.append(" taskid:").append(taskId.get()).append(" taskname:").append(taskName)
                .append(" createtime:").append(createTime).append("(ms)")
                .append(" begintime:").append(beginTime).append("(ms)")
                .append(" endtime:").append(endTime).append("(ms)").append('\n');
    }

    @Override
    public void setTaskId(long taskId) {
        this.taskId.set(taskId);
    }

    @Override
    public AtomicLong getTaskIdRef() {
        return this.taskId;
    }

    @Override
    public void setNotify(TaskEventNotify notify) {
        this.notify = notify;
    }

    @Override
    public void run() {
        // Captured before running so the error log keeps the id even if a cancel or the end swap
        // changes the field meanwhile.
        long tskId = this.taskId.get();
        markBegin();

        try {
            if (this.runnable != null) {
                this.runnable.run();
            }
        } catch (Exception be) {
            // Exceptions are logged and swallowed so the end notification still fires. Errors are
            // not caught, but the finally block still runs.
            Logger.e("AsyncTask", "run taskId:" + tskId + " taskname:" + taskName + " exception:" + be);
        } finally {
            // Runs even after an exception, so endTime is set and the group still gets to drop the
            // task from its map.
            endTime = System.currentTimeMillis();
            notifyEnded();
        }
    }

    public void markBegin() {
        beginTime = System.currentTimeMillis();
    }

    public void notifyEnded() {
        TaskEventNotify notify = this.notify;
        if (notify != null) {
            notify.taskEnded(this);
        }
    }
}
