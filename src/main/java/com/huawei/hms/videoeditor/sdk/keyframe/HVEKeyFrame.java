package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.sdk.store.file.bean.project.HVEDataKeyFrame;

/**
 * HVEKeyFrame
 *
 */
public abstract class HVEKeyFrame implements Cloneable{
    public long timestamp;

    /**
     * This is the abstract base class. Subclass draft overrides call super first and then
     * overwrite the type it writes.
     */
    public HVEKeyFrame(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Obtain the timestamp position of the key frame.
     *
     * @return Timestamp position of the key frame.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Set the timestamp position of the key frame.
     *
     * @param timestamp Key frame timestamp position.
     */
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * clone
     *
     * @return HVEKeyFrame
     */
    @Override
    public HVEKeyFrame clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so reference fields such as a subclass's nested key frames are
        // shared between the copy and the original.
        return (HVEKeyFrame) super.clone();
    }

    /**
     * update int value
     *
     * @param curTimeStamp       Current key frame time stamp
     * @param prevTimeStamp      Previous key frame time stamp
     * @param nextTimeStamp      Next key frame time stamp
     * @param preKeyFrameValue   Previous Keyframe value
     * @param nextKeyFrameValue  Next keyframe value
     * @return the int after calculate.
     */
    public static int update(long curTimeStamp, long prevTimeStamp, long nextTimeStamp,
                                int preKeyFrameValue, int nextKeyFrameValue){
        // Equal timestamps would divide by zero, so the previous value is returned instead.
        if (prevTimeStamp == nextTimeStamp) {
            return preKeyFrameValue;
        }
        // This is linear interpolation with the product taken in long and the result truncated by
        // the cast. For example, with prev at ts 0 and value 0, next at ts 2 and value 3, and cur
        // at ts 1, the result is 1*3/2 = 1.5, which becomes 1.
        return (int) ((float) ((curTimeStamp - prevTimeStamp) * (nextKeyFrameValue - preKeyFrameValue))
                / (nextTimeStamp - prevTimeStamp) + preKeyFrameValue);
    }


    /**
     * update long value
     *
     * @param curTimeStamp       Current key frame time stamp
     * @param prevTimeStamp      Previous key frame time stamp
     * @param nextTimeStamp      Next key frame time stamp
     * @param preKeyFrameValue   Previous Keyframe value
     * @param nextKeyFrameValue  Next keyframe value
     * @return the long after calculate.
     */
    public static long update(long curTimeStamp, long prevTimeStamp, long nextTimeStamp,
                                long preKeyFrameValue, long nextKeyFrameValue){
        if (prevTimeStamp == nextTimeStamp) {
            return preKeyFrameValue;
        }
        return (long) ((float) ((curTimeStamp - prevTimeStamp) * (nextKeyFrameValue - preKeyFrameValue))
                / (nextTimeStamp - prevTimeStamp) + preKeyFrameValue);
    }

    /**
     * update float value
     *
     * @param curTimeStamp       Current key frame time stamp
     * @param prevTimeStamp      Previous key frame time stamp
     * @param nextTimeStamp      Next key frame time stamp
     * @param preKeyFrameValue   Previous Keyframe value
     * @param nextKeyFrameValue  Next keyframe value
     * @return the float after calculate.
     */
    public static float update(long curTimeStamp, long prevTimeStamp, long nextTimeStamp,
                             float preKeyFrameValue, float nextKeyFrameValue){
        if (prevTimeStamp == nextTimeStamp) {
            return preKeyFrameValue;
        }
        // The result is not clamped, so a cur outside prev..next extrapolates. For example, with
        // prev at ts 0 and value 0, next at ts 10 and value 1, and cur at ts 20, the result is
        // 2.0.
        return ((curTimeStamp - prevTimeStamp) * (nextKeyFrameValue - preKeyFrameValue))
                / (nextTimeStamp - prevTimeStamp) + preKeyFrameValue;
    }

    public void convertToDraft(HVEDataKeyFrame hveDataKeyFrame) {
        // -1 is a placeholder type that subclasses overwrite after calling super.
        hveDataKeyFrame.setType(-1);
        hveDataKeyFrame.setTimestamp(this.timestamp);
    }

    public boolean loadFromDraft(HVEDataKeyFrame hveDataAnyKeyFrame) {
        // This always succeeds and loads only the timestamp.
        this.timestamp = hveDataAnyKeyFrame.getTimestamp();
        return true;
    }
}
