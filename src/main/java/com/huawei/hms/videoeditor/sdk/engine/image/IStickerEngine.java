/*
 * Sticker source contract: prepare once, fetch the bitmap shown at a playback time, then release.
 */
package com.huawei.hms.videoeditor.sdk.engine.image;

import android.graphics.Bitmap;

public interface IStickerEngine {
    void prepare();

    Bitmap getBitmap();

    boolean release();

    int getWidth();

    int getHeight();

    Bitmap seekTo(long timeMills);

    Bitmap update(long timeMills);
}
