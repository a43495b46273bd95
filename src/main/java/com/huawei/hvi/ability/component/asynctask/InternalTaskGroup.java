/*
 * Adds the group-side operations the service and tasks use: stopping all tasks, and cancelling one
 * task by id.
 */
package com.huawei.hvi.ability.component.asynctask;

public interface InternalTaskGroup extends IAsyncTaskGroup {

    void shutdown();

    void cancelTask(long taskId, boolean mayInterruptIfRunning);
}
