/*
 * Adds the call a group uses to drop itself from its owning service when it closes.
 */
package com.huawei.hvi.ability.component.asynctask;

public interface AsyncTaskServiceInternal extends AsyncTaskService {

    void removeTaskGroup(long groupId);
}
