package com.huawei.hsf.common.api;

/**
 * Result of a service call that is delivered later: awaited on a worker thread or handed to a
 * callback.
 */
public abstract class PendingResult<R extends Result> {
    /**
     * Blocks until the result is there; must not be called on the main thread.
     */
    public abstract R await();

    /**
     * Runs the call and hands the result to the callback.
     */
    public abstract void setResultCallback(ResultCallback<R> callback);
}
