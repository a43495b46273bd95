/*
 * Reads device identity from android.os.Build: the brand and the OS release, plus case-insensitive
 * checks for two makers.
 */
package com.huawei.hms.videoeditor.ui.common.utils;

import android.os.Build;

/**
 * Device brand and system version.
 */
public class SystemUtils {
    private SystemUtils() {
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean isHUAWEI() {
        // A match on either the manufacturer or the brand is enough, and case is ignored.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) || "HUAWEI".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isHONOR() {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER) || "HONOR".equalsIgnoreCase(Build.BRAND);
    }
}
