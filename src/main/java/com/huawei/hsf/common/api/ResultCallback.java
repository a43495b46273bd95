package com.huawei.hsf.common.api;

/**
 * Receives the result of a pending service call.
 */
public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
