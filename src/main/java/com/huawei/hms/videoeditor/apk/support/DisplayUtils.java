/*
 * Reads the density from the system resources, so callers need no Context to convert dp to pixels.
 */
package com.huawei.hms.videoeditor.apk.support;

import android.content.res.Resources;

/**
 * Screen density of the device.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static float getDensity() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
