/*
 * Callback for thumbnail jobs: success, failure with source and exception, and each bitmap path.
 */
package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

public interface OnCodecThumbnailCallback {

    void onSuccess();

    void onFail(String source, Exception e);

    void onCallback(String bitmapPath);
}
