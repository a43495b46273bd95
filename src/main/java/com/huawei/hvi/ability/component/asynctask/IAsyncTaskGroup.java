/*
 * A group takes runnables and wraps each as an IAsyncTask with an optional name and
 * TaskEventNotify. It runs them on a settable executor with a settable task limit, and it can be
 * closed as a whole.
 */
package com.huawei.hvi.ability.component.asynctask;

import java.util.concurrent.ExecutorService;

/**
 * A named group of tasks sharing one executor, closed and cancelled together.
 */
public interface IAsyncTaskGroup {
    String name();

    IAsyncTask submit(Runnable runnable);

    IAsyncTask submit(Runnable runnable, String taskName);

    IAsyncTask submit(Runnable runnable, TaskEventNotify notify);

    IAsyncTask submit(Runnable runnable, String taskName, TaskEventNotify notify);

    void close(boolean mayInterruptIfRunning);

    boolean isClosed();

    int getAsyncTaskNum();

    void setMaxAsyncTaskNum(int maxTaskNum);

    void setExecutor(ExecutorService executor);

    void getDetailInfo(StringBuilder builder);
}
