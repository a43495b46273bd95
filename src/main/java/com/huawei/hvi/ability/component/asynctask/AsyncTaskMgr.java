/*
 * Holds one process-wide task service built over the core thread pool and hands out named task
 * groups from it. Groups share that pool unless they are created with their own executor.
 */
package com.huawei.hvi.ability.component.asynctask;

import com.huawei.hvi.ability.util.ThreadPoolUtil;

public final class AsyncTaskMgr {

    public static final String DEFAULT_GROUP = "Global-Async-Group";
    public static volatile AsyncTaskMgr instance = new AsyncTaskMgr();

    public AsyncTaskService service;

    public AsyncTaskMgr() {
        service = new DefaultAsyncTaskFactory(ThreadPoolUtil.CORE_THREAD_POOL).createService();
    }

    private AsyncTaskService getService() {
        return service;
    }

    public static AsyncTaskMgr getInstance() {
        return instance;
    }

    /**
     * The service matches group names case-insensitively, so every call returns the same group
     * while it stays open.
     */
    public static IAsyncTaskGroup defaultAsyncTaskGroup() {
        return AsyncTaskMgr.getInstance().createAsyncTaskGroup(DEFAULT_GROUP);
    }

    public IAsyncTaskGroup createAsyncTaskGroup(String groupName) {
        return getService().createTaskGroup(groupName);
    }

    /**
     * If a group with this name already exists, that group is returned and its executor is
     * replaced for later submissions.
     */
    public IAsyncTaskGroup createAsyncTaskGroupWithNewExecutor(String groupName) {
        IAsyncTaskGroup group = getService().createTaskGroup(groupName);
        group.setExecutor(ThreadPoolUtil.createDefaultExeutor(groupName));
        return group;
    }

    /**
     * Shuts down and forgets every group. New groups can still be created afterwards.
     */
    public void close() {
        getService().shutdown();
    }

    public void getDetailInfo(StringBuilder builder) {
        getService().getDetailInfo(builder);
    }

}
