package com.huawei.hms.videoeditor.apk.support;

import android.graphics.drawable.Drawable;

/**
 * Drawable that plays a vector animation; its contents call invalidateSelf when values change.
 */
public abstract class LottieDrawable extends Drawable {
}
