package com.huawei.hms.videoeditor.sdk.asset;

import android.graphics.Bitmap;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Description: HVE thumbnail callback interface
 */
@KeepOriginal
public interface HVEThumbnailCallback {
    /**
     * thumbnail success
     *
     */
    void onSuccess();

    /**
     * thumbnail fail
     */
    void onFail(String lineId, Exception e);

    /**
     * get thumbnail bitmap
     *
     * @param bitmap     bitmap
     * @param timeStamp  time stamp
     */
    void onImageAvailable(Bitmap bitmap, long timeStamp);

    /**
     * get thumbnail io  path
     *
     * @param path     path
     * @param timeStamp    time stamp
     */
    void onImagePathAvailable(String path, long timeStamp);
}
