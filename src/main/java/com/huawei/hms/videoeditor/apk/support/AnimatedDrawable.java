package com.huawei.hms.videoeditor.apk.support;

import android.graphics.Bitmap;

import java.util.HashMap;
import java.util.Map;

/**
 * Animation drawable with the image assets its image layers draw, by reference id.
 */
public abstract class AnimatedDrawable extends LottieDrawable {
    private final Map<String, Bitmap> images = new HashMap<>();

    public void putBitmap(String refId, Bitmap bitmap) {
        images.put(refId, bitmap);
    }

    public Bitmap getBitmap(String refId) {
        return images.get(refId);
    }
}
