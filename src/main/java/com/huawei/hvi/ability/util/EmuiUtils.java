package com.huawei.hvi.ability.util;

/**
 * EMUI version checks, read from the ro.build.version.emui system property.
 */
public final class EmuiUtils {
    private static final String EMUI_PROPERTY = "ro.build.version.emui";

    private static final int EMUI_10 = 10;

    private EmuiUtils() {
    }

    /**
     * True when the property reads like "EmotionUI_10.1.0" or higher.
     */
    public static boolean isEMUI10xorHigher() {
        String version = SystemPropertiesInvoke.getString(EMUI_PROPERTY, "");
        int index = version.indexOf('_');
        if (index < 0) {
            return false;
        }
        String number = version.substring(index + 1);
        int dot = number.indexOf('.');
        return MathUtils.parseInt(dot < 0 ? number : number.substring(0, dot), 0) >= EMUI_10;
    }
}
