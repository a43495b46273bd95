/*
 * Stores the saved placement of a visible asset: a base size, two base ratios, a relative size and
 * position, and a rotation. Each value has a plain getter and setter, with no checks and no
 * derived values.
 */
package com.huawei.hms.videoeditor.sdk.store.file.bean.project;

import com.huawei.hms.videoeditor.sdk.bean.HVERelativeSize;
import com.huawei.hms.videoeditor.sdk.bean.HVESize;

/**
 * Rectangle Information
 *
 */
public class HVEDataEditAbility {
    public HVESize mBaseSize; // 视频原始宽高

    /**
     * The five size and ratio fields start null until set, while mRotation starts at 0.
     */
    public HVERelativeSize mBaseRation;

    public HVERelativeSize mBasePosRation;

    public HVERelativeSize mRelativeSize;

    public HVERelativeSize mRelativePosition;

    /**
     * The setter stores the angle as given, with no wrap into a fixed range.
     */
    public float mRotation; // 旋转角度

    public HVESize getBaseSize() {
        return mBaseSize;
    }

    public void setBaseSize(HVESize baseSize) {
        mBaseSize = baseSize;
    }

    public HVERelativeSize getBaseRation() {
        return mBaseRation;
    }

    public void setBaseRation(HVERelativeSize baseRation) {
        mBaseRation = baseRation;
    }

    public HVERelativeSize getBasePosRation() {
        return mBasePosRation;
    }

    public void setBasePosRation(HVERelativeSize basePosRation) {
        mBasePosRation = basePosRation;
    }

    public HVERelativeSize getRelativeSize() {
        return mRelativeSize;
    }

    public void setRelativeSize(HVERelativeSize relativeSize) {
        mRelativeSize = relativeSize;
    }

    public HVERelativeSize getRelativePosition() {
        return mRelativePosition;
    }

    public void setRelativePosition(HVERelativeSize relativePosition) {
        mRelativePosition = relativePosition;
    }

    public float getRotation() {
        return mRotation;
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
    }
}
