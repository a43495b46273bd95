package com.huawei.hms.videoeditor.sdk.engine.video;

import android.view.Surface;

import com.huawei.hms.videoeditor.sdk.asset.HVECoverBitmapCallback;
import com.huawei.hms.videoeditor.sdk.asset.HVEThumbnailCallback;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;

/**
 * Contract for one video source: size and duration, decoding frames for preview and seeking, and
 * thumbnail and cover extraction. The id returned by getThumbnails is the key that
 * interruptThumbnailGet accepts.
 */
public interface IVideoEngine {
    /**
     * video duration
     *
     * @return the duration
     */
    long getDuration();

    /**
     * width of the video
     *
     * @return width
     */
    int getWidth();

    /**
     * the height of the video
     *
     * @return the height of the video
     */
    int getHeight();

    /**
     * prepare surface
     *
     * @param prepareSurface prepare surface
     */
    void prepare(Surface prepareSurface);

    /**
     * seek to
     *
     * @param seekToMills   seek ms
     * @return the video data
     */
    VideoRenderData seekTo(long seekToMills);

    /**
     * update
     *
     * @param timeStamp time stamp
     * @return the video data
     */
    VideoRenderData update(long timeStamp);

    /**
     * video format
     *
     * @return the format info
     */
    String getVideoFormat();

    /**
     * video render
     *
     */
    void onDrawFrame();

    /**
     * get thumbnail
     *
     * @param dstWidth         the width of thumbnail
     * @param dstHeight        the height of thumbnail
     * @param frameSpace       the frame space
     * @param msSpace          the space of the time in ms
     * @param startTime        start time
     * @param endTime          end time
     * @param cacheFile        whether cache paths are returned instead of bitmaps
     * @param onThumbnailCallback callback
     * @return the id of the thumbnail task
     */
    String getThumbnails(int dstWidth, int dstHeight, int frameSpace, int msSpace, long startTime, long endTime,
                          boolean cacheFile, HVEThumbnailCallback onThumbnailCallback);

    /**
     * set speed
     *
     * @param currentSpeed the current speed
     */
    void setSpeed(float currentSpeed);

    /**
     * interrupt thumbnail
     *
     * @param thumbnailId thumbnail id
     * @return true interrupt success and false failed
     */
    boolean interruptThumbnailGet(String thumbnailId);

    /**
     * get first frame
     *
     * @param mWidth width
     * @param mHeight height
     * @param timestamp start time
     * @param uuid mark uuid
     * @param callback the callback
     */
    void getFirstFrame(int width, int height, long timestamp, String uuid, HVECoverBitmapCallback callback);

    /**
     * Release resources
     */
    boolean release();

    /**
     * Unload the codec
     *
     */
    boolean unLoad();

    /**
     * stop, unLoad and release are separate calls, so a caller can stop or unload without
     * releasing the engine.
     */
    void stop();

    int getDisplayWidth();

    int getDisplayHeight();

}
