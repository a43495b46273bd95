/*
 * Creates the task, group and service objects, so one factory decides which implementations a
 * service and its groups build.
 */
package com.huawei.hvi.ability.component.asynctask;

public interface AsyncTaskFactory {

    ManagedAsyncTask createTask(Runnable runnable, long taskId, String taskName, InternalTaskGroup group);

    InternalTaskGroup createGroup(long groupId, String groupName, AsyncTaskServiceInternal service);

    AsyncTaskService createService();
}
