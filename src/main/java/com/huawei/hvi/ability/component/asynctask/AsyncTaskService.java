/*
 * Entry point that creates or reuses named task groups, shuts them all down, and appends a text
 * dump of their state.
 */
package com.huawei.hvi.ability.component.asynctask;

public interface AsyncTaskService {

    IAsyncTaskGroup createTaskGroup(String groupName);

    void shutdown();

    void getDetailInfo(StringBuilder builder);

}
