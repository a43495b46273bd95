/*
 * Reads android.os.Build fields; isOVersion is true on API level 26 (Android O) and later.
 */
package com.huawei.hvi.ability.util;

import android.os.Build;

/**
 * Build and SDK level checks.
 */
public final class BuildUtils {
    private BuildUtils() {
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static boolean isOVersion() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
