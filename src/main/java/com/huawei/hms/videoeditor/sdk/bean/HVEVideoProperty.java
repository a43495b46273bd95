package com.huawei.hms.videoeditor.sdk.bean;

import com.huawei.hms.videoeditor.sdk.util.KeepOriginal;

/**
 * Size of an exported video; its height is taken as the short side of the output.
 */
@KeepOriginal
public class HVEVideoProperty {
    public int width;

    public int height;

    public HVEVideoProperty(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
