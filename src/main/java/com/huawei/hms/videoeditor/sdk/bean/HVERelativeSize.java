/*
 * Holds x and y ratios as floats, set by the constructor and printed by toString, with no
 * validation.
 */
package com.huawei.hms.videoeditor.sdk.bean;

public class HVERelativeSize {
    public float xRation;

    public float yRation;

    public HVERelativeSize(float xRation, float yRation) {
        this.xRation = xRation;
        this.yRation = yRation;
    }

    @Override
    public String toString() {
        return "xRation: " + xRation + " yRation: " + yRation;
    }
}
