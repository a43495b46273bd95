package com.huawei.hms.videoeditor.sdk.keyframe;

/**
 * IKeyFrameAttachment
 *
 */
public interface IKeyFrameAttachment {

    /**
     * saveToKeyFrame
     *
     * @param holder is HVEKeyFrame
     */
    void saveToKeyFrame(HVEKeyFrame holder);

    /**
     * restoreFromKeyFrame
     *
     * @param curTimeStamp, prevKeyFrame, nextKeyFrame
     */
    void restoreFromKeyFrame(long curTimeStamp, HVEKeyFrame prevKeyFrame, HVEKeyFrame nextKeyFrame);

    /**
     * onTravelKeyFrame
     *
     * @param keyFrameHolder, version
     */
    void onTravelKeyFrame(HVEKeyFrame keyFrameHolder, int version);

    /**
     * attachKeyFrameHolder
     *
     * @param keyFrameHolder
     */
    void attachKeyFrameHolder(KeyFrameHolder keyFrameHolder);
}
