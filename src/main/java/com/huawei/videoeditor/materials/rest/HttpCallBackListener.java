/*
 * Receives either the response or the exception of an asynchronous request.
 */
package com.huawei.videoeditor.materials.rest;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public interface HttpCallBackListener<T> {
    void onFinish(T response);

    void onError(Exception e);
}
