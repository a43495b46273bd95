package com.huawei.hvi.ability.component.asynctask;

/**
 * A task submitted to a task group.
 */
public interface IAsyncTask extends Runnable {
    String name();

    void cancel(boolean mayInterruptIfRunning);

    void getDetailInfo(StringBuilder builder);
}
