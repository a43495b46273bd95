package com.huawei.hms.videoeditor.sdk.asset;

import com.huawei.hms.videoeditor.sdk.bean.HVECut;
import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Trimming interface
 *
 */
@KeepOriginal
public interface HVECutAble {
    /**
     * Trim media files according to different starting and ending positions
     *
     * @param startX CutPoint Starting Position x Axis
     * @param startY CutPoint Starting Position y Axis
     * @param endX CutPoint End Position x Axis
     * @param endY CutPoint End Position y Axis
     */
    void cut(float startX, float startY, float endX, float endY);

    /**
     * Resize via different points of CutPoint and set position
     *
     * @param startX CutPoint Starting Position x Axis
     * @param startY CutPoint Starting Position y Axis
     * @param endX CutPoint End Position x Axis
     * @param endY CutPoint End Position y Axis
     */
    void setSizeByCut(float startX, float startY, float endX, float endY);

    /**
     * Reproject the location via different CutPoint points
     *
     * @param startX CutPoint Starting Position x Axis
     * @param startY CutPoint Starting Position y Axis
     * @param endX CutPoint End Position x Axis
     * @param endY CutPoint End Position y Axis
     */
    void setPositionByCut(float startX, float startY, float endX, float endY);

    /**
     * Calculate cut data types from different CutPoint points
     *
     * @param startX CutPoint Starting Position x Axis
     * @param startY CutPoint Starting Position y Axis
     * @param endX CutPoint End Position x Axis
     * @param endY CutPoint End Position y Axis
     * @return HVECut
     */
    HVECut computeCurrentHVECut(float startX, float startY, float endX, float endY);

    /**
     * Setting Trim Point Information
     *
     * @param hveCut HVECut
     */
    void setHVECut(HVECut hveCut);

    /**
     * Get the pruning point information
     *
     * @return HVECut
     */
    HVECut getHVECut();
}
