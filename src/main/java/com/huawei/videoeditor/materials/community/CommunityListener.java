package com.huawei.videoeditor.materials.community;

import com.huawei.videoeditor.materials.template.operation.response.UploadProgressResp;
import com.huawei.videoeditor.materials.util.KeepOriginal;

/**
 * 视频回调
 *
 */
@KeepOriginal
public abstract class CommunityListener<T> {

    /**
     * 开始
     *
     */
    public void onStart() {
    }

    /**
     * 完成
     *
     * @param data 数据
     */
    public abstract void onFinish(T data);

    /**
     * 上传下载进度
     *
     * @param resp 上传下载信息
     */
    public void onProgress(UploadProgressResp resp) {
    }

    /**
     * 出错
     *
     * @param e 异常
     */
    public abstract void onError(Exception e);

}
