/*
 * Contract for an engine that serves a still image as video content: its display size, thumbnails
 * and a cover bitmap delivered through callbacks, and render data for a timestamp or seek
 * position.
 */
package com.huawei.hms.videoeditor.sdk.engine.image;

import com.huawei.hms.videoeditor.sdk.asset.HVECoverBitmapCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;

/**
 * Image engine interface
 */
public interface IImageEngine {
    int getWidth();

    int getHeight();

    void getThumbNail(int width, int height, long startTime, long endTime, long msSpace, HVEThumbnailCallback callback);

    void getFirstFrame(int width, int height, long startTime, String uuid, HVECoverBitmapCallback coverImageCallback);

    VideoRenderData update(long timeStamp);

    VideoRenderData seek(long position);
}
