/*
 * Null-safe helpers for checking collections and closing resources.
 */
package com.huawei.hms.network.file.core.util;

import java.io.Closeable;
import java.io.IOException;
import java.util.Collection;

/**
 * Small helpers of the file manager.
 */
public class Utils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A null argument is ignored, and an IOException from close is logged at warn level by its
     * class name only, not rethrown.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            FLogger.w("Utils", "close failed: " + e.getClass().getSimpleName());
        }
    }
}
