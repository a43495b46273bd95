/*
 * Pairs the allowed width and height ranges for encoding, each an Android Range of integers set on
 * its own; both stay null until their setter is called.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import android.util.Range;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class HVEEncodeRange {
    public Range<Integer> widthRange;

    public Range<Integer> heightRange;

    public void setWidthRange(Range<Integer> widthRange) {
        this.widthRange = widthRange;
    }

    public void setHeightRange(Range<Integer> heightRange) {
        this.heightRange = heightRange;
    }

    public Range<Integer> getWidthRange() {
        return widthRange;
    }

    public Range<Integer> getHeightRange() {
        return heightRange;
    }
}
