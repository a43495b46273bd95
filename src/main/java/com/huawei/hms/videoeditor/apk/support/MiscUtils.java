package com.huawei.hms.videoeditor.apk.support;

import java.util.List;

/**
 * Helpers of the animation contents.
 */
public final class MiscUtils {
    private MiscUtils() {
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Adds the content's resolved key path when the searched path ends at this content's name.
     */
    public static void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator,
        KeyPath currentPartialKeyPath, KeyPathElementContent content) {
        if (keyPath.fullyResolvesTo(content.getName(), depth)) {
            accumulator.add(currentPartialKeyPath.addKey(content.getName()).resolve(content));
        }
    }
}
