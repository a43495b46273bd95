/*
 * Carries a blur amount plus a height and width as public floats; the constructor takes the blur
 * value first, then height, then width, the same order toString prints.
 */
package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

@KeepOriginal
public class HVEBlur {

    public float BLURSIZE;

    public float HEIGHT;

    public float WIDTH;

    public HVEBlur(float value, float height, float width) {
        this.BLURSIZE = value;
        this.HEIGHT = height;
        this.WIDTH = width;
    }

    @Override
    public String toString() {
        return "blurSize: " + BLURSIZE + " height: " + HEIGHT + " width: " + WIDTH;
    }
}
