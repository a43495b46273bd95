package com.huawei.hms.videoeditor.apk.support;

/**
 * Asynchronous result with short listener registration names.
 */
public interface ResultTask<T> {
    ResultTask<T> onSuccess(OnSuccessListener<? super T> listener);

    ResultTask<T> onFailure(OnFailureListener listener);
}
