package com.huawei.videoeditor.materials.template.operation;

import com.huawei.hms.videoeditor.sdk.materials.network.exception.MaterialsException;
import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.util.KeepOriginal;

/**
 * 模板操作回调
 *
 */
@KeepOriginal
public interface TemplateOperationListener<T> {
    /**
     * 上传任务开始
     */
    void onStart();

    /**
     * 上传进度回调
     *
     * @param progress 上传进度
     */
    void onProgress(UploadProgressResp progress);

    /**
     * 上传成功回调
     *
     * @param resp
     */
    void onSuccess(T resp);

    /**
     * 上传失败回调
     *
     * @param exception 上传失败异常
     */
    void onFailed(MaterialsException exception);
}
