/*
 * Builds the default implementations. Every group gets the one executor passed in and a reference
 * back to this factory, which each group then uses to create its tasks.
 */
package com.huawei.hvi.ability.component.asynctask;

import java.util.concurrent.ExecutorService;

public class DefaultAsyncTaskFactory implements AsyncTaskFactory {

    public ExecutorService executor;

    public DefaultAsyncTaskFactory(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public AsyncTaskService createService() {
        return new AsyncTaskServiceImpl(this);
    }

    @Override
    public ManagedAsyncTask createTask(Runnable runnable, long taskId, String taskName, InternalTaskGroup group) {
        return new AsyncTaskImpl(runnable, taskId, taskName, group);
    }

    @Override
    public InternalTaskGroup createGroup(long groupId, String groupName, AsyncTaskServiceInternal owner) {
        return new AsyncTaskGroupImpl(groupId, groupName, executor, owner, this);
    }
}
