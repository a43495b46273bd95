package com.huawei.hms.videoeditor.apk.support;

import android.graphics.ColorFilter;

/**
 * Animation properties that value callbacks can replace; compared by identity.
 */
public final class LottieProperty {
    public static final Integer COLOR = 1;

    public static final Integer OPACITY = 4;

    @SuppressWarnings("deprecation")
    public static final ColorFilter COLOR_FILTER = new ColorFilter();

    private LottieProperty() {
    }
}
