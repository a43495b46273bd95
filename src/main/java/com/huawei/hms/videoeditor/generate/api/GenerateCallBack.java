package com.huawei.hms.videoeditor.generate.api;

/**
 * T is the type of data passed to onGenerateSuccess.
 */
public interface GenerateCallBack<T> {

    /**
     * 资源获取成功
     * Resource obtained successfully
     *
     * @param data Success Data
     */
    void onGenerateSuccess(T data);

    /**
     * 资源获取失败
     * Failed to obtain resource.
     *
     * @param errCode error code
     */
    void onGenerateFailed(int errCode);
}
