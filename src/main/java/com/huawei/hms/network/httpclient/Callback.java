package com.huawei.hms.network.httpclient;

/**
 * Outcome of an enqueued Submit.
 */
public abstract class Callback<T> {
    public abstract void onResponse(Submit<T> submit, Response<T> response);

    public abstract void onFailure(Submit<T> submit, Throwable throwable);
}
