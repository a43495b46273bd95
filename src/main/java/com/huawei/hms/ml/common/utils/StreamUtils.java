/*
 * Closes each non-null Closeable in turn and skips a null array. An IOException from one close is
 * logged and the loop moves on, so later streams are still closed.
 */
package com.huawei.hms.ml.common.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, logging instead of throwing.
 */
public final class StreamUtils {
    private StreamUtils() {
    }

    public static void closeStreams(Closeable... closeables) {
        if (closeables == null) {
            return;
        }
        for (Closeable closeable : closeables) {
            if (closeable == null) {
                continue;
            }
            try {
                closeable.close();
            } catch (IOException e) {
                SmartLog.e("StreamUtils", "close failed: " + e.getMessage());
            }
        }
    }
}
