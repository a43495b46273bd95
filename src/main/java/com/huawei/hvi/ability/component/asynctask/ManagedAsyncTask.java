/*
 * Adds what a group needs to manage a task: an id held in an AtomicLong the group can swap, an end
 * notifier, and the executor's Future.
 */
package com.huawei.hvi.ability.component.asynctask;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

public interface ManagedAsyncTask extends IAsyncTask {
    void setTaskId(long taskId);

    AtomicLong getTaskIdRef();

    void setNotify(TaskEventNotify notify);

    Future getFuture();

    void setFuture(Future future);
}
