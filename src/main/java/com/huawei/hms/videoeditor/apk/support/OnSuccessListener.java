package com.huawei.hms.videoeditor.apk.support;

/**
 * Receives the result of a task that completed successfully.
 */
public interface OnSuccessListener<T> {
    void onSuccess(T result);
}
