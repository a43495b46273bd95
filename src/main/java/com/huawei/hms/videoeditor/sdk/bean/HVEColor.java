/*
 * Stores an RGBA color as four floats scaled down from 0–255 channel inputs.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class HVEColor {
    public float R;

    public float G;

    public float B;

    public float A;

    /**
     * Each channel is divided by 255 in float arithmetic, so 255 becomes 1.0 and 128 becomes about
     * 0.502.
     */
    public HVEColor(float R, float G, float B, float A) {
        this.R = R / 255;
        this.G = G / 255;
        this.B = B / 255;
        this.A = A / 255;
    }

    @Override
    public String toString() {
        return "R: " + R + " G: " + G + " B: " + B + " A: " + A;
    }
}
