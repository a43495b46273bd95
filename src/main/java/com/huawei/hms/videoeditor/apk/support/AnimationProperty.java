package com.huawei.hms.videoeditor.apk.support;

import android.graphics.ColorFilter;

/**
 * Layer properties that value callbacks can replace.
 */
public final class AnimationProperty {
    public static final ColorFilter COLOR_FILTER = LottieProperty.COLOR_FILTER;

    private AnimationProperty() {
    }
}
