/*
 * Closes a Closeable without letting IOException or RuntimeException escape, logging either as a
 * warning; a null argument does nothing.
 */
package com.huawei.hms.framework.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing helpers that never throw.
 */
public class IoUtils {
    public static final String TAG = "IoUtils";

    public static void closeSecure(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            Logger.w(TAG, "closeSecure failed", e);
        }
    }
}
