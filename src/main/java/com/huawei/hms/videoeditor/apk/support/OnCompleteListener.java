package com.huawei.hms.videoeditor.apk.support;

/**
 * Receives a task once it has completed, successfully or not.
 */
public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
