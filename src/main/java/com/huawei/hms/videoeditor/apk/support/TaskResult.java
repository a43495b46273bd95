package com.huawei.hms.videoeditor.apk.support;

/**
 * Read side of an asynchronous task: its outcome and the listeners that receive it.
 */
public interface TaskResult<T> {
    TaskResult<T> addSuccessListener(OnSuccessListener<? super T> listener);

    TaskResult<T> addFailureListener(OnFailureListener listener);

    boolean isSuccessful();

    T getResult();

    Exception getException();
}
