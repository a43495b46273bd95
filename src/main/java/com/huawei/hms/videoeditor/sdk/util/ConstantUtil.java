package com.huawei.hms.videoeditor.sdk.util;

import java.util.Collections;
import java.util.List;

/**
 * Thumbnail constants and the ordering of cached thumbnail names (times in microseconds).
 */
public final class ConstantUtil {
    public static final int MAX_THUMBNAIL_WIDTH = 240;

    public static final int MAX_THUMBNAIL_HEIGHT = 240;

    private ConstantUtil() {
    }

    /**
     * Sorts cached frame names by their time, earliest first.
     */
    public static void reSortCacheFiles(List<String> names) {
        synchronized (names) {
            Collections.sort(names, (a, b) -> Long.compare(toTime(a), toTime(b)));
        }
    }

    private static long toTime(String name) {
        try {
            return Long.parseLong(name);
        } catch (NumberFormatException e) {
            return Long.MAX_VALUE;
        }
    }
}
