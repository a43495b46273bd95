package com.huawei.hms.videoeditor.sdk.engine.video.mediacodec;

import java.util.HashMap;

/**
 * Configuration parameters of the thumbnail
 */
public class ThumbnailCodecConfig {

    /**
     * Thumbnail wide pixels
     */
    public static final String TAG_WIDTH = "width";

    /**
     * Thumbnail height pixels
     */
    public static final String TAG_HEIGHT = "height";

    /**
     * Space time according to the time interval
     */
    public static final String TAG_SPACE_TIME = "space_time";

    /**
     * Space time interval according to frame number
     */
    public static final String TAG_SPACE_FRAME = "space_frame";
    /**
     * Whether to save bitmaps to disk
     */
    public static final String TAG_SAVE_CACHE = "save_cache";

    /**
     * Starttime
     */
    public static final String TAG_START_TIME = "start_time";

    /**
     * EndTime
     */
    public static final String TAG_END_TIME = "end_time";

    /**
     *The callBitmapBack field
     */
    public static final String TAG_CALL_BITMAP_BACK = "call_bitmap_back";

    public int targetWidth;

    public int targetHeight;

    /**
     * spaceTime and spaceFrame are both kept and both exported. Nothing here enforces that only
     * one is set.
     */
    public long spaceTime;

    public int spaceFrame;

    /**
     * This is a boxed Boolean and stays null until set. changeDataToMap then stores null under
     * TAG_SAVE_CACHE.
     */
    public Boolean saveToCache;

    /**
     * No ordering between startTime and endTime is checked here.
     */
    public long startTime;

    public long endTime;

    /**
     * Defaults to false. The numeric fields default to 0 until set.
     */
    public boolean callBitmapBack = false;

    /**
     * Get the thumbnail width pixels
     *
     * @return targetWidth
     */
    public int getTargetWidth() {
        return targetWidth;
    }

    /**
     * Set the thumbnail width pixels
     *
     * @param targetWidth width
     */
    public void setTargetWidth(int targetWidth) {
        this.targetWidth = targetWidth;
    }

    /**
     * Get the thumbnail height pixels
     *
     * @return targetHeight
     */
    public int getTargetHeight() {
        return targetHeight;
    }

    /**
     * Set the thumbnail height pixels
     *
     * @param targetHeight height
     */
    public void setTargetHeight(int targetHeight) {
        this.targetHeight = targetHeight;
    }

    /**
     * Get the thumbnail space time
     *
     * @return spaceTime
     */
    public long getSpaceTime() {
        return spaceTime;
    }

    /**
     * Set the thumbnail space time
     *
     * @param spaceTime spaceTime
     */
    public void setSpaceTime(long spaceTime) {
        this.spaceTime = spaceTime;
    }

    /**
     * Get the thumbnail space frame
     *
     * @return spaceFrame
     */
    public int getSpaceFrame() {
        return spaceFrame;
    }

    /**
     * Set the thumbnail space frame
     *
     * @param spaceFrame spaceFrame
     */
    public void setSpaceFrame(int spaceFrame) {
        this.spaceFrame = spaceFrame;
    }

    /**
     * Get the thumbnail save to cache
     *
     * @return saveToCache
     */
    public Boolean getSaveToCache() {
        return saveToCache;
    }

    /**
     * Set the thumbnail save to cache
     *
     * @param saveToCache saveToCache
     */
    public void setSaveToCache(Boolean saveToCache) {
        this.saveToCache = saveToCache;
    }

    /**
     * Get start time
     *
     * @return {@link #startTime}
     */
    public long getStartTime() {
        return startTime;
    }

    /**
     * Set  start time
     *
     * @param startTime startTime
     */
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    /**
     * Get end time
     *
     * @return {@link #endTime}
     */
    public long getEndTime() {
        return endTime;
    }

    /**
     * Set  end time
     *
     * @param endTime endTime
     */
    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the flag exported under TAG_CALL_BITMAP_BACK.
     */
    public boolean isCallBitmapBack() {
        return callBitmapBack;
    }

    public void setCallBitmapBack(boolean callBitmapBack) {
        this.callBitmapBack = callBitmapBack;
    }

    /**
     * Change to HashMap data
     *
     * @return map Change to HashMap data
     */
    public HashMap<String, Object> changeDataToMap() {
        // Readers must use the TAG_ constants as keys and cast to the boxed type stored. Width,
        // height and spaceFrame are Integer. spaceTime, startTime and endTime are Long, so casting
        // them to Integer throws ClassCastException. saveToCache and callBitmapBack are Boolean.
        HashMap<String, Object> map = new HashMap<>();
        map.put(TAG_WIDTH, targetWidth);
        map.put(TAG_HEIGHT, targetHeight);
        map.put(TAG_SPACE_TIME, spaceTime);
        map.put(TAG_SPACE_FRAME, spaceFrame);
        map.put(TAG_SAVE_CACHE, saveToCache);
        map.put(TAG_START_TIME, startTime);
        map.put(TAG_END_TIME, endTime);
        map.put(TAG_CALL_BITMAP_BACK, callBitmapBack);
        return map;
    }
}
