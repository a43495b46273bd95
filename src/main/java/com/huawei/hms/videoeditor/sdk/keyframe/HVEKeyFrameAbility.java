package com.huawei.hms.videoeditor.sdk.keyframe;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

import java.util.List;

/**
 * HVEKeyFrameAbility
 *
 */
public interface HVEKeyFrameAbility {

    /**
     * createKeyFrame
     *
     * @param key is long
     */
    HVEKeyFrame createKeyFrame(long key);

    /**
     * saveToKeyFrame
     *
     * @param holder is HVEKeyFrame
     */
    void saveToKeyFrame(HVEKeyFrame holder);

    /**
     * restoreFromKeyFrame
     *
     * @param key, prevKeyFrame, nextKeyFrame
     */
    void restoreFromKeyFrame(long key, HVEKeyFrame prevKeyFrame, HVEKeyFrame nextKeyFrame);

    /**
     * onTravelKeyFrame
     *
     * @param holder, index
     */
    void onTravelKeyFrame(HVEKeyFrame holder, int index);

    /**
     * getSelectedKeyFrame
     *
     * @return selectKfId
     */
    @KeepOriginal
    int getSelectedKeyFrame();

    /**
     * selectKeyFrame
     *
     * @param id is Kf Id
     */
    @KeepOriginal
    void selectKeyFrame(int id);

    /**
     * getAllKeyFrameTimestamp
     *
     * @return List<Long>
     */
    @KeepOriginal
    List<Long> getAllKeyFrameTimestamp();

    /**
     * addKeyFrame
     *
     * @return bool
     */
    @KeepOriginal
    boolean addKeyFrame();

    /**
     * removeKeyFrame
     *
     * @return bool
     */
    @KeepOriginal
    boolean removeKeyFrame();
}
