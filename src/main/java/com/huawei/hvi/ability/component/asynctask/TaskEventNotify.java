package com.huawei.hvi.ability.component.asynctask;

/**
 * Told when a task has run to its end.
 */
public interface TaskEventNotify {
    void taskEnded(IAsyncTask task);
}
