package com.huawei.hvi.ability.util.concurrent;

/**
 * Handle to cancel a submitted or posted task.
 */
public interface Cancelable {
    void cancel();

    boolean isCanceled();
}
