package com.huawei.hms.videoeditor.sdk.engine.image;

import android.graphics.Bitmap;

/**
 * Classes encapsulating a single frame of picture
 */
public class StickerFrame {
    /**
     * Frame picture
     */
    public Bitmap image;

    /**
     * The time taken to display this frame during playback
     */
    public int delay;

    /**
     * StickerEngine sums delay and compares it with playback time in milliseconds.
     */
    public StickerFrame(Bitmap image, int delay) {
        this.image = image;
        this.delay = delay;
    }
}
