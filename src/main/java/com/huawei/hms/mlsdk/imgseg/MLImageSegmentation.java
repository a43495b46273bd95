package com.huawei.hms.mlsdk.imgseg;

import android.graphics.Bitmap;

/**
 * Result of image segmentation: a class mask per pixel, the foreground cut out, the grayscale
 * mask and the original image.
 */
public class MLImageSegmentation {
    private final byte[] masks;

    private final Bitmap foreground;

    private final Bitmap grayscale;

    private final Bitmap original;

    public MLImageSegmentation(byte[] masks, Bitmap foreground, Bitmap grayscale, Bitmap original) {
        this.masks = masks;
        this.foreground = foreground;
        this.grayscale = grayscale;
        this.original = original;
    }

    public byte[] getMasks() {
        return masks;
    }

    public Bitmap getForeground() {
        return foreground;
    }

    public Bitmap getGrayscale() {
        return grayscale;
    }

    public Bitmap getOriginal() {
        return original;
    }
}
