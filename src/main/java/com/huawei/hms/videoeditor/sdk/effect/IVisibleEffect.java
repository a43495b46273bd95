package com.huawei.hms.videoeditor.sdk.effect;

import com.huawei.hms.videoeditor.sdk.RenderParameter;
import com.huawei.hms.videoeditor.sdk.bean.inner.VideoRenderData;

/**
 * Base interface for effects with visibility
 * Define the necessary interface for effects with temporal properties
 */
public abstract interface IVisibleEffect {
    /**
     * Get the start timestamp of the effect in the timeline
     *
     * @return The start time of the effect.
     */
    long getStartTime();

    /**
     * Get the end timestamp of the effect in the timeline
     *
     * @return The end time of the effect.
     */
    long getEndTime();

    /**
     * Set the start timestamp of the effect in the timeline
     *
     * @param startTime The start time of the effect.
     */
    void setStartTime(long startTime);

    /**
     * Set the end timestamp of the effect in the timeline
     *
     * @param endTime End time of the effect.
     */
    void setEndTime(long endTime);

    /**
     * update Interface
     *
     * @param currentTimeStamp currentTimeStamp
     * @param data The data to be rendered.
     */
    void update(long currentTimeStamp, VideoRenderData data);

    /**
     * onDrawFrame Interface
     *
     * @param currentTimeStamp currentTimeStamp
     * @param renderParameter RenderParameter
     */
    void onDrawFrame(long currentTimeStamp, RenderParameter renderParameter);


    /**
     * release Interface
     *
     */
    void release();

}
